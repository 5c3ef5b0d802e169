/*
 * Binds a templated policy to the DOOR_HELD_WARNING_ALARM template and exposes its owning device
 * as an Actuator. The constructors forward the template type, and optionally the actuator, to
 * TemplatedPolicy. getActuator and setActuator are typed views over the inherited owner device, so
 * the class holds no state of its own.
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

@ApiDocumentation("TemplatedPolicy for DOOR_HELD_WARNING_ALARM")
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue("DOOR_HELD_WARNING_ALARM")
@XmlType(name = "DoorHeldWarningAlarmPolicy", namespace = "vendor.example",
        propOrder = {})
@SerializationOrder(propOrder = {})
public class DoorHeldWarningAlarmPolicy extends TemplatedPolicy
{
	public DoorHeldWarningAlarmPolicy()
	{
		super(PolicyTemplateType.DOOR_HELD_WARNING_ALARM);
	}
	
	// The Actuator is stored by the superclass as the owner device.
	public DoorHeldWarningAlarmPolicy(Actuator actuator)
	{
	    super(PolicyTemplateType.DOOR_HELD_WARNING_ALARM, actuator);
	}
	
	
    // True only for DOOR_HELD_WARNING_ALARM; DOOR_HELD_ALARM, for example, returns false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType type)
    {
        return(type == PolicyTemplateType.DOOR_HELD_WARNING_ALARM);
    }
    
    // Excluded from JPA mapping and XML, so the actuator is carried solely by the inherited owner
    // device property.
    @Transient
    @SerializationTransient
    @XmlTransient
    public Actuator getActuator()
    {
        // Casts the owner device via ObjectModel.proxySafeCast and returns the value last written
        // by setActuator or setOwnerDev.
        return ObjectModel.proxySafeCast(getOwnerDev(), Actuator.class);
    }
    
    public void setActuator(Actuator dev)
    {
        setOwnerDev(dev);
    }
}
