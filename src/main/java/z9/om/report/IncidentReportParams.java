/*
 * Report parameters for incident reports, persisted as an entity and serialized as XML. They hold
 * one IncidentRestriction whose fields are embedded in this entity's row; its serialization
 * exclude key is NO_INCIDENT.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.incident.IncidentRestriction;

@ApiDocumentation("ReportParams for Incident reports.")
@SerializationConditional(exclude = { "NO_INCIDENT" })
@Entity
@ExplicitDiscriminatorValue("INCIDENT")
@XmlType(name = "IncidentReportParams", namespace = "minotro.com", propOrder = { "incidentRestriction" })
public class IncidentReportParams extends ReportParams {

	// Defaults to an empty restriction so the getter has a non-null value right after the
	// no-argument constructor.
	private IncidentRestriction incidentRestriction = new IncidentRestriction();
	
	public IncidentReportParams() {
		setType(ReportParamsType.INCIDENT);
	}
	
	// Sets the INCIDENT type, then replaces the default restriction with the given reference; null
	// is kept as null.
	public IncidentReportParams(IncidentRestriction incidentRestriction){
		setType(ReportParamsType.INCIDENT);
		this.incidentRestriction = incidentRestriction;
	}

	@ApiDocumentation("Incident restriction.")
	@Embedded
	public IncidentRestriction getIncidentRestriction() {
		return incidentRestriction;
	}

	public void setIncidentRestriction(IncidentRestriction incidentRestriction) {
		this.incidentRestriction = incidentRestriction;
	}

	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Accepts only INCIDENT, the type both constructors set.
		return type == ReportParamsType.INCIDENT;
	}
}
