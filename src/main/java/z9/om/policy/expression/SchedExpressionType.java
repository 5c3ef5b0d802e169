/*
 * Lists the three places a SchedExpression can take its Sched from: a fixed Sched, a keypad
 * command trigger parameter, or an event trigger.
 */
package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type of SchedExpression.")
@XmlType(name = "SchedExpressionType", namespace = "vendor.example")
public enum SchedExpressionType
{
    @ApiDocumentation("Specific Sched.")
    SPECIFIC,
    
    /**
     * Tagged for exclusion under the NO_KEYPAD_COMMAND serialization condition, unlike the other
     * two constants.
     */
    @ApiDocumentation("KeypadCommandParameter from KeypadCommandPolicyTrigger.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_TRIGGER_PARAMETER,
    
    @ApiDocumentation("Sched from EvtPolicyTrigger.")
    EVT_TRIGGER;
    
}
