/*
 * Data-template counterpart of the door-forced alarm policy, fixed to the DOOR_FORCED_ALARM
 * template and tied to an ActuatorDataTemplate instead of a live Actuator. The constructors hand
 * the template type, and optionally the device template, to TemplatedPolicyDataTemplate. The
 * actuator accessors only view the inherited owner device. The class-level annotation tags it for
 * exclusion under the NO_DATA_DEV_DATA_TEMPLATE condition rather than NO_TEMPLATED_POLICY.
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

@ApiDocumentation("TemplatedPolicyDataTemplate for DOOR_FORCED_ALARM")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ExplicitDiscriminatorValue("DOOR_FORCED_ALARM")
@XmlType(name = "DoorForcedAlarmPolicyDataTemplate", namespace = "vendor.example",
        propOrder = {})
@SerializationOrder(propOrder = {})
public class DoorForcedAlarmPolicyDataTemplate extends TemplatedPolicyDataTemplate
{
    public DoorForcedAlarmPolicyDataTemplate()
    {
    	super(PolicyTemplateType.DOOR_FORCED_ALARM);
    }
    
    // The ActuatorDataTemplate goes to the superclass, which keeps it as the owner device that
    // getActuator later reads.
    public DoorForcedAlarmPolicyDataTemplate(ActuatorDataTemplate actuator)
    {
        super(PolicyTemplateType.DOOR_FORCED_ALARM, actuator);
    }
    
    // Accepts only DOOR_FORCED_ALARM; any other template type, including DOOR_FORCED_BEEPER,
    // yields false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType type)
    {
        return(type == PolicyTemplateType.DOOR_FORCED_ALARM);
    }
    
    // Excluded from JPA mapping and XML, so the device is persisted and serialized only through
    // the inherited owner property.
    @Transient
    @SerializationTransient
    @XmlTransient
    public ActuatorDataTemplate getActuator()
    {
        // The cast goes through ObjectModel.proxySafeCast, and the getter holds no separate field,
        // so it mirrors setOwnerDev.
        return ObjectModel.proxySafeCast(getOwnerDev(), ActuatorDataTemplate.class);
    }
    
    public void setActuator(ActuatorDataTemplate dev)
    {
        setOwnerDev(dev);
    }
}
