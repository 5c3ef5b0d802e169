package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;

import org.apache.logging.log4j.Logger;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DevState;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TroubleState;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.DoorMode;
import z9.om.policy.CompoundPolicyConditionOperator;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Static methods for evaluating restrictions.
 */
@Obfuscate
public final class RestrictionEvaluator {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RestrictionEvaluator.class,
            "z9.drivers.access", "RestrictionEvaluator");

    /**
     * Indicates whether the specified dev is among the physical descendants of devAncestor
     * (including members of any dev groups found among them).
     * @param targetUnid The unid of a dev to be evaluated.
     * @param devAncestor Dev whose physical descendants are searched.
     * @return false if specified targetUnid is not among the physical descendants of devAncestor; true otherwise
     */
    public static boolean inDevDescendants( final int targetUnid, @NonNull Dev devAncestor ) {
        // Depth-first walk over physical children. A node is compared by unid before its group
        // members and its own children are searched, so the first match found ends the search.
        for ( final Dev d : devAncestor.getPhysicalChildren() ) {
            // The child's unid may be null; NullSafe.equals is used so that a null unid counts as
            // no match instead of throwing on unboxing.
            if ( NullSafe.equals(d.getUnid(), targetUnid ) ) return true;
            // A dev group's members are searched as well as its physical children, so a target can
            // be found through either route.
            if ( d.getDevType() == DevType.DEV_GROUP && inDevGroup( targetUnid,  ObjectModel.proxySafeCast( d, DevGroup.class) ) ) return true;
            // Recursion has no visited set, so a cycle in the physical tree would not terminate.
            if ( inDevDescendants(targetUnid,  d ) ) return true;
        }
        return false;
    }

    /**
     * Indicates whether the specified target keypad command is in the specified keypadCommandGroup.
     * @param target KeypadCommand to be evaluated; unid is used
     * @param keypadCommandGroup KeypadCommandGroup to be tested for membership
     * @return false if specified target unid is not in the group; true otherwise
     * @throws IllegalArgumentException if the target unid is null
     */
    public static boolean inKeypadCommandGroup(@NonNull final KeypadCommand target, @NonNull final KeypadCommandGroup keypadCommandGroup ) {
        // The int overload below cannot take a null unid, so null is rejected here with a clear
        // message instead of failing on unboxing.
        if ( target.getUnid() == null ) throw new IllegalArgumentException("Null target unid");
        return inKeypadCommandGroup(target.getUnid(), keypadCommandGroup);
    }

    /**
     * Indicates whether the specified target unid is in the specified keypadCommandGroup.
     * @param targetUnid The unid of a keypad command to be evaluated.
     * @param keypadCommandGroup KeypadCommandGroup to be tested for membership
     * @return false if specified target unid is not in the group; true otherwise
     */
    public static boolean inKeypadCommandGroup( final int targetUnid, @NonNull final KeypadCommandGroup keypadCommandGroup ) {
        for (KeypadCommand d : keypadCommandGroup.getMembers()) {
            // Only direct members are compared; unlike the dev walk above, nested groups are not
            // searched.
            if ( NullSafe.equals(d.getUnid(), targetUnid ) ) return true;
        }
        return false;
    }

    /**
     * Indicates whether the General dev restriction evaluates to a single Dev.
     * @param r The restriction to evaluate. Note: if the restriction evaluates to more than one Dev, or if the Dev that is returned fails to pass the provided restriction, null will be returned.
     * @return reference to Dev that the restriction evaluates to, if one and only one Dev results, otherwise null
     */
    public static Dev getSingleSpecificDev(@CheckForNull GeneralDevRestriction r ) {
        if ( r==null ) return null;
        // Returns null for an empty restriction, for a missing, empty or inverted specific-dev
        // part, or for any number of listed devs other than exactly one. An inverted list names
        // devs to exclude, so it cannot pick out a single dev.
        if ( r.isEmpty() || r.getSpecificDevRestriction() == null || r.getSpecificDevRestriction().isEmpty() || r.getSpecificDevRestriction().getInvert() || r.getSpecificDevRestriction().getDevs().size() != 1 ) return null;
        // The set holds exactly one element at this point, so next() cannot throw.
        final Dev result = r.getSpecificDevRestriction().getDevs().iterator().next();
        // the single dev must also pass the rest of the restriction
        if ( !passGeneralDevRestriction(r, result) ) {
            logger.warn("getSingleSpecificDev: single Dev does not pass GeneralDevRestriction");
            return null;
        }
        return result;
    }

    /**
     * SQL LIKE style match, case-insensitive for both sides: '%' matches any run of characters,
     * and '?' stands in for SQL's '_' as exactly one character. For example, "door%" matches "Door
     * 12", and "d?or" matches "DOOR". Either input being null gives false.
     */
    public static boolean sqlLike( @CheckForNull final String value, @CheckForNull final String target) {
        if ( value==null || target==null ) return false;
        String expr = target.toLowerCase();
        // Dots are escaped before '?' becomes '.', because doing it the other way round would
        // escape the dots that '?' just produced. Other regex metacharacters in the target, such
        // as '*', '+', '(' or '[', are not escaped, so they keep their regex meaning.
        expr = expr.replace( ".", "\\." );
        expr = expr.replace("?", ".");
        expr = expr.replace("%", ".*");
        String str = value.toLowerCase();
        // String.matches needs the whole value to match, which gives LIKE's implicit anchoring at
        // both ends.
        return str.matches(expr);
    }

    /**
     * @param restriction composite restriction for evaluation
     * @param devState current state of the dev being evaluated
     * @return true if restriction passes; false if not
     */
    public static boolean passCompoundDevStateRestriction(@CheckForNull final CompoundDevStateRestriction restriction, @CheckForNull final DevState devState ) {
// Each trace call is guarded so the string building is skipped when tracing is off. Keep that
// guard on any new trace lines.
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + " evaluating: " + Logging.devStateToString(devState)); }
        // A null or empty compound restriction imposes nothing, so it passes no matter what the
        // dev state is and ignores invert.
        if ( restriction==null ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: true: null"); }
            return true;
        }
        if ( restriction.isEmpty() ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: true: empty"); }
            return true;
        }

        final CompoundPolicyConditionOperator op = restriction.getOp();
        // Any operator other than OR, including a null one, is treated as AND. Invert is applied
        // once to the combined result, so with OR and invert set, the compound passes only when
        // every child fails.
        final boolean logicalOr = (op == CompoundPolicyConditionOperator.OR);
        // iterate through dev aspect restrictions first, then the nested compound restrictions
        for ( final DevAspectStateRestriction r : restriction.getDevAspectStateRestrictions() ) {
            // A restriction with no aspect is checked against the PRIMARY aspect state of the dev.
            DevAspect devAspect = r.getDevAspect();
            if ( devAspect == null ) devAspect = DevAspect.PRIMARY;
            DevAspectState devAspectState = null;
            if ( devState != null && devState.getDevAspectStates() != null ) {
                devAspectState = devState.getDevAspectStates().get( devAspect );
            }
            // When the dev state, its aspect map or the requested aspect is missing, null is
            // passed on, and the per-aspect check then runs every sub-restriction against null
            // values instead of failing outright.
            final boolean pass = passDevAspectStateRestriction(r, devAspectState);
            if ( !pass ) {
                // fail
                if ( !logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": !passDevAspectStateRestriction: && !logicalOr" + Logging.devAspectStateRestrictionToString(r)); }
                    return restriction.isInvert(); // not a logicalOr compound (implicitly; and), so fail fast
                }
                // logicalOr - continue looking for a pass
            }
            else {
                // pass
                if ( logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": passDevAspectStateRestriction && logicalOr: " + Logging.devAspectStateRestrictionToString(r)); }
                    return !restriction.isInvert(); //  one success is enough
                }
            }
        }
        // nested compound restrictions
        for ( final CompoundDevStateRestriction r : restriction.getCompoundDevStateRestrictions() ) {
            final boolean pass = passCompoundDevStateRestriction(r, devState );
            if ( !pass ) {
                // fail
                if ( !logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": !passCompoundDevStateRestriction && !logicalOr: " + Logging.compoundDevStateRestrictionToString(r)); }
                    return restriction.isInvert(); // not a logicalOr compound, so fail fast
                }
                // logicalOr - continue looking for a pass
            }
            else {
                // pass
                if ( logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": passCompoundDevStateRestriction && logicalOr: " + Logging.compoundDevStateRestrictionToString(r)); }
                    return !restriction.isInvert(); //  one success is enough
                }
            }
        }
        // logicalOr - none passed
        if ( logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": logicalOr: returning: " + restriction.isInvert()); }
            return restriction.isInvert(); // we'd be here if all failed
        }
        // not a logicalOr compound - all passed
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": !logicalOr: returning: " + !restriction.isInvert()); }
        // An AND compound gets here only when every child passed. With invert set, that full pass
        // becomes false.
        return !restriction.isInvert();
    }

    /**
     * Per-aspect check: passes only when every sub-restriction passes (an AND with no invert). A
     * null or empty restriction passes. The first sub-restriction that fails ends the check, which
     * is why only that one is traced.
     */
    public static boolean passDevAspectStateRestriction(@CheckForNull final DevAspectStateRestriction restriction, @CheckForNull final DevAspectState devAspectState ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + " evaluating: " + Logging.devAspectStateToString(devAspectState)); }
        if ( restriction==null ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: true: null"); }
            return true;
        }
        if ( restriction.isEmpty() ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: true: empty"); }
            return true;
        }
        // Every field starts as null so a missing aspect state still gets checked. Each pass*
        // method then decides what a null current value means for its own sub-restriction.
        ActivityState activityState=null;
        ArmingState armingState=null;
        ArmingTypeState armingTypeState=null;
        BypassState bypassState=null;
        ArmingReadyState armingReadyState=null;
        CommState commState=null;
        ConfigState configState=null;
        MaintenanceState maintenanceState=null;
        LicenseState licenseState=null;
        DelayState delayState=null;
        MaskingState maskingState=null;
        PowerState powerState=null;
        BatteryState batteryState=null;
        SecurityState securityState=null;
        TroubleState troubleState=null;
        SupervisionState supervisionState=null;
        TamperState tamperState=null;
        BigDecimal rawValue=null;
        BigDecimal cookedValue=null;
        DoorMode doorMode=null;
        ThreatLvl threatLvl=null;
        // Only the "fresh" getters are read. Whatever counts as stale is left to DevAspectState,
        // and the matching field stays null here.
        if ( devAspectState != null ) {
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
        }

        if ( !passActivityStateRestriction(restriction.getActivityStateRestriction(), activityState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passActivityStateRestriction: " + Logging.activityStateRestrictionToString(restriction.getActivityStateRestriction()) + " activityState=" + activityState); }
            return false;
        }
        if ( !passArmingStateRestriction(restriction.getArmingStateRestriction(), armingState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passArmingStateRestriction: " + Logging.armingStateRestrictionToString(restriction.getArmingStateRestriction()) + " armingState=" + armingState); }
            return false;
        }
        if ( !passArmingTypeStateRestriction(restriction.getArmingTypeStateRestriction(), armingTypeState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passArmingTypeStateRestriction: " + Logging.armingTypeStateRestrictionToString(restriction.getArmingTypeStateRestriction()) + " armingTypeState=" + armingTypeState); }
            return false;
        }
        if ( !passBypassStateRestriction(restriction.getBypassStateRestriction(), bypassState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passBypassStateRestriction: " + Logging.bypassStateRestrictionToString(restriction.getBypassStateRestriction()) + " bypassState=" + bypassState); }
            return false;
        }
        if ( !passArmingReadyStateRestriction(restriction.getArmingReadyStateRestriction(), armingReadyState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passArmingReadyStateRestriction: " + Logging.armingReadyStateRestrictionToString(restriction.getArmingReadyStateRestriction()) + " armingReadyState=" + armingReadyState); }
            return false;
        }
        if ( !passCommStateRestriction(restriction.getCommStateRestriction(), commState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passCommStateRestriction: " + Logging.commStateRestrictionToString(restriction.getCommStateRestriction()) + " commState=" + commState); }
            return false;
        }
        if ( !passConfigStateRestriction(restriction.getConfigStateRestriction(), configState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passConfigStateRestriction: " + Logging.configStateRestrictionToString(restriction.getConfigStateRestriction()) + " configState=" + configState); }
            return false;
        }
        if ( !passMaintenanceStateRestriction(restriction.getMaintenanceStateRestriction(), maintenanceState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passMaintenanceStateRestriction: " + Logging.maintenanceStateRestrictionToString(restriction.getMaintenanceStateRestriction()) + " maintenanceState=" + maintenanceState); }
            return false;
        }
        if ( !passLicenseStateRestriction(restriction.getLicenseStateRestriction(), licenseState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passLicenseStateRestriction: " + Logging.licenseStateRestrictionToString(restriction.getLicenseStateRestriction()) + " licenseState=" + licenseState); }
            return false;
        }
        if ( !passDelayStateRestriction(restriction.getDelayStateRestriction(), delayState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passDelayStateRestriction: " + Logging.delayStateRestrictionToString(restriction.getDelayStateRestriction()) + " delayState=" + delayState); }
            return false;
        }
        if ( !passMaskingStateRestriction(restriction.getMaskingStateRestriction(), maskingState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passMaskingStateRestriction: " + Logging.maskingStateRestrictionToString(restriction.getMaskingStateRestriction()) + " maskingState=" + maskingState); }
            return false;
        }
        if ( !passPowerStateRestriction(restriction.getPowerStateRestriction(), powerState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passPowerStateRestriction: " + Logging.powerStateRestrictionToString(restriction.getPowerStateRestriction()) + " powerState=" + powerState); }
            return false;
        }
        if ( !passBatteryStateRestriction(restriction.getBatteryStateRestriction(), batteryState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passBatteryStateRestriction: " + Logging.batteryStateRestrictionToString(restriction.getBatteryStateRestriction()) + " batteryState=" + batteryState); }
            return false;
        }
        if ( !passSecurityStateRestriction(restriction.getSecurityStateRestriction(), securityState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passSecurityStateRestriction: " + Logging.securityStateRestrictionToString(restriction.getSecurityStateRestriction()) + " securityState=" + securityState); }
            return false;
        }
        if ( !passTroubleStateRestriction(restriction.getTroubleStateRestriction(), troubleState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passTroubleStateRestriction: " + Logging.troubleStateRestrictionToString(restriction.getTroubleStateRestriction()) + " troubleState=" + troubleState); }
            return false;
        }
        if ( !passSupervisionStateRestriction(restriction.getSupervisionStateRestriction(), supervisionState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passSupervisionStateRestriction: " + Logging.supervisionStateRestrictionToString(restriction.getSupervisionStateRestriction()) + " supervisionState=" + supervisionState); }
            return false;
        }
        if ( !passTamperStateRestriction(restriction.getTamperStateRestriction(), tamperState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passTamperStateRestriction: " + Logging.tamperStateRestrictionToString(restriction.getTamperStateRestriction()) + " tamperState=" + tamperState); }
            return false;
        }
        // Raw and cooked values both go through the same numeric check, each against its own
        // restriction.
        if ( !passValueRestriction(restriction.getRawValueRestriction(), rawValue) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passValueStateRestriction: " + Logging.valueRestrictionToString(restriction.getRawValueRestriction()) + " rawValue=" + rawValue); }
            return false;
        }
        if ( !passValueRestriction(restriction.getCookedValueRestriction(), cookedValue) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passValueRestriction: " + Logging.valueRestrictionToString(restriction.getCookedValueRestriction()) + " cookedValue=" + cookedValue); }
            return false;
        }
        // doorMode is logged through Logging.doorModeToString instead of plain concatenation,
        // unlike the other fields.
        if ( !passDoorModeTypeRestriction(restriction.getDoorModeTypeRestriction(), doorMode) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passDoorModeTypeRestriction: " + Logging.doorModeTypeRestrictionToString(restriction.getDoorModeTypeRestriction()) + " doorMode=" + Logging.doorModeToString(doorMode)); }
            return false;
        }
        if ( !passThreatLvlRestriction(restriction.getThreatLvlRestriction(), threatLvl) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passThreatLvlRestriction: " + Logging.threatLvlRestrictionToString(restriction.getThreatLvlRestriction()) + " threatLvl=" + threatLvl); }
            return false;
        }
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: true"); }
        return true;
    }

}
