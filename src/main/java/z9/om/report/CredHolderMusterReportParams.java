/*
 * Report parameters for credential holder muster reports. They pair a credential holder
 * restriction with a controlled area restriction; both are embedded in this entity's row and
 * written to XML in that order. Only a no-argument constructor exists, so callers fill in the two
 * restrictions through the setters.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.dev.SpecificDevRestriction;

@ApiDocumentation("ReportParams for CredHolder muster reports.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("CRED_HOLDER_MUSTER")
@XmlType(name = "CredHolderMusterReportParams", namespace = "minotro.com", propOrder = { "generalCredHolderRestriction", "controlledAreaRestriction" })
public class CredHolderMusterReportParams extends ReportParams {

	// Both restrictions start as empty objects, so neither getter returns null unless a setter has
	// been given null.
	private GeneralCredHolderRestriction generalCredHolderRestriction = new GeneralCredHolderRestriction();
	private SpecificDevRestriction controlledAreaRestriction = new SpecificDevRestriction();
	
	public CredHolderMusterReportParams() {
		setType(ReportParamsType.CRED_HOLDER_MUSTER);
	}

	@ApiDocumentation("Credential holder restriction.")
	@Embedded
	public GeneralCredHolderRestriction getGeneralCredHolderRestriction() {
		return generalCredHolderRestriction;
	}

	public void setGeneralCredHolderRestriction(GeneralCredHolderRestriction generalCredHolderRestriction) {
		this.generalCredHolderRestriction = generalCredHolderRestriction;
	}

	@ApiDocumentation("Controlled area restriction.")
	@Embedded
	public SpecificDevRestriction getControlledAreaRestriction() {
		return controlledAreaRestriction;
	}

	// Stores the given object as is, with no copy; a null argument makes the getter return null.
	public void setControlledAreaRestriction(SpecificDevRestriction controlledAreaRestriction) {
		this.controlledAreaRestriction = controlledAreaRestriction;
	}
	
	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Matches only CRED_HOLDER_MUSTER, the type set by the constructor.
		return type == ReportParamsType.CRED_HOLDER_MUSTER;
	}
}
