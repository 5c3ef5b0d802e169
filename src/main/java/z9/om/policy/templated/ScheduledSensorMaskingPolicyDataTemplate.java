/*
 * Holds the settings of a SCHEDULED_SENSOR_MASKING policy data template: a MaskingState and a
 * Sched, tied to a SensorDataTemplate. The entity is persisted by JPA and bound to XML. The sensor
 * is stored only as the inherited owner device, which getSensor and setSensor read and write. Both
 * constructors fix the template type, and validateDiscriminator accepts that single value.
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
import z9.om.dev.types.SensorDataTemplate;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.SchedRefAdapter;

/**
 * TemplatedPolicyDataTemplate for SCHEDULED_SENSOR_MASKING
 */
@ApiDocumentation("TemplatedPolicyDataTemplate for SCHEDULED_SENSOR_MASKING")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_SENSOR_MASKING")
@XmlType(name = "ScheduledSensorMaskingPolicyDataTemplate", namespace = "minotro.com", 
	propOrder = {
			"sched",
			"maskingState",
	})
@SerializationOrder(
	propOrder = {
			"sched",
			"maskingState",
	})
public class ScheduledSensorMaskingPolicyDataTemplate extends TemplatedPolicyDataTemplate {
	
	private Sched sched;
	private MaskingState maskingState;
	
	// No-argument form for JPA and JAXB. The sensor and both settings remain null until set.
	public ScheduledSensorMaskingPolicyDataTemplate() {
		super(PolicyTemplateType.SCHEDULED_SENSOR_MASKING);
	}
	// The parameter order is sensor, maskingState, sched, which differs from the sched,
	// maskingState order of the fields and serialization.
	public ScheduledSensorMaskingPolicyDataTemplate(SensorDataTemplate sensor, MaskingState maskingState, Sched sched) {
		super(PolicyTemplateType.SCHEDULED_SENSOR_MASKING, sensor);
		this.sched = sched;
		this.maskingState = maskingState;
	}
	
	// Kept out of JPA, XML and project serialization because it only re-reads the owner device.
	// The cast is done by ObjectModel.proxySafeCast.
	@Transient
    @SerializationTransient
    @XmlTransient
    public SensorDataTemplate getSensor() {
    	return ObjectModel.proxySafeCast(getOwnerDev(), SensorDataTemplate.class);
    }
    
    // Shares storage with setOwnerDev, so whichever runs last sets the sensor.
    public void setSensor(SensorDataTemplate sensor) {
    	setOwnerDev(sensor);
    }
    
	// Serialized as an XML attribute on the template element.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: maskingState." )
    @XmlAttribute
	public MaskingState getMaskingState() {
		return maskingState;
	}

	public void setMaskingState(MaskingState maskingState) {
		this.maskingState = maskingState;
	}

	// Only a many-to-one reference, converted for XML by SchedRefAdapter. With no Fetch
	// annotation, the default JPA fetching applies, unlike the matching policy class.
	@ApiDocumentation( value="Templated property corresponding to property on destination object: sched." )
	@ManyToOne
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
	public Sched getSched() {
		return sched;
	}

	public void setSched(Sched sched) {
		this.sched = sched;
	}

	// True only for SCHEDULED_SENSOR_MASKING; null and every other constant give false.
	protected boolean validateDiscriminator(PolicyTemplateType type) {
		return type == PolicyTemplateType.SCHEDULED_SENSOR_MASKING;
	}

}
