/*
 * Converts between two forms of a policy: TemplatedPolicy subclasses, which hold a few typed
 * fields such as a door, actuator, sensor, schedule or threat level, and the generic Policy, made
 * of conditions, start triggers, assertions and actions. toPolicy switches on the template type
 * and hands the fields to the static builder of the same name, then applies the owner's disabled
 * flag and an optional restricting schedule. toTemplatedPolicy goes back through the extract
 * helpers, which read the first part of one kind and throw IllegalArgumentException when the
 * policy lacks the shape the builders produce. Every member is static and each builder returns a
 * new Policy.
 */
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
import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.Set;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredPresentation;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.DevExpressionType;
import z9.om.sched.Sched;
import z9.presentation.Messages;
import z9.db.DbFacade;
import z9.om.Color;
import z9.om.dev.DevUse;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.types.CredReader;
import z9.om.evt.EvtSeverity;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.IncidentPolicyAction;
import z9.presentation.StringFormatter;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Elevator;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.PolicyPriority;
import java.util.HashSet;
import java.util.List;
import z9.om.ThreatLvl;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.state.ArmingState;
import z9.om.dev.types.ControlledArea;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtDelta;
import z9.om.incident.IncidentDelta;
import z9.om.policy.AsapDriverManagedPolicyTrigger;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.ReportPolicyAction;
import z9.om.policy.SmsPolicyAction;
import z9.om.report.Report;
import z9.om.report.ReportOutputFormat;
import z9.om.softwareupdate.SoftwareUpdate;
import static z9.meta.ObjectModel.proxySafeCast;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.expression.IntExpressionType;

/**
 * Factory methods that build preconfigured policies.
 */
/*
 * Static helpers that pull typed values (schedules, states, event codes,
 * devices, actions and incident settings) out of a Policy's conditions,
 * triggers, assertions and actions, throwing an IllegalArgumentException
 * when the policy does not have the expected shape.
 */
