package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.db.commondata.CommonDoorModes;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.DoorModeDelta;
import z9.db.devstatedelta.MaskingStateDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.drivers.DriverBase;
import z9.obfuscation.Obfuscate;
import z9.om.cred.state.CredState;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtModifier;
import z9.util.Logging;
import z9.util.NullSafe;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {

    private final Logger logger;

    /**
     * Concurrent maps, since actions and state changes can read them from other threads than the
     * one that registers machines.
     */
    protected final Map<Integer /*controlledAreaUnid*/, IntrusionStateMachine> intrusionStateMachineMap = new ConcurrentHashMap<>();
    protected final Map<Integer /*controlledAreaUnid*/, ExternalIntrusionStateMachine> externalIntrusionStateMachineMap = new ConcurrentHashMap<>();

    protected void logIntrusionStateChange(Controller controller, Session session, IntrusionStateMachine m,
        IntrusionState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        if (logger.isDebugEnabled()) {
            // With no earlier observed state an empty IntrusionState stands in, so every field
            // that is set shows as a change from null on the first log.
            IntrusionState prevIntrusionState = m.prevObservedState != null ? m.prevObservedState : new IntrusionState();
            logger.debug(logPrefix + m.logPrefix + "onOnIntrusionStateChange: " + logReason);
            if(!NullSafe.equals(prevIntrusionState.armingReadyState, state.armingReadyState)) logger.debug(logPrefix + m.logPrefix + String.format(" armingReadyState: %s -> %s", prevIntrusionState.armingReadyState, state.armingReadyState));
            if(!NullSafe.equals(prevIntrusionState.armingState, state.armingState)) logger.debug(logPrefix + m.logPrefix + String.format(" armingState: %s -> %s", prevIntrusionState.armingState, state.armingState));
            if(!NullSafe.equals(prevIntrusionState.armingTypeState, state.armingTypeState)) logger.debug(logPrefix + m.logPrefix + String.format(" armingTypeState: %s -> %s", prevIntrusionState.armingTypeState, state.armingTypeState));
            if(!NullSafe.equals(prevIntrusionState.delayState, state.delayState)) logger.debug(logPrefix + m.logPrefix + String.format(" delayState: %s -> %s", prevIntrusionState.delayState, state.delayState));
            if(!NullSafe.equals(prevIntrusionState.securityState, state.securityState)) logger.debug(logPrefix + m.logPrefix + String.format(" securityState: %s -> %s", prevIntrusionState.securityState, state.securityState));
        }
        // Info repeats the debug lines and adds per sensor arming changes; with debug on, each
        // field change is logged twice.
        if (logger.isInfoEnabled()) {
            IntrusionState prevIntrusionState = m.prevObservedState != null ? m.prevObservedState : new IntrusionState();
            logger.info(logPrefix + m.logPrefix + "onOnIntrusionStateChange: " + logReason);
            if(!NullSafe.equals(prevIntrusionState.armingReadyState, state.armingReadyState)) logger.info(logPrefix + m.logPrefix + String.format(" armingReadyState: %s -> %s", prevIntrusionState.armingReadyState, state.armingReadyState));
            if(!NullSafe.equals(prevIntrusionState.armingState, state.armingState)) logger.info(logPrefix + m.logPrefix + String.format(" armingState: %s -> %s", prevIntrusionState.armingState, state.armingState));
            if(!NullSafe.equals(prevIntrusionState.armingTypeState, state.armingTypeState)) logger.info(logPrefix + m.logPrefix + String.format(" armingTypeState: %s -> %s", prevIntrusionState.armingTypeState, state.armingTypeState));
            if(!NullSafe.equals(prevIntrusionState.delayState, state.delayState)) logger.info(logPrefix + m.logPrefix + String.format(" delayState: %s -> %s", prevIntrusionState.delayState, state.delayState));
            if(!NullSafe.equals(prevIntrusionState.securityState, state.securityState)) logger.info(logPrefix + m.logPrefix + String.format(" securityState: %s -> %s", prevIntrusionState.securityState, state.securityState));
            // Only sensors in the new state are compared, and null arming states are skipped, so a
            // sensor dropped or cleared since the last state is not logged.
            state.effectiveArmingStatesBySensor.forEach((unid, armingState) -> {
                if (armingState != null && !NullSafe.equals(prevIntrusionState.effectiveArmingStatesBySensor.get(unid), armingState)) {
                    logger.info(logPrefix + m.logPrefix + String.format(" effectiveArmingState for sensor %s: %s -> %s", unid, prevIntrusionState.effectiveArmingStatesBySensor.get(unid), armingState));
                }
            });
        }
    }

    protected void logExternalIntrusionStateChange(Controller controller, Session session,
        ExternalIntrusionStateMachine m, ExternalIntrusionState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        if (logger.isDebugEnabled()) {
            // Unlike the intrusion variant, there is no fallback for a missing earlier state here.
            ExternalIntrusionState prevExternalIntrusionState = m.getPrevObservedState();
            logger.debug(logPrefix + m.getLogPrefix() + "onOnExternalIntrusionStateChange: " + logReason);
            if(!NullSafe.equals(prevExternalIntrusionState.armingState, state.armingState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" armingState: %s -> %s", prevExternalIntrusionState.armingState, state.armingState));
            if(!NullSafe.equals(prevExternalIntrusionState.delayState, state.delayState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" delayState: %s -> %s", prevExternalIntrusionState.delayState, state.delayState));
            if(!NullSafe.equals(prevExternalIntrusionState.changeToArmingState, state.changeToArmingState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" changeToArmingState: %s -> %s", prevExternalIntrusionState.changeToArmingState, state.changeToArmingState));
            if(!NullSafe.equals(prevExternalIntrusionState.changeAttemptsRemaining, state.changeAttemptsRemaining)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" changeAttemptsRemaining: %s -> %s", prevExternalIntrusionState.changeAttemptsRemaining, state.changeAttemptsRemaining));
            if(!NullSafe.equals(prevExternalIntrusionState.expectChangeFeedbackByMillis, state.expectChangeFeedbackByMillis)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" expectChangeFeedbackByMillis: %s -> %s", prevExternalIntrusionState.expectChangeFeedbackByMillis, state.expectChangeFeedbackByMillis));
            if(!NullSafe.equals(prevExternalIntrusionState.extendPreArmUntilMillis, state.extendPreArmUntilMillis)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" extendPreArmUntilMillis: %s -> %s", prevExternalIntrusionState.extendPreArmUntilMillis, state.extendPreArmUntilMillis));
        }
    }

    protected void applyDoorStateChange(Controller controller, @NonNull Session session, DoorStateMachine m,
        DoorState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        // create any new Evt(s) & CredState records
        DbFacade.beginTransactionIfNotActive(session);
        for (DoorStateSide doorStateSide : DoorStateSide.values()) {
            DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
            // A side is skipped when either the state has no element for it or the machine has no
            // door on that side, so a one-sided door only updates its present side.
            if (stateSideElement != null && m.getDoor(doorStateSide) != null) {
                // The door is loaded into this session so the aspect changes attach to the
                // session's own entity.
                Door door = session.load(Door.class, m.getDoor(doorStateSide).getUnid());
                List<DevAspectStateDelta> devAspectStateDeltas = new ArrayList<>();

                // Masking, bypass and arming are read per side door before any delta is built, so
                // all deltas on one side see the same effective states; the bypass results are
                // computed but not used below.
                MaskingState effectiveMaskingState_DoorForced = getEffectiveDevStateMgr().effectiveMaskingState(door, DevAspect.DOOR_FORCED);
                boolean doorForcedMasked = effectiveMaskingState_DoorForced == MaskingState.MASKED;
                BypassState effectiveBypassState_DoorForced = getEffectiveDevStateMgr().effectiveBypassState(door, DevAspect.DOOR_FORCED);
                boolean doorForcedBypass = effectiveBypassState_DoorForced == BypassState.BYPASS;
                ArmingState effectiveArmingState_DoorForced = getEffectiveDevStateMgr().effectiveArmingState(door, DevAspect.DOOR_FORCED);
                boolean doorForcedArmed = effectiveArmingState_DoorForced == ArmingState.ARMED;
                MaskingState effectiveMaskingState_DoorHeld = getEffectiveDevStateMgr().effectiveMaskingState(door, DevAspect.DOOR_HELD);
                boolean doorHeldMasked = effectiveMaskingState_DoorHeld == MaskingState.MASKED;
                BypassState effectiveBypassState_DoorHeld = getEffectiveDevStateMgr().effectiveBypassState(door, DevAspect.DOOR_HELD);
                boolean doorHeldBypass = effectiveBypassState_DoorHeld == BypassState.BYPASS;
                ArmingState effectiveArmingState_DoorHeld = getEffectiveDevStateMgr().effectiveArmingState(door, DevAspect.DOOR_HELD);
                boolean doorHeldArmed = effectiveArmingState_DoorHeld == ArmingState.ARMED;

                // First update Door
                if (stateSideElement.doorMode != null) {
                    devAspectStateDeltas.add(new DoorModeDelta(
                            stateSideElement.doorMode,
                            new EvtBuilder(
                                CommonDoorModes.doorModeToEvtCode(stateSideElement.doorMode)
                            ))
                    );
                }
                // The overall door state, contact and strike deltas are taken from the shared
                // state, so with two sides each door receives the same values; only doorMode is
                // per side.
                if (state.doorState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            state.doorState
                    ));
                }
                if (state.doorForcedState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            DevAspect.DOOR_FORCED,
                            state.doorForcedState,
                            new EvtBuilder(
                                // masked: no evt code
                                doorForcedMasked ? null : DbFacade.activityStateToDoorEvtCode(state.doorForcedState, DevAspect.DOOR_FORCED)
                            )
                            .devAspect(DevAspect.DOOR_FORCED)
                            .evtModifier(doorForcedArmed ? EvtModifier.ARMED : null)
                    ));
                }
                if (state.doorHeldState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                        DevAspect.DOOR_HELD,
                        state.doorHeldState,
                        new EvtBuilder(
                            // masked: no evt code
                            doorHeldMasked ? null : DbFacade.activityStateToDoorEvtCode(state.doorHeldState, DevAspect.DOOR_HELD)
                        )
                        .devAspect(DevAspect.DOOR_HELD)
                        .evtModifier(doorHeldArmed ? EvtModifier.ARMED : null)
                    ));
                }
                // Masking deltas are added on every pass, even with no state change, so the stored
                // masking state follows the current effective masking of both aspects.
                devAspectStateDeltas.add(new MaskingStateDelta(
                        DevAspect.DOOR_FORCED,
                        effectiveMaskingState_DoorForced,
                        new EvtBuilder(DbFacade.maskingStateToDoorEvtCode(effectiveMaskingState_DoorForced, DevAspect.DOOR_FORCED))
                ));
                devAspectStateDeltas.add(new MaskingStateDelta(
                        DevAspect.DOOR_HELD,
                        effectiveMaskingState_DoorHeld,
                        new EvtBuilder(DbFacade.maskingStateToDoorEvtCode(effectiveMaskingState_DoorHeld, DevAspect.DOOR_HELD))
                ));
                devAspectStateDeltas.add(new TamperStateDelta(
                        DbFacade.toTamperState(state.getDoorTamper())
                ));
                if (state.doorContactState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            DevAspect.DOOR_OPEN,
                            state.doorContactState
                    ));
                }
                if (state.strikeState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            DevAspect.DOOR_UNLOCKED,
                            state.strikeState
                    ));
                }

                // All deltas for one door are applied in a single call, in list order: door mode
                // first, then activity, masking, tamper, contact and strike.
                dbFacade.changeDevAspectState(
                        logPrefix,
                        session,
                        door,
                        devAspectStateDeltas.toArray(new DevAspectStateDelta[devAspectStateDeltas.size()])
                );
            }
        }
        for (DoorStateMachineEvt e : state.doorStateMachineEvts) {
            EvtBuilder evtBuilder = toEvtBuilder(m, e);
            dbFacade.saveEvt(
                logPrefix,
                session,
                evtBuilder
            );
            // add duress evt
            if (evtBuilder.getEvt() != null && evtBuilder.getEvt().getEvtModifiers() != null && NullSafe.equals(evtBuilder.getEvt().getEvtModifiers().getDuress(), true)) {
                EvtBuilder evtBuilder2 = toEvtBuilder(m, e);
                evtBuilder2.evtCode(EvtCode.DURESS);
                evtBuilder2.evtSubCode(null);
                dbFacade.saveEvt(
                        logPrefix,
                        session,
                        evtBuilder2
                );
            }
            // add emergency evt
            if (evtBuilder.getEvt() != null && evtBuilder.getEvt().getEvtCode() == EvtCode.DOOR_ACCESS_GRANTED
                    && evtBuilder.getEvt().getEvtModifiers() != null && NullSafe.equals(evtBuilder.getEvt().getEvtModifiers().getEmergency(), true)) {
                EvtBuilder evtBuilder2 = toEvtBuilder(m, e);
                evtBuilder2.evtCode(EvtCode.EMERGENCY_CRED);
                evtBuilder2.evtSubCode(null);
                dbFacade.saveEvt(
                        logPrefix,
                        session,
                        evtBuilder2
                );
            }

        }

        // previous and updated states, shared by all the updates below
        Map<Integer,CredState> prevCredStates = new HashMap<>();
        final Map<Integer,CredState> updatedCredStates = new HashMap<>();
        Map<Integer,CredState> prevCredHolderStates = new HashMap<>();
        final Map<Integer,CredState> updatedCredHolderStates = new HashMap<>();

        // A cred holder update runs before the cred update for the same entry, and the flag tells
        // updateCredState it already happened; only entries whose transaction carries a cred
        // holder ref with a non-null unid get a holder update.
        for (DoorStateMachineCredStateUpdate u : state.doorStateMachineCredStateUpdates) {
            boolean credHolderStateUpdated = false;
            if (u.t != null && u.t.getEvtCredHolderRef() != null && u.t.getEvtCredHolderRef().getUnid() != null) {
                updateCredHolderState(logPrefix, session, u, prevCredHolderStates, updatedCredHolderStates);
                credHolderStateUpdated = true;
            }
            updateCredState(logPrefix, session, u, prevCredStates, updatedCredStates, credHolderStateUpdated);
        }
        for (DoorStateMachineControlledAreaStateUpdate u : state.doorStateMachineControlledAreaStateUpdates) {
            updateControlledAreaState(logPrefix, session, u, prevCredStates, updatedCredStates, prevCredHolderStates, updatedCredHolderStates);
        }
        for (DoorStateMachineDoorPersistentStateUpdate u : state.doorStateMachineDoorPersistentStateUpdates) {
            updateDoorPersistentState(logPrefix, session, u, prevCredStates, updatedCredStates, prevCredHolderStates, updatedCredHolderStates);
        }
    }

    protected void applyElevatorStateChange(Controller controller, Session session, ElevatorStateMachine m,
            ElevatorState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        // Elevator and actuator changes only save their evts, with no device state deltas or cred
        // updates.
        for (ElevatorStateMachineEvt e : state.elevatorStateMachineEvts) {
            EvtBuilder evtBuilder = toEvtBuilder(m, e);
            dbFacade.saveEvt(
                logPrefix,
                session,
                evtBuilder
            );
        }
    }

    protected void applyActuatorStateChange(Controller controller, Session session, ActuatorStateMachine m,
            ActuatorState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        for (ActuatorStateMachineEvt e : state.actuatorStateMachineEvts) {
            EvtBuilder evtBuilder = toEvtBuilder(m, e);
            dbFacade.saveEvt(
                logPrefix,
                session,
                evtBuilder
            );
        }
    }

    @Override
    protected void controlledAreaArmingControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType, @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        // Only controlled areas are accepted; any other device type is rejected before either map
        // is read.
        if (dev.getDevType() != DevType.CONTROLLED_AREA) throw new IllegalArgumentException(dev.getDevType() + "");

        // One timestamp is taken per action and handed to the machine as the submit time.
        DateTime now = new DateTime();

        // External intrusion areas are routed by DevMod to their own machine map; every other
        // controlled area goes to the internal intrusion machines.
        if (dev.getDevMod() == DevMod.CONTROLLED_AREA_EXTERNAL_INTRUSION) {
            // Machines are keyed by the controlled area unid; an area with no registered machine
            // fails the action rather than being ignored.
            ExternalIntrusionStateMachine m = externalIntrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No ExternalIntrusionStateMachine for " + Logging.toRefString(dev));
            // The external machine takes no arming type, so away, stay, instant and night all
            // reduce to a plain arm.
            switch(devActionType) {
                case CONTROLLED_AREA_ARM:
                case CONTROLLED_AREA_ARM_AWAY:
                case CONTROLLED_AREA_ARM_STAY:
                case CONTROLLED_AREA_ARM_INSTANT:
                case CONTROLLED_AREA_ARM_NIGHT:
                    m.submitArm(now);
                    break;
                case CONTROLLED_AREA_DISARM:
                    m.submitDisarm(now);
                    break;
                // Any other action type is rejected, so new arming actions need a case added in
                // both branches.
                default:
                    throw new Exception("Unknown/Unsupported DevActionType: " + devActionType);
            }


        } else {
            IntrusionStateMachine m = intrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No IntrusionStateMachine for " + Logging.toRefString(dev));

            switch (devActionType) {
                case CONTROLLED_AREA_ARM:
                    // A plain arm passes a null arming type, leaving the choice of type to the
                    // machine.
                    m.submitArm(now, null);
                    break;
                case CONTROLLED_AREA_ARM_AWAY:
                    m.submitArm(now, ArmingTypeState.AWAY);
                    break;
                case CONTROLLED_AREA_ARM_STAY:
                    m.submitArm(now, ArmingTypeState.STAY);
                    break;
                case CONTROLLED_AREA_ARM_INSTANT:
                    m.submitArm(now, ArmingTypeState.INSTANT);
                    break;
                case CONTROLLED_AREA_ARM_NIGHT:
                    m.submitArm(now, ArmingTypeState.NIGHT);
                    break;
                case CONTROLLED_AREA_DISARM:
                    m.submitDisarm(now);
                    break;
                default:
                    throw new Exception("Unknown/Unsupported DevActionType: " + devActionType);
            }
        }
    }

    @Override
    protected void controlledAreaAlarmReset(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType, @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.CONTROLLED_AREA) throw new IllegalArgumentException(dev.getDevType() + "");

        DateTime now = new DateTime();

        // Alarm reset uses the same routing by DevMod; the external machine handles it directly,
        // while the internal one takes it as a submitted request.
        if (dev.getDevMod() == DevMod.CONTROLLED_AREA_EXTERNAL_INTRUSION) {
            ExternalIntrusionStateMachine m = externalIntrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No ExternalIntrusionStateMachine for " + Logging.toRefString(dev));
            m.onAlarmReset(now);
        } else {
            IntrusionStateMachine m = intrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No IntrusionStateMachine for " + Logging.toRefString(dev));
            m.submitAlarmReset(now);
        }
    }
}
