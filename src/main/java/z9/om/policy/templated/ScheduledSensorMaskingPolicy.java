/*
 * Stores a SCHEDULED_SENSOR_MASKING policy for one Sensor as a JPA entity that is also bound to
 * XML. The policy holds a MaskingState and the Sched during which it applies. The sensor has no
 * field here: it is the superclass's owner device, which the constructor fills and getSensor and
 * setSensor expose. Both constructors set the template type to the constant that
 * validateDiscriminator alone accepts.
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
import z9.om.dev.types.Sensor;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * TemplatedPolicy for SCHEDULED_SENSOR_MASKING
 */
@ApiDocumentation("TemplatedPolicy for SCHEDULED_SENSOR_MASKING")
@SerializationConditional(exclude="NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_SENSOR_MASKING")
@XmlType(name = "ScheduledSensorMaskingPolicy", namespace = "minotro.com", 
	propOrder = {
			"sched",
			"maskingState",
	})
@SerializationOrder(
	propOrder = {
			"sched",
			"maskingState",
	})
public class ScheduledSensorMaskingPolicy extends TemplatedPolicy {
	
	private Sched sched;
	private MaskingState maskingState;
	
	// JPA and JAXB need a no-argument constructor. The sensor, schedule and masking state start as
	// null.
	public ScheduledSensorMaskingPolicy() {
		super(PolicyTemplateType.SCHEDULED_SENSOR_MASKING);
	}
	// Arguments come as sensor, maskingState, sched, while the fields and property orders put
	// sched first. Positional callers must follow the signature.
	public ScheduledSensorMaskingPolicy(Sensor sensor, MaskingState maskingState, Sched sched) {
		super(PolicyTemplateType.SCHEDULED_SENSOR_MASKING, sensor);
		this.sched = sched;
		this.maskingState = maskingState;
	}

	// Derived from the owner device and kept out of JPA, XML and project serialization so the
	// reference is not mapped twice. ObjectModel.proxySafeCast converts it to Sensor.
	@Transient
    @SerializationTransient
    @XmlTransient
    public Sensor getSensor() {
    	return ObjectModel.proxySafeCast(getOwnerDev(), Sensor.class);
    }
    // Writes the owner device directly, so it and setOwnerDev overwrite each other.
    public void setSensor(Sensor sensor) {
    	setOwnerDev(sensor);
    }
	
	/**
	 * @return the maskingState
	 */
    @ApiDocumentation(value="Masking state to apply to the sensor when the policy is active.")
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
    @ApiDocumentation(value="Schedule during which the masking state is to be applied.")
    @ManyToOne
	@Fetch(FetchMode.SELECT)
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
	public Sched getSched() {
		// The Hibernate Fetch annotation loads the Sched with its own SELECT rather than a join.
		// SchedRefAdapter handles it in XML.
		return sched;
	}
	/**
	 * @param sched the sched to set
	 */
	public void setSched(Sched sched) {
		this.sched = sched;
	}

	// Returns true only for SCHEDULED_SENSOR_MASKING; null or any other value gives false.
	protected boolean validateDiscriminator(PolicyTemplateType type) {
		return type == PolicyTemplateType.SCHEDULED_SENSOR_MASKING;
	}
}
