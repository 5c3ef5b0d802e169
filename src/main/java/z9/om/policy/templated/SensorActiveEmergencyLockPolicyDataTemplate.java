package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for SENSOR_ACTIVE_EMERGENCY_LOCK
 */
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ApiDocumentation("TemplatedPolicy for SENSOR_ACTIVE_EMERGENCY_LOCK")
@ExplicitDiscriminatorValue("SENSOR_ACTIVE_EMERGENCY_LOCK")
@XmlType(name = "SensorActiveEmergencyLockPolicyDataTemplate",
        namespace = "minotro.com",
        propOrder = {})
@SerializationOrder(propOrder = {})

public class SensorActiveEmergencyLockPolicyDataTemplate extends TemplatedPolicyDataTemplate {


    /**
     * Constructor supplying no arguments, to be used by introspection.
     */
    public SensorActiveEmergencyLockPolicyDataTemplate() {
        // This template has no properties of its own, so only the type and the owner sensor
        // template are carried.
        super(PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK);
    }


    /*
     * Get and set the object bound to ownerDev property acting as a parent object.
     */
    @Transient
    @SerializationTransient
    @XmlTransient
    public SensorDataTemplate getSensor() {
        // The cast goes through ObjectModel so that a persistence proxy of the owner is still
        // returned as a SensorDataTemplate.
        return ObjectModel.proxySafeCast(getOwnerDev(), SensorDataTemplate.class);
    }

    // This takes a SensorDataTemplate, so this setter binds the policy template to a device
    // template, never to a live Sensor.
    public void setSensor(SensorDataTemplate proxySensor) {
        // Shares ownerDev with getSensor, so setOwnerDev and setSensor replace each other's value.
        // The discriminator value, the type passed to super and validateDiscriminator must stay
        // identical.
        setOwnerDev(proxySensor);
    }


    /*
     * Override default and enforce discriminator on subclass.
     */
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType proxyType) {
        // Only SENSOR_ACTIVE_EMERGENCY_LOCK is accepted, so setType throws
        // DiscriminatorMismatchException for any other non-null type.
        return proxyType == PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK;
    }
}
