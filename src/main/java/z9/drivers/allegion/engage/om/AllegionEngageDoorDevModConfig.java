/*
 * Holds the per-door settings for one lock model. The class is both a persistent entity and a
 * JAXB-mapped XML type. Every setting is a wrapper, enum, list or embedded object, so null stays a
 * distinct state; the class documentation says null means the driver default. Both constructors
 * pass the same fixed DevModConfigType to the superclass, and validateDiscriminator accepts only
 * that constant, which keeps the stored discriminator matched to this subclass. Accessors only
 * store and return references and do no range or cross-field checks, so callers or the driver must
 * enforce limits. XML order follows the two propOrder lists, which hold the same names in the same
 * order, so a new property belongs in both.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Time;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Door;
import z9.xml.TimeAdapter;

/**
 * Config for Allegion ENGAGE door.
 *
 */
@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_ALLEGION_ENGAGE.  Most fields" 
                + " correspond directly to fields of the Allegion definition of Config.  See" 
                + " Allegion documentation for the semantics of each property.  All fields are"
                + " nullable, where null means: use the driver default.")
@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_ALLEGION_ENGAGE")
@Entity
@XmlType(
        name = "AllegionEngageDoorDevModConfig",
        namespace = "minotro.com",
        propOrder = {
            "configType",
            "centralDecisionModeTimeout",
            "credentialSectorNum",
            "jaguarSectors",
            "lockId",
            "firstManIn",
            "dogOnNextExitEnable",
            "batteryFailState",
            "blinkInteriorLedWhenLocked",
            "privacyRapidBlink",
            "ipbAuditEnable",
            "wifiAlertEnable",
            "wifiAlertSelection",
            "beeperEnable",
            "readerSensitivity",
            "proxConfigHID",
            "proxConfigGECASI",
            "proxConfigGE4001",
            "proxConfigGE4002",
            "proxConfigAWID",
            "uid14443",
            "mifare14443",
            "mifarePlus14443",
            "noc14443",
            "IClass15693",
            "uid15693",
            "IClassUID40B",
            "pivConfig",
            "IClassFormat",
            "magTrack1",
            "magTrack2",
            "magTrack3",
            "magLowPowerEnable",
            "backlightTimeout",
            "keyboardOutputFormat",
            "keypadFacilityCode",
            "keypadBufferCache",
            "keystrokeTimeout",
            "pinLength",
            "pinEnable",
            "gatewayCommFailSafeMode",
            "invalidCardPresentedAudit",
            "dpsAuditsEnable",
            "dbDownloadIntervalHours",
            "wifiSettings",
            "IClassSecure",
            "dbDownloadIntervalAlignment",
            "wifiDownloadRetryTimeInterval",
            "wifiDownloadRetryCount"
})
@SerializationOrder(propOrder = { "configType", "centralDecisionModeTimeout", "credentialSectorNum", "jaguarSectors", "lockId",
        "firstManIn", "dogOnNextExitEnable", "batteryFailState", "blinkInteriorLedWhenLocked", "privacyRapidBlink", "ipbAuditEnable",
        "wifiAlertEnable", "wifiAlertSelection", "beeperEnable", "readerSensitivity", "proxConfigHID", "proxConfigGECASI",
        "proxConfigGE4001", "proxConfigGE4002", "proxConfigAWID", "uid14443", "mifare14443", "mifarePlus14443", "noc14443",
        "IClass15693", "uid15693", "IClassUID40B", "pivConfig", "IClassFormat", "magTrack1", "magTrack2", "magTrack3",
        "magLowPowerEnable", "backlightTimeout", "keyboardOutputFormat", "keypadFacilityCode", "keypadBufferCache", "keystrokeTimeout",
        "pinLength", "pinEnable", "gatewayCommFailSafeMode", "invalidCardPresentedAudit", "dpsAuditsEnable", "dbDownloadIntervalHours",
        "wifiSettings", "IClassSecure", "dbDownloadIntervalAlignment", "wifiDownloadRetryTimeInterval", "wifiDownloadRetryCount" })
public class AllegionEngageDoorDevModConfig extends DevModConfig
{
    // No-argument constructor so JPA and JAXB can create instances reflectively. It fixes the
    // config type, but the owning device stays unset until setDev is called.
    public AllegionEngageDoorDevModConfig()
    {
        super(DevModConfigType.DOOR_ALLEGION_ENGAGE);
    }

