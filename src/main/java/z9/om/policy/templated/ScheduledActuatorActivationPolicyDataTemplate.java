/*
 * Data-template form of the scheduled actuator activation policy: a persistent, XML-bound entity
 * owned by an actuator data template, with no fields of its own. The template is stored through
 * setOwnerDev and read back via ObjectModel.proxySafeCast in getActuator. Both constructors fix
 * the type to SCHEDULED_ACTUATOR_ACTIVATION, the one value validateDiscriminator accepts.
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

@ApiDocumentation("TemplatedPolicy for SCHEDULED_ACTUATOR_ACTIVATION")
@SerializationConditional(exclude = {"NO_DATA_DEV_DATA_TEMPLATE"})
@Entity
@ExplicitDiscriminatorValue("SCHEDULED_ACTUATOR_ACTIVATION")
@XmlType(name="ScheduledActuatorActivationPolicyDataTemplate", namespace="minotro.com", propOrder = { })
@SerializationOrder(propOrder = { })
public class ScheduledActuatorActivationPolicyDataTemplate extends TemplatedPolicyDataTemplate {

    public ScheduledActuatorActivationPolicyDataTemplate() {
        super(PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION);
    }

    // Takes only the actuator template; unlike ScheduledActuatorActivationPolicy, it passes no
    // schedule to the superclass.
    public ScheduledActuatorActivationPolicyDataTemplate(final ActuatorDataTemplate actuator) {
        super(PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION, actuator);
    }

    // Transient to JPA and both serializers; it reads the inherited owner device as an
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

    // Accepts SCHEDULED_ACTUATOR_ACTIVATION alone; any other value, including null, gives false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION;
    }
}
