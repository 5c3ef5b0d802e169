/*
 * Persists one entry of an Incident's non-event history. A subclass exists for each
 * IncidentElementType, mapped with joined inheritance, so each subclass's table joins to this base
 * row. Each element records the credential and credential holder involved as embedded summaries
 * with element-specific column names. It also records when it was stored (a Date plus a separate
 * millisecond field), device and location references, comments, time zone, and the owning
 * Incident. The type acts as an explicit discriminator: setType asks validateDiscriminator before
 * accepting a value. Entities use Hibernate's second-level cache with the nonstrict read-write
 * strategy.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.joda.time.DateTime;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.LongUnique;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.loc.TimeZoneLocated;
import z9.util.Dates;
import z9.validation.SafeHtml;

/**
 * An individual element in the non-{@link EvtIncidentElement Evt} history of
 * an {@link Incident}.
 *
 */
@ApiDocumentation("An individual element in the "
        + "non-Evt history of an Incident.")
@SerializationConditional(exclude="NO_INCIDENT")
@Entity
@Inheritance(strategy=InheritanceType.JOINED)
@XmlRootElement(namespace="minotro.com",name="IncidentElement")
@XmlType(namespace="minotro.com",
        name="IncidentElement",propOrder={"unid","type","credRef","dbTime",
                    "dbTimeMillis","comments","evtDevRef","evtLocRef",
                    "timeZone","credHolderRef"})
@XmlSeeAlso({EvtIncidentElement.class,CommentIncidentElement.class,
    ChangeIncidentElement.class,AttachmentIncidentElement.class,
    WorkflowIncidentElement.class})
