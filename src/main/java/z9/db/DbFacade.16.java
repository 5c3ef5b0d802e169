package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import z9.drivers.access.DoorAccessPrivElementComparator;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.audit.Audit;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.credholder.CredHolder;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.Door;
import z9.om.evt.Evt;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedElement;

/** Facade for DB access and translation of device states to {@link EvtCode}s. */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {
    @NonNull private final DbMgr dbMgr;

    /** Convenience method to get all enabled Creds that have {@link CredLifecycle#OFFLINE_CODE} for a Door. */
    @NonNull
    public static List<Cred> listEnabledOfflineCodeCreds(@NonNull Session session, @NonNull Door door) {
        // Restrictions added to one Criteria are ANDed, so only Creds both enabled and in the
        // OFFLINE_CODE lifecycle match.
        Criteria criteria = session.createCriteria(Cred.class)
                .add(Restrictions.eq(ObjPropertyAuto.Cred.enabled.propertyName, true))
                .add(Restrictions.eq(ObjPropertyAuto.Cred.lifecycle.propertyName, CredLifecycle.OFFLINE_CODE));

        // The account restriction is added after the enabled and lifecycle filters, so a Cred must
        // match all of them.
        addAccountCriteria(door, criteria);

        return criteria.list();
    }

    /** Searches db to determine if passed <code>pin</code> is unique among Creds and CredHolders,
     * both as a regular pin and as a duress pin.
     * Returns true if no match is found; else false.
     */
    public static boolean isPinUnique(@NonNull Session session, @NonNull String pin) {

        // first search Creds against pin property:
        List creds = credByUniquePinQuery(session, pin, false).list();
        // Each of the four checks returns on the first match, so the later queries run only if the
        // earlier ones find nothing.
        if (creds.isEmpty() == false) {
            return false; // a Cred already has this pin
        }

        // now search CredHolders against pin property:
        List credHolders = credHolderByUniquePinQuery(session, pin, false).list();
        if (credHolders.isEmpty() == false) {
            return false; // a CredHolder already has this pin
        }

        // now search Creds against duress pin property:
        creds = credByUniquePinQuery(session, pin, true).list();
        if (creds.isEmpty() == false) {
            return false; // a Cred already has this pin_duress
        }

        // now search CredHolders against duress pin property:
        credHolders = credHolderByUniquePinQuery(session, pin, true).list();
        if (credHolders.isEmpty() == false) {
            return false; // a CredHolder already has this pin_duress
        }

        // Reached only when none of the four queries matched.
        return true;
    }

    //----------------------------------------------------------------

    /** Locates CredHolders by specified <code>idNum</code>, optionally filters by <code>accountUnid</code>
     * (use null to not filter by account). */
    public static List<CredHolder> listCredHolderByIdNum(
            @NonNull Session session, @NonNull String idNum, @CheckForNull Integer accountUnid) {
        Criteria criteria = session.createCriteria(CredHolder.class)
                .add(Restrictions.eq(ObjPropertyAuto.CredHolder.idNum.propertyName, idNum));
        // A null accountUnid skips account filtering entirely, so matches from every account are
        // returned.
        if (accountUnid != null) {
            addAccountCriteria(accountUnid, criteria);
        }
        return criteria.list();
    }

    /** Returns a new List which contains the {@link SchedElement}s of passed <code>sched</code> sorted by {@link SchedElementComparator}. */
    @NonNull
    public static List<SchedElement> getSortedElements(@NonNull Sched sched) {
        // The elements are copied before sorting so the Sched's own collection keeps its order.
        List<SchedElement> result = new ArrayList<>(sched.getElements());
        Collections.sort(result, new SchedElementComparator());
        return result;
    }

    /** Returns a new List which contains the {@link Hol}s of passed <code>holCal</code> sorted by {@link HolComparator}. */
    @NonNull
    public static List<Hol> getSortedElements(@NonNull HolCal holCal) {
        // The elements are copied first so the calendar's collection is left unsorted.
        List<Hol> result = new ArrayList<>(holCal.getElements());
        Collections.sort(result, new HolComparator());
        return result;
    }

    /** Returns a new List which contains the {@link Hol}s of passed <code>holCal</code> sorted by {@link HolComparator_IgnoreYear}. */
    @NonNull
    public static List<Hol> getSortedElements_IgnoreYear(@NonNull HolCal holCal) {
        // This sorts a copy using the comparator that ignores the year.
        List<Hol> result = new ArrayList<>(holCal.getElements());
        Collections.sort(result, new HolComparator_IgnoreYear());
        return result;
    }

    /** Returns a new List which contains the {@link DoorAccessPrivElement}s of passed <code>doorAccessPriv</code> sorted by {@link DoorAccessPrivElementComparator}. */
    @NonNull
    public static List<DoorAccessPrivElement> getSortedElements(@NonNull DoorAccessPriv doorAccessPriv) {
        // This sorts a copy, so the privilege's element collection is not reordered.
        List<DoorAccessPrivElement> result = new ArrayList<>(doorAccessPriv.getElements());
        Collections.sort(result, new DoorAccessPrivElementComparator());
        return result;
    }

    /** @return Returns max event {@link ObjPropertyAuto.Evt#unid} from DB, or null if none exist. */
    @CheckForNull
    public Long getMaxEvtUnid() {
        // A fresh session is opened for each call and closed in finally, so it is released even
        // when the query throws.
        Session session = dbMgr.getSessionFactory().openSession();
        try {
            return getMaxEvtUnid(session);
        } finally {
            session.close();
        }
    }

    /** Convenience method to get max Evt unid.
     * @return Returns max event {@link ObjPropertyAuto.Evt#unid} from DB, or null if none exist.
     * @see #getMaxEvtUnid() */
    @CheckForNull
    public static Long getMaxEvtUnid(Session session) {
        Criteria criteria = session.createCriteria(Evt.class);
        // Taking only the first row of a descending unid order gives the maximum without loading
        // every Evt.
        criteria.setMaxResults(1);
        criteria.addOrder(Property.forName(ObjPropertyAuto.Evt.unid.propertyName).desc());
        List list = criteria.list();
        // An empty Evt table yields null rather than zero, so callers must handle null.
        if (list.isEmpty()) {
            return null;
        }
        Evt audit = (Evt) list.get(0);
        return audit.getUnid();
    }

    /** @return Returns max audit unid from DB, or null if none exist. */
    @CheckForNull
    public Long getMaxAuditUnid() {
        // The session is closed in finally whatever the query outcome, as in getMaxEvtUnid.
        Session session = dbMgr.getSessionFactory().openSession();
        try {
            return getMaxAuditUnid(session);
        } finally {
            session.close();
        }
    }

    /** Convenience method to get max Audit unid.
     * @return Returns max audit unid from DB, or null if none exist.
     * @see #getMaxAuditUnid() */
    @CheckForNull
    public static Long getMaxAuditUnid(Session session) {
        Criteria criteria = session.createCriteria(Audit.class);
        // The same pattern as getMaxEvtUnid, but it queries Audit rows.
        criteria.setMaxResults(1);
        criteria.addOrder(Property.forName(ObjPropertyAuto.Evt.unid.propertyName).desc());
        List list = criteria.list();
        // With no Audit rows the result is null.
        if (list.isEmpty()) {
            return null;
        }
        Audit audit = (Audit) list.get(0);
        return audit.getUnid();
    }

    //----------------------------------------------------------------
    //
    // translate objSrt states to audit event codes

    /** translate {@link ActivityState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode activityStateToSensorEvtCode(@CheckForNull ActivityState activityState) {
        // A null state passes through as null, as in every translator below.
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.SENSOR_INACTIVE;
        case ACTIVE:
            return EvtCode.SENSOR_ACTIVE;
        case WARNING:
            return EvtCode.SENSOR_WARNING;
        // States without a sensor code, such as REPEATING_PULSE, yield null.
        default:
            return null;
        }
    }

    /** translate {@link ActivityState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode activityStateToDoorLockedUnlockedEvtCode(@CheckForNull ActivityState activityState) {
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.DOOR_LOCKED;
        case ACTIVE:
            return EvtCode.DOOR_UNLOCKED;
        // Only inactive and active have lock codes; WARNING and other states yield null.
        default:
            return null;
        }
    }

    /** translate {@link ActivityState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode activityStateToDoorOpenedClosedEvtCode(@CheckForNull ActivityState activityState) {
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.DOOR_CLOSED;
        case ACTIVE:
            return EvtCode.DOOR_OPENED;
        // Only inactive and active have open and closed codes.
        default:
            return null;
        }
    }

    /** translate devUse and {@link ActivityState} to "duress" flag */
    public static Boolean activityStateAndDevUseToDuress(@CheckForNull ActivityState activityState, @CheckForNull DevUse devUse) {
        // Yields true only for an ACTIVE duress sensor; every other case, including null inputs,
        // yields null rather than false, so callers can leave the flag unset.
        if (activityState == ActivityState.ACTIVE && devUse == DevUse.SENSOR_DURESS) {
            return true;
        } else {
            return null;
        }
    }

    /** translate devUse to {@link EvtSubCode} (for alarm). */
    @CheckForNull
    public static EvtSubCode sensorDevUseToAlarmEvtSubCode(@CheckForNull DevUse devUse) {
        if (devUse == null) {
            return null;
        }
        switch (devUse) {
        case SENSOR_DURESS:
            return EvtSubCode.ALARM_DURESS;
        case SENSOR_PANIC:
            return EvtSubCode.ALARM_PANIC;
        case SENSOR_INTRUSION:
            return EvtSubCode.ALARM_INTRUSION;
        case SENSOR_LIFE_SAFETY:
            return EvtSubCode.ALARM_LIFE_SAFETY;
        case SENSOR_LIFE_SAFETY_FIRE:
            return EvtSubCode.ALARM_LIFE_SAFETY_FIRE;
        case SENSOR_ENVIRONMENTAL:
            return EvtSubCode.ALARM_ENVIRONMENTAL;
        default:
            // Unmapped uses fall out of the switch here instead of returning, so the parent lookup
            // below still runs.
            break;
        }

        // check parent DevUse
        if (devUse.getParent() != null) {
            // A DevUse with no direct alarm mapping inherits the subcode of its nearest ancestor,
            // walking up one parent per call until a mapped use or the root is reached. The
            // recursion ends only when a parent chain ends in null or in a mapped value.
            return sensorDevUseToAlarmEvtSubCode(devUse.getParent());
        }

        return null;
    }

    /** translate {@link ActivityState} to {@link EvtCode}. */
    public static EvtCode activityStateToActuatorEvtCode(@CheckForNull ActivityState activityState) {
        // translate activityState to audit evt code
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return EvtCode.ACTUATOR_DEACTIVATED;
        case ACTIVE:
            return EvtCode.ACTUATOR_ACTIVATED;
        // Only the actuator translation has a code for the repeating pulse state.
        case REPEATING_PULSE:
            return EvtCode.ACTUATOR_REPEATING_PULSE_STATE;
        default:
            return null;
        }
    }

    /** translate {@link ActivityState} and {@link DevAspect} to {@link EvtCode}. */
    public static EvtCode activityStateToDoorEvtCode(@CheckForNull ActivityState activityState, @CheckForNull DevAspect devAspect) {
        if (activityState == null) {
            return null;
        }
        // Both inputs must be present; a missing aspect yields null instead of a default door
        // code.
        if (devAspect == null) {
            return null;
        }

        // The outer switch picks the door aspect and the inner switch picks the state. An aspect
        // outside the three handled cases falls through to the final null.
        switch (devAspect) {
        case DOOR_FORCED:
            switch (activityState) {
            case INACTIVE:
                return EvtCode.DOOR_NOT_FORCED;
            case ACTIVE:
                return EvtCode.DOOR_FORCED;
            default:
                return null;
            }

        case DOOR_HELD:
            switch (activityState) {
            case INACTIVE:
                return EvtCode.DOOR_NOT_HELD;
            case ACTIVE:
                return EvtCode.DOOR_HELD;
            // Only the held aspect has a warning code; a WARNING state for the forced or locker
            // aspects maps to null.
            case WARNING:
                return EvtCode.DOOR_HELD_WARNING;
            default:
                return null;
            }

        case STORAGE_LOCKER_OCCUPIED:
            switch (activityState) {
            case INACTIVE:
                return EvtCode.STORAGE_LOCKER_UNOCCUPIED;
            case ACTIVE:
                return EvtCode.STORAGE_LOCKER_OCCUPIED;
            default:
                return null;
            }
        }

        // Reached for any aspect without its own case.
        return null;
    }

    /** translate {@link ActivityState} to {@link EvtSubCode}.
     * Uses various arguments to determine whether to return {@link EvtSubCode#HI},
     * {@link EvtSubCode#LO}, or null. When the meaning of the {@link ActivityState} is "warning",
     * we return a subCode of HI or LO based on the <code>warnHi</code> and <code>warnLo</code>
     * arguments. When the meaning of the {@link ActivityState} is "critical", we return a
     * subCode of HI or LO based on the <code>criticalHi</code> and <code>criticalLo</code> arguments.
     * When the meaning of the {@link ActivityState} is neither WARNING nor CRITICAL, we return null. */
    public static EvtSubCode activityStateToSensorEvtSubCode(@CheckForNull ActivityState activityState,
            boolean warnLo, boolean warnHi, boolean criticalLo, boolean criticalHi) {
        if (activityState == null) {
            return null;
        }
        switch (activityState) {
        case INACTIVE:
            return null;
        // ACTIVE is read as the critical level. High wins when both high and low flags are set,
        // and null is returned when neither is set.
        case ACTIVE:
            // evaluate critical
            return criticalHi ? EvtSubCode.HI : (criticalLo ? EvtSubCode.LO : null);
        // WARNING is read as the warning level, with the same high-over-low precedence as the
        // critical case.
        case WARNING:
            // evaluate warn
            return warnHi ? EvtSubCode.HI : (warnLo ? EvtSubCode.LO : null);
        default:
            return null;
        }
    }

    /** translate {@link SupervisionState} to {@link EvtCode}. */
    @CheckForNull
    public static EvtCode supervisionStateToEvtCode(@CheckForNull SupervisionState supervisionState) {
        if (supervisionState == null) {
            return null;
        }
        switch (supervisionState) {
        // All three fault variants collapse to one event code; the variant is carried by the
        // subcode from supervisionStateToEvtSubCode.
        case FAULT:
        case FAULT_SHORT:
        case FAULT_CUT:
            return EvtCode.SUPERVISION_FAULT;
        case NORMAL:
            return EvtCode.SUPERVISION_NORMAL;
        default:
            return null;
        }
    }

    /** translate {@link SupervisionState} to {@link EvtSubCode}.
     * In many cases, this function will return null. */
    @CheckForNull
    public static EvtSubCode supervisionStateToEvtSubCode(@CheckForNull SupervisionState s) {
        if (s == null) {
            return null;
        }
        switch (s) {
        case FAULT:
            // A plain FAULT carries no subcode; only the short and cut variants refine the fault
            // code.
            return null;
        case FAULT_SHORT:
            return EvtSubCode.FAULT_SHORT;
        case FAULT_CUT:
            return EvtSubCode.FAULT_CUT;
        default:
            return null;
        }
    }

    /** @return boolean true if specified {@link SupervisionState} is a fault state. */
    public static boolean isFault(@CheckForNull SupervisionState supervisionState) {
        if (supervisionState == null) {
            return false;
        }
        switch (supervisionState) {
        case FAULT:
        case FAULT_SHORT:
        case FAULT_CUT:
            return true;
        case NORMAL:
            return false;
        // States other than the three fault variants count as not faulted.
        default:
            return false;
        }
    }

    /** translate {@link MaskingState} to {@link EvtCode}. */
    public static EvtCode maskingStateToSensorEvtCode(@CheckForNull MaskingState maskingState) {
        if (maskingState == null) {
            return null;
        }
        switch (maskingState) {
        case UNMASKED:
            return EvtCode.SENSOR_UNMASKED;
        case MASKED:
            return EvtCode.SENSOR_MASKED;
        default:
            return null;
        }
    }

    /** translate {@link MaskingState} to {@link EvtCode}. */
    public static EvtCode maskingStateToDoorEvtCode(@CheckForNull MaskingState maskingState, @NonNull DevAspect devAspect) {
        if (maskingState == null) {
            return null;
        }
        // devAspect is dereferenced without a null check, so a null aspect with a non-null masking
        // state throws a NullPointerException. Only a null masking state returns early.
        switch (devAspect) {
        case DOOR_FORCED:
            switch (maskingState) {
            case UNMASKED:
                return EvtCode.DOOR_FORCED_UNMASKED;
            case MASKED:
                return EvtCode.DOOR_FORCED_MASKED;
            default:
                return null;
            }
        case DOOR_HELD:
            switch (maskingState) {
            case UNMASKED:
                return EvtCode.DOOR_HELD_UNMASKED;
            case MASKED:
                return EvtCode.DOOR_HELD_MASKED;
            default:
                return null;
            }
        case INTRUSION:
            switch (maskingState) {
            case UNMASKED:
                return EvtCode.DOOR_INTRUSION_UNMASKED;
            case MASKED:
                return EvtCode.DOOR_INTRUSION_MASKED;
            default:
                return null;
            }
        default:
            return null;
        }
    }

    /** translate {@link ConfigState} to {@link EvtCode}. */
    public static EvtCode configStateToControlledAreaAccessControlEvtCode(@CheckForNull ConfigState configState) {
        if (configState == null) {
            return null;
        }
        switch (configState) {
        case ENABLED:
            return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_ENABLED;
        case DISABLED:
            return EvtCode.CONTROLLED_AREA_ACCESS_CONTROL_DISABLED;
        default:
            return null;
        }
    }

    /** translate {@link ArmingState} to {@link EvtCode}. */
    public static EvtCode armingStateToSensorEvtCode(@CheckForNull ArmingState armingState) {
        if (armingState == null) {
            return null;
        }
        switch (armingState) {
        case ARMED:
            return EvtCode.SENSOR_ARMED;
        case DISARMED:
            return EvtCode.SENSOR_DISARMED;
        default:
            return null;
        }
    }

    /** translate {@link ArmingState} to {@link EvtCode}. */
    public static EvtCode armingStateToControlledAreaEvtCode(@CheckForNull ArmingState armingState) {
        // Passes a null arming type, so ARMED always maps to the plain armed code and this
        // overload never throws.
        return armingStateToControlledAreaEvtCode(armingState, null);
    }

    /** translate {@link ArmingState} and {@link ArmingTypeState} to {@link EvtCode}.
     * @throws IllegalArgumentException when ArmingState.ARMED and ArmingTypeState is not AWAY, STAY, INSTANT or NIGHT */
    public static EvtCode armingStateToControlledAreaEvtCode(@CheckForNull ArmingState armingState, @CheckForNull ArmingTypeState armingTypeState) {
        if (armingState == null) {
            return null;
        }
        switch (armingState) {
        case ARMED:
            // A null arming type is allowed and maps to the plain armed code rather than throwing.
            if (armingTypeState == null) {
                return EvtCode.CONTROLLED_AREA_ARMED;
            }
            switch (armingTypeState) {
            case AWAY:
                return EvtCode.CONTROLLED_AREA_ARMED_AWAY;
            case STAY:
                return EvtCode.CONTROLLED_AREA_ARMED_STAY;
            case INSTANT:
                return EvtCode.CONTROLLED_AREA_ARMED_INSTANT;
            case NIGHT:
                return EvtCode.CONTROLLED_AREA_ARMED_NIGHT;
            default:
                // Any ArmingTypeState other than AWAY, STAY, INSTANT or NIGHT throws instead of
                // returning null, so adding a new arming type needs a case here, or ARMED events
                // carrying it will fail.
                throw new IllegalArgumentException("Unknown ArmingTypeState for ARMED: " + armingTypeState);
            }
        case DISARMED:
            return EvtCode.CONTROLLED_AREA_DISARMED;
        default:
            return null;
        }
    }

    /** translate {@link ArmingState} to {@link EvtCode} representing failure to arm or disarm. */
    public static EvtCode armingStateToControlledAreaEvtCode_Failed(@CheckForNull ArmingState armingState) {
        // arming FAILURE cases
        if (armingState == null) {
            return null;
        }
        switch (armingState) {
        case ARMED:
            return EvtCode.CONTROLLED_AREA_ARMING_FAILED;
        case DISARMED:
            return EvtCode.CONTROLLED_AREA_DISARMING_FAILED;
        default:
            return null;
        }
    }

    /** translate {@link BypassState} to {@link EvtCode}. */
    public static EvtCode bypassStateToSensorEvtCode(@CheckForNull BypassState bypassState) {
        if (bypassState == null) {
            return null;
        }
        switch (bypassState) {
        case NO_BYPASS:
            return EvtCode.SENSOR_UNBYPASSED;
        case BYPASS:
            return EvtCode.SENSOR_BYPASSED;
        default:
            return null;
        }
    }

    /** translate {@link BypassState} to {@link EvtCode}. */
    public static EvtCode bypassStateToDoorIntrusionEvtCode(@CheckForNull BypassState bypassState) {
        if (bypassState == null) {
            return null;
        }
        switch (bypassState) {
        case NO_BYPASS:
            return EvtCode.DOOR_INTRUSION_UNBYPASSED;
        case BYPASS:
            return EvtCode.DOOR_INTRUSION_BYPASSED;
        default:
            return null;
        }
    }

    /** translate {@link SecurityState} to {@link EvtCode}. */
    public static EvtCode securityStateToSensorEvtCode(@CheckForNull SecurityState securityState) {
        if (securityState == null) {
            return null;
        }
        switch (securityState) {
        case SECURE:
            return EvtCode.SENSOR_SECURE;
        case ALARM:
            return EvtCode.SENSOR_ALARM;
        default:
            return null;
        }
    }

    /** translate {@link SecurityState} to {@link EvtCode}. */
    public static EvtCode securityStateToControlledAreaEvtCode(@CheckForNull SecurityState securityState) {
        if (securityState == null) {
            return null;
        }
        switch (securityState) {
        case SECURE:
            return EvtCode.CONTROLLED_AREA_SECURE;
        case ALARM:
            return EvtCode.CONTROLLED_AREA_ALARM;
        // Only the controlled-area translation maps ALARM_CANCELLED; the sensor variant returns
        // null for it.
        case ALARM_CANCELLED:
            return EvtCode.CONTROLLED_AREA_ALARM_CANCELLED;
        default:
            return null;
        }
    }

    /** translate {@link MaintenanceState} to {@link EvtCode}. */
    public static EvtCode maintenanceStateToSensorEvtCode(@CheckForNull MaintenanceState maintenanceState) {
        if (maintenanceState == null) {
            return null;
        }
        switch (maintenanceState) {
        case MAINTENANCE:
            return EvtCode.SENSOR_MAINTENANCE;
        case NO_MAINTENANCE:
            return EvtCode.SENSOR_NO_MAINTENANCE;
        default:
            return null;
        }
    }

    /** translate {@link MaintenanceState} to {@link EvtCode}. */
    public static EvtCode maintenanceStateToControllerEvtCode(@CheckForNull MaintenanceState maintenanceState) {
        if (maintenanceState == null) {
            return null;
        }
        switch (maintenanceState) {
        case MAINTENANCE:
            return EvtCode.CONTROLLER_MAINTENANCE;
        case NO_MAINTENANCE:
            return EvtCode.CONTROLLER_NO_MAINTENANCE;
        default:
            return null;
        }
    }

    /** translate {@link MaintenanceState} to {@link EvtCode}. */
    public static EvtCode maintenanceStateToNodeEvtCode(@CheckForNull MaintenanceState maintenanceState) {
        if (maintenanceState == null) {
            return null;
        }
        switch (maintenanceState) {
        case MAINTENANCE:
            return EvtCode.NODE_MAINTENANCE;
        case NO_MAINTENANCE:
            return EvtCode.NODE_NO_MAINTENANCE;
        default:
            return null;
        }
    }

    /** translate {@link PowerState} to {@link EvtCode}. */
    public static EvtCode powerStateToEvtCode(@CheckForNull PowerState powerState) {
        if (powerState == null) {
            return null;
        }
        switch (powerState) {
        case PRIMARY_POWER:
            return EvtCode.POWER_PRIMARY;
        case OFF_PRIMARY_POWER:
            return EvtCode.POWER_OFF_PRIMARY;
        // Three power states are mapped; any other state yields null.
        case NO_POWER:
            return EvtCode.POWER_NONE;
        default:
            return null;
        }
    }

    /** translate {@link BatteryState} to {@link EvtCode}. */
    public static EvtCode batteryStateToEvtCode(@CheckForNull BatteryState batteryState) {
        if (batteryState == null) {
            return null;
        }
        switch (batteryState) {
        case BATTERY_OK:
            return EvtCode.BATTERY_OK;
        case BATTERY_LOW:
            return EvtCode.BATTERY_LOW;
        // Each battery state maps one to one onto the code of the same name, matching
        // evtCodeToBatteryState.
        case BATTERY_CRITICAL:
            return EvtCode.BATTERY_CRITICAL;
        case BATTERY_FAIL:
            return EvtCode.BATTERY_FAIL;
        default:
            return null;
        }
    }

    /** translate {@link EvtCode} to {@link BatteryState}. */
    @CheckForNull
    public static BatteryState evtCodeToBatteryState(@NonNull EvtCode evtCode) {
        // The reverse of batteryStateToEvtCode. Any non-battery code returns null, and evtCode
        // must not be null, since switching on a null enum throws.
        switch (evtCode) {
        case BATTERY_OK:
            return BatteryState.BATTERY_OK;
        case BATTERY_LOW:
            return BatteryState.BATTERY_LOW;
        case BATTERY_CRITICAL:
            return BatteryState.BATTERY_CRITICAL;
        case BATTERY_FAIL:
            return BatteryState.BATTERY_FAIL;
        default:
            return null;
        }
    }

    /** @return EvtCode corresponding to passed {@link TamperState} */
    public static EvtCode tamperStateToEvtCode(@CheckForNull TamperState tamperState) {
        if (tamperState == null) {
            return null;
        }
        switch (tamperState) {
        case NORMAL:
            return EvtCode.TAMPER_NORMAL;
        case TAMPER:
            return EvtCode.TAMPER;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Controller. */
    public static EvtCode commStateToControllerEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        // Only ONLINE and OFFLINE are mapped; any other CommState yields null here and in the
        // other comm translators.
        switch (commState) {
        case ONLINE:
            return EvtCode.CONTROLLER_ONLINE;
        case OFFLINE:
            return EvtCode.CONTROLLER_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Door. */
    public static EvtCode commStateToDoorEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.DOOR_ONLINE;
        case OFFLINE:
            return EvtCode.DOOR_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for CredReader. */
    public static EvtCode commStateToCredReaderEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.CRED_READER_ONLINE;
        case OFFLINE:
            return EvtCode.CRED_READER_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Node. */
    public static EvtCode commStateToNodeDevEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.NODE_ONLINE;
        case OFFLINE:
            return EvtCode.NODE_OFFLINE;
        default:
            return null;
        }
    }

    /** translate CommState to EvtCode for Camera. */
    public static EvtCode commStateToCameraEvtCode(@CheckForNull CommState commState) {
        if (commState == null) {
            return null;
        }
        switch (commState) {
        case ONLINE:
            return EvtCode.CAMERA_ONLINE;
        case OFFLINE:
            return EvtCode.CAMERA_OFFLINE;
        default:
            return null;
        }
    }
}
