package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Type of {@link PolicyExpression}.
 */
@ApiDocumentation("Type of PolicyExpression.")
@XmlType(namespace = "minotro.com", name = "PolicyExpressionType")
public enum PolicyExpressionType {
	/**
	 * Specific Policy.
	 */
	@ApiDocumentation("Specific Policy.")
	SPECIFIC,

	/**
	 * KeypadCommandParameter from KeypadCommandPolicyTrigger.
	 */
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	@ApiDocumentation("KeypadCommandParameter from KeypadCommandPolicyTrigger.")
	KEYPAD_COMMAND_TRIGGER_PARAMETER;

}
