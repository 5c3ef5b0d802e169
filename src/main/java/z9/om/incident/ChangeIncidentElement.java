/*
 * Records a single edit to an incident as seven before-and-after pairs: state, resolution,
 * priority, assignee, location, name and duplicate link. Each pair has a boolean flag saying
 * whether that property changed, plus previous and new values. Scalar flags and values are written
 * as XML attributes. The embedded references become nested elements in the propOrder sequence.
 * Because the same embeddable type is used twice for each reference pair, every embedded getter
 * renames its columns with a prev or new prefix so the two copies do not collide in the entity's
 * columns.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.evt.EvtIncidentRef;
import z9.om.evt.EvtLocRef;

/**
 * Incident Element for a change to the Incident.
 */
@ApiDocumentation(value="IncidentElement where the state or attributes of the Incident are changed.")
@SerializationConditional(exclude="NO_INCIDENT")
@Entity
@ExplicitDiscriminatorValue("CHANGE")
@XmlRootElement(name="ChangeIncidentElement",namespace="minotro.com")
@XmlType(name="ChangeIncidentElement",namespace="minotro.com",
		propOrder={"changeState","prevState","newState","changeResolution","prevResolution","newResolution","changePriority","prevPriority","newPriority","changeAssignedToCredRef","prevAssignedToCredRef","newAssignedToCredRef","changeEvtLocRef","prevEvtLocRef","newEvtLocRef","changeName","prevName","newName",
		"changeDuplicateOf","prevDuplicateOf","newDuplicateOf"})
public class ChangeIncidentElement extends IncidentElement
{
	// Primitive flags default to false, so an element built by the no-argument constructor reports
	// no changes until a setter marks one.
	private boolean changeState;
	private IncidentState prevState;
	private IncidentState newState;
	
	private boolean changeResolution;
	private IncidentResolution prevResolution;
	private IncidentResolution newResolution;
	
	private boolean changePriority;
	// Boxed so an absent priority can be null, distinct from priority zero. A null value is left
	// out when marshalled as an attribute.
	private Integer prevPriority;
	private Integer newPriority;
	
	private boolean changeAssignedToCredRef;
	// Both assignee references use the same embedded type. Their columns are separated by the
	// prevAssignedToCred and newAssignedToCred overrides on the getters.
	private IncidentCredRef prevAssignedToCredRef;
	private IncidentCredRef newAssignedToCredRef;
	
	private boolean changeEvtLocRef;
	// Previous and new locations share one embeddable type, including its nested parts, so each
	// gets its own full set of column overrides below.
	private EvtLocRef prevEvtLocRef;
	private EvtLocRef newEvtLocRef;

	private boolean changeName;
	private String prevName;
	private String newName;
	
	private boolean changeDuplicateOf;
	// Duplicate-link references are embedded like the other reference pairs and follow the same
	// prev/new column naming.
	private EvtIncidentRef prevDuplicateOf;
	private EvtIncidentRef newDuplicateOf;

	// Sets only the element type, so every flag starts false and every value starts null. Nothing
	// in this class checks that a flag agrees with its pair; keeping them consistent is left to
	// the callers.
	public ChangeIncidentElement()
	{
		super(IncidentElementType.CHANGE);
	}
	
	@ApiDocumentation(value="Whether the property has changed: state.")
	@XmlAttribute
	public boolean isChangeState() {
		return changeState;
	}
	// Setting the flag does not touch prevState or newState. Each of the three is set
	// independently.
	public void setChangeState(boolean changeState) {
		this.changeState = changeState;
	}
	
	@ApiDocumentation(value="If changed, the previous value: state.")
	@XmlAttribute
	public IncidentState getPrevState() {
		return prevState;
	}
	public void setPrevState(IncidentState prevState) {
		this.prevState = prevState;
	}
	
	@ApiDocumentation(value="If changed, the new value: state.")
	@XmlAttribute
	public IncidentState getNewState() {
		return newState;
	}
	public void setNewState(IncidentState newState) {
		this.newState = newState;
	}
	
	@ApiDocumentation(value="Whether the property has changed: resolution.")
	@XmlAttribute
	public boolean isChangeResolution() {
		return changeResolution;
	}
	public void setChangeResolution(boolean changeResolution) {
		this.changeResolution = changeResolution;
	}
	
