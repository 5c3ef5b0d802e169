package z9.drivers.korelock.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Door;

/**
 * Driver-specific configuration for a Door with model DOOR_KORELOCK.
 */
@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_KORELOCK." +
			"  Most fields correspond directly to fields of the Korelock definition of Config." +
			"  See Korelock documentation for the semantics of each property." +
			"  All fields are nullable, where null means: use the driver default.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="KoreLockDoorDevModConfig",namespace="minotro.com",
	propOrder= {
			"alarmTriggerTime",
			"keypadLockoutCount",
			"keypadLockoutTime",
			"heartbeatInterval",
			"mute",
			"muteAlarm",
			"nfc",
			"noEnterCode",
			"onlineAutoLock",
			"programmingCode",
			"smartPinEnabled",
			"smartPinSeed",
			"wakeWifi",
			"wifiEnabled",
			"manualAutoLockTimeout",
	})	// XmlType propOrder determines JAXB serialization order for struct elements
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue(value="DOOR_KORELOCK")
@Entity
public class KoreLockDoorDevModConfig extends DevModConfig {
	
	// Boxed fields start null, meaning use the driver default; the Min and Max bounds on getters
	// apply only when a value is set.
	private Integer alarmTriggerTime;
	private Integer keypadLockoutCount;
	private Integer keypadLockoutTime;
	private Integer heartbeatInterval;
	private Boolean mute;
	private Boolean muteAlarm;
	private KoreLockNfc nfc;
	private Boolean noEnterCode;
	private Boolean onlineAutoLock;
	private String programmingCode;
	private Boolean smartPinEnabled;
	private String smartPinSeed;
	private KoreLockWakeWifi wakeWifi;
	private Boolean wifiEnabled;
	private Integer manualAutoLockTimeout;
	
	
	// No-argument constructor fixes the discriminator to DOOR_KORELOCK for persistence and JAXB
	// instantiation.
	public KoreLockDoorDevModConfig() {
		super(DevModConfigType.DOOR_KORELOCK);
	}
	
	// Sets the owning door after the superclass has fixed the discriminator.
	public KoreLockDoorDevModConfig(Door door) {
		super(DevModConfigType.DOOR_KORELOCK);
		setDev(door);
	}

	// Must match the ExplicitDiscriminatorValue of DOOR_KORELOCK, or configs of this type fail
	// discriminator validation.
	@Override
	protected boolean validateDiscriminator(DevModConfigType discValue) {
		return discValue == DevModConfigType.DOOR_KORELOCK;
	}
	
	/* Seconds for the alarm to fire off when muteAlarm is false (in supported models).*/
	
	@XmlAttribute @ApiDocumentation("Seconds for the alarm to fire off when muteAlarm is false (in supported models).")
	@Min(20) @Max(120)
	public Integer getAlarmTriggerTime() {
		// Valid range is 20 to 120 seconds inclusive when set; null skips the bound and leaves the
		// driver default.
		return alarmTriggerTime;
	}
	
	public void setAlarmTriggerTime(Integer alarmTriggerTime) {
		this.alarmTriggerTime = alarmTriggerTime;
	}
	
	/* If set, specifies after how many invalid access attemps the keypad will lockout. */
	
	@XmlAttribute @ApiDocumentation("If set, specifies after how many invalid access attemps the keypad will lockout.")
	public Integer getKeypadLockoutCount() {
		// No range bound is declared here, so zero or negative counts are not rejected by
		// validation; keypadLockoutTime depends on this being greater than zero.
		return keypadLockoutCount;
	}
	
	public void setKeypadLockoutCount(Integer keypadLockoutCount) {
		this.keypadLockoutCount = keypadLockoutCount;
	}
	
	/* If keypad lockouts it specifies for how many seconds (requires keypad_lockout_count greater than zero). */
	
	@XmlAttribute @ApiDocumentation("If keypad lockouts it specifies for how many seconds (requires keypad_lockout_count greater than zero).")
	public Integer getKeypadLockoutTime() {
		// Has effect only when keypadLockoutCount is greater than zero; no range bound is
		// declared.
		return keypadLockoutTime;
	}
	
	public void setKeypadLockoutTime(Integer keypadLockoutTime) {
		this.keypadLockoutTime = keypadLockoutTime;
	}
	
	/*Configures the heartbeat interval period in minutes. */
	 
	@XmlAttribute @ApiDocumentation("Configures the heartbeat interval period in minutes.")
	@Min(5) @Max(1440)
	public Integer getHeartbeatInterval() {
		// Bounded to 5 to 1440 minutes inclusive, which is at most one day; the HEARTBEAT_INTERVAL
		// wake mode syncs on this period.
		return heartbeatInterval;
	}
	
