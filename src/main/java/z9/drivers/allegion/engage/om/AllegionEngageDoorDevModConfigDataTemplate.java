/*
 * Holds a partial configuration for one door device of the DOOR_ALLEGION_ENGAGE type, where each
 * setting sits next to a Boolean flag saying whether that setting should be applied. Both
 * constructors pass that type to the superclass as the discriminator, and validateDiscriminator
 * accepts only that type. Every property is a plain field with a getter that returns it and a
 * setter that stores it unchanged; no setter checks ranges, nulls or how a value relates to its
 * flag. The same getters serve JAXB, which writes most properties as attributes in propOrder
 * order, and JPA, which maps the Wi-Fi alert list and the Wi-Fi settings differently from the
 * other properties.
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

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.DoorDataTemplate;
import z9.xml.TimeAdapter;

/**
 * The propOrder list in the XmlType below sets the order in which JAXB writes the properties, and
 * each entry must name a bean property derived from a getter; if a getter is renamed or added
 * without a matching edit there, the JAXB context cannot be built. The iClass entries are spelled
 * IClass15693, IClassUID40B, IClassFormat and IClassSecure because JavaBeans decapitalization
 * keeps getIClass15693 as IClass15693 when the first two letters are both capitals.
 */
@ApiDocumentation("DevModConfigDataTemplate for AllegionEngageDoorDevModConfig. Properties mirror those on AllegionEngageDoorDevModConfig;" +
                  " apply* properties control whether to apply the corresponding value.")
@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_ALLEGION_ENGAGE")
@Entity
@XmlType(name = "AllegionEngageDoorDevModConfigDataTemplate",
         namespace = "minotro.com",
         propOrder = {
         "configType",
         "applyConfigType",
         "centralDecisionModeTimeout",
         "applyCentralDecisionModeTimeout",
         "credentialSectorNum",
         "applyCredentialSectorNum",
         "jaguarSectors",
         "applyJaguarSectors",
         "firstManIn",
         "applyFirstManIn",
         "dogOnNextExitEnable",
         "applyDogOnNextExitEnable",
         "batteryFailState",
         "applyBatteryFailState",
         "blinkInteriorLedWhenLocked",
         "applyBlinkInteriorLedWhenLocked",
         "privacyRapidBlink",
         "applyPrivacyRapidBlink",
         "ipbAuditEnable",
         "applyIpbAuditEnable",
         "wifiAlertEnable",
         "applyWifiAlertEnable",
         "wifiAlertSelection",
         "applyWifiAlertSelection",
         "beeperEnable",
         "applyBeeperEnable",
         "readerSensitivity",
         "applyReaderSensitivity",
         "proxConfigHID",
         "applyProxConfigHID",
         "proxConfigGECASI",
         "applyProxConfigGECASI",
         "proxConfigGE4001",
         "applyProxConfigGE4001",
         "proxConfigGE4002",
         "applyProxConfigGE4002",
         "proxConfigAWID",
         "applyProxConfigAWID",
         "uid14443",
         "applyUid14443",
         "mifare14443",
         "applyMifare14443",
         "mifarePlus14443",
         "applyMifarePlus14443",
         "noc14443",
         "applyNoc14443",
         "IClass15693",
         "applyIClass15693",
         "uid15693",
         "applyUid15693",
         "IClassUID40B",
         "applyIClassUID40B",
         "pivConfig",
         "applyPivConfig",
         "IClassFormat",
         "applyIClassFormat",
         "IClassSecure",
         "applyIClassSecure",
         "magTrack1",
         "applyMagTrack1",
         "magTrack2",
         "applyMagTrack2",
         "magTrack3",
         "applyMagTrack3",
         "magLowPowerEnable",
         "applyMagLowPowerEnable",
         "backlightTimeout",
         "applyBacklightTimeout",
         "keyboardOutputFormat",
         "applyKeyboardOutputFormat",
         "keypadFacilityCode",
         "applyKeypadFacilityCode",
         "keypadBufferCache",
         "applyKeypadBufferCache",
         "keystrokeTimeout",
         "applyKeystrokeTimeout",
         "pinLength",
         "applyPinLength",
         "pinEnable",
         "applyPinEnable",
         "gatewayCommFailSafeMode",
         "applyGatewayCommFailSafeMode",
         "invalidCardPresentedAudit",
         "applyInvalidCardPresentedAudit",
         "dpsAuditsEnable",
         "applyDpsAuditsEnable",
         "dbDownloadIntervalHours",
         "applyDbDownloadIntervalHours",
         "dbDownloadIntervalAlignment",
         "applyDbDownloadIntervalAlignment",
         "wifiSettings",
         "applyWifiSettings",
         "wifiDownloadRetryTimeInterval",
         "applyWifiDownloadRetryTimeInterval",
         "wifiDownloadRetryCount",
         "applyWifiDownloadRetryCount"
         })
