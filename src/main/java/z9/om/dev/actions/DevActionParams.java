/*
 * Root entity for all device-action parameter types. It supplies the generated id, the
 * optimistic-lock version and the type discriminator, while each subclass listed in XmlSeeAlso
 * adds its own fields in a joined table. setType asks the overridable validateDiscriminator
 * whether a non-null type is allowed. Subclasses that override it therefore lock themselves to one
 * type once their constructor has set it. The XmlSeeAlso list lets JAXB bind the subclasses when
 * it marshals a DevActionParams reference. The link to a DevActionPolicyAction is kept out of XML
 * output.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned;
import z9.om.policy.DevActionPolicyAction;

/**
 * Parameters for a device action.  Subclassed for specific DevActionType types which require specific
 * parameters.
 * 
 */
@ApiDocumentation("Parameters for a device action.  Subclassed for specific DevActionType types which require specific parameters.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy= InheritanceType.JOINED)
@XmlType(namespace = "minotro.com", name = "DevActionParams", 
    propOrder = {"unid", "version", "type"})
@XmlSeeAlso(value={
    ActuatorPulseDevActionParams.class,
    ActuatorRepeatingPulseDevActionParams.class, 
    AssertionConditionsDevActionParams.class,
    CameraPtzGoToPresetDevActionParams.class,
    CredStateResetDevActionParams.class, 
    DoorModeDevActionParams.class, 
    ThreatLvlDevActionParams.class,
    PolicyTriggerDevActionParams.class, 
    SchedOverrideDevActionParams.class,
    SetPolicyVariableDevActionParams.class,
    DoorMomentaryUnlockDevActionParams.class,
    ControlledAreaResetOccupancyDevActionParams.class,
    SoftwareUpdateDevActionParams.class,
    CredReaderDisplayDevActionParams.class,
    PresentCredDevActionParams.class,
    ControllerFactoryResetDevActionParams.class,
    CredReaderCommConfigDevActionParams.class,
    CredHolderStateResetDevActionParams.class,
    RestoreBackupDevActionParams.class,
    ActuatorMultiStateDevActionParams.class,
    DeviceFileTransferDevActionParams.class,
    SensorSetValueDevActionParams.class})
@SerializationOrder(subclassOrder={
    ActuatorPulseDevActionParams.class,
    ActuatorRepeatingPulseDevActionParams.class, 
    AssertionConditionsDevActionParams.class,
    CameraPtzGoToPresetDevActionParams.class,
    ControlledAreaResetOccupancyDevActionParams.class,
    CredStateResetDevActionParams.class, 
    DoorModeDevActionParams.class, 
    DoorMomentaryUnlockDevActionParams.class,
    PolicyTriggerDevActionParams.class, 
    SchedOverrideDevActionParams.class,
    SetPolicyVariableDevActionParams.class,
    ThreatLvlDevActionParams.class,
    SoftwareUpdateDevActionParams.class,
    CredReaderDisplayDevActionParams.class,
    PresentCredDevActionParams.class,
    ControllerFactoryResetDevActionParams.class,
    CredReaderCommConfigDevActionParams.class,
    CredHolderStateResetDevActionParams.class,
    RestoreBackupDevActionParams.class,
    ActuatorMultiStateDevActionParams.class,
    DeviceFileTransferDevActionParams.class,
    SensorSetValueDevActionParams.class})
public class DevActionParams implements IntUnique, Versioned {
  // Assigned by the persistence provider on first save (GenerationType.AUTO), and null for a new,
  // unsaved instance.
  private Integer unid;
  // Managed through the @Version mapping: the provider increments it on each update and rejects a
  // write whose version no longer matches the row.
  private Integer version;
  private DevActionParamsType type;
  private DevActionPolicyAction devActionPolicyAction;
  
  public DevActionParams() {
  }
  
  // Assigns type directly and bypasses setType, so validateDiscriminator is not consulted on this
  // path.
  protected DevActionParams(DevActionParamsType type, DevActionPolicyAction devActionPolicyAction) {
    this.type = type;
    this.devActionPolicyAction = devActionPolicyAction;
  }
  
  @Override
  @ApiDocumentation("Unique ID.")
  @Community
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }
  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }
  
  @Override
  @ApiDocumentation("Version (for optimistic locking)")
  @Version
  @XmlAttribute
  public Integer getVersion() {
    return version;
  }
  @Override
  public void setVersion(Integer val) {
    this.version = val;
  }
  
  // Mapped as the explicit discriminator and as a non-nullable column. Although setType accepts
  // null, a persisted row must carry a type.
  @ApiDocumentation("The type of action the parameters are for.")
  @Community
  @NotNull
  @Column(nullable=false)
  @ExplicitDiscriminator
  @XmlAttribute
  public DevActionParamsType getType() {
    return type;
  }
  public void setType(DevActionParamsType type) {
    // A null type skips the check entirely, so setType(null) succeeds even on a subclass locked to
    // one type. Example: a CredReaderDisplayDevActionParams given CRED_STATE_RESET fails its
    // override and throws, and the message names its current type, CRED_READER_DISPLAY.
    if (type != null && !validateDiscriminator(type)) {
      throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() 
          + " to " + type + ". " + getClass().getSimpleName() + " type must be " + this.type + ".");
    }
    this.type = type;
  }

  /**
   * Override in subclass to validate the discriminator value.
   * 
   * @param type DevActionParamsType to set.
   * @return True if OK
   */
  protected boolean validateDiscriminator(DevActionParamsType type) {
    // The base class accepts every type, so a plain DevActionParams can hold any
    // DevActionParamsType. The subclasses shown here narrow it to a single constant.
    return true;
  }

  /**
   * The DevActionPolicyAction associated with this DevActionParams record.
   * 
   * @return The DevActionPolicyAction, or null.
   */
  @OneToOne
  @XmlTransient
  @SerializationTransient
  public DevActionPolicyAction getDevActionPolicyAction() {
    // One-to-one link to the policy action that uses these parameters. It is null when none is
    // attached and is excluded from XML by XmlTransient.
    return devActionPolicyAction;
  }
  public void setDevActionPolicyAction(DevActionPolicyAction devActionPolicyAction) {
    this.devActionPolicyAction = devActionPolicyAction;
  }
}
