/*
 * Embeddable holder of two nullable Boolean flags, stored in the owning entity's table and written
 * as XML attributes in the order applyEnabled, applyTimeout. Because the wrappers are Boolean
 * rather than boolean, null stays distinct from false and means the flag was never set. Carries a
 * serialization condition keyed on NO_DATA_UNUSED.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(propOrder = {"applyEnabled", "applyTimeout"}, namespace = "minotro.com", name = "HostGrantConfig_DataTemplateApplication")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class HostGrantConfig_DataTemplateApplication {
  private Boolean applyEnabled;
  private Boolean applyTimeout;
  
  @XmlAttribute
  public Boolean getApplyEnabled() {
    return applyEnabled;
  }
  public void setApplyEnabled(Boolean val) {
    applyEnabled = val;
  }

  @XmlAttribute
  public Boolean getApplyTimeout() {
    return applyTimeout;
  }
  public void setApplyTimeout(Boolean val) {
    applyTimeout = val;
  }
}