	@ApiDocumentation(value="If changed, the previous value: resolution.")
	@XmlAttribute
	public IncidentResolution getPrevResolution() {
		return prevResolution;
	}
	public void setPrevResolution(IncidentResolution prevResolution) {
		this.prevResolution = prevResolution;
	}
	
	@ApiDocumentation(value="If changed, the new value: resolution.")
	@XmlAttribute
	public IncidentResolution getNewResolution() {
		return newResolution;
	}
	public void setNewResolution(IncidentResolution newResolution) {
		this.newResolution = newResolution;
	}

	@ApiDocumentation(value="Whether the property has changed: priority.")
	@XmlAttribute
	public boolean isChangePriority() {
		return changePriority;
	}
	public void setChangePriority(boolean changePriority) {
		this.changePriority = changePriority;
	}
	
	@ApiDocumentation(value="If changed, the previous value: priority.")
	@XmlAttribute
	public Integer getPrevPriority() {
		return prevPriority;
	}
	// For a priority change from 3 to 1, a caller sets changePriority to true, prevPriority to 3
	// and newPriority to 1. With the flag left false, both values can stay null.
	public void setPrevPriority(Integer prevPriority) {
		this.prevPriority = prevPriority;
	}
	
	@ApiDocumentation(value="If changed, the new value: priority.")
	@XmlAttribute
	public Integer getNewPriority() {
		return newPriority;
	}
	public void setNewPriority(Integer newPriority) {
		this.newPriority = newPriority;
	}

	@ApiDocumentation(value="Whether the property has changed: assignedToCredRef.")
	@XmlAttribute
	public boolean isChangeAssignedToCredRef() {
		return changeAssignedToCredRef;
	}
	public void setChangeAssignedToCredRef(boolean changeAssignedToCredRef) {
		this.changeAssignedToCredRef = changeAssignedToCredRef;
	}
	
	// Not an XML attribute, so JAXB writes it as a nested element in the position propOrder gives
	// it.
	@ApiDocumentation(value="If changed, the previous value: assignedToCredRef.")
	@Embedded
	@AttributeOverrides({
		// Each field of the previous credential reference gets a prevAssignedToCred-prefixed
		// column, with tag and uuid capped at 36 characters. Without these overrides, the prev and
		// new embeddings would both use the type's default column names and clash.
		@AttributeOverride(name="unid",column=@Column(name="prevAssignedToCredUnid")),
		@AttributeOverride(name="idNum",column=@Column(name="prevAssignedToCredIdNum")),
		@AttributeOverride(name="name",column=@Column(name="prevAssignedToCredName")),
		@AttributeOverride(name="username",column=@Column(name="prevAssignedToCredUsername")),
		@AttributeOverride(name="tag",column=@Column(name="prevAssignedToCredTag",length=36)),
		@AttributeOverride(name="uuid",column=@Column(name="prevAssignedToCredUuid",length=36))
	})
	public IncidentCredRef getPrevAssignedToCredRef() {
		return prevAssignedToCredRef;
	}
	public void setPrevAssignedToCredRef(IncidentCredRef prevAssignedToCredRef) {
		this.prevAssignedToCredRef = prevAssignedToCredRef;
	}
	
	@ApiDocumentation(value="If changed, the new value: assignedToCredRef.")
	@Embedded
	@AttributeOverrides({
		// Mirrors the previous-value overrides with a newAssignedToCred prefix. Any field added to
		// the embedded type needs an override in both lists.
		@AttributeOverride(name="unid",column=@Column(name="newAssignedToCredUnid")),
		@AttributeOverride(name="idNum",column=@Column(name="newAssignedToCredIdNum")),
		@AttributeOverride(name="name",column=@Column(name="newAssignedToCredName")),
		@AttributeOverride(name="username",column=@Column(name="newAssignedToCredUsername")),
		@AttributeOverride(name="tag",column=@Column(name="newAssignedToCredTag",length=36)),
		@AttributeOverride(name="uuid",column=@Column(name="newAssignedToCredUuid",length=36))
	})
	public IncidentCredRef getNewAssignedToCredRef() {
		return newAssignedToCredRef;
	}
	public void setNewAssignedToCredRef(IncidentCredRef newAssignedToCredRef) {
		this.newAssignedToCredRef = newAssignedToCredRef;
	}

