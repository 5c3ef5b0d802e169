/*
 * Holds the settings of a SCHEDULED_DOOR_SECONDARY_LED policy data template: a followPrimary flag,
 * a Color and a Sched, tied to a DoorDataTemplate. The class is a JPA entity and is bound to XML.
 * The door is not stored here: the constructor passes it up as the owner device, and getDoor and
 * setDoor go through that inherited value. Both constructors fix the template type, and
 * validateDiscriminator returns true for that type only.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Color;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * TemplatedPolicyDataTemplate for SCHEDULED_DOOR_SECONDARY_LED
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for SCHEDULED_DOOR_SECONDARY_LED")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_DOOR_SECONDARY_LED")
@XmlType(name = "ScheduledDoorSecondaryLedPolicyDataTemplate", namespace = "minotro.com", 
	propOrder = {
		"followPrimary",
		"color",
		"sched",
	})
@SerializationOrder(
	propOrder = {
		"followPrimary",
		"color",
		"sched",
	})
public class ScheduledDoorSecondaryLedPolicyDataTemplate extends TemplatedPolicyDataTemplate {

	private Boolean followPrimary;
	private Color color;
	private Sched sched;
	
	// For JPA and JAXB instantiation. The door and every setting stay null until set.
	public ScheduledDoorSecondaryLedPolicyDataTemplate() {
		super(PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED);
	}

	// Parameters after the door follow the property order followPrimary, color, sched, the same
	// order used for XML and serialization.
	public ScheduledDoorSecondaryLedPolicyDataTemplate(DoorDataTemplate door, Boolean followPrimary, Color color, Sched sched) {
		super(PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED, door);
		this.followPrimary = followPrimary;
		this.color = color;
		this.sched = sched;
	}
	
    // Derived from the owner device, so it is excluded from JPA, XML and project serialization to
    // avoid mapping the reference twice. The cast is made by ObjectModel.proxySafeCast.
    @Transient
    @SerializationTransient
    @XmlTransient
    public DoorDataTemplate getDoor() {
    	return ObjectModel.proxySafeCast(getOwnerDev(), DoorDataTemplate.class);
    }
    
    // Writes the owner device itself, so a later setOwnerDev call replaces it.
    public void setDoor(DoorDataTemplate door) {
    	setOwnerDev(door);
    }
    
	// A boxed Boolean, so null is a third state beside true and false. It is written as an XML
	// attribute.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: followPrimary." )
	@XmlAttribute
	public Boolean getFollowPrimary() {
		return followPrimary;
	}

	public void setFollowPrimary(Boolean followPrimary) {
		this.followPrimary = followPrimary;
	}

	// Embedded, so the color's values are stored in this template's own row rather than in a
	// separate entity.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: color." )
	@Embedded
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	// A many-to-one reference that SchedRefAdapter converts for XML. With no Fetch annotation, the
	// default JPA fetching applies.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: sched." )
	@ManyToOne
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
	public Sched getSched() {
		return sched;
	}

	public void setSched(Sched sched) {
		this.sched = sched;
	}

	// True only for SCHEDULED_DOOR_SECONDARY_LED; false for null and every other constant.
	protected boolean validateDiscriminator(PolicyTemplateType type) {
		return type == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED;
	}

}
