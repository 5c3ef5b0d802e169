package z9.drivers.policy;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.Obfuscate;

/**
 * The properties of a devAspect state that are modified by a DevAspectStatePolicyAssertion
 */
@Obfuscate
public enum DevAspectStateProperty {
	/**
	 * Order matters: ActivePolicyAssertions.properties builds an EnumSet whose order goes into
	 * assertion keys, so reordering changes keys.
	 */
	ACTIVITY_STATE,
	MASKING_STATE,
	@SerializationConditional(exclude={"NO_INTRUSION"}) BYPASS_STATE, // sets the bypass
	@SerializationConditional(exclude={"NO_INTRUSION"}) ARMING_STATE, // also sets the arming type
	DOOR_MODE,
	CONFIG_STATE,
	@SerializationConditional(exclude={"NO_THREAT_LVL"}) THREAT_LVL,
	@SerializationConditional(exclude={"NO_MAINTENANCE"}) MAINTENANCE_STATE,
	@SerializationConditional(exclude={"NO_DATA_DOOR_LOCAL_STATE"}) DOOR_LOCAL_STATE;
}
