/*
 * Collects a device platform's description step by step and turns it into a DevPlatformInfo. A
 * constructor fixes the starting values, copying type arrays into hash sets and event code
 * collections into enum sets. Chained setters then replace single parts, add creation template
 * factories, or create and fill the JSON handler and credential processor maps on first use. build
 * hands the builder's current fields, including its own collections, to the package-private
 * DevPlatformInfo constructor, which carries the servlet, JSON handler and processor settings.
 */
package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.obfuscation.Obfuscate;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;
import z9.om.policy.PolicyTemplateType;

@Obfuscate
public class DevPlatformInfoBuilder {

    private DevPlatform platform;

    /**
     * Copied from the constructor's array, so duplicates in the array collapse and later changes
     * to the array do not reach the builder.
     */
    private Set<DevType> devTypes;

    private Set<DevSubType> devSubTypes;

    private DevActionCapabilities devActionCapabilities;

    private CredCapabilities credCapabilities;

    /**
     * A fresh enum set copied from the constructor argument, so later changes to the caller's set,
     * such as ALL_EVT_CODES, do not reach the builder.
     */
    private Set<EvtCode> evtCodes;

    private Set<EvtSubCode> evtSubCodes;

    /**
     * Kept by reference, unlike the type and event code sets.
     */
    private Set<DoorModeType> doorModeTypes;

    private Set<PolicyTemplateType> commandCredPolicyTemplateTypes;

    private VideoCapabilities videoCapabilities;

    /**
     * Null unless a constructor argument or the softwareUpdateFileValidatorFactory setter supplies
     * a factory.
     */
    @CheckForNull
    private SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory;

    /**
     * Receives the entries from add. The eight- and twelve-argument constructors store the
     * caller's map, so add writes into it in place. The other constructors start a new private
     * map.
     */
    private Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories;

    /**
     * Starts from an empty description: no device types, no action types, a fresh empty credential
     * capability, every event code and sub-code, no video and no update validator.
     */
    public DevPlatformInfoBuilder(DevPlatform platform) {
        this(platform, new DevType[]{}, new DevSubType[]{}, new DevActionCapabilities(new DevActionType[]{}), new CredCapabilities(), DevPlatformInfo.ALL_EVT_CODES, DevPlatformInfo.ALL_EVT_SUB_CODES, DevPlatformInfo.NO_DOOR_MODE_TYPES, DevPlatformInfo.NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES, NO_VIDEO_CAPABILITIES, NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY, new HashMap<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>>());
    }

    /**
     * For a credential-capable platform without video or an update validator. Template factories
     * start as an empty map.
     */
    public DevPlatformInfoBuilder(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities, CredCapabilities credCapabilities,
    Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, Set<DoorModeType> doorModeTypes, Set<PolicyTemplateType> commandCredPolicyTemplateTypes) {
        this(platform, devTypes, devSubTypes, devActionCapabilities, credCapabilities, evtCodes, evtSubCodes, doorModeTypes, commandCredPolicyTemplateTypes, NO_VIDEO_CAPABILITIES, NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY, new HashMap<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>>());
    }

    /**
     * For a video-only platform. The credential, door mode and command policy inputs use this
     * builder's empty constants.
     */
    public DevPlatformInfoBuilder(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
            Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, VideoCapabilities videoCapabilities) {
        this(platform, devTypes, devSubTypes, devActionCapabilities, NO_CRED_CAPABILITIES, evtCodes, evtSubCodes, NO_DOOR_MODE_TYPES, NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES, videoCapabilities, NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY, new HashMap<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>>());
    }

    public DevPlatformInfoBuilder(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
                                  Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, VideoCapabilities videoCapabilities,
                                  Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories) {
        this(platform, devTypes, devSubTypes, devActionCapabilities, NO_CRED_CAPABILITIES, evtCodes, evtSubCodes, NO_DOOR_MODE_TYPES, NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES, videoCapabilities, NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY, devCreationTemplateFactories);
    }
    /**
     * Every other constructor ends here. A null type array or event set fails with
     * NullPointerException in the copy loops below.
     */
    public DevPlatformInfoBuilder(DevPlatform platform, DevType[] devTypes, DevSubType[] devSubTypes, DevActionCapabilities devActionCapabilities,
                                  CredCapabilities credCapabilities, Set<EvtCode> evtCodes, Set<EvtSubCode> evtSubCodes, Set<DoorModeType> doorModeTypes,
                                  Set<PolicyTemplateType> commandCredPolicyTemplateTypes, VideoCapabilities videoCapabilities,
                                  SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory,
                                  Map<DevCreationTemplateType, Class<? extends DevCreationTemplateDataFactory>> devCreationTemplateFactories) {
        this.platform = platform;
        this.devTypes = new HashSet<>();
        for (DevType t : devTypes) {
            this.devTypes.add(t);
        }
        this.devSubTypes = new HashSet<>();
        for (DevSubType t : devSubTypes) {
            this.devSubTypes.add(t);
        }
        this.devActionCapabilities = devActionCapabilities;
        this.credCapabilities = credCapabilities;
        // EnumSet.noneOf gives an empty set typed to the enum, so the copy works even when the
        // source set is empty.
        this.evtCodes = EnumSet.noneOf(EvtCode.class);
        for (EvtCode ec : evtCodes) {
            this.evtCodes.add(ec);
        }
        this.evtSubCodes = EnumSet.noneOf(EvtSubCode.class);
        for (EvtSubCode esc : evtSubCodes) {
            this.evtSubCodes.add(esc);
        }
        this.doorModeTypes = doorModeTypes;
        this.commandCredPolicyTemplateTypes = commandCredPolicyTemplateTypes;
        this.videoCapabilities = videoCapabilities;
        this.softwareUpdateFileValidatorFactory = softwareUpdateFileValidatorFactory;
        this.devCreationTemplateFactories = devCreationTemplateFactories;
    }

