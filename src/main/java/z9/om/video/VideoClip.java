/*
 * Holds the metadata of one recorded video clip as a persistent, cached entity that is also
 * marshalled to XML, while the video data itself lives on the file system at the location given by
 * path and clipId. The hardware and database timestamps are each split into a Date column plus a
 * separate 0–999 millisecond column. The DateTime setters split a Joda value into those two
 * fields, and the matching transient getters join them back through Dates.toDateTime. Because the
 * mapping annotations sit on the getters, persistence reads and writes through these accessors, so
 * every getter without @Transient is a mapped column or embedded value.
 */
package z9.om.video;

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
import z9.om.LongUnique;
import z9.om.StandardVideoSize;
import z9.om.VideoFormat;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.Dates;

/**
 * The propOrder list must name every XML-mapped property exactly once; adding or renaming a
 * property without updating it makes JAXB reject the class when it builds its context.
 */
@ApiDocumentation("A video clip.  The actual video clip is not stored in this class, just a reference to it.  This class stores the metadata about the clip.")
@SerializationConditional(exclude="NO_VIDEO_CLIP")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "VideoClip", namespace = "vendor.example")
@XmlType(name = "VideoClip", namespace = "vendor.example", propOrder={"unid", "hwTime", "dbTime", "hwTimeMillis", "dbTimeMillis", "hwTimeZone", "path", "clipId", "complete", "previewId", "videoFormat", "videoSize", "fileSize", "frames", "duration", "hwTimeStop", "evtDevRef", "evtLocRef", "evtNodeRef", "evtExternalSystemRef", "evtPartitionRef", "evtAccountRef", "consumed"})
public class VideoClip implements LongUnique
{
	private Long unid;
	// Paired with hwTimeMillis, which carries the sub-second part that the database column may
	// drop, so the two must always be written together.
	private Date hwTime;
	private Date dbTime;
	private Short hwTimeMillis;
	private Short dbTimeMillis;
	private String hwTimeZone;
	private String path;
	private String clipId;
	private Boolean complete;
	private String previewId;
	private VideoFormat videoFormat;
	private StandardVideoSize videoSize;
	private Long fileSize;
	private Long frames;
	private Long duration;
	// Kept as a Date only: there is no millisecond companion field, so any precision below a
	// second depends on the column type.
	private Date hwTimeStop;
	private EvtDevRef evtDevRef;
	private EvtLocRef evtLocRef;
	private EvtNodeRef evtNodeRef;
	private EvtExternalSystemRef evtExternalSystemRef;
	private EvtPartitionRef evtPartitionRef;
	private EvtAccountRef evtAccountRef;
	private Boolean consumed;
	
	@Override
	@ApiDocumentation("Unique ID.")
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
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

	@ApiDocumentation("Time occurred at hardware.  " +
			"Stored in server local time.  " +
			"Presentation time zone is determined by getTimeZone().")
	@NotNull @Column(nullable = false)
	@XmlAttribute
	public Date getHwTime()
	{
		return hwTime;
	}

	public void setHwTime(Date hwTime)
	{
		this.hwTime = hwTime;
	}

	@ApiDocumentation("Time recorded in DB.  " +
	"Stored in server local time.  " +
	"Presentation time zone is the time zone of the server.")
	@NotNull @Column(nullable = false)
	@XmlAttribute
	public Date getDbTime()
	{
		return dbTime;
	}

	public void setDbTime(Date dbTime)
	{
		this.dbTime = dbTime;
	}

	@ApiDocumentation("Additional millisecond precision " +
			"for getHwTime.  " +
			"Because many databases (e.g. MySQL) store date/time only down to the second.")
	@Min(0) @Max(999)
	@XmlAttribute
	public Short getHwTimeMillis()
	{
		return hwTimeMillis;
	}

	public void setHwTimeMillis(Short hwTimeMillis)
	{
		this.hwTimeMillis = hwTimeMillis;
	}

