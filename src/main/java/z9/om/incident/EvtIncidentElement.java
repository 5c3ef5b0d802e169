/*
 * Links an incident to one event, with optional markers for whether that event is a duplicate or
 * clears the underlying condition. Both constructors fix the element type to EVT, matching the
 * single value validateDiscriminator accepts. The event reference is embedded into this entity's
 * columns and written as a nested XML element. The two markers are written as attributes after it,
 * in propOrder sequence.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/**
 * Incident Element Pointing to an Evt.
 */
@ApiDocumentation(value="IncidentElement for an Evt.")
@SerializationConditional(exclude="NO_INCIDENT")
@Entity
@ExplicitDiscriminatorValue("EVT")
@XmlRootElement(name="EvtIncidentElement",namespace="minotro.com")
@XmlType(name="EvtIncidentElement",namespace="minotro.com",
		propOrder={"evtRef","duplicate","opposite"})
public class EvtIncidentElement extends IncidentElement
{
	private IncidentEvtRef evtRef;
	// Boxed Boolean, so null means "not stated" as distinct from false. Null markers are omitted
	// when marshalled as attributes.
	private Boolean duplicate;
	private Boolean opposite;

	public EvtIncidentElement()
	{
		super(IncidentElementType.EVT);
	}
	
	// Goes through setEvtRef rather than assigning the field directly. The duplicate and opposite
	// markers stay null until set separately.
	public EvtIncidentElement(IncidentEvtRef evtRef)
	{
		super(IncidentElementType.EVT);
		setEvtRef(evtRef);
	}

	@ApiDocumentation(value="Event reference.")
	@Embedded
	public IncidentEvtRef getEvtRef() {
		return evtRef;
	}
	public void setEvtRef(IncidentEvtRef evtRef) {
		this.evtRef = evtRef;
	}

	@ApiDocumentation(value="True this event is a duplicate.")
	@XmlAttribute
	public Boolean getDuplicate() {
		return duplicate;
	}
	public void setDuplicate(Boolean duplicate) {
		this.duplicate = duplicate;
	}

	@ApiDocumentation(value="True if this event is an \"oppoisite\" event of the triggering event, that is, something that clears the underlying condition.")
	@XmlAttribute
	public Boolean getOpposite() {
		return opposite;
	}
	public void setOpposite(Boolean opposite) {
		this.opposite = opposite;
	}

	// True only for EVT; any other type is rejected.
	@Override
	protected boolean validateDiscriminator(IncidentElementType type) {
		return type==IncidentElementType.EVT;
	}

}
