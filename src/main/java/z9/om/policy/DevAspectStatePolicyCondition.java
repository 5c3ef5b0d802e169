/*
 * Holds, as a persisted JPA entity that JAXB also binds to XML, one policy condition made of a
 * device selector, a device aspect and twenty-one state restrictions, counting the raw and cooked
 * value restrictions. Every instance field starts with a non-null default, so a freshly built
 * condition has no null parts. Both constructors stamp the DEV_ASPECT_STATE type, and
 * validateDiscriminator accepts only that type. Each restriction is an embedded value, so its
 * columns are mapped into this entity's table rather than a table of their own. Beyond that the
 * class is plain access: getters hand back the live objects and setters replace them without
 * checks.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.ThreatLvl;
import z9.om.dev.Dev;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.state.ValueRestriction;
import z9.om.policy.expression.DevExpression;

/**
 * propOrder fixes the XML element order and must name every bound property exactly as its getter
 * does; JAXB rejects the class if a new getter/setter pair is added without being listed here. Its
 * 23 entries match the 23 properties below.
 */
@ApiDocumentation("PolicyCondition that checks the DevAspectState of a Dev, including ActivityState.")
@Entity
@ExplicitDiscriminatorValue("DEV_ASPECT_STATE")
@XmlType(name = "DevAspectStatePolicyCondition", namespace = "minotro.com", propOrder = {
  "devExpression",
  "devAspect",
  "activityStateRestriction",
  "armingStateRestriction",
  "armingTypeStateRestriction",
  "bypassStateRestriction",
  "armingReadyStateRestriction",
  "commStateRestriction",
  "configStateRestriction",
  "maintenanceStateRestriction",
  "licenseStateRestriction",
  "delayStateRestriction",
  "maskingStateRestriction",
  "powerStateRestriction",
  "batteryStateRestriction",
  "securityStateRestriction",
  "troubleStateRestriction",
  "supervisionStateRestriction",
  "tamperStateRestriction",
  "doorModeTypeRestriction",
  "rawValueRestriction",
  "cookedValueRestriction",
  "threatLvlRestriction"
})
public class DevAspectStatePolicyCondition extends PolicyCondition  {
  
  private static final Logger logger = LogManager.getLogger(DevAspectStatePolicyCondition.class);

  // Defaults to a new no-arg DevExpression, so callers can read and fill it without a null check;
  // the Dev constructor replaces it.
  private DevExpression devExpression = new DevExpression();
  // PRIMARY is the default; the getter is @NotNull and the column non-nullable, so a null set here
  // fails bean validation or the insert when the entity is saved.
  private DevAspect devAspect = DevAspect.PRIMARY;
  // Each restriction below starts as a fresh no-arg instance rather than null, so a condition
  // built with either constructor carries all of them; the getters expose these same objects, so
  // edits made through a getter change this condition.
  private ActivityStateRestriction activityStateRestriction = new ActivityStateRestriction();
  private ArmingStateRestriction armingStateRestriction = new ArmingStateRestriction();
  private ArmingTypeStateRestriction armingTypeStateRestriction = new ArmingTypeStateRestriction();
  private BypassStateRestriction bypassStateRestriction = new BypassStateRestriction();
  private ArmingReadyStateRestriction armingReadyStateRestriction = new ArmingReadyStateRestriction();
  private CommStateRestriction commStateRestriction = new CommStateRestriction();
  private ConfigStateRestriction configStateRestriction = new ConfigStateRestriction();
  private MaintenanceStateRestriction maintenanceStateRestriction = new MaintenanceStateRestriction();
  private LicenseStateRestriction licenseStateRestriction = new LicenseStateRestriction();
  private DelayStateRestriction delayStateRestriction = new DelayStateRestriction();
  private MaskingStateRestriction maskingStateRestriction = new MaskingStateRestriction();
  private PowerStateRestriction powerStateRestriction = new PowerStateRestriction();
  private BatteryStateRestriction batteryStateRestriction = new BatteryStateRestriction();
  private SecurityStateRestriction securityStateRestriction = new SecurityStateRestriction();
  private TroubleStateRestriction troubleStateRestriction = new TroubleStateRestriction();
  private SupervisionStateRestriction supervisionStateRestriction = new SupervisionStateRestriction();
  private TamperStateRestriction tamperStateRestriction = new TamperStateRestriction();
  private DoorModeTypeRestriction doorModeTypeRestriction = new DoorModeTypeRestriction();
  // Raw and cooked values share the ValueRestriction type; their getters override its column names
  // so the two embeddings do not map onto the same columns.
  private ValueRestriction rawValueRestriction = new ValueRestriction();
  private ValueRestriction cookedValueRestriction = new ValueRestriction();
  private ThreatLvlRestriction threatLvlRestriction = new ThreatLvlRestriction();

  // JPA and JAXB both need a no-arg constructor to instantiate the class; only the type
  // discriminator is set and every field keeps its default.
  public DevAspectStatePolicyCondition() {
    setType(PolicyConditionType.DEV_ASPECT_STATE);
  }

