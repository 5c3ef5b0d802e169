package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * Implementations may rely on all three arguments being non-null, as the annotations declare.
 */
@Obfuscate
public interface DoorStateMachineObserver
{
  /**
   * Reports a door state change.
   * 
   * @param machine
   *     the door state machine
   * @param doorState
   *     the new door state
   * @param doorLogMessage
   *     door log message
   */
  void onDoorStateChange(
    final @NonNull DoorStateMachine machine,
    final @NonNull DoorState doorState,
    final @NonNull String doorLogMessage);
}
