/*
 * Holds the embedded PolicyExpression that selects which Policy a POLICY_TRIGGER action fires.
 * Constructors either keep an empty default expression, wrap a given Policy in a new expression,
 * or take an expression as given, and every constructor first fixes the kind to POLICY_TRIGGER.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.policy.Policy;
import z9.om.policy.expression.PolicyExpression;

@ApiDocumentation("DevActionParams for explicitly triggering a Policy (DevActionType.POLICY_TRIGGER).")
@Entity
@ExplicitDiscriminatorValue("POLICY_TRIGGER")
@XmlType(name = "PolicyTriggerDevActionParams", namespace = "vendor.example", propOrder = {"policyExpression"})
public class PolicyTriggerDevActionParams extends DevActionParams {

	// Starts as an empty expression so the embedded getter returns non-null after the no-argument
	// constructor.
	private PolicyExpression policyExpression = new PolicyExpression();

	public PolicyTriggerDevActionParams() {
		setType(DevActionParamsType.POLICY_TRIGGER);
	}

	// Builds the expression from a single Policy rather than storing the Policy itself.
	public PolicyTriggerDevActionParams(Policy policy) {
		setType(DevActionParamsType.POLICY_TRIGGER);

		policyExpression = new PolicyExpression(policy);
	}

	// The caller's expression is stored as it is, including null.
	public PolicyTriggerDevActionParams(PolicyExpression policyExpression) {
		setType(DevActionParamsType.POLICY_TRIGGER);

		this.policyExpression = policyExpression;
	}

	// Only POLICY_TRIGGER passes, matching the single action type this kind covers.
	@Override
	protected boolean validateDiscriminator(DevActionParamsType type) {
		return type == DevActionParamsType.POLICY_TRIGGER;
	}

	@ApiDocumentation("Policy expression determining which Policy to trigger.")
	@Embedded
	public PolicyExpression getPolicyExpression() {
		return policyExpression;
	}

	public void setPolicyExpression(PolicyExpression policyExpression) {
		this.policyExpression = policyExpression;
	}
}
