/*
 * Report parameters for device state reports. They combine a device restriction embedded in this
 * entity's row with a separate CompoundDevStateRestriction entity linked one-to-one. The state
 * restriction is owned by the linked entity through its devStateReportParams property, and saving
 * or deleting these params cascades to it.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.OneToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;

@ApiDocumentation("ReportParams for DevState report.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("DEV_STATE")
@XmlType(name = "DevStateReportParams", namespace = "minotro.com", propOrder = { "generalDevRestriction", "compoundDevStateRestriction" })
public class DevStateReportParams extends ReportParams {
	
	// Only the device restriction gets a default; the state restriction stays null after the
	// no-argument constructor until a setter or the two-argument constructor supplies one.
	private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
	private CompoundDevStateRestriction compoundDevStateRestriction;
	
	
	public DevStateReportParams() {
		setType(ReportParamsType.DEV_STATE);
	}

	public DevStateReportParams(GeneralDevRestriction generalDevRestriction,
			CompoundDevStateRestriction compoundDevStateRestriction) {
		setType(ReportParamsType.DEV_STATE);
		
		this.generalDevRestriction = generalDevRestriction;
		// Stored as given. Because the mapping is mappedBy, the link is persisted from the other
		// entity's devStateReportParams side, which must point back at this object.
		this.compoundDevStateRestriction = compoundDevStateRestriction;
	}

	@ApiDocumentation("Device restriction.")
	@Embedded
	public GeneralDevRestriction getGeneralDevRestriction() {
		return generalDevRestriction;
	}

	public void setGeneralDevRestriction(GeneralDevRestriction generalDevRestriction) {
		this.generalDevRestriction = generalDevRestriction;
	}

	// Cascade ALL persists, merges and removes the linked restriction together with these params.
	// orphanRemoval deletes the old restriction from the database once it is replaced or set to
	// null.
	@ApiDocumentation("Device state restriction.")
	@OneToOne(cascade=CascadeType.ALL, mappedBy="devStateReportParams", orphanRemoval=true)
	public CompoundDevStateRestriction getCompoundDevStateRestriction() {
		return compoundDevStateRestriction;
	}

	public void setCompoundDevStateRestriction(CompoundDevStateRestriction compoundDevStateRestriction) {
		this.compoundDevStateRestriction = compoundDevStateRestriction;
	}
	
	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Matches only DEV_STATE, the type both constructors set.
		return type == ReportParamsType.DEV_STATE;
	}
}
