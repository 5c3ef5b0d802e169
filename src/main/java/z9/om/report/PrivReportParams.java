/*
 * Report parameters for privilege reports, persisted as an entity and serialized as XML. They hold
 * one GeneralPrivRestriction whose fields are embedded in this entity's row.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.priv.GeneralPrivRestriction;

@ApiDocumentation("ReportParams for Priv report.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("PRIV")
@XmlType(name = "PrivReportParams", namespace = "minotro.com", propOrder = { "generalPrivRestriction" })
public class PrivReportParams extends ReportParams {
	
	// Begins as an empty restriction, so reading it before any setter call returns an object
	// rather than null.
	private GeneralPrivRestriction generalPrivRestriction = new GeneralPrivRestriction();
	
	public PrivReportParams() {
		setType(ReportParamsType.PRIV);
	}

	// Sets the PRIV type and stores the given restriction in place of the default empty one,
	// without copying it.
	public PrivReportParams(GeneralPrivRestriction generalPrivRestriction) {
		setType(ReportParamsType.PRIV);
		this.generalPrivRestriction = generalPrivRestriction;
	}

	@ApiDocumentation("Privilege restriction.")
	@Embedded
	public GeneralPrivRestriction getGeneralPrivRestriction() {
		return generalPrivRestriction;
	}

	public void setGeneralPrivRestriction(GeneralPrivRestriction generalPrivRestriction) {
		this.generalPrivRestriction = generalPrivRestriction;
	}

	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Matches only PRIV, the type both constructors set.
		return type == ReportParamsType.PRIV;
	}
}
