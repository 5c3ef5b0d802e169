/*
 * Defines the seven lifecycle states an Incident can be in, starting at NEW and moving through
 * acknowledgement, confirmation, suspension and resolution to CLOSED. IncidentStateRestriction
 * holds sets of these values to filter Incidents in policies, and IncidentResolution applies only
 * once the state is RESOLVED. Nothing in this enum encodes an order or limits which transitions
 * between states are allowed.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The state of an Incident.")
@SerializationConditional(exclude = "NO_INCIDENT")
@XmlType(namespace = "minotro.com", name = "IncidentState")
public enum IncidentState {
	@ApiDocumentation("New incident.  Incidents start off in this state.")
	NEW,
	@ApiDocumentation("Acknowledged: someone is aware of the existence of the incident, and ongoing: the underlying condition is still present.")
	ACKNOWLEDGED_ONGOING,
	@ApiDocumentation("Acknowledged: someone is aware of the existence of the incident. Underlying condition no longer present.")
	ACKNOWLEDGED,
	@ApiDocumentation("Confirmed: someone has confirmed (verified in security industry terminology) that the incident has actually occurred.")
	CONFIRMED,
	@ApiDocumentation("Resolved: the incident has been resolved, no further action needed. Implies that any workflow has also been completed.")
	RESOLVED,
	@ApiDocumentation("Suspended: the incident has not been fully resolved, but its (lack of) urgency or uncertainty is such that no actions are being taken.  AKA \"Maintenance\".")
	SUSPENDED,
	@ApiDocumentation("Closed: the incident has been fully closed and ready to archive.")
	CLOSED,
}
