/*
 * Describes what one device platform supports: its action, credential and video capabilities, an
 * optional software update validator factory and its creation template factories. When the
 * description comes from the package's builder, it also carries a servlet factory class name, JSON
 * method handlers by endpoint and present-credential processor factories. Every public constructor
 * chains to the twelve-argument one, which fills omitted parts from the shared NO_ constants and
 * leaves those last three fields null. Only the package-private constructor sets them from
 * arguments.
 */
package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;
import z9.om.policy.PolicyTemplateType;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevPlatformInfo {

    public final DevPlatform platform;
    public final DevActionCapabilities devActionCapabilities;
    public final CredCapabilities credCapabilities;
    public final VideoCapabilities videoCapabilities;
    /**
     * Holds null when the platform has no update validator.
     * NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY is itself null, so the shorter constructors put
     * null here and readers must check for it.
     */
    @CheckForNull
    public final SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory;

    /**
     * Maps a creation template type to the factory class that makes its data. It is kept by
     * reference, so the static add helper or anyone else holding the map can still change it after
     * construction.
     */
    public final Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories;

    /**
     * Null unless the instance came from the builder after servletFactory was called.
     */
    public final String servletFactoryClassName;

    /**
     * Maps an endpoint to a handler class name. It is null unless the builder received at least
     * one handler or a whole map.
     */
    public final Map<String, String> jsonMethodHandlersByEndpoint;

    /**
     * Null unless presentCredProcessorFactory was called on the builder that produced this
     * instance.
     */
    public final Map<CredTechnology, PresentCredProcessorFactory> presentCredProcessorFactoriesByCredTechnology;

    /**
     * For a credential-capable platform with a software update validator but no video support.
     */
    public DevPlatformInfo(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
            CredCapabilities credCapabilities, Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, Set<DoorModeType> doorModeTypes,
            Set<PolicyTemplateType> commandCredPolicyTemplateTypes,
            SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory,
            Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories) {
        this(platform, devTypes, devSubTypes, devActionCapabilities, credCapabilities, evtCodes, evtSubCodes, doorModeTypes, commandCredPolicyTemplateTypes, NO_VIDEO_CAPABILITIES, softwareUpdateFileValidatorFactory, devCreationTemplateFactories);
    }

    /**
     * For a credential-capable platform with no video, no update validator and the shared empty
     * template factory map.
     */
    public DevPlatformInfo(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
            CredCapabilities credCapabilities, Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, Set<DoorModeType> doorModeTypes,
            Set<PolicyTemplateType> commandCredPolicyTemplateTypes) {
        this(platform, devTypes, devSubTypes, devActionCapabilities, credCapabilities, evtCodes, evtSubCodes, doorModeTypes, commandCredPolicyTemplateTypes, NO_VIDEO_CAPABILITIES, NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY, NO_DEV_CREATION_TEMPLATE_FACTORIES);
    }

    /**
     * For a video-only platform. The credential, door mode and command policy template inputs fall
     * back to their empty constants.
     */
    public DevPlatformInfo(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
          Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, VideoCapabilities videoCapabilities) {
        this(platform, devTypes, devSubTypes, devActionCapabilities, NO_CRED_CAPABILITIES, evtCodes, evtSubCodes, NO_DOOR_MODE_TYPES, NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES, videoCapabilities, NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY, NO_DEV_CREATION_TEMPLATE_FACTORIES);
    }
    /**
     * Same as the video-only form, but it takes the caller's creation template factories.
     */
    public DevPlatformInfo(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
            Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, VideoCapabilities videoCapabilities,
            Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories) {
        this(platform, devTypes, devSubTypes, devActionCapabilities, NO_CRED_CAPABILITIES, evtCodes, evtSubCodes, NO_DOOR_MODE_TYPES, NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES, videoCapabilities, NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY, devCreationTemplateFactories);
    }

    /**
     * Every public constructor ends here. The three builder-only fields are set to null because
     * these arguments carry no servlet, handler or processor settings.
     */
    public DevPlatformInfo(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
                        CredCapabilities credCapabilities, Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, Set<DoorModeType> doorModeTypes,
                        Set<PolicyTemplateType> commandCredPolicyTemplateTypes, VideoCapabilities videoCapabilities,
                        SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory,
                        Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories) {
        this.platform = platform;
        this.devActionCapabilities = devActionCapabilities;
        this.credCapabilities = credCapabilities;
        this.videoCapabilities = videoCapabilities;
        this.softwareUpdateFileValidatorFactory = softwareUpdateFileValidatorFactory;
        this.devCreationTemplateFactories = devCreationTemplateFactories;
        this.servletFactoryClassName = null;
        this.jsonMethodHandlersByEndpoint = null;
        this.presentCredProcessorFactoriesByCredTechnology = null;
    }

    /**
     * Called by build in the builder, which passes its own sets and maps. It is the only
     * constructor that sets servletFactoryClassName, jsonMethodHandlersByEndpoint and
     * presentCredProcessorFactoriesByCredTechnology from arguments.
     */
    DevPlatformInfo(DevPlatform platform, Set<DevType> devTypes, Set<DevSubType> devSubTypes, DevActionCapabilities devActionCapabilities,
            CredCapabilities credCapabilities, Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, Set<DoorModeType> doorModeTypes,
            Set<PolicyTemplateType> commandCredPolicyTemplateTypes, VideoCapabilities videoCapabilities,
            SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory,
            Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories,
            String servletFactoryClassName, Map<String, String> jsonMethodHandlersByEndpoint,
            Map<CredTechnology, PresentCredProcessorFactory> presentCredProcessorFactoriesByCredTechnology) {
        this.platform = platform;
        this.devActionCapabilities = devActionCapabilities;
        this.credCapabilities = credCapabilities;
        this.videoCapabilities = videoCapabilities;
        this.softwareUpdateFileValidatorFactory = softwareUpdateFileValidatorFactory;
        this.devCreationTemplateFactories = devCreationTemplateFactories;
        this.servletFactoryClassName = servletFactoryClassName;
        this.jsonMethodHandlersByEndpoint = jsonMethodHandlersByEndpoint;
        this.presentCredProcessorFactoriesByCredTechnology = presentCredProcessorFactoriesByCredTechnology;
    }


    /**
     * Puts one entry into the given map and returns that same map, so calls can be nested to build
     * a map inline. For example, add(A, F1, add(B, F2, new HashMap<>())) yields {A: F1, B: F2}. An
     * existing key is replaced.
     */
    public static Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> add(DevCreationTemplateType t, Class<? extends DevCreationTemplateDataFactory> clazz, Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> map) {
        map.put(t, clazz);
        return map;
    }


    /**
     * Shared defaults that stand in for omitted constructor arguments. The same instance goes to
     * every platform that omits that part.
     */
    public static final CredCapabilities NO_CRED_CAPABILITIES = new CredCapabilities();
    public static final Set<DoorModeType> NO_DOOR_MODE_TYPES = EnumSet.noneOf(DoorModeType.class);
    public static final Set<PolicyTemplateType> NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES = EnumSet.noneOf(PolicyTemplateType.class);
    public static final VideoCapabilities NO_VIDEO_CAPABILITIES = new VideoCapabilities();
    /**
     * One map instance shared by every DevPlatformInfo built without template factories.
     */
    public static final Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> NO_DEV_CREATION_TEMPLATE_FACTORIES = new HashMap<>();
    public static final CredReaderCommType[] NO_CRED_READER_COMM_TYPES = new CredReaderCommType[0];
    public static final CredReaderTamperType[] NO_CRED_READER_TAMPER_TYPES = new CredReaderTamperType[0];
    public static final CredReaderLedType[] NO_CRED_READER_LED_TYPES = new CredReaderLedType[0];
    /**
     * Null, so "no validator" is shown by the absence of a factory rather than by a placeholder
     * object.
     */
    public static final SoftwareUpdateFileValidatorFactory NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY = null;
    /**
     * Full sets of every event code and sub-code. The builder's single-argument constructor uses
     * them as defaults.
     */
    public static final Set<EvtCode> ALL_EVT_CODES = EnumSet.allOf(EvtCode.class);
    public static final Set<EvtSubCode> ALL_EVT_SUB_CODES = EnumSet.allOf(EvtSubCode.class);
}
