package z9.drivers.z9io;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.ControllerOfflineException;
import z9.drivers.DriverBase;
import z9.drivers.access.ActivityStateAndRepeatingPulsePattern;
import z9.drivers.access.ActuatorState;
import z9.drivers.access.ActuatorStateMachine;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.out.Hello;
import z9.drivers.z9io.io.protocol.out.Ping;
import z9.drivers.z9io.io.protocol.out.Poll;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.protocol.ProtocolOutputStream;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.ActuatorRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {
    private static final Logger logger = UnobfuscatedLoggerFactory
            .getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

    /** Runs the per-controller runnables */
    private ScheduledExecutorService executor;

    /** Set to true to stop the driver */
    private volatile boolean driverStopping = false;

    /**
     * Protocol state failure enum
     */
    enum ProtocolStateFailure {
        PROTOCOL_VERSION_MISMATCH,
        BOARD_INFO_TIMEOUT,
        PONG_TIMEOUT,
        FAILED_TO_SEND_PING,
        FAILED_TO_SEND_POLL,
        SEQNO_OUT_OF_ORDER,
        NAK,
        GENERAL_EXCEPTION
    }

    private class ControllerRunnable implements Runnable {
        private final ControllerState controllerState;
        private final int connectionId;

        public ControllerRunnable(ControllerState controllerState, int connectionId) {
            this.controllerState = controllerState;
            this.connectionId = connectionId;
        }

        @Override
        public void run() {
            if (driverStopping)
                return;
            
            if (controllerState.stopping)
                return;
            
            final ControllerState.ProtocolState protocolState = controllerState.protocolState;
            synchronized(protocolState) {
                DateTime now = new DateTime();

                // A runnable queued for an earlier connection must not touch the state of the
                // current one; connectionId is captured when the runnable is created and compared
                // here under the protocolState lock.
                if (protocolState.connectionId != connectionId) {
                    logger.info(controllerState.logPrefix + String.format("ControllerRunnable for connectionId %d no longer matches current connectionId of %d, skipping", connectionId, protocolState.connectionId));
                    return;
                }
                if (protocolState.failure != null) {
                    logger.info(controllerState.logPrefix + String.format("ControllerRunnable: protocolState.failure == %s, skipping", "" + protocolState.failure));
                    return;
                }
                try {
                    // A pong timeout counts only while a ping is outstanding (expectNextPongBy is
                    // set), its deadline has passed, and no pong has arrived since that ping. Once
                    // set, a failure stops all further work on this connection.
                    if  (protocolState.expectNextPongBy > 0 && now.getMillis() > protocolState.expectNextPongBy && protocolState.lastPongMillis_SincePing < protocolState.expectNextPongBy) {
                        logger.info(controllerState.logPrefix + String.format("Setting protocolState.failure to " + ProtocolStateFailure.PONG_TIMEOUT + ", protocolState.expectNextPongBy=%d, now=%d, protocolState.lastPongMillis_SincePing=%d", protocolState.expectNextPongBy, now.getMillis(), protocolState.lastPongMillis_SincePing));
                        protocolState.failure = ProtocolStateFailure.PONG_TIMEOUT;
                        return;
                    }
                    if (protocolState.expectBoardInfoBy > 0 && now.getMillis() > protocolState.expectBoardInfoBy && protocolState.boardInfo == null) {
                        logger.info(controllerState.logPrefix + String.format("Setting protocolState.failure to " + ProtocolStateFailure.BOARD_INFO_TIMEOUT + ", expectBoardInfoBy=%d, now=%d", protocolState.expectBoardInfoBy, now.getMillis()));
                        protocolState.failure = ProtocolStateFailure.BOARD_INFO_TIMEOUT;
                        return;
                    }
    
                    // A new ping goes out only when no ping has been sent yet or the last one has
                    // been answered, so at most one ping is ever outstanding. nextPing of 0
                    // disables pinging.
                    if ((protocolState.expectNextPongBy == 0 || protocolState.lastPongMillis_SincePing > 0) && protocolState.nextPing != 0 && protocolState.nextPing <= now.getMillis()) {
                        try {
                            writePacket(controllerState, new Packet(new Ping()));
                        } catch (Exception e) {
                            logger.error(controllerState.logPrefix + "Setting protocolState.failure to " + ProtocolStateFailure.FAILED_TO_SEND_PING + ": error writing Ping: " + e);
                            protocolState.failure = ProtocolStateFailure.FAILED_TO_SEND_PING;
                            // The failure is recorded before rethrowing, so the outer handler logs
                            // the error and every later run returns early at the failure check.
                            throw e;
                        }
    
                        // Example: a ping sent at t=10000 schedules the next one no earlier than
                        // 11000 and gives up on a pong after 18000.
                        protocolState.nextPing = now.getMillis() + 1000;
                        protocolState.expectNextPongBy = now.getMillis() + 8000;
                        protocolState.lastPongMillis_SincePing = 0;
                    }
                    
                    if (protocolState.boardInfo == null && 
                            protocolState.nextHello != 0 && 
                            protocolState.nextHello <= now.getMillis()) {
                        // Hello is resent every 4 s until board info arrives. The 12 s deadline is
                        // set only once, at the first Hello, so resends never push it back.
                        protocolState.nextHello = now.getMillis() + 4000;
                        if (protocolState.expectBoardInfoBy == 0) {
                            protocolState.expectBoardInfoBy = now.getMillis() + 12000;
                        }
                        writePacket(controllerState, new Packet(new Hello((byte) 2, (byte) 0, controllerState.multidrop)));
                    }
    
                    // Only one incoming packet is handled per run. scheduleControllerRunnable sees
                    // the non-empty queue and schedules the next run with no delay.
                    if (!protocolState.incomingPackets.isEmpty()) {
                        // Stop flags are checked again here because one may have been set while
                        // earlier steps of this run were writing packets.
                        if (driverStopping || controllerState.stopping) return;
                        Packet p = protocolState.incomingPackets.remove(0);
                    
                        // Input seqnos are a single byte that wraps from 127 to -128, so the cast
                        // keeps the expected value in step with the wrapped one; the first packet
                        // after a reset of lastProtocolInputSeqno must carry seqno 0.
                        final byte expectSeqno = protocolState.lastProtocolInputSeqno == null ? 0 : (byte) (protocolState.lastProtocolInputSeqno + 1);
                        if (p.seqno != expectSeqno) {
                            logger.error(controllerState.logPrefix + String.format("Setting protocolState.failure to " + ProtocolStateFailure.SEQNO_OUT_OF_ORDER + ": Expected seqno %d, was %d.  Packet: %s", expectSeqno, p.seqno, PacketStringUtil.packetToString(p)));
                            protocolState.failure = ProtocolStateFailure.SEQNO_OUT_OF_ORDER;
                            return;
                        } 
                        protocolState.lastProtocolInputSeqno = p.seqno;
                        onPacket(controllerState, p, now);
                        // onPacket may set a failure. If it does, the due runnable is not run and
                        // the connection goes quiet.
                        if (protocolState.failure != null) {
                            logger.info(controllerState.logPrefix + String.format("ControllerRunnable: protocolState.failure == %s after onPacket(%s), returning", "" + protocolState.failure, PacketStringUtil.packetToString(p)));
                            return;
                        }
                    }
                    
                    try {
                        // Timeout errors here are only logged, so a fault in one transaction does
                        // not stop the scheduled runnables below from running.
                        checkDoorAccessTransactionTimeouts(controllerState, now);
                    } catch (Exception e) {
                        logger.error(controllerState.logPrefix + e, e);
                    }
    
                    boolean anyRun = false;
                    
                    // Run the earliest scheduled runnable that is due
                    Runnable r = null;
                    Long soonest = null;
                    for (Map.Entry<Runnable,Long> e : protocolState.scheduledRunnables.entrySet()) {
                        if (e.getValue() <= now.getMillis() && (soonest == null || e.getValue().longValue() < soonest)) {
                            r = e.getKey();
                            soonest = e.getValue();
                        }
                    }
                    if (r != null) {
                        // The runnable is removed before it runs, so if it throws it is not
                        // retried, and it may add itself back through schedule().
                        protocolState.scheduledRunnables.remove(r);
                    }

                    if (r != null) {
                        r.run();
                        anyRun = true;
                    }

                } catch (Exception e) {
                    logger.error(controllerState.logPrefix + e, e);
                } catch (Error e) {
                    logger.error(controllerState.logPrefix + e, e);
                    throw e;
                } finally {
                    // Only the runnable last stored in nextControllerRunnable reschedules itself.
                    // A call to schedule() replaces that reference, so the chain already queued
                    // stops after its current run and only one chain survives per controller.
                    if (this == protocolState.nextControllerRunnable) {
                        scheduleControllerRunnable(controllerState, connectionId, now.getMillis());
                    }
                }
            }
        }
    }
    /**
     * m is a delay in milliseconds added to now. A runnable already in the map is given the new
     * time, not queued twice. The controller runnable is rescheduled so that a due time earlier
     * than the current wake-up is not missed.
     */
    private void schedule(ControllerState controllerState, Runnable r, long now, long m) {
        final ControllerState.ProtocolState protocolState = controllerState.protocolState;
        synchronized (protocolState) {
            protocolState.scheduledRunnables.put(r, Long.valueOf(now + m));
            scheduleControllerRunnable(controllerState, protocolState.connectionId, now);
        }
    }
    
    /**
     * Picks the shortest wait until the next hello, ping, pong deadline, board-info deadline or
     * scheduled runnable. Times already past are skipped, except scheduled runnables, whose
     * negative interval makes the wait zero or less. With nothing pending the wait is 1000 ms.
     */
    private void scheduleControllerRunnable(ControllerState controllerState, int connectionId, long now) {

        long nextInterval = Long.MAX_VALUE;
        final ControllerState.ProtocolState protocolState = controllerState.protocolState;
        ControllerRunnable nextControllerRunnable = null;
        synchronized (protocolState) {
            if (protocolState.boardInfo == null && protocolState.nextHello > now) {
                long nextHelloInterval = protocolState.nextHello - now;
                if (nextHelloInterval < nextInterval) nextInterval = nextHelloInterval;
            }
            if (protocolState.nextPing > now) {
                long nextPingInterval = protocolState.nextPing - now;
                if (nextPingInterval < nextInterval) nextInterval = nextPingInterval;
            }
            if (protocolState.expectNextPongBy != 0 && protocolState.expectNextPongBy > now) {
                long nextExpectNextPongByInterval = protocolState.expectNextPongBy - now;
                if (nextExpectNextPongByInterval < nextInterval) nextInterval = nextExpectNextPongByInterval;
            }
            if (protocolState.expectBoardInfoBy != 0 && protocolState.expectBoardInfoBy > now) {
                long nextExpectBoardInfoByInterval = protocolState.expectBoardInfoBy - now;
                if (nextExpectBoardInfoByInterval < nextInterval) nextInterval = nextExpectBoardInfoByInterval;
            }
            for (Long l : protocolState.scheduledRunnables.values()) {
                // Runnables already due give a zero or negative interval. Only exactly 0 is
                // submitted directly; ScheduledExecutorService treats a negative delay as zero.
                long nextRunnableInterval = l - now;
                if (nextRunnableInterval < nextInterval) {
                    nextInterval = nextRunnableInterval;
                }
            }
            if (!protocolState.incomingPackets.isEmpty()) {
                nextInterval = 0;
            }
            if (nextInterval == Long.MAX_VALUE) {
                nextInterval = 1000;
            }
            // The runnable is stored under the lock but submitted outside it, so the executor call
            // never runs while protocolState is held.
            nextControllerRunnable = protocolState.nextControllerRunnable = new ControllerRunnable(controllerState, connectionId);
        }
        // Callers such as ControllerRunnable.run and schedule() already hold the protocolState
        // monitor, so the lock is reentered here rather than first taken.
        if (nextInterval == 0) {
            executor.submit(nextControllerRunnable);
        } else {
            executor.schedule(nextControllerRunnable, nextInterval, TimeUnit.MILLISECONDS);
        }
    }
    
    /**
     * Controller driver-specific state. Synchronized by
     * {@link #controllerStates}.
     */
    @GuardedBy("controllerStates")
    private final List<ControllerState> controllerStates = new ArrayList<>();

    @CheckForNull
    private ControllerState getControllerState(@CheckForNull Integer controllerUnid) {
        if (controllerUnid == null) {
            return null;
        }
        synchronized (controllerStates) {
            for (ControllerState controllerState : controllerStates) {
                if (controllerUnid.equals(controllerState.controllerUnid)) {
                    return controllerState;
                }
            }
            return null;
        }
    }

    @CheckForNull
    private ControllerState getControllerState(@CheckForNull Controller controller) {
        if (controller == null) {
            return null;
        }
        return getControllerState(controller.getUnid());
    }

    /**
     * Write a {@code Packet}.
     * 
     * @param controllerState controller state
     * @param outPacket packet to write
     */
    void writePacket(ControllerState controllerState, Packet outPacket) throws Exception {
        try {
            // When the channel assigns seqnos itself, the driver leaves the seqno alone. Otherwise
            // the output counter is advanced even if the write below then fails.
            if (!HANDSHAKING_PROTOCOL_CHANNEL_AUTO_ASSIGN_SEQNO(controllerState.multidrop)) {
                outPacket.seqno = controllerState.protocolState.nextProtocolOutputSeqno++;
                if (logger.isTraceEnabled()) {
                    logger.trace(controllerState.logPrefix + String.format("Assigned seqno %d to: %s", outPacket.seqno, PacketStringUtil.packetToString(outPacket)));
                }
            }
            
            ProtocolOutputStream<Packet> protocolOutputStream = controllerState.protocolOutputStream;
            if (protocolOutputStream == null) {
                throw new IOException("Not connected");
            }
            
            protocolOutputStream.write(outPacket);
            // Ping and Poll are sent every second, so they are logged only at trace level to keep
            // debug logs readable.
            if (outPacket.content instanceof Ping || outPacket.content instanceof Poll) {
                if (logger.isTraceEnabled()) {
                    logger.trace(controllerState.logPrefix + "Wrote: " + PacketStringUtil.packetToString(outPacket));
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(controllerState.logPrefix + "Wrote: " + PacketStringUtil.packetToString(outPacket));
                }
            }
        } catch (Exception e) {
            // The packet is logged here and the exception rethrown, so callers decide whether the
            // failure ends the connection.
            logger.error(controllerState.logPrefix + "Error writing: " + PacketStringUtil.packetToString(outPacket) + ": " + e);
            throw e;
        }
    }
    
    @Override
    protected void actuatorControl_Pulse_SingleDev(@NonNull SessionHolder sessionHolder, 
            Actuator a, DevActionType devActionType, @CheckForNull final Integer pulseMillis) throws Exception {
        boolean value;
        // ACTUATOR_PULSE is the only action type accepted; anything else is rejected before any
        // work is queued.
        switch(devActionType) {
        case ACTUATOR_PULSE: value = true; break;
        default: throw new IllegalArgumentException("" + devActionType);
        }
        final Controller controller = ObjectModel.proxySafeCast(a.getPhysicalParent(), Controller.class);
        // Unlike the policy path, an offline or unknown controller is not skipped silently here.
        final ControllerState controllerState = getOnlineControllerState(controller);

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("actuatorControl_Pulse_SingleDev: %s %b %s", a.getName(), value, pulseMillis));
        }

        // The state machine is updated on the controller's runnable under the protocolState lock,
        // so it is never changed at the same time as packet handling for that controller.
        final DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {                    
            @Override
            public void run(Session session, DateTime now) throws Exception {
                final Actuator actuator = (Actuator) session.load(Actuator.class, a.getUnid());
                final ActuatorStateMachine m = actuatorStateMachineMap.get(actuator.getUnid());
                if (m == null) {
                    throw new Exception("No ActuatorStateMachine for Actuator: " + actuator.getUnid());
                }
                Integer usePulseMillis = null;
                // USE_DEFAULT_PULSE_MILLIS and null both fall back to the actuator's configured
                // default pulse, which may itself be null.
                if (pulseMillis != null && pulseMillis.intValue() != USE_DEFAULT_PULSE_MILLIS.intValue()) {
                    usePulseMillis = pulseMillis;
                }
                if (usePulseMillis == null) {
                    usePulseMillis = actuator.getActuatorConfig() == null ? null : actuator.getActuatorConfig().getDefaultPulse();
                }
                final ActuatorState actuatorState = m.onActuatorPulse(now, usePulseMillis);
                
                if (actuatorState != null) {
                    onActuatorStateChange(controller, session, m, actuatorState, "actuatorControl_Pulse_SingleDev");
                }
            }
        };
        
        schedule(controllerState, r, System.currentTimeMillis(), 0);
    }

    @Override
    protected void executeDevAspectStatePolicyAssertion_Actuator(Policy policy, PolicyActionContext context, boolean state,
            DevAspectStatePolicyAssertion assertion, final SessionHolder sessionHolder, String logPrefix) throws Exception
    {
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Actuator: policy=%s state=%b assertion=%s", 
                    policy.getName(), state, Logging.devAspectStatePolicyAssertionToString(assertion)));
        }
        
        // An assertion with no activity state that is not a reset has nothing to apply.
        if (assertion.getActivityState() == null && ! assertion.isActivityStateReset()) {
            return;
        }
        
        final Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
        
        for (final Actuator a : (Set<Actuator>) (Set) DbFacade.getDevOrMembers(devs, DevType.ACTUATOR)) {
            if (! a.getEnabled()) {
                continue;
            }
            final Controller controller = ObjectModel.proxySafeCast(a.getPhysicalParent(), Controller.class);
            // Actuators on controllers that are unknown or offline are skipped, so one bad
            // controller does not stop the assertion reaching the rest.
            final ControllerState controllerState = getControllerState(controller);
            if (controllerState == null) {
                continue;
            }
            
            try {
                checkOnline(controllerState);
            } catch (ControllerOfflineException e) {
                logger.info(e, e);
                continue;
            }
            
            final DriverBase.SessionScopedRunnable r = new DriverBase.SessionScopedRunnable() {
                @Override
                public void run(Session session, DateTime now) throws Exception {
                    final Actuator actuator = (Actuator) session.load(Actuator.class, a.getUnid());
                    final ActivityStateAndRepeatingPulsePattern activityStateAndRepeatingPulsePattern = 
                            getEffectiveDevStateMgr().effectiveActivityStateAndRepeatingPulsePattern(actuator);
                    
                    // The map is keyed by the unid of the actuator given to this method; the
                    // session-loaded copy is used only for reading its effective state.
                    final ActuatorStateMachine m = actuatorStateMachineMap.get(a.getUnid());
                    if (m == null) {
                        throw new Exception("No ActuatorStateMachine for Actuator: " + new ActuatorRef(actuator));
                    }
                    final ActuatorState actuatorState = m.onEffectiveActivityStateChange(activityStateAndRepeatingPulsePattern);
                    
                    if (actuatorState != null) {
                        onActuatorStateChange(controller, session, m, actuatorState, "executeDevAspectStatePolicyAssertion");
                    }
                }
            };
            
            schedule(controllerState, r, System.currentTimeMillis(), 0);
        }
    }
    
    @Override
    protected void schedOverride(final @NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType,
            final SchedOverrideDevActionParams params) throws Exception
    {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("schedOverride for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        super.schedOverride(sessionHolder, dev, devActionType, params);
    }
    
    @Override
    protected void credStateReset(@NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType,
            final CredStateResetDevActionParams params) throws Exception
    {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("credStateReset for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        super.credStateReset(sessionHolder, dev, devActionType, params);
    }
    
    @Override
    protected void credStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev,
            DevActionType devActionType,
            final CredStateResetDevActionParams params) throws Exception
    {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("credStateReset_SingleDev for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        super.credStateReset_SingleDev(sessionHolder, dev, devActionType, params);
    }
    
    @Override
    protected void credHolderStateReset(@NonNull SessionHolder sessionHolder, 
            Dev dev, 
            DevActionType devActionType, 
            final CredHolderStateResetDevActionParams params)
            throws Exception {
        // NODE_DEV devices are ignored by this driver
        if (dev.getDevType() == DevType.NODE_DEV) {
            if (logger.isDebugEnabled()) {
                logger.debug("credHolderStateReset for DevType.NODE_DEV: ignoring");
            }
            return;
        }
        
        super.credHolderStateReset(sessionHolder, dev, devActionType, params);
    }
}
