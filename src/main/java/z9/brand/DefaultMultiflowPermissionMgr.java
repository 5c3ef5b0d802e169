/*
 * Grants app privilege roles their rights by overriding the default permission manager. It decides
 * which UI modules each role implies and which object classes a role may read or edit, returning
 * null where a role is unrestricted. The two-argument module check first requires both allow flags
 * to be true, then consults a fixed list per role. Data and report template checks turn a MINIMAL
 * role into MONITOR and hand off to the superclass. A separate module-to-module check applies a
 * stricter matching rule to modules that sit under REPORT and sends all other modules to the
 * superclass.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredSignature;
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignStaticImage;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.ModulePermission;
import z9.om.cred.priv.app.permissions.ReportTemplatePermission;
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
import z9.om.devicefile.DeviceFile;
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
public class DefaultMultiflowPermissionMgr extends DefaultPermissionMgr {

    /**
     * A role implies a module only when both sides allow it and the module is in that role's list;
     * for example, MONITOR with INCIDENT both allowed gives true, while MANAGEMENT with INCIDENT
     * gives false because MANAGEMENT does not list the incident modules. A denied permission is
     * never implied here.
     */
    protected boolean impliesModulePermission( AppPrivRolePermission rolePermission, ModulePermission modulePermission ) {
        // must allow
        if( !NullSafe.equals( rolePermission.getAllow(), true ) || !NullSafe.equals( modulePermission.getAllow(), true ) ) {
            return false;
        }

        // Each role case returns from inside its own inner switch, so there is no fall-through
        // from one role into the next; switching on a null role value throws a
        // NullPointerException.
        switch( rolePermission.getValue() ) {
            case ADMIN:
                // With only a default branch, ADMIN implies every module value, including values
                // added to the enum later.
                switch( modulePermission.getValue() ) {
                    default:
                        return true;
                }
            case MANAGEMENT:
                // MANAGEMENT covers status, configuration of doors, schedules and privileges, and
                // reports, but none of the incident modules.
                switch( modulePermission.getValue() ) {
                    case HOME:
                    case HELP_DOC:
                    case EVT:
                    case EVT_LOG:
                    case DOOR_STATUS:
                    case SENSOR_STATUS:
                    case ACTUATOR_STATUS:
                    case CRED_READER_STATUS:
                    case DOOR_ACCESS_PRIV:
                    case REPORT_DOOR_ACCESS_PRIV:
                    case SCHED:
                    case REPORT_SCHED:
                    case HOL:
                    case CRED_HOLDER:
                    case CRED_HOLDER__READ_ONLY:
                    case CRED_HOLDER__UPDATE_ONLY:
                    case CRED_HOLDER_APP:
                    case CRED_HOLDER_DOOR:
                    case CRED_HOLDER_DOOR__READ_ONLY:
                    case REPORT_CRED_HOLDER:
                    case CRED_TEMPORARY:
                    case CONTROLLED_AREA:
                    case DOOR:
                    case DOOR_GROUP:
                    case DOOR_GROUP_STATUS:
                    case REPORT_DOOR:
                    case GROUP_CODE:
                    case CRED_HOLDER_MUSTER:
                    case STORAGE_LOCKER_OCCUPANCY:
                    case STORAGE_LOCKER_DASHBOARD:
                    case CRED_DESIGN:
                    case SCRIPT:
                    case DOOR_DATA_TEMPLATE:
                    case DOOR_DISPLAY_DATA_TEMPLATE:
                    case CONTROLLED_AREA_EXTERNAL_INTRUSION:
                    case SCHED_DOOR_MODE:
                    case AUDIT:
                    case MAP_VIEW_VIEW:
                    case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                    case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                    case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR:
                    case EMERGENCY_CODE:
                    case MULTI_CRED_DOOR_ACCESS_RESTRICTION:
                    case REPORT:
                    case REPORT_DEV_STATE:
                    case REPORT_DOOR_ERRORS:
                    case REPORT_DOOR_BATTERY_ISSUES:
                    case REPORT_CONTROLLER_NON_SUB_ERRORS:
                    case REPORT_CONTROLLER_SUB_ERRORS:
                        return true;
                    default:
                        return false;
                }
            case MONITOR:
                // MONITOR keeps status, lookups, cred holder views, reports and incidents, but not
                // door, schedule or door access privilege configuration.
                switch( modulePermission.getValue() ) {
                    case HOME:
                    case HELP_DOC:
                    case EVT:
                    case EVT_LOG:
                    case DOOR_STATUS:
                    case SENSOR_STATUS:
                    case ACTUATOR_STATUS:
                    case CRED_READER_STATUS:
                    case HOL:
                    case CRED_HOLDER:
                    case CRED_HOLDER__READ_ONLY:
                    case CRED_HOLDER__UPDATE_ONLY:
                    case REPORT_CRED_HOLDER:
                    case CRED_TEMPORARY:
                    case DOOR_GROUP_STATUS:
                    case STORAGE_LOCKER_OCCUPANCY:
                    case CRED_HOLDER_MUSTER:
                    case MAP_VIEW_VIEW:
                    case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                    case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                    case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR:
                    case REPORT:
                    case REPORT_DEV_STATE:
                    case REPORT_DOOR_ERRORS:
                    case REPORT_DOOR_BATTERY_ISSUES:
                    case REPORT_CONTROLLER_NON_SUB_ERRORS:
                    case REPORT_CONTROLLER_SUB_ERRORS:
                    case INCIDENT:
                    case INCIDENT__READ_ONLY:
                    case INCIDENT_LOG:
                        return true;
                    default:
                        return false;
                }
            case MINIMAL:
                // MINIMAL implies no module through its role, even though the data and report
                // template checks below treat it as MONITOR.
                switch( modulePermission.getValue() ) {
                    default:
                        return false;
                }
            case CRED_MANAGEMENT:
                // CRED_MANAGEMENT matches MANAGEMENT's cred holder, schedule and privilege entries
                // but leaves out door and controlled area configuration, door groups, map view,
                // and the device state and error reports.
                switch( modulePermission.getValue() ) {
                    case HOME:
                    case HELP_DOC:
                    case EVT:
                    case EVT_LOG:
                    case DOOR_STATUS:
                    case SENSOR_STATUS:
                    case ACTUATOR_STATUS:
                    case CRED_READER_STATUS:
                    case DOOR_ACCESS_PRIV:
                    case REPORT_DOOR_ACCESS_PRIV:
                    case SCHED:
                    case REPORT_SCHED:
                    case HOL:
                    case CRED_HOLDER:
                    case CRED_HOLDER__READ_ONLY:
                    case CRED_HOLDER__UPDATE_ONLY:
                    case CRED_HOLDER_APP:
                    case CRED_HOLDER_DOOR:
                    case CRED_HOLDER_DOOR__READ_ONLY:
                    case REPORT_CRED_HOLDER:
                    case CRED_TEMPORARY:
                    case REPORT_DOOR:
                    case GROUP_CODE:
                    case CRED_HOLDER_MUSTER:
                    case STORAGE_LOCKER_OCCUPANCY:
                    case CRED_DESIGN:
                    case SCRIPT:
                    case AUDIT:
                    case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                    case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                    case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR:
                    case REPORT:
                        return true;
                    default:
                        return false;
                }
            case INCIDENT_MONITOR:
                // INCIDENT_MONITOR adds the incident modules to status and access lookups but
                // lists no cred holder module.
                switch( modulePermission.getValue() ) {
                    case HOME:
                    case HELP_DOC:
                    case EVT:
                    case EVT_LOG:
                    case DOOR_STATUS:
                    case SENSOR_STATUS:
                    case ACTUATOR_STATUS:
                    case CRED_READER_STATUS:
                    case DOOR_GROUP_STATUS:
                    case CRED_HOLDER_MUSTER:
                    case STORAGE_LOCKER_OCCUPANCY:
                    case AUDIT:
                    case MAP_VIEW_VIEW:
                    case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                    case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                    case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                    case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR:
                    case REPORT:
                    case INCIDENT:
                    case INCIDENT__READ_ONLY:
                    case INCIDENT_LOG:
                        return true;
                    default:
                        return false;
                }
            case CUSTOM:
                // CUSTOM gets only the home and help pages.
                switch( modulePermission.getValue() ) {
                    case HOME:
                    case HELP_DOC:
                        return true;
                    default:
                        return false;
                }
        }
        // Reached only for role values that have no case above, which therefore imply nothing.
        return false;
    }

    /**
     * Only MINIMAL is rewritten, and its allow flag is kept; every other role reaches the
     * superclass unchanged.
     */
    protected boolean impliesDataPermission( AppPrivRolePermission rolePermission, DataPermission dataPermission ) {
        // a minimal role is treated like a monitor role

        if( rolePermission.getValue() == AppPrivRolePermission.Value.MINIMAL ) {
            // A new object is built so the caller's permission is not altered.
            rolePermission = new AppPrivRolePermission( AppPrivRolePermission.Value.MONITOR, rolePermission.getAllow() );
        }
        return super.impliesDataPermission( rolePermission, dataPermission );
    }

    /**
     * Uses the same MINIMAL-to-MONITOR substitution as the data check, so the two checks grant
     * MINIMAL the same reach.
     */
    protected boolean impliesReportTemplatePermission( AppPrivRolePermission rolePermission,
                                                       ReportTemplatePermission reportTemplatePermission ) {
        // a minimal role is treated like a monitor role

        if( rolePermission.getValue() == AppPrivRolePermission.Value.MINIMAL ) {
            rolePermission = new AppPrivRolePermission( AppPrivRolePermission.Value.MONITOR, rolePermission.getAllow() );
        }
        return super.impliesReportTemplatePermission( rolePermission, reportTemplatePermission );
    }

    /**
     * Every listed role except CUSTOM reads without restriction; CUSTOM is limited to
     * CUSTOM_READABLE, and any other role value gets a fresh empty set, so it can read nothing.
     */
    @CheckForNull
    protected Set<Class> readableClasses( @NonNull AppPrivRolePermission.Value value ) {
        switch( value ) {
            case ADMIN:
                // null indicates anything is allowed
                return null;
            case MANAGEMENT:
                return null;
            case MONITOR:
                return null;
            case MINIMAL:
                return null;
            case CRED_MANAGEMENT:
                return null;
            case INCIDENT_MONITOR:
                return null;
            case CUSTOM:
                // This is the same set instance as CUSTOM_EDITABLE.
                return CUSTOM_READABLE;
            default:
                return new HashSet<>();
        }
    }

    /**
     * Unlike the other role sets, this one is protected and therefore visible to subclasses; it
     * covers devices, doors and their templates but not Incident.
     */
    protected static final Set<Class> MANAGEMENT_EDITABLE = buildClassSet(
            Cred.class,
            BioSampleData.class,
            CredHolder.class,
            Priv.class,
            DoorAccessPriv.class,
            Sched.class,
            HolCal.class,
            Hol.class,
            HolType.class,
            Policy.class,
            Org.class,
            Dept.class,
            CredHolderPhoto.class,
            CredPhoto.class,
            CredHolderSignature.class,
            CredSignature.class,
            CredDesign.class,
            CredDesignStaticImage.class,
            Dev.class,
            Door.class,
            ControlledArea.class,
            DevDataTemplate.class,
            DoorDataTemplate.class,
            AppCredPrefs.class,
            Notification.class,
            DeviceFile.class );
    /**
     * MONITOR may edit cred and cred holder data, holidays, policies, organizations and incidents,
     * but not schedules, privileges or devices.
     */
    private static final Set<Class> MONITOR_EDITABLE = buildClassSet(
            Cred.class,
            BioSampleData.class,
            CredHolder.class,
            HolCal.class,
            Hol.class,
            HolType.class,
            Policy.class,
            Org.class,
            Dept.class,
            CredHolderPhoto.class,
            CredPhoto.class,
            CredHolderSignature.class,
            CredSignature.class,
            Incident.class,
            AppCredPrefs.class,
            Notification.class );
    /**
     * Lists exactly the same classes as CRED_MANAGEMENT_EDITABLE, but as a separate set.
     */
    private static final Set<Class> MINIMAL_EDITABLE = buildClassSet(
            Cred.class,
            BioSampleData.class,
            CredHolder.class,
            Policy.class,
            Org.class,
            Dept.class,
            CredHolderPhoto.class,
            CredPhoto.class,
            CredHolderSignature.class,
            CredSignature.class,
            AppCredPrefs.class,
            Notification.class );
    private static final Set<Class> CRED_MANAGEMENT_EDITABLE = buildClassSet(
            Cred.class,
            BioSampleData.class,
            CredHolder.class,
            Policy.class,
            Org.class,
            Dept.class,
            CredHolderPhoto.class,
            CredPhoto.class,
            CredHolderSignature.class,
            CredSignature.class,
            AppCredPrefs.class,
            Notification.class );
    /**
     * INCIDENT_MONITOR's edits are limited to incidents, preferences, notifications and policies.
     */
    private static final Set<Class> INCIDENT_MONITOR_EDITABLE = buildClassSet(
            Incident.class,
            AppCredPrefs.class,
            Notification.class,
            Policy.class );

    private static final Set<Class> CUSTOM_EDITABLE = buildClassSet(
            AppCredPrefs.class,
            Policy.class );

    /**
     * Aliasing means any change to CUSTOM_EDITABLE also changes what CUSTOM can read.
     */
    private static final Set<Class> CUSTOM_READABLE = CUSTOM_EDITABLE;

    /**
     * ADMIN edits anything; each other listed role returns its shared static set, the same
     * instance on every call; and an unlisted role value gets a new empty set.
     */
    @CheckForNull
    protected Set<Class> editableClasses( @NonNull AppPrivRolePermission.Value value ) {
        switch( value ) {
            case ADMIN:
                // null indicates anything is allowed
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

    /**
     * Holding one module permission implies another here. For modules under REPORT, this requires
     * that the held value be the requested value or one of its ancestors and that both allow flags
     * be equal. For example, a held REPORT allow=true against a requested REPORT allow=false
     * returns false, while the same request with allow=true returns true.
     */
    protected boolean impliesModulePermission( ModulePermission permission, ModulePermission modulePermission ) {
        ModulePermission.Value v = modulePermission.getValue();
        // report permissions are implied only when the allow flags match
        boolean report = false;
        // Walks up the parent links from the requested value, itself included, and stops once
        // REPORT is found or the chain ends at null.
        for( ModulePermission.Value pv = v; pv != null && !report; pv = pv.parent ) {
            report = pv == ModulePermission.Value.REPORT;
        }
        if( report ) {
            // This second walk, starting again from the requested value, looks for the held value
            // among the requested value and its ancestors.
            for( ModulePermission.Value av = modulePermission.getValue(); av != null; av = av.parent ) {
                // A requested permission with a null allow flag never matches, so it ends at the
                // false below.
                if( av == permission.getValue() && modulePermission.getAllow() != null ) {
                    return NullSafe.equals( permission.getAllow(), modulePermission.getAllow() );
                }
            }
            // For a report module, returns false when the held value is not on the requested
            // value's ancestor chain.
            return false;
        } else {
            return super.impliesModulePermission( permission, modulePermission );
        }
    }

}
