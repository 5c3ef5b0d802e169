/*
 * Embeddable pair of intrusion timers for a controlled area, entry delay and exit delay. Each is a
 * nullable Integer exposed as an XML attribute through its getter.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Intrusion component of ControlledAreaConfig for a ControlledArea.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlRootElement(name="ControlledAreaIntrusionConfig",namespace="minotro.com")
@XmlType(name="ControlledAreaIntrusionConfig",namespace="minotro.com",propOrder= {"entryDelay","exitDelay"})
public class ControlledAreaIntrusionConfig
{
  // Null means the timer was never set, which differs from zero. Readers must check for null
  // before unboxing.
  private Integer entryDelay;
  private Integer exitDelay;
  
  @ApiDocumentation("Entry delay, in seconds.")
  @XmlAttribute
  public Integer getEntryDelay() {
    return entryDelay;
  }
  
  // No range check happens here, so zero, negative values and null are stored exactly as passed.
  public void setEntryDelay(Integer timer) {
    this.entryDelay = timer;
  }

  @ApiDocumentation("Exit delay, in seconds.")
  @XmlAttribute
  public Integer getExitDelay() {
    return exitDelay;
  }

  public void setExitDelay(Integer timer) {
    this.exitDelay = timer;
  }
}