public class AllegionEngageDoorDevModConfigDataTemplate extends DevModConfigDataTemplate
{
  // Every setting uses a boxed type, so each one can be null as well as hold a value, and the
  // Boolean settings have three states: true, false and null. Each value field is followed by an
  // apply field with the same stem, and the two are stored independently. Neither constructor sets
  // any of these fields, so a new template has all of them null.
  private AllegionEngageConfigType configType;
  // Setting configType does not set this flag, and setting this flag does not require a value. For
  // example, setApplyConfigType(true) on a new template leaves configType null while the flag is
  // true, and this class does not object to that.
  private Boolean applyConfigType;
  // Stored exactly as given. No unit and no lower or upper bound is enforced here, so zero or a
  // negative number is kept as is.
  private Integer centralDecisionModeTimeout;
  private Boolean applyCentralDecisionModeTimeout;
  // This field and jaguarSectors are Integers with no range check, so any int value, including
  // negatives, passes through the setters unchanged.
  private Integer credentialSectorNum;
  private Boolean applyCredentialSectorNum;
  private Integer jaguarSectors;
  private Boolean applyJaguarSectors;
  // The Boolean settings from here to ipbAuditEnable have no link to one another in this class.
  // Setting one of them never changes another, and it never changes its own apply flag.
  private Boolean firstManIn;
  private Boolean applyFirstManIn;
  private Boolean dogOnNextExitEnable;
  private Boolean applyDogOnNextExitEnable;
  // Holds an enum constant or null. Null means no constant has been chosen, and it is stored the
  // same way whether or not applyBatteryFailState is true.
  private AllegionEngageBatteryFailState batteryFailState;
  private Boolean applyBatteryFailState;
  private Boolean blinkInteriorLedWhenLocked;
  private Boolean applyBlinkInteriorLedWhenLocked;
  private Boolean privacyRapidBlink;
  private Boolean applyPrivacyRapidBlink;
  private Boolean ipbAuditEnable;
  private Boolean applyIpbAuditEnable;
  // Holds an enum constant rather than a Boolean, even though the name reads like a switch. Its
  // list counterpart, wifiAlertSelection, is a separate field with its own apply flag.
  private AllegionEngageWifiAlertEnable wifiAlertEnable;
  private Boolean applyWifiAlertEnable;
  // A list rather than a single value. A null list and an empty list are two different stored
  // states, and the setter neither removes duplicates nor copies the list.
  private List<String> wifiAlertSelection;
  private Boolean applyWifiAlertSelection;
  // Declared here, between the Wi-Fi alert fields and beeperEnable, but propOrder puts this pair
  // and wifiDownloadRetryCount at the very end, after wifiSettings. XML output follows propOrder,
  // not field order, so moving fields does not change the order in which they are written.
  private Integer wifiDownloadRetryTimeInterval;
  private Boolean applyWifiDownloadRetryTimeInterval;
  // Stored without bounds, so zero and negative counts are kept. It has no connection to
  // wifiDownloadRetryTimeInterval beyond sitting next to it.
  private Integer wifiDownloadRetryCount;
  private Boolean applyWifiDownloadRetryCount;
  private Boolean beeperEnable;
  private Boolean applyBeeperEnable;
  // Holds an enum constant or null. Like every other value, it has no effect unless code reading
  // the template checks applyReaderSensitivity.
  private AllegionEngageReaderSensitivity readerSensitivity;
  private Boolean applyReaderSensitivity;
  // The five proxConfig settings, like the 14443 and 15693 settings after them, are separate
  // Booleans, each with its own apply flag. This lets the template mark one card technology for
  // change while the flags of the others stay false or null.
  private Boolean proxConfigHID;
  private Boolean applyProxConfigHID;
  private Boolean proxConfigGECASI;
  private Boolean applyProxConfigGECASI;
  private Boolean proxConfigGE4001;
  private Boolean applyProxConfigGE4001;
  private Boolean proxConfigGE4002;
  private Boolean applyProxConfigGE4002;
  private Boolean proxConfigAWID;
  private Boolean applyProxConfigAWID;
  private Boolean uid14443;
  private Boolean applyUid14443;
  private Boolean mifare14443;
  private Boolean applyMifare14443;
  private Boolean mifarePlus14443;
  private Boolean applyMifarePlus14443;
  private Boolean noc14443;
  private Boolean applyNoc14443;
  // The field starts with a lowercase i, but its getter and setter use IClass15693. The bean
  // property that JAXB sees, and that propOrder lists, comes from the getter, not from this field
  // name.
  private Boolean iClass15693;
  private Boolean applyIClass15693;
  private Boolean uid15693;
  private Boolean applyUid15693;
  // The field ends in a lowercase b, while its accessors and its apply field use a capital B. Only
  // the accessor names reach propOrder, so a rename has to follow the getter spelling
  // IClassUID40B.
  private Boolean iClassUID40b;
  private Boolean applyIClassUID40B;
  // Holds an object of the PIV config type, stored by reference. The getter returns that same
  // object.
  private AllegionEngagePIVConfig pivConfig;
  private Boolean applyPivConfig;
  // The field starts with a lowercase i, while the property name that JAXB derives from
  // getIClassFormat is IClassFormat, as it also is for iClassSecure below.
  private AllegionEngageIClassFormat iClassFormat;
  private Boolean applyIClassFormat;
  private Boolean iClassSecure;
  private Boolean applyIClassSecure;
  // The three magnetic-track settings are independent Booleans. Enabling one does not clear the
  // others, and each needs its own apply flag set.
  private Boolean magTrack1;
  private Boolean applyMagTrack1;
  private Boolean magTrack2;
  private Boolean applyMagTrack2;
  private Boolean magTrack3;
  private Boolean applyMagTrack3;
  private Boolean magLowPowerEnable;
  private Boolean applyMagLowPowerEnable;
  // An Integer with no unit and no bounds enforced here.
  private Integer backlightTimeout;
  private Boolean applyBacklightTimeout;
  // Holds an enum constant or null. It is not tied to keypadFacilityCode or the other keypad
  // settings in any way this class checks.
  private AllegionEngageKeyboardOutputFormat keyboardOutputFormat;
  private Boolean applyKeyboardOutputFormat;
  // Any int is accepted, including zero and negatives. The keypad buffer and keystroke timeout
  // fields below are equally unchecked.
  private Integer keypadFacilityCode;
  private Boolean applyKeypadFacilityCode;
  private Integer keypadBufferCache;
  private Boolean applyKeypadBufferCache;
  private Integer keystrokeTimeout;
  private Boolean applyKeystrokeTimeout;
  // Not linked to pinEnable in this class. Setting pinEnable to false leaves pinLength and its
  // apply flag as they were.
  private Integer pinLength;
  private Boolean applyPinLength;
  private Boolean pinEnable;
  private Boolean applyPinEnable;
  // Holds an enum constant or null, stored and returned without conversion.
  private AllegionEngageCommFailSafeMode gatewayCommFailSafeMode;
  private Boolean applyGatewayCommFailSafeMode;
  // This flag and dpsAuditsEnable are plain Booleans, each paired with its own apply flag like the
  // others.
  private Boolean invalidCardPresentedAudit;
  private Boolean applyInvalidCardPresentedAudit;
  private Boolean dpsAuditsEnable;
  private Boolean applyDpsAuditsEnable;
  // An hour count with no range check. It is stored separately from dbDownloadIntervalAlignment
  // below, and each of the two has its own apply flag, so either can be applied without the other.
  private Integer dbDownloadIntervalHours;
  private Boolean applyDbDownloadIntervalHours;

