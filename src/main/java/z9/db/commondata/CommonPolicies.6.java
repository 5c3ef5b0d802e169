package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Color;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.state.ArmingState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtDelta;
import z9.om.incident.IncidentDelta;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.policy.AsapDriverManagedPolicyTrigger;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.ReportPolicyAction;
import z9.om.policy.SchedPolicyCondition;
import z9.om.policy.SmsPolicyAction;
import z9.om.policy.expression.DevExpression;
import z9.om.report.Report;
import z9.om.report.ReportOutputFormat;
import z9.om.sched.Sched;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;

/**
 * Factory methods that build preconfigured policies.
 */
@SuppressWarnings("null")
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class CommonPolicies {

	/**
	 * Builds a policy that runs the given action on the actuator when the given evt
	 * occurs on the actuator's logical parent.
	 */
	@NonNull public static Policy EVT_ACTUATOR_LINK(
			@NonNull Actuator actuator, @NonNull EvtCodeAndSubCode evtCodeAndSubCode,
			@NonNull DevActionType devActionType, @CheckForNull Integer durationSecs) {
		// This explicit check comes before anything uses the actuator, so a null actuator fails at
		// once with a named exception despite the NonNull annotation.
		if (actuator == null) throw new NullPointerException("actuator");
		
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setTemplateType(PolicyTemplateType.EVT_ACTUATOR_LINK);
		policy.setOwnerDev(actuator);
		policy.setAccount(actuator.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
				DbFacade.getNodeDevOrControllerAncestor_NonSub(actuator))
		);
		policy.setName(String.format(Messages.getString("CommonPolicies.EVT_ACTUATOR_LINK.name"), //$NON-NLS-1$
				StringFormatter.INSTANCE.evtCodeAndSubCodeToStr(evtCodeAndSubCode),
				actuator.getName(),
				StringFormatter.INSTANCE.devActionTypeToStr(devActionType))
		);
		
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// Offline behavior is ignored for this trigger, as it is for the sensor momentary unlock
		// trigger. The incident and report triggers do not do this.
		ignoreOfflineBehavior(startTrigger);
		policy.getStartTriggers().add(startTrigger);
		
		//set evt code restrictions
		final Set<EvtCodeAndSubCode> evtCodeAndSubCodes = 
				startTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes();
		evtCodeAndSubCodes.add(evtCodeAndSubCode);
		//if only code was set then set all the subcodes of the code
		final Set<EvtCodeAndSubCode> evtCodeAndSubCodesExpanded = new HashSet<>();
		// Any entry with a null sub-code, meaning a whole evt code, is widened to every defined
		// sub-code of that code, and the bare code entry stays in the set as well. The results go
		// into a separate set and are merged afterwards, because adding to the set while iterating
		// over it would throw ConcurrentModificationException. An entry that already has a
		// sub-code is left as it is.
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
		
		// The source dev is added only when the actuator has a logical parent. With no parent, the
		// trigger's specific dev list stays as the new trigger left it, and only the evt code
		// restriction narrows it.
		Dev sourceDev = actuator.getLogicalParent();
		if (sourceDev != null) {
			startTrigger.getEvtRestriction().getGeneralDevRestriction().
				getSpecificDevRestriction().getDevs().add(sourceDev);
		}
		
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
		policy.setName(String.format(Messages.getString("CommonPolicies.SCHEDULED_DOOR_SECONDARY_LED.name"),
				door.getName(), followPrimaryLed ? "Follow" : color.toHtmlColorString(), sched.getName()));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
				DbFacade.getNodeDevOrControllerAncestor_NonSub(door))
		);
		
		policy.getConditions().add(new SchedPolicyCondition(sched));
		
		final CredReaderDisplayPattern credReaderDisplayPattern;
		if (followPrimaryLed) {
			credReaderDisplayPattern = CommonCredReaderDisplayPatterns.SECONDARY_LED_FOLLOW();
		} else {
			// When not following the primary led, a color is required for the fixed-color pattern.
			if (color == null) throw new IllegalArgumentException("null color");
			credReaderDisplayPattern = CommonCredReaderDisplayPatterns.SECONDARY_LED_COLOR(color);
		}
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
		
		// The execute-on restriction is set only when the controlled area has a node or controller
		// ancestor. Otherwise it stays unset, unlike the door builders, which always wrap the
		// ancestor.
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(controlledArea) != null) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
					DbFacade.getNodeDevOrControllerAncestor_NonSub(controlledArea)));
		}

		policy.getConditions().add(new SchedPolicyCondition(sched));
		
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
		policy.setName(String.format(Messages.getString("CommonPolicies.THREAT_LVL_DOOR_MODE.name"),
				door.getName(), StringFormatter.INSTANCE.doorModeToStr(doorMode), "" + threatLvl));
		policy.setOwnerDev(door);
		policy.setAccount(door.getAccount());
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
				DbFacade.getNodeDevOrControllerAncestor_NonSub(door))
		);
		
		policy.getConditions().add(new DevAspectStatePolicyCondition(door, threatLvl));
		
		// The false flag is passed to the assertion as it is; it is not a meaning decided here.
		policy.getAssertions().add(new DevAspectStatePolicyAssertion(new DevExpression(door), doorMode, false));
		return policy;
	}
	
	/**
	 * Makes a door's secondary led behave a specific way when a specific threat lvl is set for the door.
	 */
	public static Policy THREAT_LVL_DOOR_SECONDARY_LED(
			@NonNull final Door door, final boolean followPrimaryLed, final Color color, @NonNull final ThreatLvl threatLvl) {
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
	
	public static Policy INCIDENT_DELTA(
			@NonNull final ControlledArea controlledArea, @NonNull final EvtCodeAndSubCode evtCodeAndSubCode,
			@NonNull IncidentDelta incidentDelta) {
		if (controlledArea == null) throw new NullPointerException("controlledArea");
		
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.INCIDENT_DELTA);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.INCIDENT_DELTA.name"), //$NON-NLS-1$
				StringFormatter.INSTANCE.evtCodeAndSubCodeToStr(evtCodeAndSubCode), controlledArea.getName(),
						incidentDelta.getIncidentPriority() == null ? "" : "" + incidentDelta.getIncidentPriority()));
		policy.setOwnerDev(controlledArea);
		policy.setAccount(controlledArea.getAccount());
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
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
		// Same widening as in EVT_ACTUATOR_LINK: a bare code gains all of its non-null sub-codes
		// through a side set, because the trigger's set cannot be changed while it is being
		// iterated.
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
		
		policy.setIncidentDelta(incidentDelta);
		
		return policy;
	}
	
	/**
	 * Builds the evt notification policy of a cred, with notification, mail and sms actions.
	 */
	public static Policy EVT_NOTIFICATION_Q(@NonNull final Cred cred) {
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setName("Notifications for " + cred.getName());
		policy.setAccount(cred.getAccount());
		policy.setTemplateType(PolicyTemplateType.EVT_NOTIFICATION_Q);
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// With empty-is-none set, the empty evt restriction of this fresh trigger matches no evts,
		// so the policy fires on nothing until restrictions are added to it.
		startTrigger.getEvtRestriction().setEmptyIsNone(true);
		policy.getStartTriggers().add(startTrigger);
		
		//create Notification actions to user
		NotificationPolicyAction notificationPolicyAction = new NotificationPolicyAction();
		notificationPolicyAction.getNotifyTo().add(cred);
		// The actions are numbered 0, 1, 2 in the order they are added: notification, mail, sms.
		// Keep the numbers in step with the list order when actions are added or removed.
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
		
		policy.setNode(cred.getNode());
		
		policy.setOwnerCred(cred);
		
		return policy;
	}
	
	/**
	 * Builds the evt notification policy of a user, with notification, mail and sms actions.
	 */
	public static Policy EVT_NOTIFICATION_Q(@NonNull final String username) {
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setName("Notifications for " + username);
		// Only the username is recorded as owner. No account, node or owner cred is set here,
		// unlike the cred overload.
		policy.setOwnerCredUsername(username);
		policy.setTemplateType(PolicyTemplateType.EVT_NOTIFICATION_Q);
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
		// Empty-is-none keeps the new trigger from matching every evt until restrictions are
		// added.
		startTrigger.getEvtRestriction().setEmptyIsNone(true);
		policy.getStartTriggers().add(startTrigger);
		
		//create Notification actions to user
		NotificationPolicyAction notificationPolicyAction = new NotificationPolicyAction();
		notificationPolicyAction.getNotifyToUsernames().add(username);
		// Numbering matches the cred overload (0 notification, 1 mail, 2 sms), so policies built
		// by either overload have the same shape.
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
		final Policy policy = new Policy();
		policy.setTemplateType(PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK);
		policy.setEnabled(true);
		policy.setName(String.format(Messages.getString("CommonPolicies.SENSOR_MOMENTARY_UNLOCK.name"), sensor.getName()));
		policy.setOwnerDev(sensor);
		policy.setAccount(sensor.getAccount());
		
		// Execution is pinned to a node or controller only when the sensor and the door resolve to
		// the same one; the comparison is by reference. Otherwise no execute-on restriction is
		// set, because no single one holds both devs.
		if (DbFacade.getNodeDevOrControllerAncestor_NonSub(sensor) == 
				DbFacade.getNodeDevOrControllerAncestor_NonSub(door)) {
			policy.setExecuteOnDevRestriction(new GeneralDevRestriction(
					DbFacade.getNodeDevOrControllerAncestor_NonSub(door)));
		}
		
		//set triggers
		final EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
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
		
		// A null evt delta leaves the policy's own default untouched instead of clearing it.
		if (evtDelta != null) policy.setEvtDelta(evtDelta);
		
		//set actions
		final IncidentWorkflow incidentWorkflow = null;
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
		MailPolicyAction mailPolicyAction = new MailPolicyAction();
		// Recipients come only from mailTo, because mailing the policy owner is turned off. The
		// mail action is number 1, after the report action.
		mailPolicyAction.setMailTo(mailTo);
		mailPolicyAction.setMailToPolicyOwner(false);
		mailPolicyAction.setNum(1);
		policy.getActions().add(mailPolicyAction);
		
		return policy;
	}
	
	@NonNull public static Policy SOFTWARE_UPDATE_ASAP(@NonNull Dev dev, @NonNull SoftwareUpdate softwareUpdate) {
		// Only doors are accepted, since the action issued below is the door-specific software
		// update.
		if (dev.getDevType() != DevType.DOOR) throw new IllegalArgumentException(
				"SOFTWARE_UPDATE_ASAP only supported for DevType DOOR");
		final Policy policy = new Policy();
		policy.setEnabled(true);
		policy.setTemplateType(PolicyTemplateType.SOFTWARE_UPDATE_ASAP);
		policy.setOwnerDev(dev);
		policy.setAccount(dev.getAccount());
		policy.setName(String.format(Messages.getString("CommonPolicies.SOFTWARE_UPDATE_ASAP.name"), dev.getName()));
		
		// The start moment is left to the driver-managed ASAP trigger; no evt or schedule
		// restriction is set.
		final AsapDriverManagedPolicyTrigger t = new AsapDriverManagedPolicyTrigger();
		policy.getStartTriggers().add(t);
		
		final DevActionPolicyAction a = new DevActionPolicyAction(new DevExpression(dev),
				DevActionType.DOOR_SOFTWARE_UPDATE, new SoftwareUpdateDevActionParams(softwareUpdate));
		policy.getActions().add(a);
		return policy;
	}
	
	/**
	 * Rejects a policy of any other template type, so the schedule is read only from policies
	 * built as scheduled door mode.
	 */
	public static Sched extractSchedule_SCHEDULED_DOOR_MODE(@NonNull Policy p) {
		if (p.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MODE) throw new IllegalArgumentException();
		return extractSchedule(p);
	}
	
	/**
	 * Same guard for controlled-area arming policies, such as those built by
	 * SCHEDULED_CONTROLLED_AREA_ARMING above.
	 */
	public static Sched extractSchedule_SCHEDULED_CONTROLLED_AREA_ARMING(@NonNull Policy p) {
		if (p.getTemplateType() != PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) throw new IllegalArgumentException();
		return extractSchedule(p);
	}
}
