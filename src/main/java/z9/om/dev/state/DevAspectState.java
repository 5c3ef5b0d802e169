/*
 * Stores the state of one aspect of a device as a persisted, second-level-cached entity that can
 * also be written out as XML and through the project's own serializer. Most state properties come
 * in pairs: a value and a Boolean stale flag. The plain accessors read and write each half on its
 * own. getFresh returns null when the flag is true, and setFresh stores a value and clears its
 * flag in one call. Hardware and database times are each split into a Date plus a millisecond
 * Short, and the Hw/DbDateTime methods convert them to and from a Joda DateTime. setStale and
 * clear act on a fixed set of properties at once, copyContentsFrom backs the copy constructor, and
 * every row must belong to one DevStateRecord.
 */
package z9.om.dev.state;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.ThreatLvl;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.types.DoorMode;
import z9.util.Dates;
import z9.util.NullSafe;

/**
 * The state of a single DevAspect for a Dev.
 *
 */
@ApiDocumentation("The state of a single DevAspect for a Dev.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="DevAspectState", namespace="minotro.com")
@XmlType(name="DevAspectState", namespace="minotro.com", propOrder={
	"unid",
	"devAspect",
	"hwTime",
	"dbTime",
	"hwTimeMillis",
	"dbTimeMillis",
	"hwTimeZone",
	"configState",
	"configStateStale",
	"maintenanceState",
	"maintenanceStateStale",
	"licenseState",
	"licenseStateStale",
	"delayState",
	"delayStateStale",
	"commState",
	"commStateStale",
	"commActivityState",
	"commActivityStateStale",
	"supervisionState",
	"supervisionStateStale",
	"powerState",
	"powerStateStale",
	"batteryState",
	"batteryStateStale",
	"tamperState",
	"tamperStateStale",
	"securityState",
	"securityStateStale",
	"troubleState",
	"troubleStateStale",
	"armingState",
	"armingStateStale",
	"armingTypeState",
	"armingTypeStateStale",
	"armingReadyState",
	"armingReadyStateStale",
	"bypassState",
	"bypassStateStale",
	"maskingState",
	"maskingStateStale",
	"activityState",
	"activityStateStale",
	"doorMode",
	"doorModeStale",
	"rawValue",
	"rawValueStale",
	"cookedValue",
	"cookedValueStale",
	"data",
	"dataStale",
	"externalState",
	"externalStateStale",
	"threatLvl",
	"threatLvlStale",
	"repeatingPulsePattern",
	"commEncryptionState",
	"commEncryptionStateStale",
	
	"doorLocalState",
	"doorLocalStateStale",
	"commOfflineReason",
	"commOfflineReasonStale",
	"pairingState",
	"pairingStateStale",
	"valueQuality"
	
})
@SerializationOrder(propOrder={
	"unid",
	"devAspect",
	"hwTime",
	"dbTime",
	"hwTimeMillis",
	"dbTimeMillis",
	"hwTimeZone",
	"configState",
	"configStateStale",
	"maintenanceState",
	"maintenanceStateStale",
	"licenseState",
	"licenseStateStale",
	"delayState",
	"delayStateStale",
	"commState",
	"commStateStale",
	"commActivityState",
	"commActivityStateStale",
	"supervisionState",
	"supervisionStateStale",
	"powerState",
	"powerStateStale",
	"batteryState",
	"batteryStateStale",
	"tamperState",
	"tamperStateStale",
	"securityState",
	"securityStateStale",
	"troubleState",
	"troubleStateStale",
	"armingState",
	"armingStateStale",
	"armingTypeState",
	"armingTypeStateStale",
	"armingReadyState",
	"armingReadyStateStale",
	"bypassState",
	"bypassStateStale",
	"maskingState",
	"maskingStateStale",
	"activityState",
	"activityStateStale",
	"doorMode",
	"doorModeStale",
	"rawValue",
	"rawValueStale",
	"cookedValue",
	"cookedValueStale",
	"data",
	"dataStale",
	"externalState",
	"externalStateStale",
	"threatLvl",
	"threatLvlStale",
	"repeatingPulsePattern",
	"commEncryptionState",
	"commEncryptionStateStale",
	"doorLocalState",
	"doorLocalStateStale",
	"commOfflineReason",
	"commOfflineReasonStale",
	"pairingState",
	"pairingStateStale",
	"valueQuality"
})
public class DevAspectState implements IntUnique {

	// Database key. It is generated on insert through the @Id mapping on getUnid. copyContentsFrom
	// never assigns it, so a copy keeps whatever unid it already had, which is null for a freshly
	// constructed instance.
	private Integer unid;
	
	// Which aspect of the device this row describes. Its getter is mapped @NotNull and
	// non-nullable, so an instance built with the no-argument constructor cannot be persisted
	// until this is set.
	private DevAspect devAspect;
	
	// The hardware and database timestamps are each split into a Date and a Short millisecond
	// part. The hw pair, together with hwTimeZone, is read back as one value by getHwDateTime. The
	// db pair has no zone field.
	private Date hwTime;
	private Date dbTime;
	private Short hwTimeMillis;
	private Short dbTimeMillis;
	// Holds the zone id string given to setHwTimeZone. It is passed to Dates.toDateTime only on
	// the hardware side and never touches the stored Date.
	private String hwTimeZone;

	// From here on, each state value is followed by a Boolean flag with the same name plus Stale.
	// The two are independent fields. Only the setFresh methods and setStale change a flag as a
	// side effect of working on values.
	private ConfigState configState;
	private Boolean configStateStale;
	
	private MaintenanceState maintenanceState;
	private Boolean maintenanceStateStale;

	private LicenseState licenseState;
	private Boolean licenseStateStale;
	
	private DelayState delayState;
	private Boolean delayStateStale;
	
	private CommState commState;
	private Boolean commStateStale;

	private CommActivityState commActivityState;
	private Boolean commActivityStateStale;
	
	// Field order here does not decide output order. Both serializers follow the propOrder lists
	// on the class, where commEncryptionState comes after repeatingPulsePattern. A new property
	// must be added to both lists.
	private CommEncryptionState commEncryptionState;
	private Boolean commEncryptionStateStale;

	private SupervisionState supervisionState;
	private Boolean supervisionStateStale;

	private PowerState powerState;
	private Boolean powerStateStale;

	private BatteryState batteryState;
	private Boolean batteryStateStale;

	private TamperState tamperState;
	private Boolean tamperStateStale;

	private SecurityState securityState;
	private Boolean securityStateStale;

	private TroubleState troubleState;
	private Boolean troubleStateStale;

	private ArmingState armingState;
	private Boolean armingStateStale;
	
	private ArmingTypeState armingTypeState;
	private Boolean armingTypeStateStale;
	
	private BypassState bypassState;
	private Boolean bypassStateStale;
	
	private ArmingReadyState armingReadyState;
	private Boolean armingReadyStateStale;

	private MaskingState maskingState;
	private Boolean maskingStateStale;
	
	private ActivityState activityState;
	private Boolean activityStateStale;
	
	private DoorMode doorMode;
	private Boolean doorModeStale;

	// Numeric readings are kept as BigDecimal, so the scale and precision supplied by the caller
	// are kept exactly through copies and serialization.
	private BigDecimal rawValue;
	private Boolean rawValueStale;

	private BigDecimal cookedValue;
	private Boolean cookedValueStale;
	
	private String data;
	private Boolean dataStale;

	/**
	 * Externally-defined text state.
	 */
	private String externalState;
	// The flag for the externally defined text above. It is used the same way as every other Stale
	// field in this class.
	private Boolean externalStateStale;
	
	private ThreatLvl threatLvl;
	private Boolean threatLvlStale;
	
	// Has no stale flag and no Fresh accessors. Neither setStale nor clear touches it.
	// copyContentsFrom gives the receiver its own RepeatingPulsePattern instance rather than
	// sharing the one held by src.
	private RepeatingPulsePattern repeatingPulsePattern;
	
	private DoorLocalState doorLocalState;
	private Boolean doorLocalStateStale;
	
	private CommOfflineReason commOfflineReason;
	private Boolean commOfflineReasonStale;
	
	private PairingState pairingState;
	private Boolean pairingStateStale;
	
	// Has no stale flag. It is copied by reference in copyContentsFrom, and setStale and clear
	// leave it as it was.
	private ValueQuality valueQuality;
	
	/**
	 * The parent record this state belongs to.
	 */
	private DevStateRecord devStateRecord;
	
	/**
	 * Constructor.
	 */
	public DevAspectState() {
	}
	
	/**
	 * Constructor.
	 * @param devAspect
	 */
	public DevAspectState(DevAspect devAspect) {
		// Only devAspect is assigned. The times, every state value and devStateRecord stay null,
		// and hwTime, dbTime and devStateRecord are @NotNull in the mapping, so they must all be
		// filled in before the entity is persisted.
		this.devAspect = devAspect;
	}
	
	/**
	 * Constructor from another instance.
	 * 
	 * @param src DevAspectState
	 */
	public DevAspectState(DevAspectState src) {
		// Delegates entirely to copyContentsFrom. The result therefore has a null unid and a null
		// devStateRecord until they are set, and a null src fails with a NullPointerException on
		// the first field read.
		copyContentsFrom(src);
	}
	
	// Because @Id sits on a getter, JPA uses property access for the entity. The annotations on
	// each getter define its columns, and the provider loads and stores values through these
	// accessors rather than the fields. AUTO leaves the choice of key generation to the provider.
	@Override
	@ApiDocumentation("Unique ID.")
	@Community
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	/**
	 * ID setter.
	 * @param unid
	 */
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	// Serialized as an XML attribute and required both by bean validation and by the column
	// definition. The setter below does no checking, so a null is only caught at validation or
	// flush time.
	@ApiDocumentation("The aspect of the device being represented by this state object.")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	public DevAspect getDevAspect() {
		return devAspect;
	}

	public void setDevAspect(DevAspect devAspect) {
		this.devAspect = devAspect;
	}

	// The four time properties are excluded under the IDENTITY, MINIMAL, SUMMARY and HIERARCHY
	// property filters, so output built with those filters carries no timestamps. hwTime is a
	// required column.
	@ApiDocumentation("Time occurred at hardware.  Stored in server local time.  Presentation time zone is determined by getTimeZone().")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={
		PropertyFilter.IDENTITY,
		PropertyFilter.MINIMAL,
		PropertyFilter.SUMMARY,
		PropertyFilter.HIERARCHY
	})
	public Date getHwTime() {
		return hwTime;
	}

	public void setHwTime(Date hwTime) {
		this.hwTime = hwTime;
	}

	// Required column like hwTime, with the same four property-filter exclusions. It is set
	// directly or through setDbDateTime.
	@ApiDocumentation("Time recorded in DB.  Stored in server local time.  Presentation time zone is the time zone of the server.")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={
		PropertyFilter.IDENTITY,
		PropertyFilter.MINIMAL,
		PropertyFilter.SUMMARY,
		PropertyFilter.HIERARCHY
	})
	public Date getDbTime() {
		return dbTime;
	}

	public void setDbTime(Date dbTime) {
		this.dbTime = dbTime;
	}
	
	// Bounded to 0 through 999 so it can only hold the milliseconds within the second stored in
	// hwTime. setHwDateTime fills it from getMillisOfSecond, which always falls in that range.
	@ApiDocumentation("Additional millisecond precision for getHwTime.  Because many databases (e.g. MySQL) store date/time only down to the second.")
	@Min(0)
	@Max(999)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={
		PropertyFilter.IDENTITY,
		PropertyFilter.MINIMAL,
		PropertyFilter.SUMMARY,
		PropertyFilter.HIERARCHY
	})
	public Short getHwTimeMillis() {
		return hwTimeMillis;
	}

	public void setHwTimeMillis(Short hwTimeMillis) {
		this.hwTimeMillis = hwTimeMillis;
	}
	
	// Same bounds and filter exclusions as hwTimeMillis, but it pairs with dbTime. setDbDateTime
	// fills both halves together.
	@ApiDocumentation("Additional millisecond precision for getDbTime.  Because many databases (e.g. MySQL) store date/time only down to the second.")
	@Min(0)
	@Max(999)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={
		PropertyFilter.IDENTITY,
		PropertyFilter.MINIMAL,
		PropertyFilter.SUMMARY,
		PropertyFilter.HIERARCHY
	})
	public Short getDbTimeMillis() {
		return dbTimeMillis;
	}

	public void setDbTimeMillis(Short dbTimeMillis) {
		this.dbTimeMillis = dbTimeMillis;
	}

	// Not a column constraint and not validated here. Any string can be stored, and it is
	// interpreted only when getHwDateTime passes it to Dates.toDateTime.
	@ApiDocumentation("Get the local time zone, for display purposes only, for displaying hwTime/hwTimeMillis.  Has no bearing on the storage of hwTime in the db.  If null, the time zone is assumed to be the same as the server/node whose db the Dev is in.")
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={
		PropertyFilter.IDENTITY,
		PropertyFilter.MINIMAL,
		PropertyFilter.SUMMARY,
		PropertyFilter.HIERARCHY
	})
	public String getHwTimeZone() {
		return hwTimeZone;
	}

	public void setHwTimeZone(String timeZoneId) {
		this.hwTimeZone = timeZoneId;
	}
	
	/**
	 * Convenience method for setting hwTime/hwTimeMillis in terms of an org.joda.time.DateTime
	 * @param dt
	 */
	public void setHwDateTime(DateTime dt) {
		// A null DateTime clears the Date and the milliseconds together, so a null hwTime is never
		// left beside a leftover millisecond value.
		if(dt == null) {
			setHwTime(null);
			setHwTimeMillis(null);
		} else {
			// toDate keeps the full instant, milliseconds included, and the Short repeats those
			// milliseconds separately. For example, 10:15:30.250 stores that instant in hwTime and
			// 250 in hwTimeMillis. The cast cannot overflow because getMillisOfSecond never
			// exceeds 999. The zone of dt is not saved here; setHwTimeZone must be called on its
			// own.
			setHwTime(dt.toDate());
			setHwTimeMillis((short)dt.getMillisOfSecond());
		}
	}

	/**
	 * Convenience method for setting dbTime/dbTimeMillis in terms of an org.joda.time.DateTime
	 * @param dt
	 */
	public void setDbDateTime(DateTime dt) {
		// Same pattern as setHwDateTime: a null input clears both dbTime and dbTimeMillis.
		if(dt == null) {
			setDbTime(null);
			setDbTimeMillis(null);
		} else {
			// For example, 08:00:05.007 stores dbTimeMillis 7. No zone is recorded for the db
			// side.
			setDbTime(dt.toDate());
			setDbTimeMillis((short)dt.getMillisOfSecond());
		}
	}
	
	/**
	 * Convenience method to obtain hwTime/hwTimeMillis/hwTimeZone in terms of an org.joda.time.DateTime
	 * @return DateTime object representing getHwTime()/getHwTimeMillis()/getHwTimeZone()
	 */
	@XmlTransient
	@Transient
	@SerializationTransient
	public DateTime getHwDateTime() {
		// Builds the value from three fields through Dates.toDateTime, which decides how null
		// parts are treated. @Transient, @XmlTransient and @SerializationTransient keep this
		// derived view from becoming a column or an output property.
		return Dates.toDateTime(getHwTime(), getHwTimeMillis(), getHwTimeZone());
	}
	
	/**
	 * Convenience method to obtain dbTime/dbTimeMillis in terms of an org.joda.time.DateTime
	 * @return DateTime object representing getDbTime()/getDbTimeMillis()
	 */
	@XmlTransient
	@Transient
	@SerializationTransient
	public DateTime getDbDateTime() {
		// Only the Date and the milliseconds are passed, because there is no db zone field to
		// combine.
		return Dates.toDateTime(getDbTime(), getDbTimeMillis());
	}
	
	// Serialized as an XML attribute with no serialization condition. Its flag follows right after
	// it in both propOrder lists.
	@ApiDocumentation("Configuration state.")
	@XmlAttribute
	public ConfigState getConfigState() {
		return configState;
	}
	
	public void setConfigState(ConfigState configState) {
		this.configState = configState;
	}

	@ApiDocumentation("If true, corresponding property is stale: configState.")
	@XmlAttribute
	public Boolean getConfigStateStale() {
		return configStateStale;
	}

	public void setConfigStateStale(Boolean isStale) {
		this.configStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public ConfigState getFreshConfigState() {
		// Returns null when NullSafe.equals reports the flag equal to true, and otherwise returns
		// the stored value. A stale value and a missing value therefore look the same to callers.
		// For example, configState X with the flag true gives null, and with the flag false gives
		// X. Every getFresh method below uses this same test on its own flag.
		return NullSafe.equals(getConfigStateStale(), true) ? null : getConfigState();
	}

	// Stores the value and then forces the flag to false, so getFreshConfigState returns it even
	// if the property had been marked stale. Passing null stores null with a false flag. Each
	// setFresh method below works the same way on its own pair.
	public void setFreshConfigState(ConfigState v) {
		setConfigState(v);
		setConfigStateStale(false);
	}
	
	@ApiDocumentation("Maintenance state (whether the device is in \"maintenance\" mode or not).")
	@XmlAttribute
	public MaintenanceState getMaintenanceState() {
		return maintenanceState;
	}

	public void setMaintenanceState(MaintenanceState maintenanceState) {
		this.maintenanceState = maintenanceState;
	}

	// The flag is serialized under the NO_MAINTENANCE condition, while maintenanceState itself
	// carries no condition. setStale does not include maintenanceState, so this flag changes only
	// through its own setters.
	@ApiDocumentation("If true, corresponding property is stale: maintenanceState")
	@SerializationConditional(exclude={"NO_MAINTENANCE"})
	@XmlAttribute
	public Boolean getMaintenanceStateStale() {
		return maintenanceStateStale;
	}

	public void setMaintenanceStateStale(Boolean isStale) {
		this.maintenanceStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public MaintenanceState getFreshMaintenanceState() {
		// Same staleness test as getFreshConfigState, applied to the maintenance flag.
		return NullSafe.equals(getMaintenanceStateStale(), true) ? null : getMaintenanceState();
	}

	public void setFreshMaintenanceState(MaintenanceState v) {
		setMaintenanceState(v);
		setMaintenanceStateStale(false);
	}
	
	@ApiDocumentation("License state - whether the device is licensed or not, including whether it is in a \"grace period\".")
	@XmlAttribute
	public LicenseState getLicenseState() {
		return licenseState;
	}

	public void setLicenseState(LicenseState lic) {
		this.licenseState = lic;
	}

	// The flag, not the value, carries the NO_LICENSE serialization condition.
	@ApiDocumentation("If true, corresponding property is stale: licenseState")
	@SerializationConditional(exclude={"NO_LICENSE"})
	@XmlAttribute
	public Boolean getLicenseStateStale() {
		return licenseStateStale;
	}

	public void setLicenseStateStale(Boolean b) {
		this.licenseStateStale = b;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public LicenseState getFreshLicenseState() {
		return NullSafe.equals(getLicenseStateStale(), true) ? null : getLicenseState();
	}
	
	public void setFreshLicenseState(LicenseState v) {
		setLicenseState(v);
		setLicenseStateStale(false);
	}

	@ApiDocumentation("(Arming) delay state.")
	@XmlAttribute
	public DelayState getDelayState() {
		return this.delayState;
	}
	
	public void setDelayState(DelayState delayState) {
		this.delayState = delayState;
	}
	
	// The NO_INTRUSION condition sits on this flag. The same condition is used on the security,
	// trouble, arming, arming-type, bypass and arming-ready flags.
	@ApiDocumentation("If true, corresponding property is stale: delayState")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	@XmlAttribute
	public Boolean getDelayStateStale() {
		return delayStateStale;
	}

	public void setDelayStateStale(Boolean isStale) {
		this.delayStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public DelayState getFreshDelayState() {
		return NullSafe.equals(getDelayStateStale(), true) ? null : getDelayState();
	}

	public void setFreshDelayState(DelayState v) {
		setDelayState(v);
		setDelayStateStale(false);
	}

	
	// The comm value and its flag carry @Community, as do unid, devAspect, the times, tamper,
	// activity, door mode and external state. The other properties do not.
	@ApiDocumentation("Communications state of the device - online/offline.")
	@Community
	@XmlAttribute
	public CommState getCommState() {
		return commState;
	}
	
	public void setCommState(CommState commState) {
		this.commState = commState;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: commState")
	@Community
	@XmlAttribute
	public Boolean getCommStateStale() {
		return commStateStale;
	}

	public void setCommStateStale(Boolean isStale) {
		this.commStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public CommState getFreshCommState() {
		return NullSafe.equals(getCommStateStale(), true) ? null : getCommState();
	}

	public void setFreshCommState(CommState v) {
		setCommState(v);
		setCommStateStale(false);
	}
	
	// setStale has no line for commActivityState, so this value's flag changes only through its
	// own setters or setFreshCommActivityState.
	@ApiDocumentation("Communications activity state of the device - whether active communication is occurring.")
	@XmlAttribute
	public CommActivityState getCommActivityState() {
		return commActivityState;
	}
	
	public void setCommActivityState(CommActivityState commState) {
		this.commActivityState = commState;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: commActivityState")
	@XmlAttribute
	public Boolean getCommActivityStateStale() {
		return commActivityStateStale;
	}

	public void setCommActivityStateStale(Boolean isStale) {
		this.commActivityStateStale = isStale;
	}

	@XmlTransient
	@Transient
	@SerializationTransient
	public CommActivityState getFreshCommActivityState() {
		return NullSafe.equals(getCommActivityStateStale(), true) ? null : getCommActivityState();
	}

	public void setFreshCommActivityState(CommActivityState v) {
		setCommActivityState(v);
		setCommActivityStateStale(false);
	}
	
	// setStale likewise has no line for commEncryptionState, so its flag is left to its own
	// setters.
	@ApiDocumentation("Communications encryption state of the device - whether communications are encrypted or not.")
	@XmlAttribute
	public CommEncryptionState getCommEncryptionState() {
		return commEncryptionState;
	}

	public void setCommEncryptionState(CommEncryptionState commEncryptionState) {
		this.commEncryptionState = commEncryptionState;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: commEncryptionState")
	@XmlAttribute
	public Boolean getCommEncryptionStateStale() {
		return commEncryptionStateStale;
	}

	public void setCommEncryptionStateStale(Boolean isStale) {
		this.commEncryptionStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public CommEncryptionState getFreshCommEncryptionState() {
		return NullSafe.equals(getCommEncryptionStateStale(), true) ? null : getCommEncryptionState();
	}

	public void setFreshCommEncryptionState(CommEncryptionState v) {
		setCommEncryptionState(v);
		setCommEncryptionStateStale(false);
	}
	
	@ApiDocumentation("Supervision state of the device - generally a Sensor - whether or not a supervision fault has been detected, and if so, potentially which type of fault.")
	@XmlAttribute
	public SupervisionState getSupervisionState() {
		return supervisionState;
	}

	public void setSupervisionState(SupervisionState supervisionState) {
		this.supervisionState = supervisionState;
	}

	@ApiDocumentation("If true, corresponding property is stale: supervisionState")
	@XmlAttribute
	public Boolean getSupervisionStateStale() {
		return supervisionStateStale;
	}

	public void setSupervisionStateStale(Boolean isStale) {
		this.supervisionStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public SupervisionState getFreshSupervisionState() {
		return NullSafe.equals(getSupervisionStateStale(), true) ? null : getSupervisionState();
	}

	public void setFreshSupervisionState(SupervisionState v) {
		setSupervisionState(v);
		setSupervisionStateStale(false);
	}
	
	@ApiDocumentation("Power state of the device - whether or not the device is running on primary (main) power.")
	@XmlAttribute
	public PowerState getPowerState() {
		return powerState;
	}

	public void setPowerState(PowerState powerState) {
		this.powerState = powerState;
	}

	@ApiDocumentation("If true, corresponding property is stale: powerState")
	@XmlAttribute
	public Boolean getPowerStateStale() {
		return powerStateStale;
	}

	public void setPowerStateStale(Boolean isStale) {
		this.powerStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public PowerState getFreshPowerState() {
		return NullSafe.equals(getPowerStateStale(), true) ? null : getPowerState();
	}

	public void setFreshPowerState(PowerState v) {
		setPowerState(v);
		setPowerStateStale(false);
	}
	
	// batteryState is also absent from setStale, so the battery flag keeps its value when the rest
	// of the record is marked stale.
	@ApiDocumentation("Battery state of the device - whether the battery level is OK, or else what specific condition the battery is in (low, critical, failure).")
	@XmlAttribute
	public BatteryState getBatteryState() {
		return batteryState;
	}
	
	public void setBatteryState(BatteryState batteryState) {
		this.batteryState = batteryState;
	}
	
	@XmlAttribute
	public Boolean getBatteryStateStale() {
		return batteryStateStale;
	}

	public void setBatteryStateStale(Boolean isStale) {
		this.batteryStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public BatteryState getFreshBatteryState() {
		return NullSafe.equals(getBatteryStateStale(), true) ? null : getBatteryState();
	}

	public void setFreshBatteryState(BatteryState v) {
		setBatteryState(v);
		setBatteryStateStale(false);
	}

	@ApiDocumentation("Tamper state of the device.")
	@Community
	@XmlAttribute
	public TamperState getTamperState() {
		return tamperState;
	}
	
	public void setTamperState(TamperState tamperState) {
		this.tamperState = tamperState;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: tamperState")
	@Community
	@XmlAttribute
	public Boolean getTamperStateStale() {
		return tamperStateStale;
	}

	public void setTamperStateStale(Boolean isStale) {
		this.tamperStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public TamperState getFreshTamperState() {
		return NullSafe.equals(getTamperStateStale(), true) ? null : getTamperState();
	}

	public void setFreshTamperState(TamperState v) {
		setTamperState(v);
		setTamperStateStale(false);
	}
	
	@ApiDocumentation("Security state of the device - secure or alarm.")
	@XmlAttribute
	public SecurityState getSecurityState() {
		return securityState;
	}
	
	public void setSecurityState(SecurityState securityState) {
		this.securityState = securityState;
	}

	@ApiDocumentation("If true, corresponding property is stale: securityState")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	@XmlAttribute
	public Boolean getSecurityStateStale() {
		return securityStateStale;
	}

	public void setSecurityStateStale(Boolean isStale) {
		this.securityStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public SecurityState getFreshSecurityState() {
		return NullSafe.equals(getSecurityStateStale(), true) ? null : getSecurityState();
	}
	
	public void setFreshSecurityState(SecurityState v) {
		setSecurityState(v);
		setSecurityStateStale(false);
	}
	
	@ApiDocumentation("Trouble state of the device - whether anything at all is wrong.")
	@XmlAttribute
	public TroubleState getTroubleState() {
		return troubleState;
	}
	
	public void setTroubleState(TroubleState troubleState) {
		this.troubleState = troubleState;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: troubleState")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	@XmlAttribute
	public Boolean getTroubleStateStale() {
		return troubleStateStale;
	}

	public void setTroubleStateStale(Boolean isStale) {
		this.troubleStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public TroubleState getFreshTroubleState() {
		return NullSafe.equals(getTroubleStateStale(), true) ? null : getTroubleState();
	}

	public void setFreshTroubleState(TroubleState v) {
		setTroubleState(v);
		setTroubleStateStale(false);
	}
	
	@ApiDocumentation("Arming state of the device - armed or disarmed.")
	@XmlAttribute
	public ArmingState getArmingState() {
		return armingState;
	}

	public void setArmingState(ArmingState state) {
		this.armingState = state;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: armingState")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	@XmlAttribute
	public Boolean getArmingStateStale() {
		return armingStateStale;
	}

	public void setArmingStateStale(Boolean isStale) {
		this.armingStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public ArmingState getFreshArmingState() {
		return NullSafe.equals(getArmingStateStale(), true) ? null : getArmingState();
	}

	public void setFreshArmingState(ArmingState v) {
		setArmingState(v);
		setArmingStateStale(false);
	}
	
	@ApiDocumentation("Arming type state of the device - how it is armed (away, stay, instant).")
	@XmlAttribute
	public ArmingTypeState getArmingTypeState() {
		return armingTypeState;
	}

	public void setArmingTypeState(ArmingTypeState at) {
		this.armingTypeState = at;
	}

	@ApiDocumentation("If true, corresponding property is stale: armingTypeState")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	@XmlAttribute
	public Boolean getArmingTypeStateStale() {
		return armingTypeStateStale;
	}

	public void setArmingTypeStateStale(Boolean isStale) {
		this.armingTypeStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public ArmingTypeState getFreshArmingTypeState() {
		return NullSafe.equals(getArmingTypeStateStale(), true) ? null : getArmingTypeState();
	}

	public void setFreshArmingTypeState(ArmingTypeState v) {
		setArmingTypeState(v);
		setArmingTypeStateStale(false);
	}

	@ApiDocumentation("Bypass state of the device - whether it is bypassed or not.")
	@XmlAttribute
	public BypassState getBypassState() {
		return this.bypassState;
	}
	
	public void setBypassState(BypassState bs) {
		this.bypassState = bs;
	}

	@ApiDocumentation("If true, corresponding property is stale: bypassState")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	@XmlAttribute
	public Boolean getBypassStateStale() {
		return bypassStateStale;
	}

	public void setBypassStateStale(Boolean isStale) {
		this.bypassStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public BypassState getFreshBypassState() {
		return NullSafe.equals(getBypassStateStale(), true) ? null : getBypassState();
	}

	public void setFreshBypassState(BypassState v) {
		setBypassState(v);
		setBypassStateStale(false);
	}

	@ApiDocumentation("Arming readiness state of the device - whether it is ready to arm or not.")
	@XmlAttribute
	public ArmingReadyState getArmingReadyState() {
		return this.armingReadyState;
	}
	
	public void setArmingReadyState(ArmingReadyState arms) {
		this.armingReadyState = arms;
	}

	@ApiDocumentation("If true, corresponding property is stale: armingReadyState")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	@XmlAttribute
	public Boolean getArmingReadyStateStale() {
		return armingReadyStateStale;
	}

	public void setArmingReadyStateStale(Boolean isStale) {
		this.armingReadyStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public ArmingReadyState getFreshArmingReadyState() {
		return NullSafe.equals(getArmingReadyStateStale(), true) ? null : getArmingReadyState();
	}

	public void setFreshArmingReadyState(ArmingReadyState v) {
		setArmingReadyState(v);
		setArmingReadyStateStale(false);
	}
	
	@ApiDocumentation("Masking state of the device - whether it is masked or unmasked.")
	@XmlAttribute
	public MaskingState getMaskingState() {
		return maskingState;
	}
	
	public void setMaskingState(MaskingState maskingState) {
		this.maskingState = maskingState;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: maskingState")
	@XmlAttribute
	public Boolean getMaskingStateStale() {
		return maskingStateStale;
	}

	public void setMaskingStateStale(Boolean isStale) {
		this.maskingStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public MaskingState getFreshMaskingState() {
		return NullSafe.equals(getMaskingStateStale(), true) ? null : getMaskingState();
	}

	public void setFreshMaskingState(MaskingState v) {
		setMaskingState(v);
		setMaskingStateStale(false);
	}
	
	@ApiDocumentation("Activity state of the device (generally Sensor or Actuator) - whether it is active or inactive, but also includes warning, and repeating pulse. ")
	@Community
	@XmlAttribute
	public ActivityState getActivityState() {
		return activityState;
	}
	
	public void setActivityState(ActivityState activityState) {
		this.activityState = activityState;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: activityState")
	@Community
	@XmlAttribute
	public Boolean getActivityStateStale() {
		return activityStateStale;
	}

	public void setActivityStateStale(Boolean isStale) {
		this.activityStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public ActivityState getFreshActivityState() {
		return NullSafe.equals(getActivityStateStale(), true) ? null : getActivityState();
	}

	public void setFreshActivityState(ActivityState v) {
		setActivityState(v);
		setActivityStateStale(false);
	}

	// Mapped as an embedded value, so its own mapped fields become columns of this entity's table.
	// Unlike the scalar states it has no @XmlAttribute. copyContentsFrom gives each copy its own
	// DoorMode object.
	@ApiDocumentation("The door mode of the device.  Only applicable to a Door.")
	@Community
	@Embedded
	public DoorMode getDoorMode() {
		return doorMode;
	}
	
	public void setDoorMode(DoorMode doorMode) {
		this.doorMode = doorMode;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: doorMode")
	@Community
	@XmlAttribute
	public Boolean getDoorModeStale() {
		return doorModeStale;
	}

	public void setDoorModeStale(Boolean isStale) {
		this.doorModeStale = isStale;
	}
	
	// Uses the same staleness test as the other Fresh getters. The embedded object itself is
	// returned, not a copy.
	@XmlTransient
	@Transient
	@SerializationTransient
	public DoorMode getFreshDoorMode() {
		return NullSafe.equals(getDoorModeStale(), true) ? null : getDoorMode();
	}

	public void setFreshDoorMode(DoorMode v) {
		setDoorMode(v);
		setDoorModeStale(false);
	}

	// The raw and cooked values have independent flags, so one can be stale while the other is
	// fresh. setStale marks each one only if that value is non-null.
	@ApiDocumentation("Raw numeric/decimal value.  Generally applicable to Sensor devices which provide a range of values, such as an analog input or temperature sensor.  Generally only used for diagnostics/troubleshooting.")
	@XmlAttribute
	public BigDecimal getRawValue() {
		return rawValue;
	}
	
	public void setRawValue(BigDecimal rawValue) {
		this.rawValue = rawValue;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: rawValue")
	@XmlAttribute
	public Boolean getRawValueStale() {
		return rawValueStale;
	}

	public void setRawValueStale(Boolean isStale) {
		this.rawValueStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public BigDecimal getFreshRawValue() {
		return NullSafe.equals(getRawValueStale(), true) ? null : getRawValue();
	}

	public void setFreshRawValue(BigDecimal v) {
		setRawValue(v);
		setRawValueStale(false);
	}

	@ApiDocumentation("Processed (cooked) numeric/decimal value.  Generally applicable to Sensor devices which provide a range of values, such as an analog input or temperature sensor. ")
	@XmlAttribute
	public BigDecimal getCookedValue() {
		return cookedValue;
	}
	
	public void setCookedValue(BigDecimal cookedValue) {
		this.cookedValue = cookedValue;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: cookedValue")
	@XmlAttribute
	public Boolean getCookedValueStale() {
		return cookedValueStale;
	}

	public void setCookedValueStale(Boolean isStale) {
		this.cookedValueStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public BigDecimal getFreshCookedValue() {
		return NullSafe.equals(getCookedValueStale(), true) ? null : getCookedValue();
	}

	public void setFreshCookedValue(BigDecimal v) {
		setCookedValue(v);
		setCookedValueStale(false);
	}
	
	// Free text with its own stale flag. It is handled like the enum-typed states in setStale,
	// clear and copyContentsFrom.
	@ApiDocumentation("Text data associated with the state.")
	@XmlAttribute
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	@ApiDocumentation("If true, corresponding property is stale: data")
	@XmlAttribute
	public Boolean getDataStale() {
		return dataStale;
	}

	public void setDataStale(Boolean isStale) {
		this.dataStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public String getFreshData() {
		return NullSafe.equals(getDataStale(), true) ? null : getData();
	}
	
	public void setFreshData(String v) {
		setData(v);
		setDataStale(false);
	}

	@ApiDocumentation("Externally-defined state text (presentable to a user).")
	@Community
	@XmlAttribute
	public String getExternalState() {
		return externalState;
	}

	public void setExternalState(String externalState) {
		this.externalState = externalState;
	}

	@ApiDocumentation("If true, corresponding property is stale: externalState")
	@Community
	@XmlAttribute
	public Boolean getExternalStateStale() {
		return externalStateStale;
	}

	public void setExternalStateStale(Boolean isStale) {
		this.externalStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public String getFreshExternalState() {
		return NullSafe.equals(getExternalStateStale(), true) ? null : getExternalState();
	}
	
	public void setFreshExternalState(String v) {
		setExternalState(v);
		setExternalStateStale(false);
	}
	
	// Both the value and its flag carry the NO_THREAT_LVL condition, unlike most pairs where only
	// the flag is conditional.
	@ApiDocumentation("Threat level.")
	@SerializationConditional(exclude={"NO_THREAT_LVL"})
	@XmlAttribute
	public ThreatLvl getThreatLvl() {
		return threatLvl;
	}

	public void setThreatLvl(ThreatLvl threatLvl) {
		this.threatLvl = threatLvl;
	}

	@ApiDocumentation("If true, corresponding property is stale: threatLvl")
	@SerializationConditional(exclude={"NO_THREAT_LVL"})
	@XmlAttribute
	public Boolean getThreatLvlStale() {
		return threatLvlStale;
	}

	public void setThreatLvlStale(Boolean isStale) {
		this.threatLvlStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public ThreatLvl getFreshThreatLvl() {
		return NullSafe.equals(getThreatLvlStale(), true) ? null : getThreatLvl();
	}

	public void setFreshThreatLvl(ThreatLvl v) {
		setThreatLvl(v);
		setThreatLvlStale(false);
	}
	
	@ApiDocumentation("Door local state.  Reflects local (potentially override) conditions at the door, such as privacy mode.")
	@XmlAttribute
	public DoorLocalState getDoorLocalState() {
		return doorLocalState;
	}

	public void setDoorLocalState(DoorLocalState doorLocalState) {
		this.doorLocalState = doorLocalState;
	}

	// Only the flag carries the NO_DATA_DOOR_LOCAL_STATE condition. The value is always eligible
	// for output.
	@ApiDocumentation("If true, corresponding property is stale: doorLocalState")
	@SerializationConditional(exclude={"NO_DATA_DOOR_LOCAL_STATE"})
	@XmlAttribute
	public Boolean getDoorLocalStateStale() {
		return doorLocalStateStale;
	}

	public void setDoorLocalStateStale(Boolean isStale) {
		this.doorLocalStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public DoorLocalState getFreshDoorLocalState() {
		return NullSafe.equals(getDoorLocalStateStale(), true) ? null : getDoorLocalState();
	}

	public void setFreshDoorLocalState(DoorLocalState v) {
		setDoorLocalState(v);
		setDoorLocalStateStale(false);
	}
	
	// Kept separately from commState with its own flag. Nothing in this class links the two, so
	// setting commState does not set or clear the reason.
	@ApiDocumentation("Comm Offline Reason.  The reason why CommState is OFFLINE.")
	@XmlAttribute
	public CommOfflineReason getCommOfflineReason() {
		return commOfflineReason;
	}

	public void setCommOfflineReason(CommOfflineReason commOfflineReason) {
		this.commOfflineReason = commOfflineReason;
	}

	@ApiDocumentation("If true, corresponding property is stale: commOfflineReason")
	@XmlAttribute
	public Boolean getCommOfflineReasonStale() {
		return commOfflineReasonStale;
	}

	public void setCommOfflineReasonStale(Boolean isStale) {
		this.commOfflineReasonStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public CommOfflineReason getFreshCommOfflineReason() {
		return NullSafe.equals(getCommOfflineReasonStale(), true) ? null : getCommOfflineReason();
	}

	public void setFreshCommOfflineReason(CommOfflineReason v) {
		setCommOfflineReason(v);
		setCommOfflineReasonStale(false);
	}
	
	@ApiDocumentation("Pairing state.")
	@XmlAttribute
	public PairingState getPairingState() {
		return pairingState;
	}

	public void setPairingState(PairingState pairingState) {
		this.pairingState = pairingState;
	}

	@ApiDocumentation("If true, corresponding property is stale: pairingState")
	@XmlAttribute
	public Boolean getPairingStateStale() {
		return pairingStateStale;
	}

	public void setPairingStateStale(Boolean isStale) {
		this.pairingStateStale = isStale;
	}
	
	@XmlTransient
	@Transient
	@SerializationTransient
	public PairingState getFreshPairingState() {
		return NullSafe.equals(getPairingStateStale(), true) ? null : getPairingState();
	}

	public void setFreshPairingState(PairingState v) {
		setPairingState(v);
		setPairingStateStale(false);
	}
	
	// Has no stale flag and no Fresh accessors. It is serialized as an attribute and copied by
	// reference.
	@ApiDocumentation("Normalized quality/status of this aspect's current value (GOOD / UNCERTAIN / BAD / STALE).")
	@XmlAttribute
	public ValueQuality getValueQuality() {
		return valueQuality;
	}

	public void setValueQuality(ValueQuality valueQuality) {
		this.valueQuality = valueQuality;
	}
	
	// Embedded like doorMode but with no flag. setStale and clear both leave it unchanged.
	@ApiDocumentation("Only applicable to an Actuator in the REPEATING_PULSE ActivityState. Only used by EffectiveDevStateMgr.")
	@Embedded
	public RepeatingPulsePattern getRepeatingPulsePattern() {
		return repeatingPulsePattern;
	}

	public void setRepeatingPulsePattern(RepeatingPulsePattern repeatingPulsePattern) {
		this.repeatingPulsePattern = repeatingPulsePattern;
	}

	/**
	 * Set each of the properties below to stale if it is not null.
	 */
	public void setStale() {
		// A flag is set to true only when its value is non-null. Values are kept, so plain getters
		// still return them, while the matching getFresh methods now return null. For example, a
		// non-null configState with a false flag becomes flagged true, while a null licenseState
		// leaves licenseStateStale as it was. Only the properties listed here are affected, and a
		// new property needs its own line to be covered.
		if(getConfigState() != null) setConfigStateStale(true);
		if(getLicenseState() != null) setLicenseStateStale(true);
		if(getDelayState() != null) setDelayStateStale(true);
		if(getCommState() != null) setCommStateStale(true);
		if(getSupervisionState() != null) setSupervisionStateStale(true);
		if(getPowerState() != null) setPowerStateStale(true);
		if(getTamperState() != null) setTamperStateStale(true);
		if(getSecurityState() != null) setSecurityStateStale(true);
		if(getTroubleState() != null) setTroubleStateStale(true);
		if(getArmingState() != null) setArmingStateStale(true);
		if(getArmingTypeState() != null) setArmingTypeStateStale(true);
		if(getArmingReadyState() != null) setArmingReadyStateStale(true);
		if(getMaskingState() != null) setMaskingStateStale(true);
		if(getActivityState() != null) setActivityStateStale(true);
		if(getDoorMode() != null) setDoorModeStale(true);
		if(getRawValue() != null) setRawValueStale(true);
		if(getCookedValue() != null) setCookedValueStale(true);
		if(getData() != null) setDataStale(true);
		if(getExternalState() != null) setExternalStateStale(true);
		if(getThreatLvl() != null) setThreatLvlStale(true);
		if(getDoorLocalState() != null) setDoorLocalStateStale(true);
		if(getCommOfflineReason() != null) setCommOfflineReasonStale(true);
		if(getPairingState() != null) setPairingStateStale(true);

	}
	
	/**
	 * Clear (set to null) each of the properties below.
	 */
	public void clear() {
		// Nulls the listed values only. Each stale flag, both times, devAspect, valueQuality,
		// repeatingPulsePattern and devStateRecord keep their current contents. After clear, a
		// getFresh method returns null whatever its flag holds.
		if(getConfigState() != null) setConfigState(null);
		if(getLicenseState() != null) setLicenseState(null);
		if(getDelayState() != null) setDelayState(null);
		if(getCommState() != null) setCommState(null);
		if(getSupervisionState() != null) setSupervisionState(null);
		if(getPowerState() != null) setPowerState(null);
		if(getTamperState() != null) setTamperState(null);
		if(getSecurityState() != null) setSecurityState(null);
		if(getTroubleState() != null) setTroubleState(null);
		if(getArmingState() != null) setArmingState(null);
		if(getArmingTypeState() != null) setArmingTypeState(null);
		if(getArmingReadyState() != null) setArmingReadyState(null);
		if(getMaskingState() != null) setMaskingState(null);
		if(getActivityState() != null) setActivityState(null);
		if(getDoorMode() != null) setDoorMode(null);
		if(getRawValue() != null) setRawValue(null);
		if(getCookedValue() != null) setCookedValue(null);
		if(getData() != null) setData(null);
		if(getExternalState() != null) setExternalState(null);
		if(getThreatLvl() != null) setThreatLvl(null);
		if(getDoorLocalState() != null) setDoorLocalState(null);
		if(getCommOfflineReason() != null) setCommOfflineReason(null);
		if(getPairingState() != null) setPairingState(null);
	}
	
	/**
	 * The parent record this state belongs to (many states to one record).
	 *
	 * @return DevStateRecord
	 */
	@XmlTransient
	@SerializationTransient
	@ManyToOne
	@Index(name = "IX__DevAspectState_devStateRecord")
	@NotNull
	@JoinColumn(nullable = false)
	public DevStateRecord getDevStateRecord() {
		// The join column is required and indexed under the name in @Index. The getter is hidden
		// from XML and project serialization, so serialized states never name their parent record.
		return devStateRecord;
	}

	/**
	 *
	 * @param devStateRecord DevStateRecord with which this object is associated
	 */
	public void setDevStateRecord(DevStateRecord devStateRecord) {
		// Plain assignment with no checks and no update of the other side of the relation. Keeping
		// the record's own collection in step, if it has one, is left to the caller.
		this.devStateRecord = devStateRecord;
	}

	/**
	 * Copy field values from src to the receiver.  The embedded doorMode and repeatingPulsePattern
	 * are copied as new instances; other references are shared with src.
	 *
	 * @param src DevAspectState not null from which to copy data
	 */
	public void copyContentsFrom(@NonNull DevAspectState src) {
		// Assigns fields directly, bypassing the setters. unid and devStateRecord are not
		// assigned, so copying into a persisted instance keeps its own identity and parent while
		// taking every other value from src.
		this.devAspect = src.devAspect;
		// The Date objects are shared, not duplicated, so changing a Date object in place through
		// one instance is also seen through the other.
		this.hwTime = src.hwTime;
		this.dbTime = src.dbTime;
		this.hwTimeMillis = src.hwTimeMillis;
		this.dbTimeMillis = src.dbTimeMillis;
		this.hwTimeZone = src.hwTimeZone;
		this.configState = src.configState;
		this.configStateStale = src.configStateStale;
		this.maintenanceState = src.maintenanceState;
		this.maintenanceStateStale = src.maintenanceStateStale;
		this.licenseState = src.licenseState;
		this.licenseStateStale = src.licenseStateStale;
		this.delayState = src.delayState;
		this.delayStateStale = src.delayStateStale;
		this.commState = src.commState;
		this.commStateStale = src.commStateStale;
		this.commActivityState = src.commActivityState;
		this.commActivityStateStale = src.commActivityStateStale;
		this.commEncryptionState = src.commEncryptionState;
		this.commEncryptionStateStale = src.commEncryptionStateStale;
		this.supervisionState = src.supervisionState;
		this.supervisionStateStale = src.supervisionStateStale;
		this.powerState = src.powerState;
		this.powerStateStale = src.powerStateStale;
		this.batteryState = src.batteryState;
		this.batteryStateStale = src.batteryStateStale;
		this.tamperState = src.tamperState;
		this.tamperStateStale = src.tamperStateStale;
		this.securityState = src.securityState;
		this.securityStateStale = src.securityStateStale;
		this.troubleState = src.troubleState;
		this.troubleStateStale = src.troubleStateStale;
		this.armingState = src.armingState;
		this.armingStateStale = src.armingStateStale;
		this.armingTypeState = src.armingTypeState;
		this.armingTypeStateStale = src.armingTypeStateStale;
		this.armingReadyState = src.armingReadyState;
		this.armingReadyStateStale = src.armingReadyStateStale;
		this.maskingState = src.maskingState;
		this.maskingStateStale = src.maskingStateStale;
		this.activityState = src.activityState;
		this.activityStateStale = src.activityStateStale;
		// A null doorMode stays null. Otherwise the receiver gets a separate DoorMode object, so
		// reassigning or changing that object through the receiver does not alter the one src
		// holds.
		this.doorMode = src.doorMode == null ? null : new DoorMode(src.doorMode);		// Deep copy of the embedded type
		this.doorModeStale = src.doorModeStale;
		this.rawValue = src.rawValue;
		this.rawValueStale = src.rawValueStale;
		this.cookedValue = src.cookedValue;
		this.cookedValueStale = src.cookedValueStale;
		this.data = src.data;
		this.dataStale = src.dataStale;
		this.externalState = src.externalState;
		this.externalStateStale = src.externalStateStale;
		this.threatLvl = src.threatLvl;
		this.threatLvlStale = src.threatLvlStale;
		this.doorLocalState = src.doorLocalState;
		this.doorLocalStateStale = src.doorLocalStateStale;
		this.commOfflineReason = src.commOfflineReason;
		this.commOfflineReasonStale = src.commOfflineReasonStale;
		this.pairingState = src.pairingState;
		this.pairingStateStale = src.pairingStateStale;
		// valueQuality is copied by reference like the other state values. It is assigned just
		// before the embedded pattern, which is the only other field handled specially.
		this.valueQuality = src.valueQuality;
		this.repeatingPulsePattern = src.repeatingPulsePattern == null ? null : new RepeatingPulsePattern(src.repeatingPulsePattern);		// Deep copy for has relationship
	}
	
}
