/*
 * Drives the arming of a controlled area through its external intrusion actuators, reads the
 * result back from its external intrusion sensors, and retries or reports failure when
 * confirmation does not arrive in time. The constructor indexes the area's qualifying sensors and
 * actuators by devUse and wraps each actuator in an ActuatorStateMachine that reports back through
 * onActuatorStateChange. Arm and disarm requests, sensor changes and timer runs all change one
 * ExternalIntrusionState under the instance lock. Pending steps are kept as deadline fields, which
 * an EvalRunnable scheduled on the shared executor compares with the clock. Each reported change
 * leaves as a copied snapshot, either returned to the caller or submitted to the observer, and
 * taking a snapshot clears the pending events and pulse values in the working state.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.DelayState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.ActuatorRef;
import z9.xml.DevRef;
import z9.xml.SensorRef;

/**
 * Control Area state machine for external intrusion feedback.
 */
@Obfuscate
public class ExternalIntrusionStateMachine implements ActuatorStateMachineObserver {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger( ExternalIntrusionStateMachine.class, "z9.drivers.access", "ExternalIntrusionStateMachine" );
	
	/**
	 * Fallbacks used by the config getters at the end of the class when the area has no external
	 * intrusion config or the field is null. The _SECS values are multiplied by 1000 there, so the
	 * arming timeout defaults to 30000 ms and the extend pre-arm time to 1800000 ms.
	 */
	private static final int DEFAULT_ARMING_TIMEOUT_SECS = 30;
	private static final int DEFAULT_ARM_RETRY_COUNT = 3;
	private static final boolean DEFAULT_ARM_PULSE = false;
	private static final int DEFAULT_ARM_PULSE_MILLIS = 1000;
	private static final int DEFAULT_PRE_ARM_TIME_SECS = 60;
	private static final int DEFAULT_EXTEND_PRE_ARM_TIME_SECS = 1800;
	private static final int DEFAULT_ARM_RETRY_DELAY_SECS = 30;
	

	/**
	 * Read again on every config getter call, so each timing value is taken from this object at
	 * the moment a delay is computed.
	 */
	final ControlledAreaConfig controlledAreaConfig;
	/**
	 * The set of Sensors underlying this ControlledArea's arming state feedback,
	 * indexed by unid.
	 * 
	 * The same Sensors are also indexed by their devUse
	 * (SENSOR_EXTERNAL_INTRUSION_ARMED, SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM and 
	 * SENSOR_EXTERNAL_INTRUSION_ARM).
	 * 
	 * Members must have an external intrusion devUse matching or
	 * descending from SENSOR_INTRUSION.
	 */
	final Map<Integer,Sensor> sensors = new HashMap<Integer,Sensor>();
	/**
	 * Holds at most one Sensor per devUse, because the constructor keeps the first member with a
	 * given devUse and skips later ones. doArm and doDisarm look up
	 * SENSOR_EXTERNAL_INTRUSION_ARMED here to decide between assuming the change at once and
	 * awaiting feedback.
	 */
	final Map<DevUse,Sensor> sensorsByDevUse = new HashMap<DevUse,Sensor>();
	
	/**
	 * The set of Actuators that are used to control the arming context.
	 */
	final Map<DevUse,Actuator> actuatorsByDevUse = new HashMap<DevUse,Actuator>();
	/**
	 * The set of ActuatorStateMachines that are used to control the arming
	 * context.
	 */
	final Map<Integer,ActuatorStateMachine> actuatorStateMachines = new HashMap<Integer,ActuatorStateMachine>();
	

	@NonNull private final String logPrefix;
	@NonNull private final EvtDevRef evtDevRef;
	@NonNull private final ScheduledExecutorService scheduledExecutorService;
	@NonNull private final ExternalIntrusionStateMachineObserver observer;
	
	/**
	 * The working state that every transition mutates. Its event list and pulse values build up
	 * until the next snapshot is taken, and are then cleared.
	 */
	@GuardedBy("this") private final ExternalIntrusionState state = new ExternalIntrusionState();
	/**
	 * The last snapshot taken by returnObservedState or scheduleObserverNotification. Callers and
	 * the observer receive further copies of it, never this instance.
	 */
	@GuardedBy("this") private ExternalIntrusionState observedState;
	/**
	 * Not read or written by the transitions in this class; it only starts as an empty state and
	 * is exchanged through its getter and setter.
	 */
	private ExternalIntrusionState prevObservedState = new ExternalIntrusionState();
	
