/*
 * Report parameters for credential reports, persisted as an entity and serialized as XML. They
 * hold one GeneralCredRestriction whose fields are embedded in this entity's row.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.Cred;
import z9.om.cred.GeneralCredRestriction;

@ApiDocumentation("ReportParams for Cred reports.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("CRED")
@XmlType(name = "CredReportParams", namespace = "minotro.com", propOrder = { "generalCredRestriction" })
public class CredReportParams extends ReportParams {

	// Begins as an empty restriction so the getter has something to return before any setter runs.
	private GeneralCredRestriction generalCredRestriction = new GeneralCredRestriction();
	
	public CredReportParams() {
		setType(ReportParamsType.CRED);
	}

	// Sets the CRED type, then swaps the default empty restriction for the given one, storing the
	// reference without a copy.
	public CredReportParams(Cred cred, GeneralCredRestriction generalCredRestriction) {
		setType(ReportParamsType.CRED);
		this.generalCredRestriction = generalCredRestriction;
	}

	@ApiDocumentation("Credential restriction.")
	@Embedded
	public GeneralCredRestriction getGeneralCredRestriction() {
		return generalCredRestriction;
	}

	public void setGeneralCredRestriction(GeneralCredRestriction generalCredRestriction) {
		this.generalCredRestriction = generalCredRestriction;
	}
	
	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Matches only CRED, the type both constructors set.
		return type == ReportParamsType.CRED;
	}
}
