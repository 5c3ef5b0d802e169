/*
 * Runs virtual sensors and actuators entirely inside the database: no hardware is contacted, and
 * every change is written as device state through DbFacade. At startup run loads the
 * virtual-platform devices, splits them into sensor and actuator lists, and marks each one online
 * with an initial activity state in one transaction. Later, actuator pulses and policy assertions
 * are not applied inline; they are queued as session-scoped tasks on a scheduled executor, and
 * each task reloads its device by unid. stop shuts that executor down and clears the state records
 * for the devices loaded by run; join then waits on the executor.
 */
package z9.drivers.virtual;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.VirtualDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.CommStateDelta;
import z9.db.devstatedelta.CookedValueDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.RawValueDelta;
import z9.drivers.DriverBase;
import z9.drivers.TrackingThreadFactory;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.license.LicenseFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtModifier;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.platform.DevPlatformMgr;
import z9.util.Logging;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Driver for the VIRTUAL device platform; its inherited daemonGlobals and dbFacade fields are only
 * valid after run has assigned them.
 */
@Obfuscate
public class VirtualDriver extends DriverBase {
    private static final Logger logger =
        UnobfuscatedLoggerFactory.getLogger(VirtualDriver.class, "z9.drivers.virtual", "VirtualDriver");

    /**
     * Used in four places: the license check, the platform check, the device query filter in run,
     * and managedByThisDriver.
     */
    public static final DevPlatform PLATFORM = DevPlatform.VIRTUAL;
    public static final String NAME = "Virtual Driver";

    /**
     * A virtual sensor has no input of its own, so this state is used both at startup and whenever
     * a policy assertion asks for an activity-state reset.
     */
    private static final ActivityState DEFAULT_SENSOR_ACTIVITY_STATE = ActivityState.INACTIVE;

    /**
     * Kept from run; the executor's thread factory is built on it.
     */
    private ThreadGroup  threadGroup;
    /**
     * Kept so healthCheck can inspect the threads this factory created along with the executor.
     */
    private TrackingThreadFactory executorThreadFactory;
    /**
     * Runs every device-state change made after startup, both immediate submits and delayed pulse
     * restores; it is null until run creates it, and stop and join check for that.
     */
    private ScheduledExecutorService  executor;

    private boolean simulation;
    private VirtualDriverConfig driverConfig;

    /**
     * Volatile because stop and join may run on threads other than the one that set it; it makes
     * stop run only once and lets join refuse to wait before stop.
     */
    private volatile boolean stopping = false;

    /**
     * Filled by run and read again by stop, which collects the unids whose state records it
     * clears.
     */
    private List<Sensor> sensors = new ArrayList<Sensor>();
    private List<Actuator> actuators = new ArrayList<Actuator>();

    // ---------------------------------------------------------------------------
    // Driver
    // ---------------------------------------------------------------------------

    public VirtualDriver() { super(logger); }

