package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Type of {@link DevExpression}.
 */
@ApiDocumentation("Type of DevExpression.")
@XmlType(namespace = "minotro.com", name = "DevExpressionType")
public enum DevExpressionType {

	/**
	 * Specific Dev.
	 */
	@ApiDocumentation("Specific Dev.")
	SPECIFIC,

	/**
	 * KeypadCommandParameter from KeypadCommandPolicyTrigger.
	 */
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	@ApiDocumentation("KeypadCommandParameter from KeypadCommandPolicyTrigger.")
	KEYPAD_COMMAND_TRIGGER_PARAMETER,

	/**
	 * Dev from EvtPolicyTrigger.
	 */
	@ApiDocumentation("Dev from EvtPolicyTrigger.")
	EVT_TRIGGER,

}
