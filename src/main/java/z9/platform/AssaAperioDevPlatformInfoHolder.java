/*
 * Holds one prebuilt DevPlatformInfo for a platform with IO controllers and doors. It declares
 * three actions (controller resync, controller reboot, door momentary unlock), six event codes, no
 * sub codes or sub types, and a CredCapabilities with every field null. It also passes the shared
 * empty door-mode, credential-policy, video and update-validator constants. Three device-creation
 * template types are registered, all backed by the same template-data factory class. The
 * description is built once when the class loads, and getInstance returns that same object on
 * every call.
 */
package z9.platform;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import z9.brand.mdi.DevCreationTemplateData_ASSA_APERIO;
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
public final class AssaAperioDevPlatformInfoHolder implements DevPlatformInfoHolder {
    private static final Set<EvtCode> EVT_CODES = EnumSet.of(
            EvtCode.CONTROLLER_ONLINE
            , EvtCode.CONTROLLER_OFFLINE
            , EvtCode.DOOR_ACCESS_GRANTED
            , EvtCode.DOOR_ACCESS_DENIED
            , EvtCode.EXIT_REQUESTED
            , EvtCode.MOMENTARY_UNLOCK
            );
    /**
     * Left empty, so this platform declares event codes but no sub codes.
     */
    private static final Set<EvtSubCode> EVT_SUB_CODES = new HashSet<EvtSubCode>();
    /**
     * Each nested DevPlatformInfo.add call pairs a creation-template type with the factory class
     * and wraps the call inside it, starting from an empty HashMap; the controller, RS485
     * controller and door template types share one factory class.
     */
    private static final DevPlatformInfo INSTANCE = new DevPlatformInfoBuilder(DevPlatform.ASSA_APERIO
    		, new DevType[] { DevType.IO_CONTROLLER, DevType.DOOR }
    		, new DevSubType[] {}
    		, new DevActionCapabilities(new DevActionType[] {
                    DevActionType.CONTROLLER_RESYNC
            		, DevActionType.CONTROLLER_REBOOT
                    , DevActionType.DOOR_MOMENTARY_UNLOCK
                    })
            , new CredCapabilities()
            , EVT_CODES
            , EVT_SUB_CODES
            , DevPlatformInfo.NO_DOOR_MODE_TYPES
            , DevPlatformInfo.NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES
            , DevPlatformInfo.NO_VIDEO_CAPABILITIES
            , DevPlatformInfo.NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY
            , DevPlatformInfo.add(
                    // Devices
                    DevCreationTemplateType.IO_CONTROLLER_ASSA_APERIO
                    , DevCreationTemplateData_ASSA_APERIO.Factory.class
                    , DevPlatformInfo.add(DevCreationTemplateType.IO_CONTROLLER_ASSA_APERIO_RS485
                            , DevCreationTemplateData_ASSA_APERIO.Factory.class
                            , DevPlatformInfo.add(DevCreationTemplateType.DOOR_ASSA_APERIO
                            		, DevCreationTemplateData_ASSA_APERIO.Factory.class
                                    , new HashMap<>()
                                    )
                            )
                    )
            )
            .build()
            ;

    /**
     * Returns the shared instance built at class load; no copy is made.
     */
    @Override
    public DevPlatformInfo getInstance() {
            return INSTANCE;
    }

}
