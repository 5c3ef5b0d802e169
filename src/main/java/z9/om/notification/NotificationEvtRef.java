/*
 * Holds a point-in-time snapshot of an Evt's key properties, embedded in a notification so it can
 * be stored in the notification's own columns and written out as XML attributes. The Evt-based
 * constructor copies scalar fields directly, builds a new instance for the modifiers and for each
 * non-null nested reference, and renders description and dataOrValue once as localized text.
 * Timestamps are stored as a Date plus a separate millisecond Short; the DateTime setters split a
 * Joda value into that pair and the DateTime getters rebuild it through Dates.toDateTime.
 * evtCodeAndSubCode and evtCategory are never stored: they are derived from evtCode and evtSubCode
 * on each read, and their setters discard input.
 */
package z9.om.notification;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;
import java.util.Locale;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.state.DevAspect;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtOrNotificationEvtRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSubCode;
import z9.presentation.StringFormatter;
import z9.util.Dates;

@ApiDocumentation("A copy of the essential parts of an Evt which is a part of an Notification.")
@SerializationConditional(exclude = {"NO_NOTIFICATION_Q"})
@Embeddable
@XmlRootElement(name = "NotificationEvtRef", namespace = "minotro.com")
@XmlType(name = "NotificationEvtRef", namespace = "minotro.com", propOrder = {"unid", "hwTime", "dbTime", "hwTimeMillis", "dbTimeMillis", "hwTimeZone", "evtCode", "externalEvtCodeText", "externalEvtCodeId", "evtSubCode", "externalSubCodeText", "externalSubCodeId", "evtModifiers", "priority", "severity", "evtDevRef", "evtCredRef", "evtCredHolderRef", "evtLocRef", "evtNodeRef", "evtExternalSystemRef", "externalId", "evtPartitionRef", "evtAccountRef", "description", "dataOrValue", "evtCodeAndSubCode", "evtCategory", "devAspect", "evtControllerRef"})
public class NotificationEvtRef implements EvtOrNotificationEvtRef
{
	// Used only by the derived getters, to log the IllegalArgumentException when evtCode and
	// evtSubCode do not resolve.
	private static final Logger logger = LogManager.getLogger(NotificationEvtRef.class);

	private Long unid;
	private Date hwTime;
	private Date dbTime;
	// Milliseconds are kept apart from the Date so the 0-999 part survives in its own column; the
	// getters recombine the two.
	private Short hwTimeMillis;
	private Short dbTimeMillis;
	private String hwTimeZone;
	private EvtCode evtCode;
	private String externalEvtCodeText;
	private String externalEvtCodeId;
	private EvtSubCode evtSubCode;
	private String externalSubCodeText;
	private String externalSubCodeId;
	// Initialised so a no-arg instance (JPA or JAXB) has non-null modifiers; the Evt constructor
	// replaces it and setEvtModifiers may set it to null.
	private EvtModifiers evtModifiers = new EvtModifiers();
	private Integer priority;
	private EvtSeverity severity;
	private EvtDevRef evtDevRef;
	private EvtCredRef evtCredRef;
	private EvtCredHolderRef evtCredHolderRef;
	private EvtLocRef evtLocRef;
	private EvtNodeRef evtNodeRef;
	private EvtExternalSystemRef evtExternalSystemRef;
	private String externalId;
	private EvtPartitionRef evtPartitionRef;
	private EvtAccountRef evtAccountRef;
	// Localized text fixed at construction; it is not recomputed if evtCode, evtSubCode or
	// modifiers change afterwards.
	private String description;
	private String dataOrValue;
	private DevAspect devAspect;
	// Same embeddable type as evtDevRef but mapped to its own controller-prefixed columns, set on
	// its getter.
	private EvtDevRef evtControllerRef;

	// Needed by JPA and JAXB to instantiate the embeddable before filling it through the setters;
	// every field except evtModifiers starts null.
	public NotificationEvtRef()
	{
	}

