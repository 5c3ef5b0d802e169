/*
 * Fixes a templated policy to the DOOR_HELD_WARNING_BEEPER template, with a Door as its owning
 * device. The constructors pass the template type, and optionally the Door, to TemplatedPolicy.
 * getDoor and setDoor are typed views over the inherited owner device, so writing either changes
 * the same value.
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
import z9.om.dev.types.Door;
import z9.om.policy.PolicyTemplateType;

@ApiDocumentation("TemplatedPolicy for DOOR_HELD_WARNING_BEEPER")
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@ExplicitDiscriminatorValue("DOOR_HELD_WARNING_BEEPER")
@XmlType(name = "DoorHeldWarningBeeperPolicy", namespace = "vendor.example",
        propOrder = {})
@SerializationOrder(propOrder = {})
public class DoorHeldWarningBeeperPolicy extends TemplatedPolicy
{
	public DoorHeldWarningBeeperPolicy()
	{
		super(PolicyTemplateType.DOOR_HELD_WARNING_BEEPER);
	}
	
	// The Door is kept by the superclass as the owner device.
	public DoorHeldWarningBeeperPolicy(Door door)
	{
	    super(PolicyTemplateType.DOOR_HELD_WARNING_BEEPER, door);
	}
	
	
    // Matches DOOR_HELD_WARNING_BEEPER only; DOOR_HELD_BEEPER, for example, returns false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType type)
    {
        return(type == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER);
    }
    
    // @Transient and @XmlTransient keep this view out of mapping and XML, leaving the owner device
    // as the stored value.
    @Transient
    @SerializationTransient
    @XmlTransient
    public Door getDoor()
    {
        // Casts the shared owner device through ObjectModel.proxySafeCast and reflects whatever
        // setDoor or setOwnerDev last stored.
        return ObjectModel.proxySafeCast(getOwnerDev(), Door.class);
    }
    
    public void setDoor(Door dev)
    {
        setOwnerDev(dev);
    }
}
