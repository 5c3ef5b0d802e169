package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.ManyToOne;
import javax.persistence.Version;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.Versioned;
import z9.om.cred.Cred;
import z9.om.incident.IncidentResolution;
import z9.om.incident.IncidentState;
import z9.om.loc.Loc;
import z9.validation.SafeHtml;

/**
 * Data structure for the incident elements that initiate a change.
 *
 * IMPORTANT: Although this is not a representation of an incident (so not
 * exactly an 'API object'), we use @ElementCollection inside the object
 * definition as a way to represent a parameter list. This does *not* imply in
 * any way that IncidentChange objects are persisted in the DB, only that a Java
 * API parameter list is represented by the object, described here.
 *
 * Note: Some of the elements (e.g. 'state','resolution', etc.) overlap with
 * elements in Incident, but the meaning is different. In particular 'state' here
 * is something like 'Change the state to specific state X' whereas in the case of
 * an Incident 'state' is the current state.
 */
@ApiDocumentation("Parameters used for /incident/change API method")
@SerializationConditional (exclude = "NO_INCIDENT")
@XmlRootElement(name = "IncidentChange", namespace = "minotro.com")
@XmlType(name = "IncidentChange", namespace = "minotro.com", propOrder = { "state", "resolution", "comments", "name", "priority", "assignedToCred", "loc", "elements", "version" })
@SerializationOrder(propOrder = { "state", "resolution", "comments", "name", "priority", "assignedToCred", "loc", "elements", "version" })
@Embeddable
public class IncidentChange implements Versioned {

	// Every field means "change to this value", unlike the same names on Incident, which hold the
	// current value.
	private IncidentState state;
	private IncidentResolution resolution;
	private String comments;
	private String name;
	// Boxed so that null can mean "leave the priority unchanged" rather than 0.
	private Integer priority;
	// These @ManyToOne refs are only there to describe the parameter list; this class is
	// @Embeddable and is not stored as its own row.
	private Cred assignedToCred;
	private Loc loc;
	// Starts empty so a change with no elements sends an empty list rather than null.
	private List<IncidentChangeElement> elements = new ArrayList<IncidentChangeElement>();
	// Sent back for optimistic locking; it has to match the incident's current version, or
	// @Version makes the change fail as stale.
	private Integer version;
	
	@ApiDocumentation("Change the state of the incident to this value.")
	@XmlAttribute
	public IncidentState getState() {
		return state;
	}

	public void setState(IncidentState pValue) {
		state = pValue;
	}

	@ApiDocumentation("Change the resolution of the incident to this value.")
	@XmlAttribute
	public IncidentResolution getResolution() {
		return resolution;
	}

	public void setResolution(IncidentResolution pValue) {
		resolution = pValue;
	}

	// @SafeHtml validates free text that the caller supplies before it reaches the incident.
	@ApiDocumentation("Comments to add to the incident.")
	@SafeHtml
	@XmlAttribute
	public String getComments() {
		return comments;
	}
	
	public void setComments(String pValue) {
		comments = pValue;
	}

	@ApiDocumentation("Change the name of the incident to this value.")
	@SafeHtml
	@XmlAttribute
	public String getName() {
		return name;
	}
	
	public void setName(String pValue) {
		name = pValue;
	}

	@ApiDocumentation("Change the priority of the incident to this value.")
	@XmlAttribute
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer pValue) {
		priority = pValue;
	}

	@ApiDocumentation("Change the assigned credential of the incident to this value.")
	@ManyToOne
	public Cred getAssignedToCred() {
		return assignedToCred;
	}
	
	public void setAssignedToCred(Cred pValue) {
		assignedToCred = pValue;
	}

	@ApiDocumentation("Change the location of the incident to this value.")
	@ManyToOne
	public Loc getLoc() {
		return loc;
	}
	
	public void setLoc(Loc pValue) {
		loc = pValue;
	}

	@ApiDocumentation("Elements of the change.")
	@ElementCollection
	public List<IncidentChangeElement> getElements() {
		return elements;
	}

	public void setElements(List<IncidentChangeElement> pValue) {
		elements = pValue;
	}

	// Implements Versioned so generic locking code can read and set this version.
	@ApiDocumentation("Version (for optimistic locking)")
	@Version
	@XmlAttribute
	@Override
	public Integer getVersion() {
		return version;
	}

	@Override
	public void setVersion(Integer val) {
		version = val;
	}
}
