/*
 * Stores a SCHEDULED_DOOR_SECONDARY_LED policy for one Door: whether the secondary LED follows the
 * primary, a Color, and the Sched during which they apply. The class is a JPA entity and is bound
 * to XML. The door lives in the superclass's owner device, which the constructor fills and getDoor
 * and setDoor expose. Both constructors set the template type to the constant that
 * validateDiscriminator alone accepts.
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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Color;
import z9.om.dev.types.Door;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * TemplatedPolicy for SCHEDULED_DOOR_SECONDARY_LED
 */
@ApiDocumentation("TemplatedPolicy for SCHEDULED_DOOR_SECONDARY_LED")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_DOOR_SECONDARY_LED")
@XmlType(name = "ScheduledDoorSecondaryLedPolicy", namespace = "minotro.com", 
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
public class ScheduledDoorSecondaryLedPolicy extends TemplatedPolicy {

	
	private Boolean followPrimary;
	private Color color;
	private Sched sched;
	
	// JPA and JAXB need this constructor. followPrimary, color, sched and the door all begin as
	// null.
	public ScheduledDoorSecondaryLedPolicy() {
		super(PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED);
	}
	
	// Here the parameter order, followPrimary, color, sched after the door, matches the property
	// order used for XML and serialization.
	public ScheduledDoorSecondaryLedPolicy(Door door, Boolean followPrimary, Color color, Sched sched) {
		super(PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED, door);
		this.followPrimary = followPrimary;
		this.color = color;
		this.sched = sched;
	}
	
	
	
	// Kept out of JPA, XML and project serialization because it only re-reads the owner device;
	// mapping it too would duplicate that reference. ObjectModel.proxySafeCast converts it to
	// Door.
	@Transient
    @SerializationTransient
    @XmlTransient
    public Door getDoor() {
    	return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
    }
    
    // Stores through setOwnerDev, so either setter overwrites the other.
    public void setDoor(Door door) {
    	setOwnerDev(door);
    }
		

	/**
	 * @return the followPrimary
	 */
    @ApiDocumentation(value="true have the secondary LED to follow the primary LEDs.")
    @XmlAttribute
	public Boolean getFollowPrimary() {
		// The boxed Boolean allows null as well as true and false. Unboxing a null value into a
		// primitive boolean would throw NullPointerException.
		return followPrimary;
	}

	/**
	 * @param followPrimary the followPrimary to set
	 */
	public void setFollowPrimary(Boolean followPrimary) {
		this.followPrimary = followPrimary;
	}
	
	/**
	 * @return the color
	 */
    @ApiDocumentation(value="The color to apply to the secondary LED.")
	@Embedded
	public Color getColor() {
		// Because Color is embedded, its values are persisted in this entity's own table row, not
		// in a separate table. A null color leaves those columns null.
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @return the sched
	 */
    @ApiDocumentation(value="Schedule during which to set the secondary LED color.")
    @ManyToOne
	@Fetch(FetchMode.SELECT)
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
	public Sched getSched() {
		// Hibernate loads the Sched with a separate SELECT, per the Fetch annotation.
		// SchedRefAdapter converts it in XML.
		return sched;
	}

	/**
	 * @param sched the sched to set
	 */
	public void setSched(Sched sched) {
		this.sched = sched;
	}

	// Returns true only for SCHEDULED_DOOR_SECONDARY_LED; null or any other type is false.
	@Override
	protected boolean validateDiscriminator(PolicyTemplateType type) {
		return type == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED;
	}
}
