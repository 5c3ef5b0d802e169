/*
 * Report parameters for a report that crosses devices with credentials. A device restriction and a
 * credential restriction are both embedded in this entity's row and written to XML with the device
 * restriction first. Either constructor sets the DEV_CRED type; the two-argument one also replaces
 * both default restrictions.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.GeneralCredRestriction;
import z9.om.dev.GeneralDevRestriction;

@ApiDocumentation("ReportParams for Dev/Cred report (e.g. door access matrix).")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("DEV_CRED")
@XmlType(name = "DevCredReportParams", namespace = "minotro.com", propOrder = { "generalDevRestriction", "generalCredRestriction" })
public class DevCredReportParams extends ReportParams {

	// Both fields start as empty restrictions, so the no-argument constructor yields an object
	// whose getters never return null.
	private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
	private GeneralCredRestriction generalCredRestriction = new GeneralCredRestriction();
	
	public DevCredReportParams() {
		setType(ReportParamsType.DEV_CRED);
	}

	// Assigns both references as given, without copying; passing null for either leaves that
	// getter returning null.
	public DevCredReportParams(GeneralDevRestriction generalDevRestriction, GeneralCredRestriction generalCredRestriction) {
		setType(ReportParamsType.DEV_CRED);
		this.generalDevRestriction = generalDevRestriction;
		this.generalCredRestriction = generalCredRestriction;
	}

	@ApiDocumentation("Device restriction.")
	@Embedded
	public GeneralDevRestriction getGeneralDevRestriction() {
		return generalDevRestriction;
	}

	public void setGeneralDevRestriction(GeneralDevRestriction generalDevRestriction) {
		this.generalDevRestriction = generalDevRestriction;
	}

	@ApiDocumentation("Credential restriction.")
	@Embedded
	public GeneralCredRestriction getGeneralCredRestriction() {
		return generalCredRestriction;
	}

	// Replaces only the credential side and leaves the device restriction untouched.
	public void setGeneralCredRestriction(GeneralCredRestriction generalCredRestriction) {
		this.generalCredRestriction = generalCredRestriction;
	}
	
	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Accepts only DEV_CRED, the type both constructors set.
		return type == ReportParamsType.DEV_CRED;
	}
}
