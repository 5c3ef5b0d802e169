/*
 * Lists the outcomes recorded for an Incident once it reaches the RESOLVED state of IncidentState.
 * They run from a normal resolution, through unverifiable, false, duplicate and invalid alarms, to
 * a catch-all OTHER value. JAXB exposes the constants under the minotro.com namespace.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Resolution of an Incident, when IncidentState is RESOLVED.")
@SerializationConditional(exclude = "NO_INCIDENT")
@XmlType(namespace = "minotro.com", name = "IncidentResolution")
public enum IncidentResolution {
	@ApiDocumentation("Normal resolution: simply resolved.")
	NORMAL,
	@ApiDocumentation("The alarm was unable to be verified.")
	UNABLE_TO_VERIFY,
	@ApiDocumentation("False alarm: nuisance, maintenance, wildlife, weather, etc.")
	FALSE_ALARM,
	@ApiDocumentation("Duplicate of another incident.")
	DUPLICATE,
	@ApiDocumentation("Invalid.")
	INVALID,
	@ApiDocumentation("Other.")
	OTHER,
}
