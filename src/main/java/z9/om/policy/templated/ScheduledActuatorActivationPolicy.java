/*
 * Models a templated policy that pairs an actuator with a schedule: a persistent, XML-bound entity
 * with no fields of its own. The actuator is the inherited owner device, set through setActuator
 * and read back by getActuator via ObjectModel.proxySafeCast. The schedule is handed to the
 * superclass constructor. Both constructors fix the type to SCHEDULED_ACTUATOR_ACTIVATION, which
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
import z9.om.sched.Sched;

@ApiDocumentation("TemplatedPolicy for SCHEDULED_ACTUATOR_ACTIVATION")
@SerializationConditional(exclude = {"NO_TEMPLATED_POLICY"})
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_ACTUATOR_ACTIVATION")
@XmlType(name="ScheduledActuatorActivationPolicy", namespace="minotro.com", propOrder = { })
@SerializationOrder(propOrder = { })
public class ScheduledActuatorActivationPolicy extends TemplatedPolicy {

    public ScheduledActuatorActivationPolicy() {
        super(PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION);
    }

    // Unlike the no-argument form, passes both the actuator and the schedule to the superclass;
    // this class has no schedule accessor of its own.
    public ScheduledActuatorActivationPolicy(final Actuator actuator, final Sched sched) {
        super(PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION, actuator, sched);
    }

    // Transient to JPA and both serializers; it only casts the inherited owner device to Actuator.
    @Transient
    @SerializationTransient
    @XmlTransient
    public Actuator getActuator() {
        return ObjectModel.proxySafeCast(this.getOwnerDev(), Actuator.class);
    }

    public void setActuator(final Actuator actuator) {
        setOwnerDev(actuator);
    }

    // True only for SCHEDULED_ACTUATOR_ACTIVATION; null or any other constant gives false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION;
    }
}
