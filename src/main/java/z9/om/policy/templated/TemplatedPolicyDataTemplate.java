/*
 * Stores the shared template data for templated-policy data templates: a generated id, a policy
 * template type that acts as the discriminator, an optional owning device template and an optional
 * schedule restriction. Subclasses pass their fixed type to a protected constructor and override
 * validateDiscriminator, so that setType rejects any other non-null value, while this base class
 * accepts every value. The JPA mapping sits on the getters, so persistence reads and writes
 * through the accessors. The JOINED strategy gives each subclass its own table, linked to this one
 * by the shared id.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.dev.DevDataTemplate;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.DevDataTemplateRefAdapter;
import z9.xml.SchedRefAdapter;

/**
 * DataTemplate for TemplatedPolicy.
 *
 */
@ApiDocumentation("DataTemplate for TemplatedPolicy")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "TemplatedPolicyDataTemplate", namespace = "vendor.example", propOrder = {"unid", "type", "ownerDev", "restrictToSched"})
@XmlSeeAlso({ScheduledDoorModePolicyDataTemplate.class, EvtActuatorLinkPolicyDataTemplate.class, ScheduledDoorSecondaryLedPolicyDataTemplate.class, 
             ScheduledControlledAreaArmingPolicyDataTemplate.class, DoorForcedAlarmPolicyDataTemplate.class, DoorHeldAlarmPolicyDataTemplate.class,
             DoorHeldWarningAlarmPolicyDataTemplate.class, TamperAlarmPolicyDataTemplate.class, ScheduledSensorMaskingPolicyDataTemplate.class,
             DoorForcedBeeperPolicyDataTemplate.class, DoorHeldBeeperPolicyDataTemplate.class, DoorHeldWarningBeeperPolicyDataTemplate.class,
             ThreatLvlDoorModePolicyDataTemplate.class, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class, IncidentDeltaPolicyDataTemplate.class,
             SensorActiveEmergencyLockPolicyDataTemplate.class, SensorEmergencyUnlockPolicyDataTemplate.class, SensorMomentaryUnlockPolicyDataTemplate.class,
             SensorActuatorLinkPolicyDataTemplate.class, SensorIncidentPolicyDataTemplate.class, ScheduledActuatorActivationPolicyDataTemplate.class, 
             DoorMonitoredOpenAlarmPolicyDataTemplate.class,
             ScheduledDoorForcedMaskingPolicyDataTemplate.class, ScheduledDoorHeldMaskingPolicyDataTemplate.class, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class})
@SerializationOrder(
    subclassOrder = {ScheduledDoorModePolicyDataTemplate.class, EvtActuatorLinkPolicyDataTemplate.class, ScheduledDoorSecondaryLedPolicyDataTemplate.class, 
                     ScheduledControlledAreaArmingPolicyDataTemplate.class, DoorForcedAlarmPolicyDataTemplate.class, DoorHeldAlarmPolicyDataTemplate.class,
                     DoorHeldWarningAlarmPolicyDataTemplate.class, TamperAlarmPolicyDataTemplate.class, ScheduledSensorMaskingPolicyDataTemplate.class,
                     DoorForcedBeeperPolicyDataTemplate.class, DoorHeldBeeperPolicyDataTemplate.class, DoorHeldWarningBeeperPolicyDataTemplate.class,
                     IncidentDeltaPolicyDataTemplate.class, 
                     ThreatLvlDoorModePolicyDataTemplate.class, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class, IncidentDeltaPolicyDataTemplate.class,
                     SensorActiveEmergencyLockPolicyDataTemplate.class, SensorEmergencyUnlockPolicyDataTemplate.class, SensorMomentaryUnlockPolicyDataTemplate.class,
                     SensorActuatorLinkPolicyDataTemplate.class, SensorIncidentPolicyDataTemplate.class, ScheduledActuatorActivationPolicyDataTemplate.class,
                     DoorMonitoredOpenAlarmPolicyDataTemplate.class,
                     ScheduledDoorForcedMaskingPolicyDataTemplate.class, ScheduledDoorHeldMaskingPolicyDataTemplate.class, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class,
                     SensorDoorModeStaticStateLockedPolicyDataTemplate.class, SensorDoorModeStaticStateUnlockedPolicyDataTemplate.class})
