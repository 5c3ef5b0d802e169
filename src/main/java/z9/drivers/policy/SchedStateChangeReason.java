/*
 * The possible values of SchedStateChange's reason field.
 */
package z9.drivers.policy;

import z9.obfuscation.Obfuscate;

@Obfuscate
public enum SchedStateChangeReason {
	NORMAL,
	BELATED,
	PREMATURE,
	OVERRIDE
}
