/*
 * Holds one snapshot of system status for a report: device counts broken down by state, client
 * sessions, host resource figures, backup times, software and operating system identity, license
 * usage, account counts and connection flags. Every value is a plain property, so whatever fills
 * the object is responsible for numbers that agree with each other: each getter returns its field
 * unchanged and each setter stores what it is given, with no validation, defaulting or derivation.
 * JAXB reads the same getter/setter pairs for XML, where getters marked @XmlAttribute become
 * attributes and the others become elements. JPA reads them through the @Entity, @Embedded and
 * @ElementCollection annotations. Scalar fields start null, meaning not reported, while the
 * collection fields start as empty hash-based collections.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.license.Quantifiable;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.evt.EvtDevRef;

@ApiDocumentation("Content result of system status report.")
@SerializationConditional(exclude = "NO_REPORT")
@NoObfuscate
@Entity

@XmlType(name = "SystemStatusReportContent", namespace = "minotro.com", propOrder = {
	"countDoorCred",
	"countDoor",
	"countControllerNonSub",
	"countControllerNonSub_OFFLINE",
	"countControllerNonSub_ONLINE",
	"countControllerNonSub_TAMPER",
	"countControllerNonSub_POWER",
	"countControllerNonSub_AnyError",
	"numClients_WEB_APP",
	"numClients_MOBILE_APP",
	"countCredReader_OSDP",
	"countCredReader_OSDP_OFFLINE",
	"countCredReader_OSDP_ONLINE",
	"cpuUsage",
	"diskTotal",
	"diskUsed",
	"memoryTotal",
	"memoryUsed",
	"adminAppCredSecured",
	"lastBackup",
	"nextBackup",
	"evtDevRef",
	"softwareVersion",
	"softwareVersionTimestamp",
	"timeZone",
	"dateTime",
	"osName",
	"osVersion",
	"osArch",
	"osLanguage",
	"countControlledArea",
	"countCredHolder",
	"countDoor_OFFLINE",
	"countDoor_ONLINE",
	"countControlledArea_EXTERNAL_INTRUSION",
	"licensedQuantities",
	"countDoorByDevMod",
	"licensedQuantitiesConsumed",
	"licensedQuantitiesAvailable",
	"licensedBooleanQuantifiables",
	"licensedDevPlatforms",
	"countDoor_FORCED",
	"countDoor_HELD",
	"countDoor_TAMPER",
	"countDoor_POWER",
	"countDoor_BATTERY",
	"countDoor_JAMMED",
	"countDoor_AnyError",
	"countDoor_STORAGE_LOCKER",
	"countDoor_STORAGE_LOCKER_OCCUPIED",
	"countDoor_STORAGE_LOCKER_AVAILABLE",
	"countControllerSub",
	"countControllerSub_OFFLINE",
	"countControllerSub_ONLINE",
	"countControllerSub_TAMPER",
	"countControllerSub_POWER",
	"countControllerSub_AnyError",
	"countDoor_EMERGENCY_STATIC_STATE_LOCKED",
	"countControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED",
	"countDoor_EMERGENCY_STATIC_STATE_UNLOCKED",
	"countControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED",
	"registered",
	"setupWizardRun",
	"countAccount",
	"countAccount_DEALER",
	"countAccount_CUSTOMER",
	"statsControllerNonSub_PRIMARY",
	"statsControllerNonSub_SECONDARY",
	"cloudConnectionEnabled",
	"cloudConnectionOnline",
	"oemSoftwareVersion",
	"countDoor_MONITORED_OPEN",
	"countAccount_OEM",
	"countControllerIntegration",
	"countControllerIntegration_OFFLINE",
	"countControllerIntegration_ONLINE",
	"hostConnectionEnabled",
	"hostConnectionOnline"})
@SerializationOrder(propOrder = {
	"countDoorCred",
	"countDoor",
	"countControllerNonSub",
	"countControllerNonSub_OFFLINE",
	"countControllerNonSub_ONLINE",
	"countControllerNonSub_TAMPER",
	"countControllerNonSub_POWER",
	"countControllerNonSub_AnyError",
	"numClients_WEB_APP",
	"numClients_MOBILE_APP",
	"countCredReader_OSDP",
	"countCredReader_OSDP_OFFLINE",
	"countCredReader_OSDP_ONLINE",
	"cpuUsage",
	"diskTotal",
	"diskUsed",
	"memoryTotal",
	"memoryUsed",
	"adminAppCredSecured",
	"lastBackup",
	"nextBackup",
	"evtDevRef",
	"softwareVersion",
	"softwareVersionTimestamp",
	"timeZone",
	"dateTime",
	"osName",
	"osVersion",
	"osArch",
	"osLanguage",
	"countControlledArea",
	"countCredHolder",
	"countDoor_OFFLINE",
	"countDoor_ONLINE",
	"countControlledArea_EXTERNAL_INTRUSION",
	"licensedQuantities",
	"countDoorByDevMod",
	"licensedQuantitiesConsumed",
	"licensedQuantitiesAvailable",
	"licensedBooleanQuantifiables",
	"licensedDevPlatforms",
	"countDoor_FORCED",
	"countDoor_HELD",
	"countDoor_TAMPER",
	"countDoor_POWER",
	"countDoor_BATTERY",
	"countDoor_JAMMED",
	"countDoor_AnyError",
	"countDoor_STORAGE_LOCKER",
	"countDoor_STORAGE_LOCKER_OCCUPIED",
	"countDoor_STORAGE_LOCKER_AVAILABLE",
	"countControllerSub",
	"countControllerSub_OFFLINE",
	"countControllerSub_ONLINE",
	"countControllerSub_TAMPER",
	"countControllerSub_POWER",
	"countControllerSub_AnyError",
	"countDoor_EMERGENCY_STATIC_STATE_LOCKED",
	"countControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED",
	"countDoor_EMERGENCY_STATIC_STATE_UNLOCKED",
	"countControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED",
	"registered",
	"setupWizardRun",
	"countAccount",
	"countAccount_DEALER",
	"countAccount_CUSTOMER",
	"statsControllerNonSub_PRIMARY",
	"statsControllerNonSub_SECONDARY",
	"cloudConnectionEnabled",
	"cloudConnectionOnline",
	"oemSoftwareVersion",
	"countDoor_MONITORED_OPEN",
	"countAccount_OEM",
	"countControllerIntegration",
	"countControllerIntegration_OFFLINE",
	"countControllerIntegration_ONLINE",
	"hostConnectionEnabled",
	"hostConnectionOnline"})
public class SystemStatusReportContent
{
	// Counts use boxed Integer so that null, meaning the figure was not filled in, stays distinct
	// from a real 0. Unboxing a null result, as in int n = getCountDoor(), throws
	// NullPointerException, so readers check for null first; the same holds for every Integer,
	// Long and Boolean field below.
	private Integer countDoorCred;
	private Integer countDoor;
	// countDoor_OFFLINE and countDoor_ONLINE are set independently, and nothing here forces their
	// sum to equal countDoor, so that relation holds only if the producer sets all three to match.
	private Integer countDoor_OFFLINE;
	private Integer countDoor_ONLINE;
	// Each per-condition door count from FORCED through JAMMED is stored on its own field, with no
	// cross-check against countDoor or against the other conditions.
	private Integer countDoor_FORCED;
	private Integer countDoor_MONITORED_OPEN;
	private Integer countDoor_HELD;
	private Integer countDoor_TAMPER;
	private Integer countDoor_POWER;
	private Integer countDoor_BATTERY;
	private Integer countDoor_JAMMED;
	// countDoor_AnyError is stored as supplied; no getter adds up the per-condition counts, so
	// changing countDoor_FORCED or any sibling does not update this value.
	private Integer countDoor_AnyError;
	// OCCUPIED and AVAILABLE subdivide the locker doors, but all three are plain fields. Setting
	// countDoor_STORAGE_LOCKER to 5 leaves the other two untouched, so all three must be set
	// together for them to stay consistent.
	private Integer countDoor_STORAGE_LOCKER;
	private Integer countDoor_STORAGE_LOCKER_OCCUPIED;
	private Integer countDoor_STORAGE_LOCKER_AVAILABLE;
	// Controller counts are split into NonSub, Sub and Integration groups, each with its own state
	// counts; the groups are separate fields and no total across them is kept here.
	private Integer countControllerNonSub;
	private Integer countControllerNonSub_OFFLINE;
	private Integer countControllerNonSub_ONLINE;
	private Integer countControllerNonSub_TAMPER;
	private Integer countControllerNonSub_POWER;
	private Integer countControllerNonSub_AnyError;
	private Integer countControllerSub;
	private Integer countControllerSub_OFFLINE;
	private Integer countControllerSub_ONLINE;
	private Integer countControllerSub_TAMPER;
	private Integer countControllerSub_POWER;
	private Integer countControllerSub_AnyError;
	// Clients are counted per app kind with no combined field, so a total is numClients_WEB_APP
	// plus numClients_MOBILE_APP, either of which may be null.
	private Integer numClients_WEB_APP;
	private Integer numClients_MOBILE_APP;
	// The OSDP reader counts follow the same total, OFFLINE and ONLINE pattern as the doors, again
	// with no check that the parts add up to the total.
	private Integer countCredReader_OSDP;
	private Integer countCredReader_OSDP_OFFLINE;
	private Integer countCredReader_OSDP_ONLINE;
	// cpuUsage is an integer percent, and the setter stores any value, so a figure outside 0 to
	// 100 passes through unchanged.
	private Integer cpuUsage;
	// Disk and memory sizes are Long because they are in KB: a 4 TB disk is 4,294,967,296 KB,
	// which is above Integer.MAX_VALUE of 2,147,483,647 and would not fit in an Integer field.
	private Long diskTotal;
	private Long diskUsed;
	private Long memoryTotal;
	private Long memoryUsed;
	// Boolean status flags have three states: TRUE, FALSE and null for not reported.
	// Boolean.TRUE.equals(flag) reads null as false without throwing.
	private Boolean adminAppCredSecured;
	// java.util.Date objects are mutable and pass in and out by reference. Changing a Date after
	// handing it to a setter, or changing one returned by a getter, changes the value held here.
	private Date lastBackup;
	private Date nextBackup;
	// JPA maps evtDevRef through the @Embedded getter, so the fields of the reference are stored
	// as columns of this entity rather than as a separate row.
	private EvtDevRef evtDevRef;
	// Version, timestamp, time zone and operating system strings are kept exactly as given, with
	// no parsing; softwareVersionTimestamp is text, not a Date.
	private String softwareVersion;
	private String softwareVersionTimestamp;
	// dateTime is a Date, which holds only an instant, so timeZone is the field in this class that
	// says how that instant reads as local time on the reporting system.
	private String timeZone;
	private Date dateTime;
	private String osName;
	private String osVersion;
	private String osArch;
	private String osLanguage;
	private Integer countControlledArea;
	private Integer countCredHolder;
	private Integer countControlledArea_EXTERNAL_INTRUSION;
	// The license maps start as empty HashMaps, so a freshly built object returns an empty map
	// rather than null. The getters return the field itself, so callers can fill a map in place
	// with put.
	private Map<Quantifiable, Integer> licensedQuantities = new HashMap<Quantifiable, Integer>();
	// The consumed and available maps are separate from licensedQuantities, and neither is derived
	// from it. HashMap.get returns null, not 0, for a Quantifiable that has no entry.
	private Map<Quantifiable, Integer> licensedQuantitiesConsumed = new HashMap<Quantifiable, Integer>();
	private Map<Quantifiable, Integer> licensedQuantitiesAvailable = new HashMap<Quantifiable, Integer>();
	// These two sets record membership only, so a value is licensed when it is present. HashSet
	// drops duplicates, so adding the same value twice leaves one entry.
	private Set<Quantifiable> licensedBooleanQuantifiables = new HashSet<Quantifiable>();
	private Set<DevPlatform> licensedDevPlatforms = new HashSet<DevPlatform>();
	// countDoorByDevMod also starts empty. Nothing ties the sum of its values to countDoor, and a
	// DevMod without an entry reads back as null from get.
	private Map<DevMod, Integer> countDoorByDevMod = new HashMap<DevMod, Integer>();
	// Emergency static-state counts exist only for doors and for NonSub controllers; there are no
	// Sub or Integration variants.
	private Integer countDoor_EMERGENCY_STATIC_STATE_LOCKED;
	private Integer countControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED;
	private Integer countDoor_EMERGENCY_STATIC_STATE_UNLOCKED;
	private Integer countControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED;
	private Boolean registered;
	private Boolean setupWizardRun;
	// Account counts are a total plus OEM, DEALER and CUSTOMER breakdowns, each set separately;
	// the total is not computed from the three.
	private Integer countAccount;
	private Integer countAccount_OEM;
	private Integer countAccount_DEALER;
	private Integer countAccount_CUSTOMER;
	// The two controller statistics objects have no initializer and stay null until a setter
	// supplies one. Both share one type and are told apart only by which field holds them.
	private SystemStatusReportContent_ControllerStats statsControllerNonSub_PRIMARY;
	private SystemStatusReportContent_ControllerStats statsControllerNonSub_SECONDARY;
	// Connection flags come in enabled/online pairs for cloud and host. Setting an enabled flag to
	// FALSE leaves the matching online flag as it was, so readers check enabled before trusting
	// online.
	private Boolean cloudConnectionEnabled;
	private Boolean cloudConnectionOnline;
	private Boolean hostConnectionEnabled;
	private Boolean hostConnectionOnline;
	private String oemSoftwareVersion;
	private Integer countControllerIntegration;
	private Integer countControllerIntegration_OFFLINE;
	private Integer countControllerIntegration_ONLINE;

	// @XmlAttribute makes JAXB write this value as an attribute of the report element. When the
	// value is null, JAXB writes no attribute at all rather than an empty one.
	@ApiDocumentation("The count of {@link Cred} which may be used to access doors.")
	@XmlAttribute
	public Integer getCountDoorCred()
	{
		return countDoorCred;
	}

	// Passing null returns the count to its not-reported state, and the attribute then disappears
	// from XML output.
	public void setCountDoorCred(Integer countDoorCred)
	{
		this.countDoorCred = countDoorCred;
	}

	@ApiDocumentation("The count of {@link Door} devices.")
	@XmlAttribute
	public Integer getCountDoor()
	{
		return countDoor;
	}

	public void setCountDoor(Integer countDoor)
	{
		this.countDoor = countDoor;
	}

	@ApiDocumentation("The count of OFFLINE {@link Door}.")
	@XmlAttribute
	public Integer getCountDoor_OFFLINE()
	{
		return countDoor_OFFLINE;
	}

	public void setCountDoor_OFFLINE(Integer countDoor_OFFLINE)
	{
		this.countDoor_OFFLINE = countDoor_OFFLINE;
	}

	@ApiDocumentation("The count of ONLINE {@link Door}.")
	@XmlAttribute
	public Integer getCountDoor_ONLINE()
	{
		return countDoor_ONLINE;
	}

	public void setCountDoor_ONLINE(Integer countDoor_ONLINE)
	{
		this.countDoor_ONLINE = countDoor_ONLINE;
	}

	@ApiDocumentation("The count of forced {@link Door} (DOOR_FORCED ACTIVE).")
	@XmlAttribute
	public Integer getCountDoor_FORCED()
	{
		return countDoor_FORCED;
	}

	public void setCountDoor_FORCED(Integer countDoor_FORCED)
	{
		this.countDoor_FORCED = countDoor_FORCED;
	}

	@ApiDocumentation("The count of MONITORED_OPEN {@link Door} (DOOR_MONITORED_OPEN ACTIVE).")
	@XmlAttribute
	public Integer getCountDoor_MONITORED_OPEN()
	{
		return countDoor_MONITORED_OPEN;
	}

	public void setCountDoor_MONITORED_OPEN(Integer countDoor_MONITORED_OPEN)
	{
		this.countDoor_MONITORED_OPEN = countDoor_MONITORED_OPEN;
	}

	@ApiDocumentation("The count of held {@link Door} (DOOR_HELD ACTIVE).")
	@XmlAttribute
	public Integer getCountDoor_HELD()
	{
		return countDoor_HELD;
	}

	public void setCountDoor_HELD(Integer countDoor_HELD)
	{
		this.countDoor_HELD = countDoor_HELD;
	}

	@ApiDocumentation("The count of tamper {@link Door} (TamperState TAMPER).")
	@XmlAttribute
	public Integer getCountDoor_TAMPER()
	{
		return countDoor_TAMPER;
	}

	public void setCountDoor_TAMPER(Integer countDoor_TAMPER)
	{
		this.countDoor_TAMPER = countDoor_TAMPER;
	}

	@ApiDocumentation("The count of power off-primary {@link Door} (PowerState OFF_PRIMARY_POWER).")
	@XmlAttribute
	public Integer getCountDoor_POWER()
	{
		return countDoor_POWER;
	}

	public void setCountDoor_POWER(Integer countDoor_POWER)
	{
		this.countDoor_POWER = countDoor_POWER;
	}

	@ApiDocumentation("The count of {@link Door} with battery problems (BatteryState BATTERY_LOW or BATTERY_FAIL).")
	@XmlAttribute
	public Integer getCountDoor_BATTERY()
	{
		return countDoor_BATTERY;
	}

	public void setCountDoor_BATTERY(Integer countDoor_BATTERY)
	{
		this.countDoor_BATTERY = countDoor_BATTERY;
	}

	@ApiDocumentation("The count of jammed {@link Door} (DOOR_JAMMED ActivityState ACTIVE).")
	@XmlAttribute
	public Integer getCountDoor_JAMMED()
	{
		return countDoor_JAMMED;
	}

	public void setCountDoor_JAMMED(Integer countDoor_JAMMED)
	{
		this.countDoor_JAMMED = countDoor_JAMMED;
	}

	@ApiDocumentation("The count of {@link Door} with any error: "
		+ "offline, forced, held, tamper, power, battery, jammed.")
	@XmlAttribute
	public Integer getCountDoor_AnyError()
	{
		return countDoor_AnyError;
	}

	// Code that updates any single door condition count must also reset this value, because it is
	// never recomputed on read.
	public void setCountDoor_AnyError(Integer countDoor_AnyError)
	{
		this.countDoor_AnyError = countDoor_AnyError;
	}

	@ApiDocumentation("The count of {@link Door} with {@link DevUse} of STORAGE_LOCKER")
	@XmlAttribute
	public Integer getCountDoor_STORAGE_LOCKER()
	{
		return countDoor_STORAGE_LOCKER;
	}

	public void setCountDoor_STORAGE_LOCKER(Integer countDoor_STORAGE_LOCKER)
	{
		this.countDoor_STORAGE_LOCKER = countDoor_STORAGE_LOCKER;
	}

	@ApiDocumentation("The count of {@link Door} with {@link DevUse} of STORAGE_LOCKER, "
		+ "where the state is occupied (DevAspect.STORAGE_LOCKER_OCCUPIED ACTIVE).")
	@XmlAttribute
	public Integer getCountDoor_STORAGE_LOCKER_OCCUPIED()
	{
		return countDoor_STORAGE_LOCKER_OCCUPIED;
	}

	public void setCountDoor_STORAGE_LOCKER_OCCUPIED(Integer countDoor_STORAGE_LOCKER_OCCUPIED)
	{
		this.countDoor_STORAGE_LOCKER_OCCUPIED = countDoor_STORAGE_LOCKER_OCCUPIED;
	}

	@ApiDocumentation("The count of {@link Door} with {@link DevUse} of STORAGE_LOCKER, "
		+ "where the state is not occupied (DevAspect.STORAGE_LOCKER_OCCUPIED INACTIVE).")
	@XmlAttribute
	public Integer getCountDoor_STORAGE_LOCKER_AVAILABLE()
	{
		return countDoor_STORAGE_LOCKER_AVAILABLE;
	}

	public void setCountDoor_STORAGE_LOCKER_AVAILABLE(Integer countDoor_STORAGE_LOCKER_AVAILABLE)
	{
		this.countDoor_STORAGE_LOCKER_AVAILABLE = countDoor_STORAGE_LOCKER_AVAILABLE;
	}

	@ApiDocumentation("The count of {@link Controller} devices which do not have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only top-level controllers are included).")
	@XmlAttribute
	public Integer getCountControllerNonSub()
	{
		return countControllerNonSub;
	}

	public void setCountControllerNonSub(Integer countControllerNonSub)
	{
		this.countControllerNonSub = countControllerNonSub;
	}

	@ApiDocumentation("The count of OFFLINE {@link Controller} devices which do not have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only top-level controllers are included).")
	@XmlAttribute
	public Integer getCountControllerNonSub_OFFLINE()
	{
		return countControllerNonSub_OFFLINE;
	}

	public void setCountControllerNonSub_OFFLINE(Integer countControllerNonSub_OFFLINE)
	{
		this.countControllerNonSub_OFFLINE = countControllerNonSub_OFFLINE;
	}

	@ApiDocumentation("The count of ONLINE {@link Controller} devices which do not have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only top-level controllers are included).")
	@XmlAttribute
	public Integer getCountControllerNonSub_ONLINE()
	{
		return countControllerNonSub_ONLINE;
	}

	public void setCountControllerNonSub_ONLINE(Integer countControllerNonSub_ONLINE)
	{
		this.countControllerNonSub_ONLINE = countControllerNonSub_ONLINE;
	}

	@ApiDocumentation("The count of tamper (TamperState TAMPER) {@link Controller} "
		+ "devices which do not have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only top-level controllers are included).")
	@XmlAttribute
	public Integer getCountControllerNonSub_TAMPER()
	{
		return countControllerNonSub_TAMPER;
	}

	public void setCountControllerNonSub_TAMPER(Integer countControllerNonSub_TAMPER)
	{
		this.countControllerNonSub_TAMPER = countControllerNonSub_TAMPER;
	}

	@ApiDocumentation("The count of power off-primary (PowerState OFF_PRIMARY_POWER) "
		+ "{@link Controller} devices which do not have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only top-level controllers are included).")
	@XmlAttribute
	public Integer getCountControllerNonSub_POWER()
	{
		return countControllerNonSub_POWER;
	}

	public void setCountControllerNonSub_POWER(Integer countControllerNonSub_POWER)
	{
		this.countControllerNonSub_POWER = countControllerNonSub_POWER;
	}

	@ApiDocumentation("The count of error-state (offline, tamper, or power) {@link Controller} "
		+ "devices which do not have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only top-level controllers are included).")
	@XmlAttribute
	public Integer getCountControllerNonSub_AnyError()
	{
		return countControllerNonSub_AnyError;
	}

	public void setCountControllerNonSub_AnyError(Integer countControllerNonSub_AnyError)
	{
		this.countControllerNonSub_AnyError = countControllerNonSub_AnyError;
	}

	@ApiDocumentation("The count of {@link Controller} devices which have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only sub-controllers are included).")
	@XmlAttribute
	public Integer getCountControllerSub()
	{
		return countControllerSub;
	}

	public void setCountControllerSub(Integer countControllerSub)
	{
		this.countControllerSub = countControllerSub;
	}

	@ApiDocumentation("The count of OFFLINE {@link Controller} devices which have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only sub-controllers are included).")
	@XmlAttribute
	public Integer getCountControllerSub_OFFLINE()
	{
		return countControllerSub_OFFLINE;
	}

	public void setCountControllerSub_OFFLINE(Integer countControllerSub_OFFLINE)
	{
		this.countControllerSub_OFFLINE = countControllerSub_OFFLINE;
	}

	@ApiDocumentation("The count of ONLINE {@link Controller} devices which have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only sub-controllers are included).")
	@XmlAttribute
	public Integer getCountControllerSub_ONLINE()
	{
		return countControllerSub_ONLINE;
	}

	public void setCountControllerSub_ONLINE(Integer countControllerSub_ONLINE)
	{
		this.countControllerSub_ONLINE = countControllerSub_ONLINE;
	}

	@ApiDocumentation("The count of tamper (TamperState TAMPER) {@link Controller} "
		+ "devices which have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only sub-controllers are included).")
	@XmlAttribute
	public Integer getCountControllerSub_TAMPER()
	{
		return countControllerSub_TAMPER;
	}

	public void setCountControllerSub_TAMPER(Integer countControllerSub_TAMPER)
	{
		this.countControllerSub_TAMPER = countControllerSub_TAMPER;
	}

	@ApiDocumentation("The count of power off-primary (PowerState OFF_PRIMARY_POWER) "
		+ "{@link Controller} devices which have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only sub-controllers are included).")
	@XmlAttribute
	public Integer getCountControllerSub_POWER()
	{
		return countControllerSub_POWER;
	}

	public void setCountControllerSub_POWER(Integer countControllerSub_POWER)
	{
		this.countControllerSub_POWER = countControllerSub_POWER;
	}

	@ApiDocumentation("The count of error-state (offline, tamper, or power) {@link Controller} "
		+ "devices which have a DevSubType of "
		+ "IO_CONTROLLER_SUB (that is, only sub-controllers are included).")
	@XmlAttribute
	public Integer getCountControllerSub_AnyError()
	{
		return countControllerSub_AnyError;
	}

	public void setCountControllerSub_AnyError(Integer countControllerSub_AnyError)
	{
		this.countControllerSub_AnyError = countControllerSub_AnyError;
	}

	@ApiDocumentation("The number of clients logged in via web app.")
	@XmlAttribute
	public Integer getNumClients_WEB_APP()
	{
		return numClients_WEB_APP;
	}

	public void setNumClients_WEB_APP(Integer numClients_WEB_APP)
	{
		this.numClients_WEB_APP = numClients_WEB_APP;
	}

	@ApiDocumentation("The number of clients logged in via mobile app.")
	@XmlAttribute
	public Integer getNumClients_MOBILE_APP()
	{
		return numClients_MOBILE_APP;
	}

	public void setNumClients_MOBILE_APP(Integer numClients_MOBILE_APP)
	{
		this.numClients_MOBILE_APP = numClients_MOBILE_APP;
	}

	@ApiDocumentation("The count of {@link CredReader} with CredReaderCommType OSDP.")
	@XmlAttribute
	public Integer getCountCredReader_OSDP()
	{
		return countCredReader_OSDP;
	}

	public void setCountCredReader_OSDP(Integer countCredReader_OSDP)
	{
		this.countCredReader_OSDP = countCredReader_OSDP;
	}

	@ApiDocumentation("The count of OFFLINE {@link CredReader} with CredReaderCommType OSDP.")
	@XmlAttribute
	public Integer getCountCredReader_OSDP_OFFLINE()
	{
		return countCredReader_OSDP_OFFLINE;
	}

	public void setCountCredReader_OSDP_OFFLINE(Integer countCredReader_OSDP_OFFLINE)
	{
		this.countCredReader_OSDP_OFFLINE = countCredReader_OSDP_OFFLINE;
	}

	@ApiDocumentation("The count of ONLINE {@link CredReader} with CredReaderCommType OSDP.")
	@XmlAttribute
	public Integer getCountCredReader_OSDP_ONLINE()
	{
		return countCredReader_OSDP_ONLINE;
	}

	public void setCountCredReader_OSDP_ONLINE(Integer countCredReader_OSDP_ONLINE)
	{
		this.countCredReader_OSDP_ONLINE = countCredReader_OSDP_ONLINE;
	}

	@ApiDocumentation("CPU usage, as an integer percent: 0=0%, 100=100%")
	@XmlAttribute
	public Integer getCpuUsage()
	{
		return cpuUsage;
	}

	public void setCpuUsage(Integer cpuUsage)
	{
		this.cpuUsage = cpuUsage;
	}

	// A used share is diskUsed * 100 / diskTotal: 50,000,000 KB used of 200,000,000 KB gives 25.
	// Work it in long arithmetic, since the product 5,000,000,000 exceeds the int range, and treat
	// it as undefined when diskTotal is 0 or null.
	@ApiDocumentation("Disk size total in KB")
	@XmlAttribute
	public Long getDiskTotal()
	{
		return diskTotal;
	}

	public void setDiskTotal(Long diskTotal)
	{
		this.diskTotal = diskTotal;
	}

	@ApiDocumentation("Disk size used in KB")
	public Long getDiskUsed()
	{
		return diskUsed;
	}

	public void setDiskUsed(Long diskUsed)
	{
		this.diskUsed = diskUsed;
	}

	// A 16 GB machine reports 16,777,216 KB here, and the same percent formula used for disk
	// applies to memoryUsed over memoryTotal.
	@ApiDocumentation("Memory total in KB")
	@XmlAttribute
	public Long getMemoryTotal()
	{
		return memoryTotal;
	}

	public void setMemoryTotal(Long memoryTotal)
	{
		this.memoryTotal = memoryTotal;
	}

	@ApiDocumentation("Memory used in KB")
	@XmlAttribute
	public Long getMemoryUsed()
	{
		return memoryUsed;
	}

	public void setMemoryUsed(Long memoryUsed)
	{
		this.memoryUsed = memoryUsed;
	}

	@ApiDocumentation("Whether the admin App Cred has been secured (password changed from default).")
	@XmlAttribute
	public Boolean getAdminAppCredSecured()
	{
		return adminAppCredSecured;
	}

	public void setAdminAppCredSecured(Boolean adminAppCredSecured)
	{
		this.adminAppCredSecured = adminAppCredSecured;
	}

	// Returns the stored Date itself. A caller that wants to adjust it works on a copy, such as
	// new Date(getLastBackup().getTime()) after a null check.
	@ApiDocumentation("Date/time of last DB backup.")
	@XmlAttribute
	public Date getLastBackup()
	{
		return lastBackup;
	}

	public void setLastBackup(Date lastBackup)
	{
		this.lastBackup = lastBackup;
	}

	// nextBackup is independent of lastBackup: nothing orders one after the other, and either may
	// be null.
	@ApiDocumentation("Date/time of next scheduled DB backup.")
	@XmlAttribute
	public Date getNextBackup()
	{
		return nextBackup;
	}

	public void setNextBackup(Date nextBackup)
	{
		this.nextBackup = nextBackup;
	}

	// With @Embedded and no @XmlAttribute, JAXB writes this reference as a child element rather
	// than as an attribute.
	@ApiDocumentation("A reference to the device which represents the server or panel itself.")
	@Embedded
	public EvtDevRef getEvtDevRef()
	{
		return evtDevRef;
	}

	public void setEvtDevRef(EvtDevRef evtDevRef)
	{
		this.evtDevRef = evtDevRef;
	}

	@ApiDocumentation("Software version.")
	@XmlAttribute
	public String getSoftwareVersion()
	{
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion)
	{
		this.softwareVersion = softwareVersion;
	}

	@ApiDocumentation("Build timestamp of the software version.")
	@XmlAttribute
	public String getSoftwareVersionTimestamp()
	{
		return softwareVersionTimestamp;
	}

	public void setSoftwareVersionTimestamp(String softwareVersionTimestamp)
	{
		this.softwareVersionTimestamp = softwareVersionTimestamp;
	}

	@ApiDocumentation("Time zone of the server/panel connected to.")
	@XmlAttribute
	public String getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(String timeZone)
	{
		this.timeZone = timeZone;
	}

	@ApiDocumentation("Current date/time.")
	@XmlAttribute
	public Date getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(Date dateTime)
	{
		this.dateTime = dateTime;
	}

	@ApiDocumentation("Operating system name, e.g. \"Windows 7\".")
	@XmlAttribute
	public String getOsName()
	{
		return osName;
	}

	public void setOsName(String osName)
	{
		this.osName = osName;
	}

	@ApiDocumentation("Operating system version.")
	@XmlAttribute
	public String getOsVersion()
	{
		return osVersion;
	}

	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	@ApiDocumentation("Operating system architecture, e.g. \"x86\".")
	@XmlAttribute
	public String getOsArch()
	{
		return osArch;
	}

	public void setOsArch(String osArch)
	{
		this.osArch = osArch;
	}

	@ApiDocumentation("Operating system locale/language, e.g. \"en_US\".")
	@XmlAttribute
	public String getOsLanguage()
	{
		return osLanguage;
	}

	public void setOsLanguage(String osLanguage)
	{
		this.osLanguage = osLanguage;
	}

	@ApiDocumentation("The count of ControlledArea devices.")
	@XmlAttribute
	public Integer getCountControlledArea()
	{
		return countControlledArea;
	}

	public void setCountControlledArea(Integer countControlledArea)
	{
		this.countControlledArea = countControlledArea;
	}

	@ApiDocumentation("The count of CredHolder.")
	@XmlAttribute
	public Integer getCountCredHolder()
	{
		return countCredHolder;
	}

	public void setCountCredHolder(Integer countCredHolder)
	{
		this.countCredHolder = countCredHolder;
	}

	@ApiDocumentation("The count of ControlledArea with DevMod "
		+ "CONTROLLED_AREA_EXTERNAL_INTRUSION.")
	@XmlAttribute
	public Integer getCountControlledArea_EXTERNAL_INTRUSION()
	{
		return countControlledArea_EXTERNAL_INTRUSION;
	}

	public void setCountControlledArea_EXTERNAL_INTRUSION(Integer countControlledArea_EXTERNAL_INTRUSION)
	{
		this.countControlledArea_EXTERNAL_INTRUSION = countControlledArea_EXTERNAL_INTRUSION;
	}

	// @ElementCollection makes JPA keep this map in a separate collection table linked to the
	// owning row, and JPA fetches element collections lazily by default.
	@ApiDocumentation("Map of Quantifiable to the licensed quantity for each.")
	@ElementCollection
	public Map<Quantifiable, Integer> getLicensedQuantities()
	{
		return licensedQuantities;
	}

	// Replaces the whole map with the caller's reference. Passing null undoes the empty default,
	// after which getLicensedQuantities returns null and a direct put throws NullPointerException.
	public void setLicensedQuantities(Map<Quantifiable, Integer> licensedQuantities)
	{
		this.licensedQuantities = licensedQuantities;
	}

	@ApiDocumentation("Map of Quantifiable to the quantity consumed for each.")
	@ElementCollection
	public Map<Quantifiable, Integer> getLicensedQuantitiesConsumed()
	{
		return licensedQuantitiesConsumed;
	}

	public void setLicensedQuantitiesConsumed(Map<Quantifiable, Integer> licensedQuantitiesConsumed)
	{
		this.licensedQuantitiesConsumed = licensedQuantitiesConsumed;
	}

	@ApiDocumentation("Map of Quantifiable to the quantity available for each.")
	@ElementCollection
	public Map<Quantifiable, Integer> getLicensedQuantitiesAvailable()
	{
		return licensedQuantitiesAvailable;
	}

	public void setLicensedQuantitiesAvailable(Map<Quantifiable, Integer> licensedQuantitiesAvailable)
	{
		this.licensedQuantitiesAvailable = licensedQuantitiesAvailable;
	}

	@ApiDocumentation("Licensed boolean quantifiables.")
	@ElementCollection
	public Set<Quantifiable> getLicensedBooleanQuantifiables()
	{
		return licensedBooleanQuantifiables;
	}

	// Replaces membership wholesale. To license one more Quantifiable while keeping the rest, add
	// it to the set returned by the getter instead.
	public void setLicensedBooleanQuantifiables(Set<Quantifiable> licensedBooleanQuantifiables)
	{
		this.licensedBooleanQuantifiables = licensedBooleanQuantifiables;
	}

	@ApiDocumentation("Licensed DevPlatform values.")
	@ElementCollection
	public Set<DevPlatform> getLicensedDevPlatforms()
	{
		return licensedDevPlatforms;
	}

	public void setLicensedDevPlatforms(Set<DevPlatform> licensedDevPlatforms)
	{
		this.licensedDevPlatforms = licensedDevPlatforms;
	}

	// Summing doors across DevMod values means iterating getCountDoorByDevMod().values(). HashMap
	// accepts null values, and unboxing one during the sum throws.
	@ApiDocumentation("Count of door by DevMod.")
	@ElementCollection
	public Map<DevMod, Integer> getCountDoorByDevMod()
	{
		return countDoorByDevMod;
	}

	public void setCountDoorByDevMod(Map<DevMod, Integer> countDoorByDevMod)
	{
		this.countDoorByDevMod = countDoorByDevMod;
	}

	@ApiDocumentation("The count of Door with in DoorMode EMERGENCY_STATIC_STATE_LOCKED.")
	@XmlAttribute
	public Integer getCountDoor_EMERGENCY_STATIC_STATE_LOCKED()
	{
		return countDoor_EMERGENCY_STATIC_STATE_LOCKED;
	}

	public void setCountDoor_EMERGENCY_STATIC_STATE_LOCKED(Integer countDoor_EMERGENCY_STATIC_STATE_LOCKED)
	{
		this.countDoor_EMERGENCY_STATIC_STATE_LOCKED = countDoor_EMERGENCY_STATIC_STATE_LOCKED;
	}

	@ApiDocumentation("The count of Controller with in DoorMode EMERGENCY_STATIC_STATE_LOCKED.  Note that a Controller "
		+ "has a door mode only in the case of an emergency lockdown (or emergency unlock).")
	@XmlAttribute
	public Integer getCountControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED()
	{
		return countControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED;
	}

	public void setCountControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED(Integer countControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED)
	{
		this.countControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED = countControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED;
	}

	@ApiDocumentation("The count of Door with in DoorMode EMERGENCY_STATIC_STATE_UNLOCKED.")
	@XmlAttribute
	public Integer getCountDoor_EMERGENCY_STATIC_STATE_UNLOCKED()
	{
		return countDoor_EMERGENCY_STATIC_STATE_UNLOCKED;
	}

	public void setCountDoor_EMERGENCY_STATIC_STATE_UNLOCKED(Integer countDoor_EMERGENCY_STATIC_STATE_UNLOCKED)
	{
		this.countDoor_EMERGENCY_STATIC_STATE_UNLOCKED = countDoor_EMERGENCY_STATIC_STATE_UNLOCKED;
	}

	@ApiDocumentation("The count of Controller with in DoorMode EMERGENCY_STATIC_STATE_UNLOCKED.  Note that a Controller "
		+ "has a door mode only in the case of an emergency lockdown (or emergency unlock).")
	@XmlAttribute
	public Integer getCountControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED()
	{
		return countControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED;
	}

	public void setCountControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED(Integer countControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED)
	{
		this.countControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED = countControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED;
	}

	@ApiDocumentation("Whether the server/controller is registered.")
	@XmlAttribute
	public Boolean getRegistered()
	{
		return registered;
	}

	public void setRegistered(Boolean registered)
	{
		this.registered = registered;
	}

	@ApiDocumentation("Whether the setup wizard has been run.  Null indicates false or N/A depending on the system.  Only set for admin login.")
	@XmlAttribute
	public Boolean getSetupWizardRun()
	{
		return setupWizardRun;
	}

	public void setSetupWizardRun(Boolean setupWizardRun)
	{
		this.setupWizardRun = setupWizardRun;
	}

	// Unlike most getters, the account counts carry their own SerializationConditional exclusion,
	// NO_DATA_UNUSED, in addition to the class-level NO_REPORT. A new account count should carry
	// the same annotation so that it is handled like its siblings.
	@ApiDocumentation("Total Account objects.  The account of the user requesting the account, if any, is excluded.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@XmlAttribute
	public Integer getCountAccount()
	{
		return countAccount;
	}

	public void setCountAccount(Integer countAccount)
	{
		this.countAccount = countAccount;
	}

	@ApiDocumentation("Total Accounts of type OEM.  The account of the user requesting the account, if any, is excluded.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@XmlAttribute
	public Integer getCountAccount_OEM()
	{
		return countAccount_OEM;
	}

	public void setCountAccount_OEM(Integer countAccount_OEM)
	{
		this.countAccount_OEM = countAccount_OEM;
	}

	@ApiDocumentation("Total Accounts of type DEALER.  The account of the user requesting the account, if any, is excluded.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@XmlAttribute
	public Integer getCountAccount_DEALER()
	{
		return countAccount_DEALER;
	}

	public void setCountAccount_DEALER(Integer countAccount_DEALER)
	{
		this.countAccount_DEALER = countAccount_DEALER;
	}

	@ApiDocumentation("Total Accounts of type CUSTOMER.  The account of the user requesting the account, if any, is excluded.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@XmlAttribute
	public Integer getCountAccount_CUSTOMER()
	{
		return countAccount_CUSTOMER;
	}

	public void setCountAccount_CUSTOMER(Integer countAccount_CUSTOMER)
	{
		this.countAccount_CUSTOMER = countAccount_CUSTOMER;
	}

	// As an @Embedded value, the primary statistics are stored in the table of this entity. They
	// read back null when setStatsControllerNonSub_PRIMARY was never called.
	@ApiDocumentation("Statistics for primary controllers.")
	@Embedded
	public SystemStatusReportContent_ControllerStats getStatsControllerNonSub_PRIMARY()
	{
		return statsControllerNonSub_PRIMARY;
	}

	public void setStatsControllerNonSub_PRIMARY(SystemStatusReportContent_ControllerStats statsControllerNonSub_PRIMARY)
	{
		this.statsControllerNonSub_PRIMARY = statsControllerNonSub_PRIMARY;
	}

	@ApiDocumentation("Statistics for secondary controllers.")
	@Embedded
	public SystemStatusReportContent_ControllerStats getStatsControllerNonSub_SECONDARY()
	{
		return statsControllerNonSub_SECONDARY;
	}

	public void setStatsControllerNonSub_SECONDARY(SystemStatusReportContent_ControllerStats statsControllerNonSub_SECONDARY)
	{
		this.statsControllerNonSub_SECONDARY = statsControllerNonSub_SECONDARY;
	}

	@ApiDocumentation("When the system generating the report is a controller, whether that controller is configured to connect with the cloud.")
	@XmlAttribute
	public Boolean getCloudConnectionEnabled()
	{
		return cloudConnectionEnabled;
	}

	public void setCloudConnectionEnabled(Boolean cloudConnectionEnabled)
	{
		this.cloudConnectionEnabled = cloudConnectionEnabled;
	}

	@ApiDocumentation("When the system generating the report is a controller, and cloud connection is enabled, whether that controller is online with the cloud.")
	@XmlAttribute
	public Boolean getCloudConnectionOnline()
	{
		return cloudConnectionOnline;
	}

	// Stores the online state as given, even while cloudConnectionEnabled is FALSE or null.
	public void setCloudConnectionOnline(Boolean cloudConnectionOnline)
	{
		this.cloudConnectionOnline = cloudConnectionOnline;
	}

	@ApiDocumentation("When the system generating the report is a controller, whether that controller is configured for "
		+ "host communication (non-cloud).")
	@XmlAttribute
	public Boolean getHostConnectionEnabled()
	{
		return hostConnectionEnabled;
	}

	public void setHostConnectionEnabled(Boolean hostConnectionEnabled)
	{
		this.hostConnectionEnabled = hostConnectionEnabled;
	}

	@ApiDocumentation("When the system generating the report is a controller, and host connection is enabled, whether that "
		+ "controller is online with the host.")
	@XmlAttribute
	public Boolean getHostConnectionOnline()
	{
		return hostConnectionOnline;
	}

	public void setHostConnectionOnline(Boolean hostConnectionOnline)
	{
		this.hostConnectionOnline = hostConnectionOnline;
	}

	@ApiDocumentation("OEM software version - the software version of any underlying/interface software/firmware provided by the "
		+ "hardware manufacturer (typically the Z9 customer (oem) running Z9 firmware with at oem-provided firmware doing some "
		+ "of the low-level work).  This is primarily applicable to SP-Core only.")
	@XmlAttribute
	public String getOemSoftwareVersion()
	{
		return oemSoftwareVersion;
	}

	public void setOemSoftwareVersion(String oemSoftwareVersion)
	{
		this.oemSoftwareVersion = oemSoftwareVersion;
	}

	// Integration controllers form a third group beside NonSub and Sub. OFFLINE plus ONLINE is not
	// checked against countControllerIntegration.
	@ApiDocumentation("The count of {@link Controller} devices which have a DevSubType of "
		+ "IO_CONTROLLER_INTEGRATION (that is, only integrations are included).")
	@XmlAttribute
	public Integer getCountControllerIntegration()
	{
		return countControllerIntegration;
	}

	public void setCountControllerIntegration(Integer countControllerIntegration)
	{
		this.countControllerIntegration = countControllerIntegration;
	}

	@ApiDocumentation("The count of OFFLINE {@link Controller} devices which have a DevIntegrationType of "
		+ "IO_CONTROLLER_INTEGRATION (that is, only integrations are included).")
	@XmlAttribute
	public Integer getCountControllerIntegration_OFFLINE()
	{
		return countControllerIntegration_OFFLINE;
	}

	public void setCountControllerIntegration_OFFLINE(Integer countControllerIntegration_OFFLINE)
	{
		this.countControllerIntegration_OFFLINE = countControllerIntegration_OFFLINE;
	}

	@ApiDocumentation("The count of ONLINE {@link Controller} devices which have a DevIntegrationType of "
		+ "IO_CONTROLLER_INTEGRATION (that is, only integrations are included).")
	@XmlAttribute
	public Integer getCountControllerIntegration_ONLINE()
	{
		return countControllerIntegration_ONLINE;
	}

	// A new property follows the same pattern: a private field, an annotated getter and a plain
	// setter, plus entries in both propOrder lists at the top of the class.
	public void setCountControllerIntegration_ONLINE(Integer countControllerIntegration_ONLINE)
	{
		this.countControllerIntegration_ONLINE = countControllerIntegration_ONLINE;
	}
}