  // java.sql.Time is a mutable subclass of java.util.Date. Both the setter and the getter pass the
  // same object along, so changing it through either reference changes the template.
  private Time dbDownloadIntervalAlignment;
  private Boolean applyDbDownloadIntervalAlignment;
  // An embedded value object rather than a simple type. Its getter is annotated for JPA embedding
  // instead of as an XML attribute.
  private AllegionEngageWiFiSettings wifiSettings;
  private Boolean applyWifiSettings;


  // JAXB and JPA both create objects through a no-argument constructor before filling in their
  // properties. This one sets only the discriminator and leaves the device and all settings unset.
  public AllegionEngageDoorDevModConfigDataTemplate()
  {
    // Both constructors pass the same constant, so the inherited type is DOOR_ALLEGION_ENGAGE
    // whichever constructor builds the object.
    super(DevModConfigType.DOOR_ALLEGION_ENGAGE);
  }

  // Builds a template already attached to a door, so callers do not need a separate setDev call
  // after construction.
  public AllegionEngageDoorDevModConfigDataTemplate(DoorDataTemplate door)
  {
    super(DevModConfigType.DOOR_ALLEGION_ENGAGE);
    // The door is passed to the inherited setDev without a null check here. The call comes after
    // super, as Java requires, so the discriminator is already set when the device is attached.
    setDev(door);
  }

  // Overrides the superclass check on the discriminator. It has to agree with the constant passed
  // in both constructors and with the ExplicitDiscriminatorValue on the class; changing only one
  // of the three leaves them disagreeing.
  @Override
  protected boolean validateDiscriminator(DevModConfigType type)
  {
    // Enum constants are compared by identity, so == is an exact test. A null type returns false
    // rather than throwing, and every DevModConfigType other than DOOR_ALLEGION_ENGAGE also
    // returns false.
    return (type == DevModConfigType.DOOR_ALLEGION_ENGAGE);
  }

  // Written as an XML attribute. When the value is null, JAXB writes no attribute at all, and
  // reading a document without that attribute leaves the field null.
  @ApiDocumentation("See AllegionEngageDoorDevModConfig.configType.")
  @XmlAttribute
  public AllegionEngageConfigType getConfigType()
  {
    // Returns null on a new template, because no constructor sets a value.
    return configType;
  }

  public void setConfigType(AllegionEngageConfigType configType)
  {
    // Does not touch applyConfigType, so a caller that wants the value applied must also call
    // setApplyConfigType(true).
    this.configType = configType;
  }

  @ApiDocumentation("Whether to apply configType.")
  @XmlAttribute
  public Boolean getApplyConfigType()
  {
    return applyConfigType;
  }

