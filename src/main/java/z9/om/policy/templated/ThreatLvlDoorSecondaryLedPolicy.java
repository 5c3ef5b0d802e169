/*
 * Holds, for one door, a secondary LED setting: whether the LED follows the primary LEDs, a color,
 * and the threat level during which the setting applies. The door is kept as the owning device
 * inherited from TemplatedPolicy. Both constructors pass THREAT_LVL_DOOR_SECONDARY_LED to the
 * superclass. The validateDiscriminator override accepts only that type. Serialization is left out
 * under the NO_DATA_UNUSED condition.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Color;
import z9.om.ThreatLvl;
import z9.om.dev.types.Door;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for THREAT_LVL_DOOR_SECONDARY_LED.
 *
 */
@ApiDocumentation("TemplatedPolicy for THREAT_LVL_DOOR_SECONDARY_LED")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("THREAT_LVL_DOOR_SECONDARY_LED")
@XmlType(name = "ThreatLvlDoorSecondaryLedPolicy", namespace = "vendor.example", propOrder = {"followPrimary", "color", "threatLvl"})
@SerializationOrder(propOrder = {"followPrimary", "color", "threatLvl"})
public class ThreatLvlDoorSecondaryLedPolicy
  extends TemplatedPolicy
{
  private Boolean  followPrimary;
  private Color    color;
  private ThreatLvl   threatLvl;
  
  
  // Fixes the discriminator and leaves the door, followPrimary, color and threat level null.
  public ThreatLvlDoorSecondaryLedPolicy() {
    super(PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED);
  }
  
  // Hands the door to the superclass as its owning device and stores the other three values as
  // given, without null checks.
  public ThreatLvlDoorSecondaryLedPolicy(Door door, Boolean followPrimary, Color color, ThreatLvl threatLvl) {
    super(PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED, door);
    this.followPrimary = followPrimary;
    this.color         = color;
    this.threatLvl     = threatLvl;
  }
  
  
  // Transient for JPA and both serializers, so it adds no column or output and only exposes the
  // owner in its Door type.
  @Transient
  @SerializationTransient
  @XmlTransient
  public Door getDoor() {
    // Views the inherited owning device as a Door through ObjectModel.proxySafeCast instead of a
    // plain Java cast.
    return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
  }
  
  
  // There is no separate door field: the door is kept only as the owning device.
  public void setDoor(Door door) {
    setOwnerDev(door);
  }
  
  
  // A boxed Boolean, so besides true and false it can hold null, which is what both constructors
  // leave when no value is passed.
  @ApiDocumentation("true to have the secondary LED follow the primary LEDs.")
  @XmlAttribute
  public Boolean getFollowPrimary() {
    return followPrimary;
  }
  
  
  public void setFollowPrimary(Boolean followPrimary) {
    this.followPrimary = followPrimary;
  }
  
  
  // @Embedded stores the Color's own fields in this entity's table instead of in a separate entity
  // with its own id.
  @ApiDocumentation("Color to apply to the secondary LED.")
  @Embedded
  public Color getColor() {
    return color;
  }
  
  
  public void setColor(Color color) {
    this.color = color;
  }
  
  
  @ApiDocumentation("Threat level during which this policy is applicable.")
  @XmlAttribute
  public ThreatLvl getThreatLvl() {
    return threatLvl;
  }
  
  
  public void setThreatLvl(ThreatLvl threatLvl) {
    this.threatLvl = threatLvl;
  }
  

  // Returns false for every other type, including THREAT_LVL_DOOR_MODE.
  @Override
  protected boolean validateDiscriminator(PolicyTemplateType type) {
    return type == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED;
  }
  
}
