/*
 * Builds, while the class loads, a registry of device platforms. Holder class names are turned
 * into DevPlatformInfo objects by reflection, each platform gets an array of DriverInfo entries, a
 * map indexes the infos by platform, and one shared LocalPolicyExecutionFilter is created per
 * filter class name. Static queries resolve a platform to its info by walking up
 * parentDevPlatform. They also combine capabilities over several platforms, such as the lowest
 * schedule or door-privilege limit, or whether non-unique doors are allowed. A replaceable set of
 * active platforms, given through setDevPlatforms, decides which platforms the action-type,
 * template, cred-processor and local-execution lookups consider. The static fields read each other
 * while they initialize, so their textual order must be kept.
 */
package z9.platform;

import static z9.om.dev.DevMod.*;
import static z9.platform.DriverInfo.NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS;
import static z9.platform.DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import z9.config.AccessGridDriverConfigCommandLineOptions;
import z9.config.AccessGridWebhookConfigCommandLineOptions;
import z9.config.AllegionEngageDriverConfigCommandLineOptions;
import z9.config.AllegionEngageWebServicePublisherConfigCommandLineOptions;
import z9.config.AllegionEngageWebSocketDriverConfigCommandLineOptions;
import z9.config.Any2AnyDriverConfigCommandLineOptions;
import z9.config.AssaDsrCallbackWebServicePublisherConfigCommandLineOptions;
import z9.config.AssaDsrDriverConfigCommandLineOptions;
import z9.config.AutecXmpDriverConfigCommandLineOptions;
import z9.config.AxisPacsDriverConfigCommandLineOptions;
import z9.config.BacnetDriverConfigCommandLineOptions;
import z9.config.BadgeHubCallbackPublisherConfigCommandLineOptions;
import z9.config.BadgeHubDriverConfigCommandLineOptions;
import z9.config.BrickServerDriverConfigCommandLineOptions;
import z9.config.DbMaintenanceDriverConfigCommandLineOptions;
import z9.config.DiagnosticsDriverConfigCommandLineOptions;
import z9.config.DoordeckDriverConfigCommandLineOptions;
import z9.config.DormakabaEPlexDriverConfigCommandLineOptions;
import z9.config.DormakabaEvoCallbackPublisherConfigCommandLineOptions;
import z9.config.DormakabaEvoDriverConfigCommandLineOptions;
import z9.config.DormakabaSwitchApiDriverConfigCommandLineOptions;
import z9.config.DriverConfig;
import z9.config.EagleEyeDriverConfigCommandLineOptions;
import z9.config.EventBridgeExternalSyncDriverConfigCommandLineOptions;
import z9.config.HaystackServerDriverConfigCommandLineOptions;
import z9.config.HistorianExportServerDriverConfigCommandLineOptions;
import z9.config.IloqCallbackPublisherConfigCommandLineOptions;
import z9.config.IloqDriverConfigCommandLineOptions;
import z9.config.IpcHttpPublisherConfigCommandLineOptions;
import z9.config.KoreLockCallbackPublisherConfigCommandLineOptions;
import z9.config.KoreLockDriverConfigCommandLineOptions;
import z9.config.LastLockDriverConfigCommandLineOptions;
import z9.config.LedgerWriterDriverConfigCommandLineOptions;
import z9.config.LicenseServerDriverConfigCommandLineOptions;
import z9.config.MercuryDriverConfigCommandLineOptions;
import z9.config.MobileCredCloudApiPublisherConfigCommandLineOptions;
import z9.config.ObixServerDriverConfigCommandLineOptions;
import z9.config.PolicyDriverConfigCommandLineOptions;
import z9.config.PsiaWebServicePublisherConfigCommandLineOptions;
import z9.config.RabbitMqDriverConfigCommandLineOptions;
import z9.config.RedisDriverConfigCommandLineOptions;
import z9.config.RemoteLockConnectorApiPublisherConfigCommandLineOptions;
import z9.config.RemoteLockDriverConfigCommandLineOptions;
import z9.config.SafrDriverConfigCommandLineOptions;
import z9.config.SaltoSpacesDriverConfigCommandLineOptions;
import z9.config.SoftwareHouseIStarOpenDriverConfigCommandLineOptions;
import z9.config.SpCoreDriverConfigCommandLineOptions;
import z9.config.SparkplugExternalSyncDriverConfigCommandLineOptions;
import z9.config.SplunkHecExternalSyncDriverConfigCommandLineOptions;
import z9.config.SupremaDriverConfigCommandLineOptions;
import z9.config.TanLockDriverConfigCommandLineOptions;
import z9.config.WebAppConfigCommandLineOptions;
import z9.config.YonomiCallbackPublisherConfigCommandLineOptions;
import z9.config.YonomiDriverConfigCommandLineOptions;
import z9.config.Z9IODriverConfigCommandLineOptions;
import z9.config.Z9JwtDriverConfigCommandLineOptions;
import z9.config.ZkOmniDriverConfigCommandLineOptions;
import z9.daemon.Z9DaemonGlobals;
import z9.db.SessionHolder;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.drivers.access.DerivedDoorAccessRestrictionsOversimplifier;
import z9.drivers.dbmaint.DbMaintenanceDriver;
import z9.drivers.diagnostics.DiagnosticsDriver;
import z9.drivers.licenseserver.LicenseServerDriver;
import z9.drivers.policy.LocalPolicyExecutionFilter;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyDriver;
import z9.drivers.policy.PolicyTriggeringSource;
import z9.drivers.rabbitmq.RabbitMqDriver;
import z9.drivers.redis.RedisDriver;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.z9io.Z9IODriver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTechnology;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevOrEvtDevRef;
import z9.om.dev.DevPlatform;
import z9.om.dev.actions.DevActionType;
import z9.om.policy.Policy;
import z9.webapp.WebAppPublisher;
import z9.xml.PolicyRef;