    @Override
    public void run(final Z9DaemonGlobals daemonGlobals, ThreadGroup threadGroup) throws Exception {
        // Both checks run before any field is set or any thread is created, so a failed check
        // leaves the driver with no executor for stop to shut down.
        LicenseFacade.verifyDevPlatformForDriver(PLATFORM);
        DevPlatformMgr.verifyDevPlatformsContains(PLATFORM);

        this.daemonGlobals = daemonGlobals;
        this.dbFacade = new DbFacade(logger, daemonGlobals);

        this.threadGroup = threadGroup;
        this.driverConfig = daemonGlobals.daemonConfig.getVirtualDriverConfig();

        final long start = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));

        // The executor must exist before any control or policy call arrives, since those methods
        // submit to it without a null check.
        executorThreadFactory = new TrackingThreadFactory(threadGroup, "<" + NAME + ">");
        executor = Threads.newScheduledExecutorService(executorThreadFactory, 1);

        // Clearing first keeps a second call to run from adding every device twice.
        sensors.clear();
        actuators.clear();

        // Read devices and initialize them
        final Session session = dbFacade.openSession();
        try {
            // All startup changes share this session and are committed together by flushAndCommit;
            // if any step throws, the finally block closes the session without reaching the
            // commit.
            DbFacade.beginTransactionIfNotActive(session);

            final Criteria criteria = session.createCriteria(Dev.class);
            // Only the platform is filtered here; a device with another DevType is logged and left
            // out of both lists.
            DbFacade.devPlatformCriteria(criteria, PLATFORM);
            final List list = criteria.list();
            for (Object o : list) {
                final Dev dev = (Dev) o;
                switch ( dev.getDevType() ) {
                    case SENSOR:
                        sensors.add(ObjectModel.proxySafeCast(dev, Sensor.class));
                        break;
                    case ACTUATOR:
                        actuators.add(ObjectModel.proxySafeCast(dev, Actuator.class));
                        break;
                    default:
                        logger.warn("Unknown virtual device type: " + dev.getDevType());
                        break;
                }
            }

            for (Sensor sensor : sensors) {

                // Read for every sensor; of the three, only armed feeds the event built below.
                final boolean masked = (getEffectiveDevStateMgr().effectiveMaskingState(sensor) == MaskingState.MASKED);
                final boolean bypassed = (getEffectiveDevStateMgr().effectiveBypassState(sensor) == BypassState.BYPASS);
                final boolean armed = (getEffectiveDevStateMgr().effectiveArmingState(sensor) == ArmingState.ARMED);

                final ActivityState activityState = DEFAULT_SENSOR_ACTIVITY_STATE;
                // Activity maps onto a 0/1 value: ACTIVE gives 1 and anything else 0, so the
                // INACTIVE default makes raw and cooked values both 0.
                final BigDecimal rawValue = BigDecimal.valueOf(activityState == ActivityState.ACTIVE ? 1 : 0);
                final BigDecimal cookedValue = rawValue;      // OK for sensors

                // Sets comm state to ONLINE and the activity state in one call, each delta
                // carrying its own event; the duress modifier comes from the activity state and
                // the sensor's use, and ARMED is passed only when armed, null otherwise.
                dbFacade.changeDevAspectState("",
                                              session,
                                              sensor,
                    new CommStateDelta(CommState.ONLINE, new EvtBuilder(DbFacade.commStateToSensorEvtCode(CommState.ONLINE))),
                    new RawValueDelta(rawValue),
                    new CookedValueDelta(cookedValue),
                    new ActivityStateDelta(activityState, new EvtBuilder(DbFacade.activityStateToSensorEvtCode(activityState))
                        .evtModifier(EvtModifier.DURESS, DbFacade.activityStateAndDevUseToDuress(activityState, sensor.getDevUse()))
                        .evtModifier(armed ? EvtModifier.ARMED : null)
                        .rawValue(rawValue)
                        .cookedValue(cookedValue)));
            }

            for (Actuator actuator : actuators) {

                // Actuators start from their effective activity state rather than a fixed default,
                // so an actuator that is effectively ACTIVE is stored with raw and cooked values
                // of 1.
                final ActivityState activityState = getEffectiveDevStateMgr().effectiveActivityState(actuator);
                final BigDecimal rawValue = BigDecimal.valueOf(activityState == ActivityState.ACTIVE ? 1 : 0);
                final BigDecimal cookedValue = rawValue;      // OK for actuators

                dbFacade.changeDevAspectState("",
                    session,
                    actuator,
                    new CommStateDelta(CommState.ONLINE, new EvtBuilder(DbFacade.commStateToActuatorEvtCode(CommState.ONLINE))),
                    new RawValueDelta(rawValue),
                    new CookedValueDelta(cookedValue),
                    new ActivityStateDelta(activityState,
                        new EvtBuilder(DbFacade.activityStateToActuatorEvtCode(activityState))
                            .rawValue(rawValue)
                            .cookedValue(cookedValue)));
            }

            DbFacade.flushAndCommit(session);
        } finally {
            dbFacade.closeSession(session);
        }

        logger.info("Servicing " + sensors.size() + " Sensor(s), " + actuators.size() + " Actuator(s)");
        logger.info(String.format("Started %s in %s", NAME, Logging.formatElapsedTime(start)));
    }

    @Override
    public void stop() {
        // A second call returns at once, so the shutdown and record clearing happen only once.
        if (stopping) return;
        stopping = true;

        final long start = System.currentTimeMillis();
        logger.info(String.format("Stopping %s...", NAME));

        try {
            if (executor != null) {
                if (logger.isDebugEnabled()) logger.debug("shutting down scheduledExecutorService");
                // shutdownNow also drops queued and delayed tasks, so a pulse restore that has not
                // run yet is lost and the actuator keeps its pulsed state until state is next
                // written.
                executor.shutdownNow();
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }

        // Runs in its own try so a failure while shutting down the executor still lets the records
        // be cleared; a set is used so each unid is cleared once.
        try {
            if (dbFacade != null) {
                final Set<Integer> unids = new HashSet<Integer>();
                for (Sensor sensor : sensors) unids.add(sensor.getUnid());
                for (Actuator actuator : actuators) unids.add(actuator.getUnid());

                dbFacade.clearDevStateRecords(unids);
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }

        logger.info(String.format("Stopped %s in %s.", NAME, Logging.formatElapsedTime(start)));
    }

    @Override
    public void join(final int millis) throws InterruptedException {
        if (!stopping) throw new IllegalStateException("Not stopping");
        // A timeout of 0 is turned into a 5000 ms wait; the result of awaitTermination is not
        // checked, so join returns either when the executor ends or when the time runs out.
        if (executor != null) executor.awaitTermination(millis == 0 ? 5000 : millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean supportPolicyAssertions() {
        return true;
    }

    @Override
    public boolean managedByThisDriver(@NonNull Dev dev, @NonNull SessionHolder sessionHolder) {
        // Ownership is decided by platform alone; the control and policy methods below also check
        // the DevMod and skip devices whose DevMod does not match.
        return dev.getDevPlatform() == PLATFORM;
    }

    // ---------------------------------------------------------------------------
    // DevController
    // ---------------------------------------------------------------------------

    @Override
    protected void actuatorControl_Pulse_SingleDev(@NonNull SessionHolder sessionHolder, final Actuator actuator, DevActionType devActionType, @CheckForNull Integer pulseMillis) throws Exception {
        // The device is ignored, with a log line, not failed, so a call for a non-virtual actuator
        // does nothing.
        if (actuator.getDevMod() != DevMod.ACTUATOR_VIRTUAL) {
            logger.info("actuatorControl_Pulse_SingleDev: ignoring non-virtual actuator");
            return;
        }

        switch (devActionType) {
            case ACTUATOR_PULSE: {
                // A pulse always drives the actuator with true first; the optional restore below
                // is what ends the pulse.
                final boolean value = true;
                logger.info(String.format("actuatorControl: %s %b %d", actuator.getName(), value, pulseMillis));

                // Only the unid is captured; the task reloads the actuator in the session it is
                // given instead of touching the caller's entity on the executor thread.
                final int unid = actuator.getUnid();

                final SessionScopedRunnable r = new SessionScopedRunnable() {
                    @Override
                    public void run(Session session, DateTime now) throws Exception {
                        final Actuator actuator1 = (Actuator) session.load(Actuator.class, unid);

                        // DbFacade.toActivityState turns true into an activity state, and the raw
                        // and cooked values follow the same ACTIVE-to-1 rule as at startup.
                        final ActivityState activityState1 = DbFacade.toActivityState(value);
                        final BigDecimal rawValue1 = BigDecimal.valueOf(activityState1 == ActivityState.ACTIVE ? 1 : 0);
                        final BigDecimal cookedValue1 = rawValue1;
                        dbFacade.changeDevAspectState("",  // no policy execution context
                                                      session,
                                                      actuator1,
                            new RawValueDelta(rawValue1),
                            new CookedValueDelta(cookedValue1),
                            new ActivityStateDelta(activityState1, new EvtBuilder(DbFacade.activityStateToActuatorEvtCode(activityState1))
                                .rawValue(rawValue1)
                                .cookedValue(cookedValue1)));
                    }
                };
                executor.submit(r);

                // With no duration, or 0, the actuator keeps the pulsed state and no restore is
                // scheduled.
                if (pulseMillis != null && pulseMillis != 0) {

                    // Pulse the actuator
                    Integer usePulseMillis = null;
                    // Duration is chosen in three steps: an explicit value unless it equals
                    // USE_DEFAULT_PULSE_MILLIS, then the actuator config's default pulse, then
                    // 1000 ms. For example, 250 gives a restore after 250 ms, and
                    // USE_DEFAULT_PULSE_MILLIS with no actuator config gives 1000 ms.
                    if (pulseMillis.intValue() != USE_DEFAULT_PULSE_MILLIS.intValue()) {
                        usePulseMillis = pulseMillis;
                    }
                    if (usePulseMillis == null) {
                        final ActuatorConfig actuatorConfig = actuator.getActuatorConfig();
                        usePulseMillis = actuatorConfig == null ? null : actuatorConfig.getDefaultPulse();
                    }
                    if (usePulseMillis == null) usePulseMillis = 1000;

                    // After the pulse, restore the actuator's effective activity state
                    final SessionScopedRunnable r2 = new SessionScopedRunnable() {
                        @Override
                        public void run(Session session, DateTime now) throws Exception {

                            final Actuator actuator1 = (Actuator) session.load(Actuator.class, unid);

                            // The restore does not simply reverse the pulse; it writes whatever
                            // effective activity state applies when the delayed task runs.
                            final ActivityState activityState1 = getEffectiveDevStateMgr().effectiveActivityState(actuator1);
                            final BigDecimal rawValue1 = BigDecimal.valueOf(activityState1 == ActivityState.ACTIVE ? 1 : 0);
                            final BigDecimal cookedValue1 = rawValue1;
                            dbFacade.changeDevAspectState("",  // no policy execution context
                                                          session,
                                                          actuator1,
                                new RawValueDelta(rawValue1),
                                new CookedValueDelta(cookedValue1),
                                new ActivityStateDelta(activityState1,
                                    new EvtBuilder(DbFacade.activityStateToActuatorEvtCode(activityState1))
                                        .rawValue(rawValue1)
                                        .cookedValue(cookedValue1)));
                        }
                    };
                    // The delay is counted from this call, not from when the first task finishes,
                    // so both tasks are queued on the same executor.
                    executor.schedule(r2, usePulseMillis, TimeUnit.MILLISECONDS);
                }
                return;
            }
            // Pulse is the only action handled here; any other type is rejected with its name in
            // the exception message.
            default: throw new IllegalArgumentException("" + devActionType);
        }
    }

    // ---------------------------------------------------------------------------
    // DevStateChangePolicyExecutor
    // ---------------------------------------------------------------------------

    // called within policy execution
    @Override
    protected void executeDevAspectStatePolicyAssertion_Actuator(final Policy policy, final PolicyActionContext context, boolean state, final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, final String logPrefix) throws Exception {
         logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Actuator: state=%b assertion=%s", state, Logging.devAspectStatePolicyAssertionToString(assertion)));

        // An assertion with no activity state and no reset flag changes nothing, so no devices are
        // resolved.
        if (assertion.getActivityState() == null && !assertion.isActivityStateReset()) return;   // nothing to do

        final Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        // The raw double cast assumes getDevOrMembers returns only actuators when given
        // DevType.ACTUATOR.
        final Set<Actuator> actuators = (Set<Actuator>) (Set) DbFacade.getDevOrMembers(devs, DevType.ACTUATOR);
        for (final Actuator a : actuators) {
            // Disabled actuators and non-virtual modules are skipped, so only enabled virtual
            // actuators get a task.
            if (!a.getEnabled()) continue;
            if (a.getDevMod() != DevMod.ACTUATOR_VIRTUAL) continue;

            final SessionScopedRunnable r = new SessionScopedRunnable() {
                @Override
                public void run(Session session, DateTime now) throws Exception {

                    final Actuator actuator = (Actuator) session.load(Actuator.class, a.getUnid());

                    // The assertion's own state is not written directly; the task recomputes the
                    // effective activity state when it runs and stores that.
                    final ActivityState activityState = getEffectiveDevStateMgr().effectiveActivityState(actuator);
                    final BigDecimal rawValue = BigDecimal.valueOf(activityState == ActivityState.ACTIVE ? 1 : 0);
                    final BigDecimal cookedValue = rawValue;
                    dbFacade.changeDevAspectState(logPrefix,
                                                  session,
                                                  actuator,
                        new RawValueDelta(rawValue),
                        new CookedValueDelta(cookedValue),
                        new ActivityStateDelta(activityState, new EvtBuilder(DbFacade.activityStateToActuatorEvtCode(activityState)).rawValue(rawValue).cookedValue(cookedValue)));
                }
            };
            executor.submit(r);
        }
    }

    // called within policy execution
    @Override
    protected void executeDevAspectStatePolicyAssertion_Sensor(final Policy policy, final PolicyActionContext context, boolean state, final DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, final String logPrefix) throws Exception {
        // The base class handles the assertion first; the code below then writes the sensor
        // activity state that a virtual sensor cannot report itself.
        super.executeDevAspectStatePolicyAssertion_Sensor(policy, context, state, assertion, sessionHolder, logPrefix);

        logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Sensor: state=%b assertion=%s", state, Logging.devAspectStatePolicyAssertionToString(assertion)));

        if (assertion.getActivityState() == null && !assertion.isActivityStateReset()) return;   // nothing to do

        final Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        // Same raw cast as the actuator path, here relying on only sensors being returned for
        // DevType.SENSOR.
        final Set<Sensor> sensors = (Set<Sensor>) (Set) DbFacade.getDevOrMembers(devs, DevType.SENSOR);
        for (final Sensor s : sensors) {
            if (!s.getEnabled()) continue;
            if (s.getDevMod() != DevMod.SENSOR_VIRTUAL) continue;

            final SessionScopedRunnable r = new SessionScopedRunnable() {
                @Override
                public void run(Session session, DateTime now) throws Exception {

                    final Sensor sensor = (Sensor) session.load(Sensor.class, s.getUnid());

                    final boolean masked = (getEffectiveDevStateMgr().effectiveMaskingState(sensor) == MaskingState.MASKED);
                    final boolean bypassed = (getEffectiveDevStateMgr().effectiveBypassState(sensor) == BypassState.BYPASS);
                    final boolean armed = (getEffectiveDevStateMgr().effectiveArmingState(sensor) == ArmingState.ARMED);

                    // The reset flag wins over any given state: reset gives INACTIVE and a raw
                    // value of 0, while an asserted ACTIVE without reset gives 1.
                    final ActivityState activityState = (assertion.isActivityStateReset() ? DEFAULT_SENSOR_ACTIVITY_STATE : assertion.getActivityState());
                    final BigDecimal rawValue = BigDecimal.valueOf(activityState == ActivityState.ACTIVE ? 1 : 0);
                    final BigDecimal cookedValue = rawValue;
                    // The policy's logPrefix is passed through, unlike the pulse path which passes
                    // an empty string, and the event gets the same duress and armed modifiers as
                    // at startup.
                    dbFacade.changeDevAspectState(logPrefix,
                                                  session,
                                                  sensor,
                        new RawValueDelta(rawValue),
                        new CookedValueDelta(cookedValue),
                        new ActivityStateDelta(activityState, new EvtBuilder(DbFacade.activityStateToSensorEvtCode(activityState))
                            .evtModifier(EvtModifier.DURESS, DbFacade.activityStateAndDevUseToDuress(activityState, sensor.getDevUse()))
                            .evtModifier(armed ? EvtModifier.ARMED : null)
                            .rawValue(rawValue)
                            .cookedValue(cookedValue)));
                }
            };
            executor.submit(r);
        }
    }

    // ---------------------------------------------------------------------------

    @Override
    public void healthCheck() throws Exception {
        // The base check runs first, then the executor and its thread factory are checked as a
        // pair.
        super.healthCheck();

        healthCheck(executor, executorThreadFactory);
    }
}
