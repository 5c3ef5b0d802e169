/*
 * Persistent record of one execution of a report. It holds embedded reference snapshots of the
 * report, its account and the initiating cred instead of entity associations, and it copies the
 * report's params as JSON and as a one-line text. It records when and how the run started, a
 * required lifecycle status with an optional error message, and the output format and row count.
 * Indexes cover lookup by report and by account ordered on run time, and the content location,
 * size and MD5 fields describe rendered bytes and are marked reserved.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.LongUnique;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtReportRef;

@ApiDocumentation("A single run of a Report.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Table(indexes = {
    @Index(name = "IX__ReportRun_report", columnList = "reportUnid"),
    @Index(name = "IX__ReportRun_account_runAt", columnList = "accountUnid, runAt")})
@XmlRootElement(name = "ReportRun", namespace = "minotro.com")
@XmlType(name = "ReportRun", namespace = "minotro.com", propOrder = {
    "unid", "report", "account", "runAt", "runBy", "triggerType", "status", "errorMessage",
    "outputFormat", "numRows", "paramsSnapshotJson", "paramsSnapshotText",
    "restrictionParamsSnapshot", "contentLocation", "contentByteSize", "contentMd5"
})
@SerializationOrder(propOrder = {
    "unid", "report", "account", "runAt", "runBy", "triggerType", "status", "errorMessage",
    "outputFormat", "numRows", "paramsSnapshotJson", "paramsSnapshotText",
    "restrictionParamsSnapshot", "contentLocation", "contentByteSize", "contentMd5"
})
public class ReportRun implements LongUnique {
    private Long unid;
    // Initialized to empty refs so both embedded values are non-null on a fresh run; runBy starts
    // null because scheduled runs have no initiating cred.
    private EvtReportRef report = new EvtReportRef();
    private EvtAccountRef account = new EvtAccountRef();
    // Paired with the account in a composite index, so per-account listings ordered by time can
    // use it.
    private Date runAt;
    private EvtCredRef runBy;
    private ReportRunTriggerType triggerType;
    private ReportRunStatus status;
    private String errorMessage;
    private ReportOutputFormat outputFormat;
    private Integer numRows;
    private String paramsSnapshotJson;
    private String paramsSnapshotText;
    private String restrictionParamsSnapshot;
    private String contentLocation;
    private Long contentByteSize;
    private String contentMd5;

    public ReportRun() {
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Long unid) {
        this.unid = unid;
    }

    @ApiDocumentation("The source Report (embedded snapshot at run-time).")
    @Embedded
    public EvtReportRef getReport() {
        return report;
    }

    public void setReport(EvtReportRef report) {
        this.report = report;
    }

    @ApiDocumentation("Account that owned the source Report at run-time.")
    @Embedded
    public EvtAccountRef getAccount() {
        return account;
    }

    public void setAccount(EvtAccountRef account) {
        this.account = account;
    }

    @ApiDocumentation("When the run started.")
    @Column(nullable = false)
    @XmlAttribute
    public Date getRunAt() {
        return runAt;
    }

    public void setRunAt(Date runAt) {
        this.runAt = runAt;
    }

    // The setters do not check this against triggerType, so callers must keep runBy null for
    // SCHEDULED runs and set it for MANUAL ones.
    @ApiDocumentation("The Cred that initiated this run. NULL when triggered by a Schedule-Report policy fire.")
    @Embedded
    public EvtCredRef getRunBy() {
        return runBy;
    }

    public void setRunBy(EvtCredRef runBy) {
        this.runBy = runBy;
    }

    // Required column holding MANUAL or SCHEDULED.
    @ApiDocumentation("What kind of action started this run.")
    @Column(nullable = false)
    @XmlAttribute
    public ReportRunTriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(ReportRunTriggerType triggerType) {
        this.triggerType = triggerType;
    }

    // The column is not nullable, so a status must be set before the entity is persisted, even for
    // a run that is still IN_PROGRESS.
    @ApiDocumentation("Run lifecycle status.")
    @Column(nullable = false)
    @XmlAttribute
    public ReportRunStatus getStatus() {
        return status;
    }

    public void setStatus(ReportRunStatus status) {
        this.status = status;
    }

    // Limited to 500 characters by both the validator and the column; longer exception text must
    // be truncated before it is set, or validation fails.
    @ApiDocumentation("Populated on FAILURE.")
    @Size(min = 0, max = 500)
    @Column(length = 500)
    @XmlAttribute
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    // When set, it is CSV or PDF, whose contentType and fileSuffix describe the rendered file.
    @ApiDocumentation("Output format for the run. NULL for runs that did not render bytes.")
    @XmlAttribute
    public ReportOutputFormat getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(ReportOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    // Integer wrapper, so it can stay null when no row count is recorded.
    @ApiDocumentation("Number of rows the report produced.")
    @XmlAttribute
    public Integer getNumRows() {
        return numRows;
    }

    public void setNumRows(Integer numRows) {
        this.numRows = numRows;
    }

    // Stored through Hibernate's TextType for long text, and written as an XML element while the
    // other scalar fields are attributes.
    @ApiDocumentation("JSON snapshot of the Report's params at run-time.")
    @org.hibernate.annotations.Type(type = "org.hibernate.type.TextType")
    @Column(length = 1000000)
    @XmlElement
    public String getParamsSnapshotJson() {
        return paramsSnapshotJson;
    }

    public void setParamsSnapshotJson(String json) {
        this.paramsSnapshotJson = json;
    }

    // Capped at 2000 characters by the validator and the column alike, so a summary built from
    // many params must be shortened to fit.
    @ApiDocumentation("Human-readable one-line summary of the Report's params at run-time.")
    @Size(min = 0, max = 2000)
    @Column(length = 2000)
    @XmlAttribute
    public String getParamsSnapshotText() {
        return paramsSnapshotText;
    }

    public void setParamsSnapshotText(String text) {
        this.paramsSnapshotText = text;
    }

    // Same 2000-character cap; it holds restrictions applied to this run only, which the params
    // JSON snapshot does not include.
    @ApiDocumentation("Run-time restriction params not part of the Report's persistent params.")
    @Size(min = 0, max = 2000)
    @Column(length = 2000)
    @XmlAttribute
    public String getRestrictionParamsSnapshot() {
        return restrictionParamsSnapshot;
    }

    public void setRestrictionParamsSnapshot(String s) {
        this.restrictionParamsSnapshot = s;
    }

    // Stored as a relative path of at most 500 characters; the root it is resolved against is not
    // part of this entity.
    @ApiDocumentation("Phase-2 reserved: relative folder path under the daemon's reportRuns root.")
    @Size(min = 0, max = 500)
    @Column(length = 500)
    @XmlAttribute
    public String getContentLocation() {
        return contentLocation;
    }

    public void setContentLocation(String loc) {
        this.contentLocation = loc;
    }

    // Long rather than Integer, so sizes above Integer.MAX_VALUE (about 2.1 GB) still fit.
    @ApiDocumentation("Phase-2 reserved: rendered-bytes file size.")
    @XmlAttribute
    public Long getContentByteSize() {
        return contentByteSize;
    }

    public void setContentByteSize(Long sz) {
        this.contentByteSize = sz;
    }

    // Thirty-two characters fits an MD5 digest written in hex: 16 bytes at two characters each.
    @ApiDocumentation("Phase-2 reserved: rendered-bytes MD5.")
    @Size(min = 0, max = 32)
    @Column(length = 32)
    @XmlAttribute
    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String md5) {
        this.contentMd5 = md5;
    }

}