/**
 * Holds only static members, and its constructor is private. Every table is filled once during
 * class initialization. A RuntimeException thrown by a builder ends that initialization, and the
 * class cannot be used afterwards.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class DevPlatformMgr {

    /**
     * Declared before every table built below, because the builders log and static fields
     * initialize in textual order. Placed lower, the logger would still be null while those
     * builders run.
     */
    private static final Logger logger = LogManager.getLogger(DevPlatformMgr.class);

    /**
     * The active platforms, replaced as a whole by setDevPlatforms. It starts empty, so until that
     * call the loops over it find nothing, and verifyDevPlatformsContains rejects every platform
     * except CORE.
     */
    private static Set<DevPlatform> activeDevPlatforms = new TreeSet<>();

    // BEGIN ALL_CLASS_NAMES
    private static Map<DevPlatform, String> buildAllClassNames() {
        // Maps each platform to the fully qualified name of its DevPlatformInfoHolder. The names
        // are plain strings, so a holder class need not be present for this class to load;
        // buildAll resolves them later and substitutes a placeholder for any that fail. CORE has
        // no entry here and is added separately by buildAllWithCore. A second put for the same
        // platform would silently replace the first, since a HashMap keeps one value per key.
        try {
            Map<DevPlatform, String> result = new HashMap<>();
            result.put(DevPlatform.Z9_SECURITY, "z9.platform.Z9DevPlatformInfoHolder");
            result.put(DevPlatform.Z9_LOCK, "z9.platform.z9lock.Z9LockDevPlatformInfoHolder");
            result.put(DevPlatform.Z9_JWT, "z9.platform.Z9JwtPlatformInfoHolder");
            result.put(DevPlatform.EXTERNAL, "z9.platform.ExternalDevPlatformInfoHolder");
            result.put(DevPlatform.MERCURY, "z9.platform.MercuryDevPlatformInfoHolder");
            result.put(DevPlatform.VIDEO_MILESTONE,
                    "z9.platform.video.VideoMilestoneDevPlatformInfoHolder");
            result.put(DevPlatform.PSIA, "z9.platform.PsiaDevPlatformInfoHolder");
            result.put(DevPlatform.ASSA_APERIO, "z9.platform.AssaAperioDevPlatformInfoHolder");
            result.put(DevPlatform.ASSA_DSR, "z9.platform.AssaDsrDevPlatformInfoHolder");
            result.put(DevPlatform.ALLEGION_ENGAGE,
                    "z9.platform.AllegionEngageDevPlatformInfoHolder");
            result.put(DevPlatform.VIDEO_HANWHA, "z9.platform.video.VideoHanwhaDevPlatformInfoHolder");
            result.put(DevPlatform.DORMAKABA_SWITCH_API,
                    "z9.platform.DormakabaSwitchApiDevPlatformInfoHolder");
            result.put(DevPlatform.DORMAKABA_EPLEX, "z9.platform.DormakabaEPlexDevPlatformInfoHolder");
            result.put(DevPlatform.ANY2ANY_LOOP,
                    "z9.platform.any2any.Any2AnyLoopDevPlatformInfoHolder");
            result.put(DevPlatform.KORELOCK, "z9.platform.korelock.KoreLockDevPlatformInfoHolder");
            result.put(DevPlatform.DORMAKABA_EVO, "z9.platform.DormakabaEvoDevPlatformInfoHolder");
            result.put(DevPlatform.AXIS_PACS, "z9.platform.AxisPacsDevPlatformInfoHolder");
            result.put(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN,
                    "z9.platform.SoftwareHouseIStarOpenDevPlatformInfoHolder");
            result.put(DevPlatform.FATH_TANLOCK, "z9.platform.fath.tanlock.TanLockDevPlatformInfoHolder");
            result.put(DevPlatform.ZK_OMNI, "z9.platform.zkteco.omni.ZkOmniDevPlatformInfoHolder");
            result.put(DevPlatform.BADGEHUB, "z9.platform.badgehub.BadgeHubDevPlatformInfoHolder");
            result.put(DevPlatform.DOORDECK, "z9.platform.DoordeckDevPlatformInfoHolder");
            result.put(DevPlatform.WHOO, "z9.platform.WhooDevPlatformInfoHolder");
            result.put(DevPlatform.PKOC, "z9.platform.pkoc.PkocDevPlatformInfoHolder");
            result.put(DevPlatform.AUTEC_XMP, "z9.platform.autec.xmp.AutecXmpDevPlatformInfoHolder");
            result.put(DevPlatform.ALLEGION_YONOMI,
                    "z9.platform.allegion.yonomi.AllegionYonomiDevPlatformInfoHolder");
            result.put(DevPlatform.ALLEGION_RSI,
                    "z9.platform.allegion.rsi.AllegionRsiDevPlatformInfoHolder");
            result.put(DevPlatform.LAST_LOCK,
                    "z9.platform.lastlock.LastLockDevPlatformInfoHolder");
            result.put(DevPlatform.ACCESSGRID,
                    "z9.platform.accessgrid.AccessGridDevPlatformInfoHolder");
            result.put(DevPlatform.REMOTELOCK,
                    "z9.platform.remotelock.RemoteLockDevPlatformInfoHolder");
            result.put(DevPlatform.RIGHTCROWD,
                    "z9.platform.rightcrowd.RightCrowdDevPlatformInfoHolder");
            result.put(DevPlatform.VIDEO_Z9, "z9.platform.video.Z9VideoDevPlatformInfoHolder");
            result.put(DevPlatform.VIDEO_EAGLE_EYE,
                    "z9.platform.video.EagleEyeDevPlatformInfoHolder");
            result.put(DevPlatform.VIDEO_VERKADA, "z9.platform.video.VerkadaDevPlatformInfoHolder");
            result.put(DevPlatform.VIDEO_IPRO, "z9.platform.video.VideoInsightDevPlatformInfoHolder");
            result.put(DevPlatform.HID_AERO, "z9.platform.HidAeroDevPlatformInfoHolder");
            result.put(DevPlatform.ILOQ, "z9.platform.iloq.IloqDevPlatformInfoHolder");
            result.put(DevPlatform.SALTO_SPACES,
                    "z9.platform.salto.spaces.SaltoSpacesDevPlatformInfoHolder");
            result.put(DevPlatform.ALIRO, "z9.platform.aliro.AliroDevPlatformInfoHolder");
            result.put(DevPlatform.SAFR, "z9.platform.safr.SafrDevPlatformInfoHolder");
            result.put(DevPlatform.BACNET, "z9.platform.bacnet.BacnetDevPlatformInfoHolder");
            result.put(DevPlatform.PDQ, "z9.platform.PdqDevPlatformInfoHolder");
            result.put(DevPlatform.OSS_SO, "z9.platform.OssSoDevPlatformInfoHolder");
            result.put(DevPlatform.SUPREMA, "z9.platform.suprema.SupremaDevPlatformInfoHolder");
            return result;
        } catch (RuntimeException e) {
            // The failure is logged and then rethrown. Once it escapes the static initializer, it
            // reaches callers only wrapped in an ExceptionInInitializerError.
            logger.error("buildAllClassNames: " + e);
            throw e;
        }
    }

    /**
     * Must be initialized before ALL, whose builder iterates it. Moved below ALL, it would still
     * be null during buildAll, and the loop there would throw a NullPointerException.
     */
    private static final Map<DevPlatform, String> ALL_CLASS_NAMES = buildAllClassNames();
    // End ALL_CLASS_NAMES.

    // BEGIN ALL_DRIVER_INFO_BY_PLATFORM
    private static Map<DevPlatform, DriverInfo[]> buildAllDriverInfoByPlatform() {
        // Lists the drivers each platform offers, keyed by platform. The five-argument DriverInfo
        // form is platform, display name, driver class name, a short identifier and a command-line
        // options object. The six-argument form inserts a LocalPolicyExecutionFilter class name
        // before the options, and the seven-argument form adds a DevModRestriction after them.
        // Driver classes given as string literals are only names here. Those given through
        // X.class.getName() must be resolvable when this builder runs.
        Map<DevPlatform, DriverInfo[]> result = new HashMap<>();
        // driverInfo(platform, className) matches both the class-literal names and the
        // string-literal names by exact string equality, so the two ways of naming a driver behave
        // alike in lookups.
        result.put(DevPlatform.CORE, new DriverInfo[] {new DriverInfo(DevPlatform.CORE, "DB Maintenance Driver", DbMaintenanceDriver.class.getName(), "dbm", new DbMaintenanceDriverConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "Policy Driver", PolicyDriver.class.getName(), "p", new PolicyDriverConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "Z9/FL=X JSON/REST API Publisher", WebAppPublisher.class.getName(), "wa", new WebAppConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "RabbitMQ Driver", RabbitMqDriver.class.getName(), "mq", new RabbitMqDriverConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "Redis Driver", RedisDriver.class.getName(), "redis", new RedisDriverConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "Ipc Http Publisher", "z9.drivers.ipchttp.IpcHttpPublisher", "ipchttp", new IpcHttpPublisherConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "Ledger Writer Driver", "z9.drivers.ledger.LedgerWriterDriver", "ledger", new LedgerWriterDriverConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "Diagnostics Driver", DiagnosticsDriver.class.getName(), "diag", new DiagnosticsDriverConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.CORE, "License Server Driver", LicenseServerDriver.class.getName(), "licsrv", new LicenseServerDriverConfigCommandLineOptions()),
        });
        // The SP-Core entry names its filter class as a string.
        // buildLocalPolicyExecutionFiltersByClassName creates it by reflection and puts
        // MissingLocalPolicyExecutionFilter in its place if that fails. Both restrictions here
        // come from constants on the driver side rather than from a list in this table.
        result.put(DevPlatform.Z9_SECURITY, new DriverInfo[] {new DriverInfo(DevPlatform.Z9_SECURITY, "Z9 I/O Driver", Z9IODriver.class.getName(), "d", DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER, new Z9IODriverConfigCommandLineOptions(), Z9IODriver.DEV_MOD_RESTRICTION),
                new DriverInfo(DevPlatform.Z9_SECURITY, "z9/op=n (SP-Core) Driver", "z9.drivers.spcore.SpCoreDriver", "sp", "z9.drivers.spcore.SpCoreLocalPolicyExecutionFilter", new SpCoreDriverConfigCommandLineOptions(), SpCoreDriverHelper.DEV_MOD_RESTRICTION),
        });
        // The restriction names each door module explicitly, instead of deriving the set with
        // DevMod.forDevPlatform as several later entries do.
        result.put(DevPlatform.Z9_LOCK, new DriverInfo[] {new DriverInfo(DevPlatform.Z9_LOCK, "Mobile Cred Cloud API Publisher", "z9.mobilecred.cloudapi.MobileCredCloudApiPublisher", "mca", NO_LOCAL_POLICY_EXECUTION_FILTER, new MobileCredCloudApiPublisherConfigCommandLineOptions(),
                new DevModRestriction(DOOR_Z9_LOCK, DOOR_Z9_LOCK_HAGER, DOOR_Z9_LOCK_HAGER_EQ34, DOOR_Z9_LOCK_HAGER_EQ38E, DOOR_Z9_LOCK_HAGER_EQ38S, DOOR_Z9_LOCK_HAGER_EQ45)),
        });
        result.put(DevPlatform.Z9_JWT, new DriverInfo[] {new DriverInfo(DevPlatform.Z9_JWT, "Z9 JWT Driver", "z9.drivers.z9jwt.Z9JwtDriver", "z9jwt", new Z9JwtDriverConfigCommandLineOptions()),
        });
        // Stored under the EXTERNAL key, yet every DriverInfo here is constructed with
        // DevPlatform.CORE as its own platform, so the key and the entry's platform field differ.
        // driverInfos(EXTERNAL) and the filter scans go by the key. Several entries pass
        // NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS in place of an options object.
        result.put(DevPlatform.EXTERNAL,
                new DriverInfo[] {new DriverInfo(DevPlatform.CORE, "WebHook External Sync Driver", "z9.drivers.externalsync.webhook.WebHookExternalSyncDriver", "xwh", NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS),
                        new DriverInfo(DevPlatform.CORE, "CAP External Sync Driver", "z9.drivers.externalsync.cap.CapExternalSyncDriver", "xcap", NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS),
                        new DriverInfo(DevPlatform.CORE, "Splunk HEC External Sync Driver", "z9.drivers.externalsync.splunkhec.SplunkHecExternalSyncDriver", "xsh", new SplunkHecExternalSyncDriverConfigCommandLineOptions()),
                        new DriverInfo(DevPlatform.CORE, "EventBridge External Sync Driver", "z9.drivers.externalsync.eventbridge.EventBridgeExternalSyncDriver", "xeb", new EventBridgeExternalSyncDriverConfigCommandLineOptions()),
                        new DriverInfo(DevPlatform.CORE, "oBIX Server", "z9.obix.ObixServerDriver", "obixws", new ObixServerDriverConfigCommandLineOptions()),
                        new DriverInfo(DevPlatform.CORE, "OPC-UA Server", "z9.opcua.OpcUaServerDriver", "opcua", NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS),
                        new DriverInfo(DevPlatform.CORE, "Brick Server", "z9.brick.BrickServerDriver", "brickws", new BrickServerDriverConfigCommandLineOptions()),
                        new DriverInfo(DevPlatform.CORE, "Historian Export Server", "z9.historian.HistorianExportServerDriver", "historianws", new HistorianExportServerDriverConfigCommandLineOptions()),
                        new DriverInfo(DevPlatform.CORE, "Haystack REST Server", "z9.haystack.HaystackServerDriver", "haystackws", new HaystackServerDriverConfigCommandLineOptions()),
                        new DriverInfo(DevPlatform.CORE, "Sparkplug External Sync Driver", "z9.drivers.externalsync.sparkplug.SparkplugExternalSyncDriver", "xsp", new SparkplugExternalSyncDriverConfigCommandLineOptions()),
                });
        // The six-argument form gives Mercury a filter class name but no DevModRestriction.
        result.put(DevPlatform.MERCURY, new DriverInfo[] {new DriverInfo(DevPlatform.MERCURY, "Mercury Driver", "z9.drivers.mercury.MercuryDriver", "md", "z9.drivers.mercury.MercuryLocalPolicyExecutionFilter", new MercuryDriverConfigCommandLineOptions()),
        });

        // An empty array yields the same result from driverInfos as having no entry at all. The
        // loops over this table simply find nothing to do for this platform.
        result.put(DevPlatform.HID_AERO, new DriverInfo[0]);
        // The restriction is derived from DevMod.forDevPlatform for this platform rather than from
        // a written list, so it follows whatever that method returns.
        result.put(DevPlatform.BACNET, new DriverInfo[] {new DriverInfo(DevPlatform.BACNET, "BACnet Driver", "z9.drivers.bacnet.BacnetDriver", "bacnet", DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER, new BacnetDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.BACNET))),
        });

        // The video drivers from here on pass NO_LOCAL_POLICY_EXECUTION_FILTER and a restriction
        // naming one or more VMS modules.
        result.put(DevPlatform.VIDEO_MILESTONE, new DriverInfo[] {new DriverInfo(DevPlatform.VIDEO_MILESTONE, "Milestone Video Driver", "z9.drivers.video.milestone.MilestoneDriver", "vMilestone", NO_LOCAL_POLICY_EXECUTION_FILTER, NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS, new DevModRestriction(VMS_MILESTONE_XPROTECT)),
        });
        result.put(DevPlatform.PSIA, new DriverInfo[] {new DriverInfo(DevPlatform.PSIA, "PSIA Web Service Publisher", "z9.psia.PsiaWebServicePublisher", "psiaws", new PsiaWebServicePublisherConfigCommandLineOptions()),
        });
        result.put(DevPlatform.ASSA_APERIO, new DriverInfo[0]);
        // Two DSR entries: the driver, with an explicit list of modules, and a callback publisher
        // built with the five-argument form and no restriction.
        result.put(DevPlatform.ASSA_DSR, new DriverInfo[] {new DriverInfo(DevPlatform.ASSA_DSR, "Assa Abloy DSR Driver", "z9.drivers.assa.dsr.AssaDsrDriver", "dsr", NO_LOCAL_POLICY_EXECUTION_FILTER, new AssaDsrDriverConfigCommandLineOptions(),
                new DevModRestriction(IO_CONTROLLER_ASSA_DSR, DOOR_ASSA_DSR, DOOR_ASSA_DSR_SARGENT_IN120, DOOR_ASSA_DSR_SARGENT_IN120_WIRED_PWR, DOOR_ASSA_DSR_SARGENT_IN220)),
                new DriverInfo(DevPlatform.ASSA_DSR, "Assa Abloy DSR Callback Web Service Publisher", "z9.drivers.assa.dsr.AssaDsrCallbackWebServicePublisher", "dsr_ws", new AssaDsrCallbackWebServicePublisherConfigCommandLineOptions()),
        });
        // Three ENGAGE entries share this platform. The driver is the only one with a filter
        // class, and it passes false as the first DevModRestriction argument. The WebSocket driver
        // lists its own controller and door modules, and the publisher gets a no-argument
        // DevModRestriction.
        result.put(DevPlatform.ALLEGION_ENGAGE, new DriverInfo[] {new DriverInfo(DevPlatform.ALLEGION_ENGAGE, "Allegion ENGAGE Driver", "z9.drivers.allegion.engage.AllegionEngageDriver",
                "engage", "z9.drivers.allegion.engage.AllegionEngageLocalPolicyExecutionFilter", new AllegionEngageDriverConfigCommandLineOptions(), new DevModRestriction(false, DOOR_ALLEGION_ENGAGE,
                DOOR_ALLEGION_ENGAGE_NDE, DOOR_ALLEGION_ENGAGE_NDE_NDE, DOOR_ALLEGION_ENGAGE_NDE_NDEB, DOOR_ALLEGION_ENGAGE_CONTROL, DOOR_ALLEGION_ENGAGE_CONTROL_FE410, DOOR_ALLEGION_ENGAGE_CONTROL_FE410B,
                DOOR_ALLEGION_ENGAGE_CONTROL_FE410BM, DOOR_ALLEGION_ENGAGE_LE, DOOR_ALLEGION_ENGAGE_LE_LEMS, DOOR_ALLEGION_ENGAGE_LE_LEMB, DOOR_ALLEGION_ENGAGE_LE_LEMD, DOOR_ALLEGION_ENGAGE_LE_LEBMS,
                DOOR_ALLEGION_ENGAGE_LE_LEBMB, DOOR_ALLEGION_ENGAGE_LE_LEBMD, DOOR_ALLEGION_ENGAGE_CTE, DOOR_ALLEGION_ENGAGE_RMRU)),
                new DriverInfo(DevPlatform.ALLEGION_ENGAGE, "Allegion ENGAGE WebSocket Driver", "z9.drivers.allegion.engage.websocket.AllegionEngageWebSocketDriver", "engagewsock",
                        NO_LOCAL_POLICY_EXECUTION_FILTER, new AllegionEngageWebSocketDriverConfigCommandLineOptions(), new DevModRestriction(IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION,
                                IO_CONTROLLER_ALLEGION_ENGAGE_GWE, IO_CONTROLLER_ALLEGION_ENGAGE_GWE2, DOOR_ALLEGION_ENGAGE_RC,
                                DOOR_ALLEGION_ENGAGE_RC11, DOOR_ALLEGION_ENGAGE_RC15, DOOR_ALLEGION_ENGAGE_RCK15)),
                new DriverInfo(DevPlatform.ALLEGION_ENGAGE, "Allegion ENGAGE Web Service Publisher", "z9.drivers.allegion.engage.AllegionEngageWebServicePublisher", "engagews",
                        NO_LOCAL_POLICY_EXECUTION_FILTER, new AllegionEngageWebServicePublisherConfigCommandLineOptions(), new DevModRestriction()),
        });
        result.put(DevPlatform.VIDEO_HANWHA, new DriverInfo[] {new DriverInfo(DevPlatform.VIDEO_HANWHA, "Hanwha Video Driver", "z9.drivers.video.hanwha.HanwhaDriver", "vHanwha", NO_LOCAL_POLICY_EXECUTION_FILTER, NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS,
                new DevModRestriction(VMS_HANWHA_WISENET_WAVE, VMS_DIGITAL_WATCHDOG_SPECTRUM, VMS_NETWORK_OPTIX)),
        });
        result.put(DevPlatform.DORMAKABA_SWITCH_API, new DriverInfo[] {new DriverInfo(DevPlatform.DORMAKABA_SWITCH_API, "Dormakaba Switch API Driver", "z9.drivers.dormakaba.switch_api.DormakabaSwitchApiDriver", "dsa", new DormakabaSwitchApiDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.DORMAKABA_EPLEX, new DriverInfo[] {new DriverInfo(DevPlatform.DORMAKABA_EPLEX, "dormakaba ePlex Driver", "z9.drivers.dormakaba.eplex.DormakabaEPlexDriver", "eplex", new DormakabaEPlexDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.ANY2ANY_LOOP,
                new DriverInfo[] {new DriverInfo(DevPlatform.ANY2ANY_LOOP, "Any2Any Loop Driver", "z9.drivers.any2any.Any2AnyDriver", "a2a", new Any2AnyDriverConfigCommandLineOptions())});
        // KoreLock derives its restriction with forDevPlatformAndChildren, where DORMAKABA_EVO and
        // others below use forDevPlatform. The callback publisher gets a no-argument restriction.
        result.put(DevPlatform.KORELOCK, new DriverInfo[] {new DriverInfo(DevPlatform.KORELOCK, "KoreLock Driver", "z9.drivers.korelock.KoreLockDriver", "korelock", DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER, new KoreLockDriverConfigCommandLineOptions(),
                new DevModRestriction(DevMod.forDevPlatformAndChildren(DevPlatform.KORELOCK))),
                new DriverInfo(DevPlatform.KORELOCK, "KoreLock Callback Publisher", "z9.drivers.korelock.KoreLockCallbackPublisher", "korelockwh", DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER,
                        new KoreLockCallbackPublisherConfigCommandLineOptions(), new DevModRestriction()),
        });
        result.put(DevPlatform.DORMAKABA_EVO, new DriverInfo[] {new DriverInfo(DevPlatform.DORMAKABA_EVO, "dormakaba EVO Driver", "z9.drivers.dormakaba.evo.DormakabaEvoDriver", "evo",
                DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER, new DormakabaEvoDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.DORMAKABA_EVO))),
                new DriverInfo(DevPlatform.DORMAKABA_EVO, "dormakaba EVO Callback Publisher", "z9.drivers.dormakaba.evo.DormakabaEvoCallbackPublisher", "dormakabaevowh",
                        DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER, new DormakabaEvoCallbackPublisherConfigCommandLineOptions(), new DevModRestriction()),
        });
        result.put(DevPlatform.AXIS_PACS, new DriverInfo[] {new DriverInfo(DevPlatform.AXIS_PACS, "AXIS PACS Driver", "z9.drivers.axis.pacs.AxisPacsDriver", "axis_pacs", new AxisPacsDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, new DriverInfo[] {new DriverInfo(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, "Software House iSTAR Open Driver", "z9.drivers.softwarehouse.istar_open.SoftwareHouseIStarOpenDriver", "istar", new SoftwareHouseIStarOpenDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.FATH_TANLOCK, new DriverInfo[] {new DriverInfo(DevPlatform.FATH_TANLOCK, "TANLock Driver", "z9.drivers.fath.tanlock.TanLockDriver", "tanlock", new TanLockDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.ZK_OMNI, new DriverInfo[] {new DriverInfo(DevPlatform.ZK_OMNI, "ZKTeco Omni Driver", "z9.drivers.zkteco.omni.ZkOmniDriver", "omni", new ZkOmniDriverConfigCommandLineOptions()),
        });
        // The publisher comes before the driver here. Array order is the order in which driverInfo
        // and wouldExecuteExclusivelyLocally scan the entries.
        result.put(DevPlatform.BADGEHUB, new DriverInfo[] {new DriverInfo(DevPlatform.BADGEHUB, "Badge Hub Callback Publisher", "z9.drivers.badgehub.BadgeHubCallbackPublisher", "badgehubwh",
                new BadgeHubCallbackPublisherConfigCommandLineOptions()),
                new DriverInfo(DevPlatform.BADGEHUB, "Badge Hub Driver", "z9.drivers.badgehub.BadgeHubDriver", "badgehub", new BadgeHubDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.DOORDECK, new DriverInfo[] {new DriverInfo(DevPlatform.DOORDECK, "Doordeck Driver", "z9.drivers.doordeck.DoordeckDriver", "doordeck", new DoordeckDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.WHOO, new DriverInfo[0]);
        result.put(DevPlatform.VIDEO_Z9, new DriverInfo[] {new DriverInfo(DevPlatform.VIDEO_Z9, "Z9 Video Driver", "z9.drivers.video.z9.Z9VideoDriver", "vZ9Video", NO_LOCAL_POLICY_EXECUTION_FILTER, NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS, new DevModRestriction(VMS_Z9)),
        });
        result.put(DevPlatform.VIDEO_EAGLE_EYE, new DriverInfo[] {
                new DriverInfo(DevPlatform.VIDEO_EAGLE_EYE, "Eagle Eye Networks Video Driver", "z9.drivers.video.eagleeye.EagleEyeDriver", "vEagleEye", NO_LOCAL_POLICY_EXECUTION_FILTER, new EagleEyeDriverConfigCommandLineOptions(), new DevModRestriction(VMS_EAGLE_EYE)),
        });
        result.put(DevPlatform.VIDEO_VERKADA, new DriverInfo[] {new DriverInfo(DevPlatform.VIDEO_VERKADA, "Verkada Video Driver", "z9.drivers.video.verkada.VerkadaDriver", "vVerkada", NO_LOCAL_POLICY_EXECUTION_FILTER, NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS, new DevModRestriction(VMS_VERKADA)),
        });
        result.put(DevPlatform.VIDEO_IPRO, new DriverInfo[] {
                new DriverInfo(DevPlatform.VIDEO_IPRO, "i-PRO VideoInsight Video Driver", "z9.drivers.video.ipro.VideoInsightDriver", "vVideoInsight", NO_LOCAL_POLICY_EXECUTION_FILTER, NO_DRIVER_SPECIFIC_COMMAND_LINE_OPTIONS, new DevModRestriction(VMS_IPRO_VIDEOINSIGHT)),
        });
        result.put(DevPlatform.AUTEC_XMP, new DriverInfo[] {new DriverInfo(DevPlatform.AUTEC_XMP, "Autec Babylon XMP Driver", "z9.drivers.autec.xmp.AutecXmpDriver", "xmp", new AutecXmpDriverConfigCommandLineOptions()),
        });
        result.put(DevPlatform.LAST_LOCK, new DriverInfo[] {new DriverInfo(DevPlatform.LAST_LOCK, "Last Lock Driver", "z9.drivers.lastlock.LastLockDriver", "lastlock", NO_LOCAL_POLICY_EXECUTION_FILTER,
                new LastLockDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.LAST_LOCK))),
        });
        // iLOQ, like KoreLock, derives its driver restriction with forDevPlatformAndChildren and
        // pairs the driver with a callback publisher that has an empty restriction.
        result.put(DevPlatform.ILOQ, new DriverInfo[] {new DriverInfo(DevPlatform.ILOQ, "iLOQ Driver", "z9.drivers.iloq.IloqDriver", "iloq", DriverInfo.NO_LOCAL_POLICY_EXECUTION_FILTER,
                new IloqDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatformAndChildren(DevPlatform.ILOQ))),
                new DriverInfo(DevPlatform.ILOQ, "iLOQ Callback Publisher", "z9.drivers.iloq.IloqCallbackPublisher", "iloqwh", NO_LOCAL_POLICY_EXECUTION_FILTER,
                        new IloqCallbackPublisherConfigCommandLineOptions(), new DevModRestriction()),
        });
        result.put(DevPlatform.SALTO_SPACES, new DriverInfo[] {new DriverInfo(DevPlatform.SALTO_SPACES, "SALTO Spaces Driver", "z9.drivers.salto.spaces.SaltoSpacesDriver", "saltoSpaces", new SaltoSpacesDriverConfigCommandLineOptions()),
        });

        result.put(DevPlatform.ACCESSGRID, new DriverInfo[] {new DriverInfo(DevPlatform.ACCESSGRID, "AccessGrid Driver", "z9.drivers.accessgrid.AccessGridDriver", "accessgrid", NO_LOCAL_POLICY_EXECUTION_FILTER,
                new AccessGridDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.ACCESSGRID))),
                new DriverInfo(DevPlatform.ACCESSGRID, "AccessGrid Webhook Driver", "z9.drivers.accessgrid.AccessGridWebhookDriver", "accessgridwh", NO_LOCAL_POLICY_EXECUTION_FILTER,
                        new AccessGridWebhookConfigCommandLineOptions(), new DevModRestriction()),
        });

        result.put(DevPlatform.SAFR, new DriverInfo[] {new DriverInfo(DevPlatform.SAFR, "SAFR Driver", "z9.drivers.safr.SafrDriver", "safr",
                NO_LOCAL_POLICY_EXECUTION_FILTER, new SafrDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.SAFR)))});
        result.put(DevPlatform.SUPREMA,
                new DriverInfo[] {new DriverInfo(DevPlatform.SUPREMA, "Suprema Integration Driver", "z9.drivers.suprema.SupremaIntegrationDriver", "suprema", NO_LOCAL_POLICY_EXECUTION_FILTER,
                        new SupremaDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.SUPREMA)))});
        result.put(DevPlatform.REMOTELOCK,
                new DriverInfo[] {new DriverInfo(DevPlatform.REMOTELOCK, "RemoteLock Driver", "z9.drivers.remotelock.RemoteLockDriver", "remotelock", NO_LOCAL_POLICY_EXECUTION_FILTER,
                        new RemoteLockDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.REMOTELOCK))),
                        new DriverInfo(DevPlatform.REMOTELOCK, "RemoteLock Connector API Publisher", "z9.drivers.remotelock.RemoteLockConnectorApiPublisher", "remotelockconn",
                                NO_LOCAL_POLICY_EXECUTION_FILTER, new RemoteLockConnectorApiPublisherConfigCommandLineOptions(), new DevModRestriction()),
                });
        // Last entry of the table. Several platforms present in ALL_CLASS_NAMES, such as PKOC,
        // ALIRO, PDQ, OSS_SO, ALLEGION_RSI and RIGHTCROWD, have no entry at all, so driverInfos
        // returns an empty array for them.
        result.put(DevPlatform.ALLEGION_YONOMI,
                new DriverInfo[] {new DriverInfo(DevPlatform.ALLEGION_YONOMI, "Yonomi Integration Driver", "z9.drivers.allegion.yonomi.YonomiIntegrationDriver", "yonomi",
                        NO_LOCAL_POLICY_EXECUTION_FILTER, new YonomiDriverConfigCommandLineOptions(), new DevModRestriction(DevMod.forDevPlatform(DevPlatform.ALLEGION_YONOMI))),
                        new DriverInfo(DevPlatform.ALLEGION_YONOMI, "Yonomi Callback Publisher", "z9.drivers.allegion.yonomi.YonomiCallbackPublisher", "yonomiwh", NO_LOCAL_POLICY_EXECUTION_FILTER,
                                new YonomiCallbackPublisherConfigCommandLineOptions(), new DevModRestriction()),
                });
        // End of DriverInfos.

        return result;
    }

    /**
     * Must be declared before localPolicyExecutionFiltersByClassName, whose builder reads this map
     * during the same class initialization.
     */
    private static final Map<DevPlatform, DriverInfo[]> ALL_DRIVER_INFO_BY_PLATFORM = buildAllDriverInfoByPlatform();
    // END ALL_DRIVER_INFO_BY_PLATFORM

    @NonNull
    public static DriverInfo[] driverInfos(DevPlatform platform) {
        // Returns the array stored in the table itself, not a copy, so writing into the result
        // changes it for every later caller. Only a platform without an entry gets a fresh empty
        // array. There is no parent fallback here, unlike devPlatformInfo, so a child platform
        // without its own entry gets an empty array.
        DriverInfo[] result = ALL_DRIVER_INFO_BY_PLATFORM.get(platform);
        if (result == null) {
            return new DriverInfo[0];
        }
        return result;
    }

    /**
     * Looks up by the info's platform field. An info obtained through a parent fallback therefore
     * yields the parent's drivers, not those of the platform first asked about.
     */
    @NonNull
    public static DriverInfo[] driverInfos(DevPlatformInfo i) {
        return driverInfos(i.platform);
    }

    public static DriverInfo[] driverInfos(CredTechnology t) {
        // Maps a credential technology to the platform whose drivers serve it. Only three
        // technologies are mapped; null or any other value gives a new empty array. Example: PKOC
        // maps to DevPlatform.PKOC, which has no entry in the driver table, so it also ends in an
        // empty array.
        if (t == null) {
            return new DriverInfo[0];
        }
        switch (t) {
            case Z9_JWT:
                return driverInfos(DevPlatform.Z9_JWT);
            case PKOC:
                return driverInfos(DevPlatform.PKOC);
            case DOORDECK:
                return driverInfos(DevPlatform.DOORDECK);
            default:
                return new DriverInfo[0];
        }
    }

    /**
     * Scans driverInfos(platform) in array order and returns the first entry whose driver class
     * name equals the argument exactly, or null. A null argument matches no entry in the table,
     * because each stored name is a non-null string and equals(null) is false.
     */
    @CheckForNull
    public static DriverInfo driverInfo(DevPlatform platform, String driverClassName) {
        for (DriverInfo i : driverInfos(platform)) {
            if (i.driverClassName.equals(driverClassName)) {
                return i;
            }
        }
        return null;
    }

    // BEGIN ALL
    private static DevPlatformInfo[] buildAll() {
        // Instantiates each holder named in ALL_CLASS_NAMES through its no-argument constructor
        // and collects getInstance(). The loop iterates a HashMap, so ALL follows hash order, not
        // the order of the puts. A platform whose holder cannot be loaded, constructed or cast, or
        // that returns null, still gets an entry from MissingDevPlatformInfoHolder, so one failing
        // holder does not stop the class from loading.
        try {
            List<DevPlatformInfo> result = new ArrayList<>();
            for (Map.Entry<DevPlatform, String> entry : ALL_CLASS_NAMES.entrySet()) {
                try {
                    DevPlatformInfoHolder holder = (DevPlatformInfoHolder) Class.forName(entry.getValue())
                            .getDeclaredConstructor().newInstance();
                    DevPlatformInfo devPlatformInfo = holder.getInstance();
                    if (devPlatformInfo != null) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("buildAll: Adding DevPlatformInfo for: "
                                    + entry.getKey() + " (" + devPlatformInfo + ") from holder: " + holder);
                        }
                        result.add(devPlatformInfo);
                        continue;
                    }
                    // Turning a null instance into an exception sends it to the same placeholder
                    // fallback as a load failure.
                    throw new Exception("DevPlatformInfoHolder returned null for " + entry.getKey());
                } catch (Exception e) {
                    // Reported only at trace level; the platform stays in ALL through the
                    // placeholder created next.
                    if (logger.isTraceEnabled()) {
                        logger.trace("Unable to instantiate DevPlatformInfoHolder for " + entry.getKey() + ": " + e);
                    }
                    // The placeholder is built from the map key, since no holder instance exists
                    // from which to take a platform.
                    DevPlatformInfo instance = (new MissingDevPlatformInfoHolder(entry.getKey())).getInstance();
                    // If even the placeholder yields null, the platform is left out of ALL and
                    // logged as an error. map then has no entry for it, and devPlatformInfo falls
                    // back to that platform's parents.
                    if (instance == null) {
                        logger.error("MissingDevPlatformInfoHolder returned null for " + entry.getKey());
                        continue;
                    }
                    result.add(instance);
                }
            }
            return result.toArray(new DevPlatformInfo[0]);
        } catch (RuntimeException e) {
            logger.error("buildAll: " + e);
            throw e;
        }
    }

    /**
     * This does not include the DevPlatformInfo for {@link DevPlatform#CORE}; if you also
     * need that, use {@link #ALL_WITH_CORE}.
     */
    public static final DevPlatformInfo[] ALL = buildAll();
    // End ALL.

    // BEGIN ALL_WITH_CORE
    public static final DevPlatformInfo[] ALL_WITH_CORE = buildAllWithCore();

    /**
     * Puts the core DevPlatformInfo first and then every element of ALL in order, so the result
     * has exactly one more element than ALL. It reads ALL, which is declared above ALL_WITH_CORE
     * and so is already set under textual initialization order.
     */
    static DevPlatformInfo[] buildAllWithCore() {
        try {
            List<DevPlatformInfo> result = new ArrayList<>(ALL.length + 1);
            // The core holder is created directly rather than by name. Unlike the per-entry
            // fallback in buildAll, a RuntimeException here is logged and rethrown, which aborts
            // class initialization.
            result.add((new CoreDevPlatformInfoHolder()).getInstance());
            result.addAll(Arrays.asList(ALL));
            return result.toArray(new DevPlatformInfo[0]);
        } catch (RuntimeException e) {
            logger.error("buildAllWithCore: " + e);
            throw e;
        }
    }
    // End ALL_WITH_CORE.

    private static Map<DevPlatform, DevPlatformInfo> buildMap() {
        // Indexes only ALL, not ALL_WITH_CORE, keyed by each info's own platform field rather than
        // by its ALL_CLASS_NAMES key. A null element, a null platform, or two infos claiming the
        // same platform throws, which aborts class initialization.
        Map<DevPlatform, DevPlatformInfo> result = new HashMap<>();
        for (DevPlatformInfo i : ALL) {
            if (i == null) {
                throw new RuntimeException("ALL contains null");
            }
            if (i.platform == null) {
                throw new RuntimeException("Platform is null for " + i);
            }
            // Example: if two holders both returned infos whose platform is MERCURY, the second
            // reaches this check, is logged and throws instead of overwriting the first.
            if (result.containsKey(i.platform)) {
                logger.warn("Duplicate platform: " + i.platform + " (" + i + ")");
                throw new RuntimeException("Duplicate platform: " + i.platform);
            }
            if (logger.isTraceEnabled()) {
                logger.trace("buildMap: Adding DevPlatformInfo for: " + i.platform + " (" + i + ")");
            }
            result.put(i.platform, i);
        }
        return result;
    }

    /**
     * Declared after ALL, which buildMap iterates. Placed earlier, it would meet a null array.
     */
    private static final Map<DevPlatform, DevPlatformInfo> map = buildMap();

    /**
     * Not instantiable; every member is static.
     */
    private DevPlatformMgr() {
    }

    /**
     * Tries the platform itself, then each ancestor through parentDevPlatform, and returns the
     * first one with an entry in map. Example: a platform P without an entry whose parent Q has
     * one yields Q's info, whose platform field is Q, not P. The result is null when the chain
     * ends without a hit. A null argument skips the loop and also returns null.
     */
    @CheckForNull
    public static DevPlatformInfo devPlatformInfo(@NonNull DevPlatform platform) {
        // The loop reassigns platform while walking up the chain, so the original is kept for the
        // trace message.
        DevPlatform platformArgument = platform;
        // Falls back to the parent platforms until one has a DevPlatformInfo.
        for (; platform != null; platform = platform.parentDevPlatform) {
            DevPlatformInfo result = map.get(platform);
            if (result != null) {
                return result;
            }
        }
        if (logger.isTraceEnabled()) {
            logger.trace("No DevPlatformInfo for: " + platformArgument);
        }
        return null;
    }

    /**
     * Stores the given set itself, not a copy, so later changes to it are seen by every lookup
     * that reads activeDevPlatforms. The value must not be null, because several methods iterate
     * it directly.
     */
    public static void setDevPlatforms(Set<DevPlatform> value) {
        activeDevPlatforms = value;
        logger.info("Dev platforms loaded: " + activeDevPlatforms);
    }

    /**
     * Copies the arguments into a new TreeSet, which drops duplicates and sorts by natural
     * ordering. A null element makes the TreeSet constructor throw a NullPointerException.
     */
    public static void setDevPlatforms(DevPlatform... value) {
        Set<DevPlatform> s = new TreeSet<>(Arrays.asList(value));
        setDevPlatforms(s);
    }

    @NonNull
    public static Set<DevPlatform> getDevPlatforms() {
        // Returns the live set, so a caller that modifies it changes what every lookup here sees.
        return activeDevPlatforms;
    }

    /**
     * @return
     * {@code false} if any of the given platforms says that it does not support non-unique doors;
     * otherwise {@code true} if at least one of the given platforms has a {@link DevPlatformInfo};
     * otherwise {@code null}.
     */
    @CheckForNull
    public static Boolean supportsNonUniqueDoorsForPlatforms(@NonNull Collection<DevPlatform> devPlatforms) {
        // Platforms with no info, even through their parents, are skipped. A null capability
        // counts as support; only an explicit false counts against. Example: A false, B null, C
        // true gives false. B null and C true alone give true. An empty collection, or one with
        // only unknown platforms, gives null.
        Boolean result = null;
        boolean foundPlatSupportFalse = false;
        for (DevPlatform p : devPlatforms) {
            DevPlatformInfo i = devPlatformInfo(p);
            if (i == null) {
                continue;
            }
            Boolean platSupport = i.credCapabilities.supportsDoorAccessPrivNonUniqueDoors;
            // A false from any platform wins regardless of order, because it sets a flag that is
            // checked after the loop rather than returning early. The loop still runs to the end,
            // so every platform that reports false is traced.
            if (platSupport != null && !platSupport) {
                if (logger.isTraceEnabled()) {
                    logger.trace("supportsNonUniqueDoorsForPlatforms: false for platform " + p);
                }
                foundPlatSupportFalse = true;
            }
            else {
                result = true;
            }
        }
        if (foundPlatSupportFalse) {
            return false;
        }
        else {
            return result;
        }
    }

    /**
     * Same as {@link #supportsNonUniqueDoorsForPlatforms(Collection)}, but based on the
     * intersection of {@code activePlatforms} and {@code accountLicensedDevPlatforms}.
     *
     * @param accountLicensedDevPlatforms
     * If this is {@code null} or empty, then no intersection happens and {@code activePlatforms}
     * is used as is.
     */
    @CheckForNull
    public static Boolean supportsNonUniqueDoorsForAccountLicensedPlatforms(
            @NonNull Collection<DevPlatform> activePlatforms,
            @CheckForNull Collection<DevPlatform> accountLicensedDevPlatforms) {
        // The intersection keeps the order of activePlatforms. If no active platform is licensed,
        // the intersection is empty and the result is null. A null or empty licensed collection,
        // by contrast, means no filtering.
        return supportsNonUniqueDoorsForPlatforms(
                accountLicensedActivePlatforms(activePlatforms, accountLicensedDevPlatforms));
    }

    /**
     * Convenience method for {@link #supportsNonUniqueDoorsForPlatforms(Collection)}.
     */
    @CheckForNull
    public static Boolean supportsNonUniqueDoorsForPlatform(DevPlatform devPlatform) {
        // A null platform becomes a one-element list holding null. devPlatformInfo(null) returns
        // null, so that platform is skipped and the result is null.
        return supportsNonUniqueDoorsForPlatforms(Collections.singletonList(devPlatform));
    }

    /**
     * @return
     * The lowest non-null {@code CredCapabilities.doorAccessPrivElementMax} of the given
     * platforms, or {@code null} if none of them has a number max.
     */
    @CheckForNull
    public static Integer doorAccessPrivElementMaxForPlatforms(@NonNull Collection<DevPlatform> devPlatforms) {
        Integer result = null;
        DevPlatform resultIsFrom = null;
        for (DevPlatform p : devPlatforms) {
            DevPlatformInfo i = devPlatformInfo(p);
            if (i == null) {
                continue;
            }
            Integer max = i.credCapabilities.doorAccessPrivElementMax;
            // A null max replaces result only while result is itself still null, so a null never
            // erases a number found earlier. Example: maxima 10, null, 5 give 10, then 10, then 5.
            // Maxima null, 8 give null, then 8. resultIsFrom names the platform of the latest
            // replacement, which may be one whose max was null.
            if (result == null || (max != null && max.intValue() < result.intValue())) {
                result = max;
                resultIsFrom = p;
            }
        }
        // Logs only when at least one platform had an info. If all maxima were null, the message
        // shows null and the last such platform.
        if (resultIsFrom != null && logger.isDebugEnabled()) {
            logger.debug("doorAccessPrivElementMaxForPlatforms: using value " + result + " from platform " + resultIsFrom);
        }
        return result;
    }

    /**
     * @see #supportsNonUniqueDoorsForAccountLicensedPlatforms(Collection, Collection)
     */
    @CheckForNull
    public static Integer doorAccessPrivElementMaxForAccountLicensedPlatforms(
            @NonNull Collection<DevPlatform> activePlatforms,
            @CheckForNull Collection<DevPlatform> accountLicensedDevPlatforms) {
        // Same intersection rule as supportsNonUniqueDoorsForAccountLicensedPlatforms. An empty
        // intersection leaves no platform to inspect, so the result is null.
        return doorAccessPrivElementMaxForPlatforms(
                accountLicensedActivePlatforms(activePlatforms, accountLicensedDevPlatforms));
    }

    @NonNull
    private static Collection<DevPlatform> accountLicensedActivePlatforms(
            @NonNull Collection<DevPlatform> activePlatforms,
            @CheckForNull Collection<DevPlatform> accountLicensedDevPlatforms) {
        // A null or empty licence collection returns activePlatforms itself rather than a copy.
        // Otherwise contains is called once per active platform, so the cost depends on the
        // licensed collection's contains.
        if (accountLicensedDevPlatforms == null || accountLicensedDevPlatforms.isEmpty()) {
            return activePlatforms;
        }
        // Builds a new list in the order of activePlatforms. Duplicates in activePlatforms survive
        // when licensed, and the inputs are not modified.
        List<DevPlatform> result = new ArrayList<>();
        for (DevPlatform p : activePlatforms) {
            if (accountLicensedDevPlatforms.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Find the lowest non-null {@code CredCapabilities.schedMax} in {@code devPlatforms}; if none,
     * return null.
     */
    @CheckForNull
    public static Integer schedMaxForPlatforms(@NonNull Collection<DevPlatform> devPlatforms) {
        Integer lowest = null;
        for (DevPlatform p : devPlatforms) {
            DevPlatformInfo i = devPlatformInfo(p);
            if (i == null) {
                continue;
            }
            Integer schedMax = i.credCapabilities.schedMax;
            // Same null handling as doorAccessPrivElementMaxForPlatforms, compared with compareTo.
            // Example: limits null, 3, 7 give null, then 3, then 3. A platform with no info leaves
            // lowest as it is.
            if (lowest == null || (schedMax != null && schedMax.compareTo(lowest) < 0)) {
                lowest = schedMax;
            }
        }
        return lowest;
    }

    /**
     * Convenience method for {@link #schedMaxForPlatforms(Collection)}.
     */
    @CheckForNull
    public static Integer schedMaxForPlatform(DevPlatform devPlatform) {
        // A null platform yields a list holding null, which has no info, so the result is null.
        return schedMaxForPlatforms(Collections.singletonList(devPlatform));
    }

    @CheckForNull
    public static DerivedDoorAccessRestrictionsOversimplifier derivedDoorAccessRestrictionsOversimplifierForPlatform(
            @CheckForNull DevPlatform p) {
        // Resolves capabilities with parent fallback and creates a new oversimplifier by
        // reflection on every call, from the class name held in the capabilities. A null platform,
        // missing capabilities or no class name gives null. Any reflective failure, including a
        // ClassCastException when the class has the wrong type, is wrapped in a RuntimeException
        // rather than replaced by a placeholder as in buildAll.
        if (p == null) {
            return null;
        }
        CredCapabilities credCapabilities = credCapabilitiesForPlatform(p);
        if (credCapabilities == null) {
            return null;
        }
        try {
            return (credCapabilities.derivedDoorAccessRestrictionsOversimplifierClassName == null)
                    ? null
                    : (DerivedDoorAccessRestrictionsOversimplifier)
                    Class.forName(credCapabilities.derivedDoorAccessRestrictionsOversimplifierClassName)
                            .getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @CheckForNull
    public static CredCapabilities credCapabilitiesForPlatform(@CheckForNull DevPlatform p) {
        // Accepts a null platform and returns null. It follows parent platforms through
        // devPlatformInfo and does not check whether the platform is active.
        if (p == null) {
            return null;
        }
        DevPlatformInfo devPlatformInfo = DevPlatformMgr.devPlatformInfo(p);
        if (devPlatformInfo == null) {
            return null;
        }
        return devPlatformInfo.credCapabilities;
    }

    /**
     * Retrieves all the {@link DevPlatform} in {@link #getDevPlatforms()} that supports {@code t}.
     * In other words, if a dev platform doesn't support {@code t}, it isn't returned.
     */
    @NonNull
    public static Set<DevPlatform> platformsSupportingDevActionType(DevActionType t) {
        Set<DevPlatform> result = new TreeSet<>();
        // Adds the active platform p itself even when its info came from a parent, so a child
        // whose parent supports t is included. Only the keys of devActionTypes are checked, not
        // the values mapped to them. The result is a new TreeSet, sorted by natural ordering.
        for (DevPlatform p : activeDevPlatforms) {
            DevPlatformInfo devPlatformInfo = devPlatformInfo(p);
            if (devPlatformInfo == null) {
                continue;
            }
            if (devPlatformInfo.devActionCapabilities.devActionTypes.keySet().contains(t)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * @param platform
     * If {@link z9.om.dev.DevPlatform#CORE}, then nothing to do here.
     * @throws Exception
     * If {@link #getDevPlatforms()} doesn't contain {@code platform}.
     */
    public static void verifyDevPlatformsContains(@CheckForNull DevPlatform platform) throws Exception {
        // CORE passes even when it is not in the active set. Any other platform must be present in
        // getDevPlatforms(), or a checked Exception naming it is thrown.
        if (platform == DevPlatform.CORE) {
            return;
        }
        if (!getDevPlatforms().contains(platform)) {
            throw new Exception("DevPlatform not enabled: " + platform);
        }
    }

    /**
     * This class can be used where an instance of {@link LocalPolicyExecutionFilter} cannot be created
     * for any reason, such as a missing class.
     */
    static class MissingLocalPolicyExecutionFilter implements LocalPolicyExecutionFilter {

        /**
         * The failed class name and its exception are kept only so that each trace message can say
         * why the real filter is missing.
         */
        private final String localPolicyExecutionFilterClassName;
        private final Exception e;

        /**
         * Created by buildLocalPolicyExecutionFiltersByClassName when reflective creation fails,
         * one per failing class name. The failure is logged at debug level once, here.
         */
        public MissingLocalPolicyExecutionFilter(String localPolicyExecutionFilterClassName, Exception e) {
            this.localPolicyExecutionFilterClassName = localPolicyExecutionFilterClassName;
            this.e = e;
            if (logger.isDebugEnabled()) {
                logger.debug(
                        "Creating MissingLocalPolicyExecutionFilter: unable to create " + localPolicyExecutionFilterClassName
                                + ": " + e);
            }
        }

        @Override
        public boolean couldExecuteLocally(@NotNull Z9DaemonGlobals daemonGlobals, @NotNull Policy policy,
                DevOrEvtDevRef localDev) {
            if (logger.isTraceEnabled()) {
                logger.trace("couldExecuteLocally: unable to create " + localPolicyExecutionFilterClassName + ": " + e);
            }
            // Returning false means no policy is considered able to run locally through a filter
            // that could not be created.
            return false;
        }

        @Override
        public boolean wouldExecuteExclusivelyLocally(@NotNull Z9DaemonGlobals daemonGlobals, @NotNull Policy policy,
                PolicyTriggeringSource triggeringSource, @NotNull SessionHolder sessionHolder) {
            if (logger.isTraceEnabled()) {
                logger.trace("wouldExecuteExclusivelyLocally: unable to create " + localPolicyExecutionFilterClassName + ": " + e);
            }
            // Returning false lets wouldExecuteExclusivelyLocally move on to the next driver
            // instead of claiming exclusive local execution.
            return false;
        }

    }

    // The local policy execution filter instances named by the driver infos, by class name.
    static Map<String, LocalPolicyExecutionFilter> localPolicyExecutionFiltersByClassName = buildLocalPolicyExecutionFiltersByClassName();

    /**
     * Visits every info in ALL_WITH_CORE, takes the driver array stored under that info's
     * platform, and creates a filter for each driver that names one. A class named by several
     * drivers ends with the instance from the last one visited, and all those drivers share it.
     * Platforms present in the driver table but with no info in ALL_WITH_CORE contribute nothing.
     * It reads ALL_WITH_CORE and ALL_DRIVER_INFO_BY_PLATFORM, both declared above the field it
     * initializes.
     */
    static Map<String, LocalPolicyExecutionFilter> buildLocalPolicyExecutionFiltersByClassName() {
        Map<String, LocalPolicyExecutionFilter> result = new HashMap<>();
        for (DevPlatformInfo devPlatformInfo : ALL_WITH_CORE) {
            DriverInfo[] driverInfos = ALL_DRIVER_INFO_BY_PLATFORM.get(devPlatformInfo.platform);
            if (driverInfos != null) {
                for (DriverInfo i : driverInfos) {
                    if (i.localPolicyExecutionFilterClassName != null) {
                        LocalPolicyExecutionFilter localPolicyExecutionFilter;
                        try {
                            localPolicyExecutionFilter = (LocalPolicyExecutionFilter)
                                    Class.forName(i.localPolicyExecutionFilterClassName).getDeclaredConstructor().newInstance();
                        }
                        catch (Exception e) {
                            // A missing class, a missing constructor or a wrong type (the cast is
                            // inside the try) yields a placeholder. The map still gets an entry,
                            // and initialization continues.
                            localPolicyExecutionFilter = new MissingLocalPolicyExecutionFilter(i.localPolicyExecutionFilterClassName, e);
                        }
                        result.put(i.localPolicyExecutionFilterClassName, localPolicyExecutionFilter);
                    }
                }
            }
        }
        return result;
    }

    /**
     * @return
     * false unless any of the active dev platforms' running driver's local policy execution filters says that the
     * given policy would execute exclusively locally.
     */
    public static boolean wouldExecuteExclusivelyLocally(@NonNull Z9DaemonGlobals daemonGlobals,
            @NonNull Policy policy, PolicyActionContext context,
            @CheckForNull PolicyTriggeringSource triggeringSource,
            @NonNull SessionHolder sessionHolder) {
        // For each active platform, resolves its info with parent fallback and scans the drivers
        // stored under the info's platform. A child platform without its own info therefore uses
        // its parent's drivers, and a parent shared by several active platforms is scanned once
        // for each of them. The first running driver whose filter answers true ends the search.
        for (DevPlatform platform : activeDevPlatforms) {
            DevPlatformInfo devPlatformInfo = devPlatformInfo(platform);
            if (devPlatformInfo == null) {
                continue;
            }
            DriverInfo[] driverInfos = ALL_DRIVER_INFO_BY_PLATFORM.get(devPlatformInfo.platform);
            if (driverInfos != null) {
                for (DriverInfo i : driverInfos) {
                    try {
                        // The config lookup runs before the filter-name check, so it runs for
                        // every driver of every active platform. Any exception from it or from the
                        // filter is logged with the driver and policy, and the loop goes on with
                        // the next driver, so an exception cannot turn the result true.
                        DriverConfig driverConfig = daemonGlobals.daemonConfig.getDriverConfig(i.driverClassName);
                        if (!driverConfig.isRun()) {
                            continue;
                        }
                        if (i.localPolicyExecutionFilterClassName == null) {
                            continue;
                        }
                        // The map was filled at class load. A null here means the name could not
                        // be reached from ALL_WITH_CORE at that time.
                        LocalPolicyExecutionFilter localPolicyExecutionFilter = localPolicyExecutionFiltersByClassName.get(i.localPolicyExecutionFilterClassName);
                        if (localPolicyExecutionFilter == null) {
                            continue;
                        }
                        if (localPolicyExecutionFilter.wouldExecuteExclusivelyLocally(daemonGlobals, policy, triggeringSource, sessionHolder)) {
                            if (logger.isTraceEnabled()) {
                                logger.trace("wouldExecuteExclusivelyLocally: returning true for driver: " + i.driverName);
                            }
                            return true;
                        }
                    }
                    catch (Exception e) {
                        logger.error("wouldExecuteExclusivelyLocally: driver: " + i.driverName + ":  policy: " + new PolicyRef(policy) + ": " + e, e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return null if no platform in {@link #getDevPlatforms()} contains a {@link DevPlatformInfo} that
     * has a {@link DevPlatformInfo#devCreationTemplateFactories} that contains a {@code DevCreationTemplateDataFactory}
     * of type {@code devCreationTemplateType}.
     */
    @CheckForNull
    public static DevCreationTemplateDataFactory getTemplateDataFactory(@NonNull DevCreationTemplateType devCreationTemplateType) {
        // visited makes an info reached from several active platforms through their parents count
        // once. factoryClassesVisited remembers which platform first gave each factory class, so
        // the same class from another info is warned about and skipped. results gets one new
        // instance per distinct class, in the iteration order of activeDevPlatforms, and the first
        // is returned. Example: if A and B map the type to different classes and A comes first,
        // both are created, both are warned about, and A's is returned.
        List<DevCreationTemplateDataFactory> results = new ArrayList<>();
        Set<DevPlatformInfo> visited = new HashSet<>();
        Map<Class, DevPlatform> factoryClassesVisited = new HashMap<>();
        for (DevPlatform p : activeDevPlatforms) {
            DevPlatformInfo devPlatformInfo = devPlatformInfo(p);
            if (devPlatformInfo == null) {
                continue;
            }
            if (visited.contains(devPlatformInfo)) {
                continue;
            }
            visited.add(devPlatformInfo);
            if (devPlatformInfo.devCreationTemplateFactories == null) {
                continue;
            }
            Class<? extends DevCreationTemplateDataFactory> factoryClass = devPlatformInfo.devCreationTemplateFactories.get(devCreationTemplateType);
            if (factoryClass == null) {
                continue;
            }
            if (factoryClassesVisited.containsKey(factoryClass)) {
                logger.warn("Multiple DevCreationTemplateDataFactory for DevCreationTemplateType " + devCreationTemplateType + " in " + p + " and " + factoryClassesVisited.get(factoryClass));
                continue;
            }
            factoryClassesVisited.put(factoryClass, p);
            try {
                // A new factory instance is created on every call. A reflective failure is wrapped
                // and rethrown, ending the lookup rather than skipping the platform.
                results.add(factoryClass.getDeclaredConstructor().newInstance());
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        if (results.isEmpty()) {
            return null;
        }
        // Several distinct classes are each logged as a warning, but the first collected instance
        // is still returned.
        if (results.size() > 1) {
            for (DevCreationTemplateDataFactory result : results) {
                logger.warn("Multiple DevCreationTemplateDataFactory for DevCreationTemplateType " + devCreationTemplateType + ": " + result.getClass());
            }
        }
        return results.get(0);
    }

    @CheckForNull
    public static SoftwareUpdateFileValidatorFactory getSoftwareUpdateFileValidatorFactory(@CheckForNull DevMod devMod) {
        // Goes from the module's platform to its info with parent fallback. Unlike the
        // action-type, template and cred-processor lookups, it ignores the active set. A null
        // module, a null platform or no info gives null.
        if (devMod == null) {
            return null;
        }
        if (devMod.getPlatform() == null) {
            return null;
        }
        DevPlatformInfo devPlatformInfo = DevPlatformMgr.devPlatformInfo(devMod.getPlatform());
        if (devPlatformInfo == null) {
            return null;
        }
        return devPlatformInfo.softwareUpdateFileValidatorFactory;
    }

    @CheckForNull
    public static PresentCredProcessorFactory getPresentCredProcessorFactory(@NonNull CredTechnology credTechnology) {
        // The first active platform in the set's iteration order whose info maps the technology
        // wins; for a TreeSet that is natural ordering. Infos with a null map and platforms with
        // no info are skipped. The result is null when no active platform maps it.
        for (DevPlatform p : activeDevPlatforms) {
            DevPlatformInfo devPlatformInfo = devPlatformInfo(p);
            if (devPlatformInfo == null) {
                continue;
            }
            if (devPlatformInfo.presentCredProcessorFactoriesByCredTechnology == null) {
                continue;
            }
            PresentCredProcessorFactory presentCredProcessorFactory = devPlatformInfo.presentCredProcessorFactoriesByCredTechnology.get(credTechnology);
            if (presentCredProcessorFactory != null) {
                return presentCredProcessorFactory;
            }
        }
        return null;
    }
}
