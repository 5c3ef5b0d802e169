/*
 * Runs the output timing for one actuator: it turns activity-state changes, config changes and
 * one-shot pulse requests into on/off transitions held in one live `ActuatorState`. Each public
 * `on*` call updates that state under the instance lock and returns a copy, or null when nothing
 * changed. Timed transitions are not returned to a caller. Instead `EvalRunnable` jobs on the
 * shared executor flip the state when `unpulseAt` or `pulseAt` comes due, schedule the next job
 * and hand a snapshot to the observer through a separately submitted task. Every snapshot gets the
 * next `observedSeqNo`. The one-shot pulse width and queued events are cleared from the live state
 * once captured.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorConfig;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class ActuatorStateMachine {
  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ActuatorStateMachine.class, "z9.drivers.access", "ActuatorStateMachine");

  /**
   * Pulse width in milliseconds for a one-shot pulse when the actuator's config gives no positive
   * default pulse.
   */
  public static final int DEFAULT_DEFAULT_ACTUATOR_PULSE = 1000;

  /**
   * Millisecond timings for the fallback pattern: one 500 ms sub-pulse per pulse, then 500 ms off
   * before the next pulse.
   */
  public static final int DEFAULT_PULSE_SPACING = 500;
  public static final int DEFAULT_SUB_PULSE_WIDTH = 500;

  @NonNull
  private final ScheduledExecutorService scheduledExecutorService;
  @NonNull
  private final ActuatorStateMachineObserver observer;

  @NonNull
  private final Actuator actuator;
  
  /**
   * When true, `onActuatorPulse` queues no `ACTUATOR_PULSED` event on the state.
   */
  private final boolean noEvts;

  @NonNull
  private final EvtDevRef evtDevRef;
  @CheckForNull
  private final EvtDevRef evtControlledAreaRef;
  @CheckForNull
  private final EvtDevRef evtControllerRef;
  @CheckForNull
  private final EvtLocRef evtLocRef;

  @NonNull
  private final String logPrefix;
  
  /**
   * The actuator's own config merged over `DEFAULT_ACTUATOR_CONFIG()`. It is rebuilt in the
   * constructor and on every config change, and read for pulse widths, default patterns and
   * inversion.
   */
  private ActuatorConfig effectiveActuatorConfig;
  
  

  /**
   * Builds a fresh object on each call, so a caller may change the result without touching other
   * users of the defaults.
   */
  public static final RepeatingPulsePattern DEFAULT_REPEATING_PULSE_PATTERN() {
    final RepeatingPulsePattern result = new RepeatingPulsePattern();
    result.setPulseSpacing(DEFAULT_PULSE_SPACING);
    result.setSubPulseWidth(DEFAULT_SUB_PULSE_WIDTH);
    result.setSubPulsesPerPulse(1);
    return result;
  }

  public static final RepeatingPulseConfig DEFAULT_REPEATING_PULSE_CONFIG() {
    final RepeatingPulseConfig result = new RepeatingPulseConfig();
    result.setPattern(DEFAULT_REPEATING_PULSE_PATTERN());
    return result;
  }
    
  public static final ActuatorConfig DEFAULT_ACTUATOR_CONFIG() {
    final ActuatorConfig result = new ActuatorConfig();
    result.setDefaultPulse(DEFAULT_DEFAULT_ACTUATOR_PULSE);
    result.setDefaultRepeatingPulseConfig(DEFAULT_REPEATING_PULSE_CONFIG());
    return result;
  }

  /**
   * Chooses a whole pattern and does not merge it field by field. A null or empty pattern yields
   * `defaults`; otherwise the given instance itself is returned.
   */
  @NonNull
  public static RepeatingPulsePattern combineRepeatingPulsePatterns(@CheckForNull final RepeatingPulsePattern repeatingPulsePattern, @NonNull final RepeatingPulsePattern defaults) {
    if (repeatingPulsePattern == null
        || repeatingPulsePattern.isEmpty()) {
      return defaults;
    } else {
      return repeatingPulsePattern;
    }
  }

  /**
   * The result only has its pattern set, taken from the given config when that pattern is present
   * and non-empty, else from `defaults`.
   */
  @NonNull
  public static RepeatingPulseConfig combineRepeatingPulseConfigs(@CheckForNull final RepeatingPulseConfig repeatingPulseConfig, @NonNull final RepeatingPulseConfig defaults) {
    final RepeatingPulseConfig result = new RepeatingPulseConfig();
    
    result.setPattern(combineRepeatingPulsePatterns(repeatingPulseConfig == null ? null : repeatingPulseConfig.getPattern(), defaults.getPattern()));
    
    return result;
  }

  /**
   * A default pulse of null, 0 or -5 falls back to `defaults` (1000 ms with
   * `DEFAULT_ACTUATOR_CONFIG()`). `invert` comes from `actuatorConfig` whenever that config is
   * non-null, so `defaults.isInvert()` applies only when the actuator has no config at all.
   */
  @NonNull
  public static ActuatorConfig combineActuatorConfigs(@CheckForNull final ActuatorConfig actuatorConfig, @NonNull final ActuatorConfig defaults) {
    final ActuatorConfig result = new ActuatorConfig();

    result.setDefaultPulse(actuatorConfig != null && actuatorConfig.getDefaultPulse() != null && actuatorConfig.getDefaultPulse() > 0 ?  actuatorConfig.getDefaultPulse() : defaults.getDefaultPulse());
    result.setDefaultRepeatingPulseConfig(combineRepeatingPulseConfigs(actuatorConfig == null ? null : actuatorConfig.getDefaultRepeatingPulseConfig(), defaults.getDefaultRepeatingPulseConfig()));
    result.setInvert(actuatorConfig != null ? actuatorConfig.isInvert() : defaults.isInvert());

    return result;
  }
  
  /**
   * Live state, changed only while holding this instance's lock. Callers and the observer only
   * ever receive copies of it.
   */
  @GuardedBy("this")
  private final ActuatorState state = new ActuatorState();

  /**
   * The most recent snapshot, taken by either `returnObservedState` or
   * `scheduleObserverNotification`.
   */
  @GuardedBy("this")
  private ActuatorState observedState;
  
  /**
   * Counter behind `observedSeqNo`, raised by one for every snapshot from either path, so a later
   * snapshot always carries a larger number.
   */
  @GuardedBy("this")
  private long lastObservedSeqNo;
  
  /**
   * Kept for outside callers through the getter and setter. Nothing else in this class reads or
   * writes it.
   */
  private ActuatorState prevObservedState = new ActuatorState();

  
  /**
   * Resolves the event references once. The controlled-area, controller and location references
   * may be null. No state is set and nothing is scheduled until `start` is called.
   */
  public ActuatorStateMachine(@NonNull final ScheduledExecutorService scheduledExecutorService, @NonNull final ActuatorStateMachineObserver observer, @NonNull final Actuator actuator, final boolean noEvts) {
    this.scheduledExecutorService = scheduledExecutorService;
    this.observer = observer;
    this.actuator = actuator;
    this.noEvts = noEvts;
    this.evtDevRef = new EvtDevRef(actuator);
    this.evtControlledAreaRef = DbFacade.buildEvtDevRef(actuator.getControlledArea());
    this.evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(actuator));
    this.evtLocRef = DbFacade.buildEvtLocRef(actuator);
    
    this.logPrefix = String.format("[%s] ", actuator.getName());
    
    effectiveActuatorConfig = combineActuatorConfigs(actuator.getActuatorConfig(), DEFAULT_ACTUATOR_CONFIG());
  }

  /**
   * Applies the initial activity state with the actuator given at construction. It returns the
   * first snapshot, or null under the same no-change rules as later calls.
   */
  public ActuatorState start(final ActivityStateAndRepeatingPulsePattern effectiveActivityStateAndRepeatingPulsePattern) {
    return onActuatorConfigChange(actuator, effectiveActivityStateAndRepeatingPulsePattern);
  }
  
  @NonNull
  public String getLogPrefix() {
    return this.logPrefix;
  }

  @NonNull
  public Actuator getActuator() {
    return this.actuator;
  }
  
  @NonNull
  public EvtDevRef getEvtDevRef() {
    return evtDevRef;
  }

  @CheckForNull
  public EvtDevRef getEvtControlledAreaRef() {
    return evtControlledAreaRef;
  }

  @CheckForNull
  public EvtDevRef getEvtControllerRef() {
    return evtControllerRef;
  }

  @CheckForNull
  public EvtLocRef getEvtLocRef() {
    return evtLocRef;
  }

  /**
   * A null holder is treated as a null activity state with no pattern.
   */
  @CheckForNull
  public synchronized ActuatorState onActuatorConfigChange(@NonNull final Actuator actuator, @CheckForNull final ActivityStateAndRepeatingPulsePattern effectiveActivityStateAndRepeatingPulsePattern) {
    return onActuatorConfigChange(actuator, effectiveActivityStateAndRepeatingPulsePattern == null ? null : effectiveActivityStateAndRepeatingPulsePattern.activityState, effectiveActivityStateAndRepeatingPulsePattern == null ? null : effectiveActivityStateAndRepeatingPulsePattern.repeatingPulsePattern);
  }

  /**
   * Re-merges the config from the passed actuator before applying the state. Because of this,
   * flipping only `invert` changes `computeActiveRaw`, so the no-change check in
   * `onEffectiveActivityStateChange` fails and a new snapshot is returned.
   */
  @CheckForNull
  public synchronized ActuatorState onActuatorConfigChange(@NonNull final Actuator actuator, final ActivityState effectiveActivityState, @CheckForNull final RepeatingPulsePattern effectiveRepeatingPulsePattern) {
    effectiveActuatorConfig = combineActuatorConfigs(actuator.getActuatorConfig(), DEFAULT_ACTUATOR_CONFIG());
    return onEffectiveActivityStateChange(effectiveActivityState, effectiveRepeatingPulsePattern);
  }
  
  @CheckForNull
  public synchronized ActuatorState onEffectiveActivityStateChange(@CheckForNull final ActivityStateAndRepeatingPulsePattern effectiveActivityStateAndRepeatingPulsePattern) {
    return onEffectiveActivityStateChange(effectiveActivityStateAndRepeatingPulsePattern == null ? null : effectiveActivityStateAndRepeatingPulsePattern.activityState, effectiveActivityStateAndRepeatingPulsePattern == null ? null : effectiveActivityStateAndRepeatingPulsePattern.repeatingPulsePattern);
  }

  /**
   * Returns null when nothing changed, else a snapshot. Unchanged means the same non-null activity
   * state plus, for `REPEATING_PULSE`, an equivalent pattern, or, for other states, an `activeRaw`
   * that still matches. A null state passed twice is never treated as unchanged, and a changed
   * pattern restarts the pattern from pulse 0.
   */
  @CheckForNull
  public synchronized ActuatorState onEffectiveActivityStateChange(final ActivityState effectiveActivityState, @CheckForNull final RepeatingPulsePattern effectiveRepeatingPulsePattern) {
    if (logger.isDebugEnabled()) logger.debug(logPrefix + "onEffectiveActivityStateChange: effectiveActivityState=" + (state.effectiveActivityState == effectiveActivityState ? state.effectiveActivityState : state.effectiveActivityState + "->" + effectiveActivityState) + " activeRaw=" + state.activeRaw + "->" + computeActiveRaw(state.active) + " effectiveRepeatingPulsePattern=" + Logging.repeatingPulsePatternToString(effectiveRepeatingPulsePattern));
    
    // Falls back to the config's default pattern, so a request without a pattern still runs the
    // configured, or else the 500/500 ms, pattern.
    final RepeatingPulsePattern combinedEffectiveRepeatingPulsePattern = combineRepeatingPulsePatterns(effectiveRepeatingPulsePattern, effectiveActuatorConfig.getDefaultRepeatingPulseConfig().getPattern());
    if (logger.isDebugEnabled()) logger.debug(logPrefix + "onEffectiveActivityStateChange: (updated) effectiveRepeatingPulsePattern=" + Logging.repeatingPulsePatternToString(combinedEffectiveRepeatingPulsePattern));
    
    if (state.effectiveActivityState != null
        && state.effectiveActivityState == effectiveActivityState) {
      if (effectiveActivityState == ActivityState.REPEATING_PULSE) {
        if (state.repeatingPulsePattern == null
            && combinedEffectiveRepeatingPulsePattern == null) {
          if (logger.isDebugEnabled()) logger.debug(logPrefix + "onEffectiveActivityStateChange: returning null: effectiveActivityState=REPEATING_PULSE, state.repeatingPulsePattern=null && effectiveRepeatingPulsePattern=null");
          return null;
        } else if (state.repeatingPulsePattern != null && state.repeatingPulsePattern.equivalent(combinedEffectiveRepeatingPulsePattern)) {
          if (logger.isDebugEnabled()) logger.debug(logPrefix + "onEffectiveActivityStateChange: returning null: effectiveActivityState=REPEATING_PULSE, state.repeatingPulsePattern != null && state.repeatingPulsePattern.equivalent(effectiveRepeatingPulsePattern)");
          return null;
        }
      } else if (state.effectiveActivityState == effectiveActivityState
          && NullSafe.equals(state.activeRaw, computeActiveRaw(state.active))
          ) {
        if (logger.isDebugEnabled()) logger.debug(logPrefix + "onEffectiveActivityStateChange: returning null: effectiveActivityState=" + effectiveActivityState + " state.effectiveActivityState=effectiveActivityState  state.activeRaw=" + state.activeRaw + " computeActiveRaw(state.active)=" + computeActiveRaw(state.active) + " NullSafe.equals(state.activeRaw, computeActiveRaw(state.active))");
        return null;
      }
    }

    state.effectiveActivityState = effectiveActivityState;
    state.repeatingPulsePattern = combinedEffectiveRepeatingPulsePattern;

    // The pattern starts "on" at once with counters at 0. With the default pattern, `unpulseAt` is
    // now + 500, so the first eval runs 500 ms later and turns the output off.
    if (effectiveActivityState == ActivityState.REPEATING_PULSE) {
      final long nowMillis = System.currentTimeMillis();
      
      state.active = true;
      state.activeRaw = computeActiveRaw(state.active);
      state.pulseNum = 0;
      state.subPulseNum = 0;
      state.pulseAt = null;
      state.pulsedAt = nowMillis;
      state.consumablePulseMillis = state.repeatingPulsePattern.getSubPulseWidth();
      state.unpulseAt = nowMillis + state.consumablePulseMillis;
      state.unpulsedAt = null;

      scheduleEval(state.unpulseAt - nowMillis);
    } else {
      // `ACTIVE` maps to on, `INACTIVE` to off, and null or any other state to null. All timing
      // fields are cleared, so any eval job already queued finds neither `unpulseAt` nor `pulseAt`
      // and does nothing.
      if (effectiveActivityState == null) {
        state.active = null;
      } else {
        switch (effectiveActivityState) {
        case ACTIVE:
          state.active = true;
          break;
        case INACTIVE:
          state.active = false;
          break;
        default:
          state.active = null;
        }
      }
      
      state.activeRaw = computeActiveRaw(state.active);
      state.pulseNum = null;
      state.subPulseNum = null;
      state.pulseAt = null;
      state.pulsedAt = null;
      state.unpulseAt = null;
      state.unpulsedAt = null;
      state.consumablePulseMillis = null;
    }
    
    return returnObservedState();
  }

  /**
   * Returns null without change while the output is held by `REPEATING_PULSE` or `ACTIVE`. In any
   * other state it turns on now and leaves `effectiveActivityState` as it was. For example, a
   * width of 250 sets `unpulseAt` to now + 250, and the eval then turns it off with no further
   * pulse, since `pulseNum` is null.
   */
  @CheckForNull
  public synchronized ActuatorState onActuatorPulse(@NonNull final DateTime now, final Integer pulseMillis) {
    if (logger.isDebugEnabled()) logger.debug(logPrefix + "onActuatorPulse: " + pulseMillis);
    
    if (NullSafe.equals(state.effectiveActivityState, ActivityState.REPEATING_PULSE)) {
      logger.info(logPrefix + "Ignoring onActuatorPulse, actuator is already in REPEATING_PULSE state");
      return null;
    }
    
    if (NullSafe.equals(state.effectiveActivityState, ActivityState.ACTIVE)) {
      logger.info(logPrefix + "Ignoring onActuatorPulse, actuator is already in ACTIVE state");
      return null;
    }
    
    final long nowMillis = System.currentTimeMillis();
    
    state.active = true;
    state.activeRaw = computeActiveRaw(state.active);
    state.pulseNum = null;
    state.subPulseNum = null;
    state.pulseAt = null;
    state.pulsedAt = nowMillis;
    // A null width falls back to the actuator's configured default pulse, which itself defaults to
    // DEFAULT_DEFAULT_ACTUATOR_PULSE (1000 ms).
    state.consumablePulseMillis = pulseMillis == null ? effectiveActuatorConfig.getDefaultPulse() : pulseMillis;
    state.unpulseAt = nowMillis + state.consumablePulseMillis;
    state.unpulsedAt = null;
    state.repeatingPulsePattern = null;

    // The queued event travels in the snapshot returned below and is cleared from the live state
    // right after.
    if (!noEvts) state.actuatorStateMachineEvts.add(new ActuatorStateMachineEvt(EvtCode.ACTUATOR_PULSED, null, new DateTime(nowMillis)));
    
    scheduleEval(state.unpulseAt - nowMillis);
    
    return returnObservedState();
  }

  /**
   * Each call queues its own one-shot job, and earlier jobs are not cancelled. A delay of zero or
   * less runs the job without waiting.
   */
  @GuardedBy("this")
  void scheduleEval(final long delayMillis) {
    scheduledExecutorService.schedule(new EvalRunnable(), delayMillis, TimeUnit.MILLISECONDS);
  }
  
  /**
   * Locks the machine and applies at most one transition per run: turn-off if due, otherwise
   * turn-on if due. It then schedules the next job and pushes a snapshot to the observer, because
   * no caller is waiting for a return value.
   */
  class EvalRunnable implements Runnable {
    @Override
    public void run() {
      synchronized (ActuatorStateMachine.this) {
        boolean anyChange = false;
        
        final DateTime now = new DateTime();
        final long nowMillis = now.getMillis();
        final StringBuilder logReason = new StringBuilder();
        logReason.append("Eval");
        
        // Applies only when the off time has passed and the output is on, so a job that runs
        // before `unpulseAt`, or after the state was reset, changes nothing.
        if (state.unpulseAt != null
            && nowMillis >= state.unpulseAt
            && NullSafe.equals(state.active, true)) {
          state.active = false;
          state.activeRaw = computeActiveRaw(state.active);
          // Counts sub-pulses within a pulse. With 3 sub-pulses per pulse, the first two off-edges
          // wait `getSubPulseSpacing()`. The third resets `subPulseNum` to 0, raises `pulseNum`
          // and waits `getPulseSpacing()`.
          if (state.effectiveActivityState == ActivityState.REPEATING_PULSE) {
            ++state.subPulseNum;
            if (state.subPulseNum >= state.repeatingPulsePattern.getSubPulsesPerPulse()) {
              state.subPulseNum = 0;
              ++state.pulseNum;
              state.pulseAt = nowMillis + state.repeatingPulsePattern.getPulseSpacing();
            } else {
              state.pulseAt = nowMillis + state.repeatingPulsePattern.getSubPulseSpacing();
            }
          } else {
            state.pulseAt = null;
            state.pulseNum = null;
            state.subPulseNum = null;
          }

          state.unpulseAt = null;
          state.unpulsedAt = nowMillis;
          state.consumablePulseMillis = null;
          
          if (logger.isTraceEnabled()) logger.trace(logPrefix + "eval: state=" + state);
          
          if (logger.isTraceEnabled()) logger.trace(logPrefix + "eval: anyChange=true: state.unpulseAt != null && nowMillis >= state.unpulseAt && NullSafe.equals(state.active, true)");
          
          anyChange = true;

          // Only the repeating pattern sets `pulseAt`, so a one-shot pulse ends here with no
          // further job.
          if (state.pulseAt != null) {
            scheduleEval(state.pulseAt - nowMillis);
          }
        } else if (state.pulseAt != null
            && nowMillis >= state.pulseAt
            && !NullSafe.equals(state.active, true)) {
          // Turns on once `pulseAt` has passed while the output is off. `pulsedAt` is stamped even
          // when the pulse limit then swallows the pulse.
          state.active = true;
          state.activeRaw = computeActiveRaw(state.active);
          state.pulsedAt = nowMillis;
          if (state.effectiveActivityState == ActivityState.REPEATING_PULSE) {
            // Once pulseNum reaches pulseLimit the pulse is swallowed: state stays inactive with
            // no unpulseAt or pulseAt, so no further eval is scheduled and the pattern stops.
            if (state.pulseNum != null
                && state.repeatingPulsePattern.getPulseLimit() != null
                && state.pulseNum >= state.repeatingPulsePattern.getPulseLimit()) {
              state.active = false;
              state.activeRaw = computeActiveRaw(state.active);
              
              state.consumablePulseMillis = null;
              state.unpulseAt = null;
            } else {
              // The off time is measured from this on-edge, using the pattern's sub-pulse width.
              state.consumablePulseMillis = state.repeatingPulsePattern.getSubPulseWidth();
              state.unpulseAt = state.pulsedAt + state.consumablePulseMillis;
            }
          } else {
            state.consumablePulseMillis = null;
            state.unpulseAt = null;
          }
          
          state.pulseAt = null;

          anyChange = true;
          
          if (logger.isTraceEnabled()) logger.trace(logPrefix + "eval: state=" + state);
          
          if (logger.isTraceEnabled()) logger.trace(logPrefix + "eval: anyChange=true: state.pulseAt != null && nowMillis >= state.pulseAt && !NullSafe.equals(state.active, true)");

          if (state.unpulseAt != null) {
            scheduleEval(state.unpulseAt - nowMillis);
          }
        }

        // The observer hears only about runs that changed something, each with the reason `Eval`.
        if (anyChange) {
          scheduleObserverNotification(logReason.toString());
        }
      }
    }
  }
  
  /**
   * Takes the next numbered snapshot and clears the one-time fields from the live state. It then
   * submits delivery as a separate executor task, so the observer runs after the lock is released,
   * on an executor thread.
   */
  @GuardedBy("this")
  void scheduleObserverNotification(@NonNull final String logReason) {
    state.observedSeqNo = ++lastObservedSeqNo;
    observedState = new ActuatorState(state);
    // the pulse width and events are reported only once
    state.consumablePulseMillis = null;
    state.actuatorStateMachineEvts.clear();
    
    scheduledExecutorService.submit(new ObserverNotificationRunnable(observedState, logReason));
  }

  /**
   * Same capture and clearing as `scheduleObserverNotification`, but it hands back a further copy
   * so the caller cannot change `observedState`.
   */
  @GuardedBy("this")
  ActuatorState returnObservedState() {
    state.observedSeqNo = ++lastObservedSeqNo;
    observedState = new ActuatorState(state);
    // the pulse width and events are reported only once
    state.consumablePulseMillis = null;
    state.actuatorStateMachineEvts.clear();
    
    return new ActuatorState(observedState);
  }

  /**
   * Copies the snapshot again on construction. `run` takes no lock on the state machine while
   * calling the observer.
   */
  class ObserverNotificationRunnable implements Runnable {
    @NonNull
    private final ActuatorState state;
    @NonNull
    private final String logReason;
    
    public ObserverNotificationRunnable(@NonNull final ActuatorState state, @NonNull final String logReason) {
      this.state = new ActuatorState(state);
      this.logReason = logReason;
    }
    
    @Override
    public void run() {
      ActuatorStateMachine.this.observer.onActuatorStateChange(ActuatorStateMachine.this, state, logReason);
    }
  }

  public ActuatorState getPrevObservedState() {
    return prevObservedState;
  }

  public void setPrevObservedState(ActuatorState prevObservedState) {
    this.prevObservedState = prevObservedState;
  }

  /**
   * Applies inversion to the logical on/off value: with `invert` set, on gives false and off gives
   * true. A null value stays null whatever the config.
   */
  Boolean computeActiveRaw(final Boolean active) {
    if (active == null) {
      return null;
    }
    
    if (effectiveActuatorConfig.isInvert()) {
      return !active;
    }
    
    return active;
  }
}
