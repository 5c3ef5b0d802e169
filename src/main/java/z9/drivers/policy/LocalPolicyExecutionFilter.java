package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.daemon.Z9DaemonGlobals;
import z9.db.SessionHolder;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevOrEvtDevRef;
import z9.om.policy.Policy;

/**
 * Decides whether a Policy could or would execute locally.
 */
@Obfuscate
public interface LocalPolicyExecutionFilter {

	/**
	 * Could we execute locally?
	 * 
	 * @param triggeringDev
	 * 	The triggering dev. May be null.
	 */
	public boolean couldExecuteLocally(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull Policy policy,
		@CheckForNull DevOrEvtDevRef triggeringDev);

	/**
	 * Would we execute exclusively locally?
	 * 
	 * @param triggeringSource
	 * 	The triggering source. May be null.
	 */
	public boolean wouldExecuteExclusivelyLocally(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull Policy policy,
		@CheckForNull PolicyTriggeringSource triggeringSource, @NonNull SessionHolder sessionHolder);

}