  // Builds a condition for one device at one threat level: the device is wrapped in a
  // DevExpression and the level in a ThreatLvlRestriction, while devAspect stays PRIMARY and every
  // other restriction keeps its fresh default. Example: new DevAspectStatePolicyCondition(d, lvl)
  // gives a devExpression built from d and a threatLvlRestriction built from lvl, with nothing
  // else changed.
  public DevAspectStatePolicyCondition(Dev dev, ThreatLvl threatLvl) {
    setType(PolicyConditionType.DEV_ASPECT_STATE);
    devExpression = new DevExpression(dev);
    threatLvlRestriction = new ThreatLvlRestriction(threatLvl);
  }

  // Returns the stored object itself, not a copy, so a caller mutating it alters what is persisted
  // and serialized.
  @ApiDocumentation("Expression determining which devices are a part of the condition to check.")
  @Embedded
  public DevExpression getDevExpression() {
    return devExpression;
  }

  // Stores the argument as given; passing null replaces the default instance, and later callers of
  // the getter then see null.
  public void setDevExpression(DevExpression devExpression) {
    this.devExpression = devExpression;
  }

  // @XmlAttribute writes the aspect as an attribute of the condition's XML element instead of as a
  // child element.
  @ApiDocumentation("Device aspect")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public DevAspect getDevAspect() {
    return devAspect;
  }

  // No null check here; the @NotNull constraint on the getter is what rejects a null aspect, and
  // only when validation runs.
  public void setDevAspect(DevAspect devAspect) {
    this.devAspect = devAspect;
  }
  
  @ApiDocumentation("Activity state restriction")
  @Embedded
  public ActivityStateRestriction getActivityStateRestriction() {
    return activityStateRestriction;
  }

  public void setActivityStateRestriction(ActivityStateRestriction activityStateRestriction) {
    this.activityStateRestriction = activityStateRestriction;
  }

  @ApiDocumentation("Arming ready state restriction")
  @Embedded
  public ArmingStateRestriction getArmingStateRestriction() {
    return armingStateRestriction;
  }

  public void setArmingStateRestriction(ArmingStateRestriction armingStateRestriction) {
    this.armingStateRestriction = armingStateRestriction;
  }

  @ApiDocumentation("Arming type state restriction")
  @Embedded
  public ArmingTypeStateRestriction getArmingTypeStateRestriction() {
    return armingTypeStateRestriction;
  }

  public void setArmingTypeStateRestriction(ArmingTypeStateRestriction armingTypeStateRestriction) {
    this.armingTypeStateRestriction = armingTypeStateRestriction;
  }

  @ApiDocumentation("Bypass state restriction")
  @Embedded
  public BypassStateRestriction getBypassStateRestriction() {
    return bypassStateRestriction;
  }

  public void setBypassStateRestriction(BypassStateRestriction bypassStateRestriction) {
    this.bypassStateRestriction = bypassStateRestriction;
  }

  @ApiDocumentation("Arming ready state restriction")
  @Embedded
  public ArmingReadyStateRestriction getArmingReadyStateRestriction() {
    return armingReadyStateRestriction;
  }

  public void setArmingReadyStateRestriction(ArmingReadyStateRestriction armingReadyStateRestriction) {
    this.armingReadyStateRestriction = armingReadyStateRestriction;
  }

  @ApiDocumentation("Communications state restriction")
  @Embedded
  public CommStateRestriction getCommStateRestriction() {
    return commStateRestriction;
  }

  public void setCommStateRestriction(CommStateRestriction commStateRestriction) {
    this.commStateRestriction = commStateRestriction;
  }

  @ApiDocumentation("Configuration state restriction")
  @Embedded
  public ConfigStateRestriction getConfigStateRestriction() {
    return configStateRestriction;
  }

  public void setConfigStateRestriction(ConfigStateRestriction configStateRestriction) {
    this.configStateRestriction = configStateRestriction;
  }

  @ApiDocumentation("Maintenance state restriction")
  @Embedded
  public MaintenanceStateRestriction getMaintenanceStateRestriction() {
    return maintenanceStateRestriction;
  }

  public void setMaintenanceStateRestriction(MaintenanceStateRestriction maintenanceStateRestriction) {
    this.maintenanceStateRestriction = maintenanceStateRestriction;
  }

  @ApiDocumentation("License state restriction")
  @Embedded
  public LicenseStateRestriction getLicenseStateRestriction() {
    return licenseStateRestriction;
  }

  public void setLicenseStateRestriction(LicenseStateRestriction licenseStateRestriction) {
    this.licenseStateRestriction = licenseStateRestriction;
  }

  @ApiDocumentation("Delay state restriction")
  @Embedded
  public DelayStateRestriction getDelayStateRestriction() {
    return delayStateRestriction;
  }

