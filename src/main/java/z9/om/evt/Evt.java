/*
 * Holds one recorded event as a flat, self-contained record: what happened (code, sub-code,
 * external code text and id), when it happened at the hardware and when it was stored, its display
 * priority and colors, and embedded snapshot references to the device, controller, credential,
 * schedule, account and other objects involved. The class is a JPA/Hibernate entity and a JAXB
 * type at once. Because @Id sits on a getter, the getter annotations drive the mapping, and
 * persistence reads and writes through the getters and setters. Two properties, the combined
 * code/sub-code and the category, are recomputed from evtCode and evtSubCode on every get, and
 * their setters discard input. Each time is split into a Date plus a separate 0..999 millisecond
 * short, and the Dates helper joins them back into a joda DateTime.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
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
import javax.validation.constraints.Size;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Table;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Color;
import z9.om.Prioritized;
import z9.om.ThreatLvl;
import z9.om.Uuidable;
import z9.om.api.ApiClientType;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.DoorModeType;
import z9.util.Dates;
import z9.validation.SafeHtml;

/**
 * The table-level indexes serve lookups by device unid, by external id, and by account unid
 * together with hwTime. propOrder fixes the XML order and, being non-empty, must list every mapped
 * property, so a new getter/setter pair has to be added here or marked transient. The entries are
 * property names taken from getters, which is why "evtCategory" appears although the backing field
 * is named category.
 */
@ApiDocumentation("An event.  An event is designed to contain all relevant data captured at the time of the event, " +
	"to minimize the need to cross-reference with other data, and to include all information needed for " +
	"reporting, filtering, viewing embedded within the event.")
