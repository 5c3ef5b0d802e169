/*
 * Builds the default device tree for one I/O controller model and returns it as a flat list of
 * unsaved device objects. The list holds one controller, four relay actuators, seven inputs, four
 * credential readers and two doors. `Factory` creates this template from a node id, a language and
 * creation parameters, and the caller then runs `generateData`. That method names and configures
 * each child, then ties readers, strikes, door contacts and REX inputs to the two doors. Each
 * door's settings come from `setDoorConfigDefaults`, which reads the class's public constants and
 * lets the parameters override the two strike times. A Hibernate session is optional; without one,
 * naming and key-map lookup fall back to simpler paths.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.UniquePin_CredHolder_Validator;

/**
 * Template for one controller model, holding the door timing and sensor polarity defaults as
 * public constants so other code can reuse the same values.
 */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X100 extends DevCreationTemplateData {
    /**
     * Logger used only to warn when the default key map cannot be found during generation.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
        DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X100.class,
        "z9.brand.minotro",
        "DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X100");

    /**
     * Strike release mode given to every door built here; the remaining door constants below are
     * copied into each door's config by setDoorConfigDefaults.
     */
    public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE =
        DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;
    /**
     * Default strike time, used only when the creation parameters give none; MIN_STRIKE_TIME is
     * always written as the minimum, whatever strike time was chosen.
     */
    public static final int STRIKE_TIME = 5000;
    public static final int MIN_STRIKE_TIME = 1000;
    /**
     * Follower strike time and delay are both zero for every door this template creates.
     */
    public static final int FOLLOWER_STRIKE_TIME = 0;
    public static final int FOLLOWER_STRIKE_DELAY = 0;

    /**
     * Held-open time, extended held time and pre-alarm warning time, in the same units as the
     * strike times; the warning value is half the held time.
     */
    public static final int HELD_TIME = 30000;
    public static final int EXT_HELD_TIME = 60000;
    public static final int HELD_PRE_ALARM_WARN_TIME = 15000;
    /**
     * Door behaviour flags copied unchanged into each DoorConfig: the strike fires on REX and
     * open/closed events are off.
     */
    public static final boolean ACTIVATE_STRIKE_ON_REX = true;
    public static final boolean DOOR_OPEN_CLOSED_EVTS = false;
    /**
     * Derives the extended strike time as twice the given strike time, e.g. 5000 gives 10000; it
     * is only used when the parameters supply no extended time.
     */
    public static int EXT_STRIKE_TIME(int strike_time) {
        return strike_time * 2;
    }
    /**
     * Access-granted door-use tracking mode and the remaining door flags: device actions stay
     * enabled, commands are not allowed and REX events are not suppressed.
     */
    public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
    public static final boolean DEV_ACTIONS_DISABLED = false;
    public static final boolean ALLOW_COMMANDS = false;
    public static final boolean SUPPRESS_REX_EVT = false;
    /**
     * Polarity passed to setInvert: door contacts and the spare inputs are not inverted, while REX
     * inputs are inverted.
     */
    public static final boolean DEFAULT_NORMALLY_OPEN = false;
    public static final boolean DOOR_CONTACT_NORMALLY_OPEN = false;
    public static final boolean REX_NORMALLY_OPEN = true;

    private final List<DataLayout> dataLayouts;

    /**
     * Factory for this template: it builds the parameter object for a given type and creates the
     * template instance that generateData is later called on.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        /**
         * Returns fresh parameters carrying only the requested type; door names, enabled flags and
         * strike times keep whatever defaults DevCreationTemplateParams has.
         */
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(
            DevCreationTemplateType type
        ) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        /**
         * Passes all four arguments straight to the constructor; the parameters must not be null
         * because generateData dereferences them without checking.
         */
        @Override // z9.db.importexport.demodata.DevCreationTemplateDataFactory
        public DevCreationTemplateData createTemplateData(
            Long       nodeId,
            String     language,
            @NotNull DevCreationTemplateParams devCreationTemplateParams,
            List<DataLayout> dataLayouts
        ) {
            return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X100(
                nodeId,
                language,
                devCreationTemplateParams,
                dataLayouts);
        }
    }

    /**
     * Writes a complete set of door defaults into doorConfig. The default door mode is card-only
     * when UniquePin_CredHolder_Validator.DISABLE is set, and card-or-unique-PIN otherwise.
     * Anti-passback is forced to NONE. The two strike times come from the parameters when present,
     * and the params argument may be null, in which case the constants are used. Every other field
     * is always overwritten with the class constants, so any earlier value in the config is lost.
     */
    public static void setDoorConfigDefaults(
        @NonNull DoorConfig doorConfig,
        @CheckForNull DevCreationTemplateParams devCreationTemplateParams
    ) {
        // DEFAULT_DOOR_MODE:
        doorConfig.setDefaultDoorMode(
            (UniquePin_CredHolder_Validator.DISABLE)
                ? CommonDoorModes.CARD_ONLY()
                : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        // APB_CONFIG:
        if (null == doorConfig.getApbConfig()) {
            // Creates an ApbConfig when the door has none, so that the next line's getApbConfig()
            // call has an object to set the method on.
            doorConfig.setApbConfig( new ApbConfig());
        }
        // Anti-passback is always disabled, whether the config was new or already present.
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        // ALL_DATA_LAYOUTS
        doorConfig.setAllDataLayouts( true);
        // STRIKE_RELEASE_MODE: default
        doorConfig.setStrikeReleaseMode(
            DEFAULT_STRIKE_RELEASE_MODE);
        // STRIKE_TIME:
        if (devCreationTemplateParams != null
        && null != devCreationTemplateParams.getDoorStrikeTime()) {
            // A strike time from the parameters wins over STRIKE_TIME; both params and its strike
            // time must be non-null for this branch.
            doorConfig.setStrikeTime(
                devCreationTemplateParams.getDoorStrikeTime());
        } else {
            doorConfig.setStrikeTime(
                STRIKE_TIME);
        }
        // EXT_STRIKE_TIME:
        if (devCreationTemplateParams != null
        && null != devCreationTemplateParams.getDoorExtendedStrikeTime()) {
            // An explicit extended strike time from the parameters is used as given, with no check
            // that it exceeds the normal strike time.
            doorConfig.setExtendedStrikeTime(
                devCreationTemplateParams.getDoorExtendedStrikeTime());
        } else {
            // Doubles whichever strike time was just stored, so this must stay after the
            // strike-time step: params strike 4000 with no extended value gives 8000, and no
            // params gives 10000.
            doorConfig.setExtendedStrikeTime(
                EXT_STRIKE_TIME(
                    doorConfig.getStrikeTime()));
        }
        // MIN_STRIKE_TIME:
        doorConfig.setMinStrikeTime(
            MIN_STRIKE_TIME);
        // FOLLOWER_STRIKE_TIME:
        doorConfig.setFollowerStrikeTime(
            FOLLOWER_STRIKE_TIME);
        // FOLLOWER_STRIKE_DELAY:
        doorConfig.setFollowerStrikeDelay(
            FOLLOWER_STRIKE_DELAY);
        // HELD_TIME:
        doorConfig.setHeldTime(
            HELD_TIME);
        // EXT_HELD_TIME:
        doorConfig.setExtendedHeldTime(
            EXT_HELD_TIME);
        // HELD_PRE_ALARM_WARN_TIME:
        doorConfig.setHeldPreAlarmWarnTime(
            HELD_PRE_ALARM_WARN_TIME);
        // ACTIVATE_STRIKE_ON_REX:
        doorConfig.setActivateStrikeOnRex(
            ACTIVATE_STRIKE_ON_REX);
        // DOOR_OPEN_CLOSED_EVTS:
        doorConfig.setDoorOpenClosedEvts(
            DOOR_OPEN_CLOSED_EVTS);
        // DOOR_USE_TRACKING:
        doorConfig.setAccessGrantedDoorUseTracking(
            DOOR_USE_TRACKING);
        // DEV_ACTIONS_DISABLED:
        doorConfig.setDevActionsDisabled(
            DEV_ACTIONS_DISABLED);
        // ALLOW_COMMANDS:
        doorConfig.setAllowCommands(
            ALLOW_COMMANDS);
        // SUPPRESS_REX_EVT:
        doorConfig.setSuppressRexEvt(
            SUPPRESS_REX_EVT);
    } // setDoorConfigDefaults

    // Used by Factory:
    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X100(
        Long       nodeId,
        String     language,
        DevCreationTemplateParams devCreationTemplateParams,
        List<DataLayout> dataLayouts
    ) {
        // The base class keeps the node id, language and parameters; generateData reads the
        // language and the parameters from there.
        super(
            nodeId,
            language,
            devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * Creates the controller and all its child devices and returns them in creation order:
     * controller, relays 1–4, inputs 1–7, readers 1–4, door 1 and door 2. Nothing is saved here. A
     * session may be null, and account may be null. The parameters must be non-null. Any address
     * that is not a number makes Integer.parseInt throw NumberFormatException while building a
     * name.
     */
    @Override
    public DevCreationTemplateDataResult generateData(
                      Session   session,
                      Node      node,
                      Dev       parentDev,
        @CheckForNull Account   account
    ) throws Exception {
        // Formatter for the request's language; it builds every child device's address-based
        // default name.
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        List<Object> result = new ArrayList<>();
        final KeyMap defaultKeyMap;
        final DevNamer namer;
        // With no session there is nothing to query, so readers get a null key map and the
        // controller falls back to a fixed localized title.
        if (null == session) {
            defaultKeyMap = null;
            namer = null;
        } else {
            // Both the namer and the key map lookup need the session; findEquivalentKeyMap looks
            // for a stored key map matching CommonKeyMaps.HID().
            namer = new DevNamer(session);
            defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.HID());
            // A missing key map is only logged, and generation continues with readers that have a
            // null key map.
            if (null == defaultKeyMap) {
                logger.warn("Default key map not found");
            }
        }
        // The template type is recorded on the controller before the parameters are applied.
        Controller controller = new Controller();
        controller.getDevConfig().setDevCreationTemplateType(
            devCreationTemplateParams.getType());
        // Parameters are applied before the fixed settings below, so enabled, device model and
        // comm family are always forced here, while a name from the parameters is kept.
        devCreationTemplateParams.applyTo(controller, session);

        controller.setEnabled(true);
        controller.setDevMod(DevMod.IO_CONTROLLER_MERCURY_AERO_X100);
        controller.setCommFamily(CommFamily.SERIAL);
        // A name is generated only when the parameters left it null: from the localized title
        // without a session, or by the DevNamer with one.
        if (null == controller.getName()) {
            if (null == namer) {
                controller.setName(Messages.getString("DevTitles.controller"));
            } else {
                namer.setSimpleName(controller);
            }
        }
        controller.setAccount(account);
        // Uniqueness is enforced before `prefix` is taken from the name, so every child and door
        // name starts with the final controller name.
        if (session != null) {
            UniqueNameHelper.ensureNameUnique_Dev(controller, session);
        }

        // Model-specific config is linked in both directions: it points to the controller, and the
        // controller holds it.
        MercurySioControllerDevModConfig devmodcfg =
            new MercurySioControllerDevModConfig();
        devmodcfg.setDev(controller);
        // Inputs are scanned in reverse order on this controller model.
        devmodcfg.setScanInputsInReverse(true);
        controller.setDevModConfig(devmodcfg);

        controller.setNode(node);
        controller.setPhysicalParent(parentDev);
        result.add(controller);

        // Child names start with the controller name plus a space; for a controller named "Ctl A"
        // every child name starts with "Ctl A ".
        String prefix = controller.getName() + " ";
        // Relay 1 is the strike for door 1. Its address-based name is only temporary, because door
        // 1's block turns auto naming on for it later.
        Actuator strike1 = new Actuator();
        strike1.setEnabled(true);
        strike1.setAddress(DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY1.getAddress());
        strike1.setDevMod(DevMod.ACTUATOR_DIGITAL);
        strike1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
        strike1.setPhysicalParent(controller);
        strike1.setNode(node);
        strike1.setAutoSetName(false);
        // The fallback label counts from one: if the address string were "0", the label passed to
        // devAddrToDefaultName would end in " 1".
        strike1.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY1,
                Messages.getString("DevTitles.actuator")
                + " "
                + (Integer.parseInt(strike1.getAddress())+1)));
        result.add(strike1);
        // Relay 2 is the strike for door 2 and is set up the same way as relay 1.
        Actuator strike2 = new Actuator();
        strike2.setEnabled(true);
        strike2.setAddress(DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY2.getAddress());
        strike2.setDevMod(DevMod.ACTUATOR_DIGITAL);
        strike2.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
        strike2.setPhysicalParent(controller);
        strike2.setNode(node);
        strike2.setAutoSetName(false);
        strike2.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY2,
                Messages.getString("DevTitles.actuator")
                + " "
                + (Integer.parseInt(strike2.getAddress())+1)));
        result.add(strike2);
        // Relays 3 and 4 get no DevUse and no door, so they keep their address-based names.
        Actuator spareRelay3 = new Actuator();
        spareRelay3.setEnabled(true);
        spareRelay3.setAddress(DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY3.getAddress());
        spareRelay3.setDevMod(DevMod.ACTUATOR_DIGITAL);
        spareRelay3.setPhysicalParent(controller);
        spareRelay3.setAutoSetName(false);
        spareRelay3.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY3,
                Messages.getString("DevTitles.actuator")
                + " "
                + (Integer.parseInt(spareRelay3.getAddress())+1)));
        spareRelay3.setNode(node);
        result.add(spareRelay3);
        Actuator spareRelay4 = new Actuator();
        spareRelay4.setEnabled(true);
        spareRelay4.setAddress(DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY4.getAddress());
        spareRelay4.setDevMod(DevMod.ACTUATOR_DIGITAL);
        spareRelay4.setPhysicalParent(controller);
        spareRelay4.setAutoSetName(false);
        spareRelay4.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_ACTUATOR_RELAY4,
                Messages.getString("DevTitles.actuator")
                + " "
                + (Integer.parseInt(spareRelay4.getAddress())+1)));
        spareRelay4.setNode(node);
        result.add(spareRelay4);

        // Input 1 is door 1's contact: it is not inverted and no data is recorded for it, like
        // every input built here.
        Sensor sensorIn1_doorContact1 = new Sensor();
        sensorIn1_doorContact1.setEnabled(true);
        sensorIn1_doorContact1.setAddress(DevAddr.MERCURY_AERO_X100_SENSOR_IN1.getAddress());
        sensorIn1_doorContact1.setDevMod(DevMod.SENSOR_ANALOG);
        sensorIn1_doorContact1.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
        sensorIn1_doorContact1.setPhysicalParent(controller);
        sensorIn1_doorContact1.getSensorConfig().setInvert(
            DOOR_CONTACT_NORMALLY_OPEN);
        sensorIn1_doorContact1.getSensorConfig().setRecordData(false);
        sensorIn1_doorContact1.setAutoSetName(false);
        sensorIn1_doorContact1.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_SENSOR_IN1,
                Messages.getString("DevTitles.sensor")
                + " "
                + (Integer.parseInt(sensorIn1_doorContact1.getAddress())+1)));
        sensorIn1_doorContact1.setNode(node);
        result.add(sensorIn1_doorContact1);
        // Input 2 is door 1's REX and is inverted, because REX_NORMALLY_OPEN is true.
        Sensor sensorIn2_rex1 = new Sensor();
        sensorIn2_rex1.setEnabled(true);
        sensorIn2_rex1.setAddress(DevAddr.MERCURY_AERO_X100_SENSOR_IN2.getAddress());
        sensorIn2_rex1.setDevMod(DevMod.SENSOR_ANALOG);
        sensorIn2_rex1.setDevUse(DevUse.SENSOR_REX);
        sensorIn2_rex1.setPhysicalParent(controller);
        sensorIn2_rex1.getSensorConfig().setInvert(
            REX_NORMALLY_OPEN);
        sensorIn2_rex1.getSensorConfig().setRecordData(false);
        sensorIn2_rex1.setAutoSetName(false);
        sensorIn2_rex1.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_SENSOR_IN2,
                Messages.getString("DevTitles.sensor")
                + " "
                + (Integer.parseInt(sensorIn2_rex1.getAddress())+1)));

        sensorIn2_rex1.setNode(node);
        result.add(sensorIn2_rex1);
        // Inputs 3 and 4 mirror inputs 1 and 2 as door 2's contact and REX.
        Sensor sensorIn3_doorContact2 = new Sensor();
        sensorIn3_doorContact2.setEnabled(true);
        sensorIn3_doorContact2.setAddress(DevAddr.MERCURY_AERO_X100_SENSOR_IN3.getAddress());
        sensorIn3_doorContact2.setDevMod(DevMod.SENSOR_ANALOG);
        sensorIn3_doorContact2.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
        sensorIn3_doorContact2.setPhysicalParent(controller);
        sensorIn3_doorContact2.getSensorConfig().setInvert(
            DOOR_CONTACT_NORMALLY_OPEN);
        sensorIn3_doorContact2.getSensorConfig().setRecordData(false);
        sensorIn3_doorContact2.setAutoSetName(false);
        sensorIn3_doorContact2.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_SENSOR_IN3,
                Messages.getString("DevTitles.sensor")
                + " "
                + (Integer.parseInt(sensorIn3_doorContact2.getAddress())+1)));
        sensorIn3_doorContact2.setNode(node);
        result.add(sensorIn3_doorContact2);
        Sensor sensorIn4_rex2 = new Sensor();
        sensorIn4_rex2.setEnabled(true);
        sensorIn4_rex2.setAddress(DevAddr.MERCURY_AERO_X100_SENSOR_IN4.getAddress());
        sensorIn4_rex2.setDevMod(DevMod.SENSOR_ANALOG);
        sensorIn4_rex2.setDevUse(DevUse.SENSOR_REX);
        sensorIn4_rex2.setPhysicalParent(controller);
        sensorIn4_rex2.getSensorConfig().setInvert(
            REX_NORMALLY_OPEN);
        sensorIn4_rex2.getSensorConfig().setRecordData(false);
        sensorIn4_rex2.setAutoSetName(false);
        sensorIn4_rex2.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_SENSOR_IN4,
                Messages.getString("DevTitles.sensor")
                + " "
                + (Integer.parseInt(sensorIn4_rex2.getAddress())+1)));
        sensorIn4_rex2.setNode(node);
        result.add(sensorIn4_rex2);
        // Inputs 5 to 7 have no DevUse and no door; they use DEFAULT_NORMALLY_OPEN, so they are
        // not inverted, and they keep their address-based names.
        Sensor sensorIn5 = new Sensor();
        sensorIn5.setEnabled(true);
        sensorIn5.setAddress(DevAddr.MERCURY_AERO_X100_SENSOR_IN5.getAddress());
        sensorIn5.setDevMod(DevMod.SENSOR_ANALOG);
        sensorIn5.setPhysicalParent(controller);
        sensorIn5.getSensorConfig().setInvert(
            DEFAULT_NORMALLY_OPEN);
        sensorIn5.getSensorConfig().setRecordData(false);
        sensorIn5.setAutoSetName(false);
        sensorIn5.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_SENSOR_IN5,
                Messages.getString("DevTitles.sensor")
                + " "
                + (Integer.parseInt(sensorIn5.getAddress())+1)));
        sensorIn5.setNode(node);
        result.add(sensorIn5);
        Sensor sensorIn6 = new Sensor();
        sensorIn6.setEnabled(true);
        sensorIn6.setAddress(DevAddr.MERCURY_AERO_X100_SENSOR_IN6.getAddress());
        sensorIn6.setDevMod(DevMod.SENSOR_ANALOG);
        sensorIn6.setPhysicalParent(controller);
        sensorIn6.getSensorConfig().setInvert(
            DEFAULT_NORMALLY_OPEN);
        sensorIn6.getSensorConfig().setRecordData(false);
        sensorIn6.setAutoSetName(false);
        sensorIn6.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_SENSOR_IN6,
                Messages.getString("DevTitles.sensor")
                + " "
                + (Integer.parseInt(sensorIn6.getAddress())+1)));
        sensorIn6.setNode(node);
        result.add(sensorIn6);
        Sensor sensorIn7 = new Sensor();
        sensorIn7.setEnabled(true);
        sensorIn7.setAddress(DevAddr.MERCURY_AERO_X100_SENSOR_IN7.getAddress());
        sensorIn7.setDevMod(DevMod.SENSOR_ANALOG);
        sensorIn7.setPhysicalParent(controller);
        sensorIn7.getSensorConfig().setInvert(
            DEFAULT_NORMALLY_OPEN);
        sensorIn7.getSensorConfig().setRecordData(false);
        sensorIn7.setAutoSetName(false);
        sensorIn7.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_SENSOR_IN7,
                Messages.getString("DevTitles.sensor")
                + " "
                + (Integer.parseInt(sensorIn7.getAddress())+1)));
        sensorIn7.setNode(node);
        result.add(sensorIn7);

        // Readers 1 and 2 are door readers. Every reader uses DATA01 communication, accepts all
        // data layouts and shares the key map found above, which may be null.
        CredReader credReader1 = new CredReader();
        credReader1.setDevUse(DevUse.CRED_READER_DOOR);
        credReader1.setEnabled(true);
        credReader1.getCredReaderConfig().setCommType(
            CredReaderCommType.DATA01);
        credReader1.getCredReaderConfig().setAllDataLayouts(true);
        credReader1.getCredReaderConfig().setKeyMap(defaultKeyMap);
        credReader1.setAddress(DevAddr.MERCURY_AERO_X100_READER1.getAddress());
        credReader1.setPhysicalParent(controller);
        credReader1.setAutoSetName(false);
        credReader1.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_READER1,
                Messages.getString("DevTitles.credReader")
                + " "
                + (Integer.parseInt(credReader1.getAddress())+1)));
        credReader1.setNode(node);
        result.add(credReader1);
        // Reader 2 belongs to door 2; apart from its address and name it is configured exactly
        // like reader 1.
        CredReader credReader2 = new CredReader();
        credReader2.setDevUse(DevUse.CRED_READER_DOOR);
        credReader2.setEnabled(true);
        credReader2.getCredReaderConfig().setCommType(
            CredReaderCommType.DATA01);
        credReader2.getCredReaderConfig().setAllDataLayouts(true);
        credReader2.getCredReaderConfig().setKeyMap(defaultKeyMap);
        credReader2.setAddress(DevAddr.MERCURY_AERO_X100_READER2.getAddress());
        credReader2.setPhysicalParent(controller);
        credReader2.setAutoSetName(false);
        credReader2.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_READER2,
                Messages.getString("DevTitles.credReader")
                + " "
                + (Integer.parseInt(credReader2.getAddress())+1)));
        credReader2.setNode(node);
        result.add(credReader2);
        // Readers 3 and 4 get no DevUse and no door, but otherwise match readers 1 and 2.
        CredReader credReader3 = new CredReader();
        credReader3.setEnabled(true);
        credReader3.getCredReaderConfig().setCommType(
            CredReaderCommType.DATA01);
        credReader3.getCredReaderConfig().setAllDataLayouts(true);
        credReader3.getCredReaderConfig().setKeyMap(defaultKeyMap);
        credReader3.setAddress(DevAddr.MERCURY_AERO_X100_READER3.getAddress());
        credReader3.setPhysicalParent(controller);
        credReader3.setAutoSetName(false);
        credReader3.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_READER3,
                Messages.getString("DevTitles.credReader")
                + " "
                + (Integer.parseInt(credReader3.getAddress())+1)));
        credReader3.setNode(node);
        result.add(credReader3);
        CredReader credReader4 = new CredReader();
        credReader4.setEnabled(true);
        credReader4.getCredReaderConfig().setCommType(
            CredReaderCommType.DATA01);
        credReader4.getCredReaderConfig().setAllDataLayouts(true);
        credReader4.getCredReaderConfig().setKeyMap(defaultKeyMap);
        credReader4.setAddress(DevAddr.MERCURY_AERO_X100_READER4.getAddress());
        credReader4.setPhysicalParent(controller);
        credReader4.setAutoSetName(false);
        credReader4.setName(
            prefix + stringFormatter.devAddrToDefaultName(
                DevAddr.MERCURY_AERO_X100_READER4,
                Messages.getString("DevTitles.credReader")
                + " "
                + (Integer.parseInt(credReader4.getAddress())+1)));
        credReader4.setNode(node);
        result.add(credReader4);

        // Only the eight door devices are added to the controller's child list, per door in the
        // order reader, REX, contact, strike; every device already has the controller as its
        // physical parent.
        controller.getPhysicalChildren().add(
            credReader1);
        controller.getPhysicalChildren().add(
            sensorIn2_rex1);
        controller.getPhysicalChildren().add(
            sensorIn1_doorContact1);
        controller.getPhysicalChildren().add(
            strike1);
        controller.getPhysicalChildren().add(
            credReader2);
        controller.getPhysicalChildren().add(
            sensorIn4_rex2);
        controller.getPhysicalChildren().add(
            sensorIn3_doorContact2);
        controller.getPhysicalChildren().add(
            strike2);

        // Each door lives in its own block, so doornum, s_doornum and i can be reused for door 2;
        // i is the 0-based index into the per-door parameter lists.
        final Door door1;
        {
            final int doornum = 1;
            final String s_doornum = "" + doornum;
            final int i = doornum - 1;
            door1 = new Door();
            door1.setDevMod(DevMod.DOOR_MERCURY);
            // Door 1 uses index 0, so the enabled flag comes from isDoorEnabledAt(0).
            door1.setEnabled( devCreationTemplateParams.isDoorEnabledAt(i));
            door1.setAddress("");
            // The parameters are passed in, so an explicit strike or extended strike time from
            // them overrides the class defaults for this door.
            setDoorConfigDefaults( door1.getDoorConfig(), devCreationTemplateParams);
            door1.setNode(node);

            // Reader 1, relay 1 and inputs 1 and 2 become door 1's logical children; their
            // physical parent stays the controller.
            credReader1.setLogicalParent( door1);
            strike1.setLogicalParent( door1);
            sensorIn1_doorContact1.setLogicalParent(door1);
            sensorIn2_rex1.setLogicalParent(door1);

            boolean autoName = false;
            // Door 1's configured name is used only when the names list is not empty and entry 0
            // is not blank, so a list with one entry always covers index 0.
            if (!(devCreationTemplateParams.getDoorNames().isEmpty()
            || NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get( i)))) {
                door1.setName(devCreationTemplateParams.getDoorNames().get(i));
            } else {
                autoName = true;
            }
            // Fallback name is the localized door title plus "1", combined with the controller
            // prefix by DoorNamer.buildDoorName.
            if (autoName) {
                String simpleName = Messages.getString("DevTitles.door")+s_doornum;
                door1.setName( DoorNamer.buildDoorName( prefix, simpleName));
            }
            // Auto naming is turned back on only after the logical parent is set, so that
            // setNameAuto can use the new door link; the reader is not included and keeps its
            // address-based name.
            strike1.setAutoSetName( true);
            strike1.setNameAuto();
            sensorIn1_doorContact1.setAutoSetName( true);
            sensorIn1_doorContact1.setNameAuto();
            sensorIn2_rex1.setAutoSetName( true);
            sensorIn2_rex1.setNameAuto();

            // The door itself is a physical child of the controller and is added last, after all
            // its member devices.
            door1.setPhysicalParent(controller);
            result.add( door1);
        } // door1

        // Door 2 follows door 1 with index 1, but links its strike and sensors only after its name
        // is chosen.
        final Door door2;
        {
            final int doornum = 2;
            final String s_doornum = "" + doornum;
            final int i = doornum - 1;
            door2 = new Door();
            door2.setDevMod(DevMod.DOOR_MERCURY);
            door2.setEnabled( devCreationTemplateParams.isDoorEnabledAt(i));
            door2.setAddress("");
            setDoorConfigDefaults( door2.getDoorConfig(), devCreationTemplateParams);
            door2.setNode(node);

            // Reader 2 is the only device linked to door 2 before the name is chosen; the strike
            // and sensors are linked just below.
            credReader2.setLogicalParent( door2);

            boolean autoName = false;
            // An explicit size check guards index 1: with a one-entry names list, door 2 falls
            // back to the auto name "…2" instead of reading past the end of the list.
            if ((i<devCreationTemplateParams.getDoorNames().size()) &&
            ( ! NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get( i)))) {
                door2.setName(devCreationTemplateParams.getDoorNames().get(i));
            } else {
                autoName = true;
            }
            if (autoName) {
                String simpleName = Messages.getString("DevTitles.door")+s_doornum;
                door2.setName( DoorNamer.buildDoorName( prefix, simpleName));
            }
            // Strike, door contact and REX for door 2:
            strike2.setLogicalParent( door2);
            sensorIn3_doorContact2.setLogicalParent(door2);
            sensorIn4_rex2.setLogicalParent(door2);
            // As with door 1, relay 2 and inputs 3 and 4 switch to automatic names once door 2 is
            // their logical parent.
            strike2.setAutoSetName( true);
            strike2.setNameAuto();
            sensorIn3_doorContact2.setAutoSetName( true);
            sensorIn3_doorContact2.setNameAuto();
            sensorIn4_rex2.setAutoSetName( true);
            sensorIn4_rex2.setNameAuto();

            door2.setPhysicalParent(controller);
            result.add( door2);
        } // door2

        // Wraps the list in creation order; callers receive the same device objects that were
        // linked together above.
        return new DevCreationTemplateDataResult(result);
    } // generateData()
} // class