    /**
     * @param door Door to which this config is being attached.
     */
    public AllegionEngageDoorDevModConfig(Door door)
    {
        // The type goes to the superclass before setDev runs, so the object already carries its
        // discriminator when the door is attached.
        super(DevModConfigType.DOOR_ALLEGION_ENGAGE);
        setDev(door);
    }

    /**
     * @return True if the type is DOOR_ALLEGION_ENGAGE.
     */
    @Override
    protected boolean validateDiscriminator(DevModConfigType type)
    {
        // Identity comparison is enough because enum constants are singletons, and any other type,
        // including null, yields false. This must name the same constant as both constructors and
        // @ExplicitDiscriminatorValue, or loaded rows and new objects would disagree.
        return type == DevModConfigType.DOOR_ALLEGION_ENGAGE;
    }

    // Written as an XML attribute, so the enum's XML form is a plain value. When the field is
    // null, JAXB writes no attribute at all.
    private AllegionEngageConfigType configType;
    @ApiDocumentation("Config type.")
    @XmlAttribute
    public AllegionEngageConfigType getConfigType()
    {
        return configType;
    }

    public void setConfigType(AllegionEngageConfigType configType)
    {
        this.configType = configType;
    }

    // Integer rather than int, so null ("use driver default") survives storage and XML round
    // trips. No unit or range is checked here, and any integer, including zero or a negative
    // value, is stored as given.
    private Integer centralDecisionModeTimeout;
    @ApiDocumentation("Central decision mode timeout.")
    @XmlAttribute
    public Integer getCentralDecisionModeTimeout()
    {
        return centralDecisionModeTimeout;
    }

    public void setCentralDecisionModeTimeout(Integer centralDecisionModeTimeout)
    {
        this.centralDecisionModeTimeout = centralDecisionModeTimeout;
    }

    private Integer credentialSectorNum;
    @ApiDocumentation("Credential sector number.")
    @XmlAttribute
    public Integer getCredentialSectorNum()
    {
        return credentialSectorNum;
    }

    public void setCredentialSectorNum(Integer credentialSectorNum)
    {
        this.credentialSectorNum = credentialSectorNum;
    }

    private Integer jaguarSectors;
    @ApiDocumentation("Jaguar sectors.")
    @XmlAttribute
    public Integer getJaguarSectors()
    {
        return jaguarSectors;
    }

    public void setJaguarSectors(Integer jaguarSectors)
    {
        this.jaguarSectors = jaguarSectors;
    }

    // A plain nullable Integer. Nothing in this class checks that the value is unique among doors
    // or within any range.
    private Integer lockId;
    @ApiDocumentation("Lock ID.")
    @XmlAttribute
    public Integer getLockId()
    {
        return lockId;
    }

    public void setLockId(Integer lockId)
    {
        this.lockId = lockId;
    }

    // Boolean flags have three states: TRUE, FALSE and null for the driver default. Unboxing the
    // getter's result in a boolean context throws NullPointerException when the field is null, so
    // callers must test for null first.
    private Boolean firstManIn;
    @ApiDocumentation("First man in")
    @XmlAttribute
    public Boolean getFirstManIn()
    {
        return firstManIn;
    }

    public void setFirstManIn(Boolean firstManIn)
    {
        this.firstManIn = firstManIn;
    }

    private Boolean dogOnNextExitEnable;
    @ApiDocumentation("Dog on next exit enable.")
    @XmlAttribute
    public Boolean getDogOnNextExitEnable()
    {
        return dogOnNextExitEnable;
    }

    public void setDogOnNextExitEnable(Boolean dogOnNextExitEnable)
    {
        this.dogOnNextExitEnable = dogOnNextExitEnable;
    }

    // An enum choice rather than a flag, so the stored value is limited to that enum's constants
    // or null.
    private AllegionEngageBatteryFailState batteryFailState;
    @ApiDocumentation("Battery fail state.")
    @XmlAttribute
    public AllegionEngageBatteryFailState getBatteryFailState()
    {
        return batteryFailState;
    }

    public void setBatteryFailState(AllegionEngageBatteryFailState batteryFailState)
    {
        this.batteryFailState = batteryFailState;
    }

