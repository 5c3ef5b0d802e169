package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.config.PolicyDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.obfuscation.Obfuscate;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;

/**
 * Executes policy actions.
 *
 * @param <T>
 * 	The type of PolicyAction executed.
 */
@Obfuscate
public interface PolicyActionExecutor<T extends PolicyAction> {

	/**
	 * Initialise the PolicyActionExecutor.
	 */
	void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
			@NonNull PolicyDriverConfig config, @NonNull ThreadGroup policyControlThreadGroup) throws Exception;

	/**
	 * Start the PolicyActionExecutor.
	 */
	void start();

	/**
	 * Stop the running PolicyActionExecutor.
	 */
	void stop();

	/**
	 * Execute a PolicyAction.
	 *
	 * @param policyThreadName
	 * 	Thread name of the current thread.
	 */
	void executePolicyAction(@NonNull Policy policy, PolicyActionContext context, T action,
			SessionHolder newSessionHolder, String policyThreadName) throws Exception;

}
