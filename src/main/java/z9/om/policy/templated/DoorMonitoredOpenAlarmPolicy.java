/*
 * Models the door-monitored-open-alarm templated policy as a persistent, XML-bound entity tied to
 * one alarm actuator, with no fields of its own. The actuator is kept as the inherited owner
 * device: setActuator stores it with setOwnerDev, and getActuator reads it back via
 * ObjectModel.proxySafeCast. Both constructors fix the type to DOOR_MONITORED_OPEN_ALARM, which
 * validateDiscriminator checks.
 */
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

@ApiDocumentation("TemplatedPolicy for DOOR_MONITORED_OPEN_ALARM")
@SerializationConditional(exclude = {"NO_DOOR_MONITORED_OPEN"})
@Entity
@ExplicitDiscriminatorValue("DOOR_MONITORED_OPEN_ALARM")
@XmlType(name="DoorMonitoredOpenAlarmPolicy", namespace="minotro.com", propOrder = { })
@SerializationOrder(propOrder = { })
public class DoorMonitoredOpenAlarmPolicy extends TemplatedPolicy {

    public DoorMonitoredOpenAlarmPolicy() {
        super(PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM);
    }

    // Passes the alarm actuator to the superclass as the owner device.
    public DoorMonitoredOpenAlarmPolicy(Actuator alarmActuator) {
        super(PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM, alarmActuator);
    }

    // Transient to JPA and both serializers, so the actuator adds no column or serialized field
    // beyond the inherited owner device.
    @Transient
    @SerializationTransient
    @XmlTransient
    public Actuator getActuator() {
        return ObjectModel.proxySafeCast(this.getOwnerDev(), Actuator.class);
    }

    public void setActuator(final Actuator actuator) {
        setOwnerDev(actuator);
    }

    // Accepts only DOOR_MONITORED_OPEN_ALARM; null or any other constant yields false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM;
    }
}
