/*
 * Decides, for one role permission held by a user, which module screens, editable object classes,
 * door modes and device actions that role grants, refining the inherited multiflow rules. Each
 * implies method first requires both the role grant and the requested permission to carry an allow
 * flag equal to true. It then either answers from a fixed per-role list or hands the pair to the
 * superclass. editableClasses maps each role value to a shared static class set, with null for
 * ADMIN and a new empty set for any value it does not list.
 */
package z9.brand.zkc5;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import z9.brand.DefaultMultiflowPermissionMgr;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredSignature;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignStaticImage;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DevActionPermission;
import z9.om.cred.priv.app.permissions.DoorModePermission;
import z9.om.cred.priv.app.permissions.ModulePermission;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.om.policy.Policy;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.ui.prefs.AppCredPrefs;
import z9.util.NullSafe;

@Obfuscate
public class ZKC5PermissionMgr extends DefaultMultiflowPermissionMgr {

    @Override
    protected boolean impliesModulePermission(AppPrivRolePermission a, ModulePermission modulePermission) {
        // Both allow flags must be exactly true; a false or null flag on either side skips the
        // switch and ends in the false at the bottom.
        if (NullSafe.equals(a.getAllow(), true) && NullSafe.equals(modulePermission.getAllow(), true)) {
            switch (a.getValue()) {
                // ADMIN and MANAGEMENT are not narrowed here; the superclass rule decides for
                // them.
                case ADMIN:
                    return super.impliesModulePermission(a, modulePermission);
                case MANAGEMENT:
                    return super.impliesModulePermission(a, modulePermission);
                case MONITOR:
                    // MONITOR gets read-only views, status pages and reports, including the
                    // incident views. For example INCIDENT_LOG returns true, while AUDIT or
                    // CRED_HOLDER reaches the default and returns false.
                    switch (modulePermission.getValue()) {
                        // @formatter:off
                        case HOME:
                        case HELP_DOC:
                        case EVT:
                        case EVT_LOG:
                        case DOOR_STATUS:
                        case SENSOR_STATUS:
                        case ACTUATOR_STATUS:
                        case CRED_READER_STATUS:
                        case CRED_HOLDER__READ_ONLY:
                        case REPORT_CRED_HOLDER:
                        case CRED_HOLDER_MUSTER:
                        case MAP_VIEW_VIEW:
                        case INCIDENT__READ_ONLY:
                        case INCIDENT_LOG:
                        case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                        case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                        case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                        case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                        case REPORT_SCHED:
                        case REPORT_DOOR_ACCESS_PRIV:
                        case REPORT_DOOR:
                        case REPORT_DEV_STATE:
                        case REPORT_DOOR_ERRORS:
                        case REPORT_DOOR_BATTERY_ISSUES:
                        case REPORT_CONTROLLER_NON_SUB_ERRORS:
                        case REPORT_CONTROLLER_SUB_ERRORS:
                            // @formatter:on
                            return true;

                        default:
                            return false;
                    }
                case MINIMAL:
                    // The inner switch has only a default, so a MINIMAL role is refused every
                    // module here and the superclass is never asked.
                    switch (modulePermission.getValue()) {
                        // @formatter:off


                        default:
                            return false;
                            // @formatter:on
                    }
                case CRED_MANAGEMENT:
                    // CRED_MANAGEMENT keeps the monitor-style views and adds CRED_HOLDER,
                    // CRED_HOLDER__UPDATE_ONLY, temporary credentials, group codes,
                    // multi-credential restrictions and the general REPORT module. It leaves out
                    // INCIDENT__READ_ONLY, INCIDENT_LOG and the detailed reports, so for example
                    // INCIDENT_LOG returns false here.
                    switch (modulePermission.getValue()) {
                        // @formatter:off
                        case HOME:
                        case HELP_DOC:
                        case EVT:
                        case EVT_LOG:
                        case DOOR_STATUS:
                        case SENSOR_STATUS:
                        case ACTUATOR_STATUS:
                        case CRED_READER_STATUS:
                        case CRED_HOLDER__READ_ONLY:
                        case REPORT_CRED_HOLDER:
                        case CRED_HOLDER_MUSTER:
                        case MAP_VIEW_VIEW:
                        case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                        case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                        case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                        case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                        case CRED_HOLDER:
                        case CRED_HOLDER__UPDATE_ONLY:
                        case CRED_TEMPORARY:
                        case GROUP_CODE:
                        case MULTI_CRED_DOOR_ACCESS_RESTRICTION:
                        case REPORT:
                            // @formatter:on
                            return true;

                        default:
                            return false;
                    }
                case INCIDENT_MONITOR:
                    // INCIDENT_MONITOR is the MONITOR list without the eight detailed reports from
                    // REPORT_SCHED onward, plus the general REPORT, AUDIT and the full INCIDENT
                    // module.
                    switch (modulePermission.getValue()) {
                        // @formatter:off
                        case HOME:
                        case HELP_DOC:
                        case EVT:
                        case EVT_LOG:
                        case DOOR_STATUS:
                        case SENSOR_STATUS:
                        case ACTUATOR_STATUS:
                        case CRED_READER_STATUS:
                        case CRED_HOLDER__READ_ONLY:
                        case REPORT_CRED_HOLDER:
                        case CRED_HOLDER_MUSTER:
                        case MAP_VIEW_VIEW:
                        case INCIDENT__READ_ONLY:
                        case INCIDENT_LOG:
                        case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                        case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                        case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                        case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                        case REPORT:
                        case AUDIT:
                        case INCIDENT:
                            // @formatter:on
                            return true;

                        default:
                            return false;
                    }
            }
        }
        // Reached when an allow flag is not true, or when the role value has no case above, such
        // as CUSTOM.
        return false;
    }

