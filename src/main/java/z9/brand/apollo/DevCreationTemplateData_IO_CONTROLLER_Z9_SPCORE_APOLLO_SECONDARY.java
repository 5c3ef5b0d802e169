/*
 * Builds the device tree for a new controller with an onboard IC2 or IC4 I/O sub-controller, and
 * later adds or removes a door on one of its spare readers. generateData picks a path from the
 * requested type's forUpdate flag. Creation builds the controller, its sub-controller, tamper and
 * power sensors, and then, for each of sides 0–7, the actuators, sensors, readers and doors that
 * computeSide selects, returning them all as one ordered list. An update finds the existing
 * sub-controller, a spare reader chosen by modifyIndex and any door at that reader's address, then
 * splits its changes into inserts, updates and deletes. resultingDevCreationTemplateType then
 * rewrites the controller's template type to record which paired exit doors now exist.
 */
package z9.brand.apollo;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Strings;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.brand.apollo.om.ApolloDoorDevModConfig;
import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.CredReaderModifyIndex;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbMethod;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.UniquePin_CredHolder_Validator;
import z9.xml.DoorRef;
import z9.xml.SensorRef;

/**
 * This is the "generateData" impl for
 * devCreationTemplate=
 *   IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_PRIMARY
 * | IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY
 * | IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY
 * | IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY extends DevCreationTemplateData {

    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY.class);

    static final boolean AUTO_NAME_EXIT_DOORS = true;
    /** Maximum number of doors, one per reader */
    static final int MAX_DOORS = 8;
    /** Maximum number of input/output sets */
    static final int MAX_BARRIERS = 4;

    /**
     * Strike time for a new door when the template params give none. It is also the base that
     * DEFAULT_EXT_DOOR_STRIKE_TIME doubles, so a door with no override gets 5000 and an extended
     * strike time of 10000.
     */
    static final int DEFAULT_DOOR_STRIKE_TIME = 5000;

    /** Twice the given strike time */
    static int DEFAULT_EXT_DOOR_STRIKE_TIME(int DEFAULT_DOOR_STRIKE_TIME) {
        // The parameter shadows the constant of the same name, so the result depends only on the
        // argument. Passing an override strike time of 3000 returns 6000, and passing the default
        // 5000 returns 10000.
        return DEFAULT_DOOR_STRIKE_TIME * 2;
    }

    /**
     * Held time given to every new door. setDoorConfigDefaults takes no override for it, unlike
     * strike time, so params cannot change it here.
     */
    static final int DEFAULT_DOOR_HELD_TIME = 10000;

    /**
     * Fixed extended held time, set as a constant rather than derived from the held time. Changing
     * DEFAULT_DOOR_HELD_TIME does not move it.
     */
    static final int DEFAULT_EXT_DOOR_HELD_TIME = 20000;

    /**
     * The minimum strike time and both follower values below are zero on every door built through
     * setDoorConfigDefaults, in both creation and update.
     */
    static final int DEFAULT_MIN_STRIKE_TIME = 0;

    static final int DEFAULT_FOLLOWER_STRIKE_TIME = 0;

    static final int DEFAULT_FOLLOWER_STRIKE_DELAY = 0;

    /**
     * Pre-alarm warning time for a held door. It is applied unchanged to each door that
     * setDoorConfigDefaults configures.
     */
    static final int DEFAULT_HELD_PRE_ALARM_WARN_TIME = 5000;

    /**
     * Strike release mode that setDoorConfigDefaults writes on each door it configures.
     */
    static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_OPEN;

    /**
     * New doors emit no open/closed events, and the next constant suppresses their REX events.
     */
    static final boolean DEFAULT_DOOR_OPEN_CLOSED_EVENTS = false;

    static final boolean DEFAULT_SUPPRESS_REX_EVENTS = true;

    /**
     * Default pulse of the spare relay actuator built with each I/O set. Strikes are not given a
     * pulse here.
     */
    static final int DEFAULT_ACTUATOR_PULSE_TIME = 1000;

    /**
     * Written as devActionsDisabled on exit doors in both paths and on muster doors in update.
     * Enrollment doors set true directly instead of reading this constant.
     */
    static final boolean DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT = true;

    /**
     * Door contacts are inverted with SENSORS_NORMALLY_CLOSED, which is false, and REX inputs with
     * SENSORS_NORMALLY_OPEN, which is true. Flipping this one constant swaps the invert flag on
     * both kinds of input at once.
     */
    static final boolean SENSORS_NORMALLY_OPEN = true;
    static final boolean SENSORS_NORMALLY_CLOSED = !SENSORS_NORMALLY_OPEN;

    /**
     * Address of the first static COM port on a new controller, and also the serial port address
     * written on every reader created in this class, so the two stay in step through this single
     * constant.
     */
    static final String DEFAULT_CRED_READER_SERIAL_PORT_ADDRESS = "2";

    private final List<DataLayout> dataLayouts;

    /**
     * Factory that builds bare params from the type alone and a fresh instance of this class per
     * request. Each generate call therefore works on its own params and language.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            // No defaults are preset here; the params carry only the type until a caller fills in
            // names, strike times, modifyIndex and the like.
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language,
                @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            // nodeId, language and params go to the superclass, which supplies the language and
            // devCreationTemplateParams fields that both generate paths read.
            return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY(nodeId, language,
                    devCreationTemplateParams, dataLayouts);
        }
    }

    /**
     * <code>new</code> from
     * DevCreationTemplateDataFactory.createTemplateData
     */
    public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_APOLLO_SECONDARY(
            Long nodeId,
            String language,
            DevCreationTemplateParams devCreationTemplateParams,
            List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * Maps an update template type to the controller DevMod it applies to, or null if not an update type.
     */
    static DevMod toControllerDevMod(DevCreationTemplateType devCreationTemplateType) {
        // Only the eight update types map to a controller model; creation types fall through to
        // null, which generateData_ForUpdate turns into an exception. Because the result must
        // equal the target's DevMod, an IC4 update sent to an IC2 controller is rejected before
        // any device is touched.
        switch (devCreationTemplateType) {
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_PAIRED:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_PAIRED:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4;
        }
        // Reached for every type not listed above, creation types included.
        return null;
    }

    /**
     * Used for creation and update
     * @param doorConfig Not null
     * @param devCreationTemplateParams May be null; supplies strike time overrides when given
     */
    public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams) {

        // The access-granted, REX and momentary-unlock paths all use USED_NOT_USED tracking, for
        // creation doors and update doors alike.
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.USED_NOT_USED);
        doorConfig.setRexDoorUseTracking(DoorUseTracking.USED_NOT_USED);
        doorConfig.setMomentaryUnlockDoorUseTracking(DoorUseTracking.USED_NOT_USED);

        // Every configured door pulses its strike on REX.
        doorConfig.setActivateStrikeOnRex(true);
        // An override is used only when params exist and carry a strike time. Params may be null
        // here, and then the default strike time applies.
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null) {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        } else {
            doorConfig.setStrikeTime(DEFAULT_DOOR_STRIKE_TIME);
        }
        // The extended strike time defaults to twice the strike time already stored, so this step
        // must follow the strike-time step. An override of 3000 gives 6000; with no override, 5000
        // gives 10000. An explicit extended override is taken as given, without any doubling.
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        } else {
            doorConfig.setExtendedStrikeTime(DEFAULT_EXT_DOOR_STRIKE_TIME(doorConfig.getStrikeTime()));
        }
        // Held times, follower and pre-alarm values are fixed regardless of params.
        doorConfig.setHeldTime(DEFAULT_DOOR_HELD_TIME);
        doorConfig.setExtendedHeldTime(DEFAULT_EXT_DOOR_HELD_TIME);
        doorConfig.setMinStrikeTime(DEFAULT_MIN_STRIKE_TIME); // minStrikeTime
        doorConfig.setFollowerStrikeTime(DEFAULT_FOLLOWER_STRIKE_TIME); // followerStrikeTime
        doorConfig.setFollowerStrikeDelay(DEFAULT_FOLLOWER_STRIKE_DELAY); // followerStrikeDelay
        doorConfig.setHeldPreAlarmWarnTime(DEFAULT_HELD_PRE_ALARM_WARN_TIME); // preAlarmWarnTime
        doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE); // strikeReleaseMode
        doorConfig.setDoorOpenClosedEvts(DEFAULT_DOOR_OPEN_CLOSED_EVENTS); //doorOpenClosedEvts
        doorConfig.setSuppressRexEvt(DEFAULT_SUPPRESS_REX_EVENTS);

        // When unique-PIN validation is disabled, doors start card-only; otherwise they start as
        // card or unique PIN. Enrollment doors in update overwrite this with CARD_ONLY afterwards.
        doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        // Anti-passback is switched off on every door this helper configures.
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
    }

    /**
     * Works from 1-8, returns 1,3,5,7,9,11,13,15
     */
    static int default485PollingPort(int address) {
        // Maps address n to 2n - 1, so address 1 gives 1 and address 3 gives port 5. Anything
        // outside 1–8 throws IllegalArgumentException. The caller parses the reader's address
        // string first, so a non-numeric address fails in Integer.parseInt before reaching this
        // switch.
        switch (address) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 7;
            case 5:
                return 9;
            case 6:
                return 11;
            case 7:
                return 13;
            case 8:
                return 15;
            default:
                throw new IllegalArgumentException("default485PollingPort: unknown/unsupported address");
        }
    }

    /**
     * Holder for what one side creates, filled by computeSide and read once per loop turn in
     * generateData_ForSave. Fields a branch leaves unset keep Java defaults (false and 0).
     */
    static class SideInfo {
        /**
         * new Door
         */
        public boolean createDoor;
        /**
         * if false, an exit door
         */
        public boolean isEntry;
        /**
         * index of the entry door if !isEntry, else -1
         */
        public int entryDoor;
        /**
         * index of the inputs and outputs to create, 0 - 3, or -1
         */
        public int whichInputsOutputs;
        /**
         * index of the reader to create, 0 - 7, or -1
         */
        public int whichReader;
        /**
         * reader uses OSDP rather than DATA0/1
         */
        public boolean isReaderOSDPonly;
    }

    /**
     * @param side 0-7
     */
    static SideInfo computeSide(DevCreationTemplateParams templateParams, int side) {
        // Each branch fills the flags for one template type. For an entry door, the I/O set, the
        // reader and the doors slot all use the side number, so door 1's strike, contact, REX and
        // reader share index 0.
        SideInfo result = new SideInfo();

        // A type not listed takes the default branch, which logs an error and returns a side that
        // creates nothing. Every side then builds nothing, and creation yields only the
        // controller, the sub-controller and its tamper and power sensors.
        switch (templateParams.getType()) {

            // Plain IC2 layout: sides 0 and 1 are entry doors with their own I/O sets and DATA0/1
            // readers. Sides 2 and 3 are OSDP readers with no door, stored disabled. Sides 4–7
            // create nothing, since the IC2 tables have four reader addresses.
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY:
                if (side <= 1) {
                    result.createDoor = true;
                    result.isEntry = true;
                    result.entryDoor = -1;
                    result.whichInputsOutputs = side;
                    result.whichReader = side;
                    result.isReaderOSDPonly = false;
                } else if (side <= 3) {
                    result.createDoor = false;
                    result.isEntry = false;
                    result.entryDoor = -1;
                    result.whichInputsOutputs = -1;
                    result.whichReader = side;
                    result.isReaderOSDPonly = true;
                } else {
                    result.createDoor = false;
                    result.isEntry = false;
                    result.entryDoor = -1;
                    result.whichInputsOutputs = -1;
                    result.whichReader = -1;
                    result.isReaderOSDPonly = true;
                }
                break;
            // Door 2 paired: sides 0 and 1 are entry doors as before, and side 2 stays a spare
            // OSDP reader. Side 3's OSDP reader gets an exit door whose entry door is index 1,
            // which is door 2.
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_2:
                switch (side) {
                    case 0:
                    case 1:
                        result.createDoor = true;
                        result.isEntry = true;
                        result.whichInputsOutputs = side;
                        result.whichReader = side;
                        result.isReaderOSDPonly = false;
                        break;
                    case 2:
                        result.createDoor = false;
                        result.isEntry = false;
                        result.entryDoor = -1;
                        result.whichInputsOutputs = -1;
                        result.whichReader = side;
                        result.isReaderOSDPonly = true;
                        break;
                    case 3:
                        result.createDoor = true;
                        result.isEntry = false;
                        // 1, meaning door index 2
                        result.entryDoor = 1;
                        // The exit door has no I/O set of its own; it relies on its entry door's
                        // strike and contact.
                        result.whichInputsOutputs = -1;
                        result.whichReader = side;
                        result.isReaderOSDPonly = true;
                        break;
                    default:
                        result.createDoor = false;
                        result.isEntry = false;
                        result.entryDoor = -1;
                        result.whichInputsOutputs = -1;
                        result.whichReader = -1;
                        result.isReaderOSDPonly = true;
                        break;
                }
                break;
            // Both IC2 doors paired: side 2 becomes the exit for entry index 0 and side 3 for
            // entry index 1. For example, side 3 gives 3 - 2 = 1, which is door 2.
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1_2:
                switch (side) {
                    case 0:
                    case 1:
                        result.createDoor = true;
                        result.isEntry = true;
                        result.whichInputsOutputs = side;
                        result.whichReader = side;
                        result.isReaderOSDPonly = false;
                        break;
                    case 2:
                    case 3:
                        result.createDoor = true;
                        result.isEntry = false;
                        // 0 or 1, meaning Door index 1, 2
                        result.entryDoor = (side - 2);
                        result.whichInputsOutputs = -1;
                        result.whichReader = side;
                        result.isReaderOSDPonly = true;
                        break;
                    default:
                        result.createDoor = false;
                        result.isEntry = false;
                        result.entryDoor = -1;
                        result.whichInputsOutputs = -1;
                        result.whichReader = -1;
                        result.isReaderOSDPonly = true;
                        break;
                }
                break;
            // Plain IC4 layout: sides 0–3 are entry doors with I/O sets and DATA0/1 readers. Sides
            // 4–7 are disabled spare OSDP readers that a later update can claim.
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY:
                if (side <= 3) {
                    result.createDoor = true;
                    result.isEntry = true;
                    result.entryDoor = -1;
                    result.whichInputsOutputs = side;
                    result.whichReader = side;
                    result.isReaderOSDPonly = false;
                } else {
                    result.createDoor = false;
                    result.isEntry = false;
                    result.entryDoor = -1;
                    result.whichInputsOutputs = -1;
                    result.whichReader = side;
                    result.isReaderOSDPonly = true;
                }
                break;
            // The paired IC4 variants share one rule. Sides 0–3 are entry doors, sides 4 up to the
            // cutoff are spare readers, and sides above the cutoff become exit doors whose entry
            // index is side - 4.
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4:
                // sides above the cutoff are exit doors
                int sideCutoff;
                // Cutoff examples: DOOR_2_3_4 uses 4, so side 4 stays spare and sides 5, 6 and 7
                // pair with doors 2, 3 and 4. DOOR_3_4 uses 5, pairing sides 6 and 7. DOOR_4 uses
                // 6, pairing only side 7 with entry index 3. DOOR_1_2_3_4 uses 0, so sides 4–7 all
                // pair.
                if (templateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4) {
                    sideCutoff = 4;
                } else if (templateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4) {
                    sideCutoff = 5;
                } else if (templateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4) {
                    sideCutoff = 6;
                } else {
                    sideCutoff = 0;
                }
                // The entry-door test comes first, so a cutoff of 0 cannot turn sides 0–3 into
                // spares.
                if (side <= 3) {
                    result.createDoor = true;
                    result.isEntry = true;
                    result.whichInputsOutputs = side;
                    result.whichReader = side;
                    result.isReaderOSDPonly = false;
                } else if (side <= sideCutoff) {
                    result.createDoor = false;
                    result.isEntry = false;
                    result.entryDoor = -1;
                    result.whichInputsOutputs = -1;
                    result.whichReader = side;
                    result.isReaderOSDPonly = true;
                } else {
                    result.createDoor = true;
                    result.isEntry = false;
                    // zero-based
                    result.entryDoor = (side - 4);
                    result.whichInputsOutputs = -1;
                    result.whichReader = side;
                    result.isReaderOSDPonly = true;
                }
                break;
            default:
                logger.error("importData: DevCreationTemplateParams: "
                        + "type=" + templateParams.getType() + " Not supported");
                result.createDoor = false;
                result.isEntry = false;
                result.entryDoor = -1;
                result.whichInputsOutputs = -1;
                result.whichReader = -1;
                result.isReaderOSDPonly = false;

        }

        return result;
    }

    /**
     * <code>Override</code> from
     * DevCreationTemplateData.generateData
     *
     * @param parentOrTargetDev - parentDev for Save/Creation, targetDev otherwise
     */
    @Override
    public DevCreationTemplateDataResult generateData(
            Session session,
            final Node node,
            final Dev parentOrTargetDev,
            @CheckForNull final Account account
    ) throws Exception {

        // Update types edit the controller passed as parentOrTargetDev. Creation types build a new
        // controller and attach it beneath that device as its physical parent.
        if (devCreationTemplateParams.getType().forUpdate) {
            return generateData_ForUpdate(session, node, parentOrTargetDev, account);
        } else {
            return generateData_ForSave(session, node, parentOrTargetDev, account);
        }
    }

    /**
     * Builds every device for a new controller and returns them in one ordered list: the
     * controller, the sub-controller, tamper and power, then for each side its I/O devices, its
     * reader and its door. A device is always added after any device it references.
     */
    private DevCreationTemplateDataResult generateData_ForSave(
            Session session,
            final Node node,
            Dev parentDev,
            @CheckForNull final Account account
    ) throws Exception {
        // Formatter for the requested language, used for every default device name built below.
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        final List<Object> result = new ArrayList<Object>();

        // The namer queries the open session, and it is consulted only when params did not name
        // the controller.
        final DevNamer namer = new DevNamer(session);

        // Creation types carry their controller model; a type with none is rejected before
        // anything is built.
        final DevMod devMod = devCreationTemplateParams.getType().devMod;
        if (devMod == null) {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: "
                    + devCreationTemplateParams.getType());
        }

        // The creation type is recorded on the new controller's dev config.
        Controller cParent = new Controller();
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

        // The controller's mod config gets a back-reference to its device, and both links are in
        // place before applyTo runs.
        SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig();
        cParent.setDevModConfig(devModConfig);
        cParent.getDevModConfig().setDev(cParent);

        // Params are applied before the defaults below. Name, UUID, time zone, daylight flag and
        // admin password are filled only when still null or blank, so values from params win
        // there. DevMod, DevUse, parent, node, account and language are always overwritten.
        devCreationTemplateParams.applyTo(cParent, session);

        cParent.setEnabled(true);
        // If it wasn't named in devCreationTemplateParams.applyTo
        if (cParent.getName() == null) {
            namer.setSimpleName(cParent);
        }

        // set some defaults
        cParent.setDevMod(devCreationTemplateParams.getType().devMod);
        // Creation always yields a secondary-use controller. The update path reads this DevUse to
        // choose the door-name prefix and the unpaired type it falls back to.
        cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        // The caller's device becomes the physical parent. Only the child's link is set here; the
        // parent's children list is not touched.
        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);
        cParent.getControllerConfig().setLanguage(language);

        // A random UUID is assigned only when params did not supply one.
        if (cParent.getUuid() == null) {
            cParent.setUuid(UUID.randomUUID().toString());
        }
        cParent.setAccount(account);
        if (cParent.getTimeZone() == null) {
            // DbFacade resolves a zone for this controller, using the JVM default zone id as the
            // fallback, and the result is then mapped to the form the controller prefers.
            cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
        }

        if (cParent.getIgnoreDaylightSavings() == null) {
            cParent.setIgnoreDaylightSavings(false);
        }

        // Re-read after applyTo, so that if params installed their own mod config, that config is
        // the one checked and filled. The cast assumes it is still the SpCore controller type.
        devModConfig = (SpCoreControllerDevModConfig) cParent.getDevModConfig();
        if (devModConfig.getAuthenticationConfig() == null) {
            devModConfig.setAuthenticationConfig(new SpCoreAuthenticationConfig());
        }
        // A generated admin password is set only when an account is given and no non-blank
        // password came from params. The log line masks the value.
        if ((account != null) && NullSafe.isNullOrBlank(devModConfig.getAuthenticationConfig().getAdminPassword())) {
            String adminPassword = SpCoreDriverHelper.generateAdminPassword(cParent);
            logger.info(Logging.logPrefix(cParent) + "No default admin password set for " + Logging.toRefString(cParent) + ", setting to generated: ********");
            devModConfig.getAuthenticationConfig().setAdminPassword(adminPassword);
        }

        // Uniqueness is settled before children are named, since every child name starts with this
        // controller's name.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

        // Static COM ports
        DevComPort comPort1 = new DevComPort(cParent, DEFAULT_CRED_READER_SERIAL_PORT_ADDRESS);
        // Two static COM ports at 9600, on addresses "2" and "3". The first uses the same constant
        // that readers take as their serial port address.
        comPort1.setSpeed(9600);
        cParent.getComPorts().add(comPort1);
        DevComPort comPort2 = new DevComPort(cParent, "3");
        comPort2.setSpeed(9600);
        cParent.getComPorts().add(comPort2);

        // The controller goes first in the list so that everything after it can reference it.
        result.add(cParent);

        Supervision supervision_300_10K = null;
        Supervision supervision_3K_4_5K = null;
        Supervision supervision_1K_2K = null;

        {
            // A missing supervision only logs a warning, and creation continues.
            supervision_300_10K = findEquivalentSupervision(session, ApolloSupervisions.STANDARD_300_10K());
            if (supervision_300_10K == null) {
                logger.warn("supervision_300_10K not found");
            }
            supervision_3K_4_5K = findEquivalentSupervision(session, ApolloSupervisions.STANDARD_3K_4_5K());
            if (supervision_3K_4_5K == null) {
                logger.warn("supervision_3K_4_5K not found");
            }
            supervision_1K_2K = findEquivalentSupervision(session, ApolloSupervisions.STANDARD_1K_2K());
            if (supervision_1K_2K == null) {
                logger.warn("supervision_1K_2K not found");
            }
        }

        // When no stored equivalent of the AUTO key map exists, readers are built without a key
        // map rather than failing.
        KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
        if (defaultKeyMap == null) {
            logger.warn("Default key map not found");
        }

        // Name prefix for child devices, read after the uniqueness check so that it carries the
        // final controller name; a controller named "Lobby" yields "Lobby I/O".
        final String prefix = cParent.getName() + " ";

        // --- Sub-Controller

        Controller ioController = new Controller();
        // The onboard sub-controller is addressed on the loopback address and owns every sensor,
        // actuator and reader built below.
        ioController.setEnabled(true);
        ioController.setAddress("127.0.0.1");
        // The sub-controller's model follows the parent: an IC2 parent gets the onboard IC2 model,
        // any other the onboard IC4 model. The update path finds the sub-controller by exactly
        // these two models.
        if (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2) {
            ioController.setDevMod(DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2);
        } else {
            ioController.setDevMod(DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4);
        }
        ioController.setDevSubType(DevSubType.IO_CONTROLLER_SUB);

        // Linked both ways, through the child's parent and the parent's children list. The update
        // path later reaches it by walking that list.
        ioController.setPhysicalParent(cParent);
        cParent.getPhysicalChildren().add(ioController);

        ioController.setNode(node);
        ioController.setName(prefix + "I/O");
        ioController.setAutoSetName(true);
        ioController.setNameAuto();
        ioController.setAccount(account);
        UniqueNameHelper.ensureNameUnique_Dev(ioController, session);

        result.add(ioController);

        // Per-slot arrays: doors and readers are indexed 0–7, the I/O devices 0–3 by
        // whichInputsOutputs. They live outside the side loop because an exit door on a later side
        // reads an entry door written on an earlier one.
        Door[] doors = new Door[MAX_DOORS];
        Sensor[] rexs = new Sensor[MAX_BARRIERS];
        Sensor[] doorContacts = new Sensor[MAX_BARRIERS];
        Sensor[] auxin1s = new Sensor[MAX_BARRIERS];
        Sensor[] auxin2s = new Sensor[MAX_BARRIERS];
        Actuator[] strikes = new Actuator[MAX_BARRIERS];
        Actuator[] spareRelays = new Actuator[MAX_BARRIERS];
        CredReader[] readers = new CredReader[MAX_DOORS];

        // IC4 (IO Controller)
        final DevAddr[] strikeAddressesIC4 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_STRIKE_1,
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_STRIKE_2,
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_STRIKE_3,
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_STRIKE_4
        };

        // Index k of each IC4 table serves I/O set k, and all four sets have hardware addresses.
        final DevAddr[] auxOutAddressesIC4 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_AUX_1,
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_AUX_2,
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_AUX_3,
            DevAddr.Z9_APOLLO_IC4_ACTUATOR_AUX_4
        };

        final DevAddr[] doorContactAddressesIC4 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC4_SENSOR_DC_1,
            DevAddr.Z9_APOLLO_IC4_SENSOR_DC_2,
            DevAddr.Z9_APOLLO_IC4_SENSOR_DC_3,
            DevAddr.Z9_APOLLO_IC4_SENSOR_DC_4
        };

        final DevAddr[] rexAddressesIC4 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC4_SENSOR_EPB_1,
            DevAddr.Z9_APOLLO_IC4_SENSOR_EPB_2,
            DevAddr.Z9_APOLLO_IC4_SENSOR_EPB_3,
            DevAddr.Z9_APOLLO_IC4_SENSOR_EPB_4
        };

        final DevAddr[] auxIn1AddressesIC4 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX1_1,
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX1_2,
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX1_3,
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX1_4
        };

        final DevAddr[] auxIn2AddressesIC4 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX2_1,
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX2_2,
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX2_3,
            DevAddr.Z9_APOLLO_IC4_SENSOR_AUX2_4
        };

        // The position in this table equals whichReader. The address string it yields is also
        // parsed for the OSDP polling port.
        final DevAddr[] readerAddressesIC4 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC4_CRED_READER1,
            DevAddr.Z9_APOLLO_IC4_CRED_READER2,
            DevAddr.Z9_APOLLO_IC4_CRED_READER3,
            DevAddr.Z9_APOLLO_IC4_CRED_READER4,
            DevAddr.Z9_APOLLO_IC4_CRED_READER5,
            DevAddr.Z9_APOLLO_IC4_CRED_READER6,
            DevAddr.Z9_APOLLO_IC4_CRED_READER7,
            DevAddr.Z9_APOLLO_IC4_CRED_READER8
        };

        // IC2 (IO Controller)
        final DevAddr[] strikeAddressesIC2 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC2_ACTUATOR_OUT1,
            DevAddr.Z9_APOLLO_IC2_ACTUATOR_OUT3,
            null,
            null
        };

        // IC2 alternates outputs per set: set 0 has the OUT1 strike and the OUT2 aux, set 1 has
        // OUT3 and OUT4. Slots 2 and 3 are null, and the IC2 branches of computeSide never return
        // I/O sets above 1, so those nulls are never read.
        final DevAddr[] auxOutAddressesIC2 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC2_ACTUATOR_OUT2,
            DevAddr.Z9_APOLLO_IC2_ACTUATOR_OUT4,
            null,
            null
        };

        // IC2 inputs come in blocks of four per set, taken across these four tables: IN1–IN4 serve
        // set 0 as contact, REX, aux1 and aux2, and IN5–IN8 serve set 1.
        final DevAddr[] doorContactAddressesIC2 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN1,
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN5,
            null,
            null
        };

        final DevAddr[] rexAddressesIC2 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN2,
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN6,
            null,
            null
        };

        final DevAddr[] auxIn1AddressesIC2 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN3,
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN7,
            null,
            null
        };

        final DevAddr[] auxIn2AddressesIC2 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN4,
            DevAddr.Z9_APOLLO_IC2_SENSOR_IN8,
            null,
            null
        };

        // Four IC2 reader addresses. For IC2 types, computeSide returns no reader index above 3,
        // so the null entries are not dereferenced.
        final DevAddr[] readerAddressesIC2 = new DevAddr[]{
            DevAddr.Z9_APOLLO_IC2_CRED_READER1,
            DevAddr.Z9_APOLLO_IC2_CRED_READER2,
            DevAddr.Z9_APOLLO_IC2_CRED_READER3,
            DevAddr.Z9_APOLLO_IC2_CRED_READER4,
            null,
            null,
            null,
            null
        };

        DevAddr[] strikeAddresses;
        DevAddr[] auxOutAddresses;
        DevAddr[] doorContactAddresses;
        DevAddr[] rexAddresses;
        DevAddr[] auxIn1Addresses;
        DevAddr[] auxIn2Addresses;
        DevAddr[] readerAddresses;

        DevAddrSpace actuatorDevAddrSpace;
        DevAddrSpace sensorDevAddrSpace;
        DevAddrSpace powerTamperDevAddrSpace;
        DevAddrSpace readerDevAddrSpace;

        // devMod selects the address tables and spaces; any model other than the IC2 one uses the
        // IC4 set.
        if (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2) {
            strikeAddresses = strikeAddressesIC2;
            auxOutAddresses = auxOutAddressesIC2;
            doorContactAddresses = doorContactAddressesIC2;
            rexAddresses = rexAddressesIC2;
            auxIn1Addresses = auxIn1AddressesIC2;
            auxIn2Addresses = auxIn2AddressesIC2;
            readerAddresses = readerAddressesIC2;

            actuatorDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC2_ACTUATOR;
            // Door contacts, REX and aux inputs use the analog sensor space, while tamper and
            // power use the digital one.
            sensorDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG;
            powerTamperDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC2_SENSOR_DIGITAL;
            readerDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC2_CRED_READER;
        } else {
            strikeAddresses = strikeAddressesIC4;
            auxOutAddresses = auxOutAddressesIC4;
            doorContactAddresses = doorContactAddressesIC4;
            rexAddresses = rexAddressesIC4;
            auxIn1Addresses = auxIn1AddressesIC4;
            auxIn2Addresses = auxIn2AddressesIC4;
            readerAddresses = readerAddressesIC4;

            actuatorDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR;
            sensorDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG;
            powerTamperDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC4_SENSOR_DIGITAL;
            readerDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC4_CRED_READER;
        }

        // Tamper is built for both models and power only for IC2. Both sit physically under the
        // sub-controller and logically under the controller.
        Sensor tamper = null;
        Sensor power = null;
        String name;
        String address;

        if (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2) {
            name = prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC2_SENSOR_TAMPER);
            address = DevAddr.Z9_APOLLO_IC2_SENSOR_TAMPER.getAddress();
        } else {
            name = prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_SENSOR_TAMPER);
            address = DevAddr.Z9_APOLLO_IC4_SENSOR_TAMPER.getAddress();
        }
        {
            // Tamper keeps its explicit prefix-based name because auto naming stays off.
            tamper = new Sensor();
            tamper.setEnabled(true);
            tamper.setAutoSetName(false);
            tamper.setName(name);
            tamper.setAddress(address);
            tamper.setDevAddrSpace(powerTamperDevAddrSpace);
            tamper.setDevMod(DevMod.SENSOR_DIGITAL);
            tamper.setDevUse(DevUse.SENSOR_TAMPER);
            tamper.setPhysicalParent(ioController);
            tamper.getSensorConfig().setInvert(false);
            tamper.getSensorConfig().setRecordData(false);
            tamper.setLogicalParent(cParent);
        }
        if (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2) {
            // IC2 specific
            power = new Sensor();
            // Power exists only for IC2, so for IC4 it stays null and is not added to the list.
            power.setEnabled(true);
            power.setAutoSetName(false);
            power.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC2_SENSOR_POWER));
            power.setAddress(DevAddr.Z9_APOLLO_IC2_SENSOR_POWER.getAddress());
            power.setDevAddrSpace(powerTamperDevAddrSpace);
            power.setDevMod(DevMod.SENSOR_DIGITAL);
            power.setDevUse(DevUse.SENSOR_POWER);
            power.setPhysicalParent(ioController);
            power.getSensorConfig().setInvert(false);
            power.getSensorConfig().setRecordData(false);
            power.setLogicalParent(cParent);
        }

        // Tamper and power follow the sub-controller in the list, since they reference it as their
        // physical parent.
        if (tamper != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Inserting: " + new SensorRef(tamper));
            }
            result.add(tamper);
        }
        if (power != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Inserting: " + new SensorRef(power));
            }
            result.add(power);
        }

        // One pass per side 0–7. The suffix is the one-based side number, so side 2 names its door
        // with "3".
        for (int side = 0; side < MAX_DOORS; side++) {
            final String suffix = "" + (side + 1);
            boolean createDoor;
            boolean isEntry;
            int entryDoor; // zero-based
            int whichInputsOutputs; // zero-based
            int whichReader; // zero-based
            boolean isReaderOSDPonly;

            // computeSide drives everything in this loop: -1 in whichInputsOutputs or whichReader
            // skips that group, and createDoor adds a door tied to them.
            SideInfo sideInfo = computeSide(devCreationTemplateParams, side);
            createDoor = sideInfo.createDoor;
            isEntry = sideInfo.isEntry;
            entryDoor = sideInfo.entryDoor; // zero-based
            whichInputsOutputs = sideInfo.whichInputsOutputs; // zero-based
            whichReader = sideInfo.whichReader; // zero-based
            isReaderOSDPonly = sideInfo.isReaderOSDPonly;
            // One-based I/O set number for names; set 1 gives " 2". It is used only when the set
            // index is not -1.
            final String inOutSuffix = " " + (whichInputsOutputs + 1);
            final String readerSuffix = " " + (whichReader + 1);

            // Each of the six I/O blocks builds one device for the same set index and stores it in
            // its slot array. They are attached to a door only after the door exists further down.
            if (whichInputsOutputs != -1) {
                Actuator strike = new Actuator();
                strikes[whichInputsOutputs] = strike;
                strike.setEnabled(true);
                strike.setAutoSetName(false);
                strike.setName(stringFormatter.devAddrToDefaultName(strikeAddresses[whichInputsOutputs]));
                strike.setName(prefix + stringFormatter.devUseToStr(DevUse.ACTUATOR_DOOR_STRIKE) + inOutSuffix);
                strike.setAddress(strikeAddresses[whichInputsOutputs].getAddress());
                strike.setDevAddrSpace(actuatorDevAddrSpace);
                strike.setDevMod(DevMod.ACTUATOR_DIGITAL);
                strike.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
                strike.setPhysicalParent(ioController);
            }

            if (whichInputsOutputs != -1) {
                Actuator spareRelay = new Actuator();
                // The spare relay has no DevUse and is never tied to a door. Its default pulse
                // comes from DEFAULT_ACTUATOR_PULSE_TIME.
                spareRelays[whichInputsOutputs] = spareRelay;
                spareRelay.setEnabled(true);
                spareRelay.setAutoSetName(false);
                spareRelay.setName(prefix + stringFormatter.devAddrToDefaultName(auxOutAddresses[whichInputsOutputs]));
                spareRelay.setAddress(auxOutAddresses[whichInputsOutputs].getAddress());
                spareRelay.setDevAddrSpace(actuatorDevAddrSpace);
                spareRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);
                spareRelay.setPhysicalParent(ioController);
                spareRelay.getActuatorConfig().setDefaultPulse(DEFAULT_ACTUATOR_PULSE_TIME);
            }

            if (whichInputsOutputs != -1) {
                Sensor doorContact = new Sensor();
                doorContacts[whichInputsOutputs] = doorContact;
                doorContact.setEnabled(true);
                doorContact.setAutoSetName(false);
                doorContact.setName(stringFormatter.devAddrToDefaultName(doorContactAddresses[whichInputsOutputs]));
                doorContact.setAddress(doorContactAddresses[whichInputsOutputs].getAddress());
                doorContact.setDevAddrSpace(sensorDevAddrSpace);
                doorContact.setDevMod(DevMod.SENSOR_ANALOG);
                doorContact.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
                doorContact.setPhysicalParent(ioController);
                // Inverted per SENSORS_NORMALLY_CLOSED, which is false; the REX input below is
                // inverted with true.
                doorContact.getSensorConfig().setInvert(SENSORS_NORMALLY_CLOSED);
                doorContact.getSensorConfig().setRecordData(false);
            }

            if (whichInputsOutputs != -1) {
                Sensor rex = new Sensor();
                rexs[whichInputsOutputs] = rex;
                rex.setEnabled(true);
                rex.setAutoSetName(false);
                rex.setName(stringFormatter.devAddrToDefaultName(rexAddresses[whichInputsOutputs]));
                rex.setAddress(rexAddresses[whichInputsOutputs].getAddress());
                rex.setDevAddrSpace(sensorDevAddrSpace);
                rex.setDevMod(DevMod.SENSOR_ANALOG);
                rex.setDevUse(DevUse.SENSOR_REX);
                rex.setPhysicalParent(ioController);
                rex.getSensorConfig().setInvert(SENSORS_NORMALLY_OPEN);
                rex.getSensorConfig().setRecordData(false);
            }

            if (whichInputsOutputs != -1) {
                // The aux inputs keep their prefix-based names, stay uninverted and are never tied
                // to a door.
                Sensor auxin1 = new Sensor();
                auxin1s[whichInputsOutputs] = auxin1;
                auxin1.setEnabled(true);
                auxin1.setAutoSetName(false);
                auxin1.setName(prefix + stringFormatter.devAddrToDefaultName(auxIn1Addresses[whichInputsOutputs]));
                auxin1.setAddress(auxIn1Addresses[whichInputsOutputs].getAddress());
                auxin1.setDevAddrSpace(sensorDevAddrSpace);
                auxin1.setDevMod(DevMod.SENSOR_ANALOG);
                auxin1.setPhysicalParent(ioController);
                auxin1.getSensorConfig().setInvert(false);
                auxin1.getSensorConfig().setRecordData(false);
            }

            if (whichInputsOutputs != -1) {
                Sensor auxin2 = new Sensor();
                auxin2s[whichInputsOutputs] = auxin2;
                auxin2.setEnabled(true);
                auxin2.setAutoSetName(false);
                auxin2.setName(prefix + stringFormatter.devAddrToDefaultName(auxIn2Addresses[whichInputsOutputs]));
                auxin2.setAddress(auxIn2Addresses[whichInputsOutputs].getAddress());
                auxin2.setDevAddrSpace(sensorDevAddrSpace);
                auxin2.setDevMod(DevMod.SENSOR_ANALOG);
                auxin2.setPhysicalParent(ioController);
                auxin2.getSensorConfig().setInvert(false);
                auxin2.getSensorConfig().setRecordData(false);
            }

            // A reader is built for every side with a reader index, door or not. Readers without a
            // door stay disabled with no DevUse or logical parent, the state the update path looks
            // for when it claims a spare reader.
            if (whichReader != -1) {
                CredReader cr = new CredReader();
                readers[whichReader] = cr;
                cr.setAutoSetName(false);
                cr.setName(stringFormatter.devAddrToDefaultName(readerAddresses[whichReader]));

                // only readers that belong to a door are enabled
                cr.setEnabled(createDoor);
                CredReaderConfig credReaderConfig = cr.getCredReaderConfig();

                // OSDP readers use half-duplex OSDP, with OSDP LED and tamper handling and a
                // polling port derived from their address; address 5 maps to port 9. DATA0/1
                // readers get no polling port.
                if (isReaderOSDPonly) {
                    credReaderConfig.setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
                    cr.setPort(default485PollingPort(Integer.parseInt(readerAddresses[whichReader].getAddress())));
                    credReaderConfig.setLedType(CredReaderLedType.OSDP);
                    credReaderConfig.setTamperType(CredReaderTamperType.OSDP);
                } else {
                    credReaderConfig.setCommType(CredReaderCommType.DATA01);
                }
                // The key map is set only when the lookup above found one.
                if (defaultKeyMap != null) {
                    credReaderConfig.setKeyMap(defaultKeyMap);
                }
                // Every reader accepts all data layouts and uses the shared serial port address.
                credReaderConfig.setAllDataLayouts(true);
                credReaderConfig.setSerialPortAddress(DEFAULT_CRED_READER_SERIAL_PORT_ADDRESS);
                cr.setAddress(readerAddresses[whichReader].getAddress());
                // The logical address is the reader index 0–7. The update path finds spare readers
                // by this value, not by address.
                cr.setLogicalAddress(whichReader);
                cr.setDevAddrSpace(readerDevAddrSpace);
                cr.setPhysicalParent(ioController);
            }

            if (createDoor) {
                // Build a door
                Door door = new Door();
                // The door is stored at its side index, which is what exit doors on later sides
                // use to find their entry door.
                doors[side] = door;
                door.setDevMod(DevMod.DOOR_APOLLO);
                door.setDevPlatform(DevPlatform.Z9_APOLLO);
                // The enabled state comes from params for this side index.
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(side));
                // use supplied name if any
                boolean autoDoorName = false;
                // A supplied name is used only when the names list reaches this side and the entry
                // is not blank. Otherwise the name is built from the prefix and the localized door
                // title plus the suffix, e.g. the title followed by "3" for side 2.
                if ((side < devCreationTemplateParams.getDoorNames().size())
                        && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get(side))) {
                    door.setName(devCreationTemplateParams.getDoorNames().get(side));
                } else {
                    autoDoorName = true;
                }
                if (autoDoorName) {
                    door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix));
                }

                // The door takes its reader's address and logical address; the update path later
                // finds doors by this shared address.
                if (whichReader != -1) {
                    door.setAddress(readers[whichReader].getAddress());
                    door.setLogicalAddress(readers[whichReader].getLogicalAddress());
                } else {
                    logger.error("Unable to determine reader for door " + side);
                }
                // Doors sit physically under the controller, not the sub-controller, and are added
                // to its children list.
                door.setPhysicalParent(cParent);
                cParent.getPhysicalChildren().add(door);

                DoorConfig doorConfig = door.getDoorConfig();
                // Timing and mode come from the shared helper, with strike-time overrides taken
                // from params.
                setDoorConfigDefaults(doorConfig, devCreationTemplateParams);

                ApolloDoorDevModConfig doorDevModConfig = new ApolloDoorDevModConfig();
                door.setDevModConfig(doorDevModConfig);
                doorDevModConfig.setDev(door);

                // The door's mod config gets a back-reference, and fast turnstile mode is off for
                // every new door.
                doorDevModConfig.setFastTurnstileMode(false);

                // Entry doors take ownership of their I/O set's strike, contact and REX and switch
                // them to auto names. The spare relay and aux inputs stay unowned.
                if (isEntry) {
                    if (whichInputsOutputs != -1) {
                        strikes[whichInputsOutputs].setLogicalParent(door);
                        doorContacts[whichInputsOutputs].setLogicalParent(door);
                        rexs[whichInputsOutputs].setLogicalParent(door);
                        strikes[whichInputsOutputs].setAutoSetName(true);
                        strikes[whichInputsOutputs].setNameAuto();
                        doorContacts[whichInputsOutputs].setAutoSetName(true);
                        doorContacts[whichInputsOutputs].setNameAuto();
                        rexs[whichInputsOutputs].setAutoSetName(true);
                        rexs[whichInputsOutputs].setNameAuto();
                    } else {
                        logger.error("Unable to determine inputs and outputs for door " + new DoorRef(door));
                    }
                } else {
                    // An exit door owns no I/O of its own: it gets DOOR_EXIT, has device actions
                    // disabled and points logically at its entry door, which an earlier side
                    // already built.
                    door.setDevUse(DevUse.DOOR_EXIT);
                    doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT);

                    if (entryDoor != -1) {
                        door.setLogicalParent(doors[entryDoor]);
                        door.setNameAuto();
                    } else {
                        logger.error("Unable to determine logical parent door for door " + side);
                    }
                }

                if (whichReader != -1) {
                    // The reader becomes the door's reader and switches to an auto name.
                    readers[whichReader].setLogicalParent(door);
                    readers[whichReader].setDevUse(DevUse.CRED_READER_DOOR);
                    readers[whichReader].setAutoSetName(true);
                    readers[whichReader].setNameAuto();
                } else {
                    logger.error("Unable to determine reader for door " + new DoorRef(door));
                }
            }

            // Devices are appended per side in the order I/O set, reader, door, so each door
            // follows every device it references.
            if (whichInputsOutputs != -1) {
                result.add(strikes[whichInputsOutputs]);
                result.add(spareRelays[whichInputsOutputs]);
                result.add(doorContacts[whichInputsOutputs]);
                result.add(rexs[whichInputsOutputs]);
                result.add(auxin1s[whichInputsOutputs]);
                result.add(auxin2s[whichInputsOutputs]);
            }
            if (whichReader != -1) {
                result.add(readers[whichReader]);
            }
            if (createDoor) {
                result.add(doors[side]);
            }

        }

        return new DevCreationTemplateDataResult(result);
    }

    /**
     * Edits an existing controller. It either adds an exit, muster or enrollment door on a spare
     * reader or removes such a door, and returns the devices to insert, update and delete as
     * separate lists.
     */
    private DevCreationTemplateDataResult generateData_ForUpdate(
            Session session,
            final Node node,
            Dev parentOrTargetDev,
            @CheckForNull final Account account
    ) throws Exception {

        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        if (devCreationTemplateParams.getType() == null) {
            throw new Exception("No DevCreationTemplateType");
        }
        // The target is the existing controller; all of its children are read through it below.
        if (parentOrTargetDev == null) {
            throw new Exception("No parentOrTargetDev");
        }

        DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();

        logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: type=" + devCreationTemplateParams.getType());

        // The update type must match the target's controller model. The else branch throws when
        // they differ, so an IC4 update never touches an IC2 controller.
        final DevMod devMod = toControllerDevMod(devCreationTemplateParams.getType());
        if (devMod == null) {
            throw new Exception("Unknown/unsupported DevCreationTemplateType: "
                    + devCreationTemplateParams.getType());
        }
        // device to update does not match the requested template type
        else if (!NullSafe.equals(parentOrTargetDev.getDevMod(), devMod)) {
            logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: "
                    + "DevCreationTemplateType=" + devCreationTemplateParams.getType()
                    + " incompatible with DevMod=" + parentOrTargetDev.getDevMod());
            throw new Exception("DevCreationTemplateType incompatible with DevMod");
        }

        // Exactly one flag ends up true; the switch below throws for any type outside the eight
        // update types.
        boolean paired = false;
        boolean muster = false;
        boolean enrollment = false;
        boolean remove = false;

        // Both initial values are replaced by the second switch, which sets them for every
        // accepted type or throws.
        int entryDoorIndex = 0; // zero-based
        int modifyCredReaderIndex = 1; // zero-based

        switch (devCreationTemplateParams.getType()) {

            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_REMOVE_SECONDARY_DOOR:
                remove = true;
                break;

            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_MUSTER:
                muster = true;
                break;

            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_ENROLLMENT:
                enrollment = true;
                break;

            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_PAIRED:
                paired = true;
                break;
            default:
                throw new Exception("Invalid DevCreationTemplateType");
        }

        switch (devCreationTemplateParams.getType()) {
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_ADD_PAIRED:
                // A missing modifyIndex counts as 0. On IC2 the spare index picks entry door 0 or
                // 1 and reader 2 or 3, the two readers that plain IC2 creation leaves as spares.
                CredReaderModifyIndex idx = CredReaderModifyIndex.fromWireValue((devCreationTemplateParams.getModifyIndex() != null)
                        ? devCreationTemplateParams.getModifyIndex()
                        : 0);
                switch (idx) {
                    case SPARE_0:
                        entryDoorIndex = 0;
                        modifyCredReaderIndex = 2;
                        break;
                    case SPARE_1:
                        entryDoorIndex = 1;
                        modifyCredReaderIndex = 3;
                        break;
                    default:
                        throw new Exception("Invalid modifyIndex: " + idx);
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_ADD_PAIRED:

                // IC4 maps SPARE_k to entry door k and reader k + 4; for example, SPARE_2 gives
                // entry door 2 and reader 6, the readers that plain IC4 creation leaves as spares.
                idx = CredReaderModifyIndex.fromWireValue((devCreationTemplateParams.getModifyIndex() != null)
                        ? devCreationTemplateParams.getModifyIndex()
                        : 0);
                switch (idx) {
                    case SPARE_0:
                        entryDoorIndex = 0;
                        modifyCredReaderIndex = 4;
                        break;
                    case SPARE_1:
                        entryDoorIndex = 1;
                        modifyCredReaderIndex = 5;
                        break;
                    case SPARE_2:
                        entryDoorIndex = 2;
                        modifyCredReaderIndex = 6;
                        break;
                    case SPARE_3:
                        entryDoorIndex = 3;
                        modifyCredReaderIndex = 7;
                        break;
                    default:
                        throw new Exception("Invalid modifyIndex: " + idx);
                }
                break;
            default:
                throw new Exception("Invalid DevCreationTemplateType");
        }

        if (parentOrTargetDev.getDevMod() == null) {
            throw new Exception("parentOrTargetDev has no DevMod");
        }

        final String credReaderAddress;
        final int credReaderLogicalAddress; // zero-based

        final String readerName;

        // Turns the reader index into its hardware address, logical address and default name.
        // Indexes 4–7 exist only on IC4 and throw for any other model.
        switch (modifyCredReaderIndex) {
            case 0:
                credReaderAddress = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? DevAddr.Z9_APOLLO_IC2_CRED_READER1.getAddress()
                        : DevAddr.Z9_APOLLO_IC4_CRED_READER1.getAddress();
                credReaderLogicalAddress = 0;
                readerName = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC2_CRED_READER1)
                        : stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER1);
                break;
            case 1:
                credReaderAddress = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? DevAddr.Z9_APOLLO_IC2_CRED_READER2.getAddress()
                        : DevAddr.Z9_APOLLO_IC4_CRED_READER2.getAddress();
                credReaderLogicalAddress = 1;
                readerName = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC2_CRED_READER2)
                        : stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER2);
                break;
            case 2:
                credReaderAddress = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? DevAddr.Z9_APOLLO_IC2_CRED_READER3.getAddress()
                        : DevAddr.Z9_APOLLO_IC4_CRED_READER3.getAddress();
                credReaderLogicalAddress = 2;
                readerName = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC2_CRED_READER3)
                        : stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER3);
                break;
            case 3:
                credReaderAddress = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? DevAddr.Z9_APOLLO_IC2_CRED_READER4.getAddress()
                        : DevAddr.Z9_APOLLO_IC4_CRED_READER4.getAddress();
                credReaderLogicalAddress = 3;
                readerName = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC2_CRED_READER4)
                        : stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER4);
                break;
            case 4:
                if (devMod != DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4) {
                    throw new Exception("invalid DevMod for modifyCredReaderIndex: " + modifyCredReaderIndex);
                }
                credReaderAddress = DevAddr.Z9_APOLLO_IC4_CRED_READER5.getAddress();
                credReaderLogicalAddress = 4;
                readerName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER5);
                break;
            case 5:
                if (devMod != DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4) {
                    throw new Exception("invalid DevMod for modifyCredReaderIndex: " + modifyCredReaderIndex);
                }
                credReaderAddress = DevAddr.Z9_APOLLO_IC4_CRED_READER6.getAddress();
                credReaderLogicalAddress = 5;
                readerName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER6);
                break;
            case 6:
                if (devMod != DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4) {
                    throw new Exception("invalid DevMod for modifyCredReaderIndex: " + modifyCredReaderIndex);
                }
                credReaderAddress = DevAddr.Z9_APOLLO_IC4_CRED_READER7.getAddress();
                credReaderLogicalAddress = 6;
                readerName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER7);
                break;
            case 7:
                if (devMod != DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4) {
                    throw new Exception("invalid DevMod for modifyCredReaderIndex: " + modifyCredReaderIndex);
                }
                credReaderAddress = DevAddr.Z9_APOLLO_IC4_CRED_READER8.getAddress();
                credReaderLogicalAddress = 7;
                readerName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_IC4_CRED_READER8);
                break;
            default:
                throw new Exception("Invalid modifyCredReaderIndex: " + modifyCredReaderIndex);
        }

        // the door to add or remove shares its address with its reader
        final String doorAddress = credReaderAddress;
        // The entry door is found by the address of reader 0–3, since creation gives each entry
        // door its own reader's address.
        final String entryDoorAddress;
        switch (entryDoorIndex) {
            case 0:
                entryDoorAddress = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? DevAddr.Z9_APOLLO_IC2_CRED_READER1.getAddress()
                        : DevAddr.Z9_APOLLO_IC4_CRED_READER1.getAddress();
                break;
            case 1:
                entryDoorAddress = (devMod == DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2)
                        ? DevAddr.Z9_APOLLO_IC2_CRED_READER2.getAddress()
                        : DevAddr.Z9_APOLLO_IC4_CRED_READER2.getAddress();
                break;
            case 2:
                if (devMod != DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4) {
                    throw new Exception("invalid DevMod for entryDoorIndex: " + entryDoorIndex);
                }
                entryDoorAddress = DevAddr.Z9_APOLLO_IC4_CRED_READER3.getAddress();

                break;
            case 3:
                if (devMod != DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4) {
                    throw new Exception("invalid DevMod for entryDoorIndex: " + entryDoorIndex);
                }
                entryDoorAddress = DevAddr.Z9_APOLLO_IC4_CRED_READER4.getAddress();
                break;
            default:
                throw new Exception("Invalid entryDoorIndex: " + entryDoorIndex);
        }

        Door entryDoor = null;
        Door door = null;

        Controller subController = null;

        // One pass over the controller's children finds the door at the spare reader's address,
        // the entry door and the onboard sub-controller. When several devices match, the last one
        // wins.
        for (Dev aDev : parentOrTargetDev.getPhysicalChildren()) {

            if (aDev.getDevType() == DevType.DOOR) {
                if (NullSafe.equals(aDev.getAddress(), doorAddress)) {
                    door = ObjectModel.proxySafeCast(aDev, Door.class);
                    logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Door: "
                            + Logging.toRefString(aDev) + " address=" + aDev.getAddress());
                } else if (NullSafe.equals(aDev.getAddress(), entryDoorAddress)) {
                    entryDoor = ObjectModel.proxySafeCast(aDev, Door.class);
                    logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found (entry) Door: "
                            + Logging.toRefString(aDev)
                            + " address=" + aDev.getAddress());
                }
            }

            if (aDev.getDevType() == DevType.IO_CONTROLLER
                    && ((aDev.getDevMod() == DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4)
                    || (aDev.getDevMod() == DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2))) {
                subController = ObjectModel.proxySafeCast(aDev, Controller.class);
                logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Sub-Controller: "
                        + Logging.toRefString(aDev));
            }
        }

        // Readers hang under the sub-controller, so the update cannot go on without it.
        if (subController == null) {
            throw new Exception("No Sub-Controller found");
        }

        CredReader credReader = null;
        // The spare reader is matched by logical address, which creation set to the reader index.
        for (Dev aDev : subController.getPhysicalChildren()) {
            if (aDev.getDevType() == DevType.CRED_READER) {
                logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found CredReader: "
                        + Logging.toRefString(aDev)
                        + " address=" + aDev.getAddress() + " logicalAddress=" + aDev.getLogicalAddress());
                if (NullSafe.equals(aDev.getLogicalAddress(), credReaderLogicalAddress)) {
                    credReader = ObjectModel.proxySafeCast(aDev, CredReader.class);
                }
            }
        }
        if (credReader == null) {
            throw new Exception("No CredReader found with logicalAddress " + credReaderLogicalAddress);
        }

        // Only a secondary-use controller prefixes new door names with its own name; a primary
        // gets an empty prefix.
        DevUse spCoreDevUse = parentOrTargetDev.getDevUse();
        // only a secondary controller prefixes door names with its own name
        final String prefix = (spCoreDevUse != DevUse.IO_CONTROLLER_SECONDARY)
                ? ""
                : parentOrTargetDev.getName() + " ";
        // The suffix is the one-based reader number, so reader index 5 gives "6".
        final String suffix = (modifyCredReaderIndex + 1) + "";

        // Paired doors never take a supplied name, because index -1 fails the bounds check below.
        // Muster and enrollment read entry 1 of the names list and of the enabled flags.
        int doorIndexInTemplateParams = paired
                ? -1
                : 1;
        boolean autoDoorName = false;
        // Adding requires a free spare reader, meaning no DevUse and no logical parent, and no
        // door already at its address. Paired also needs the entry door to exist.
        if (enrollment || muster || paired) {
            if (credReader.getDevUse() != null) {
                logger.warn(Logging.logPrefix(parentOrTargetDev)
                        + "generateData_ForUpdate: CredReader with logicalAddress "
                        + credReaderLogicalAddress + " has DevUse "
                        + credReader.getDevUse());
                throw new Exception("CredReader has DevUse");
            }
            if (credReader.getLogicalParent() != null) {
                logger.warn(Logging.logPrefix(parentOrTargetDev)
                        + "generateData_ForUpdate: CredReader with logicalAddress "
                        + credReaderLogicalAddress + " has logicalParent "
                        + Logging.toRefString(credReader.getLogicalParent()));
                throw new Exception("CredReader has logicalParent unid");
            }
            if (door != null) {
                throw new Exception("Door exists with address " + door.getAddress());
            }
            if (paired && (entryDoor == null)) {
                throw new Exception("(entry) Door does not exist with address " + entryDoorAddress);
            }

            // The new door is built like a creation door: same model and platform, address and
            // logical address from the reader, the controller as physical parent, and the shared
            // defaults.
            door = new Door();
            door.setDevMod(DevMod.DOOR_APOLLO);
            door.setDevPlatform(DevPlatform.Z9_APOLLO);
            door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams));
            // use supplied name if any
            if ((doorIndexInTemplateParams >= 0) && (doorIndexInTemplateParams < devCreationTemplateParams.getDoorNames().size())
                    && !Strings.isBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
                door.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
            } else {
                autoDoorName = true;
            }
            door.setAddress(credReader.getAddress());
            door.setLogicalAddress(credReader.getLogicalAddress());
            door.setPhysicalParent(parentOrTargetDev);
            setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams);
            ApolloDoorDevModConfig devModConfig = new ApolloDoorDevModConfig();
            door.setDevModConfig(devModConfig);
            devModConfig.setDev(door);
            devModConfig.setFastTurnstileMode(false);

            // Claims the reader for the door and enables it, lifting the disabled state that
            // creation gave spare readers.
            credReader.setDevUse(DevUse.CRED_READER_DOOR);
            credReader.setLogicalParent(door);
            credReader.setEnabled(true);
            // Paired becomes an exit door under the entry door. Muster gets 1000 for both strike
            // times, overriding the values setDoorConfigDefaults just wrote. Enrollment gets
            // card-only mode with device actions disabled.
            if (paired) {
                door.setDevUse(DevUse.DOOR_EXIT);
                door.getDoorConfig().setDevActionsDisabled(DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT);
                door.setLogicalParent(entryDoor);
            } else if (muster) {
                door.setDevUse(DevUse.DOOR_MUSTER);
                door.getDoorConfig().setDevActionsDisabled(DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT);
                door.getDoorConfig().setStrikeTime(1000);
                door.getDoorConfig().setExtendedStrikeTime(1000);
            } else if (enrollment) {
                door.setDevUse(DevUse.DOOR_ENROLLMENT);
                door.getDoorConfig().setDevActionsDisabled(true);
                door.getDoorConfig().setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
            }
            // Auto name example: paired on reader index 4 gives the prefix, the door title, "5", "
            // - " and the localized exit text. Only paired doors then switch to auto naming.
            if (autoDoorName) {
                String doorSuffix = suffix;
                if (paired) {
                    doorSuffix += " - " + stringFormatter.devUseToStr(DevUse.DOOR_EXIT);
                } else if (muster) {
                    doorSuffix += " Muster";
                } else if (enrollment) {
                    doorSuffix += " Enrollment";
                }
                door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + doorSuffix));

                if (paired) {
                    door.setAutoSetName(true);
                    door.setNameAuto();
                }
            }

            // Uniqueness is settled before the door is queued. The reader is renamed and queued
            // for update, the door for insert.
            UniqueNameHelper.ensureNameUnique_Dev(door, session);

            credReader.setAutoSetName(true);
            credReader.setNameAuto();
            result.toUpdate.add(credReader);
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Inserting: " + Logging.toRefString(door));
            }
            result.toInsert.add(door);

        } else if (remove) {
            // Removing needs the door at the spare reader's address, and elevator doors are
            // refused.
            if (door == null) {
                throw new Exception("Door does not exist with address " + doorAddress);
            }
            if ((door.getDevUse() != null) && (door.getDevUse() == DevUse.DOOR_ELEVATOR)) {
                logger.warn(Logging.logPrefix(parentOrTargetDev)
                        + "generateData_ForUpdate: Preventing removal of "
                        + Logging.toRefString(door)
                        + " because devUse=DOOR_ELEVATOR");
                throw new Exception("Attempt to remove Elevator Access Point - the Elevator must be removed instead");
            }
            // Returns the reader to the spare state, with no DevUse, no parent and disabled, and
            // queues the door for deletion.
            credReader.setDevUse(null);
            credReader.setLogicalParent(null);
            credReader.setEnabled(false);
            result.toUpdate.add(credReader);

            result.toDelete.add(door);
        } else {
            throw new Exception("TODO");
        }

        // The target must be a Controller. Its stored template type and DevUse decide the new
        // type.
        Controller parentOrTargetDevController = ObjectModel.proxySafeCast(parentOrTargetDev, Controller.class);
        DevCreationTemplateType devCreationTemplateType = parentOrTargetDevController.getControllerConfig().getDevCreationTemplateType();
        DevUse devUse = parentOrTargetDev.getDevUse();

        // For example, IC4_SECONDARY plus paired on SPARE_2 becomes PAIRED__DOOR_3; removing that
        // pair again, on a secondary controller, returns IC4_SECONDARY.
        DevCreationTemplateType updatedDevCreationTemplateType = resultingDevCreationTemplateType(devCreationTemplateType, devUse, paired, muster, enrollment, remove, entryDoorIndex);

        // The controller is queued for update only when its type changes. Muster, enrollment and
        // any unmapped case leave it unchanged and log a warning instead.
        if (updatedDevCreationTemplateType != devCreationTemplateType) {
            logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: "
                    + "Applying " + devCreationTemplateParams.getType()
                    + ": updating " + Logging.toRefString(parentOrTargetDev)
                    + " from DevCreationTemplateType " + devCreationTemplateType + " to " + updatedDevCreationTemplateType);
            parentOrTargetDevController.getControllerConfig().setDevCreationTemplateType(updatedDevCreationTemplateType);
            result.toUpdate.add(parentOrTargetDev);
        } else {
            logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: "
                    + "Applying " + devCreationTemplateParams.getType()
                    + ": NOT updating " + Logging.toRefString(parentOrTargetDev)
                    + " from DevCreationTemplateType " + devCreationTemplateType);
        }

        return result;
    }

    /**
     * UTILITY method to map from a current Node-level DevCreationTemplateType and a requested update
     * to the resulting Node-level DevCreationTemplateType
     */
    static DevCreationTemplateType resultingDevCreationTemplateType(
            DevCreationTemplateType devCreationTemplateType,
            DevUse devUse, boolean paired, boolean muster, boolean enrollment, boolean remove, int entryDoorIndex) {
        // The template type records which entry doors have a paired exit door. Paired with
        // entryDoorIndex i adds door i + 1 to the set, and remove with i takes it away. Muster,
        // enrollment and any index that does not fit the current set fall through and return the
        // input unchanged.
        switch (devCreationTemplateType) {

            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY:
                // An unpaired controller can only gain its first pair; removing from it changes
                // nothing.
                if (paired) {
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_2;
                    }
                }
                break;

            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1:
                if (paired) {
                    // Door 1|2
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1_2;
                    }
                } else if (remove) {
                    // Door 1
                    switch (entryDoorIndex) {
                        case 0:
                            // Removing the last pair returns to the unpaired type, secondary or
                            // primary depending on the controller's DevUse.
                            return (devUse == DevUse.IO_CONTROLLER_SECONDARY)
                                    ? DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY
                                    : DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_PRIMARY;
                    }
                }
                break;

            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_2:
                if (paired) {
                    // Door 1|2
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1_2;
                    }
                } else if (remove) {
                    // Door 2
                    switch (entryDoorIndex) {
                        case 1:
                            return (devUse == DevUse.IO_CONTROLLER_SECONDARY)
                                    ? DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY
                                    : DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_PRIMARY;
                    }
                }
                break;
            // With both IC2 doors paired, removing index 0 leaves door 2, and removing index 1
            // leaves door 1.
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1_2:
                if (remove) {
                    // Door 1, Door 2
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_2;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2_SECONDARY_PAIRED__DOOR_1;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY:
                // IC4 with no pairs: entry index k gives the single-door type for door k + 1.
                if (paired) {
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1:
                if (paired) {
                    // Door 1|2, 1|3, 1|4
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_4;
                    }
                } else if (remove) {
                    // Door 1
                    switch (entryDoorIndex) {
                        case 0:
                            return (devUse == DevUse.IO_CONTROLLER_SECONDARY)
                                    ? DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY
                                    : DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2:
                if (paired) {
                    // Door 1|2, 2|3, 2|4
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_4;
                    }
                } else if (remove) {
                    // Door 2
                    switch (entryDoorIndex) {
                        case 1:
                            return (devUse == DevUse.IO_CONTROLLER_SECONDARY)
                                    ? DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY
                                    : DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3:
                if (paired) {
                    // Door 1|3, 2|3, 3|4
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4;
                    }
                } else if (remove) {
                    // Door 3
                    switch (entryDoorIndex) {
                        case 2:
                            return (devUse == DevUse.IO_CONTROLLER_SECONDARY)
                                    ? DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY
                                    : DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4:
                if (paired) {
                    // Door 1|4, 2|4, 3|4
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_4;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_4;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4;
                    }
                } else if (remove) {
                    // Door 4
                    switch (entryDoorIndex) {
                        case 3:
                            return (devUse == DevUse.IO_CONTROLLER_SECONDARY)
                                    ? DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY
                                    : DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_PRIMARY;
                    }
                }
                break;
            // All four doors paired: removal can only narrow the set, and a paired request falls
            // through unchanged.
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4:
                if (remove) {
                    switch (entryDoorIndex) {
                        // Remove Door 1
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4;
                        // Remove Door 2
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3_4;
                        // Remove Door 3
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_4;
                        // Remove Door 4
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2:
                // Adding to a two-door set yields the matching three-door type; removing one door
                // leaves the other door's single type.
                if (paired) {
                    // 1|2|3, 1|2|4
                    switch (entryDoorIndex) {
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_4;
                    }
                } else if (remove) {
                    // 2, 1
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3:
                if (paired) {
                    // 1|2|3, 1|3|4
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3_4;
                    }
                } else if (remove) {
                    // 3, 1
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_4:
                if (paired) {
                    // 1|2|4, 1|3|4
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_4;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3_4;
                    }
                } else if (remove) {
                    // 4, 1
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3:
                if (paired) {
                    // 1|2|3, 2|3|4
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4;
                    }
                } else if (remove) {
                    // 3, 2
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_4:
                if (paired) {
                    // 1|2|4, 2|3|4
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_4;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4;
                    }
                } else if (remove) {
                    // 4, 2
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4:
                if (paired) {
                    // 1|3|4, 2|3|4
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3_4;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4;
                    }
                } else if (remove) {
                    // 4, 3
                    switch (entryDoorIndex) {
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_4;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3_4:
                // Three doors paired: a paired request on the missing door completes all four, and
                // removing one leaves the other two.
                if (paired) {
                    // 1|2|3|4
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4;
                    }
                } else if (remove) {
                    // 3|4, 2|4, 2|3
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_4;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3:
                if (paired) {
                    // 1|2|3|4
                    switch (entryDoorIndex) {
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4;
                    }
                } else if (remove) {
                    // 2|3, 1|3, 1|2
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_3;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_4:
                if (paired) {
                    // 1|2|3|4
                    switch (entryDoorIndex) {
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4;
                    }
                } else if (remove) {
                    // 2|4, 1|4, 1|2
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_2_4;
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_4;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2;
                    }
                }
                break;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3_4:
                if (paired) {
                    // 1|2|3|4
                    switch (entryDoorIndex) {
                        case 1:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_2_3_4;
                    }
                } else if (remove) {
                    // 3|4, 1|4, 1|3
                    switch (entryDoorIndex) {
                        case 0:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_3_4;
                        case 2:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_4;
                        case 3:
                            return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4_SECONDARY_PAIRED__DOOR_1_3;
                    }
                }
                break;
        }
        // Reached for every combination not mapped above; the caller compares the result by
        // identity and then skips updating the controller.
        return devCreationTemplateType;
    }
}
