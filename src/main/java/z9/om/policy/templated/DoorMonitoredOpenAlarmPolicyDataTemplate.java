/*
 * Data-template counterpart of the door-monitored-open-alarm policy: a persistent, XML-bound
 * entity whose owner device is an actuator data template rather than a live actuator. It holds no
 * fields of its own. setActuator writes the template through setOwnerDev, and getActuator reads it
 * back with ObjectModel.proxySafeCast. Both constructors pin the type to
 * DOOR_MONITORED_OPEN_ALARM, the same discriminator value DoorMonitoredOpenAlarmPolicy uses.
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
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.policy.PolicyTemplateType;

@ApiDocumentation("TemplatedPolicyDataTemplate for DOOR_MONITORED_OPEN_ALARM")
@SerializationConditional(exclude = {"NO_DOOR_MONITORED_OPEN"})
@Entity
@ExplicitDiscriminatorValue("DOOR_MONITORED_OPEN_ALARM")
@XmlType(name="DoorMonitoredOpenAlarmPolicyDataTemplate", namespace="minotro.com", propOrder = { })
@SerializationOrder(propOrder = { })
public class DoorMonitoredOpenAlarmPolicyDataTemplate extends TemplatedPolicyDataTemplate {

    public DoorMonitoredOpenAlarmPolicyDataTemplate() {
        super(PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM);
    }

    // Passes the actuator template straight to the superclass as the owner device.
    public DoorMonitoredOpenAlarmPolicyDataTemplate(ActuatorDataTemplate alarmActuator) {
        super(PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM, alarmActuator);
    }

    // Not persisted or serialized on its own; it only casts the inherited owner device to
    // ActuatorDataTemplate.
    @Transient
    @SerializationTransient
    @XmlTransient
    public ActuatorDataTemplate getActuator() {
        return ObjectModel.proxySafeCast(this.getOwnerDev(), ActuatorDataTemplate.class);
    }

    public void setActuator(final ActuatorDataTemplate actuator) {
        setOwnerDev(actuator);
    }

    // Returns true for DOOR_MONITORED_OPEN_ALARM alone; null gives false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM;
    }
}
