/*
 * Holds one acquisition record. It is persisted by JPA, cached in Hibernate's second-level cache,
 * and marshalled to XML by JAXB with every scalar as an attribute. Each timestamp is kept as a
 * java.util.Date plus a separate millisecond-of-second Short. The setHwDateTime and setDbDateTime
 * helpers fill both halves from a Joda DateTime, and getHwDateTime and getDbDateTime rebuild a
 * DateTime from them through Dates.toDateTime. The six embedded Evt*Ref values are stored as
 * columns of the acquisition's own table, and DataPoint rows point back to it through a
 * many-to-one link.
 */
package z9.om.acquisition;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.dev.state.DevAspect;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.Dates;

/**
 * The propOrder names must match the JAXB property names, and JAXB rejects a mapped property that
 * is missing from propOrder, so every new serialized getter needs an entry here. With
 * NONSTRICT_READ_WRITE caching, a cached copy can lag briefly behind an update.
 */
@ApiDocumentation("An acquisition, which consists of zero or more DataPoint.")
@SerializationConditional(exclude = "NO_DATA_POINT")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "Acquisition", namespace = "minotro.com")
@XmlType(name = "Acquisition", namespace = "minotro.com", propOrder =
    {
        "unid",
        "hwTime",
        "dbTime",
        "hwTimeMillis",
        "dbTimeMillis",
        "hwTimeZone",
        "evtDevRef",
        "devAspect",
        "evtLocRef",
        "evtNodeRef",
        "evtExternalSystemRef",
        "evtPartitionRef",
        "evtAccountRef"
    }
)
public class Acquisition
    implements IntUnique
{
    private Integer unid;
    private Date    hwTime;
    private Date    dbTime;
    // Kept apart from the Date: setHwDateTime stores dt.getMillisOfSecond() here, for example 457
    // for an instant at 12:00:00.457, and the getter's validation bounds it to 0..999.
    private Short   hwTimeMillis;
    private Short   dbTimeMillis;
    // Only the hardware time carries a zone: getHwDateTime passes this string to Dates.toDateTime,
    // while getDbDateTime passes no zone.
    private String  hwTimeZone;

    // Embedded values, so their columns live in the acquisition's table rather than in separate
    // rows.
    private EvtDevRef                evtDevRef;
    private DevAspect                devAspect;
    private EvtLocRef                evtLocRef;
    private EvtNodeRef               evtNodeRef;
    private EvtExternalSystemRef     evtExternalSystemRef;
    private EvtPartitionRef          evtPartitionRef;
    private EvtAccountRef            evtAccountRef;

    // Assigned by the persistence provider on insert (GenerationType.AUTO), so it stays null on a
    // new, unsaved instance.
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @Override
    public Integer getUnid()
    {
        return unid;
    }

    @Override
    public void setUnid(Integer val)
    {
        unid = val;
    }

    /**
     * @return the time as gathered
     */
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public Date getHwTime()
    {
        return hwTime;
    }

    // Sets only the Date and leaves hwTimeMillis and hwTimeZone unchanged, so a caller replacing
    // the instant should use setHwDateTime to keep the millisecond field in step.
    public void setHwTime(Date hwTime)
    {
        this.hwTime = hwTime;
    }

    /**
     * @return time arrived in DB
     */
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public Date getDbTime()
    {
        return dbTime;
    }

    public void setDbTime(Date dbTime)
    {
        this.dbTime = dbTime;
    }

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

    @Min(0)
    @Max(999)
    @XmlAttribute
    public Short getDbTimeMillis()
    {
        return dbTimeMillis;
    }
    public void setDbTimeMillis(Short dbTimeMillis)
    {
        this.dbTimeMillis = dbTimeMillis;
    }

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
     * Convenience method to set Hw Date Time.
     */
    public void setHwDateTime(DateTime dt)
    {
        // A null DateTime clears both halves so they never disagree. Because hwTime is @NotNull
        // with a non-null column, it must be set again before validation or insert.
        if (dt == null)
        {
            setHwTime(null);
            setHwTimeMillis(null);
        }
        else
        {
            setHwTime(dt.toDate());
            // getMillisOfSecond returns 0..999, so the short cast cannot overflow. hwTimeZone is
            // not touched here and must be set separately for getHwDateTime to apply a zone.
            setHwTimeMillis((short)dt.getMillisOfSecond());
        }
    }

    /**
     * Convenience method to set Db Date Time.
     */
    public void setDbDateTime(DateTime dt)
    {
        // Same pairing as setHwDateTime, for the database arrival time: a null clears both the
        // Date and the millis.
        if (dt == null)
        {
            setDbTime(null);
            setDbTimeMillis(null);
        }
        else
        {
            setDbTime(dt.toDate());
            setDbTimeMillis((short)dt.getMillisOfSecond());
        }
    }

    /**
     * Note that the getHwTimeZone() zone is used as well.
     *
     * @return the time as gathered
     */
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getHwDateTime()
    {
        // Combines the Date, the stored milliseconds and the zone string. @Transient and
        // @XmlTransient keep this derived value out of the table and the XML, which carry only the
        // three parts.
        DateTime result = Dates.toDateTime(getHwTime(), getHwTimeMillis(), getHwTimeZone());
        return result;
    }

    /**
     * @return the time as written to the database
     */
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getDbDateTime()
    {
        return Dates.toDateTime(getDbTime(), getDbTimeMillis());
    }

    @Embedded
    public EvtDevRef getEvtDevRef()
    {
        return evtDevRef;
    }
    public void setEvtDevRef(EvtDevRef evtDevRef)
    {
        this.evtDevRef = evtDevRef;
    }

    @XmlAttribute
    public DevAspect getDevAspect()
    {
        return devAspect;
    }

    public void setDevAspect(DevAspect devAspect)
    {
        this.devAspect = devAspect;
    }

    @Embedded
    public EvtLocRef getEvtLocRef()
    {
        return evtLocRef;
    }
    public void setEvtLocRef(EvtLocRef evtLocRef)
    {
        this.evtLocRef = evtLocRef;
    }

    @Embedded
    public EvtNodeRef getEvtNodeRef()
    {
        return evtNodeRef;
    }
    public void setEvtNodeRef(EvtNodeRef evtNodeRef)
    {
        this.evtNodeRef = evtNodeRef;
    }

    @Embedded
    public EvtExternalSystemRef getEvtExternalSystemRef()
    {
        return evtExternalSystemRef;
    }
    public void setEvtExternalSystemRef(EvtExternalSystemRef evtExternalSystemRef)
    {
        this.evtExternalSystemRef = evtExternalSystemRef;
    }

    @Embedded
    public EvtPartitionRef getEvtPartitionRef()
    {
        return evtPartitionRef;
    }
    public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef)
    {
        this.evtPartitionRef = evtPartitionRef;
    }

    @Embedded
    public EvtAccountRef getEvtAccountRef()
    {
        return evtAccountRef;
    }
    public void setEvtAccountRef(EvtAccountRef evtAccountRef)
    {
        this.evtAccountRef = evtAccountRef;
    }
}
