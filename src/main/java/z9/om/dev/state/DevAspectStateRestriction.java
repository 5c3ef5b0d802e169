/*
 * Describes a filter on one device aspect's state as a persistent entity. It records which
 * DevAspect it applies to and holds one embedded sub-restriction per state dimension, plus
 * separate raw and cooked value checks and a threat level check. Every sub-restriction starts as a
 * fresh instance, so a new object is fully populated, and each constructor swaps in at most one of
 * them. The mapping annotations sit on the getters, so JPA and JAXB both work through the accessor
 * pairs, and every embedded part is flattened into this entity's own row. isEmpty reports whether
 * any non-null part carries a condition, and getParent links the row to a
 * CompoundDevStateRestriction.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;

/**
 * JAXB requires propOrder to name every bound property, so a new accessor pair must also be added
 * to this list or the JAXB context will not build. The Hibernate second-level cache uses
 * non-strict read-write, so a cached copy can briefly lag behind a concurrent update.
 */
@ApiDocumentation("Restriction by various properties of DevAspectState.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DevAspectStateRestriction", namespace = "minotro.com")
@XmlType(name = "DevAspectStateRestriction", namespace = "minotro.com", propOrder={"devAspect", "activityStateRestriction", "armingStateRestriction", "armingTypeStateRestriction", "bypassStateRestriction", "armingReadyStateRestriction", "commStateRestriction", "configStateRestriction", "maintenanceStateRestriction", "licenseStateRestriction", "delayStateRestriction", "maskingStateRestriction", "powerStateRestriction", "batteryStateRestriction", "securityStateRestriction", "troubleStateRestriction", "supervisionStateRestriction", "tamperStateRestriction", "doorModeTypeRestriction", "rawValueRestriction", "cookedValueRestriction", "threatLvlRestriction", "parent", "unid"})
public class DevAspectStateRestriction implements IntUnique {
   // Null on an object that has not been persisted; the provider fills it through the AUTO
   // generation strategy when the row is first stored.
   private Integer unid;
   // Defaults to PRIMARY so the not-null aspect column is satisfied even when the no-argument
   // constructor is used.
   private DevAspect devAspect = DevAspect.PRIMARY;
   // Each sub-restriction below starts as its own default-constructed instance rather than null,
   // so the getters return a usable object on a new restriction; isEmpty still tolerates null in
   // case a setter stores null or Hibernate loads an embedded part whose columns are all null.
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
   // Raw and cooked checks share the ValueRestriction type, and their columns are kept apart by
   // the overrides on their getters.
   private ValueRestriction rawValueRestriction = new ValueRestriction();
   private ValueRestriction cookedValueRestriction = new ValueRestriction();
   private ThreatLvlRestriction threatLvlRestriction = new ThreatLvlRestriction();
   // Unlike the parts above, this reference has no initial value and stays null until setParent is
   // called.
   private CompoundDevStateRestriction parent;

   // Leaves every default in place: the aspect is PRIMARY and every sub-restriction is a fresh
   // instance.
   public DevAspectStateRestriction() {}

   // Targets the given aspect and keeps every sub-restriction at its default; a null aspect would
   // be rejected at validation by the not-null rules on getDevAspect.
   public DevAspectStateRestriction(final DevAspect devAspect) {
      this.devAspect = devAspect;
   }

   // Each two-argument constructor replaces exactly one sub-restriction and keeps the rest at
   // their defaults; for example, passing an aspect and an ActivityStateRestriction leaves
   // masking, tamper and all the other parts as fresh instances.
   public DevAspectStateRestriction(final DevAspect devAspect, final ActivityStateRestriction activityStateRestriction) {
      this.devAspect = devAspect;
      this.activityStateRestriction = activityStateRestriction;
   }

   public DevAspectStateRestriction(final DevAspect devAspect, final MaskingStateRestriction maskingStateRestriction) {
      this.devAspect = devAspect;
      this.maskingStateRestriction = maskingStateRestriction;
   }

   public DevAspectStateRestriction(final DevAspect devAspect, final TamperStateRestriction tamperStateRestriction) {
      this.devAspect = devAspect;
      this.tamperStateRestriction = tamperStateRestriction;
   }

