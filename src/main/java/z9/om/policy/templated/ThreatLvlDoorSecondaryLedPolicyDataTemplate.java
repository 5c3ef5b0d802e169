/*
 * Holds the template values for a threat-level secondary-LED policy: a door data template as the
 * owning device, plus followPrimary, a color and a threat level. Both constructors fix the type to
 * THREAT_LVL_DOOR_SECONDARY_LED through the protected TemplatedPolicyDataTemplate constructors.
 * The validateDiscriminator override makes the inherited setType throw
 * DiscriminatorMismatchException for any other non-null type. Its own properties go into this
 * subclass's table under the JOINED strategy, and the color is embedded there.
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
import z9.om.dev.types.DoorDataTemplate;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicyDataTemplate for THREAT_LVL_DOOR_SECONDARY_LED.
 *
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for THREAT_LVL_DOOR_SECONDARY_LED")
@SerializationConditional(exclude = "NO_THREAT_LVL")
@Entity
@ExplicitDiscriminatorValue("THREAT_LVL_DOOR_SECONDARY_LED")
@XmlType(name = "ThreatLvlDoorSecondaryLedPolicyDataTemplate", namespace = "vendor.example", propOrder = {"followPrimary", "color", "threatLvl"})
@SerializationOrder(propOrder = {"followPrimary", "color", "threatLvl"})
public class ThreatLvlDoorSecondaryLedPolicyDataTemplate
  extends TemplatedPolicyDataTemplate
{
  private Boolean  followPrimary;
  private Color    color;
  private ThreatLvl   threatLvl;
  
  
  // Fixes the discriminator; every other property stays null until set.
  public ThreatLvlDoorSecondaryLedPolicyDataTemplate() {
    super(PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED);
  }
  
  // The door is stored in the inherited ownerDev field by the two-argument base constructor, whose
  // direct assignment of type bypasses validateDiscriminator.
  public ThreatLvlDoorSecondaryLedPolicyDataTemplate(DoorDataTemplate door, Boolean followPrimary, Color color, ThreatLvl threatLvl) {
    super(PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED, door);
    this.followPrimary = followPrimary;
    this.color         = color;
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
  
  
  // A boxed Boolean, so null is possible and is what the no-argument constructor leaves.
  @ApiDocumentation("Templated property corresponding to property on destination object: followPrimary.")
  @XmlAttribute
  public Boolean getFollowPrimary() {
    return followPrimary;
  }
  
  
  public void setFollowPrimary(Boolean followPrimary) {
    this.followPrimary = followPrimary;
  }
  
  
  // @Embedded stores the Color's fields as columns of this subclass's table rather than in a
  // separate entity.
  @ApiDocumentation("Templated property corresponding to property on destination object: color.")
  @Embedded
  public Color getColor() {
    return color;
  }
  
  
  public void setColor(Color color) {
    this.color = color;
  }
  
  
  @ApiDocumentation("Templated property corresponding to property on destination object: threatLvl.")
  @XmlAttribute
  public ThreatLvl getThreatLvl() {
    return threatLvl;
  }
  
  
  public void setThreatLvl(ThreatLvl threatLvl) {
    this.threatLvl = threatLvl;
  }
  

  // With this override, setType(THREAT_LVL_DOOR_SECONDARY_LED) and setType(null) succeed on this
  // class, while setType(THREAT_LVL_DOOR_MODE) throws, and the message names
  // THREAT_LVL_DOOR_SECONDARY_LED as the required type.
  @Override
  protected boolean validateDiscriminator(PolicyTemplateType type) {
    return type == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED;
  }
  
}
