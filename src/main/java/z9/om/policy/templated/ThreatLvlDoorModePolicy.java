/*
 * Holds, for one door, a door mode and the threat level at which that mode applies, keeping the
 * door as the owning device inherited from TemplatedPolicy and the mode and level as its own
 * persisted properties. Both constructors pass THREAT_LVL_DOOR_MODE to the superclass. The
 * validateDiscriminator override accepts only that type. It is left out of serialization when the
 * NO_THREAT_LVL condition applies.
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
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorModeType;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for THREAT_LVL_DOOR_MODE.
 *
 */
@ApiDocumentation("TemplatedPolicy for THREAT_LVL_DOOR_MODE")
@SerializationConditional(exclude = "NO_THREAT_LVL")
@Entity
@ExplicitDiscriminatorValue("THREAT_LVL_DOOR_MODE")
@XmlType(name = "ThreatLvlDoorModePolicy", namespace = "vendor.example", propOrder = {"doorModeType", "threatLvl"})
@SerializationOrder(propOrder = {"doorModeType", "threatLvl"})
public class ThreatLvlDoorModePolicy
  extends TemplatedPolicy
{
  private DoorModeType doorModeType;
  private ThreatLvl    threatLvl;


  // Fixes the discriminator but leaves the door, mode and threat level null, to be filled by the
  // setters.
  public ThreatLvlDoorModePolicy() {
    super(PolicyTemplateType.THREAT_LVL_DOOR_MODE);
  }

  // Hands the door to the superclass as its owning device; the mode and threat level are stored as
  // given, with no null check.
  public ThreatLvlDoorModePolicy(Door door, DoorModeType doorModeType, ThreatLvl threatLvl) {
    super(PolicyTemplateType.THREAT_LVL_DOOR_MODE, door);
    this.doorModeType  = doorModeType;
    this.threatLvl     = threatLvl;
    
  }

  
  // Marked transient for JPA and both serializers, so it adds no column or output of its own and
  // only exposes the owner in its Door type.
  @Transient
  @SerializationTransient
  @XmlTransient
  public Door getDoor() {
    // Views the inherited owning device as a Door through ObjectModel.proxySafeCast instead of a
    // plain Java cast.
    return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
  }
  

  // There is no separate door field: the door is stored only as the owning device.
  public void setDoor(Door door) {
    setOwnerDev(door);
  }
  
  
  @ApiDocumentation("Door mode to set when threat level is reached")
  @XmlAttribute
  public DoorModeType getDoorModeType() {
    return doorModeType;
  }
  
  
  public void setDoorModeType(DoorModeType doorModeType) {
    this.doorModeType = doorModeType;
  }
  
  
  @ApiDocumentation("Threat level to be reached to apply the door mode change")
  @XmlAttribute
  public ThreatLvl getThreatLvl() {
    return threatLvl;
  }
  
  
  public void setThreatLvl(ThreatLvl threatLvl) {
    this.threatLvl = threatLvl;
  }

  
  // Returns false for every other type, including the other threat-level type
  // THREAT_LVL_DOOR_SECONDARY_LED.
  @Override
  protected boolean validateDiscriminator(PolicyTemplateType type) {
    return type == PolicyTemplateType.THREAT_LVL_DOOR_MODE;
  }  
  
}
