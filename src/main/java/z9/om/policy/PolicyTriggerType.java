/*
 * Lists the trigger kinds that PolicyTrigger stores as its discriminator. PolicyTrigger.setType
 * consults validateDiscriminator before storing any non-null value, so a subclass can refuse every
 * kind but its own; a null skips that check.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The type (subclass) of a PolicyTrigger.")
@XmlType(name = "PolicyTriggerType", namespace = "vendor.example")
public enum PolicyTriggerType {
    @ApiDocumentation("Triggered by an Evt.")
    EVT,

    @ApiDocumentation("Explicitly triggered by a policy or action.")
    EXPLICIT,

    /**
     * This constant and the next two carry SerializationConditional exclusions, which EVT and
     * EXPLICIT do not.
     */
    @ApiDocumentation("Triggered by a KeypadCommand.")
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND,

    @ApiDocumentation("Unsupported - Triggered by an incoming TCP message.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    TCP,

    @ApiDocumentation("Triggered ASAP, but managed by the hardware/platform-specific driver.")
    @SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
    ASAP_DRIVER_MANAGED,
}
