/*
 * Report parameters for credential holder reports, persisted as an entity and serialized as XML.
 * They wrap one GeneralCredHolderRestriction whose fields are embedded in this entity's row.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;

@ApiDocumentation("ReportParams for CredHolder reports.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("CRED_HOLDER")
@XmlType(name = "CredHolderReportParams", namespace = "minotro.com", propOrder = { "generalCredHolderRestriction" })
public class CredHolderReportParams extends ReportParams {

	// Defaults to an empty restriction, so a freshly built instance already has a non-null filter
	// to read.
	private GeneralCredHolderRestriction generalCredHolderRestriction = new GeneralCredHolderRestriction();
	
	public CredHolderReportParams() {
		setType(ReportParamsType.CRED_HOLDER);
	}

	// Sets the CRED_HOLDER type and then stores the given restriction reference in place of the
	// default empty one. A null restriction is stored as null.
	public CredHolderReportParams(CredHolder credHolder, GeneralCredHolderRestriction generalCredHolderRestriction) {
		setType(ReportParamsType.CRED_HOLDER);
		this.generalCredHolderRestriction = generalCredHolderRestriction;
	}

	@ApiDocumentation("Credential holder restriction.")
	@Embedded
	public GeneralCredHolderRestriction getGeneralCredHolderRestriction() {
		return generalCredHolderRestriction;
	}

	public void setGeneralCredHolderRestriction(GeneralCredHolderRestriction generalCredHolderRestriction) {
		this.generalCredHolderRestriction = generalCredHolderRestriction;
	}
	
	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Accepts only CRED_HOLDER, matching what both constructors set.
		return type == ReportParamsType.CRED_HOLDER;
	}
}
