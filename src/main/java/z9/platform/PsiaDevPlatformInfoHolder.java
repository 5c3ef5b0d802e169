/*
 * Builds the PSIA platform's DevPlatformInfo once, in two static initialisers, and returns that
 * shared instance from getInstance. The event-code block must stay first, because the second block
 * passes EVT_CODES and EVT_SUB_CODES to the builder. The platform exposes IO controllers and doors
 * with actuator activate, deactivate and reset actions, and reports only external-system online
 * and offline events. It uses the shorter builder form, which takes no video, update-validator or
 * creation-template arguments.
 */
package z9.platform;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
final public class PsiaDevPlatformInfoHolder implements DevPlatformInfoHolder {

    private static final DevPlatformInfo INSTANCE;

    private static final Set<EvtCode> EVT_CODES;

    private static final Set<EvtSubCode> EVT_SUB_CODES; 
    
    static {
		EVT_CODES = EnumSet.of(
				EvtCode.EXTERNAL_SYSTEM_ONLINE, 
				EvtCode.EXTERNAL_SYSTEM_OFFLINE
			);

		EVT_SUB_CODES = new HashSet<>();
    }

	static {
		DevActionCapabilities devActionCapabilities = new DevActionCapabilities(new DevActionType[] {
				DevActionType.ACTUATOR_ACTIVATE, 
				DevActionType.ACTUATOR_DEACTIVATE, 
				DevActionType.ACTUATOR_RESET
					});
		
		CredCapabilities credCapabilities = new CredCapabilities();

		INSTANCE = new DevPlatformInfoBuilder(
				DevPlatform.PSIA,
				new DevType[] { DevType.IO_CONTROLLER, DevType.DOOR },
				new DevSubType[0],
				devActionCapabilities,
				credCapabilities,
				EVT_CODES,
				EVT_SUB_CODES,
				DevPlatformInfo.NO_DOOR_MODE_TYPES,
				DevPlatformInfo.NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES
				).build();
	}

    @Override
    public DevPlatformInfo getInstance() {
    	return INSTANCE;
    }
}
