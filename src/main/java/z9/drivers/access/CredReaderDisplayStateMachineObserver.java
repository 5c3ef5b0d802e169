/*
 * Callback that receives a cred reader display state machine, its new display state and a language
 * string.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface CredReaderDisplayStateMachineObserver {

	void onCredReaderDisplayStateChange(@NonNull CredReaderDisplayStateMachine sm,
			@NonNull CredReaderDisplayState newState, @NonNull String language);
}
