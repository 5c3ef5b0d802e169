/*
 * Report parameters for credential muster reports. They pair a credential restriction with a
 * controlled area restriction; both are embedded in this entity's row and serialized to XML in
 * that order. With only a no-argument constructor, callers set the two restrictions afterwards
 * through the setters.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.GeneralCredRestriction;
import z9.om.dev.SpecificDevRestriction;

@ApiDocumentation("ReportParams for Cred muster reports.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("CRED_MUSTER")
@XmlType(name = "CredMusterReportParams", namespace = "minotro.com", propOrder = { "generalCredRestriction", "controlledAreaRestriction" })
public class CredMusterReportParams extends ReportParams {

	// Each restriction starts empty, so the getters return objects rather than null until a setter
	// replaces them.
	private GeneralCredRestriction generalCredRestriction = new GeneralCredRestriction();
	private SpecificDevRestriction controlledAreaRestriction = new SpecificDevRestriction();
	
	public CredMusterReportParams() {
		setType(ReportParamsType.CRED_MUSTER);
	}

	@ApiDocumentation("Credential restriction.")
	@Embedded
	public GeneralCredRestriction getGeneralCredRestriction() {
		return generalCredRestriction;
	}

	public void setGeneralCredRestriction(GeneralCredRestriction generalCredRestriction) {
		this.generalCredRestriction = generalCredRestriction;
	}

	@ApiDocumentation("Controlled area restriction.")
	@Embedded
	public SpecificDevRestriction getControlledAreaRestriction() {
		return controlledAreaRestriction;
	}

	// Keeps the caller's object itself, so changes the caller makes to it later are visible here;
	// null is stored as given.
	public void setControlledAreaRestriction(SpecificDevRestriction controlledAreaRestriction) {
		this.controlledAreaRestriction = controlledAreaRestriction;
	}
	
	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// True only for CRED_MUSTER, the type the constructor assigns.
		return type == ReportParamsType.CRED_MUSTER;
	}
}
