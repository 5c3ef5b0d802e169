package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.nio.channels.UnresolvedAddressException;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbChange;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.db.commondata.CommonDoorModes;
import z9.db.devstatedelta.ArmingStateDelta;
import z9.db.devstatedelta.BatteryStateDelta;
import z9.db.devstatedelta.BypassStateDelta;
import z9.db.devstatedelta.ConfigStateDelta;
import z9.db.devstatedelta.CookedValueDelta;
import z9.db.devstatedelta.DoorModeDelta;
import z9.db.devstatedelta.MaintenanceStateDelta;
import z9.db.devstatedelta.MaskingStateDelta;
import z9.db.devstatedelta.PowerStateDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.db.devstatedelta.ThreatLvlDelta;
import z9.drivers.access.EffectiveDevStateMgr;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.drivers.access.ZonedSchedRestrictionEvaluator;
import z9.drivers.policy.DevAspectStateProperty;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyDriver;
import z9.drivers.policy.TemporaryPolicyKey;
import z9.drivers.rabbitmq.RabbitMqDriver;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.ThreatLvl;
import z9.om.api.DevDiscoveryParams;
import z9.om.api.DevDiscoveryResult;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.ActuatorRepeatingPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CameraPtzGoToPresetDevActionParams;
import z9.om.dev.actions.ControlledAreaResetOccupancyDevActionParams;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredReaderDisplayDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DeviceFileTransferDevActionParams;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.actions.RestoreBackupDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SensorSetValueDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Camera;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.VMS;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtModifier;
import z9.om.incident.Incident;
import z9.om.mq.ManagedControllerState;
import z9.om.notification.Notification;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyPriority;
import z9.om.policy.PolicyVariablePolicyAssertion;
import z9.om.policy.SendToExternalSystemPolicyAction;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.IntExpressionType;
import z9.om.sync.SyncEvt;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Threads;
import z9.webserver.HttpStatusCodeException;
import z9.xml.DevRef;
import z9.xml.SensorRef;

@Obfuscate
public abstract class DriverBase implements Driver {

    /**
     * The default wait for an executor health check task. Drivers can change it through
     * getExecutorHealthCheckTimeoutSecs.
     */
    protected static final long EXECUTOR_HEALTH_CHECK_TIMEOUT_SECS = 20;

    private final Logger logger;

    protected Z9DaemonGlobals daemonGlobals;
    protected DbFacade dbFacade;

    public DriverBase(Logger logger) {
        this.logger = logger;
    }

    @CheckForNull
    @Override
    public List<Thread> getThreads() {
        // Null means the driver reports no threads of its own.
        return null;
    }

    /**
     * Asks the driver containers to restart this driver; ignored (with a warning) if this driver is not yet running.
     *
     * @param reason reason for restart; will be logged
     */
    protected final void requestRestart(@NonNull String reason) {
        // The driver is not yet registered with the containers, so the request is logged and
        // dropped rather than queued.
        if (daemonGlobals == null || daemonGlobals.driverContainers == null) {
            logger.warn(String.format("Restart requested before this driver was running, ignoring: %s", reason));
            return;
        }
        daemonGlobals.driverContainers.requestRestart(this, reason);
    }

    @NonNull
    @Override
    public Map<String, Object> getDriverStats() {
        // Empty base implementation
        return Collections.emptyMap();
    }

    @Override
    public void abort() {
        try {
            // abort reuses stop. A failure while stopping is logged and swallowed, so abort itself
            // never throws.
            stop();
        } catch (Exception ex) {
            logger.warn(ex, ex);
        }
    }

    public static String logPrefix(@CheckForNull Account account) {
        if (account == null) return "";
        // Reading the account id may fail, for example on a detached lazy proxy. The identifier is
        // then read without loading the account, and an empty prefix is used when none is
        // available.
        try {
            return "[Account " + account.getAccountId() + "] ";
        } catch (Exception ex) {
            Object unid = ObjectModel.getIdentifierWithoutLoading(account);
            return unid == null ? "" : "[Account unid=" + unid + "] ";
        }
    }

    public static String logPrefix(@CheckForNull EvtAccountRef account) {
        if (account == null) return "";
        return "[Account " + account.getAccountId() + "] ";
    }

    @NonNull
    public static String logPrefix(@CheckForNull Dev dev) {
        if (dev == null) {
            return "";
        }
        // The dev prefix always starts with its account prefix, so log lines group by account
        // first.
        return logPrefix(dev.getAccount())
                + "[name=" + dev.getName()
                + " unid=" + dev.getUnid()
                + "] ";
    }

    @NonNull
    public static String logPrefix(@CheckForNull EvtDevRef dev, @CheckForNull EvtAccountRef account) {
        // Without a dev, only the account prefix is returned, which is empty when the account is
        // null as well.
        if (dev == null) return logPrefix(account);

        return logPrefix(account)
                + "[name=" + dev.getName()
                + " unid=" + dev.getUnid()
                + "] ";
    }

    //
    // EffectiveDevStateMgr
    //
    private final EffectiveDevStateMgr effectiveDevStateMgr = new EffectiveDevStateMgr();

    public EffectiveDevStateMgr getEffectiveDevStateMgr() {
        return effectiveDevStateMgr;
    }

    //
    // requestPolicyStatePush
    //
    @GuardedBy("policyStatePushPending")
    private final Map<Integer, String> policyStatePushPending = new LinkedHashMap<>();

    /**
     * @return {@code true} if the driver coordinator's policy state is ready
     */
    protected final boolean isPolicyStateReady() {
        // Throws if called before daemonGlobals is set. Only the ready state is reported, not the
        // marked-ready state checked in requestPolicyStatePush.
        return daemonGlobals.driverCoordinator.getPolicyState().isReady();
    }

    /**
     * Requests a policy state push for the given device.
     *
     * <p>
     * If the policy state is not yet ready (and not yet marked ready), the request is deferred until
     * {@link #onPolicyStateReady()}.
     * </p>
     *
     * @param devUnid dev to push state for
     * @param reason reason for push; will be logged
     * @return true if request was performed, false if it was deferred
     * @throws Exception
     */
    protected final boolean requestPolicyStatePush(@NonNull Integer devUnid, @NonNull String reason) throws Exception {
        // Fast path: once the policy state is ready the push runs at once with no lock taken. The
        // lock is only entered when it might still need to be deferred.
        if (!daemonGlobals.driverCoordinator.getPolicyState().isReady()) {
            synchronized (policyStatePushPending) {
                // The second check is made under the lock. The deferred map is drained under the
                // same lock in onPolicyStateReady, so a request is either queued before the drain
                // or sees the ready mark and pushes directly. It is never left queued after the
                // drain.
                if (!daemonGlobals.driverCoordinator.getPolicyState().isMarkedReady()) {
                    // Keyed by dev unid, so a later request for the same dev replaces the earlier
                    // reason. Only one deferred push per dev is kept, and the LinkedHashMap keeps
                    // the order in which each dev was first queued.
                    policyStatePushPending.put(devUnid, reason);
                    logger.info("[dev " + devUnid + "] requestPolicyStatePush: "
                            + reason + ": deferred until this task has the asserted policy state");
                    return false;
                }
            }
        }
        pushPolicyState_Device(devUnid, reason);
        return true;
    }

    /**
     * Implementation of {@link #requestPolicyStatePush(java.lang.Integer, java.lang.String)}, called once the policy
     * state is ready.
     *
     * <p>
     * Default implementation is empty.
     * </p>
     *
     * @param devUnid dev to push state for
     * @param reason reason for push; will be logged
     * @throws Exception
     */
    protected void pushPolicyState_Device(@NonNull Integer devUnid, @NonNull String reason) throws Exception {
    }

    /**
     * To be called when the policy state is ready; performs the deferred pushes.
     */
    public void onPolicyStateReady() {
        // Copy and clear under the lock, then push outside it
        Map<Integer, String> pending;
        // The map is copied and cleared under the lock, and the pushes run after the lock is
        // released. A push that calls back into requestPolicyStatePush therefore cannot deadlock
        // on this lock, and new requests are not blocked while pushes run.
        synchronized (policyStatePushPending) {
            pending = new LinkedHashMap<Integer, String>(policyStatePushPending);
            policyStatePushPending.clear();
        }
        for (Map.Entry<Integer, String> e : pending.entrySet()) {
            try {
                // The original reason is kept and a suffix is added, so the log shows that this
                // push was delayed.
                pushPolicyState_Device(e.getKey(), e.getValue() + ", deferred until the policy state was ready");
            } catch (Exception ex) {
                // One failing dev does not stop the others. Its entry has already been cleared, so
                // it is not retried by a later call.
                logger.error("[dev " + e.getKey() + "] onPolicyStateReady: " + ex, ex);
                // Continue with the remaining pending pushes
            }
        }
    }

    /**
     * @return the number of pushes deferred until the policy state is ready
     */
    public int getPolicyStatePushPendingCount() {
        // The size is read under the same lock used for writes, because LinkedHashMap is not
        // thread-safe.
        synchronized (policyStatePushPending) {
            return policyStatePushPending.size();
        }
    }

    /**
     * @param dev dev to test
     * @param sessionHolder holder of the session to use
     * @return true if this driver manages this device; the default is false
     */
    public boolean managedByThisDriver(@NonNull Dev dev, @NonNull SessionHolder sessionHolder) {
        return false;
    }

    /**
     * Notification of persisted evts. Default implementation is empty.
     *
     * @param evts
     */
    @Override
    public void onEvts(@NonNull List<Evt> evts) {
    }

    /**
     * Notification of persisted sync evts. Default implementation is empty.
     *
     * @param syncEvts
     */
    @Override
    public void onSyncEvts(@NonNull List<SyncEvt> syncEvts) {
    }

    /**
     * Notification of notification saves, updates and deletes. Default implementation is empty.
     */
    @Override
    public void onNotifications(@NonNull List<Notification> notificationSaves,
            @NonNull List<Notification> notificationUpdates,
            @NonNull List<Notification> notificationDeletes) {
    }

    /**
     * Notification of incident saves, updates and deletes. Default implementation is empty.
     */
    @Override
    public void onIncidents(@NonNull List<Incident> incidentSaves,
            @NonNull List<Incident> incidentUpdates,
            @NonNull List<Incident> incidentDeletes) {
    }

    //
    // DevStateRecord listener methods
    //
    /**
     * Notification that the dev state records of the given devs have changed. Default implementation is empty.
     *
     * @param devStateRecordDevUnidsToTags dev unids mapped to their tags
     */
    @Override
    public void onDevStateRecords(@NonNull Map<Integer, String> devStateRecordDevUnidsToTags) {
    }

    /**
     * The value -1 is a marker meaning "use the actuator's configured default". It is not a pulse
     * length.
     */
    protected static final Integer USE_DEFAULT_PULSE_MILLIS = Integer.valueOf(-1);
    public static final int DEFAULT_DEFAULT_ACTUATOR_PULSE = 1000;

    /**
     * Reason given when a door mode change at this scope is left to the {@code PolicyDriver}.
     */
    public static final String DOOR_MODE_CHANGE_LEFT_TO_POLICY_DRIVER_TASK =
            "the PolicyDriver executes a door mode change at this scope itself, in the task that holds it";

    /**
     * Eval order for temporary policies.
     */
    private static final int TEMPORARY_POLICY_EVAL_ORDER = Integer.MAX_VALUE;

    /**
     * This flag is always true as declared, so common exceptions are meant to be logged without a
     * stack trace.
     */
    public static final boolean NO_STACK_TRACE_FOR_COMMON_EXCEPTIONS = true;

    /**
     * <p>
     * Do not override. Drivers should instead implement the typed methods.
     * </p>
     *
     * {@inheritDoc}
     */
    @Override
    public void executeDevAction(@NonNull SessionHolder sessionHolder, DevActionType devActionType, Dev dev)
            throws Exception {
        executeDevAction(sessionHolder, devActionType, dev, null /*args*/);
    }

