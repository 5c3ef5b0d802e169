package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * Receives changes of an IntrusionStateMachine, with a state snapshot that must not be mutated.
 */
@Obfuscate
public interface IntrusionStateMachineObserver {

	/**
	 * Do whatever is necessary to report or actuate change in the observable
	 * state of an IntrusionStateMachine.
	 *
	 * @param intrusionStateMachine the {@link IntrusionStateMachine} that has
	 *            changed observable state
	 * @param intrusionState state observable from
	 *            intrusionStateMachine immediately after transition
	 *            that generated this callback, and which must not be mutated as
	 *            comparisons may occur against other instances
	 * @param logReason a reason for updating this observation (suitable for
	 *            appending to a log message)
	 */
	void onIntrusionStateChange(
			IntrusionStateMachine intrusionStateMachine,
			IntrusionState intrusionState,
			@NonNull String logReason);

}