    /**
     * Protected, unlike the other sets, so subclasses can reuse it. It is the widest fixed list,
     * reaching past credentials, schedules, holidays, policies and organisations to device types
     * such as Door, ControlledArea and their data templates.
     */
    protected static final Set<Class> MANAGEMENT_EDITABLE = buildClassSet(Cred.class, CredHolder.class, Priv.class,
                    DoorAccessPriv.class, Sched.class, HolCal.class, Hol.class, HolType.class, Policy.class, Org.class,
                    Dept.class, CredHolderPhoto.class, CredPhoto.class, CredHolderSignature.class,
                    CredSignature.class, CredDesign.class, CredDesignStaticImage.class,

                    // Dev type editable by management
                    Dev.class, Door.class, ControlledArea.class, DevDataTemplate.class, DoorDataTemplate.class,

                    AppCredPrefs.class, Notification.class);

    /**
     * MONITOR may only change its own preferences, notifications and policies.
     */
    private static final Set<Class> MONITOR_EDITABLE = buildClassSet(AppCredPrefs.class, Notification.class,
                    Policy.class);

    /**
     * MINIMAL and CRED_MANAGEMENT list the same classes but are held as separate sets, so either
     * can change without affecting the other.
     */
    private static final Set<Class> MINIMAL_EDITABLE = buildClassSet(Cred.class, CredHolder.class, Policy.class,
                    Org.class, Dept.class, CredHolderPhoto.class, CredPhoto.class, CredHolderSignature.class,
                    CredSignature.class,

                    AppCredPrefs.class, Notification.class);

    private static final Set<Class> CRED_MANAGEMENT_EDITABLE = buildClassSet(Cred.class, CredHolder.class, Policy.class,
                    Org.class, Dept.class, CredHolderPhoto.class, CredPhoto.class, CredHolderSignature.class,
                    CredSignature.class,

                    AppCredPrefs.class, Notification.class);
    /**
     * INCIDENT_MONITOR is the only role here, apart from ADMIN, whose editable classes include
     * Incident.
     */
    private static final Set<Class> INCIDENT_MONITOR_EDITABLE = buildClassSet(Incident.class, AppCredPrefs.class,
                    Notification.class, Policy.class);

    private static final Set<Class> CUSTOM_EDITABLE = buildClassSet(AppCredPrefs.class, Policy.class);

    @Override
    @CheckForNull
    protected Set<Class> editableClasses(@NonNull AppPrivRolePermission.Value v) {
        // ADMIN returns null rather than a set, which the CheckForNull annotation tells callers to
        // handle. Each other listed role gets the same static instance on every call, so that
        // instance is shared by all callers. Any value not listed gets a new empty set each time.
        switch (v) {
            case ADMIN:
                return null;
            case MANAGEMENT:
                return MANAGEMENT_EDITABLE;
            case MONITOR:
                return MONITOR_EDITABLE;
            case MINIMAL:
                return MINIMAL_EDITABLE;
            case CRED_MANAGEMENT:
                return CRED_MANAGEMENT_EDITABLE;
            case INCIDENT_MONITOR:
                return INCIDENT_MONITOR_EDITABLE;
            case CUSTOM:
                return CUSTOM_EDITABLE;
            default:
                return new HashSet<>();
        }
    }

    @Override
    protected boolean impliesDoorModePermission(AppPrivRolePermission a, DoorModePermission doorModePermission) {
        if (NullSafe.equals(a.getAllow(), true) && NullSafe.equals(doorModePermission.getAllow(), true)) {
            // MONITOR is denied every door mode. INCIDENT_MONITOR gets reset and the static or
            // emergency lock and unlock modes. Every other role, ADMIN included, is left to the
            // superclass.
            switch (a.getValue()) {
                case MONITOR:
                    return false;

                case INCIDENT_MONITOR:
                    switch (doorModePermission.getValue()) {
                        case RESET:
                        case STATIC_STATE_UNLOCKED:
                        case STATIC_STATE_LOCKED:
                        case EMERGENCY_STATIC_STATE_UNLOCKED:
                        case EMERGENCY_STATIC_STATE_LOCKED:
                        case STATIC_STATE_LOCKED_NO_REX:
                        case EMERGENCY_STATIC_STATE_LOCKED_NO_REX:
                            return true;
                        default:
                            return false;
                    }

                default:
                    return super.impliesDoorModePermission(a, doorModePermission);
            }
        }
        return false;
    }

    @Override
    protected boolean impliesDevActionPermission(AppPrivRolePermission a, DevActionPermission devActionPermission) {
        if (NullSafe.equals(a.getAllow(), true) && NullSafe.equals(devActionPermission.getAllow(), true)) {

            // MONITOR and CRED_MANAGEMENT share one rule: only momentary door unlock and
            // credential or credential-holder state resets are granted. A MONITOR asking for any
            // other action gets false without the superclass being consulted.
            if (a.getValue() == AppPrivRolePermission.Value.MONITOR) {
                switch (devActionPermission.getValue()) {
                    case DOOR_MOMENTARY_UNLOCK:
                    case CRED_STATE_RESET:
                    case CRED_HOLDER_STATE_RESET:
                        return true;
                    default:
                        return false;
                }
            } else if (a.getValue() == AppPrivRolePermission.Value.CRED_MANAGEMENT) {
                switch (devActionPermission.getValue()) {
                    case DOOR_MOMENTARY_UNLOCK:
                    case CRED_STATE_RESET:
                    case CRED_HOLDER_STATE_RESET:
                        return true;
                    default:
                        return false;
                }
            } else {
                return super.impliesDevActionPermission(a, devActionPermission);
            }
        }
        return false;
    }
}