	public void setHeartbeatInterval(Integer heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}
	
	/*Enable or disable sound from the lock */
	 
	@XmlAttribute @ApiDocumentation("Enable or disable sound from the lock.")
	public Boolean getMute() {
		return mute;
	}
	
	public void setMute(Boolean mute) {
		this.mute = mute;
	}
	
	/*When enabled mutes the alarm (in supported models). */
	 
	@XmlAttribute @ApiDocumentation("When enabled mutes the alarm (in supported models).")
	public Boolean getMuteAlarm() {
		// Pairs with alarmTriggerTime, which only applies while this is false.
		return muteAlarm;
	}
	
	public void setMuteAlarm(Boolean muteAlarm) {
		this.muteAlarm = muteAlarm;
	}
	
	/* NFC activation mode */
	
	@XmlAttribute @ApiDocumentation("NFC activation mode.")
	public KoreLockNfc getNfc() {
		return nfc;
	}
	
	public void setNfc(KoreLockNfc nfc) {
		this.nfc = nfc;
	}
	
	/*When enabled allows to skip the # key after ingressing a PIN. */
	 
	@XmlAttribute @ApiDocumentation("When enabled allows to skip the # key after ingressing a PIN.")
	public Boolean getNoEnterCode() {
		return noEnterCode;
	}
	
	public void setNoEnterCode(Boolean noEnterCode) {
		this.noEnterCode = noEnterCode;
	}
	
	/*Specifies if the lock will auto-lock after an unlock operation
	 *initiated remotely from web portal. */
	 
	@XmlAttribute @ApiDocumentation("Specifies if the lock will auto-lock after an unlock operation " +
		"initiated remotely from web portal.")
	public Boolean getOnlineAutoLock() {
		return onlineAutoLock;
	}
	
	public void setOnlineAutoLock(Boolean onlineAutoLock) {
		this.onlineAutoLock = onlineAutoLock;
	}
	
	/* The programming code allows admin access to the lock via the keypad. */
	
	@SerializationPassword
	@XmlAttribute @ApiDocumentation("The programming code allows admin access to the lock via the keypad.") 
	public String getProgrammingCode() {
		// Marked as a password for serialization because it grants admin keypad access; it should
		// not be logged or exposed in plain form.
		return programmingCode;
	}
	
	public void setProgrammingCode(String programmingCode) {
		this.programmingCode = programmingCode;
	}
	
	/* Enables or disables the usage of SmartPINs (in supported models). */
	 
	@XmlAttribute @ApiDocumentation("Enables or disables the usage of SmartPINs (in supported models).")
	public Boolean getSmartPinEnabled() {
		return smartPinEnabled;
	}
	
	public void setSmartPinEnabled(Boolean smartPinEnabled) {
		this.smartPinEnabled = smartPinEnabled;
	}
	
	/* This settings allows multiple devices to share the seed and thus be
	 * unlocked by the same PIN at the same time; by default the
	 * serial number is used as seed so each device works independently. */
	 
	@SerializationPassword
	@XmlAttribute @ApiDocumentation("This settings allows multiple devices to share the seed "+
		"and thus be unlocked by the same PIN at the same time; by default the " +
		"serial number is used as seed so each device works independently.")
	public String getSmartPinSeed() {
		// Treated as a password because devices sharing one seed accept the same PIN at the same
		// time; null leaves the serial number as seed.
		return smartPinSeed;
	}
	
	public void setSmartPinSeed(String smartPinSeed) {
		this.smartPinSeed = smartPinSeed;
	}
	 
	@XmlAttribute @ApiDocumentation("Configures when the lock will connect to WiFi to sync with the cloud.")
	public KoreLockWakeWifi getWakeWifi() {
		// HEARTBEAT_INTERVAL ties sync timing to heartbeatInterval.
		return wakeWifi;
	}
	
	public void setWakeWifi(KoreLockWakeWifi wakeWifi) {
		this.wakeWifi = wakeWifi;
	}
	
	 
	@XmlAttribute @ApiDocumentation("Whether WiFi is enabled or not.")
	public Boolean getWifiEnabled() {
		return wifiEnabled;
	}
	
	public void setWifiEnabled(Boolean wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
	}

	/* Manual auto-lock timeout */
	
	@Min(5) @Max(1800)
	@XmlAttribute @ApiDocumentation("Manual auto-lock timeout.")
	public Integer getManualAutoLockTimeout() {
		// Bounded to 5 to 1800 inclusive when set; the unit is not stated here.
		return manualAutoLockTimeout;
	}
	
	public void setManualAutoLockTimeout(Integer manualAutoLockTimeout) {
		this.manualAutoLockTimeout = manualAutoLockTimeout;
	}
	
}
