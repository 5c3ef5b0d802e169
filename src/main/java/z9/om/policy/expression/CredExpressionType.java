package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Type of {@link CredExpression}.
 */
@ApiDocumentation("Type of CredExpression.")
@XmlType(namespace = "minotro.com", name = "CredExpressionType")
public enum CredExpressionType {
	/**
	 * Specific Cred.
	 */
	@ApiDocumentation("Specific Cred.")
	SPECIFIC,

	/**
	 * KeypadCommandParameter from KeypadCommandPolicyTrigger.
	 */
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	@ApiDocumentation("KeypadCommandParameter from KeypadCommandPolicyTrigger.")
	KEYPAD_COMMAND_TRIGGER_PARAMETER,

	/**
	 * Cred from EvtPolicyTrigger.
	 */
	@ApiDocumentation("Cred from EvtPolicyTrigger.")
	EVT_TRIGGER,

}
