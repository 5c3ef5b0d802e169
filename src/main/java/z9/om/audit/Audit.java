/*
 * Persists one record of a user-initiated change or operation. The record holds the hardware time,
 * references to the credential, holder, node, partition and account involved, and the client type
 * that started it. All subclasses share one table and are told apart by the audit_type column;
 * setType goes through validateDiscriminator so a subclass can refuse a type. The hardware time is
 * kept as a Date plus a separate millisecond count and zone string, which setHwDateTime splits and
 * getHwDateTime rejoins. A single optional AuditDetail lives inside a one-to-many set, and
 * getAuditDetail and setAuditDetail expose it as one value.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.joda.time.DateTime;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.LongUnique;
import z9.om.Uuidable;
import z9.om.api.ApiClientType;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.Dates;

@ApiDocumentation("An audit of a change or operation performed by a user.")
@SerializationConditional(exclude = "NO_AUDIT")
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@DiscriminatorColumn(name = "audit_type", discriminatorType = DiscriminatorType.STRING)

@XmlRootElement(name = "Audit", namespace = "minotro.com")

@XmlType(name = "Audit", namespace = "minotro.com", propOrder =
{  "unid",
    "type",   
    "hwTime",
    "hwTimeMillis",
    "hwTimeZone",
    "evtCredRef",
    "evtCredHolderRef",
    "evtNodeRef",
    "evtPartitionRef",
    "evtAccountRef",
    "apiClientType",
    "auditDetail",
    "uuid"
})
@SerializationOrder(subclassOrder =
    {  DbChangeAudit.class,
       DevActionAudit.class,
       MailAudit.class,
       VisitAudit.class    })
public class Audit implements LongUnique, Uuidable
{

        
    // Generated on first persist with GenerationType.AUTO, so it is null for a new, unsaved audit.
    private Long unid;
    private AuditType type;    
    private String uuid;

    
    private Date hwTime;
    private Short hwTimeMillis;
    private String hwTimeZone;
    
    private EvtCredRef evtCredRef;
    private EvtCredHolderRef evtCredHolderRef;
    private EvtNodeRef evtNodeRef;
    private EvtPartitionRef evtPartitionRef;
    private EvtAccountRef evtAccountRef;
    private ApiClientType apiClientType;
    
    // Starts empty rather than null so getAuditDetail and setAuditDetail can call isEmpty without
    // a null check. When filled only through setAuditDetail it holds at most one element.
    private Set<AuditDetail> auditDetailSet = new HashSet<AuditDetail>();

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid()
    {
        return unid;
    }

    
    @Override
    public void setUnid(Long unid)
    {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("UUID.")
    @XmlAttribute
    public String getUuid()
    {
        return uuid;
    }

    
    @Override
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @ApiDocumentation("Type of audit.")
    @NotNull
    @Column(nullable = false)
    @ExplicitDiscriminator
    @XmlAttribute
    public AuditType getType()
    {
        return type;
    }

    // A null type skips the check and is stored. For a non-null type, validateDiscriminator
    // decides; on refusal the exception is thrown before assignment, so the field is left
    // unchanged and the message's "must be" part shows the current type.
    public void setType(AuditType type)
    {
        if (type != null)
        {
            if (!validateDiscriminator(type))
            {
                throw new DiscriminatorMismatchException("Cannot change type of " + this.getClass().getSimpleName() + " to " + type + ". " + this.getClass().getSimpleName() + " type must be " + this.type + ".");
            }
        }
        this.type = type;
    }

    
    // Returns true for every type in this class, so here setType accepts anything. A subclass that
    // overrides it to return false makes setType throw DiscriminatorMismatchException for that
    // type.
    protected boolean validateDiscriminator(AuditType type)
    {
        return true;
    }

    @ApiDocumentation("Time occurred at hardware.  Stored in server local time.  Presentation time zone is "
        + "determined by getTimeZone().")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public Date getHwTime()
    {
        return hwTime;
    }

    
    public void setHwTime(Date hwTime)
    {
        this.hwTime = hwTime;
    }

    /**
     * @see #getHwTime
     */
    @ApiDocumentation("Additional millisecond precision for getHwTime.  "
        + "Because many databases (e.g. MySQL) store date/time only down "
        + "to the second.")
    @Min(0)
    @Max(999)
    @XmlAttribute
    public Short getHwTimeMillis()
    {
        return hwTimeMillis;
    }

    
    public void setHwTimeMillis(Short hwTimeMillis)
    {
        this.hwTimeMillis = hwTimeMillis;
    }

    
    // Zone name passed with hwTime and hwTimeMillis to Dates.toDateTime when the time is rebuilt.
    // setHwDateTime does not fill it, so it has to be set separately.
    @XmlAttribute
    public String getHwTimeZone()
    {
        return hwTimeZone;
    }

    
    public void setHwTimeZone(String hwTimeZone)
    {
        this.hwTimeZone = hwTimeZone;
    }

    /**
     * Sets hwTime and hwTimeMillis.
     */
    public void setHwDateTime(DateTime dt)
    {
        // Null clears both parts together, so no leftover millisecond value stays paired with an
        // empty time.
        if (dt == null)
        {
            setHwTime(null);
            setHwTimeMillis(null);
        }
        else
        {
            // The millisecond-of-second is stored again on its own because, per the getter's
            // documentation, some databases keep only whole seconds. For example, 10:15:30.457
            // gives hwTimeMillis 457, which lies within the 0..999 bounds and fits in a short.
            setHwTime(dt.toDate());
            setHwTimeMillis((short) dt.getMillisOfSecond());
        }
    }

    

    /**
     * Return the dateTime instance when the change was made at hardware.
     */
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getHwDateTime()
    {
        // Recombines the three stored parts through Dates.toDateTime. It is marked transient for
        // JPA, XML and the serializer, so it is computed on each call and not stored or written
        // out.
        DateTime result = Dates.toDateTime(getHwTime(), 
                getHwTimeMillis(),
                getHwTimeZone());
        return result;
    }

        /* collection of references */
    
    @ApiDocumentation("Credential reference.")
    @Embedded
    public EvtCredRef getEvtCredRef()
    {
        return evtCredRef;
    }

    
    public void setEvtCredRef(EvtCredRef evtCredRef)
    {
        this.evtCredRef = evtCredRef;
    }

    @ApiDocumentation("Credential holder reference.")
    @Embedded
    public EvtCredHolderRef getEvtCredHolderRef()
    {
        return evtCredHolderRef;
    }

    
    public void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef)
    {
        this.evtCredHolderRef = evtCredHolderRef;
    }

    @ApiDocumentation("Node reference.")
    @Embedded
    public EvtNodeRef getEvtNodeRef()
    {
        return evtNodeRef;
    }

    
    public void setEvtNodeRef(EvtNodeRef evtNodeRef)
    {
        this.evtNodeRef = evtNodeRef;
    }


    @ApiDocumentation("Partition reference.")
    @Embedded
    public EvtPartitionRef getEvtPartitionRef()
    {
        return evtPartitionRef;
    }

    
    public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef)
    {
        this.evtPartitionRef = evtPartitionRef;
    }

    @ApiDocumentation("Account reference.")
    @Embedded
    public EvtAccountRef getEvtAccountRef()
    {
        return evtAccountRef;
    }

    
    public void setEvtAccountRef(EvtAccountRef evtAccountRef)
    {
        this.evtAccountRef = evtAccountRef;
    }
    
    @ApiDocumentation("If this audit was initiated by a client (Web, Mobile, etc.), which type of client it was.")
    @XmlAttribute
    public ApiClientType getApiClientType() {
        return apiClientType;
    }

    public void setApiClientType(ApiClientType apiClientType) {
        this.apiClientType = apiClientType;
    }
    
    
    

    // The AuditDetail side owns the link (mappedBy = "audit"), so each detail must point back at
    // this audit. Cascade ALL saves and deletes details along with the audit, and orphanRemoval
    // deletes a detail once it is taken out of the set. Setting excluded = false means changes to
    // the set bump this audit's version.
    @OneToMany(mappedBy = "audit", cascade = CascadeType.ALL, orphanRemoval = true)
    @XmlTransient
    @SerializationTransient
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<AuditDetail> getAuditDetailSet()
    {
        return auditDetailSet;
    }

    
    public void setAuditDetailSet(Set<AuditDetail> value)
    {
        this.auditDetailSet = value;
    }

    @ApiDocumentation("Per-Audit change-detail payload, lazily loaded.")
    @Transient
    @ExcludedByPropertyFilter(filters =
    {   PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    public AuditDetail getAuditDetail()
    {
        // Returns the first element the set yields, or null when it is empty; with more than one
        // element, which one comes back follows HashSet iteration order.
        return auditDetailSet.isEmpty() ? null : auditDetailSet.iterator().next();
    }

    
    public void setAuditDetail(AuditDetail auditDetail)
    {
        // Clearing first keeps the set at one detail at most; because of orphanRemoval, the
        // replaced detail is deleted on flush.
        if (!auditDetailSet.isEmpty())
        {
            auditDetailSet.clear();
        }
        if (auditDetail != null)
        {
            // The back-reference is set before adding because the detail's audit property is what
            // JPA writes as the link. A null argument only clears the set.
            auditDetail.setAudit(this);
            auditDetailSet.add(auditDetail);
        }
    }
}
