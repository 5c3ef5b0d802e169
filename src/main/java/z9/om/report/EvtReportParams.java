/*
 * Report parameters for event reports, persisted as an entity and serialized as XML. They hold one
 * EvtRestriction whose fields are embedded in this entity's row.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.evt.EvtRestriction;

@ApiDocumentation("ReportParams for Evt reports.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("EVT")
@XmlType(name = "EvtReportParams", namespace = "minotro.com", propOrder = { "evtRestriction" })
public class EvtReportParams extends ReportParams {
	
	// Starts empty, so the getter returns an object until a setter or the constructor supplies
	// another.
	private EvtRestriction evtRestriction = new EvtRestriction();
	
	public EvtReportParams() {
		setType(ReportParamsType.EVT);
	}

	// Sets the EVT type, then keeps the caller's restriction reference without copying it.
	public EvtReportParams(EvtRestriction evtRestriction) {
		setType(ReportParamsType.EVT);
		this.evtRestriction = evtRestriction;
	}

	@ApiDocumentation("Evt restriction.")
	@Embedded
	public EvtRestriction getEvtRestriction() {
		return evtRestriction;
	}

	public void setEvtRestriction(EvtRestriction evtRestriction) {
		this.evtRestriction = evtRestriction;
	}

	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// True only for EVT, the type both constructors set.
		return type == ReportParamsType.EVT;
	}
}
