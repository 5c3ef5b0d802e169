/*
 * Builds the PDQ platform's DevPlatformInfo once, in static initialisers, and returns that same
 * shared instance from every getInstance call. The first static block fills the event-code sets
 * and the second reads them, so the blocks must stay in this order; swapped, they would pass null
 * sets to the builder. The info declares IO controllers and doors, resync, reboot and
 * momentary-unlock actions, and default credential capabilities. It has no subtypes, door modes,
 * command templates, video or update validation, and one creation template for an OSDP hub.
 */
package z9.platform;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import z9.brand.minotro.DevCreationTemplateData_PDQ_OSDP_HUB;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.DevCreationTemplateType;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
final public class PdqDevPlatformInfoHolder implements DevPlatformInfoHolder {

    private static final DevPlatformInfo INSTANCE;
    
    private static final Set<EvtCode> EVT_CODES;

    private static final Set<EvtSubCode> EVT_SUB_CODES;
    
    static {
		EVT_CODES = EnumSet.of(EvtCode.CONTROLLER_ONLINE, EvtCode.CONTROLLER_OFFLINE, 
								EvtCode.DOOR_ACCESS_GRANTED, EvtCode.DOOR_ACCESS_DENIED, 
								EvtCode.EXIT_REQUESTED, 
								EvtCode.MOMENTARY_UNLOCK);

		// Left empty: this platform declares no event sub-codes.
		EVT_SUB_CODES = new HashSet<>();
    }

    static {
		DevActionCapabilities devActionCapabilities = new DevActionCapabilities(new DevActionType[] {
								DevActionType.CONTROLLER_RESYNC, 
								DevActionType.CONTROLLER_REBOOT, 
								DevActionType.DOOR_MOMENTARY_UNLOCK
			});
		
		CredCapabilities credCapabilities = new CredCapabilities();

		INSTANCE = new DevPlatformInfoBuilder(
				DevPlatform.PDQ,
				new DevType[] { DevType.IO_CONTROLLER, DevType.DOOR },
				new DevSubType[0],
				devActionCapabilities,
				credCapabilities,
				EVT_CODES,
				EVT_SUB_CODES,
				DevPlatformInfo.NO_DOOR_MODE_TYPES,
				DevPlatformInfo.NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES,
				DevPlatformInfo.NO_VIDEO_CAPABILITIES,
				DevPlatformInfo.NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY,
				// dev creation template for the OSDP hub:
				DevPlatformInfo.add(
						DevCreationTemplateType.IO_CONTROLLER_PDQ_OSDP_HUB,
						DevCreationTemplateData_PDQ_OSDP_HUB.Factory.class,
						new HashMap<>()
						)
				).build();
    }

	@Override
	public DevPlatformInfo getInstance() {
		return INSTANCE;
	}
    
}
