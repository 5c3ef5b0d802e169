/*
 * Holds the template values for a threat-level door-mode policy: a door data template as the
 * owning device, plus a door mode and a threat level. Both constructors fix the type to
 * THREAT_LVL_DOOR_MODE through the protected TemplatedPolicyDataTemplate constructors. The
 * validateDiscriminator override makes the inherited setType throw DiscriminatorMismatchException
 * for any other non-null type. Its two own properties go into this subclass's table under the
 * JOINED strategy.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.ThreatLvl;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.DoorModeType;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicyDataTemplate for THREAT_LVL_DOOR_MODE.
 *
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for THREAT_LVL_DOOR_MODE")
@SerializationConditional(exclude = "NO_THREAT_LVL")
@Entity
@ExplicitDiscriminatorValue("THREAT_LVL_DOOR_MODE")
@XmlType(name = "ThreatLvlDoorModePolicyDataTemplate", namespace = "vendor.example", propOrder = {"doorModeType", "threatLvl"})
@SerializationOrder(propOrder = {"doorModeType", "threatLvl"})
public class ThreatLvlDoorModePolicyDataTemplate
  extends TemplatedPolicyDataTemplate
{
  private DoorModeType doorModeType;
  private ThreatLvl    threatLvl;


  // Fixes the discriminator; the door, mode and threat level stay null until set.
  public ThreatLvlDoorModePolicyDataTemplate() {
    super(PolicyTemplateType.THREAT_LVL_DOOR_MODE);
  }

  // The door goes into the inherited ownerDev field through the two-argument base constructor, and
  // type is assigned there without running validateDiscriminator.
  public ThreatLvlDoorModePolicyDataTemplate(DoorDataTemplate door, DoorModeType doorModeType, ThreatLvl threatLvl) {
    super(PolicyTemplateType.THREAT_LVL_DOOR_MODE, door);
    this.doorModeType  = doorModeType;
    this.threatLvl     = threatLvl;
    
  }

  
  // Transient for JPA and both serializers, so the door is persisted and serialized only as
  // ownerDev.
  @Transient
  @SerializationTransient
  @XmlTransient
  public DoorDataTemplate getDoor() {
    // ownerDev is a lazy many-to-one and may be a Hibernate proxy after loading, which is why
    // ObjectModel.proxySafeCast is used here instead of a plain cast to DoorDataTemplate.
    return ObjectModel.proxySafeCast(getOwnerDev(), DoorDataTemplate.class);
  }
  

  // Writes the door into ownerDev, so getOwnerDev and getDoor return the same reference.
  public void setDoor(DoorDataTemplate door) {
    setOwnerDev(door);
  }
  
  
  @ApiDocumentation("Templated property corresponding to property on destination object: doorModeType.")
  @XmlAttribute
  public DoorModeType getDoorModeType() {
    return doorModeType;
  }
  
  
  public void setDoorModeType(DoorModeType doorModeType) {
    this.doorModeType = doorModeType;
  }
  
  
  @ApiDocumentation("Templated property corresponding to property on destination object: threatLvl.")
  @XmlAttribute
  public ThreatLvl getThreatLvl() {
    return threatLvl;
  }
  
  
  public void setThreatLvl(ThreatLvl threatLvl) {
    this.threatLvl = threatLvl;
  }

  
  // With this override, setType(THREAT_LVL_DOOR_MODE) and setType(null) succeed on this class,
  // while setType(THREAT_LVL_DOOR_SECONDARY_LED) throws.
  @Override
  protected boolean validateDiscriminator(PolicyTemplateType type) {
    return type == PolicyTemplateType.THREAT_LVL_DOOR_MODE;
  }  
  
}
