package z9.brand.zkc5;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.ActuatorRef;
import z9.xml.CredReaderRef;
import z9.xml.DoorRef;
import z9.xml.SensorRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY extends DevCreationTemplateData {

    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.class);

    /**
     * Builds the unsaved device tree for one secondary ZK C5 or InBio I/O controller and returns
     * it as a flat list. The list holds the parent controller, its I/O sub-controller, and per
     * door the actuators, sensors, readers and doors. Each object is added after the objects it
     * points to as physical parent, so the parent controller comes first, the sub-controller
     * second, and each side's doors come after their readers.
     */
    private DevCreationTemplateDataResult generateData_ForSave(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {

        final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        final List<Object> result = new ArrayList<>();

        final DevNamer namer = new DevNamer(session);
        final DevMod devMod = devCreationTemplateParams.getType().devMod;
        if (devMod == null) {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }
        final DevMod subControllerDevMod = toSubControllerDevMod(devCreationTemplateParams.getType());
        if (devMod == null) {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }
        // inBio picks between the C5 and InBio sets of address spaces and DevAddr constants
        // everywhere below. InBio boards also get red LED actuators and a second aux input, which
        // C5 boards do not.
        final boolean inBio = isInBioDevMod(devMod);
        final int numDoors;
        final int numReaders;
        final boolean useZk485CredReader = false;

        // The board size comes from the DevMod of the template type, and the reader count is
        // always twice the door count. For example, a 2-door board gets numReaders = 4: one main
        // reader per door, plus one extra reader per door that the loop below may turn into a
        // second door. Any other DevMod is rejected here, so numDoors is always 1, 2 or 4 after
        // this switch.
        switch (devMod) {

            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR: {
                numDoors = 1;
                numReaders = 2;
                break;
            }

            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR: {
                numDoors = 2;
                numReaders = 4;
                break;
            }

            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR: {
                numDoors = 4;
                numReaders = 8;
                break;
            }

            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR: {
                numDoors = 4;
                numReaders = 8;
                break;
            }

            default: {
                throw new IllegalArgumentException("Unknown DevMod");
            }
        }

        final DevAddrSpace devAddrSpace_ACTUATOR;
        final DevAddrSpace devAddrSpace_SENSOR_DIGITAL;
        final DevAddrSpace devAddrSpace_CRED_READER;

        // All actuators, sensors and readers of this controller draw their addresses from these
        // three spaces. Mixing C5 and InBio spaces on one board would give addresses the board
        // does not have.
        if (!inBio) {
            // C5
            devAddrSpace_ACTUATOR = DevAddrSpace.Z9_ZK_C5_ACTUATOR;
            devAddrSpace_SENSOR_DIGITAL = DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL;
            devAddrSpace_CRED_READER = DevAddrSpace.Z9_ZK_C5_CRED_READER;
        } else {
            // InBio
            devAddrSpace_ACTUATOR = DevAddrSpace.Z9_ZK_INBIO_ACTUATOR;
            devAddrSpace_SENSOR_DIGITAL = DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL;
            devAddrSpace_CRED_READER = DevAddrSpace.Z9_ZK_INBIO_CRED_READER;
        }

        final Controller parentController = new Controller();
        parentController.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

        final SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig();
        parentController.setDevModConfig(devModConfig);
        parentController.getDevModConfig().setDev(parentController);

        // The template parameters are applied before the defaults below, so any name, UUID, time
        // zone or daylight-saving flag that the caller supplies wins. Only null values are filled
        // in here.
        devCreationTemplateParams.applyTo(parentController, session);
        parentController.setEnabled(true);
        if (parentController.getName() == null) {
            namer.setSimpleName(parentController);
        }
        parentController.setDevMod(devCreationTemplateParams.getType().devMod);
        parentController.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        parentController.setPhysicalParent(parentDev);
        parentController.setNode(node);
        parentController.getControllerConfig().setLanguage(language);
        if (parentController.getUuid() == null) {
            parentController.setUuid(UUID.randomUUID().toString());
        }
        parentController.setAccount(account);
        if (parentController.getTimeZone() == null) {
            // If no time zone is set, the controller's node time zone is used, with the JVM
            // default zone as the fallback. The result is then mapped to the zone id the
            // controller prefers.
            parentController.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(parentController, DateTimeZone.getDefault().getID())));
        }
        if (parentController.getIgnoreDaylightSavings() == null) {
            parentController.setIgnoreDaylightSavings(false);
        }

        // Set parent's admin password if not set and an account is given

        final SpCoreControllerDevModConfig parentSpCoreControllerDevModConfig = (SpCoreControllerDevModConfig) parentController.getDevModConfig();
        // An authentication config is always present after this step, so the admin-password check
        // below can dereference it.
        if (parentSpCoreControllerDevModConfig.getAuthenticationConfig() == null) {
            parentSpCoreControllerDevModConfig.setAuthenticationConfig(new SpCoreAuthenticationConfig());
        }
        // A password is generated only when an account is given and none is set yet. Without an
        // account, the controller is left with a null or blank admin password. The log line prints
        // a fixed mask instead of the generated value.
        if ((account != null) && NullSafe.isNullOrBlank(parentSpCoreControllerDevModConfig.getAuthenticationConfig().getAdminPassword())) {

            final String adminPassword = SpCoreDriverHelper.generateAdminPassword(parentController);
            logger.info(Logging.logPrefix(parentController) + "No default admin password set for " + Logging.toRefString(parentController) + ", setting to generated: " + "********");
            parentSpCoreControllerDevModConfig.getAuthenticationConfig().setAdminPassword(adminPassword);
        }

        // Uniqueness is checked against the session before the controller's name is used as the
        // prefix for every child name below.
        UniqueNameHelper.ensureNameUnique_Dev(parentController, session);
        // The parent gets a single COM port named "0" at 9600 baud.
        final DevComPort comPort = new DevComPort(parentController, "0");
        comPort.setSpeed(9600);
        parentController.getComPorts().add(comPort);

        result.add(parentController);

        // If no matching key map exists, the readers are created without one rather than failing.
        // Only a warning is logged.
        final KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
        if (defaultKeyMap == null) {
            logger.warn("Default key map not found");
        }

        // Every door name built automatically below starts with the controller's final,
        // already-unique name followed by a space.
        final String prefix = parentController.getName() + " ";

        //
        // I/O Controller
        //

        final Controller ioController = new Controller();
        ioController.setEnabled(true);
        // The I/O sub-controller is addressed on the loopback address and uses the sub-controller
        // DevMod derived from the template type, not the parent's DevMod.
        ioController.setAddress("127.0.0.1");
        ioController.setDevMod(subControllerDevMod);
        ioController.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
        ioController.setPhysicalParent(parentController);
        parentController.getPhysicalChildren().add(ioController);
        ioController.setNode(node);
        // The name is set with the prefix first, and auto naming is then switched on. The
        // unique-name check further down sees whatever name setNameAuto leaves.
        ioController.setName(prefix + "I/O");
        ioController.setAutoSetName(true);
        ioController.setNameAuto();

        // These are fixed capacity and biometric defaults for the ZK sub-controller. Face and vein
        // capacity are both 0.
        final ZkControllerDevModConfig ioDevModConfig = new ZkControllerDevModConfig();
        ioController.setDevModConfig(ioDevModConfig);
        ioDevModConfig.setDev(ioController);
        ioDevModConfig.setEnableFakeFinger(false);
        ioDevModConfig.setFakeFingerFunOn(false);
        ioDevModConfig.setFingerSensitivity(0);
        ioDevModConfig.setFaceAntiFake(0);
        ioDevModConfig.setVideoGain(300);
        ioDevModConfig.setVideoQuality(80);
        ioDevModConfig.setMaxUserCount(20000);
        ioDevModConfig.setMaxFingerCount(20000);
        ioDevModConfig.setMaxFaceCount(0);
        ioDevModConfig.setMaxVeinCount(0);
        ioDevModConfig.setMaxLogCount(100000);

        ioController.setAccount(account);
        UniqueNameHelper.ensureNameUnique_Dev(ioController, session);

        result.add(ioController);

        // The slots are sized for the largest board. Main objects use index side (0 to 3). Extra
        // readers and doors use index numDoors + side, which is at most 4 + 3 = 7 on a 4-door
        // board, so 8 slots are enough.
        final Door[] doors = new Door[8];
        final CredReader[] readers = new CredReader[8];
        final Actuator[] auxOutputs = new Actuator[1];
        final Sensor[] auxInputs = new Sensor[2];
        final Sensor[] rexs = new Sensor[8];
        final Sensor[] doorContacts = new Sensor[8];

        // Each pass wires one physical door position. Side 0 also creates the board-wide aux,
        // tamper, power and battery points.
        for (int side = 0; side < numDoors; side++) {

            String suffix = "";

            String actuatorStrikeName = null;
            String actuatorStrikeAddress = null;

            String actuatorReaderGreenLedName = null;
            String actuatorReaderGreenLedAddress = null;
            String actuatorReaderRedLedName = null;
            String actuatorReaderRedLedAddress = null;
            String actuatorReaderBeepName = null;
            String actuatorReaderBeepAddress = null;

            String doorContactSensorName = null;
            String doorContactSensorAddress = null;

            String rexSensorName = null;
            String rexSensorAddress = null;

            String credReaderName = null;
            String credReaderAddress = null;
            // A value of -1 marks "not assigned". Every reachable case of the switch below
            // overwrites both logical addresses that it uses.
            int credReaderLogicalAddress = -1;

            String extraCredReaderName = null;
            String extraCredReaderAddress = null;
            int extraCredReaderLogicalAddress = -1;

            String extraReaderActuatorReaderGreenLedName = null;
            String extraReaderActuatorReaderGreenLedAddress = null;
            String extraReaderActuatorReaderRedLedName = null;
            String extraReaderActuatorReaderRedLedAddress = null;
            String extraReaderActuatorReaderBeepName = null;
            String extraReaderActuatorReaderBeepAddress = null;

            boolean mainReaderUseOsdpCredReader = false;
            boolean extraReaderUseOsdpCredReader = false;

            if (logger.isTraceEnabled()) {
                logger.trace("side=" + side + " numDoors=" + numDoors + " numReaders=" + numReaders);
            }
            // This switch chooses the hardware points for this side. The main reader's logical
            // address equals side. The extra reader's logical address depends on board size:
            switch (side) {

                case 0: {

                    suffix = " 1";

                    if (!inBio) {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK1);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK1.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK1_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK1_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK1_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK1_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER1);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER1.getAddress();
                        credReaderLogicalAddress = 0;

                        // The extra reader mapping works as follows. On a 1-door board, reader 2
                        // (logical 1) is the extra. On a 2-door board, side 0 takes reader 3
                        // (logical 2) and side 1 takes reader 4 (logical 3). On a 4-door board,
                        // side s takes reader s+5 (logical s+4), and those extra readers are OSDP
                        // with no LED or beep actuators.
                        if ((numDoors == 1) && (numReaders == 2)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER2);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
                            extraCredReaderLogicalAddress = 1;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP.getAddress();

                        } else if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER3);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
                            extraCredReaderLogicalAddress = 2;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER5);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER5.getAddress();
                            extraCredReaderLogicalAddress = 4;
                            // This flag is the only thing that switches the extra reader to OSDP
                            // half duplex and OSDP LED and tamper types further down.
                            extraReaderUseOsdpCredReader = true;
                        }

                    } else {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK1);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK1.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER1);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER1.getAddress();
                        credReaderLogicalAddress = 0;

                        // InBio uses the same reader layout as C5 but adds a red LED actuator for
                        // every wired reader.
                        if ((numDoors == 1) && (numReaders == 2)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER2);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER2.getAddress();
                            extraCredReaderLogicalAddress = 1;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED.getAddress();
                            extraReaderActuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED);
                            extraReaderActuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP.getAddress();

                        } else if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER3);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER3.getAddress();
                            extraCredReaderLogicalAddress = 2;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED.getAddress();
                            extraReaderActuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED);
                            extraReaderActuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER5);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER5.getAddress();
                            extraCredReaderLogicalAddress = 4;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                case 1: {

                    suffix = " 2";

                    if (!inBio) {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK2);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK2.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK2_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK2_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK2_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK2_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER2);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
                        credReaderLogicalAddress = 1;

                        // Side 1 exists only on 2-door and 4-door boards, so there is no 1-door
                        // branch here.
                        if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER4);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
                            extraCredReaderLogicalAddress = 3;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER6);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER6.getAddress();
                            extraCredReaderLogicalAddress = 5;
                            extraReaderUseOsdpCredReader = true;
                        }

                    } else {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK2);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK2.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER2);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER2.getAddress();
                        credReaderLogicalAddress = 1;

                        if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER4);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER4.getAddress();
                            extraCredReaderLogicalAddress = 3;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED.getAddress();
                            extraReaderActuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED);
                            extraReaderActuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER6);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER6.getAddress();
                            extraCredReaderLogicalAddress = 5;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                case 2: {

                    suffix = " 3";

                    if (!inBio) {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK3);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK3.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK3_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK3_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK3_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK3_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER3);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
                        credReaderLogicalAddress = 2;


                        // Sides 2 and 3 exist only on 4-door boards, so their only extra reader is
                        // an OSDP one.
                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER7);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER7.getAddress();
                            extraCredReaderLogicalAddress = 6;
                            extraReaderUseOsdpCredReader = true;
                        }

                    } else {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK3);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK3.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER3);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER3.getAddress();
                        credReaderLogicalAddress = 2;

                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER7);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER7.getAddress();
                            extraCredReaderLogicalAddress = 6;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                case 3: {

                    suffix = " 4";

                    if (!inBio) {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK4);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK4.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK4_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK4_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK4_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK4_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER4);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
                        credReaderLogicalAddress = 3;


                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER8);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER8.getAddress();
                            extraCredReaderLogicalAddress = 7;
                            extraReaderUseOsdpCredReader = true;

                        }

                    } else {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK4);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK4.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER4);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER4.getAddress();
                        credReaderLogicalAddress = 3;

                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER8);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER8.getAddress();
                            extraCredReaderLogicalAddress = 7;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                // Because numDoors is at most 4, this case cannot be reached. If it were, every
                // name and address below would stay null.
                default: {
                    logger.warn("Unknown door side: " + side);
                    break;
                }
            }

            // Actuator
            Actuator actuatorStrike = new Actuator();
            actuatorStrike.setEnabled(true);
            actuatorStrike.setAutoSetName(false);
            actuatorStrike.setName(actuatorStrikeName);
            actuatorStrike.setAddress(actuatorStrikeAddress);
            actuatorStrike.setDevAddrSpace(devAddrSpace_ACTUATOR);
            actuatorStrike.setDevMod(DevMod.ACTUATOR_DIGITAL);
            actuatorStrike.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
            actuatorStrike.setPhysicalParent(ioController);

            Actuator actuatorReaderGreenLed = null;
            if ((actuatorReaderGreenLedName != null) && (actuatorReaderGreenLedAddress != null)) {
                actuatorReaderGreenLed = new Actuator();
                actuatorReaderGreenLed.setEnabled(true);
                actuatorReaderGreenLed.setAutoSetName(false);
                actuatorReaderGreenLed.setName(actuatorReaderGreenLedName);
                actuatorReaderGreenLed.setAddress(actuatorReaderGreenLedAddress);
                actuatorReaderGreenLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorReaderGreenLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorReaderGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
                actuatorReaderGreenLed.setPhysicalParent(ioController);
            }

            Actuator actuatorReaderRedLed = null;
            if ((actuatorReaderRedLedName != null) && (actuatorReaderRedLedAddress != null)) {
                actuatorReaderRedLed = new Actuator();
                actuatorReaderRedLed.setEnabled(true);
                actuatorReaderRedLed.setAutoSetName(false);
                actuatorReaderRedLed.setName(actuatorReaderRedLedName);
                actuatorReaderRedLed.setAddress(actuatorReaderRedLedAddress);
                actuatorReaderRedLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorReaderRedLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorReaderRedLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
                actuatorReaderRedLed.setPhysicalParent(ioController);
            }

            Actuator actuatorReaderBeep = null;
            if ((actuatorReaderBeepName != null) && (actuatorReaderBeepAddress != null)) {
                actuatorReaderBeep = new Actuator();
                actuatorReaderBeep.setEnabled(true);
                actuatorReaderBeep.setAutoSetName(false);
                actuatorReaderBeep.setName(actuatorReaderBeepName);
                actuatorReaderBeep.setAddress(actuatorReaderBeepAddress);
                actuatorReaderBeep.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorReaderBeep.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorReaderBeep.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
                actuatorReaderBeep.setPhysicalParent(ioController);
            }

            // The extra reader's LED and beep actuators are created without a DevUse or a logical
            // parent. They receive both only if an extra door is created for them further down.
            Actuator extraReaderActuatorReaderGreenLed = null;
            if ((extraReaderActuatorReaderGreenLedName != null) && (extraReaderActuatorReaderGreenLedAddress != null)) {
                extraReaderActuatorReaderGreenLed = new Actuator();
                extraReaderActuatorReaderGreenLed.setEnabled(true);
                extraReaderActuatorReaderGreenLed.setAutoSetName(false);
                extraReaderActuatorReaderGreenLed.setName(extraReaderActuatorReaderGreenLedName);
                extraReaderActuatorReaderGreenLed.setAddress(extraReaderActuatorReaderGreenLedAddress);
                extraReaderActuatorReaderGreenLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                extraReaderActuatorReaderGreenLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                extraReaderActuatorReaderGreenLed.setPhysicalParent(ioController);
            }

            Actuator extraReaderActuatorReaderRedLed = null;
            if ((extraReaderActuatorReaderRedLedName != null) && (extraReaderActuatorReaderRedLedAddress != null)) {
                extraReaderActuatorReaderRedLed = new Actuator();
                extraReaderActuatorReaderRedLed.setEnabled(true);
                extraReaderActuatorReaderRedLed.setAutoSetName(false);
                extraReaderActuatorReaderRedLed.setName(extraReaderActuatorReaderRedLedName);
                extraReaderActuatorReaderRedLed.setAddress(extraReaderActuatorReaderRedLedAddress);
                extraReaderActuatorReaderRedLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                extraReaderActuatorReaderRedLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                extraReaderActuatorReaderRedLed.setPhysicalParent(ioController);
            }

            Actuator extraReaderActuatorReaderBeep = null;
            if ((extraReaderActuatorReaderBeepName != null) && (extraReaderActuatorReaderBeepAddress != null)) {
                extraReaderActuatorReaderBeep = new Actuator();
                extraReaderActuatorReaderBeep.setEnabled(true);
                extraReaderActuatorReaderBeep.setAutoSetName(false);
                extraReaderActuatorReaderBeep.setName(extraReaderActuatorReaderBeepName);
                extraReaderActuatorReaderBeep.setAddress(extraReaderActuatorReaderBeepAddress);
                extraReaderActuatorReaderBeep.setDevAddrSpace(devAddrSpace_ACTUATOR);
                extraReaderActuatorReaderBeep.setDevMod(DevMod.ACTUATOR_DIGITAL);
                extraReaderActuatorReaderBeep.setPhysicalParent(ioController);
            }

            // Sensor
            doorContacts[side] = new Sensor();
            Sensor sensorDoorContact = doorContacts[side];
            sensorDoorContact.setEnabled(true);
            sensorDoorContact.setAutoSetName(false);
            sensorDoorContact.setName(doorContactSensorName);
            sensorDoorContact.setAddress(doorContactSensorAddress);
            sensorDoorContact.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
            sensorDoorContact.setDevMod(DevMod.SENSOR_ANALOG);
            sensorDoorContact.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            sensorDoorContact.setPhysicalParent(ioController);
            sensorDoorContact.getSensorConfig().setInvert(false);
            sensorDoorContact.getSensorConfig().setRecordData(false);

            rexs[side] = new Sensor();
            Sensor sensorRex = rexs[side];
            sensorRex.setEnabled(true);
            sensorRex.setAutoSetName(false);
            sensorRex.setName(rexSensorName);
            sensorRex.setAddress(rexSensorAddress);
            sensorRex.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
            sensorRex.setDevMod(DevMod.SENSOR_ANALOG);
            sensorRex.setDevUse(DevUse.SENSOR_REX);
            sensorRex.setPhysicalParent(ioController);
            // The REX input is inverted, unlike the door contact on the same side.
            sensorRex.getSensorConfig().setInvert(true);
            sensorRex.getSensorConfig().setRecordData(false);

            // Generate Readers

            readers[side] = new CredReader();
            CredReader credReader = readers[side];
            CredReader r = credReader;
            // The main reader never uses OSDP, because mainReaderUseOsdpCredReader is false on
            // every side. Only the extra reader can be OSDP.
            boolean r_useOsdpCredReader = mainReaderUseOsdpCredReader;

            if (useZk485CredReader) {
                r.setDevMod(DevMod.CRED_READER_ZK);
            }
            r.setDevUse(DevUse.CRED_READER_DOOR);
            r.setEnabled(true);
            r.setAutoSetName(false);
            r.setName(credReaderName);
            CredReaderConfig credReaderConfig = r.getCredReaderConfig();
            // The comm type and LED type are chosen together. OSDP readers get OSDP LED and tamper
            // types plus a polling port. Wiegand-style DATA01 readers get 1-wire LED control and
            // no port.
            if (useZk485CredReader) {
                credReaderConfig.setCommType(CredReaderCommType.ZK_ACCESS_RS485);
            } else if (r_useOsdpCredReader) {
                credReaderConfig.setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
            } else {
                credReaderConfig.setCommType(CredReaderCommType.DATA01);
            }
            credReaderConfig.setAllDataLayouts(true);
            if (defaultKeyMap != null) {
                credReaderConfig.setKeyMap(defaultKeyMap);
            }
            // The logical address is assigned regardless of comm type, and the door below copies
            // it.
            r.setLogicalAddress(credReaderLogicalAddress);
            if (useZk485CredReader) {
                r.setAddress(credReaderAddress);
                r.setDevAddrSpace(devAddrSpace_CRED_READER);
                // Integer.parseInt requires the reader address to be numeric. A non-numeric
                // DevAddr address here would throw NumberFormatException and abort the whole
                // template.
                r.setPort(default485PollingPort(Integer.parseInt(credReaderAddress)));
            } else if (r_useOsdpCredReader) {
                r.setAddress(credReaderAddress);
                r.setDevAddrSpace(devAddrSpace_CRED_READER);
                r.setPort(default485PollingPort(Integer.parseInt(credReaderAddress)));
                credReaderConfig.setLedType(CredReaderLedType.OSDP);
                credReaderConfig.setTamperType(CredReaderTamperType.OSDP);
            } else {
                r.setAddress(credReaderAddress);
                r.setDevAddrSpace(devAddrSpace_CRED_READER);
                credReaderConfig.setLedType(CredReaderLedType._1_WIRE);
            }
            r.setPhysicalParent(ioController);
            if (useZk485CredReader) {
                ZkCredReaderDevModConfig credReaderDevModConfig = new ZkCredReaderDevModConfig();
                r.setDevModConfig(credReaderDevModConfig);
                credReaderDevModConfig.setDev(r);
                credReaderDevModConfig.setZkFpVersion(10);
                credReaderDevModConfig.setVThreshold(15);
                credReaderDevModConfig.setMThreshold(35);
                credReaderDevModConfig.setFaceVThreshold(75);
                credReaderDevModConfig.setFaceMThreshold(82);
                credReaderDevModConfig.setFvVThreshold(60);
                credReaderDevModConfig.setFvMThreshold(73);
            }

            // Extra Reader

            CredReader credReaderExtra = null;
            // An extra reader exists only when the board has more readers than doors, which holds
            // for every accepted DevMod. The numDoors + side < 8 check keeps the slot index inside
            // the arrays.
            if (numReaders > numDoors) {
                if ((numDoors + side) < 8) {
                    // On a 4-door board every side sets an extra reader, and on 1-door and 2-door
                    // boards every valid side does too. This check only skips a side for which the
                    // switch assigned nothing.
                    if ((extraCredReaderName != null) && (extraCredReaderAddress != null)) {
                        boolean extraReaderUseOsdpCredReader2 = extraReaderUseOsdpCredReader;

                        credReaderExtra = new CredReader();
                        // The extra reader takes slot numDoors + side. For example, on a 4-door
                        // board, side 2 stores its extra reader in readers[6].
                        readers[numDoors + side] = credReaderExtra;

                        if (useZk485CredReader) {
                            credReaderExtra.setDevMod(DevMod.CRED_READER_ZK);
                        }
                        credReaderExtra.setEnabled(true);
                        credReaderExtra.setAutoSetName(false);
                        credReaderExtra.setName(extraCredReaderName);
                        CredReaderConfig extraCredReaderConfig = credReaderExtra.getCredReaderConfig();
                        if (useZk485CredReader) {
                            extraCredReaderConfig.setCommType(CredReaderCommType.ZK_ACCESS_RS485);
                        } else if (extraReaderUseOsdpCredReader2) {
                            extraCredReaderConfig.setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
                        } else {
                            extraCredReaderConfig.setCommType(CredReaderCommType.DATA01);
                        }
                        extraCredReaderConfig.setAllDataLayouts(true);
                        if (defaultKeyMap != null) {
                            extraCredReaderConfig.setKeyMap(defaultKeyMap);
                        }
                        credReaderExtra.setLogicalAddress(extraCredReaderLogicalAddress);
                        if (useZk485CredReader) {
                            credReaderExtra.setAddress(extraCredReaderAddress);
                            credReaderExtra.setDevAddrSpace(devAddrSpace_CRED_READER);
                            // The polling port is derived from the numeric reader address, the
                            // same way as for the main reader.
                            credReaderExtra.setPort(default485PollingPort(Integer.parseInt(extraCredReaderAddress)));
                        } else if (extraReaderUseOsdpCredReader2) {
                            credReaderExtra.setAddress(extraCredReaderAddress);
                            credReaderExtra.setDevAddrSpace(devAddrSpace_CRED_READER);
                            credReaderExtra.setPort(default485PollingPort(Integer.parseInt(extraCredReaderAddress)));
                            extraCredReaderConfig.setLedType(CredReaderLedType.OSDP);
                            extraCredReaderConfig.setTamperType(CredReaderTamperType.OSDP);
                        } else {
                            credReaderExtra.setAddress(extraCredReaderAddress);
                            credReaderExtra.setDevAddrSpace(devAddrSpace_CRED_READER);
                            extraCredReaderConfig.setLedType(CredReaderLedType._1_WIRE);
                        }
                        credReaderExtra.setPhysicalParent(ioController);
                        if (useZk485CredReader) {
                            ZkCredReaderDevModConfig credReaderDevModConfig = new ZkCredReaderDevModConfig();
                            credReaderExtra.setDevModConfig(credReaderDevModConfig);
                            credReaderDevModConfig.setDev(credReaderExtra);
                            credReaderDevModConfig.setZkFpVersion(10);
                            credReaderDevModConfig.setVThreshold(15);
                            credReaderDevModConfig.setMThreshold(35);
                            credReaderDevModConfig.setFaceVThreshold(75);
                            credReaderDevModConfig.setFaceMThreshold(82);
                            credReaderDevModConfig.setFvVThreshold(60);
                            credReaderDevModConfig.setFvMThreshold(73);
                        }
                    }
                }
            }

            // Door

            doors[side] = new Door();
            Door door = doors[side];
            // The main door's template position is its side index. Names and enabled flags in the
            // template are indexed the same way.
            int devCreationTemplateParams_doorPos = side;
            {
                boolean doorNameAuto = false;
                door.setDevPlatform(DevPlatform.Z9_ZKC5);
                door.setDevMod(DevMod.DOOR_ZKC5);
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(devCreationTemplateParams_doorPos));
                final String doorName;
                // A template name is used only if the list reaches this position and the entry is
                // not null or blank. In every other case the door gets a built name. For example,
                // with a prefix of "Panel A " on side 1, the name is built from that prefix and
                // the localized door title plus " 2".
                if ((devCreationTemplateParams_doorPos >= 0) && (devCreationTemplateParams_doorPos < devCreationTemplateParams.getDoorNames().size())) {
                    final String templateDoorName = (String) devCreationTemplateParams.getDoorNames().get(devCreationTemplateParams_doorPos);
                    doorName = templateDoorName;
                    if ((templateDoorName != null) && !NullSafe.isNullOrBlank(doorName)) {
                        door.setName(doorName);
                    } else {
                        doorNameAuto = true;
                    }
                } else {
                    doorNameAuto = true;
                }
                if (doorNameAuto) {
                    String buildDoorTitle_doorName = DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix);
                    door.setName(buildDoorTitle_doorName);
                }
                door.setAccount(account);
                // The uniqueness check runs after the name is final and the account is set, and
                // before the door is linked to its points.
                UniqueNameHelper.ensureNameUnique_Dev(door, session);
                // The door's address and logical address are copied from its main reader. For
                // example, on side 2 the logical address is 2.
                door.setAddress(credReader.getAddress());
                door.setLogicalAddress(credReader.getLogicalAddress());
                door.setPhysicalParent(parentController);
                DoorConfig doorConfig = door.getDoorConfig();

                // Biometric door defaults depend on a license check for the account, which is
                // evaluated once per door.
                setDoorConfigDefaults(doorConfig, devCreationTemplateParams, inBio, LicenseFacade.check(Quantifiable.BIOMETRICS, account));

                // Every point on this side, including the reader, strike, sensors and LEDs, is
                // logically parented to the main door.
                credReader.setLogicalParent(door);
                if (actuatorStrike != null) {
                    actuatorStrike.setLogicalParent(door);
                }
                if (sensorDoorContact != null) {
                    sensorDoorContact.setLogicalParent(door);
                }
                if (sensorRex != null) {
                    sensorRex.setLogicalParent(door);
                }
                if (actuatorReaderGreenLed != null) {
                    actuatorReaderGreenLed.setLogicalParent(door);
                }
                if (actuatorReaderRedLed != null) {
                    actuatorReaderRedLed.setLogicalParent(door);
                }
                if (actuatorReaderBeep != null) {
                    actuatorReaderBeep.setLogicalParent(door);
                }

                // Auto naming is switched on only after the logical parent is set. The default
                // names assigned from the DevAddr constants above are placeholders until then.
                credReader.setAutoSetName(true);
                credReader.setNameAuto();
                if (actuatorStrike != null) {
                    actuatorStrike.setAutoSetName(true);
                    actuatorStrike.setNameAuto();
                }
                if (sensorDoorContact != null) {
                    sensorDoorContact.setAutoSetName(true);
                    sensorDoorContact.setNameAuto();
                }
                if (sensorRex != null) {
                    sensorRex.setAutoSetName(true);
                    sensorRex.setNameAuto();
                }
                if (actuatorReaderGreenLed != null) {
                    actuatorReaderGreenLed.setAutoSetName(true);
                    actuatorReaderGreenLed.setNameAuto();
                }
                if (actuatorReaderRedLed != null) {
                    actuatorReaderRedLed.setAutoSetName(true);
                    actuatorReaderRedLed.setNameAuto();
                }
                if (actuatorReaderBeep != null) {
                    actuatorReaderBeep.setAutoSetName(true);
                    actuatorReaderBeep.setNameAuto();
                }
            }

            boolean paired = false;
            boolean muster = false;
            boolean enrollment = false;
            boolean dbl = false;

            // The pairing mode comes from the template type, not from the DevMod. Types not listed
            // here leave all four flags false, and the extra reader on this side is then disabled.
            switch (devCreationTemplateParams.getType()) {

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4: {

                    paired = true;
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER: {

                    muster = true;
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT: {

                    enrollment = true;
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER: {

                    dbl = true;
                    break;
                }

                // For the per-door PAIRED variants, only the named door positions get an exit
                // door. On the other sides the extra reader stays unpaired and is disabled.
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1: {

                    paired = (side == 0);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2: {

                    paired = (side == 1);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3: {

                    paired = (side == 2);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4: {

                    paired = (side == 3);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2: {

                    paired = (side == 0) || (side == 1);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4: {

                    paired = (side == 2) || (side == 3);
                    break;
                }
            }

            Door doorExtra = null;

            // A second door is created only for a paired, muster or enrollment side that actually
            // has an extra reader. Double-reader mode is handled separately below and creates no
            // door.
            if ((credReaderExtra != null) && (paired || muster || enrollment)) {

                doorExtra = new Door();
                // The extra door takes the same slot index as its reader, numDoors + side.
                doors[numDoors + side] = doorExtra;
                Door extraDoor = doorExtra;
                {
                    // A paired exit door gets position -1, so it never takes a template name and
                    // always gets a built name. Its enabled flag follows the main door on the same
                    // side.
                    int extraDoor_doorPos = (paired ? -1 : (numDoors + side));
                    boolean iNameAuto = false;
                    extraDoor.setDevPlatform(DevPlatform.Z9_ZKC5);
                    extraDoor.setDevMod(DevMod.DOOR_ZKC5);
                    // Muster and enrollment doors are looked up at numDoors + side. For example,
                    // on a 1-door board their position is 1.
                    extraDoor.setEnabled(paired ? devCreationTemplateParams.isDoorEnabledAt(side) : devCreationTemplateParams.isDoorEnabledAt(extraDoor_doorPos));

                    if ((extraDoor_doorPos >= 0) && (extraDoor_doorPos < devCreationTemplateParams.getDoorNames().size())) {
                        final String templateDoorName = (String) devCreationTemplateParams.getDoorNames().get(extraDoor_doorPos);
                        final String doorName = templateDoorName;
                        if ((templateDoorName != null) && !NullSafe.isNullOrBlank(doorName)) {
                            extraDoor.setName(doorName);
                        } else {
                            iNameAuto = true;
                        }
                    } else {
                        iNameAuto = true;
                    }

                    extraDoor.setAddress(credReaderExtra.getAddress());
                    // Like the main door, the extra door copies its address and logical address
                    // from its reader.
                    extraDoor.setLogicalAddress(credReaderExtra.getLogicalAddress());
                    extraDoor.setPhysicalParent(parentController);
                    DoorConfig extraDoorConfig = extraDoor.getDoorConfig();

                    setDoorConfigDefaults(extraDoorConfig, devCreationTemplateParams, inBio, LicenseFacade.check(Quantifiable.BIOMETRICS, account));

                    if (paired) {

                        // The exit door is a logical child of the main door, and its device
                        // actions are disabled. Its entry and exit areas are the main door's areas
                        // swapped, and only areas that are set are copied.
                        extraDoor.setDevUse(DevUse.DOOR_EXIT);
                        extraDoorConfig.setDevActionsDisabled(true);
                        extraDoor.setLogicalParent(doors[side]);

                        if (doors[side].getEntryArea() != null) {
                            extraDoor.setExitArea(doors[side].getEntryArea());
                        }

                        if (doors[side].getExitArea() != null) {
                            extraDoor.setEntryArea(doors[side].getExitArea());
                        }

                    } else if (muster) {

                        extraDoor.setDevUse(DevUse.DOOR_MUSTER);
                        // Muster and enrollment doors also have device actions disabled. Unlike
                        // exit doors, they have no logical parent door.
                        extraDoorConfig.setDevActionsDisabled(true);

                    } else if (enrollment) {

                        extraDoor.setDevUse(DevUse.DOOR_ENROLLMENT);
                        extraDoorConfig.setDevActionsDisabled(true);

                        // Enrollment doors default to card-only mode.
                        extraDoorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
                    }

                    if (iNameAuto) {
                        // The built name extends the side suffix with the localized exit label, "
                        // Muster" or " Enrollment". Only the paired exit door has auto naming
                        // switched on afterwards.
                        String extraDoorSuffix = suffix;
                        if (paired) {
                            extraDoorSuffix += (" - " + stringFormatter.devUseToStr(DevUse.DOOR_EXIT));
                        } else if (muster) {
                            extraDoorSuffix += (" Muster");
                        } else if (enrollment) {
                            extraDoorSuffix += (" Enrollment");
                        }
                        String extraDoor_name = DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + extraDoorSuffix);
                        extraDoor.setName(extraDoor_name);
                        if (paired) {
                            extraDoor.setAutoSetName(true);
                            extraDoor.setNameAuto();
                        }
                    }
                    extraDoor.setAccount(account);

                    // The uniqueness check runs after the name and account are final, as it does
                    // for the main door.
                    UniqueNameHelper.ensureNameUnique_Dev(extraDoor, session);

                    credReaderExtra.setDevUse(DevUse.CRED_READER_DOOR);
                    credReaderExtra.setLogicalParent(extraDoor);

                    credReaderExtra.setAutoSetName(true);
                    credReaderExtra.setNameAuto();

                    // The extra reader's LED and beep actuators receive their DevUse and logical
                    // parent only here, when they belong to an extra door.
                    if (extraReaderActuatorReaderGreenLed != null) {
                        extraReaderActuatorReaderGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
                        extraReaderActuatorReaderGreenLed.setLogicalParent(extraDoor);
                        extraReaderActuatorReaderGreenLed.setAutoSetName(true);
                        extraReaderActuatorReaderGreenLed.setNameAuto();
                    }
                    if (extraReaderActuatorReaderRedLed != null) {
                        extraReaderActuatorReaderRedLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
                        extraReaderActuatorReaderRedLed.setLogicalParent(extraDoor);
                        extraReaderActuatorReaderRedLed.setAutoSetName(true);
                        extraReaderActuatorReaderRedLed.setNameAuto();
                    }
                    if (extraReaderActuatorReaderBeep != null) {
                        extraReaderActuatorReaderBeep.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
                        extraReaderActuatorReaderBeep.setLogicalParent(extraDoor);
                        extraReaderActuatorReaderBeep.setAutoSetName(true);
                        extraReaderActuatorReaderBeep.setNameAuto();
                    }
                }
            } else if ((credReaderExtra != null) && dbl) {

                // In double-reader mode the extra reader joins the main door as a second reader.
                // Its LED and beep actuators keep no DevUse and no logical parent.
                credReaderExtra.setDevUse(DevUse.CRED_READER_DOOR);
                credReaderExtra.setLogicalParent(doors[side]);

            } else if (credReaderExtra != null) {
                // When an extra reader is not used by any mode, it is kept in the result but
                // disabled.
                credReaderExtra.setEnabled(false);
            }

            // The extra reader's actuators are disabled whenever that reader is absent or
            // disabled. In double-reader mode the reader stays enabled, so its actuators stay
            // enabled too.
            if ((credReaderExtra == null) || !credReaderExtra.getEnabled()) {
                if (extraReaderActuatorReaderGreenLed != null) {
                    extraReaderActuatorReaderGreenLed.setEnabled(false);
                }
                if (extraReaderActuatorReaderRedLed != null) {
                    extraReaderActuatorReaderRedLed.setEnabled(false);
                }
                if (extraReaderActuatorReaderBeep != null) {
                    extraReaderActuatorReaderBeep.setEnabled(false);
                }
            }

            Actuator actuatorAux = null;
            Sensor sensorAux1 = null;
            Sensor sensorAux2 = null;
            Sensor sensorTamper = null;
            Sensor sensorPower = null;
            Sensor sensorBattery = null;

            // Aux I/O
            if (side == 0) {
                String actuatorAuxName, actuatorAuxAddress;
                if (!inBio) {
                    // C5
                    actuatorAuxName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_AUX);
                    actuatorAuxAddress = DevAddr.Z9_ZK_C5_ACTUATOR_AUX.getAddress();
                } else {
                    // InBio
                    actuatorAuxName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_AUX);
                    actuatorAuxAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_AUX.getAddress();
                }
                actuatorAux = new Actuator();
                actuatorAux.setEnabled(true);
                actuatorAux.setAutoSetName(false);
                actuatorAux.setName(actuatorAuxName);
                actuatorAux.setAddress(actuatorAuxAddress);
                actuatorAux.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorAux.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorAux.setPhysicalParent(ioController);

                String sensorAux1_Name, sensorAux1_Address;
                if (!inBio) {
                    // C5
                    sensorAux1_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_AUX);
                    sensorAux1_Address = DevAddr.Z9_ZK_C5_SENSOR_AUX.getAddress();
                } else {
                    // InBio
                    sensorAux1_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_AUX1);
                    sensorAux1_Address = DevAddr.Z9_ZK_INBIO_SENSOR_AUX1.getAddress();
                }
                sensorAux1 = new Sensor();
                sensorAux1.setEnabled(true);
                sensorAux1.setAutoSetName(false);
                sensorAux1.setName(sensorAux1_Name);
                sensorAux1.setAddress(sensorAux1_Address);
                sensorAux1.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                sensorAux1.setDevMod(DevMod.SENSOR_ANALOG);
                sensorAux1.setPhysicalParent(ioController);
                sensorAux1.getSensorConfig().setInvert(true);
                sensorAux1.getSensorConfig().setRecordData(false);

                // Only InBio boards have a second aux input.
                if (inBio) {
                    String sensorAux2_Name, sensorAux2_Address;
                    sensorAux2_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_AUX2);
                    sensorAux2_Address = DevAddr.Z9_ZK_INBIO_SENSOR_AUX2.getAddress();

                    sensorAux2 = new Sensor();
                    sensorAux2.setEnabled(true);
                    sensorAux2.setAutoSetName(false);
                    sensorAux2.setName(sensorAux2_Name);
                    sensorAux2.setAddress(sensorAux2_Address);
                    sensorAux2.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                    sensorAux2.setDevMod(DevMod.SENSOR_ANALOG);
                    sensorAux2.setPhysicalParent(ioController);
                    sensorAux2.getSensorConfig().setInvert(true);
                    sensorAux2.getSensorConfig().setRecordData(false);
                }

                String sensorTamper_Name, sensorTamper_Address;
                if (!inBio) {
                    // C5
                    sensorTamper_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_BREAK);
                    sensorTamper_Address = DevAddr.Z9_ZK_C5_SENSOR_BREAK.getAddress();
                } else {
                    // InBio
                    sensorTamper_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_BREAK);
                    sensorTamper_Address = DevAddr.Z9_ZK_INBIO_SENSOR_BREAK.getAddress();
                }
                sensorTamper = new Sensor();
                sensorTamper.setEnabled(true);
                sensorTamper.setAutoSetName(false);
                sensorTamper.setName(sensorTamper_Name);
                sensorTamper.setAddress(sensorTamper_Address);
                sensorTamper.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                // Tamper, power and battery are digital, non-inverted sensors. They are logically
                // parented to the parent controller rather than to a door.
                sensorTamper.setDevMod(DevMod.SENSOR_DIGITAL);
                sensorTamper.setDevUse(DevUse.SENSOR_TAMPER);
                sensorTamper.setPhysicalParent(ioController);
                sensorTamper.getSensorConfig().setInvert(false);
                sensorTamper.getSensorConfig().setRecordData(false);
                sensorTamper.setLogicalParent(parentController);

                String sensorPower_Name, sensorPower_Address;
                if (!inBio) {
                    // C5
                    sensorPower_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_AC_FAIL);
                    sensorPower_Address = DevAddr.Z9_ZK_C5_SENSOR_AC_FAIL.getAddress();
                } else {
                    // InBio
                    sensorPower_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_AC_FAIL);
                    sensorPower_Address = DevAddr.Z9_ZK_INBIO_SENSOR_AC_FAIL.getAddress();
                }
                sensorPower = new Sensor();
                sensorPower.setEnabled(true);
                sensorPower.setAutoSetName(false);
                sensorPower.setName(sensorPower_Name);
                sensorPower.setAddress(sensorPower_Address);
                sensorPower.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                sensorPower.setDevMod(DevMod.SENSOR_DIGITAL);
                sensorPower.setDevUse(DevUse.SENSOR_POWER);
                sensorPower.setPhysicalParent(ioController);
                sensorPower.getSensorConfig().setInvert(false);
                sensorPower.getSensorConfig().setRecordData(false);
                sensorPower.setLogicalParent(parentController);

                String sensorBattery_Name, sensorBattery_Address;
                if (!inBio) {
                    // C5
                    sensorBattery_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_BAT_FAIL);
                    sensorBattery_Address = DevAddr.Z9_ZK_C5_SENSOR_BAT_FAIL.getAddress();
                } else {
                    // InBio
                    sensorBattery_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_BAT_FAIL);
                    sensorBattery_Address = DevAddr.Z9_ZK_INBIO_SENSOR_BAT_FAIL.getAddress();
                }
                sensorBattery = new Sensor();
                sensorBattery.setEnabled(true);
                sensorBattery.setAutoSetName(false);
                sensorBattery.setName(sensorBattery_Name);
                sensorBattery.setAddress(sensorBattery_Address);
                sensorBattery.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                sensorBattery.setDevMod(DevMod.SENSOR_DIGITAL);
                sensorBattery.setDevUse(DevUse.SENSOR_BATTERY);
                sensorBattery.setPhysicalParent(ioController);
                sensorBattery.getSensorConfig().setInvert(false);
                sensorBattery.getSensorConfig().setRecordData(false);
                sensorBattery.setLogicalParent(parentController);
            }

            // On sides after 0 these slots are overwritten with null.
            auxOutputs[0] = actuatorAux;
            auxInputs[0] = sensorAux1;
            auxInputs[1] = sensorAux2;

            // Insert

            if (actuatorStrike != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorStrike));
                }
                result.add(actuatorStrike);
            }
            if (actuatorReaderGreenLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorReaderGreenLed));
                }
                result.add(actuatorReaderGreenLed);
            }
            if (actuatorReaderRedLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorReaderRedLed));
                }
                result.add(actuatorReaderRedLed);
            }
            if (actuatorReaderBeep != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorReaderBeep));
                }
                result.add(actuatorReaderBeep);
            }
            if (extraReaderActuatorReaderGreenLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(extraReaderActuatorReaderGreenLed));
                }
                result.add(extraReaderActuatorReaderGreenLed);
            }
            if (extraReaderActuatorReaderRedLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(extraReaderActuatorReaderRedLed));
                }
                result.add(extraReaderActuatorReaderRedLed);
            }
            if (extraReaderActuatorReaderBeep != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(extraReaderActuatorReaderBeep));
                }
                result.add(extraReaderActuatorReaderBeep);
            }

            if (sensorDoorContact != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new SensorRef(sensorDoorContact));
                }
                result.add(sensorDoorContact);
            }
            if (sensorRex != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new SensorRef(sensorRex));
                }
                result.add(sensorRex);
            }

            // Board-wide points are added once, after side 0's door sensors.
            if (side == 0) {
                if (actuatorAux != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new ActuatorRef(actuatorAux));
                    }
                    result.add(actuatorAux);
                }
                if (sensorAux1 != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorAux1));
                    }
                    result.add(sensorAux1);
                }
                if (sensorAux2 != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorAux2));
                    }
                    result.add(sensorAux2);
                }
                if (sensorTamper != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorTamper));
                    }
                    result.add(sensorTamper);
                }
                if (sensorPower != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorPower));
                    }
                    result.add(sensorPower);
                }
                if (sensorBattery != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorBattery));
                    }
                    result.add(sensorBattery);
                }
            }

            if (credReader != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new CredReaderRef(credReader));
                }
                result.add(credReader);
            }
            if (credReaderExtra != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: extra: " + new CredReaderRef(credReaderExtra));
                }
                result.add(credReaderExtra);
            }
            if (doors[side] != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new DoorRef(doors[side]));
                }
                result.add(doors[side]);
            }

            // The extra door is added after the main door, because a paired exit door refers to
            // the main door as its logical parent.
            if (doorExtra != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new DoorRef(doorExtra));
                }
                result.add(doorExtra);
            }
        }

        // Done

        DevCreationTemplateDataResult savedAll = new DevCreationTemplateDataResult(result);
        return savedAll;
    }
}
