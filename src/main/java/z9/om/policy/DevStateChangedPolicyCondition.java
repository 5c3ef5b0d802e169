/*
 * Stores, as a persisted and XML-bound policy condition, the input devices whose state changes it
 * refers to, held in one embedded SpecificDevRestriction; both constructors stamp
 * DEV_STATE_CHANGED.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.dev.Dev;
import z9.om.dev.SpecificDevRestriction;

@ApiDocumentation("PolicyCondition that is true when one of the referenced input devices' state actually changed during the current evaluation cycle.")
@Entity
@ExplicitDiscriminatorValue("DEV_STATE_CHANGED")
@XmlType(name = "DevStateChangedPolicyCondition", namespace = "minotro.com", propOrder = {
  "inputDevs"
})
public class DevStateChangedPolicyCondition extends PolicyCondition {
  
  // Starts as a no-arg restriction, so getInputDevs is non-null unless a setter stores null.
  private SpecificDevRestriction inputDevs = new SpecificDevRestriction();

  public DevStateChangedPolicyCondition() {
    setType(PolicyConditionType.DEV_STATE_CHANGED);
  }

  // Varargs: a call with no devices passes an empty array, not null, to SpecificDevRestriction.
  public DevStateChangedPolicyCondition(Dev... devs) {
    setType(PolicyConditionType.DEV_STATE_CHANGED);
    inputDevs = new SpecificDevRestriction(devs);
  }

  @ApiDocumentation("The input devices whose state changes are watched.")
  @Embedded
  public SpecificDevRestriction getInputDevs() {
    return inputDevs;
  }

  public void setInputDevs(SpecificDevRestriction inputDevs) {
    this.inputDevs = inputDevs;
  }

  @Override
  protected boolean validateDiscriminator(PolicyConditionType type) {
    // Accepts only DEV_STATE_CHANGED, matching the type both constructors set.
    return type == PolicyConditionType.DEV_STATE_CHANGED;
  }
}
