/*
 * Mutable holder pairing a Policy with its PolicyActionContext; the no-argument constructor leaves
 * both public fields null.
 */
package z9.drivers.policy;

import z9.obfuscation.Obfuscate;
import z9.om.policy.Policy;

@Obfuscate
public class PolicyWithActionContext {
	public Policy		policy;
	public PolicyActionContext	context;

	public PolicyWithActionContext() {
	}

	public PolicyWithActionContext(final Policy policy,
			final PolicyActionContext context) {
		this.policy = policy;
		this.context = context;
	}
}
