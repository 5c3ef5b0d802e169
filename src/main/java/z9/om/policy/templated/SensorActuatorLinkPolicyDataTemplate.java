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
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for SENSOR_ACTUATOR_LINK
 */
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ApiDocumentation("TemplatedPolicy for SENSOR_ACTUATOR_LINK")
@ExplicitDiscriminatorValue("SENSOR_ACTUATOR_LINK")
@XmlType(name = "SensorActuatorLinkPolicyDataTemplate",
        namespace = "minotro.com",
        propOrder = {})
@SerializationOrder(propOrder = {})

public class SensorActuatorLinkPolicyDataTemplate extends TemplatedPolicyDataTemplate {


    /**
     * Constructor supplying no arguments, to be used by introspection.
     */
    public SensorActuatorLinkPolicyDataTemplate() {
        // The type is fixed to SENSOR_ACTUATOR_LINK; the template has no properties beyond the
        // base class.
        super(PolicyTemplateType.SENSOR_ACTUATOR_LINK);
    }


    /*
     * Get and set the object bound to ownerDev property acting as a parent object.
     */
    @Transient
    @SerializationTransient
    @XmlTransient
    public ActuatorDataTemplate getActuator() {
        // The cast goes through ObjectModel so that a persistence proxy of the owner is still
        // returned as an ActuatorDataTemplate.
        return ObjectModel.proxySafeCast(getOwnerDev(), ActuatorDataTemplate.class);
    }

    // This takes an ActuatorDataTemplate, so this setter binds the template to a device template
    // rather than to a live Actuator.
    public void setActuator(ActuatorDataTemplate proxyActuator) {
        // Shares ownerDev with getActuator. The discriminator value, the type passed to super and
        // validateDiscriminator must stay identical.
        setOwnerDev(proxyActuator);
    }


    /*
     * Override default and enforce discriminator on subclass.
     */
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType proxyType) {
        // Only SENSOR_ACTUATOR_LINK is accepted, so setType throws for any other non-null type.
        return proxyType == PolicyTemplateType.SENSOR_ACTUATOR_LINK;
    }
}