	@ApiDocumentation("Additional millisecond precision " +
			"for getDbTime.  " +
			"Because many databases (e.g. MySQL) store date/time only down to the second.")
	@Min(0) @Max(999)
	@XmlAttribute
	public Short getDbTimeMillis()
	{
		return dbTimeMillis;
	}

	public void setDbTimeMillis(Short dbTimeMillis)
	{
		this.dbTimeMillis = dbTimeMillis;
	}

	@ApiDocumentation("Get the local time zone, for display purposes only, for displaying hwTime/hwTimeMillis.  " + 
			"Has no bearing on the storage of hwTime in the db.  " +
			"If null, the time zone is assumed to be the same as the server/node whose db the Evt is in.")
	@XmlAttribute
	public String getHwTimeZone()
	{
		return hwTimeZone;
	}

	public void setHwTimeZone(String hwTimeZone)
	{
		this.hwTimeZone = hwTimeZone;
	}
	
	public void setHwDateTime(DateTime dt)
	{
		// A null DateTime clears both halves, so a stale millisecond value cannot outlive the Date
		// it belonged to.
		if (dt == null)
		{
			this.setHwTime(null);
			this.setHwTimeMillis(null);
		}
		else
		{
			this.setHwTime(dt.toDate());
			// getMillisOfSecond is 0–999, inside the @Min/@Max range, so the short cast never
			// overflows; for example, 10:15:30.250 stores 250 here while toDate keeps the full
			// instant.
			this.setHwTimeMillis((short)dt.getMillisOfSecond());
		}		
	}
	
