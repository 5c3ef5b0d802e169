package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.access.SchedLevelComparator;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.dev.Dev;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TroubleState;
import z9.om.dev.types.DoorMode;
import z9.om.policy.CompoundPolicyCondition;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.DevStateChangedPolicyCondition;
import z9.om.policy.Policy;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyVariablePolicyCondition;
import z9.om.policy.SchedPolicyCondition;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedLevel;
import z9.om.sched.SchedRestriction;
import z9.platform.DevPlatformMgr;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.HolCalRef;
import z9.xml.PolicyRef;

@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            z9.drivers.policy.PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");

    /**
     * The variable store is held for the life of the driver and shared by every condition
     * evaluated through it.
     */
    private final PolicyVariableStore policyVariableStore = new PolicyVariableStore();

    /**
     * The dynamic evaluator is the one the instance methods pass to the static evaluation methods.
     */
    private final DynamicSchedRestrictionEvaluator dynamicSchedRestrictionEvaluator = new DynamicSchedRestrictionEvaluator();

    /**
     * The instance form passes in this driver's own globals, database facade, evaluator and
     * variable store. The static form takes them as arguments so it can run without a driver
     * instance.
     */
    boolean matchStartTrigger(@NonNull Policy policy, PolicyActionContext context,
            @NonNull PolicyTriggeringSource triggeringSource, @CheckForNull HolCal holCal,
            @NonNull SessionHolder sessionHolder) {
        return matchStartTrigger(daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator, policyVariableStore,
                policy, context, triggeringSource, holCal, sessionHolder);
    }

    static boolean matchStartTrigger(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @NonNull PolicyVariableStore policyVariableStore,
            @NonNull Policy policy, PolicyActionContext context, @NonNull PolicyTriggeringSource triggeringSource,
            @CheckForNull HolCal holCal, @NonNull SessionHolder sessionHolder) {
        // The gates run in a fixed order: enabled, node, local-only, expiry, conditions, then
        // triggers. Each gate returns false at once, so the later and costlier checks are skipped.
        if (!policy.getEnabled()) {
            return false;
        }
        if (!executeOnThisNodeDev(daemonGlobals, policy)) {
            logger.warn(
                    logPrefix(policy) + "matchStartTrigger: skipping: !executeOnThisNodeDev: " + new PolicyRef(policy));
            return false;
        }
        // policies that would execute exclusively locally are not matched here
        if (DevPlatformMgr.wouldExecuteExclusivelyLocally(daemonGlobals, policy, context, triggeringSource, sessionHolder)) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(policy)
                        + "matchStartTrigger: skipping: wouldExecuteExclusivelyLocally: " + new PolicyRef(policy));
            }
            return false;
        }
        DateTime dateTime = triggeringSource.dateTime;
        // The expiry restriction is checked against the triggering source's own time, not the
        // current time.
        if (!RestrictionEvaluator.passesEffectiveExpiresRestriction(dateTime, policy)) {
            return false;
        }
        // Conditions are checked before triggers, so a trigger is only looked at when every
        // condition gate passes. A policy with no start triggers never matches here, even when its
        // conditions pass.
        if (!matchPolicyConditions(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore,
                policy, context, dateTime, holCal, sessionHolder)) {
            return false;
        }
        if (policy.getStartTriggers().isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix(policy) + "No start triggers");
            }
            return false;
        }
        // Triggers are OR'd: the first matching one is enough, and any triggers after it are not
        // evaluated.
        for (PolicyTrigger trigger : policy.getStartTriggers()) {
            if (matchStartTrigger(trigger, triggeringSource, holCal, policy.getAccount(), policy.getTemplateType())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix(policy) + "Matched start trigger: " + trigger.getType() + ": " +
                            triggeringSource);
                }
                return true;
            }
        }
        return false;
    }

    boolean matchConditionsOnly_NoStartTriggers(Policy policy, PolicyActionContext context, DateTime dateTime,
            @CheckForNull HolCal holCal, SessionHolder sessionHolder) throws Exception {
        if (!policy.getEnabled()) {
            return false;
        }
        if (!executeOnThisNodeDev(policy)) {
            logger.warn(logPrefix(policy) + "matchConditionsOnly_NoStartTriggers: skipping: !executeOnThisNodeDev");
            return false;
        }
        // No triggering source is available on this path, so null is passed where
        // matchStartTrigger passes its source.
        if (DevPlatformMgr.wouldExecuteExclusivelyLocally(daemonGlobals, policy, context, null, sessionHolder)) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(policy)
                        + "matchConditionsOnly_NoStartTriggers: skipping: wouldExecuteExclusivelyLocally");
            }
            return false;
        }
        if (!RestrictionEvaluator.passesEffectiveExpiresRestriction(dateTime, policy)) {
            return false;
        }
        if (!matchPolicyConditions(policy, context, dateTime, holCal, sessionHolder)) {
            return false;
        }
        if (policy.getStartTriggers().isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix(policy) + "No start triggers");
            }
            // This method returns true only for a policy with no start triggers whose conditions
            // all pass. A policy that has start triggers is left to matchStartTrigger and returns
            // false here, even when its conditions match.
            return true;
        }
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix(policy) + String.format("%d start triggers", policy.getStartTriggers().size()));
        }
        return false;
    }

    /**
     * The instance form delegates with this driver's dynamic sched evaluator and its variable
     * store.
     */
    boolean matchPolicyConditions(Policy policy, PolicyActionContext context, DateTime dateTime,
            @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        return matchPolicyConditions(daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator, policyVariableStore,
                policy, context, dateTime, holCal, sessionHolder);
    }

    static boolean matchPolicyConditions(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @NonNull PolicyVariableStore policyVariableStore,
            Policy policy, PolicyActionContext context, DateTime dateTime,
            @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix(policy) + String.format("matchPolicyConditions: dateTime=%s holCal=%s",
                    dateTime, holCal == null ? "null" : new HolCalRef(holCal)));
        }
        // A policy with no conditions matches whatever the mode, so only its triggers and the
        // other gates decide.
        if (policy.getConditions().isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix(policy) + "No conditions");
            }
            return true;
        }
        // With AND conditions, the first condition that fails returns false. With OR conditions,
        // the first match breaks the loop. matchAny then decides the OR result once the loop ends.
        boolean matchAny = false;
        for (PolicyCondition condition : policy.getConditions()) {
            boolean match = matchPolicyCondition(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore, context,
                    condition, dateTime, holCal, sessionHolder);
            if (!policy.isOrConditions() && !match) {
                return false;
            }
            if (match) {
                matchAny = true;
                if (policy.isOrConditions()) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix(policy) + "Matched condition: " + condition.getType());
                    }
                    break;
                }
            }
        }
        if (policy.isOrConditions() && !matchAny) {
            return false;
        }
        if (!policy.isOrConditions() && logger.isTraceEnabled()) {
            logger.trace(logPrefix(policy) + String.format("Matched all %d conditions",
                    policy.getConditions().size()));
        }
        return true;
    }

    /**
     * The instance form delegates with this driver's dynamic sched evaluator and its variable
     * store.
     */
    boolean matchPolicyCondition(PolicyActionContext context, PolicyCondition condition,
            DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        return matchPolicyCondition(daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator,
                policyVariableStore, context, condition, dateTime, holCal, sessionHolder);
    }

    static boolean matchPolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull PolicyVariableStore policyVariableStore, PolicyActionContext context,
            PolicyCondition condition, DateTime dateTime, @CheckForNull HolCal holCal,
            SessionHolder sessionHolder) {
        // Each condition is cast to the subtype its type names with proxySafeCast. A type not
        // listed here throws IllegalArgumentException instead of matching or not matching quietly.
        switch (condition.getType()) {
            case SCHED:
                return matchSchedPolicyCondition(daemonGlobals, schedRestrictionEvaluator,
                        context, ObjectModel.proxySafeCast(condition, SchedPolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            case DEV_ASPECT_STATE:
                return matchDevAspectStatePolicyCondition(daemonGlobals, dbFacade, context,
                        ObjectModel.proxySafeCast(condition, DevAspectStatePolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            case POLICY_VARIABLE:
                return matchPolicyVariablePolicyCondition(policyVariableStore,
                        ObjectModel.proxySafeCast(condition, PolicyVariablePolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            // A compound condition is given the same evaluator and variable store, so nested
            // conditions are judged the same way as top-level ones.
            case COMPOUND:
                return matchCompoundPolicyCondition(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore,
                        context, ObjectModel.proxySafeCast(condition, CompoundPolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            case DEV_STATE_CHANGED:
                return matchDevStateChangedPolicyCondition(context,
                        ObjectModel.proxySafeCast(condition, DevStateChangedPolicyCondition.class), sessionHolder);
            default:
                throw new IllegalArgumentException("" + condition.getType());
        }
    }

    static boolean matchDevStateChangedPolicyCondition(
            PolicyActionContext context, DevStateChangedPolicyCondition condition,
            SessionHolder sessionHolder) {
        // The condition matches only when the context carries changed device unids and at least
        // one input device with a non-null unid is among them. A null or empty changed set, or
        // null input devices, returns false.
        if (context.changedDevUnids == null || context.changedDevUnids.isEmpty()) {
            return false;
        }
        if (condition.getInputDevs() == null) {
            return false;
        }
        for (Dev dev : condition.getInputDevs().getDevs()) {
            if (dev.getUnid() != null && context.changedDevUnids.contains(dev.getUnid())) {
                return true;
            }
        }
        return false;
    }

    static boolean matchSchedPolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            PolicyActionContext context, SchedPolicyCondition condition,
            DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        Sched sched = condition.getSchedRestriction().getSched();
        // multi-level sched without a level: try each level in order, the first passing one wins
        if (sched != null && NullSafe.equals(sched.getMultiLevel(), true)
                && condition.getSchedRestriction().getLevel() == null) {
            List<SchedLevel> schedLevels = new ArrayList<>();
            if (sched.getLevelMappings() != null) {
                schedLevels.addAll(sched.getLevelMappings().values());
            }
            Collections.sort(schedLevels, new SchedLevelComparator());
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("matchSchedPolicyCondition: multiLevel sched %s, evaluating %d levels at %s",
                        sched.getName(), schedLevels.size(), dateTime));
            }
            boolean passesAtLeastOneLevel = false;
            for (SchedLevel schedLevel : schedLevels) {
                // Each level is tried on a fresh SchedRestriction built from the condition's own
                // restriction, so the level set on it never reaches the stored condition.
                SchedRestriction r = new SchedRestriction(condition.getSchedRestriction());
                r.setLevel(schedLevel);
                boolean passes = schedRestrictionEvaluator.passesSchedRestriction(dateTime, r, holCal);
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("matchSchedPolicyCondition: level %s (doorModeType=%s) passes=%s",
                            schedLevel, schedLevel.getDoorModeType(), passes));
                }
                if (passes) {
                    // This side effect on the shared context is the only way the chosen level
                    // leaves this method. It is written only on success, so a failed match leaves
                    // any earlier value in place.
                    context.schedLevel = schedLevel;
                    passesAtLeastOneLevel = true;
                    break;
                }
            }
            if (!passesAtLeastOneLevel) {
                if (logger.isDebugEnabled()) {
                    logger.debug("matchSchedPolicyCondition: no level matched");
                }
                return false;
            }
            return true;
        }
        // otherwise the sched restriction is evaluated as given
        if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, condition.getSchedRestriction(), holCal)) {
            return false;
        }
        return true;
    }
    static boolean matchDevAspectStatePolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            PolicyActionContext context, DevAspectStatePolicyCondition condition,
            DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        try {
            // Every device the expression resolves to must pass. The first device that fails ends
            // the search and returns false.
            Set<Dev> devs = ExpressionEvaluator.getDevs(context, condition.getDevExpression(), sessionHolder);
            for (Dev dev : devs) {
                if (!matchDevAspectStatePolicyCondition(daemonGlobals, dbFacade, context, condition, dev, dateTime,
                        holCal, sessionHolder)) {
                    return false;
                }
            }
            // An empty device set is not a failure. No device was checked, so the loop returned
            // nothing, and the condition counts as matched after a warning.
            if (devs.isEmpty()) {
                logger.warn("matchDevAspectStatePolicyCondition: empty Dev set, returning true");
            }
            return true;
        } catch (ExpressionEvaluatorException expressionEvaluatorException) {
            if (logger.isTraceEnabled()) {
                logger.trace(expressionEvaluatorException);
            }
            return false;
        }
    }
    static boolean matchDevAspectStatePolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            PolicyActionContext context, DevAspectStatePolicyCondition condition,
            Dev dev, DateTime dateTime, HolCal holCal, SessionHolder sessionHolder) {
        DevStateRecord devStateRecord = dbFacade.getDevStateRecord(sessionHolder.getOrOpenSession(), dev);
        ActivityState activityState;
        ArmingState armingState;
        ArmingTypeState armingTypeState;
        BypassState bypassState;
        ArmingReadyState armingReadyState;
        CommState commState;
        ConfigState configState;
        MaintenanceState maintenanceState;
        LicenseState licenseState;
        DelayState delayState;
        MaskingState maskingState;
        PowerState powerState;
        BatteryState batteryState;
        SecurityState securityState;
        TroubleState troubleState;
        SupervisionState supervisionState;
        TamperState tamperState;
        BigDecimal rawValue;
        BigDecimal cookedValue;
        DoorMode doorMode;
        ThreatLvl threatLvl;
        DevAspectState devAspectState;
        // Without a state record, or without state for this aspect, every value below stays null.
        // Each restriction is then evaluated against null, so what a missing record does depends
        // on the evaluator, not on this method.
        if (devStateRecord != null) {
            devAspectState = DbFacade.getDevAspectState(devStateRecord, condition.getDevAspect());
        } else {
            devAspectState = null;
        }
        if (devAspectState != null) {
            activityState = devAspectState.getFreshActivityState();
            armingState = devAspectState.getFreshArmingState();
            armingTypeState = devAspectState.getFreshArmingTypeState();
            bypassState = devAspectState.getFreshBypassState();
            armingReadyState = devAspectState.getFreshArmingReadyState();
            commState = devAspectState.getFreshCommState();
            configState = devAspectState.getFreshConfigState();
            maintenanceState = devAspectState.getFreshMaintenanceState();
            licenseState = devAspectState.getFreshLicenseState();
            delayState = devAspectState.getFreshDelayState();
            maskingState = devAspectState.getFreshMaskingState();
            powerState = devAspectState.getFreshPowerState();
            batteryState = devAspectState.getFreshBatteryState();
            securityState = devAspectState.getFreshSecurityState();
            troubleState = devAspectState.getFreshTroubleState();
            supervisionState = devAspectState.getFreshSupervisionState();
            tamperState = devAspectState.getFreshTamperState();
            rawValue = devAspectState.getFreshRawValue();
            cookedValue = devAspectState.getFreshCookedValue();
            doorMode = devAspectState.getFreshDoorMode();
            threatLvl = devAspectState.getFreshThreatLvl();
        } else {
            activityState = null;
            armingState = null;
            armingTypeState = null;
            bypassState = null;
            armingReadyState = null;
            commState = null;
            configState = null;
            maintenanceState = null;
            licenseState = null;
            delayState = null;
            maskingState = null;
            powerState = null;
            batteryState = null;
            securityState = null;
            troubleState = null;
            supervisionState = null;
            tamperState = null;
            rawValue = null;
            cookedValue = null;
            doorMode = null;
            threatLvl = null;
        }
        // The restrictions are checked in a fixed order, and the first one that fails ends the
        // check. All of them must pass for the device to match.
        if (!RestrictionEvaluator.passActivityStateRestriction(condition.getActivityStateRestriction(), activityState)) {
            return false;
        }
        if (!RestrictionEvaluator.passArmingStateRestriction(condition.getArmingStateRestriction(), armingState)) {
            return false;
        }
        if (!RestrictionEvaluator.passArmingTypeStateRestriction(condition.getArmingTypeStateRestriction(), armingTypeState)) {
            return false;
        }
        if (!RestrictionEvaluator.passBypassStateRestriction(condition.getBypassStateRestriction(), bypassState)) {
            return false;
        }
        if (!RestrictionEvaluator.passArmingReadyStateRestriction(condition.getArmingReadyStateRestriction(), armingReadyState)) {
            return false;
        }
        if (!RestrictionEvaluator.passCommStateRestriction(condition.getCommStateRestriction(), commState)) {
            return false;
        }
        if (!RestrictionEvaluator.passConfigStateRestriction(condition.getConfigStateRestriction(), configState)) {
            return false;
        }
        if (!RestrictionEvaluator.passMaintenanceStateRestriction(condition.getMaintenanceStateRestriction(), maintenanceState)) {
            return false;
        }
        if (!RestrictionEvaluator.passLicenseStateRestriction(condition.getLicenseStateRestriction(), licenseState)) {
            return false;
        }
        if (!RestrictionEvaluator.passDelayStateRestriction(condition.getDelayStateRestriction(), delayState)) {
            return false;
        }
        if (!RestrictionEvaluator.passMaskingStateRestriction(condition.getMaskingStateRestriction(), maskingState)) {
            return false;
        }
        if (!RestrictionEvaluator.passPowerStateRestriction(condition.getPowerStateRestriction(), powerState)) {
            return false;
        }
        if (!RestrictionEvaluator.passBatteryStateRestriction(condition.getBatteryStateRestriction(), batteryState)) {
            return false;
        }
        if (!RestrictionEvaluator.passSecurityStateRestriction(condition.getSecurityStateRestriction(), securityState)) {
            return false;
        }
        if (!RestrictionEvaluator.passTroubleStateRestriction(condition.getTroubleStateRestriction(), troubleState)) {
            return false;
        }
        if (!RestrictionEvaluator.passSupervisionStateRestriction(condition.getSupervisionStateRestriction(), supervisionState)) {
            return false;
        }
        if (!RestrictionEvaluator.passTamperStateRestriction(condition.getTamperStateRestriction(), tamperState)) {
            return false;
        }
        if (!RestrictionEvaluator.passValueRestriction(condition.getRawValueRestriction(), rawValue)) {
            return false;
        }
        if (!RestrictionEvaluator.passValueRestriction(condition.getCookedValueRestriction(), cookedValue)) {
            return false;
        }
        if (!RestrictionEvaluator.passDoorModeTypeRestriction(condition.getDoorModeTypeRestriction(), doorMode)) {
            return false;
        }
        if (!RestrictionEvaluator.passThreatLvlRestriction(condition.getThreatLvlRestriction(), threatLvl)) {
            return false;
        }
        return true;
    }

}
