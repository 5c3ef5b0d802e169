package z9.drivers.z9io;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.access.ActuatorState;
import z9.drivers.access.ActuatorStateMachine;
import z9.drivers.access.ActuatorStateMachineEvt;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.ElevatorState;
import z9.drivers.access.ElevatorStateMachine;
import z9.drivers.access.ElevatorStateMachineEvt;
import z9.drivers.access.ExternalIntrusionState;
import z9.drivers.access.ExternalIntrusionStateMachine;
import z9.drivers.access.ExternalIntrusionStateMachineEvt;
import z9.drivers.access.IntrusionState;
import z9.drivers.access.IntrusionStateMachine;
import z9.drivers.access.IntrusionStateMachineEvt;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.FileContents;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.obfuscation.Obfuscate;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.evt.EvtDevRef;
import z9.presentation.EvtCodeStringFormat;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * A driver for a Z9IO device.
 */
@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

    private volatile boolean driverStopping = false;
    
    enum ProtocolStateFailure {
        PROTOCOL_VERSION_MISMATCH,
        BOARD_INFO_TIMEOUT,
        PONG_TIMEOUT,
        FAILED_TO_SEND_PING,
        FAILED_TO_SEND_POLL,
        SEQNO_OUT_OF_ORDER,
        NAK,
        GENERAL_EXCEPTION;
    }
    
    private StringFormatter stringFormatter = StringFormatter.INSTANCE;

    @Override
    public void onElevatorStateChange(final Controller controller, final Session session, final ElevatorStateMachine m, final ElevatorState state,
            final @NonNull String logReason) throws Exception {
        // driverStopping and controllerState.stopping both suppress all output and leave
        // prevObservedState unchanged.
        if (driverStopping) return;

        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error("onElevatorStateChange: No ControllerState");
            return;
        }
        if (controllerState.stopping) return;

        final DateTime now = new DateTime();

        final ElevatorState prevElevatorState = m.getPrevObservedState();

        logElevatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);

        // TreeSet joins the keys of both states, so a button present only in the old state is
        // still visited, in ascending unid order. A button whose new state is null gets no write.
        final Set<Integer> unids = new TreeSet<Integer>();
        unids.addAll(state.effectiveActivityStatesByButton.keySet());
        unids.addAll(prevElevatorState.effectiveActivityStatesByButton.keySet());
        for (final Integer unid : unids) {
            if (unid == null) continue;
            final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByButton.get(unid);
            final ActivityState activityState = state.effectiveActivityStatesByButton.get(unid);
            // Only a real change to a non-null state is written, so repeated notifications with
            // the same state cause no device traffic.
            if (!NullSafe.equals(prevActivityState, activityState) && activityState != null) {
                final Actuator actuator = m.getActuator(unid);
                if (actuator == null) continue;
                final DigitalWrite digitalWrite = new DigitalWrite(
                        (byte)Integer.parseInt(actuator.getAddress()),
                        toDigitalWriteValue(activityState, actuator.getActuatorConfig()));
                new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
            }
        }

        final Set<Integer> unids2 = new TreeSet<Integer>();
        unids2.addAll(state.effectiveActivityStatesByControl.keySet());
        unids2.addAll(prevElevatorState.effectiveActivityStatesByControl.keySet());
        for (final Integer unid : unids2) {
            if (unid == null) continue;
            final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByControl.get(unid);
            final ActivityState activityState = state.effectiveActivityStatesByControl.get(unid);
            if (!NullSafe.equals(prevActivityState, activityState) && activityState != null) {
                final Actuator actuator = m.getActuator(unid);
                if (actuator == null) continue;
                final DigitalWrite digitalWrite = new DigitalWrite(
                        (byte)Integer.parseInt(actuator.getAddress()),
                        toDigitalWriteValue(activityState, actuator.getActuatorConfig()));
                new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
            }
        }

        {
            // Every control with a pending pulse is pulsed on each call. Null values are skipped
            // so that the unboxing below cannot throw.
            if (!state.consumablePulseMillisByControl.isEmpty()) {
                final Set<Integer> unids3 = new TreeSet<Integer>();
                for (final Map.Entry<Integer,Integer> e : state.consumablePulseMillisByControl.entrySet()) {
                    if (e.getValue() != null) 
                        unids3.add(e.getKey());
                }
                for (final Integer unid3 : unids3) {
                    final int consumablePulseMillis = state.consumablePulseMillisByControl.get(unid3);
                    if (logger.isDebugEnabled()) {
                        logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                                + String.format(" pulse: %s ms",
                                consumablePulseMillis));
                    }
                    final Actuator actuator = m.getActuator(unid3);
                    if (actuator == null) continue;
                    final DigitalWrite digitalWrite = new DigitalWrite(
                            (byte)Integer.parseInt(actuator.getAddress()),
                            toDigitalWriteValue(true, actuator.getActuatorConfig()),
                            (short)consumablePulseMillis);
                    new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
                }
            }
        }

        // Applied after the device writes and before prevObservedState is replaced.
        applyElevatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);

        final EvtDevRef evtDevRef = m.getEvtDevRef();
        for (final ElevatorStateMachineEvt e : state.elevatorStateMachineEvts) {
            lcdOutput(controllerState, evtDevRef.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }

        // keep a copy of the state, not a reference to it
        m.setPrevObservedState(new ElevatorState(state));
        if (logger.isDebugEnabled()) {
            logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onElevatorStateChange: " + logReason + ": done");
        }
    }
    
    @Override
    public void onActuatorStateChange(final Controller controller, final Session session, final ActuatorStateMachine m, final ActuatorState state,
            final @NonNull String logReason) throws Exception {
        if (driverStopping) return;

        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error("onActuatorStateChange: No ControllerState");
            return;
        }
        if (controllerState.stopping) return;

        final DateTime now = new DateTime();

        final ActuatorState prevActuatorState = m.getPrevObservedState();
        // Decided before prevObservedState is touched; when true, no output is sent and
        // prevObservedState is left unchanged, so a late state can never overwrite a newer one.
        final boolean olderThanApplied = ActuatorState.isOlderThan(state, prevActuatorState);

        if (logger.isDebugEnabled()) {
            logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onActuatorStateChange: " + state);
        }

        logActuatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);

        if (olderThanApplied) {
            // a newer state has already been applied; nothing to output
            if (logger.isDebugEnabled()) {
                logger.debug(
                        controllerState.logPrefix + m.getLogPrefix() + "onActuatorStateChange: no output: state older than the one already applied: " + logReason + " prev: " + prevActuatorState);
            }
        }
        
        else if (state.effectiveActivityState == ActivityState.REPEATING_PULSE) {
            // A repeating pulse with no consumablePulseMillis sends nothing; the pulse for that
            // cycle has already been taken.
            if (state.consumablePulseMillis != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                            + String.format(" pulse: pulseNum=%s subPulseNum=%s %s ms", 
                            state.pulseNum, state.subPulseNum, state.consumablePulseMillis));
                }
                // The address string must parse as an int and is cast to byte, so it is kept to
                // the low 8 bits. The pulse length is cast to short; for example 40000 ms would
                // wrap to a negative value.
                final DigitalWrite digitalWrite = new DigitalWrite(
                        (byte)Integer.parseInt(m.getActuator().getAddress()),
                        toDigitalWriteValue(true, m.getActuator().getActuatorConfig()),
                        (short)state.consumablePulseMillis.intValue());
                new DigitalWriteRunnable( controllerState, digitalWrite,
                // only log the first cycle of a REPEATING_PULSE:
                        state.effectiveActivityState,
                        (NullSafe.equals(state.pulseNum, 0) && NullSafe.equals(state.subPulseNum, 0)) 
                            ? DbFacade.filterOutActivityStateEvt(
                                m.getActuator(), 
                                DbFacade.activityStateToActuatorEvtCode(
                                        state.effectiveActivityState))
                            : null,
                        m.getActuator()
                        )
                    .run(session, now);
            }
        }
        
        else if (state.consumablePulseMillis != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                        + String.format(" pulse: %s ms",
                        state.consumablePulseMillis));
            }
            final DigitalWrite digitalWrite = new DigitalWrite(
                    (byte)Integer.parseInt(m.getActuator().getAddress()),
                    toDigitalWriteValue(true, m.getActuator().getActuatorConfig()),
                    (short)state.consumablePulseMillis.intValue());
            new DigitalWriteRunnable(controllerState, digitalWrite).run(session, now);
        }
        
        // ignore events while a single pulse is playing
        else if (state.consumablePulseInProgress()) {
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                        + "no output: single pulse inactive");
            }
        }
        
        else if (prevActuatorState.effectiveActivityState != ActivityState.REPEATING_PULSE && 
                !(prevActuatorState.consumablePulseMillis != null && state.consumablePulseMillis == null) &&
                (NullSafe.equals(prevActuatorState.activeRaw, state.activeRaw) && NullSafe.equals(prevActuatorState.active, state.active) || state.activeRaw == null || state.active == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() 
                        + "no output: no relevant change to effectiveActivityState or active");
            }
        }

        else {
            if (logger.isDebugEnabled()) {
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.effectiveActivityState=" + prevActuatorState.effectiveActivityState);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.effectiveActivityState=" + state.effectiveActivityState);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.consumablePulseMillis=" + prevActuatorState.consumablePulseMillis);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.consumablePulseMillis=" + state.consumablePulseMillis);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.activeRaw=" + prevActuatorState.activeRaw);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.activeRaw=" + state.activeRaw);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + " prev.active=" + prevActuatorState.active);
                logger.debug(controllerState.logPrefix + m.getLogPrefix() + "state.active=" + state.active);
            }
            final DigitalWrite digitalWrite =
                new DigitalWrite(
                        (byte)Integer.parseInt(m.getActuator().getAddress()),
                        toDigitalWriteValue(state.active, state.activeRaw));
            // An event is saved only when the output really changes meaning: leaving a repeating
            // pulse, a single pulse just consumed, or a change of active. A change of activeRaw
            // alone drives the output without saving an event.
            final boolean saveEvt = 
                    prevActuatorState.effectiveActivityState == ActivityState.REPEATING_PULSE ||
                    ((prevActuatorState.consumablePulseMillis != null && state.consumablePulseMillis == null)) ||
                    !NullSafe.equals(prevActuatorState.active, state.active);
            new DigitalWriteRunnable(
                    controllerState, 
                    digitalWrite,
                    state.effectiveActivityState,
                    saveEvt 
                      ? DbFacade.filterOutActivityStateEvt(
                              m.getActuator(), 
                              DbFacade.activityStateToActuatorEvtCode(
                                      state.effectiveActivityState)) 
                      : null,
                    m.getActuator())
                .run(session, now);
        }
        
        applyActuatorStateChange(controller, session, m, state, logReason, controllerState.logPrefix);
        
        // Loaded through the session so the name comes from the persistent entity and not from the
        // state machine's copy.
        final Actuator actuator = (Actuator)session.load(Actuator.class, m.getActuator().getUnid());
        for (final ActuatorStateMachineEvt e : state.actuatorStateMachineEvts) {
            lcdOutput(controllerState, actuator.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }
        
        // keep a copy of the state, not a reference to it
        if (!olderThanApplied)
            m.setPrevObservedState(new ActuatorState(state));
        if (logger.isDebugEnabled()) {
            logger.debug(controllerState.logPrefix + m.getLogPrefix() + "onActuatorStateChange: " + logReason + ": done");
        }
    }

    @Override
    public void onIntrusionStateChange(
            final Controller controller,
            final Session session,
            final IntrusionStateMachine intrusionStateMachine,
            final IntrusionState state,
            final @NonNull String logReason
    ) throws Exception {
        if (driverStopping) return;
        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error(Logging.logPrefix(controller) + "onIntrusionStateChange: No ControllerState for " + Logging.toRefString(controller));
            return;
        }
        if (controllerState.stopping) return;
        // Read but not used later in this method.
        final IntrusionState prevIntrusionState = intrusionStateMachine.prevObservedState;
        logIntrusionStateChange(controller, session, intrusionStateMachine, state, logReason, controllerState.logPrefix);
        applyIntrusionStateChange(controller, session, intrusionStateMachine, state, logReason, controllerState.logPrefix);
        // Each actuator of the area is passed through onActuatorStateChange, with the same
        // staleness and change filtering. A missing entry in actuatorStatesByActuator passes a
        // null state.
        for (final ActuatorStateMachine actuatorStateMachine : intrusionStateMachine.actuatorStateMachines.values()) {
            onActuatorStateChange(controller, session, actuatorStateMachine, state.actuatorStatesByActuator.get(actuatorStateMachine.getActuator().getUnid()), logReason);
        }
        final ControlledArea controlledArea = (ControlledArea)session.load(ControlledArea.class, intrusionStateMachine.controlledArea.getUnid());
        for (final IntrusionStateMachineEvt e : state.intrusionStateMachineEvts) {
            lcdOutput(controllerState, controlledArea.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }
        intrusionStateMachine.prevObservedState = new IntrusionState(state);
        if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + intrusionStateMachine.logPrefix + "onIntrusionStateChange: " + logReason + ": done");
    }
    
    @Override
    public void onExternalIntrusionStateChange(
            final Controller controller, final Session session,
            final ExternalIntrusionStateMachine externalIntrusionStateMachine,
            final ExternalIntrusionState state, final @NonNull String logReason
    ) throws Exception {
        if (driverStopping) return;
        final ControllerState controllerState = getControllerState(controller);
        if (controllerState == null) {
            logger.error("onExternalIntrusionStateChange: No ControllerState");
            return;
        }
        if (controllerState.stopping) return;
        final ExternalIntrusionState prevExternalIntrusionState = externalIntrusionStateMachine.getPrevObservedState();
        logExternalIntrusionStateChange(controller, session, externalIntrusionStateMachine, state, logReason, controllerState.logPrefix);
        applyExternalIntrusionStateChange(controller, session, externalIntrusionStateMachine, state, logReason, controllerState.logPrefix);
        // Same handling as for intrusion areas: each actuator state passes through the actuator
        // path.
        for (final ActuatorStateMachine actuatorStateMachine : externalIntrusionStateMachine.getActuatorStateMachines().values()) {
            onActuatorStateChange(controller, session, actuatorStateMachine, state.actuatorStatesByActuator.get(actuatorStateMachine.getActuator().getUnid()), logReason);
        }
        final ControlledArea controlledArea = (ControlledArea)session.load(ControlledArea.class, externalIntrusionStateMachine.getControlledArea().getUnid());
        for (final ExternalIntrusionStateMachineEvt e : state.externalIntrusionStateMachineEvts) {
            lcdOutput(controllerState, controlledArea.getName(), stringFormatter.evtCodeToStr(e.evtCode, EvtCodeStringFormat.NO_DEVICE));
        }
        // keep a copy of the state, not a reference to it
        externalIntrusionStateMachine.setPrevObservedState(new ExternalIntrusionState(state));
        if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + externalIntrusionStateMachine.getLogPrefix() + "onExternalIntrusionStateChange: " + logReason + ": done");
    }

    //
    // Packet processing
    //
    
    private void onPacket_Ack(final ControllerState controllerState, final Packet packet, final DateTime now) throws Exception {
        if (logger.isTraceEnabled()) logger.trace(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
    }

    private void onPacket_Nak(final ControllerState controllerState, final Packet packet, final DateTime now) throws Exception {
        logger.warn(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
        // Only records the failure; this method does not retry or stop anything.
        controllerState.protocolState.failure = ProtocolStateFailure.NAK;
        controllerState.protocolState.failureDetail = PacketStringUtil.packetToString(packet);
    }

    private void onPacket_Pong(final ControllerState controllerState, final Packet packet, final DateTime now) throws Exception {
        if (logger.isTraceEnabled()) logger.trace(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet) + "; setting controllerState.protocolState.lastPongMillis_SincePing to " + now.getMillis());
        // Both timestamps are set to the same instant: the one since the last ping and the overall
        // last pong.
        controllerState.protocolState.lastPongMillis_SincePing = controllerState.protocolState.lastPongMillis = now.getMillis();
    }

    /**
     * Chunks are collected per file ID until eof, then joined and logged. Offset 0 starts a new
     * list and replaces any unfinished one for the same ID, so a restarted transfer drops the
     * earlier chunks.
     */
    private void onPacket_FileContents(final ControllerState controllerState, final Packet packet, final SessionHolder sessionHolder, final DateTime now) throws Exception {
        if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + "Read: " + PacketStringUtil.packetToString(packet));
        final FileContents fileContents = (FileContents)packet.content;
        final List<FileContents> list;
        if (fileContents.offset == 0) {
            list = new ArrayList<FileContents>();
            controllerState.protocolState.fileContents.put((int)fileContents.fileId, list);
        } else {
            list = controllerState.protocolState.fileContents.get((int)fileContents.fileId);
            // A chunk that is not the first, arriving with no list, is dropped; a file is only
            // rebuilt from its first chunk on.
            if (list == null) {
                logger.warn(controllerState.logPrefix + "No accumulated file contents for file ID " + (int)fileContents.fileId);
                return;
            }
        }
        list.add(fileContents);
        if (fileContents.eof) {
            final StringBuilder b = new StringBuilder();
            int expectOffset = 0;
            for (final FileContents fc : list) {
                // Chunks are joined in the order they arrive. A gap or overlap is only logged, and
                // the text is still built.
                if (fc.offset != expectOffset) logger.warn(controllerState.logPrefix + "Gap in file " + fc);
                // Uses the platform default charset and only the first numBytes bytes of each
                // buffer.
                b.append(new String(fc.bytes, 0, fc.numBytes));
                expectOffset+=fc.numBytes;
            }
            if (logger.isDebugEnabled()) logger.debug(controllerState.logPrefix + String.format("File contents for file ID %d\n", (int)fileContents.fileId) + b);
        }
    }
}
