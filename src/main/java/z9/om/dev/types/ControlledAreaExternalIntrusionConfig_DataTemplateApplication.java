/*
 * Holds one nullable Boolean flag for each external-intrusion setting: arm pulse, arm pulse
 * millis, arming timeout, pre-arm time and extended pre-arm time. Each flag tells whether that
 * property is copied from a data template onto the target object. The class is embeddable and maps
 * to XML in the minotro.com namespace, with every flag as an attribute read through its getter. No
 * method reads another, so each getter and setter pair stands alone.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Data template application for ControlledAreaExternalIntrusionConfig.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlRootElement(name="ControlledAreaExternalIntrusionConfig_DataTemplateApplication",namespace="minotro.com")
@XmlType(name="ControlledAreaExternalIntrusionConfig_DataTemplateApplication",namespace="minotro.com",propOrder= {"applyArmPulse","applyArmPulseMillis","applyArmingTimeout","applyPreArmTime","applyExtendPreArmTime"})
public class ControlledAreaExternalIntrusionConfig_DataTemplateApplication
{
  // Boxed Booleans give three states: null means the flag was never given, which is distinct from
  // an explicit FALSE. Code that unboxes a flag must check for null first, or it throws a
  // NullPointerException.
  private Boolean applyArmPulse;
  private Boolean applyArmPulseMillis;
  private Boolean applyArmingTimeout;
  private Boolean applyPreArmTime;
  private Boolean applyExtendPreArmTime;

  @ApiDocumentation("Whether to apply the corresponding property from the template to the object: armPulse.")
  @XmlAttribute
  public Boolean getApplyArmPulse() {
    return applyArmPulse;
  }

  // Each setter stores the argument as given, with no validation. Passing null returns the flag to
  // the unspecified state instead of FALSE.
  public void setApplyArmPulse(Boolean apply) {
    this.applyArmPulse = apply;
  }

  @ApiDocumentation("Whether to apply the corresponding property from the template to the object: armPulseMillis.")
  @XmlAttribute
  public Boolean getApplyArmPulseMillis() {
    return applyArmPulseMillis;
  }

  public void setApplyArmPulseMillis(Boolean apply) {
    this.applyArmPulseMillis = apply;
  }

  @ApiDocumentation("Whether to apply the corresponding property from the template to the object: armingTimeout.")
  @XmlAttribute
  public Boolean getApplyArmingTimeout() {
    return applyArmingTimeout;
  }

  public void setApplyArmingTimeout(Boolean apply) {
    this.applyArmingTimeout = apply;
  }

  @ApiDocumentation("Whether to apply the corresponding property from the template to the object: preArmTime.")
  @XmlAttribute
  public Boolean getApplyPreArmTime() {
    return applyPreArmTime;
  }

  public void setApplyPreArmTime(Boolean apply) {
    this.applyPreArmTime = apply;
  }

  @ApiDocumentation("Whether to apply the corresponding property from the template to the object: extendPreArmTime.")
  @XmlAttribute
  public Boolean getApplyExtendPreArmTime() {
    return applyExtendPreArmTime;
  }

  public void setApplyExtendPreArmTime(Boolean apply) {
    this.applyExtendPreArmTime = apply;
  }
}
