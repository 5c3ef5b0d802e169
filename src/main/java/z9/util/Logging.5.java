package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DevStateRecord;
import z9.presentation.StringFormatter;
import z9.xml.DevRef;

/**
 * Provides a bunch of utility methods dedicated to converting the various <i>z9</i> classes to
 * strings useful for logging and debugging. Note that these methods all take <i>z9</i> object as
 * parameters (e.g. {@link DevState}) and return a string and should be used if a <i>toString</i>
 * method is not implemented in that <i>z9</i> object already.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {

    /**
     * Returns the given {@link DevStateRecord} as a string.
     *
     * @param devStateRecord The {@link DevStateRecord} to get a string representation for; maybe
     * null
     *
     * @return The request {@link DevStateRecord} as a string; never null
     */
    @NonNull
    public static String devStateRecordToString(final @CheckForNull DevStateRecord devStateRecord) {
        // A null record gives the literal text "null" so callers can log it without a check of
        // their own.
        if (devStateRecord == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevStateRecord[");
        b.append("dev=");
        // The device is wrapped in a DevRef so that the output shows the reference form of the
        // device instead of the full device object.
        b.append(new DevRef(devStateRecord.getDev()));
        b.append(" devState=");
        // The device state goes through devStateToString, so a null state prints as "null" inside
        // the brackets.
        b.append(devStateToString(devStateRecord.getDevState()));
        b.append("]");
        return b.toString();
    }

    /**
     * Returns the given {@link DevState} as a string.
     *
     * @param devState The {@link DevState} to get a string representation for; maybe null
     *
     * @return The request {@link DevState} as a string; never null
     */
    public static String devStateToString(final @CheckForNull DevState devState) {
        // Null input returns "null" rather than throwing, matching the other methods here, so any
        // of them can be passed straight into a log call.
        if (devState == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();
        b.append("DevState[");
        boolean first = true;
        // Iterating over DevAspect.values() rather than the map gives output in enum declaration
        // order, so two logs of the same state compare line by line whatever order the map uses.
        for (DevAspect devAspect : DevAspect.values()) {
            DevAspectState devAspectState = devState.getDevAspectStates().get(devAspect);
            // Aspects with no entry in the map are left out entirely instead of being printed as
            // "null", so an empty map yields "DevState[]".
            if (devAspectState == null) {
                continue;
            }
            // The first flag puts a single space between aspect entries and none before the first
            // or after the last.
            if (first) {
                first = false;
            } else {
                b.append(" ");
            }
            b.append(devAspectStateToString(devAspectState));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * Returns the given {@link DevAspectState} as a string.
     *
     * @param devAspectState The {@link DevAspectState} to get a string representation for; maybe
     * null
     *
     * @return The request {@link DevAspectState} as a string; never null
     */
    public static String devAspectStateToString(final @CheckForNull DevAspectState devAspectState) {
        if (devAspectState == null) {
            return "null";
        }

        // The shared formatter instance is used only for the hardware date and time at the end.
        final z9.presentation.StringFormatter stringFormatter = z9.presentation.StringFormatter.INSTANCE;

        final StringBuilder b = new StringBuilder();
        b.append("[");
        b.append(devAspectState.getDevAspect());
        b.append(":");
        // Each property is printed only when it has a value, and the "<STALE>" tag goes between
        // the name and "=", e.g. " armingState<STALE>=..." for a stale property.
        if (devAspectState.getActivityState() != null) {
            b.append(" activityState");
            // The stale flags are boxed Booleans that may be null; NullSafe.equals with true
            // treats null the same as false, so no tag is printed and no unboxing exception is
            // thrown.
            if (NullSafe.equals(devAspectState.getActivityStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getActivityState());
        }
        if (devAspectState.getMaskingState() != null) {
            b.append(" maskingState");
            if (NullSafe.equals(devAspectState.getMaskingStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getMaskingState());
        }
        if (devAspectState.getBypassState() != null) {
            b.append(" bypassState");
            if (NullSafe.equals(devAspectState.getBypassStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getBypassState());
        }
        if (devAspectState.getArmingState() != null) {
            b.append(" armingState");
            if (NullSafe.equals(devAspectState.getArmingStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getArmingState());
        }
        if (devAspectState.getArmingTypeState() != null) {
            b.append(" armingTypeState");
            if (NullSafe.equals(devAspectState.getArmingTypeStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getArmingTypeState());
        }
        if (devAspectState.getArmingReadyState() != null) {
            b.append(" armingReadyState");
            if (NullSafe.equals(devAspectState.getArmingReadyStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getArmingReadyState());
        }
        if (devAspectState.getCommState() != null) {
            b.append(" commState");
            if (NullSafe.equals(devAspectState.getCommStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCommState());
        }
        if (devAspectState.getCommActivityState() != null) {
            b.append(" commActivityState");
            if (NullSafe.equals(devAspectState.getCommActivityStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCommActivityState());
        }
        if (devAspectState.getCommOfflineReason() != null) {
            b.append(" commOfflineReason");
            if (NullSafe.equals(devAspectState.getCommOfflineReason(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCommOfflineReason());
        }
        if (devAspectState.getSupervisionState() != null) {
            b.append(" supervisionState");
            if (NullSafe.equals(devAspectState.getSupervisionStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getSupervisionState());
        }
        if (devAspectState.getConfigState() != null) {
            b.append(" configState");
            if (NullSafe.equals(devAspectState.getConfigStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getConfigState());
        }
        if (devAspectState.getDelayState() != null) {
            b.append(" delayState");
            if (NullSafe.equals(devAspectState.getDelayStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getDelayState());
        }
        if (devAspectState.getPowerState() != null) {
            b.append(" powerState");
            if (NullSafe.equals(devAspectState.getPowerStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getPowerState());
        }
        if (devAspectState.getBatteryState() != null) {
            b.append(" batteryState");
            if (NullSafe.equals(devAspectState.getBatteryStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getBatteryState());
        }
        if (devAspectState.getTamperState() != null) {
            b.append(" tamperState");
            if (NullSafe.equals(devAspectState.getTamperStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getTamperState());
        }
        if (devAspectState.getSecurityState() != null) {
            b.append(" securityState");
            if (NullSafe.equals(devAspectState.getSecurityStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getSecurityState());
        }
        if (devAspectState.getTroubleState() != null) {
            b.append(" troubleState");
            if (NullSafe.equals(devAspectState.getTroubleStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getTroubleState());
        }
        if (devAspectState.getRawValue() != null) {
            b.append(" rawValue");
            if (NullSafe.equals(devAspectState.getRawValueStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getRawValue());
        }
        if (devAspectState.getCookedValue() != null) {
            b.append(" cookedValue");
            if (NullSafe.equals(devAspectState.getCookedValueStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getCookedValue());
        }
        if (devAspectState.getData() != null) {
            b.append(" data");
            if (NullSafe.equals(devAspectState.getDataStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getData());
        }
        // An empty door mode collection is skipped just as a null one is, so the entry appears
        // only when there is at least one mode to show.
        if ((devAspectState.getDoorMode() != null) && (!devAspectState.getDoorMode().isEmpty())) {
            b.append(" doorMode");
            if (NullSafe.equals(devAspectState.getDoorModeStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(doorModeToString(devAspectState.getDoorMode()));
        }
        if (devAspectState.getExternalState() != null) {
            b.append(" externalState");
            if (NullSafe.equals(devAspectState.getExternalStateStale(), true)) {
                b.append("<STALE>");
            }
            b.append("=");
            b.append(devAspectState.getExternalState());
        }
        // The hardware timestamp is always appended, even when every property above was skipped,
        // and its text is whatever StringFormatter produces for the value, including a null one.
        b.append(" [" + stringFormatter.formatDateTime(devAspectState.getHwDateTime()) + "]");
        b.append("]");
        return b.toString();
    }

    /**
     * Renders a compound restriction with its unid, invert flag, operator and nested compound and
     * aspect restrictions; never returns null.
     */
    @NonNull
    public static String compoundDevStateRestrictionToString(final @CheckForNull CompoundDevStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("CompoundDevStateRestriction [");
        if (r.getUnid() != null) {
            builder.append("unid=");
            builder.append(r.getUnid());
            builder.append(", ");
        }
        // Invert is a primitive and is always printed, unlike unid and op, which appear only when
        // set.
        builder.append("invert=");
        builder.append(r.isInvert());
        builder.append(", ");
        if (r.getOp() != null) {
            builder.append("op=");
            builder.append(r.getOp());
            builder.append(", ");
        }
        // The child list is printed only when it is non-null and non-empty, so an empty list and a
        // missing list give the same output.
        if (!((r.getCompoundDevStateRestrictions() == null) || (r.getCompoundDevStateRestrictions().isEmpty()))) {
            builder.append("compoundDevStateRestrictions=");
            builder.append("[");
            boolean first = true;
            for (final CompoundDevStateRestriction e : r.getCompoundDevStateRestrictions()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(",");
                }
                // Children are rendered by recursive calls, so nesting depth in the output follows
                // the depth of the restriction tree; a null element in the list prints as "null".
                builder.append(Logging.compoundDevStateRestrictionToString(e));
            }
            builder.append("]");
            builder.append(", ");
        }
        if (!((r.getDevAspectStateRestrictions() == null) || (r.getDevAspectStateRestrictions().isEmpty()))) {
            builder.append("devAspectStateRestrictions=");
            builder.append("[");
            boolean first = true;
            for (final DevAspectStateRestriction e : r.getDevAspectStateRestrictions()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(",");
                }
                builder.append(Logging.devAspectStateRestrictionToString(e));
            }
            builder.append("]");
            builder.append(", ");
        }
        // Every field is followed by ", ", so the text always ends with ", ]" after the last
        // printed field.
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders a single aspect restriction, listing only the sub-restrictions that are present and
     * not empty; never returns null.
     */
    @NonNull
    public static String devAspectStateRestrictionToString(final @CheckForNull DevAspectStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("DevAspectStateRestriction [");
        if (r.getUnid() != null) {
            builder.append("unid=");
            builder.append(r.getUnid());
            builder.append(", ");
        }
        if (r.getDevAspect() != null) {
            builder.append("devAspect=");
            builder.append(r.getDevAspect());
            builder.append(", ");
        }
        // Each sub-restriction is skipped when null or when its isEmpty reports nothing to match,
        // so only restrictions that take effect are shown.
        if (!((r.getActivityStateRestriction() == null) || (r.getActivityStateRestriction().isEmpty()))) {
            builder.append("activityStateRestriction=");
            builder.append(Logging.activityStateRestrictionToString(r.getActivityStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getArmingStateRestriction() == null) || (r.getArmingStateRestriction().isEmpty()))) {
            builder.append("armingStateRestriction=");
            builder.append(Logging.armingStateRestrictionToString(r.getArmingStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getArmingTypeStateRestriction() == null) || (r.getArmingTypeStateRestriction().isEmpty()))) {
            builder.append("armingTypeStateRestriction=");
            builder.append(Logging.armingTypeStateRestrictionToString(r.getArmingTypeStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getBypassStateRestriction() == null) || (r.getBypassStateRestriction().isEmpty()))) {
            builder.append("bypassStateRestriction=");
            builder.append(Logging.bypassStateRestrictionToString(r.getBypassStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getArmingReadyStateRestriction() == null) || (r.getArmingReadyStateRestriction().isEmpty()))) {
            builder.append("armingReadyStateRestriction=");
            builder.append(Logging.armingReadyStateRestrictionToString(r.getArmingReadyStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getCommStateRestriction() == null) || (r.getCommStateRestriction().isEmpty()))) {
            builder.append("commStateRestriction=");
            builder.append(Logging.commStateRestrictionToString(r.getCommStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getConfigStateRestriction() == null) || (r.getConfigStateRestriction().isEmpty()))) {
            builder.append("configStateRestriction=");
            builder.append(Logging.configStateRestrictionToString(r.getConfigStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getMaintenanceStateRestriction() == null) || (r.getMaintenanceStateRestriction().isEmpty()))) {
            builder.append("maintenanceStateRestriction=");
            builder.append(Logging.maintenanceStateRestrictionToString(r.getMaintenanceStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getLicenseStateRestriction() == null) || (r.getLicenseStateRestriction().isEmpty()))) {
            builder.append("licenseStateRestriction=");
            builder.append(Logging.licenseStateRestrictionToString(r.getLicenseStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getDelayStateRestriction() == null) || (r.getDelayStateRestriction().isEmpty()))) {
            builder.append("delayStateRestriction=");
            builder.append(Logging.delayStateRestrictionToString(r.getDelayStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getMaskingStateRestriction() == null) || (r.getMaskingStateRestriction().isEmpty()))) {
            builder.append("maskingStateRestriction=");
            builder.append(Logging.maskingStateRestrictionToString(r.getMaskingStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getPowerStateRestriction() == null) || (r.getPowerStateRestriction().isEmpty()))) {
            builder.append("powerStateRestriction=");
            builder.append(Logging.powerStateRestrictionToString(r.getPowerStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getBatteryStateRestriction() == null) || (r.getBatteryStateRestriction().isEmpty()))) {
            builder.append("batteryStateRestriction=");
            builder.append(Logging.batteryStateRestrictionToString(r.getBatteryStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getSecurityStateRestriction() == null) || (r.getSecurityStateRestriction().isEmpty()))) {
            builder.append("securityStateRestriction=");
            builder.append(Logging.securityStateRestrictionToString(r.getSecurityStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getTroubleStateRestriction() == null) || (r.getTroubleStateRestriction().isEmpty()))) {
            builder.append("troubleStateRestriction=");
            builder.append(Logging.troubleStateRestrictionToString(r.getTroubleStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getSupervisionStateRestriction() == null) || (r.getSupervisionStateRestriction().isEmpty()))) {
            builder.append("supervisionStateRestriction=");
            builder.append(Logging.supervisionStateRestrictionToString(r.getSupervisionStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getTamperStateRestriction() == null) || (r.getTamperStateRestriction().isEmpty()))) {
            builder.append("tamperStateRestriction=");
            builder.append(Logging.tamperStateRestrictionToString(r.getTamperStateRestriction()));
            builder.append(", ");
        }
        if (!((r.getDoorModeTypeRestriction() == null) || (r.getDoorModeTypeRestriction().isEmpty()))) {
            builder.append("doorModeTypeRestriction=");
            builder.append(Logging.doorModeTypeRestrictionToString(r.getDoorModeTypeRestriction()));
            builder.append(", ");
        }
        // Raw and cooked value restrictions share one formatter, so they differ in the output only
        // by their field name.
        if (!((r.getRawValueRestriction() == null) || (r.getRawValueRestriction().isEmpty()))) {
            builder.append("rawValueRestriction=");
            builder.append(Logging.valueRestrictionToString(r.getRawValueRestriction()));
            builder.append(", ");
        }
        if (!((r.getCookedValueRestriction() == null) || (r.getCookedValueRestriction().isEmpty()))) {
            builder.append("cookedValueRestriction=");
            builder.append(Logging.valueRestrictionToString(r.getCookedValueRestriction()));
            builder.append(", ");
        }
        if (!((r.getThreatLvlRestriction() == null) || (r.getThreatLvlRestriction().isEmpty()))) {
            builder.append("threatLvlRestriction=");
            builder.append(Logging.threatLvlRestrictionToString(r.getThreatLvlRestriction()));
            builder.append(", ");
        }
        // As in the compound form, each printed field leaves a trailing ", " before the closing
        // bracket.
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders an activity state restriction; never returns null.
     */
    @NonNull
    public static String activityStateRestrictionToString(final @CheckForNull ActivityStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ActivityStateRestriction [");
        // An empty restriction prints only its brackets, and invert is then left out even if set,
        // because it is printed only inside this branch.
        if (!r.isEmpty()) {
            if (r.getActivityStates() != null) {
                builder.append("activityStates=");
                builder.append(r.getActivityStates());
                builder.append(", ");
            }
            // Invert has no separator after it, so it is always the last item inside the brackets.
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders an arming state restriction in the same form as the activity state one: the set and
     * invert only when not empty.
     */
    @NonNull
    public static String armingStateRestrictionToString(final @CheckForNull ArmingStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ArmingStateRestriction [");
        if (!r.isEmpty()) {
            if (r.getArmingStates() != null) {
                builder.append("armingStates=");
                builder.append(r.getArmingStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders an arming type state restriction; an empty one prints as "ArmingTypeStateRestriction
     * []".
     */
    @NonNull
    public static String armingTypeStateRestrictionToString(final @CheckForNull ArmingTypeStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ArmingTypeStateRestriction [");
        if (!r.isEmpty()) {
            if (r.getArmingTypeStates() != null) {
                builder.append("armingTypeStates=");
                builder.append(r.getArmingTypeStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders a bypass state restriction; the state set is shown only when non-null, and invert
     * only when the restriction is not empty.
     */
    @NonNull
    public static String bypassStateRestrictionToString(final @CheckForNull BypassStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("BypassStateRestriction [");
        if (!r.isEmpty()) {
            if (r.getBypassStates() != null) {
                builder.append("bypassStates=");
                builder.append(r.getBypassStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders an arming ready state restriction following the same empty and null rules as the
     * other state restrictions.
     */
    @NonNull
    public static String armingReadyStateRestrictionToString(final @CheckForNull ArmingReadyStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ArmingReadyStateRestriction [");
        if (!r.isEmpty()) {
            if (r.getArmingReadyStates() != null) {
                builder.append("armingReadyStates=");
                builder.append(r.getArmingReadyStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders a communication state restriction; never returns null.
     */
    @NonNull
    public static String commStateRestrictionToString(final @CheckForNull CommStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("CommStateRestriction [");
        if (!r.isEmpty()) {
            if (r.getCommStates() != null) {
                builder.append("commStates=");
                builder.append(r.getCommStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Renders a configuration state restriction; never returns null.
     */
    @NonNull
    public static String configStateRestrictionToString(final @CheckForNull ConfigStateRestriction r) {
        if (r == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("ConfigStateRestriction [");
        if (!r.isEmpty()) {
            if (r.getConfigStates() != null) {
                builder.append("configStates=");
                builder.append(r.getConfigStates());
                builder.append(", ");
            }
            builder.append("invert=");
            builder.append(r.getInvert());
        }
        builder.append("]");
        return builder.toString();
    }
}
