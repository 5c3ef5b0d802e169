/*
 * Base persistent and XML-bound entity for a report's parameters, stored with joined-table
 * inheritance so each subclass listed in the annotations keeps its own table joined to this one.
 * The type field serves as an explicit discriminator naming the concrete subclass, and setType
 * asks validateDiscriminator before accepting a new value, which lets subclasses reject a type
 * that does not belong to them. The entity also carries a generated id, an optimistic-locking
 * version, an optional grouping and a one-to-one association to a Report that is kept out of both
 * XML and the other serializer.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned;

@ApiDocumentation("Parameters for a Report.")
@SerializationConditional(exclude = "NO_REPORT")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "ReportParams", namespace = "minotro.com", propOrder = {"unid", "version", "type", "groupBy"})
@XmlSeeAlso({EvtReportParams.class, DevReportParams.class, CredReportParams.class, CredHolderReportParams.class, AuditReportParams.class, DevCredReportParams.class, CredMusterReportParams.class, CredHolderMusterReportParams.class, SystemStatusReportParams.class, IncidentReportParams.class, PrivReportParams.class, StorageLockerUsageReportParams.class, DevStateReportParams.class, AccountStatusReportParams.class})
@SerializationOrder(subclassOrder = {AuditReportParams.class, CredHolderReportParams.class, CredReportParams.class, DevCredReportParams.class, DevReportParams.class, EvtReportParams.class, CredMusterReportParams.class, CredHolderMusterReportParams.class, SystemStatusReportParams.class, IncidentReportParams.class, PrivReportParams.class, StorageLockerUsageReportParams.class, DevStateReportParams.class, AccountStatusReportParams.class})
public class ReportParams implements IntUnique, Versioned {

    private Integer unid;
    // Managed by JPA through @Version: it is incremented on each update and compared on write, so
    // saving a stale copy fails instead of overwriting newer data.
    private Integer version;
    private ReportParamsType type;
    private ReportGroupBy groupBy;
    private Report report;

    // No-arg constructor for JPA and JAXB; it leaves type and report null until they are set.
    public ReportParams() {
    }

    // Lets subclasses fix their discriminator and report at construction, assigning type directly
    // without the validateDiscriminator check.
    protected ReportParams(ReportParamsType type, Report report) {
        this.type = type;
        this.report = report;
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer id) {
        this.unid = id;
    }

    @ApiDocumentation("Version (for optimistic locking)")
    @Override
    @Version
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }

    @Override
    public void setVersion(Integer val) {
        this.version = val;
    }

    // Required both by bean validation and at the column level, so an instance must have its type
    // set before it is persisted.
    @NotNull
    @Column(nullable = false)
    @ExplicitDiscriminator
    @XmlAttribute
    public ReportParamsType getType() {
        return type;
    }

    public void setType(ReportParamsType type) {
        // Null skips the check, so clearing the type is always accepted; otherwise a subclass veto
        // raises DiscriminatorMismatchException, whose message quotes the current type as the one
        // required.
        if (type != null && !validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + type+". " + getClass().getSimpleName() + " type must be " + this.type + ".");
        }
        this.type = type;
    }

    // Base hook accepts every type; subclasses can override it to accept only their own
    // ReportParamsType.
    protected boolean validateDiscriminator(ReportParamsType type) {
        return true;
    }

    @XmlAttribute
    public ReportGroupBy getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(ReportGroupBy groupBy) {
        this.groupBy = groupBy;
    }

    // Report side of a one-to-one association, excluded from XML output and from
    // SerializationTransient-aware output.
    @OneToOne
    @XmlTransient
    @SerializationTransient
    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

}