    private Boolean blinkInteriorLedWhenLocked;
    @ApiDocumentation("Blink interior LED when locked.")
    @XmlAttribute
    public Boolean getBlinkInteriorLedWhenLocked()
    {
        return blinkInteriorLedWhenLocked;
    }

    public void setBlinkInteriorLedWhenLocked(Boolean blinkInteriorLedWhenLocked)
    {
        this.blinkInteriorLedWhenLocked = blinkInteriorLedWhenLocked;
    }

    private Boolean privacyRapidBlink;
    @ApiDocumentation("Privacy rapid blink.")
    @XmlAttribute
    public Boolean getPrivacyRapidBlink()
    {
        return privacyRapidBlink;
    }

    public void setPrivacyRapidBlink(Boolean privacyRapidBlink)
    {
        this.privacyRapidBlink = privacyRapidBlink;
    }

    private Boolean ipbAuditEnable;
    @ApiDocumentation("IPB audit enable.")
    @XmlAttribute
    public Boolean getIpbAuditEnable()
    {
        return ipbAuditEnable;
    }

    public void setIpbAuditEnable(Boolean ipbAuditEnable)
    {
        this.ipbAuditEnable = ipbAuditEnable;
    }

    // An enum rather than a Boolean, so this setting can hold more than on or off. The list of
    // selected alerts is kept separately in wifiAlertSelection.
    private AllegionEngageWifiAlertEnable wifiAlertEnable;
    @ApiDocumentation("WiFi alert enable.")
    @XmlAttribute
    public AllegionEngageWifiAlertEnable getWifiAlertEnable()
    {
        return wifiAlertEnable;
    }

    public void setWifiAlertEnable(AllegionEngageWifiAlertEnable wifiAlertEnable)
    {
        this.wifiAlertEnable = wifiAlertEnable;
    }

    // The only List-valued setting. It is not an XML attribute, so JAXB maps it by default as
    // repeated child elements, still in the place given by propOrder.
    private List<String> wifiAlertSelection;
    // Stored in a separate collection table and loaded eagerly with the entity, so the list can be
    // read after the persistence context that loaded it has closed.
    @ApiDocumentation("WiFi alert selection.")
    @ElementCollection(fetch = FetchType.EAGER)
    public List<String> getWifiAlertSelection()
    {
        return wifiAlertSelection;
    }

    // Stores the caller's list reference without copying, so later changes the caller makes to
    // that list also appear here. Null and an empty list are kept as different values.
    public void setWifiAlertSelection(List<String> wifiAlertSelection)
    {
        this.wifiAlertSelection = wifiAlertSelection;
    }

    // Declared here in the source, but both ordering lists put this and wifiDownloadRetryCount
    // last. Output order follows propOrder, not declaration order.
    private Integer wifiDownloadRetryTimeInterval;
    @ApiDocumentation("WiFi download retry time interval in minutes.")
    @XmlAttribute
    public Integer getWifiDownloadRetryTimeInterval()
    {
        return wifiDownloadRetryTimeInterval;
    }

    public void setWifiDownloadRetryTimeInterval(Integer wifiDownloadRetryTimeInterval)
    {
        this.wifiDownloadRetryTimeInterval = wifiDownloadRetryTimeInterval;
    }

    // Zero is an explicit count, while null defers to the driver default. The two are kept
    // distinct and are not interchangeable.
    private Integer wifiDownloadRetryCount;
    @ApiDocumentation("WiFi download retry count.")
    @XmlAttribute
    public Integer getWifiDownloadRetryCount()
    {
        return wifiDownloadRetryCount;
    }

    public void setWifiDownloadRetryCount(Integer wifiDownloadRetryCount)
    {
        this.wifiDownloadRetryCount = wifiDownloadRetryCount;
    }

    private Boolean beeperEnable;
    @ApiDocumentation("Beeper enable.")
    @XmlAttribute
    public Boolean getBeeperEnable()
    {
        return beeperEnable;
    }

    public void setBeeperEnable(Boolean beeperEnable)
    {
        this.beeperEnable = beeperEnable;
    }

    private AllegionEngageReaderSensitivity readerSensitivity;
    @ApiDocumentation("Reader sensitivity.")
    @XmlAttribute
    public AllegionEngageReaderSensitivity getReaderSensitivity()
    {
        return readerSensitivity;
    }

