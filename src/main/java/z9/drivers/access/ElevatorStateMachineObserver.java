package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * Receives ElevatorStateMachine changes on the executor thread, not under the state machine's
 * lock.
 */
@Obfuscate
public interface ElevatorStateMachineObserver {

	/**
	 * Do whatever is necessary to report or actuate change in the observable
	 * state of an ElevatorStateMachine. Called asynchronously from the state
	 * machine's executor.
	 *
	 * @param elevatorStateMachine the {@link ElevatorStateMachine} that has
	 *            changed {@link ElevatorState}
	 * @param state state observable from elevatorStateMachine
	 * @param logReason a reason for updating this observation (suitable for
	 *            appending to a log message)
	 */
	void onElevatorStateChange(
			ElevatorStateMachine elevatorStateMachine,
			ElevatorState state,
			@NonNull String logReason);

}
