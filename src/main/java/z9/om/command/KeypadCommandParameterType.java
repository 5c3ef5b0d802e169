/*
 * Names what a keypad command parameter holds: a duration, which needs units, or a value bound to
 * a device, schedule, credential or policy variable. KeypadCommandParameter maps it without
 * @Enumerated, so reordering constants changes the meaning of stored ordinals.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * The semantics of a KeypadCommandParameter.
 *
 */
@ApiDocumentation("The semantics of a KeypadCommandParameter.")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@XmlType(name = "KeypadCommandParameterType", namespace = "minotro.com")
public enum KeypadCommandParameterType {
	@ApiDocumentation("Duration. units required (SECONDS, MINUTES, HOURS).") 
	DURATION,
    @ApiDocumentation("VariableBinding: Dev.") 
    VARIABLE_DEV,
    @ApiDocumentation("VariableBinding: Sched.") 
    VARIABLE_SCHED,
    @ApiDocumentation("VariableBinding: Cred.") 
    VARIABLE_CRED,
    @ApiDocumentation("VariableBinding: Policy.") 
    VARIABLE_POLICY,
	;
}
