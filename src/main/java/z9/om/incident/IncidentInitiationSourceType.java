/*
 * Enumerates the three kinds of source an Incident can be started from: an Evt, a manual action or
 * an external trigger. JAXB serializes each constant under the minotro.com namespace.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The type of source that initiated an Incident.")
@SerializationConditional(exclude = "NO_INCIDENT")
@XmlType(namespace = "minotro.com", name = "IncidentInitiationSourceType")
public enum IncidentInitiationSourceType {
	@ApiDocumentation("Initiated by an Evt.")
	EVT,
	@ApiDocumentation("Initiated manually.")
	MANUAL,
	@ApiDocumentation("Initiated externally.")
	EXTERNAL,
}