	public void setDbDateTime(DateTime dt)
	{
		// Same split as setHwDateTime, applied to the database timestamp.
		if (dt == null)
		{
			this.setDbTime(null);
			this.setDbTimeMillis(null);
		}
		else
		{
			this.setDbTime(dt.toDate());
			this.setDbTimeMillis((short)dt.getMillisOfSecond());
		}		
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public DateTime getHwDateTime()
	{
		// Passes hwTimeZone along with the two stored halves so the rebuilt DateTime carries the
		// hardware zone; the transient annotations keep this derived value out of the table and
		// the XML.
		DateTime result = Dates.toDateTime(getHwTime(), getHwTimeMillis(), getHwTimeZone());
		return result;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public DateTime getDbDateTime()
	{
		// No zone argument, unlike getHwDateTime, because the database time is presented in the
		// server's zone.
		return Dates.toDateTime(getDbTime(), getDbTimeMillis());
	}
	
	// Joined with path by getFullPath; it is required both by bean validation and by the non-null
	// column.
	@ApiDocumentation("The filename of the clip.  Does not include the folder path where it is located.")
	@NotNull @Column(nullable = false)
	@XmlAttribute
	public String getClipId()
	{
		return clipId;
	}

	public void setClipId(String clipId)
	{
		this.clipId = clipId;
	}
	
	@ApiDocumentation("The folder path (relative to a globally configured clip storage path) on the file system where the clip is stored.  Does not include the clip filename itself.")
	@XmlAttribute
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	@ApiDocumentation("Whether the video clip is complete (finished recording).")
	@XmlAttribute
	public Boolean getComplete()
	{
		return complete;
	}

	public void setComplete(Boolean complete)
	{
		this.complete = complete;
	}

	@ApiDocumentation("Preview id.")
	@XmlAttribute
	public String getPreviewId()
	{
		return previewId;
	}

	public void setPreviewId(String previewId)
	{
		this.previewId = previewId;
	}
	
	@ApiDocumentation("Video format.")
	@XmlAttribute
	public VideoFormat getVideoFormat()
	{
		return videoFormat;
	}

	public void setVideoFormat(VideoFormat videoFormat)
	{
		this.videoFormat = videoFormat;
	}

	@ApiDocumentation("Video size.")
	@XmlAttribute
	public StandardVideoSize getVideoSize()
	{
		return videoSize;
	}

	public void setVideoSize(StandardVideoSize videoSize)
	{
		this.videoSize = videoSize;
	}

	@ApiDocumentation("File size in bytes.")
	@XmlAttribute
	public Long getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(Long fileSize)
	{
		this.fileSize = fileSize;
	}

	@ApiDocumentation("Number of frames.")
	@XmlAttribute
	public Long getFrames()
	{
		return frames;
	}

	public void setFrames(Long frames)
	{
		this.frames = frames;
	}

	@ApiDocumentation("Duration in milliseconds, null if not known (generally means still recording).")
	@XmlAttribute
	public Long getDuration()
	{
		return duration;
	}

	public void setDuration(Long duration)
	{
		this.duration = duration;
	}
	
	// Nothing in this class derives this value from hwTime and duration; whoever sets duration
	// must also set this to keep the documented relationship.
	@ApiDocumentation("If not null, equal to hwTime + duration.")
	@XmlAttribute
	public Date getHwTimeStop()
	{
		return hwTimeStop;
	}

	public void setHwTimeStop(Date hwTimeStop)
	{
		this.hwTimeStop = hwTimeStop;
	}
	
	// Unlike setHwDateTime, this drops the DateTime's zone and has no millisecond field to fill.
	public void setHwDateTimeStop(DateTime dt)
	{
		if (dt == null)
		{
			this.setHwTimeStop(null);
		}
		else
		{
			this.setHwTimeStop(dt.toDate());
		}
	}
	
	// Embedded references are stored as columns of this clip's own table, not reached through
	// joins.
	@ApiDocumentation("Device (camera) from which this clip was recorded.")
	@Embedded
	public EvtDevRef getEvtDevRef()
	{
		return evtDevRef;
	}

	public void setEvtDevRef(EvtDevRef evtDevRef)
	{
		this.evtDevRef = evtDevRef;
	}

	@ApiDocumentation("Location")
	@Embedded
	public EvtLocRef getEvtLocRef()
	{
		return evtLocRef;
	}

	public void setEvtLocRef(EvtLocRef evtLocRef)
	{
		this.evtLocRef = evtLocRef;
	}

	@ApiDocumentation("Node (reference).")
	@Embedded
	public EvtNodeRef getEvtNodeRef()
	{
		return evtNodeRef;
	}

	public void setEvtNodeRef(EvtNodeRef evtNodeRef)
	{
		this.evtNodeRef = evtNodeRef;
	}
	

	@ApiDocumentation("External system (reference).")
	@Embedded
	public EvtExternalSystemRef getEvtExternalSystemRef()
	{
		return evtExternalSystemRef;
	}

	public void setEvtExternalSystemRef(EvtExternalSystemRef evtExternalSystemRef)
	{
		this.evtExternalSystemRef = evtExternalSystemRef;
	}

	@ApiDocumentation("Partition (reference).")
	@Embedded
	public EvtPartitionRef getEvtPartitionRef()
	{
		return evtPartitionRef;
	}

	public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef)
	{
		this.evtPartitionRef = evtPartitionRef;
	}
	
	@ApiDocumentation("Account (reference).")
	@Embedded
	public EvtAccountRef getEvtAccountRef()
	{
		return evtAccountRef;
	}

	public void setEvtAccountRef(EvtAccountRef evtAccountRef)
	{
		this.evtAccountRef = evtAccountRef;
	}

	@ApiDocumentation("Whether this clip has been consumed by an upstream system.  Used for store-and-forward of video clips.")
	@XmlAttribute
	public Boolean getConsumed()
	{
		return consumed;
	}

	public void setConsumed(Boolean consumed)
	{
		this.consumed = consumed;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public String getFullPath()
	{
		// Returns null unless both parts are set; for example, path "cam1/day" and clipId
		// "clip.mp4" give "cam1/day/clip.mp4". A forward slash is used on any platform, and the
		// result stays relative to the configured storage root.
		if (this.path != null && this.clipId != null)
			return this.path + '/' + this.clipId;
		
		return null;
	}
}
