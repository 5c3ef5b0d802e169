package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Set;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.PolicyPriority;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.SchedPolicyCondition;
import z9.om.policy.expression.DevExpression;
import z9.om.sched.Sched;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class CommonPolicies {
	
	/**
	 * Builds an enabled emergency-priority policy that asserts the emergency static unlocked door
	 * mode on the target while the sensor's primary aspect is active.
	 */
	@NonNull
	public static Policy SENSOR_EMERGENCY_UNLOCK(@NonNull Sensor sensor, @NonNull Dev nodeDevOrControllerOrDoor) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_EMERGENCY_UNLOCK.name"), sensor.getName()));

		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		// A node dev target is always the execution point, with no check of where the sensor sits.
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
		
		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(sensor));
		c.setDevAspect(DevAspect.PRIMARY);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		// The condition also matches while the sensor is masked, per the MaskingStateRestriction
		// built with true and MASKED.
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DoorMode doorMode = CommonDoorModes.EMERGENCY_STATIC_STATE_UNLOCKED();
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(nodeDevOrControllerOrDoor), doorMode, Boolean.FALSE));

		return policy;
	}

	/**
	 * Builds an enabled emergency-priority policy that locks the target whenever the sensor raises
	 * SENSOR_ACTIVE.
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
		// EMERGENCY priority matches the priority passed to the action's assertion conditions
		// below.
		policy.setPolicyPriority(PolicyPriority.EMERGENCY);

		//triggered by the sensor's own SENSOR_ACTIVE events
		EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// Offline and non-real-time handling are set on the trigger before it is added and before
		// its restriction sets are filled in.
		CommonPolicies.ignoreOfflineBehavior(startTrigger);
		CommonPolicies.ignoreNonRealTime(startTrigger);
		policy.getStartTriggers().add(startTrigger);
		Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
		evtCodes.add(EvtCode.SENSOR_ACTIVE);
		// Only events from this sensor start the policy; with the code set this restricts the
		// trigger to SENSOR_ACTIVE from one device.
		startTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().add(sensor);

		// Unlike the unlock template, which asserts a door mode while the sensor stays active,
		// this issues a one-time DOOR_MODE_CHANGE action on each trigger, carrying EMERGENCY
		// priority in its assertion conditions.
		DevActionPolicyAction a = new DevActionPolicyAction(new DevExpression(nodeDevOrControllerOrDoor), 
				DevActionType.DOOR_MODE_CHANGE,
				new DoorModeDevActionParams(
								CommonDoorModes.EMERGENCY_STATIC_STATE_LOCKED(), 
								new DevActionAssertionConditions(PolicyPriority.EMERGENCY)));
		
		policy.getActions().add(a);

		return policy;
	}
	
	/**
	 * Same shape as SENSOR_EMERGENCY_UNLOCK but at MANUAL_OVERRIDE priority with the regular
	 * static unlocked door mode.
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
	 * Same shape as SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED but asserting the static locked door
	 * mode.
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
	 * Asserts the alarm output active while the sensor's primary aspect is active; no priority is
	 * set here.
	 */
	@NonNull
	public static Policy SENSOR_ACTUATOR_LINK(@NonNull Sensor sensor, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_ACTUATOR_LINK);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_ACTUATOR_LINK.name"), sensor.getName()));
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());

		// Pinned to the shared ancestor only when sensor and alarm output resolve to the same node
		// dev or controller; with different ancestors no execute-on restriction is set.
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
	 * The door mode may be null; the name then shows whatever doorModeToStr gives for null, and
	 * the assertion flag below depends on it.
	 */
	public static Policy SCHEDULED_DOOR_MODE(@NonNull Door door, @CheckForNull DoorMode doorMode, @NonNull Sched sched) {
		// The explicit check throws even if annotation checking is not enforced; the door is
		// dereferenced right after.
		if (door == null) throw new NullPointerException("door");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_DOOR_MODE);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_DOOR_MODE.name"), door.getName(), StringFormatter.INSTANCE.doorModeToStr(doorMode), sched.getName()));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		// Scheduled policies always run on the door's node dev or controller ancestor, with no
		// matching check as in the sensor templates.
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		policy.getConditions().add(new SchedPolicyCondition(sched));
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(
				new DevExpression(door),
				doorMode,
				Boolean.valueOf(NullSafe.equals(sched.getMultiLevel(), Boolean.TRUE) && doorMode == null)));

		return policy;
	}
	
	/**
	 * Asserts the masking state on the DOOR_FORCED aspect while the schedule is active.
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
	 * Asserts the masking state on the DOOR_MONITORED_OPEN aspect while the schedule is active.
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
	 * Asserts the masking state on the DOOR_HELD aspect while the schedule is active.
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
	 * Asserts the masking state on the sensor's PRIMARY aspect while the schedule is active.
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
	 * The schedule may be null, meaning the activity state is asserted around the clock.
	 */
	public static Policy SCHEDULED_ACTUATOR_ACTIVATION(@NonNull Actuator actuator, @NonNull ActivityState activityState, @CheckForNull Sched sched) {
		if (actuator == null) throw new NullPointerException("actuator");
		
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION);
		policy.setEnabled(true);

		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_ACTUATOR_ACTIVATION.name"), actuator.getName(), StringFormatter.INSTANCE.activityStateToStr(activityState), sched != null ? sched.getName() : Messages.getString("CommonScheds.EXPLICIT_24_7")));
		policy.setOwnerDev(actuator);
		policy.setAccount(actuator.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(actuator)));

		// Without a schedule the policy has no conditions at all, so the activity-state assertion
		// holds at all times; the name then uses the explicit 24/7 label instead of a schedule
		// name.
		if (sched != null) {
			//a null sched means 24/7
			policy.getConditions().add(new SchedPolicyCondition(sched));
		}
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(actuator), DevAspect.PRIMARY, activityState));

		return policy;
	}
	
	/**
	 * The four floor groups are passed through unchecked into a single assertion for the elevator,
	 * active while the schedule holds.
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
}