	@ApiDocumentation(value="Whether the property has changed: evtLocRef.")
	@XmlAttribute
	public boolean isChangeEvtLocRef() {
		return changeEvtLocRef;
	}
	public void setChangeEvtLocRef(boolean changeEvtLocRef) {
		this.changeEvtLocRef = changeEvtLocRef;
	}
	
	@ApiDocumentation(value="If changed, the previous value: evtLocRef.")
	@Embedded
	@AttributeOverrides({
		// Dotted names such as locTypeRef.unid, GPSLoc.latitude and streetAddr.city reach into
		// embeddables nested inside the location reference. This gives every nested field a
		// prevEvt-prefixed column; only the location's own tag and uuid carry a length of 36.
		@AttributeOverride(name="unid",column=@Column(name="prevEvtLocUnid")),
		@AttributeOverride(name="name",column=@Column(name="prevEvtLocName")),
		@AttributeOverride(name="tag",column=@Column(name="prevEvtLocTag",length=36)),
		@AttributeOverride(name="uuid",column=@Column(name="prevEvtLocUuid",length=36)),
		@AttributeOverride(name="locTypeRef.unid",column=@Column(name="prevEvtLocTypeUnid")),
		@AttributeOverride(name="locTypeRef.name",column=@Column(name="prevEvtLocTypeName")),
		@AttributeOverride(name="locTypeRef.tag",column=@Column(name="prevEvtLocTypeTag")),
		@AttributeOverride(name="locTypeRef.uuid",column=@Column(name="prevEvtLocTypeUuid")),
		@AttributeOverride(name="GPSLoc.longitude",column=@Column(name="prevEvtLongitude")),
		@AttributeOverride(name="GPSLoc.latitude",column=@Column(name="prevEvtLatitude")),
		@AttributeOverride(name="GPSLoc.altitude",column=@Column(name="prevEvtAltitude")),
		@AttributeOverride(name="GPSExtent.width",column=@Column(name="prevEvtWidth")),
		@AttributeOverride(name="GPSExtent.height",column=@Column(name="prevEvtHeight")),
		@AttributeOverride(name="streetAddr.line1",column=@Column(name="prevEvtLine1")),
		@AttributeOverride(name="streetAddr.line2",column=@Column(name="prevEvtLine2")),
		@AttributeOverride(name="streetAddr.city",column=@Column(name="prevEvtCity")),
		@AttributeOverride(name="streetAddr.stateProvince",column=@Column(name="prevEvtStateProvince")),
		@AttributeOverride(name="streetAddr.postalCode",column=@Column(name="prevEvtPostalCode")),
		@AttributeOverride(name="streetAddr.country",column=@Column(name="prevEvtCountry")),
	})
	public EvtLocRef getPrevEvtLocRef() {
		return prevEvtLocRef;
	}
	public void setPrevEvtLocRef(EvtLocRef prevEvtLocRef) {
		this.prevEvtLocRef = prevEvtLocRef;
	}
	
	@ApiDocumentation(value="If changed, the new value: evtLocRef.")
	@Embedded
	@AttributeOverrides({
		// Uses the same paths as the previous location, with a newEvt prefix. The two lists must
		// stay aligned field for field, or a missed field falls back to its default column name
		// and collides with its twin.
		@AttributeOverride(name="unid",column=@Column(name="newEvtLocUnid")),
		@AttributeOverride(name="name",column=@Column(name="newEvtLocName")),
		@AttributeOverride(name="tag",column=@Column(name="newEvtLocTag",length=36)),
		@AttributeOverride(name="uuid",column=@Column(name="newEvtLocUuid",length=36)),
		@AttributeOverride(name="locTypeRef.unid",column=@Column(name="newEvtLocTypeUnid")),
		@AttributeOverride(name="locTypeRef.name",column=@Column(name="newEvtLocTypeName")),
		@AttributeOverride(name="locTypeRef.tag",column=@Column(name="newEvtLocTypeTag")),
		@AttributeOverride(name="locTypeRef.uuid",column=@Column(name="newEvtLocTypeUuid")),
		@AttributeOverride(name="GPSLoc.longitude",column=@Column(name="newEvtLongitude")),
		@AttributeOverride(name="GPSLoc.latitude",column=@Column(name="newEvtLatitude")),
		@AttributeOverride(name="GPSLoc.altitude",column=@Column(name="newEvtAltitude")),
		@AttributeOverride(name="GPSExtent.width",column=@Column(name="newEvtWidth")),
		@AttributeOverride(name="GPSExtent.height",column=@Column(name="newEvtHeight")),
		@AttributeOverride(name="streetAddr.line1",column=@Column(name="newEvtLine1")),
		@AttributeOverride(name="streetAddr.line2",column=@Column(name="newEvtLine2")),
		@AttributeOverride(name="streetAddr.city",column=@Column(name="newEvtCity")),
		@AttributeOverride(name="streetAddr.stateProvince",column=@Column(name="newEvtStateProvince")),
		@AttributeOverride(name="streetAddr.postalCode",column=@Column(name="newEvtPostalCode")),
		@AttributeOverride(name="streetAddr.country",column=@Column(name="newEvtCountry")),
	})
	public EvtLocRef getNewEvtLocRef() {
		return newEvtLocRef;
	}
	public void setNewEvtLocRef(EvtLocRef newEvtLocRef) {
		this.newEvtLocRef = newEvtLocRef;
	}

