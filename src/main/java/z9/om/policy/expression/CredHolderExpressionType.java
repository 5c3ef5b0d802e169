package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Type of {@link CredHolderExpression}.
 */
@ApiDocumentation("Type of CredHolderExpression.")
@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@XmlType(namespace = "minotro.com", name = "CredHolderExpressionType")
public enum CredHolderExpressionType {
	/**
	 * Specific CredHolder.
	 */
	@ApiDocumentation("Specific CredHolder.")
	SPECIFIC,

	/**
	 * CredHolder from EvtPolicyTrigger.
	 */
	@ApiDocumentation("CredHolder from EvtPolicyTrigger.")
	EVT_TRIGGER;

}