@SuppressWarnings("null")
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class CommonPolicies
{
    /// Logger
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
	 * Private so the class is never instantiated; every member is static and is reached through
	 * the class name, as in the CommonPolicies.ignoreOfflineBehavior calls in the sensor builders.
	 */
	private CommonPolicies()
	{
	}

	/**
	 * Builds a fresh Policy by casting the template to the subclass matching getType() and passing
	 * its fields to the builder of the same name. Alarm templates do not store their source door;
	 * it is recovered as the logical parent of the alarm actuator and must be a DOOR. The
	 * sensor-driven templates likewise use the sensor's logical parent as the target device. A
	 * type without a case here throws IllegalArgumentException carrying the type.
	 */
	@NonNull
	public static Policy toPolicy(@NonNull TemplatedPolicy tp)
	{
		Policy result;
		// Marks that the template's restrict-to-schedule is already part of the result. Only
		// SCHEDULED_ACTUATOR_ACTIVATION sets it, because that case passes getRestrictToSched() as
		// the builder's own schedule and the builder already adds a SchedPolicyCondition for it;
		// without the flag the final step would append a second, identical condition.
		boolean restrictToSchedAlreadySet = false;
		// Switching on an enum value that is null throws NullPointerException before any case
		// runs, so a template without a type never reaches the default branch.
		switch (tp.getType())
		{
			case SCHEDULED_DOOR_MODE:
			{
				ScheduledDoorModePolicy tpCast = ObjectModel.proxySafeCast(
						tp, ScheduledDoorModePolicy.class);
				// A null DoorModeType is passed on as a null DoorMode instead of being handed to
				// CommonDoorModes.forDoorModeType. SCHEDULED_DOOR_MODE accepts that null: it
				// asserts no door mode and sets the assertion's flag to TRUE when the schedule is
				// multi-level, as traced in that builder.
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
				// The alarm template stores only the output actuator; the door it belongs to is
				// found as that actuator's logical parent.
				final Actuator actuator = tpCast.getActuator();
				final Dev sourceDev = actuator.getLogicalParent();
				// An actuator with no logical parent cannot identify a door, so the build stops
				// with the template type and a reference to the actuator in the message.
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				// A parent that exists but is not a DOOR is rejected too, because
				// DOOR_FORCED_ALARM needs a Door for its name, account and controller ancestor;
				// the proxySafeCast to Door is made only after this check.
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
				// Same derivation as the forced-alarm case: the monitored-open alarm's door is the
				// actuator's logical parent and must exist and be a DOOR.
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
				// The door-held alarm follows the same actuator-to-parent derivation with the same
				// two checks.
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
				// The warning variant derives the door the same way; the difference from
				// DOOR_HELD_ALARM lies in the builder, which matches the WARNING activity state
				// instead of ACTIVE.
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
				// Beeper templates hold the door itself, because the beeper builders find the
				// door's credential readers on their own and assert on those rather than on a
				// single actuator.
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
				// The duration goes through unchanged; when it is null EVT_ACTUATOR_LINK builds
				// the action without parameters, otherwise it wraps the seconds in
				// AssertionConditionsDevActionParams.
				result = EVT_ACTUATOR_LINK(tpCast.getActuator(),
						tpCast.getEvtCodeAndSubCode(), tpCast.getDevActionType(),
						tpCast.getDurationSecs());
			}
				break;
			case SCHEDULED_DOOR_SECONDARY_LED:
			{
				ScheduledDoorSecondaryLedPolicy tpCast = ObjectModel
						.proxySafeCast(tp, ScheduledDoorSecondaryLedPolicy.class);
				// The template's Boolean is reduced to the primitive the builder takes by
				// comparing it with true through NullSafe.equals, so only a value equal to true
				// selects follow-primary behaviour.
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
				// Controlled area, arming state and schedule pass straight through; the builder
				// adds an execute-on restriction only when the area has a node device or
				// controller ancestor.
				result = SCHEDULED_CONTROLLED_AREA_ARMING(
						tpCast.getControlledArea(), tpCast.getArmingState(),
						tpCast.getSched());
			}
				break;
			case SCHEDULED_SENSOR_MASKING:
			{
				ScheduledSensorMaskingPolicy tpCast = ObjectModel.proxySafeCast(
						tp, ScheduledSensorMaskingPolicy.class);
				// The sensor masking template maps one-to-one onto the builder's three arguments.
				result = SCHEDULED_SENSOR_MASKING(tpCast.getSensor(),
						tpCast.getMaskingState(), tpCast.getSched());
			}
				break;
			case TAMPER_ALARM:
			{
				TamperAlarmPolicy tpCast = ObjectModel.proxySafeCast(tp,
						TamperAlarmPolicy.class);
				// Tamper alarms also take the source from the actuator's logical parent, but no
				// type is checked, since TAMPER_ALARM takes a plain Dev of any type.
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
				// The stored DoorModeType is turned into a DoorMode through
				// CommonDoorModes.forDoorModeType before it reaches the builder; the threat level
				// is passed unchanged.
				result = THREAT_LVL_DOOR_MODE(tpCast.getDoor(),
						CommonDoorModes.forDoorModeType(tpCast
								.getDoorModeType()), tpCast.getThreatLvl());
			}
				break;
			case THREAT_LVL_DOOR_SECONDARY_LED:
			{
				ThreatLvlDoorSecondaryLedPolicy tpCast = ObjectModel
						.proxySafeCast(tp, ThreatLvlDoorSecondaryLedPolicy.class);
				// The follow-primary flag is reduced to a primitive the same way as in the
				// scheduled secondary-LED case.
				result = THREAT_LVL_DOOR_SECONDARY_LED(tpCast.getDoor(),
						NullSafe.equals(tpCast.getFollowPrimary(), true),
						tpCast.getColor(), tpCast.getThreatLvl());
			}
				break;
			case INCIDENT_DELTA:
			{
				IncidentDeltaPolicy tpCast = ObjectModel.proxySafeCast(tp,
						IncidentDeltaPolicy.class);
				// Controlled area, event code with sub-code and incident delta pass through; the
				// builder expands a code whose sub-code is null into all of that code's sub-codes.
				result = INCIDENT_DELTA(tpCast.getControlledArea(),
						tpCast.getEvtCodeAndSubCode(), tpCast.getIncidentDelta());
			}
				break;
			case SENSOR_ACTIVE_EMERGENCY_LOCK:
			{
				SensorActiveEmergencyLockPolicy tpCast = ObjectModel.proxySafeCast(
						tp, SensorActiveEmergencyLockPolicy.class);
				// The sensor's logical parent is the device whose door mode the emergency lock
				// changes; the builder accepts a node device, controller or door, so no type is
				// checked here.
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
				// Same target derivation as the emergency lock: the sensor's logical parent, which
				// must exist but may be of any type.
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
				// The static-unlocked sensor policy targets the sensor's logical parent, derived
				// and checked as in the emergency cases.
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
				// Static-locked mirrors static-unlocked; only the door mode asserted by the
				// builder differs.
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
				// The roles are reversed here: the template holds the actuator to drive, and the
				// sensor that drives it is the actuator's logical parent.
				final Actuator actuator = tpCast.getActuator();
				final Dev sourceDev = actuator.getLogicalParent();
				if (sourceDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new ActuatorRef(actuator));
				// The parent must be a SENSOR because SENSOR_ACTUATOR_LINK builds its condition on
				// the sensor's PRIMARY aspect.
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
				// Momentary unlock needs a real Door, because the builder issues
				// DOOR_MOMENTARY_UNLOCK on it.
				final Sensor sensor = tpCast.getSensor();
				final Dev targetDev = sensor.getLogicalParent();
				if (targetDev == null)
					throw new IllegalArgumentException("type=" + tp.getType()
							+ ", missing logical parent for: "
							+ new SensorRef(sensor));
				// A non-DOOR parent is rejected; this message quotes the DevType found instead of
				// a device reference.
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
				// Priority, event delta and auto-ack are passed as they are and may each be null;
				// the builder replaces the policy's event delta only when the given one is
				// non-null.
				result = SENSOR_INCIDENT(sensor, tpCast.getIncidentPriority(),
						tpCast.getEvtDelta(), tpCast.getAutoAck());
			}
				break;
			case SCHEDULED_ACTUATOR_ACTIVATION:
			{
				ScheduledActuatorActivationPolicy tpCast = ObjectModel.proxySafeCast(tp,
						ScheduledActuatorActivationPolicy.class);
				// The template's restrict-to-schedule doubles as the activation schedule and the
				// asserted state is always ACTIVE. A null schedule makes the builder add no
				// schedule condition and name the policy with the explicit 24/7 text.
				result = SCHEDULED_ACTUATOR_ACTIVATION(
						tpCast.getActuator(), ActivityState.ACTIVE, tp.getRestrictToSched()
					);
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
				// Template types without a case here, such as the command-credential ones, are
				// rejected with the type's name as the message.
				throw new IllegalArgumentException("" + tp.getType());
		}
		// A policy owned by a device whose enabled flag is false is itself built disabled; an
		// owner whose flag is null, or no owner at all, leaves the builder's enabled=true in
		// place.
		if (tp.getOwnerDev() != null &&
				NullSafe.equals(tp.getOwnerDev().getEnabled(), false))
			result.setEnabled(false);
		// Otherwise the restrict-to-schedule becomes an extra SchedPolicyCondition appended after
		// the builder's conditions. For schedule-driven templates this leaves two SCHED
		// conditions, and the extract helpers, which read the first, see the builder's own
		// schedule.
		if (!restrictToSchedAlreadySet && tp.getRestrictToSched() != null)
			result.getConditions().add(new SchedPolicyCondition(tp.getRestrictToSched()));
		return result;
	}



    /**
     * Rebuilds the templated form of a policy from its template type and parts, the inverse of
     * toPolicy. It returns null for a null policy, a null template type or a template type it has
     * no case for, and passes on the IllegalArgumentException of any extract helper whose expected
     * part is missing. Cases that return directly skip the restrict-to-schedule step at the end;
     * cases that break reach it.
     */
    @CheckForNull
    public static TemplatedPolicy toTemplatedPolicy(@CheckForNull Policy p)
    {
        if (p == null)
        {
            return null;
        }
        if (p.getTemplateType() == null)
        {
            return null;
        }
        // Stays null only on paths that return before it is read; every case that breaks assigns
        // it first.
        TemplatedPolicy result = null;
        switch (p.getTemplateType())
        {
            case SCHEDULED_DOOR_MODE:
                // Door, door mode and schedule come from the first DEV_ASPECT_STATE assertion and
                // the first SCHED condition, the two parts SCHEDULED_DOOR_MODE adds. An empty
                // DoorMode comes back from extractDoorMode as null before it is turned into a
                // DoorModeType.
                return new ScheduledDoorModePolicy(
                    extractDoor_DEV_ASPECT_STATE(p),
                    CommonDoorModes.doorModeToDoorModeType(extractDoorMode_SCHEDULED_DOOR_MODE(p)),
                    extractSchedule_SCHEDULED_DOOR_MODE(p));
            case DOOR_FORCED_ALARM:
                // Only the alarm actuator is stored; toPolicy later recovers the door as the
                // actuator's logical parent, so the door is not read back from the condition.
                result = new DoorForcedAlarmPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case DOOR_MONITORED_OPEN_ALARM:
                result = new DoorMonitoredOpenAlarmPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case DOOR_HELD_ALARM:
                result = new DoorHeldAlarmPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case DOOR_HELD_WARNING_ALARM:
                result = new DoorHeldWarningAlarmPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case DOOR_FORCED_BEEPER:
                // Beeper policies assert on each credential reader rather than on the door, so the
                // door is taken from the owner device that the beeper builders set; a missing or
                // non-DOOR owner is rejected.
                if (p.getOwnerDev() == null || p.getOwnerDev().getDevType() != DevType.DOOR)
                {
                    throw new IllegalArgumentException("Expected DOOR owner");
                }
                result = new DoorForcedBeeperPolicy(ObjectModel.proxySafeCast(p.getOwnerDev(), Door.class));
                break;
            case DOOR_HELD_BEEPER:
                if (p.getOwnerDev() == null || p.getOwnerDev().getDevType() != DevType.DOOR)
                {
                    throw new IllegalArgumentException("Expected DOOR owner");
                }
                result = new DoorHeldBeeperPolicy(
                    ObjectModel.proxySafeCast(p.getOwnerDev(), Door.class));
                break;
            case DOOR_HELD_WARNING_BEEPER:
                if (p.getOwnerDev() == null || p.getOwnerDev().getDevType() != DevType.DOOR)
                {
                    throw new IllegalArgumentException("Expected DOOR owner");
                }
                result = new DoorHeldWarningBeeperPolicy(
                    ObjectModel.proxySafeCast(p.getOwnerDev(), Door.class));
                break;
            case EVT_ACTUATOR_LINK:
                // Each part of the link is read back by its own helper: the actuator from the
                // first DEV_ACTION's device expression, the code and sub-code from the event
                // trigger, the action type, and the duration from the action's parameters.
                result = new EvtActuatorLinkPolicy(
                    extractActuator_EVT_ACTUATOR_LINK(p),
                    extractEvtCodeAndSubCode_EVT_ACTUATOR_LINK(p),
                    extractDevActionType_EVT_ACTUATOR_LINK(p),
                    extractPulseMillis_EVT_ACTUATOR_LINK(p));
                break;
            case SCHEDULED_DOOR_SECONDARY_LED:
                // The secondary-LED door, follow flag and color come from the first
                // CRED_READER_DISPLAY assertion, the schedule from the first SCHED condition.
                return new ScheduledDoorSecondaryLedPolicy(
                    extractDoor_SCHEDULED_DOOR_SECONDARY_LED(p),
                    extractFollowPrimary_SCHEDULED_DOOR_SECONDARY_LED(p),
                    extractColor_SCHEDULED_DOOR_SECONDARY_LED(p),
                    extractSchedule_SCHEDULED_DOOR_SECONDARY_LED(p));
            case SCHEDULED_CONTROLLED_AREA_ARMING:
                return new ScheduledControlledAreaArmingPolicy(
                    extractControlledArea_SCHEDULED_CONTROLLED_AREA_ARMING(p),
                    extractArmingState_SCHEDULED_CONTROLLED_AREA_ARMING(p),
                    extractSchedule_SCHEDULED_CONTROLLED_AREA_ARMING(p));
            case SCHEDULED_SENSOR_MASKING:
                return new ScheduledSensorMaskingPolicy(
                    extractSensor_SCHEDULED_SENSOR_MASKING(p),
                    extractMaskingState_SCHEDULED_SENSOR_MASKING(p),
                    extractSchedule_SCHEDULED_SENSOR_MASKING(p));
            case TAMPER_ALARM:
                // A tamper template stores only the actuator, which is the device of the
                // assertion; the tampered device is restored in toPolicy as its logical parent.
                result = new TamperAlarmPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case THREAT_LVL_DOOR_MODE:
                // The threat level is read from the first DEV_ASPECT_STATE condition, which
                // THREAT_LVL_DOOR_MODE builds from the door and the level.
                result = new ThreatLvlDoorModePolicy(
                    extractDoor_DEV_ASPECT_STATE(p),
                    CommonDoorModes.doorModeToDoorModeType(extractDoorMode_THREAT_LVL_DOOR_MODE(p)),
                    extractThreatLvl_THREAT_LVL_DOOR_MODE(p));
                break;
            case THREAT_LVL_DOOR_SECONDARY_LED:
                result = new ThreatLvlDoorSecondaryLedPolicy(
                    extractDoor_THREAT_LVL_DOOR_SECONDARY_LED(p),
                    extractFollowPrimary_THREAT_LVL_DOOR_SECONDARY_LED(p),
                    extractColor_THREAT_LVL_DOOR_SECONDARY_LED(p),
                    extractThreatLvl_THREAT_LVL_DOOR_SECONDARY_LED(p));
                break;
            case INCIDENT_DELTA:
                // The incident delta is copied from the policy itself, where INCIDENT_DELTA stored
                // it, rather than from a trigger or action.
                result = new IncidentDeltaPolicy(
                    extractControlledArea_INCIDENT_DELTA(p),
                    extractEvtCodeAndSubCode_INCIDENT_DELTA(p),
                    p.getIncidentDelta());
                break;
            case SENSOR_ACTIVE_EMERGENCY_LOCK:
                // The emergency lock is built from an event trigger and a device action with no
                // condition, so its sensor is read from the trigger's specific device restriction.
                result = new SensorActiveEmergencyLockPolicy(
                    extractSensor_EVT(p));
                break;
            case SENSOR_EMERGENCY_UNLOCK:
                // Emergency unlock and the two static-state policies put the sensor in a
                // DEV_ASPECT_STATE condition, so the sensor comes from the first such condition.
                result = new SensorEmergencyUnlockPolicy(
                    extractSensor_PolicyCondition_DEV_ASPECT_STATE(p));
                break;
            case SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED:
                result = new SensorDoorModeStaticStateUnlockedPolicy(
                    extractSensor_PolicyCondition_DEV_ASPECT_STATE(p));
                break;
            case SENSOR_DOOR_MODE_STATIC_STATE_LOCKED:
                result = new SensorDoorModeStaticStateLockedPolicy(
                    extractSensor_PolicyCondition_DEV_ASPECT_STATE(p));
                break;
            case SENSOR_ACTUATOR_LINK:
                // The actuator is the device of the first DEV_ASPECT_STATE assertion; toPolicy
                // later finds the driving sensor as its logical parent.
                result = new SensorActuatorLinkPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case SENSOR_MOMENTARY_UNLOCK:
                // Momentary unlock, like the emergency lock, triggers on SENSOR_ACTIVE events from
                // one sensor, so the sensor is read from the trigger.
                result = new SensorMomentaryUnlockPolicy(
                    extractSensor_EVT(p));
                break;
            case SENSOR_INCIDENT:
                // Sensor, priority and auto-ack come from the trigger and the first INCIDENT
                // action; the event delta is read directly from the policy.
                result = new SensorIncidentPolicy(
                    extractSensor_EVT(p),
                    extractIncidentPriority_INCIDENT(p),
                    extractAutoAck_INCIDENT(p),
                    p.getEvtDelta());
                break;
            case SCHEDULED_ACTUATOR_ACTIVATION:
                // The second argument is null; the activation schedule comes back through the
                // common restrict-to-schedule step below. Trace: toPolicy with schedule S builds a
                // single SCHED condition for S, extractSchedule(p, false) finds it, and the
                // template gets S back as its restrict-to-schedule.
                result = new ScheduledActuatorActivationPolicy(
                    extractActuator_DEV_ASPECT_STATE(p),
                    null);
                break;
            case SCHEDULED_DOOR_FORCED_MASKING:
                return new ScheduledDoorForcedMaskingPolicy(
                    extractDoor_DEV_ASPECT_STATE(p),
                    extractMaskingState_SCHEDULED_DOOR_FORCED_MASKING(p),
                    extractSchedule_SCHEDULED_DOOR_FORCED_MASKING(p));
            case SCHEDULED_DOOR_HELD_MASKING:
                return new ScheduledDoorHeldMaskingPolicy(
                    extractDoor_DEV_ASPECT_STATE(p),
                    extractMaskingState_SCHEDULED_DOOR_HELD_MASKING(p),
                    extractSchedule_SCHEDULED_DOOR_HELD_MASKING(p));
            default:
                // Template types without a templated form, among them the command-credential,
                // EVT_DELTA, EVT_INCIDENT and notification ones, map to null instead of throwing.
                return null;
        }
        // Policies that were not returned directly may carry an optional restricting schedule
        Sched restrictToSched = extractSchedule(p, false);
        // With required false, a policy without a SCHED condition yields null and the result keeps
        // no restricting schedule; an inverted or levelled schedule restriction still throws.
        if (restrictToSched != null)
        {
            result.setRestrictToSched(restrictToSched);
        }
        return result;
    }


    /**
     * Dispatches a command-credential template type to the builder of the same name. Each of those
     * logs a warning, without failing, when the credential's behavior for that presentation is not
     * command-only or the credential has no name.
     */
    public static final Policy COMMAND_CRED(@NonNull PolicyTemplateType t, @NonNull Cred commandCred, @NonNull CredPresentation credPresentation)
    {
        switch (t)
        {
        case COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY:
            return COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET:
            return COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED:
            return COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET:
            return COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED:
            return COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET:
            return COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET(commandCred, credPresentation);
        case COMMAND_CRED_NETWORK_JOIN:
            return COMMAND_CRED_NETWORK_JOIN(commandCred, credPresentation);
        case COMMAND_CRED_TEST:
            return COMMAND_CRED_TEST(commandCred, credPresentation);
        case COMMAND_CRED_RESYNC:
            return COMMAND_CRED_RESYNC(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_RESET:
            return COMMAND_CRED_DOOR_MODE_RESET(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED:
            return COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED(commandCred, credPresentation);
        case COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET:
            return COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET(commandCred, credPresentation);
        // $CASES-OMITTED$
        default:
            // Any template type outside the command-credential set is rejected here with its name
            // in the message.
            throw new IllegalArgumentException("Unknown/unsupported PolicyTemplateType: " + t);
        }
    }


    /**
     * Switches the door of the event's device to BLOCKED_CARD_ONLY when this credential is
     * granted, unless the door is already in that mode or in either emergency static state.
     */
    @NonNull
    public static final Policy
    COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY(@NonNull Cred commandCred, @NonNull CredPresentation credPresentation)
    {
        // The command behavior is looked up for the given presentation only to check it; nothing
        // from it is stored on the policy.
        CredCommandBehavior commandBehavior = commandCred.getCommandBehavior(credPresentation);
        // getCommandOnly() that is false or null produces a warning only; the policy is still
        // built and returned.
        if (!NullSafe.equals(commandBehavior.getCommandOnly(), true))
        {
            logger.warn("COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly());
        }
        if (commandCred.getName() == null)
        {
            logger.warn("COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY: commandCred.getName() == null");
        }
        Policy policy = new Policy();
        policy.setEnabled(true);
        policy.setTemplateType(PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY);
        // The credential owns the policy; no device owner, account or execute-on restriction is
        // set, unlike the device-driven builders.
        policy.setOwnerCred(commandCred);
        policy.setName(
            String.format(
                Messages.getString("CommonPolicies.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY.name"), //$NON-NLS-1$
                commandCred.getName()
            )
        );
        DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
        // EVT_TRIGGER makes the condition test the device that raised the triggering event, not a
        // fixed device, so one policy serves every device at which the credential is granted.
        c.setDevExpression(new DevExpression(DevExpressionType.EVT_TRIGGER));
        // Inverted, the restriction matches only when the door mode is none of the three modes
        // added below.
        c.getDoorModeTypeRestriction().setInvert(true);
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.BLOCKED_CARD_ONLY);
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED);
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.EMERGENCY_STATIC_STATE_LOCKED);
        policy.getConditions().add(c);
        EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);  // Why not do this for every command cred policy?
        policy.getStartTriggers().add(startTrigger);
        // The trigger matches COMMAND_GRANTED events, and, through the credential restriction
        // below, only those produced by this credential.
        Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add(EvtCode.COMMAND_GRANTED);
        Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add(commandCred);
        // The action changes the door mode of the same EVT_TRIGGER device the condition tested to
        // the BLOCKED_CARD_ONLY mode.
        DevActionPolicyAction a = new DevActionPolicyAction(
            new DevExpression(DevExpressionType.EVT_TRIGGER),
            DevActionType.DOOR_MODE_CHANGE,
            new DoorModeDevActionParams(CommonDoorModes.BLOCKED_CARD_ONLY())
        );
        policy.getActions().add(a);
        return policy;
    }


    /**
     * Mirror of the blocked-card-only policy with the same warnings, trigger and target, but its
     * condition is not inverted and its action carries true instead of a DoorMode.
     */
    @NonNull
    public static final Policy
    COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET(@NonNull Cred commandCred,
        @NonNull CredPresentation credPresentation)
    {
        CredCommandBehavior commandBehavior = commandCred.getCommandBehavior(credPresentation);
        if (!NullSafe.equals(commandBehavior.getCommandOnly(), true))
        {
            logger.warn("COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET: commandBehavior.getCommandOnly()=" +
                commandBehavior.getCommandOnly());
        }
        if (commandCred.getName() == null)
        {
            logger.warn("COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET: commandCred.getName() == null");
        }
        Policy policy = new Policy();
        policy.setEnabled(true);
        policy.setTemplateType(PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET);
        policy.setOwnerCred(commandCred);
        policy.setName(
            String.format(
                Messages.getString("CommonPolicies.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET.name"), //$NON-NLS-1$
                commandCred.getName()
            )
        );
        DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
        c.setDevExpression(new DevExpression(DevExpressionType.EVT_TRIGGER));
        // Without setInvert the restriction matches only the listed mode, so a grant at a door in
        // any other mode does nothing.
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.BLOCKED_CARD_ONLY);
        policy.getConditions().add(c);
        EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);  // Why not do this for every command cred policy?
        policy.getStartTriggers().add(startTrigger);
        Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add(EvtCode.COMMAND_GRANTED);
        Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add(commandCred);
        // DoorModeDevActionParams is built from true rather than a DoorMode, the form shared by
        // every *_RESET builder and COMMAND_CRED_DOOR_MODE_RESET.
        DevActionPolicyAction a = new DevActionPolicyAction(
            new DevExpression(DevExpressionType.EVT_TRIGGER),
            DevActionType.DOOR_MODE_CHANGE,
            new DoorModeDevActionParams(true)
        );
        policy.getActions().add(a);
        return policy;
    }




    /**
     * Sets a door to Emergency Static State Unlocked when a command credential is granted
     *
     * @param commandCred - Command credential
     * @param credPresentation - presentation used to look up the command behavior
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED.name" ),
                commandCred.getName() ) );

        // only execute the 'to' door mode if the door was not already in the desired state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        // Only EMERGENCY_STATIC_STATE_UNLOCKED is excluded, so unlike the blocked-card-only policy
        // a door in EMERGENCY_STATIC_STATE_LOCKED or BLOCKED_CARD_ONLY still passes the condition
        // and is switched.
        condition.getDoorModeTypeRestriction().setInvert( true );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        // Offline behavior is turned off on the trigger's event modifiers, as in every
        // command-credential builder that has a trigger.
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( CommonDoorModes.EMERGENCY_STATIC_STATE_UNLOCKED() ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET.name" ),
                commandCred.getName() ) );

        // only execute the reset if the door is in that state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        // The reset action targets the event's device with the true flag, the same shape as the
        // other reset builders.
        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Sets a door to Static State Unlocked when a command credential is granted
     *
     * @param commandCred - Command credential
     * @param credPresentation - presentation used to look up the command behavior
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED.name" ),
                commandCred.getName() ) );

        // only execute the 'to' door mode if the door was not already in the desired state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        // Only STATIC_STATE_UNLOCKED is excluded, so a door in either emergency static state also
        // passes this condition and is switched to STATIC_STATE_UNLOCKED.
        condition.getDoorModeTypeRestriction().setInvert( true );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( CommonDoorModes.STATIC_STATE_UNLOCKED() ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET.name" ),
                commandCred.getName() ) );

        // only execute the reset if the door is in that state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.STATIC_STATE_UNLOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Sets a door to Emergency Static State Locked when a command credential is granted
     *
     * @param commandCred - Command credential
     * @param credPresentation - presentation used to look up the command behavior
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED.name" ),
                commandCred.getName() ) );

        // only execute the 'to' door mode if the door was not already in the desired state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        // Only EMERGENCY_STATIC_STATE_LOCKED is excluded, so a door in
        // EMERGENCY_STATIC_STATE_UNLOCKED is switched to the locked emergency mode by this grant.
        condition.getDoorModeTypeRestriction().setInvert( true );
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_LOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( CommonDoorModes.EMERGENCY_STATIC_STATE_LOCKED() ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET.name" ),
                commandCred.getName() ) );

        // only execute the reset if the door is in that state
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        // The reset fires only from EMERGENCY_STATIC_STATE_LOCKED; a door in the unlocked
        // emergency mode needs the matching unlocked reset.
        condition.getDoorModeTypeRestriction().getDoorModeTypes().add( DoorModeType.EMERGENCY_STATIC_STATE_LOCKED );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }
    
    /**
     * Network join command policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_NETWORK_JOIN( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // The network-join policy runs the same checks and naming as the others but gets no
        // condition, trigger or action.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_NETWORK_JOIN: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_NETWORK_JOIN: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_NETWORK_JOIN );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_NETWORK_JOIN.name" ),
                commandCred.getName() ) );

        // Returned with empty conditions, triggers and actions, carrying only enabled, template
        // type, owner credential and name; toTemplatedPolicy has no case for this type and maps it
        // to null.
        return policy;
        }
    
    /**
     * Test command policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_TEST( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // The test command policy is likewise metadata only: enabled, template type, owner
        // credential and name.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_TEST: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_TEST: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_TEST );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_TEST.name" ),
                commandCred.getName() ) );

        return policy;
        }
    
    /**
     * Resync command policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_RESYNC( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation)
        {
        // Resync is built the same way as the test and network-join policies, with no conditions,
        // triggers or actions.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_RESYNC: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_RESYNC: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_RESYNC );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_RESYNC.name" ),
                commandCred.getName() ) );

        return policy;
        }
    
    /**
     * Door mode reset change policy
     *
     * @param commandCred
     * @param credPresentation
     * @return Policy
     */
    @NonNull
    public static final Policy COMMAND_CRED_DOOR_MODE_RESET( @NonNull final Cred commandCred, @NonNull final CredPresentation credPresentation )
        {
        // General door-mode reset: triggered by COMMAND_GRANTED from this credential and acting on
        // the event's device like the other reset builders, but its condition carries no door-mode
        // restriction.
        final CredCommandBehavior commandBehavior = commandCred.getCommandBehavior( credPresentation );
        if ( NullSafe.equals( commandBehavior.getCommandOnly(), true ) == false ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_RESET: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly() );
        }        
        if ( commandCred.getName() == null ) {
			logger.warn( "COMMAND_CRED_DOOR_MODE_RESET: commandCred.getName() == null" );        	
        }
        final Policy policy = new Policy();

        policy.setEnabled( true );
        policy.setTemplateType( PolicyTemplateType.COMMAND_CRED_DOOR_MODE_RESET );
        policy.setOwnerCred( commandCred );
        policy.setName(
            String.format(
                Messages.getString( "CommonPolicies.COMMAND_CRED_DOOR_MODE_RESET.name" ),
                commandCred.getName() ) );

        // condition on the triggering device, with no door mode restriction
        final DevAspectStatePolicyCondition condition = new DevAspectStatePolicyCondition();
        // The condition only names the event's device; with no door-mode types added, it places no
        // door-mode limit on when the reset runs.
        condition.setDevExpression( new DevExpression( DevExpressionType.EVT_TRIGGER ) );
        policy.getConditions().add( condition );

        // trigger on command credential granted
        final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);

        policy.getStartTriggers().add( startTrigger );

        final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add( EvtCode.COMMAND_GRANTED );

        final Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add( commandCred );

        final DevActionPolicyAction action =
            new DevActionPolicyAction(
                new DevExpression( DevExpressionType.EVT_TRIGGER ),
                DevActionType.DOOR_MODE_CHANGE,
                new DoorModeDevActionParams( true ) );

        policy.getActions().add( action );   
        
        return policy;
        }


	/**
	 * Builds an EVT_DELTA policy that recolors the listed events: one trigger matches any of the
	 * codes and the policy's event delta gets the two colors. It has no owner, account or
	 * execute-on restriction, and its name is the fixed text Color.
	 */
	public static Policy EVT_DELTA_COLOR(Color bgColor, Color fgColor, EvtCode... evtCodes) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.EVT_DELTA);
		policy.setEnabled(true);
		policy.setName("Color");
		EvtPolicyTrigger t = new EvtPolicyTrigger();
		// An empty code list is rejected; the policy and trigger made above are simply discarded
		// when this throws.
		if (evtCodes.length==0)
			throw new IllegalArgumentException();
		// The codes go into a Set, so a code passed twice appears once in the restriction.
		for (EvtCode evtCode : evtCodes)
			t.getEvtRestriction().getEvtCodeRestriction().getEvtCodes().add(evtCode);
		policy.getStartTriggers().add(t);
		policy.getEvtDelta().setBgColor(bgColor);
		policy.getEvtDelta().setFgColor(fgColor);
		return policy;
	}

	/**
	 * Returns a new array on each call, so a caller may pass it to EVT_DELTA_COLOR as varargs or
	 * change it without affecting other callers. Blank lines group denials and door held, power
	 * and connectivity faults, supervision and tamper, emergency door modes at door, controller,
	 * node device and global level, then duress, incident, backup and licence events.
	 */
	public static EvtCode[] DEFAULT_YELLOW_EVT_CODES() {
		return new EvtCode[] {
				EvtCode.DOOR_HELD,
				EvtCode.DOOR_ACCESS_DENIED,
				EvtCode.EXIT_REQUEST_DENIED,
				EvtCode.MOMENTARY_UNLOCK_DENIED,
				EvtCode.COMMAND_DENIED,

				EvtCode.POWER_OFF_PRIMARY,
				EvtCode.BATTERY_FAIL,
				EvtCode.BATTERY_LOW,
				EvtCode.BATTERY_CRITICAL,
				EvtCode.CONTROLLER_OFFLINE,
				EvtCode.DOOR_OFFLINE,
				EvtCode.CRED_READER_OFFLINE,
				EvtCode.DOOR_FORCED,

				EvtCode.SUPERVISION_FAULT,
				EvtCode.TAMPER,

				EvtCode.DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED,
				EvtCode.DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED,
				EvtCode.CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED,
				EvtCode.CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED,
				EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED,
				EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED,
				EvtCode.GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED,
				EvtCode.GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED,

				EvtCode.DURESS,
				EvtCode.EMERGENCY_CRED,
				EvtCode.INCIDENT_CREATED,
				EvtCode.BACKUP_FAILED,
				EvtCode.MIRROR_BACKUP_REMOVABLE_DRIVE_FAILED,
				EvtCode.MIRROR_BACKUP_REMOTE_FAILED,
				EvtCode.MIRROR_BACKUP_CLOUD_FAILED,
				EvtCode.RENEWABLE_LICENSE_EXPIRES_SOON,
		};
	}

	/**
	 * Same shape as EVT_DELTA_COLOR, but the event delta only gets its suppress flag set; its
	 * colors are left as they were.
	 */
	public static Policy EVT_DELTA_SUPPRESS(EvtCode... evtCodes) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.EVT_DELTA);
		policy.setEnabled(true);
		policy.setName("Suppress");
		EvtPolicyTrigger t = new EvtPolicyTrigger();
		if (evtCodes.length==0)
			throw new IllegalArgumentException();
		for (EvtCode evtCode : evtCodes)
			t.getEvtRestriction().getEvtCodeRestriction().getEvtCodes().add(evtCode);
		policy.getStartTriggers().add(t);
		policy.getEvtDelta().setSuppress(true);
		return policy;
	}

	/**
	 * Builds an EVT_INCIDENT policy: a trigger on any of the codes, an event delta with the two
	 * colors and ALARM severity, and one IncidentPolicyAction carrying the priority and workflow.
	 */
	public static Policy EVT_INCIDENT(Integer priority, IncidentWorkflow incidentWorkflow, Color bgColor, Color fgColor, EvtCode... evtCodes) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.EVT_INCIDENT);
		policy.setEnabled(true);
		// A single code names the policy after that code's display text; any other count uses
		// Incident. With zero codes the name is set to Incident first and the length check below
		// then throws.
		if (evtCodes.length==1)
			policy.setName(StringFormatter.INSTANCE.evtCodeToStr(evtCodes[0]));
		else
			policy.setName("Incident");
		EvtPolicyTrigger t = new EvtPolicyTrigger();
		if (evtCodes.length==0)
			throw new IllegalArgumentException();
		for (EvtCode evtCode : evtCodes)
			t.getEvtRestriction().getEvtCodeRestriction().getEvtCodes().add(evtCode);
		policy.getStartTriggers().add(t);
		policy.getEvtDelta().setBgColor(bgColor);
		policy.getEvtDelta().setFgColor(fgColor);
		policy.getEvtDelta().setSeverity(EvtSeverity.ALARM);
		// The first and third arguments are null; SENSOR_INCIDENT passes auto-ack in the third
		// position, so auto-ack is left null here.
		IncidentPolicyAction a = new IncidentPolicyAction(null, priority, null, incidentWorkflow);
		policy.getActions().add(a);
		return policy;
	}

	/**
	 * Builds a door-forced alarm owned by the door: the condition matches the door's DOOR_FORCED
	 * aspect in ACTIVE state, and the assertion sets the alarm output ACTIVE. The masking
	 * restriction built from true and MASKED is the same in the door alarm, beeper, supervision
	 * and sensor conditions of this class.
	 */
	@NonNull
	public static Policy DOOR_FORCED_ALARM(@NonNull Door door, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_FORCED_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_FORCED_ALARM.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		// The two ancestors are compared with ==, by reference. When the door and the output sit
		// under the same node device or controller, execution is restricted to that device;
		// otherwise no execute-on restriction is set.
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(door) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_FORCED);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	/**
	 * Identical to DOOR_FORCED_ALARM except for the template type, the name key and the
	 * DOOR_MONITORED_OPEN aspect tested.
	 */
	@NonNull
	public static Policy DOOR_MONITORED_OPEN_ALARM(@NonNull Door door, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_MONITORED_OPEN_ALARM.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(door) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_MONITORED_OPEN);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	/**
	 * Same layout as the forced alarm, testing the DOOR_HELD aspect in ACTIVE state.
	 */
	@NonNull
	public static Policy DOOR_HELD_ALARM(@NonNull Door door, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_HELD_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_HELD_ALARM.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(door) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_HELD);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	@NonNull
	public static Policy DOOR_HELD_WARNING_ALARM(@NonNull Door door, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_HELD_WARNING_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_HELD_WARNING_ALARM.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(door) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_HELD);
		// WARNING instead of ACTIVE is the only difference from DOOR_HELD_ALARM; the output is
		// still asserted ACTIVE.
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.WARNING));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	/**
	 * Tamper alarm for a device of any type: the condition restricts only the tamper state to
	 * TAMPER, with no aspect and no masking restriction, and the assertion sets the alarm output
	 * ACTIVE.
	 */
	@NonNull
	public static Policy TAMPER_ALARM(@NonNull Dev dev, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.TAMPER_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.TAMPER_ALARM.name"), dev.getName())); //$NON-NLS-1$
		policy.setOwnerDev(dev);
		policy.setAccount(dev.getAccount());
		// The source device is looked up with getControllerOrControllerAncestor_NonSub and the
		// output with getNodeDevOrControllerAncestor_NonSub; execution is restricted to the
		// output's ancestor only when both calls return the same object.
		if (DbFacade.getControllerOrControllerAncestor_NonSub(dev) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(dev));
		c.setTamperStateRestriction(new TamperStateRestriction(TamperState.TAMPER));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	/**
	 * Sounds the door's credential readers instead of one actuator: one assertion per logical
	 * child of type CRED_READER with use CRED_READER_DOOR, each putting its beeper in
	 * REPEATING_PULSE while the door is forced. A door with no such readers yields a policy with
	 * the condition and no assertions.
	 */
	@NonNull
	public static Policy DOOR_FORCED_BEEPER(@NonNull Door door) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_FORCED_BEEPER);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_FORCED_BEEPER.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		// Unlike the alarms, the execute-on restriction is always set to the door's own ancestor,
		// with no comparison, since the readers asserted below are children of the door.
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_FORCED);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		// The readers are looked up when the policy is built; a reader added to the door
		// afterwards is not in this policy until it is built again.
		for (Dev child : DbFacade.getLogicalChildrenOfDevType_DevUse(door, DevType.CRED_READER, DevUse.CRED_READER_DOOR)) {
			CredReader alarmOutput = ObjectModel.proxySafeCast(child, CredReader.class);
			DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
			a.setDevAspect(DevAspect.CRED_READER_BEEPER);
			a.setActivityState(ActivityState.REPEATING_PULSE);
			a.setDevExpression(new DevExpression(alarmOutput));
			policy.getAssertions().add(a);
		}

		return policy;
	}

	/**
	 * Same as the forced beeper, but the condition tests the DOOR_HELD aspect in ACTIVE state.
	 */
	@NonNull
	public static Policy DOOR_HELD_BEEPER(@NonNull Door door) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_HELD_BEEPER);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_HELD_BEEPER.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_HELD);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		for (Dev child : DbFacade.getLogicalChildrenOfDevType_DevUse(door, DevType.CRED_READER, DevUse.CRED_READER_DOOR)) {
			CredReader alarmOutput = ObjectModel.proxySafeCast(child, CredReader.class);
			DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
			a.setDevAspect(DevAspect.CRED_READER_BEEPER);
			a.setActivityState(ActivityState.REPEATING_PULSE);
			a.setDevExpression(new DevExpression(alarmOutput));
			policy.getAssertions().add(a);
		}

		return policy;
	}

	/**
	 * Beeper for the door-held warning: the same reader assertions, with the condition on
	 * DOOR_HELD in WARNING state.
	 */
	@NonNull
	public static Policy DOOR_HELD_WARNING_BEEPER(@NonNull Door door) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_HELD_WARNING_BEEPER);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_HELD_WARNING_BEEPER.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_HELD);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.WARNING));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		for (Dev child : DbFacade.getLogicalChildrenOfDevType_DevUse(door, DevType.CRED_READER, DevUse.CRED_READER_DOOR)) {
			CredReader alarmOutput = ObjectModel.proxySafeCast(child, CredReader.class);
			DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
			a.setDevAspect(DevAspect.CRED_READER_BEEPER);
			a.setActivityState(ActivityState.REPEATING_PULSE);
			a.setDevExpression(new DevExpression(alarmOutput));
			policy.getAssertions().add(a);
		}

		return policy;
	}

	/**
	 * Drives the alarm output while the sensor's PRIMARY aspect is in one of three fault
	 * supervision states; the execute-on rule matches the door alarms. toPolicy and
	 * toTemplatedPolicy have no case for this type.
	 */
	@NonNull
	public static Policy SUPERVISION_FAULT_ALARM(@NonNull Sensor sensor, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SUPERVISION_FAULT_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.SUPERVISION_FAULT_ALARM.name"), sensor.getName())); //$NON-NLS-1$
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(sensor));
		c.setDevAspect(DevAspect.PRIMARY);
		// The three states share one restriction, so any one of them satisfies the condition.
		c.setSupervisionStateRestriction(new SupervisionStateRestriction(
				SupervisionState.FAULT,
				SupervisionState.FAULT_SHORT,
				SupervisionState.FAULT_CUT));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	
	/**
	 * Asserts EMERGENCY_STATIC_STATE_UNLOCKED on the target while the sensor's PRIMARY aspect is
	 * ACTIVE, at EMERGENCY policy priority. The target may be a node device, a controller or a
	 * door.
	 */
	@NonNull
	public static Policy SENSOR_EMERGENCY_UNLOCK(@NonNull Sensor sensor, @NonNull Dev nodeDevOrControllerOrDoor) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_EMERGENCY_UNLOCK.name"), sensor.getName()));

		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		// A node-device target is always made the execute-on device; for a controller or door the
		// restriction depends on the ancestor comparison below and is left unset when it fails.
		if (nodeDevOrControllerOrDoor.getDevType() == DevType.NODE_DEV) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDevOrControllerOrDoor));
		}
		else {
			//only execute locally when the sensor and the target share the same controller
			if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)) {
				policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)));
			}
		}
		// EMERGENCY priority here, where the static-state sensor policies use MANUAL_OVERRIDE.
		policy.setPolicyPriority(PolicyPriority.EMERGENCY);
		
		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(sensor));
		c.setDevAspect(DevAspect.PRIMARY);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DoorMode doorMode = CommonDoorModes.EMERGENCY_STATIC_STATE_UNLOCKED();
		// The assertion's third argument is FALSE here, whereas SCHEDULED_DOOR_MODE computes it
		// from the schedule.
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(nodeDevOrControllerOrDoor), doorMode, Boolean.FALSE));

		return policy;
	}

	/**
	 * Unlike the emergency unlock, this locks through a device action fired by the sensor's
	 * SENSOR_ACTIVE events rather than an assertion tied to a condition. The execute-on rule and
	 * EMERGENCY priority are the same, and the action's assertion conditions carry EMERGENCY too.
	 */
	@NonNull
	public static Policy SENSOR_ACTIVE_EMERGENCY_LOCK(@NonNull Sensor sensor, @NonNull Dev nodeDevOrControllerOrDoor) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_ACTIVE_EMERGENCY_LOCK.name"), sensor.getName()));

		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		if (nodeDevOrControllerOrDoor.getDevType() == DevType.NODE_DEV) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDevOrControllerOrDoor));
		}
		else {
			//only execute locally when the sensor and the target share the same controller
			if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)) {
				policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)));
			}
		}
		policy.setPolicyPriority(PolicyPriority.EMERGENCY);

		//triggered by the sensor's own SENSOR_ACTIVE events
		EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// Offline-behavior and non-real-time modifiers are both turned off on the trigger; this is
		// the only builder here that calls ignoreNonRealTime.
		CommonPolicies.ignoreOfflineBehavior(startTrigger);
		CommonPolicies.ignoreNonRealTime(startTrigger);
		policy.getStartTriggers().add(startTrigger);
		Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
		evtCodes.add(EvtCode.SENSOR_ACTIVE);
		// The trigger is limited to this single sensor; extractSensor_EVT relies on exactly one
		// specific device when converting back.
		startTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().add(sensor);

		// The door-mode change targets the node device, controller or door passed in, not the
		// device that raised the event.
		DevActionPolicyAction a = new DevActionPolicyAction(new DevExpression(nodeDevOrControllerOrDoor), 
				DevActionType.DOOR_MODE_CHANGE,
				new DoorModeDevActionParams(
								CommonDoorModes.EMERGENCY_STATIC_STATE_LOCKED(), 
								new DevActionAssertionConditions(PolicyPriority.EMERGENCY)));
		
		policy.getActions().add(a);

		return policy;
	}
	
	/**
	 * Asserts STATIC_STATE_UNLOCKED on the target while the sensor is ACTIVE, with the same
	 * condition and execute-on rule as the emergency unlock but MANUAL_OVERRIDE priority.
	 */
	@NonNull
	public static Policy SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED(@NonNull Sensor sensor, @NonNull Dev nodeDevOrControllerOrDoor) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED.name"), sensor.getName()));

		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		if (nodeDevOrControllerOrDoor.getDevType() == DevType.NODE_DEV) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDevOrControllerOrDoor));
		}
		else {
			//only execute locally when the sensor and the target share the same controller
			if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)) {
				policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)));
			}
		}
		policy.setPolicyPriority(PolicyPriority.MANUAL_OVERRIDE);
		
		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(sensor));
		c.setDevAspect(DevAspect.PRIMARY);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DoorMode doorMode = CommonDoorModes.STATIC_STATE_UNLOCKED();
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(nodeDevOrControllerOrDoor),  doorMode, Boolean.FALSE));
		
		return policy;
	}

	
	/**
	 * Same as the static-unlocked policy with STATIC_STATE_LOCKED asserted.
	 */
	@NonNull
	public static Policy SENSOR_DOOR_MODE_STATIC_STATE_LOCKED(@NonNull Sensor sensor, @NonNull Dev nodeDevOrControllerOrDoor) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED.name"), sensor.getName()));

		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		if (nodeDevOrControllerOrDoor.getDevType() == DevType.NODE_DEV) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDevOrControllerOrDoor));
		}
		else {
			//only execute locally when the sensor and the target share the same controller
			if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)) {
				policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getControllerOrControllerAncestor_NonSub(nodeDevOrControllerOrDoor)));
			}
		}
		policy.setPolicyPriority(PolicyPriority.MANUAL_OVERRIDE);
		
		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(sensor));
		c.setDevAspect(DevAspect.PRIMARY);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DoorMode doorMode = CommonDoorModes.STATIC_STATE_LOCKED();
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(nodeDevOrControllerOrDoor),  doorMode, Boolean.FALSE));
		
		return policy;
	}	

	/**
	 * Asserts the actuator ACTIVE while the sensor's PRIMARY aspect is ACTIVE, under the same
	 * masking restriction as the other sensor conditions.
	 */
	@NonNull
	public static Policy SENSOR_ACTUATOR_LINK(@NonNull Sensor sensor, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_ACTUATOR_LINK);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_ACTUATOR_LINK.name"), sensor.getName()));
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());

		// Execution is restricted to the shared ancestor only when sensor and actuator have the
		// same one, compared by reference.
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput)) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput)));
		}

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(sensor));
		c.setDevAspect(DevAspect.PRIMARY);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		
		policy.getAssertions().add(a);

		return policy;
	}
	
	/**
	 * Asserts a door mode on the door while the schedule is active; the door's own node-device or
	 * controller ancestor is always the execute-on device.
	 */
	public static Policy SCHEDULED_DOOR_MODE(@NonNull Door door, @CheckForNull DoorMode doorMode, @NonNull Sched sched) {
		// Checked explicitly because the @NonNull annotation does not stop a null at run time;
		// sched is dereferenced for its name and a null there fails with NullPointerException.
		if (door == null) throw new NullPointerException("door");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_DOOR_MODE);
		policy.setEnabled(true);

		// doorModeToStr receives the door mode even when it is null.
		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_DOOR_MODE.name"), door.getName(), StringFormatter.INSTANCE.doorModeToStr(doorMode), sched.getName()));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		policy.getConditions().add(new SchedPolicyCondition(sched));
		// The flag is TRUE only when the schedule's multiLevel is TRUE and no door mode is given.
		// Example: multiLevel TRUE with doorMode null gives TRUE; multiLevel TRUE with a mode, or
		// multiLevel null with doorMode null, gives FALSE.
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(
				new DevExpression(door),
				doorMode,
				Boolean.valueOf(NullSafe.equals(sched.getMultiLevel(), Boolean.TRUE) && doorMode == null)));

		return policy;
	}
	
	/**
	 * Sets the door's DOOR_FORCED aspect to the given masking state while the schedule is active;
	 * the matching extractor skips assertions on any other aspect to read it back.
	 */
	public static Policy SCHEDULED_DOOR_FORCED_MASKING(@NonNull Door door, @NonNull MaskingState maskingState, @NonNull Sched sched) {
		if (door == null) throw new NullPointerException("door");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_DOOR_FORCED_MASKING.name"), door.getName(), StringFormatter.INSTANCE.maskingStateToStr(maskingState), sched.getName()));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		policy.getConditions().add(new SchedPolicyCondition(sched));
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(door), DevAspect.DOOR_FORCED, maskingState));

		return policy;
	}
	
	/**
	 * The monitored-open variant asserts the masking state on DOOR_MONITORED_OPEN; toPolicy and
	 * toTemplatedPolicy have no case for it, though its extract helpers exist.
	 */
	public static Policy SCHEDULED_DOOR_MONITORED_OPEN_MASKING(@NonNull Door door, @NonNull MaskingState maskingState, @NonNull Sched sched) {
		if (door == null) throw new NullPointerException("door");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_DOOR_MONITORED_OPEN_MASKING.name"), door.getName(), StringFormatter.INSTANCE.maskingStateToStr(maskingState), sched.getName()));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		policy.getConditions().add(new SchedPolicyCondition(sched));
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(door), DevAspect.DOOR_MONITORED_OPEN, maskingState));

		return policy;
	}
	
	/**
	 * Same as the forced masking policy, on the DOOR_HELD aspect.
	 */
	public static Policy SCHEDULED_DOOR_HELD_MASKING(@NonNull Door door, @NonNull MaskingState maskingState, @NonNull Sched sched) {
		if (door == null) throw new NullPointerException("door");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_DOOR_HELD_MASKING.name"), door.getName(), StringFormatter.INSTANCE.maskingStateToStr(maskingState), sched.getName()));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		policy.getConditions().add(new SchedPolicyCondition(sched));
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(door), DevAspect.DOOR_HELD, maskingState));

		return policy;
	}
	
	/**
	 * Sets the masking state of the sensor's PRIMARY aspect while the schedule is active,
	 * executing on the sensor's ancestor.
	 */
	public static Policy SCHEDULED_SENSOR_MASKING(@NonNull Sensor sensor, @NonNull MaskingState maskingState, @NonNull Sched sched) {
		if (sensor == null) throw new NullPointerException("sensor");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_SENSOR_MASKING);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_SENSOR_MASKING.name"), sensor.getName(), StringFormatter.INSTANCE.maskingStateToStr(maskingState), sched.getName()));
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor)));

		policy.getConditions().add(new SchedPolicyCondition(sched));
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(sensor), DevAspect.PRIMARY, maskingState));

		return policy;
	}
	
	/**
	 * Asserts an activity state on the actuator's PRIMARY aspect, with an optional schedule
	 * condition; execution is always restricted to the actuator's ancestor.
	 */
	public static Policy SCHEDULED_ACTUATOR_ACTIVATION(@NonNull Actuator actuator, @NonNull ActivityState activityState, @CheckForNull Sched sched) {
		if (actuator == null) throw new NullPointerException("actuator");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION);
		policy.setEnabled(true);

		// Without a schedule the name uses the explicit 24/7 message in place of a schedule name.
		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_ACTUATOR_ACTIVATION.name"), actuator.getName(), StringFormatter.INSTANCE.activityStateToStr(activityState), sched != null ? sched.getName() : Messages.getString("CommonScheds.EXPLICIT_24_7")));
		policy.setOwnerDev(actuator);
		policy.setAccount(actuator.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(actuator)));

		if (sched != null) {
			//a null sched means 24/7
			policy.getConditions().add(new SchedPolicyCondition(sched));
		}
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(actuator), DevAspect.PRIMARY, activityState));

		return policy;
	}
	
	/**
	 * While the schedule is active, asserts one floor-access assignment for the elevator made of
	 * four device groups passed through as given; the matching extractor returns that assertion
	 * whole.
	 */
	public static Policy SCHEDULED_ELEVATOR_FLOOR_ACCESS(@NonNull Elevator elevator, @NonNull Sched sched, DevGroup freeAccessFloors, DevGroup controlledAccessFloors, DevGroup noAccessFloors, DevGroup facilityCodeFloors) {
		if (elevator == null) throw new NullPointerException("elevator");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_ELEVATOR_FLOOR_ACCESS);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_ELEVATOR_FLOOR_ACCESS.name"), elevator.getName(), sched.getName()));
		policy.setOwnerDev(elevator);
		policy.setAccount(elevator.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(elevator)));

		policy.getConditions().add(new SchedPolicyCondition(sched));
		policy.getAssertions().add(
				new ElevatorFloorAccessPolicyAssertion(new DevExpression(elevator), 
						freeAccessFloors, 
						controlledAccessFloors, 
						noAccessFloors, 
						facilityCodeFloors));

		return policy;
	}


	/**
	 * Builds a policy that runs the given action on the actuator when the given evt
	 * occurs on the actuator's logical parent.
	 */
	@NonNull public static Policy EVT_ACTUATOR_LINK(
			@NonNull Actuator actuator, @NonNull EvtCodeAndSubCode evtCodeAndSubCode,
			@NonNull DevActionType devActionType, @CheckForNull Integer durationSecs) {
		// Checked first so a null actuator fails with a message naming it before any part of the
		// policy is built.
		if (actuator == null) throw new NullPointerException("actuator");
		
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setTemplateType(PolicyTemplateType.EVT_ACTUATOR_LINK);
		policy.setOwnerDev(actuator);
		policy.setAccount(actuator.getAccount());
		// Execution is always restricted to the actuator's ancestor, unlike SENSOR_ACTUATOR_LINK,
		// which restricts only when sensor and output share it.
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
				DbFacade.getNodeDevOrControllerAncestor_NonSub(actuator))
		);
		policy.setName(String.format(Messages.getString("CommonPolicies.EVT_ACTUATOR_LINK.name"), //$NON-NLS-1$
				StringFormatter.INSTANCE.evtCodeAndSubCodeToStr(evtCodeAndSubCode),
				actuator.getName(),
				StringFormatter.INSTANCE.devActionTypeToStr(devActionType))
		);
		
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		ignoreOfflineBehavior(startTrigger);
		policy.getStartTriggers().add(startTrigger);
		
		//set evt code restrictions
		final Set<EvtCodeAndSubCode> evtCodeAndSubCodes = 
				startTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes();
		evtCodeAndSubCodes.add(evtCodeAndSubCode);
		//if only code was set then set all the subcodes of the code
		final Set<EvtCodeAndSubCode> evtCodeAndSubCodesExpanded = new HashSet<>();
		// Implied pairs are gathered in a separate set and added after the loop, so the set being
		// iterated is not changed while it is walked.
		for (EvtCodeAndSubCode c: evtCodeAndSubCodes) {
			if (c.evtSubCode == null) {
				// For a pair whose sub-code is null, every EvtCodeAndSubCode value with the same
				// code and a non-null sub-code is added. Example: if the values for code X are X
				// with null, X with a and X with b, passing X with null leaves all three in the
				// restriction; passing X with a leaves just that pair.
				for (EvtCodeAndSubCode c2: EvtCodeAndSubCode.values()) {
					if (c2.evtCode == c.evtCode && c2.evtSubCode != null) {
						evtCodeAndSubCodesExpanded.add(c2);
					}
				}
			}
		}
		evtCodeAndSubCodes.addAll(evtCodeAndSubCodesExpanded);
		
		// The trigger is limited to events from the actuator's logical parent; an actuator with no
		// parent leaves the trigger's specific device list empty.
		Dev sourceDev = actuator.getLogicalParent();
		if (sourceDev != null) {
			startTrigger.getEvtRestriction().getGeneralDevRestriction().
				getSpecificDevRestriction().getDevs().add(sourceDev);
		}
		
		// A null duration adds the action with no parameters; otherwise the seconds go into
		// AssertionConditionsDevActionParams, which extractPulseMillis_EVT_ACTUATOR_LINK reads
		// back as a constant.
		final DevActionPolicyAction a = new DevActionPolicyAction(actuator, devActionType, 
				durationSecs == null ? null : new AssertionConditionsDevActionParams(durationSecs));
		policy.getActions().add(a);
		return policy;
	}
	
	/**
	 * Controls the color of a Door's secondary led
	 */
	public static Policy SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Door door, final boolean followPrimaryLed,
			final Color color, @NonNull final Sched sched) {
		if (door == null) throw new NullPointerException("door");
		
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED);
		policy.setEnabled(true);
		// The name shows Follow when the secondary LED follows the primary, otherwise the color's
		// HTML string.
		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_DOOR_SECONDARY_LED.name"),
				door.getName(), followPrimaryLed ? "Follow" : color.toHtmlColorString(), sched.getName()));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
				DbFacade.getNodeDevOrControllerAncestor_NonSub(door))
		);
		
		policy.getConditions().add(new SchedPolicyCondition(sched));
		
		final CredReaderDisplayPattern credReaderDisplayPattern;
		// Following the primary LED ignores the color; otherwise a null color is rejected and the
		// pattern is built from it. The extractors read this back from the pattern's LED entry at
		// 1.
		if (followPrimaryLed) {
			credReaderDisplayPattern = CommonCredReaderDisplayPatterns.SECONDARY_LED_FOLLOW();
		} else {
			if (color == null) throw new IllegalArgumentException("null color");
			credReaderDisplayPattern = CommonCredReaderDisplayPatterns.SECONDARY_LED_COLOR(color);
		}
		// The assertion targets the door, not its readers; the display pattern comes from
		// CommonCredReaderDisplayPatterns.
		policy.getAssertions().add(new CredReaderDisplayPolicyAssertion(new DevExpression(door), credReaderDisplayPattern));
		return policy;
	}
	
	/**
	 * Automatically arms/disarms a controlled area
	 */
	public static Policy SCHEDULED_CONTROLLED_AREA_ARMING(
			@NonNull final ControlledArea controlledArea, @NonNull final ArmingState armingState,
			@NonNull final Sched sched) {
		if (controlledArea == null) throw new NullPointerException("controlledArea");
		
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_CONTROLLED_AREA_ARMING.name"),
				controlledArea.getName(), StringFormatter.INSTANCE.armingStateToStr(armingState), sched.getName()));
		policy.setOwnerDev(controlledArea);
		policy.setAccount(controlledArea.getAccount());
		
		// The area may have no node device or controller ancestor; then the policy gets no
		// execute-on restriction, whereas the door builders always set one.
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(controlledArea) != null) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
					DbFacade.getNodeDevOrControllerAncestor_NonSub(controlledArea)));
		}

		policy.getConditions().add(new SchedPolicyCondition(sched));
		
		// The arming state is the assertion's only state;
		// extractArmingState_SCHEDULED_CONTROLLED_AREA_ARMING returns it from the first
		// DEV_ASPECT_STATE assertion.
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(controlledArea), armingState));
		return policy;
	}
	
	/**
	 * Puts a door into the given door mode while the door is at the given threat level.
	 */
	public static Policy THREAT_LVL_DOOR_MODE(
			@NonNull final Door door, @NonNull final DoorMode doorMode, @NonNull final ThreatLvl threatLvl) {
		if (door == null) throw new NullPointerException("door");
		
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.THREAT_LVL_DOOR_MODE);
		policy.setEnabled(true);
		// Concatenating with an empty string turns the level into its string form, and a null
		// level into the text null.
		policy.setName(String.format(Messages.getString("CommonPolicies.THREAT_LVL_DOOR_MODE.name"),
				door.getName(), StringFormatter.INSTANCE.doorModeToStr(doorMode), "" + threatLvl));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
				DbFacade.getNodeDevOrControllerAncestor_NonSub(door))
		);
		
		// The condition is built from the door and the level; extractThreatLvl later requires its
		// threat-level restriction to be non-inverted with exactly one level.
		policy.getConditions().add(new DevAspectStatePolicyCondition(door, threatLvl));
		
		// false is the assertion's third argument, as FALSE is in the sensor door-mode policies.
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(door), doorMode, false));
		return policy;
	}
	
	/**
	 * Makes a door's secondary led behave a specific way when a specific threat lvl is set for the door.
	 */
	public static Policy THREAT_LVL_DOOR_SECONDARY_LED(
			@NonNull final Door door, final boolean followPrimaryLed, final Color color, @NonNull final ThreatLvl threatLvl) {
		// Same pattern choice as SCHEDULED_DOOR_SECONDARY_LED; the difference is the condition,
		// which tests a threat level on the door instead of a schedule.
		if (door == null) throw new NullPointerException("door");
		
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.THREAT_LVL_DOOR_SECONDARY_LED.name"),
				door.getName(), followPrimaryLed ? "Follow" : color.toHtmlColorString(), "" + threatLvl));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
				DbFacade.getNodeDevOrControllerAncestor_NonSub(door))
		);
		
		policy.getConditions().add(new DevAspectStatePolicyCondition(door, threatLvl));
		
		final CredReaderDisplayPattern credReaderDisplayPattern;
		if (followPrimaryLed) {
			credReaderDisplayPattern = CommonCredReaderDisplayPatterns.SECONDARY_LED_FOLLOW();
		} else {
			if (color == null) throw new IllegalArgumentException("null color");
			credReaderDisplayPattern = CommonCredReaderDisplayPatterns.SECONDARY_LED_COLOR(color);
		}
		policy.getAssertions().add(new CredReaderDisplayPolicyAssertion(new DevExpression(door), credReaderDisplayPattern));
		return policy;
	}
	
	/**
	 * Stores an incident delta on a policy triggered by the given event code, with its sub-codes,
	 * within one controlled area. No execute-on restriction is set and the trigger's offline
	 * behavior is left as created.
	 */
	public static Policy INCIDENT_DELTA(
			@NonNull final ControlledArea controlledArea, @NonNull final EvtCodeAndSubCode evtCodeAndSubCode,
			@NonNull IncidentDelta incidentDelta) {
		if (controlledArea == null) throw new NullPointerException("controlledArea");
		
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.INCIDENT_DELTA);
		policy.setEnabled(true);
		// A null incident priority puts an empty string into the name instead of a number.
		policy.setName(String.format(Messages.getString("CommonPolicies.INCIDENT_DELTA.name"), //$NON-NLS-1$
				StringFormatter.INSTANCE.evtCodeAndSubCodeToStr(evtCodeAndSubCode), controlledArea.getName(),
						incidentDelta.getIncidentPriority() == null ? "" : "" + incidentDelta.getIncidentPriority()));
		policy.setOwnerDev(controlledArea);
		policy.setAccount(controlledArea.getAccount());
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// The trigger is narrowed to one controlled area through
		// setSpecificControlledAreaRestriction, not the device list;
		// extractControlledArea_EvtPolicyTrigger reads it back from there.
		policy.getStartTriggers().add(startTrigger);
		
		//set dev restrictions
		startTrigger.getEvtRestriction().getGeneralDevRestriction().
			setSpecificControlledAreaRestriction(new SpecificDevRestriction(new Dev[]{controlledArea}));
		
		//set evt code restrictions
		final Set<EvtCodeAndSubCode> evtCodeAndSubCodes = 
				startTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes();
		evtCodeAndSubCodes.add(evtCodeAndSubCode);
		//if only code was set then set all the subcodes of the code
		final Set<EvtCodeAndSubCode> evtCodeAndSubCodesExpanded = new HashSet<>();
		// Same sub-code expansion as EVT_ACTUATOR_LINK; on the way back,
		// extractEvtCodeAndSubCode_EvtPolicyTrigger collapses a set of pairs sharing one code into
		// EvtCodeAndSubCode.forEvtCode of that code.
		for (EvtCodeAndSubCode c: evtCodeAndSubCodes) {
			if (c.evtSubCode == null) {
				for (EvtCodeAndSubCode c2: EvtCodeAndSubCode.values()) {
					if (c2.evtCode == c.evtCode && c2.evtSubCode != null) {
						evtCodeAndSubCodesExpanded.add(c2);
					}
				}
			}
		}
		evtCodeAndSubCodes.addAll(evtCodeAndSubCodesExpanded);
		
		// The delta is stored on the policy itself; toTemplatedPolicy copies it back with
		// getIncidentDelta.
		policy.setIncidentDelta(incidentDelta);
		
		return policy;
	}
	
	/**
	 * Builds the evt notification policy of a cred, with notification, mail and sms actions.
	 */
	public static Policy EVT_NOTIFICATION_Q(@NonNull final Cred cred) {
		// Builds the notification policy of a credential with three actions, notification, mail
		// and SMS, behind a single event trigger.
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setName("Notifications for " + cred.getName());
		policy.setAccount(cred.getAccount());
		policy.setTemplateType(PolicyTemplateType.EVT_NOTIFICATION_Q);
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// The trigger is created with no event restrictions and emptyIsNone set to true.
		startTrigger.getEvtRestriction().setEmptyIsNone(true);
		policy.getStartTriggers().add(startTrigger);
		
		//create Notification actions to user
		NotificationPolicyAction notificationPolicyAction = new NotificationPolicyAction();
		notificationPolicyAction.getNotifyTo().add(cred);
		// Actions are numbered 0, 1 and 2 in the order notification, mail, SMS; mail and SMS are
		// not sent to the policy owner.
		notificationPolicyAction.setNum(0);
		policy.getActions().add(notificationPolicyAction);
		
		MailPolicyAction mailPolicyAction = new MailPolicyAction();
		mailPolicyAction.setMailToPolicyOwner(false);
		mailPolicyAction.setNum(1);
		policy.getActions().add(mailPolicyAction);
		
		SmsPolicyAction smsPolicyAction = new SmsPolicyAction();
		smsPolicyAction.setSendToPolicyOwner(false);
		smsPolicyAction.setNum(2);
		policy.getActions().add(smsPolicyAction);
		
		// This overload also takes the credential's account and node and makes the credential the
		// owner.
		policy.setNode(cred.getNode());
		
		policy.setOwnerCred(cred);
		
		return policy;
	}
	
	/**
	 * Builds the evt notification policy of a user, with notification, mail and sms actions.
	 */
	public static Policy EVT_NOTIFICATION_Q(@NonNull final String username) {
		// The username overload records the owner as a username and sets no account or node.
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setName("Notifications for " + username);
		policy.setOwnerCredUsername(username);
		policy.setTemplateType(PolicyTemplateType.EVT_NOTIFICATION_Q);
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		startTrigger.getEvtRestriction().setEmptyIsNone(true);
		policy.getStartTriggers().add(startTrigger);
		
		//create Notification actions to user
		NotificationPolicyAction notificationPolicyAction = new NotificationPolicyAction();
		// The notification targets the username list rather than a credential.
		notificationPolicyAction.getNotifyToUsernames().add(username);
		notificationPolicyAction.setNum(0);
		policy.getActions().add(notificationPolicyAction);
		
		MailPolicyAction mailPolicyAction = new MailPolicyAction();
		mailPolicyAction.setMailToPolicyOwner(false);
		mailPolicyAction.setNum(1);
		policy.getActions().add(mailPolicyAction);
		
		SmsPolicyAction smsPolicyAction = new SmsPolicyAction();
		smsPolicyAction.setSendToPolicyOwner(false);
		smsPolicyAction.setNum(2);
		policy.getActions().add(smsPolicyAction);
		
		return policy;
	}
	
	/**
	 * Momentarily unlocks the door when the sensor becomes active.
	 */
	@NonNull public static Policy SENSOR_MOMENTARY_UNLOCK(@NonNull final Sensor sensor, @NonNull final Door door) {
		// Fires DOOR_MOMENTARY_UNLOCK on the door for each SENSOR_ACTIVE event from the sensor;
		// there is no condition and no assertion.
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_MOMENTARY_UNLOCK.name"), sensor.getName()));
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		
		// Execution is restricted to the shared ancestor only when sensor and door have the same
		// one.
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == 
				DbFacade.getNodeDevOrControllerAncestor_NonSub(door)) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
					DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));
		}
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// Offline behavior is turned off, which SENSOR_INCIDENT and SENSOR_REPORT_EMAIL leave as
		// created.
		ignoreOfflineBehavior(startTrigger);
		policy.getStartTriggers().add(startTrigger);
		
		//set evt code restrictions
		final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
		evtCodes.add(EvtCode.SENSOR_ACTIVE);
		
		//set dev restrictions
		startTrigger.getEvtRestriction().getGeneralDevRestriction().
			getSpecificDevRestriction().getDevs().add(sensor);
		
		//set actions
		final DevActionPolicyAction a = new DevActionPolicyAction(door, DevActionType.DOOR_MOMENTARY_UNLOCK);
		policy.getActions().add(a);
		
		return policy;
	}
	
	@NonNull public static Policy SENSOR_INCIDENT(@NonNull final Sensor sensor, 
			@CheckForNull final Integer incidentPriority,
			@CheckForNull final EvtDelta evtDelta, @CheckForNull final Boolean autoAck) {
		// Opens an incident for each SENSOR_ACTIVE event from the sensor, with no execute-on
		// restriction.
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_INCIDENT);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_INCIDENT.name"), sensor.getName()));
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		policy.getStartTriggers().add(startTrigger);
		
		//set evt code restrictions
		final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
		evtCodes.add(EvtCode.SENSOR_ACTIVE);
		
		//set dev restrictions
		startTrigger.getEvtRestriction().getGeneralDevRestriction().
			getSpecificDevRestriction().getDevs().add(sensor);
		
		// A null evtDelta leaves the policy's existing delta unchanged rather than clearing it.
		if (evtDelta != null) policy.setEvtDelta(evtDelta);
		
		//set actions
		final IncidentWorkflow incidentWorkflow = null;
		// The workflow is always null here, while EVT_INCIDENT takes one as a parameter.
		final IncidentPolicyAction a = new IncidentPolicyAction(
				null, incidentPriority, autoAck, incidentWorkflow);
		policy.getActions().add(a);
		
		return policy;
	}

	/**
	 * Generates the report when the sensor becomes active and mails it.
	 */
	@NonNull public static Policy SENSOR_REPORT_EMAIL(@NonNull final Sensor sensor, @NonNull final Report report, 
			@CheckForNull final ReportOutputFormat outputFormat,
			@NonNull List<String> mailTo) {
		// On each SENSOR_ACTIVE event from the sensor, runs the report in the given format and
		// mails to the listed addresses.
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_REPORT_EMAIL);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_REPORT_EMAIL.name"), sensor.getName()));
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		policy.getStartTriggers().add(startTrigger);
		
		//set evt code restrictions
		final Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
		evtCodes.add(EvtCode.SENSOR_ACTIVE);
		
		//set dev restrictions
		startTrigger.getEvtRestriction().getGeneralDevRestriction().
			getSpecificDevRestriction().getDevs().add(sensor);
		
		//set actions
		final ReportPolicyAction a = new ReportPolicyAction(report, outputFormat);
		policy.getActions().add(a);
		// The mail action is numbered 1; the report action before it is given no number.
		MailPolicyAction mailPolicyAction = new MailPolicyAction();
		mailPolicyAction.setMailTo(mailTo);
		mailPolicyAction.setMailToPolicyOwner(false);
		mailPolicyAction.setNum(1);
		policy.getActions().add(mailPolicyAction);
		
		return policy;
	}
	
	@NonNull public static Policy SOFTWARE_UPDATE_ASAP(@NonNull Dev dev, @NonNull SoftwareUpdate softwareUpdate) {
		// Only doors are accepted; any other type throws before the policy is created.
		if (dev.getDevType() != DevType.DOOR) throw new IllegalArgumentException(
				"SOFTWARE_UPDATE_ASAP only supported for DevType DOOR");
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setTemplateType(PolicyTemplateType.SOFTWARE_UPDATE_ASAP);
		policy.setOwnerDev(dev);
		policy.setAccount(dev.getAccount());
		policy.setName(String.format(Messages.getString("CommonPolicies.SOFTWARE_UPDATE_ASAP.name"), dev.getName()));
		
		// The start trigger is an AsapDriverManagedPolicyTrigger, which has no event restriction.
		final AsapDriverManagedPolicyTrigger t = new AsapDriverManagedPolicyTrigger();
		policy.getStartTriggers().add(t);
		
		// extractSoftwareUpdate_DOOR_SOFTWARE_UPDATE reads the update back from this single
		// DEV_ACTION.
		final DevActionPolicyAction a = new DevActionPolicyAction(new DevExpression(dev),
				DevActionType.DOOR_SOFTWARE_UPDATE, new SoftwareUpdateDevActionParams(softwareUpdate));
		policy.getActions().add(a);
		return policy;
	}
	
	/**
	 * Checks the template type, then reads the first SCHED condition, which must exist.
	 */
	public static Sched extractSchedule_SCHEDULED_DOOR_MODE(@NonNull Policy p) {
		if (p.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MODE) throw new IllegalArgumentException();
		return extractSchedule(p);
	}
	
	/**
	 * Same check-then-read as the door-mode schedule, for the arming template.
	 */
	public static Sched extractSchedule_SCHEDULED_CONTROLLED_AREA_ARMING(@NonNull Policy p) {
		if (p.getTemplateType() != PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) throw new IllegalArgumentException();
		return extractSchedule(p);
	}

    /**
     * Checks the template type before reading the door mode of the first DEV_ASPECT_STATE
     * assertion.
     */
    public static DoorMode extractDoorMode_SCHEDULED_DOOR_MODE(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MODE) {throw new IllegalArgumentException();}
        return extractDoorMode(policy);
    }

    public static DoorMode extractDoorMode_THREAT_LVL_DOOR_MODE(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_MODE) {throw new IllegalArgumentException();}
        return extractDoorMode(policy);
    }

    /**
     * Returns the door mode of the first DEV_ASPECT_STATE assertion and ignores later ones. A
     * policy with no such assertion throws.
     */
    @CheckForNull
    public static DoorMode extractDoorMode(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                final DoorMode result = devAspectStatePolicyAssertion.getDoorMode();
                // A null mode and an empty mode both come back as null, so callers cannot tell
                // them apart.
                if (result != null && result.isEmpty()) {
                    return null;
                }
                return result;
            }
        }
        throw new IllegalArgumentException("no DoorMode");
    }

    /**
     * The device of the first DEV_ASPECT_STATE assertion must be a DOOR, or the call throws with
     * the type found.
     */
    @NonNull
    public static Door extractDoor_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.DOOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Door.class);
    }

    /**
     * Same lookup as extractDoor_DEV_ASPECT_STATE, requiring an ACTUATOR.
     */
    @NonNull
    public static Actuator extractActuator_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.ACTUATOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Actuator.class);
    }

    /**
     * Same lookup, requiring a CONTROLLED_AREA; the template type is not checked.
     */
    @NonNull
    public static ControlledArea extractControlledArea_SCHEDULED_CONTROLLED_AREA_ARMING(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.CONTROLLED_AREA) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, ControlledArea.class);
    }

    /**
     * Same lookup, requiring a SENSOR.
     */
    @NonNull
    public static Sensor extractSensor_SCHEDULED_SENSOR_MASKING(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.SENSOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Sensor.class);
    }

    /**
     * Takes the sensor from the event trigger's single specific device, through extractSourceDev,
     * instead of from an assertion.
     */
    @NonNull
    public static Sensor extractSensor_EVT(@NonNull final Policy policy) {
        final Dev result = extractSourceDev(policy);
        if (result.getDevType() != DevType.SENSOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Sensor.class);
    }

    /**
     * Takes the sensor from the first DEV_ASPECT_STATE condition.
     */
    @NonNull
    public static Sensor extractSensor_PolicyCondition_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        final Dev result = extractDev_PolicyCondition_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.SENSOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Sensor.class);
    }

    /**
     * Only the first DEV_ASPECT_STATE assertion is consulted; a null arming state there throws
     * instead of moving on to later assertions.
     */
    @NonNull
    public static ArmingState extractArmingState_SCHEDULED_CONTROLLED_AREA_ARMING(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                Dev result = null;
                if (devAspectStatePolicyAssertion.getArmingState() == null) {throw new IllegalArgumentException("null ArmingState");}
                return devAspectStatePolicyAssertion.getArmingState();
            }
        }
        throw new IllegalArgumentException("no DevAspectStatePolicyAssertion");
    }


    /**
     * Checks the template type, then requires a SCHED condition.
     */
    public static Sched extractSchedule_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    /**
     * Checks the template type, then reads the single threat level of the first DEV_ASPECT_STATE
     * condition.
     */
    public static ThreatLvl extractThreatLvl_THREAT_LVL_DOOR_MODE(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_MODE) {throw new IllegalArgumentException();}
        return extractThreatLvl(policy);
    }

    public static ThreatLvl extractThreatLvl_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractThreatLvl(policy);
    }

    /**
     * Checks the template type before reading the follow flag from the display assertion.
     */
    public static Boolean extractFollowPrimary_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractFollowPrimary_CRED_READER_DISPLAY(policy);
    }

    public static Boolean extractFollowPrimary_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractFollowPrimary_CRED_READER_DISPLAY(policy);
    }

    /**
     * Reads the first CRED_READER_DISPLAY assertion; any null pattern, LED list or entry throws.
     */
    public static Boolean extractFollowPrimary_CRED_READER_DISPLAY(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
                final CredReaderDisplayPolicyAssertion credReaderDisplayPolicyAssertion
                        = proxySafeCast(a, CredReaderDisplayPolicyAssertion.class);
                if (credReaderDisplayPolicyAssertion.getPattern() == null) {throw new IllegalArgumentException("null CredReaderDisplayPattern");}
                if (credReaderDisplayPolicyAssertion.getPattern().getLedPatterns() == null) {throw new IllegalArgumentException("null ledPatterns");}
                // The entry at 1 of the LED patterns is the one both this method and
                // extractColor_CRED_READER_DISPLAY read.
                final CredReaderLedDisplayPattern credReaderLedDisplayPattern = credReaderDisplayPolicyAssertion.getPattern().getLedPatterns().get(1);
                if (credReaderLedDisplayPattern == null) {throw new IllegalArgumentException("no CredReaderLedDisplayPattern");}
                // True exactly when that entry's follow index equals 0; a null index gives false
                // through NullSafe.equals.
                return NullSafe.equals(credReaderLedDisplayPattern.getFollowIndex(), 0);
            }
        }
        throw new IllegalArgumentException("no CredReaderDisplayPolicyAssertion");
    }

    /**
     * Checks the template type before reading the color from the display assertion.
     */
    public static Color extractColor_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractColor_CRED_READER_DISPLAY(policy);
    }

    public static Color extractColor_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractColor_CRED_READER_DISPLAY(policy);
    }

    /**
     * Reads the same LED entry as the follow-flag extractor and returns its inactive LED color;
     * that color is not null-checked.
     */
    public static Color extractColor_CRED_READER_DISPLAY(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
                final CredReaderDisplayPolicyAssertion credReaderDisplayPolicyAssertion
                        = proxySafeCast(a, CredReaderDisplayPolicyAssertion.class);
                if (credReaderDisplayPolicyAssertion.getPattern() == null) {throw new IllegalArgumentException("null CredReaderDisplayPattern");}
                if (credReaderDisplayPolicyAssertion.getPattern().getLedPatterns() == null) {throw new IllegalArgumentException("null ledPatterns");}
                final CredReaderLedDisplayPattern credReaderLedDisplayPattern = credReaderDisplayPolicyAssertion.getPattern().getLedPatterns().get(1);
                if (credReaderLedDisplayPattern == null) {throw new IllegalArgumentException("no CredReaderLedDisplayPattern");}
                return credReaderLedDisplayPattern.getInactiveLedColorRgb();
            }
        }
        throw new IllegalArgumentException("no CredReaderDisplayPolicyAssertion");
    }

    /**
     * Checks the template type, takes the device of the first CRED_READER_DISPLAY assertion and
     * requires a DOOR.
     */
    @NonNull
    public static Door extractDoor_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        final Dev result = extractDev_CRED_READER_DISPLAY(policy);
        if (result.getDevType() != DevType.DOOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Door.class);
    }

    @NonNull
    public static Door extractDoor_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        final Dev result = extractDev_CRED_READER_DISPLAY(policy);
        if (result.getDevType() != DevType.DOOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Door.class);
    }

    /**
     * The actuator is the device of the first DEV_ACTION action; the template type is not checked
     * here.
     */
    @NonNull
    public static Actuator extractActuator_EVT_ACTUATOR_LINK(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ACTION(policy);
        if (result.getDevType() != DevType.ACTUATOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Actuator.class);
    }

    /**
     * Follows device expression, general restriction, specific restriction and device set of the
     * first DEV_ASPECT_STATE assertion; any null or empty link throws null Dev, and later
     * assertions are never tried.
     */
    @NonNull
    public static Dev extractDev_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                Dev result = null;
                if (devAspectStatePolicyAssertion.getDevExpression() != null
                        && devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction() != null
                        && devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction() != null
                        && devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs() != null
                        && !devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().isEmpty()) {
                    // With several devices, the one returned is whichever the set's iterator
                    // yields first.
                    result = devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
                }
                if (result == null) {throw new IllegalArgumentException("null Dev");}
                return result;
            }
        }
        throw new IllegalArgumentException("no Dev");
    }

    /**
     * Same walk as extractDev_DEV_ASPECT_STATE over the first DEV_ACTION action.
     */
    public static Dev extractDev_DEV_ACTION(@NonNull final Policy policy) {
        for (final PolicyAction a : policy.getActions()) {
            if (a.getType() == PolicyActionType.DEV_ACTION) {
                final DevActionPolicyAction devActionPolicyAction
                        = proxySafeCast(a, DevActionPolicyAction.class);
                Dev result = null;
                if (devActionPolicyAction.getDevExpression() != null
                        && devActionPolicyAction.getDevExpression().getGeneralDevRestriction() != null
                        && devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction() != null
                        && devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs() != null
                        && !devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().isEmpty()) {
                    result = devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
                }
                if (result == null) {throw new IllegalArgumentException("null Dev");}
                return result;
            }
        }
        throw new IllegalArgumentException("no Dev");
    }

    /**
     * Same walk over the first CRED_READER_DISPLAY assertion.
     */
    public static Dev extractDev_CRED_READER_DISPLAY(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
                final CredReaderDisplayPolicyAssertion credReaderDisplayPolicyAssertion
                        = proxySafeCast(a, CredReaderDisplayPolicyAssertion.class);
                Dev result = null;
                if (credReaderDisplayPolicyAssertion.getDevExpression() != null
                        && credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction() != null
                        && credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction() != null
                        && credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs() != null
                        && !credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().isEmpty()) {
                    result = credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
                }
                if (result == null) {throw new IllegalArgumentException("null Dev");}
                return result;
            }
        }
        throw new IllegalArgumentException("no Dev");
    }

    /**
     * Checks the template type, then requires a SCHED condition.
     */
    public static Sched extractSchedule_SCHEDULED_DOOR_FORCED_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    public static Sched extractSchedule_SCHEDULED_DOOR_MONITORED_OPEN_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    /**
     * Returns the masking state of the first DEV_ASPECT_STATE assertion whose aspect is
     * DOOR_FORCED.
     */
    public static MaskingState extractMaskingState_SCHEDULED_DOOR_FORCED_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {throw new IllegalArgumentException();}
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                // Assertions on other aspects are skipped; if none match, the loop ends and no
                // MaskingState is reported.
                if (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.DOOR_FORCED) {continue;}
                final MaskingState result = devAspectStatePolicyAssertion.getMaskingState();
                if (result == null) {throw new IllegalArgumentException("null MaskingState");}
                return result;
            }
        }
        throw new IllegalArgumentException("no MaskingState");
    }

    /**
     * Same search, matching the DOOR_MONITORED_OPEN aspect.
     */
    public static MaskingState extractMaskingState_SCHEDULED_DOOR_MONITORED_OPEN_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {throw new IllegalArgumentException();}
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                if (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.DOOR_MONITORED_OPEN) {continue;}
                final MaskingState result = devAspectStatePolicyAssertion.getMaskingState();
                if (result == null) {throw new IllegalArgumentException("null MaskingState");}
                return result;
            }
        }
        throw new IllegalArgumentException("no MaskingState");
    }

    public static Sched extractSchedule_SCHEDULED_DOOR_HELD_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    /**
     * Same search, matching the DOOR_HELD aspect.
     */
    public static MaskingState extractMaskingState_SCHEDULED_DOOR_HELD_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {throw new IllegalArgumentException();}
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                if (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.DOOR_HELD) {continue;}
                final MaskingState result = devAspectStatePolicyAssertion.getMaskingState();
                if (result == null) {throw new IllegalArgumentException("null MaskingState");}
                return result;
            }
        }
        throw new IllegalArgumentException("no MaskingState");
    }

    public static Sched extractSchedule_SCHEDULED_SENSOR_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }



	/**
	 * Returns the masking state of the first DEV_ASPECT_STATE assertion whose aspect is PRIMARY or
	 * null.
	 */
	public static MaskingState extractMaskingState_SCHEDULED_SENSOR_MASKING(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
			throw new IllegalArgumentException();
		}

		for (PolicyAssertion a : policy.getAssertions()) {
			if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
				DevAspectStatePolicyAssertion devAspectStatePolicyAssertion = ObjectModel.proxySafeCast(a, DevAspectStatePolicyAssertion.class);

				// A null aspect is accepted as well as PRIMARY; any other aspect is skipped.
				if ((devAspectStatePolicyAssertion.getDevAspect() != null) && (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.PRIMARY))  {
					continue;
				}

				MaskingState result = devAspectStatePolicyAssertion.getMaskingState();
				if (result == null) {
					throw new IllegalArgumentException("null MaskingState");
				}

				return result;
			}
		}
		throw new IllegalArgumentException("no MaskingState");
	}

	/**
	 * Checks the template type, then requires a SCHED condition, which the activation builder adds
	 * only when given a schedule.
	 */
	public static Sched extractSchedule_SCHEDULED_ACTUATOR_ACTIVATION(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			throw new IllegalArgumentException();
		}

		return extractSchedule(policy);
	}

	/**
	 * Returns the activity state of the first DEV_ASPECT_STATE assertion whose aspect is PRIMARY
	 * or null; a null state there throws.
	 */
	public static ActivityState extractActivityState_SCHEDULED_ACTUATOR_ACTIVATION(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			throw new IllegalArgumentException();
		}

		for (PolicyAssertion a : policy.getAssertions()) {
			if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
				DevAspectStatePolicyAssertion devAspectStatePolicyAssertion = ObjectModel.proxySafeCast(a, DevAspectStatePolicyAssertion.class);

				if ((devAspectStatePolicyAssertion.getDevAspect() != null) && (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.PRIMARY))  {
					continue;
				}

				ActivityState result = devAspectStatePolicyAssertion.getActivityState();
				if (result == null) {
					throw new IllegalArgumentException("null ActivityState");
				}

				return result;
			}
		}

		throw new IllegalArgumentException("no ActivityState");
	}

	/**
	 * Checks the template type, then requires a SCHED condition.
	 */
	public static Sched extractSchedule_SCHEDULED_ELEVATOR_FLOOR_ACCESS(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ELEVATOR_FLOOR_ACCESS) {
			throw new IllegalArgumentException();
		}

		return extractSchedule(policy);
	}

	/**
	 * Returns the first ELEVATOR_FLOOR_ACCESS assertion as it stands, with its four floor groups.
	 */
	public static ElevatorFloorAccessPolicyAssertion extractElevatorFloorAccessPolicyAssertion_SCHEDULED_ELEVATOR_FLOOR_ACCESS(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ELEVATOR_FLOOR_ACCESS) {
			throw new IllegalArgumentException();
		}

		for (PolicyAssertion a : policy.getAssertions()) {
			if (a.getType() == PolicyAssertionType.ELEVATOR_FLOOR_ACCESS) {
				ElevatorFloorAccessPolicyAssertion elevatorFloorAccessPolicyAssertion = ObjectModel.proxySafeCast(a, ElevatorFloorAccessPolicyAssertion.class);
				return elevatorFloorAccessPolicyAssertion;
			}
		}
		throw new IllegalArgumentException("no ElevatorFloorAccessPolicyAssertion");
	}

	/**
	 * Shorthand for the required form, which throws when the policy has no SCHED condition.
	 */
	static Sched extractSchedule(@NonNull Policy policy) {
		return extractSchedule(policy, true);
	}

	/**
	 * Reads the first SCHED condition only. Its restriction must be non-inverted and carry no
	 * level; then its schedule is returned.
	 */
	static Sched extractSchedule(@NonNull Policy policy, boolean required) {
		for (PolicyCondition c : policy.getConditions()) {
			if (c.getType() == PolicyConditionType.SCHED) {
				SchedPolicyCondition schedPolicyCondition = ObjectModel.proxySafeCast(c, SchedPolicyCondition.class);

				// A SCHED condition with no restriction returns null even when required is true.
				if (schedPolicyCondition.getSchedRestriction() == null) {
					return null;
				}
				if (schedPolicyCondition.getSchedRestriction().getInvert()) {
					throw new IllegalArgumentException("Inverted schedule restriction");
				}
				// A levelled schedule restriction cannot be expressed by a single Sched, so it is
				// rejected.
				if (schedPolicyCondition.getSchedRestriction().getLevel() != null) {
					throw new IllegalArgumentException("Schedule restriction has level");
				}
				return schedPolicyCondition.getSchedRestriction().getSched();
			}
		}
		// Reached only when no SCHED condition exists: throws if required, otherwise null.
		if (required) {
			throw new IllegalArgumentException("No SchedPolicyCondition");
		}
		else {
			return null;
		}
	}

	/**
	 * Reads the first DEV_ASPECT_STATE condition; a null or empty threat-level restriction gives
	 * null, an inverted one or one holding several levels throws.
	 */
	static ThreatLvl extractThreatLvl(@NonNull Policy policy) {
		for (PolicyCondition c : policy.getConditions()) {
			if (c.getType() == PolicyConditionType.DEV_ASPECT_STATE) {
				DevAspectStatePolicyCondition devAspectStatePolicyCondition = ObjectModel.proxySafeCast(c, DevAspectStatePolicyCondition.class);

				if (devAspectStatePolicyCondition.getThreatLvlRestriction() == null) {
					return null;
				}
				if (devAspectStatePolicyCondition.getThreatLvlRestriction().isEmpty()) {
					return null;
				}
				if (devAspectStatePolicyCondition.getThreatLvlRestriction().getInvert()) {
					throw new IllegalArgumentException("Inverted threatLvl");
				}
				// A restriction of exactly one level is required; zero was already handled as
				// empty above.
				if (devAspectStatePolicyCondition.getThreatLvlRestriction().getThreatLvls().size() != 1) {
					throw new IllegalArgumentException("Multiple threatLvl");
				}
				return devAspectStatePolicyCondition.getThreatLvlRestriction().getThreatLvls().iterator().next();
			}
		}
		throw new IllegalArgumentException("No DevAspectStatePolicyCondition");
	}

	/**
	 * Checks the template type, then reads the code and sub-code from the event trigger.
	 */
	public static EvtCodeAndSubCode extractEvtCodeAndSubCode_INCIDENT_DELTA(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.INCIDENT_DELTA) {
			throw new IllegalArgumentException();
		}

		return extractEvtCodeAndSubCode_EvtPolicyTrigger(policy);
	}

	public static EvtCodeAndSubCode extractEvtCodeAndSubCode_EVT_ACTUATOR_LINK(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.EVT_ACTUATOR_LINK) {
			throw new IllegalArgumentException();
		}

		return extractEvtCodeAndSubCode_EvtPolicyTrigger(policy);
	}

	/**
	 * Reads the first EVT start trigger; its code-and-sub-code restriction must exist, be
	 * non-inverted and non-empty.
	 */
	public static EvtCodeAndSubCode extractEvtCodeAndSubCode_EvtPolicyTrigger(@NonNull Policy policy) {
		for (PolicyTrigger t : policy.getStartTriggers()) {
			if (t.getType() == PolicyTriggerType.EVT) {
				EvtPolicyTrigger evtPolicyTrigger = ObjectModel.proxySafeCast(t, EvtPolicyTrigger.class);

				if (evtPolicyTrigger.getEvtRestriction() == null) {
					throw new IllegalArgumentException("No EvtRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction() == null) {
					throw new IllegalArgumentException("No EvtCodeAndSubCodeRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getInvert()) {
					throw new IllegalArgumentException("Inverted EvtCodeAndSubCodeRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().isEmpty()) {
					throw new IllegalArgumentException("Empty EvtCodeAndSubCodeRestriction");
				}

				// Several pairs are accepted when all share one code, as the sub-code expansion in
				// the builders produces. Example: X with null, X with a and X with b yield
				// EvtCodeAndSubCode.forEvtCode of X; adding Y with c throws.
				if (evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes().size() != 1) {
					EvtCode evtCode = evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes().iterator().next().evtCode;

					//Not really multiple, allow as long as the EvtCode matches
					for (EvtCodeAndSubCode evtCodeAndSubCode : evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes()) {
						if (evtCodeAndSubCode.evtCode != evtCode) {
							throw new IllegalArgumentException("Multiple EvtCodeAndSubCode in EvtCodeAndSubCodeRestriction with different EvtCode");
						}
					}

					// The code is taken from whichever pair the iterator yields first, then every
					// pair is checked against it.
					return EvtCodeAndSubCode.forEvtCode(evtCode);
				}
				return evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes().iterator().next();
			}
		}
		throw new IllegalArgumentException("No EvtPolicyTrigger");
	}

	/**
	 * Checks the template type, then reads the controlled area from the event trigger.
	 */
	public static ControlledArea extractControlledArea_INCIDENT_DELTA(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.INCIDENT_DELTA) {
			throw new IllegalArgumentException();
		}

		return extractControlledArea_EvtPolicyTrigger(policy);
	}

	/**
	 * Reads the first EVT start trigger; its specific controlled-area restriction must exist, be
	 * non-inverted and hold exactly one device.
	 */
	public static ControlledArea extractControlledArea_EvtPolicyTrigger(@NonNull Policy policy) {
		for (PolicyTrigger t : policy.getStartTriggers()) {
			if (t.getType() == PolicyTriggerType.EVT) {
				EvtPolicyTrigger evtPolicyTrigger = ObjectModel.proxySafeCast(t, EvtPolicyTrigger.class);

				if (evtPolicyTrigger.getEvtRestriction() == null) {
					throw new IllegalArgumentException("No EvtRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction() == null) {
					throw new IllegalArgumentException("No GeneralDevRestriction");
				}

				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction() == null) {
					throw new IllegalArgumentException("No GeneralDevRestriction");
				}
				final SpecificDevRestriction specificControlledAreaRestriction = evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificControlledAreaRestriction();
				if (specificControlledAreaRestriction == null) {
					throw new IllegalArgumentException("No specificControlledAreaRestriction");
				}
				if (specificControlledAreaRestriction.getInvert()) {
					throw new IllegalArgumentException("Inverted specificControlledAreaRestriction");
				}
				if (specificControlledAreaRestriction.isEmpty()) {
					throw new IllegalArgumentException("Empty specificControlledAreaRestriction");
				}
				// Exactly one device is required; zero was already rejected as empty.
				if (specificControlledAreaRestriction.getDevs().size() != 1) {
					throw new IllegalArgumentException("Multiple Dev in specificControlledAreaRestriction");
				}

				Dev result = specificControlledAreaRestriction.getDevs().iterator().next();

				// The single device must be a CONTROLLED_AREA before the cast.
				if (result.getDevType() != DevType.CONTROLLED_AREA) {
					throw new IllegalArgumentException("Non-ControlledArea in specificControlledAreaRestriction");
				}

				return ObjectModel.proxySafeCast(result, ControlledArea.class);
			}
		}
		throw new IllegalArgumentException("No EvtPolicyTrigger");
	}

	/**
	 * Returns the single specific device of the first EVT start trigger; a missing, inverted,
	 * empty or multi-device restriction throws.
	 */
	static Dev extractSourceDev(@NonNull Policy policy) {
		for (PolicyTrigger t : policy.getStartTriggers()) {
			if (t.getType() == PolicyTriggerType.EVT) {
				EvtPolicyTrigger evtPolicyTrigger = ObjectModel.proxySafeCast(t, EvtPolicyTrigger.class);

				if (evtPolicyTrigger.getEvtRestriction() == null) {
					throw new IllegalArgumentException("No EvtRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction() == null) {
					throw new IllegalArgumentException("No GeneralDevRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction() == null) {
					throw new IllegalArgumentException("No SpecificDevRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getInvert()) {
					throw new IllegalArgumentException("Inverted SpecificDevRestriction");
				}
				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().isEmpty()) {
					throw new IllegalArgumentException("Empty SpecificDevRestriction");
				}
				// Exactly one device is required; the sensor builders add just the sensor.
				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().size() != 1) {
					throw new IllegalArgumentException("Multiple Dev in SpecificDevRestriction");
				}
				return evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
			}
		}
		throw new IllegalArgumentException("No EvtPolicyTrigger");
	}

	/**
	 * Same walk as extractDev_DEV_ASPECT_STATE over the first DEV_ASPECT_STATE condition rather
	 * than an assertion.
	 */
	static Dev extractDev_PolicyCondition_DEV_ASPECT_STATE(@NonNull Policy policy) {
		for (PolicyCondition c : policy.getConditions()) {
			if (c.getType() == PolicyConditionType.DEV_ASPECT_STATE) {
				DevAspectStatePolicyCondition devAspectStatePolicyCondition = ObjectModel.proxySafeCast(c, DevAspectStatePolicyCondition.class);

				Dev result = null;

				if ((devAspectStatePolicyCondition.getDevExpression() != null)
						&& (devAspectStatePolicyCondition.getDevExpression().getGeneralDevRestriction() != null)
						&& (devAspectStatePolicyCondition.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction() != null)
						&& (devAspectStatePolicyCondition.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs() != null)
						&& !devAspectStatePolicyCondition.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().isEmpty()) {
					result = devAspectStatePolicyCondition.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
				}

				if (result == null) {
					throw new IllegalArgumentException("null Dev");
				}

				return result;
			}
		}
		throw new IllegalArgumentException("No EvtPolicyTrigger");
	}

	/**
	 * Checks the template type, then reads the action type of the first DEV_ACTION.
	 */
	public static DevActionType extractDevActionType_EVT_ACTUATOR_LINK(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.EVT_ACTUATOR_LINK) {
			throw new IllegalArgumentException();
		}

		return extractDevActionType(policy);
	}

	/**
	 * The first DEV_ACTION's type is returned; a null type there throws instead of moving on.
	 */
	static DevActionType extractDevActionType(@NonNull Policy policy) {
		for (PolicyAction a : policy.getActions()) {
			if (a.getType() == PolicyActionType.DEV_ACTION) {
				DevActionPolicyAction devActionPolicyAction = ObjectModel.proxySafeCast(a, DevActionPolicyAction.class);

				if (devActionPolicyAction.getDevActionType() == null) {
					throw new IllegalArgumentException("null DevActionType");
				}
				return devActionPolicyAction.getDevActionType();
			}
		}
		throw new IllegalArgumentException("No DevActionPolicyAction");
	}

	/**
	 * Reads the duration stored by EVT_ACTUATOR_LINK from the first DEV_ACTION that has no
	 * parameters or assertion-condition parameters.
	 */
	static Integer extractPulseMillis_EVT_ACTUATOR_LINK(@NonNull Policy policy) {
		for (PolicyAction a : policy.getActions()) {
			if (a.getType() == PolicyActionType.DEV_ACTION) {
				DevActionPolicyAction devActionPolicyAction = ObjectModel.proxySafeCast(a, DevActionPolicyAction.class);

				if (devActionPolicyAction.getDevActionType() == null) {
					throw new IllegalArgumentException("null DevActionType");
				}
				final DevActionParams devActionParams = devActionPolicyAction.getDevActionParams();
				// No parameters means no duration, matching the builder's null case.
				if (devActionParams == null) {
					return null;
				}
				// Parameters of another type fall through, and the loop moves on to the next
				// action; if none qualifies the call throws.
				if (devActionParams.getType() == DevActionParamsType.ASSERTION_CONDITIONS) {
					AssertionConditionsDevActionParams assertionConditionsDevActionParams = ObjectModel.proxySafeCast(devActionParams, AssertionConditionsDevActionParams.class);
					if (assertionConditionsDevActionParams.getAssertionConditions() == null) {
						return null;
					}
					if (assertionConditionsDevActionParams.getAssertionConditions().getDurationSecsExpression() == null) {
						return null;
					}
					// Only a constant duration expression can be turned back into an Integer; any
					// other expression type throws.
					if (assertionConditionsDevActionParams.getAssertionConditions().getDurationSecsExpression().getType() != IntExpressionType.CONSTANT) {
						throw new IllegalArgumentException("incorrect IntExpressionType: " + assertionConditionsDevActionParams.getAssertionConditions().getDurationSecsExpression().getType());
					}
					return assertionConditionsDevActionParams.getAssertionConditions().getDurationSecsExpression().getConstantValue();
				}
			}
		}
		throw new IllegalArgumentException("No DevActionPolicyAction");
	}

	/**
	 * Returns the priority of the first INCIDENT action, which may be null; with no such action
	 * the call throws.
	 */
	public static Integer extractIncidentPriority_INCIDENT(@NonNull Policy policy) {
		for (PolicyAction a : policy.getActions()) {
			if (a.getType() == PolicyActionType.INCIDENT) {
				IncidentPolicyAction incidentPolicyAction = ObjectModel.proxySafeCast(a, IncidentPolicyAction.class);

				return incidentPolicyAction.getIncidentPriority();
			}
		}
		throw new IllegalArgumentException("no IncidentPolicyAction");
	}

	/**
	 * Returns the auto-ack flag of the first INCIDENT action, which may be null.
	 */
	public static Boolean extractAutoAck_INCIDENT(@NonNull Policy policy) {
		for (PolicyAction a : policy.getActions()) {
			if (a.getType() == PolicyActionType.INCIDENT) {
				IncidentPolicyAction incidentPolicyAction = ObjectModel.proxySafeCast(a, IncidentPolicyAction.class);

				return incidentPolicyAction.getAutoAck();
			}
		}
		throw new IllegalArgumentException("no IncidentPolicyAction");
	}

	/**
	 * Unlike the other extractors, any mismatch here returns null rather than throwing.
	 */
	public static SoftwareUpdate extractSoftwareUpdate_DOOR_SOFTWARE_UPDATE(@NonNull Policy policy) {
		// The policy must hold exactly one action, as SOFTWARE_UPDATE_ASAP builds.
		if (policy.getActions().size() != 1) {
			return null;
		}

		PolicyAction a = policy.getActions().get(0);
		if (a.getType() != PolicyActionType.DEV_ACTION) {
			return null;
		}
		DevActionPolicyAction devActionPolicyAction = ObjectModel.proxySafeCast(a, DevActionPolicyAction.class);

		if (devActionPolicyAction.getDevActionType() != DevActionType.DOOR_SOFTWARE_UPDATE) {
			return null;
		}

		// The update is returned only when parameters exist and are of type SOFTWARE_UPDATE.
		if ((devActionPolicyAction.getDevActionParams() != null)
				&& (devActionPolicyAction.getDevActionParams().getType() == DevActionParamsType.SOFTWARE_UPDATE)) {
			SoftwareUpdateDevActionParams softwareUpdateDevActionParams = ObjectModel.proxySafeCast(devActionPolicyAction.getDevActionParams(), SoftwareUpdateDevActionParams.class);
			return softwareUpdateDevActionParams.getSoftwareUpdate();
		}

		return null;
	}

	/**
	 * Sets the offline-behavior modifier to false on the trigger's event restriction. Used by the
	 * command-credential builders with triggers, EVT_ACTUATOR_LINK, SENSOR_ACTIVE_EMERGENCY_LOCK
	 * and SENSOR_MOMENTARY_UNLOCK.
	 */
	static void ignoreOfflineBehavior(EvtPolicyTrigger startTrigger) {
		startTrigger.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setOfflineBehavior(false);
	}

	/**
	 * Sets the non-real-time modifier to false on the trigger's event restriction;
	 * SENSOR_ACTIVE_EMERGENCY_LOCK is the one caller here.
	 */
	static void ignoreNonRealTime(EvtPolicyTrigger startTrigger) {
		startTrigger.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setNonRealTime(false);
	}
}
