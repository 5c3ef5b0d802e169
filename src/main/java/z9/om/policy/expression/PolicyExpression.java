package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.om.policy.Policy;
import z9.xml.PolicyRefAdapter;

/**
 * A specification of a fixed or variable Policy.
 */
@ApiDocumentation("A specification of a fixed or variable Policy.")
@Embeddable
@XmlType(name = "PolicyExpression", namespace = "minotro.com", propOrder = { "type", "policy" })
public class PolicyExpression {

	/**
	 * The type of policy expression.
	 */
	private PolicyExpressionType type;

	/**
	 * The policy, for {@link PolicyExpressionType#SPECIFIC}.
	 */
	private Policy policy;

	/**
	 * Empty constructor.
	 */
	public PolicyExpression() {
	}

	/**
	 * Convenience constructor for a specific type policy expression.
	 * 
	 * @param policy
	 *            policy
	 */
	public PolicyExpression(final Policy policy) {
		// Sets SPECIFIC, the only type for which the policy field is read.
		this.type = PolicyExpressionType.SPECIFIC;
		this.policy = policy;
	}

	/**
	 * Constructor.
	 * 
	 * @param type
	 *            Type of policy source.
	 */
	public PolicyExpression(final PolicyExpressionType type) {
		// The policy stays null; a trigger-parameter type supplies it at run time.
		this.type = type;
	}

	/**
	 * Get the expression type.
	 * 
	 * @return type
	 */
	@ApiDocumentation("The type of policy expression.")
	@Column(name = "policyExpressionType")
	@XmlAttribute
	public PolicyExpressionType getType() {
		return this.type;
	}

	/**
	 * Set the expression type.
	 * 
	 * @param type
	 *            type
	 */
	public void setType(final PolicyExpressionType type) {
		this.type = type;
	}

	/**
	 * Get the policy.
	 * 
	 * @return policy
	 */
	@ApiDocumentation("The policy, for PolicyExpressionType.SPECIFIC.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(PolicyRefAdapter.class)
	public Policy getPolicy() {
		// Loaded lazily, so reading it outside an open persistence session may fail; XML carries
		// only a reference through PolicyRefAdapter.
		return this.policy;
	}

	/**
	 * Set the policy.
	 * 
	 * @param policy
	 *            Policy
	 */
	public void setPolicy(final Policy policy) {
		this.policy = policy;
	}
}