    /**
     * Defaults local to the builder. Apart from the null validator factory, they are separate
     * instances from the matching DevPlatformInfo constants.
     */
    public static final CredCapabilities NO_CRED_CAPABILITIES = new CredCapabilities();
    public static final Set<DoorModeType> NO_DOOR_MODE_TYPES = EnumSet.noneOf(DoorModeType.class);
    public static final Set<PolicyTemplateType> NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES = EnumSet.noneOf(PolicyTemplateType.class);
    public static final VideoCapabilities NO_VIDEO_CAPABILITIES = new VideoCapabilities();
    public static final CredReaderCommType[] NO_CRED_READER_COMM_TYPES = new CredReaderCommType[0];
    public static final CredReaderTamperType[] NO_CRED_READER_TAMPER_TYPES = new CredReaderTamperType[0];
    public static final CredReaderLedType[] NO_CRED_READER_LED_TYPES = new CredReaderLedType[0];
    public static final SoftwareUpdateFileValidatorFactory NO_SOFTWARE_UPDATE_FILE_VALIDATOR_FACTORY = null;

    /**
     * These three fields stay null unless a setter below assigns them, and build passes them
     * through unchanged.
     */
    private String servletFactoryClassName;

    private Map<String, String> jsonMethodHandlersByEndpoint;

    private Map<CredTechnology, PresentCredProcessorFactory> presentCredProcessorFactoriesByCredTechnology;

    /**
     * Adds or replaces the factory for one template type in the current map. With the eight- or
     * twelve-argument constructors, this writes into the map the caller supplied.
     */
    public DevPlatformInfoBuilder add(DevCreationTemplateType t, Class<? extends DevCreationTemplateDataFactory> clazz) {
        devCreationTemplateFactories.put(t, clazz);
        return this;
    }

    public DevPlatformInfoBuilder softwareUpdateFileValidatorFactory(SoftwareUpdateFileValidatorFactory factory) {
        softwareUpdateFileValidatorFactory = factory;
        return this;
    }

    /**
     * Replaces the whole command credential policy template set rather than adding to it.
     */
    public DevPlatformInfoBuilder policyTemplateTypes(Set<PolicyTemplateType> types) {
        commandCredPolicyTemplateTypes = types;
        return this;
    }

    public DevPlatformInfoBuilder devActionCapabilities(DevActionCapabilities devActionCapabilities) {
        this.devActionCapabilities = devActionCapabilities;
        return this;
    }
    public DevPlatformInfoBuilder credCapabilities(CredCapabilities credCapabilities) {
        this.credCapabilities = credCapabilities;
        return this;
    }

    /**
     * Passes the builder's own collections, not copies. Building twice gives instances that share
     * the same sets and maps, and later add calls, or additions to handler or processor maps that
     * existed at build time, show up in instances already built.
     */
    public DevPlatformInfo build() {
        return new DevPlatformInfo(platform, devTypes, devSubTypes, devActionCapabilities, credCapabilities,
                evtCodes, evtSubCodes, doorModeTypes, commandCredPolicyTemplateTypes, videoCapabilities,
                softwareUpdateFileValidatorFactory, devCreationTemplateFactories,
                servletFactoryClassName, jsonMethodHandlersByEndpoint,
                presentCredProcessorFactoriesByCredTechnology
        );
    }

    public DevPlatformInfoBuilder servletFactory(String servletFactoryClassName) {
        this.servletFactoryClassName = servletFactoryClassName;
        return this;
    }

    /**
     * Replaces the whole handler map. A later jsonMethodHandler call then writes into this
     * caller-supplied map.
     */
    public DevPlatformInfoBuilder jsonMethodHandlers(Map<String, String> jsonMethodHandlersByEndpoint) {
        this.jsonMethodHandlersByEndpoint = jsonMethodHandlersByEndpoint;
        return this;
    }

    /**
     * Creates the map on first use, so a builder with no handlers passes null rather than an empty
     * map to build. Registering the same endpoint twice keeps the later class name.
     */
    public DevPlatformInfoBuilder jsonMethodHandler(String endpoint, String className) {
        if (jsonMethodHandlersByEndpoint == null) {
            jsonMethodHandlersByEndpoint = new HashMap<>();
        }
        jsonMethodHandlersByEndpoint.put(endpoint, className);
        return this;
    }

    /**
     * Uses the same create-on-first-use pattern as jsonMethodHandler. There is one factory per
     * credential technology, and a repeated technology replaces the earlier factory.
     */
    public DevPlatformInfoBuilder presentCredProcessorFactory(CredTechnology credTechnology,
            PresentCredProcessorFactory presentCredProcessorFactory) {
        if (presentCredProcessorFactoriesByCredTechnology == null) {
            presentCredProcessorFactoriesByCredTechnology = new HashMap<>();
        }
        presentCredProcessorFactoriesByCredTechnology.put(credTechnology, presentCredProcessorFactory);
        return this;
    }
}
