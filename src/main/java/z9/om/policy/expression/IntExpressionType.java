package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * The type of IntExpression.
 */
@ApiDocumentation("The type of IntExpression.")
@XmlType(namespace = "minotro.com", name = "IntExpressionType")
public enum IntExpressionType {

	/**
	 * Constant value.
	 */
	@ApiDocumentation("Constant value.")
	CONSTANT,

	/**
	 * KeypadCommandParameter from KeypadCommandPolicyTrigger.
	 */
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	@ApiDocumentation("KeypadCommandParameter from KeypadCommandPolicyTrigger.")
	KEYPAD_COMMAND_TRIGGER_PARAMETER,

}
