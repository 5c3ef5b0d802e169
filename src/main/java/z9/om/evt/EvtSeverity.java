/*
 * Lists the two severity levels an Evt can carry, alarm and trouble, bound to the XML type
 * EvtSeverity.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("The severity of an Evt (from an intrusion perspective)")
@XmlType(name="EvtSeverity", namespace="minotro.com")
public enum EvtSeverity {
  @ApiDocumentation("Alarm.")
  ALARM, 

  @ApiDocumentation("Trouble (e.g. comm trouble.")
  TROUBLE;
}