    /**
     * <p>
     * Do not override. Drivers should instead implement the typed methods.
     * </p>
     *
     * {@inheritDoc}
     */
    @Override
    public void executeDevAction(@NonNull SessionHolder sessionHolder, @NonNull DevActionType devActionType, @NonNull Dev dev,
            @CheckForNull DevActionParams args)
            throws Exception {
        switch (devActionType) {
            case ACTUATOR_ACTIVATE:
            case ACTUATOR_DEACTIVATE:
                // No pulse setting
                // Supports assertion conditions
            case ACTUATOR_RESET:
                // ACTIVATE and DEACTIVATE fall through to RESET, so all three share one handler
                // and the same optional assertion conditions.
                actuatorControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;

            case ACTUATOR_PULSE:
                // Optional pulse setting
                ActuatorPulseDevActionParams actuatorPulseDevActionParams = checkOptionalDevActionParams(devActionType, args, ActuatorPulseDevActionParams.class);
                Integer pulseMillis = null;
                if (actuatorPulseDevActionParams != null) pulseMillis = actuatorPulseDevActionParams.getPulseMillis();
                // Missing params and a missing pulse length both become USE_DEFAULT_PULSE_MILLIS
                // (-1), so the per-dev handler never receives null from this path.
                if (pulseMillis == null) pulseMillis = USE_DEFAULT_PULSE_MILLIS;
                actuatorControl_Pulse(sessionHolder, dev, devActionType, pulseMillis);
                break;

            case ACTUATOR_REPEATING_PULSE:
                // Optional pulse setting, which allows per dev action configuration of pulse timing
                ActuatorRepeatingPulseDevActionParams actuatorRepeatingPulseDevActionParams = checkOptionalDevActionParams(devActionType, args, ActuatorRepeatingPulseDevActionParams.class);
                actuatorControl_RepeatingPulse(sessionHolder, dev, devActionType, actuatorRepeatingPulseDevActionParams);
                break;

            // Doors
            case DOOR_MOMENTARY_UNLOCK:
                doorMomentaryUnlock(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, DoorMomentaryUnlockDevActionParams.class));
                break;
            case DOOR_MODE_CHANGE:
                doorModeChange(sessionHolder, dev, checkRequiredDevActionParams(devActionType, args, DoorModeDevActionParams.class));
                break;
            case THREAT_LVL_CHANGE:
                threatLvlChange(sessionHolder, dev, checkRequiredDevActionParams(devActionType, args, ThreatLvlDevActionParams.class));
                break;

            case SENSOR_MASK:
            case SENSOR_UNMASK:
            case SENSOR_MASKING_RESET:
                sensorMaskingControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case SENSOR_BYPASS:
            case SENSOR_UNBYPASS:
            case SENSOR_BYPASS_RESET:
                sensorBypassControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case DOOR_INTRUSION_BYPASS:
            case DOOR_INTRUSION_UNBYPASS:
            case DOOR_INTRUSION_BYPASS_RESET:
                doorIntrusionBypassControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case MAINTENANCE:
            case NO_MAINTENANCE:
            case MAINTENANCE_RESET:
                maintenanceControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case SENSOR_ARM:
            case SENSOR_DISARM:
            case SENSOR_ARMING_RESET:
                sensorArmingControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case CONTROLLED_AREA_ARM:
            case CONTROLLED_AREA_ARM_AWAY:
            case CONTROLLED_AREA_ARM_STAY:
            case CONTROLLED_AREA_ARM_INSTANT:
            case CONTROLLED_AREA_ARM_NIGHT:
            case CONTROLLED_AREA_DISARM:
                controlledAreaArmingControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case CONTROLLED_AREA_ALARM_RESET:
                controlledAreaAlarmReset(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case DOOR_FORCED_MASK:
            case DOOR_FORCED_UNMASK:
            case DOOR_FORCED_MASKING_RESET:
            case DOOR_HELD_MASK:
            case DOOR_HELD_UNMASK:
            case DOOR_HELD_MASKING_RESET:
            case DOOR_INTRUSION_MASK:
            case DOOR_INTRUSION_UNMASK:
            case DOOR_INTRUSION_MASKING_RESET:
                doorMaskingControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;

            case DOOR_RESYNC:
                doorResync(sessionHolder, dev);
                break;
            case CONTROLLER_RESYNC:
                controllerResync(sessionHolder, dev);
                break;
            case CONTROLLER_DATA_IMPORT:
                controllerDataImport(sessionHolder, dev);
                break;
            case CONTROLLER_DATA_EXPORT:
                controllerDataExport(sessionHolder, dev);
                break;
            case VMS_RESYNC:
                vmsResync(sessionHolder, dev);
                break;
            case EXTERNAL_SYSTEM_DEV_RESYNC:
                externalSystemDevResync(sessionHolder, dev);
                break;
            case EXTERNAL_SYSTEM_DEV_DATA_IMPORT:
                externalSystemDevDataImport(sessionHolder, dev);
                break;
            case EXTERNAL_SYSTEM_DEV_DATA_EXPORT:
                externalSystemDevDataExport(sessionHolder, dev);
                break;
            case NODE_DEV_RESYNC:
                nodeDevResync(sessionHolder, dev);
                break;
            case SCHED_OVERRIDE_ACTIVATE:
            case SCHED_OVERRIDE_DEACTIVATE:
            case SCHED_OVERRIDE_RESET:
                schedOverride(sessionHolder, dev, devActionType, checkRequiredDevActionParams(devActionType, args, SchedOverrideDevActionParams.class));
                break;
            case CRED_STATE_RESET:
                credStateReset(sessionHolder, dev, devActionType, checkRequiredDevActionParams(devActionType, args, CredStateResetDevActionParams.class));
                break;
            case CRED_HOLDER_STATE_RESET:
                credHolderStateReset(sessionHolder, dev, devActionType, checkRequiredDevActionParams(devActionType, args, CredHolderStateResetDevActionParams.class));
                break;
            case POLICY_TRIGGER:
                policyTrigger(sessionHolder, dev, devActionType, checkRequiredDevActionParams(devActionType, args, PolicyTriggerDevActionParams.class));
                break;
            case SENSOR_ACTIVATE:
            case SENSOR_DEACTIVATE:
            case SENSOR_RESET:
                sensorControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case SENSOR_SET_VALUE:
                sensorSetValue(sessionHolder, dev, checkRequiredDevActionParams(devActionType, args, SensorSetValueDevActionParams.class));
                break;
            case SET_POLICY_VARIABLE:
                setPolicyVariable(sessionHolder, dev, devActionType, checkRequiredDevActionParams(devActionType, args, SetPolicyVariableDevActionParams.class));
                break;

            case DOOR_LOCAL_PRIVACY:
            case DOOR_LOCAL_ESCAPE_AND_RETURN:
            case DOOR_LOCAL_RESET:
                doorLocalControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;

            case CAMERA_PTZ_LEFT:
            case CAMERA_PTZ_RIGHT:
            case CAMERA_PTZ_UP:
            case CAMERA_PTZ_DOWN:
            case CAMERA_PTZ_IN:
            case CAMERA_PTZ_OUT:
            case CAMERA_PTZ_UP_LEFT:
            case CAMERA_PTZ_UP_RIGHT:
            case CAMERA_PTZ_DOWN_LEFT:
            case CAMERA_PTZ_DOWN_RIGHT:
            case CAMERA_PTZ_HOME:
            case CAMERA_PTZ_IRIS_OPEN:
            case CAMERA_PTZ_IRIS_CLOSE:
            case CAMERA_PTZ_IRIS_AUTO:
            case CAMERA_PTZ_FOCUS_NEAR:
            case CAMERA_PTZ_FOCUS_FAR:
            case CAMERA_PTZ_FOCUS_AUTO:
            case CAMERA_PTZ_LIGHT_ON:
            case CAMERA_PTZ_LIGHT_OFF:
                cameraPtz(sessionHolder, dev, devActionType);
                break;

            case CAMERA_PTZ_GO_TO_PRESET:
                cameraPtzGoToPreset(sessionHolder, dev, devActionType, checkRequiredDevActionParams(devActionType, args, CameraPtzGoToPresetDevActionParams.class));
                break;

            case CAMERA_START_RECORDING:
                cameraStartRecording(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;

            case CONTROLLER_REBOOT:
                controllerReboot(sessionHolder, dev);
                break;
            case CONTROLLER_BACKUP:
                controllerBackup(sessionHolder, dev);
                break;
            case CONTROLLER_RESTORE_BACKUP:
                controllerRestoreBackup(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, RestoreBackupDevActionParams.class));
                break;
            case NODE_DEV_REBOOT:
                nodeDevReboot(sessionHolder, dev);
                break;
            case CONTROLLER_FACTORY_RESET:
                controllerFactoryReset(sessionHolder, dev);
                break;
            case NODE_DEV_FACTORY_RESET:
                nodeDevFactoryReset(sessionHolder, dev);
                break;
            case CONTROLLER_SOFTWARE_UPDATE:
                controllerSoftwareUpdate(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, SoftwareUpdateDevActionParams.class));
                break;
            case CRED_READER_SOFTWARE_UPDATE:
                credReaderSoftwareUpdate(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, SoftwareUpdateDevActionParams.class));
                break;
            case DOOR_SOFTWARE_UPDATE:
                doorSoftwareUpdate(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, SoftwareUpdateDevActionParams.class));
                break;
            case CRED_READER_DEVICE_FILE_TRANSFER:
                credReaderDeviceFileTransfer(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, DeviceFileTransferDevActionParams.class));
                break;
            case CONTROLLER_DEVICE_FILE_TRANSFER:
                controllerDeviceFileTransfer(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, DeviceFileTransferDevActionParams.class));
                break;
            case CONTROLLER_TRANSFER_ENCRYPTION_KEYS:
                controllerTransferEncryptionKeys(sessionHolder, dev);
                break;
            case CRED_READER_TRANSFER_ENCRYPTION_KEYS:
                credReaderTransferEncryptionKeys(sessionHolder, dev);
                break;
            case CONTROLLED_AREA_ACCESS_CONTROL_ENABLE:
            case CONTROLLED_AREA_ACCESS_CONTROL_DISABLE:
            case CONTROLLED_AREA_ACCESS_CONTROL_RESET:
                controlledAreaAccessControlControl(sessionHolder, dev, devActionType, checkOptionalDevActionParams(devActionType, args, AssertionConditionsDevActionParams.class));
                break;
            case CONTROLLED_AREA_RESET_OCCUPANCY:
                controlledAreaResetOccupancy(sessionHolder, dev, checkOptionalDevActionParams(devActionType, args, ControlledAreaResetOccupancyDevActionParams.class));
                break;
            case DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY:
                doorResetStorageLockerOccupiedBy(sessionHolder, dev);
                break;
            case CRED_READER_DISPLAY:
                credReaderDisplay(sessionHolder, dev, checkRequiredDevActionParams(devActionType, args, CredReaderDisplayDevActionParams.class));
                break;
            case PRESENT_CRED:
                presentCred(sessionHolder, dev, checkRequiredDevActionParams(devActionType, args, PresentCredDevActionParams.class));
                break;
            case OUTPUT_CRED:
                // OUTPUT_CRED reuses the PresentCred params type. The required-params check
                // accepts it only if that type lists OUTPUT_CRED.
                outputCred(sessionHolder, dev, checkRequiredDevActionParams(devActionType, args, PresentCredDevActionParams.class));
                break;

            case CONTROLLER_SET_TIME:
                controllerSetTime(sessionHolder, dev);
                break;

            case CONTROLLER_FORGET:
                controllerForget(sessionHolder, dev);
                break;

            case DOOR_FORGET:
                doorForget(sessionHolder, dev);
                break;

            case DOOR_REBOOT:
                doorReboot(sessionHolder, dev);
                break;
            default:
                // Action types with no case here, including any added to the enum later, are
                // rejected rather than ignored.
                throw new IllegalArgumentException("" + devActionType);
        }
    }

    /**
     * @param <T> type
     * @param devActionType devActionType to validate
     * @param args for same
     * @param devActionParamsClass type to cast to
     * @return args cast to {@code T}
     * @throws NullPointerException if {@code args == null}
     * @throws IllegalArgumentException
     */
    @NonNull
    <T extends DevActionParams> T checkRequiredDevActionParams(@NonNull DevActionType devActionType,
            @CheckForNull DevActionParams args, @NonNull Class<T> devActionParamsClass) {
        // Required params fail fast with an NPE naming the argument, before the type check.
        if (args == null) throw new NullPointerException("args");

        // The params type must list this action type among those it serves. Params built for
        // another action fail here, before any handler runs.
        if (!args.getType().getDevActionTypes().contains(devActionType)) {
            throw new IllegalArgumentException("!args.getType().getDevActionTypes().contains(devActionType): " + args.getType());
        }
        return (T) ObjectModel.proxySafeCast(args, devActionParamsClass);
    }

    /**
     * @param <T> type
     * @param devActionType devActionType to validate
     * @param args for same
     * @param devActionParamsClass type to cast to
     * @return args cast to {@code T}; may be {@code null}
     * @throws IllegalArgumentException
     */
    @CheckForNull
    <T extends DevActionParams> T checkOptionalDevActionParams(@NonNull DevActionType devActionType,
            @CheckForNull DevActionParams args, @NonNull Class<T> devActionParamsClass) {
        // Null is allowed and returned as is. Each optional handler must therefore accept null
        // params.
        if (args == null) return null;
        if (!args.getType().getDevActionTypes().contains(devActionType)) {
            throw new IllegalArgumentException("!args.getType().getDevActionTypes().contains(devActionType): " + args.getType());
        }
        // proxySafeCast is used because args may be a lazy-loading proxy that a plain cast would
        // reject.
        return (T) ObjectModel.proxySafeCast(args, devActionParamsClass);
    }

    /**
     * @param devActionType devActionType to validate
     * @param args for same
     * @throws IllegalArgumentException
     */
    void checkOptionalDevActionParams(@NonNull DevActionType devActionType,
            @CheckForNull DevActionParams args) {
        if (args == null) return;
        if (!args.getType().getDevActionTypes().contains(devActionType)) {
            throw new IllegalArgumentException("!args.getType().getDevActionTypes().contains(devActionType): " + args.getType());
        }
    }

    /**
     * Handler for schedule overrides; calls {@link #schedOverride_SingleDev} for each enabled controller or node dev.
     */
    protected void schedOverride(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            SchedOverrideDevActionParams params) throws Exception {
        // Group members are expanded to controllers and node devs. Disabled devs are skipped
        // silently, and an empty set does nothing without error.
        Set<Dev> set = DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER, DevType.NODE_DEV);
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(dev) + "schedOverride: set size: " + set.size());
        }
        for (Dev d : set) {
            // A disabled dev is skipped without any log, so an action on a group with no enabled
            // members succeeds and does nothing.
            if (!d.getEnabled()) continue;
            schedOverride_SingleDev(sessionHolder, d, devActionType, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void schedOverride_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            SchedOverrideDevActionParams params) throws Exception {
        // The class name in the message shows which driver lacks this action when it reaches the
        // caller.
        throw new UnsupportedOperationException("schedOverride_SingleDev: " + getClass().getName());
    }

    /**
     * Handler for credential state resets; calls {@link #credStateReset_SingleDev} for each enabled controller or
     * node dev.
     */
    protected void credStateReset(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            CredStateResetDevActionParams params) throws Exception {
        Set<Dev> set = DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER, DevType.NODE_DEV);
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(dev) + "credStateReset: set size: " + set.size());
        }
        for (Dev d : set) {
            if (!d.getEnabled()) continue;
            credStateReset_SingleDev(sessionHolder, d, devActionType, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void credStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            CredStateResetDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("credStateReset_SingleDev: " + getClass().getName());
    }

    /**
     * Handler for credential holder state resets; calls {@link #credHolderStateReset_SingleDev} for each enabled
     * controller or node dev.
     */
    protected void credHolderStateReset(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            CredHolderStateResetDevActionParams params) throws Exception {
        Set<Dev> set = DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER, DevType.NODE_DEV);
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(dev) + "credHolderStateReset: set size: " + set.size());
        }
        for (Dev d : set) {
            if (!d.getEnabled()) continue;
            credHolderStateReset_SingleDev(sessionHolder, d, devActionType, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void credHolderStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType, CredHolderStateResetDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("credHolderStateReset_SingleDev: " + getClass().getName());
    }

    /**
     * Handler for policy triggers; calls {@link #policyTrigger_SingleDev} for each enabled controller or node dev.
     */
    protected void policyTrigger(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            PolicyTriggerDevActionParams params) throws Exception {
        Set<Dev> set = DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER, DevType.NODE_DEV);
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(dev) + "policyTrigger: set size: " + set.size());
        }
        for (Dev d : set) {
            if (!d.getEnabled()) continue;
            policyTrigger_SingleDev(sessionHolder, d, devActionType, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void policyTrigger_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            PolicyTriggerDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("policyTrigger_SingleDev: " + getClass().getName());
    }

    /**
     * Handler for setting policy variables; calls {@link #setPolicyVariable_SingleDev} for each enabled controller or
     * node dev.
     */
    protected void setPolicyVariable(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            SetPolicyVariableDevActionParams params) throws Exception {
        Set<Dev> set = DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER, DevType.NODE_DEV);
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(dev) + "setPolicyVariable: set size: " + set.size());
        }
        for (Dev d : set) {
            if (!d.getEnabled()) continue;
            setPolicyVariable_SingleDev(sessionHolder, d, devActionType, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void setPolicyVariable_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType, SetPolicyVariableDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("setPolicyVariable_SingleDev: " + getClass().getName());
    }

    /**
     * Handler for ACTUATOR_ACTIVATE, ACTUATOR_DEACTIVATE and ACTUATOR_RESET, applied as a temporary policy
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void actuatorControl(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        // Dev groups are accepted as is. The dev expression is built on the group, and the policy
        // driver expands it to members, not this method.
        if (dev.getDevType() != DevType.ACTUATOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        switch (devActionType) {
            case ACTUATOR_ACTIVATE:
            case ACTUATOR_DEACTIVATE:
            case ACTUATOR_RESET:
                String summary = String.format("actuatorControl: %s %s", dev.getName(), devActionType);
                DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
                assertion.setDevExpression(new DevExpression(dev));
                // A reset clears the asserted activity state instead of setting one. With this key
                // it replaces any earlier activate or deactivate on the same dev.
                if (devActionType == DevActionType.ACTUATOR_RESET) {
                    assertion.setActivityStateReset(true);
                } else {
                    assertion.setActivityState(DbFacade.toActivityState_Actuator(devActionType));
                }
                Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
                // The key is dev, aspect and property. A new temporary policy with the same key
                // replaces the previous one, so successive actions on the same dev and property do
                // not stack.
                addTemporaryPolicy_ToPolicyDriver(
                        new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.ACTIVITY_STATE),
                        policy);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Handler for ACTUATOR_PULSE
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param pulseMillis pulse length in milliseconds
     * @throws Exception
     */
    protected void actuatorControl_Pulse(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, @CheckForNull Integer pulseMillis) throws Exception {
        Set<Actuator> set = (Set<Actuator>) (Set) DbFacade.getDevOrMembers(dev, DevType.ACTUATOR);
        if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + "actuatorControl_Pulse: set size: " + set.size());
        for (Actuator d : set) {
            if (!d.getEnabled()) continue;
            actuatorControl_Pulse_SingleDev(sessionHolder, d, devActionType, pulseMillis);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param actuator
     * @throws UnsupportedOperationException the DACT is not implemented on this specific driver
     */
    protected void actuatorControl_Pulse_SingleDev(@NonNull SessionHolder sessionHolder, Actuator actuator,
            DevActionType devActionType,
            @CheckForNull Integer pulseMillis) throws Exception {
        throw new UnsupportedOperationException("actuatorControl_Pulse_SingleDev: " + getClass().getName());
    }

    /**
     * Handler for ACTUATOR_REPEATING_PULSE
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params
     * @throws Exception
     */
    protected void actuatorControl_RepeatingPulse(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            @CheckForNull ActuatorRepeatingPulseDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.ACTUATOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }
        switch (devActionType) {
            case ACTUATOR_REPEATING_PULSE:
                String summary = String.format("actuatorControl_RepeatingPulse: %s %s", dev.getName(), devActionType);
                DevActionAssertionConditions assertionConditions = params == null ? null : params.getAssertionConditions();
                DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
                assertion.setDevExpression(new DevExpression(dev));
                assertion.setActivityState(DbFacade.toActivityState_Actuator(devActionType));
                // Without a repeating pulse config the assertion still sets the repeating pulse
                // activity state, with no per-action timing.
                if (params != null && params.getRepeatingPulseConfig() != null) {
                    assertion.setRepeatingPulseConfig(params.getRepeatingPulseConfig());
                }
                Policy policy = createTemporaryPolicy(summary, assertion, assertionConditions, dev.getAccount());
                addTemporaryPolicy_ToPolicyDriver(
                        new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.ACTIVITY_STATE),
                        policy);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected final void sensorControl(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params)
            throws Exception {
        if (dev.getDevType() != DevType.SENSOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }
        // Only virtual sensors can be driven this way. A group is checked by its own mod, so a
        // group has to carry SENSOR_VIRTUAL itself to pass.
        if (dev.getDevMod() != DevMod.SENSOR_VIRTUAL) {
            throw new IllegalArgumentException("" + dev.getDevMod());
        }

        switch (devActionType) {
            case SENSOR_ACTIVATE:
            case SENSOR_DEACTIVATE:
            case SENSOR_RESET:
                String summary = String.format("sensorControl: %s %s%s", dev.getName(), devActionType,
                        params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                        ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
                DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
                assertion.setDevExpression(new DevExpression(dev));
                if (devActionType == DevActionType.SENSOR_RESET) {
                    assertion.setActivityStateReset(true);
                } else {
                    assertion.setActivityState(DbFacade.toActivityState_Sensor(devActionType));
                }
                Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
                addTemporaryPolicy_ToPolicyDriver(
                        new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.ACTIVITY_STATE),
                        policy);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Sets the cooked value of a virtual sensor directly in its dev state.
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param params the value to set
     * @throws Exception
     */
    protected final void sensorSetValue(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull SensorSetValueDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.SENSOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }
        if (dev.getDevMod() != DevMod.SENSOR_VIRTUAL) {
            throw new IllegalArgumentException("" + dev.getDevMod());
        }

        Double value = params.getValue();

        String summary = String.format("sensorSetValue: %s = %s", dev.getName(), value);
        // The value is written directly as a state change, not as a temporary policy. It does not
        // expire and no later policy reset clears it.
        dbFacade.changeDevAspectState(summary, sessionHolder.getOrOpenSession(), dev, new CookedValueDelta(value));
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected final void doorLocalControl(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params)
            throws Exception {
        if (dev.getDevType() != DevType.DOOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        switch (devActionType) {
            case DOOR_LOCAL_PRIVACY:
            case DOOR_LOCAL_ESCAPE_AND_RETURN:
            case DOOR_LOCAL_RESET:
                // The summary text says doorPrivacyControl, which is what appears in the temporary
                // policy name and logs.
                String summary = String.format("doorPrivacyControl: %s %s%s", dev.getName(), devActionType,
                        params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                        ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
                DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
                assertion.setDevExpression(new DevExpression(dev));
                if (devActionType == DevActionType.DOOR_LOCAL_RESET) {
                    assertion.setDoorLocalStateReset(true);
                } else {
                    assertion.setDoorLocalState(DbFacade.toDoorLocalState(devActionType));
                }
                Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
                addTemporaryPolicy_ToPolicyDriver(
                        new TemporaryPolicyKey(dev.getUnid(), DevAspect.DOOR_LOCAL, DevAspectStateProperty.DOOR_LOCAL_STATE),
                        policy);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Handler for DOOR_MOMENTARY_UNLOCK
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param doorMomentaryUnlockDevActionParams
     * @throws Exception
     */
    protected void doorMomentaryUnlock(@NonNull SessionHolder sessionHolder, Dev dev, @CheckForNull DoorMomentaryUnlockDevActionParams doorMomentaryUnlockDevActionParams) throws Exception {
        // The cast relies on getDevOrMembers returning only DOOR devs for this type filter.
        Set<Door> set = (Set<Door>) (Set) DbFacade.getDevOrMembers(dev, DevType.DOOR);
        for (Door d : set) {
            if (!d.getEnabled()) continue;
            doorMomentaryUnlock_singleDev(sessionHolder, d, doorMomentaryUnlockDevActionParams);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param door
     * @param doorMomentaryUnlockDevActionParams
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void doorMomentaryUnlock_singleDev(@NonNull SessionHolder sessionHolder, Door door, @CheckForNull DoorMomentaryUnlockDevActionParams doorMomentaryUnlockDevActionParams) throws Exception {
        throw new UnsupportedOperationException("doorMomentaryUnlock_singleDev: " + getClass().getName());
    }

    /**
     * Handler for DOOR_RESYNC
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void doorResync(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Door> set = (Set<Door>) (Set) DbFacade.getDevOrMembers(dev, DevType.DOOR);
        for (Door d : set) {
            if (!d.getEnabled()) continue;
            doorResync_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param door
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void doorResync_singleDev(@NonNull SessionHolder sessionHolder, Door door) throws Exception {
        throw new UnsupportedOperationException("doorResync_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_RESYNC
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerResync(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerResync_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerResync_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerResync_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_DATA_IMPORT
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerDataImport(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerDataImport_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerDataImport_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerDataImport_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_DATA_EXPORT
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerDataExport(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerDataExport_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerDataExport_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerDataExport_singleDev: " + getClass().getName());
    }

    /**
     * Handler for VMS_RESYNC
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void vmsResync(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<VMS> set = (Set<VMS>) (Set) DbFacade.getDevOrMembers(dev, DevType.VMS);
        for (VMS d : set) {
            if (!d.getEnabled()) continue;
            vmsResync_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param vms
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void vmsResync_singleDev(@NonNull SessionHolder sessionHolder, VMS vms) throws Exception {
        throw new UnsupportedOperationException("vmsResync_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#EXTERNAL_SYSTEM_DEV_RESYNC}
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void externalSystemDevResync(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<ExternalSystemDev> set = (Set<ExternalSystemDev>) (Set) DbFacade.getDevOrMembers(dev, DevType.EXTERNAL_SYSTEM_DEV);
        for (ExternalSystemDev d : set) {
            if (!d.getEnabled()) continue;
            externalSystemDevResync_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param externalSystemDev
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void externalSystemDevResync_singleDev(@NonNull SessionHolder sessionHolder, ExternalSystemDev externalSystemDev) throws Exception {
        throw new UnsupportedOperationException("externalSystemDevResync_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#EXTERNAL_SYSTEM_DEV_DATA_IMPORT}
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void externalSystemDevDataImport(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<ExternalSystemDev> set = (Set<ExternalSystemDev>) (Set) DbFacade.getDevOrMembers(dev, DevType.EXTERNAL_SYSTEM_DEV);
        for (ExternalSystemDev d : set) {
            if (!d.getEnabled()) continue;
            externalSystemDevDataImport_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param externalSystemDev
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void externalSystemDevDataImport_singleDev(@NonNull SessionHolder sessionHolder, ExternalSystemDev externalSystemDev) throws Exception {
        throw new UnsupportedOperationException("externalSystemDevDataImport_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#EXTERNAL_SYSTEM_DEV_DATA_EXPORT}
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void externalSystemDevDataExport(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<ExternalSystemDev> set = (Set<ExternalSystemDev>) (Set) DbFacade.getDevOrMembers(dev, DevType.EXTERNAL_SYSTEM_DEV);
        for (ExternalSystemDev d : set) {
            if (!d.getEnabled()) continue;
            externalSystemDevDataExport_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param externalSystemDev
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void externalSystemDevDataExport_singleDev(@NonNull SessionHolder sessionHolder, ExternalSystemDev externalSystemDev) throws Exception {
        throw new UnsupportedOperationException("externalSystemDevDataExport_singleDev: " + getClass().getName());
    }

    /**
     * Handler for NODE_DEV_RESYNC
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void nodeDevResync(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<NodeDev> set = (Set<NodeDev>) (Set) DbFacade.getDevOrMembers(dev, DevType.NODE_DEV);
        for (NodeDev d : set) {
            if (!d.getEnabled()) continue;
            nodeDevResync_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param nodeDev
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void nodeDevResync_singleDev(@NonNull SessionHolder sessionHolder, NodeDev nodeDev) throws Exception {
        throw new UnsupportedOperationException("nodeDevResync_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_REBOOT
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerReboot(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerReboot_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerReboot_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerReboot_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_BACKUP
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerBackup(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerBackup_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerBackup_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerBackup_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_RESTORE_BACKUP.
     *
     * <p>
     * Unlike other DACTs, this does not iterate over members; the dev must be a {@link DevType#IO_CONTROLLER}.
     * </p>
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerRestoreBackup(@NonNull SessionHolder sessionHolder, Dev dev, RestoreBackupDevActionParams args) throws Exception {
        if (dev.getDevType() != DevType.IO_CONTROLLER) {
            throw new IllegalArgumentException("devType: " + dev.getDevType());
        }
        // proxySafeCast is used rather than a plain cast because the dev may be a lazy-loading
        // proxy that is not a Controller subclass.
        controllerRestoreBackup_singleDev(sessionHolder, ObjectModel.proxySafeCast(dev, Controller.class), args);
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerRestoreBackup_singleDev(@NonNull SessionHolder sessionHolder, Controller controller, RestoreBackupDevActionParams args) throws Exception {
        throw new UnsupportedOperationException("controllerRestoreBackup_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_FACTORY_RESET
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerFactoryReset(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerFactoryReset_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerFactoryReset_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerFactoryReset_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#CONTROLLER_FORGET}.
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerForget(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerForget_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerForget_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerForget_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#DOOR_FORGET}.
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void doorForget(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Door> set = (Set<Door>) (Set) DbFacade.getDevOrMembers(dev, DevType.DOOR);
        for (Door d : set) {
            if (!d.getEnabled()) continue;
            doorForget_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param door
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void doorForget_singleDev(@NonNull SessionHolder sessionHolder, Door door) throws Exception {
        throw new UnsupportedOperationException("doorForget_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#DOOR_REBOOT}.
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void doorReboot(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Door> set = (Set<Door>) (Set) DbFacade.getDevOrMembers(dev, DevType.DOOR);
        for (Door d : set) {
            if (!d.getEnabled()) continue;
            doorReboot_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param door
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void doorReboot_singleDev(@NonNull SessionHolder sessionHolder, Door door) throws Exception {
        throw new UnsupportedOperationException("doorReboot_singleDev: " + getClass().getName());
    }

    /**
     * Handler for NODE_DEV_REBOOT
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void nodeDevReboot(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<NodeDev> set = (Set<NodeDev>) (Set) DbFacade.getDevOrMembers(dev, DevType.NODE_DEV);
        for (NodeDev d : set) {
            if (!d.getEnabled()) continue;
            nodeDevReboot_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param nodeDev
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void nodeDevReboot_singleDev(@NonNull SessionHolder sessionHolder, NodeDev nodeDev) throws Exception {
        throw new UnsupportedOperationException("nodeDevReboot_singleDev: " + getClass().getName());
    }

    /**
     * Handler for NODE_DEV_FACTORY_RESET
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void nodeDevFactoryReset(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<NodeDev> set = (Set<NodeDev>) (Set) DbFacade.getDevOrMembers(dev, DevType.NODE_DEV);
        for (NodeDev d : set) {
            if (!d.getEnabled()) continue;
            nodeDevFactoryReset_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param nodeDev
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void nodeDevFactoryReset_singleDev(@NonNull SessionHolder sessionHolder, NodeDev nodeDev) throws Exception {
        throw new UnsupportedOperationException("nodeDevFactoryReset_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#CONTROLLER_SOFTWARE_UPDATE}.
     *
     * <p>
     * Not all technologies will use {@code params}.
     * </p>
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerSoftwareUpdate(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull SoftwareUpdateDevActionParams params) throws Exception {
        // params is passed unchanged to each controller. It may be null when the action arrives
        // with no params, despite the annotation.
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerSoftwareUpdate_singleDev(sessionHolder, d, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver.
     *
     * <p>
     * Not all technologies will use {@code params}.
     * </p>
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerSoftwareUpdate_singleDev(@NonNull SessionHolder sessionHolder, Controller controller, @NonNull SoftwareUpdateDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("controllerSoftwareUpdate_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#CRED_READER_SOFTWARE_UPDATE}.
     *
     * <p>
     * Not all technologies will use {@code params}.
     * </p>
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void credReaderSoftwareUpdate(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull SoftwareUpdateDevActionParams params) throws Exception {
        Set<CredReader> set = (Set<CredReader>) (Set) DbFacade.getDevOrMembers(dev, DevType.CRED_READER);
        for (CredReader d : set) {
            if (!d.getEnabled()) continue;
            credReaderSoftwareUpdate_singleDev(sessionHolder, d, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver.
     *
     * <p>
     * Not all technologies will use {@code params}.
     * </p>
     *
     * @param sessionHolder holder of the session to use
     * @param credReader to update
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void credReaderSoftwareUpdate_singleDev(@NonNull SessionHolder sessionHolder, CredReader credReader, @NonNull SoftwareUpdateDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("credReaderSoftwareUpdate_singleDev: " + getClass().getName());
    }

    protected void credReaderDeviceFileTransfer(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DeviceFileTransferDevActionParams params) throws Exception {
        Set<CredReader> set = (Set<CredReader>) (Set) DbFacade.getDevOrMembers(dev, DevType.CRED_READER);
        for (CredReader d : set) {
            if (!d.getEnabled()) continue;
            credReaderDeviceFileTransfer_singleDev(sessionHolder, d, params);
        }
    }

    protected void credReaderDeviceFileTransfer_singleDev(@NonNull SessionHolder sessionHolder, CredReader credReader, @NonNull DeviceFileTransferDevActionParams params)
            throws Exception {
        throw new UnsupportedOperationException("credReaderDeviceFileTransfer_singleDev: " + getClass().getName());
    }

    protected void controllerDeviceFileTransfer(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DeviceFileTransferDevActionParams params) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerDeviceFileTransfer_singleDev(sessionHolder, d, params);
        }
    }

    protected void controllerDeviceFileTransfer_singleDev(@NonNull SessionHolder sessionHolder, Controller controller, @NonNull DeviceFileTransferDevActionParams params)
            throws Exception {
        throw new UnsupportedOperationException("controllerDeviceFileTransfer_singleDev: " + getClass().getName());
    }

    /**
     * Handler for {@link DevActionType#DOOR_SOFTWARE_UPDATE}.
     *
     * <p>
     * Not all technologies will use {@code params}.
     * </p>
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void doorSoftwareUpdate(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull SoftwareUpdateDevActionParams params) throws Exception {
        Set<Door> set = (Set<Door>) (Set) DbFacade.getDevOrMembers(dev, DevType.DOOR);
        for (Door d : set) {
            if (!d.getEnabled()) continue;
            doorSoftwareUpdate_singleDev(sessionHolder, d, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver.
     *
     * <p>
     * Not all technologies will use {@code params}.
     * </p>
     *
     * @param sessionHolder holder of the session to use
     * @param door to update
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void doorSoftwareUpdate_singleDev(@NonNull SessionHolder sessionHolder, Door door, @NonNull SoftwareUpdateDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("doorSoftwareUpdate_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CONTROLLER_TRANSFER_ENCRYPTION_KEYS
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void controllerTransferEncryptionKeys(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<Controller> set = (Set<Controller>) (Set) DbFacade.getDevOrMembers(dev, DevType.IO_CONTROLLER);
        for (Controller d : set) {
            if (!d.getEnabled()) continue;
            controllerTransferEncryptionKeys_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param controller
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void controllerTransferEncryptionKeys_singleDev(@NonNull SessionHolder sessionHolder, Controller controller) throws Exception {
        throw new UnsupportedOperationException("controllerTransferEncryptionKeys_singleDev: " + getClass().getName());
    }

    /**
     * Handler for CRED_READER_TRANSFER_ENCRYPTION_KEYS
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void credReaderTransferEncryptionKeys(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        Set<CredReader> set = (Set<CredReader>) (Set) DbFacade.getDevOrMembers(dev, DevType.CRED_READER);
        for (CredReader d : set) {
            if (!d.getEnabled()) continue;
            credReaderTransferEncryptionKeys_singleDev(sessionHolder, d);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param credReader
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void credReaderTransferEncryptionKeys_singleDev(@NonNull SessionHolder sessionHolder, CredReader credReader) throws Exception {
        throw new UnsupportedOperationException("credReaderTransferEncryptionKeys_singleDev: " + getClass().getName());
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void sensorMaskingControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.SENSOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("sensorMaskingControl: %s %s%s", dev.getName(), devActionType,
                params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        if (devActionType == DevActionType.SENSOR_MASKING_RESET) {
            assertion.setMaskingStateReset(true);
        } else {
            assertion.setMaskingState(DbFacade.toMaskingState(devActionType));
        }
        Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.MASKING_STATE),
                policy);
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void sensorBypassControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.SENSOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("sensorBypassControl: %s %s%s", dev.getName(), devActionType,
                params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        if (devActionType == DevActionType.SENSOR_BYPASS_RESET) {
            assertion.setBypassStateReset(true);
        } else {
            assertion.setBypassState(DbFacade.toBypassState(devActionType));
        }
        Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.BYPASS_STATE),
                policy);
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void doorIntrusionBypassControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.DOOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("doorIntrusionBypassControl: %s %s%s", dev.getName(), devActionType,
                params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        if (devActionType == DevActionType.DOOR_INTRUSION_BYPASS_RESET) {
            assertion.setBypassStateReset(true);
        } else {
            assertion.setBypassState(DbFacade.toBypassState(devActionType));
        }
        Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
        // The INTRUSION aspect gives door intrusion bypass its own key, separate from a sensor
        // bypass on the PRIMARY aspect.
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), DevAspect.INTRUSION, DevAspectStateProperty.BYPASS_STATE),
                policy);
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void maintenanceControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.SENSOR && dev.getDevType() != DevType.IO_CONTROLLER
                && dev.getDevType() != DevType.NODE_DEV && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("maintenanceControl: %s %s%s", dev.getName(), devActionType,
                params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        if (devActionType == DevActionType.MAINTENANCE_RESET) {
            assertion.setMaintenanceStateReset(true);
        } else {
            assertion.setMaintenanceState(DbFacade.toMaintenanceState(devActionType));
        }
        Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.MAINTENANCE_STATE),
                policy);
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void sensorArmingControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.SENSOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("sensorArmingControl: %s %s%s", dev.getName(), devActionType,
                params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        if (devActionType == DevActionType.SENSOR_ARMING_RESET) {
            assertion.setArmingStateReset(true);
        } else {
            assertion.setArmingState(DbFacade.toArmingState(devActionType));
        }
        Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.ARMING_STATE),
                policy);
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void controlledAreaArmingControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.CONTROLLED_AREA) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        // Controlled area arming is rejected for every driver unless overridden, even after the
        // type check passes.
        throw new UnsupportedOperationException("controlledAreaArmingControl");
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void controlledAreaAlarmReset(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.CONTROLLED_AREA) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        throw new UnsupportedOperationException("controlledAreaAlarmReset");
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void controlledAreaAccessControlControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        // The action is logged before validation, so rejected requests also appear in the log.
        logger.info(Logging.logPrefix(dev) + "controlledAreaAccessControlControl: devActionType=" + devActionType + " dev=" + new DevRef(dev));
        if (dev.getDevType() != DevType.CONTROLLED_AREA && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("controlledAreaAccessControlControl: %s %s%s", dev.getName(), devActionType,
                params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        // Access control state is set on the ACCESS_CONTROL aspect of the assertion, and the same
        // aspect goes into the key, so the two always agree.
        DevAspect devAspect = DevAspect.ACCESS_CONTROL;
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        if (devActionType == DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_RESET) {
            assertion.setConfigStateReset(true);
        } else {
            assertion.setConfigState(DbFacade.toConfigState(devActionType));
        }
        assertion.setDevAspect(devAspect);
        Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), devAspect, DevAspectStateProperty.CONFIG_STATE),
                policy);
    }

    /**
     * Handler for CONTROLLED_AREA_RESET_OCCUPANCY.
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param params
     * @throws Exception
     */
    protected void controlledAreaResetOccupancy(@NonNull SessionHolder sessionHolder, Dev dev,
            @CheckForNull ControlledAreaResetOccupancyDevActionParams params) throws Exception {
        // Logged before the type check, including the requested occupancy or null.
        logger.info(Logging.logPrefix(dev) + "controlledAreaResetOccupancy: dev=" + new DevRef(dev)
                + " occupancy=" + (params == null ? null : params.getOccupancy()));
        if (dev.getDevType() != DevType.CONTROLLED_AREA) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        Session session = sessionHolder.getOrOpenSession();
        ControlledAreaStateRecord controlledAreaStateRecord = dbFacade.getOrCreateControlledAreaStateRecord(session,
                ObjectModel.proxySafeCast(dev, ControlledArea.class));
        ControlledAreaState controlledAreaState = controlledAreaStateRecord.getControlledAreaState();
        if (params != null && params.getOccupancy() != null) {
            // NullSafe.equals lets a null current occupancy be compared safely. An unchanged value
            // returns early, without touching lastModified or saving.
            if (NullSafe.equals(controlledAreaState.getOccupancy(), params.getOccupancy())) {
                logger.info(Logging.logPrefix(dev) + "controlledAreaResetOccupancy: dev=" + new DevRef(dev)
                        + ": occupancy already " + params.getOccupancy());
                return;
            }
            logger.info(Logging.logPrefix(dev) + "controlledAreaResetOccupancy: dev=" + new DevRef(dev)
                    + ": setting occupancy to " + params.getOccupancy());
            controlledAreaState.setOccupancy(params.getOccupancy());
        } else {
            // Null params, or params without an occupancy, mean clear. Clearing an occupancy that
            // is already null saves nothing.
            if (controlledAreaState.getOccupancy() == null) {
                logger.info(Logging.logPrefix(dev) + "controlledAreaResetOccupancy: dev=" + new DevRef(dev)
                        + ": occupancy already clear");
                return;
            }
            logger.info(Logging.logPrefix(dev) + "controlledAreaResetOccupancy: dev=" + new DevRef(dev)
                    + ": clearing occupancy");
            controlledAreaState.setOccupancy(null);
        }

        controlledAreaState.setLastModified(new Date());

        // A transaction is begun only if none is active, so this handler can join a transaction
        // the caller already opened. Committing is left to the session holder's owner.
        DbFacade.beginTransactionIfNotActive(session);
        dbFacade.saveOrUpdateControlledAreaStateRecord("", session, controlledAreaStateRecord);
    }

    /**
     * Handler for DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY.
     *
     * @param sessionHolder holder of the session to use
     * @param dev
     * @throws Exception
     */
    protected void doorResetStorageLockerOccupiedBy(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        // Logged before the type check, so rejected requests also appear in the log.
        logger.info(Logging.logPrefix(dev) + "doorResetStorageLockerOccupiedBy: dev=" + new DevRef(dev));
        if (dev.getDevType() != DevType.DOOR) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        Session session = sessionHolder.getOrOpenSession();
        DoorStateRecord doorStateRecord = dbFacade.getOrCreateDoorStateRecord(session,
                ObjectModel.proxySafeCast(dev, Door.class));
        DoorPersistentState doorState = doorStateRecord.getDoorState();
        logger.info(Logging.logPrefix(dev) + "doorResetStorageLockerOccupiedBy: dev=" + new DevRef(dev)
                + ": clearing occupancy");
        // All four occupied-by fields are cleared together, so no partial record of the previous
        // occupant remains. This is done even when they are already null.
        doorState.setStorageLockerOccupiedBy(null);
        doorState.setStorageLockerOccupiedByCredNum(null);
        doorState.setStorageLockerOccupiedByFacilityCode(null);
        doorState.setStorageLockerOccupiedByIdNum(null);

        doorState.setLastModified(new Date());

        DbFacade.beginTransactionIfNotActive(session);
        dbFacade.saveOrUpdateDoorStateRecord("", session, doorStateRecord);
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void doorMaskingControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.DOOR && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("doorMaskingControl: %s %s%s", dev.getName(), devActionType,
                params != null && params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        // All three door masking resets clear the masking state. The aspect set below decides
        // which one is affected.
        if (devActionType == DevActionType.DOOR_FORCED_MASKING_RESET
                || devActionType == DevActionType.DOOR_HELD_MASKING_RESET
                || devActionType == DevActionType.DOOR_INTRUSION_MASKING_RESET) {
            assertion.setMaskingStateReset(true);
        } else {
            assertion.setMaskingState(DbFacade.toMaskingState(devActionType));
        }
        // The aspect, forced, held or intrusion, is derived from the action type. The key reads it
        // back from the assertion so both use the same aspect.
        assertion.setDevAspect(DbFacade.toDevAspect(devActionType));
        Policy policy = createTemporaryPolicy(summary, assertion, params == null ? null : params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), assertion.getDevAspect(), DevAspectStateProperty.MASKING_STATE),
                policy);
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param params
     * @throws Exception
     */
    protected void doorModeChange(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull DoorModeDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.DOOR && dev.getDevType() != DevType.DEV_GROUP
                && dev.getDevType() != DevType.IO_CONTROLLER && dev.getDevType() != DevType.NODE_DEV
                && dev.getDevType() != DevType.CONTROLLED_AREA) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        // This check runs before any policy is built, so a refused change creates no temporary
        // policy. DevActionIgnoredException marks the action as ignored rather than failed.
        if (doorModeChangeBelongsToPolicyDriverTask(dev.getDevType(),
                daemonGlobals.driverContainers.findDriver(PolicyDriver.class) != null)) {
            throw new DevActionIgnoredException(
                    String.format("doorModeChange: %s: %s", Logging.toRefString(dev), DOOR_MODE_CHANGE_LEFT_TO_POLICY_DRIVER_TASK));
        }

        String summary = String.format("doorModeChange: %s resetToDefault=%s doorMode=%s%s", dev.getName(),
                params.isResetToDefault(), Logging.doorModeToString(params.getDoorMode()),
                params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        // When resetToDefault is set, any doorMode passed in is ignored.
        if (params.isResetToDefault()) {
            assertion.setDoorModeReset(true);
        } else {
            assertion.setDoorMode(params.getDoorMode());
        }
        Policy policy = createTemporaryPolicy(summary, assertion, params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.DOOR_MODE),
                policy);
    }

    /**
     * Returns whether a door mode change at this scope is left to the {@link PolicyDriver} task.
     * See {@link #DOOR_MODE_CHANGE_LEFT_TO_POLICY_DRIVER_TASK}.
     *
     * @param devType scope
     * @param policyDriverInThisTask whether a {@link PolicyDriver} runs in this service
     * @return true for node dev, controlled area and dev group scopes when no {@link PolicyDriver} runs here
     */
    static boolean doorModeChangeBelongsToPolicyDriverTask(@NonNull DevType devType,
            boolean policyDriverInThisTask) {
        // When a PolicyDriver runs in this service it handles every scope itself, so the change
        // never needs to be refused here.
        if (policyDriverInThisTask) {
            return false;
        }
        // Without a local PolicyDriver, only node dev, controlled area and dev group scopes are
        // refused. Door and controller scopes still go through the temporary policy path.
        switch (devType) {
            case NODE_DEV:
            case CONTROLLED_AREA:
            case DEV_GROUP:
                return true;
            default:
                return false;
        }
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param params
     * @throws Exception
     */
    protected final void threatLvlChange(@NonNull SessionHolder sessionHolder, @NonNull Dev dev, @NonNull ThreatLvlDevActionParams params) throws Exception {
        // Threat level applies to controlled areas, controllers, node devs and groups, but not to
        // individual doors. A door receives its level through its parents.
        if (dev.getDevType() != DevType.CONTROLLED_AREA && dev.getDevType() != DevType.IO_CONTROLLER
                && dev.getDevType() != DevType.NODE_DEV && dev.getDevType() != DevType.DEV_GROUP) {
            throw new IllegalArgumentException("" + dev.getDevType());
        }

        String summary = String.format("threatLvlChange: %s resetToDefault=%s threatLvl=%s%s", dev.getName(),
                params.isResetToDefault(), params.getThreatLvl(),
                params.getAssertionConditions() != null && !params.getAssertionConditions().isEmpty()
                ? " " + Logging.devActionAssertionConditionsToString(params.getAssertionConditions()) : "");
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion();
        assertion.setDevExpression(new DevExpression(dev));
        if (params.isResetToDefault()) {
            assertion.setThreatLvlReset(true);
        } else {
            assertion.setThreatLvl(params.getThreatLvl());
        }
        Policy policy = createTemporaryPolicy(summary, assertion, params.getAssertionConditions(), dev.getAccount());
        addTemporaryPolicy_ToPolicyDriver(
                new TemporaryPolicyKey(dev.getUnid(), DevAspect.PRIMARY, DevAspectStateProperty.THREAT_LVL),
                policy);
    }

    protected void cameraPtz(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType) throws Exception {
        throw new UnsupportedOperationException("cameraPtz: " + getClass().getName());
    }

    protected void cameraPtzGoToPreset(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            @NonNull CameraPtzGoToPresetDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("cameraPtzGoToPreset: " + getClass().getName());
    }

    /**
     * @param sessionHolder holder of the session to use
     * @param dev
     * @param devActionType
     * @param params if non-null, assertion conditions
     * @throws Exception
     */
    protected void cameraStartRecording(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        // Each enabled camera gets its own call, receiving the action's optional params unchanged.
        Set<Camera> set = (Set<Camera>) (Set) DbFacade.getDevOrMembers(dev, DevType.CAMERA);
        if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(dev) + "cameraStartRecording: set size: " + set.size());
        for (Camera d : set) {
            if (!d.getEnabled()) continue;
            cameraStartRecording_SingleDev(sessionHolder, d, devActionType, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     *
     * @param sessionHolder holder of the session to use
     * @param camera
     * @throws UnsupportedOperationException this DACT is not implemented on this specific driver
     */
    protected void cameraStartRecording_SingleDev(@NonNull SessionHolder sessionHolder, Camera camera, DevActionType devActionType,
            @CheckForNull AssertionConditionsDevActionParams args) throws Exception {
        throw new UnsupportedOperationException("cameraStartRecording_SingleDev: " + getClass().getName());
    }

    /**
     * Handler for CRED_READER_DISPLAY; calls {@link #credReaderDisplay_SingleDev} for each enabled door or cred reader.
     */
    protected void credReaderDisplay(@NonNull SessionHolder sessionHolder, Dev dev,
            @CheckForNull CredReaderDisplayDevActionParams params) throws Exception {
        // Both doors and cred readers are collected, so a handler may receive either type.
        Set<Dev> set = DbFacade.getDevOrMembers(dev, DevType.DOOR, DevType.CRED_READER);
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(dev) + "credReaderDisplay: set size: " + set.size());
        }
        for (Dev d : set) {
            if (!d.getEnabled()) continue;
            credReaderDisplay_SingleDev(sessionHolder, d, params);
        }
    }

    /**
     * Fallback implementation -- the DACT is not implemented on this specific driver
     */
    protected void credReaderDisplay_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev,
            @CheckForNull CredReaderDisplayDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("credReaderDisplay_SingleDev: " + getClass().getName());
    }

    protected void presentCred(@NonNull SessionHolder sessionHolder, Dev dev,
            @CheckForNull PresentCredDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("presentCred: " + getClass().getName());
    }

    protected void outputCred(@NonNull SessionHolder sessionHolder, Dev dev,
            @CheckForNull PresentCredDevActionParams params) throws Exception {
        throw new UnsupportedOperationException("outputCred: " + getClass().getName());
    }

    protected void controllerSetTime(@NonNull SessionHolder sessionHolder, Dev dev) throws Exception {
        throw new UnsupportedOperationException("controllerSetTime: " + getClass().getName());
    }

    /**
     * Creates an enabled, manual-override temporary policy holding the given assertion.
     *
     * @param summary
     * @param assertion
     * @param devActionAssertionConditions
     * @param account
     * @return the fully loaded policy
     */
    @NonNull
    protected final Policy createTemporaryPolicy(@NonNull String summary,
            @NonNull DevAspectStatePolicyAssertion assertion,
            @CheckForNull DevActionAssertionConditions devActionAssertionConditions,
            @CheckForNull Account account) {
        Policy policy = new Policy();
        policy.setName(String.format("Temporary: [%s]", summary));
        policy.setEnabled(true);
        // Integer.MAX_VALUE places temporary policies at the far end of the evaluation order,
        // after every configured policy.
        policy.setEvalOrder(TEMPORARY_POLICY_EVAL_ORDER);
        // MANUAL_OVERRIDE is the default priority. It is set before
        // applyDevActionAssertionConditions, so a priority in the conditions replaces it.
        policy.setPolicyPriority(PolicyPriority.MANUAL_OVERRIDE);
        policy.setAccount(account);
        policy.getAssertions().add(assertion);
        // This must run after the defaults above: it may override the priority and set an expiry.
        applyDevActionAssertionConditions(devActionAssertionConditions, policy);
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(policy) + "createTemporaryPolicy:"
                    + " summary=[" + summary + "] "
                    + " assertion=" + Logging.devAspectStatePolicyAssertionToString(assertion)
                    + " devActionAssertionConditions=" + Logging.devActionAssertionConditionsToString(devActionAssertionConditions));
        }
        // The policy is fully loaded before it is handed off. It may be used in another thread or
        // serialized for publishing, where lazy loading would not be possible.
        PolicyDriver.fullyLoad(dbFacade.getDbMgr().getObjectModel(), policy);
        return policy;
    }

    /**
     * Hands a temporary policy to the local {@link PolicyDriver} if its lease is active, else publishes it through the
     * {@link RabbitMqDriver}; otherwise the dev action is ignored.
     *
     * @param key
     * @param policy
     * @throws Exception
     */
    protected final void addTemporaryPolicy_ToPolicyDriver(@NonNull TemporaryPolicyKey key, @NonNull Policy policy)
            throws Exception {
        PolicyDriver policyDriver = daemonGlobals.driverContainers.findDriver(PolicyDriver.class);
        RabbitMqDriver rabbitMqDriver = daemonGlobals.driverContainers.findDriver(RabbitMqDriver.class);
        // The three booleans are worked out here so the routing rule stays in the pure static
        // method below. The lease is only read when a PolicyDriver exists, which avoids a null
        // dereference.
        switch (temporaryPolicyHandOff(policyDriver != null,
                policyDriver != null && policyDriver.isLeaseActive(),
                rabbitMqDriver != null && rabbitMqDriver.isProducingTemporaryPolicies())) {
            case LOCAL:
                // policyDriver is non-null here because LOCAL is only returned when
                // hasLocalPolicyDriver is true.
                policyDriver.addTemporaryPolicy(key, policy);
                break;

            case PUBLISH:
                // rabbitMqDriver is non-null here because canPublish was false whenever it was
                // null. A false return from publish is turned into an ignored dev action rather
                // than being dropped silently.
                if (rabbitMqDriver.publishTemporaryPolicy(key, policy, Logging.logPrefix(policy))) break;
                throw new DevActionIgnoredException(
                        "Temporary policy could not be sent to the PolicyDriver's task");

            default:
                // REFUSE covers two cases: a local driver on standby with no publisher, or no
                // local driver and no publisher. The message tells them apart.
                throw new DevActionIgnoredException(policyDriver != null
                        ? "The PolicyDriver in this service is STANDBY, and no RabbitMqDriver produces temporary policies to reach the active one"
                        : "No PolicyDriver in this service, and no RabbitMqDriver producing temporary policies to reach one");
        }
    }

    enum TemporaryPolicyHandOff {
        LOCAL,
        PUBLISH,
        REFUSE
    }

    /**
     * Pick the hand-off path for a temporary policy.
     *
     * <ol>
     * <li>A local {@link PolicyDriver} whose lease is active -> {@link TemporaryPolicyHandOff#LOCAL}.</li>
     * <li>Else a producing {@link z9.drivers.rabbitmq.RabbitMqDriver} -> {@link TemporaryPolicyHandOff#PUBLISH}.</li>
     * <li>Else {@link TemporaryPolicyHandOff#REFUSE}.</li>
     * </ol>
     */
    static TemporaryPolicyHandOff temporaryPolicyHandOff(boolean hasLocalPolicyDriver,
            boolean localLeaseActive, boolean canPublish) {
        // A local driver whose lease is not active is never used, even though it exists. The
        // policy then falls through to publishing, so it can reach the task holding the active
        // lease.
        if (hasLocalPolicyDriver && localLeaseActive) {
            return TemporaryPolicyHandOff.LOCAL;
        }
        if (canPublish) {
            return TemporaryPolicyHandOff.PUBLISH;
        }
        return TemporaryPolicyHandOff.REFUSE;
    }

    void applyDevActionAssertionConditions(@CheckForNull DevActionAssertionConditions devActionAssertionConditions,
            @NonNull Policy policy) {
        if (devActionAssertionConditions == null) return;
        if (devActionAssertionConditions.getDurationSecsExpression() != null) {
            // Only constant durations are accepted, because the expiry is fixed once when the
            // policy is created. An expression could not be evaluated here.
            if (devActionAssertionConditions.getDurationSecsExpression().getType() != IntExpressionType.CONSTANT) {
                throw new IllegalArgumentException("Duration must be constant");
            }
            Integer durationSecs = devActionAssertionConditions.getDurationSecsExpression().getConstantValue();
            // A constant with a null value leaves the policy without an expiry, so it stays in
            // force until it is replaced or reset.
            if (durationSecs != null) {
                DateTime now = new DateTime();
                // The expiry is measured from the time of creation. For example, a duration of 300
                // seconds at 12:00:00 expires at 12:05:00. A negative constant gives a time
                // already in the past.
                Date expires = now.plusSeconds(durationSecs).toDate();
                logger.info(Logging.logPrefix(policy) + "Setting expiration for temporary "
                        + Logging.toRefString(policy) + " with duration " + durationSecs + " seconds: " + expires);
                policy.setExpires(expires);
            }
        }

        PolicyPriority policyPriority = devActionAssertionConditions.getPolicyPriority();
        if (policyPriority != null) {
            logger.info(Logging.logPrefix(policy) + "Setting PolicyPriority for temporary "
                    + Logging.toRefString(policy) + " to: " + policyPriority);
            policy.setPolicyPriority(policyPriority);
        }
    }

    @Override
    public List<DevDiscoveryResult> discover(@NonNull SessionHolder sessionHolder, @NonNull Dev parentDev, @NonNull DevDiscoveryParams params) throws Exception {
        // Null, not an empty list, means this driver does not support discovery.
        return null;
    }

    @Override
    public boolean supportPolicyAssertions() {
        return false;
    }

    /**
     * Dispatches the assertion by type; does nothing unless {@link #supportPolicyAssertions()}.
     */
    @Override
    public final void executePolicyAssertion(final Policy policy, final PolicyActionContext context, final boolean state,
            final PolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        // Drivers that do not opt in ignore every assertion silently. The dispatch below is
        // reached only for drivers that return true.
        if (!supportPolicyAssertions()) return;
        switch (assertion.getType()) {
            case DEV_ASPECT_STATE:
                executeDevAspectStatePolicyAssertion(policy, context, state, ObjectModel.proxySafeCast(assertion, DevAspectStatePolicyAssertion.class), sessionHolder, logPrefix);
                break;
            case POLICY_VARIABLE:
                executePolicyVariablePolicyAssertion(policy, context, state, ObjectModel.proxySafeCast(assertion, PolicyVariablePolicyAssertion.class), sessionHolder, logPrefix);
                break;
            case ELEVATOR_FLOOR_ACCESS:
                executeElevatorFloorAccessPolicyAssertion(policy, context, state, ObjectModel.proxySafeCast(assertion, ElevatorFloorAccessPolicyAssertion.class), sessionHolder, logPrefix);
                break;
            case CRED_READER_DISPLAY:
                executeCredReaderDisplayPolicyAssertion(policy, context, state, ObjectModel.proxySafeCast(assertion, CredReaderDisplayPolicyAssertion.class), sessionHolder, logPrefix);
                break;
            default:
                throw new IllegalArgumentException("" + assertion.getType());
        }
    }

    protected final void executeDevAspectStatePolicyAssertion(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion: state=%b assertion=%s",
                state, Logging.devAspectStatePolicyAssertionToString(assertion)));

        // The effective state manager records the assertion first. The per-type handlers below
        // read the effective state from it, so reversing these two steps would make them record
        // stale state.
        effectiveDevStateMgr.executeDevAspectStatePolicyAssertion(policy, context, state, assertion, sessionHolder, logPrefix);

        // Then dispatch by the dev type of the assertion's dev expression
        DevType devType = ExpressionEvaluator.getDevType(context, assertion.getDevExpression(), sessionHolder);
        // If the dev expression resolves to no type, the assertion has still been recorded in the
        // effective state manager. Only the per-type recording is skipped.
        if (devType == null) {
            logger.warn(logPrefix + String.format("executeDevAspectStatePolicyAssertion: no DevType: state=%b assertion=%s",
                    state, Logging.devAspectStatePolicyAssertionToString(assertion)));
            return;
        }
        switch (devType) {
            case NODE_DEV:
                executeDevAspectStatePolicyAssertion_NodeDev(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            case CONTROLLED_AREA:
                executeDevAspectStatePolicyAssertion_ControlledArea(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            case DEV_GROUP:
                executeDevAspectStatePolicyAssertion_DevGroup(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            case ACTUATOR:
                executeDevAspectStatePolicyAssertion_Actuator(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            case SENSOR:
                executeDevAspectStatePolicyAssertion_Sensor(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            case DOOR:
                executeDevAspectStatePolicyAssertion_Door(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            case IO_CONTROLLER:
                executeDevAspectStatePolicyAssertion_Controller(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            case CAMERA:
                executeDevAspectStatePolicyAssertion_Camera(policy, context, state, assertion, sessionHolder, logPrefix);
                break;
            default:
                // Unhandled dev types are logged and skipped, not thrown, so one such assertion
                // does not abort policy execution.
                logger.warn(logPrefix + String.format("Assertion for unknown DevType: %s", devType));
                break;
        }
    }

    protected void executePolicyVariablePolicyAssertion(final Policy policy, final PolicyActionContext context, final boolean state,
            final PolicyVariablePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        throw new UnsupportedOperationException();
    }

    protected void executeElevatorFloorAccessPolicyAssertion(final Policy policy, final PolicyActionContext context, final boolean state,
            final ElevatorFloorAccessPolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        throw new UnsupportedOperationException();
    }

    protected void executeCredReaderDisplayPolicyAssertion(final Policy policy, final PolicyActionContext context, final boolean state,
            final CredReaderDisplayPolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * @return true if this driver records dev group door mode state
     */
    protected boolean recordsDevGroupState() {
        return false;
    }

    /**
     * Records dev group door mode if {@link #recordsDevGroupState()}, then dispatches to the member dev types the
     * assertion applies to.
     */
    protected void executeDevAspectStatePolicyAssertion_DevGroup(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_DevGroup: state=%b assertion=%s",
                state, Logging.devAspectStatePolicyAssertionToString(assertion)));

        // Dev group door mode is only recorded by drivers that opt in, and only for assertions
        // that touch door mode. That means a non-empty mode, a mode taken from the schedule level,
        // or a reset.
        if (recordsDevGroupState()
                && ((assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty())
                        || NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)
                        || assertion.isDoorModeReset())) {
            Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
            Session session = sessionHolder.getOrOpenSession();
            // The resolved devs are expanded to dev groups, and only enabled groups this driver
            // manages are recorded.
            for (DevGroup devGroup : (Set<DevGroup>) (Set) DbFacade.getDevOrMembers(devs, DevType.DEV_GROUP)) {
                if (!devGroup.getEnabled() || !managedByThisDriver(devGroup, sessionHolder)) continue;
                // A reset is recorded as the empty door mode, not as null, so the event code
                // mapping always receives a door mode.
                DoorMode doorMode = assertion.isDoorModeReset() ? CommonDoorModes.EMPTY() : assertion.getDoorMode();
                dbFacade.changeDevAspectState(logPrefix, session, devGroup,
                        new DoorModeDelta(assertion.getDevAspect(), doorMode, new EvtBuilder(
                                CommonDoorModes.doorModeToEvtCode_DevGroup(doorMode))));
            }
        }

        // After any group-level recording, the assertion is passed on to each member type it
        // applies to. The same assertion can reach several handlers.
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.DOOR)) {
            executeDevAspectStatePolicyAssertion_Door(policy, context, state, assertion, sessionHolder, logPrefix);
        }
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.CAMERA)) {
            executeDevAspectStatePolicyAssertion_Camera(policy, context, state, assertion, sessionHolder, logPrefix);
        }
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.ACTUATOR)) {
            executeDevAspectStatePolicyAssertion_Actuator(policy, context, state, assertion, sessionHolder, logPrefix);
        }
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.SENSOR)) {
            executeDevAspectStatePolicyAssertion_Sensor(policy, context, state, assertion, sessionHolder, logPrefix);
        }
    }

    protected void executeDevAspectStatePolicyAssertion_Actuator(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        throw new UnsupportedOperationException("executeDevAspectStatePolicyAssertion_Actuator: " + getClass().getName());
    }

    protected void executeDevAspectStatePolicyAssertion_Sensor(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Sensor: state=%b assertion=%s",
                state, Logging.devAspectStatePolicyAssertionToString(assertion)));
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        Session session = sessionHolder.getOrOpenSession();
        for (Sensor sensor : (Set<Sensor>) (Set) DbFacade.getDevOrMembers(devs, DevType.SENSOR)) {
            // Each sensor must be enabled and managed by this driver, so assertions covering devs
            // of several drivers are split without double writes.
            if (!sensor.getEnabled() || !managedByThisDriver(sensor, sessionHolder)) continue;
            if (assertion.getMaskingState() != null || assertion.isMaskingStateReset()) {
                MaskingState effectiveMaskingState = getEffectiveDevStateMgr().effectiveMaskingState(sensor);
                dbFacade.changeDevAspectState(logPrefix, session, sensor,
                        new MaskingStateDelta(effectiveMaskingState,
                                new EvtBuilder(DbFacade.maskingStateToSensorEvtCode(effectiveMaskingState))));
            }
            if (assertion.getArmingState() != null || assertion.isArmingStateReset()) {
                ArmingState effectiveArmingState = getEffectiveDevStateMgr().effectiveArmingState(sensor);
                dbFacade.changeDevAspectState(logPrefix, session, sensor,
                        new ArmingStateDelta(effectiveArmingState,
                                new EvtBuilder(DbFacade.armingStateToSensorEvtCode(effectiveArmingState))));
            }
            if (assertion.getBypassState() != null || assertion.isBypassStateReset()) {
                BypassState effectiveBypassState = getEffectiveDevStateMgr().effectiveBypassState(sensor);
                dbFacade.changeDevAspectState(logPrefix, session, sensor,
                        new BypassStateDelta(effectiveBypassState,
                                new EvtBuilder(DbFacade.bypassStateToSensorEvtCode(effectiveBypassState))));
            }
            if (assertion.getMaintenanceState() != null || assertion.isMaintenanceStateReset()) {
                MaintenanceState effectiveMaintenanceState = getEffectiveDevStateMgr().effectiveMaintenanceState(sensor);
                dbFacade.changeDevAspectState(logPrefix, session, sensor,
                        new MaintenanceStateDelta(effectiveMaintenanceState,
                                new EvtBuilder(DbFacade.maintenanceStateToSensorEvtCode(effectiveMaintenanceState))));
            }
            // Changing masking or bypass also changes whether the tamper, power or battery reading
            // counts, so the derived state on the logical parent is recomputed.
            if ((assertion.getMaskingState() != null || assertion.isMaskingStateReset()
                    || assertion.getBypassState() != null || assertion.isBypassStateReset())) {
                MaskingState effectiveMaskingState = getEffectiveDevStateMgr().effectiveMaskingState(sensor);
                BypassState effectiveBypassState = getEffectiveDevStateMgr().effectiveBypassState(sensor);
                Dev logicalParent = sensor.getLogicalParent();
                // "continue" skips only the derived parent update. The sensor's own states have
                // already been written above in this iteration.
                if (logicalParent == null) continue;
                // Tamper, power and battery sensors report their state on the logical parent
                DevStateRecord devStateRecord = dbFacade.getDevStateRecord(session, sensor);
                if (devStateRecord == null) continue;

                DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord, DevAspect.PRIMARY);
                if (devAspectState == null) continue;
                if (sensor.getDevUse() == DevUse.SENSOR_TAMPER) {
                    // The reading is passed on only while the sensor is unmasked and not bypassed.
                    // Otherwise null is written, which clears the parent's tamper state rather
                    // than keeping the last value.
                    TamperState tamperState = effectiveMaskingState == MaskingState.UNMASKED
                            && effectiveBypassState == BypassState.NO_BYPASS
                            ? DbFacade.toTamperState(devAspectState.getFreshActivityState()) : null;
                    dbFacade.changeDevAspectState(logPrefix, session, logicalParent,
                            new TamperStateDelta(tamperState, new EvtBuilder(DbFacade.tamperStateToEvtCode(tamperState))));
                } else if (sensor.getDevUse() == DevUse.SENSOR_POWER) {
                    PowerState powerState = effectiveMaskingState == MaskingState.UNMASKED
                            && effectiveBypassState == BypassState.NO_BYPASS
                            ? DbFacade.toPowerState(devAspectState.getFreshActivityState()) : null;
                    dbFacade.changeDevAspectState(logPrefix, session, logicalParent,
                            new PowerStateDelta(powerState, new EvtBuilder(DbFacade.powerStateToEvtCode(powerState))));
                } else if (sensor.getDevUse() == DevUse.SENSOR_BATTERY) {
                    BatteryState batteryState = effectiveMaskingState == MaskingState.UNMASKED
                            && effectiveBypassState == BypassState.NO_BYPASS
                            ? DbFacade.toBatteryState(devAspectState.getFreshActivityState()) : null;
                    dbFacade.changeDevAspectState(logPrefix, session, logicalParent,
                            new BatteryStateDelta(batteryState, new EvtBuilder(DbFacade.batteryStateToEvtCode(batteryState))));
                }
            }
        }
    }

    /**
     * Records effective masking state and threat level for the doors of the assertion.
     */
    protected void executeDevAspectStatePolicyAssertion_Door(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Door: state=%b assertion=%s",
                state, Logging.devAspectStatePolicyAssertionToString(assertion)));
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        Session session = sessionHolder.getOrOpenSession();
        // Masking is recorded per aspect of the assertion, such as door forced or door held, using
        // the effective state for that aspect rather than the asserted value.
        if (assertion.getMaskingState() != null || assertion.isMaskingStateReset()) {
            for (Door door : (Set<Door>) (Set) DbFacade.getDevOrMembers(devs, DevType.DOOR)) {
                if (!door.getEnabled() || !managedByThisDriver(door, sessionHolder)) continue;
                MaskingState effectiveMaskingState = getEffectiveDevStateMgr().effectiveMaskingState(door, assertion.getDevAspect());
                dbFacade.changeDevAspectState(logPrefix, session, door,
                        new MaskingStateDelta(assertion.getDevAspect(), effectiveMaskingState,
                                new EvtBuilder(DbFacade.maskingStateToDoorEvtCode(effectiveMaskingState, assertion.getDevAspect()))));
            }
        }
        // The local threatLvl is only logged. Each door records the effective level from the state
        // manager, which combines all active assertions.
        if (assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
            ThreatLvl threatLvl;
            if (assertion.isThreatLvlReset()) {
                threatLvl = null;
            } else {
                threatLvl = assertion.getThreatLvl();
            }
            logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Door: threatLvl=%s",
                    assertion.isThreatLvlReset() ? "[Reset]" : threatLvl));
            for (Door door : (Set<Door>) (Set) DbFacade.getDevOrMembers(devs, DevType.DOOR)) {
                if (!door.getEnabled() || !managedByThisDriver(door, sessionHolder)) continue;
                ThreatLvl effectiveThreatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(door);
                dbFacade.changeDevAspectState(logPrefix, session, door,
                        new ThreatLvlDelta(effectiveThreatLvl,
                                new EvtBuilder(DbFacade.threatLvlToEvtCode(effectiveThreatLvl))));
            }
        }
    }

    /**
     * @return true if this driver records controlled area state
     */
    protected boolean recordsControlledAreaState() {
        return false;
    }

    /**
     * Records controlled area state if {@link #recordsControlledAreaState()}, then applies door mode assertions to the
     * entry doors.
     */
    protected void executeDevAspectStatePolicyAssertion_ControlledArea(final Policy policy, final PolicyActionContext context,
            final boolean state, final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix)
            throws Exception {

        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_ControlledArea: state=%b assertion=%s",
                state, Logging.devAspectStatePolicyAssertionToString(assertion)));

        Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        Session session = sessionHolder.getOrOpenSession();
        for (ControlledArea dev : (Set<ControlledArea>) (Set) DbFacade.getDevOrMembers(devs, DevType.CONTROLLED_AREA)) {
            if (!dev.getEnabled() || !managedByThisDriver(dev, sessionHolder)) continue;
            // Recording controlled area state is optional per driver, but the door mode is always
            // pushed down to the entry doors.
            if (recordsControlledAreaState()) {
                applyDevAspectStatePolicyAssertion_ControlledAreaState(dev, assertion, session, logPrefix);
            }
            executeDevAspectStatePolicyAssertion_ControlledAreaEntryDoors(policy, context, state, dev, assertion, sessionHolder, logPrefix);
        }
    }

    private void applyDevAspectStatePolicyAssertion_ControlledAreaState(@NonNull ControlledArea dev, DevAspectStatePolicyAssertion assertion,
            @NonNull Session session, String logPrefix) {
        // Config state is recorded only for the ACCESS_CONTROL aspect. A config assertion on any
        // other aspect is ignored here.
        if ((assertion.getConfigState() != null || assertion.isConfigStateReset())
                && assertion.getDevAspect() == DevAspect.ACCESS_CONTROL) {
            ConfigState effectiveConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState(dev);
            dbFacade.changeDevAspectState(logPrefix, session, dev,
                    new ConfigStateDelta(assertion.getDevAspect(), effectiveConfigState,
                            new EvtBuilder(DbFacade.configStateToControlledAreaAccessControlEvtCode(effectiveConfigState))));
        }
        if (assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
            ThreatLvl effectiveThreatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(dev);
            dbFacade.changeDevAspectState(logPrefix, session, dev,
                    new ThreatLvlDelta(assertion.getDevAspect(), effectiveThreatLvl,
                            new EvtBuilder(DbFacade.threatLvlToEvtCode(effectiveThreatLvl))));
        }
        if ((assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty())
                || NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)
                || assertion.isDoorModeReset()) {
            DoorMode effectiveDoorMode = getEffectiveDevStateMgr().effectiveDoorMode_ControlledArea(dev);
            dbFacade.changeDevAspectState(logPrefix, session, dev,
                    new DoorModeDelta(assertion.getDevAspect(), effectiveDoorMode,
                            new EvtBuilder(CommonDoorModes.doorModeToEvtCode_ControlledArea(effectiveDoorMode))));
        }
    }

    private void executeDevAspectStatePolicyAssertion_ControlledAreaEntryDoors(final Policy policy, final PolicyActionContext context,
            final boolean state, @NonNull ControlledArea dev, final DevAspectStatePolicyAssertion assertion,
            SessionHolder sessionHolder, String logPrefix)
            throws Exception {
        if ((assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty())
                || NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)
                || assertion.isDoorModeReset()) {
            Session session = sessionHolder.getOrOpenSession();
            // A set removes a door listed more than once, so each entry door receives the mode
            // only once.
            Set<Door> entryDoors = new HashSet<>();
            for (Door door : dev.getEntryMembers()) {
                if (door != null && door.getEnabled()) {
                    entryDoors.add(door);
                }
            }
            // Configured entry members take precedence. The query on the door's entry area is used
            // only when no enabled entry member exists, so the two sources are never merged.
            if (entryDoors.isEmpty()) {
                // Fall back to doors whose entry area is this controlled area
                List<Door> entryDoorList = session.createQuery("from Door d where d.entryArea.unid = :unid", Door.class)
                        .setParameter("unid", dev.getUnid()).list();
                for (Door door : entryDoorList) {
                    if (door != null && door.getEnabled()) {
                        entryDoors.add(door);
                    }
                }
            }
            for (Door entryDoor : entryDoors) {
                // A new assertion is built per door, carrying only the door mode fields, aspect
                // and reset flag. Threat level and config parts of the original assertion do not
                // reach the doors through this path.
                DevAspectStatePolicyAssertion doorAssertion =
                        new DevAspectStatePolicyAssertion(new DevExpression(entryDoor),
                                assertion.getDoorMode(), assertion.getDoorModeFromSchedLevel());
                doorAssertion.setDevAspect(assertion.getDevAspect());
                doorAssertion.setDoorModeReset(assertion.isDoorModeReset());
                // The whole dispatch runs again with the door as target, so the effective state
                // manager also records the per-door assertion before the door handler runs.
                executeDevAspectStatePolicyAssertion(policy, context, state, doorAssertion, sessionHolder,
                        logPrefix + "ControlledArea->Door: ");
            }
        }
    }

    /**
     * Dispatches the assertion to the member dev types it applies to.
     */
    protected final void dispatchDevAspectStatePolicyAssertionToMembers(final Policy policy, final PolicyActionContext context,
            final boolean state, final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix)
            throws Exception {
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.DOOR)) {
            executeDevAspectStatePolicyAssertion_Door(policy, context, state, assertion, sessionHolder, logPrefix);
        }
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.CAMERA)) {
            executeDevAspectStatePolicyAssertion_Camera(policy, context, state, assertion, sessionHolder, logPrefix);
        }
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.ACTUATOR)) {
            executeDevAspectStatePolicyAssertion_Actuator(policy, context, state, assertion, sessionHolder, logPrefix);
        }
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.SENSOR)) {
            executeDevAspectStatePolicyAssertion_Sensor(policy, context, state, assertion, sessionHolder, logPrefix);
        }
    }

    protected void executeDevAspectStatePolicyAssertion_Controller(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Controller: state=%b assertion=%s",
                state, Logging.devAspectStatePolicyAssertionToString(assertion)));

        dispatchDevAspectStatePolicyAssertionToMembers(policy, context, state, assertion, sessionHolder, logPrefix);
        // Members are handled before the controller's own state is written.
        applyDevAspectStatePolicyAssertion_ControllerState(context, assertion, sessionHolder, logPrefix);
    }

    /**
     * Records controller state for each enabled controller of the assertion managed by this driver.
     */
    protected final void applyDevAspectStatePolicyAssertion_ControllerState(final PolicyActionContext context, final DevAspectStatePolicyAssertion assertion,
            SessionHolder sessionHolder, String logPrefix) throws Exception {
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        Session session = sessionHolder.getOrOpenSession();
        for (Controller dev : (Set<Controller>) (Set) DbFacade.getDevOrMembers(devs, DevType.IO_CONTROLLER)) {
            if (!dev.getEnabled() || !managedByThisDriver(dev, sessionHolder)) continue;

            // The write is wrapped so a subclass can control how a controller's policy state is
            // written, for example under a lock or on its own thread. The base version runs it
            // inline.
            writeControllerPolicyState(dev, session, logPrefix, () -> {
                applyDevAspectStatePolicyAssertion_ControllerState(dev, assertion, session, logPrefix);
            });
        }
    }

    /**
     * Performs a controller policy state write; the default runs it directly.
     *
     * @param controller controller managed by this driver to record state for
     * @param session to use for policy state updates
     * @param logPrefix prefix for logging
     * @param write the write to perform
     * @throws Exception
     */
    protected void writeControllerPolicyState(@NonNull Controller controller, @NonNull Session session, final String logPrefix,
            @NonNull Runnable write)
            throws Exception {
        write.run();
    }

    private void applyDevAspectStatePolicyAssertion_ControllerState(
            @NonNull Controller dev, final DevAspectStatePolicyAssertion assertion,
            @NonNull Session session, String logPrefix) {
        if ((assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty())
                || NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)
                || assertion.isDoorModeReset()) {
            // The controller event is chosen by door mode type, not by the exact mode. Two modes
            // of the same type produce the same event code.
            DoorMode effectiveDoorMode = getEffectiveDevStateMgr().effectiveDoorMode_Controller(dev);
            dbFacade.changeDevAspectState(logPrefix, session, dev,
                    new DoorModeDelta(assertion.getDevAspect(), effectiveDoorMode,
                            new EvtBuilder(CommonDoorModes.doorModeTypeToEvtCode_Controller(
                                    CommonDoorModes.doorModeToDoorModeType(effectiveDoorMode)))));
        }
        if (assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
            ThreatLvl effectiveThreatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(dev);
            dbFacade.changeDevAspectState(logPrefix, session, dev,
                    new ThreatLvlDelta(assertion.getDevAspect(), effectiveThreatLvl,
                            new EvtBuilder(DbFacade.threatLvlToEvtCode(effectiveThreatLvl))));
        }
        if (assertion.getMaintenanceState() != null || assertion.isMaintenanceStateReset()) {
            MaintenanceState effectiveMaintenanceState = getEffectiveDevStateMgr().effectiveMaintenanceState(dev);
            dbFacade.changeDevAspectState(logPrefix, session, dev,
                    new MaintenanceStateDelta(effectiveMaintenanceState,
                            new EvtBuilder(DbFacade.maintenanceStateToControllerEvtCode(effectiveMaintenanceState))));
        }
    }

    protected void executeDevAspectStatePolicyAssertion_NodeDev(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_NodeDev: state=%b assertion=%s",
                state, Logging.devAspectStatePolicyAssertionToString(assertion)));

        dispatchDevAspectStatePolicyAssertionToMembers(policy, context, state, assertion, sessionHolder, logPrefix);
        // A node dev's controllers are recorded only when the assertion applies to controllers.
        // The node dev's own state below is always recorded.
        if (DbFacade.devAspectStatePolicyAssertionAppliesToDevType(assertion, DevType.IO_CONTROLLER)) {
            applyDevAspectStatePolicyAssertion_ControllerState(context, assertion, sessionHolder, logPrefix);
        }
        applyDevAspectStatePolicyAssertion_NodeDevState(context, assertion, sessionHolder, logPrefix);
    }

    protected final void applyDevAspectStatePolicyAssertion_NodeDevState
        (final PolicyActionContext context, final DevAspectStatePolicyAssertion assertion,
            SessionHolder sessionHolder, String logPrefix) throws Exception {
        Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        Session session = sessionHolder.getOrOpenSession();

        for (NodeDev dev : (Set<NodeDev>) (Set) DbFacade.getDevOrMembers(devs, DevType.NODE_DEV)) {
            if (!dev.getEnabled() || !managedByThisDriver(dev, sessionHolder)) continue;
            if (!dev.getEnabled()) continue;

            if ((assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty())
                    || NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)
                    || assertion.isDoorModeReset()) {
                DoorMode effectiveDoorMode = getEffectiveDevStateMgr().effectiveDoorMode_NodeDev(dev);
                dbFacade.changeDevAspectState(logPrefix, session, dev,
                        new DoorModeDelta(assertion.getDevAspect(), effectiveDoorMode,
                                new EvtBuilder(CommonDoorModes.doorModeTypeToEvtCode_NodeDev_Or_Global(
                                        CommonDoorModes.doorModeToDoorModeType(effectiveDoorMode), dev.getDevUse()))));
            }

            if (assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
                ThreatLvl effectiveThreatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(dev);
                dbFacade.changeDevAspectState(logPrefix, session, dev,
                        new ThreatLvlDelta(assertion.getDevAspect(), effectiveThreatLvl,
                                new EvtBuilder(DbFacade.threatLvlToEvtCode(effectiveThreatLvl))));
            }

            if (assertion.getMaintenanceState() != null || assertion.isMaintenanceStateReset()) {
                MaintenanceState effectiveMaintenanceState = getEffectiveDevStateMgr().effectiveMaintenanceState(dev);
                dbFacade.changeDevAspectState(logPrefix, session, dev,
                        new MaintenanceStateDelta(effectiveMaintenanceState,
                                new EvtBuilder(DbFacade.maintenanceStateToNodeEvtCode(effectiveMaintenanceState))));
            }
        }
    }

    protected void executeDevAspectStatePolicyAssertion_Camera(final Policy policy, final PolicyActionContext context, final boolean state,
            final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
        throw new UnsupportedOperationException("executeDevAspectStatePolicyAssertion_Camera: " + getClass().getName());
    }

    /**
     * Default implementation is empty, for subclasses to override as required
     *
     * @param changes
     */
    @Override
    public void onDbChanges(final List<DbChange> changes) {

    }

    @NonNull
    public final SchedRestrictionEvaluator getSchedRestrictionEvaluator() {
        // An explicit NPE names the missing field when this is called before the driver has been
        // set up.
        if (daemonGlobals == null) throw new NullPointerException("daemonGlobals");
        return daemonGlobals.driverCoordinator.getSchedRestrictionEvaluator();
    }

    @NonNull
    public final SchedRestrictionEvaluator getSchedRestrictionEvaluator(@NonNull Dev dev) {
        // The dev's schedule time zone is used, so restrictions are evaluated in the dev's local
        // time rather than the server's.
        return getSchedRestrictionEvaluator(DbFacade.getSchedEvaluationTimeZone(dev));
    }

    @NonNull
    public final SchedRestrictionEvaluator getSchedRestrictionEvaluator(@NonNull DateTimeZone timeZone) {
        // A new zoned wrapper around the shared evaluator is created on each call.
        return new ZonedSchedRestrictionEvaluator(getSchedRestrictionEvaluator(), timeZone);
    }

    /**
     * Runs work in its own session, within a transaction that is committed unless read-only.
     */
    public abstract class SessionScopedRunnable implements Runnable {

        final boolean readOnly;

        public SessionScopedRunnable(boolean readOnly) {
            this.readOnly = readOnly;
        }

        public SessionScopedRunnable() {
            this.readOnly = false;
        }

        @Override
        public void run() {
            // now is taken once before the work starts, so all of one run uses the same instant.
            DateTime now = new DateTime();
            // A fresh session without a cache is opened for each run, so each run sees current
            // database state and no entities are shared between runs.
            Session session = dbFacade.openSessionNoCache();
            // Read-only work opens no transaction and commits nothing, so anything it changes is
            // never flushed.
            if (!readOnly) DbFacade.beginTransactionIfNotActive(session);
            try {
                run(session, now);
                if (!readOnly) DbFacade.flushAndCommit(session);
            } catch (Exception ex) {
                // Checked exceptions are wrapped because Runnable.run cannot throw them. The
                // commit is skipped, and the session is still closed in finally.
                throw new RuntimeException(ex);
            } finally {
                dbFacade.closeSession(session);
            }
        }

        /**
         * Do work
         *
         * @param session
         * @param now
         * @throws Exception
         */
        public abstract void run(Session session, DateTime now) throws Exception;
    }

    @Override
    public void sendToExternalSystem(@NonNull SendToExternalSystemPolicyAction action, @NonNull Evt evt, @CheckForNull String content) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Records the effective masking, arming, bypass and maintenance states of a sensor without a logical parent that
     * is not an intrusion sensor.
     *
     * @param session
     * @param sensor
     * @param logPrefix
     */
    protected void reportEffectiveMaskingAndBypassAndArmingStates(
            @NonNull Session session, @NonNull Sensor sensor,
            @NonNull String logPrefix) {
        // Sensors with a logical parent are left out. Their tamper, power or battery state is
        // written on the parent in executeDevAspectStatePolicyAssertion_Sensor instead.
        if (sensor.getLogicalParent() != null) {
            // Only sensors without a logical parent are reported here
            return;
        }
        // matchDevUseOrChildren also excludes uses derived from SENSOR_INTRUSION, not only that
        // exact use.
        if (DevUse.matchDevUseOrChildren(sensor.getDevUse(), DevUse.SENSOR_INTRUSION)) {
            // Intrusion sensors are not reported here
            return;
        }

        MaskingState effectiveMaskingState = getEffectiveDevStateMgr().effectiveMaskingState(sensor);
        ArmingState effectiveArmingState = getEffectiveDevStateMgr().effectiveArmingState(sensor);
        BypassState effectiveBypassState = getEffectiveDevStateMgr().effectiveBypassState(sensor);
        MaintenanceState effectiveMaintenanceState = getEffectiveDevStateMgr().effectiveMaintenanceState(sensor);
        // The ARMED modifier is attached to all four events when the effective arming state is
        // ARMED, including the arming event itself.
        boolean armed = effectiveArmingState == ArmingState.ARMED;
        logger.info(logPrefix + String.format("reportEffectiveMaskingAndArmingStates: "
                + "sensor=%s effectiveMaskingState=%s effectiveBypassState=%s effectiveArmingState=%s effectiveMaintenanceState=%s, armed=%b",
                new SensorRef(sensor), effectiveMaskingState, effectiveBypassState, effectiveArmingState, effectiveMaintenanceState, armed));
        // All four deltas are passed in one call so they are applied to the sensor together.
        dbFacade.changeDevAspectState(logPrefix, session, sensor,
                new MaskingStateDelta(effectiveMaskingState,
                        new EvtBuilder(DbFacade.maskingStateToSensorEvtCode(effectiveMaskingState))
                        .evtModifier(armed ? EvtModifier.ARMED : null)),
                new ArmingStateDelta(effectiveArmingState,
                        new EvtBuilder(DbFacade.armingStateToSensorEvtCode(effectiveArmingState))
                        .evtModifier(armed ? EvtModifier.ARMED : null)),
                new BypassStateDelta(effectiveBypassState,
                        new EvtBuilder(DbFacade.bypassStateToSensorEvtCode(effectiveBypassState))
                        .evtModifier(armed ? EvtModifier.ARMED : null)),
                new MaintenanceStateDelta(effectiveMaintenanceState,
                        new EvtBuilder(DbFacade.maintenanceStateToSensorEvtCode(effectiveMaintenanceState))
                        .evtModifier(armed ? EvtModifier.ARMED : null)));
    }

    /**
     * Records the effective door forced and door held masking states of a door.
     *
     * @param session
     * @param door
     * @param logPrefix
     */
    protected void reportEffectiveMaskingStates(
            @NonNull Session session, @NonNull Door door,
            @NonNull String logPrefix) {
        // Only the forced and held aspects are reported. The intrusion aspect is not refreshed
        // here.
        for (DevAspect devAspect : new DevAspect[]{DevAspect.DOOR_FORCED, DevAspect.DOOR_HELD}) {
            MaskingState effectiveMaskingState = getEffectiveDevStateMgr().effectiveMaskingState(door, devAspect);
            dbFacade.changeDevAspectState(logPrefix, session, door,
                    new MaskingStateDelta(devAspect, effectiveMaskingState,
                            new EvtBuilder(DbFacade.maskingStateToDoorEvtCode(effectiveMaskingState, devAspect))));
        }
    }

    @Override
    public void registerLocalCallback(@NonNull Dev dev, String callbackUrl, String callbackSessionId) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onManagedControllerStateChange(@NonNull ManagedControllerState managedControllerState) throws Exception {
    }

    /**
     * @param argument
     * @return true for {@link Supervision}, {@link KeyMap} and {@link Node}, for which a null account means all
     * accounts
     */
    public static boolean nullAccountMeansAllAccounts(@NonNull Object argument) {
        // For these types a null account means all accounts, not a missing account. Callers must
        // not treat null as unassigned for them.
        return argument instanceof Supervision || argument instanceof KeyMap || argument instanceof Node;
    }

    /**
     * Validates and logs the dev and its physical children; exceptions are logged, not rethrown.
     *
     * @param dev
     * @param session
     */
    protected void validateAndLogWithPhysicalChildren(Dev dev, Session session) {
        try {
            // Validation failures are logged only. This method never throws, so callers can use it
            // as a diagnostic step.
            dbFacade.getDbMgr().validateAndLog(logger, dev);
            for (Dev d : dev.getPhysicalChildren()) {
                try {
                    // Each child is reloaded by unid in the given session, so it is validated
                    // against database state rather than the in-memory graph. Each child's failure
                    // is caught on its own, so one bad child does not stop the rest.
                    Dev reloaded = (Dev) session.get(Dev.class, d.getUnid());
                    if (reloaded == null) throw new Exception("Not found reloading from database");
                    dbFacade.getDbMgr().validateAndLog(logger, reloaded);
                } catch (Exception ex) {
                    logger.warn(Logging.logPrefix(d) + "validateAndLog for " + new DevRef(dev) + " physical child " + new DevRef(d) + ": " + ex, ex);
                }
            }
        } catch (Exception ex) {
            logger.warn(Logging.logPrefix(dev) + "validateAndLog for " + new DevRef(dev) + ": " + ex, ex);
        }
    }

    @Override
    public void healthCheck() throws Exception {
        // Default: nothing to verify
    }

    /**
     * Returns the time in seconds to wait for an executor service to execute a health check task.
     *
     * <p>Override if a driver's executor needs more than the default to pick up a task,
     * e.g. long-running tasks queued ahead of the health check task.
     *
     * @return the timeout in seconds for {@link #healthCheck(RoundRobinScheduledExecutorService)}
     */
    protected long getExecutorHealthCheckTimeoutSecs() {
        return EXECUTOR_HEALTH_CHECK_TIMEOUT_SECS;
    }

    /**
     * Boilerplate for verifying that an executor is processing submitted tasks.
     *
     * <p>Submits a task to the executor and waits for it to execute within the
     * configured health check timeout ({@link #getExecutorHealthCheckTimeoutSecs()}).
     * If the task does not execute within the timeout, logs the current thread dump
     * and throws {@link HealthCheckTimeoutException}.
     *
     * <p>Use from an override of {@link #healthCheck()} instead of duplicating this logic.
     *
     * @param executor the RoundRobinScheduledExecutorService to check
     * @throws IllegalStateException if the executor fails to execute the task due to an exception
     * @throws HealthCheckTimeoutException if the executor did not execute the task within the timeout
     */
    protected void healthCheck(@NonNull RoundRobinScheduledExecutorService executor) {
        long timeoutSecs = getExecutorHealthCheckTimeoutSecs();
        final CountDownLatch latch = new CountDownLatch(1);
        boolean executed;
        try {
            // The task only counts down the latch. Passing means the executor ran a task within
            // the timeout, not that tasks already queued have finished.
            executor.submit(null, new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            // A false result means a timeout, handled below. Interruption or rejection ends up in
            // the catch and becomes IllegalStateException.
            executed = latch.await(timeoutSecs, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("Executor service failed during health check", e);
        }

        if (!executed) {
            // The thread dump is logged before throwing, so a stuck executor leaves evidence of
            // where its threads are blocked.
            Threads.logThreads(logger, executor.getAllThreads());
            throw new HealthCheckTimeoutException(
                "Executor service for " + this.getClass().getSimpleName()
                + " did not execute task within " + timeoutSecs + "s");
        }
    }

    /**
     * Boilerplate for verifying that a plain {@link ScheduledExecutorService} is processing submitted tasks.
     * Overload for executors that are not {@link RoundRobinScheduledExecutorService} instances.
     *
     * <p>Submits a task to the executor and waits for it to execute within the
     * configured health check timeout ({@link #getExecutorHealthCheckTimeoutSecs()}).
     * If the task does not execute within the timeout, logs the tracked threads
     * and throws {@link HealthCheckTimeoutException}.
     *
     * <p>Use from an override of {@link #healthCheck()} instead of duplicating this logic.
     *
     * @param executor the ScheduledExecutorService to check
     * @throws IllegalStateException if the executor fails to execute the task due to an exception
     * @throws HealthCheckTimeoutException if the executor did not execute the task within the timeout
     */
    protected void healthCheck(@NonNull ScheduledExecutorService executor, @NonNull TrackingThreadFactory trackingThreadFactory) {
        long timeoutSecs = getExecutorHealthCheckTimeoutSecs();
        final CountDownLatch latch = new CountDownLatch(1);
        boolean executed;
        try {
            // Same check as the round-robin overload. A plain executor cannot list its threads, so
            // the tracking factory supplies them below.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            executed = latch.await(timeoutSecs, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("Executor service failed during health check", e);
        }

        if (!executed) {
            Threads.logThreads(logger, trackingThreadFactory.getAliveThreads());
            throw new HealthCheckTimeoutException(
                "Executor service for " + this.getClass().getSimpleName()
                + " did not execute task within " + timeoutSecs + "s");
        }
    }

    /**
     * Whether the throwable, or one of its causes, is a common communication failure. Override to add more.
     */
    public boolean isCommonException(Throwable e) {
        if (e == null) {
            return false;
        }
        // Matched by class name; a Jackson mapping failure is not a communication failure
        if (e.getClass().getName().equals("com.fasterxml.jackson.databind.JsonMappingException")) {
            return false;
        }

        // The instanceof tests run before the cause is checked, so the outermost matching
        // throwable decides. A wrapped cause is only consulted when the outer one matches nothing.
        if (e instanceof IOException || e instanceof TimeoutException || e instanceof CancellationException) {
            // Common communication exceptions
            return true;
        } else if (e instanceof HttpStatusCodeException) {
            return true;
        } else if (e instanceof CommOfflineReasonException) {
            return true;
        } else if (e instanceof UnresolvedAddressException) {
            return true;
        } else if (e.getCause() != null) {
            // The recursion follows the cause chain one step at a time. A chain whose causes form
            // a cycle would not end.
            return isCommonException(e.getCause());
        } else {
            return false;
        }
    }

    /**
     * Whether the throwable, or one of its causes, indicates a programming error. Override to add more.
     *
     * @param e
     * @return
     */
    public boolean isProgrammingErrorException(Throwable e) {
        if (e == null) {
            return false;
        }
        if (e instanceof NullPointerException
                || e instanceof IllegalStateException
                || e instanceof IllegalArgumentException
                || e instanceof ClassCastException
                || e instanceof IndexOutOfBoundsException
                || e instanceof ArithmeticException
                || e instanceof ConcurrentModificationException
                || e instanceof UnsupportedOperationException) {
            return true;
        }

        // Matched by class name
        if (e.getClass().getName().equals("com.fasterxml.jackson.databind.JsonMappingException")) {
            return true;
        }

        if (e.getCause() != null) {
            return isProgrammingErrorException(e.getCause());
        } else {
            return false;
        }
    }

    /**
     * Returns the log level to use when a throwable propagates out of the driver loop.
     *
     * @param e the throwable to evaluate
     * @param treatAsCommon if true, the throwable is logged at {@link Level#INFO} like a common exception
     */
    public Level driverLoopExceptionLevel(Throwable e, boolean treatAsCommon) {
        // Common exceptions are checked before programming errors. A throwable matching both, such
        // as an IOException caused by an IllegalStateException, is logged at INFO.
        if (treatAsCommon || isCommonException(e)) {
            return Level.INFO;
        } else if (isProgrammingErrorException(e)) {
            return Level.ERROR;
        }
        return Level.WARN;
    }

    protected void logDriverLoopException(Logger logger, String context, Throwable e, boolean treatAsCommon) {
        Level level = driverLoopExceptionLevel(e, treatAsCommon);
        String msg = context + ": " + e;
        // INFO omits the stack trace, so expected communication failures stay one line. ERROR and
        // WARN include it.
        if (level == Level.INFO) {
            logger.info(msg);
        } else if (level == Level.ERROR) {
            logger.error(msg, e);
        } else {
            logger.warn(msg, e);
        }
    }

    /**
     * Shorthand that classifies the exception purely by its type.
     */
    protected void logDriverLoopException(Logger logger, String context, Throwable e) {
        logDriverLoopException(logger, context, e, false);
    }

}
