/*
 * Report parameters for device reports, persisted as an entity and serialized as XML. They hold
 * one GeneralDevRestriction whose fields are embedded in this entity's row.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.GeneralDevRestriction;

@ApiDocumentation("ReportParams for Dev report.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("DEV")
@XmlType(name = "DevReportParams", namespace = "minotro.com", propOrder = { "generalDevRestriction" })
public class DevReportParams extends ReportParams {
	
	// Defaults to an empty restriction, so reading it right after construction returns an object
	// rather than null.
	private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
	
	public DevReportParams() {
		setType(ReportParamsType.DEV);
	}

	// Sets the DEV type, then stores the given restriction reference in place of the default one.
	public DevReportParams(GeneralDevRestriction generalDevRestriction) {
		setType(ReportParamsType.DEV);
		this.generalDevRestriction = generalDevRestriction;
	}

	@ApiDocumentation("Device restriction.")
	@Embedded
	public GeneralDevRestriction getGeneralDevRestriction() {
		return generalDevRestriction;
	}

	public void setGeneralDevRestriction(GeneralDevRestriction generalDevRestriction) {
		this.generalDevRestriction = generalDevRestriction;
	}
	
	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// True only for DEV, the type both constructors set.
		return type == ReportParamsType.DEV;
	}
}
