/*
 * Holds one sampled value that belongs to an Acquisition; it is persisted by JPA with second-level
 * caching and marshalled to XML by JAXB. It keeps two BigDecimal values (rawValue and cookedValue)
 * and an ActivityState. It also keeps the same Date-plus-millisecond timestamp pairs as
 * Acquisition, filled from a Joda DateTime by setHwDateTime and setDbDateTime. Every DataPoint
 * must reference its parent Acquisition through a non-null many-to-one join column.
 */
package z9.om.acquisition;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.LongUnique;
import z9.om.dev.state.ActivityState;

/**
 * Tracks a data value from a device state acquisition.
 */
@ApiDocumentation("A single data point of an Acquisition.  This is generally the value of a sensor aspect at a given point in time.")
@SerializationConditional(exclude = "NO_DATA_POINT")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DataPoint", namespace = "minotro.com")
@XmlType(name = "DataPoint", namespace = "minotro.com", propOrder =
    {
        "unid",
        "hwTime",
        "dbTime",
        "hwTimeMillis",
        "dbTimeMillis",
        "rawValue",
        "cookedValue",
        "activityState",
    }
)
public class DataPoint
        implements LongUnique
{
    // Long identity, matching the Long getUnid that LongUnique requires; it is generated on insert
    // and null before then.
    private Long                    unid;
    private Acquisition             acquisition;
    private Date                    hwTime;
    private Date                    dbTime;
    // Millisecond-of-second of the matching Date, 0..999. Unlike Acquisition, this class has no
    // time-zone field and no DateTime getters.
    private Short                   hwTimeMillis;
    private Short                   dbTimeMillis;
    // Both values are stored exactly as given; nothing in this class derives one from the other.
    private BigDecimal              rawValue;
    private BigDecimal              cookedValue;
    private ActivityState           activityState;

    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @Override
    public Long getUnid()
    {
        return unid;
    }

    @Override
    public void setUnid(Long unid)
    {
        this.unid = unid;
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

    // Does not update hwTimeMillis; use setHwDateTime to set both together.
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

    /**
     * Convenience method to set Hw Date Time.
     */
    public void setHwDateTime(DateTime dt)
    {
        // A null clears the Date and the millis together. Both times are @NotNull with non-null
        // columns, so they must be set again before validation or insert.
        if (dt == null)
        {
            setHwTime(null);
            setHwTimeMillis(null);
        }
        else
        {
            setHwTime(dt.toDate());
            // getMillisOfSecond yields 0..999, so the value fits a short and satisfies the
            // @Min/@Max bounds; for 08:15:30.042 this stores 42.
            setHwTimeMillis((short)dt.getMillisOfSecond());
        }
    }

    /**
     * Convenience method to set Db Date Time.
     */
    public void setDbDateTime(DateTime dt)
    {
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

    @XmlAttribute
    public BigDecimal getRawValue()
    {
        return rawValue;
    }

    public void setRawValue(BigDecimal rawValue)
    {
        this.rawValue = rawValue;
    }

    @XmlAttribute
    public BigDecimal getCookedValue()
    {
        return cookedValue;
    }

    public void setCookedValue(BigDecimal cookedValue)
    {
        this.cookedValue = cookedValue;
    }

    @XmlAttribute
    public ActivityState getActivityState()
    {
        return activityState;
    }

    public void setActivityState(ActivityState activityState)
    {
        this.activityState = activityState;
    }

    // Owning side of the link to Acquisition: the foreign key column lives in the DataPoint table
    // and may not be null. @XmlTransient keeps the parent out of each DataPoint's XML.
    @ManyToOne
    @NotNull
    @JoinColumn(nullable = false)
    @XmlTransient
    public Acquisition getAcquisition()
    {
        return acquisition;
    }

    public void setAcquisition(Acquisition acquisition)
    {
        this.acquisition = acquisition;
    }

}
