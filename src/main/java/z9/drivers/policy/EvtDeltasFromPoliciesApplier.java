package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.db.SessionHolder;
import z9.obfuscation.Obfuscate;
import z9.om.evt.Evt;

/** Callback that applies the deltas resulting from policies to an Evt.
*/
@Obfuscate
public interface EvtDeltasFromPoliciesApplier {
	/**Applies the policy deltas to the given Evt.
	* 
	* @param currentEvt the Evt to apply the deltas to
	* @param scope the {@link SessionHolder} for the operation
	* @return the result of applying the deltas; may be {@code null}
	*/
	Boolean applyEvtDeltas(@NonNull Evt currentEvt, @NonNull SessionHolder scope);
}
