package z9.db.commondata;
import edu.umd.cs.findbugs.annotations.NonNull;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.ControlledArea;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.SchedPolicyCondition;
import z9.om.policy.expression.IntExpressionType;
import z9.om.sched.Sched;
import z9.om.softwareupdate.SoftwareUpdate;

/*
 * Static helpers that pull typed values (schedules, states, event codes,
 * devices, actions and incident settings) out of a Policy's conditions,
 * triggers, assertions and actions, throwing an IllegalArgumentException
 * when the policy does not have the expected shape.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class CommonPolicies {

	public static MaskingState extractMaskingState_SCHEDULED_SENSOR_MASKING(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
			throw new IllegalArgumentException();
		}

		for (PolicyAssertion a : policy.getAssertions()) {
			if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
				DevAspectStatePolicyAssertion devAspectStatePolicyAssertion = ObjectModel.proxySafeCast(a, DevAspectStatePolicyAssertion.class);

				// Assertions for a non-primary aspect are skipped; a null aspect counts as
				// primary. The first matching primary assertion decides the result, and a null
				// masking state there throws instead of looking further.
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

	public static Sched extractSchedule_SCHEDULED_ACTUATOR_ACTIVATION(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			throw new IllegalArgumentException();
		}

		return extractSchedule(policy);
	}

	public static ActivityState extractActivityState_SCHEDULED_ACTUATOR_ACTIVATION(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			throw new IllegalArgumentException();
		}

		for (PolicyAssertion a : policy.getAssertions()) {
			if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
				DevAspectStatePolicyAssertion devAspectStatePolicyAssertion = ObjectModel.proxySafeCast(a, DevAspectStatePolicyAssertion.class);

				// Same aspect rule as for masking: null or PRIMARY is accepted, other aspects are
				// skipped.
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

	public static Sched extractSchedule_SCHEDULED_ELEVATOR_FLOOR_ACCESS(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ELEVATOR_FLOOR_ACCESS) {
			throw new IllegalArgumentException();
		}

		return extractSchedule(policy);
	}

	public static ElevatorFloorAccessPolicyAssertion extractElevatorFloorAccessPolicyAssertion_SCHEDULED_ELEVATOR_FLOOR_ACCESS(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_ELEVATOR_FLOOR_ACCESS) {
			throw new IllegalArgumentException();
		}

		// Only the first ELEVATOR_FLOOR_ACCESS assertion is returned; any further ones are
		// ignored.
		for (PolicyAssertion a : policy.getAssertions()) {
			if (a.getType() == PolicyAssertionType.ELEVATOR_FLOOR_ACCESS) {
				ElevatorFloorAccessPolicyAssertion elevatorFloorAccessPolicyAssertion = ObjectModel.proxySafeCast(a, ElevatorFloorAccessPolicyAssertion.class);
				return elevatorFloorAccessPolicyAssertion;
			}
		}
		throw new IllegalArgumentException("no ElevatorFloorAccessPolicyAssertion");
	}

	static Sched extractSchedule(@NonNull Policy policy) {
		return extractSchedule(policy, true);
	}

	/**
	 * Only the first SCHED condition is examined; later ones are ignored. Inverted or leveled
	 * restrictions are rejected because a single plain Sched cannot express them.
	 */
	static Sched extractSchedule(@NonNull Policy policy, boolean required) {
		for (PolicyCondition c : policy.getConditions()) {
			if (c.getType() == PolicyConditionType.SCHED) {
				SchedPolicyCondition schedPolicyCondition = ObjectModel.proxySafeCast(c, SchedPolicyCondition.class);

				// A SCHED condition without a restriction yields null even when required is true,
				// so callers of the one-argument form can still get null back.
				if (schedPolicyCondition.getSchedRestriction() == null) {
					return null;
				}
				if (schedPolicyCondition.getSchedRestriction().getInvert()) {
					throw new IllegalArgumentException("Inverted schedule restriction");
				}
				if (schedPolicyCondition.getSchedRestriction().getLevel() != null) {
					throw new IllegalArgumentException("Schedule restriction has level");
				}
				return schedPolicyCondition.getSchedRestriction().getSched();
			}
		}
		if (required) {
			throw new IllegalArgumentException("No SchedPolicyCondition");
		}
		else {
			return null;
		}
	}

	/**
	 * Null or an empty restriction means no threat level was set; a missing DEV_ASPECT_STATE
	 * condition is an error instead. Exactly one level must remain, so a set of two or more is
	 * rejected rather than narrowed.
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
				if (devAspectStatePolicyCondition.getThreatLvlRestriction().getThreatLvls().size() != 1) {
					throw new IllegalArgumentException("Multiple threatLvl");
				}
				return devAspectStatePolicyCondition.getThreatLvlRestriction().getThreatLvls().iterator().next();
			}
		}
		throw new IllegalArgumentException("No DevAspectStatePolicyCondition");
	}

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
	 * Only the first EVT start trigger is examined; later EVT triggers are never read.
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

				// Several codes sharing one EvtCode collapse to a code-only value, so a trigger
				// listing two subcodes of the same code returns forEvtCode of that code and drops
				// the subcodes; codes that differ are rejected.
				if (evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes().size() != 1) {
					// The set is known non-empty here because the isEmpty check above already
					// threw, so next() cannot fail; its EvtCode is the reference every other entry
					// must equal.
					EvtCode evtCode = evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes().iterator().next().evtCode;

					//Not really multiple, allow as long as the EvtCode matches
					for (EvtCodeAndSubCode evtCodeAndSubCode : evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes()) {
						if (evtCodeAndSubCode.evtCode != evtCode) {
							throw new IllegalArgumentException("Multiple EvtCodeAndSubCode in EvtCodeAndSubCodeRestriction with different EvtCode");
						}
					}

					return EvtCodeAndSubCode.forEvtCode(evtCode);
				}
				return evtPolicyTrigger.getEvtRestriction().getEvtCodeAndSubCodeRestriction().getEvtCodeAndSubCodes().iterator().next();
			}
		}
		throw new IllegalArgumentException("No EvtPolicyTrigger");
	}

	public static ControlledArea extractControlledArea_INCIDENT_DELTA(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.INCIDENT_DELTA) {
			throw new IllegalArgumentException();
		}

		return extractControlledArea_EvtPolicyTrigger(policy);
	}

	/**
	 * The controlled area is taken from the specific controlled-area restriction, not from the
	 * specific device restriction that extractSourceDev reads. It must name exactly one device,
	 * and that device must be of type CONTROLLED_AREA before it is cast.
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
				if (specificControlledAreaRestriction.getDevs().size() != 1) {
					throw new IllegalArgumentException("Multiple Dev in specificControlledAreaRestriction");
				}

				Dev result = specificControlledAreaRestriction.getDevs().iterator().next();

				if (result.getDevType() != DevType.CONTROLLED_AREA) {
					throw new IllegalArgumentException("Non-ControlledArea in specificControlledAreaRestriction");
				}

				return ObjectModel.proxySafeCast(result, ControlledArea.class);
			}
		}
		throw new IllegalArgumentException("No EvtPolicyTrigger");
	}

	/**
	 * Only the first EVT start trigger is read. The specific device restriction must be present,
	 * not inverted, and hold exactly one device, which is returned.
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
				if (evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().size() != 1) {
					throw new IllegalArgumentException("Multiple Dev in SpecificDevRestriction");
				}
				return evtPolicyTrigger.getEvtRestriction().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
			}
		}
		throw new IllegalArgumentException("No EvtPolicyTrigger");
	}

	/**
	 * Unlike extractSourceDev, several devices are accepted here and only the first one returned
	 * by the set's iterator is used; an absent or empty device list throws "null Dev".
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

	public static DevActionType extractDevActionType_EVT_ACTUATOR_LINK(@NonNull Policy policy) {
		if (policy.getTemplateType() != PolicyTemplateType.EVT_ACTUATOR_LINK) {
			throw new IllegalArgumentException();
		}

		return extractDevActionType(policy);
	}

	/**
	 * The first DEV_ACTION decides the result; a null action type there throws instead of checking
	 * later actions.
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
	 * Returns the constant of the duration-seconds expression, not a millisecond value, so callers
	 * must convert units. Null means no params or no duration; a non-constant expression is
	 * rejected rather than evaluated.
	 */
	static Integer extractPulseMillis_EVT_ACTUATOR_LINK(@NonNull Policy policy) {
		for (PolicyAction a : policy.getActions()) {
			if (a.getType() == PolicyActionType.DEV_ACTION) {
				DevActionPolicyAction devActionPolicyAction = ObjectModel.proxySafeCast(a, DevActionPolicyAction.class);

				if (devActionPolicyAction.getDevActionType() == null) {
					throw new IllegalArgumentException("null DevActionType");
				}
				final DevActionParams devActionParams = devActionPolicyAction.getDevActionParams();
				if (devActionParams == null) {
					return null;
				}
				// A DEV_ACTION with params of any other type falls out of this branch and the loop
				// continues, so the method throws "No DevActionPolicyAction" even though such an
				// action exists.
				if (devActionParams.getType() == DevActionParamsType.ASSERTION_CONDITIONS) {
					AssertionConditionsDevActionParams assertionConditionsDevActionParams = ObjectModel.proxySafeCast(devActionParams, AssertionConditionsDevActionParams.class);
					if (assertionConditionsDevActionParams.getAssertionConditions() == null) {
						return null;
					}
					if (assertionConditionsDevActionParams.getAssertionConditions().getDurationSecsExpression() == null) {
						return null;
					}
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
	 * Returns the priority as stored, which may be null; only the absence of an INCIDENT action is
	 * an error.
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
	 * Returns the flag as stored, which may be null; only the absence of an INCIDENT action is an
	 * error.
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
	 * Never throws for a policy of the wrong shape: anything other than a single
	 * DOOR_SOFTWARE_UPDATE action with SOFTWARE_UPDATE params yields null. The template type is
	 * not checked here.
	 */
	public static SoftwareUpdate extractSoftwareUpdate_DOOR_SOFTWARE_UPDATE(@NonNull Policy policy) {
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

		if ((devActionPolicyAction.getDevActionParams() != null)
				&& (devActionPolicyAction.getDevActionParams().getType() == DevActionParamsType.SOFTWARE_UPDATE)) {
			SoftwareUpdateDevActionParams softwareUpdateDevActionParams = ObjectModel.proxySafeCast(devActionPolicyAction.getDevActionParams(), SoftwareUpdateDevActionParams.class);
			return softwareUpdateDevActionParams.getSoftwareUpdate();
		}

		return null;
	}

	/**
	 * Assumes the trigger has an event restriction with an event modifiers restriction and
	 * modifiers; it mutates the trigger in place.
	 */
	static void ignoreOfflineBehavior(EvtPolicyTrigger startTrigger) {
		startTrigger.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setOfflineBehavior(false);
	}

	/**
	 * Same preconditions as ignoreOfflineBehavior; only the non-real-time flag is cleared.
	 */
	static void ignoreNonRealTime(EvtPolicyTrigger startTrigger) {
		startTrigger.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setNonRealTime(false);
	}
}
