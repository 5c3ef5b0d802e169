package z9.db.commondata;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;
import z9.om.policy.Policy;
import z9.om.policy.SchedPolicyCondition;
import z9.om.policy.templated.DoorForcedAlarmPolicy;
import z9.om.policy.templated.DoorForcedBeeperPolicy;
import z9.om.policy.templated.DoorHeldAlarmPolicy;
import z9.om.policy.templated.DoorHeldBeeperPolicy;
import z9.om.policy.templated.DoorHeldWarningAlarmPolicy;
import z9.om.policy.templated.DoorHeldWarningBeeperPolicy;
import z9.om.policy.templated.DoorMonitoredOpenAlarmPolicy;
import z9.om.policy.templated.EvtActuatorLinkPolicy;
import z9.om.policy.templated.IncidentDeltaPolicy;
import z9.om.policy.templated.ScheduledActuatorActivationPolicy;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicy;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorModePolicy;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicy;
import z9.om.policy.templated.ScheduledSensorMaskingPolicy;
import z9.om.policy.templated.SensorActiveEmergencyLockPolicy;
import z9.om.policy.templated.SensorActuatorLinkPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateLockedPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateUnlockedPolicy;
import z9.om.policy.templated.SensorEmergencyUnlockPolicy;
import z9.om.policy.templated.SensorIncidentPolicy;
import z9.om.policy.templated.SensorMomentaryUnlockPolicy;
import z9.om.policy.templated.TamperAlarmPolicy;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.policy.templated.ThreatLvlDoorModePolicy;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicy;
import z9.util.NullSafe;
import z9.xml.ActuatorRef;
import z9.xml.DevRef;
import z9.xml.SensorRef;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class CommonPolicies
{
	private static final Logger logger = LogManager
			.getLogger(CommonPolicies.class);

	/**
	 * If {@code true}, a link for a sub-code of {@code null} will match any
	 * sub-code. If {@code false}, a link for a sub-code of {@code null} will
	 * match only a sub-code of {@code null}.
	 */
	public static final boolean EVT_ACTUATOR_LINK_NULL_SUB_CODE_IS_WILDCARD = true;

	/**
	 * If {@code true}, a delta for a sub-code of {@code null} will match any
	 * sub-code. If {@code false}, a delta for a sub-code of {@code null} will
	 * match only a sub-code of {@code null}.
	 */
	public static final boolean INCIDENT_DELTA_NULL_SUB_CODE_IS_WILDCARD = true;

	/**
	 * Only static members; not meant to be instantiated.
	 */
	private CommonPolicies()
	{
	}

	/**
	 * Converts a templated policy into a concrete Policy by dispatching on its type, casting it to
	 * the matching template class and calling the same-named builder. Throws
	 * IllegalArgumentException for an unhandled type, or when a required logical parent is missing
	 * or has the wrong DevType.
	 */
	@NonNull
	public static Policy toPolicy(@NonNull TemplatedPolicy tp)
	{
		Policy result;
		boolean restrictToSchedAlreadySet = false;
		switch (tp.getType())
		{
			case SCHEDULED_DOOR_MODE:
			{
				ScheduledDoorModePolicy tpCast = ObjectModel.proxySafeCast(
						tp, ScheduledDoorModePolicy.class);
				// A null door mode type is passed through as a null door mode rather than being
				// looked up.
				result = SCHEDULED_DOOR_MODE(tpCast.getDoor(),
						(tpCast.getDoorModeType() == null ? null
								: CommonDoorModes.forDoorModeType(tpCast
										.getDoorModeType())),
						tpCast.getSched());
			}
				break;
			case DOOR_FORCED_ALARM:
			{
				DoorForcedAlarmPolicy tpCast = ObjectModel.proxySafeCast(tp,
						DoorForcedAlarmPolicy.class);
				// The alarm source is the actuator's logical parent, which must exist and be a
				// DOOR; the door is not read from the template.
				final Actuator actuator = tpCast.getActuator();
				final Dev sourceDev = actuator.getLogicalParent();
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				if (sourceDev.getDevType() != DevType.DOOR)
					throw new IllegalArgumentException("Incorrect DevType: "
							+ new DevRef(sourceDev));
				result = DOOR_FORCED_ALARM(ObjectModel.proxySafeCast(
						sourceDev, Door.class), actuator);
			}
				break;
			case DOOR_MONITORED_OPEN_ALARM:
			{
				DoorMonitoredOpenAlarmPolicy tpCast = ObjectModel.proxySafeCast(
						tp, DoorMonitoredOpenAlarmPolicy.class);
				final Actuator actuator = tpCast.getActuator();
				final Dev sourceDev = actuator.getLogicalParent();
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				if (sourceDev.getDevType() != DevType.DOOR)
					throw new IllegalArgumentException("Incorrect DevType: "
							+ new DevRef(sourceDev));
				result = DOOR_MONITORED_OPEN_ALARM(ObjectModel.proxySafeCast(
						sourceDev, Door.class), actuator);
			}
				break;
			case DOOR_HELD_ALARM:
			{
				DoorHeldAlarmPolicy tpCast = ObjectModel.proxySafeCast(
						tp, DoorHeldAlarmPolicy.class);
				final Actuator actuator = tpCast.getActuator();
				final Dev sourceDev = actuator.getLogicalParent();
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				if (sourceDev.getDevType() != DevType.DOOR)
					throw new IllegalArgumentException("Incorrect DevType: "
							+ new DevRef(sourceDev));
				result = DOOR_HELD_ALARM(ObjectModel.proxySafeCast(
						sourceDev, Door.class), actuator);
			}
				break;
			case DOOR_HELD_WARNING_ALARM:
			{
				DoorHeldWarningAlarmPolicy tpCast = ObjectModel.proxySafeCast(
						tp, DoorHeldWarningAlarmPolicy.class);
				final Actuator actuator = tpCast.getActuator();
				final Dev sourceDev = actuator.getLogicalParent();
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				if (sourceDev.getDevType() != DevType.DOOR)
					throw new IllegalArgumentException("Incorrect DevType: "
							+ new DevRef(sourceDev));
				result = DOOR_HELD_WARNING_ALARM(ObjectModel.proxySafeCast(
						sourceDev, Door.class), actuator);
			}
				break;
			case DOOR_FORCED_BEEPER:
			{
				DoorForcedBeeperPolicy tpCast = ObjectModel.proxySafeCast(
						tp, DoorForcedBeeperPolicy.class);
				final Door door = tpCast.getDoor();
				result = DOOR_FORCED_BEEPER(door);
			}
				break;
			case DOOR_HELD_BEEPER:
			{
				DoorHeldBeeperPolicy tpCast = ObjectModel.proxySafeCast(
						tp, DoorHeldBeeperPolicy.class);
				final Door door = tpCast.getDoor();
				result = DOOR_HELD_BEEPER(door);
			}
				break;
			case DOOR_HELD_WARNING_BEEPER:
			{
				DoorHeldWarningBeeperPolicy tpCast = ObjectModel.proxySafeCast(
						tp, DoorHeldWarningBeeperPolicy.class);
				final Door door = tpCast.getDoor();
				result = DOOR_HELD_WARNING_BEEPER(door);
			}
				break;
			case EVT_ACTUATOR_LINK:
			{
				EvtActuatorLinkPolicy tpCast = ObjectModel.proxySafeCast(tp,
						EvtActuatorLinkPolicy.class);
				result = EVT_ACTUATOR_LINK(tpCast.getActuator(),
						tpCast.getEvtCodeAndSubCode(), tpCast.getDevActionType(),
						tpCast.getDurationSecs());
			}
				break;
			case SCHEDULED_DOOR_SECONDARY_LED:
			{
				ScheduledDoorSecondaryLedPolicy tpCast = ObjectModel
						.proxySafeCast(tp, ScheduledDoorSecondaryLedPolicy.class);
				// A null follow-primary flag counts as false; only an explicit true enables it.
				final boolean followPrimary = NullSafe.equals(
						tpCast.getFollowPrimary(), true);
				result = SCHEDULED_DOOR_SECONDARY_LED(tpCast.getDoor(),
						followPrimary, tpCast.getColor(), tpCast.getSched());
			}
				break;
			case SCHEDULED_CONTROLLED_AREA_ARMING:
			{
				ScheduledControlledAreaArmingPolicy tpCast = ObjectModel
						.proxySafeCast(tp, ScheduledControlledAreaArmingPolicy.class);
				result = SCHEDULED_CONTROLLED_AREA_ARMING(
						tpCast.getControlledArea(), tpCast.getArmingState(),
						tpCast.getSched());
			}
				break;
			case SCHEDULED_SENSOR_MASKING:
			{
				ScheduledSensorMaskingPolicy tpCast = ObjectModel.proxySafeCast(
						tp, ScheduledSensorMaskingPolicy.class);
				result = SCHEDULED_SENSOR_MASKING(tpCast.getSensor(),
						tpCast.getMaskingState(), tpCast.getSched());
			}
				break;
			case TAMPER_ALARM:
			{
				TamperAlarmPolicy tpCast = ObjectModel.proxySafeCast(tp,
						TamperAlarmPolicy.class);
				// Unlike the door alarm types, any DevType is accepted as the tamper source, so
				// only a missing parent is rejected.
				final Actuator actuator = tpCast.getActuator();
				final Dev sourceDev = actuator.getLogicalParent();
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				result = TAMPER_ALARM(sourceDev, actuator);
			}
				break;
			case THREAT_LVL_DOOR_MODE:
			{
				ThreatLvlDoorModePolicy tpCast = ObjectModel.proxySafeCast(tp,
						ThreatLvlDoorModePolicy.class);
				// Unlike the scheduled door mode case, the door mode type is looked up without a
				// null check.
				result = THREAT_LVL_DOOR_MODE(tpCast.getDoor(),
						CommonDoorModes.forDoorModeType(tpCast
								.getDoorModeType()), tpCast.getThreatLvl());
			}
				break;
			case THREAT_LVL_DOOR_SECONDARY_LED:
			{
				ThreatLvlDoorSecondaryLedPolicy tpCast = ObjectModel
						.proxySafeCast(tp, ThreatLvlDoorSecondaryLedPolicy.class);
				// As with the scheduled variant, a null follow-primary flag counts as false.
				result = THREAT_LVL_DOOR_SECONDARY_LED(tpCast.getDoor(),
						NullSafe.equals(tpCast.getFollowPrimary(), true),
						tpCast.getColor(), tpCast.getThreatLvl());
			}
				break;
			case INCIDENT_DELTA:
			{
				IncidentDeltaPolicy tpCast = ObjectModel.proxySafeCast(tp,
						IncidentDeltaPolicy.class);
				result = INCIDENT_DELTA(tpCast.getControlledArea(),
						tpCast.getEvtCodeAndSubCode(), tpCast.getIncidentDelta());
			}
				break;
			case SENSOR_ACTIVE_EMERGENCY_LOCK:
			{
				SensorActiveEmergencyLockPolicy tpCast = ObjectModel.proxySafeCast(
						tp, SensorActiveEmergencyLockPolicy.class);
				// For the sensor types the target device is the sensor's logical parent, and any
				// DevType is accepted here.
				final Sensor sensor = tpCast.getSensor();
				final Dev targetDev = sensor.getLogicalParent();
				if (targetDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new SensorRef(sensor));
				result = SENSOR_ACTIVE_EMERGENCY_LOCK(sensor, targetDev);
			}
				break;
			case SENSOR_EMERGENCY_UNLOCK:
			{
				SensorEmergencyUnlockPolicy tpCast = ObjectModel.proxySafeCast(tp,
						SensorEmergencyUnlockPolicy.class);
				final Sensor sensor = tpCast.getSensor();
				final Dev targetDev = sensor.getLogicalParent();
				if (targetDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new SensorRef(sensor));
				result = SENSOR_EMERGENCY_UNLOCK(sensor, targetDev);
			}
				break;
			case SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED:
			{
				SensorDoorModeStaticStateUnlockedPolicy tpCast = ObjectModel.proxySafeCast(
						tp, SensorDoorModeStaticStateUnlockedPolicy.class);
				final Sensor sensor = tpCast.getSensor();
				final Dev targetDev = sensor.getLogicalParent();
				if (targetDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new SensorRef(sensor));
				result = SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED(sensor, targetDev);
			}
				break;
			case SENSOR_DOOR_MODE_STATIC_STATE_LOCKED:
			{
				SensorDoorModeStaticStateLockedPolicy tpCast = ObjectModel.proxySafeCast(
						tp, SensorDoorModeStaticStateLockedPolicy.class);
				final Sensor sensor = tpCast.getSensor();
				final Dev targetDev = sensor.getLogicalParent();
				if (targetDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new SensorRef(sensor));
				result = SENSOR_DOOR_MODE_STATIC_STATE_LOCKED(sensor, targetDev);
			}
				break;
			case SENSOR_ACTUATOR_LINK:
			{
				SensorActuatorLinkPolicy tpCast = ObjectModel.proxySafeCast(tp,
						SensorActuatorLinkPolicy.class);
				final Actuator actuator = tpCast.getActuator();
				// The actuator's logical parent must be a SENSOR, which becomes the link's source.
				final Dev sourceDev = actuator.getLogicalParent();
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				if (sourceDev.getDevType() != DevType.SENSOR)
					throw new IllegalArgumentException("Incorrect DevType: "
							+ new DevRef(sourceDev));
				result = SENSOR_ACTUATOR_LINK(ObjectModel.proxySafeCast(sourceDev, Sensor.class), actuator);
			}
				break;
			case SENSOR_MOMENTARY_UNLOCK:
			{
				SensorMomentaryUnlockPolicy tpCast = ObjectModel.proxySafeCast(
						tp, SensorMomentaryUnlockPolicy.class);
				final Sensor sensor = tpCast.getSensor();
				final Dev targetDev = sensor.getLogicalParent();
				if (targetDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new SensorRef(sensor));
				// Momentary unlock needs a DOOR target; this message reports only the DevType, not
				// a DevRef.
				if (targetDev.getDevType() != DevType.DOOR)
					throw new IllegalArgumentException("Incorrect DevType: "
							+ targetDev.getDevType());
				result = SENSOR_MOMENTARY_UNLOCK(sensor,
						ObjectModel.proxySafeCast(targetDev, Door.class));
			}
				break;
			case SENSOR_INCIDENT:
			{
				SensorIncidentPolicy tpCast = ObjectModel.proxySafeCast(tp,
						SensorIncidentPolicy.class);
				final Sensor sensor = tpCast.getSensor();
				result = SENSOR_INCIDENT(sensor, tpCast.getIncidentPriority(),
						tpCast.getEvtDelta(), tpCast.getAutoAck());
			}
				break;
			case SCHEDULED_ACTUATOR_ACTIVATION:
			{
				ScheduledActuatorActivationPolicy tpCast = ObjectModel.proxySafeCast(tp,
						ScheduledActuatorActivationPolicy.class);
				// The activity state is always ACTIVE for this type; the template carries no state
				// of its own.
				result = SCHEDULED_ACTUATOR_ACTIVATION(
						tpCast.getActuator(), ActivityState.ACTIVE, tp.getRestrictToSched()
					);
				// The restrict-to-sched schedule was passed to the builder here, so the step after
				// the switch must not append it again as a condition.
				restrictToSchedAlreadySet = true;
			}
				break;
			case SCHEDULED_DOOR_FORCED_MASKING:
			{
				ScheduledDoorForcedMaskingPolicy tpCast = ObjectModel.proxySafeCast(tp,
						ScheduledDoorForcedMaskingPolicy.class);
				result = SCHEDULED_DOOR_FORCED_MASKING(
						tpCast.getDoor(), tpCast.getMaskingState(), tpCast.getSched());
			}
				break;
			case SCHEDULED_DOOR_HELD_MASKING:
			{
				ScheduledDoorHeldMaskingPolicy tpCast = ObjectModel.proxySafeCast(tp,
						ScheduledDoorHeldMaskingPolicy.class);
				result = SCHEDULED_DOOR_HELD_MASKING(
						tpCast.getDoor(), tpCast.getMaskingState(), tpCast.getSched());
			}
				break;
			default:
				// An empty prefix makes the message the type's string form, or "null" when the
				// type is null.
				throw new IllegalArgumentException("" + tp.getType());
		}
		// A disabled owner device forces the built policy disabled; an owner with enabled null or
		// true leaves the policy's own enabled value as the builder set it.
		if (tp.getOwnerDev() != null &&
				NullSafe.equals(tp.getOwnerDev().getEnabled(), false))
			result.setEnabled(false);
		// The schedule restriction becomes an extra condition on the built policy, except where
		// the builder already received it, so it is never added twice.
		if (!restrictToSchedAlreadySet && tp.getRestrictToSched() != null)
			result.getConditions().add(new SchedPolicyCondition(tp.getRestrictToSched()));
		return result;
	}

}