	private ControlledArea controlledArea;
	/**
	 * The event reference of the controller that is the area's ancestor, resolved once at
	 * construction; its getter marks it as possibly null.
	 */
	private EvtDevRef evtControllerRef; 

	
	/**
	 * Builds the sensor and actuator indexes in two passes over the area's members. No transition
	 * happens here; start() sets the initial state.
	 */
	public ExternalIntrusionStateMachine(@NonNull final ScheduledExecutorService scheduledExecutorService, @NonNull final ExternalIntrusionStateMachineObserver observer, @NonNull final ControlledArea controlledArea) {
		this.scheduledExecutorService = scheduledExecutorService;
		this.observer = observer;
		
		this.controlledAreaConfig = controlledArea.getControlledAreaConfig();
		this.logPrefix = String.format("[%s] ", controlledArea.getName());
		
		this.controlledArea = controlledArea;
		this.evtDevRef =  new EvtDevRef(controlledArea);
		this.evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(this.controlledArea));

		if (logger.isDebugEnabled()) logger.debug(logPrefix+"creating ExternalIntrusionStateMachine");
		// Index all relevant Sensors
		for(Dev dev: controlledArea.getMembers()) {
			if (logger.isDebugEnabled()) logger.debug("Member: "+new DevRef(dev));
			if (dev.getDevType() != DevType.SENSOR) continue;
			// A sensor is kept only if its devUse is one of the five external intrusion uses and
			// also matches or descends from SENSOR_INTRUSION. Both tests must pass.
			if (!isExternalIntrusionDevUse(dev.getDevUse())) continue;
			// Only devUses matching or descending from SENSOR_INTRUSION
			if (!DevUse.matchDevUseOrChildren(dev.getDevUse(), DevUse.SENSOR_INTRUSION)) continue;
			Sensor sensor = ObjectModel.proxySafeCast(dev, Sensor.class);
			if (logger.isDebugEnabled()) logger.debug(logPrefix+"Sensor: "+new SensorRef(sensor));
			// On a duplicate devUse the first member seen stays in both maps. The skipped sensor
			// is therefore unknown to onSensorChange, which warns about it and ignores it.
			if (sensorsByDevUse.containsKey(sensor.getDevUse())) {
				logger.warn(logPrefix + "Duplicate DevUse " + sensor.getDevUse() + ": " + new SensorRef(sensor) + ", skipping");
				continue;
			}
			sensorsByDevUse.put(sensor.getDevUse(), sensor);
			sensors.put(sensor.getUnid(), sensor);
		}
		// Find relevant Actuators and instantiate ActuatorStateMachines
		for(Dev dev: controlledArea.getMembers()) {
			// Only devUses matching or descending from SENSOR_INTRUSION
			if (dev.getDevType() != DevType.ACTUATOR) continue;
			// Actuators are filtered only by the SENSOR_INTRUSION family test, not by
			// isExternalIntrusionDevUse. Later lookups, however, only fetch the ARM and PRE_ARM
			// uses.
			if (!DevUse.matchDevUseOrChildren(dev.getDevUse(), DevUse.SENSOR_INTRUSION)) continue;
			Actuator actuator = ObjectModel.proxySafeCast(dev,Actuator.class);
			if (logger.isDebugEnabled()) logger.debug(logPrefix+"Actuator: " + new ActuatorRef(actuator));
			if (actuatorsByDevUse.containsKey(actuator.getDevUse())) {
				logger.warn(logPrefix + "Duplicate DevUse " + actuator.getDevUse() + ": " + new ActuatorRef(actuator) + ", skipping");
				continue;
			}
			actuatorsByDevUse.put(actuator.getDevUse(), actuator);
			// Each actuator machine gets this instance as its observer, so its state changes
			// arrive in onActuatorStateChange. The machines are keyed by actuator unid, while the
			// actuators themselves are keyed by devUse.
			ActuatorStateMachine actuatorStateMachine = new ActuatorStateMachine(scheduledExecutorService, this, actuator, false);
			actuatorStateMachines.put(actuator.getUnid(), actuatorStateMachine);
		}
	}
	
	
	
	/**
	 * @param devUse The DevUse to check.
	 * @return Whether the DevUse is to be controlled as an external intrusion
	 *         evaluation component.
	 */
	public static boolean isExternalIntrusionDevUse(@CheckForNull DevUse devUse) {
		// A null devUse counts as not external intrusion, so members without a devUse are skipped
		// by the constructor's sensor filter.
		if (devUse == null) return false;
		switch (devUse) {
			case SENSOR_EXTERNAL_INTRUSION_ARMED:
			case SENSOR_EXTERNAL_INTRUSION_ARM:
			case SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM:
			case ACTUATOR_EXTERNAL_INTRUSION_ARM:
			case ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM:
				return true;
			default:
				return false;
		}
	}
	
	
	@NonNull
	public ControlledArea getControlledArea() {
		return controlledArea;
	}
	
	@NonNull
	public Map<Integer,ActuatorStateMachine> getActuatorStateMachines() {
		// Returns the live map, so callers see and can alter the same instance that the
		// transitions use.
		return actuatorStateMachines;
	}
	
	@CheckForNull
	public EvtDevRef getEvtControllerRef() {
		return evtControllerRef;
	}
	
	@NonNull
	public Set<Integer> getSensorUnids() {
		// A key-set view of the sensor index. Removing from it also removes the sensor from the
		// unid map, but not from sensorsByDevUse.
		return sensors.keySet();
	}
	
	
	/**
	 * Resets the area to DISARMED with no delay, pending change or retry, then starts each
	 * actuator machine. The snapshot it returns includes the starting state of every actuator.
	 */
	public synchronized ExternalIntrusionState start() {
		if (logger.isDebugEnabled()) logger.debug(logPrefix+"start");
		state.armingState = ArmingState.DISARMED;
		state.delayState = null;
		state.changeToArmingState = null;
		state.changeAttemptsRemaining = null;
		state.expectChangeFeedbackByMillis = null;
		state.retryChangeAtMillis = null;
		state.extendPreArmUntilMillis = null;
		
		for(ActuatorStateMachine actuatorStateMachine: actuatorStateMachines.values()) {
			// Each actuator starts from a fresh ActivityStateAndRepeatingPulsePattern. The
			// resulting ActuatorState is stored under the actuator's unid, the same key
			// onActuatorStateChange uses for later updates.
			ActuatorState actuatorState = actuatorStateMachine.start(new ActivityStateAndRepeatingPulsePattern());
			state.actuatorStatesByActuator.put(actuatorStateMachine.getActuator().getUnid(), actuatorState);
		}
	
		return returnObservedState();
	}

	
	@NonNull
	public String getLogPrefix() {
		return logPrefix;
	}
	
	
	public EvtDevRef getEvtDevRef() {
		return evtDevRef;
	}
	

	/**
	 * A Sensor in this ControlledArea has changed ActivityState.
	 * 
	 * @param sensor
	 * @param activityState
	 * @return null or an externalIntrusion state if this Sensor's
	 *         change is relevant to external intrusion state.
	 */
	@CheckForNull
	public ExternalIntrusionState onSensorChange(DateTime now, @NonNull final Sensor sensor, @CheckForNull final ActivityState activityState) {
		// Records the sensor's new activity state, then dispatches on the devUse of the indexed
		// sensor rather than the argument's. The lock is released before returnObservedState,
		// which takes it again itself.
		if (logger.isDebugEnabled()) logger.debug(logPrefix+"onSensorChange: sensor="+new SensorRef(sensor)+" activityState="+activityState);
		
		boolean anyChange = false;
		synchronized(this) {
			// The sensor is looked up in this machine's own index by unid. Sensors that were
			// filtered out or skipped as duplicates end here with a warning and no change.
			Sensor sensorCopy = sensors.get(sensor.getUnid());
			if (sensorCopy == null) {
				logger.warn(logPrefix+"onSensorChange: unknown Sensor: "+new SensorRef(sensor));
				anyChange = false;
			} else if (sensorCopy.getDevUse() == null) {
				logger.warn(logPrefix+"onSensorChange: no DevUse: "+new SensorRef(sensor));
				anyChange = false;
			} else {
				// The previous value is read before the new one is stored, so each handler can
				// ignore a report that repeats the last state. The first report for a sensor
				// compares against null.
				ActivityState prevActivityState = state.activityStatesBySensor.get(sensor.getUnid());
				state.activityStatesBySensor.put(sensor.getUnid(), activityState);
	
				switch(sensorCopy.getDevUse()) {
					case SENSOR_EXTERNAL_INTRUSION_ARMED:
						anyChange = onSensorChange_SENSOR_EXTERNAL_INTRUSION_ARMED(now, sensorCopy, activityState, prevActivityState);
						break;
					case SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM:
						anyChange = onSensorChange_SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM(now, sensorCopy, activityState, prevActivityState);
						break;
					case SENSOR_EXTERNAL_INTRUSION_ARM:
						anyChange = onSensorChange_SENSOR_EXTERNAL_INTRUSION_ARM(now, sensorCopy, activityState, prevActivityState);
						break;
					default:
						logger.warn(logPrefix+"onSensorChange: unknonw DevUse "+sensorCopy.getDevUse()+": "+new SensorRef(sensorCopy));
						anyChange = false;
						break;
				}
			}
		}
		// A null result tells the caller there is nothing to publish, and no snapshot is taken, so
		// pending events stay in the working state.
		if (!anyChange) return null;
	
		return returnObservedState();
	}
	
		
	@GuardedBy("this")
	private boolean onSensorChange_SENSOR_EXTERNAL_INTRUSION_ARM(final DateTime now, @NonNull final Sensor sensorCopy, @CheckForNull final ActivityState activityState, @CheckForNull final ActivityState prevActivityState) {
		// A repeated state is ignored, so a held ACTIVE input triggers only one arm request. Only
		// the INACTIVE-to-ACTIVE edge acts.
		if (NullSafe.equals(activityState, prevActivityState))
			return false;
		
		if (activityState == ActivityState.ACTIVE) {
			// The presence of a pre-arm actuator picks the path. With one, the area first goes
			// through a timed exit delay; without one, it arms directly.
			if (actuatorsByDevUse.get(DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM) != null) {
				return doPreArm(now);
			} else {
				return doArm(now);
			}
		} else {
			// Nothing to do when it goes INACTIVE
			return false;
		}
	}

		
	@GuardedBy("this")
	private boolean onSensorChange_SENSOR_EXTERNAL_INTRUSION_ARMED(final DateTime now, @NonNull final Sensor sensorCopy, @CheckForNull final ActivityState activityState, @CheckForNull final ActivityState prevActivityState) {
		// The ARMED sensor is the feedback input. ACTIVE means ARMED; any other value, including
		// null, means DISARMED.
		if (NullSafe.equals(activityState, prevActivityState))
			return false;
		
		boolean anyChange = false;
		if (activityState == ActivityState.ACTIVE) {
			state.armingState = ArmingState.ARMED;
		} else {
			state.armingState = ArmingState.DISARMED;
		}
		// Pending change fields are cleared only when the reported state equals the requested one.
		// A report that contradicts the request leaves the feedback deadline in place, so
		// EvalRunnable still retries or fails.
		if (state.changeToArmingState == state.armingState) {
			// Change requested was confirmed
			state.delayState = null;
			state.delayUntilMillis = null;
			state.changeToArmingState = null;
			state.expectChangeFeedbackByMillis = null;
			state.retryChangeAtMillis = null;
			state.changeAttemptsRemaining = null;
		}
		// An event for the new arming state is added for every accepted report, whether or not a
		// change was pending.
		state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
				DbFacade.armingStateToControlledAreaEvtCode(this.state.armingState),
				null,
				evtDevRef,
				evtDevRef,
				now
			));
	
		
		return true;
	}

	@GuardedBy("this")
	private boolean onSensorChange_SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM(final DateTime now, @NonNull final Sensor sensorCopy, @CheckForNull final ActivityState activityState, @CheckForNull final ActivityState prevActivityState) {
		if (NullSafe.equals(activityState, prevActivityState))
			return false;
		
		if (activityState == ActivityState.ACTIVE) {
			// A rising edge on this input extends the pre-arm window. This has effect only while
			// the area is DISARMED (see doExtendPreArm).
			return doExtendPreArm(now);
		} else {
			// Nothing to do when it goes INACTIVE
			return false;
		}
	}

	
	@CheckForNull
	public ExternalIntrusionState onArm(DateTime now) {
		if (logger.isDebugEnabled()) logger.debug(logPrefix+"onArm");

		boolean anyChange;
		synchronized(this) {
			// Same path choice as the ARM sensor handler, so a command and a physical input both
			// go through pre-arm when a pre-arm actuator exists.
			if (actuatorsByDevUse.get(DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM) != null)
				anyChange = doPreArm(now);
			else
				anyChange = doArm(now);
		}
		if (!anyChange) return null;
	
		return returnObservedState();
	}
	
	
	/**
	 * The disarm counterpart of onArm. It returns null when the area is already DISARMED or has no
	 * arm actuator.
	 */
	public ExternalIntrusionState onDisarm(DateTime now) {
		if (logger.isDebugEnabled()) logger.debug(logPrefix+"onDisarm");

		boolean anyChange;
		synchronized(this) {
			anyChange = doDisarm(now);
		}
		if (!anyChange) return null;
	
		return returnObservedState();
	}
	
	
	public ExternalIntrusionState onAlarmReset(DateTime now) {
		throw new UnsupportedOperationException();
	}
	
	
	public void submitArm(@NonNull final DateTime now) {
		// Runs onArm on the executor and sends the observer the snapshot only when something
		// changed. Because the Future from submit is discarded, the catch is the only place a
		// failure becomes visible.
		scheduledExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					ExternalIntrusionState newState = onArm(now);
					if (newState!=null) {
						observer.onExternalIntrusionStateChange(ExternalIntrusionStateMachine.this, newState, "submitArm");
					}
				} catch (Throwable t) {
					logger.error(logPrefix+"submitArm: "+t,t);
				}
			}
		});
	}
	
	
	public void submitDisarm(@NonNull final DateTime now) {
		scheduledExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					ExternalIntrusionState newState = onDisarm(now);
					if (newState!=null) {
						observer.onExternalIntrusionStateChange(ExternalIntrusionStateMachine.this, newState, "submitDisarm");
					}
				} catch (Throwable t) {
					logger.error(logPrefix+"submitDisarm: "+t,t);
				}
			}
		});	
	}

	
	/**
	 * The awaiting-arm, pre-arm and extend-pre-arm events all reuse the exit-delay event code,
	 * while awaiting disarm reuses the entry-delay code.
	 */
	static final EvtCode EVT_CODE_ARM_AWAITING_FEEDBACK = EvtCode.CONTROLLED_AREA_ARMING_EXIT_DELAY_IN_PROGRESS;
	static final EvtCode EVT_CODE_DISARM_AWAITING_FEEDBACK = EvtCode.CONTROLLED_AREA_ARMED_ENTRY_DELAY_IN_PROGRESS;
	static final EvtCode EVT_CODE_PRE_ARM = EvtCode.CONTROLLED_AREA_ARMING_EXIT_DELAY_IN_PROGRESS;
	static final EvtCode EVT_CODE_EXTEND_PRE_ARM = EvtCode.CONTROLLED_AREA_ARMING_EXIT_DELAY_IN_PROGRESS;
	
	
	@GuardedBy("this")
	private boolean doPreArm(final DateTime now) {
		// Does nothing once ARMED. Otherwise the arm actuator is turned off before the pre-arm
		// actuator is turned on, so the two are not both driven by this call.
		if (this.state.armingState == ArmingState.ARMED)
			return false;

		final ActuatorStateMachine asmPreArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM);
		if (asmPreArm == null) {
			logger.info(logPrefix+"doPreArm: no ActuatorStateMachine for "+DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM);
			return false;
		}
		
		ActuatorStateMachine asmArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM);
		if (asmArm != null)
			asmArm.onEffectiveActivityStateChange(ActivityState.INACTIVE, null);
		asmPreArm.onEffectiveActivityStateChange(ActivityState.ACTIVE, null);

		state.armingState = ArmingState.DISARMED;
		state.delayState = DelayState.EXIT_DELAY;
		// Example: with the default pre-arm time, a call at t ms sets delayUntilMillis to t+60000.
		// The eval scheduled for the same delay then calls doArm.
		state.delayUntilMillis = now.getMillis() + getPreArmTimeMillis();
		state.changeToArmingState = null;
		state.expectChangeFeedbackByMillis = null;
		state.retryChangeAtMillis = null;
		state.changeAttemptsRemaining = null;
		state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
				EVT_CODE_PRE_ARM,
				null,
				evtDevRef,
				evtDevRef,
				now
			));
		scheduleEval(getPreArmTimeMillis());
		return true;
	}
	

	@GuardedBy("this")
	private boolean doArm(final DateTime now) {
		// Fails without the ARM actuator. The pre-arm actuator is released before arm is driven,
		// which ends any exit-delay output.
		if (this.state.armingState == ArmingState.ARMED)
			return false;

		final ActuatorStateMachine asmArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM);
		if (asmArm == null) {
			logger.warn(logPrefix+"doArm: no ActuatorStateMachine for "+DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM);
			return false;
		}
		
		ActuatorStateMachine asmPreArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM);
		if (asmPreArm != null)
			asmPreArm.onEffectiveActivityStateChange(ActivityState.INACTIVE, null);
		asmArm.onEffectiveActivityStateChange(ActivityState.ACTIVE, null);

		// With no ARMED feedback sensor the command is taken as done. The state becomes ARMED at
		// once and the usual arming-state event is added.
		if (sensorsByDevUse.get(DevUse.SENSOR_EXTERNAL_INTRUSION_ARMED) == null) {
			// No feedback sensor
			this.state.armingState = ArmingState.ARMED;
			this.state.delayState = null;
			this.state.delayUntilMillis = null;
			this.state.changeToArmingState = null;
			this.state.expectChangeFeedbackByMillis = null;
			this.state.retryChangeAtMillis = null;
			this.state.changeAttemptsRemaining = null;
			this.state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
					DbFacade.armingStateToControlledAreaEvtCode(this.state.armingState),
					null,
					evtDevRef,
					evtDevRef,
					now
				));
		} else {
			// Await feedback or retry on timeout
			this.state.delayState = null;
			this.state.delayUntilMillis = null;
			this.state.changeToArmingState = ArmingState.ARMED;
			// Example: with the defaults, a call at t sets the feedback deadline to t+30000 and
			// allows 3 retries. An ARMED report before then clears these fields through the
			// feedback handler.
			this.state.expectChangeFeedbackByMillis = now.getMillis() + getArmingTimeoutMillis();
			this.state.retryChangeAtMillis = null;
			this.state.changeAttemptsRemaining = getArmRetryCount();
			if (EVT_CODE_ARM_AWAITING_FEEDBACK != null)
				this.state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
						EVT_CODE_ARM_AWAITING_FEEDBACK,
						null,
						evtDevRef,
						evtDevRef,
						now
					));
			scheduleEval(getArmingTimeoutMillis());
		}
		return true;
	}
	

	@GuardedBy("this")
	private boolean doDisarm(final DateTime now) {
		// Does nothing when already DISARMED. Both actuators are released, and then the feedback
		// logic mirrors doArm with DISARMED as the target.
		if (this.state.armingState == ArmingState.DISARMED)
			return false;

		final ActuatorStateMachine asmArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM);
		if (asmArm == null) {
			logger.info(logPrefix+"doDisarm: no ActuatorStateMachine for "+DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM);
			return false;
		}
		
		ActuatorStateMachine asmPreArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM);
		if (asmPreArm != null)
			asmPreArm.onEffectiveActivityStateChange(ActivityState.INACTIVE, null);
		
		asmArm.onEffectiveActivityStateChange(ActivityState.INACTIVE, null);

		if (sensorsByDevUse.get(DevUse.SENSOR_EXTERNAL_INTRUSION_ARMED) == null) {
			// No feedback sensor
			this.state.armingState = ArmingState.DISARMED;
			this.state.delayState = null;
			this.state.delayUntilMillis = null;
			this.state.changeToArmingState = null;
			this.state.expectChangeFeedbackByMillis = null;
			this.state.retryChangeAtMillis = null;
			this.state.changeAttemptsRemaining = null;
			this.state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
					DbFacade.armingStateToControlledAreaEvtCode(this.state.armingState),
					null,
					evtDevRef,
					evtDevRef,
					now
				));
		} else {
			// Await feedback or retry on timeout
			this.state.delayState = null;
			this.state.delayUntilMillis = null;
			this.state.changeToArmingState = ArmingState.DISARMED;
			this.state.expectChangeFeedbackByMillis = now.getMillis() + getArmingTimeoutMillis();
			this.state.retryChangeAtMillis = null;
			this.state.changeAttemptsRemaining = getArmRetryCount();
			if (EVT_CODE_DISARM_AWAITING_FEEDBACK != null)
				this.state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
						EVT_CODE_DISARM_AWAITING_FEEDBACK,
						null,
						evtDevRef,
						evtDevRef,
						now
					));
			scheduleEval(getArmingTimeoutMillis());
		}
		return true;
	}
	

	@GuardedBy("this")
	private boolean doExtendPreArm(final DateTime now) {
		// Applies only while DISARMED. Clearing delayUntilMillis makes a pending end-of-pre-arm
		// eval find nothing due, so the area does not arm when the old delay ends.
		if (this.state.armingState != ArmingState.DISARMED)
			return false;
		
		state.delayState = null;
		state.delayUntilMillis = null;
		state.changeToArmingState = null;
		state.expectChangeFeedbackByMillis = null;
		state.retryChangeAtMillis = null;
		state.changeAttemptsRemaining = null;
		// Example: with the default, a call at t sets extendPreArmUntilMillis to t+1800000. When
		// that passes, EvalRunnable calls doPreArm, which starts a fresh pre-arm delay. The
		// actuators are left as they are.
		state.extendPreArmUntilMillis = now.getMillis() + getExtendPreArmTimeMillis();
		if (EVT_CODE_EXTEND_PRE_ARM != null)
			state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
					EVT_CODE_EXTEND_PRE_ARM,
					null,
					evtDevRef,
					evtDevRef,
					now
				));
		scheduleEval(getExtendPreArmTimeMillis());
		return true;
	}

	
	@CheckForNull
	private ActuatorStateMachine getActuatorStateMachine(@NonNull DevUse devUse) {
		// Resolves devUse to an actuator, then the actuator's unid to its machine. It returns null
		// both when the area has no such actuator and when the machine is missing; only the second
		// case logs.
		final Actuator actuator = actuatorsByDevUse.get(devUse);
		if (actuator == null)
			return null;
		
		ActuatorStateMachine asm = actuatorStateMachines.get(actuator.getUnid());
		if (asm == null)
			logger.warn(logPrefix+"getActuatorStateMachine: no ActuatorStateMachine for "+new ActuatorRef(actuator)+", devUse="+devUse);
		return asm;
	}
	
	
	@GuardedBy("this")
	void scheduleEval(final long delayMillis) {
		if (logger.isTraceEnabled()) logger.trace(logPrefix+"scheduleEval: delayMillis="+delayMillis);
		// No handle to the scheduled task is kept, so it cannot be cancelled. Each run instead
		// checks the deadline fields against the clock, and a run whose deadline was cleared or
		// moved does nothing.
		scheduledExecutorService.schedule(new EvalRunnable(), delayMillis, TimeUnit.MILLISECONDS);
	}
	
	
	class EvalRunnable implements Runnable {
		@Override
		public void run() {
			// Handles at most one due deadline per run, checked in this order: delay end, extend
			// pre-arm end, feedback timeout, retry. It then publishes through the observer if
			// anything was handled.
			synchronized(ExternalIntrusionStateMachine.this) {
				boolean anyChange = false;
				DateTime now = new DateTime();
				long nowMillis = now.getMillis();
				StringBuilder logReason = new StringBuilder();
				logReason.append("Eval");
				if (state.delayUntilMillis != null && nowMillis >= state.delayUntilMillis) {
					doArm(now);
					anyChange = true;
					logReason.append(" end of delay");
				} else
				if (state.extendPreArmUntilMillis != null && nowMillis >= state.extendPreArmUntilMillis) {
					// The extension deadline is cleared before doPreArm, so the next run does not
					// see it as due again.
					state.extendPreArmUntilMillis = null;
					doPreArm(now);
					anyChange = true;
					logReason.append(" end of extend pre-arm");
				} else if (state.expectChangeFeedbackByMillis != null && nowMillis >= state.expectChangeFeedbackByMillis) {
					state.expectChangeFeedbackByMillis = null;
					ActuatorStateMachine asmArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_ARM);
					ActuatorStateMachine asmPreArm = getActuatorStateMachine(DevUse.ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM);

					// On a feedback timeout the pre-arm output is dropped and the arm output is
					// set back to match the last confirmed arming state, undoing the unconfirmed
					// command.
					if (asmPreArm != null)
						asmPreArm.onEffectiveActivityStateChange(ActivityState.INACTIVE, null);
					
					if (state.armingState == ArmingState.ARMED) {
						// Currently armed
						if (asmArm != null)
							asmArm.onEffectiveActivityStateChange(ActivityState.ACTIVE, null);
					} else {
						// Currently not armed
						if (asmArm != null)
							asmArm.onEffectiveActivityStateChange(ActivityState.INACTIVE, null);
					}
					
					// Example with a retry count of 3: the timeouts leave 2, 1 and 0 attempts,
					// each scheduling a retry after the retry delay. The fourth timeout finds 0
					// and fails, so the command is sent four times in all.
					if (state.changeAttemptsRemaining != null && state.changeAttemptsRemaining != 0) {
						state.changeAttemptsRemaining--;
						state.retryChangeAtMillis = nowMillis + getArmRetryDelayMillis();
						scheduleEval(getArmRetryDelayMillis());
						anyChange = true;
						logReason.append(" no change feedback: schedule retry");
					} else {
						// Failed
						ArmingState changeToArmingState = state.changeToArmingState;
						state.delayState = null;
						state.changeToArmingState = null;
						state.changeAttemptsRemaining = null;
						state.expectChangeFeedbackByMillis = null;
						state.retryChangeAtMillis = null;
						state.extendPreArmUntilMillis = null;
						state.externalIntrusionStateMachineEvts.add(new ExternalIntrusionStateMachineEvt(
								DbFacade.armingStateToControlledAreaEvtCode_Failed(changeToArmingState),
								null,
								evtDevRef,
								evtDevRef,
								now
							));
						anyChange = true;
						logReason.append(" no change feedback: failed");
					}
				} else if (state.retryChangeAtMillis != null && nowMillis >= state.retryChangeAtMillis) {
					// A retry re-issues the pending target. Any target other than ARMED, including
					// null, takes the disarm path.
					state.retryChangeAtMillis = null;
					Integer attemptsRemaining = state.changeAttemptsRemaining;
					if (state.changeToArmingState == ArmingState.ARMED) {
						doArm(now);
						anyChange = true;
						logReason.append(" retry arm");
					} else {
						doDisarm(now);
						anyChange = true;
						logReason.append(" retry disarm");
					}
					// doArm or doDisarm reset the count to the full retry count. The count from
					// before the call is put back here, so retries do not renew their own budget.
					// When no feedback sensor exists the count stays null.
					if (state.changeAttemptsRemaining != null)
						state.changeAttemptsRemaining = attemptsRemaining;
				}
				if (anyChange) {
					scheduleObserverNotification(logReason.toString());
				}
			}
		}
	}
	
	
	@GuardedBy("this")
	void scheduleObserverNotification(@NonNull final String logReason) {
		// Takes a snapshot as returnObservedState does, but hands it to the observer on the
		// executor instead of returning it. Callers hold the lock.
		observedState = new ExternalIntrusionState(state);
		
		// Clearing after the copy ensures each event and consumable pulse appears in exactly one
		// snapshot.
		state.externalIntrusionStateMachineEvts.clear();
		for(ActuatorState actuatorState: state.actuatorStatesByActuator.values()) {
			actuatorState.actuatorStateMachineEvts.clear();
			actuatorState.consumablePulseMillis = null;
		}
		
		scheduledExecutorService.submit(new ObserverNotificationRunnable(observedState, logReason));
	}
	

	@GuardedBy("this")
	@NonNull
	synchronized ExternalIntrusionState returnObservedState() {
		// Copies the working state, clears its one-shot events and pulse values, and returns a
		// second copy so the caller cannot change observedState.
		observedState = new ExternalIntrusionState(state);
		
		state.externalIntrusionStateMachineEvts.clear();
		for(ActuatorState actuatorState: state.actuatorStatesByActuator.values()) {
			actuatorState.actuatorStateMachineEvts.clear();
			actuatorState.consumablePulseMillis = null;
		}
		
		return new ExternalIntrusionState(observedState);
	}
	
	
	class ObserverNotificationRunnable implements Runnable {
		@NonNull private final ExternalIntrusionState state;
		@NonNull private final String logReason;
		
		public ObserverNotificationRunnable(@NonNull ExternalIntrusionState state, @NonNull final String logReason) {
			// Copies again, so later changes to observedState do not reach the state delivered to
			// the observer.
			this.state = new ExternalIntrusionState(state);
			this.logReason = logReason;
		}
		
		@Override
		public void run() {
			// Runs on an executor thread without this machine's lock, so the observer may be
			// called while another transition is in progress.
			observer.onExternalIntrusionStateChange(ExternalIntrusionStateMachine.this, state, logReason);
		}
	}

	/**
	 * Unlike the working state, this field is read and written without the instance lock.
	 */
	public ExternalIntrusionState getPrevObservedState() {
		return prevObservedState;
	}

	public void setPrevObservedState(ExternalIntrusionState prevObservedState) {
		this.prevObservedState = prevObservedState;
	}


	@Override
	public void onActuatorStateChange(ActuatorStateMachine m, ActuatorState state, String logReason) {
		synchronized (this) {
			// this.state is the working state; the parameter of the same name is the actuator's
			// new state, stored under its unid and published in the next snapshot.
			this.state.actuatorStatesByActuator.put(m.getActuator().getUnid(), state);
			scheduleObserverNotification("onActuatorStateChange");
		}
	}


	// Config
	private boolean getArmPulse() {
		if (controlledAreaConfig.getExternalIntrusionConfig()==null || controlledAreaConfig.getExternalIntrusionConfig().getArmPulse()==null)
			return DEFAULT_ARM_PULSE;
		else
			return controlledAreaConfig.getExternalIntrusionConfig().getArmPulse();
	}
	
	private int getArmPulseMillis() {
		if (controlledAreaConfig.getExternalIntrusionConfig()==null || controlledAreaConfig.getExternalIntrusionConfig().getArmPulseMillis()==null)
			return DEFAULT_ARM_PULSE_MILLIS;
		else
			return controlledAreaConfig.getExternalIntrusionConfig().getArmPulseMillis();
	}
	
	/**
	 * Seconds from the config are converted to milliseconds. Example: a configured armingTimeout
	 * of 45 gives 45000, and a missing config gives 30000.
	 */
	private int getArmingTimeoutMillis() {
		if (controlledAreaConfig.getExternalIntrusionConfig()==null || controlledAreaConfig.getExternalIntrusionConfig().getArmingTimeout()==null)
			return DEFAULT_ARMING_TIMEOUT_SECS*1000;
		else
			return controlledAreaConfig.getExternalIntrusionConfig().getArmingTimeout().intValue()*1000;
	}
	
	private int getPreArmTimeMillis() {
		if (controlledAreaConfig.getExternalIntrusionConfig()==null || controlledAreaConfig.getExternalIntrusionConfig().getPreArmTime()==null)
			return DEFAULT_PRE_ARM_TIME_SECS*1000;
		else
			return controlledAreaConfig.getExternalIntrusionConfig().getPreArmTime().intValue()*1000;
	}
	
	private int getExtendPreArmTimeMillis() {
		if (controlledAreaConfig.getExternalIntrusionConfig()==null || controlledAreaConfig.getExternalIntrusionConfig().getExtendPreArmTime()==null)
			return DEFAULT_EXTEND_PRE_ARM_TIME_SECS*1000;
		else
			return controlledAreaConfig.getExternalIntrusionConfig().getExtendPreArmTime().intValue()*1000;
	}

	/**
	 * This is the number of retries after the first attempt, not the total; a value of 0 fails on
	 * the first feedback timeout.
	 */
	private int getArmRetryCount() {
		if (controlledAreaConfig.getExternalIntrusionConfig()==null || controlledAreaConfig.getExternalIntrusionConfig().getArmRetryCount()==null)
			return DEFAULT_ARM_RETRY_COUNT;
		else
			return controlledAreaConfig.getExternalIntrusionConfig().getArmRetryCount();
	}
	
	/**
	 * The wait between a feedback timeout and the re-issued command, in milliseconds. It is also
	 * the delay passed to scheduleEval, so the retry run fires when retryChangeAtMillis is due.
	 */
	private int getArmRetryDelayMillis() {
		if (controlledAreaConfig.getExternalIntrusionConfig()==null || controlledAreaConfig.getExternalIntrusionConfig().getArmRetryDelay()==null)
			return DEFAULT_ARM_RETRY_DELAY_SECS*1000;
		else
			return controlledAreaConfig.getExternalIntrusionConfig().getArmRetryDelay().intValue()*1000;
	}

}
