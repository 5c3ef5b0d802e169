/*
 * Declares a detector's lifecycle. init receives the daemon globals, database facade, driver
 * configuration and thread group, and may throw any Exception; start receives the active policies;
 * stop ends detection.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.policy.Policy;

@Obfuscate
public interface PolicyTriggerDetector {
	public void init(
			final @NonNull Z9DaemonGlobals daemonGlobals,
			final @NonNull DbFacade dbFacade,
			final @NonNull PolicyDriverConfig policyDriverConfig,
			final @NonNull ThreadGroup policyDriverThreadGroup)
			throws Exception;

	public void start(List<Policy> activePolicies);

	public void stop();
}