    public void setReaderSensitivity(AllegionEngageReaderSensitivity readerSensitivity)
    {
        this.readerSensitivity = readerSensitivity;
    }

    // Each credential-technology flag is independent. Nothing here requires at least one to be
    // enabled, so a config with every flag FALSE is accepted as is.
    private Boolean proxConfigHID;
    @ApiDocumentation("Prox config - HID.")
    @XmlAttribute
    public Boolean getProxConfigHID()
    {
        return proxConfigHID;
    }

    public void setProxConfigHID(Boolean proxConfigHID)
    {
        this.proxConfigHID = proxConfigHID;
    }

    private Boolean proxConfigGECASI;
    @ApiDocumentation("Prox config - GE CASI.")
    @XmlAttribute
    public Boolean getProxConfigGECASI()
    {
        return proxConfigGECASI;
    }

    public void setProxConfigGECASI(Boolean proxConfigGECASI)
    {
        this.proxConfigGECASI = proxConfigGECASI;
    }

    private Boolean proxConfigGE4001;
    @ApiDocumentation("Prox config - GE 4001.")
    @XmlAttribute
    public Boolean getProxConfigGE4001()
    {
        return proxConfigGE4001;
    }

    public void setProxConfigGE4001(Boolean proxConfigGE4001)
    {
        this.proxConfigGE4001 = proxConfigGE4001;
    }

    private Boolean proxConfigGE4002;
    @ApiDocumentation("Prox config - GE 4002.")
    @XmlAttribute
    public Boolean getProxConfigGE4002()
    {
        return proxConfigGE4002;
    }

    public void setProxConfigGE4002(Boolean proxConfigGE4002)
    {
        this.proxConfigGE4002 = proxConfigGE4002;
    }

    private Boolean proxConfigAWID;
    @ApiDocumentation("Prox config - AWID.")
    @XmlAttribute
    public Boolean getProxConfigAWID()
    {
        return proxConfigAWID;
    }

    public void setProxConfigAWID(Boolean proxConfigAWID)
    {
        this.proxConfigAWID = proxConfigAWID;
    }

    private Boolean uid14443;
    @ApiDocumentation("UID 14443.")
    @XmlAttribute
    public Boolean getUid14443()
    {
        return uid14443;
    }

    public void setUid14443(Boolean uid14443)
    {
        this.uid14443 = uid14443;
    }

    private Boolean mifare14443;
    @ApiDocumentation("Mifare 14443.")
    @XmlAttribute
    public Boolean getMifare14443()
    {
        return mifare14443;
    }

    public void setMifare14443(Boolean mifare14443)
    {
        this.mifare14443 = mifare14443;
    }

    private Boolean mifarePlus14443;
    @ApiDocumentation("Mifare Plus 14443.")
    @XmlAttribute
    public Boolean getMifarePlus14443()
    {
        return mifarePlus14443;
    }

    public void setMifarePlus14443(Boolean mifarePlus14443)
    {
        this.mifarePlus14443 = mifarePlus14443;
    }

    private Boolean noc14443;
    @ApiDocumentation("NOC 14443.")
    @XmlAttribute
    public Boolean getNoc14443()
    {
        return noc14443;
    }

    public void setNoc14443(Boolean noc14443)
    {
        this.noc14443 = noc14443;
    }

    // The field starts with a lowercase i, but the getter getIClass15693 yields the bean property
    // name IClass15693. The two ordering lists use that capitalised spelling, so renaming the
    // accessors would break those lists.
    private Boolean iClass15693;
    @ApiDocumentation("iClass 15693.")
    @XmlAttribute
    public Boolean getIClass15693()
    {
        return iClass15693;
    }

    public void setIClass15693(Boolean iClass15693)
    {
        this.iClass15693 = iClass15693;
    }

    private Boolean uid15693;
    @ApiDocumentation("UID 15693.")
    @XmlAttribute
    public Boolean getUid15693()
    {
        return uid15693;
    }

    public void setUid15693(Boolean uid15693)
    {
        this.uid15693 = uid15693;
    }

    // The field ends in a lowercase b, while the accessors, and so the property name IClassUID40B
    // used in propOrder, end in an uppercase B.
    private Boolean iClassUID40b;
    @ApiDocumentation("iClass UID 40B.")
    @XmlAttribute
    public Boolean getIClassUID40B()
    {
        return iClassUID40b;
    }