@SerializationOrder(subclassOrder={AttachmentIncidentElement.class,
    ChangeIncidentElement.class,CommentIncidentElement.class,
        EvtIncidentElement.class,WorkflowIncidentElement.class})
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class IncidentElement implements LongUnique,Commented,TimeZoneLocated {
    
    // Primary key generated by the persistence provider with strategy AUTO.
    private Long unid;
    private IncidentElementType type;
    private IncidentCredRef credRef;
    private IncidentCredHolderRef credHolderRef;
    private Date dbTime;
    // Holds the 0 to 999 millisecond part of dbTime, because the database column may keep only
    // whole seconds.
    private Short dbTimeMillis;
    private String comments;
    private EvtDevRef evtDevRef;
    private EvtLocRef evtLocRef;
    private String timeZone;
    // Owning Incident. It is excluded from XML and serialization, so an element is written without
    // its Incident.
    private Incident incident;
    
    // No-argument constructor for JPA and JAXB; it leaves type null.
    public IncidentElement() {
        
    }
    
    // Lets each subclass fix its own type at construction.
    protected IncidentElement(IncidentElementType type) {
        this.type=type;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Long unid) {
        this.unid = unid;
    }
    
    @ApiDocumentation("Incident element type.")
    @ExplicitDiscriminator
    @XmlAttribute
    public IncidentElementType getType() {
        return type;
    }
    
    // Null is always accepted. A non-null type is accepted only if validateDiscriminator approves
    // it; otherwise the exception is thrown before the field changes. Its message names the class
    // and the current type.
    public void setType(IncidentElementType type) {
        if (type!=null && !this.validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException(
                    "Cannot change type of "+(getClass().getSimpleName())
                            +" to "+type+". "+(getClass().getSimpleName())
                            +" type must be "+this.type+".");
        }
        this.type=type;
    }

    @ApiDocumentation("Time recorded in DB.  Stored in server local time.  Presentation time zone is the time zone of the server.")
    @NotNull
    @Column(nullable=false)
    @XmlAttribute
    public Date getDbTime() {
        return dbTime;
    }

    public void setDbTime(Date dbTime) {
        this.dbTime = dbTime;
    }
    
    @ApiDocumentation(
        "Additional millisecond precision for getDbTime.  Because many "
        + "databases (e.g. MySQL) store date/time only down to the second."
    )
    @Min(0)
    @Max(999)
    @XmlAttribute
    public Short getDbTimeMillis() {
        return dbTimeMillis;
    }

    public void setDbTimeMillis(Short dbTimeMillis) {
        this.dbTimeMillis = dbTimeMillis;
    }
    
    // Splits a DateTime into dbTime and dbTimeMillis. For example, 12:00:05.250 stores a Date for
    // that instant and 250, which fits a short and the 0 to 999 range. Null clears both fields
    // together so they cannot disagree.
    public void setDbDateTime(DateTime dt) {
        if (dt==null) {
            this.setDbTime(null);
            this.setDbTimeMillis(null);
        } else {
            this.setDbTime(dt.toDate());
            this.setDbTimeMillis((short)dt.getMillisOfSecond());
        }
    }
    
    // Rebuilds a DateTime from dbTime and dbTimeMillis through Dates.toDateTime. It is transient
    // everywhere because it only mirrors the two stored fields.
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getDbDateTime() {
        return Dates.toDateTime(getDbTime(),getDbTimeMillis());
    }

    // Renames each column of the embedded credential summary with an incidentElementCred prefix,
    // replacing defaults such as credUnid, and gives username an explicit column. The tag and uuid
    // keep their 36-character length.
    @ApiDocumentation("Reference to credential.")
    @Embedded 
    @AttributeOverrides({
        @AttributeOverride(name="unid",column=@Column(name="incidentElementCredUnid")),
        @AttributeOverride(name="idNum",column=@Column(name="incidentElementCredIdNum")),
        @AttributeOverride(name="name",column=@Column(name="incidentElementCredName")),
        @AttributeOverride(name="username",column=@Column(name="incidentElementCredUsername")),
        @AttributeOverride(name="tag",column=@Column(name="incidentElementCredTag",length=36)),
        @AttributeOverride(name="uuid",column=@Column(name="incidentElementCredUuid",length=36))
    })
    public IncidentCredRef getCredRef() {
        return credRef;
    }

    public void setCredRef(IncidentCredRef credRef) {
        this.credRef = credRef;
    }

    // Renames all eight columns of the embedded holder summary with an incidentElementCredHolder
    // prefix, replacing defaults such as credHolderName.
    @ApiDocumentation("Reference to credential holder.")
    @Embedded 
    @AttributeOverrides({
        @AttributeOverride(name="unid",column=@Column(name="incidentElementCredHolderUnid")),
        @AttributeOverride(name="idNum",column=@Column(name="incidentElementCredHolderIdNum")),
        @AttributeOverride(name="name",column=@Column(name="incidentElementCredHolderName")),
        @AttributeOverride(name="first",column=@Column(name="incidentElementCredHolderFirst")),
        @AttributeOverride(name="middle",column=@Column(name="incidentElementCredHolderMiddle")),
        @AttributeOverride(name="last",column=@Column(name="incidentElementCredHolderLast")),
        @AttributeOverride(name="tag",column=@Column(name="incidentElementCredHolderTag",length=36)),
        @AttributeOverride(name="uuid",column=@Column(name="incidentElementCredHolderUuid",length=36))
    })
    public IncidentCredHolderRef getCredHolderRef() {
        return credHolderRef;
    }

    public void setCredHolderRef(IncidentCredHolderRef credHolderRef) {
        this.credHolderRef = credHolderRef;
    }

    // Comments are limited to 500 characters by both validation and the column length, and pass
    // through the project's HTML validation.
    @Override
    @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min=0,max=500)
    @Column(length=500)
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    @ApiDocumentation("Device reference.")
    @Embedded
    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    public void setEvtDevRef(EvtDevRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    @ApiDocumentation("Location reference.")
    @Embedded
    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    public void setEvtLocRef(EvtLocRef evtLocRef) {
        this.evtLocRef = evtLocRef;
    }

    @Override
    @ApiDocumentation("Time zone.")
    @XmlAttribute
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public Incident getIncident() {
        return incident;
    }
    
    public void setIncident(Incident incident) {
        this.incident=incident;
    }
    
    /**
     * Validates that {@code type} is compatible with this IncidentElement.
     * Returns true if the change is allowed; false makes {@link #setType}
     * throw a {@link DiscriminatorMismatchException}.
     */
    protected boolean validateDiscriminator(IncidentElementType type) {
        // The base class accepts every type, so setType on a plain IncidentElement never throws.
        return true;
    }
    
}
