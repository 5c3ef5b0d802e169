/*
 * Stores a SCHEDULED_DOOR_MONITORED_OPEN_MASKING policy for one Door as a JPA entity that is also
 * bound to XML. The policy holds a MaskingState and the Sched during which it applies. The door is
 * not a field here: the constructor gives it to the superclass, and getDoor and setDoor go through
 * the inherited owner device. Both constructors set the template type to the same constant that
 * validateDiscriminator checks for, so a mismatched subclass type cannot pass that check.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.Door;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * TemplatedPolicy for SCHEDULED_DOOR_MONITORED_OPEN_MASKING
 */
@ApiDocumentation("TemplatedPolicy for SCHEDULED_DOOR_MONITORED_OPEN_MASKING")
@SerializationConditional(exclude="NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_DOOR_MONITORED_OPEN_MASKING")
@XmlType(name = "ScheduledDoorMonitoredOpenMaskingPolicy", namespace = "minotro.com", 
	propOrder = {
		"sched",
		"maskingState",
	})
@SerializationOrder(
	propOrder = {
		"sched",
		"maskingState",
	})
public class ScheduledDoorMonitoredOpenMaskingPolicy extends TemplatedPolicy {
	
	private Sched sched;
	private MaskingState maskingState;
	
	// JPA and JAXB need this constructor; the door, schedule and masking state start as null.
	public ScheduledDoorMonitoredOpenMaskingPolicy() {
		super(PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING);
	}
	
	// Arguments arrive as door, maskingState, sched, while the fields and both property orders
	// list sched before maskingState. Callers must follow this parameter order, not the
	// serialization order.
	public ScheduledDoorMonitoredOpenMaskingPolicy(Door door, MaskingState maskingState, Sched sched) {
		super(PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING, door);
		this.sched = sched;
		this.maskingState = maskingState;
	}
	
	
	
	// The door is derived from the owner device and excluded from JPA, XML and project
	// serialization, so it is not mapped a second time. The cast uses ObjectModel.proxySafeCast.
	@Transient
    @SerializationTransient
    @XmlTransient
    public Door getDoor() {
    	return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
    }
    
    // Writes directly into the owner device, so it replaces whatever setOwnerDev stored before.
    public void setDoor(Door door) {
    	setOwnerDev(door);
    }
		

	/**
	 * @return the maskingState
	 */
    @ApiDocumentation(value="Masking state to apply to the \"monitored open\" aspect of the door when the policy is active.")
    @XmlAttribute
	public MaskingState getMaskingState() {
		return maskingState;
	}

	/**
	 * @param maskingState the maskingState to set
	 */
	public void setMaskingState(MaskingState maskingState) {
		this.maskingState = maskingState;
	}


	/**
	 * @return the sched
	 */
    @ApiDocumentation(value="Schedule during which to apply the masking.")
    @ManyToOne
	@Fetch(FetchMode.SELECT)
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
	public Sched getSched() {
		// The Hibernate Fetch annotation makes the Sched load with its own SELECT instead of a
		// join. In XML, SchedRefAdapter converts the reference.
		return sched;
	}

	/**
	 * @param sched the sched to set
	 */
	public void setSched(Sched sched) {
		this.sched = sched;
	}

	// True only for SCHEDULED_DOOR_MONITORED_OPEN_MASKING; null or any other type yields false.
	@Override
	protected boolean validateDiscriminator(PolicyTemplateType type) {
		return type == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING;
	}
}
