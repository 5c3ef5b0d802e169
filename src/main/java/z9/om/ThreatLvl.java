/*
 * Six threat levels in rising order, NONE to HIGHEST, so each ordinal equals the documented
 * number, 0 to 5. RESET is a plain String constant alongside the enum, not a level.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Threat level.  Intended to be able to accommodate most threat level systems.")
@SerializationConditional(exclude = "NO_THREAT_LVL")
@XmlType(name = "ThreatLvl", namespace = "ns.example")
public enum ThreatLvl {

  @ApiDocumentation("Zero, equivalent to null.")
  NONE,

  @ApiDocumentation("Lowest (1).")
  LOWEST,

  @ApiDocumentation("Low (2).")
  LOW,

  @ApiDocumentation("Medium (3).")
  MEDIUM,

  @ApiDocumentation("High (4).")
  HIGH,

  @ApiDocumentation("Highest (5).")
  HIGHEST,

  ;

  /**
   * Not an enum constant, so valueOf and values() never return it.
   */
  public static final String RESET = "RESET";
}
