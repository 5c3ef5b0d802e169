package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * Receives changes of an ExternalIntrusionStateMachine. The passed state is a snapshot that
 * implementations must treat as read-only.
 */
@Obfuscate
public interface ExternalIntrusionStateMachineObserver {

	/**
	 * Do whatever is necessary to report or actuate change in the observable
	 * state of an ExternalIntrusionStateMachine.
	 *
	 * @param externalIntrusionStateMachine the
	 *            {@link ExternalIntrusionStateMachine} that has changed
	 *            observable state
	 * @param externalIntrusionState state observable from
	 *            externalIntrusionStateMachine immediately after transition
	 *            that generated this callback, and which must not be mutated as
	 *            comparisons may occur against other instances
	 * @param logReason a reason for updating this observation (suitable for
	 *            appending to a log message)
	 */
	void onExternalIntrusionStateChange(
			ExternalIntrusionStateMachine externalIntrusionStateMachine,
			ExternalIntrusionState externalIntrusionState,
			@NonNull String logReason);

}
