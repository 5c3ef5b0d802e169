/*
 * Data-template form of the door-forced beeper policy, fixed to DOOR_FORCED_BEEPER and owned by a
 * DoorDataTemplate. Its constructors pass the template type, and optionally the door template, to
 * TemplatedPolicyDataTemplate. getDoor and setDoor read and write the inherited owner device
 * instead of a field. The class is tagged for exclusion under the NO_DATA_DEV_DATA_TEMPLATE
 * serialization condition.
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
import z9.om.dev.types.DoorDataTemplate;
import z9.om.policy.PolicyTemplateType;

@ApiDocumentation("TemplatedPolicyDataTemplate for DOOR_FORCED_BEEPER")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@ExplicitDiscriminatorValue("DOOR_FORCED_BEEPER")
@XmlType(name = "DoorForcedBeeperPolicyDataTemplate", namespace = "vendor.example",
        propOrder = {})
@SerializationOrder(propOrder = {})
public class DoorForcedBeeperPolicyDataTemplate extends TemplatedPolicyDataTemplate
{
    public DoorForcedBeeperPolicyDataTemplate()
    {
    	super(PolicyTemplateType.DOOR_FORCED_BEEPER);
    }
    
    // The door template is stored by the superclass as the owner device.
    public DoorForcedBeeperPolicyDataTemplate(DoorDataTemplate door)
    {
        super(PolicyTemplateType.DOOR_FORCED_BEEPER, door);
    }
    
    // Returns true for DOOR_FORCED_BEEPER alone; every other template type is rejected.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType type)
    {
        return(type == PolicyTemplateType.DOOR_FORCED_BEEPER);
    }
    
    // Transient for JPA and XML, so no separate door column or element exists; the owner device
    // property carries it.
    @Transient
    @SerializationTransient
    @XmlTransient
    public DoorDataTemplate getDoor()
    {
        // Casts the inherited owner device via ObjectModel.proxySafeCast and reflects the last
        // setOwnerDev or setDoor.
        return ObjectModel.proxySafeCast(getOwnerDev(), DoorDataTemplate.class);
    }
    
    public void setDoor(DoorDataTemplate door)
    {
        setOwnerDev(door);
    }
}
