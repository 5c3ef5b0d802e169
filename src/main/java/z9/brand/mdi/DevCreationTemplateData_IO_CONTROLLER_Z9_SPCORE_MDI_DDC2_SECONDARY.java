/*
 * Builds the device records for a secondary two-door I/O controller template and returns them as
 * one ordered list. The nested factory makes bare params and the template instance. generateData
 * reads the params' type to choose the supervision variants and one of two controller layouts. It
 * then creates, for each of two sides, relays, an LED, sensors and a credential reader, plus a
 * door that groups them unless the type says there are no onboard doors. Each physical parent
 * enters the list before the devices placed under it. setDoorConfigDefaults is public and static,
 * so door defaults can be applied outside this flow too.
 */
package z9.brand.mdi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonSupervisions;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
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
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * IO module Z9_MDI_DDC2
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY extends DevCreationTemplateData {

    /**
     * Used for warnings when a key map or supervision lookup finds nothing, and for an info line
     * when an admin password is generated.
     */
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY.class);

    private static final boolean USE_CRED_READER_RED_LED = false;
    private static final boolean USE_CRED_READER_BEEP = false;

    public static final boolean MDI_1K_SUPERVISION = true;
    public static final boolean CREATE_ALL_SUPERVISIONS = true;

    /**
     * Default strike time, used only when the params give no strike time override.
     */
    public static final int STRIKE_TIME = 10_000;
    /**
     * Triples the strike time passed in. The parameter hides the constant of the same name, so the
     * argument is used, not the constant. The default 10,000 gives 30,000, and an override of
     * 5,000 gives 15,000.
     */
    public static int EXT_STRIKE_TIME(int STRIKE_TIME) {
        return STRIKE_TIME * 3;
    }
    /**
     * The held times are always these constants; unlike the strike times, the params cannot
     * override them.
     */
    public static final int HELD_TIME = 30_000;
    public static final int EXT_HELD_TIME = 60_000;

    /**
     * Default pulse given to the spare and alarm relays on both sides.
     */
    public static final int ACTUATOR_PULSE_TIME = 10_000;

    public static final boolean ACTIVATE_STRIKE_ON_REX = true;

    private static final boolean OSDP_READER_A = false;
    private static final boolean OSDP_READER_B = false;
    private static final int DEFAULT_OSDP_POLLING_ADDRESS = 0;

    /**
     * Written into the parent controller's SSH and web app configs, only in the branch that builds
     * a separate onboard controller.
     */
    private static final boolean DEFAULT_DISABLE_SSH = true;
    private static final boolean DEFAULT_DISABLE_WEB_APP = false;

    /**
     * Kept as the reference passed to the constructor and handed to setDataLayouts for each
     * credential reader.
     */
    private final List<DataLayout> dataLayouts;

    /**
     * Holds no state. The first method returns params that carry only the type, and the second
     * passes all of its arguments to the constructor.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }
        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    /**
     * The base class keeps nodeId, language and the params, and generateData later reads language
     * and devCreationTemplateParams from there.
     */
    public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * The params may be null, and then every value comes from the constants. The extended strike
     * default is derived from the strike time already written, so a strike override of 8,000 with
     * no extended override gives 24,000. All later settings are written unconditionally and
     * replace whatever the config held.
     */
    public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams) {
        doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null) {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime()); // override
        } else {
            doorConfig.setStrikeTime(STRIKE_TIME);
        }
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime()); // override
        } else {
            doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
        }
        doorConfig.setHeldTime(HELD_TIME);
        doorConfig.setExtendedHeldTime(EXT_HELD_TIME);
        doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
        doorConfig.setStrikeReleaseMode(DoorStrikeReleaseMode.ON_OPEN);
        doorConfig.setDevActionsDisabled(false);
        doorConfig.setSuppressRexEvt(true); // suppress Request to Exit (REX) events
        doorConfig.setDoorOpenClosedEvts(false); // no Door Open/Closed events

        // An existing ApbConfig is reused and only its method is reset. Without this creation
        // step, the next line would throw a NullPointerException on a config that has none.
        if(doorConfig.getApbConfig() == null) {
            doorConfig.setApbConfig(new ApbConfig());
        }
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
    }

    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        // Supplies the localized default names for every point device, in the template's language.
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        List<Object> result = new ArrayList<>();

        // Used only to give the parent controller a simple name when applyTo leaves it without
        // one.
        DevNamer namer = new DevNamer(session);

        // A missing key map only logs a warning. The credential readers then get null as their key
        // map, and generation goes on.
        KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
        if(defaultKeyMap == null) {
            logger.warn("Default key map not found");
        }

        // Only supervision_1K is attached below, to the door contact and door alarm inputs. Any
        // lookup that fails leaves null, which is what those sensors then receive.
        Supervision supervision_1K = null;
        Supervision supervision_1K_3K = null;
        Supervision supervision_3K_7K = null;

        // The params' type decides both the supervision variants and the controller branch. The
        // serial-mode DDC1 variants are chosen only for the mode handled by the second branch, and
        // DDC2 variants for anything else. An unsupported mode still runs these lookups before the
        // final else throws.
        final DevMod topControllerDevMod = devCreationTemplateParams.getType().devMod;
        supervision_1K = topControllerDevMod == DevMod.IO_CONTROLLER_Z9_MDI_DDC
                ? findEquivalentSupervision(session, CommonSupervisions.Z9_MDI_DDC1_1K())
                : findEquivalentSupervision(session, CommonSupervisions.Z9_MDI_DDC2_1K());
        if(supervision_1K == null) {
            logger.warn("supervision_1K not found");
        }
        supervision_1K_3K = findEquivalentSupervision(session, topControllerDevMod == DevMod.IO_CONTROLLER_Z9_MDI_DDC ? CommonSupervisions.Z9_MDI_DDC1_1K_3K() : CommonSupervisions.Z9_MDI_DDC2_1K_3K());
        if(supervision_1K_3K == null) {
            logger.warn("supervision_1K_3K not found");
        }
        supervision_3K_7K = findEquivalentSupervision(session, topControllerDevMod == DevMod.IO_CONTROLLER_Z9_MDI_DDC ? CommonSupervisions.Z9_MDI_DDC1_3K_7K() : CommonSupervisions.Z9_MDI_DDC2_3K_7K() );
        if(supervision_3K_7K == null) {
            logger.warn("supervision_3K_7K not found");
        }

        // True only for the NO_ONBOARD_DOORS type. In that case the point devices are created
        // disabled and without door roles, and no door is added, but the tamper sensors stay
        // enabled.
        boolean noOnboardDoors = (devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2_SECONDARY_NO_ONBOARD_DOORS);

        // In the first branch these are two objects, the onboard one a physical child of the
        // parent. In the second branch both names refer to the same controller, so the point
        // devices hang directly under it.
        final Controller parentController;
        final Controller onboardController;

        // This branch creates two controller records, a networked parent with com ports and an
        // onboard sub-controller that owns the points.
        if (topControllerDevMod == DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2) {
            parentController = new Controller();
            parentController.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
            
            SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig();
            parentController.setDevModConfig(devModConfig);
            // Links the new mod config back to its controller before applyTo runs.
            parentController.getDevModConfig().setDev(parentController);

            // applyTo runs after the template type and mod config are set and before the defaults
            // below. Any name, UUID or time zone it sets is kept by the null checks that follow,
            // while enabled, devMod, devUse, parent, node and language are overwritten afterwards.
            devCreationTemplateParams.applyTo(parentController, session);
            parentController.setEnabled(true);
            
            if (parentController.getName() == null) {
                namer.setSimpleName(parentController);
            }
            parentController.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2);
            parentController.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
            DbFacade.setDevPlatformAuto(parentController);
            parentController.setPhysicalParent(parentDev);
            parentController.setNode(node);
            parentController.getControllerConfig().setLanguage(language); // language of the template

            // A random UUID is assigned only when none exists, so a UUID set by applyTo is kept.
            if(parentController.getUuid() == null) {
                parentController.setUuid(UUID.randomUUID().toString());
            }

            // Re-reads the mod config from the controller instead of reusing the local variable,
            // so the settings go to whatever instance the controller holds after applyTo.
            devModConfig = (SpCoreControllerDevModConfig) parentController.getDevModConfig();
            devModConfig.getSpCoreSshConfig().setDisableSsh(DEFAULT_DISABLE_SSH);
            devModConfig.getWebAppEnableConfig().setDisableWebApp(DEFAULT_DISABLE_WEB_APP);
            
            parentController.setAccount(account);

            // Looks up the time zone through DbFacade, passing the JVM default zone ID as the
            // fallback argument, then maps the result to the controller's preferred zone ID.
            if (parentController.getTimeZone() == null) {
                parentController.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(parentController, DateTimeZone.getDefault().getID())));
            }
            if (parentController.getIgnoreDaylightSavings() == null) {
                parentController.setIgnoreDaylightSavings(false);
            }

            devModConfig = (SpCoreControllerDevModConfig) parentController.getDevModConfig();

            // Makes sure an authentication config exists, because the password check below reads
            // from it.
            if(devModConfig.getAuthenticationConfig() == null) {
                devModConfig.setAuthenticationConfig(new SpCoreAuthenticationConfig());
            }

            if(account != null) {
                // generate an admin password only when an account is set and none exists yet
                if (NullSafe.isNullOrBlank(devModConfig.getAuthenticationConfig().getAdminPassword())) {
                    // The log line prints asterisks in place of the generated value.
                    String adminPassword = SpCoreDriverHelper.generateAdminPassword(parentController);
                    logger.info(Logging.logPrefix(parentController) + "No default admin password set for " + Logging.toRefString(parentController) + ", setting to generated: ********");
                    devModConfig.getAuthenticationConfig().setAdminPassword(adminPassword);
                }
            }

            // Runs after naming and account assignment, so the name that gets checked is the final
            // one.
            UniqueNameHelper.ensureNameUnique_Dev(parentController, session);

            DevComPort comPort;

            // Creates three com ports named "0", "1" and "2"; the first two run at 19200 and the
            // third at 9600.
            comPort = new DevComPort(parentController, "0");
            comPort.setSpeed(19200);
            parentController.getComPorts().add(comPort);

            comPort = new DevComPort(parentController, "1");
            comPort.setSpeed(19200);
            parentController.getComPorts().add(comPort);

            comPort = new DevComPort(parentController, "2");
            comPort.setSpeed(9600);
            parentController.getComPorts().add(comPort);

            // The parent is added first, so it precedes every device placed under it.
            result.add(parentController);

            // The onboard controller has a loopback address and an automatic name. It is linked
            // from both sides, through setPhysicalParent and the parent's child list.
            onboardController = new Controller();
            onboardController.setEnabled(true);
            onboardController.setAutoSetName(true);
            onboardController.setAddress("127.0.0.1");
            onboardController.setDevMod(DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD);
            onboardController.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
            DbFacade.setDevPlatformAuto(onboardController);
            onboardController.setPhysicalParent(parentController);
            parentController.getPhysicalChildren().add(onboardController);
            onboardController.setNode(node);
            onboardController.setAccount(account);
            UniqueNameHelper.ensureNameUnique_Dev(onboardController, session);
            result.add(onboardController);

        } else if (topControllerDevMod == DevMod.IO_CONTROLLER_Z9_MDI_DDC) {
            parentController = new Controller();
            parentController.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

            devCreationTemplateParams.applyTo(parentController, session);
            parentController.setEnabled(true);
            parentController.setCommFamily(CommFamily.SERIAL);
            if (parentController.getName() == null) {
                namer.setSimpleName(parentController);
            }
            parentController.setDevMod(DevMod.IO_CONTROLLER_Z9_MDI_DDC);
            parentController.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
            DbFacade.setDevPlatformAuto(parentController);
            parentController.setPhysicalParent(parentDev);
            parentController.setNode(node);
            parentController.setAccount(account);
            UniqueNameHelper.ensureNameUnique_Dev(parentController, session);
            result.add(parentController);

            onboardController = parentController;

        } else {
            // Any other mode ends generation here, after the supervision lookups have already run.
            throw new IllegalArgumentException("Unknown or unsupported DevMod: " + topControllerDevMod);
        }

        List<Door> doors = new ArrayList<>();
        List<Actuator> alarmRelays = new ArrayList<>();
        List<Sensor> rexs = new ArrayList<>();
        List<Sensor> doorContacts = new ArrayList<>();
        List<Sensor> aux1Inputs = new ArrayList<>();

        // Built from the name after uniqueness checks. Each point's name is this prefix plus what
        // devAddrToDefaultName returns for its address and the side-suffixed text.
        String prefix = parentController.getName() + " ";

        // Side 0 is A and side 1 is B. Each device takes the DevAddr of its side, and one door is
        // made per side.
        for(int side = 0; side < 2; side ++) {
            String suffix = (side == 0 ? " A" : " B");

            // The strike gets its door role only when onboard doors exist, and otherwise it stays
            // disabled with no role.
            Actuator strike = new Actuator();
            strike.setEnabled(!noOnboardDoors);
            DevAddr strikeDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_A_DOOR : DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_B_DOOR);
            strike.setName(prefix + stringFormatter.devAddrToDefaultName(strikeDevAddr, "Door Strike" + suffix));
            strike.setAddress(strikeDevAddr.getAddress());
            strike.setDevMod(DevMod.ACTUATOR_DIGITAL);
            if(!noOnboardDoors) {
                strike.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
            }
            strike.setPhysicalParent(onboardController);
            strike.setNode(node);
            result.add(strike);

            // The spare relay never gets a role or a door link, only a default pulse.
            Actuator spareRelay = new Actuator();
            spareRelay.setEnabled(!noOnboardDoors);
            DevAddr spareRelayDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_A_SPARE : DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_B_SPARE);
            spareRelay.setName(prefix + stringFormatter.devAddrToDefaultName(spareRelayDevAddr, "Spare Relay" + suffix));
            spareRelay.setAddress(spareRelayDevAddr.getAddress());
            spareRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);
            spareRelay.getActuatorConfig().setDefaultPulse(ACTUATOR_PULSE_TIME);
            spareRelay.setPhysicalParent(onboardController);
            spareRelay.setNode(node);
            result.add(spareRelay);

            // The alarm relay is also collected in alarmRelays. Like the spare relay, it has a
            // pulse and no door link.
            Actuator alarmRelay = new Actuator();
            alarmRelay.setEnabled(!noOnboardDoors);
            DevAddr alarmRelayDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_A_ALARM : DevAddr.Z9_MDI_DDC2_ACTUATOR_RELAYS_B_ALARM);
            alarmRelay.setName(prefix + stringFormatter.devAddrToDefaultName(alarmRelayDevAddr, "Alarm Relay" + suffix));
            alarmRelay.setAddress(alarmRelayDevAddr.getAddress());
            alarmRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);
            alarmRelay.getActuatorConfig().setDefaultPulse(ACTUATOR_PULSE_TIME);
            alarmRelay.setPhysicalParent(onboardController);
            alarmRelay.setNode(node);
            result.add(alarmRelay);
            alarmRelays.add(alarmRelay);

            // The green LED uses the reader's LED_A address on each side and gets its LED role
            // only when doors exist.
            Actuator readerGreenLed = new Actuator();
            readerGreenLed.setEnabled(!noOnboardDoors);
            DevAddr readerGreenLedDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_A_LED_A : DevAddr.Z9_MDI_DDC2_ACTUATOR_READER_B_LED_A);
            readerGreenLed.setName(prefix + stringFormatter.devAddrToDefaultName(readerGreenLedDevAddr, "Green LED" + suffix));
            readerGreenLed.setAddress(readerGreenLedDevAddr.getAddress());
            readerGreenLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
            if(!noOnboardDoors) {
                readerGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
            }
            readerGreenLed.setPhysicalParent(onboardController);
            readerGreenLed.setNode(node);
            result.add(readerGreenLed);

            Actuator peripheralReaderBeep = null;
            Actuator peripheralReaderRedLed = null;

            // The door contact is an analog input that takes supervision_1K. That value may be
            // null if the lookup failed.
            Sensor doorContact = new Sensor();
            doorContact.setEnabled(!noOnboardDoors);
            DevAddr doorContactDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_A_DOR : DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_B_DOR);
            doorContact.setName(prefix + stringFormatter.devAddrToDefaultName(doorContactDevAddr, "Door Contact" + suffix));
            doorContact.setAddress(doorContactDevAddr.getAddress());
            doorContact.setDevMod(DevMod.SENSOR_ANALOG);
            if(!noOnboardDoors) {
                doorContact.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            }
            doorContact.setPhysicalParent(onboardController);
            doorContact.getSensorConfig().setInvert(false);
            doorContact.getSensorConfig().setRecordData(false);
            doorContact.getSensorConfig().setSupervision(supervision_1K);
            doorContact.setNode(node);
            result.add(doorContact);
            doorContacts.add(doorContact);

            // The door alarm input has the same supervision as the door contact, but it has no
            // role and is never linked to the door.
            Sensor doorAlarmInput = new Sensor();
            doorAlarmInput.setEnabled(!noOnboardDoors);
            DevAddr doorAlarmDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_A_ALM : DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_B_ALM);
            doorAlarmInput.setName(prefix + stringFormatter.devAddrToDefaultName(doorAlarmDevAddr, "Door Alarm" + suffix));
            doorAlarmInput.setAddress(doorAlarmDevAddr.getAddress());
            doorAlarmInput.setDevMod(DevMod.SENSOR_ANALOG);
            doorAlarmInput.setPhysicalParent(onboardController);
            doorAlarmInput.getSensorConfig().setInvert(false);
            doorAlarmInput.getSensorConfig().setRecordData(false);
            doorAlarmInput.getSensorConfig().setSupervision(supervision_1K);
            doorAlarmInput.setNode(node);
            result.add(doorAlarmInput);

            // The REX input is digital and inverted, unlike the other sensors created here.
            Sensor rex = new Sensor();
            rex.setEnabled(!noOnboardDoors);
            DevAddr rexDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_A_REX : DevAddr.Z9_MDI_DDC2_SENSOR_DOOR_B_REX);
            rex.setName(prefix + stringFormatter.devAddrToDefaultName(rexDevAddr, "REX" + suffix));
            rex.setAddress(rexDevAddr.getAddress());
            rex.setDevMod(DevMod.SENSOR_DIGITAL);
            if(!noOnboardDoors) {
                rex.setDevUse(DevUse.SENSOR_REX);
            }
            rex.setPhysicalParent(onboardController);
            rex.getSensorConfig().setInvert(true);
            rex.getSensorConfig().setRecordData(false);
            rex.setNode(node);
            result.add(rex);
            rexs.add(rex);

            // The tamper is always enabled and always has its role, whatever noOnboardDoors is.
            // Its logical parent is the parent controller, and it is linked from both sides.
            Sensor tamper = new Sensor();
            tamper.setEnabled(true);
            DevAddr tamperDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_A_TAMP : DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_B_TAMP);
            tamper.setName(prefix + stringFormatter.devAddrToDefaultName(tamperDevAddr, "Tamper" + suffix));
            tamper.setAddress(tamperDevAddr.getAddress());
            tamper.setDevMod(DevMod.SENSOR_DIGITAL);
            tamper.setDevUse(DevUse.SENSOR_TAMPER);
            tamper.setPhysicalParent(onboardController);
            tamper.getSensorConfig().setInvert(false);
            tamper.getSensorConfig().setRecordData(false);
            tamper.setNode(node);
            tamper.setLogicalParent(parentController);
            parentController.getLogicalChildren().add(tamper);
            result.add(tamper);

            // The two aux inputs get no role and no door link. Only aux1 is also collected in
            // aux1Inputs.
            Sensor aux1 = new Sensor();
            aux1.setEnabled(!noOnboardDoors);
            DevAddr aux1DevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_A_AUX1 : DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_B_AUX1);
            aux1.setName(prefix + stringFormatter.devAddrToDefaultName(aux1DevAddr, "Aux1" + suffix));
            aux1.setAddress(aux1DevAddr.getAddress());
            aux1.setDevMod(DevMod.SENSOR_DIGITAL);
            aux1.setPhysicalParent(onboardController);
            aux1.getSensorConfig().setInvert(false);
            aux1.getSensorConfig().setRecordData(false);
            aux1.setNode(node);
            result.add(aux1);
            aux1Inputs.add(aux1);

            Sensor aux2 = new Sensor();
            aux2.setEnabled(!noOnboardDoors);
            DevAddr aux2DevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_A_AUX2 : DevAddr.Z9_MDI_DDC2_SENSOR_TAMPER_B_AUX2);
            aux2.setName(prefix + stringFormatter.devAddrToDefaultName(aux2DevAddr, "Aux2" + suffix));
            aux2.setAddress(aux2DevAddr.getAddress());
            aux2.setDevMod(DevMod.SENSOR_DIGITAL);
            aux2.setPhysicalParent(onboardController);
            aux2.getSensorConfig().setInvert(false);
            aux2.getSensorConfig().setRecordData(false);
            aux2.setNode(node);
            result.add(aux2);

            // Both sides get the same reader settings: DATA01 communication, a 1-wire LED and no
            // tamper type.
            CredReader onboardCredReader = new CredReader();
            if(!noOnboardDoors) {
                onboardCredReader.setDevUse(DevUse.CRED_READER_DOOR);
            }
            onboardCredReader.setEnabled(!noOnboardDoors);
            DevAddr credReaderDevAddr = (side == 0 ? DevAddr.Z9_MDI_DDC2_CRED_READER_A : DevAddr.Z9_MDI_DDC2_CRED_READER_B);
            onboardCredReader.setName(prefix + stringFormatter.devAddrToDefaultName(credReaderDevAddr, Messages.getString("DevTitles.credReader") + suffix));
            CredReaderConfig credReaderConfig = onboardCredReader.getCredReaderConfig();
            if(side == 0) {
                credReaderConfig.setCommType(CredReaderCommType.DATA01);
                credReaderConfig.setLedType(CredReaderLedType._1_WIRE);
                credReaderConfig.setTamperType(null);
            } else {
                credReaderConfig.setCommType(CredReaderCommType.DATA01);
                credReaderConfig.setLedType(CredReaderLedType._1_WIRE);
                credReaderConfig.setTamperType(null);
            }
            // The base class's setDataLayouts receives the layouts stored from the factory; the
            // key map may be null, as noted above.
            setDataLayouts(onboardCredReader, dataLayouts);
            credReaderConfig.setKeyMap(defaultKeyMap);
            onboardCredReader.setAddress(credReaderDevAddr.getAddress());
            onboardCredReader.setPhysicalParent(onboardController);
            onboardCredReader.setNode(node);
            result.add(onboardCredReader);


            // A Door is created for both sides. When noOnboardDoors is true it is never configured
            // or added to the result.
            Door door = new Door();
            door.setDevMod(DevMod.DOOR_Z9_MDI_DDC2);
            if(!noOnboardDoors) {
                // Each side reads its own enabled flag from the params.
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(side));
                // Uses the params' name only if the list has an entry at this side's index. A list
                // holding one name names door A, and door B then gets a built name.
                if(devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > side) {
                    door.setName(devCreationTemplateParams.getDoorNames().get(side));
                } else {
                    door.setName(DoorNamer.buildDoorName(parentController.getName() + " ", Messages.getString("DevTitles.door") + suffix));
                }
                // The door takes the reader's address. Its physical parent is the parent
                // controller, not the onboard controller.
                door.setAddress(onboardCredReader.getAddress());
                door.setPhysicalParent(parentController);
                parentController.getPhysicalChildren().add(door);

                DoorConfig doorConfig = door.getDoorConfig();
                setDoorConfigDefaults(doorConfig, devCreationTemplateParams);

                // These calls set only each device's logical parent. Unlike the tamper, the door's
                // own child list is not updated here.
                onboardCredReader.setLogicalParent(door);
                strike.setLogicalParent(door);
                doorContact.setLogicalParent(door);
                rex.setLogicalParent(door);
                readerGreenLed.setLogicalParent(door);
                if(peripheralReaderRedLed != null) {
                    peripheralReaderRedLed.setLogicalParent(door);
                }
                if(peripheralReaderBeep != null) {
                    peripheralReaderBeep.setLogicalParent(door);
                }

                // Auto-naming is switched on for these four devices only after they are linked to
                // the door.
                onboardCredReader.setAutoSetName(true);
                DbFacade.setNameAuto(onboardCredReader);
                strike.setAutoSetName(true);
                DbFacade.setNameAuto(strike);
                doorContact.setAutoSetName(true);
                DbFacade.setNameAuto(doorContact);
                rex.setAutoSetName(true);
                DbFacade.setNameAuto(rex);

                door.setNode(node);
                door.setAccount(account);
                // The door's name is made unique last, after it has been chosen from the params or
                // built.
                UniqueNameHelper.ensureNameUnique_Dev(door, session);

                result.add(door);
                doors.add(door);
            }
        }

        // Wraps the single ordered list, so callers see devices in the order they were created.
        return new DevCreationTemplateDataResult(result);
    }

}