public class TemplatedPolicyDataTemplate
  implements IntUnique
{
  // Generated by the persistence provider through the AUTO strategy declared on getUnid; on a
  // freshly constructed object it is null until persisted or set.
  private Integer             unid;
  // Discriminator value: subclass constructors fix it, and setType guards it through
  // validateDiscriminator.
  private PolicyTemplateType  type;
  // Mapped as a lazy many-to-one, so on an instance read from the database it may be a Hibernate
  // proxy rather than the concrete device template class.
  private DevDataTemplate     ownerDev;
  private Sched               restrictToSched;
  
  
  // Leaves every field null, including type; JPA and JAXB both need a no-argument constructor so
  // they can create an instance and then fill it through the setters.
  public TemplatedPolicyDataTemplate() {
  }
  
  // Assigns type directly, so validateDiscriminator is not consulted here; subclasses call this
  // from their no-argument constructors to fix their discriminator.
  protected TemplatedPolicyDataTemplate(PolicyTemplateType type) {
    this.type = type;
  }
  
  // Same as the one-argument form, and also sets the owning device without any check on its class.
  protected TemplatedPolicyDataTemplate(PolicyTemplateType type, DevDataTemplate ownerDev) {
    this.type     = type;
    this.ownerDev = ownerDev;
  }

  
  // Because @Id is placed on this getter, JPA uses property access, so every mapped property here
  // is read and written through these getters and setters, including setType when a row is loaded.
  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }
  
  
  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }
  
  
  @ApiDocumentation("Policy template type, determines subclass.")
  @NotNull
  @Column(nullable = false)
  @ExplicitDiscriminator
  @XmlAttribute
  public PolicyTemplateType getType() {
    return type;
  }
  
  
  // A null argument skips the check and clears the field, leaving rejection to the @NotNull
  // constraint. Any other value must pass validateDiscriminator, or an exception is thrown before
  // the field changes.
  public void setType(PolicyTemplateType type) {
    if (type != null) {
      if (!validateDiscriminator(type)) {
        // Example: on a ThreatLvlDoorModePolicyDataTemplate,
        // setType(THREAT_LVL_DOOR_SECONDARY_LED) fails the check and reports "...type must be
        // THREAT_LVL_DOOR_MODE.", using the current field value, which is null if the type was
        // cleared earlier.
        throw new DiscriminatorMismatchException("Cannot change type of " +
                                                 this.getClass().getSimpleName() + " to " + type +
                                                 ". " +
                                                 this.getClass().getSimpleName() +
                                                 " type must be " + this.type + ".");
      }
    }
    this.type = type;
  }
  
  // Hook for subclasses: this version returns true for any type, so a plain
  // TemplatedPolicyDataTemplate takes any value, while the subclasses shown here return true only
  // for their own constant.
  protected boolean validateDiscriminator(PolicyTemplateType type) {
    return true;
  }
  
  
  // For XML the device template is converted by DevDataTemplateRefAdapter instead of being bound
  // by JAXB as a nested object.
  @ApiDocumentation("The owning device.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(DevDataTemplateRefAdapter.class)
  public DevDataTemplate getOwnerDev() {
    return ownerDev;
  }
  
  
  public void setOwnerDev(DevDataTemplate ownerDev) {
    this.ownerDev = ownerDev;
  }
  

  // Unlike type, it has no @NotNull, so null is accepted and stored as an empty reference; it is
  // converted by SchedRefAdapter for XML.
  @ApiDocumentation("Schedule restriction: restrict the policy to only during this Sched.  Note that some subclasses have a Sched sched property, which should be used instead of this property, because it is intended to be required, unlike this property here, which is intended to be optional.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(SchedRefAdapter.class)
  public Sched getRestrictToSched() {
    return restrictToSched;
  }
  
  
  public void setRestrictToSched(Sched restrictToSched) {
    this.restrictToSched = restrictToSched;
  }
  
}