	public NotificationEvtRef(@NonNull Evt e, @NonNull Locale locale, boolean defaultFahrenheit)
	{
		this.unid = e.getUnid();
		this.hwTime = e.getHwTime();
		this.dbTime = e.getDbTime();
		this.hwTimeMillis = e.getHwTimeMillis();
		this.dbTimeMillis = e.getDbTimeMillis();
		this.hwTimeZone = e.getHwTimeZone();
		this.evtCode = e.getEvtCode();
		this.externalEvtCodeText = e.getExternalEvtCodeText();
		this.externalEvtCodeId = e.getExternalEvtCodeId();
		this.evtSubCode = e.getEvtSubCode();
		this.externalSubCodeText = e.getExternalSubCodeText();
		this.externalSubCodeId = e.getExternalSubCodeId();
		// A new EvtModifiers is built from the source's rather than sharing the reference.
		this.evtModifiers = new EvtModifiers(e.getEvtModifiers());
		this.priority = e.getPriority();
		this.severity = e.getSeverity();
		// Each nested reference is checked for null first, so an absent reference stays null
		// instead of being constructed from null.
		this.evtDevRef = e.getEvtDevRef() == null ? null : new EvtDevRef(e.getEvtDevRef());
		this.evtControllerRef = e.getEvtControllerRef() == null ? null : new EvtDevRef(e.getEvtControllerRef());
		this.evtCredRef = e.getEvtCredRef() == null ? null : new EvtCredRef(e.getEvtCredRef());
		this.evtCredHolderRef = e.getEvtCredHolderRef() == null ? null : new EvtCredHolderRef(e.getEvtCredHolderRef());
		this.evtLocRef = e.getEvtLocRef() == null ? null : new EvtLocRef(e.getEvtLocRef());
		this.evtNodeRef = e.getEvtNodeRef() == null ? null : new EvtNodeRef(e.getEvtNodeRef());
		this.evtExternalSystemRef = e.getEvtExternalSystemRef() == null ? null : new EvtExternalSystemRef(e.getEvtExternalSystemRef());
		this.externalId = e.getExternalId();
		this.evtPartitionRef = e.getEvtPartitionRef() == null ? null : new EvtPartitionRef(e.getEvtPartitionRef());
		this.evtAccountRef = e.getEvtAccountRef() == null ? null : new EvtAccountRef(e.getEvtAccountRef());
		// Locale affects only the two formatted strings; every other field is taken from the Evt
		// unchanged.
		this.description = StringFormatter.INSTANCE(locale).evtCodeAndSubCodeToStr(e);
		// defaultFahrenheit is passed straight to the formatter and not stored, so the choice
		// cannot be changed once the snapshot exists.
		this.dataOrValue = StringFormatter.INSTANCE(locale).formatDataOrValue(e, defaultFahrenheit);
		this.devAspect = e.getDevAspect();
	}

	// Column names on these getters carry an evt prefix, keeping the embedded copy's columns
	// distinct within the owning table.
	@ApiDocumentation("Property from referenced Evt: unid.")
	@Column(name = "evtUnid")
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

	@ApiDocumentation("Property from referenced Evt: hwTime.")
	@Column(name = "evtHwTime")
	@XmlAttribute
	@Override
	public Date getHwTime()
	{
		return hwTime;
	}

	@Override
	public void setHwTime(Date hwTime)
	{
		this.hwTime = hwTime;
	}

	@ApiDocumentation("Property from referenced Evt: dbTime.")
	@Column(name = "evtDbTime")
	@XmlAttribute
	@Override
	public Date getDbTime()
	{
		return dbTime;
	}

	@Override
	public void setDbTime(Date dbTime)
	{
		this.dbTime = dbTime;
	}

	// The 0-999 bounds match the range of Joda's getMillisOfSecond, which setHwDateTime stores
	// here.
	@ApiDocumentation("Property from referenced Evt: hwTimeZone.")
	@Min(0)
	@Max(999)
	@Column(name = "evtHwTimeMillis")
	@XmlAttribute
	@Override
	public Short getHwTimeMillis()
	{
		return hwTimeMillis;
	}

	@Override
	public void setHwTimeMillis(Short hwTimeMillis)
	{
		this.hwTimeMillis = hwTimeMillis;
	}

	@ApiDocumentation("Property from referenced Evt: dbTimeMillis.")
	@Min(0)
	@Max(999)
	@Column(name = "evtDbTimeMillis")
	@XmlAttribute
	@Override
	public Short getDbTimeMillis()
	{
		return dbTimeMillis;
	}

	@Override
	public void setDbTimeMillis(Short dbTimeMillis)
	{
		this.dbTimeMillis = dbTimeMillis;
	}

	@ApiDocumentation("Property from referenced Evt: hwTimeZone.")
	@Column(name = "evtHwTimeZone")
	@XmlAttribute
	@Override
	public String getHwTimeZone()
	{
		return hwTimeZone;
	}

