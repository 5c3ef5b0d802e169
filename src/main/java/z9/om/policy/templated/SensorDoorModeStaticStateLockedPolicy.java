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
import z9.om.dev.types.Sensor;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for SENSOR_DOOR_MODE_STATIC_STATE_LOCKED
 */
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ApiDocumentation("TemplatedPolicy for SENSOR_DOOR_MODE_STATIC_STATE_LOCKED")
@ExplicitDiscriminatorValue("SENSOR_DOOR_MODE_STATIC_STATE_LOCKED")
@XmlType(name = "SensorDoorModeStaticStateLockedPolicy",
        namespace = "minotro.com",
        propOrder = {})
@SerializationOrder(propOrder = {})

public class SensorDoorModeStaticStateLockedPolicy extends TemplatedPolicy {


    /**
     * Constructor supplying no arguments, to be used by introspection.
     */
    public SensorDoorModeStaticStateLockedPolicy() {
        // This policy has no properties of its own, so the type and owner sensor inherited from
        // TemplatedPolicy are all it holds.
        super(PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED);
    }

    /**
     * Constructor supplying the Sensor, to be used when allowing the constructor to do property initialization.
     *
     * @param proxySensor Sensor to set on the object.
     */
    public SensorDoorModeStaticStateLockedPolicy(Sensor proxySensor) {
        // Unlike the no-argument constructor, this one also binds the sensor as owner. The type
        // given here, the discriminator value and validateDiscriminator must change together.
        super(PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED, proxySensor);
    }


    /*
     * Get and set the object bound to ownerDev property acting as a parent object.
     */
    @Transient
    @SerializationTransient
    @XmlTransient
    public Sensor getSensor() {
        // The owner is kept as a general Dev; the cast through ObjectModel lets a persistence
        // proxy still be returned as a Sensor.
        return ObjectModel.proxySafeCast(getOwnerDev(), Sensor.class);
    }

    // Stores the sensor in ownerDev, the property that getSensor reads. As a result, setSensor and
    // setOwnerDev overwrite each other's value.
    public void setSensor(Sensor proxySensor) {
        // No type check is made here beyond the Sensor parameter. getSensor relies on
        // proxySafeCast to turn the stored Dev back into a Sensor.
        setOwnerDev(proxySensor);
    }


    /*
     * Override default and enforce discriminator on subclass.
     */
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType proxyType) {
        // Restricting the type to SENSOR_DOOR_MODE_STATIC_STATE_LOCKED makes setType throw for
        // any other non-null type.
        return proxyType == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED;
    }
}
