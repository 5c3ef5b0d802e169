/*
 * Builds the set of new devices for a Mercury 1501-family controller template (EP, LP or MP
 * variants), including single, paired, muster, enrollment and downstream-enabled forms. The nested
 * Factory creates the params and an instance, and generateData sends each request to either the
 * save path or the update path, based on the type's forUpdate flag. The save path builds devices
 * in a fixed order. First the main controller, whose final name becomes the prefix for every child
 * name and whose DevMod selects the family. Then the internal SIO sub-controller, two relays, two
 * inputs, one or two readers, one or two doors, and finally the built-in monitors. New devices go
 * into result.toInsert, and an existing MUSTER privilege goes into result.toUpdate. The public
 * static door-config methods hold the shared defaults that the save path applies to each door's
 * DoorConfig.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonCredReaderDisplayPatterns;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.mercury.om.MercuryBuiltInMonitors;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercuryScpEncryptionType;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Color;
import z9.om.Node;
import z9.om.PropInheritanceType;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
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
import z9.validation.UniquePin_CredHolder_Validator;
import z9.webserver.BadRequestException;

/**
 * Template generator for the Mercury EP1501, LP1501 and MP1501 controller templates.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501 extends DevCreationTemplateData {
    /**
     * Used only for warnings when the HID-equivalent key map, the MUSTER controlled area or the
     * MUSTER privilege cannot be found; generation goes on in each of those cases.
     */
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.class);

    /**
     * Defaults that setDoorConfigDefaults writes into a DoorConfig; the strike release mode,
     * timings and flags here are applied whatever the params say, except the two strike times.
     */
    public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;
    /**
     * Strike time used when the params give none; it is also the base that EXT_STRIKE_TIME doubles
     * when no extended strike time is given.
     */
    public static final int STRIKE_TIME = 5000;
    public static final int MIN_STRIKE_TIME = 1000;
    public static final int FOLLOWER_STRIKE_TIME = 0;
    public static final int FOLLOWER_STRIKE_DELAY = 0;
    public static final int HELD_TIME = 30000;
    public static final int EXT_HELD_TIME = 60000;
    public static final int HELD_PRE_ALARM_WARN_TIME = 15000;
    public static final boolean ACTIVATE_STRIKE_ON_REX = true;
    public static final boolean DOOR_OPEN_CLOSED_EVTS = false;
    /**
     * Doubles the given strike time to get the extended strike default: 5000 gives 10000, and a
     * params strike time of 3000 gives 6000. Inputs above Integer.MAX_VALUE / 2 would overflow the
     * int result.
     */
    public static final int EXT_STRIKE_TIME(final int STRIKE_TIME) { return STRIKE_TIME * 2; }
    public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
    public static final boolean DEV_ACTIONS_DISABLED = false;
    public static final boolean ALLOW_COMMANDS = false;
    public static final boolean SUPPRESS_REX_EVT = false;
    /**
     * The save path passes the door-contact and REX flags straight to SensorConfig.setInvert, so
     * the door contact input is not inverted (false) and the REX input is inverted (true).
     */
    public static final boolean DEFAULT_NORMALLY_OPEN = false;
    public static final boolean DOOR_CONTACT_NORMALLY_OPEN = false;
    public static final boolean REX_NORMALLY_OPEN = true;
    public static final boolean TAMPER_NORMALLY_OPEN = false;
    public static final boolean POWER_NORMALLY_OPEN = false;
    public static final boolean SENSOR_EXTERNAL_INTRUSION_ARMED_DEFAULT_NORMALLY_OPEN = true;
    public static final boolean SENSOR_EXTERNAL_INTRUSION_ARM_NORMALLY_OPEN = true;
    public static final boolean SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM_NORMALLY_OPEN = true;
    public static final int EXTERNAL_INTRUSION_ARMING_TIMEOUT = 30;
    public static final int EXTERNAL_INTRUSION_EXTEND_PRE_ARM_TIME = 30 * 60;
    public static final int EXTERNAL_INTRUSION_PRE_ARM_TIME = 60;
    public static final int DEFAULT_OSDP_POLLING_ADDRESS = 0;

    //---------------------------------------------------------------------------------------------
    public static class Factory implements DevCreationTemplateDataFactory {

        /**
         * Returns params that hold only the template type; the caller fills in names, strike times
         * and other settings before createTemplateData.
         */
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(final DevCreationTemplateType type) {
            final DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        /**
         * Builds a fresh instance per template run; dataLayouts is accepted for the factory
         * contract but is not handed to the constructor, which takes only node, language and
         * params.
         */
        @Override
        public DevCreationTemplateData createTemplateData(final Long nodeId,
                final String language,
                @NotNull final DevCreationTemplateParams devCreationTemplateParams,
                final List<DataLayout> dataLayouts) {
            final DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501 data = new DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501(
                    nodeId,
                    language,
                    devCreationTemplateParams);
            return data;
        }
    }
    //---------------------------------------------------------------------------------------------
    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501(final Long nodeId,
            final String language,
            final DevCreationTemplateParams devCreationTemplateParams) {
        // The base class keeps language and devCreationTemplateParams, which generateData and the
        // save path read later.
        super(nodeId, language, devCreationTemplateParams);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public DevCreationTemplateDataResult generateData(
            final Session session,
            final Node node,
            final Dev parentOrTargetDev,
            @CheckForNull final Account account) throws Exception {
        // The update path rejects every type of this template with IllegalArgumentException, so
        // only save requests actually produce devices.
        if (devCreationTemplateParams.getType().forUpdate) {
            return generateData_ForUpdate(session, node, parentOrTargetDev);
        } else {
            return generateData_ForSave(session, node, parentOrTargetDev, account);
        }
    }
    //---------------------------------------------------------------------------------------------
    public static void setDoorConfigDefaults(
            @NonNull final DoorConfig doorConfig,
            @CheckForNull final DevCreationTemplateParams devCreationTemplateParams) {
        // Uses CARD_ONLY when the cred-holder unique-PIN validator's DISABLE flag is set;
        // otherwise doors accept a card or a unique PIN.
        doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ?
                CommonDoorModes.CARD_ONLY()
                :
                CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        // Creates an ApbConfig when none exists so the next line can set the method; the
        // enrollment and muster variants below have no such check and call getApbConfig directly.
        if (doorConfig.getApbConfig() == null) {
            doorConfig.setApbConfig(new ApbConfig());
        }
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setAllDataLayouts(true);
        doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE);
        // A params strike time overrides STRIKE_TIME; null params or a null strike time both fall
        // back to 5000.
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null) {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        } else {
            doorConfig.setStrikeTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.STRIKE_TIME);
        }
        // The extended default is derived from the strike time already stored, so this block must
        // stay after the strike-time block: a params strike time of 4000 with no extended value
        // gives 8000, and no params at all gives 10000.
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        } else {
            doorConfig.setExtendedStrikeTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
        }
        // From here on, every timing and flag is a fixed constant of this class, not taken from
        // the params.
        doorConfig.setMinStrikeTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.MIN_STRIKE_TIME);
        doorConfig.setFollowerStrikeTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.FOLLOWER_STRIKE_TIME);
        doorConfig.setFollowerStrikeDelay(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.FOLLOWER_STRIKE_DELAY);
        doorConfig.setHeldTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.HELD_TIME);
        doorConfig.setExtendedHeldTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.EXT_HELD_TIME);
        doorConfig.setHeldPreAlarmWarnTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.HELD_PRE_ALARM_WARN_TIME);
        doorConfig.setActivateStrikeOnRex(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.ACTIVATE_STRIKE_ON_REX);
        doorConfig.setDoorOpenClosedEvts(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.DOOR_OPEN_CLOSED_EVTS);
        doorConfig.setAccessGrantedDoorUseTracking(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.DOOR_USE_TRACKING);
        doorConfig.setDevActionsDisabled(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.DEV_ACTIONS_DISABLED);
        doorConfig.setAllowCommands(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.ALLOW_COMMANDS);
        doorConfig.setSuppressRexEvt(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.SUPPRESS_REX_EVT);
        // Reader display pattern makes the secondary LED follow with Color.BLACK, the same pattern
        // the enrollment and muster defaults set.
        doorConfig.setDefaultCredReaderDisplayPattern(CommonCredReaderDisplayPatterns.SECONDARY_LED_COLOR_FOLLOW(Color.BLACK));
    }
    //---------------------------------------------------------------------------------------------
    public static void setDoorConfigDefaults_ENROLLMENT(final DoorConfig doorConfig) {
        // Enrollment defaults overwrite only the fields listed and set no strike or held times;
        // the door mode is always CARD_ONLY, whatever the unique-PIN setting.
        doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
        doorConfig.setDoorOpenClosedEvts(DOOR_OPEN_CLOSED_EVTS);
        // REX neither fires the strike nor, through setSuppressRexEvt(true) below, produces a REX
        // event on an enrollment door.
        doorConfig.setActivateStrikeOnRex(false);
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED);
        doorConfig.setAllowCommands(ALLOW_COMMANDS);
        doorConfig.setSuppressRexEvt(true);
        doorConfig.setAllDataLayouts(true);
        doorConfig.setDefaultCredReaderDisplayPattern(CommonCredReaderDisplayPatterns.SECONDARY_LED_COLOR_FOLLOW(Color.BLACK));
    }
    //---------------------------------------------------------------------------------------------
    public static void setDoorConfigDefaults_MUSTER(final DoorConfig doorConfig) {
        // Muster defaults match the enrollment defaults except for the door mode, which follows
        // the same unique-PIN rule as setDoorConfigDefaults.
        doorConfig.setDefaultDoorMode(
                UniquePin_CredHolder_Validator.DISABLE ?
                CommonDoorModes.CARD_ONLY()
                :
                CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN()
        );
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
        doorConfig.setDoorOpenClosedEvts(DOOR_OPEN_CLOSED_EVTS);
        // As with enrollment, REX does not release the strike and its event is suppressed a few
        // lines down.
        doorConfig.setActivateStrikeOnRex(false);
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED);
        doorConfig.setAllowCommands(ALLOW_COMMANDS);
        doorConfig.setSuppressRexEvt(true);
        doorConfig.setAllDataLayouts(true);
        doorConfig.setDefaultCredReaderDisplayPattern(CommonCredReaderDisplayPatterns.SECONDARY_LED_COLOR_FOLLOW(Color.BLACK));
    }
    //---------------------------------------------------------------------------------------------
    private DevCreationTemplateDataResult generateData_ForSave(
            final Session session,
            final Node node,
            final Dev parentDev,
            @CheckForNull final Account account) throws Exception {
        // Localized formatter used to build default names from built-in addresses and to create
        // the built-in monitors.
        final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        final DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();

        // A type with no DevMod is rejected before any device is built or any lookup is made.
        final DevMod devMod = devCreationTemplateParams.getType().devMod;
        if (devMod == null) throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        final boolean doubleDoor;
        final boolean muster;
        final boolean enrollment;
        // doubleDoor is false in every branch, so relay2 always ends up as the auxiliary relay,
        // and a second door exists only for paired, muster or enrollment types.
        switch(devCreationTemplateParams.getType()) {
            case IO_CONTROLLER_MERCURY_EP1501_MUSTER: {
                doubleDoor = false;
                muster = true;
                enrollment = false;
                break;
            }
            case IO_CONTROLLER_MERCURY_EP1501_ENROLLMENT: {
                doubleDoor = false;
                muster = false;
                enrollment = true;
                break;
            }

            default: {
                doubleDoor = false;
                muster = false;
                enrollment = false;
                break;
            }
        }

        // Three-state value. TRUE drops the second reader; FALSE writes false into the
        // controller's downstream setting. Null, for any unlisted type, leaves whatever applyTo
        // put there.
        final Boolean enableDownstream;
        switch(devCreationTemplateParams.getType()) {
            case IO_CONTROLLER_MERCURY_EP1501_MUSTER:
            case IO_CONTROLLER_MERCURY_EP1501_ENROLLMENT:
            case IO_CONTROLLER_MERCURY_EP1501:
            case IO_CONTROLLER_MERCURY_EP1501_SINGLE:
            case IO_CONTROLLER_MERCURY_EP1501_PAIRED:
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_LP1501_PAIRED:
            case IO_CONTROLLER_MERCURY_MP1501:
            case IO_CONTROLLER_MERCURY_MP1501_PAIRED: {
                enableDownstream = Boolean.FALSE;
                break;
            }

            case IO_CONTROLLER_MERCURY_EP1501_SINGLE_ENABLE_DOWNSTREAM:
            case IO_CONTROLLER_MERCURY_LP1501_SINGLE_ENABLE_DOWNSTREAM:
            case IO_CONTROLLER_MERCURY_MP1501_SINGLE_ENABLE_DOWNSTREAM: {
                enableDownstream = Boolean.TRUE;
                break;
            }

            default: {
                enableDownstream = null; // Use default
                break;
            }
        }

        // Paired types turn reader 2 into an exit reader on a second door that becomes a logical
        // child of door1.
        final boolean paired;
        switch(devCreationTemplateParams.getType()) {
            case IO_CONTROLLER_MERCURY_EP1501_PAIRED:
            case IO_CONTROLLER_MERCURY_LP1501_PAIRED:
            case IO_CONTROLLER_MERCURY_MP1501_PAIRED: {
                paired = true;
                break;
            }

            default: {
                paired = false;
                break;
            }
        }

        final KeyMap defaultKeyMap;
        final DevNamer namer ;
        final Controller controller;
        {
            // A null session is allowed here. It skips the key map lookup, the namer and the
            // name-uniqueness checks, and the controller then takes the localized controller title
            // as its name.
            if(session == null) {
                defaultKeyMap = null;
                namer = null;

            } else {
                namer = new DevNamer(session);

                // Default key map for the cred readers
                defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.HID());
                // A missing key map only logs; every reader built below then gets a null key map.
                if(defaultKeyMap == null) logger.warn("Default key map not found");
            }

            // The controller is built first because its name forms the child-name prefix and its
            // DevMod selects the EP, LP or MP family.
            controller = new Controller();
            MercuryScpControllerDevModConfig devModConfig = new MercuryScpControllerDevModConfig();

            // Type and a fresh Mercury SCP config are set before applyTo so that the params can
            // fill in or replace them.
            controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
            controller.setDevModConfig(devModConfig);
            controller.getDevModConfig().setDev(controller);
            devCreationTemplateParams.applyTo(controller, session);

            // applyTo may have swapped the DevModConfig, so it is re-read. If the cast to
            // MercuryScpControllerDevModConfig yields null, a new config bound to the controller
            // takes its place, so later steps always have a Mercury config to write to.
            devModConfig = ObjectModel.proxySafeCast(controller.getDevModConfig(), MercuryScpControllerDevModConfig.class);
            if(devModConfig == null) {
                devModConfig = new MercuryScpControllerDevModConfig(controller);
                controller.setDevModConfig(devModConfig);
            }
            // Port 3001 is used only when the params left the port unset.
            if(controller.getPort() == null) controller.setPort(3001);

            controller.setEnabled(true);
            controller.setDevMod(devMod);
            if(enableDownstream != null) {
                devModConfig.setEnableDownstream(enableDownstream);
            }

            // Encryption defaults to TLS_REQUIRED only when the params left it unset; an explicit
            // choice from the params is kept.
            if (devModConfig.getEncryptionType() == null) {
                devModConfig.setEncryptionType(MercuryScpEncryptionType.TLS_REQUIRED);
            }

            // The side that opens the connection decides the required identity.
            // Controller-initiated needs a MAC address, and server-initiated needs an address. If
            // either is missing, BadRequestException is thrown before anything is added to the
            // result.
            if (DbFacade.getDevInitiatesConnection(controller)) {
                // Controller-initiated
                if (NullSafe.isNullOrEmpty(controller.getMacAddress())) {
                    throw new BadRequestException("MAC Address required for controller-initiated communications");
                }
            } else {
                if (NullSafe.isNullOrEmpty(controller.getAddress())) {
                    throw new BadRequestException("Address required for server-initiated communications");
                }
            }

            controller.setPhysicalParent(parentDev);
            controller.setNode(node);
            controller.getControllerConfig().setLanguage(language);

            // A name supplied by the params is kept; otherwise the namer picks one, or, with no
            // session, the localized controller title is used.
            if (controller.getName() == null) {
                if(namer == null) {
                    controller.setName(Messages.getString("DevTitles.controller"));
                } else {
                    namer.setSimpleName(controller);
                }
            }

            controller.setAccount(account);
            // With no time zone from the params, DbFacade.getTimeZone is asked with the JVM's
            // default zone id as the fallback, and the result is mapped to the id the controller
            // prefers.
            if (controller.getTimeZone() == null) {
                controller.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(controller, DateTimeZone.getDefault().getID())));
            }
            if (controller.getIgnoreDaylightSavings() == null) {
                controller.setIgnoreDaylightSavings(false);
            }

            // Runs after all naming steps so the name that is checked against stored devices is
            // the final one, which then becomes the prefix below.
            if(session != null) {
                UniqueNameHelper.ensureNameUnique_Dev(controller, session);
            }

            // toInsert is filled in build order: controller, SIO, relay 2, relay 1, door contact,
            // REX, readers, doors, then monitors.
            result.toInsert.add(controller);

            // Create the first COM port
            final DevComPort comPort1 = new DevComPort(controller, "1");
            // COM port 1 runs at 38400 and is reachable only through the controller's port list;
            // it is not added to result.toInsert itself.
            comPort1.setSpeed(38400);
            controller.getComPorts().add(comPort1);
        }

        // Every child name starts with the controller's final name and a space; a controller named
        // "Lobby" gives the SIO the name "Lobby I/O".
        final String prefix = controller.getName() + " ";

        // The family selects the sub-controller DevMod and every built-in address below; a DevMod
        // outside EP, LP and MP stops generation with IllegalStateException.
        final MercuryControllerFamily family = MercuryControllerFamily.forDevMod(controller.getDevMod());
        if (family == null) {
            throw new IllegalStateException("Unknown family for devMod: " + controller.getDevMod());
        }

        final Controller sioController;
        {
            final DevMod subControllerDevMod;

            switch (family) {
                case EP: {
                    subControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO;
                    break;
                }

                case LP: {
                    subControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO;
                    break;
                }

                case MP: {
                    subControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO;
                    break;
                }

                default: {
                    throw new IllegalStateException("Unknown family: " + family);
                }
            }

            // The internal SIO is an INTERNAL-comm sub-controller at address "0" under the main
            // controller. Relays, inputs and readers hang under the SIO, while the doors hang
            // directly under the main controller.
            sioController = new Controller();
            sioController.setEnabled(true);
            sioController.setDevMod(subControllerDevMod);
            sioController.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
            // Location is inherited from the physical parent, so the SIO follows the main
            // controller's location.
            sioController.setInheritanceType_Loc(PropInheritanceType.PHYSICAL_PARENT);
            sioController.setPhysicalParent(controller);
            sioController.setCommFamily(CommFamily.INTERNAL);
            sioController.setAddress("0");
            sioController.setName(prefix + "I/O");
            sioController.setAutoSetName(true);

            {
                final MercurySioControllerDevModConfig devmodcfg = new MercurySioControllerDevModConfig();
                devmodcfg.setDev(sioController);
                // Inputs on this internal SIO are scanned in reverse order.
                devmodcfg.setScanInputsInReverse(true);
                sioController.setDevModConfig(devmodcfg);
            }

            sioController.setNode(node);
            sioController.setAccount(account);

            // Uniqueness is checked against stored devices only when a session exists; the "I/O"
            // name from above is used as is otherwise.
            if(session != null) {
                UniqueNameHelper.ensureNameUnique_Dev(sioController, session);
            }

            result.toInsert.add(sioController);
        }

        final Actuator relay2;
        {
            relay2 = new Actuator();
            relay2.setEnabled(true);
            final DevAddr relay2Addr;
            switch (family) {
                case EP: {
                    relay2Addr = DevAddr.MERCURY_1501_INTERNAL_ACTUATOR_RELAY2;
                    break;
                }

                case LP: {
                    relay2Addr = DevAddr.MERCURY_LP1501_INTERNAL_ACTUATOR_RELAY2;
                    break;
                }

                case MP: {
                    relay2Addr = DevAddr.MERCURY_MP1501_INTERNAL_ACTUATOR_RELAY2;
                    break;
                }

                default: {
                    throw new IllegalStateException("Unknown family: " + family);
                }
            }
            // The built-in relay address for the family is stored as a string that the name
            // fallback later parses as an int.
            relay2.setAddress(relay2Addr.getAddress());
            relay2.setAutoSetName(false);
            // The fallback name is the actuator title plus the address plus one, so an address of
            // "1" would give a fallback ending in " 2". A non-numeric address makes
            // Integer.parseInt throw NumberFormatException.
            relay2.setName(prefix + stringFormatter.devAddrToDefaultName(relay2Addr, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(relay2.getAddress()) + 1)));
            relay2.setDevMod(DevMod.ACTUATOR_DIGITAL);
            // With doubleDoor false, relay2 gets no DevUse and stays a plain digital actuator.
            relay2.setDevUse(doubleDoor ? DevUse.ACTUATOR_DOOR_STRIKE : null);
            relay2.setPhysicalParent(sioController);
            sioController.getPhysicalChildren().add(relay2);
            relay2.setNode(node);
            result.toInsert.add(relay2);
        }

        final Actuator strike2;
        final Actuator auxRelay2;
        {
            // In double-door mode relay2 becomes the second door's strike; otherwise it is kept as
            // the auxiliary relay and strike2 stays null.
            if(doubleDoor) {
                strike2 = relay2;
                auxRelay2 = null;
            } else {
                strike2 = null;
                auxRelay2 = relay2;
            }
        }

        final Actuator relay1;
        {
            relay1 = new Actuator();
            relay1.setEnabled(true);
            final DevAddr relay1Addr;
            switch (family) {
                case EP: {
                    relay1Addr = DevAddr.MERCURY_1501_INTERNAL_ACTUATOR_RELAY1;
                    break;
                }

                case LP: {
                    relay1Addr = DevAddr.MERCURY_LP1501_INTERNAL_ACTUATOR_RELAY1;
                    break;
                }

                case MP: {
                    relay1Addr = DevAddr.MERCURY_MP1501_INTERNAL_ACTUATOR_RELAY1;
                    break;
                }

                default: {
                    throw new IllegalStateException("Unknown family: " + family);
                }
            }
            relay1.setAddress(relay1Addr.getAddress());
            relay1.setAutoSetName(false);
            relay1.setName(prefix + stringFormatter.devAddrToDefaultName(relay1Addr, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(relay1.getAddress()) + 1)));
            relay1.setDevMod(DevMod.ACTUATOR_DIGITAL);
            // Relay 1 always gets the door strike use and is bound to door1 below.
            relay1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
            relay1.setPhysicalParent(sioController);
            sioController.getPhysicalChildren().add(relay1);
            relay1.setNode(node);
            result.toInsert.add(relay1);
        }

        final Actuator strike1 = relay1;

        final Sensor doorContact1;
        {
            Sensor doorContactSensor = new Sensor();
            doorContactSensor.setEnabled(true);
            final DevAddr doorContactAddr;
            switch (family) {
                case EP: {
                    doorContactAddr = DevAddr.MERCURY_1501_INTERNAL_SENSOR_IN1;
                    break;
                }

                case LP: {
                    doorContactAddr = DevAddr.MERCURY_LP1501_INTERNAL_SENSOR_IN1;
                    break;
                }

                case MP: {
                    doorContactAddr = DevAddr.MERCURY_MP1501_INTERNAL_SENSOR_IN1;
                    break;
                }

                default: {
                    throw new IllegalStateException("Unknown family: " + family);
                }
            }
            doorContactSensor.setAddress(doorContactAddr.getAddress());
            doorContactSensor.setAutoSetName(false);
            doorContactSensor.setAutoSetName(false);
            doorContactSensor.setName(prefix + stringFormatter.devAddrToDefaultName(doorContactAddr, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(doorContactSensor.getAddress()) + 1)));
            // Both built-in inputs are created as analog sensors: IN1 as the door contact and IN2
            // as the REX.
            doorContactSensor.setDevMod(DevMod.SENSOR_ANALOG);
            doorContactSensor.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            doorContactSensor.setPhysicalParent(sioController);
            sioController.getPhysicalChildren().add(doorContactSensor);
            // Not inverted, because DOOR_CONTACT_NORMALLY_OPEN is false.
            doorContactSensor.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
            doorContactSensor.setNode(node);
            result.toInsert.add(doorContactSensor);

            // doorContact1 is set only when the sensor's use is door contact, so door1 adopts the
            // input only in that role.
            doorContact1 = doorContactSensor.getDevUse() == DevUse.SENSOR_DOOR_CONTACT ?
                doorContactSensor
                :
                null;
        }

        final Sensor rex1;
        {
            Sensor rexSensor = new Sensor();
            rexSensor.setEnabled(true);
            final DevAddr rexAddr;
            switch (family) {
                case EP: {
                    rexAddr = DevAddr.MERCURY_1501_INTERNAL_SENSOR_IN2;
                    break;
                }

                case LP: {
                    rexAddr = DevAddr.MERCURY_LP1501_INTERNAL_SENSOR_IN2;
                    break;
                }

                case MP: {
                    rexAddr = DevAddr.MERCURY_MP1501_INTERNAL_SENSOR_IN2;
                    break;
                }

                default: {
                    throw new IllegalStateException("Unknown family: " + family);
                }
            }
            rexSensor.setAddress(rexAddr.getAddress());
            rexSensor.setAutoSetName(false);
            rexSensor.setAutoSetName(false);
            rexSensor.setName(prefix + stringFormatter.devAddrToDefaultName(rexAddr, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(rexSensor.getAddress()) + 1)));
            rexSensor.setDevMod(DevMod.SENSOR_ANALOG);
            rexSensor.setDevUse(DevUse.SENSOR_REX);
            rexSensor.setPhysicalParent(sioController);
            sioController.getPhysicalChildren().add(rexSensor);
            // Inverted, because REX_NORMALLY_OPEN is true.
            rexSensor.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
            rexSensor.setNode(node);
            result.toInsert.add(rexSensor);

            // Same guard as the door contact: rex1 is non-null only if the sensor keeps the REX
            // use.
            rex1 = rexSensor.getDevUse() == DevUse.SENSOR_REX ?
                rexSensor
                :
                null;
        }

        // The 1501 template builds no second door contact or REX, so door2 never receives those
        // inputs.
        final Sensor doorContact2 = null;
        final Sensor rex2 = null;

        final CredReader reader1;
        {
            final CredReader reader1Device = new CredReader();
            reader1Device.setDevUse(DevUse.CRED_READER_DOOR);
            reader1Device.setEnabled(true);
            // Readers use DATA01 comm, accept all data layouts and share the HID-equivalent key
            // map, which may be null.
            reader1Device.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
            reader1Device.getCredReaderConfig().setAllDataLayouts(true);
            reader1Device.getCredReaderConfig().setKeyMap(defaultKeyMap);
            final DevAddr reader1Addr;
            switch (family) {
                case EP: {
                    reader1Addr = DevAddr.MERCURY_1501_INTERNAL_READER1;
                    break;
                }

                case LP: {
                    reader1Addr = DevAddr.MERCURY_LP1501_INTERNAL_READER1;
                    break;
                }

                case MP: {
                    reader1Addr = DevAddr.MERCURY_MP1501_INTERNAL_READER1;
                    break;
                }

                default: {
                    throw new IllegalStateException("Unknown family: " + family);
                }
            }
            reader1Device.setAddress(reader1Addr.getAddress());
            // Reader 1 takes logical address 0 and reader 2 takes logical address 1.
            reader1Device.setLogicalAddress(0);
            reader1Device.setAutoSetName(false);
            reader1Device.setName(prefix + stringFormatter.devAddrToDefaultName(reader1Addr, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(reader1Device.getAddress()) + 1)));
            reader1Device.setPhysicalParent(sioController);
            sioController.getPhysicalChildren().add(reader1Device);
            reader1Device.setNode(node);
            result.toInsert.add(reader1Device);
            reader1 = reader1Device;
        }

        final CredReader reader2;
        // Downstream-enabled types get no second reader, and with no paired, muster or enrollment
        // flag set they get no second door either.
        if(NullSafe.equals(enableDownstream, Boolean.TRUE)) {
            reader2 = null;
        } else {
            final CredReader reader2Device = new CredReader();
            // Otherwise reader 2 is always created. Only paired, muster or enrollment types give
            // it the door-reader use and enable it; for plain types it is inserted disabled, with
            // no use and no door.
            reader2Device.setDevUse((paired || muster || enrollment || doubleDoor) ? DevUse.CRED_READER_DOOR : null);
            reader2Device.setEnabled(paired || muster || enrollment || doubleDoor);
            reader2Device.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
            reader2Device.getCredReaderConfig().setAllDataLayouts(true);
            reader2Device.getCredReaderConfig().setKeyMap(defaultKeyMap);
            final DevAddr reader2Addr;
            switch (family) {
                case EP: {
                    reader2Addr = DevAddr.MERCURY_1501_INTERNAL_READER2;
                    break;
                }

                case LP: {
                    reader2Addr = DevAddr.MERCURY_LP1501_INTERNAL_READER2;
                    break;
                }

                case MP: {
                    reader2Addr = DevAddr.MERCURY_MP1501_INTERNAL_READER2;
                    break;
                }

                default: {
                    throw new IllegalStateException("Unknown family: " + family);
                }
            }
            reader2Device.setAddress(reader2Addr.getAddress());
            reader2Device.setLogicalAddress(1);
            reader2Device.setAutoSetName(false);
            reader2Device.setName(prefix + stringFormatter.devAddrToDefaultName(reader2Addr, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(reader2Device.getAddress()) + 1)));
            reader2Device.setPhysicalParent(sioController);
            sioController.getPhysicalChildren().add(reader2Device);
            reader2Device.setNode(node);
            result.toInsert.add(reader2Device);
            reader2 = reader2Device;
        }

        final Door door1;
        {
            // Index 0 of the params' door-name and door-enabled lists belongs to door1.
            int doorIndexInTemplateParams = 0;
            door1 = new Door();
            String suffix = "1";
            boolean autoDoorName = false;
            door1.setDevMod(DevMod.DOOR_MERCURY);
            door1.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams));
            final String doorAddr = "0";
            door1.setAddress(doorAddr);
            // Door1 always gets the full defaults, including any strike times given in the params.
            setDoorConfigDefaults(door1.getDoorConfig(), devCreationTemplateParams);
            {
                // A non-blank name at index 0 wins. A shorter list or a blank entry falls back to
                // DoorNamer with the controller prefix and the door title plus "1".
                if(doorIndexInTemplateParams < devCreationTemplateParams.getDoorNames().size()
                    && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
                    door1.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
                } else {
                    autoDoorName = true;
                }
            }
            if(autoDoorName) {
                door1.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix));
            }
            // Reader 1, the strike, the contact and the REX become logical children of door1. The
            // last three switch to automatic naming now that they belong to a door.
            reader1.setLogicalParent(door1);
            if(strike1 != null) {
                strike1.setLogicalParent(door1);
                strike1.setAutoSetName(true);
                strike1.setNameAuto();
            }
            if(doorContact1 != null) {
                doorContact1.setLogicalParent(door1);
                doorContact1.setAutoSetName(true);
                doorContact1.setNameAuto();
            }
            if(rex1 != null) {
                rex1.setLogicalParent(door1);
                rex1.setAutoSetName(true);
                rex1.setNameAuto();
            }
            // Doors are physical children of the main controller, not the SIO, and door1 uses door
            // address "0".
            door1.setPhysicalParent(controller);
            door1.setNode(node);
            result.toInsert.add(door1);
        }

        {
            // Door2 is built for paired types, which always have reader 2 at this point, and for
            // muster and enrollment types, whose enableDownstream is FALSE. reader2 is therefore
            // non-null in every case that reaches this block.
            if((reader2 != null && paired) || muster || enrollment || doubleDoor) {
                int doorIndexInTemplateParams;
                String suffix;
                final Door door2 = new Door();
                door2.setDevMod(DevMod.DOOR_MERCURY);
                // A paired exit door follows door1's enabled flag at index 0; muster and
                // enrollment doors use index 1.
                door2.setEnabled(
                        paired ?
                        devCreationTemplateParams.isDoorEnabledAt(0)
                        :
                        devCreationTemplateParams.isDoorEnabledAt(1));
                door2.setAddress("1");
                reader2.setLogicalParent(door2);
                // Paired doors get the full defaults. Muster and enrollment doors get only their
                // partial defaults, so their strike and held times are not set by this method.
                if(paired || doubleDoor) {
                    setDoorConfigDefaults(door2.getDoorConfig(), devCreationTemplateParams);
                }
                if(muster) {
                    setDoorConfigDefaults_MUSTER(door2.getDoorConfig());
                } else if(enrollment) {
                    setDoorConfigDefaults_ENROLLMENT(door2.getDoorConfig());
                }
                // The muster door leads into the ControlledArea tagged MUSTER. If none is found, a
                // warning is logged and the entry area is set to null.
                if(muster) {
                    final ControlledArea musterControllerArea = (ControlledArea) DbFacade.findDevByTag(session, "MUSTER", DevType.CONTROLLED_AREA);
                    if(musterControllerArea == null) {
                        logger.warn("Could not find ControlledArea with tag=MUSTER");
                    }
                    door2.setEntryArea(musterControllerArea);
                }
                if(strike2 != null) {
                    strike2.setLogicalParent(door2);
                }
                if(doorContact2 != null) {
                    doorContact2.setLogicalParent(door2);
                }
                if(rex2 != null) {
                    rex2.setLogicalParent(door2);
                }
                door2.setPhysicalParent(controller);
                door2.setNode(node);
                // The paired exit door is a logical child of door1, tying the two readers of one
                // door together.
                if(paired) {
                    door2.setLogicalParent(door1);
                }
                // Muster, enrollment and paired second doors have device actions disabled,
                // overriding the false that the defaults wrote.
                if(muster) {
                    door2.setDevUse(DevUse.DOOR_MUSTER);
                    door2.getDoorConfig().setDevActionsDisabled(true);
                } else if(enrollment) {
                    door2.setDevUse(DevUse.DOOR_ENROLLMENT);
                    door2.getDoorConfig().setDevActionsDisabled(true);
                } else if(paired) {
                    door2.setDevUse(DevUse.DOOR_EXIT);
                    door2.getDoorConfig().setDevActionsDisabled(true);
                } else if (doubleDoor) {
                    door2.setDevUse(null);
                }

                // APB is forced off on door2 whichever defaults were applied above.
                door2.getDoorConfig().getApbConfig().setApbMethod(ApbMethod.NONE);
                // The paired exit door gets an automatic name. Other second doors use index 1 of
                // the names list, or DoorNamer with the suffix "2".
                if(paired) {
                    door2.setNameAuto();
                } else {
                    doorIndexInTemplateParams = 1;
                    suffix = "2";
                    boolean autoDoorName = false;
                    {
                        if(doorIndexInTemplateParams < devCreationTemplateParams.getDoorNames().size()
                            && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
                            door2.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
                        } else {
                            autoDoorName = true;
                        }
                    }
                    if(autoDoorName) {
                        door2.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix));
                    }
                    if(strike2 != null) {
                        strike2.setAutoSetName(true);
                        strike2.setNameAuto();
                    }
                    if(doorContact2 != null) {
                        strike2.setAutoSetName(true);
                        strike2.setNameAuto();
                    }
                    if(rex2 != null) {
                        strike2.setAutoSetName(true);
                        strike2.setNameAuto();
                    }
                }
                // Door2 accepts all data layouts regardless of which defaults ran.
                door2.getDoorConfig().setAllDataLayouts(true);

                // Door2 is added to the stored access privilege tagged MUSTER, which goes into
                // toUpdate because it already exists. Without that privilege only a warning is
                // logged, and the door is still inserted.
                if(muster) {
                    final DoorAccessPriv musterDoorAccessPriv = DbFacade.findByTag(session, DoorAccessPriv.class, "MUSTER");
                    if(musterDoorAccessPriv == null) {
                        logger.warn("No DoorAccessPriv found with tag=MUSTER");
                    } else {
                        final DoorAccessPrivElement e = new DoorAccessPrivElement(musterDoorAccessPriv, door2);
                        musterDoorAccessPriv.getElements().add(e);
                        result.toUpdate.add(musterDoorAccessPriv);
                    }
                }

                result.toInsert.add(door2);
            }
        }

        // Built-in monitors that the controller and SIO lack are appended last, after every input
        // and door they may refer to is in the list.
        result.toInsert.addAll(MercuryBuiltInMonitors.createMissing(controller, sioController, stringFormatter));

        return result;
    }
    //---------------------------------------------------------------------------------------------
    private DevCreationTemplateDataResult generateData_ForUpdate(
            final Session session,
            final Node node,
            final Dev targetDev) throws Exception {
        // Every type falls to the default branch, so each update request ends with
        // IllegalArgumentException.
        switch (devCreationTemplateParams.getType()) {
            default: throw new IllegalArgumentException();
        }
    }
    //---------------------------------------------------------------------------------------------
    @CheckForNull
    private Door findDoorWithAddress(@NonNull final Dev parent, @NonNull final String address) {
        Door door = null;

        // Scans only direct physical children and returns the first door whose address equals the
        // argument, or null when none matches.
        for(final Dev child : parent.getPhysicalChildren()) {
            if(child.getDevType() == DevType.DOOR && NullSafe.equals(child.getAddress(), address)) {
                return ObjectModel.proxySafeCast(child, Door.class);
            }
        }

        return null;
    }
    //---------------------------------------------------------------------------------------------
    @CheckForNull
    private CredReader findCredReaderWithAddress(@NonNull final Dev parent, @NonNull final String address) {
        Door door = null;

        // Same scan for cred readers: the first direct child with the matching address, cast with
        // proxySafeCast, or null.
        for(final Dev child : parent.getPhysicalChildren()) {
            if(child.getDevType() == DevType.CRED_READER && NullSafe.equals(child.getAddress(), address)) {
                return ObjectModel.proxySafeCast(child, CredReader.class);
            }
        }

        return null;
    }
    //---------------------------------------------------------------------------------------------
    @CheckForNull
    private Actuator findActuatorWithAddress(@NonNull final Dev parent, @NonNull final String address) {
        Door door = null;

        // Same scan for actuators among direct physical children, matched by address.
        for(final Dev child : parent.getPhysicalChildren()) {
            if(child.getDevType() == DevType.ACTUATOR && NullSafe.equals(child.getAddress(), address)) {
                return ObjectModel.proxySafeCast(child, Actuator.class);
            }
        }

        return null;
    }
    //---------------------------------------------------------------------------------------------
    @CheckForNull
    private Sensor findSensorWithAddress(@NonNull final Dev parent, @NonNull final String address) {
        Door door = null;

        // Same scan for sensors among direct physical children, matched by address.
        for(final Dev child : parent.getPhysicalChildren()) {
            if(child.getDevType() == DevType.SENSOR && NullSafe.equals(child.getAddress(), address)) {
                return ObjectModel.proxySafeCast(child, Sensor.class);
            }
        }

        return null;
    }
    //---------------------------------------------------------------------------------------------
    @CheckForNull
    private Controller findControllerWithDevMod(@NonNull final Dev parent, @NonNull final DevMod devMod) {
        Door door = null;

        // Matches I/O controllers by DevMod rather than by address and returns the first direct
        // child that fits, or null.
        for(final Dev child : parent.getPhysicalChildren()) {
            if(child.getDevType() == DevType.IO_CONTROLLER && NullSafe.equals(child.getDevMod(), devMod)) {
                return ObjectModel.proxySafeCast(child, Controller.class);
            }
        }

        return null;
    }
    //---------------------------------------------------------------------------------------------
    @CheckForNull
    private ControlledArea findControlledAreaWithDevMod(@NonNull final Dev parent, @NonNull final DevMod devMod) {
        Door door = null;

        // Matches controlled areas by DevMod among direct physical children and returns the first
        // hit, or null.
        for(final Dev child : parent.getPhysicalChildren()) {
            if(child.getDevType() == DevType.CONTROLLED_AREA && NullSafe.equals(child.getDevMod(), devMod)) {
                return ObjectModel.proxySafeCast(child, ControlledArea.class);
            }
        }

        return null;
    }
    //---------------------------------------------------------------------------------------------
}
