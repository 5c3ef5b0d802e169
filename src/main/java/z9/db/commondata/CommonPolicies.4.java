package z9.db.commondata;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Color;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSeverity;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.expression.DevExpression;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class CommonPolicies {
	/**
	 * Builds an enabled event-delta policy that recolors every event whose code is in evtCodes.
	 * Duplicate codes are added as given.
	 */
	public static Policy EVT_DELTA_COLOR(Color bgColor, Color fgColor, EvtCode... evtCodes) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.EVT_DELTA);
		policy.setEnabled(true);
		policy.setName("Color");
		EvtPolicyTrigger t = new EvtPolicyTrigger();
		// At least one event code is required; an empty trigger would otherwise match no events.
		if (evtCodes.length==0)
			throw new IllegalArgumentException();
		for (EvtCode evtCode : evtCodes)
			t.getEvtRestriction().getEvtCodeRestriction().getEvtCodes().add(evtCode);
		policy.getStartTriggers().add(t);
		policy.getEvtDelta().setBgColor(bgColor);
		policy.getEvtDelta().setFgColor(fgColor);
		return policy;
	}

	/**
	 * A new array is returned on each call, so callers may change it without touching later
	 * results.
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
	 * Builds an enabled event-delta policy that suppresses events with the given codes. At least
	 * one code is required.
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
	 * Builds an enabled policy that turns matching events into incidents with the given priority
	 * and workflow.
	 */
	public static Policy EVT_INCIDENT(Integer priority, IncidentWorkflow incidentWorkflow, Color bgColor, Color fgColor, EvtCode... evtCodes) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.EVT_INCIDENT);
		policy.setEnabled(true);
		// A single code names the policy after that code's display text; several codes fall back
		// to the fixed name. Reading evtCodes[0] here is only safe because a length of 1 is
		// checked first, and the empty case is rejected just below.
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
		// Matching events are also raised to ALARM severity, besides being recolored.
		policy.getEvtDelta().setSeverity(EvtSeverity.ALARM);
		// Only priority and workflow are passed; the other two constructor arguments are left
		// null.
		IncidentPolicyAction a = new IncidentPolicyAction(null, priority, null, incidentWorkflow);
		policy.getActions().add(a);
		return policy;
	}

	@NonNull
	public static Policy DOOR_FORCED_ALARM(@NonNull Door door, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_FORCED_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_FORCED_ALARM.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		// The policy is pinned to one executing device only when the door and the alarm output
		// resolve to the same node device or controller; the comparison is by reference, and
		// otherwise no execute-on restriction is set.
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(door) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_FORCED);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		// The condition matches only while the aspect is not masked, so a masked door raises no
		// alarm.
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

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
		// The warning variant fires on the WARNING activity state of DOOR_HELD instead of ACTIVE,
		// while still driving the output to ACTIVE.
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.WARNING));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	@NonNull
	public static Policy TAMPER_ALARM(@NonNull Dev dev, @NonNull Actuator alarmOutput) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.TAMPER_ALARM);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.TAMPER_ALARM.name"), dev.getName())); //$NON-NLS-1$
		policy.setOwnerDev(dev);
		policy.setAccount(dev.getAccount());
		if (DbFacade.getControllerOrControllerAncestor_NonSub(dev) == DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput))
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(alarmOutput)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(dev));
		// Only the tamper state is restricted here: no aspect, activity or masking restriction is
		// set, so a masked device still triggers.
		c.setTamperStateRestriction(new TamperStateRestriction(TamperState.TAMPER));
		policy.getConditions().add(c);

		DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
		a.setActivityState(ActivityState.ACTIVE);
		a.setDevExpression(new DevExpression(alarmOutput));
		policy.getAssertions().add(a);

		return policy;
	}

	@NonNull
	public static Policy DOOR_FORCED_BEEPER(@NonNull Door door) {
		Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.DOOR_FORCED_BEEPER);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.DOOR_FORCED_BEEPER.name"), door.getName())); //$NON-NLS-1$
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		// Beeper policies always pin execution to the door's node device or controller, since the
		// cred readers they drive are the door's own logical children.
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));

		DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
		c.setDevExpression(new DevExpression(door));
		c.setDevAspect(DevAspect.DOOR_FORCED);
		c.setActivityStateRestriction(new ActivityStateRestriction(ActivityState.ACTIVE));
		c.setMaskingStateRestriction(new MaskingStateRestriction(true, MaskingState.MASKED));
		policy.getConditions().add(c);

		// One assertion is added for each cred reader used as a door reader under this door; a
		// door with no such readers yields a policy with its condition but no assertions.
		for (Dev child : DbFacade.getLogicalChildrenOfDevType_DevUse(door, DevType.CRED_READER, DevUse.CRED_READER_DOOR)) {
			// proxySafeCast is used rather than a plain cast because the child returned from the
			// lookup may be a proxy.
			CredReader alarmOutput = ObjectModel.proxySafeCast(child, CredReader.class);
			DevAspectStatePolicyAssertion a = new DevAspectStatePolicyAssertion();
			a.setDevAspect(DevAspect.CRED_READER_BEEPER);
			a.setActivityState(ActivityState.REPEATING_PULSE);
			a.setDevExpression(new DevExpression(alarmOutput));
			policy.getAssertions().add(a);
		}

		return policy;
	}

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
		// Same as DOOR_HELD_BEEPER except that it matches the WARNING state of DOOR_HELD.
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
		// Any of the three fault states on the primary aspect matches, so a short or a cut raises
		// the same alarm as a general fault.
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
}
