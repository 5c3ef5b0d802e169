/*
 * Builds the starting data for a single-node storage-locker site as one flat list of objects that
 * a caller imports. The list holds supervisions, credential formats and layouts, colour and
 * incident policies, credential templates, app privileges, an admin credential holder, driver
 * configs, holiday and location types, and reports. generateData fills the list in a fixed
 * sequence. Objects are wired to each other through setters, and because the list holds
 * references, a setter called after an add still shows in the stored object. When the
 * INCLUDE_DEMO_DATA system property is true, it also adds a large simulated tree of controllers,
 * hubs, locks and per-controller door I/O, plus a placeholder software update file. Static flags,
 * read once at class load, choose the optional parts, and initLdapAuthenticationConfig fills a
 * controller's LDAP section from the class constants.
 */
package z9.db.importexport.demodata.standalone;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.DbMaintenanceDriverConfig;
import z9.config.LdapAuthenticationConfig;
import z9.config.LdapUsernameType;
import z9.config.PolicyDriverConfig;
import z9.config.SpCoreDriverConfig;
import z9.db.commondata.CommonAppPrivs;
import z9.db.commondata.CommonCredHolders;
import z9.db.commondata.CommonCredTemplates;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDataFormats;
import z9.db.commondata.CommonDataLayouts;
import z9.db.commondata.CommonDevs;
import z9.db.commondata.CommonDoorAccessPrivs;
import z9.db.commondata.CommonHolCals;
import z9.db.commondata.CommonHolTypes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonKeypadCommandPrivs;
import z9.db.commondata.CommonLocTypes;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonReports;
import z9.db.commondata.CommonScheds;
import z9.db.commondata.CommonSupervisions;
import z9.db.importexport.demodata.SingleNodeDemoData;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Color;
import z9.om.GeneralConfig;
import z9.om.Node;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.credholder.CredHolder;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.custom.CustomDataConfigElementType;
import z9.om.custom.CustomizableType;
import z9.om.dev.CommFamily;
import z9.om.dev.DevAddr;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.loc.LocType;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.presentation.Messages;
import z9.util.Bytes;
import z9.util.NullSafe;
import z9.util.Streams;
import z9.util.Strings;
import z9.windows.Windows;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DemoData57_StorageLocker extends SingleNodeDemoData {

    /**
     * Logs every generated hub and lock, so a full demo run writes thousands of info lines.
     */
    private static final Logger logger = LogManager.getLogger(DemoData57_StorageLocker.class);

    /**
     * Read once when the class loads. The demo hierarchy and the dummy software update are built
     * only when the property is exactly "true"; a missing property or any other value leaves them
     * out.
     */
    private static final boolean INCLUDE_DEMO_DATA = NullSafe.equals(System.getProperty("INCLUDE_DEMO_DATA", "false"), "true");
    /**
     * Defaults to on because the fallback value is "true". Only an explicit property value other
     * than "true" stops the secondary-takeover HTTPS settings from being applied to the SpCore
     * driver config.
     */
    private static final boolean CUSTOM_SECONDARY_TAKEOVER_SSL_CONFIG = NullSafe.equals(System.getProperty("CUSTOM_SECONDARY_TAKEOVER_SSL_CONFIG", "true"), "true");

    private static final boolean INCLUDE_MULTIFLOW_DATA = true;

    private static final boolean USE_ADMIN_CRED_HOLDER = true;

    private static final int DEFAULT_PIN_LENGTH = 4;

    /**
     * A system property override wins. Otherwise the value depends on the operating system: a COM
     * port name on Windows, a /dev/ttyACM0 device path elsewhere. The two-argument constructor
     * uses it as the address of every onboard I/O controller.
     */
    public static final String DEFAULT_SERIAL_ADDRESS = System.getProperty("DemoData57_StorageLocker.DEFAULT_SERIAL_ADDRESS", Windows.isWindows() ? "COM6" : "/dev/ttyACM0");

    public static final boolean LDAP_ENABLED_FOR_SERVER = false;
    public static final boolean LDAP_LOGIN_ENABLED_FOR_CONTROLLER = false;
    public static final boolean LDAP_HOST_GRANT_ENABLED_FOR_CONTROLLER = false;

    /**
     * These LDAP constants reach a config only through initLdapAuthenticationConfig, and only when
     * it is called with enabled set to true.
     */
    static final String LDAP_HOST = "192.168.0.128";
    static final String LDAP_ROOT = "OU=Employees,DC=ad,DC=corp,DC=example";
    static final String LDAP_PRINCIPAL = "ldapuser@ad.corp.example";
    static final String LDAP_CREDENTIAL = "CHANGE_ME";

    /**
     * Passed to setPort unchanged, so the LDAP config receives a null port.
     */
    static final Integer LDAP_PORT = null;
    static final boolean LDAP_LDAPS = true;

    static final boolean BOB_CONTROLLER = false;
    static final boolean BOB_LDAP = false;
    static final boolean CHRIS_LDAP = false;

    private final String address;
    private final boolean includeLeds;

    private static final boolean USE_CRED_READER_RED_LED = false;
    private static final boolean USE_CRED_READER_BEEP = false;

    public static final int NUM_CREDS = 2000;

    public static final int FIRST_CRED_NUM = 100000;

    /**
     * With 5 hubs per controller and 16 locks per hub, the demo tree has 50 × 5 × 16 = 4000 locks,
     * each with its own 24/7 door access privilege. It also has 2 DDC2 doors per controller, 100
     * in total.
     */
    public static final int NUM_DEMO_CONTROLLERS = 50;

    public static final int NUM_DEMO_HUBS_PER_CONTROLLER = 5;

    public static final int NUM_DEMO_LOCKS_PER_HUB = 16;

    /**
     * When true, the three DDC1 supervision variants are added next to the DDC2 ones. Only the
     * DDC2 1K supervision is attached to sensors further down.
     */
    static final boolean GENERATE_DDC1_SUPERVISIONS = true;

    /**
     * Uses the given address for every onboard I/O controller and sets includeLeds to false.
     */
    public DemoData57_StorageLocker(final Long nodeId, final String address, final String nodeName) {
        super(nodeId, nodeName);
        this.address = address;
        this.includeLeds = false;
    }

    /**
     * Falls back to DEFAULT_SERIAL_ADDRESS for the onboard I/O controllers and sets includeLeds to
     * true.
     */
    public DemoData57_StorageLocker(final Long nodeId, final String nodeName) {
        super(nodeId, nodeName);
        this.address = DEFAULT_SERIAL_ADDRESS;
        this.includeLeds = true;
    }

    /**
     * Returns a new list on each call. node becomes the owner of the objects and nodeDev the
     * parent or restriction target where one is needed. The method is declared to throw Exception,
     * so a failure in the software-update file step reaches the caller.
     */
    @Override
    public List<Object> generateData(final Node node, final NodeDev nodeDev) throws Exception {
        final List<Object> result = new ArrayList<>();

        result.add(CommonHolCals.EMPTY());

        // Three DDC2 supervisions are added. Only supervision_1K is later wired to the door
        // contact and door alarm sensors; the other two go into the list for later use.
        final Supervision supervision_1K = CommonSupervisions.Z9_MDI_DDC2_1K();
        result.add(supervision_1K);

        final Supervision supervision_1K_3K = CommonSupervisions.Z9_MDI_DDC2_1K_3K();
        result.add(supervision_1K_3K);

        final Supervision supervision_3K_7K = CommonSupervisions.Z9_MDI_DDC2_3K_7K();
        result.add(supervision_3K_7K);

        if (GENERATE_DDC1_SUPERVISIONS) {
            final Supervision supervision_1K_DDC1 = CommonSupervisions.Z9_MDI_DDC1_1K();
            result.add(supervision_1K_DDC1);

            final Supervision supervision_1K_3K_DDC1 = CommonSupervisions.Z9_MDI_DDC1_1K_3K();
            result.add(supervision_1K_3K_DDC1);

            final Supervision supervision_3K_7K_DDC1 = CommonSupervisions.Z9_MDI_DDC1_3K_7K();
            result.add(supervision_3K_7K_DDC1);
        }

        result.add(CommonKeyMaps.AUTO());

        // The four raw binary formats. The array order is reused for the layouts and for every
        // reader's layout list.
        final BinaryFormat dataFormat26 = CommonDataFormats._26_BIT_WIEGAND_RAW();
        final BinaryFormat dataFormat35 = CommonDataFormats._35_BIT_CORPORATE_1000_RAW();
        final BinaryFormat dataFormat37 = CommonDataFormats._37_BIT_WIEGAND_RAW();
        final BinaryFormat dataFormat48 = CommonDataFormats._48_BIT_CORPORATE_1000_RAW();
        final DataFormat[] dataFormats = new DataFormat[]{dataFormat26, dataFormat35, dataFormat37, dataFormat48};
        for (final DataFormat format : dataFormats) {
            result.add(format);
        }

        // Builds one layout per format at the same index, so dataLayouts[i] always belongs to
        // dataFormats[i].
        final DataLayout[] dataLayouts = new DataLayout[dataFormats.length];
        for (int i = 0; i < dataFormats.length; i++) {
            dataLayouts[i] = CommonDataLayouts.forDataFormat(dataFormats[i]);
        }
        for (final DataLayout layout : dataLayouts) {
            result.add(layout);
        }

        // The shared always-on schedule is referenced by every door access privilege created here
        // but is not itself added to result.
        final Sched sched24_7 = Sched._24_7;

        // The default yellow event codes get a yellow delta colour. All three colour policies get
        // eval order -1 and are restricted to execute on this node's device.
        final Policy policy = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, CommonPolicies.DEFAULT_YELLOW_EVT_CODES());
        policy.setNode(node);
        policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
        policy.setName("Yellow Events");
        policy.setEvalOrder(-1);
        result.add(policy);

        final Policy policy1 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, EvtCode.SENSOR_ACTIVE);
        // Expects the factory to return at least one start trigger, the first of which is an
        // EvtPolicyTrigger. Otherwise next() or the cast throws. Setting armed on its modifiers
        // limits this SENSOR_ACTIVE trigger to armed sensors.
        final EvtPolicyTrigger t = (EvtPolicyTrigger) policy1.getStartTriggers().iterator().next();
        t.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setArmed(true);
        policy1.setNode(node);
        policy1.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
        policy1.setName("Yellow Events - Sensor Active (Armed)");
        policy1.setEvalOrder(-1);
        result.add(policy1);

        // Green is applied to access granted, command granted and momentary unlock events.
        final Policy policy2 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#81C784"), null, EvtCode.DOOR_ACCESS_GRANTED, EvtCode.COMMAND_GRANTED, EvtCode.MOMENTARY_UNLOCK);
        policy2.setNode(node);
        policy2.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
        policy2.setName("Green Events");
        policy2.setEvalOrder(-1);
        result.add(policy2);

        final List<EvtCode> incidentEvtCodes = new ArrayList<>();
        incidentEvtCodes.add(EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED);
        incidentEvtCodes.add(EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED);
        incidentEvtCodes.add(EvtCode.DURESS);
        // Creates one incident policy per code, three in all, each with the same first argument 2
        // and the same red colour. Unlike the colour policies, they get no node or device
        // restriction here.
        for (final EvtCode evtCode : incidentEvtCodes) {
            final Policy p = CommonPolicies.EVT_INCIDENT(2, null, Color.parseHtmlColorString("#E95D5D"), null, evtCode);
            result.add(p);
        }

        // CONTROLLERS, DEVS

        if (INCLUDE_DEMO_DATA) {

            final List<Door> doors = new ArrayList<>();

            final List<Door> locks = new ArrayList<>();

            final List<Actuator> alarmRelays = new ArrayList<>();

            final List<Sensor> rexs = new ArrayList<>();
            final List<Sensor> doorContacts = new ArrayList<>();

            // Each pass creates one SpCore controller, its 5 hubs with 16 locks each, one onboard
            // I/O controller and the A and B door sets.
            for (int controllerIndex = 0; controllerIndex < NUM_DEMO_CONTROLLERS; controllerIndex++) {

                Controller cParent = null;
                cParent = new Controller();
                // Zero-padded to width 3 from a one-based number. Index 0 gives "iTRUST 001" on
                // port 8060, and index 49 gives "iTRUST 050" on port 8109, so every simulated
                // controller on localhost has a distinct port.
                final String controllerIndexStr = Strings.leftZeroPad(controllerIndex + 1, 3);
                final String controllerName = "iTRUST " + controllerIndexStr;
                final int controllerPort = 8060 + controllerIndex;
                cParent.setEnabled(true);
                cParent.setName(controllerName);
                cParent.setAddress("localhost");
                cParent.setPort(controllerPort);
                cParent.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2);

                final SpCoreControllerDevModConfig spCoreControllerDevModConfig = new SpCoreControllerDevModConfig(cParent);

                final SpCoreAuthenticationConfig authenticationConfig = spCoreControllerDevModConfig.getAuthenticationConfig();
                // Called with false, which only clears the enabled flag, so none of the LDAP host
                // or role constants reach these controllers.
                initLdapAuthenticationConfig(authenticationConfig.getLdapAuthenticationConfig(), false);
                cParent.setDevModConfig(spCoreControllerDevModConfig);

                cParent.setPhysicalParent(nodeDev);
                cParent.setNode(node);
                result.add(cParent);

                // Set after the add. result holds the same reference, so the stored controller
                // still ends up marked as a secondary I/O controller.
                cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);

                for (int hubIndex = 0; hubIndex < NUM_DEMO_HUBS_PER_CONTROLLER; hubIndex++) {

                    // The controller index goes in the third byte and the hub index in the second
                    // byte, leaving the low byte zero. For controllerIndex 1 and hubIndex 2, the
                    // result is 65536 + 512 = 66048, which is 0x00010200.
                    final int hubAddressInt = (controllerIndex << 16) + (hubIndex << 8);
                    // Padded to eight hex digits and then stripped of the first two, so the
                    // leading byte, always zero for fewer than 256 controllers, is dropped.
                    // 0x00010200 becomes "010200", and the hub is named "Hub 010200".
                    final String hubAddress = Strings.leftZeroPad(Bytes.toHexString(hubAddressInt), 8).substring(2).toUpperCase();
                    final String hubName = "Hub " + hubAddress;

                    logger.info("controllerIndex=" + controllerIndex + " hubIndex=" + hubIndex + " hubName=" + hubName + " hubAddress=" +
                            hubAddress);
                    final Controller hub1 = new Controller();
                    hub1.setEnabled(true);
                    hub1.setName(hubName);

                    hub1.setAddress(hubAddress);
                    hub1.setDevMod(DevMod.IO_CONTROLLER_ASSA_APERIO);
                    hub1.setCommFamily(CommFamily.NETWORK);
                    hub1.setPhysicalParent(cParent);
                    // Hubs and locks are linked in both directions, with a parent set and a child
                    // added. The onboard sensors and actuators below only get their parent set.
                    cParent.getPhysicalChildren().add(hub1);
                    hub1.setNode(node);

                    result.add(hub1);

                    for (int lockIndex = 0; lockIndex < NUM_DEMO_LOCKS_PER_HUB; lockIndex++) {

                        // no rollover, hub -> lockIndex is just increment
                        final int lockAddressInt = hubAddressInt + (lockIndex);

                        final String lockAddress = Strings.leftZeroPad(Bytes.toHexString(lockAddressInt), 8).substring(2).toUpperCase();
                        final String lockName = "Lock " + lockAddress;

                        logger.info("controllerIndex=" + controllerIndex + " hubIndex=" + hubIndex + " lockIndex=" + lockIndex + " lockName=" +
                                lockName + " lockAddress=" + lockAddress);
                        final Door lock1 = new Door();
                        lock1.setEnabled(true);
                        lock1.setName(lockName);

                        lock1.setAddress(lockAddress);
                        lock1.setDevMod(DevMod.DOOR_ASSA_APERIO);
                        lock1.setDevPlatform(DevPlatform.ASSA_APERIO);
                        lock1.setDevUse(DevUse.DOOR_STORAGE_LOCKER);
                        lock1.setPhysicalParent(hub1);
                        hub1.getPhysicalChildren().add(lock1);
                        lock1.setNode(node);

                        result.add(lock1);

                        locks.add(lock1);

                        // Each lock gets its own single-door privilege on the always-on schedule,
                        // 4000 in all.
                        final DoorAccessPriv doorAccessPriv = CommonDoorAccessPrivs.SINGLE(lock1, sched24_7);
                        result.add(doorAccessPriv);
                    }
                }

                final Controller c1 = new Controller();
                c1.setEnabled(true);
                c1.setName(cParent.getName() + " I/O");

                // Every onboard I/O controller in the loop gets the same constructor-supplied
                // address, whichever controller it belongs to.
                c1.setAddress(address);
                c1.setDevMod(DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD);
                c1.setPhysicalParent(cParent);
                cParent.getPhysicalChildren().add(c1);
                c1.setNode(node);
                result.add(c1);

                // Side 0 builds the A-channel devices and side 1 the B-channel ones. Every address
                // and name suffix below depends on this index.
                for (int side = 0; side < 2; side++) {
                    final String prefix = cParent.getName() + " ";
                    final String suffix = side == 0 ? " A" : " B";

                    final Actuator strike = new Actuator();
                    strike.setEnabled(true);
                    strike.setName(prefix + "Door Strike" + suffix);
                    // The strike's address is picked from the DDC2 relay addresses for the chosen
                    // side, and its use is marked as door strike so it can be tied to the door
                    // below.
                    strike.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_A_DOOR.getAddress() : DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_B_DOOR.getAddress());
                    strike.setDevMod(DevMod.ACTUATOR_DIGITAL);
                    strike.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
                    strike.setPhysicalParent(c1);
                    strike.setNode(node);
                    result.add(strike);

                    final Actuator spareRelay = new Actuator();
                    spareRelay.setEnabled(true);
                    spareRelay.setName(prefix + "Spare Relay" + suffix);
                    spareRelay.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_A_SPARE.getAddress() : DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_B_SPARE.getAddress());
                    spareRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);
                    spareRelay.setPhysicalParent(c1);
                    spareRelay.setNode(node);
                    result.add(spareRelay);

                    // The alarm relay, like the spare relay, has no logical parent and is not tied
                    // to the door.
                    final Actuator alarmRelay = new Actuator();
                    alarmRelay.setEnabled(true);
                    alarmRelay.setName(prefix + "Alarm Relay" + suffix);
                    alarmRelay.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_A_ALARM.getAddress() : DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_B_ALARM.getAddress());
                    alarmRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);
                    alarmRelay.setPhysicalParent(c1);
                    alarmRelay.setNode(node);
                    result.add(alarmRelay);
                    alarmRelays.add(alarmRelay);

                    final Actuator readerGreenLed = new Actuator();
                    readerGreenLed.setEnabled(true);
                    readerGreenLed.setName(prefix + "Green LED" + suffix);
                    readerGreenLed.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_A_LED_A.getAddress() : DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_B_LED_A.getAddress());
                    readerGreenLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                    readerGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
                    readerGreenLed.setPhysicalParent(c1);
                    readerGreenLed.setNode(node);
                    result.add(readerGreenLed);

                    // Both are declared final and set to null when their flag is off. That is why
                    // the door wiring below checks for null before linking them.
                    final Actuator readerRedLed;
                    final Actuator readerBeep;
                    if (USE_CRED_READER_RED_LED) {
                        readerRedLed = new Actuator();
                        readerRedLed.setEnabled(true);
                        readerRedLed.setName(prefix + "Red LED" + suffix);
                        readerRedLed.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_A_LED_B.getAddress() : DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_B_LED_B.getAddress());
                        readerRedLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                        readerRedLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
                        readerRedLed.setPhysicalParent(c1);
                        readerRedLed.setNode(node);
                        result.add(readerRedLed);
                    } else {
                        readerRedLed = null;
                    }

                    if (USE_CRED_READER_BEEP) {
                        readerBeep = new Actuator();
                        readerBeep.setEnabled(true);
                        readerBeep.setName(prefix + "Beep" + suffix);
                        readerBeep.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_A_LED_BUZZ.getAddress() : DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_B_LED_BUZZ.getAddress());
                        readerBeep.setDevMod(DevMod.ACTUATOR_DIGITAL);
                        readerBeep.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
                        readerBeep.setPhysicalParent(c1);
                        readerBeep.setNode(node);
                        result.add(readerBeep);
                    } else {
                        readerBeep = null;
                    }

                    // Analog input, not inverted, no data recording, supervised by the DDC2 1K
                    // supervision.
                    final Sensor doorContact = new Sensor();
                    doorContact.setEnabled(true);
                    doorContact.setName(prefix + "Door Contact" + suffix);
                    doorContact.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_A_DOR.getAddress() : DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_B_DOR.getAddress());
                    doorContact.setDevMod(DevMod.SENSOR_ANALOG);
                    doorContact.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
                    doorContact.setPhysicalParent(c1);
                    doorContact.getSensorConfig().setInvert(false);
                    doorContact.getSensorConfig().setRecordData(false);
                    doorContact.getSensorConfig().setSupervision(supervision_1K);
                    doorContact.setNode(node);
                    result.add(doorContact);
                    doorContacts.add(doorContact);

                    // The door alarm input shares the contact's analog 1K setup but has no dev use
                    // and is never tied to the door.
                    final Sensor doorAlarmInput = new Sensor();
                    doorAlarmInput.setEnabled(true);
                    doorAlarmInput.setName(prefix + "Door Alarm" + suffix);
                    doorAlarmInput.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_A_ALM.getAddress() : DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_B_ALM.getAddress());
                    doorAlarmInput.setDevMod(DevMod.SENSOR_ANALOG);
                    doorAlarmInput.setPhysicalParent(c1);
                    doorAlarmInput.getSensorConfig().setInvert(false);
                    doorAlarmInput.getSensorConfig().setRecordData(false);
                    doorAlarmInput.getSensorConfig().setSupervision(supervision_1K);
                    doorAlarmInput.setNode(node);
                    result.add(doorAlarmInput);

                    // Digital and inverted, with no supervision. This REX input is linked to the
                    // door, whose config enables strike activation on REX.
                    final Sensor rex = new Sensor();
                    rex.setEnabled(true);
                    rex.setName(prefix + "REX" + suffix);
                    rex.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_A_REX.getAddress() : DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_B_REX.getAddress());
                    rex.setDevMod(DevMod.SENSOR_DIGITAL);
                    rex.setDevUse(DevUse.SENSOR_REX);
                    rex.setPhysicalParent(c1);
                    rex.getSensorConfig().setInvert(true);
                    rex.getSensorConfig().setRecordData(false);
                    rex.setNode(node);
                    result.add(rex);
                    rexs.add(rex);

                    // The tamper input is the only device here given the I/O controller as logical
                    // parent, and it is added to that controller's logical children.
                    final Sensor tamper = new Sensor();
                    tamper.setEnabled(true);
                    tamper.setName(prefix + "Tamper" + suffix);
                    tamper.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_A_TAMP.getAddress() : DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_B_TAMP.getAddress());
                    tamper.setDevMod(DevMod.SENSOR_DIGITAL);
                    tamper.setDevUse(DevUse.SENSOR_TAMPER);
                    tamper.setPhysicalParent(c1);
                    tamper.getSensorConfig().setInvert(false);
                    tamper.getSensorConfig().setRecordData(false);
                    tamper.setNode(node);
                    tamper.setLogicalParent(c1);
                    c1.getLogicalChildren().add(tamper);
                    result.add(tamper);

                    final Sensor aux1 = new Sensor();
                    aux1.setEnabled(true);
                    aux1.setName(prefix + "Aux1" + suffix);
                    aux1.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_A_AUX1.getAddress() : DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_B_AUX1.getAddress());
                    aux1.setDevMod(DevMod.SENSOR_DIGITAL);
                    aux1.setPhysicalParent(c1);
                    aux1.getSensorConfig().setInvert(false);
                    aux1.getSensorConfig().setRecordData(false);
                    aux1.setNode(node);
                    result.add(aux1);

                    final Sensor aux2 = new Sensor();
                    aux2.setEnabled(true);
                    aux2.setName(prefix + "Aux2" + suffix);
                    aux2.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_A_AUX2.getAddress() : DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_B_AUX2.getAddress());
                    aux2.setDevMod(DevMod.SENSOR_DIGITAL);
                    aux2.setPhysicalParent(c1);
                    aux2.getSensorConfig().setInvert(false);
                    aux2.getSensorConfig().setRecordData(false);
                    aux2.setNode(node);
                    result.add(aux2);

                    // Uses the DATA01 comm type and accepts all four data layouts in format order.
                    final CredReader cr = new CredReader();
                    cr.setDevUse(DevUse.CRED_READER_DOOR);
                    cr.setEnabled(true);
                    cr.setName(prefix + "Reader" + suffix);
                    final CredReaderConfig credReaderConfig = cr.getCredReaderConfig();
                    credReaderConfig.setCommType(CredReaderCommType.DATA01);
                    for (final DataLayout layout : dataLayouts) {
                        credReaderConfig.getDataLayouts().add(layout);
                    }
                    cr.setAddress(side == 0 ? DevAddr.Z9_MDI_DDC2_CRED_READER_A.getAddress() : DevAddr.Z9_MDI_DDC2_CRED_READER_B.getAddress());
                    cr.setPhysicalParent(c1);
                    cr.setNode(node);
                    result.add(cr);

                    final Door door = new Door();
                    door.setEnabled(true);
                    door.setName(prefix + "Door" + suffix);
                    // Reuses the reader's address, so each door shares the A or B reader address
                    // of its side.
                    door.setAddress(cr.getAddress());
                    door.setDevUse(DevUse.DOOR_STORAGE_LOCKER);
                    door.setDevMod(DevMod.DOOR_Z9_MDI_DDC2);
                    final DoorConfig doorConfig = door.getDoorConfig();
                    doorConfig.setActivateStrikeOnRex(true);

                    // Groups the reader, strike, contact, REX and green LED, plus the red LED and
                    // beeper when present, under the door. The alarm input, relays and aux inputs
                    // are left out of the group.
                    cr.setLogicalParent(door);
                    strike.setLogicalParent(door);
                    doorContact.setLogicalParent(door);
                    rex.setLogicalParent(door);
                    readerGreenLed.setLogicalParent(door);
                    if (readerRedLed != null) {
                        readerRedLed.setLogicalParent(door);
                    }
                    if (readerBeep != null) {
                        readerBeep.setLogicalParent(door);
                    }

                    door.setNode(node);
                    result.add(door);

                    doors.add(door);
                }
            }

            // Added to the list, but the door privileges below still use the 24/7 schedule.
            final Sched schedBusinessHours = CommonScheds.BUSINESS_HOURS();
            result.add(schedBusinessHours);

            // One 24/7 single-door privilege per DDC2 door, 100 with the default counts.
            for (final Door door : doors) {
                final DoorAccessPriv doorAccessPriv = CommonDoorAccessPrivs.SINGLE(door, sched24_7);
                result.add(doorAccessPriv);
            }
        }

        // Minimum and maximum PIN length are both 4, so card-plus-PIN PINs must be exactly four
        // digits. The group-code and unique-PIN templates below use the same rule.
        final CredTemplate credTemplateCardPin = CommonCredTemplates.CARD_PIN();
        credTemplateCardPin.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
        credTemplateCardPin.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
        result.add(credTemplateCardPin);

        final CredTemplate userPassCredTemplate = CommonCredTemplates.APP_USER_PASS();
        result.add(userPassCredTemplate);

        // app privs

        final AppPriv minimalAppPriv = CommonAppPrivs.MINIMAL();
        // The minimal privilege is timeout-exempt and the monitor privilege is not. Management and
        // admin keep their factory settings.
        minimalAppPriv.getAppAccessModifiers().setTimeoutExempt(true);
        minimalAppPriv.setNode(node);
        result.add(minimalAppPriv);

        final AppPriv monitorAppPriv = CommonAppPrivs.MONITOR();
        monitorAppPriv.getAppAccessModifiers().setTimeoutExempt(false);
        monitorAppPriv.setNode(node);
        result.add(monitorAppPriv);

        final AppPriv managementAppPriv = CommonAppPrivs.MANAGEMENT();
        managementAppPriv.setNode(node);
        result.add(managementAppPriv);

        final AppPriv adminAppPriv = CommonAppPrivs.ADMIN();
        adminAppPriv.setNode(node);
        result.add(adminAppPriv);

        // creds

        final Cred cred = CommonCreds.ADMIN(userPassCredTemplate, adminAppPriv, node);
        result.add(cred);

        // Wraps the admin credential in a holder named Admin Admin, with automatic naming, the
        // inherited language field and door privileges allowed.
        final CredHolder credHolder = CommonCredHolders.APP_CREDHOLDER(cred);
        credHolder.setFirst("Admin");
        credHolder.setLast("Admin");
        credHolder.setAutoSetName(true);
        credHolder.setLanguage(language);
        credHolder.getAllowedPrivTypes().setDoor(true);
        result.add(credHolder);

        // The public-monitor credential, tied to the minimal privilege, is added only when the
        // storage-locker license check passes. Either way the choice is logged.
        if (LicenseFacade.check(Quantifiable.STORAGE_LOCKER)) {
            logger.info("STORAGE_LOCKER licensed, including Cred with tag: PUBLIC_MONITOR");

            final Cred cred1 = CommonCreds.PUBLIC_MONITOR(userPassCredTemplate, minimalAppPriv, node);
            result.add(cred1);
        } else {
            logger.info("STORAGE_LOCKER not licensed, excluding Cred with tag: PUBLIC_MONITOR");
        }

        final CredTemplate credTemplateGroupCode = CommonCredTemplates.GROUP_CODE();
        credTemplateGroupCode.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
        credTemplateGroupCode.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
        result.add(credTemplateGroupCode);

        final CredTemplate credTemplateUniquePin = CommonCredTemplates.UNIQUE_PIN();
        credTemplateUniquePin.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
        credTemplateUniquePin.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
        result.add(credTemplateUniquePin);

        // Both controlled areas are kept so the muster report below can be built from them.
        final ControlledArea globalOutControlledArea = CommonDevs.GLOBAL_OUT_CONTROLLED_AREA(node, nodeDev);
        result.add(globalOutControlledArea);

        final ControlledArea musterControlledArea = CommonDevs.MUSTER_CONTROLLED_AREA(node, nodeDev);
        result.add(musterControlledArea);

        // custom data form

        final CustomDataConfig customDataConfig = new CustomDataConfig();
        customDataConfig.setCustomizableType(CustomizableType.CRED_HOLDER);
        // Eight text elements at indices 0 to 7, with both numeric arguments equal to the index.
        // The boolean argument is true for the first four and false for the last four. Labels come
        // from the message bundle.
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 0, 0, true, Messages.getString("CustomDataConfig.default.customText0"), null, customDataConfig));
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 1, 1, true, Messages.getString("CustomDataConfig.default.customText1"), null, customDataConfig));
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 2, 2, true, Messages.getString("CustomDataConfig.default.customText2"), null, customDataConfig));
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 3, 3, true, Messages.getString("CustomDataConfig.default.customText3"), null, customDataConfig));
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 4, 4, false, Messages.getString("CustomDataConfig.default.customText4"), null, customDataConfig));
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 5, 5, false, Messages.getString("CustomDataConfig.default.customText5"), null, customDataConfig));
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 6, 6, false, Messages.getString("CustomDataConfig.default.customText6"), null, customDataConfig));
        customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 7, 7, false, Messages.getString("CustomDataConfig.default.customText7"), null, customDataConfig));
        result.add(customDataConfig);

        // general config

        final GeneralConfig generalConfig = GeneralConfig.createDefault();
        result.add(generalConfig);

        // drivers

        final DbMaintenanceDriverConfig dbMaintenanceDriverConfig = new DbMaintenanceDriverConfig();
        // Cloud backup and encryption are turned off. Each default folder is turned into an
        // absolute path resolved against the working directory at generation time.
        dbMaintenanceDriverConfig.setNodeId(nodeId);
        dbMaintenanceDriverConfig.getBackupConfig().setBackupToCloud(false);
        dbMaintenanceDriverConfig.getBackupConfig().setEncryptBackups(false);
        dbMaintenanceDriverConfig.getBackupConfig().setBackupFolder(new File(dbMaintenanceDriverConfig.getBackupConfig().getBackupFolder()).getAbsolutePath());
        dbMaintenanceDriverConfig.getAuditArchiveConfig().setFolder(new File(dbMaintenanceDriverConfig.getAuditArchiveConfig().getFolder()).getAbsolutePath());
        dbMaintenanceDriverConfig.getEvtArchiveConfig().setFolder(new File(dbMaintenanceDriverConfig.getEvtArchiveConfig().getFolder()).getAbsolutePath());
        dbMaintenanceDriverConfig.getIncidentArchiveConfig().setFolder(new File(dbMaintenanceDriverConfig.getIncidentArchiveConfig().getFolder()).getAbsolutePath());
        result.add(dbMaintenanceDriverConfig);

        // Built from the daemon's SpCore driver config, with the node id set to this node.
        final SpCoreDriverConfig spCoreDriverConfig = new SpCoreDriverConfig(getDaemonConfig().getSpCoreDriverConfig());
        spCoreDriverConfig.setNodeId(nodeId);
        // Backups are unaffected. Only the secondary-takeover connection switches to HTTPS, and
        // its certificate is not validated.
        if (CUSTOM_SECONDARY_TAKEOVER_SSL_CONFIG) {
            spCoreDriverConfig.setSecondaryTakeoverUseHTTPS(true);
            spCoreDriverConfig.setSecondaryTakeoverValidateCert(false);
        }
        result.add(spCoreDriverConfig);

        // The keystore config is added as its own object next to the driver config.
        result.add(spCoreDriverConfig.getKeystoreConfig());

        // Built from the daemon's policy driver config and bound to this node's id.
        final PolicyDriverConfig policyDriverConfig = new PolicyDriverConfig(getDaemonConfig().getPolicyDriverConfig());
        policyDriverConfig.setNodeId(nodeId);
        result.add(policyDriverConfig);

        // hol types, loc types

        final HolType[] holTypes = new HolType[8];
        // Holiday types 0 to 7 each get a distinct colour. Indices 6 and 7 use explicit RGB values
        // instead of named constants.
        for (int i = 0; i < holTypes.length; i++) {
            final HolType holType = CommonHolTypes.TYPE(i);
            if (i == 0) {
                holType.setColor(new Color(Color.RED));
            } else if (i == 1) {
                holType.setColor(new Color(Color.GREEN));
            } else if (i == 2) {
                holType.setColor(new Color(Color.BLUE));
            } else if (i == 3) {
                holType.setColor(new Color(Color.MAGENTA));
            } else if (i == 4) {
                holType.setColor(new Color(Color.CYAN));
            } else if (i == 5) {
                holType.setColor(new Color(Color.YELLOW));
            } else if (i == 6) {
                holType.setColor(new Color(127, 127, 127));
            } else if (i == 7) {
                holType.setColor(new Color(122, 60, 158));
            }
            holTypes[i] = holType;
            result.add(holType);
        }

        // Six location types, indices 0 to 5, taken from the common factory without changes.
        final LocType[] locTypes = new LocType[6];
        for (int i = 0; i < locTypes.length; i++) {
            final LocType locType = CommonLocTypes.TYPE(i);
            locTypes[i] = locType;
            result.add(locType);
        }

        final KeypadCommandPriv keypadCommandPriv = CommonKeypadCommandPrivs.ANY_KEYPAD_COMMAND_ANY_TIME();
        // The any-command, any-time keypad privilege is given number 0.
        keypadCommandPriv.setNum(0);
        result.add(keypadCommandPriv);

        final DoorAccessPriv musterDoorAccessPriv = CommonDoorAccessPrivs.MUSTER();
        result.add(musterDoorAccessPriv);

        // The muster report takes both controlled areas created above. The reports after it need
        // no arguments.
        result.add(CommonReports.CRED_HOLDER_MUSTER(globalOutControlledArea, musterControlledArea));
        result.add(CommonReports.EVT());
        result.add(CommonReports.APP_AUDIT());
        result.add(CommonReports.SYSTEM_STATUS());
        result.add(CommonReports.STORAGE_LOCKER_OCCUPANCY());
        result.add(CommonReports.STORAGE_LOCKER_USAGE());
        result.add(CommonReports.INCIDENT());
        result.add(CommonReports.DOOR_ACCESSIBLE_BY_CRED_HOLDER());
        result.add(CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR());
        result.add(CommonReports.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR());
        result.add(CommonReports.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER());
        result.add(CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV());
        result.add(CommonReports.DOOR());
        result.add(CommonReports.DOOR_ACCESS_PRIV());
        result.add(CommonReports.SCHED());
        result.add(CommonReports.CRED_HOLDER());

        // Device state, door and controller error, and battery reports follow the general report
        // list.
        result.add(CommonReports.DEV_STATE());
        result.add(CommonReports.DOOR_ERRORS());
        result.add(CommonReports.CONTROLLER_NON_SUB_ERRORS());
        result.add(CommonReports.CONTROLLER_SUB_ERRORS());
        result.add(CommonReports.DOOR_BATTERY_ISSUES());

        if (INCLUDE_DEMO_DATA) {
            // A dummy update for the DDC2 SpCore controller model, stamped with the generation
            // time.
            final SoftwareUpdate softwareUpdate = new SoftwareUpdate();
            softwareUpdate.setName("Version 2.1");
            softwareUpdate.setDevPlatform(DevPlatform.Z9_MDI);
            softwareUpdate.setDevType(DevType.IO_CONTROLLER);
            softwareUpdate.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2);
            softwareUpdate.setVersionNumber("2.1");
            softwareUpdate.setVersionTime(new Date());
            // The default path is taken after name, platform, type, model and version are set on
            // the update.
            softwareUpdate.setPath(SoftwareUpdate.getDefaultPath(softwareUpdate));
            softwareUpdate.setFilename("dummy_2_1.deb");
            softwareUpdate.setComments("This is not a real software update, just a dummy for testing");

            // Resolved under a relative swupdates folder in the working directory. A failed mkdirs
            // is only logged, and generation goes on.
            final File fullFolderPath = new File("swupdates", softwareUpdate.getPath());
            if (!fullFolderPath.exists()) {
                if (!fullFolderPath.mkdirs()) {
                    logger.warn("Failed to create directories: " + fullFolderPath.getAbsolutePath());
                }
            }

            final File fullPathAndFilename = new File(fullFolderPath, softwareUpdate.getFilename());
            // Writes a one-byte file only when none exists, so reruns keep any file already there.
            if (!fullPathAndFilename.exists()) {
                Streams.writeToFile(fullPathAndFilename, new byte[]{(byte) 0xAB});
                logger.info("Wrote to: " + fullPathAndFilename.getAbsolutePath());
            }
            // A freshly written file has size 1. If the file is still missing, File.length returns
            // 0.
            softwareUpdate.setFileSize(fullPathAndFilename.length());

            result.add(softwareUpdate);
        }

        return result;
    }

    /**
     * With enabled false, only the enabled flag is set and all other fields keep their values.
     * With true, it fills host, port, root, principal, credentials and LDAPS/SSL flags, uses SAM
     * account names, and maps three directory group names to the admin, management and monitor
     * roles. put replaces any earlier mapping for the same group name.
     */
    void initLdapAuthenticationConfig(final LdapAuthenticationConfig c, final boolean enabled) {
        c.setEnabled(enabled);
        if (enabled) {
            c.setHost(LDAP_HOST);
            c.setPort(LDAP_PORT);
            c.setRoot(LDAP_ROOT);
            c.setPrincipal(LDAP_PRINCIPAL);
            c.setCredentials(LDAP_CREDENTIAL);
            c.setUseLDAPS(LDAP_LDAPS);
            c.setUseSSL(true);

            c.setUsernameType(LdapUsernameType.SAM_ACCOUNT);
            c.getRoleMap().put("Security Admins", AppPrivRole.ADMIN);

            c.getRoleMap().put("MANAGEMENT", AppPrivRole.MANAGEMENT);
            c.getRoleMap().put("MONITOR", AppPrivRole.MONITOR);
        }
    }
}
