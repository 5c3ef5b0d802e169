package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredPresentation;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.DevExpressionType;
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
import z9.om.sched.Sched;
import z9.presentation.Messages;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class CommonPolicies
{

    private static final Logger logger = LogManager.getLogger(CommonPolicies.class);

    /**
     * Rebuilds the typed templated form of a generic policy from its template type. This returns
     * null for a null policy, a policy with no template type, or a template type not listed in the
     * switch. The extractors may throw when the policy does not have the shape its template type
     * implies.
     */
    @CheckForNull
    public static TemplatedPolicy toTemplatedPolicy(@CheckForNull Policy p)
    {
        if (p == null)
        {
            return null;
        }
        // A policy without a template type is treated as a plain policy and yields null, not an
        // exception.
        if (p.getTemplateType() == null)
        {
            return null;
        }
        TemplatedPolicy result = null;
        // Only the cases that end in break reach the restrict-to-schedule step after the switch.
        // Cases that return directly never get a restricting schedule applied, so moving a type
        // between the two styles changes whether one is honoured.
        switch (p.getTemplateType())
        {
            case SCHEDULED_DOOR_MODE:
                return new ScheduledDoorModePolicy(
                    extractDoor_DEV_ASPECT_STATE(p),
                    CommonDoorModes.doorModeToDoorModeType(extractDoorMode_SCHEDULED_DOOR_MODE(p)),
                    extractSchedule_SCHEDULED_DOOR_MODE(p));
            case DOOR_FORCED_ALARM:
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
                // The owner device is checked to be a DOOR before proxySafeCast. A missing or
                // non-door owner is rejected here with IllegalArgumentException instead of being
                // passed to the cast.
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
                result = new EvtActuatorLinkPolicy(
                    extractActuator_EVT_ACTUATOR_LINK(p),
                    extractEvtCodeAndSubCode_EVT_ACTUATOR_LINK(p),
                    extractDevActionType_EVT_ACTUATOR_LINK(p),
                    extractPulseMillis_EVT_ACTUATOR_LINK(p));
                break;
            case SCHEDULED_DOOR_SECONDARY_LED:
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
                result = new TamperAlarmPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case THREAT_LVL_DOOR_MODE:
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
                result = new IncidentDeltaPolicy(
                    extractControlledArea_INCIDENT_DELTA(p),
                    extractEvtCodeAndSubCode_INCIDENT_DELTA(p),
                    p.getIncidentDelta());
                break;
            case SENSOR_ACTIVE_EMERGENCY_LOCK:
                result = new SensorActiveEmergencyLockPolicy(
                    extractSensor_EVT(p));
                break;
            case SENSOR_EMERGENCY_UNLOCK:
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
                result = new SensorActuatorLinkPolicy(
                    extractActuator_DEV_ASPECT_STATE(p));
                break;
            case SENSOR_MOMENTARY_UNLOCK:
                result = new SensorMomentaryUnlockPolicy(
                    extractSensor_EVT(p));
                break;
            case SENSOR_INCIDENT:
                result = new SensorIncidentPolicy(
                    extractSensor_EVT(p),
                    extractIncidentPriority_INCIDENT(p),
                    extractAutoAck_INCIDENT(p),
                    p.getEvtDelta());
                break;
            case SCHEDULED_ACTUATOR_ACTIVATION:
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
            // Unlisted template types, including the command-credential ones built below, have no
            // templated form and yield null.
            default:
                return null;
        }
        // Policies that were not returned directly may carry an optional restricting schedule
        Sched restrictToSched = extractSchedule(p, false);
        // The result is non-null here because every case that breaks assigns it. The schedule is
        // read with false, so its absence is not an error and the policy is then left
        // unrestricted.
        if (restrictToSched != null)
        {
            result.setRestrictToSched(restrictToSched);
        }
        return result;
    }


    /**
     * Dispatches to the builder for a command-credential template type. Any template type not
     * listed here throws IllegalArgumentException, so a new command type needs a case here as well
     * as a builder.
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
            throw new IllegalArgumentException("Unknown/unsupported PolicyTemplateType: " + t);
        }
    }


    /**
     * Builds an enabled policy owned by commandCred. When that credential is granted as a command
     * at a door, the policy switches the door to blocked card-only, unless the door is already in
     * that mode or in an emergency static state. Problems with the credential are logged, not
     * thrown.
     */
    @NonNull
    public static final Policy
    COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY(@NonNull Cred commandCred, @NonNull CredPresentation credPresentation)
    {
        CredCommandBehavior commandBehavior = commandCred.getCommandBehavior(credPresentation);
        // A credential whose command behaviour is not command-only is only logged, and the policy
        // is still built. NullSafe.equals treats a null flag as not true, so null also produces
        // the warning.
        if (!NullSafe.equals(commandBehavior.getCommandOnly(), true))
        {
            logger.warn("COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY: commandBehavior.getCommandOnly()=" + commandBehavior.getCommandOnly());
        }
        // A null name is only warned about. String.format renders a null argument for %s as the
        // text "null", so the policy name still gets built.
        if (commandCred.getName() == null)
        {
            logger.warn("COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY: commandCred.getName() == null");
        }
        Policy policy = new Policy();
        policy.setEnabled(true);
        policy.setTemplateType(PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY);
        policy.setOwnerCred(commandCred);
        policy.setName(
            String.format(
                Messages.getString("CommonPolicies.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY.name"), //$NON-NLS-1$
                commandCred.getName()
            )
        );
        DevAspectStatePolicyCondition c = new DevAspectStatePolicyCondition();
        c.setDevExpression(new DevExpression(DevExpressionType.EVT_TRIGGER));
        // The restriction is inverted, so the condition holds only when the triggering door is NOT
        // in blocked card-only or either emergency static state. A blocking command therefore
        // never overrides an emergency mode, and is not reapplied while the door is already
        // blocked.
        c.getDoorModeTypeRestriction().setInvert(true);
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.BLOCKED_CARD_ONLY);
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED);
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.EMERGENCY_STATIC_STATE_LOCKED);
        // The condition must be added before the policy is returned. Without it the mode change
        // would run on every grant, whatever the door's current mode.
        policy.getConditions().add(c);
        EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);  // Why not do this for every command cred policy?
        policy.getStartTriggers().add(startTrigger);
        // The start trigger matches only COMMAND_GRANTED events, and only when the granted
        // credential is this commandCred. Other credentials or event codes never start the policy.
        Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add(EvtCode.COMMAND_GRANTED);
        Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add(commandCred);
        // The action targets the device from the triggering event, the same expression the
        // condition tests. The mode change applies only to the door where the command was granted.
        DevActionPolicyAction a = new DevActionPolicyAction(
            new DevExpression(DevExpressionType.EVT_TRIGGER),
            DevActionType.DOOR_MODE_CHANGE,
            new DoorModeDevActionParams(CommonDoorModes.BLOCKED_CARD_ONLY())
        );
        policy.getActions().add(a);
        return policy;
    }


    /**
     * Builds an enabled policy owned by commandCred. When that credential is granted as a command
     * at a door that is currently in blocked card-only, the policy issues a door-mode change to
     * reset that door. Problems with the credential are logged, not thrown.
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
        // This restriction is not inverted, so the reset fires only while the door is currently in
        // blocked card-only. A reset presented in any other mode, including the emergency modes,
        // does nothing.
        c.getDoorModeTypeRestriction().getDoorModeTypes().add(DoorModeType.BLOCKED_CARD_ONLY);
        policy.getConditions().add(c);
        EvtPolicyTrigger startTrigger = new EvtPolicyTrigger();
        ignoreOfflineBehavior(startTrigger);  // Why not do this for every command cred policy?
        // The trigger is added before its restrictions are filled in. The sets are reached through
        // the trigger itself, so the order does not change the result.
        policy.getStartTriggers().add(startTrigger);
        Set<EvtCode> evtCodes = startTrigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes();
        evtCodes.add(EvtCode.COMMAND_GRANTED);
        Set<Cred> creds = startTrigger.getEvtRestriction().getGeneralCredRestriction().getSpecificCredRestriction().getCreds();
        creds.add(commandCred);
        DevActionPolicyAction a = new DevActionPolicyAction(
            new DevExpression(DevExpressionType.EVT_TRIGGER),
            DevActionType.DOOR_MODE_CHANGE,
            new DoorModeDevActionParams(true)
        );
        policy.getActions().add(a);
        return policy;
    }


}
