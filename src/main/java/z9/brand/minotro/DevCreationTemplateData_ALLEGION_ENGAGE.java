/*
 * Builds unsaved device objects for Allegion ENGAGE hardware from a creation template: a gateway
 * controller, one door under an existing parent device, or an integration controller paired with
 * an external account. The nested factory makes an instance per request, and generateData picks a
 * path from the template type. The door path calls setDoorConfigDefaults, which first writes a
 * fixed default profile and then calls applyExclusions to null whatever the DevMod's exclusion set
 * marks. Each path links the objects to the node and account, makes names unique through the
 * Hibernate session, and returns them in a DevCreationTemplateDataResult list.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.brand.allegion.AllegionEngageConfigExclusions;
import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.allegion.engage.om.AllegionEngageBatteryFailState;
import z9.drivers.allegion.engage.om.AllegionEngageConfigType;
import z9.drivers.allegion.engage.om.AllegionEngageControllerDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageIClassFormat;
import z9.drivers.allegion.engage.om.AllegionEngagePIVConfig;
import z9.drivers.allegion.engage.om.AllegionEngageReaderSensitivity;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.ExternalAccount;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevModConfigType;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.presentation.StringFormatter;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_ALLEGION_ENGAGE extends DevCreationTemplateData {
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_ALLEGION_ENGAGE.class);

    private final List<DataLayout> dataLayouts;

    /**
     * Default door values written by setDoorConfigDefaults. The strike time is only a fallback for
     * when the template params carry no door strike time. The held and extended strike times are
     * always written, and the exclusions may later null the held time. The download interval is
     * never touched by the exclusions.
     */
    static final int DEFAULT_STRIKE_TIME = 3000;
    static final int DEFAULT_HELD_TIME = 20000;
    static final int DEFAULT_EXT_STRIKE_TIME = 30000;
    static final int DEFAULT_DB_DOWNLOAD_INTERVAL_HOURS = 24;

    /**
     * One flag drives both the IPB and the DPS audit settings.
     */
    static final boolean DEFAULT_ENABLE_AUDITS = true;
    static final boolean DEFAULT_WIFI_ALERT_ABSENT = true;

    /**
     * Stateless factory. The params it creates hold only the template type. createTemplateData
     * passes the node, language, params and data layouts straight to the constructor.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_ALLEGION_ENGAGE(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    public DevCreationTemplateData_ALLEGION_ENGAGE(
            Long nodeId,
            String language,
            DevCreationTemplateParams devCreationTemplateParams,
            List<DataLayout> dataLayouts) {
                super(nodeId, language, devCreationTemplateParams);
                this.dataLayouts = dataLayouts;
    }

    /**
     * Short form of the overload below. With null params, the strike time always falls back to
     * DEFAULT_STRIKE_TIME. The door's dev mod config is cast with ObjectModel.proxySafeCast, so it
     * must be an AllegionEngageDoorDevModConfig.
     */
    public static void setDoorConfigDefaults(@NonNull Door door) {
        setDoorConfigDefaults(door.getDevMod(), door.getDoorConfig(), null, ObjectModel.proxySafeCast(door.getDevModConfig(), AllegionEngageDoorDevModConfig.class));
    }
    /**
     * Same as above, but template params may supply the strike time.
     */
    public static void setDoorConfigDefaults(@NonNull Door door, @CheckForNull DevCreationTemplateParams devCreationTemplateParams) {
        setDoorConfigDefaults(door.getDevMod(), door.getDoorConfig(), devCreationTemplateParams, ObjectModel.proxySafeCast(door.getDevModConfig(), AllegionEngageDoorDevModConfig.class));
    }

    /**
     * Overwrites every listed field of doorConfig and result with the default profile, whatever
     * they held before. It then clears the fields excluded for devMod. devMod may be null and is
     * only passed on to AllegionEngageConfigExclusions.forDevMod.
     */
    public static void setDoorConfigDefaults(
            @CheckForNull DevMod devMod,
            @NonNull DoorConfig doorConfig,
            @CheckForNull  DevCreationTemplateParams devCreationTemplateParams,
            @NonNull AllegionEngageDoorDevModConfig result) {

        doorConfig.setDevActionsDisabled(false);

        result.setConfigType(AllegionEngageConfigType.STOREROOM);

        doorConfig.setIgnoreParentEmergencyStaticStateLocked(true);
        doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
        doorConfig.setSuppressRexEvt(false);

        // Example: params with doorStrikeTime 5000 give 5000, while null params or a null strike
        // time give 3000. If the exclusions set relock, the strike time ends up null either way.
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null)
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        else
            doorConfig.setStrikeTime(DEFAULT_STRIKE_TIME);

        // These device-specific values start unset, so a template or an earlier config cannot
        // leave a stale value behind.
        result.setCentralDecisionModeTimeout(null);
        result.setCredentialSectorNum(null);
        result.setJaguarSectors(null);
        result.setLockId(null);

        doorConfig.setHeldTime(DEFAULT_HELD_TIME);
        doorConfig.setDefaultDoorHeldMaskingState(null);
        doorConfig.setExtendedStrikeTime(DEFAULT_EXT_STRIKE_TIME);

        // Creates an ApbConfig when none exists, so the next line cannot hit a null. Anti-passback
        // is then always forced to NONE.
        if (doorConfig.getApbConfig() == null) {
            doorConfig.setApbConfig(new ApbConfig());
        }
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);

        result.setFirstManIn(false);

        result.setDogOnNextExitEnable(false);
        result.setBatteryFailState(AllegionEngageBatteryFailState.SECURE);
        result.setBlinkInteriorLedWhenLocked(false);
        result.setPrivacyRapidBlink(false);

        // The retry interval 15 and retry count 96 are fixed here and are not taken from the
        // params.
        result.setIpbAuditEnable(DEFAULT_ENABLE_AUDITS);
        result.setWifiDownloadRetryTimeInterval(15);
        result.setWifiDownloadRetryCount(96);

        result.setDpsAuditsEnable(DEFAULT_ENABLE_AUDITS);
        result.setBeeperEnable(true);
        result.setReaderSensitivity(AllegionEngageReaderSensitivity.NORMAL);
        // Of the prox formats, only HID is on by default.
        result.setProxConfigHID(true);
        result.setProxConfigGECASI(false);
        result.setProxConfigGE4001(false);
        result.setProxConfigGE4002(false);
        result.setProxConfigAWID(false);

        // Among the 14443/15693 credential types, only raw 14443 UID is off by default.
        result.setUid14443(false);
        result.setMifare14443(true);
        result.setMifarePlus14443(true);
        result.setNoc14443(true);
        result.setIClass15693(true);
        result.setUid15693(true);
        result.setIClassUID40B(true);

        // PIV and iClass format start disabled, and the iClass secure setting starts unset.
        result.setPivConfig(AllegionEngagePIVConfig.DISABLED);
        result.setIClassFormat(AllegionEngageIClassFormat.DISABLED);
        result.setIClassSecure(null);

        result.setMagTrack1(false);
        result.setMagTrack2(false);
        result.setMagTrack3(false);
        result.setMagLowPowerEnable(null);

        result.setBacklightTimeout(null);
        result.setKeyboardOutputFormat(null);
        result.setKeypadFacilityCode(null);
        result.setKeypadBufferCache(null);
        result.setKeystrokeTimeout(null);

        result.setPinLength(null);
        result.setPinEnable(null);

        // Written after the null block and not covered by any exclusion flag, so it always stays
        // 24 unless a caller changes it later.
        result.setDbDownloadIntervalHours(DEFAULT_DB_DOWNLOAD_INTERVAL_HOURS);
        result.setInvalidCardPresentedAudit(true);;

        // immediateRelockEnable in applyExclusions writes this same mode again rather than
        // clearing it.
        doorConfig.setStrikeReleaseMode(DoorStrikeReleaseMode.END_OF_STRIKE_TIME);
        result.setGatewayCommFailSafeMode(null);

        // set exclusions -- must be last, as this will unset some of the relevant values just set
        applyExclusions(doorConfig, result, AllegionEngageConfigExclusions.forDevMod(devMod));
    }

    /**
     * Every true flag in e clears exactly one setting, and false flags leave the value alone.
     * relock, doorPropDelay and adaDelay act on the DoorConfig (strike, held and extended held
     * time), while the other flags act on the Engage config o. Some targets, such as
     * wifiAlertEnable, wifiAlertSelection and extendedHeldTime, are not written by
     * setDoorConfigDefaults, so those flags clear whatever value the objects already held.
     */
    static void applyExclusions(@NonNull DoorConfig doorConfig, @NonNull AllegionEngageDoorDevModConfig o, @NonNull AllegionEngageConfigExclusions e) {
        if (e.type) {
            o.setConfigType(null);
        }
        if (e.relock) {
            doorConfig.setStrikeTime(null);
        }
        if (e.centralDecisionModeTimeout) {
            o.setCentralDecisionModeTimeout(null);
        }
        if (e.credentialSectorNum) {
            o.setCredentialSectorNum(null);
        }
        if (e.jaguarSectors) {
            o.setJaguarSectors(null);
        }
        if (e.lockId) {
            o.setLockId(null);
        }
        if (e.doorPropDelay) {
            doorConfig.setHeldTime(null);
        }
        if (e.adaDelay) {
            doorConfig.setExtendedHeldTime(null);
        }
        if (e.firstManIn) {
            o.setFirstManIn(null);
        }
        if (e.dogOnNextExitEnable) {
            o.setDogOnNextExitEnable(null);
        }
        if (e.batteryFailState) {
            o.setBatteryFailState(null);
        }
        if (e.blinkInteriorLedWhenLocked) {
            o.setBlinkInteriorLedWhenLocked(null);
        }
        if (e.privacyRapidBlink) {
            o.setPrivacyRapidBlink(null);
        }
        if (e.ipbAuditEnable) {
            o.setIpbAuditEnable(null);
        }
        if (e.wifiAlertEnable) {
            o.setWifiAlertEnable(null);
        }
        if (e.wifiAlertSelection) {
            o.setWifiAlertSelection(null);
        }
        if (e.wifiDownloadRetryTimeInterval) {
            o.setWifiDownloadRetryTimeInterval(null);
        }
        if (e.wifiDownloadRetryCount) {
            o.setWifiDownloadRetryCount(null);
        }
        if (e.dpsAuditsEnable) {
            o.setDpsAuditsEnable(null);
        }
        if (e.beeperEnable) {
            o.setBeeperEnable(null);
        }
        if (e.readerSensitivity) {
            o.setReaderSensitivity(null);
        }
        if (e.proxConfigHID) {
            o.setProxConfigHID(null);
        }
        if (e.proxConfigGECASI) {
            o.setProxConfigGECASI(null);
        }
        if (e.proxConfigGE4001) {
            o.setProxConfigGE4001(null);
        }
        if (e.proxConfigGE4002) {
            o.setProxConfigGE4002(null);
        }
        if (e.proxConfigAWID) {
            o.setProxConfigAWID(null);
        }
        if (e.uid14443) {
            o.setUid14443(null);
        }
        if (e.mifare14443) {
            o.setMifare14443(null);
        }
        if (e.mifarePlus14443) {
            o.setMifarePlus14443(null);
        }
        if (e.noc14443) {
            o.setNoc14443(null);
        }
        if (e.iClass15693) {
            o.setIClass15693(null);
        }
        if (e.uid15693) {
            o.setUid15693(null);
        }
        if (e.iClassUID40b) {
            o.setIClassUID40B(null);
        }
        if (e.pivConfig) {
            o.setPivConfig(null);
        }
        if (e.iClassFormat) {
            o.setIClassFormat(null);
        }
        if (e.magTrack1) {
            o.setMagTrack1(null);
        }
        if (e.magTrack2) {
            o.setMagTrack2(null);
        }
        if (e.magTrack3) {
            o.setMagTrack3(null);
        }
        if (e.magLowPowerEnable) {
            o.setMagLowPowerEnable(null);
        }

        if (e.backlightTimeout) {
            o.setBacklightTimeout(null);
        }
        if (e.keyboardOutputFormat) {
            o.setKeyboardOutputFormat(null);
        }
        if (e.keypadFacilityCode) {
            o.setKeypadFacilityCode(null);
        }
        if (e.keypadBufferCache) {
            o.setKeypadBufferCache(null);
        }
        if (e.keystrokeTimeout) {
            o.setKeystrokeTimeout(null);
        }
        if (e.pinLength) {
            o.setPinLength(null);
        }
        if (e.pinEnable) {
            o.setPinEnable(null);
        }
        // This flag is the only one that sets a value instead of nulling one.
        if (e.immediateRelockEnable) {
            doorConfig.setStrikeReleaseMode(DoorStrikeReleaseMode.END_OF_STRIKE_TIME);
        }
        if (e.gatewayCommFailSafeMode) {
            o.setGatewayCommFailSafeMode(null);
        }
        if (e.invalidCardPresentedAudit)  {
            o.setInvalidCardPresentedAudit(null);
        }
    }

    public static void setControllerConfigDefaults_ALLEGION_ENGAGE(
            ControllerConfig controllerConfig,
            AllegionEngageControllerDevModConfig devModConfig) {
    }

    /**
     * Dispatches on the template type. The gateway types build one controller, the door type
     * builds one door under parentDev, the integration type delegates to
     * generateData_IntegrationController, and any other type throws IllegalArgumentException.
     */
    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        List<Object> result = new ArrayList<>();
        boolean gateway;
        boolean doors;

        switch (devCreationTemplateParams.getType()) {
            case IO_CONTROLLER_ALLEGION_ENGAGE_GWE:
            case IO_CONTROLLER_ALLEGION_ENGAGE_GWE2:
                gateway = true;
                doors = false;
                break;
            case IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION:
                // Returns early, so the integration path skips the parentDev null check below.
                return generateData_IntegrationController(session, node, parentDev, account);
            case DOOR_ALLEGION_ENGAGE:
                gateway = false;
                doors = true;
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Fixed at 1, so the door loop always runs exactly once.
        int rootQuantity = 1;

        if (parentDev == null) {
            throw new IllegalArgumentException("Missing parentDev");
        }

        Controller engageGateway = null;
        if (gateway) {
            engageGateway = new Controller();
            // The template type is recorded before applyTo so that the params see a typed
            // controller.
            engageGateway.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

            engageGateway.setName("Engage Gateway " + engageGateway.getAddress());
            engageGateway.setAutoSetName(false);

            // A fresh config is attached and back-linked before applyTo. It is read back from the
            // controller afterwards instead of reusing the local, and any type other than
            // CONTROLLER_ALLEGION_ENGAGE aborts creation with a RuntimeException.
            AllegionEngageControllerDevModConfig devModConfig = new AllegionEngageControllerDevModConfig();
            engageGateway.setDevModConfig(devModConfig);
            engageGateway.getDevModConfig().setDev(engageGateway);

            devCreationTemplateParams.applyTo(engageGateway, session);

            if (engageGateway.getDevModConfig().getType() != DevModConfigType.CONTROLLER_ALLEGION_ENGAGE) {
                throw new RuntimeException("Unexpected DevModConfig type: " + engageGateway.getDevModConfig().getType());
            }

            devModConfig = ObjectModel.proxySafeCast(engageGateway.getDevModConfig(), AllegionEngageControllerDevModConfig.class);

            setControllerConfigDefaults_ALLEGION_ENGAGE(engageGateway.getControllerConfig(), devModConfig);
            engageGateway.setEnabled(true);

            // A GWE2 template yields the GWE2 DevMod, and the GWE template yields GWE.
            engageGateway.setDevMod(devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_ALLEGION_ENGAGE_GWE2 ?
                    DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE2 : DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE);

            // Links both directions, parent to child and child to parent, so the new controller
            // appears among parentDev's children.
            engageGateway.setPhysicalParent(parentDev);
            parentDev.getPhysicalChildren().add(engageGateway);

            engageGateway.setNode(node);
            engageGateway.setAccount(account);

            // Runs after node and account are set, once the gateway is otherwise complete.
            UniqueNameHelper.ensureNameUnique_Dev(engageGateway, session);

            result.add(engageGateway);
        }

        if (doors) {
            int quantity = 1;

            Dev doorParent = parentDev;

            for (int i = 0; i < rootQuantity; i++) {
                Door engageDoor = new Door();
                DevCreationTemplateType devCreationTemplateType = DevCreationTemplateType.DOOR_ALLEGION_ENGAGE;
                DevMod devMod = DevMod.DOOR_ALLEGION_ENGAGE;

                // Uses the i-th configured door name when the list is long enough. Otherwise the
                // name is built from the parent's name and the localized door type label plus the
                // template address. For example, parent "Lobby" and address "12" pass "Lobby " and
                // "<door label> 12" to DoorNamer.buildDoorName.
                if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > i) {
                    engageDoor.setName(devCreationTemplateParams.getDoorNames().get(i));
                } else {
                    engageDoor.setName(DoorNamer.buildDoorName(doorParent.getName() + " ", stringFormatter.devTypeToStr(DevType.DOOR) + " " + devCreationTemplateParams.getAddress()));
                }
                AllegionEngageDoorDevModConfig devModConfig = new AllegionEngageDoorDevModConfig();
                engageDoor.setDevModConfig(devModConfig);
                engageDoor.getDevModConfig().setDev(engageDoor);

                // applyTo may swap the dev mod config, so it is re-read and cast instead of
                // reusing the local instance.
                devCreationTemplateParams.applyTo(engageDoor, session);
                devModConfig = ObjectModel.proxySafeCast(engageDoor.getDevModConfig(), AllegionEngageDoorDevModConfig.class);

                engageDoor.getDevConfig().setDevCreationTemplateType(devCreationTemplateType);

                // Runs after applyTo, so the defaults override any template values for these
                // fields, except the strike time, which comes from the params when present. The
                // exclusions are looked up with the DevMod that applyTo left on the door, because
                // DOOR_ALLEGION_ENGAGE is only assigned a few lines later.
                setDoorConfigDefaults(engageDoor.getDevMod(), engageDoor.getDoorConfig(), devCreationTemplateParams, devModConfig);

                // Replaces a missing address with an empty string.
                if (engageDoor.getAddress() == null) {
                    engageDoor.setAddress("");;
                }
                // Enabled state is per index, so it lines up with the door-name list entry used
                // above.
                engageDoor.setEnabled(devCreationTemplateParams.isDoorEnabledAt(i));
                engageDoor.setDevMod(devMod);

                // The door accepts all data layouts rather than a chosen subset.
                engageDoor.getDoorConfig().setAllDataLayouts(true);
                engageDoor.setPhysicalParent(doorParent);
                doorParent.getPhysicalChildren().add(engageDoor);

                engageDoor.setNode(node);
                engageDoor.setAccount(account);

                UniqueNameHelper.ensureNameUnique_Dev(engageDoor, session);

                result.add(engageDoor);
            }
        }

        return new DevCreationTemplateDataResult(result);
    }

    /**
     * Builds an integration controller plus an external account for the ENGAGE platform, both tied
     * to the same account. The controller is added to the result list first.
     */
    private DevCreationTemplateDataResult generateData_IntegrationController(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        List<Object> result = new ArrayList<>();

        DevNamer namer = new DevNamer(session);

        Controller cParent = new Controller();
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        devCreationTemplateParams.applyTo(cParent, session);
        cParent.setEnabled(true);
        // DevNamer supplies a name only when applyTo left none.
        if (cParent.getName() == null) {
            namer.setSimpleName(cParent);
        }

        cParent.setDevMod(DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION);
        cParent.setDevSubType(cParent.getDevMod().getDevSubType());

        cParent.getControllerConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

        cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        // Replaces the subtype taken from the DevMod two steps earlier, so this is the value that
        // stands.
        cParent.setDevSubType(DevSubType.IO_CONTROLLER_INTEGRATION);
        // Only the child-to-parent link is set. Unlike the gateway and door paths, nothing is
        // added to parentDev's children, so a null parentDev is not rejected here.
        cParent.setPhysicalParent(parentDev);

        cParent.setNode(node);
        cParent.setAccount(account);

        cParent.getControllerConfig().setLanguage(language);

        cParent.getControllerConfig().setDevInitiatesConnection(false);

        // When applyTo left no zone, DbFacade resolves one using the JVM default zone id as
        // fallback, and SpCoreDriverHelper maps it to the controller's preferred id.
        if (cParent.getTimeZone() == null) {
            cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
        }
        if (cParent.getIgnoreDaylightSavings() == null) {
            cParent.setIgnoreDaylightSavings(false);
        }

        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

        result.add(cParent);

        // The external account gets a fixed name and is returned unsaved, next to the controller
        // it accompanies.
        ExternalAccount samAccount = new ExternalAccount();
        samAccount.setDevPlatform(DevPlatform.ALLEGION_ENGAGE);
        samAccount.setName("ENGAGE SAM Account");
        samAccount.setAccount(account);
        result.add(samAccount);

        return new DevCreationTemplateDataResult(result);
    }
}
