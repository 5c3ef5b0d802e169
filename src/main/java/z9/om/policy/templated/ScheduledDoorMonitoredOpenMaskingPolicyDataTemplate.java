/*
 * Holds the settings of a SCHEDULED_DOOR_MONITORED_OPEN_MASKING policy data template: a
 * MaskingState and a Sched, tied to a DoorDataTemplate. The entity is persisted by JPA and bound
 * to XML. The door is kept only as the superclass's owner device, and getDoor and setDoor are
 * views over it. Both constructors fix the template type, and validateDiscriminator accepts that
 * one value alone.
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
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * TemplatedPolicyDataTemplate for SCHEDULED_DOOR_MONITORED_OPEN_MASKING
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for SCHEDULED_DOOR_MONITORED_OPEN_MASKING")
@SerializationConditional(exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_DOOR_MONITORED_OPEN_MASKING")
@XmlType(name = "ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate", namespace = "minotro.com", 
	propOrder = {
		"sched",
		"maskingState",
	})
@SerializationOrder(
	propOrder = {
		"sched",
		"maskingState",
	})
public class ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate extends TemplatedPolicyDataTemplate {

	private Sched sched;
	private MaskingState maskingState;
	
	// No-argument form for JPA and JAXB. All settings and the door stay null until they are set.
	public ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate() {
		super(PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING);
	}

	// The parameter order is door, maskingState, sched, which is the reverse of the sched,
	// maskingState order used for the fields and serialization. Positional callers must match the
	// signature.
	public ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate(DoorDataTemplate door, MaskingState maskingState, Sched sched) {
		super(PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING, door);
		this.sched = sched;
		this.maskingState = maskingState;
	}
	
    // Derived from the owner device, so it is kept out of JPA, XML and project serialization to
    // avoid a second mapping of the same reference. ObjectModel.proxySafeCast performs the cast to
    // DoorDataTemplate.
    @Transient
    @SerializationTransient
    @XmlTransient
    public DoorDataTemplate getDoor() {
    	return ObjectModel.proxySafeCast(getOwnerDev(), DoorDataTemplate.class);
    }
    
    // Shares storage with setOwnerDev, so the last of the two calls decides the door.
    public void setDoor(DoorDataTemplate door) {
    	setOwnerDev(door);
    }
    
	// Written as an XML attribute of the template element rather than as a child element.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: maskingState." )
    @XmlAttribute
	public MaskingState getMaskingState() {
		return maskingState;
	}

	public void setMaskingState(MaskingState maskingState) {
		this.maskingState = maskingState;
	}

	// Only a many-to-one reference is kept, converted for XML by SchedRefAdapter. With no Fetch
	// annotation, the JPA default many-to-one fetching is used, unlike the matching policy class.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: sched." )
	@ManyToOne
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
	public Sched getSched() {
		return sched;
	}

	public void setSched(Sched sched) {
		this.sched = sched;
	}

	// Gives true only for SCHEDULED_DOOR_MONITORED_OPEN_MASKING; every other constant and null
	// give false.
	protected boolean validateDiscriminator(PolicyTemplateType type) {
		return type == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING;
	}

}