	@Override
	public void setHwTimeZone(String hwTimeZone)
	{
		this.hwTimeZone = hwTimeZone;
	}

	// Splits a DateTime into the Date and millisecond fields, e.g. a value at 10:15:30.250 gives
	// hwTime at that instant and hwTimeMillis 250; null clears both. hwTimeZone is left untouched,
	// so callers must set it separately for getHwDateTime to use the right zone.
	@Override
	public void setHwDateTime(DateTime dt)
	{
		if (dt == null)
		{
			setHwTime(null);
			setHwTimeMillis(null);
		}
		else
		{
			setHwTime(dt.toDate());
			// The cast is safe in range because getMillisOfSecond returns 0-999.
			setHwTimeMillis((short)(dt.getMillisOfSecond()));
		}
	}

	// Same split as setHwDateTime, with no time zone field involved on the db side.
	@Override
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
			setDbTimeMillis((short)(dt.getMillisOfSecond()));
		}
	}

	// Derived from the stored columns, so it is excluded from persistence, XML and serialization
	// to avoid writing the timestamp twice.
	@XmlTransient
	@Transient
	@SerializationTransient
	@Override
	public DateTime getHwDateTime()
	{
		// Unlike getDbDateTime, the hardware timestamp is rebuilt with the stored hwTimeZone as
		// well as the Date and millis.
		DateTime result = Dates.toDateTime(getHwTime(), getHwTimeMillis(), getHwTimeZone());
		return result;
	}

	// Rebuilt from dbTime and dbTimeMillis only; no zone is stored for the db timestamp.
	@XmlTransient
	@Transient
	@SerializationTransient
	@Override
	public DateTime getDbDateTime()
	{
		return Dates.toDateTime(getDbTime(), getDbTimeMillis());
	}

	@ApiDocumentation("Property from referenced Evt: priority.")
	@Column(name = "evtPriority")
	@XmlAttribute
	public Integer getPriority()
	{
		return priority;
	}

	public void setPriority(Integer priority)
	{
		this.priority = priority;
	}

	@ApiDocumentation("Property from referenced Evt: severity.")
	@Column(name = "evtSeverity")
	@XmlAttribute
	public EvtSeverity getSeverity()
	{
		return severity;
	}

	public void setSeverity(EvtSeverity severity)
	{
		this.severity = severity;
	}

	@ApiDocumentation("Property from referenced Evt: evtCode.")
	@XmlAttribute
	public EvtCode getEvtCode()
	{
		return evtCode;
	}

	public void setEvtCode(EvtCode val)
	{
		this.evtCode = val;
	}

	@ApiDocumentation("Property from referenced Evt: evtSubCode.")
	@XmlAttribute
	public EvtSubCode getEvtSubCode()
	{
		return evtSubCode;
	}

	public void setEvtSubCode(EvtSubCode val)
	{
		this.evtSubCode = val;
	}

	@ApiDocumentation("Property from referenced Evt: externalEvtCodeText.")
	@XmlAttribute
	public String getExternalEvtCodeText()
	{
		return externalEvtCodeText;
	}

	public void setExternalEvtCodeText(String externalEvtCodeText)
	{
		this.externalEvtCodeText = externalEvtCodeText;
	}

	@ApiDocumentation("Property from referenced Evt: externalEvtCodeId.")
	@XmlAttribute
	public String getExternalEvtCodeId()
	{
		return externalEvtCodeId;
	}

	public void setExternalEvtCodeId(String externalEvtCodeId)
	{
		this.externalEvtCodeId = externalEvtCodeId;
	}

	@ApiDocumentation("Property from referenced Evt: externalSubCodeText.")
	@XmlAttribute
	public String getExternalSubCodeText()
	{
		return externalSubCodeText;
	}

	public void setExternalSubCodeText(String externalSubCodeText)
	{
		this.externalSubCodeText = externalSubCodeText;
	}

	@ApiDocumentation("Property from referenced Evt: externalSubCodeId.")
	@XmlAttribute
	public String getExternalSubCodeId()
	{
		return externalSubCodeId;
	}

	public void setExternalSubCodeId(String externalSubCodeId)
	{
		this.externalSubCodeId = externalSubCodeId;
	}

	// Derived on every read from evtCode and evtSubCode. Returns null when both are null;
	// otherwise it tries the pair, and if that throws IllegalArgumentException it logs it and
	// retries with evtCode alone. For example, a valid code with a subcode it does not accept
	// yields the code-only value, and null is returned only when both attempts throw.
	@ApiDocumentation("Property from referenced Evt: evtCodeAndSubCode.")
	@XmlAttribute
	public EvtCodeAndSubCode getEvtCodeAndSubCode()
	{
		if (evtCode == null && evtSubCode == null)
			return null;
		try
		{
			return EvtCodeAndSubCode.forEvtCodeAndSubCode(evtCode, evtSubCode);
		}
		catch (IllegalArgumentException iae)
		{
			logger.warn(iae, iae);
			// Try with only evtCode
			try
			{
				return EvtCodeAndSubCode.forEvtCode(evtCode);
			}
			catch (IllegalArgumentException iae2)
			{
				logger.warn(iae2, iae2);
			}
		}
		// Reached only after both lookups threw.
		return null;
	}

	// The no-op setter gives the bean and XML mappers a writable property, while any value read
	// from XML is dropped; change evtCode or evtSubCode to change the result.
	public void setEvtCodeAndSubCode(EvtCodeAndSubCode val)
	{
		// Do nothing, as evtCodeAndSubCode is a calculated value.
	}

	// Derived from evtCode alone: null when evtCode is null or when EvtCategory.forEvtCode rejects
	// it, the rejection being logged as a warning.
	@ApiDocumentation("Property from referenced Evt: evtCategory.")
	@XmlAttribute
	public EvtCategory getEvtCategory()
	{
		if (evtCode == null)
			return null;
		try
		{
			return EvtCategory.forEvtCode(evtCode);
		}
		catch (IllegalArgumentException iae)
		{
			logger.warn(iae, iae);
			return null;
		}
	}

	// Incoming value is discarded; the category always follows evtCode.
	public void setEvtCategory(EvtCategory val)
	{
		// Do nothing, as evtCategory is a calculated value.
	}

	// Embedded without overrides, so its columns use EvtModifiers' own mapping.
	@ApiDocumentation("Property from referenced Evt: evtModifiers.")
	@Embedded
	public EvtModifiers getEvtModifiers()
	{
		return evtModifiers;
	}

	// Accepts null, which replaces the instance created by the field initialiser.
	public void setEvtModifiers(EvtModifiers evtModifiers)
	{
		this.evtModifiers = evtModifiers;
	}

	// No attribute overrides, so the embedded device reference keeps EvtDevRef's default column
	// names; evtControllerRef overrides all of them to avoid clashing with these.
	@ApiDocumentation("Property from referenced Evt: evtDevRef.")
	@Embedded
	@Override
	public EvtDevRef getEvtDevRef()
	{
		return evtDevRef;
	}

	@Override
	public void setEvtDevRef(EvtDevRef evtDevRef)
	{
		this.evtDevRef = evtDevRef;
	}

	@ApiDocumentation("Property from referenced Evt: evtCredRef.")
	@Embedded
	@Override
	public EvtCredRef getEvtCredRef()
	{
		return evtCredRef;
	}

	@Override
	public void setEvtCredRef(EvtCredRef evtCredRef)
	{
		this.evtCredRef = evtCredRef;
	}

	@ApiDocumentation("Property from referenced Evt: evtCredHolderRef.")
	@Embedded
	@Override
	public EvtCredHolderRef getEvtCredHolderRef()
	{
		return evtCredHolderRef;
	}

	@Override
	public void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef)
	{
		this.evtCredHolderRef = evtCredHolderRef;
	}

	// Every location column, including the nested type, GPS and street-address paths, is remapped
	// to an evt-prefixed name so the embedded location does not collide with other columns in the
	// owning table.
	@ApiDocumentation("Property from referenced Evt: evtLocRef.")
	@Embedded
	@AttributeOverrides(
		{
			// tag and uuid columns are capped at 36 characters.
			@AttributeOverride(name = "unid", column = @Column(name = "evtLocUnid")),
			@AttributeOverride(name = "name", column = @Column(name = "evtLocName")),
			@AttributeOverride(name = "tag", column = @Column(name = "evtLocTag", length = 36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "evtLocUuid", length = 36)),
			// Remap properties nested under locTypeRef
			@AttributeOverride(name = "locTypeRef.unid", column = @Column(name = "evtLocTypeUnid")),
			@AttributeOverride(name = "locTypeRef.name", column = @Column(name = "evtLocTypeName")),
			@AttributeOverride(name = "locTypeRef.tag", column = @Column(name = "evtLocTypeTag")),
			@AttributeOverride(name = "locTypeRef.uuid", column = @Column(name = "evtLocTypeUuid")),
			// Remap properties nested under GPSLoc
			@AttributeOverride(name = "GPSLoc.longitude", column = @Column(name = "evtLongitude")),
			@AttributeOverride(name = "GPSLoc.latitude", column = @Column(name = "evtLatitude")),
			@AttributeOverride(name = "GPSLoc.altitude", column = @Column(name = "evtAltitude")),
			// Remap properties nested under GPSExtent
			@AttributeOverride(name = "GPSExtent.width", column = @Column(name = "evtWidth")),
			@AttributeOverride(name = "GPSExtent.height", column = @Column(name = "evtHeight")),
			// Remap properties nested under streetAddr
			@AttributeOverride(name = "streetAddr.line1", column = @Column(name = "evtLine1")),
			@AttributeOverride(name = "streetAddr.line2", column = @Column(name = "evtLine2")),
			@AttributeOverride(name = "streetAddr.city", column = @Column(name = "evtCity")),
			@AttributeOverride(name = "streetAddr.stateProvince", column = @Column(name = "evtStateProvince")),
			@AttributeOverride(name = "streetAddr.postalCode", column = @Column(name = "evtPostalCode")),
			@AttributeOverride(name = "streetAddr.country", column = @Column(name = "evtCountry")),
		})
	public EvtLocRef getEvtLocRef()
	{
		return evtLocRef;
	}

	public void setEvtLocRef(EvtLocRef evtLocRef)
	{
		this.evtLocRef = evtLocRef;
	}

	// Node reference columns are remapped with an evtNode prefix.
	@ApiDocumentation("Property from referenced Evt: evtNodeRef.")
	@Embedded
	@Override
	@AttributeOverrides(
		{
			@AttributeOverride(name = "unid", column = @Column(name = "evtNodeUnid")),
			@AttributeOverride(name = "name", column = @Column(name = "evtNodeName")),
			@AttributeOverride(name = "nodeId", column = @Column(name = "evtNodeId")),
			@AttributeOverride(name = "tag", column = @Column(name = "evtNodeTag", length = 36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "evtNodeUuid", length = 36)),
		})
	public EvtNodeRef getEvtNodeRef()
	{
		return evtNodeRef;
	}

	@Override
	public void setEvtNodeRef(EvtNodeRef evtNodeRef)
	{
		this.evtNodeRef = evtNodeRef;
	}

	@ApiDocumentation("Property from referenced Evt: evtExternalSystemRef.")
	@Embedded
	@Override
	public EvtExternalSystemRef getEvtExternalSystemRef()
	{
		return evtExternalSystemRef;
	}

	@Override
	public void setEvtExternalSystemRef(EvtExternalSystemRef evtExternalSystemRef)
	{
		this.evtExternalSystemRef = evtExternalSystemRef;
	}

	// The column length and the @Size bound are both 36; keep them equal so validation rejects
	// what the column could not hold.
	@ApiDocumentation("Property from referenced Evt: externalId.")
	@Column(length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getExternalId()
	{
		return externalId;
	}

	@Override
	public void setExternalId(String externalId)
	{
		this.externalId = externalId;
	}

	// Partition reference columns are remapped with an evtPartition prefix.
	@ApiDocumentation("Property from referenced Evt: evtPartitionRef.")
	@Embedded
	@Override
	@AttributeOverrides(
		{
			@AttributeOverride(name = "unid", column = @Column(name = "evtPartitionUnid")),
			@AttributeOverride(name = "name", column = @Column(name = "evtPartitionName")),
			@AttributeOverride(name = "tag", column = @Column(name = "evtPartitionTag", length = 36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "evtPartitionUuid", length = 36)),
		})
	public EvtPartitionRef getEvtPartitionRef()
	{
		return evtPartitionRef;
	}

	@Override
	public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef)
	{
		this.evtPartitionRef = evtPartitionRef;
	}

	// All account reference columns, including parent and grandparent unids and account type, are
	// remapped with an evtAccount prefix.
	@ApiDocumentation("Property from referenced Evt: evtAccountRef.")
	@Embedded
	@Override
	@AttributeOverrides(
		{
			@AttributeOverride(name = "unid", column = @Column(name = "evtAccountUnid")),
			@AttributeOverride(name = "name", column = @Column(name = "evtAccountName")),
			@AttributeOverride(name = "tag", column = @Column(name = "evtAccountTag", length = 36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "evtAccountUuid", length = 36)),
			@AttributeOverride(name = "accountId", column = @Column(name = "evtAccountId", length = 36)),
			@AttributeOverride(name = "parentUnid", column = @Column(name = "evtAccountParentUnid")),
			@AttributeOverride(name = "grandparentUnid", column = @Column(name = "evtAccountGrandparentUnid")),
			@AttributeOverride(name = "accountType", column = @Column(name = "evtAccountType")),
		})
	public EvtAccountRef getEvtAccountRef()
	{
		return evtAccountRef;
	}

	@Override
	public void setEvtAccountRef(EvtAccountRef evtAccountRef)
	{
		this.evtAccountRef = evtAccountRef;
	}

	// Returns the text rendered in the constructor; the setter replaces it wholesale and nothing
	// re-derives it.
	@ApiDocumentation("Description formatted in the Notification recipient's language.  This is generated from the EvtCode, EvtSubCode, EvtModifiers, and possibly other properties.  ")
	@XmlAttribute
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	// Like description, this string is produced once by the formatter with the constructor's
	// locale and defaultFahrenheit flag.
	@ApiDocumentation("Data/value formatted in the Notification recipient's language.  This is generated from the Evt data and possibly other properties.  ")
	@XmlAttribute
	public String getDataOrValue()
	{
		return dataOrValue;
	}

	public void setDataOrValue(String dataOrValue)
	{
		this.dataOrValue = dataOrValue;
	}

	@ApiDocumentation("Property from referenced Evt: devAspect.")
	@XmlAttribute
	public DevAspect getDevAspect()
	{
		return devAspect;
	}

	public void setDevAspect(DevAspect devAspect)
	{
		this.devAspect = devAspect;
	}

	// A second EvtDevRef embedded in the same owner, so every one of its columns is given a
	// controller-prefixed name; without these overrides its columns would clash with evtDevRef's
	// default ones.
	@ApiDocumentation("Property from referenced Evt: evtControllerRef.")
	@Embedded
	@Override
	@AttributeOverrides(
		{
			// Text identifiers tag, uuid and externalId get 36-character columns; the other
			// controller columns keep their default lengths.
			@AttributeOverride(name = "unid", column = @Column(name = "controllerUnid")),
			@AttributeOverride(name = "name", column = @Column(name = "controllerName")),
			@AttributeOverride(name = "address", column = @Column(name = "controllerAddress")),
			@AttributeOverride(name = "logicalAddress", column = @Column(name = "controllerLogicalAddress")),
			@AttributeOverride(name = "devPlatform", column = @Column(name = "controllerDevPlatform")),
			@AttributeOverride(name = "devType", column = @Column(name = "controllerDevType")),
			@AttributeOverride(name = "externalDevTypeText", column = @Column(name = "controllerExtDevTypeText")),
			@AttributeOverride(name = "externalDevTypeId", column = @Column(name = "controllerExtDevTypeId")),
			@AttributeOverride(name = "devSubType", column = @Column(name = "controllerDevSubType")),
			@AttributeOverride(name = "devMod", column = @Column(name = "controllerDevMod")),
			@AttributeOverride(name = "devAddrSpace", column = @Column(name = "controllerDevAddrSpace")),
			@AttributeOverride(name = "externalDevModText", column = @Column(name = "controllerExtDevModText")),
			@AttributeOverride(name = "externalDevModId", column = @Column(name = "controllerExtDevModId")),
			@AttributeOverride(name = "devUse", column = @Column(name = "controllerDevUse")),
			@AttributeOverride(name = "zoneType", column = @Column(name = "controllerZoneType")),
			@AttributeOverride(name = "tag", column = @Column(name = "controllerTag", length = 36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "controllerUuid", length = 36)),
			@AttributeOverride(name = "externalId", column = @Column(name = "controllerExternalId", length = 36)),
		})
	public EvtDevRef getEvtControllerRef()
	{
		return evtControllerRef;
	}

	// May be set to null; the Evt constructor leaves it null when the source Evt has no controller
	// reference.
	@Override
	public void setEvtControllerRef(EvtDevRef evtControllerRef)
	{
		this.evtControllerRef = evtControllerRef;
	}

}
