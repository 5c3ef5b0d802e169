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
import z9.om.dev.types.Actuator;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for SENSOR_ACTUATOR_LINK
 */
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ApiDocumentation("TemplatedPolicy for SENSOR_ACTUATOR_LINK")
@ExplicitDiscriminatorValue("SENSOR_ACTUATOR_LINK")
@XmlType(name = "SensorActuatorLinkPolicy",
        namespace = "minotro.com",
        propOrder = {})
@SerializationOrder(propOrder = {})

public class SensorActuatorLinkPolicy extends TemplatedPolicy {


    /**
     * Constructor supplying no arguments, to be used by introspection.
     */
    public SensorActuatorLinkPolicy() {
        // This policy has no properties of its own; its owner is an Actuator rather than a Sensor.
        super(PolicyTemplateType.SENSOR_ACTUATOR_LINK);
    }

    /**
     * Constructor supplying the Actuator, to be used when allowing the constructor to do property initialization.
     *
     * @param proxyActuator Actuator to set on the object.
     */
    public SensorActuatorLinkPolicy(Actuator proxyActuator) {
        // The owner is an Actuator even though the type name starts with SENSOR_. The type given
        // here, the discriminator value and validateDiscriminator must match.
        super(PolicyTemplateType.SENSOR_ACTUATOR_LINK, proxyActuator);
    }


    /*
     * Get and set the object bound to ownerDev property acting as a parent object.
     */
    @Transient
    @SerializationTransient
    @XmlTransient
    public Actuator getActuator() {
        // ownerDev holds the actuator; the cast through ObjectModel lets a persistence proxy of it
        // be returned as an Actuator.
        return ObjectModel.proxySafeCast(getOwnerDev(), Actuator.class);
    }

    // Stores the actuator in ownerDev, the property that getActuator reads back. As a result,
    // setActuator and setOwnerDev overwrite each other.
    public void setActuator(Actuator proxyActuator) {
        setOwnerDev(proxyActuator);
    }


    /*
     * Override default and enforce discriminator on subclass.
     */
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType proxyType) {
        // Only SENSOR_ACTUATOR_LINK is accepted, so setType throws DiscriminatorMismatchException
        // for any other non-null type.
        return proxyType == PolicyTemplateType.SENSOR_ACTUATOR_LINK;
    }
}
