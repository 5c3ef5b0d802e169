package z9.om.notification;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.LongUnique;
import z9.om.Versioned;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.loc.TimeZoneLocated;
import z9.util.Dates;
import z9.xml.NotificationQueueRefAdapter;

/**
 * A notification within the application.  Similar to email, but with
 * no external email server/email client required.
 */
@ApiDocumentation("A notification within the application.  Similar to email, but with no external email server/email client required.")
@SerializationConditional(exclude="NO_NOTIFICATION_Q")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="Notification", namespace="minotro.com")
@XmlType(name="Notification", namespace="minotro.com",
    propOrder={"unid", "dbTime", "dbTimeMillis", "priority", "evtNodeRef",
               "evtPartitionRef", "evtAccountRef", "evtLocRef", "timeZone",
               "evtRef", "notificationRead", "subject", "body", "consumed",
               "attachments", "type", "queue", "version"})
public class Notification implements LongUnique, Versioned, TimeZoneLocated
    {
    // Null until the entity is first persisted, when a value is generated for it.
    private Long unid;
    // Written by the persistence layer on each update. A stale value makes a concurrent update
    // fail instead of silently overwriting it.
    private Integer version;
    private NotificationQueue queue;
    private NotificationType type;
    // dbTime and dbTimeMillis together form a single timestamp, and both should be set through
    // setDbDateTime so that they stay consistent.
    private Date dbTime;
    private Short dbTimeMillis;
    // A primitive int, so an unset priority is 0, which is the most important level and not
    // "none".
    private int priority;
    private EvtNodeRef evtNodeRef;
    private EvtPartitionRef evtPartitionRef;
    private EvtAccountRef evtAccountRef;
    private EvtLocRef evtLocRef;
    private String timeZone;
    // Together with the node, partition, account and loc refs, this is embedded, so its columns
    // live in this entity's table and are not stored as separate rows.
    private NotificationEvtRef evtRef;
    private String subject;
    private String body;
    private boolean notificationRead;
    // A soft delete: a consumed notification stays stored, and readers are expected to check this
    // flag.
    private boolean consumed;
    // Initialized so that a new notification holds an empty set, never null. Attachments are owned
    // through NotificationAttachment.notification, so each attachment must also point back to this
    // notification, or the link is not saved.
    private Set<NotificationAttachment> attachments=new HashSet<NotificationAttachment>();

    /**
     * Get the unique ID for this object.
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid()
    { return unid; }

    /**
     * Set the unique ID for this object.
     */
    @Override
    public void setUnid(Long id)
    { unid=id; }

    /**
     * Get the version of this object (for optimistic locking)
     */
    @Override
    @ApiDocumentation("Version (for optimistic locking)")
    @Version
    @XmlAttribute
    public Integer getVersion()
    { return version; }

    /**
     * Set the version of this object (for optimistic locking)
     */
    @Override
    public void setVersion(Integer val)
    {
    version=val;
    }

    /**
     * Get the time when this object was stored in the DB.
     * Stored in server local time.
     */
    @ApiDocumentation("Time recorded in DB.  Stored in server local time.  Presentation time zone is the time zone of the server.")
    @NotNull
    @Column(nullable=false)
    @XmlAttribute
    public Date getDbTime()
    { return dbTime; }

    /**
     * Set the time when this object was stored in the DB.
     * Stored in server local time.
     */
    public void setDbTime(Date val)
        { dbTime=val; }

    /**
     * Get the milliseconds (in addition to getDbTime()) when this object was stored in the DB.
     * Because many databases (e.g. MySQL) store date/time only down to the second.
     */
    @ApiDocumentation("Additional millisecond precision for getDbTime.  Because many databases (e.g. MySQL) store date/time only down to the second.")
    @Min(0)
    @Max(999)
    @XmlAttribute
    public Short getDbTimeMillis()
        { return dbTimeMillis; }

    /**
     * Set the milliseconds (in addition to getDbTime()) when this object was stored in the DB.
     * Because many databases (e.g. MySQL) store date/time only down to the second.
     */
    public void setDbTimeMillis(Short val)
        { dbTimeMillis=val; }

    /**
     * Set the date and time when this message was stored in the DB.
     * Note: null sets both date and millis fields to null.
     */
    public void setDbDateTime(DateTime dt)
        {
        // Clearing both fields together avoids leaving stray milliseconds on a null time.
        if (dt==null)
            {
            setDbTime(null);
            setDbTimeMillis(null);
            }

        else
            {
            // The millisecond part is kept separately because the column may drop sub-second
            // precision. For example, 12:00:05.347 stores 12:00:05 here and 347 in dbTimeMillis.
            // The value always fits the 0 to 999 range.
            setDbTime(dt.toDate());
            setDbTimeMillis((short)dt.getMillisOfSecond());
            }
        }

    /**
     * Get the date/time when this message was stored in the DB.
     */
    @XmlTransient
    @Transient
    @SerializationTransient
    public DateTime getDbDateTime()
        { return Dates.toDateTime(getDbTime(), getDbTimeMillis()); }

    /**
     * Get the priority.  Lower numbers mean more important.  0 is the "most important".
     */
    @ApiDocumentation("Priority.  Lower numbers mean more important.  0 is the \"most important\".")
    @NotNull
    @Column(nullable=false)
    @XmlAttribute
    public int getPriority()
        { return priority; }

    /**
     * Set the priority.  Lower numbers mean more important.  0 is the "most important".
     */
    public void setPriority(int val)
        { priority=val; }

    /**
     * Get the node associated with this notification.
     */
    @ApiDocumentation("A reference to the Node associated with the notification.")
    @Embedded
    public EvtNodeRef getEvtNodeRef()
        { return evtNodeRef; }

    /**
     * Set the node associated with this notification.
     */
    public void setEvtNodeRef(EvtNodeRef val)
        { evtNodeRef=val; }

    /**
     * Get the partition associated with this notification.
     */
    @ApiDocumentation("A reference to the Partition associated with the notification.")
    @Embedded
    public EvtPartitionRef getEvtPartitionRef()
        { return evtPartitionRef; }

    /**
     * Set the partition associated with this notification.
     */
    public void setEvtPartitionRef(EvtPartitionRef val)
        { evtPartitionRef=val; }

    /**
     * Get the account associated with this notification.
     */
    @ApiDocumentation("A reference to the Account associated with the notification.")
    @Embedded
    public EvtAccountRef getEvtAccountRef()
        { return evtAccountRef; }

    /**
     * Set the account associated with this notification.
     */
    public void setEvtAccountRef(EvtAccountRef val)
        { evtAccountRef=val; }

    /**
     * Get the loc associated with this notification.
     */
    @ApiDocumentation("A reference to the Loc associated with the notification.")
    @Embedded
    public EvtLocRef getEvtLocRef()
        { return evtLocRef; }

    /**
     * Set the loc associated with this notification.
     */
    public void setEvtLocRef(EvtLocRef val)
        { evtLocRef=val; }

    /**
     * Get the local time zone of the originating Evt (hwTimeZone from the Evt).
     */
    @Override
    @ApiDocumentation("The local time zone in which the originating Evt occurred (hwTimeZone from the Evt).")
    @XmlAttribute
    public String getTimeZone()
        { return timeZone; }

    /**
     * Set the local time zone of the originating Evt (hwTimeZone from the Evt).
     */
    @Override
    public void setTimeZone(String val)
        { this.timeZone=val; }

    /**
     * Get the originating Evt.
     */
    @ApiDocumentation("A reference to the Evt which triggered this notification.")
    @Embedded
    public NotificationEvtRef getEvtRef()
        { return evtRef; }

    /**
     * Set the originating Evt.
     */
    public void setEvtRef(NotificationEvtRef val)
        { evtRef=val; }

    /**
     * Get the attachments for this notification.
     */
    @ApiDocumentation("Attachments to the notification.")
    @OneToMany(cascade={CascadeType.ALL}, mappedBy="notification", orphanRemoval=true)
    @OptimisticLock(excluded=false)
    public Set<NotificationAttachment> getAttachments()
        { return attachments; }

    /**
     * Set the attachments for this notification.
     */
    public void setAttachments(Set<NotificationAttachment> val)
        { this.attachments=val; }

    /**
     * Get the type of this notification.
     */
    @ApiDocumentation("The type of notification.")
    @XmlAttribute
    public NotificationType getType()
        { return type; }

    /**
     * Set the type of this notification.
     */
    public void setType(NotificationType val)
        { type=val; }

    /**
     * Get the message subject (similar to an email message subject).
     */
    @ApiDocumentation("The notification message subject, similar to an email message subject.")
    @XmlAttribute
    public String getSubject()
        { return subject; }

    /**
     * Set the subject line of the notification message.
     */
    public void setSubject(String val)
        { this.subject=val; }

    /**
     * Get the body of the notification message.
     */
    @ApiDocumentation("The notification message body, similar to an email message body.")
    @XmlAttribute
    public String getBody()
        { return body; }

    /**
     * Set the body of the notification message.
     */
    public void setBody(String val)
        { this.body=val; }

    /** 
     * Whether this notification has been read or not.
     */
    @ApiDocumentation("Whether this notification has been read or not.")
    @XmlAttribute
    public boolean isNotificationRead()
        { return notificationRead; }

    /** 
     * Whether this notification has been read or not.
     */
    public void setNotificationRead(boolean val)
        { this.notificationRead=val; }

    /** 
     * Whether this notification has been consumed or not.
     * This is a kind of "soft" delete (if consumed=true).
     */
    @ApiDocumentation("Whether this notification has been consumed or not.  This is a kind of \"soft\" delete (if consumed=true).")
    @XmlAttribute
    public boolean isConsumed()
        { return consumed; }

    /** 
     * Whether this notification has been consumed or not.
     * This is a kind of "soft" delete (if consumed=true).
     */
    public void setConsumed(boolean val)
        { this.consumed=val; }

    /**
     * Get the queue for this object.  Non-transient, XmlJavaTypeAdapter version.
     */
    @ManyToOne
    @XmlJavaTypeAdapter(NotificationQueueRefAdapter.class)
    public NotificationQueue getQueue()
        { return queue; }

    /**
     * Set the queue for this object.  Non-transient, XmlJavaTypeAdapter version.
     */
    public void setQueue(NotificationQueue val)
        { queue=val; }
    }
