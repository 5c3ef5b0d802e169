/*
 * Builds, in memory, the device set for one Mercury MR62e network I/O controller: the controller
 * itself, four digital relays, six analog inputs, two or four OSDP readers and two or four doors,
 * handed back together in one result. generateData first reads the template type to choose paired
 * doors and BadgePass wiring. It then configures and names the controller, creates the relays,
 * inputs and readers under it as physical children, and creates the doors that bind a reader,
 * strike, contact and REX input as their logical children. setDoorConfigDefaults gives every door
 * the same timing and policy values, and only the strike times can come from the params. A
 * Hibernate session, when given, supplies the device namer, the stored key map and the controller
 * name uniqueness check; with a null session those steps are skipped.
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
import z9.drivers.mercury.om.MercuryMr51eCommMode;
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
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.UniquePin_CredHolder_Validator;

/**
 * Defines the data required to create the following in bulk.
 * <ul>
 * <li>{@link z9.om.dev.types.Controller} in {@link z9.drivers.mercury.om.MercurySioControllerDevModConfig}
 * <li>2 {@link z9.om.dev.types.Door}s, or 4 with paired doors
 * <li>2 {@link z9.om.dev.types.CredReader}s, or 4 with paired doors, as {@link CredReaderCommType#OSDP_HALF_DUPLEX}
 * <li>2 {@link z9.om.dev.types.Sensor}s as {@link DevUse#SENSOR_DOOR_CONTACT}
 * <li>2 {@link z9.om.dev.types.Sensor}s as {@link DevUse#SENSOR_REX}
 * <li>2 {@link z9.om.dev.types.Sensor}s as {@link DevUse#INACTIVE}
 * <li>2 {@link z9.om.dev.types.Actuator}s as {@link DevUse#ACTUATOR_DOOR_STRIKE}
 * <li>2 {@link z9.om.dev.types.Actuator}s as {@link DevUse#INACTIVE}
 * </ul>
 *
 */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_62e extends DevCreationTemplateData
{
    // ---------- STATIC VARIABLES

    /**
     * The {@link Logger} instance.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_62e.class, "z9.brand.minotro", "DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_62e");

    // @formatter:off
    public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;

    /**
     * Default strike time when the params carry none. It is also the usual input to
     * EXT_STRIKE_TIME, which makes the default extended strike time 10000.
     */
    public static final int STRIKE_TIME                  =  5000; // 5000 milli-seconds => 5 seconds
    /**
     * The minimum strike time and the two follower values below are fixed for every door; the
     * params cannot override them.
     */
    public static final int MIN_STRIKE_TIME              =     1000;
    public static final int FOLLOWER_STRIKE_TIME         =        0;
    public static final int FOLLOWER_STRIKE_DELAY        =        0;
    /**
     * Held time limits are 30000 and 60000. The pre-alarm warning at 15000 comes halfway into the
     * normal held time.
     */
    public static final int HELD_TIME                    =    30000; // 30 seconds
    public static final int EXT_HELD_TIME                =    60000; // 60 seconds
    public static final int HELD_PRE_ALARM_WARN_TIME     =    15000; // 15000 milli-seconds => 15 seconds
    /**
     * Passed as-is to each DoorConfig by setDoorConfigDefaults, so a REX input also drives the
     * strike on every generated door.
     */
    public static final boolean ACTIVATE_STRIKE_ON_REX   = true;
    public static final boolean DOOR_OPEN_CLOSED_EVTS    = false;

    /**
     * The parameter shadows the STRIKE_TIME constant, so the result doubles whatever is passed in.
     * The default 5000 gives 10000; a params strike time of 3000 gives 6000.
     */
    public static int EXT_STRIKE_TIME(int STRIKE_TIME){
        return 2*STRIKE_TIME;
    } // 2 times the strike time

    /**
     * These four policy flags are copied unchanged into every door. Exit doors later override only
     * the device-actions flag.
     */
    public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
    public static final boolean DEV_ACTIONS_DISABLED = false;
    public static final boolean ALLOW_COMMANDS  = false;
    public static final boolean SUPPRESS_REX_EVT = false;

    /**
     * These values feed Sensor setInvert. Door contacts and spare inputs get false, and REX inputs
     * get true.
     */
    public static final boolean DEFAULT_NORMALLY_OPEN = false;
    public static final boolean DOOR_CONTACT_NORMALLY_OPEN = false;
    public static final boolean REX_NORMALLY_OPEN = true;

    // @formatter:on

    /**
     * Minimum OSDP polling address for OSDP card readers
     */
    public static final int MIN_OSDP_POLLING_ADDRESS = 0;

    /**
     * Maximum OSDP polling address for OSDP card readers
     */
    public static final int MAX_OSDP_POLLING_ADDRESS = 3;

    /**
     * Default OSDP polling address for OSDP card readers
     */
    public static final int DEFAULT_OSDP_POLLING_ADDRESS = 0;

    // ---------- STATIC METHODS

    /**
     * Applies the template's default door settings to the given door config.
     *
     * @param doorConfig the door config to set up
     * @param devCreationTemplateParams optional params overriding the strike times
     */
    public static void setDoorConfigDefaults(
            @NonNull final DoorConfig doorConfig,
            @CheckForNull final DevCreationTemplateParams devCreationTemplateParams
    )
    {
        // The door mode depends on a static flag of the PIN validator. When unique PINs are
        // disabled, doors are card only; otherwise they accept a card or a unique PIN.
        doorConfig.setDefaultDoorMode(
                UniquePin_CredHolder_Validator.DISABLE ?
                CommonDoorModes.CARD_ONLY() :
                CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());

        // Creates the APB config when it is absent, so the setApbMethod call below always has an
        // object. Without it, getApbConfig() would return null and the call would throw.
        if (doorConfig.getApbConfig() == null){
            doorConfig.setApbConfig(new ApbConfig());
        }
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);

        doorConfig.setAllDataLayouts(true); // this means all data layouts

        doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE);
        
        // A null params object and a null strike time are treated the same way: both fall back to
        // 5000.
        if (devCreationTemplateParams == null || devCreationTemplateParams.getDoorStrikeTime() == null){
        	doorConfig.setStrikeTime(STRIKE_TIME);
        }else{
        	doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        }
        
        // Must run after setStrikeTime because the default is derived from the strike time already
        // stored. A params strike time of 4000 with no extended value therefore yields 8000 rather
        // than 10000.
        if (devCreationTemplateParams == null || devCreationTemplateParams.getDoorExtendedStrikeTime() == null){
        	doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
        }else{
        	doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        }
                
        // From here on, every value comes from the class constants, whatever the params hold.
        doorConfig.setMinStrikeTime(MIN_STRIKE_TIME);
        doorConfig.setFollowerStrikeTime(FOLLOWER_STRIKE_TIME);
        doorConfig.setFollowerStrikeDelay(FOLLOWER_STRIKE_DELAY);
        doorConfig.setHeldTime(HELD_TIME);
        doorConfig.setExtendedHeldTime(EXT_HELD_TIME);
        doorConfig.setHeldPreAlarmWarnTime(HELD_PRE_ALARM_WARN_TIME);
        doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);
        doorConfig.setDoorOpenClosedEvts(DOOR_OPEN_CLOSED_EVTS);

        // Door use tracking, device actions, command permission and REX event suppression come
        // from the constants above. They are set last, so exit doors can adjust the device-actions
        // flag afterwards.
        doorConfig.setAccessGrantedDoorUseTracking(DOOR_USE_TRACKING);
        doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED);
        doorConfig.setAllowCommands(ALLOW_COMMANDS);
        doorConfig.setSuppressRexEvt(SUPPRESS_REX_EVT);
    }

    // ---------- MEMBERS

    /**
     * The {@link DataLayout}s.
     */
    private final List<DataLayout> dataLayouts;
    
    // ---------- CONSTRUCTORS

    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_62e(
            final Long nodeId,
            final String language,
            final DevCreationTemplateParams devCreationTemplateParams,
            final List<DataLayout> dataLayouts
    )
    {
        // generateData later relies on the language and devCreationTemplateParams values that the
        // base class keeps from this call.
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    // ---------- METHODS

    @Override
    public DevCreationTemplateDataResult generateData(final Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        // This formatter builds the default device names in the chosen language for every relay,
        // input and reader below.
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        final List<Object> result = new ArrayList<Object>();

        // A template type without a device model is rejected before any device is built.
        final DevMod devMod = devCreationTemplateParams.getType().devMod;
        if (devMod == null)
        {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }

        final boolean pairedDoors, badgePassWiring;
        // Only the four MR62e types are mapped here. Any other type that passes the devMod check
        // falls to the default branch: two single doors with standard wiring.
        switch (devCreationTemplateParams.getType()){
            case IO_CONTROLLER_MERCURY_MR62E_PAIRED:
                pairedDoors = true;
                badgePassWiring = false;
            break;
            case IO_CONTROLLER_MERCURY_MR62E_PAIRED_BADGEPASS:
                pairedDoors = true;
                badgePassWiring = true;
            break;
            case IO_CONTROLLER_MERCURY_MR62E_BADGEPASS:
                pairedDoors = false;
                badgePassWiring = true;
            break;
            case IO_CONTROLLER_MERCURY_MR62E:
            default:
                pairedDoors = false;
                badgePassWiring =  false;
            break;
        }


        final KeyMap defaultKeyMap;
        final DevNamer namer;
        // With no session, no namer or key map is available. The controller then gets the plain
        // controller title, every reader gets a null key map, and the uniqueness check is skipped.
        if (session == null)
        {
            namer = null;
            defaultKeyMap = null;
        }else{
            namer = new DevNamer(session);
            // Looks up a stored key map equivalent to the common HID map. When none exists, only a
            // warning is logged and the readers are still created, with a null key map.
            defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.HID());
            if (defaultKeyMap == null){
                logger.warn("Default key map not found");
            }
        }


        final Controller controller = new Controller();
        // The template type is recorded before applyTo runs. The enabled flag, model, comm family,
        // node and parent set next replace anything applyTo set for them, while any name already
        // present is kept by the null check.
        controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        devCreationTemplateParams.applyTo(controller, session);
        controller.setEnabled(true);
        controller.setDevMod(DevMod.IO_CONTROLLER_MERCURY_MR62E);
        controller.setCommFamily(CommFamily.NETWORK);
        controller.setNode(node);
        controller.setPhysicalParent(parentDev);
        // A name is assigned only when none is present. With a namer it comes from the database;
        // without one it is the localized controller title.
        if (controller.getName() == null){
            if (namer == null){
                controller.setName(Messages.getString("DevTitles.controller"));
            }else{
                namer.setSimpleName(controller);
            }
        }
        controller.setAccount(account);
        if (session != null)
        {
            // Runs after naming, so the adjusted name is the one the child-name prefix below picks
            // up.
            UniqueNameHelper.ensureNameUnique_Dev(controller, session);
        }

        // The Mercury config and the controller are linked in both directions. Inputs are scanned
        // in reverse and the comm mode is static.
        final MercurySioControllerDevModConfig devmodcfg = new MercurySioControllerDevModConfig();
        devmodcfg.setDev(controller);
        devmodcfg.setScanInputsInReverse(true);
        devmodcfg.setCommMode(MercuryMr51eCommMode.STATIC);
        controller.setDevModConfig(devmodcfg);

        // The controller goes first in the result list, ahead of all its children.
        result.add(controller);

        // Every relay, input and reader name starts with the final controller name plus a space.
        final String prefix = controller.getName() + " ";

        // Relay 1 becomes the strike for door 1. The fallback name ends in the parsed address plus
        // one, so address "0" gives "... 1". A non-numeric address would throw
        // NumberFormatException.
        Actuator strike1 = new Actuator();
        strike1.setEnabled(true);
        strike1.setAddress(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY1.getAddress());
        strike1.setDevMod(DevMod.ACTUATOR_DIGITAL);
        strike1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
        strike1.setPhysicalParent(controller);
        // Fixed names are used for now. Strikes, contacts and REX inputs switch to auto naming
        // only after they are tied to a door.
        strike1.setAutoSetName(false);
        strike1.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY1, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike1.getAddress()) + 1))
        );
        strike1.setNode(node);
        result.add(strike1);

        // Relay 2 gets no device use and no door, so it stays an auxiliary relay and keeps the
        // fixed name set here.
        Actuator auxRelay1 = new Actuator();
        auxRelay1.setEnabled(true);
        auxRelay1.setAddress(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY2.getAddress());
        auxRelay1.setDevMod(DevMod.ACTUATOR_DIGITAL);
        auxRelay1.setPhysicalParent(controller);
        auxRelay1.setAutoSetName(false);
        auxRelay1.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY2, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay1.getAddress()) + 1))
        );
        auxRelay1.setNode(node);
        result.add(auxRelay1);

        // Relay 3 becomes the strike for door 2; relay 4 below is the second auxiliary relay.
        Actuator strike2 = new Actuator();
        strike2.setEnabled(true);
        strike2.setAddress(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY3.getAddress());
        strike2.setDevMod(DevMod.ACTUATOR_DIGITAL);
        strike2.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
        strike2.setPhysicalParent(controller);
        strike2.setAutoSetName(false);
        strike2.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY3, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike2.getAddress()) + 1))
        );
        strike2.setNode(node);
        result.add(strike2);

        Actuator auxRelay2 = new Actuator();
        auxRelay2.setEnabled(true);
        auxRelay2.setAddress(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY4.getAddress());
        auxRelay2.setDevMod(DevMod.ACTUATOR_DIGITAL);
        auxRelay2.setPhysicalParent(controller);
        auxRelay2.setAutoSetName(false);
        auxRelay2.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_ACTUATOR_RELAY4, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay2.getAddress()) + 1))
        );
        auxRelay2.setNode(node);
        result.add(auxRelay2);



        // Input 1 is always the door 1 contact, not inverted. The doorContact1 alias is used for
        // the door links.
        Sensor sensor1 = new Sensor();
        sensor1.setEnabled(true);
        sensor1.setAddress(DevAddr.MERCURY_MR62E_SENSOR_IN1.getAddress());
        sensor1.setDevMod(DevMod.SENSOR_ANALOG);
        sensor1.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
        sensor1.setPhysicalParent(controller);
        sensor1.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        sensor1.getSensorConfig().setRecordData(false);
        sensor1.setAutoSetName(false);
        sensor1.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_SENSOR_IN1, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor1.getAddress()) + 1))
        );
        sensor1.setNode(node);
        result.add(sensor1);
        Sensor doorContact1 = sensor1;

        // Input 2 is always the door 1 REX, and it is inverted because REX_NORMALLY_OPEN is true.
        Sensor sensor2 = new Sensor();
        sensor2.setEnabled(true);
        sensor2.setAddress(DevAddr.MERCURY_MR62E_SENSOR_IN2.getAddress());
        sensor2.setDevMod(DevMod.SENSOR_ANALOG);
        sensor2.setDevUse(DevUse.SENSOR_REX);
        sensor2.setPhysicalParent(controller);
        sensor2.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
        sensor2.getSensorConfig().setRecordData(false);
        sensor2.setAutoSetName(false);
        sensor2.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_SENSOR_IN2, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor2.getAddress()) + 1))
        );
        sensor2.setNode(node);
        result.add(sensor2);
        Sensor rex1 = sensor2;

        // Input 3 is the door 2 contact with BadgePass wiring. Otherwise it gets no device use and
        // is not inverted.
        Sensor sensor3 = new Sensor();
        sensor3.setEnabled(true);
        sensor3.setAddress(DevAddr.MERCURY_MR62E_SENSOR_IN3.getAddress());
        sensor3.setDevMod(DevMod.SENSOR_ANALOG);
        sensor3.setPhysicalParent(controller);
        sensor3.setAutoSetName(false);
        sensor3.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_SENSOR_IN3, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor3.getAddress()) + 1)));
        if (badgePassWiring){
            sensor3.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            sensor3.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        }else{
            sensor3.getSensorConfig().setInvert(false);
        }
        sensor3.getSensorConfig().setRecordData(false);
        sensor3.setNode(node);
        result.add(sensor3);
        Sensor sensorIn3 = sensor3;

        // Input 4 is the door 2 REX with BadgePass wiring, and the door 2 contact otherwise.
        Sensor sensor4 = new Sensor();
        sensor4.setEnabled(true);
        sensor4.setAddress(DevAddr.MERCURY_MR62E_SENSOR_IN4.getAddress());
        sensor4.setDevMod(DevMod.SENSOR_ANALOG);
        sensor4.setPhysicalParent(controller);
        sensor4.setAutoSetName(false);
        sensor4.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_SENSOR_IN4, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor4.getAddress()) + 1)));
        if (badgePassWiring){
            sensor4.setDevUse(DevUse.SENSOR_REX);
            sensor4.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
        }else{
            sensor4.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            sensor4.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
        }
        sensor4.getSensorConfig().setRecordData(false);
        sensor4.setNode(node);
        result.add(sensor4);
        Sensor sensorIn4 = sensor4;

        // Input 5 is a spare with BadgePass wiring, and the door 2 REX otherwise.
        Sensor sensor5 = new Sensor();
        sensor5.setEnabled(true);
        sensor5.setAddress(DevAddr.MERCURY_MR62E_SENSOR_IN5.getAddress());
        sensor5.setDevMod(DevMod.SENSOR_ANALOG);
        sensor5.setPhysicalParent(controller);
        sensor5.setAutoSetName(false);
        sensor5.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_SENSOR_IN5, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor5.getAddress()) + 1)));
        if (badgePassWiring){
            sensor5.getSensorConfig().setInvert(DEFAULT_NORMALLY_OPEN);
        }else{
            sensor5.setDevUse(DevUse.SENSOR_REX);
            sensor5.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
        }
        sensor5.getSensorConfig().setRecordData(false);
        sensor5.setNode(node);
        result.add(sensor5);
        Sensor sensorIn5 = sensor5;

        // Input 6 is always a spare input with no device use, in every wiring variant.
        Sensor sensor6 = new Sensor();
        sensor6.setEnabled(true);
        sensor6.setAddress(DevAddr.MERCURY_MR62E_SENSOR_IN6.getAddress());
        sensor6.setDevMod(DevMod.SENSOR_ANALOG);
        sensor6.setPhysicalParent(controller);
        sensor6.getSensorConfig().setInvert(DEFAULT_NORMALLY_OPEN);
        sensor6.getSensorConfig().setRecordData(false);
        sensor6.setAutoSetName(false);
        sensor6.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_SENSOR_IN6, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor6.getAddress()) + 1)));
        sensor6.setNode(node);
        result.add(sensor6);
        Sensor sensorIn6 = sensor6;

        // the wiring variant decides which inputs serve the second door and which stay auxiliary
        Sensor doorContact2, rex2, auxIn1, auxIn2;
         // Standard wiring makes input 4 the contact, input 5 the REX and input 3 spare. BadgePass
         // wiring makes input 3 the contact, input 4 the REX and input 5 spare.
         doorContact2 = (badgePassWiring) ? sensorIn3 : sensorIn4;
         rex2 = (badgePassWiring) ? sensorIn4 : sensorIn5;
         auxIn1 = (badgePassWiring) ? sensorIn5 : sensorIn3;
         auxIn2 = sensorIn6;



        // Every reader is OSDP half duplex with OSDP tamper and LED. Each uses its reader number
        // minus one as its port, accepts all data layouts and shares the single defaultKeyMap,
        // which may be null.
        final CredReader cr1;
        cr1 = new CredReader();
        cr1.setDevUse(DevUse.CRED_READER_DOOR);
        cr1.setEnabled(true);
        cr1.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
        cr1.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP);
        cr1.getCredReaderConfig().setLedType(CredReaderLedType.OSDP);
        cr1.setPort(0);
        cr1.getCredReaderConfig().setAllDataLayouts(true);
        cr1.getCredReaderConfig().setKeyMap(defaultKeyMap);
        cr1.setAddress(DevAddr.MERCURY_MR62E_READER1.getAddress());
        cr1.setPhysicalParent(controller);
        cr1.setAutoSetName(false);
        cr1.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_READER1, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(cr1.getAddress()) + 1))
        );
        cr1.setNode(node);
        result.add(cr1);

        final CredReader cr2;
        cr2 = new CredReader();
        cr2.setDevUse(DevUse.CRED_READER_DOOR);
        cr2.setEnabled(true);
        cr2.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
        cr2.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP);
        cr2.getCredReaderConfig().setLedType(CredReaderLedType.OSDP);
        cr2.setPort(1);
        cr2.getCredReaderConfig().setAllDataLayouts(true);
        cr2.getCredReaderConfig().setKeyMap(defaultKeyMap);
        cr2.setAddress(DevAddr.MERCURY_MR62E_READER2.getAddress());
        cr2.setPhysicalParent(controller);
        cr2.setAutoSetName(false);
        cr2.setName(
                prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_READER2, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(cr2.getAddress()) + 1))
        );
        cr2.setNode(node);
        result.add(cr2);

        final CredReader cr3;
        final CredReader cr4;

        // Readers 3 and 4 exist only for paired doors. Otherwise they stay null, and every later
        // use of them is guarded by pairedDoors.
        if(pairedDoors){
            cr3 = new CredReader();
            cr3.setDevUse(DevUse.CRED_READER_DOOR);
            cr3.setEnabled(true);
            cr3.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
            cr3.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP);
            cr3.getCredReaderConfig().setLedType(CredReaderLedType.OSDP);
            cr3.setPort(2);
            cr3.getCredReaderConfig().setAllDataLayouts(true);
            cr3.getCredReaderConfig().setKeyMap(defaultKeyMap);
            cr3.setAddress(DevAddr.MERCURY_MR62E_READER3.getAddress());
            cr3.setPhysicalParent(controller);
            cr3.setAutoSetName(false);
            cr3.setName(
                    prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_READER3, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(cr3.getAddress()) + 1))
            );
            cr3.setNode(node);
            result.add(cr3);

            cr4 = new CredReader();
            cr4.setDevUse(DevUse.CRED_READER_DOOR);
            cr4.setEnabled(true);
            cr4.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
            cr4.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP);
            cr4.getCredReaderConfig().setLedType(CredReaderLedType.OSDP);
            cr4.setPort(3);
            cr4.getCredReaderConfig().setAllDataLayouts(true);
            cr4.getCredReaderConfig().setKeyMap(defaultKeyMap);
            cr4.setAddress(DevAddr.MERCURY_MR62E_READER4.getAddress());
            cr4.setAutoSetName(false);
            cr4.setName(
                    prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR62E_READER4, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(cr4.getAddress()) + 1))
            );
            cr4.setPhysicalParent(controller);
            cr4.setNode(node);
            result.add(cr4);
        }else{
            cr3 = null;
            cr4 = null;
        }

        // Completes the child side of the physical links, whose parent side was set on each device
        // above. The order is readers, then REX, contact and spare input per door, then relay
        // pairs.
        controller.getPhysicalChildren().add(cr1);
        controller.getPhysicalChildren().add(cr2);
        if (pairedDoors){
            controller.getPhysicalChildren().add(cr3);
            controller.getPhysicalChildren().add(cr4);
        }
        controller.getPhysicalChildren().add(rex1);
        controller.getPhysicalChildren().add(doorContact1);
        controller.getPhysicalChildren().add(auxIn1);
        controller.getPhysicalChildren().add(rex2);
        controller.getPhysicalChildren().add(doorContact2);
        controller.getPhysicalChildren().add(auxIn2);
        controller.getPhysicalChildren().add(auxRelay1);
        controller.getPhysicalChildren().add(strike1);
        controller.getPhysicalChildren().add(auxRelay2);
        controller.getPhysicalChildren().add(strike2);

        final int doorIndexInTemplateParams1, doorIndexInTemplateParams2;
        final String suffix1, suffix2;

        final boolean autoDoorName1, autoDoorName2;
        // The door index selects which entry of the params' per-door enabled flags applies. Door 1
        // and its paired exit door both read index 0.
        doorIndexInTemplateParams1 = 0;
        suffix1 = "1";


        final Door door1 = new Door();

        autoDoorName1 = false;
        door1.setDevMod(DevMod.DOOR_MERCURY);
        door1.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams1));
        door1.setAddress("");

        // Each door gets its own DoorConfig defaults, including any strike time override from the
        // params.
        setDoorConfigDefaults(door1.getDoorConfig(), devCreationTemplateParams);
        door1.setNode(node);

        // The reader, strike, contact and REX are tied to door 1 before the setNameAuto calls
        // below run.
        cr1.setLogicalParent(door1);
        strike1.setLogicalParent(door1);
        doorContact1.setLogicalParent(door1);
        rex1.setLogicalParent(door1);
        // The first door name from the params is used when the list is non-empty. Otherwise the
        // name is built from the controller name and the localized "door 1" title.
        if (devCreationTemplateParams.getDoorNames() != null && !devCreationTemplateParams.getDoorNames().isEmpty()){
            door1.setName(devCreationTemplateParams.getDoorNames().get(0));
        }else{
            door1.setName(DoorNamer.buildDoorName(controller.getName() + " ", Messages.getString("DevTitles.door") + " 1"));
        }

        // Now tied to door 1, the strike, contact and REX switch to automatic names. The readers
        // and auxiliary relays keep the fixed names set earlier.
        strike1.setAutoSetName(true);
        strike1.setNameAuto();

        doorContact1.setAutoSetName(true);
        doorContact1.setNameAuto();

        rex1.setAutoSetName(true);
        rex1.setNameAuto();
        door1.setPhysicalParent(controller);
        result.add(door1);

        final Door door2;

        // Door 2 reads its enabled flag from index 1, which door 4 also uses.
        doorIndexInTemplateParams2 = 1;
        suffix2 = "2";
        door2 = new Door();
        autoDoorName2 = false;
        door2.setDevMod(DevMod.DOOR_MERCURY);
        door2.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams2));
        door2.setAddress("");

        setDoorConfigDefaults(door2.getDoorConfig(), devCreationTemplateParams);
        door2.setNode(node);

        cr2.setLogicalParent(door2);
        strike2.setLogicalParent(door2);
        doorContact2.setLogicalParent(door2);
        rex2.setLogicalParent(door2);
        // Door 2 takes a params name only when the list holds at least two entries. A one-entry
        // list names door 1 and leaves door 2 with the built name.
        if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > 1){
            door2.setName(devCreationTemplateParams.getDoorNames().get(1));
        }else{
            door2.setName(DoorNamer.buildDoorName(controller.getName() + " ", Messages.getString("DevTitles.door") + " 2"));
        }

        strike2.setAutoSetName(true);
        strike2.setNameAuto();

        doorContact2.setAutoSetName(true);
        doorContact2.setNameAuto();

        rex2.setAutoSetName(true);
        rex2.setNameAuto();

        door2.setPhysicalParent(controller);
        result.add(door2);

        // paired doors add an exit door per door, read by the third and fourth reader
        if (pairedDoors){
            // Exit door for door 1, read by reader 3 and enabled like door 1. It takes door 1 as
            // its logical parent.
            final Door door3 = new Door();
            door3.setDevMod(DevMod.DOOR_MERCURY);
            door3.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams1));
            door3.setAddress("");
            
            setDoorConfigDefaults(door3.getDoorConfig(), devCreationTemplateParams);
            door3.setNode(node);

            cr3.setLogicalParent(door3);
            door3.setLogicalParent(door1);
            door3.setDevUse(DevUse.DOOR_EXIT);
            // This must follow setDoorConfigDefaults, which set device actions to enabled. Calling
            // it earlier would let the defaults switch them back on.
            door3.getDoorConfig().setDevActionsDisabled(true);

            // Exit doors always get automatic names; the params name list is not consulted for
            // them.
            door3.setNameAuto();
            door3.setPhysicalParent(controller);
            result.add(door3);

            // Exit door for door 2, read by reader 4 and enabled like door 2. It takes door 2 as
            // its logical parent and also has device actions disabled.
            final Door door4 = new Door();
            door4.setDevMod(DevMod.DOOR_MERCURY);
            door4.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams2));
            door4.setAddress("");
            
            setDoorConfigDefaults(door4.getDoorConfig(), devCreationTemplateParams);
            door4.setNode(node);

            cr4.setLogicalParent(door4);
            door4.setLogicalParent(door2);
            door4.setDevUse(DevUse.DOOR_EXIT);
            door4.getDoorConfig().setDevActionsDisabled(true);

            door4.setNameAuto();
            door4.setPhysicalParent(controller);
            result.add(door4);
        }
        
        // The list order is controller, four relays, six inputs, readers, door 1, door 2, then any
        // exit doors. That is 15 objects for single doors and 19 for paired doors.
        return new DevCreationTemplateDataResult(result);
    }

    // ---------- NESTED CLASSES

    /**
    * Provides instances of {@link DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_62e}
    */
   public static class Factory implements DevCreationTemplateDataFactory
   {

       /**
        * The returned params carry only the template type; every other field keeps whatever the
        * DevCreationTemplateParams constructor gives it.
        */
       @Override
       public DevCreationTemplateParams createDevCreationTemplateParams(
       		DevCreationTemplateType type)
       {
           DevCreationTemplateParams result = new DevCreationTemplateParams(type);
           return result;
       }

       @Override
       public DevCreationTemplateData createTemplateData(
               final Long nodeId,
        	    final String language,
               @NotNull final DevCreationTemplateParams devCreationTemplateParams,
               final List<DataLayout> dataLayouts
       )
       {
           // Only stores the inputs; no device is built until generateData is called with a
           // session, node and parent.
           DevCreationTemplateData result = new DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_62e(nodeId, language, devCreationTemplateParams, dataLayouts);
           return result;
       }
   }
}