  public void setApplyConfigType(Boolean applyConfigType)
  {
    this.applyConfigType = applyConfigType;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.centralDecisionModeTimeout.")
  @XmlAttribute
  public Integer getCentralDecisionModeTimeout()
  {
    // Returns null, not 0, on a new template, so int t = getCentralDecisionModeTimeout() throws
    // NullPointerException until a value is stored.
    return centralDecisionModeTimeout;
  }

  public void setCentralDecisionModeTimeout(Integer centralDecisionModeTimeout)
  {
    // Accepts null, which clears a value set earlier, but leaves the apply flag unchanged.
    this.centralDecisionModeTimeout = centralDecisionModeTimeout;
  }

  @ApiDocumentation("Whether to apply centralDecisionModeTimeout.")
  @XmlAttribute
  public Boolean getApplyCentralDecisionModeTimeout()
  {
    return applyCentralDecisionModeTimeout;
  }

  public void setApplyCentralDecisionModeTimeout(Boolean applyCentralDecisionModeTimeout)
  {
    this.applyCentralDecisionModeTimeout = applyCentralDecisionModeTimeout;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.credentialSectorNum.")
  @XmlAttribute
  public Integer getCredentialSectorNum()
  {
    // Null until set. The value is returned exactly as it was stored, with no default sector
    // number filled in.
    return credentialSectorNum;
  }

  public void setCredentialSectorNum(Integer credentialSectorNum)
  {
    this.credentialSectorNum = credentialSectorNum;
  }

  @ApiDocumentation("Whether to apply credentialSectorNum.")
  @XmlAttribute
  public Boolean getApplyCredentialSectorNum()
  {
    return applyCredentialSectorNum;
  }

  public void setApplyCredentialSectorNum(Boolean applyCredentialSectorNum)
  {
    this.applyCredentialSectorNum = applyCredentialSectorNum;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.jaguarSectors.")
  @XmlAttribute
  public Integer getJaguarSectors()
  {
    // Same pattern as credentialSectorNum: no range check on the way in or out.
    return jaguarSectors;
  }

  public void setJaguarSectors(Integer jaguarSectors)
  {
    this.jaguarSectors = jaguarSectors;
  }

  @ApiDocumentation("Whether to apply jaguarSectors.")
  @XmlAttribute
  public Boolean getApplyJaguarSectors()
  {
    return applyJaguarSectors;
  }

  public void setApplyJaguarSectors(Boolean applyJaguarSectors)
  {
    this.applyJaguarSectors = applyJaguarSectors;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.firstManIn.")
  @XmlAttribute
  public Boolean getFirstManIn()
  {
    // Three possible results: true, false or null. Null is what a new template returns and is
    // different from false.
    return firstManIn;
  }

  public void setFirstManIn(Boolean firstManIn)
  {
    this.firstManIn = firstManIn;
  }

  @ApiDocumentation("Whether to apply firstManIn.")
  @XmlAttribute
  public Boolean getApplyFirstManIn()
  {
    return applyFirstManIn;
  }

  public void setApplyFirstManIn(Boolean applyFirstManIn)
  {
    this.applyFirstManIn = applyFirstManIn;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.dogOnNextExitEnable.")
  @XmlAttribute
  public Boolean getDogOnNextExitEnable()
  {
    // Like firstManIn, this returns null until a value is set, so callers should not assume false.
    return dogOnNextExitEnable;
  }

  public void setDogOnNextExitEnable(Boolean dogOnNextExitEnable)
  {
    this.dogOnNextExitEnable = dogOnNextExitEnable;
  }

  @ApiDocumentation("Whether to apply dogOnNextExitEnable.")
  @XmlAttribute
  public Boolean getApplyDogOnNextExitEnable()
  {
    return applyDogOnNextExitEnable;
  }

  public void setApplyDogOnNextExitEnable(Boolean applyDogOnNextExitEnable)
  {
    this.applyDogOnNextExitEnable = applyDogOnNextExitEnable;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.batteryFailState.")
  @XmlAttribute
  public AllegionEngageBatteryFailState getBatteryFailState()
  {
    // Returns the stored enum constant or null. No default constant is substituted.
    return batteryFailState;
  }

  public void setBatteryFailState(AllegionEngageBatteryFailState batteryFailState)
  {
    this.batteryFailState = batteryFailState;
  }

  @ApiDocumentation("Whether to apply batteryFailState.")
  @XmlAttribute
  public Boolean getApplyBatteryFailState()
  {
    return applyBatteryFailState;
  }

  public void setApplyBatteryFailState(Boolean applyBatteryFailState)
  {
    this.applyBatteryFailState = applyBatteryFailState;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.blinkInteriorLedWhenLocked.")
  @XmlAttribute
  public Boolean getBlinkInteriorLedWhenLocked()
  {
    // This LED setting and privacyRapidBlink are independent flags. Enabling one does not turn the
    // other on or off.
    return blinkInteriorLedWhenLocked;
  }

  public void setBlinkInteriorLedWhenLocked(Boolean blinkInteriorLedWhenLocked)
  {
    this.blinkInteriorLedWhenLocked = blinkInteriorLedWhenLocked;
  }

  @ApiDocumentation("Whether to apply blinkInteriorLedWhenLocked.")
  @XmlAttribute
  public Boolean getApplyBlinkInteriorLedWhenLocked()
  {
    return applyBlinkInteriorLedWhenLocked;
  }

  public void setApplyBlinkInteriorLedWhenLocked(Boolean applyBlinkInteriorLedWhenLocked)
  {
    this.applyBlinkInteriorLedWhenLocked = applyBlinkInteriorLedWhenLocked;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.privacyRapidBlink.")
  @XmlAttribute
  public Boolean getPrivacyRapidBlink()
  {
    return privacyRapidBlink;
  }

  public void setPrivacyRapidBlink(Boolean privacyRapidBlink)
  {
    this.privacyRapidBlink = privacyRapidBlink;
  }

  @ApiDocumentation("Whether to apply privacyRapidBlink.")
  @XmlAttribute
  public Boolean getApplyPrivacyRapidBlink()
  {
    return applyPrivacyRapidBlink;
  }

  public void setApplyPrivacyRapidBlink(Boolean applyPrivacyRapidBlink)
  {
    this.applyPrivacyRapidBlink = applyPrivacyRapidBlink;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.ipbAuditEnable.")
  @XmlAttribute
  public Boolean getIpbAuditEnable()
  {
    // Null until set, like every other Boolean property here.
    return ipbAuditEnable;
  }

  public void setIpbAuditEnable(Boolean ipbAuditEnable)
  {
    this.ipbAuditEnable = ipbAuditEnable;
  }

  @ApiDocumentation("Whether to apply ipbAuditEnable.")
  @XmlAttribute
  public Boolean getApplyIpbAuditEnable()
  {
    return applyIpbAuditEnable;
  }

  public void setApplyIpbAuditEnable(Boolean applyIpbAuditEnable)
  {
    this.applyIpbAuditEnable = applyIpbAuditEnable;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.wifiAlertEnable.")
  @XmlAttribute
  public AllegionEngageWifiAlertEnable getWifiAlertEnable()
  {
    // Returns the enum setting. It is stored separately from the string list returned by
    // getWifiAlertSelection.
    return wifiAlertEnable;
  }

  public void setWifiAlertEnable(AllegionEngageWifiAlertEnable wifiAlertEnable)
  {
    this.wifiAlertEnable = wifiAlertEnable;
  }

  @ApiDocumentation("Whether to apply wifiAlertEnable.")
  @XmlAttribute
  public Boolean getApplyWifiAlertEnable()
  {
    return applyWifiAlertEnable;
  }

  public void setApplyWifiAlertEnable(Boolean applyWifiAlertEnable)
  {
    this.applyWifiAlertEnable = applyWifiAlertEnable;
  }

  // Uses ElementCollection instead of XmlAttribute, so JPA keeps the strings in a collection
  // mapped apart from the entity's simple columns. In XML the list does not appear as an attribute
  // like its neighbours.
  @ApiDocumentation("See AllegionEngageDoorDevModConfig.wifiAlertSelection.")
  @ElementCollection
  public List<String> getWifiAlertSelection()
  {
    // Returns the stored list itself, so adding to the returned list changes this template's
    // contents.
    return wifiAlertSelection;
  }

  public void setWifiAlertSelection(List<String> wifiAlertSelection)
  {
    // Stores the caller's list object without copying it, so later changes the caller makes to
    // that list show up here. Passing null is also stored as is.
    this.wifiAlertSelection = wifiAlertSelection;
  }

  @ApiDocumentation("Whether to apply wifiAlertSelection.")
  @XmlAttribute
  public Boolean getApplyWifiAlertSelection()
  {
    // This flag is an attribute even though the value it controls, the string list, is not.
    return applyWifiAlertSelection;
  }

  public void setApplyWifiAlertSelection(Boolean applyWifiAlertSelection)
  {
    this.applyWifiAlertSelection = applyWifiAlertSelection;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.wifiDownloadRetryTimeInterval.")
  @XmlAttribute
  public Integer getWifiDownloadRetryTimeInterval()
  {
    // Returns null until set. No default interval or unit conversion is applied.
    return wifiDownloadRetryTimeInterval;
  }

  public void setWifiDownloadRetryTimeInterval(Integer wifiDownloadRetryTimeInterval)
  {
    this.wifiDownloadRetryTimeInterval = wifiDownloadRetryTimeInterval;
  }

  @ApiDocumentation("Whether to apply wifiDownloadRetryTimeInterval.")
  @XmlAttribute
  public Boolean getApplyWifiDownloadRetryTimeInterval()
  {
    return applyWifiDownloadRetryTimeInterval;
  }

  public void setApplyWifiDownloadRetryTimeInterval(Boolean applyWifiDownloadRetryTimeInterval)
  {
    this.applyWifiDownloadRetryTimeInterval = applyWifiDownloadRetryTimeInterval;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.wifiDownloadRetryCount.")
  @XmlAttribute
  public Integer getWifiDownloadRetryCount()
  {
    // Returned as stored. A count of zero and a null count are two different results.
    return wifiDownloadRetryCount;
  }

  public void setWifiDownloadRetryCount(Integer wifiDownloadRetryCount)
  {
    this.wifiDownloadRetryCount = wifiDownloadRetryCount;
  }

  @ApiDocumentation("Whether to apply wifiDownloadRetryCount.")
  @XmlAttribute
  public Boolean getApplyWifiDownloadRetryCount()
  {
    return applyWifiDownloadRetryCount;
  }

  public void setApplyWifiDownloadRetryCount(Boolean applyWifiDownloadRetryCount)
  {
    this.applyWifiDownloadRetryCount = applyWifiDownloadRetryCount;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.beeperEnable.")
  @XmlAttribute
  public Boolean getBeeperEnable()
  {
    // Null until set, so callers should not read a missing value as the beeper being off.
    return beeperEnable;
  }

  public void setBeeperEnable(Boolean beeperEnable)
  {
    this.beeperEnable = beeperEnable;
  }

  @ApiDocumentation("Whether to apply beeperEnable.")
  @XmlAttribute
  public Boolean getApplyBeeperEnable()
  {
    return applyBeeperEnable;
  }

  public void setApplyBeeperEnable(Boolean applyBeeperEnable)
  {
    this.applyBeeperEnable = applyBeeperEnable;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.readerSensitivity.")
  @XmlAttribute
  public AllegionEngageReaderSensitivity getReaderSensitivity()
  {
    // Returns the enum constant or null, with no default sensitivity.
    return readerSensitivity;
  }

  public void setReaderSensitivity(AllegionEngageReaderSensitivity readerSensitivity)
  {
    this.readerSensitivity = readerSensitivity;
  }

  @ApiDocumentation("Whether to apply readerSensitivity.")
  @XmlAttribute
  public Boolean getApplyReaderSensitivity()
  {
    return applyReaderSensitivity;
  }

  public void setApplyReaderSensitivity(Boolean applyReaderSensitivity)
  {
    this.applyReaderSensitivity = applyReaderSensitivity;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.proxConfigHID.")
  @XmlAttribute
  public Boolean getProxConfigHID()
  {
    // Each prox flag getter returns its own field. None of them is derived from the others.
    return proxConfigHID;
  }

  public void setProxConfigHID(Boolean proxConfigHID)
  {
    this.proxConfigHID = proxConfigHID;
  }

  @ApiDocumentation("Whether to apply proxConfigHID.")
  @XmlAttribute
  public Boolean getApplyProxConfigHID()
  {
    return applyProxConfigHID;
  }

  public void setApplyProxConfigHID(Boolean applyProxConfigHID)
  {
    this.applyProxConfigHID = applyProxConfigHID;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.proxConfigGECASI.")
  @XmlAttribute
  public Boolean getProxConfigGECASI()
  {
    return proxConfigGECASI;
  }

  public void setProxConfigGECASI(Boolean proxConfigGECASI)
  {
    this.proxConfigGECASI = proxConfigGECASI;
  }

  @ApiDocumentation("Whether to apply proxConfigGECASI.")
  @XmlAttribute
  public Boolean getApplyProxConfigGECASI()
  {
    return applyProxConfigGECASI;
  }

  public void setApplyProxConfigGECASI(Boolean applyProxConfigGECASI)
  {
    this.applyProxConfigGECASI = applyProxConfigGECASI;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.proxConfigGE4001.")
  @XmlAttribute
  public Boolean getProxConfigGE4001()
  {
    // This setting and proxConfigGE4002 are separate properties with separate apply flags.
    return proxConfigGE4001;
  }

  public void setProxConfigGE4001(Boolean proxConfigGE4001)
  {
    this.proxConfigGE4001 = proxConfigGE4001;
  }

  @ApiDocumentation("Whether to apply proxConfigGE4001.")
  @XmlAttribute
  public Boolean getApplyProxConfigGE4001()
  {
    return applyProxConfigGE4001;
  }

  public void setApplyProxConfigGE4001(Boolean applyProxConfigGE4001)
  {
    this.applyProxConfigGE4001 = applyProxConfigGE4001;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.proxConfigGE4002.")
  @XmlAttribute
  public Boolean getProxConfigGE4002()
  {
    return proxConfigGE4002;
  }

  public void setProxConfigGE4002(Boolean proxConfigGE4002)
  {
    this.proxConfigGE4002 = proxConfigGE4002;
  }

  @ApiDocumentation("Whether to apply proxConfigGE4002.")
  @XmlAttribute
  public Boolean getApplyProxConfigGE4002()
  {
    return applyProxConfigGE4002;
  }

  public void setApplyProxConfigGE4002(Boolean applyProxConfigGE4002)
  {
    this.applyProxConfigGE4002 = applyProxConfigGE4002;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.proxConfigAWID.")
  @XmlAttribute
  public Boolean getProxConfigAWID()
  {
    return proxConfigAWID;
  }

  public void setProxConfigAWID(Boolean proxConfigAWID)
  {
    this.proxConfigAWID = proxConfigAWID;
  }

  @ApiDocumentation("Whether to apply proxConfigAWID.")
  @XmlAttribute
  public Boolean getApplyProxConfigAWID()
  {
    return applyProxConfigAWID;
  }

  public void setApplyProxConfigAWID(Boolean applyProxConfigAWID)
  {
    this.applyProxConfigAWID = applyProxConfigAWID;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.uid14443.")
  @XmlAttribute
  public Boolean getUid14443()
  {
    // The 14443 and 15693 flags from here on follow the same pairing as the prox flags: one value
    // and one apply flag each.
    return uid14443;
  }

  public void setUid14443(Boolean uid14443)
  {
    this.uid14443 = uid14443;
  }

  @ApiDocumentation("Whether to apply uid14443.")
  @XmlAttribute
  public Boolean getApplyUid14443()
  {
    return applyUid14443;
  }

  public void setApplyUid14443(Boolean applyUid14443)
  {
    this.applyUid14443 = applyUid14443;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.mifare14443.")
  @XmlAttribute
  public Boolean getMifare14443()
  {
    return mifare14443;
  }

  public void setMifare14443(Boolean mifare14443)
  {
    this.mifare14443 = mifare14443;
  }

  @ApiDocumentation("Whether to apply mifare14443.")
  @XmlAttribute
  public Boolean getApplyMifare14443()
  {
    return applyMifare14443;
  }

  public void setApplyMifare14443(Boolean applyMifare14443)
  {
    this.applyMifare14443 = applyMifare14443;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.mifarePlus14443.")
  @XmlAttribute
  public Boolean getMifarePlus14443()
  {
    return mifarePlus14443;
  }

  public void setMifarePlus14443(Boolean mifarePlus14443)
  {
    this.mifarePlus14443 = mifarePlus14443;
  }

  @ApiDocumentation("Whether to apply mifarePlus14443.")
  @XmlAttribute
  public Boolean getApplyMifarePlus14443()
  {
    return applyMifarePlus14443;
  }

  public void setApplyMifarePlus14443(Boolean applyMifarePlus14443)
  {
    this.applyMifarePlus14443 = applyMifarePlus14443;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.noc14443.")
  @XmlAttribute
  public Boolean getNoc14443()
  {
    return noc14443;
  }

  public void setNoc14443(Boolean noc14443)
  {
    this.noc14443 = noc14443;
  }

  @ApiDocumentation("Whether to apply noc14443.")
  @XmlAttribute
  public Boolean getApplyNoc14443()
  {
    return applyNoc14443;
  }

  public void setApplyNoc14443(Boolean applyNoc14443)
  {
    this.applyNoc14443 = applyNoc14443;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.iClass15693.")
  @XmlAttribute
  public Boolean getIClass15693()
  {
    // The getter name fixes the bean property as IClass15693, which is the spelling propOrder must
    // use.
    return iClass15693;
  }

  public void setIClass15693(Boolean iClass15693)
  {
    this.iClass15693 = iClass15693;
  }

  @ApiDocumentation("Whether to apply iClass15693.")
  @XmlAttribute
  public Boolean getApplyIClass15693()
  {
    return applyIClass15693;
  }

  public void setApplyIClass15693(Boolean applyIClass15693)
  {
    this.applyIClass15693 = applyIClass15693;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.uid15693.")
  @XmlAttribute
  public Boolean getUid15693()
  {
    return uid15693;
  }

  public void setUid15693(Boolean uid15693)
  {
    this.uid15693 = uid15693;
  }

  @ApiDocumentation("Whether to apply uid15693.")
  @XmlAttribute
  public Boolean getApplyUid15693()
  {
    return applyUid15693;
  }

  public void setApplyUid15693(Boolean applyUid15693)
  {
    this.applyUid15693 = applyUid15693;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.iClassUID40B.")
  @XmlAttribute
  public Boolean getIClassUID40B()
  {
    // Returns iClassUID40b (lowercase b). The property name exposed to JAXB is IClassUID40B, taken
    // from this getter.
    return iClassUID40b;
  }

  public void setIClassUID40B(Boolean iClassUID40b)
  {
    // Writes the field with the lowercase b. The parameter name matches the field, not the
    // accessor.
    this.iClassUID40b = iClassUID40b;
  }

  @ApiDocumentation("Whether to apply iClassUID40B.")
  @XmlAttribute
  public Boolean getApplyIClassUID40B()
  {
    return applyIClassUID40B;
  }

  public void setApplyIClassUID40B(Boolean applyIClassUID40B)
  {
    this.applyIClassUID40B = applyIClassUID40B;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.pivConfig.")
  @XmlAttribute
  public AllegionEngagePIVConfig getPivConfig()
  {
    // Returns the stored object reference, not a copy.
    return pivConfig;
  }

  public void setPivConfig(AllegionEngagePIVConfig pivConfig)
  {
    this.pivConfig = pivConfig;
  }

  @ApiDocumentation("Whether to apply pivConfig.")
  @XmlAttribute
  public Boolean getApplyPivConfig()
  {
    return applyPivConfig;
  }

  public void setApplyPivConfig(Boolean applyPivConfig)
  {
    this.applyPivConfig = applyPivConfig;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.iClassFormat.")
  @XmlAttribute
  public AllegionEngageIClassFormat getIClassFormat()
  {
    // The property name comes from getIClassFormat, so it is IClassFormat in propOrder, not
    // iClassFormat.
    return iClassFormat;
  }

  public void setIClassFormat(AllegionEngageIClassFormat iClassFormat)
  {
    this.iClassFormat = iClassFormat;
  }

  @ApiDocumentation("Whether to apply iClassFormat.")
  @XmlAttribute
  public Boolean getApplyIClassFormat()
  {
    return applyIClassFormat;
  }

  public void setApplyIClassFormat(Boolean applyIClassFormat)
  {
    this.applyIClassFormat = applyIClassFormat;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.iClassSecure.")
  @XmlAttribute
  public Boolean getIClassSecure()
  {
    return iClassSecure;
  }

  public void setIClassSecure(Boolean iClassSecure)
  {
    this.iClassSecure = iClassSecure;
  }

  @ApiDocumentation("Whether to apply iClassSecure.")
  @XmlAttribute
  public Boolean getApplyIClassSecure()
  {
    return applyIClassSecure;
  }

  public void setApplyIClassSecure(Boolean applyIClassSecure)
  {
    this.applyIClassSecure = applyIClassSecure;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.magTrack1.")
  @XmlAttribute
  public Boolean getMagTrack1()
  {
    // The magnetic-track getters return independent values. A template can set one track and leave
    // the other two null.
    return magTrack1;
  }

  public void setMagTrack1(Boolean magTrack1)
  {
    this.magTrack1 = magTrack1;
  }

  @ApiDocumentation("Whether to apply magTrack1.")
  @XmlAttribute
  public Boolean getApplyMagTrack1()
  {
    return applyMagTrack1;
  }

  public void setApplyMagTrack1(Boolean applyMagTrack1)
  {
    this.applyMagTrack1 = applyMagTrack1;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.magTrack2.")
  @XmlAttribute
  public Boolean getMagTrack2()
  {
    return magTrack2;
  }

  public void setMagTrack2(Boolean magTrack2)
  {
    this.magTrack2 = magTrack2;
  }

  @ApiDocumentation("Whether to apply magTrack2.")
  @XmlAttribute
  public Boolean getApplyMagTrack2()
  {
    return applyMagTrack2;
  }

  public void setApplyMagTrack2(Boolean applyMagTrack2)
  {
    this.applyMagTrack2 = applyMagTrack2;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.magTrack3.")
  @XmlAttribute
  public Boolean getMagTrack3()
  {
    return magTrack3;
  }

  public void setMagTrack3(Boolean magTrack3)
  {
    this.magTrack3 = magTrack3;
  }

  @ApiDocumentation("Whether to apply magTrack3.")
  @XmlAttribute
  public Boolean getApplyMagTrack3()
  {
    return applyMagTrack3;
  }

  public void setApplyMagTrack3(Boolean applyMagTrack3)
  {
    this.applyMagTrack3 = applyMagTrack3;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.magLowPowerEnable.")
  @XmlAttribute
  public Boolean getMagLowPowerEnable()
  {
    // Null until set, and unrelated in code to the three track flags.
    return magLowPowerEnable;
  }

  public void setMagLowPowerEnable(Boolean magLowPowerEnable)
  {
    this.magLowPowerEnable = magLowPowerEnable;
  }

  @ApiDocumentation("Whether to apply magLowPowerEnable.")
  @XmlAttribute
  public Boolean getApplyMagLowPowerEnable()
  {
    return applyMagLowPowerEnable;
  }

  public void setApplyMagLowPowerEnable(Boolean applyMagLowPowerEnable)
  {
    this.applyMagLowPowerEnable = applyMagLowPowerEnable;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.backlightTimeout.")
  @XmlAttribute
  public Integer getBacklightTimeout()
  {
    // Returns null on a new template, so unboxing it into an int throws NullPointerException.
    return backlightTimeout;
  }

  public void setBacklightTimeout(Integer backlightTimeout)
  {
    this.backlightTimeout = backlightTimeout;
  }

  @ApiDocumentation("Whether to apply backlightTimeout.")
  @XmlAttribute
  public Boolean getApplyBacklightTimeout()
  {
    return applyBacklightTimeout;
  }

  public void setApplyBacklightTimeout(Boolean applyBacklightTimeout)
  {
    this.applyBacklightTimeout = applyBacklightTimeout;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.keyboardOutputFormat.")
  @XmlAttribute
  public AllegionEngageKeyboardOutputFormat getKeyboardOutputFormat()
  {
    // Returns the enum constant or null.
    return keyboardOutputFormat;
  }

  public void setKeyboardOutputFormat(AllegionEngageKeyboardOutputFormat keyboardOutputFormat)
  {
    this.keyboardOutputFormat = keyboardOutputFormat;
  }

  @ApiDocumentation("Whether to apply keyboardOutputFormat.")
  @XmlAttribute
  public Boolean getApplyKeyboardOutputFormat()
  {
    return applyKeyboardOutputFormat;
  }

  public void setApplyKeyboardOutputFormat(Boolean applyKeyboardOutputFormat)
  {
    this.applyKeyboardOutputFormat = applyKeyboardOutputFormat;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.keypadFacilityCode.")
  @XmlAttribute
  public Integer getKeypadFacilityCode()
  {
    // Returned exactly as stored, with no range or format check.
    return keypadFacilityCode;
  }

  public void setKeypadFacilityCode(Integer keypadFacilityCode)
  {
    this.keypadFacilityCode = keypadFacilityCode;
  }

  @ApiDocumentation("Whether to apply keypadFacilityCode.")
  @XmlAttribute
  public Boolean getApplyKeypadFacilityCode()
  {
    return applyKeypadFacilityCode;
  }

  public void setApplyKeypadFacilityCode(Boolean applyKeypadFacilityCode)
  {
    this.applyKeypadFacilityCode = applyKeypadFacilityCode;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.keypadBufferCache.")
  @XmlAttribute
  public Integer getKeypadBufferCache()
  {
    // This buffer setting and keystrokeTimeout below are unchecked Integers.
    return keypadBufferCache;
  }

  public void setKeypadBufferCache(Integer keypadBufferCache)
  {
    this.keypadBufferCache = keypadBufferCache;
  }

  @ApiDocumentation("Whether to apply keypadBufferCache.")
  @XmlAttribute
  public Boolean getApplyKeypadBufferCache()
  {
    return applyKeypadBufferCache;
  }

  public void setApplyKeypadBufferCache(Boolean applyKeypadBufferCache)
  {
    this.applyKeypadBufferCache = applyKeypadBufferCache;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.keystrokeTimeout.")
  @XmlAttribute
  public Integer getKeystrokeTimeout()
  {
    return keystrokeTimeout;
  }

  public void setKeystrokeTimeout(Integer keystrokeTimeout)
  {
    this.keystrokeTimeout = keystrokeTimeout;
  }

  @ApiDocumentation("Whether to apply keystrokeTimeout.")
  @XmlAttribute
  public Boolean getApplyKeystrokeTimeout()
  {
    return applyKeystrokeTimeout;
  }

  public void setApplyKeystrokeTimeout(Boolean applyKeystrokeTimeout)
  {
    this.applyKeystrokeTimeout = applyKeystrokeTimeout;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.pinLength.")
  @XmlAttribute
  public Integer getPinLength()
  {
    // Returns the stored length or null. Nothing here ties it to pinEnable or to any minimum or
    // maximum.
    return pinLength;
  }

  public void setPinLength(Integer pinLength)
  {
    this.pinLength = pinLength;
  }

  @ApiDocumentation("Whether to apply pinLength.")
  @XmlAttribute
  public Boolean getApplyPinLength()
  {
    return applyPinLength;
  }

  public void setApplyPinLength(Boolean applyPinLength)
  {
    this.applyPinLength = applyPinLength;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.pinEnable.")
  @XmlAttribute
  public Boolean getPinEnable()
  {
    return pinEnable;
  }

  public void setPinEnable(Boolean pinEnable)
  {
    // Turning PIN entry off does not clear pinLength or applyPinLength.
    this.pinEnable = pinEnable;
  }

  @ApiDocumentation("Whether to apply pinEnable.")
  @XmlAttribute
  public Boolean getApplyPinEnable()
  {
    return applyPinEnable;
  }

  public void setApplyPinEnable(Boolean applyPinEnable)
  {
    this.applyPinEnable = applyPinEnable;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.gatewayCommFailSafeMode.")
  @XmlAttribute
  public AllegionEngageCommFailSafeMode getGatewayCommFailSafeMode()
  {
    // Returns the enum constant or null.
    return gatewayCommFailSafeMode;
  }

  public void setGatewayCommFailSafeMode(AllegionEngageCommFailSafeMode gatewayCommFailSafeMode)
  {
    this.gatewayCommFailSafeMode = gatewayCommFailSafeMode;
  }

  @ApiDocumentation("Whether to apply gatewayCommFailSafeMode.")
  @XmlAttribute
  public Boolean getApplyGatewayCommFailSafeMode()
  {
    return applyGatewayCommFailSafeMode;
  }

  public void setApplyGatewayCommFailSafeMode(Boolean applyGatewayCommFailSafeMode)
  {
    this.applyGatewayCommFailSafeMode = applyGatewayCommFailSafeMode;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.invalidCardPresentedAudit.")
  @XmlAttribute
  public Boolean getInvalidCardPresentedAudit()
  {
    // This audit flag and dpsAuditsEnable are separate properties, each with its own apply flag.
    return invalidCardPresentedAudit;
  }

  public void setInvalidCardPresentedAudit(Boolean invalidCardPresentedAudit)
  {
    this.invalidCardPresentedAudit = invalidCardPresentedAudit;
  }

  @ApiDocumentation("Whether to apply invalidCardPresentedAudit.")
  @XmlAttribute
  public Boolean getApplyInvalidCardPresentedAudit()
  {
    return applyInvalidCardPresentedAudit;
  }

  public void setApplyInvalidCardPresentedAudit(Boolean applyInvalidCardPresentedAudit)
  {
    this.applyInvalidCardPresentedAudit = applyInvalidCardPresentedAudit;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.dpsAuditsEnable.")
  @XmlAttribute
  public Boolean getDpsAuditsEnable()
  {
    return dpsAuditsEnable;
  }

  public void setDpsAuditsEnable(Boolean dpsAuditsEnable)
  {
    this.dpsAuditsEnable = dpsAuditsEnable;
  }

  @ApiDocumentation("Whether to apply dpsAuditsEnable.")
  @XmlAttribute
  public Boolean getApplyDpsAuditsEnable()
  {
    return applyDpsAuditsEnable;
  }

  public void setApplyDpsAuditsEnable(Boolean applyDpsAuditsEnable)
  {
    this.applyDpsAuditsEnable = applyDpsAuditsEnable;
  }

  @ApiDocumentation("See AllegionEngageDoorDevModConfig.dbDownloadIntervalHours.")
  @XmlAttribute
  public Integer getDbDownloadIntervalHours()
  {
    // Returns the hour count, or null if none was set. This class does not check that it is
    // positive.
    return dbDownloadIntervalHours;
  }

  public void setDbDownloadIntervalHours(Integer dbDownloadIntervalHours)
  {
    this.dbDownloadIntervalHours = dbDownloadIntervalHours;
  }

  @ApiDocumentation("Whether to apply dbDownloadIntervalHours.")
  @XmlAttribute
  public Boolean getApplyDbDownloadIntervalHours()
  {
    return applyDbDownloadIntervalHours;
  }

  public void setApplyDbDownloadIntervalHours(Boolean applyDbDownloadIntervalHours)
  {
    this.applyDbDownloadIntervalHours = applyDbDownloadIntervalHours;
  }

  // java.sql.Time is turned into and read back from attribute text through TimeAdapter. Removing
  // the adapter would leave JAXB with no way to bind this property.
  @XmlJavaTypeAdapter(TimeAdapter.class)
  @ApiDocumentation("See AllegionEngageDoorDevModConfig.dbDownloadIntervalAlignment.")
  @XmlAttribute
  public Time getDbDownloadIntervalAlignment()
  {
    // Returns the same mutable Time object the field holds, so calling setTime on the result
    // changes the template.
    return dbDownloadIntervalAlignment;
  }

  public void setDbDownloadIntervalAlignment(Time dbDownloadIntervalAlignment)
  {
    // Keeps the caller's Time object itself; no copy is made.
    this.dbDownloadIntervalAlignment = dbDownloadIntervalAlignment;
  }

  @ApiDocumentation("Whether to apply dbDownloadIntervalAlignment.")
  @XmlAttribute
  public Boolean getApplyDbDownloadIntervalAlignment()
  {
    // Independent of applyDbDownloadIntervalHours: the alignment can be applied while the hour
    // count is left alone, or the other way round.
    return applyDbDownloadIntervalAlignment;
  }

  public void setApplyDbDownloadIntervalAlignment(Boolean applyDbDownloadIntervalAlignment)
  {
    this.applyDbDownloadIntervalAlignment = applyDbDownloadIntervalAlignment;
  }

  // Embedded maps the fields of the settings object into the same entity for JPA. This getter has
  // no XmlAttribute, so unlike its flag it is not written as an attribute.
  @ApiDocumentation("See AllegionEngageDoorDevModConfig.wifiSettings.")
  @Embedded
  public AllegionEngageWiFiSettings getWifiSettings()
  {
    // Returns the embedded object itself, so changing its fields changes this template.
    return wifiSettings;
  }

  public void setWifiSettings(AllegionEngageWiFiSettings wifiSettings)
  {
    // Stores the reference given, including null, without copying or checking it.
    this.wifiSettings = wifiSettings;
  }

  @ApiDocumentation("Whether to apply wifiSettings.")
  @XmlAttribute
  public Boolean getApplyWifiSettings()
  {
    return applyWifiSettings;
  }

  // Only the flag is stored here. The settings object and this flag can be set in either order,
  // because neither setter reads the other field.
  public void setApplyWifiSettings(Boolean applyWifiSettings)
  {
    this.applyWifiSettings = applyWifiSettings;
  }
}
