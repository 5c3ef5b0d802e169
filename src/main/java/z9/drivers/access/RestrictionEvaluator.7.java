package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import z9.db.commondata.CommonDoorModes;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.audit.Audit;
import z9.om.audit.AuditRestriction;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommActivityState;
import z9.om.dev.state.CommActivityStateRestriction;
import z9.om.dev.state.CommEncryptionState;
import z9.om.dev.state.CommEncryptionStateRestriction;
import z9.om.dev.state.CommState;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleState;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class RestrictionEvaluator {

    /**
     * This single logger is shared by all the static evaluators. It is used only for trace output,
     * and the trace messages carry the evaluator name, the result and the state that was tested.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RestrictionEvaluator.class, "z9.drivers.access", "RestrictionEvaluator");

    public static boolean passActivityStateRestriction(@CheckForNull final ActivityStateRestriction restriction, @CheckForNull final ActivityState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            // An empty restriction passes even when its invert flag is set. Inversion is applied
            // only after a non-empty list is found, so "not in nothing" is never evaluated.
            return true;
        }
        // The restriction was non-empty, yet the list of states it returns may still be null or
        // empty. The next check treats that case as unrestricted too.
        final Set<ActivityState> restrictionList = restriction.getActivityStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // A null state matches only if the set itself holds a null element. Otherwise the state
        // counts as not listed, so it fails a normal restriction and passes an inverted one.
        for(ActivityState inList : restrictionList) {
            // Matching uses reference identity, not equals(). This works for enum constants, where
            // each value has exactly one instance. A state object that equals a list entry but is
            // a different instance would not match.
            if(inList == state) {
                statesMatch = true;
                // The loop stops at the first match. A Set holds no duplicates, so no later entry
                // could change the result.
                break;
            }
        }
        // The trace message is built with String.format only when trace is enabled. This keeps the
        // formatting cost off the evaluation path when tracing is off.
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passActivityStateRestriction=%b for %s %s", statesMatch, ActivityState.class.getSimpleName(), state));
        }
        // The result is the match flag XOR the invert flag. With the list {A, B} and invert false,
        // state A passes and state C fails. With invert true, state A fails and state C passes.
        // Changing this to && or || would break one of the two modes.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passArmingStateRestriction(@CheckForNull final ArmingStateRestriction restriction, @CheckForNull final ArmingState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        // The same two-level emptiness check appears in every evaluator. A restriction object that
        // reports non-empty but returns no states still passes everything.
        final Set<ArmingState> restrictionList = restriction.getArmingStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison, so a null state can only match a null entry in the set.
        for(ArmingState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passArmingStateRestriction=%b for %s %s", statesMatch, ArmingState.class.getSimpleName(), state));
        }
        // XOR with the invert flag: a listed state passes only when the restriction is not
        // inverted.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passArmingTypeStateRestriction(@CheckForNull final ArmingTypeStateRestriction restriction, @CheckForNull final ArmingTypeState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ArmingTypeState> restrictionList = restriction.getArmingTypeStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ArmingTypeState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passArmingTypeStateRestriction=%b for %s %s", statesMatch, ArmingTypeState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passBypassStateRestriction(@CheckForNull final BypassStateRestriction restriction, @CheckForNull final BypassState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<BypassState> restrictionList = restriction.getBypassStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(BypassState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passBypassStateRestriction=%b for %s %s", statesMatch, BypassState.class.getSimpleName(), state));
        }
        // XOR with the invert flag: an inverted bypass list admits every state it does not name.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passArmingReadyStateRestriction(@CheckForNull final ArmingReadyStateRestriction restriction, @CheckForNull final ArmingReadyState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ArmingReadyState> restrictionList = restriction.getArmingReadyStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ArmingReadyState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passArmingReadyStateRestriction=%b for %s %s", statesMatch, ArmingReadyState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passCommStateRestriction(@CheckForNull final CommStateRestriction restriction, @CheckForNull final CommState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<CommState> restrictionList = restriction.getCommStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison, with the same null rule as the other evaluators.
        for(CommState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passCommStateRestriction=%b for %s %s", statesMatch, CommState.class.getSimpleName(), state));
        }
        // XOR with the invert flag: for an inverted comm-state list, a null state passes.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passCommActivityStateRestriction(@CheckForNull final CommActivityStateRestriction restriction, @CheckForNull final CommActivityState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<CommActivityState> restrictionList = restriction.getCommActivityStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(CommActivityState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passCommActivityStateRestriction=%b for %s %s", statesMatch, CommActivityState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passCommEncryptionStateRestriction(@CheckForNull final CommEncryptionStateRestriction restriction, @CheckForNull final CommEncryptionState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<CommEncryptionState> restrictionList = restriction.getCommEncryptionStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(CommEncryptionState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passCommEncryptionStateRestriction=%b for %s %s", statesMatch, CommEncryptionState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passConfigStateRestriction(@CheckForNull final ConfigStateRestriction restriction, @CheckForNull final ConfigState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ConfigState> restrictionList = restriction.getConfigStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ConfigState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passConfigStateRestriction=%b for %s %s", statesMatch, ConfigState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passMaintenanceStateRestriction(@CheckForNull final MaintenanceStateRestriction restriction, @CheckForNull final MaintenanceState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<MaintenanceState> restrictionList = restriction.getMaintenanceStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(MaintenanceState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passMaintenanceStateRestriction=%b for %s %s", statesMatch, MaintenanceState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passLicenseStateRestriction(@CheckForNull final LicenseStateRestriction restriction, @CheckForNull final LicenseState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<LicenseState> restrictionList = restriction.getLicenseStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(LicenseState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passLicenseStateRestriction=%b for %s %s", statesMatch, LicenseState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passDelayStateRestriction(@CheckForNull final DelayStateRestriction restriction, @CheckForNull final DelayState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<DelayState> restrictionList = restriction.getDelayStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(DelayState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passDelayStateRestriction=%b for %s %s", statesMatch, DelayState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passMaskingStateRestriction(@CheckForNull final MaskingStateRestriction restriction, @CheckForNull final MaskingState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<MaskingState> restrictionList = restriction.getMaskingStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(MaskingState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passMaskingStateRestriction=%b for %s %s", statesMatch, MaskingState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passPowerStateRestriction(@CheckForNull final PowerStateRestriction restriction, @CheckForNull final PowerState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<PowerState> restrictionList = restriction.getPowerStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(PowerState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passPowerStateRestriction=%b for %s %s", statesMatch, PowerState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passBatteryStateRestriction(@CheckForNull final BatteryStateRestriction restriction, @CheckForNull final BatteryState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<BatteryState> restrictionList = restriction.getBatteryStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(BatteryState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passBatteryStateRestriction=%b for %s %s", statesMatch, BatteryState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passSecurityStateRestriction(@CheckForNull final SecurityStateRestriction restriction, @CheckForNull final SecurityState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<SecurityState> restrictionList = restriction.getSecurityStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison: the security state must be the same instance as a list entry to
        // match.
        for(SecurityState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passSecurityStateRestriction=%b for %s %s", statesMatch, SecurityState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passTroubleStateRestriction(@CheckForNull final TroubleStateRestriction restriction, @CheckForNull final TroubleState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<TroubleState> restrictionList = restriction.getTroubleStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(TroubleState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passTroubleStateRestriction=%b for %s %s", statesMatch, TroubleState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passSupervisionStateRestriction(@CheckForNull final SupervisionStateRestriction restriction, @CheckForNull final SupervisionState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<SupervisionState> restrictionList = restriction.getSupervisionStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(SupervisionState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passSupervisionStateRestriction=%b for %s %s", statesMatch, SupervisionState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passTamperStateRestriction(@CheckForNull final TamperStateRestriction restriction, @CheckForNull final TamperState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<TamperState> restrictionList = restriction.getTamperStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison: the tamper state must be the same instance as a list entry to
        // match.
        for(TamperState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passTamperStateRestriction=%b for %s %s", statesMatch, TamperState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    /**
     * Convert a DoorMode to DoorModeType and then compare the value to a list of DoorModeTypes.
     * @param doorMode One of various door modes to convert for the door mode type match test.
     */
    public static boolean passDoorModeTypeRestriction(@CheckForNull final DoorModeTypeRestriction restriction, @CheckForNull final DoorMode doorMode) {
        // The DoorMode is first reduced to a DoorModeType, and the result is passed to the type
        // overload below. That overload receives whatever this conversion returns, including null,
        // and so applies the same null-state rule as every other evaluator here.
        final DoorModeType doorModeType = CommonDoorModes.doorModeToDoorModeType(doorMode);
        // The restriction is passed on unchanged, so a null or empty restriction still passes
        // whatever the door mode is.
        return passDoorModeTypeRestriction(restriction, doorModeType);
    }

    /**
     * Compare a DoorModeType to a restriction list of DoorModeType's.
     * @param doorModeType The door mode type to look for in the restriction list.
     */
    public static boolean passDoorModeTypeRestriction(@CheckForNull final DoorModeTypeRestriction restriction, @CheckForNull final DoorModeType doorModeType) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<DoorModeType> restrictionList = restriction.getDoorModeTypes();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean doorModeTypesMatch = false;
        // The loop has the same identity-match and null-handling rules as the state evaluators
        // above. Only the variable names differ.
        for(DoorModeType doorModeTypeInList : restrictionList) {
            if(doorModeTypeInList == doorModeType) {
                doorModeTypesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passDoorModeTypeRestriction=%b for %s %s", doorModeTypesMatch, DoorModeType.class.getSimpleName(), doorModeType));
        }
        // Same XOR rule as the state evaluators. A listed door mode type passes unless the
        // restriction is inverted.
        return doorModeTypesMatch != restriction.getInvert();
    }

    /**
     * The threat level follows the same contract as the device state evaluators. A missing or
     * empty restriction allows any level, including null.
     */
    public static boolean passThreatLvlRestriction(@CheckForNull final ThreatLvlRestriction restriction, @CheckForNull final ThreatLvl state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ThreatLvl> restrictionList = restriction.getThreatLvls();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ThreatLvl inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passThreatLvlRestriction=%b for %s %s", statesMatch, ThreatLvl.class.getSimpleName(), state));
        }
        // An inverted threat level list passes every level that is not listed, including a null
        // level.
        return statesMatch != restriction.getInvert();
    }

    /**
     * An Audit passes only if every sub-restriction passes. The checks run in a fixed order, and
     * the first failure returns false without evaluating the rest. A null or empty
     * AuditRestriction passes every audit without reading any field of it.
     */
    public static boolean passAuditRestriction(@CheckForNull final AuditRestriction restriction, @NonNull final Audit audit) {
        // Unlike the state methods, this does not read a restriction list directly. Each field is
        // delegated to its own check below.
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        //
        //  General Audit Fields
        //
        if(!RestrictionEvaluator.passAuditTypeRestriction(restriction.getAuditTypeRestriction(), audit)) {
            // Returning false here skips all of the remaining checks.
            return false;
        }
        if(!RestrictionEvaluator.passAuditChangeTypeRestriction(restriction.getAuditChangeTypeRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passDevActionTypeRestriction(restriction.getDevActionTypeRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passDevActionDevRestriction(restriction.getDevActionDevRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passGeneralSyncObjRestriction(restriction.getGeneralSyncObjRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passGeneralCredRestriction(restriction.getGeneralCredRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passGeneralCredHolderRestriction(restriction.getGeneralCredHolderRestriction(), audit)) {
            return false;
        }
        // The hardware time is taken from the audit and passed on as a single value. Any handling
        // of a null time belongs to the date-time check.
        if(!RestrictionEvaluator.passDateTimeRestriction(restriction.getHwTimeRestriction(), audit.getHwTime())) {
            return false;
        }
        // The account check runs last. An audit that failed an earlier check never reaches it.
        if(!RestrictionEvaluator.passAccountRestriction(restriction.getAccountRestriction(), audit)) {
            return false;
        }
        //
        //  At this point the Audit has cleared all tested restrictions.
        //
        return true;
    }

}
