/*
 * Embeddable holder for the Long unid of an IncidentElement, stored on an Evt in the
 * incidentElementUnid column and written as an XML attribute; no other field of the element is
 * copied.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.LongUnique;
import z9.om.incident.IncidentElement;

@ApiDocumentation("A reference to the unid of a IncidentElement when referred to by an Evt.")
@SerializationConditional(exclude="NO_INCIDENT")
@Embeddable
@XmlRootElement(name="EvtIncidentElementRef",namespace="minotro.com")
@XmlType(name="EvtIncidentElementRef",namespace="minotro.com",
propOrder={"unid"})
public class EvtIncidentElementRef implements LongUnique {

	// Long, matching LongUnique; it stays null when built with the no-arg constructor.
	private Long unid;
	

	public EvtIncidentElementRef() {
	}

	// Copies only the unid, read once here; the element must not be null, otherwise getUnid()
	// throws NullPointerException.
	public EvtIncidentElementRef(@NonNull IncidentElement i) {
		this.unid = i.getUnid();
	}
	
	@Override
	@ApiDocumentation("The unid of the IncidentElement referred to.")
	@Column(name="incidentElementUnid")
	@XmlAttribute
	public Long getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(Long unid) {
		this.unid = unid;
	}

	// With unid 42 the output is "EvtIncidentElementRef [unid=42]"; with a null unid it is
	// "EvtIncidentElementRef []".
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvtIncidentElementRef [");
		if (unid != null) {
			builder.append("unid=").append(unid);
		}
		builder.append("]");
		return builder.toString();
	}

}