	@ApiDocumentation(value="Whether the property has changed: name.")
	@XmlAttribute
	public boolean isChangeName() {
		return changeName;
	}
	public void setChangeName(boolean changeName) {
		this.changeName = changeName;
	}
	
	// A null name is simply omitted from the XML attribute list, so an unset name and a cleared
	// name are not distinguishable here.
	@ApiDocumentation(value="If changed, the previous value: name.")
	@XmlAttribute
	public String getPrevName() {
		return prevName;
	}
	public void setPrevName(String prevName) {
		this.prevName = prevName;
	}

	@ApiDocumentation(value="If changed, the new value: name.")
	@XmlAttribute
	public String getNewName() {
		return newName;
	}
	public void setNewName(String newName) {
		this.newName = newName;
	}
	
	@ApiDocumentation(value="Whether the property has changed: duplicateOf.")
	@XmlAttribute
	public boolean isChangeDuplicateOf() {
		return changeDuplicateOf;
	}
	public void setChangeDuplicateOf(boolean changeDuplicateOf) {
		this.changeDuplicateOf = changeDuplicateOf;
	}
	
	@ApiDocumentation(value="If changed, the previous value: duplicateOf.")
	@Embedded
	@AttributeOverrides({
		// The duplicate-of reference overrides only unid, name, tag and uuid. Those four fields
		// get prevDuplicateOfIncident-prefixed columns.
		@AttributeOverride(name="unid",column=@Column(name="prevDuplicateOfIncidentUnid")),
		@AttributeOverride(name="name",column=@Column(name="prevDuplicateOfIncidentName")),
		@AttributeOverride(name="tag",column=@Column(name="prevDuplicateOfIncidentTag",length=36)),
		@AttributeOverride(name="uuid",column=@Column(name="prevDuplicateOfIncidentUuid",length=36)),
	})
	public EvtIncidentRef getPrevDuplicateOf() {
		return prevDuplicateOf;
	}
	public void setPrevDuplicateOf(EvtIncidentRef prevDuplicateOf) {
		this.prevDuplicateOf = prevDuplicateOf;
	}

	@ApiDocumentation(value="If changed, the new value: duplicateOf.")
	@Embedded
	@AttributeOverrides({
		// Matches the previous duplicate-of overrides with a newDuplicateOfIncident prefix, so
		// both incident references can be stored side by side.
		@AttributeOverride(name="unid",column=@Column(name="newDuplicateOfIncidentUnid")),
		@AttributeOverride(name="name",column=@Column(name="newDuplicateOfIncidentName")),
		@AttributeOverride(name="tag",column=@Column(name="newDuplicateOfIncidentTag",length=36)),
		@AttributeOverride(name="uuid",column=@Column(name="newDuplicateOfIncidentUuid",length=36)),
	})
	public EvtIncidentRef getNewDuplicateOf() {
		return newDuplicateOf;
	}
	public void setNewDuplicateOf(EvtIncidentRef newDuplicateOf) {
		this.newDuplicateOf = newDuplicateOf;
	}

	// True only for CHANGE, the value the constructor passes to super.
	@Override
	protected boolean validateDiscriminator(IncidentElementType type) {
		return type==IncidentElementType.CHANGE;
	}
}