   public DevAspectStateRestriction(final DevAspect devAspect, final BatteryStateRestriction batteryStateRestriction) {
      this.devAspect = devAspect;
      this.batteryStateRestriction = batteryStateRestriction;
   }

   public DevAspectStateRestriction(final DevAspect devAspect, final PowerStateRestriction powerStateRestriction) {
      this.devAspect = devAspect;
      this.powerStateRestriction = powerStateRestriction;
   }

   public DevAspectStateRestriction(final DevAspect devAspect, final CommStateRestriction commStateRestriction) {
      this.devAspect = devAspect;
      this.commStateRestriction = commStateRestriction;
   }

   // With @Id on this getter, JPA uses property access for the whole entity, so persistence reads
   // and writes every mapped value through these getters and setters rather than through the
   // fields; renaming or removing an accessor changes the mapping.
   @ApiDocumentation("Unique ID.")
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO)
   @XmlAttribute
   @Override
   public Integer getUnid() {
      return unid;
   }

   @Override
   public void setUnid(final Integer unid) {
      this.unid = unid;
   }

   // Checked twice: @NotNull rejects a null aspect during bean validation, and nullable=false
   // makes the generated column NOT NULL. It is marshalled as an XML attribute, while the
   // sub-restrictions are marshalled as elements.
   @ApiDocumentation("Device aspect.")
   @NotNull
   @Column(nullable=false)
   @XmlAttribute
   public DevAspect getDevAspect() {
      return devAspect;
   }

   public void setDevAspect(final DevAspect devAspect) {
      this.devAspect = devAspect;
   }

   // @Embedded stores this part's fields as columns in this entity's own table rather than in a
   // separate table; the same holds for every embedded getter below.
   @ApiDocumentation("Activity state restriction.")
   @Embedded
   public ActivityStateRestriction getActivityStateRestriction() {
      return activityStateRestriction;
   }

   public void setActivityStateRestriction(final ActivityStateRestriction activityStateRestriction) {
      this.activityStateRestriction = activityStateRestriction;
   }

   @ApiDocumentation("Arming state restriction.")
   @Embedded
   public ArmingStateRestriction getArmingStateRestriction() {
      return armingStateRestriction;
   }

   public void setArmingStateRestriction(final ArmingStateRestriction armingStateRestriction) {
      this.armingStateRestriction = armingStateRestriction;
   }

   @ApiDocumentation("Arming type state restriction.")
   @Embedded
   public ArmingTypeStateRestriction getArmingTypeStateRestriction() {
      return armingTypeStateRestriction;
   }

   public void setArmingTypeStateRestriction(final ArmingTypeStateRestriction armingTypeStateRestriction) {
      this.armingTypeStateRestriction = armingTypeStateRestriction;
   }

   @ApiDocumentation("Bypass state restriction.")
   @Embedded
   public BypassStateRestriction getBypassStateRestriction() {
      return bypassStateRestriction;
   }

   public void setBypassStateRestriction(final BypassStateRestriction bypassStateRestriction) {
      this.bypassStateRestriction = bypassStateRestriction;
   }

   @ApiDocumentation("Arming ready state restriction.")
   @Embedded
   public ArmingReadyStateRestriction getArmingReadyStateRestriction() {
      return armingReadyStateRestriction;
   }

   public void setArmingReadyStateRestriction(final ArmingReadyStateRestriction armingReadyStateRestriction) {
      this.armingReadyStateRestriction = armingReadyStateRestriction;
   }

   @ApiDocumentation("Communication state restriction.")
   @Embedded
   public CommStateRestriction getCommStateRestriction() {
      return commStateRestriction;
   }

   public void setCommStateRestriction(final CommStateRestriction commStateRestriction) {
      this.commStateRestriction = commStateRestriction;
   }

   @ApiDocumentation("Configuration state restriction.")
   @Embedded
   public ConfigStateRestriction getConfigStateRestriction() {
      return configStateRestriction;
   }

   public void setConfigStateRestriction(final ConfigStateRestriction configStateRestriction) {
      this.configStateRestriction = configStateRestriction;
   }

   @ApiDocumentation("Maintenance state restriction.")
   @Embedded
   public MaintenanceStateRestriction getMaintenanceStateRestriction() {
      return maintenanceStateRestriction;
   }

   public void setMaintenanceStateRestriction(final MaintenanceStateRestriction maintenanceStateRestriction) {
      this.maintenanceStateRestriction = maintenanceStateRestriction;
   }

   @ApiDocumentation("License state restriction.")
   @Embedded
   public LicenseStateRestriction getLicenseStateRestriction() {
      return licenseStateRestriction;
   }

   public void setLicenseStateRestriction(final LicenseStateRestriction licenseStateRestriction) {
      this.licenseStateRestriction = licenseStateRestriction;
   }

   @ApiDocumentation("Delay state restriction.")
   @Embedded
   public DelayStateRestriction getDelayStateRestriction() {
      return delayStateRestriction;
   }

   public void setDelayStateRestriction(final DelayStateRestriction delayStateRestriction) {
      this.delayStateRestriction = delayStateRestriction;
   }

   @ApiDocumentation("Masking state restriction.")
   @Embedded
   public MaskingStateRestriction getMaskingStateRestriction() {
      return maskingStateRestriction;
   }

   public void setMaskingStateRestriction(final MaskingStateRestriction maskingStateRestriction) {
      this.maskingStateRestriction = maskingStateRestriction;
   }

   @ApiDocumentation("Power state restriction.")
   @Embedded
   public PowerStateRestriction getPowerStateRestriction() {
      return powerStateRestriction;
   }

   public void setPowerStateRestriction(final PowerStateRestriction powerStateRestriction) {
      this.powerStateRestriction = powerStateRestriction;
   }

   @ApiDocumentation("Battery state restriction.")
   @Embedded
   public BatteryStateRestriction getBatteryStateRestriction() {
      return batteryStateRestriction;
   }

   public void setBatteryStateRestriction(final BatteryStateRestriction batteryStateRestriction) {
      this.batteryStateRestriction = batteryStateRestriction;
   }

   @ApiDocumentation("Security state restriction.")
   @Embedded
   public SecurityStateRestriction getSecurityStateRestriction() {
      return securityStateRestriction;
   }

   public void setSecurityStateRestriction(final SecurityStateRestriction securityStateRestriction) {
      this.securityStateRestriction = securityStateRestriction;
   }

   @ApiDocumentation("Trouble state restriction.")
   @Embedded
   public TroubleStateRestriction getTroubleStateRestriction() {
      return troubleStateRestriction;
   }

   public void setTroubleStateRestriction(final TroubleStateRestriction troubleStateRestriction) {
      this.troubleStateRestriction = troubleStateRestriction;
   }

   @ApiDocumentation("Supervision state restriction.")
   @Embedded
   public SupervisionStateRestriction getSupervisionStateRestriction() {
      return supervisionStateRestriction;
   }

   public void setSupervisionStateRestriction(final SupervisionStateRestriction supervisionStateRestriction) {
      this.supervisionStateRestriction = supervisionStateRestriction;
   }

   @ApiDocumentation("Tamper state restriction.")
   @Embedded
   public TamperStateRestriction getTamperStateRestriction() {
      return tamperStateRestriction;
   }

   public void setTamperStateRestriction(final TamperStateRestriction tamperStateRestriction) {
      this.tamperStateRestriction = tamperStateRestriction;
   }

   @ApiDocumentation("Door mode type restriction.")
   @Embedded
   public DoorModeTypeRestriction getDoorModeTypeRestriction() {
      return doorModeTypeRestriction;
   }

   public void setDoorModeTypeRestriction(final DoorModeTypeRestriction doorModeTypeRestriction) {
      this.doorModeTypeRestriction = doorModeTypeRestriction;
   }

   // ValueRestriction is embedded twice, so without these overrides its op and value properties
   // would map to the same two columns for both uses; here the raw check is given rawValueOp and
   // rawValue.
   @ApiDocumentation("Raw value restriction.")
   @Embedded
   @AttributeOverrides({
      @AttributeOverride(name="op", column=@Column(name="rawValueOp")),
      @AttributeOverride(name="value", column=@Column(name="rawValue"))
   })
   public ValueRestriction getRawValueRestriction() {
      return rawValueRestriction;
   }

   public void setRawValueRestriction(final ValueRestriction rawValueRestriction) {
      this.rawValueRestriction = rawValueRestriction;
   }

   // Mirrors the raw override with cookedValueOp and cookedValue, so the raw and cooked checks are
   // stored independently in the same row.
   @ApiDocumentation("Cooked value restriction.")
   @Embedded
   @AttributeOverrides({
      @AttributeOverride(name="op", column=@Column(name="cookedValueOp")),
      @AttributeOverride(name="value", column=@Column(name="cookedValue"))
   })
   public ValueRestriction getCookedValueRestriction() {
      return cookedValueRestriction;
   }

   public void setCookedValueRestriction(final ValueRestriction cookedValueRestriction) {
      this.cookedValueRestriction = cookedValueRestriction;
   }

   @ApiDocumentation("Threat level restriction.")
   @Embedded
   public ThreatLvlRestriction getThreatLvlRestriction() {
      return threatLvlRestriction;
   }

   public void setThreatLvlRestriction(final ThreatLvlRestriction threatLvlRestriction) {
      this.threatLvlRestriction = threatLvlRestriction;
   }

   // Many restrictions can point to one parent, and this side holds the foreign key; setParent
   // changes only this reference and does not touch the parent object.
   @ApiDocumentation("Parent.")
   @ManyToOne
   public CompoundDevStateRestriction getParent() {
      return parent;
   }

   public void setParent(final CompoundDevStateRestriction parent) {
      this.parent = parent;
   }

   // @Transient stops JPA, which uses property access here, from treating isEmpty as a persistent
   // boolean property, and the two serialization annotations keep it out of XML and the other
   // serializer. Only the 21 sub-restrictions are consulted; devAspect, unid and parent are
   // ignored, so a restriction with a non-default aspect and no conditions still counts as empty.
   // Any new sub-restriction needs its own branch here, or a restriction that sets only that part
   // will report empty.
   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      // look for a single property with a value
      if (activityStateRestriction != null && !activityStateRestriction.isEmpty()) {
         // Each branch returns false at the first non-null part that reports a condition, so the
         // order of the branches affects only how soon the method returns, not its result.
         return false;
      } else if (armingStateRestriction != null && !armingStateRestriction.isEmpty()) {
         return false;
      } else if (armingTypeStateRestriction != null && !armingTypeStateRestriction.isEmpty()) {
         return false;
      } else if (bypassStateRestriction != null && !bypassStateRestriction.isEmpty()) {
         return false;
      } else if (armingReadyStateRestriction != null && !armingReadyStateRestriction.isEmpty()) {
         return false;
      } else if (commStateRestriction != null && !commStateRestriction.isEmpty()) {
         return false;
      } else if (configStateRestriction != null && !configStateRestriction.isEmpty()) {
         return false;
      } else if (maintenanceStateRestriction != null && !maintenanceStateRestriction.isEmpty()) {
         return false;
      } else if (licenseStateRestriction != null && !licenseStateRestriction.isEmpty()) {
         return false;
      } else if (delayStateRestriction != null && !delayStateRestriction.isEmpty()) {
         return false;
      } else if (maskingStateRestriction != null && !maskingStateRestriction.isEmpty()) {
         return false;
      } else if (powerStateRestriction != null && !powerStateRestriction.isEmpty()) {
         return false;
      } else if (batteryStateRestriction != null && !batteryStateRestriction.isEmpty()) {
         return false;
      } else if (securityStateRestriction != null && !securityStateRestriction.isEmpty()) {
         return false;
      } else if (troubleStateRestriction != null && !troubleStateRestriction.isEmpty()) {
         return false;
      } else if (supervisionStateRestriction != null && !supervisionStateRestriction.isEmpty()) {
         return false;
      } else if (tamperStateRestriction != null && !tamperStateRestriction.isEmpty()) {
         // For example, if only the tamper part holds a condition, the chain passes the sixteen
         // earlier parts, each of which is null or empty, and returns false here.
         return false;
      } else if (doorModeTypeRestriction != null && !doorModeTypeRestriction.isEmpty()) {
         return false;
      } else if (rawValueRestriction != null && !rawValueRestriction.isEmpty()) {
         return false;
      } else if (cookedValueRestriction != null && !cookedValueRestriction.isEmpty()) {
         return false;
      } else if (threatLvlRestriction != null && !threatLvlRestriction.isEmpty()) {
         // If the threat level part also holds nothing, control falls past the chain to the final
         // return of true, so a restriction whose parts are all null or empty reports empty.
         return false;
      }

      // no values are set
      return true;
   }
}
