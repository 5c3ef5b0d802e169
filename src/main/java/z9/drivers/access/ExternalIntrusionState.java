package z9.drivers.access;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z9.obfuscation.Obfuscate;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.DelayState;

/**
 * Observable state of an {@link ExternalIntrusionStateMachine}.
 */
@Obfuscate
public class ExternalIntrusionState {

	/**
	 * Keyed by Actuator UNID.
	 */
	public Map<Integer, ActuatorState> actuatorStatesByActuator =
			new HashMap<>();

	/**
	 * Keyed by Sensor UNID.
	 */
	public Map<Integer, ActivityState> activityStatesBySensor =
			new HashMap<>();

	/**
	 * The arming, delay and retry fields are copied by value in the copy constructor, so shared
	 * references are only to immutable or boxed values.
	 */
	public ArmingState armingState;

	public DelayState delayState;

	public Long delayUntilMillis;

	/**
	 * If the arming or disarming change is taking place, this is the state that
	 * we are now trying.
	 */
	public ArmingState changeToArmingState;

	/**
	 * Number of remaining attempts at the requested arming or disarming
	 * change.
	 */
	public Integer changeAttemptsRemaining;

	public Long expectChangeFeedbackByMillis;
	public Long retryChangeAtMillis;

	public Long extendPreArmUntilMillis;

	/**
	 * Ordered queue of events ready for any observer.
	 */
	public final List<
			ExternalIntrusionStateMachineEvt> externalIntrusionStateMachineEvts =
					new ArrayList<>();

	public ExternalIntrusionState() {
	}

	/**
	 * Copy constructor.
	 * <p>
	 * The copy is deep to a single level
	 *
	 * @param src source
	 */
	public ExternalIntrusionState(ExternalIntrusionState src) {
		// Actuator states are copied one by one so that mutating the copy's ActuatorState does not
		// affect the source. The events are shared, not copied.
		for (final Map.Entry<Integer, ActuatorState> e
				: src.actuatorStatesByActuator.entrySet()) {
			this.actuatorStatesByActuator.put(
					e.getKey(),
					new ActuatorState(e.getValue()));
		}
		for (final Map.Entry<Integer, ActivityState> e
				: src.activityStatesBySensor.entrySet()) {
			this.activityStatesBySensor.put(e.getKey(), e.getValue());
		}
		this.armingState = src.armingState;
		this.delayState = src.delayState;
		this.delayUntilMillis = src.delayUntilMillis;
		this.changeToArmingState = src.changeToArmingState;
		this.changeAttemptsRemaining = src.changeAttemptsRemaining;
		this.expectChangeFeedbackByMillis = src.expectChangeFeedbackByMillis;
		this.retryChangeAtMillis = src.retryChangeAtMillis;
		this.extendPreArmUntilMillis = src.extendPreArmUntilMillis;
		this.externalIntrusionStateMachineEvts.addAll(
				src.externalIntrusionStateMachineEvts);
	}
}
