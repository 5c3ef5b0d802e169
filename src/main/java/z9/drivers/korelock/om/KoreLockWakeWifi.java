package z9.drivers.korelock.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Wake-WiFi options when used with KoreLockDoorDevModConfig.
 * See Korelock documentation for the explanation of the semantics of each option.
 * @see KoreLockDoorDevModConfig
 */
@ApiDocumentation("Wake-WiFi options for KoreLockDoorDevModConfig")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="KoreLockWakeWifi",namespace="minotro.com") 
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum KoreLockWakeWifi {
	/**
	 * Constants serialize by name; USER_ACTION_EXCEPT_MANUAL only works on models with the
	 * wake_wifi_except_manual capability, and HEARTBEAT_INTERVAL follows the configured
	 * heartbeatInterval.
	 */
	@ApiDocumentation("when a user interacts with the lock (keypress, unlock, etc)")
	USER_ACTION,
	@ApiDocumentation("only when heartbeat time arrives")
	HEARTBEAT_INTERVAL,
	@ApiDocumentation("on user interaction except when using manual knob (only supported in models with the wake_wifi_except_manual capability)")
	USER_ACTION_EXCEPT_MANUAL,
	;
}