    public void setIClassUID40B(Boolean iClassUID40b)
    {
        this.iClassUID40b = iClassUID40b;
    }

    private AllegionEngagePIVConfig pivConfig;
    @ApiDocumentation("PIV configuration.")
    @XmlAttribute
    public AllegionEngagePIVConfig getPivConfig()
    {
        return pivConfig;
    }

    public void setPivConfig(AllegionEngagePIVConfig pivConfig)
    {
        this.pivConfig = pivConfig;
    }

    private AllegionEngageIClassFormat iClassFormat;
    @ApiDocumentation("iClass format.")
    @XmlAttribute
    public AllegionEngageIClassFormat getIClassFormat()
    {
        return iClassFormat;
    }

    public void setIClassFormat(AllegionEngageIClassFormat iClassFormat)
    {
        this.iClassFormat = iClassFormat;
    }

    // Sits among the other card settings in the source, but the ordering lists place it after
    // wifiSettings, and the XML follows the lists.
    private Boolean iClassSecure;
    @ApiDocumentation("Smart Card Secure iClass, iClass SE, SEOS.")
    @XmlAttribute
    public Boolean getIClassSecure()
    {
        return iClassSecure;
    }

    public void setIClassSecure(Boolean iClassSecure)
    {
        this.iClassSecure = iClassSecure;
    }

    private Boolean magTrack1;
    @ApiDocumentation("Mag track 1.")
    @XmlAttribute
    public Boolean getMagTrack1()
    {
        return magTrack1;
    }

    public void setMagTrack1(Boolean magTrack1)
    {
        this.magTrack1 = magTrack1;
    }

    private Boolean magTrack2;
    @ApiDocumentation("Mag track 2.")
    @XmlAttribute
    public Boolean getMagTrack2()
    {
        return magTrack2;
    }

    public void setMagTrack2(Boolean magTrack2)
    {
        this.magTrack2 = magTrack2;
    }

    private Boolean magTrack3;
    @ApiDocumentation("Mag track 3.")
    @XmlAttribute
    public Boolean getMagTrack3()
    {
        return magTrack3;
    }

    public void setMagTrack3(Boolean magTrack3)
    {
        this.magTrack3 = magTrack3;
    }

    private Boolean magLowPowerEnable;
    @ApiDocumentation("Mag low power enable.")
    @XmlAttribute
    public Boolean getMagLowPowerEnable()
    {
        return magLowPowerEnable;
    }

    public void setMagLowPowerEnable(Boolean magLowPowerEnable)
    {
        this.magLowPowerEnable = magLowPowerEnable;
    }

    // No unit is recorded in this class. The value is passed through as given, with null meaning
    // the driver default.
    private Integer backlightTimeout;
    @ApiDocumentation("Backlight timeout.")
    @XmlAttribute
    public Integer getBacklightTimeout()
    {
        return backlightTimeout;
    }

    public void setBacklightTimeout(Integer backlightTimeout)
    {
        this.backlightTimeout = backlightTimeout;
    }

    private AllegionEngageKeyboardOutputFormat keyboardOutputFormat;
    @ApiDocumentation("Keyboard output format.")
    @XmlAttribute
    public AllegionEngageKeyboardOutputFormat getKeyboardOutputFormat()
    {
        return keyboardOutputFormat;
    }

    public void setKeyboardOutputFormat(AllegionEngageKeyboardOutputFormat keyboardOutputFormat)
    {
        this.keyboardOutputFormat = keyboardOutputFormat;
    }

    // Integer with no range check, so a value the device cannot hold is not rejected here.
    private Integer keypadFacilityCode;
    @ApiDocumentation("Keypad facility code.")
    @XmlAttribute
    public Integer getKeypadFacilityCode()
    {
        return keypadFacilityCode;
    }

    public void setKeypadFacilityCode(Integer keypadFacilityCode)
    {
        this.keypadFacilityCode = keypadFacilityCode;
    }

    private Integer keypadBufferCache;
    @ApiDocumentation("Keypad buffer cache.")
    @XmlAttribute
    public Integer getKeypadBufferCache()
    {
        return keypadBufferCache;
    }

    public void setKeypadBufferCache(Integer keypadBufferCache)
    {
        this.keypadBufferCache = keypadBufferCache;
    }

