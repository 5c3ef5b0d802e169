/*
 * Describes the data-template side of the door-held-warning-beeper policy. It is a persistent JPA
 * entity, also bound for XML, and its only specific content is the door data template it belongs
 * to. The door is kept as the inherited owner device: setDoor writes it with setOwnerDev, and
 * getDoor reads it back through ObjectModel.proxySafeCast. Both constructors fix the type to
 * DOOR_HELD_WARNING_BEEPER, and validateDiscriminator checks for that value.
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

@ApiDocumentation("TemplatedPolicyDataTemplate for DOOR_HELD_WARNING_BEEPER")
@SerializationConditional(exclude = {"NO_DATA_DEV_DATA_TEMPLATE"})
@Entity
@ExplicitDiscriminatorValue("DOOR_HELD_WARNING_BEEPER")
@XmlType(name="DoorHeldWarningBeeperPolicyDataTemplate", namespace="minotro.com", propOrder = { })
@SerializationOrder(propOrder = { })
public class DoorHeldWarningBeeperPolicyDataTemplate extends TemplatedPolicyDataTemplate {

    // No-argument form, which JPA and JAXB need to create instances; it passes no owner door, so
    // the door is supplied later through setDoor.
    public DoorHeldWarningBeeperPolicyDataTemplate() {
        super(PolicyTemplateType.DOOR_HELD_WARNING_BEEPER);
    }

    // Hands the door template straight to the superclass as the owner device.
    public DoorHeldWarningBeeperPolicyDataTemplate(DoorDataTemplate door) {
        super(PolicyTemplateType.DOOR_HELD_WARNING_BEEPER, door);
    }

    // The three transient annotations keep this typed view out of the table and both serialized
    // forms. The door travels only as the inherited owner device.
    @Transient
    @SerializationTransient
    @XmlTransient
    public DoorDataTemplate getDoor() {
        return ObjectModel.proxySafeCast(getOwnerDev(), DoorDataTemplate.class);
    }

    public void setDoor(final DoorDataTemplate door) {
        setOwnerDev(door);
    }

    // Returns true for DOOR_HELD_WARNING_BEEPER alone; any other constant, or null, gives false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER;
    }
}
