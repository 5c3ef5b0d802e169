/*
 * Holds the two settings of a SCHEDULED_DOOR_MODE policy data template, a DoorModeType and a
 * Sched, in a JPA entity that is also bound to XML. The door has no field of its own. The
 * constructors pass it to the superclass, and getDoor and setDoor read and write it through the
 * inherited owner device. Both constructors fix the template type to SCHEDULED_DOOR_MODE, and
 * validateDiscriminator accepts only that value.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.DoorModeType;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * TemplatedPolicyDataTemplate for SCHEDULED_DOOR_MODE
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for SCHEDULED_DOOR_MODE")
@SerializationConditional(exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_DOOR_MODE")
@XmlType(name = "ScheduledDoorModePolicyDataTemplate", namespace = "minotro.com", 
	propOrder = {
		"doorModeType",
		"sched",
	})
@SerializationOrder(
	propOrder = {
		"doorModeType",
		"sched",
	})
public class ScheduledDoorModePolicyDataTemplate extends TemplatedPolicyDataTemplate {

	private DoorModeType doorModeType;
	private Sched sched;
	
	// JPA and JAXB need a no-argument constructor to create instances. The door and both settings
	// stay null until their setters run.
	public ScheduledDoorModePolicyDataTemplate() {
		super(PolicyTemplateType.SCHEDULED_DOOR_MODE);
	}

	public ScheduledDoorModePolicyDataTemplate(DoorDataTemplate door, DoorModeType doorModeType, Sched sched) {
		super(PolicyTemplateType.SCHEDULED_DOOR_MODE, door);
		this.doorModeType = doorModeType;
		this.sched = sched;
	}
	
    // The door is derived from the inherited owner device, so it is excluded from JPA, XML and the
    // project's own serialization; otherwise the same reference would be mapped twice. The value
    // is cast with ObjectModel.proxySafeCast rather than a plain Java cast.
    @Transient
    @SerializationTransient
    @XmlTransient
    public DoorDataTemplate getDoor() {
    	return ObjectModel.proxySafeCast(getOwnerDev(), DoorDataTemplate.class);
    }
    
    // Writes straight through to the owner device, so this and setOwnerDev change the same value
    // and the later call wins.
    public void setDoor(DoorDataTemplate door) {
    	setOwnerDev(door);
    }
    
	@ApiDocumentation( value="Templated property corresponding to property on destination object: doorModeType." )
	@XmlAttribute
	public DoorModeType getDoorModeType() {
		return doorModeType;
	}

	public void setDoorModeType(DoorModeType doorModeType) {
		this.doorModeType = doorModeType;
	}

	// Only a many-to-one reference to a Sched is held, and JAXB converts it through
	// SchedRefAdapter when reading or writing XML. No fetch mode is given, so the JPA default for
	// many-to-one applies.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: sched." )
	@ManyToOne
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
	public Sched getSched() {
		return sched;
	}

	public void setSched(Sched sched) {
		this.sched = sched;
	}

	// Returns true only for SCHEDULED_DOOR_MODE; any other constant, or null, gives false.
	protected boolean validateDiscriminator(PolicyTemplateType type) {
		return type == PolicyTemplateType.SCHEDULED_DOOR_MODE;
	}

}