    private Integer keystrokeTimeout;
    @ApiDocumentation("Keystroke timeout.")
    @XmlAttribute
    public Integer getKeystrokeTimeout()
    {
        return keystrokeTimeout;
    }

    public void setKeystrokeTimeout(Integer keystrokeTimeout)
    {
        this.keystrokeTimeout = keystrokeTimeout;
    }

    // pinLength and pinEnable are not cross-checked: a length may be set while pinEnable is FALSE
    // or null, and the reverse.
    private Integer pinLength;
    @ApiDocumentation("PIN length.")
    @XmlAttribute
    public Integer getPinLength()
    {
        return pinLength;
    }

    public void setPinLength(Integer pinLength)
    {
        this.pinLength = pinLength;
    }

    private Boolean pinEnable;
    @ApiDocumentation("PIN enable.")
    @XmlAttribute
    public Boolean getPinEnable()
    {
        return pinEnable;
    }

    public void setPinEnable(Boolean pinEnable)
    {
        this.pinEnable = pinEnable;
    }

    private AllegionEngageCommFailSafeMode gatewayCommFailSafeMode;
    @ApiDocumentation("Gateway communications fail safe mode.")
    @XmlAttribute
    public AllegionEngageCommFailSafeMode getGatewayCommFailSafeMode()
    {
        return gatewayCommFailSafeMode;
    }

    public void setGatewayCommFailSafeMode(AllegionEngageCommFailSafeMode gatewayCommFailSafeMode)
    {
        this.gatewayCommFailSafeMode = gatewayCommFailSafeMode;
    }

    private Boolean invalidCardPresentedAudit;
    @ApiDocumentation("Invalid card presented audit.")
    @XmlAttribute
    public Boolean getInvalidCardPresentedAudit()
    {
        return invalidCardPresentedAudit;
    }

    public void setInvalidCardPresentedAudit(Boolean invalidCardPresentedAudit)
    {
        this.invalidCardPresentedAudit = invalidCardPresentedAudit;
    }

    private Boolean dpsAuditsEnable;
    @ApiDocumentation("DPS audits enable.")
    @XmlAttribute
    public Boolean getDpsAuditsEnable()
    {
        return dpsAuditsEnable;
    }

    public void setDpsAuditsEnable(Boolean dpsAuditsEnable)
    {
        this.dpsAuditsEnable = dpsAuditsEnable;
    }

    // Interval in hours, used by locks that call in to learn when to fetch their next download.
    // Zero, negative or null values are stored without any check.
    private Integer dbDownloadIntervalHours;
    @ApiDocumentation("The number of hours in between db downloads.  Used for wifi locks that call in," 
                    + " and need to know the next time to call back for a new download.")
    @XmlAttribute
    public Integer getDbDownloadIntervalHours()
    {
        return dbDownloadIntervalHours;
    }

    public void setDbDownloadIntervalHours(Integer dbDownloadIntervalHours)
    {
        this.dbDownloadIntervalHours = dbDownloadIntervalHours;
    }

    // A java.sql.Time, so only a time of day is kept. TimeAdapter turns it into the text of an XML
    // attribute and back, because the attribute has to be a simple value.
    private Time dbDownloadIntervalAlignment;
    @ApiDocumentation("If set, dbDownloadIntervalHours will be aligned so that once per day, the" 
                    + " download will occur at this time.")
    @XmlJavaTypeAdapter(TimeAdapter.class)
    @XmlAttribute
    public Time getDbDownloadIntervalAlignment()
    {
        return dbDownloadIntervalAlignment;
    }
    
    public void setDbDownloadIntervalAlignment(Time dbDownloadIntervalAlignment)
    {
        this.dbDownloadIntervalAlignment = dbDownloadIntervalAlignment;
    }

    // Embedded, so the settings' columns are stored in this entity's own table rather than a
    // separate one. Unlike most settings, it has no @XmlAttribute, so JAXB writes it as a child
    // element.
    private AllegionEngageWiFiSettings wifiSettings;
    @ApiDocumentation("WiFi settings.")
    @Embedded
    public AllegionEngageWiFiSettings getWifiSettings()
    {
        return wifiSettings;
    }

    public void setWifiSettings(AllegionEngageWiFiSettings wifiSettings)
    {
        this.wifiSettings = wifiSettings;
    }
}