  public void setDelayStateRestriction(DelayStateRestriction delayStateRestriction) {
    this.delayStateRestriction = delayStateRestriction;
  }

  @ApiDocumentation("Masking state restriction")
  @Embedded
  public MaskingStateRestriction getMaskingStateRestriction() {
    return maskingStateRestriction;
  }

  public void setMaskingStateRestriction(MaskingStateRestriction maskingStateRestriction) {
    this.maskingStateRestriction = maskingStateRestriction;
  }

  @ApiDocumentation("Power state restriction")
  @Embedded
  public PowerStateRestriction getPowerStateRestriction() {
    return powerStateRestriction;
  }

  public void setPowerStateRestriction(PowerStateRestriction powerStateRestriction) {
    this.powerStateRestriction = powerStateRestriction;
  }

  @ApiDocumentation("Battery state restriction")
  @Embedded
  public BatteryStateRestriction getBatteryStateRestriction() {
    return batteryStateRestriction;
  }

  public void setBatteryStateRestriction(BatteryStateRestriction batteryStateRestriction) {
    this.batteryStateRestriction = batteryStateRestriction;
  }

  @ApiDocumentation("Security state restriction")
  @Embedded
  public SecurityStateRestriction getSecurityStateRestriction() {
    return securityStateRestriction;
  }

  public void setSecurityStateRestriction(SecurityStateRestriction securityStateRestriction) {
    this.securityStateRestriction = securityStateRestriction;
  }

  @ApiDocumentation("Trouble state restriction")
  @Embedded
  public TroubleStateRestriction getTroubleStateRestriction() {
    return troubleStateRestriction;
  }

  public void setTroubleStateRestriction(TroubleStateRestriction troubleStateRestriction) {
    this.troubleStateRestriction = troubleStateRestriction;
  }

  @ApiDocumentation("Supervision state restriction")
  @Embedded
  public SupervisionStateRestriction getSupervisionStateRestriction() {
    return supervisionStateRestriction;
  }

  public void setSupervisionStateRestriction(SupervisionStateRestriction supervisionStateRestriction) {
    this.supervisionStateRestriction = supervisionStateRestriction;
  }

  @ApiDocumentation("Tamper state restriction")
  @Embedded
  public TamperStateRestriction getTamperStateRestriction() {
    return tamperStateRestriction;
  }

  public void setTamperStateRestriction(TamperStateRestriction tamperStateRestriction) {
    this.tamperStateRestriction = tamperStateRestriction;
  }

  @ApiDocumentation("Door mode type restriction")
  @Embedded
  public DoorModeTypeRestriction getDoorModeTypeRestriction() {
    return doorModeTypeRestriction;
  }

  public void setDoorModeTypeRestriction(DoorModeTypeRestriction doorModeTypeRestriction) {
    this.doorModeTypeRestriction = doorModeTypeRestriction;
  }

  // Renames ValueRestriction's op and value columns to rawValueOp and rawValue; without these
  // overrides this embedding and the cooked one would both claim columns named op and value, which
  // JPA rejects as a repeated column mapping.
  @ApiDocumentation("Raw value restriction")
  @Embedded
  @AttributeOverrides({
    @AttributeOverride(name = "op", column = @Column(name = "rawValueOp")),
    @AttributeOverride(name = "value", column = @Column(name = "rawValue"))
  })
  public ValueRestriction getRawValueRestriction() {
    return rawValueRestriction;
  }

  public void setRawValueRestriction(ValueRestriction rawValueRestriction) {
    this.rawValueRestriction = rawValueRestriction;
  }

  // Same remapping for the cooked value, onto cookedValueOp and cookedValue, keeping its columns
  // apart from the raw ones; a property added to ValueRestriction needs overrides in both places
  // or its default column name would collide.
  @ApiDocumentation("Cooked value restriction")
  @Embedded
  @AttributeOverrides({
    @AttributeOverride(name = "op", column = @Column(name = "cookedValueOp")),
    @AttributeOverride(name = "value", column = @Column(name = "cookedValue"))
  })
  public ValueRestriction getCookedValueRestriction() {
    return cookedValueRestriction;
  }

  public void setCookedValueRestriction(ValueRestriction cookedValueRestriction) {
    this.cookedValueRestriction = cookedValueRestriction;
  }

  // Filled from the threat level passed to the two-argument constructor; otherwise a fresh no-arg
  // ThreatLvlRestriction.
  @ApiDocumentation("Threat level restriction")
  @Embedded
  public ThreatLvlRestriction getThreatLvlRestriction() {
    return threatLvlRestriction;
  }

  public void setThreatLvlRestriction(ThreatLvlRestriction threatLvlRestriction) {
    this.threatLvlRestriction = threatLvlRestriction;
  }

  // Returns true only for DEV_ASPECT_STATE, the type both constructors set; any other type,
  // including null, yields false.
  @Override
  protected boolean validateDiscriminator(PolicyConditionType type) {
    return type == PolicyConditionType.DEV_ASPECT_STATE;
  }
}
