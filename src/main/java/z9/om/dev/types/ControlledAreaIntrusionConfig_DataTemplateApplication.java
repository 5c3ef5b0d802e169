/*
 * Holds two nullable Boolean flags that say whether the template's entryDelay and exitDelay are
 * copied onto a controlled area's intrusion config. The class is embeddable and maps each flag to
 * an XML attribute in the minotro.com namespace.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Data template application for ControlledAreaIntrusionConfig.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlRootElement(name="ControlledAreaIntrusionConfig_DataTemplateApplication",namespace="minotro.com")
@XmlType(name="ControlledAreaIntrusionConfig_DataTemplateApplication",namespace="minotro.com",propOrder= {"applyEntryDelay","applyExitDelay"})
public class ControlledAreaIntrusionConfig_DataTemplateApplication
{
  // A null flag is unspecified and distinct from FALSE, and unboxing it throws a
  // NullPointerException. The setters store whatever they receive, null included.
  private Boolean applyEntryDelay;
  private Boolean applyExitDelay;

  @ApiDocumentation("Whether to apply the corresponding property from the template to the object: entryDelay.")
  @XmlAttribute
  public Boolean getApplyEntryDelay() {
    return applyEntryDelay;
  }

  public void setApplyEntryDelay(Boolean apply) {
    this.applyEntryDelay = apply;
  }

  @ApiDocumentation("Whether to apply the corresponding property from the template to the object: exitDelay.")
  @XmlAttribute
  public Boolean getApplyExitDelay() {
    return applyExitDelay;
  }

  public void setApplyExitDelay(Boolean apply) {
    this.applyExitDelay = apply;
  }
}
