/*
 * Holds one date's usage count for one storage locker, with the locker's location, as a row of the
 * storage locker usage report. The date is the only property marked required, both for bean
 * validation and as a non-null column, and it is written as an XML attribute through DateAdapter.
 * The locker is stored as a ReportStorageLockerRef, so its identifying fields are embedded here
 * under their dev-prefixed column names.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.om.evt.EvtLocRef;
import z9.xml.DateAdapter;

@ApiDocumentation("Content element result of storage locker usage report.")
@SerializationConditional(exclude = "NO_STORAGE_LOCKER")
@NoObfuscate
@Entity
@XmlType(name = "StorageLockerUsageReportContentElement",
    namespace = "minotro.com",
    propOrder = {"date", "evtDevRef", "evtLocRef", "usageCount"})
public class StorageLockerUsageReportContentElement {
    // A java.sql.Date, which carries a calendar date rather than a time of day.
    private Date date;

    // Named like the other elements' device references but typed as ReportStorageLockerRef, so the
    // evtDevRef entry in propOrder refers to this summary type.
    private ReportStorageLockerRef evtDevRef;

    private EvtLocRef evtLocRef;
    // Integer, so a missing count stays null and is omitted from the XML rather than written as 0.
    private Integer usageCount;

    @ApiDocumentation("The date this data applies to.")
    @NotNull
    @Column(nullable = false)
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlAttribute
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @ApiDocumentation("Device (reference).")
    @Embedded
    public ReportStorageLockerRef getEvtDevRef() {
        return evtDevRef;
    }

    public void setEvtDevRef(ReportStorageLockerRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    @ApiDocumentation("Location (reference).")
    @Embedded
    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    public void setEvtLocRef(EvtLocRef evtLocRef) {
        this.evtLocRef = evtLocRef;
    }

    @ApiDocumentation("Usage count.")
    @XmlAttribute
    public Integer getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
    }
}