@Community
@Entity
@Cache(usage= CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Table(appliesTo="Evt",
	indexes = {
		@org.hibernate.annotations.Index(name="IX__Evt_devUnid", columnNames={"devUnid"}),
		@org.hibernate.annotations.Index(name="IX__Evt_accountUnid_hwTime", columnNames={"accountUnid", "hwTime"}),
		@org.hibernate.annotations.Index(name="IX__Evt_externalId", columnNames={"externalId"}),
	})
@XmlRootElement(name="Evt", namespace= "acme-access.example")
@XmlType(name="Evt", namespace="acme-access.example",
	propOrder={	"unid",
				"hwTime",
				"dbTime",
				"hwTimeMillis",
				"dbTimeMillis",
				"hwTimeZone",
				"evtCode",
				"externalEvtCodeText",
				"externalEvtCodeId",
				"evtSubCode",
				"externalSubCodeText",
				"externalSubCodeId",
				"evtModifiers",
				"priority",
				"severity",
				"evtGroupRef",
				"fgColor",
				"bgColor",
				"seqNo",
				"data",
				"rawValue",
				"cookedValue",
				"doorModeType",
				"threatLvl",
				"evtDevRef",
				"evtControllerRef",
				"evtControlledAreaRef",
				"evtElevatorFloorRef",
				"devAspect",
				"evtCredRef",
				"evtCredHolderRef",
				"evtKeypadCommandRef",
				"evtPrivRef",
				"evtSchedRef",
				"evtHolRef",
				"evtLocRef",
				"evtNodeRef",
				"evtExternalSystemRef",
				"externalId",
				"evtPartitionRef",
				"evtAccountRef",
				"evtVideoClipRef",
				"evtPolicyRef",
				"evtIncidentRef",
				"evtIncidentElementRef",
				"consumed",
				"evtCodeAndSubCode",
				"evtCategory",
				"apiClientType",
				"uuid",
	})
public class Evt implements EvtOrIncidentEvtRef, Prioritized, EvtOrNotificationEvtRef, Uuidable {
	// Used only by the two derived getters, to record lookups in EvtCodeAndSubCode and EvtCategory
	// that throw IllegalArgumentException.
	private static final Logger logger = LogManager.getLogger(Evt.class);

	// Null until the persistence provider assigns a generated key on insert, as
	// GenerationType.AUTO on the getter requests.
	private Long unid;
	// Holds the hardware instant; the sub-second part is also kept in hwTimeMillis because the
	// column may keep only whole seconds.
	private Date hwTime;
	private Date dbTime;
	// Stays within 0..999 when written by setHwDateTime, matching the @Min/@Max on its getter, and
	// is null when hwTime was cleared the same way.
	private Short hwTimeMillis;
	private Short dbTimeMillis;
	// Display-only zone name; getHwDateTime passes it to Dates.toDateTime, but setHwDateTime never
	// sets it.
	private String hwTimeZone;
	private EvtCode evtCode;
	private String externalEvtCodeText;
	private String externalEvtCodeId;
	private EvtSubCode evtSubCode;
	private String externalSubCodeText;
	private String externalSubCodeId;
	// Starts as an empty instance so a new event's modifiers can be read without a null check;
	// setEvtModifiers can still replace it with null.
	private EvtModifiers evtModifiers = new EvtModifiers();
	// Primitive int, so it is never null; it starts at DEFAULT_PRIORITY, which is 0.
	private int priority = DEFAULT_PRIORITY;
	private EvtSeverity severity;
	private EvtEvtGroupRef evtGroupRef;
	private Color fgColor;
	private Color bgColor;
	private Long seqNo;
	private String data;
	private BigDecimal rawValue;
	private BigDecimal cookedValue;
	private DoorModeType doorModeType;
	private ThreatLvl threatLvl;
	private EvtDevRef evtDevRef;
	// The three extra device references reuse the EvtDevRef type, and their getters remap every
	// column with a prefix so that they don't collide with evtDevRef's columns in the same table.
	private EvtDevRef evtControllerRef;
	private EvtDevRef evtControlledAreaRef;
	private EvtDevRef evtElevatorFloorRef;
	private DevAspect devAspect;
	private EvtCredRef evtCredRef;
	private EvtCredHolderRef evtCredHolderRef;
	private EvtKeypadCommandRef evtKeypadCommandRef;
	private EvtPrivRef evtPrivRef;
	private EvtSchedRef evtSchedRef;
	private EvtHolRef evtHolRef;
	private EvtLocRef evtLocRef;
	private EvtNodeRef evtNodeRef;
	private EvtExternalSystemRef evtExternalSystemRef;
	private String externalId;
	private EvtPartitionRef evtPartitionRef;
	private EvtAccountRef evtAccountRef;
	private EvtVideoClipRef evtVideoClipRef;
	private EvtPolicyRef evtPolicyRef;
	private EvtIncidentRef evtIncidentRef;
	private EvtIncidentElementRef evtIncidentElementRef;
	// Primitive, so a new event starts out not consumed (false).
	private boolean consumed;
	private EvtCategory category;
	private ApiClientType apiClientType;
	private String uuid;

	/*
	 * Priority constants.  Lower numbers mean more important.
	 */
	public static final int HIGHEST_PRIORITY = 0;
	public static final int NEXT_HIGHEST_PRIORITY = 1;
	// Equal to HIGHEST_PRIORITY, so an event whose priority is never set ranks as most important
	// (0), ahead of NEXT_HIGHEST_PRIORITY (1).
	public static final int DEFAULT_PRIORITY = HIGHEST_PRIORITY;

	/**
	 * @return unique id
	 */
	@Override
	@ApiDocumentation("Unique ID.")
	@Community
	@Id@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Long getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Long unid) {
		this.unid = unid;
	}
	
	/**
	 * @return time the event occurred at the hardware located device (in a Date type)
	 */
	@Override
	@ApiDocumentation("Time occurred at hardware.")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	@org.hibernate.annotations.Index(name="IX__Evt_hwTime")
	public Date getHwTime() {
		return hwTime;
	}
	
	@Override
	public void setHwTime(Date hwTime) {
		// Setting only the Date leaves hwTimeMillis unchanged; setHwDateTime updates both
		// together.
		this.hwTime = hwTime;
	}
	
	/**
	 * @return time the event was recorded in the DB (in a Date type)
	 */
	@Override
	@ApiDocumentation("Time recorded in DB.")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	public Date getDbTime() {
		return dbTime;
	}
	@Override
	public void setDbTime(Date dbTime) {
		// Like setHwTime, this leaves dbTimeMillis as it was; setDbDateTime writes the pair.
		this.dbTime = dbTime;
	}
	
	/**
	 * @return number of milliseconds for the time the event occurred at the hardware located device.  Additional precision for getHwTime, will be between 0 and 999.
	 */
	@Override
	@ApiDocumentation("Additional millisecond precision for getHwTime.  Because many databases (e.g. MySQL) store date/time only down to the second.")
	@Min(0)
	@Max(999)
	@XmlAttribute
	public Short getHwTimeMillis() {
		return hwTimeMillis;
	}
	
	@Override
	public void setHwTimeMillis(Short hwTimeMillis) {
		// No range check here; a value outside 0..999 is caught only when bean validation runs the
		// @Min/@Max constraints on the getter.
		this.hwTimeMillis = hwTimeMillis;
	}
	
	/**
	 * @return number of milliseconds for the time the event was inserted in the DB.  Additional precision for getDbTime, will be between 0 and 999.
	 */
	@Override
	@ApiDocumentation("Additional millisecond precision for getDbTime.  Because many databases (e.g. MySQL) store date/time only down to the second.")
	@Min(0)
	@Max(999)
	@XmlAttribute
	public Short getDbTimeMillis() {
		return dbTimeMillis;
	}
	
	@Override
	public void setDbTimeMillis(Short dbTimeMillis) {
		this.dbTimeMillis = dbTimeMillis;
	}
	
	/**
	 * @return the local time zone, for display purposes only, for displaying hwTime/hwTimeMillis.
	 */
	@Override
	@ApiDocumentation("The local time zone, for display purposes only, for displaying hwTime/hwTimeMillis.")
	@Community
	@XmlAttribute
	public String getHwTimeZone() {
		return hwTimeZone;
	}
	
	@Override
	public void setHwTimeZone(String hwTimeZone) {
		// Changing it affects what getHwDateTime returns but leaves hwTime and hwTimeMillis
		// untouched.
		this.hwTimeZone = hwTimeZone;
	}
	
	@Override
	public void setHwDateTime(@CheckForNull DateTime dt) {
		// A null argument clears both the Date and the millisecond part, so a stale millisecond
		// value never sits beside a null time.
		if (dt == null) {
			setHwTime(null);
			setHwTimeMillis(null);
		}
		else {
			// getMillisOfSecond is always 0..999, so the cast to short cannot overflow. Example: a
			// DateTime at 10:15:30.250 puts that instant in hwTime and 250 in hwTimeMillis. The
			// DateTime's own zone is not stored, and hwTimeZone keeps whatever it held before.
			setHwTime(dt.toDate());
			setHwTimeMillis((short)dt.getMillisOfSecond());
		}
	}
	
	@Override
	public void setDbDateTime(@CheckForNull DateTime dt) {
		// Same split as setHwDateTime, applied to the database-side time, which has no zone field
		// of its own.
		if (dt == null) {
			setDbTime(null);
			setDbTimeMillis(null);
		}
		else {
			setDbTime(dt.toDate());
			setDbTimeMillis((short)dt.getMillisOfSecond());
		}
	}

	/**
	 * @return hw time represented as a joda DateTime, in the hw time zone.
	 */
	@Override
	@XmlTransient
	@Transient
	@SerializationTransient
	public DateTime getHwDateTime() {
		// Rebuilds the instant from the stored Date, the millisecond part and hwTimeZone. It is
		// transient for JPA, JAXB and the serializer, so it is neither persisted nor emitted
		// beside the fields it is built from.
		DateTime result = Dates.toDateTime(getHwTime(), getHwTimeMillis(), getHwTimeZone());
		return result;
	}

	/**
	 * @return db time represented as a joda DateTime.
	 */
	@Override
	@XmlTransient
	@Transient
	@SerializationTransient
	public DateTime getDbDateTime() {
		// Uses the two-argument form with no zone, since only the hardware time carries a zone
		// field.
		return Dates.toDateTime(getDbTime(), getDbTimeMillis());
	}

	/**
	 * Evt priority.  Lower numbers mean more important.
	 * @return priority
	 */
	@Override
	@ApiDocumentation("Priority.  Lower numbers mean more important.  0 is the \"most important\".")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	public int getPriority() {
		return priority;
	}
	
	@Override
	public void setPriority(int priority) {
		// No range check; any int is accepted, and lower values mean more important.
		this.priority = priority;
	}

	/**
	 * The severity of the event.
	 * @return severity
	 */
	@Override
	@ApiDocumentation("Severity.")
	@XmlAttribute
	public EvtSeverity getSeverity() {
		// Nullable, unlike priority, and independent of it; nothing in this class derives one from
		// the other.
		return severity;
	}
	
	@Override
	public void setSeverity(EvtSeverity severity) {
		this.severity = severity;
	}

	/**
	 * The evtGroup this event is a member of.
	 * @return reference to the evtGroup this event is a member of.
	 */
	@Override
	@ApiDocumentation("A reference to the EvtGroup.")
	@Embedded
	public EvtEvtGroupRef getEvtGroupRef() {
		return evtGroupRef;
	}

	@Override
	public void setEvtGroupRef(EvtEvtGroupRef evtGroupRef) {
		this.evtGroupRef = evtGroupRef;
	}

	// Color is embedded twice in this table, so each getter renames red, green and blue; the
	// foreground columns become fgRed, fgGreen and fgBlue.
	@ApiDocumentation("The foreground color to display for this event in a UI.")
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="red", column=@Column(name="fgRed")),
		@AttributeOverride(name="green", column=@Column(name="fgGreen")),
		@AttributeOverride(name="blue", column=@Column(name="fgBlue")) })
	public Color getFgColor() {
		return fgColor;
	}

	public void setFgColor(Color fgColor) {
		this.fgColor = fgColor;
	}

	// Mirrors the foreground mapping with bgRed, bgGreen and bgBlue; without these overrides both
	// colors would map to the same red, green and blue columns.
	@ApiDocumentation("The background color to display for this event in a UI.")
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="red", column=@Column(name="bgRed")),
		@AttributeOverride(name="green", column=@Column(name="bgGreen")),
		@AttributeOverride(name="blue", column=@Column(name="bgBlue")) })
	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * The hardware firmware or API sequence number associated to the event.
	 * @return sequence number
	 */
	@ApiDocumentation("Sequence number.")
	@XmlAttribute
	public Long getSeqNo() {
		// Boxed, so it stays null when no sequence number is supplied.
		return seqNo;
	}
	
	public void setSeqNo(Long seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * An arbitrary string field for generic data to be associated with the incoming event.
	 * @return readable string associated with the event.
	 */
	@ApiDocumentation("Extra/arbitrary data associated with the event.")
	@Community
	@SafeHtml
	@XmlAttribute
	public String getData() {
		return data;
	}

	// The @SafeHtml constraint on the getter is checked by bean validation, not here, so this
	// setter stores any string as given.
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Raw numeric value associated with the event.
	 * @return numeric value
	 */
	@ApiDocumentation("Raw numeric value associated with the event.")
	@XmlAttribute
	public BigDecimal getRawValue() {
		return rawValue;
	}
	
	public void setRawValue(BigDecimal rawValue) {
		this.rawValue = rawValue;
	}

	/**
	 * Cooked (processed) numeric value associated with the event.
	 * @return numeric value
	 */
	@ApiDocumentation("Cooked (processed) numeric value associated with the event.")
	@XmlAttribute
	public BigDecimal getCookedValue() {
		return cookedValue;
	}
	
	// Stored as given; nothing in this class derives it from rawValue or checks one against the
	// other.
	public void setCookedValue(BigDecimal cookedValue) {
		this.cookedValue = cookedValue;
	}
	
	/**
	 * If a door, the door mode type in effect at the time of the Evt.
	 * @return door mode
	 */
	@ApiDocumentation("for Evts involving a Door, the DoorModeType in effect at the time of the Evt.")
	@XmlAttribute
	public DoorModeType getDoorModeType() {
		return doorModeType;
	}
	
	public void setDoorModeType(DoorModeType doorModeType) {
		this.doorModeType = doorModeType;
	}
	
	/**
	 * The threat level in effect at the time of the Evt.
	 * @return threat level
	 */
	@ApiDocumentation("the ThreatLvl in effect at the time of the Evt.")
	@XmlAttribute
	public ThreatLvl getThreatLvl() {
		return threatLvl;
	}
	
	public void setThreatLvl(ThreatLvl threatLvl) {
		this.threatLvl = threatLvl;
	}

	/**
	 * @return the event code, what happened.
	 */
	@Override
	@ApiDocumentation("Event code, \"what\" happened.")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	@org.hibernate.annotations.Index(name="IX__Evt_evtCode")
	public EvtCode getEvtCode() {
		return evtCode;
	}

	@Override
	public void setEvtCode(EvtCode val) {
		// Changing the code also changes what getEvtCodeAndSubCode and getEvtCategory return,
		// because both are recomputed from this field on each call.
		this.evtCode = val;
	}

	@Override
	@ApiDocumentation("Event sub-code - more detail on \"what\" happened.")
	@Community
	@XmlAttribute
	public EvtSubCode getEvtSubCode() {
		return evtSubCode;
	}

	@Override
	public void setEvtSubCode(EvtSubCode val) {
		// Also feeds getEvtCodeAndSubCode, which is recomputed from this and evtCode on every
		// call.
		this.evtSubCode = val;
	}
	
	/**
	 * If evtCode == EvtCode.EXTERNAL, this holds the code externally defined, otherwise it is null.
	 * @return the external code string
	 */
	@Override
	@ApiDocumentation("If evtCode is EvtCode.EXTERNAL, the text string for the external event code.")
	@Community
	@XmlAttribute
	public String getExternalEvtCodeText() {
		return externalEvtCodeText;
	}

	@Override
	public void setExternalEvtCodeText(String externalEvtCodeText) {
		// Stored as given; nothing here clears it when evtCode is not EXTERNAL, so callers have to
		// keep the null-unless-EXTERNAL rule themselves.
		this.externalEvtCodeText = externalEvtCodeText;
	}

	/**
	 * @return the external system's id for the external code, or null if the Evt.evtCode isn't EvtCode.EXTERNAL
	 */
	@Override
	@ApiDocumentation("If evtCode is EvtCode.EXTERNAL, the external system's id for the external event code.")
	@Community
	@XmlAttribute
	public String getExternalEvtCodeId() {
		return externalEvtCodeId;
	}

	@Override
	public void setExternalEvtCodeId(String externalEvtCodeId) {
		this.externalEvtCodeId = externalEvtCodeId;
	}
	
	/**
	 * @return if evtSubCode == EvtSubCode.EXTERNAL, this holds the sub-code externally defined, otherwise it is null.
	 */
	@Override
	@ApiDocumentation("If evtSubCode is EvtSubCode.EXTERNAL, the text string for the external event sub-code.")
	@Community
	@XmlAttribute
	public String getExternalSubCodeText() {
		return externalSubCodeText;
	}

	@Override
	public void setExternalSubCodeText(String externalSubCodeText) {
		// Follows the same caller-kept rule as the external code text, tied to evtSubCode being
		// EXTERNAL.
		this.externalSubCodeText = externalSubCodeText;
	}
	
	/**
	 * @return the external system's id for the external sub code, or null if the Evt.evtSubCode isn't EvtSubCode.EXTERNAL
	 */
	@Override
	@ApiDocumentation("If evtSubCode is EvtSubCode.EXTERNAL, the external system's id for the external event sub code.")
	@Community
	@XmlAttribute
	public String getExternalSubCodeId() {
		return externalSubCodeId;
	}

	@Override
	public void setExternalSubCodeId(String externalSubCodeId) {
		this.externalSubCodeId = externalSubCodeId;
	}

	/**
	 * @return the evtCode and evtSubCode combined
	 */
	@Override
	@ApiDocumentation("Event code and sub-code combined.")
	@XmlAttribute
	@Index(name="IX__Evt_evtCodeAndSubCode")
	public EvtCodeAndSubCode getEvtCodeAndSubCode() {
		// Returns null only when both inputs are null; with only a code or only a sub-code set,
		// the lookup is still attempted.
		if ((evtCode == null) && (evtSubCode == null)) return null;
		try {
			// The first attempt uses the exact pair; an unknown pairing throws
			// IllegalArgumentException, which the catch below turns into a fallback.
			return EvtCodeAndSubCode.forEvtCodeAndSubCode(evtCode, evtSubCode);
		} catch (IllegalArgumentException e) {
			// An EXTERNAL code is logged at debug level and any other code at warn, and then the
			// code alone is tried. Example: evtCode EXTERNAL with a sub-code that has no combined
			// entry gives a debug log, then forEvtCode(EXTERNAL).
			if (evtCode == EvtCode.EXTERNAL) {
				logger.debug(e);
			}
			else {
				logger.warn(e);
			}
			try {
				return EvtCodeAndSubCode.forEvtCode(evtCode);
			}
			catch (IllegalArgumentException e2) {
				// If the code alone also has no entry, the getter returns null, so this
				// IllegalArgumentException never propagates out of the getter during saving or
				// serializing.
				logger.warn(e2);
				return null;
			}
		}
	}
	
	// The setter is present so JPA and JAXB treat the value as a read-write property; the input is
	// dropped, and the value always comes from evtCode and evtSubCode.
	@Override
	public void setEvtCodeAndSubCode(EvtCodeAndSubCode val) {
		//do nothing, derived from evtCode and evtSubCode
	}
	
	/**
	 * @return the evtCategory derived from the evtCode
	 */
	@Override
	@ApiDocumentation("Event category.")
	@XmlAttribute
	public EvtCategory getEvtCategory() {
		// A null code gives a null category without any lookup.
		if (evtCode == null) return null;
		try {
			return EvtCategory.forEvtCode(evtCode);
		}
		catch (IllegalArgumentException e) {
			// Passing e as the throwable logs the full stack trace, unlike the one-argument warn
			// calls above, which log only the exception as a message.
			logger.warn(e, e);//log whole stack so we can see more information
			return null;
		}
	}
	
	// As with setEvtCodeAndSubCode, a value read from storage or XML is discarded; the category
	// changes only through evtCode.
	@Override
	public void setEvtCategory(EvtCategory val) {
		//do nothing, derived from evtCode
	}

	/**
	 * Evt modifiers.
	 */
	@Override
	@ApiDocumentation("Event modifiers.")
	@Community
	@Embedded
	public EvtModifiers getEvtModifiers() {
		return evtModifiers;
	}

	@Override
	public void setEvtModifiers(EvtModifiers evtModifiers) {
		// Accepts null, which replaces the empty default instance.
		this.evtModifiers = evtModifiers;
	}

	/**
	 * @return reference to the Dev.  This is generic for any zone, device, controller, etc.
	 */
	@Override
	@ApiDocumentation("A reference to the device associated with this event.")
	@Community
	@Embedded
	public EvtDevRef getEvtDevRef() {
		return evtDevRef;
	}

	@Override
	public void setEvtDevRef(EvtDevRef evtDevRef) {
		this.evtDevRef = evtDevRef;
	}

	// Every EvtDevRef column is renamed with a controller prefix, and tag, uuid and externalId are
	// capped at 36 characters. A field added to EvtDevRef needs a matching override here and in
	// the two other prefixed references, or its column name would clash with the one evtDevRef
	// uses.
	@Override
	@ApiDocumentation("A reference to the controller device associated with this event.")
	@Community
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name="unid", column=@Column(name="controllerUnid")),
		@AttributeOverride(name="name", column=@Column(name="controllerName")),
		@AttributeOverride(name="address", column=@Column(name="controllerAddress")),
		@AttributeOverride(name="logicalAddress", column=@Column(name="controllerLogicalAddress")),
		@AttributeOverride(name="devPlatform", column=@Column(name="controllerDevPlatform")),
		@AttributeOverride(name="devType", column=@Column(name="controllerDevType")),
		@AttributeOverride(name="externalDevTypeText", column=@Column(name="controllerExtDevTypeText")),
		@AttributeOverride(name="externalDevTypeId", column=@Column(name="controllerExtDevTypeId")),
		@AttributeOverride(name="devSubType", column=@Column(name="controllerDevSubType")),
		@AttributeOverride(name="devMod", column=@Column(name="controllerDevMod")),
		@AttributeOverride(name="devAddrSpace", column=@Column(name="controllerDevAddrSpace")),
		@AttributeOverride(name="externalDevModText", column=@Column(name="controllerExtDevModText")),
		@AttributeOverride(name="externalDevModId", column=@Column(name="controllerExtDevModId")),
		@AttributeOverride(name="devUse", column=@Column(name="controllerDevUse")),
		@AttributeOverride(name="zoneType", column=@Column(name="controllerZoneType")),
		@AttributeOverride(name="tag", column=@Column(name="controllerTag", length=36)),
		@AttributeOverride(name="uuid", column=@Column(name="controllerUuid", length=36)),
		@AttributeOverride(name="externalId", column=@Column(name="controllerExternalId", length=36)),
	})
	public EvtDevRef getEvtControllerRef() {
		return evtControllerRef;
	}
	
	@Override
	public void setEvtControllerRef(EvtDevRef evtControllerRef) {
		this.evtControllerRef = evtControllerRef;
	}

	/**
	 * @return reference to the controlled area.
	 */
	@Override
	@ApiDocumentation("A reference to the controlled area associated with this event.")
	@Embedded
	@AttributeOverrides({
		// Same remapping as the controller reference, with a controlledArea prefix on each column
		// and the same 36-character caps.
		@AttributeOverride(name="unid", column=@Column(name="controlledAreaUnid")),
		@AttributeOverride(name="name", column=@Column(name="controlledAreaName")),
		@AttributeOverride(name="address", column=@Column(name="controlledAreaAddress")),
		@AttributeOverride(name="logicalAddress", column=@Column(name="controlledAreaLogicalAddress")),
		@AttributeOverride(name="devPlatform", column=@Column(name="controlledAreaDevPlatform")),
		@AttributeOverride(name="devType", column=@Column(name="controlledAreaDevType")),
		@AttributeOverride(name="externalDevTypeText", column=@Column(name="controlledAreaExtDevTypeText")),
		@AttributeOverride(name="externalDevTypeId", column=@Column(name="controlledAreaExtDevTypeId")),
		@AttributeOverride(name="devSubType", column=@Column(name="controlledAreaDevSubType")),
		@AttributeOverride(name="devMod", column=@Column(name="controlledAreaDevMod")),
		@AttributeOverride(name="devAddrSpace", column=@Column(name="controlledAreaDevAddrSpace")),
		@AttributeOverride(name="externalDevModText", column=@Column(name="controlledAreaExtDevModText")),
		@AttributeOverride(name="externalDevModId", column=@Column(name="controlledAreaExtDevModId")),
		@AttributeOverride(name="devUse", column=@Column(name="controlledAreaDevUse")),
		@AttributeOverride(name="zoneType", column=@Column(name="controlledAreaZoneType")),
		@AttributeOverride(name="tag", column=@Column(name="controlledAreaTag", length=36)),
		@AttributeOverride(name="uuid", column=@Column(name="controlledAreaUuid", length=36)),
		@AttributeOverride(name="externalId", column=@Column(name="controlledAreaExternalId", length=36)),
	})
	public EvtDevRef getEvtControlledAreaRef() {
		return evtControlledAreaRef;
	}
	
	@Override
	public void setEvtControlledAreaRef(EvtDevRef evtControlledAreaRef) {
		this.evtControlledAreaRef = evtControlledAreaRef;
	}

	/**
	 * @return The Elevator Floor
	 */
	@ApiDocumentation("A reference to the elevator floor associated with this event.")
	@SerializationConditional(exclude= "NO_ELEVATOR")
	@Embedded
	@AttributeOverrides({
		// Same remapping again with an elevatorFloor prefix; the list has to stay in step with the
		// controller and controlled-area lists.
		@AttributeOverride(name="unid", column=@Column(name="elevatorFloorUnid")),
		@AttributeOverride(name="name", column=@Column(name="elevatorFloorName")),
		@AttributeOverride(name="address", column=@Column(name="elevatorFloorAddress")),
		@AttributeOverride(name="logicalAddress", column=@Column(name="elevatorFloorLogicalAddress")),
		@AttributeOverride(name="devPlatform", column=@Column(name="elevatorFloorDevPlatform")),
		@AttributeOverride(name="devType", column=@Column(name="elevatorFloorDevType")),
		@AttributeOverride(name="externalDevTypeText", column=@Column(name="elevatorFloorExtDevTypeText")),
		@AttributeOverride(name="externalDevTypeId", column=@Column(name="elevatorFloorExtDevTypeId")),
		@AttributeOverride(name="devSubType", column=@Column(name="elevatorFloorDevSubType")),
		@AttributeOverride(name="devMod", column=@Column(name="elevatorFloorDevMod")),
		@AttributeOverride(name="devAddrSpace", column=@Column(name="elevatorFloorDevAddrSpace")),
		@AttributeOverride(name="externalDevModText", column=@Column(name="elevatorFloorExtDevModText")),
		@AttributeOverride(name="externalDevModId", column=@Column(name="elevatorFloorExtDevModId")),
		@AttributeOverride(name="devUse", column=@Column(name="elevatorFloorDevUse")),
		@AttributeOverride(name="zoneType", column=@Column(name="elevatorFloorZoneType")),
		@AttributeOverride(name="tag", column=@Column(name="elevatorFloorTag", length=36)),
		@AttributeOverride(name="uuid", column=@Column(name="elevatorFloorUuid", length=36)),
		@AttributeOverride(name="externalId", column=@Column(name="elevatorFloorExternalId", length=36)),
	})
	public EvtDevRef getEvtElevatorFloorRef() {
		return evtElevatorFloorRef;
	}
	
	public void setEvtElevatorFloorRef(EvtDevRef evtElevatorFloorRef) {
		this.evtElevatorFloorRef = evtElevatorFloorRef;
	}

	/**
	 * @return Which part of the device this relates to.
	 */
	@ApiDocumentation("Which aspect of the device this event refers to.")
	@XmlAttribute
	public DevAspect getDevAspect() {
		return devAspect;
	}

	public void setDevAspect(DevAspect devAspect) {
		this.devAspect = devAspect;
	}

	/**
	 * @return The Credential
	 */
	@Override
	@ApiDocumentation("A reference to the credential associated with this event.")
	@Community
	@Embedded
	public EvtCredRef getEvtCredRef() {
		return evtCredRef;
	}

	@Override
	public void setEvtCredRef(EvtCredRef evtCredRef) {
		this.evtCredRef = evtCredRef;
	}

	/**
	 * @return The credential holder
	 */
	@Override
	@ApiDocumentation("A reference to the credential holder associated with this event.")
	@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
	@Embedded
	public EvtCredHolderRef getEvtCredHolderRef() {
		return evtCredHolderRef;
	}

	@Override
	public void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef) {
		this.evtCredHolderRef = evtCredHolderRef;
	}

	/**
	 * @return The keypad command event ref.
	 */
	@ApiDocumentation("A reference to the keypad command associated with this event.")
	@Embedded
	public EvtKeypadCommandRef getEvtKeypadCommandRef() {
		return evtKeypadCommandRef;
	}

	public void setEvtKeypadCommandRef(EvtKeypadCommandRef evtKeypadCommandRef) {
		this.evtKeypadCommandRef = evtKeypadCommandRef;
	}
	
	/**
	 * @return The privilege.
	 */
	@ApiDocumentation("A reference to the privilege associated with this event.")
	@Embedded
	public EvtPrivRef getEvtPrivRef() {
		return evtPrivRef;
	}

	public void setEvtPrivRef(EvtPrivRef evtPrivRef) {
		this.evtPrivRef = evtPrivRef;
	}

	/**
	 * @return The Schedule
	 */
	@Override
	@ApiDocumentation("A reference to the schedule associated with this event.")
	@Community
	@Embedded
	public EvtSchedRef getEvtSchedRef() {
		return evtSchedRef;
	}

	@Override
	public void setEvtSchedRef(EvtSchedRef evtSchedRef) {
		this.evtSchedRef = evtSchedRef;
	}
	/**
	 * @return The holiday.
	 */
	@ApiDocumentation("A reference to the holiday associated with this event.")
	@Embedded
	public EvtHolRef getEvtHolRef() {
		return evtHolRef;
	}

	public void setEvtHolRef(EvtHolRef evtHolRef) {
		this.evtHolRef = evtHolRef;
	}
	
	/**
	 * @return The Location
	 */
	@Override
	@ApiDocumentation("A reference to the location associated with this event.")
	@Embedded
	public EvtLocRef getEvtLocRef() {
		return evtLocRef;
	}

	@Override
	public void setEvtLocRef(EvtLocRef evtLocRef) {
		this.evtLocRef = evtLocRef;
	}

	/**
	 * @return The Node
	 */
	@Override
	@ApiDocumentation("A reference to the node associated with this event.")
	@Embedded
	public EvtNodeRef getEvtNodeRef() {
		return evtNodeRef;
	}
	
	@Override
	public void setEvtNodeRef(EvtNodeRef evtNodeRef) {
		this.evtNodeRef = evtNodeRef;
	}

	/**
	 * @return The External System
	 */
	@Override
	@ApiDocumentation("A reference to the external system associated with this event.")
	@Embedded
	public EvtExternalSystemRef getEvtExternalSystemRef() {
		return evtExternalSystemRef;
	}
	
	@Override
	public void setEvtExternalSystemRef(EvtExternalSystemRef evtExternalSystemRef) {
		this.evtExternalSystemRef = evtExternalSystemRef;
	}

	/**
	 * @return The External ID
	 */
	@Override
	@ApiDocumentation("If this event originated from an external system, the ID of the event as defined by the external system.")
	@Column(length=36)
	@XmlAttribute
	@Size(min=0, max=36)
	public String getExternalId() {
		// Limited to 36 characters by both the column length and @Size, so a longer id fails bean
		// validation. It is also covered by the table-level externalId index used for lookups by
		// the external system's id.
		return externalId;
	}
	
	@Override
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * @return The Partition
	 */
	@Override
	@ApiDocumentation("A reference to the partition associated with this event.")
	@Embedded
	public EvtPartitionRef getEvtPartitionRef() {
		return evtPartitionRef;
	}
	
	@Override
	public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef) {
		this.evtPartitionRef = evtPartitionRef;
	}

	/**
	 * @return The Account
	 */
	@Override
	@ApiDocumentation("A reference to the account associated with this event.")
	@Embedded
	public EvtAccountRef getEvtAccountRef() {
		return evtAccountRef;
	}
	
	@Override
	public void setEvtAccountRef(EvtAccountRef evtAccountRef) {
		this.evtAccountRef = evtAccountRef;
	}

	/**
	 * @return The video clip
	 */
	@ApiDocumentation("The video clip associated with this event.")
	@Embedded
	public EvtVideoClipRef getEvtVideoClipRef() {
		return evtVideoClipRef;
	}
	
	public void setEvtVideoClipRef(EvtVideoClipRef evtVideoClipRef) {
		this.evtVideoClipRef = evtVideoClipRef;
	}

	/**
	 * @return The Policy
	 */
	@ApiDocumentation("A reference to the policy associated with this event.")
	@Embedded
	public EvtPolicyRef getEvtPolicyRef() {
		return evtPolicyRef;
	}
	
	public void setEvtPolicyRef(EvtPolicyRef evtPolicyRef) {
		this.evtPolicyRef = evtPolicyRef;
	}

	/**
	 * @return The incident.
	 */
	@ApiDocumentation("Used for incident change events, not actual hardware events that are a member of an Incident.")
	@Embedded
	public EvtIncidentRef getEvtIncidentRef() {
		return evtIncidentRef;
	}
	
	// Set for events that record a change to an incident; a hardware event that merely belongs to
	// an incident leaves it null.
	public void setEvtIncidentRef(EvtIncidentRef evtIncidentRef) {
		this.evtIncidentRef = evtIncidentRef;
	}

	/**
	 * @return the incident element.
	 */
	@ApiDocumentation("Used for incident change events, not actual hardware events that are a member of an Incident.")
	@Embedded
	public EvtIncidentElementRef getEvtIncidentElementRef() {
		return evtIncidentElementRef;
	}

	public void setEvtIncidentElementRef(EvtIncidentElementRef evtIncidentElementRef) {
		this.evtIncidentElementRef = evtIncidentElementRef;
	}
	
	/**
	 * @return if this event has been consumed or not.  It's kind of like a soft-delete for events.
	 */
	@ApiDocumentation("Whether this event has been consumed or not.  This is a kind of \"soft\" delete (if consumed=true).")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute	
	public boolean isConsumed() {
		return consumed;
	}
	
	// Only this flag changes; the row and every other field stay as they are, which is what makes
	// it a soft delete.
	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}
	
	/**
	 * If the event was initiated by a client (Web, Mobile, etc.), which type of client it was.
	 * @return the client type, or null if it wasn't initiated by a client
	 */
	@ApiDocumentation("If this event was initiated by a client (Web, Mobile, etc.), which type of client it was.")
	@XmlAttribute
	public ApiClientType getApiClientType() {
		return apiClientType;
	}
	
	// Left null for events that were not started by a client.
	public void setApiClientType(ApiClientType apiClientType) {
		this.apiClientType = apiClientType;
	}

	/**
	 * @return uuid
	 */
	@Override
	@ApiDocumentation("UUID.")
	@Community
	@XmlAttribute
	public String getUuid() {
		return uuid;
	}
	
	@Override
	public void setUuid(String uuid) {
		// Stored as given, with no format or length check in this class and no generation of a
		// value when it is null.
		this.uuid = uuid;
	}
}
