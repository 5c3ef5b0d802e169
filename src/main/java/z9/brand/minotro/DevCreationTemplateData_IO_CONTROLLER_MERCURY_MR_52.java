/*
 * Builds the device objects for one two-reader controller template: a controller, six relay
 * actuators, eight analog inputs, two credential readers and two doors, all returned in one
 * DevCreationTemplateDataResult. The Factory creates the params object and the template object.
 * generateData reads the template type to set two flags, singleEntryExit and badgePassWiring.
 * Those flags decide which inputs act as door contacts and exit requests, and whether door 2 is a
 * separate door or the exit side of door 1. A Hibernate Session is optional: without one, names
 * fall back to fixed localized text and no key map is looked up.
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
 Template definition for an MR-52 / MR-52S4 controller.
 */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_52 extends DevCreationTemplateData {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_52.class,"z9.brand.minotro","DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_52");

    /**
     * Gives out a params object that carries only the requested type, and builds template data by
     * passing its arguments unchanged to this class's constructor.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_52(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    /**
     * Door defaults used by setDoorConfigDefaults; the strike times can be overridden through the
     * template params, and the other values are always applied as they stand.
     */
    public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;
    public static final int STRIKE_TIME = 5000;
    /**
     * Doubles the value it is given. The parameter hides the STRIKE_TIME constant, so a strike
     * time of 3000 gives 6000, not a value based on 5000.
     */
    public static int EXT_STRIKE_TIME(int STRIKE_TIME) {
        return 2 * STRIKE_TIME;
    }
    public static final int MIN_STRIKE_TIME = 1000;
    public static final int FOLLOWER_STRIKE_TIME = 0;
    public static final int FOLLOWER_STRIKE_DELAY = 0;
    public static final int HELD_TIME = 30000;
    public static final int EXT_HELD_TIME = 60000;
    public static final int HELD_PRE_ALARM_WARN_TIME = 15000;
    public static final boolean ACTIVATE_STRIKE_ON_REX = true;
    public static final boolean DOOR_OPEN_CLOSED_EVTS = false;
    public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
    public static final boolean DEV_ACTIONS_DISABLED = false;
    public static final boolean ALLOW_COMMANDS = false;
    public static final boolean SUPPRESS_REX_EVT = false;
    /**
     * DOOR_CONTACT_NORMALLY_OPEN and REX_NORMALLY_OPEN are passed straight to the sensors' invert
     * flag, so contact inputs are left uninverted and exit-request inputs are inverted.
     */
    public static final boolean DEFAULT_NORMALLY_OPEN = false;
    public static final boolean DOOR_CONTACT_NORMALLY_OPEN = DEFAULT_NORMALLY_OPEN;
    public static final boolean REX_NORMALLY_OPEN = true;

    /**
     * Fills a door config with this template's defaults and overwrites any values already there.
     * devCreationTemplateParams may be null; in that case both strike times fall back to the
     * constants.
     */
    public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams) {
        // When unique-PIN validation is switched off, the default mode is card only; otherwise a
        // card or a unique PIN is accepted.
        doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        // An ApbConfig is created only when the config has none, so the method setting on the next
        // line cannot hit a null.
        if(doorConfig.getApbConfig() == null) {
            doorConfig.setApbConfig(new ApbConfig());
        }
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setAllDataLayouts(true);
        doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE);
        // The strike time is taken from the params only when a value is present; otherwise it
        // falls back to STRIKE_TIME (5000).
        if(devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null) {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        } else {
            doorConfig.setStrikeTime(STRIKE_TIME);
        }
        // This must run after the strike time is set, because the fallback doubles the value just
        // stored. With no params the result is 10000; with a params strike time of 3000 and no
        // extended time it is 6000.
        if(devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        } else {
            doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
        }
        // From here on, every value comes from the class constants and the params are not read.
        doorConfig.setMinStrikeTime(MIN_STRIKE_TIME);
        doorConfig.setFollowerStrikeTime(FOLLOWER_STRIKE_TIME);
        doorConfig.setFollowerStrikeDelay(FOLLOWER_STRIKE_DELAY);
        doorConfig.setHeldTime(HELD_TIME);
        doorConfig.setExtendedHeldTime(EXT_HELD_TIME);
        doorConfig.setHeldPreAlarmWarnTime(HELD_PRE_ALARM_WARN_TIME);
        doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);
        doorConfig.setDoorOpenClosedEvts(DOOR_OPEN_CLOSED_EVTS);
        doorConfig.setAccessGrantedDoorUseTracking(DOOR_USE_TRACKING);
        doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED);
        doorConfig.setAllowCommands(ALLOW_COMMANDS);
        doorConfig.setSuppressRexEvt(SUPPRESS_REX_EVT);
    }

    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_52(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    private final List<DataLayout> dataLayouts;

    /**
     * Builds the whole device tree in memory and returns it. The session can be null, which
     * switches off key-map lookup, generated naming and the name-uniqueness check. The account can
     * also be null and is set on the controller as given.
     */
    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        List<Object> result = new ArrayList<>();
        DevMod devMod = devCreationTemplateParams.getType().devMod;
        // The type must carry a DevMod. This check runs before any object is built, so an
        // unsupported type fails without partial output.
        if(devMod == null) {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }

        boolean singleEntryExit;
        boolean badgePassWiring;
        // Maps the template type to the two flags. The PAIRED types give single entry/exit with no
        // badgePassWiring, PAIRED_BADGEPASS sets both flags, BADGEPASS gives separate doors with
        // badgePassWiring, and every other type clears both flags.
        switch (devCreationTemplateParams.getType()) {
            case IO_CONTROLLER_MERCURY_MR_52_PAIRED:
            case IO_CONTROLLER_MERCURY_MR_52_S4_PAIRED:
                singleEntryExit = true;
                badgePassWiring = false;
                break;
            case IO_CONTROLLER_MERCURY_MR_52_PAIRED_BADGEPASS:
            case IO_CONTROLLER_MERCURY_MR_52_S4_PAIRED_BADGEPASS:
                singleEntryExit = true;
                badgePassWiring = true;
                break;
            case IO_CONTROLLER_MERCURY_MR_52_BADGEPASS:
            case IO_CONTROLLER_MERCURY_MR_52_S4_BADGEPASS:
                singleEntryExit = false;
                badgePassWiring = true;
                break;
            default:
                singleEntryExit = false;
                badgePassWiring = false;
        }

        KeyMap defaultKeyMap;
        DevNamer namer;
        // With no session, the namer and the key map stay null. The readers then get a null key
        // map and the controller name comes from the localized title.
        if(session == null) {
            namer = null;
            defaultKeyMap = null;
        } else {
            namer = new DevNamer(session);
            defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.HID());
            // A missing key map only logs a warning; the readers are still created with a null key
            // map.
            if(defaultKeyMap == null) {
                logger.warn("Default key map not found");
            }
        }

        Controller controller = new Controller();
        controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        // applyTo runs before the fixed settings below, so enabled, DevMod and comm family always
        // end up with this template's values whatever the params held.
        devCreationTemplateParams.applyTo(controller, session);
        controller.setEnabled(true);
        controller.setDevMod(devMod);
        controller.setCommFamily(CommFamily.SERIAL);

        // A name is generated only when applyTo left the name null, so a name given in the params
        // is kept.
        if (controller.getName() == null) {
            if (namer == null) {
                controller.setName(Messages.getString("DevTitles.controller"));
            } else {
                namer.setSimpleName(controller);
            }
        }
        controller.setAccount(account);

        // Uniqueness is checked before the prefix is taken from the controller name, so every
        // child name starts with the final, de-duplicated controller name.
        if(session != null) {
            UniqueNameHelper.ensureNameUnique_Dev(controller, session);
        }

        // The config and the controller are linked both ways: the config points at its device and
        // the controller holds the config.
        MercurySioControllerDevModConfig devmodcfg = new MercurySioControllerDevModConfig();
        devmodcfg.setDev(controller);
        devmodcfg.setScanInputsInReverse(true);
        controller.setDevModConfig(devmodcfg);

        controller.setNode(node);
        controller.setPhysicalParent(parentDev);
        // Each object is appended as soon as it is built, so the list ends up as the controller,
        // six actuators, eight sensors, two readers and then the two doors, 19 entries in all.
        result.add(controller);
        // Prefix shared by all child names and the automatic door names, for example "<controller
        // name> " followed by the device title.
        String prefix = controller.getName() + " ";

        Actuator strike1 = new Actuator();
        strike1.setEnabled(true);
        strike1.setAddress(DevAddr.MERCURY_MR52_ACTUATOR_RELAY1.getAddress());
        strike1.setDevMod(DevMod.ACTUATOR_DIGITAL);
        strike1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
        strike1.setPhysicalParent(controller);
        strike1.setNode(node);
        strike1.setAutoSetName(false);
        // The fallback label number is the parsed address plus one, so an address of "2" would
        // give label number 3. A non-numeric address would make parseInt throw.
        strike1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_ACTUATOR_RELAY1, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike1.getAddress()) + 1)));
        result.add(strike1);

        Actuator auxRelay1 = new Actuator();
        auxRelay1.setEnabled(true);
        auxRelay1.setAddress(DevAddr.MERCURY_MR52_ACTUATOR_RELAY2.getAddress());
        auxRelay1.setDevMod(DevMod.ACTUATOR_DIGITAL);
        auxRelay1.setPhysicalParent(controller);
        auxRelay1.setAutoSetName(false);
        auxRelay1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_ACTUATOR_RELAY2, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay1.getAddress()) + 1)));
        auxRelay1.setNode(node);
        result.add(auxRelay1);

        Actuator auxRelay2 = new Actuator();
        auxRelay2.setEnabled(true);
        auxRelay2.setAddress(DevAddr.MERCURY_MR52_ACTUATOR_RELAY3.getAddress());
        auxRelay2.setDevMod(DevMod.ACTUATOR_DIGITAL);
        auxRelay2.setPhysicalParent(controller);
        auxRelay2.setAutoSetName(false);
        auxRelay2.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_ACTUATOR_RELAY3, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay2.getAddress()) + 1)));
        auxRelay2.setNode(node);
        result.add(auxRelay2);

        Actuator strike2 = new Actuator();
        strike2.setEnabled(true);
        strike2.setAddress(DevAddr.MERCURY_MR52_ACTUATOR_RELAY4.getAddress());
        strike2.setDevMod(DevMod.ACTUATOR_DIGITAL);
        strike2.setAutoSetName(false);
        strike2.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_ACTUATOR_RELAY4, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike2.getAddress()) + 1)));
        // In paired mode relay 4 keeps no DevUse, because door 2 is only an exit side and has no
        // strike of its own.
        if(!singleEntryExit) {
            strike2.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
        }
        strike2.setPhysicalParent(controller);
        strike2.setNode(node);
        result.add(strike2);

        Actuator spareRelay5 = new Actuator();
        spareRelay5.setEnabled(true);
        spareRelay5.setAddress(DevAddr.MERCURY_MR52_ACTUATOR_RELAY5.getAddress());
        spareRelay5.setDevMod(DevMod.ACTUATOR_DIGITAL);
        spareRelay5.setPhysicalParent(controller);
        spareRelay5.setAutoSetName(false);
        spareRelay5.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_ACTUATOR_RELAY5, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(spareRelay5.getAddress()) + 1)));
        spareRelay5.setNode(node);
        result.add(spareRelay5);

        Actuator spareRelay6 = new Actuator();
        spareRelay6.setEnabled(true);
        spareRelay6.setAddress(DevAddr.MERCURY_MR52_ACTUATOR_RELAY6.getAddress());
        spareRelay6.setDevMod(DevMod.ACTUATOR_DIGITAL);
        spareRelay6.setPhysicalParent(controller);
        spareRelay6.setAutoSetName(false);
        spareRelay6.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_ACTUATOR_RELAY6, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(spareRelay6.getAddress()) + 1)));
        spareRelay6.setNode(node);
        result.add(spareRelay6);

        // Inputs 1 and 2 are always door 1's contact (not inverted) and exit request (inverted),
        // whatever the template type.
        Sensor sensor1 = new Sensor();
        sensor1.setEnabled(true);
        sensor1.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN1.getAddress());
        sensor1.setDevMod(DevMod.SENSOR_ANALOG);
        sensor1.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
        sensor1.setPhysicalParent(controller);
        sensor1.getSensorConfig().setInvert(false);
        sensor1.getSensorConfig().setRecordData(false);
        sensor1.setAutoSetName(false);
        sensor1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN1, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor1.getAddress()) + 1)));
        sensor1.setNode(node);
        result.add(sensor1);
        Sensor sensorIn1 = sensor1;

        Sensor sensor2 = new Sensor();
        sensor2.setEnabled(true);
        sensor2.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN2.getAddress());
        sensor2.setDevMod(DevMod.SENSOR_ANALOG);
        sensor2.setDevUse(DevUse.SENSOR_REX);
        sensor2.setPhysicalParent(controller);
        sensor2.getSensorConfig().setInvert(true);
        sensor2.getSensorConfig().setRecordData(false);
        sensor2.setAutoSetName(false);
        sensor2.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN2, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor2.getAddress()) + 1)));
        sensor2.setNode(node);
        result.add(sensor2);
        Sensor sensorIn2 = sensor2;

        Sensor sensor3 = new Sensor();
        sensor3.setEnabled(true);
        sensor3.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN3.getAddress());
        sensor3.setDevMod(DevMod.SENSOR_ANALOG);
        sensor3.setPhysicalParent(controller);
        sensor3.setAutoSetName(false);
        sensor3.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN3, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor3.getAddress()) + 1)));
        // Inputs 3 and 4 get a contact and an exit-request role only for separate doors with
        // badgePassWiring; in every other case they have no DevUse and are not inverted.
        if(badgePassWiring && !singleEntryExit) {
            sensor3.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            sensor3.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        } else {
            sensor3.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        }
        sensor3.getSensorConfig().setRecordData(false);
        sensor3.setNode(node);
        result.add(sensor3);
        Sensor sensorIn3 = sensor3;

        Sensor sensor4 = new Sensor();
        sensor4.setEnabled(true);
        sensor4.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN4.getAddress());
        sensor4.setDevMod(DevMod.SENSOR_ANALOG);
        sensor4.setPhysicalParent(controller);
        sensor4.setAutoSetName(false);
        sensor4.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN4, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor4.getAddress()) + 1)));
        if(badgePassWiring && !singleEntryExit) {
            sensor4.setDevUse(DevUse.SENSOR_REX);
            sensor4.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
        } else {
            sensor4.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        }
        sensor4.getSensorConfig().setRecordData(false);
        sensor4.setNode(node);
        result.add(sensor4);
        Sensor sensorIn4 = sensor4;

        Sensor sensor5 = new Sensor();
        sensor5.setEnabled(true);
        sensor5.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN5.getAddress());
        sensor5.setDevMod(DevMod.SENSOR_ANALOG);
        sensor5.setAutoSetName(false);
        sensor5.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN5, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor5.getAddress()) + 1)));
        // Inputs 5 and 6 get the door 2 roles only when neither flag is set, which is the opposite
        // of inputs 3 and 4.
        if(!badgePassWiring && !singleEntryExit) {
            sensor5.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            sensor5.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        } else {
            sensor5.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        }
        sensor5.setPhysicalParent(controller);
        sensor5.getSensorConfig().setRecordData(false);
        sensor5.setNode(node);
        result.add(sensor5);
        Sensor sensorIn5 = sensor5;

        Sensor sensor6 = new Sensor();
        sensor6.setEnabled(true);
        sensor6.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN6.getAddress());
        sensor6.setDevMod(DevMod.SENSOR_ANALOG);
        sensor6.setAutoSetName(false);
        sensor6.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN6, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor6.getAddress()) + 1)));
        if(!badgePassWiring && !singleEntryExit) {
            sensor6.setDevUse(DevUse.SENSOR_REX);
            sensor6.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
        } else {
            sensor6.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        }
        sensor6.setPhysicalParent(controller);
        sensor6.getSensorConfig().setRecordData(false);
        sensor6.setNode(node);
        result.add(sensor6);
        Sensor sensorIn6 = sensor6;

        // Door 1 always uses inputs 1/2; door 2 uses 3/4 with BadgePass wiring, otherwise 5/6
        Sensor doorContact1 = sensorIn1;
        Sensor rex1 = sensorIn2;
        // The choice depends only on badgePassWiring. A PAIRED_BADGEPASS type therefore selects
        // inputs 3 and 4, even though they got no DevUse above and are not attached to any door
        // below.
        Sensor doorContact2 = badgePassWiring ? sensorIn3 : sensorIn5;
        Sensor rex2 = badgePassWiring ? sensorIn4 : sensorIn6;

        // Inputs 7 and 8 are created in every variant with no DevUse and no door.
        Sensor sensor7 = new Sensor();
        sensor7.setEnabled(true);
        sensor7.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN7.getAddress());
        sensor7.setDevMod(DevMod.SENSOR_ANALOG);
        sensor7.setPhysicalParent(controller);
        sensor7.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        sensor7.getSensorConfig().setRecordData(false);
        sensor7.setAutoSetName(false);
        sensor7.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN7, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor7.getAddress()) + 1)));
        sensor7.setNode(node);
        result.add(sensor7);

        Sensor sensor8 = new Sensor();
        sensor8.setEnabled(true);
        sensor8.setAddress(DevAddr.MERCURY_MR52_SENSOR_IN8.getAddress());
        sensor8.setDevMod(DevMod.SENSOR_ANALOG);
        sensor8.setPhysicalParent(controller);
        sensor8.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        sensor8.getSensorConfig().setRecordData(false);
        sensor8.setAutoSetName(false);
        sensor8.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_SENSOR_IN8, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor8.getAddress()) + 1)));
        sensor8.setNode(node);
        result.add(sensor8);

        // Both readers get the same reader setup: the DATA01 comm type, all data layouts, and the
        // key map found above, which may be null.
        CredReader cr1 = new CredReader();
        cr1.setDevUse(DevUse.CRED_READER_DOOR);
        cr1.setEnabled(true);
        cr1.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
        cr1.getCredReaderConfig().setAllDataLayouts(true);
        cr1.getCredReaderConfig().setKeyMap(defaultKeyMap);
        cr1.setAddress(DevAddr.MERCURY_MR52_READER1.getAddress());
        cr1.setPhysicalParent(controller);
        cr1.setAutoSetName(false);
        cr1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_READER1, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(cr1.getAddress()) + 1)));
        cr1.setNode(node);
        result.add(cr1);

        CredReader cr2 = new CredReader();
        cr2.setDevUse(DevUse.CRED_READER_DOOR);
        cr2.setEnabled(true);
        cr2.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
        cr2.getCredReaderConfig().setAllDataLayouts(true);
        cr2.getCredReaderConfig().setKeyMap(defaultKeyMap);
        cr2.setAddress(DevAddr.MERCURY_MR52_READER2.getAddress());
        cr2.setPhysicalParent(controller);
        cr2.setAutoSetName(false);
        cr2.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR52_READER2, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(cr2.getAddress()) + 1)));
        cr2.setNode(node);
        result.add(cr2);


        // Only the devices picked for the two doors are added to the controller's child
        // collection. The spare relays, inputs 7 and 8, and the unused input pair get just their
        // physical-parent link.
        controller.getPhysicalChildren().add(cr1);
        controller.getPhysicalChildren().add(rex1);
        controller.getPhysicalChildren().add(doorContact1);
        controller.getPhysicalChildren().add(auxRelay1);
        controller.getPhysicalChildren().add(strike1);
        controller.getPhysicalChildren().add(cr2);
        controller.getPhysicalChildren().add(rex2);
        controller.getPhysicalChildren().add(doorContact2);
        controller.getPhysicalChildren().add(auxRelay2);
        controller.getPhysicalChildren().add(strike2);

        Door door1 = new Door();
        {
            int doorIndexInTemplateParams = 0;
            String suffix = "1";
            boolean autoDoorName = false;

            door1.setDevMod(DevMod.DOOR_MERCURY);
            // Door 1 takes its enabled state from index 0 of the params.
            door1.setEnabled(devCreationTemplateParams.isDoorEnabledAt(0));
            door1.setAddress("");
            setDoorConfigDefaults(door1.getDoorConfig(), devCreationTemplateParams);
            door1.setNode(node);
            cr1.setLogicalParent(door1);
            strike1.setLogicalParent(door1);
            doorContact1.setLogicalParent(door1);
            rex1.setLogicalParent(door1);
            // Door 1's name comes from the first params entry unless the list is empty or that
            // entry is null or blank; in those cases it is built from the prefix and the door
            // title with suffix "1".
            if (devCreationTemplateParams.getDoorNames().isEmpty() || NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
                autoDoorName = true;
            } else {
                door1.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
            }
            if (autoDoorName) {
                door1.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix));
            }
            // Automatic naming is switched on only after the door and the logical-parent links are
            // set. Devices not attached to a door keep the fixed names given earlier.
            strike1.setAutoSetName(true);
            strike1.setNameAuto();
            doorContact1.setAutoSetName(true);
            doorContact1.setNameAuto();
            rex1.setAutoSetName(true);
            rex1.setNameAuto();
            door1.setPhysicalParent(controller);
            result.add(door1);
        }

        {
            Door door2 = new Door();
            door2.setDevMod(DevMod.DOOR_MERCURY);
            // In paired mode the exit side follows door 1's enabled state at index 0; otherwise it
            // reads index 1.
            door2.setEnabled(singleEntryExit? devCreationTemplateParams.isDoorEnabledAt(0) : devCreationTemplateParams.isDoorEnabledAt(1));
            door2.setAddress("");
            setDoorConfigDefaults(door2.getDoorConfig(), devCreationTemplateParams);
            door2.setNode(node);
            cr2.setLogicalParent(door2);
            if(singleEntryExit) {
                // Paired: reader 2 acts as the exit side of door 1
                door2.setLogicalParent(door1);
                door2.setDevUse(DevUse.DOOR_EXIT);
                // This must come after setDoorConfigDefaults, which sets device actions enabled;
                // the exit side turns them back off.
                door2.getDoorConfig().setDevActionsDisabled(true);
                door2.setNameAuto();
            } else {
                int doorIndexInTemplateParams = 1;
                String suffix = "2";
                boolean autoDoorName = false;

                // A size check is used here, so a names list with only one entry gives door 2 an
                // automatic name instead of failing on get(1).
                if (doorIndexInTemplateParams >= devCreationTemplateParams.getDoorNames().size() || NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
                    autoDoorName = true;
                } else {
                    door2.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
                }
                if (autoDoorName) {
                    door2.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix));
                }
                // Only separate doors take the second strike, contact and exit request; in paired
                // mode these stay without a logical parent and keep their fixed names.
                strike2.setLogicalParent(door2);
                doorContact2.setLogicalParent(door2);
                rex2.setLogicalParent(door2);
                strike2.setAutoSetName(true);
                strike2.setNameAuto();
                doorContact2.setAutoSetName(true);
                doorContact2.setNameAuto();
                rex2.setAutoSetName(true);
                rex2.setNameAuto();
            }
            door2.setPhysicalParent(controller);
            result.add(door2);
        }

        // The list is returned as built, in the order described above.
        return new DevCreationTemplateDataResult(result);
    }

}
