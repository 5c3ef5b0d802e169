/*
 * Receives each actuator snapshot pushed from a timed transition, along with its state machine and
 * a reason string.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface ActuatorStateMachineObserver {
  void onActuatorStateChange(@NonNull ActuatorStateMachine actuatorStateMachine, @NonNull ActuatorState actuatorState, @NonNull String logReason);
}
