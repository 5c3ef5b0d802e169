/*
 * Binds a templated policy to the DOOR_FORCED_ALARM template and presents its owning device as an
 * Actuator. Both constructors pass that fixed template type to TemplatedPolicy. The actuator
 * accessors read and write the inherited owner device, so the class keeps no state of its own.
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

@ApiDocumentation("TemplatedPolicy for DOOR_FORCED_ALARM")
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue("DOOR_FORCED_ALARM")
@XmlType(name = "DoorForcedAlarmPolicy", namespace = "vendor.example",
        propOrder = {})
@SerializationOrder(propOrder = {})
public class DoorForcedAlarmPolicy extends TemplatedPolicy
{
    public DoorForcedAlarmPolicy()
    {
    	super(PolicyTemplateType.DOOR_FORCED_ALARM);
    }
    
    public DoorForcedAlarmPolicy(Actuator actuator)
    {
        super(PolicyTemplateType.DOOR_FORCED_ALARM, actuator);
    }
    
    
    // Marked @Transient and @XmlTransient, so the actuator is not mapped or marshalled separately
    // and travels only as the inherited owner device.
    @ApiDocumentation("Actuator to activate when the door is forced open.")
    @Transient
    @SerializationTransient
    @XmlTransient
    public Actuator getActuator()
    {
        // Casts the owner device with ObjectModel.proxySafeCast and returns whatever setOwnerDev
        // or setActuator last stored.
        return ObjectModel.proxySafeCast(getOwnerDev(), Actuator.class);
    }
    
    // Despite the parameter name, any Actuator is accepted and becomes the owner device.
    public void setActuator(Actuator relay)
    {
        setOwnerDev(relay);
    }
    
    
    // Plain equality against this class's single template, so DOOR_HELD_ALARM, for example,
    // returns false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType type)
    {
        return(type == PolicyTemplateType.DOOR_FORCED_ALARM);
    }
}
