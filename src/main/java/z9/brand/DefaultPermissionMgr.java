/*
 * Decides whether held permissions grant a wanted permission across data, app-priv-role,
 * device-action, video, report-template, policy-template, door-mode, admin and module kinds. The
 * public implies methods first try a direct rule chosen by the held permission's type. Unless a
 * module permission is on either side, they then look for a module permission with allow TRUE that
 * the held one grants and that in turn grants the wanted one. Role permissions map to fixed value
 * lists and to per-operation class sets kept in static constants, and module permissions map to
 * other kinds through large switches. Hierarchical values match by walking the wanted value's
 * parent chain up to the held value.
 */
package z9.brand;

import static z9.om.cred.priv.app.permissions.DataPermission.Value.*;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.ObjectModel;
import z9.om.cred.Cred;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredSignature;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.DataPermission.Op;
import z9.om.cred.priv.app.permissions.DataPermission.Value;
import z9.om.cred.priv.app.permissions.DevActionPermission;
import z9.om.cred.priv.app.permissions.DoorModePermission;
import z9.om.cred.priv.app.permissions.ModulePermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.app.permissions.PermissionType;
import z9.om.cred.priv.app.permissions.PolicyTemplatePermission;
import z9.om.cred.priv.app.permissions.ReportTemplatePermission;
import z9.om.cred.priv.app.permissions.VideoPermission;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.devicefile.DeviceFile;
import z9.om.policy.Policy;
import z9.om.report.ReportTemplateType;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.ui.prefs.AppCredPrefs;
import z9.util.NullSafe;

/**
 * The protected, non-final methods are the points a subclass can override to change one rule, such
 * as the class set for a single operation, without touching the dispatch.
 */
public class DefaultPermissionMgr implements PermissionMgr {

    private static final Logger logger = LogManager.getLogger(DefaultPermissionMgr.class);

    /**
     * Returns true at the first held permission that implies the target, so set order only changes
     * which match is logged; an empty set yields false. Each pairwise check includes the one-hop
     * module step below.
     */
    @Override
    public final boolean implies(@NonNull Set<Permission> permissions, @NonNull Permission target) {
        for (Permission p : permissions) {
            if (implies(p, target)) {
                if (logger.isTraceEnabled()) {
                    logger.trace(p + " impliesTransitive " + target);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Direct rule first, then a one-hop search through module permissions. For example, a role
     * that covers some module M, where M's data table grants read of DOOR, implies a
     * DataPermission on DOOR with READ TRUE. Only one intermediate is tried, so a chain that needs
     * two modules in a row is not found.
     */
    @Override
    public final boolean implies(Permission held, Permission wanted) {
        if (impliesDirect(held, wanted)) {
            return true;
        }

        // A module permission on either side gets only the direct rule, so a held module never
        // reaches the wanted permission through another module, and a wanted module is never
        // reached through one.
        if (held.getPermissionType() == PermissionType.MODULE
                || wanted.getPermissionType() == PermissionType.MODULE) {
            return false;
        }

        // is there a ModulePermission.Value X that will make this true:
        //   (held implies X && X implies wanted) -> (held implies wanted)
        for (ModulePermission.Value modulePermissionValue : ModulePermission.Value.values()) {
            // Of the held kinds, only an app-priv-role permission has a rule that accepts a module
            // candidate, so this loop can only succeed for role permissions, and each
            // role-to-module rule needs the role's allow to be TRUE. Each try costs two direct
            // checks per module value.
            ModulePermission intermediate = new ModulePermission(modulePermissionValue, Boolean.TRUE);
            if (impliesDirect(held, intermediate)
                    && impliesDirect(intermediate, wanted)) {
                if (logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + intermediate + " implies " + wanted);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as the public set version but without the module intermediate step, so it reports
     * only grants that one rule gives directly.
     */
    final boolean impliesDirect(@NonNull Set<Permission> permissions, @NonNull Permission target) {
        for (Permission p : permissions) {
            if (impliesDirect(p, target)) {
                if (logger.isTraceEnabled()) {
                    logger.trace(p + " implies " + target);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Casts held with ObjectModel.proxySafeCast to the class for its type and calls the matching
     * overload, which then checks the wanted side. A permission type with no case here grants
     * nothing. The trace line is written only on success.
     */
    final boolean impliesDirect(Permission held, Permission wanted) {
        boolean result;
        switch (held.getPermissionType()) {
            case DATA:
                result = impliesDirect(ObjectModel.proxySafeCast(held, DataPermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case APP_PRIV_ROLE:
                result = impliesDirect(ObjectModel.proxySafeCast(held, AppPrivRolePermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case DEV_ACTION:
                result = impliesDirect(ObjectModel.proxySafeCast(held, DevActionPermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case VIDEO:
                result = impliesDirect(ObjectModel.proxySafeCast(held, VideoPermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case REPORT_TEMPLATE:
                result = impliesDirect(ObjectModel.proxySafeCast(held, ReportTemplatePermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case POLICY_TEMPLATE:
                result = impliesDirect(ObjectModel.proxySafeCast(held, PolicyTemplatePermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case DOOR_MODE:
                result = impliesDirect(ObjectModel.proxySafeCast(held, DoorModePermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case ADMIN:
                result = impliesDirect(ObjectModel.proxySafeCast(held, AdminPermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            case MODULE:
                result = impliesDirect(ObjectModel.proxySafeCast(held, ModulePermission.class), wanted);
                if (result && logger.isTraceEnabled()) {
                    logger.trace(held + " implies " + wanted);
                }
                return result;
            default:
                return false;
        }
    }


    /**
     * A held data permission grants a wanted one when held's data class is the same as, or a
     * superclass of, wanted's, and every flag wanted sets (non-null) equals held's flag. A null
     * flag in wanted sets no requirement, so a wanted permission with all flags null is granted on
     * class alone. The match is exact rather than at-least: held CREATE TRUE does not grant wanted
     * CREATE FALSE.
     */
    protected boolean impliesDirect(DataPermission held, Permission candidate) {
        if (candidate.getPermissionType() != PermissionType.DATA) {
            return false;
        }
        DataPermission dataPermission = ObjectModel.proxySafeCast(candidate, DataPermission.class);

        // isAssignableFrom is called on held's class with wanted's class, so a held permission on
        // a base class covers wanted permissions on its subclasses, not the reverse.
        if (!held.getValue().dataClass.isAssignableFrom(dataPermission.getValue().dataClass)) {
            return false;
        }

        // Example: held READ TRUE and UPDATE TRUE, wanted READ TRUE only. CREATE, UPDATE, DELETE
        // and ASSIGN are null in wanted and skipped, READ matches, and the result is true. If
        // wanted also had DELETE TRUE while held's DELETE is not TRUE, the delete check returns
        // false.
        if (dataPermission.getAllowCreate() != null
                && !NullSafe.equals(held.getAllowCreate(), dataPermission.getAllowCreate())) {
            return false;
        }

        if (dataPermission.getAllowRead() != null
                && !NullSafe.equals(held.getAllowRead(), dataPermission.getAllowRead())) {
            return false;
        }

        if (dataPermission.getAllowUpdate() != null
                && !NullSafe.equals(held.getAllowUpdate(), dataPermission.getAllowUpdate())) {
            return false;
        }

        if (dataPermission.getAllowDelete() != null
                && !NullSafe.equals(held.getAllowDelete(), dataPermission.getAllowDelete())) {
            return false;
        }

        if (dataPermission.getAllowAssign() != null
                && !NullSafe.equals(held.getAllowAssign(), dataPermission.getAllowAssign())) {
            return false;
        }

        return true;
    }


    /**
     * Routes each wanted kind to its role rule after casting it. Each rule looks only at held's
     * role value and allow flag plus the wanted value and flag. Wanted kinds with no branch are
     * never granted by a role.
     */
    protected boolean impliesDirect(AppPrivRolePermission held, Permission wanted) {
        boolean result;
        PermissionType permissionType = wanted.getPermissionType();

        if (permissionType == PermissionType.APP_PRIV_ROLE) {
            result = impliesAppPrivRolePermission(held, ObjectModel.proxySafeCast(wanted, AppPrivRolePermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesAppPrivRolePermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.DEV_ACTION) {
            result = impliesDevActionPermission(held, ObjectModel.proxySafeCast(wanted, DevActionPermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesDevActionPermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.VIDEO) {
            result = impliesVideoPermission(held, ObjectModel.proxySafeCast(wanted, VideoPermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesVideoPermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.DATA) {
            result = impliesDataPermission(held, ObjectModel.proxySafeCast(wanted, DataPermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesDataPermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.REPORT_TEMPLATE) {
            result = impliesReportTemplatePermission(held,
                    ObjectModel.proxySafeCast(wanted, ReportTemplatePermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesReportTemplatePermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.POLICY_TEMPLATE) {
            result = impliesPolicyTemplatePermission(held,
                    ObjectModel.proxySafeCast(wanted, PolicyTemplatePermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesPolicyTemplatePermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.DOOR_MODE) {
            result = impliesDoorModePermission(held, ObjectModel.proxySafeCast(wanted, DoorModePermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesDoorModePermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.ADMIN) {
            result = impliesAdminPermission(held, ObjectModel.proxySafeCast(wanted, AdminPermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesAdminPermission " + wanted);
            }
            return result;
        }

        if (permissionType == PermissionType.MODULE) {
            result = impliesModulePermission(held, ObjectModel.proxySafeCast(wanted, ModulePermission.class));
            if (result && logger.isTraceEnabled()) {
                logger.trace(held + " impliesModulePermission " + wanted);
            }
            return result;
        }

        return false;
    }


    /**
     * Walks from the wanted role value up through its parents, and the first value equal to held's
     * decides; then the allow flags must be equal. Example: wanted value V with parent P, held P
     * with allow TRUE, wanted allow TRUE: V is not P, step to P, match, flags equal, true. A held
     * value below the wanted one is never found, since only the wanted side climbs. A null wanted
     * allow never matches at any level.
     */
    protected final boolean impliesAppPrivRolePermission(AppPrivRolePermission held,
            AppPrivRolePermission appPrivRolePermission) {
        AppPrivRolePermission.Value v = appPrivRolePermission.getValue();
        while (v != null) {
            if (held.getValue() == v
                    && appPrivRolePermission.getAllow() != null) {
                //TODO : if one of the held/appPrivRolePermission allows this, check if it doesn't allow the other.
                return NullSafe.equals(held.getAllow(), appPrivRolePermission.getAllow());
            }
            v = v.parent;
        }
        return false;
    }


    /**
     * Both allow flags must be TRUE, so a role never implies a device action given with allow
     * FALSE. MANAGEMENT, MONITOR and INCIDENT_MONITOR get every device action except the listed
     * ones, CRED_MANAGEMENT gets only the two state resets, ADMIN gets all, and any other role
     * gets none.
     */
    protected boolean impliesDevActionPermission(
            AppPrivRolePermission held,
            DevActionPermission devActionPermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)
                || !NullSafe.equals(devActionPermission.getAllow(), Boolean.TRUE)) {
            return false;
        }

        switch (held.getValue()) {
            case MANAGEMENT:
            case MONITOR:
            case INCIDENT_MONITOR:
                // This inner switch is a deny list, so any device action value not named here
                // reaches default and is granted to these three roles.
                switch (devActionPermission.getValue()) {
                    case CONTROLLER_CONTROL:
                    case CONTROLLER_SOFTWARE_UPDATE:
                    case CRED_READER_SOFTWARE_UPDATE:
                    case CRED_READER_DEVICE_FILE_TRANSFER:
                    case CONTROLLER_DEVICE_FILE_TRANSFER:
                    case CONTROLLER_TRANSFER_ENCRYPTION_KEYS:
                    case CONTROLLER_SET_TIME:
                    case CONTROLLER_REBOOT:
                    case CONTROLLER_FACTORY_RESET:
                    case NODE_DEV_CONTROL:
                    case NODE_DEV_REBOOT:
                    case NODE_DEV_FACTORY_RESET:
                    case RESYNC:
                    case DOOR_RESYNC:
                    case CONTROLLER_RESYNC:
                    case CONTROLLER_FORGET:
                    case CONTROLLER_DATA_IMPORT:
                    case CONTROLLER_DATA_EXPORT:
                    case VMS_RESYNC:
                    case NODE_DEV_RESYNC:
                    case EXTERNAL_SYSTEM_DEV_RESYNC:
                    case EXTERNAL_SYSTEM_DEV_DATA_IMPORT:
                    case EXTERNAL_SYSTEM_DEV_DATA_EXPORT:
                    case CRED_READER_COMM_CONFIG:
                    case CONTROLLER_COMM_CONFIG:
                        return false;
                    default:
                        return true;
                }

            // CRED_MANAGEMENT is an allow list, the reverse of the branch above: only the two
            // reset values pass and every other action is refused.
            case CRED_MANAGEMENT:
                switch (devActionPermission.getValue()) {
                    case CRED_STATE_RESET:
                    case CRED_HOLDER_STATE_RESET:
                        return true;
                    default:
                        return false;
                }

            case ADMIN:
                return true;

            default:
                return false;
        }
    }

    /**
     * Grants any video value when both flags are TRUE and the role is one of the four listed. The
     * video value itself is not read, so CRED_MANAGEMENT, CUSTOM and any other role get none.
     */
    protected boolean impliesVideoPermission(
            AppPrivRolePermission held,
            VideoPermission videoPermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)
                || !NullSafe.equals(videoPermission.getAllow(), Boolean.TRUE)) {
            return false;
        }

        if (held.getValue() == AppPrivRolePermission.Value.ADMIN
                || held.getValue() == AppPrivRolePermission.Value.MANAGEMENT
                || held.getValue() == AppPrivRolePermission.Value.MONITOR
                || held.getValue() == AppPrivRolePermission.Value.INCIDENT_MONITOR) {
            return true;
        }

        return false;
    }


    /**
     * Checks each operation on its own against the role's class set for that operation, and only a
     * role allow of TRUE counts. The wanted flags drive the tally: null skips the operation, FALSE
     * always counts as a failure, and TRUE counts as a success when the class set is null (all
     * classes) or contains wanted's data class. The result needs at least one success and no
     * failure.
     */
    protected boolean impliesDataPermission(AppPrivRolePermission held, DataPermission dataPermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)) {
            return false;
        }
        int impliesTrueCount = 0;
        int impliesFalseCount = 0;
        // Example: role MINIMAL and a wanted value whose data class is AppCredPrefs, with UPDATE
        // TRUE only. MINIMAL_EDITABLE holds AppCredPrefs, so there is one success and no failure,
        // and the result is true. Adding READ TRUE makes it fail, because readableClasses(MINIMAL)
        // is empty. A wanted permission with every flag null counts nothing and returns false.
        for (Op op : Op.values()) {
            // Starts as FALSE for any non-null flag, so a FALSE flag counts as a failure without a
            // class lookup; only a TRUE flag replaces it below.
            Boolean implies = dataPermission.getAllow(op) == null ? null : Boolean.FALSE;
            if (NullSafe.equals(dataPermission.getAllow(op), Boolean.TRUE)) {
                Set<Class> classes = null;
                // ASSIGN is checked against the readable set, not an editable one. An operation
                // with no case here leaves classes null, which the check below reads as every
                // class.
                switch (op) {
                    case CREATE:
                        classes = creatableClasses(held.getValue());
                        break;
                    case READ:
                    case ASSIGN:
                        classes = readableClasses(held.getValue());
                        break;
                    case UPDATE:
                        classes = updatableClasses(held.getValue());
                        break;
                    case DELETE:
                        classes = deletableClasses(held.getValue());
                        break;
                }
                // contains compares exact classes, unlike the data-to-data rule, so a subclass of
                // a listed class is not covered.
                implies = classes == null
                        || classes.contains(dataPermission.getValue().dataClass);

                if (implies && logger.isTraceEnabled()) {
                    logger.trace(held + " impliesDataPermission " + dataPermission
                            + ": op=" + op
                            + ": classes=" + (classes == null ? "null" : Arrays.toString(classes.toArray())));
                }
            }
            if (implies != null) {
                if (implies) {
                    impliesTrueCount++;
                } else {
                    impliesFalseCount++;
                }
            }
        }

        boolean result = (impliesTrueCount > 0 && impliesFalseCount == 0);
        if (result && logger.isTraceEnabled()) {
            logger.trace(held + " impliesDataPermission " + dataPermission
                    + ": impliesTrueCount=" + impliesTrueCount
                    + " impliesFalseCount=" + impliesFalseCount);
        }
        return result;
    }


    /**
     * With both flags TRUE, MONITOR, INCIDENT_MONITOR, CRED_MANAGEMENT and MANAGEMENT get every
     * report template except the three audit ones. CUSTOM gets only SYSTEM_STATUS, ADMIN gets all,
     * and other roles get none. The two deny-list branches are identical, and a new report
     * template value reaches default in both and is granted to those four roles.
     */
    protected boolean impliesReportTemplatePermission(
            AppPrivRolePermission held,
            ReportTemplatePermission reportTemplatePermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)
                || !NullSafe.equals(reportTemplatePermission.getAllow(), Boolean.TRUE)) {
            return false;
        }

        switch (held.getValue()) {
            case MONITOR:
            case INCIDENT_MONITOR:
                switch (reportTemplatePermission.getValue()) {
                    case AUDIT:
                    case APP_AUDIT:
                    case MAIL_AUDIT:
                        return false;
                    default:
                        return true;
                }

            case CRED_MANAGEMENT:
            case MANAGEMENT:
                switch (reportTemplatePermission.getValue()) {
                    case AUDIT:
                    case APP_AUDIT:
                    case MAIL_AUDIT:
                        return false;
                    default:
                        return true;
                }

            case CUSTOM:
                switch (reportTemplatePermission.getValue()) {
                    case SYSTEM_STATUS:
                        return true;
                    default:
                        return false;
                }

            case ADMIN:
                return true;

            default:
                return false;
        }
    }


    /**
     * Same shape as the report rule, with both flags TRUE required. MONITOR, INCIDENT_MONITOR,
     * CRED_MANAGEMENT and MANAGEMENT get every policy template except EVT_NOTIFICATION_Q, CUSTOM
     * gets only EVT_NOTIFICATION_Q, ADMIN gets all, and other roles get none.
     */
    protected boolean impliesPolicyTemplatePermission(
            AppPrivRolePermission held,
            PolicyTemplatePermission policyTemplatePermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)
                || !NullSafe.equals(policyTemplatePermission.getAllow(), Boolean.TRUE)) {
            return false;
        }

        switch (held.getValue()) {
            case MONITOR:
            case INCIDENT_MONITOR:
                switch (policyTemplatePermission.getValue()) {
                    case EVT_NOTIFICATION_Q:
                        return false;
                    default:
                        return true;
                }

            case CRED_MANAGEMENT:
            case MANAGEMENT:
                switch (policyTemplatePermission.getValue()) {
                    case EVT_NOTIFICATION_Q:
                        return false;
                    default:
                        return true;
                }

            case CUSTOM:
                switch (policyTemplatePermission.getValue()) {
                    case EVT_NOTIFICATION_Q:
                        return true;
                    default:
                        return false;
                }

            case ADMIN:
                return true;

            default:
                return false;
        }
    }


    /**
     * Door modes are granted without looking at the mode value: both flags must be TRUE and the
     * role one of the four listed, so CRED_MANAGEMENT and CUSTOM get none.
     */
    protected boolean impliesDoorModePermission(
            AppPrivRolePermission held,
            DoorModePermission doorModePermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)
                || !NullSafe.equals(doorModePermission.getAllow(), Boolean.TRUE)) {
            return false;
        }

        switch (held.getValue()) {
            case ADMIN:
            case MANAGEMENT:
            case MONITOR:
            case INCIDENT_MONITOR:
                return true;

            default:
                return false;
        }
    }


    /**
     * Only ADMIN with both flags TRUE grants an admin permission. The four named roles return
     * false explicitly, which is the same result as default.
     */
    protected boolean impliesAdminPermission(
            AppPrivRolePermission held,
            AdminPermission adminPermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)
                || !NullSafe.equals(adminPermission.getAllow(), Boolean.TRUE)) {
            return false;
        }

        switch (held.getValue()) {
            case INCIDENT_MONITOR:
            case MONITOR:
            case MANAGEMENT:
            case CRED_MANAGEMENT:
                return false;

            case ADMIN:
                return true;

            default:
                return false;
        }
    }


    /**
     * Both allow flags must be TRUE. For the monitor and management roles the parent group
     * decides, so a top-level module with a null parent is never granted to them.
     */
    protected boolean impliesModulePermission(
            AppPrivRolePermission held,
            ModulePermission modulePermission) {
        if (!NullSafe.equals(held.getAllow(), Boolean.TRUE)
                || !NullSafe.equals(modulePermission.getAllow(), Boolean.TRUE)) {
            return false;
        }

        // for monitor and management roles the module's parent group decides; API sessions are never implied
        switch (held.getValue()) {
            case INCIDENT_MONITOR:
            case MONITOR:
                if (modulePermission.getValue() == ModulePermission.Value.API_SESSION
                        || modulePermission.getValue() == ModulePermission.Value.API_SESSION__READ_ONLY
                        || modulePermission.getValue().parent == null) {
                    return false;
                }
                // Example: a MONITOR role and a module whose parent is CORE gives true; the same
                // role and a module under HW_CONFIG gives false, while MANAGEMENT would get it.
                switch (modulePermission.getValue().parent) {
                    case CORE:
                    case MONITOR:
                        return true;

                    case ACCESS_CONTROL:
                    case HW_CONFIG:
                    case NOTIFICATION_CONFIG:
                    case ADMIN:
                        return false;

                    default:
                        return false;
                }

            case MANAGEMENT:
            case CRED_MANAGEMENT:
                if (modulePermission.getValue() == ModulePermission.Value.API_SESSION
                        || modulePermission.getValue() == ModulePermission.Value.API_SESSION__READ_ONLY
                        || modulePermission.getValue().parent == null) {
                    return false;
                }
                switch (modulePermission.getValue().parent) {
                    case CORE:
                    case MONITOR:
                    case ACCESS_CONTROL:
                    case HW_CONFIG:
                    case NOTIFICATION_CONFIG:
                        return true;

                    case ADMIN:
                        return false;

                    default:
                        return false;
                }

            // CUSTOM checks the module value itself rather than its parent, so only HELP_DOC and
            // HOME qualify, whatever group they sit in.
            case CUSTOM:
                switch (modulePermission.getValue()) {
                    case HELP_DOC:
                    case HOME:
                        return true;
                    default:
                        return false;
                }

            // ADMIN gets every module, including the two API session modules refused to every
            // other role.
            case ADMIN:
                return true;

            default:
                return false;
        }
    }


    /**
     * Per-operation hooks that all return the editable set here, so a subclass can override one of
     * them to give a role different create, update or delete rights. A null return means every
     * class.
     */
    @CheckForNull
    protected Set<Class> creatableClasses(@NonNull AppPrivRolePermission.Value v) {
        return editableClasses(v);
    }


    /**
     * UPDATE hook, currently the same set as CREATE.
     */
    @CheckForNull
    protected Set<Class> updatableClasses(@NonNull AppPrivRolePermission.Value v) {
        return editableClasses(v);
    }


    /**
     * DELETE hook, currently the same set as CREATE.
     */
    @CheckForNull
    protected Set<Class> deletableClasses(@NonNull AppPrivRolePermission.Value v) {
        return editableClasses(v);
    }


    /**
     * Maps a role to the classes it may create, update or delete. ADMIN returns null, which
     * impliesDataPermission reads as every class. The named constants are returned as they are, so
     * a caller that changes one changes every later check. The default builds a fresh empty set,
     * which grants nothing.
     */
    @CheckForNull
    protected Set<Class> editableClasses(@NonNull AppPrivRolePermission.Value v) {
        switch (v) {
            case ADMIN:
                return null;
            case MANAGEMENT:
                return MANAGEMENT_EDITABLE;
            case MONITOR:
                return MONITOR_EDITABLE;
            case INCIDENT_MONITOR:
                return INCIDENT_MONITOR_EDITABLE;
            case CRED_MANAGEMENT:
                return CRED_MANAGEMENT_EDITABLE;
            case CUSTOM:
                return CUSTOM_EDITABLE;
            case MINIMAL:
                return MINIMAL_EDITABLE;
            default:
                return new HashSet<>();
        }
    }


    /**
     * Every listed role except MINIMAL may read and assign any class (null). MINIMAL and any
     * unlisted role get an empty set, so MINIMAL is never granted READ or ASSIGN, though it can
     * still be granted edits of AppCredPrefs.
     */
    @CheckForNull
    protected Set<Class> readableClasses(@NonNull AppPrivRolePermission.Value v) {
        switch (v) {
            case ADMIN:
            case MANAGEMENT:
            case MONITOR:
            case INCIDENT_MONITOR:
            case CRED_MANAGEMENT:
            case CUSTOM:
                return null; // all;
            case MINIMAL:
                return new HashSet<>();
            default:
                return new HashSet<>();
        }
    }


    /**
     * Classes MANAGEMENT may edit. impliesDataPermission matches them against a data value's
     * dataClass by exact class, so an entity is covered only if its exact class is listed.
     */
    private static final Set<Class> MANAGEMENT_EDITABLE = buildClassSet(
            Cred.class, CredHolder.class,
            DoorAccessPriv.class,
            Sched.class, HolCal.class, Hol.class,
            Policy.class,
            Org.class, Dept.class,
            CredHolderPhoto.class, CredPhoto.class,
            CredHolderSignature.class, CredSignature.class,
            AppCredPrefs.class,
            DeviceFile.class);
    /**
     * MONITOR, MINIMAL, INCIDENT_MONITOR and CUSTOM may edit only AppCredPrefs. Each role has its
     * own set, so one can change without affecting the others.
     */
    private static final Set<Class> MONITOR_EDITABLE = buildClassSet(
            AppCredPrefs.class);
    private static final Set<Class> MINIMAL_EDITABLE = buildClassSet(
            AppCredPrefs.class);
    /**
     * Compared with MANAGEMENT_EDITABLE, this set lacks DoorAccessPriv, Sched, HolCal, Hol and
     * DeviceFile.
     */
    private static final Set<Class> CRED_MANAGEMENT_EDITABLE = buildClassSet(
            Cred.class, CredHolder.class,
            Policy.class,
            Org.class, Dept.class,
            CredHolderPhoto.class, CredPhoto.class,
            CredHolderSignature.class, CredSignature.class,
            AppCredPrefs.class
    );
    private static final Set<Class> INCIDENT_MONITOR_EDITABLE = buildClassSet(
            AppCredPrefs.class
    );
    private static final Set<Class> CUSTOM_EDITABLE = buildClassSet(
            AppCredPrefs.class
    );


    /**
     * Collects the given classes into a new mutable HashSet; duplicates collapse, and an empty
     * argument list gives an empty set.
     */
    protected static final Set<Class> buildClassSet(Class... classes) {
        Set<Class> result = new HashSet();
        for (Class c : classes) {
            result.add(c);
        }
        return result;
    }


    /**
     * Merges several class arrays into one set. For example, arrays of 3 and 2 classes that share
     * one class give a set of 4.
     */
    protected static final Set<Class> buildClassSet(Class[]... classArrays) {
        Set<Class> result = new HashSet();
        for (Class[] classArray : classArrays) {
            for (Class c : classArray) {
                result.add(c);
            }
        }
        return result;
    }


    /**
     * Returns the data class of every DataPermission.Value except the given ones, skipping values
     * whose dataClass is null. Exclusion is by exact class, so excluding a base class does not
     * exclude its subclasses.
     */
    protected static final Set<Class> buildClassSetExcluding(Class... classes) {
        Set<Class> excluding = buildClassSet(classes);
        Set<Class> result = new HashSet();
        for (Value v : Value.values()) {
            if (v.dataClass != null && !excluding.contains(v.dataClass)) {
                result.add(v.dataClass);
            }
        }
        return result;
    }


    /**
     * Array-of-arrays form of the exclusion builder: the arrays are merged first, then excluded
     * the same way.
     */
    protected static final Set<Class> buildClassSetExcluding(Class[]... classArrays) {
        Set<Class> excluding = buildClassSet(classArrays);
        Set<Class> result = new HashSet();
        for (Value v : Value.values()) {
            if (v.dataClass != null && !excluding.contains(v.dataClass)) {
                result.add(v.dataClass);
            }
        }
        return result;
    }


    /**
     * Device action to device action only: walks the wanted value's parent chain until it reaches
     * held's value, then requires equal allow flags. A held value grants itself and everything
     * below it; a null wanted allow never matches.
     */
    protected boolean impliesDirect(DevActionPermission held, Permission candidate) {
        if (candidate.getPermissionType() != PermissionType.DEV_ACTION) {
            return false;
        }
        DevActionPermission devActionPermission = ObjectModel.proxySafeCast(candidate, DevActionPermission.class);
        DevActionPermission.Value v = devActionPermission.getValue();
        while (v != null) {
            if (held.getValue() == v
                    && devActionPermission.getAllow() != null) {
                return NullSafe.equals(held.getAllow(), devActionPermission.getAllow());
            }
            v = v.parent;
        }
        return false;
    }


    /**
     * Same parent-chain rule for video permissions; any other wanted kind is refused.
     */
    protected boolean impliesDirect(VideoPermission held, Permission candidate) {
        if (candidate.getPermissionType() != PermissionType.VIDEO) {
            return false;
        }
        VideoPermission devActionPermission = ObjectModel.proxySafeCast(candidate, VideoPermission.class);
        VideoPermission.Value v = devActionPermission.getValue();
        while (v != null) {
            if (held.getValue() == v
                    && devActionPermission.getAllow() != null) {
                return NullSafe.equals(held.getAllow(), devActionPermission.getAllow());
            }
            v = v.parent;
        }
        return false;
    }


    /**
     * Same parent-chain rule for report templates: a held template value grants itself and every
     * value below it, given equal allow flags.
     */
    protected boolean impliesDirect(ReportTemplatePermission held, Permission candidate) {
        if (candidate.getPermissionType() != PermissionType.REPORT_TEMPLATE) {
            return false;
        }

        ReportTemplatePermission reportTemplatePermission
                = ObjectModel.proxySafeCast(candidate, ReportTemplatePermission.class);
        ReportTemplatePermission.Value v = reportTemplatePermission.getValue();
        while (v != null) {
            if (held.getValue() == v
                    && reportTemplatePermission.getAllow() != null) {
                return NullSafe.equals(held.getAllow(), reportTemplatePermission.getAllow());
            }
            v = v.parent;
        }

        return false;
    }


    /**
     * Same parent-chain rule for policy templates; a wanted template of another kind, or with a
     * null allow, is refused.
     */
    protected boolean impliesDirect(PolicyTemplatePermission held, Permission candidate) {
        if (candidate.getPermissionType() != PermissionType.POLICY_TEMPLATE) {
            return false;
        }
        PolicyTemplatePermission policyTemplatePermission
                = ObjectModel.proxySafeCast(candidate, PolicyTemplatePermission.class);
        PolicyTemplatePermission.Value v = policyTemplatePermission.getValue();
        while (v != null) {
            if (held.getValue() == v
                    && policyTemplatePermission.getAllow() != null) {
                return NullSafe.equals(held.getAllow(), policyTemplatePermission.getAllow());
            }
            v = v.parent;
        }
        return false;
    }


    /**
     * Same parent-chain rule for door modes, where held's value must be the wanted mode or one of
     * its ancestors.
     */
    protected boolean impliesDirect(DoorModePermission held, Permission candidate) {
        if (candidate.getPermissionType() != PermissionType.DOOR_MODE) {
            return false;
        }
        DoorModePermission doorModePermission = ObjectModel.proxySafeCast(candidate, DoorModePermission.class);
        DoorModePermission.Value v = doorModePermission.getValue();
        while (v != null) {
            if (held.getValue() == v
                    && doorModePermission.getAllow() != null) {
                return NullSafe.equals(held.getAllow(), doorModePermission.getAllow());
            }
            v = v.parent;
        }
        return false;
    }


    /**
     * True when the wanted data value is in the list and its READ flag is TRUE. Other flags are
     * not read, so a wanted permission with READ TRUE and DELETE TRUE on a listed value still
     * passes.
     */
    protected static boolean read(DataPermission dataPermission, Value... values) {
        for (DataPermission.Value v : values) {
            if (dataPermission.getValue() == v
                    && NullSafe.equals(dataPermission.getAllow(DataPermission.Op.READ), Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Passes when any one of the five operations is TRUE on a listed value, and FALSE flags are
     * ignored. Example: wanted POLICY with CREATE FALSE and READ TRUE passes crud(..., POLICY);
     * with all flags null it does not.
     */
    protected static boolean crud(DataPermission dataPermission, Value... values) {
        for (DataPermission.Value v : values) {
            if (dataPermission.getValue() == v
                    && (NullSafe.equals(dataPermission.getAllow(DataPermission.Op.CREATE), Boolean.TRUE)
                    || NullSafe.equals(dataPermission.getAllow(DataPermission.Op.READ), Boolean.TRUE)
                    || NullSafe.equals(dataPermission.getAllow(DataPermission.Op.UPDATE), Boolean.TRUE)
                    || NullSafe.equals(dataPermission.getAllow(DataPermission.Op.DELETE), Boolean.TRUE)
                    || NullSafe.equals(dataPermission.getAllow(DataPermission.Op.ASSIGN), Boolean.TRUE))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Passes only on a TRUE CREATE flag for a listed value; the other flags are ignored.
     */
    protected static boolean create(DataPermission dataPermission, Value... values) {
        for (DataPermission.Value v : values) {
            if (dataPermission.getValue() == v
                    && NullSafe.equals(dataPermission.getAllow(DataPermission.Op.CREATE), Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Passes on READ or UPDATE TRUE, provided none of CREATE, DELETE or ASSIGN is TRUE. Example:
     * wanted DOOR with UPDATE TRUE passes; adding DELETE TRUE makes it fail.
     */
    protected static boolean readUpdate(DataPermission dataPermission, Value... values) {
        for (DataPermission.Value v : values) {
            if (dataPermission.getValue() == v
                    && (NullSafe.equals(dataPermission.getAllow(DataPermission.Op.READ), Boolean.TRUE)
                    || NullSafe.equals(dataPermission.getAllow(DataPermission.Op.UPDATE), Boolean.TRUE))
                    && !NullSafe.equals(dataPermission.getAllow(DataPermission.Op.CREATE), Boolean.TRUE)
                    && !NullSafe.equals(dataPermission.getAllow(DataPermission.Op.DELETE), Boolean.TRUE)
                    && !NullSafe.equals(dataPermission.getAllow(DataPermission.Op.ASSIGN), Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Grants when the wanted report template is one of the listed values and its allow is TRUE;
     * nothing about the held side is checked here.
     */
    protected static boolean report(
            ReportTemplatePermission reportTemplatePermission,
            ReportTemplatePermission.Value... values) {
        for (ReportTemplatePermission.Value v : values) {
            if (reportTemplatePermission.getValue() == v
                    && NullSafe.equals(reportTemplatePermission.getAllow(), Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Grants when the wanted policy template is in the list with allow TRUE.
     */
    protected static boolean policy(
            PolicyTemplatePermission policyTemplatePermission,
            PolicyTemplatePermission.Value... values) {
        for (PolicyTemplatePermission.Value v : values) {
            if (policyTemplatePermission.getValue() == v
                    && NullSafe.equals(policyTemplatePermission.getAllow(), Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Grants when the wanted admin value is in the list with allow TRUE. Listed values are
     * compared directly, with no parent walk.
     */
    protected static boolean admin(
            AdminPermission adminPermission,
            AdminPermission.Value... values) {
        for (AdminPermission.Value v : values) {
            if (adminPermission.getValue() == v
                    && NullSafe.equals(adminPermission.getAllow(), Boolean.TRUE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * A held module grants module permissions through the module tree, and report, policy, admin
     * and data permissions through fixed tables keyed by the module value. Outside the
     * module-to-module branch, held's allow flag is not read; inside implies, the intermediate
     * modules are always built with allow TRUE. Wanted kinds not handled here are refused.
     */
    protected boolean impliesDirect(ModulePermission held, Permission candidate) {

        if (candidate.getPermissionType() == PermissionType.MODULE) {
            ModulePermission modulePermission = ObjectModel.proxySafeCast(candidate, ModulePermission.class);
            return impliesModulePermission(held, modulePermission);
        }

        if (candidate.getPermissionType() == PermissionType.REPORT_TEMPLATE) {
            ReportTemplatePermission reportTemplatePermission
                    = ObjectModel.proxySafeCast(candidate, ReportTemplatePermission.class);
            ReportTemplatePermission.Value v = reportTemplatePermission.getValue();
            // REPORT breaks out and so grants no report template, and AUDIT grants the three audit
            // templates. Other modules get at most one template, derived from their module field.
            switch (held.getValue()) {
                case REPORT:
                    break;
                case AUDIT:
                    return report(reportTemplatePermission,
                            ReportTemplatePermission.Value.AUDIT, ReportTemplatePermission.Value.MAIL_AUDIT,
                            ReportTemplatePermission.Value.APP_AUDIT);
                default:
                    // Two lookups run, module to report template type and type to template
                    // permission value. A null type, or a type with no template value, which is
                    // signalled by IllegalArgumentException, leaves the module granting no report
                    // template.
                    ReportTemplateType reportTemplateType = ReportTemplateType.forModule(held.getValue().module);
                    if (reportTemplateType != null) {
                        ReportTemplatePermission.Value reportTemplatePermissionValue = null;
                        try {
                            reportTemplatePermissionValue
                                    = ReportTemplatePermission.Value.forReportTemplateType(reportTemplateType);
                        } catch (IllegalArgumentException e) {
                            // no report template permission for this report template type
                        }
                        if (reportTemplatePermissionValue != null) {
                            return report(reportTemplatePermission, reportTemplatePermissionValue);
                        }
                    }
                    break;
            }
            return false;
        }

        if (candidate.getPermissionType() == PermissionType.POLICY_TEMPLATE) {
            PolicyTemplatePermission policyTemplatePermission
                    = ObjectModel.proxySafeCast(candidate, PolicyTemplatePermission.class);
            PolicyTemplatePermission.Value v = policyTemplatePermission.getValue();
            // POLICY grants any policy template, even one whose allow is not TRUE, since this
            // branch returns true without calling policy(). NOTIFICATION and INCIDENT_POLICY each
            // grant one template value, with allow TRUE.
            switch (held.getValue()) {
                case POLICY:
                    return true;
                case NOTIFICATION:
                    return policy(policyTemplatePermission,
                            PolicyTemplatePermission.Value.EVT_NOTIFICATION);
                case INCIDENT_POLICY:
                    return policy(policyTemplatePermission,
                            PolicyTemplatePermission.Value.EVT_INCIDENT);
                default:
                    break;
            }
            return false;
        }

        if (candidate.getPermissionType() == PermissionType.ADMIN) {
            AdminPermission adminTemplatePermission = ObjectModel.proxySafeCast(candidate, AdminPermission.class);
            AdminPermission.Value v = adminTemplatePermission.getValue();
            // Each admin-area module grants a fixed set of admin values, each only when the wanted
            // allow is TRUE. IO_CONTROLLER shares SOFTWARE_UPDATE's grant, and APP_CLIENT gets
            // only CLOUD_CONFIG_VIEW.
            switch (held.getValue()) {
                case BACKUP:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.BACKUP, AdminPermission.Value.BACKUP_VIEW_INFO,
                            AdminPermission.Value.BACKUP_CREATE, AdminPermission.Value.BACKUP_UPLOAD,
                            AdminPermission.Value.BACKUP_DOWNLOAD, AdminPermission.Value.BACKUP_DELETE,
                            AdminPermission.Value.BACKUP_RESTORE, AdminPermission.Value.BACKUP_CONFIG,
                            AdminPermission.Value.BACKUP_CONFIG_VIEW, AdminPermission.Value.BACKUP_CONFIG_MODIFY);
                case ARCHIVE:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.ARCHIVE, AdminPermission.Value.ARCHIVE_VIEW_INFO,
                            AdminPermission.Value.ARCHIVE_DOWNLOAD, AdminPermission.Value.ARCHIVE_DELETE);
                // CONFIG's list overlaps HOST_COMM_SETTINGS and SPCORE_COMM, so either module
                // grants those comm config values.
                case CONFIG:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.CONFIG, AdminPermission.Value.CONFIG_VIEW,
                            AdminPermission.Value.CONFIG_MODIFY, AdminPermission.Value.ARCHIVE_CONFIG,
                            AdminPermission.Value.ARCHIVE_CONFIG_VIEW, AdminPermission.Value.ARCHIVE_CONFIG_MODIFY,
                            AdminPermission.Value.SPCORE_COMM_CONFIG, AdminPermission.Value.SPCORE_COMM_CONFIG_VIEW,
                            AdminPermission.Value.SPCORE_COMM_CONFIG_MODIFY, AdminPermission.Value.HOST_COMM_CONFIG,
                            AdminPermission.Value.HOST_COMM_CONFIG_VIEW, AdminPermission.Value.HOST_COMM_CONFIG_MODIFY);
                case MAIL:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.MAIL_CONFIG, AdminPermission.Value.MAIL_CONFIG_VIEW,
                            AdminPermission.Value.MAIL_CONFIG_MODIFY);
                case TIME:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.DATE_TIME_MODIFY);
                case NETWORK:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.NETWORK, AdminPermission.Value.NETWORK_VIEW,
                            AdminPermission.Value.NETWORK_MODIFY);
                case IO_CONTROLLER:
                case SOFTWARE_UPDATE:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.SOFTWARE_UPDATE);
                case API_SESSION:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.API_SESSION_TERMINATE);
                case WEB_SERVER_SETTINGS:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.WEB_SERVER_CONFIG, AdminPermission.Value.WEB_SERVER_CONFIG_VIEW,
                            AdminPermission.Value.WEB_SERVER_CONFIG_MODIFY);
                case CLOUD_SETTINGS:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.CLOUD_CONFIG, AdminPermission.Value.CLOUD_CONFIG_VIEW,
                            AdminPermission.Value.CLOUD_CONFIG_MODIFY);
                case HOST_COMM_SETTINGS:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.HOST_COMM_CONFIG, AdminPermission.Value.HOST_COMM_CONFIG_VIEW,
                            AdminPermission.Value.HOST_COMM_CONFIG_MODIFY);
                case FACTORY_RESET:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.FACTORY_RESET);
                case APP_CLIENT:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.CLOUD_CONFIG_VIEW);
                case SPCORE_COMM:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.SPCORE_COMM_CONFIG, AdminPermission.Value.SPCORE_COMM_CONFIG_VIEW,
                            AdminPermission.Value.SPCORE_COMM_CONFIG_MODIFY);
                case LICENSE:
                    return admin(adminTemplatePermission,
                            AdminPermission.Value.LICENSE);
                default:
                    break;
            }
            return false;
        }

        if (candidate.getPermissionType() != PermissionType.DATA) {
            return false;
        }
        DataPermission dataPermission = ObjectModel.proxySafeCast(candidate, DataPermission.class);
        DataPermission.Value v = dataPermission.getValue();

        // Data table: most modules grant any-operation access (crud) to their main values and read
        // access to related lookup values. Alternatives are joined with ||, so a wanted permission
        // passes if any one helper accepts it. Example: DOOR module and wanted DOOR with CREATE
        // TRUE: readUpdate fails on CREATE, create lists only the two templates, and read fails
        // since READ is not TRUE, so the result is false.
        switch (held.getValue()) {
            case HOME:
                return read(dataPermission,
                        REPORT);
            // EVT and EVT_LOG read the same list; EVT adds crud on NOTIFICATION, EVT_LOG crud on
            // REPORT.
            case EVT:
                return read(dataPermission,
                        EVT, DOOR, IO_CONTROLLER, CONTROLLED_AREA, LOC, LOC_TYPE, CRED_TEMPLATE)
                        || crud(dataPermission,
                        NOTIFICATION);
            case EVT_LOG:
                return read(dataPermission,
                        EVT, DOOR, IO_CONTROLLER, CONTROLLED_AREA, LOC, LOC_TYPE, CRED_TEMPLATE)
                        || crud(dataPermission,
                        REPORT);
            case STORAGE_MONITOR:
                return read(dataPermission,
                        DOOR, DEV_STATE_RECORD, SCREEN);
            case CUSTOM_SCREEN_VIEW:
                return read(dataPermission,
                        DOOR, DEV_STATE_RECORD, SCREEN, LOC, LOC_TYPE);
            case DEV:
                return crud(dataPermission,
                        DEV, DOOR, IO_CONTROLLER, LOC, LOC_TYPE);
            case CONTROLLER_STATUS:
            case SUB_CONTROLLER_STATUS:
                return read(dataPermission,
                        IO_CONTROLLER, DEV_STATE_RECORD, LOC, LOC_TYPE, SOFTWARE_UPDATE);
            case DOOR_STATUS:
                return read(dataPermission,
                        DOOR, DEV_STATE_RECORD, LOC, LOC_TYPE);
            case DOOR_GROUP_STATUS:
                return read(dataPermission,
                        DEV_GROUP, DEV, DEV_STATE_RECORD, DOOR, LOC, LOC_TYPE);
            case DOOR_GROUP:
                return crud(dataPermission,
                        DEV_GROUP, DEV)
                        || read(dataPermission,
                        DOOR, IO_CONTROLLER, DEV_STATE_RECORD, LOC, LOC_TYPE);
            case ACTUATOR_STATUS:
                return read(dataPermission,
                        ACTUATOR, DEV_STATE_RECORD, LOC, LOC_TYPE);
            case SENSOR_STATUS:
                return read(dataPermission,
                        SENSOR, DEV_STATE_RECORD, LOC, LOC_TYPE);
            case CRED_READER_STATUS:
                return read(dataPermission,
                        CRED_READER, DEV_STATE_RECORD, LOC, LOC_TYPE);
            case SCRIPT:
                return crud(dataPermission,
                        SCRIPT);
            case IO_CONTROLLER_DATA_TEMPLATE:
            case IO_CONTROLLER_SUB_DATA_TEMPLATE:
                return crud(dataPermission,
                        IO_CONTROLLER_DATA_TEMPLATE, DEV_DATA_TEMPLATE, LOC, LOC_TYPE);
            case DOOR_DATA_TEMPLATE:
            case DOOR_DISPLAY_DATA_TEMPLATE:
                return crud(dataPermission,
                        DOOR_DATA_TEMPLATE, DEV_DATA_TEMPLATE, LOC, LOC_TYPE);
            case CONTROLLED_AREA_EXTERNAL_INTRUSION:
                return crud(dataPermission,
                        CONTROLLED_AREA, DEV, LOC, LOC_TYPE);
            case CONTROLLED_AREA:
                return crud(dataPermission,
                        CONTROLLED_AREA, DEV)
                        || read(dataPermission,
                        IO_CONTROLLER, LOC, LOC_TYPE);
            // Under DOOR, a wanted DOOR or DEV permission with CREATE, DELETE or ASSIGN TRUE fails
            // readUpdate; create passes only for the two data templates.
            case DOOR:
                return readUpdate(dataPermission,
                        DOOR, DEV)
                        || create(dataPermission,
                        DOOR_DATA_TEMPLATE, DEV_DATA_TEMPLATE)
                        || read(dataPermission,
                        SCHED, IO_CONTROLLER, CONTROLLED_AREA, MULTI_CRED_DOOR_ACCESS_RESTRICTION,
                        DEV_STATE_RECORD, LOC, LOC_TYPE);
            case REPORT_DOOR:
                return read(dataPermission,
                        DOOR, DEV, SCHED,
                        IO_CONTROLLER, CONTROLLED_AREA, MULTI_CRED_DOOR_ACCESS_RESTRICTION, LOC, LOC_TYPE)
                        || crud(dataPermission,
                        REPORT);
            // IO_CONTROLLER and IO_CONTROLLER_SUB differ only in that the former also crud-grants
            // SOFTWARE_UPDATE.
            case IO_CONTROLLER:
                return crud(dataPermission,
                        DEV, DOOR, SENSOR, ACTUATOR, CRED_READER, IO_CONTROLLER, SOFTWARE_UPDATE)
                        || create(dataPermission,
                        IO_CONTROLLER_DATA_TEMPLATE, DEV_DATA_TEMPLATE)
                        || read(dataPermission,
                        DEV_STATE_RECORD, SUPERVISION, KEY_MAP, LOC, LOC_TYPE);
            case IO_CONTROLLER_SUB:
                return crud(dataPermission,
                        DEV, DOOR, SENSOR, ACTUATOR, CRED_READER, IO_CONTROLLER)
                        || create(dataPermission,
                        IO_CONTROLLER_DATA_TEMPLATE, DEV_DATA_TEMPLATE)
                        || read(dataPermission,
                        DEV_STATE_RECORD, SUPERVISION, KEY_MAP, LOC, LOC_TYPE);

            // Report-style modules such as this one pair read access to their source data with
            // crud on REPORT, but give no crud on the source values themselves.
            case CRED_HOLDER_MUSTER:
                return read(dataPermission,
                        CRED_HOLDER, CRED_HOLDER_PHOTO, EVT, DOOR, CONTROLLED_AREA, DEV)
                        || crud(dataPermission,
                        REPORT);

            case CRED_TEMPLATE:
                return crud(dataPermission,
                        CRED_TEMPLATE, DATA_FORMAT, DATA_LAYOUT);
            case DATA_LAYOUT:
                return crud(dataPermission,
                        DATA_FORMAT, DATA_LAYOUT);
            case DATA_FORMAT:
                return crud(dataPermission,
                        DATA_FORMAT, DATA_LAYOUT);
            case CRED_DESIGN:
                return crud(dataPermission,
                        CRED_DESIGN);

            case CRED:
                return crud(dataPermission,
                        CRED, BIO_SAMPLE_DATA, CRED_PHOTO, CRED_SIGNATURE)
                        || read(dataPermission,
                        ORG, DEPT, CRED_TYPE,
                        CRED_DESIGN, CRED_DESIGN_STATIC_IMAGE,
                        CUSTOM_DATA_CONFIG, PRIV, PRIV_DOOR_ACCESS_PRIV, DOOR, SCHED, CRED_TEMPLATE);
            // CRED_HOLDER_APP falls through and grants exactly what CRED_HOLDER does.
            case CRED_HOLDER_APP:
            // fall-through
            case CRED_HOLDER:
                return crud(dataPermission,
                        CRED_HOLDER, CRED_HOLDER_PHOTO, CRED_HOLDER_SIGNATURE, CRED, BIO_SAMPLE_DATA)
                        || read(dataPermission,
                        ORG, DEPT, CRED_HOLDER_TYPE,
                        CRED_DESIGN, CRED_DESIGN_STATIC_IMAGE,
                        CUSTOM_DATA_CONFIG, PRIV, PRIV_DOOR_ACCESS_PRIV, PRIV_APP_PRIV, DOOR, SCHED,
                        CRED_HOLDER_STATE_RECORD, CRED_TEMPLATE);
            // Same lists as CRED_HOLDER, but the main values pass only readUpdate, so create,
            // delete or assign on a credential holder is refused while the lookups stay readable.
            case CRED_HOLDER__UPDATE_ONLY:
                return readUpdate(dataPermission,
                        CRED_HOLDER, CRED_HOLDER_PHOTO, CRED_HOLDER_SIGNATURE, CRED, BIO_SAMPLE_DATA)
                        || read(dataPermission,
                        ORG, DEPT, CRED_HOLDER_TYPE,
                        CRED_DESIGN, CRED_DESIGN_STATIC_IMAGE,
                        CUSTOM_DATA_CONFIG, PRIV, PRIV_DOOR_ACCESS_PRIV, PRIV_APP_PRIV, DOOR, SCHED,
                        CRED_HOLDER_STATE_RECORD, CRED_TEMPLATE);
            // The read-only and door holder modules read the combined list and give crud on
            // nothing.
            case CRED_HOLDER__READ_ONLY:
            case CRED_HOLDER_DOOR:
            case CRED_HOLDER_DOOR__READ_ONLY:
                return read(dataPermission,
                        CRED_HOLDER, CRED_HOLDER_PHOTO, CRED_HOLDER_SIGNATURE, CRED, BIO_SAMPLE_DATA,
                        ORG, DEPT, CRED_HOLDER_TYPE,
                        CRED_DESIGN, CRED_DESIGN_STATIC_IMAGE,
                        CUSTOM_DATA_CONFIG, PRIV, PRIV_DOOR_ACCESS_PRIV, PRIV_APP_PRIV, DOOR, SCHED,
                        CRED_HOLDER_STATE_RECORD, CRED_TEMPLATE);
            case REPORT_CRED_HOLDER:
                return read(dataPermission,
                        CRED_HOLDER, CRED_HOLDER_PHOTO, CRED_HOLDER_SIGNATURE, CRED, BIO_SAMPLE_DATA,
                        ORG, DEPT, CRED_HOLDER_TYPE,
                        CRED_DESIGN, CRED_DESIGN_STATIC_IMAGE,
                        CUSTOM_DATA_CONFIG, PRIV, PRIV_DOOR_ACCESS_PRIV, PRIV_APP_PRIV, DOOR, SCHED)
                        || crud(dataPermission,
                        REPORT);
            // DOOR_ACCESS_PRIV edits privileges and reads the doors, elevator floors and
            // schedules; REPORT_DOOR_ACCESS_PRIV below only reads the privileges.
            case DOOR_ACCESS_PRIV:
                return crud(dataPermission,
                        PRIV_DOOR_ACCESS_PRIV, PRIV)
                        || read(dataPermission,
                        DOOR, ELEVATOR_FLOOR, SCHED);
            case REPORT_DOOR_ACCESS_PRIV:
                return read(dataPermission,
                        PRIV_DOOR_ACCESS_PRIV, PRIV)
                        || crud(dataPermission,
                        REPORT);
            // CRED_TEMPORARY, GROUP_CODE and EMERGENCY_CODE further down share one rule: crud on
            // CRED plus the same reads.
            case CRED_TEMPORARY:
            case GROUP_CODE:
                return crud(dataPermission,
                        CRED)
                        || read(dataPermission,
                        PRIV, PRIV_DOOR_ACCESS_PRIV, DOOR, SCHED, CRED_STATE_RECORD, CRED_TEMPLATE);
            case APP_PRIV:
                return crud(dataPermission,
                        PRIV_APP_PRIV, PRIV);
            case POLICY:
                return crud(dataPermission,
                        POLICY)
                        || read(dataPermission,
                        DEV, DOOR, IO_CONTROLLER, ACTUATOR, SENSOR, CRED_READER, SCHED);
            case MAIL_DISTRIBUTION_LIST:
                return crud(dataPermission,
                        MAIL_DISTRIBUTION_LIST);
            case DEPT:
                return crud(dataPermission,
                        DEPT);
            case SCHED:
                return crud(dataPermission,
                        SCHED)
                        || read(dataPermission,
                        HOL_CAL, HOL, HOL_TYPE);
            // SCHED_DOOR_MODE grants exactly what SCHED does.
            case SCHED_DOOR_MODE:
                return crud(dataPermission,
                        SCHED)
                        || read(dataPermission,
                        HOL_CAL, HOL, HOL_TYPE);
            case REPORT_SCHED:
                return read(dataPermission,
                        SCHED, HOL_CAL, HOL, HOL_TYPE)
                        || crud(dataPermission,
                        REPORT);
            case HOL:
                return crud(dataPermission,
                        HOL_CAL, HOL, HOL_TYPE);
            case CRED_READER_OUTPUT:
                return crud(dataPermission,
                        CRED_READER_OUTPUT, DEV, LOC, LOC_TYPE);
            // The REPORT module only reads REPORT, while the report-style modules also get crud on
            // it.
            case REPORT:
                return read(dataPermission,
                        REPORT);
            case AUDIT:
                return read(dataPermission,
                        AUDIT, CRED, CRED_HOLDER, CRED_HOLDER_PHOTO)
                        || crud(dataPermission,
                        REPORT);
            case BACKUP:
                return crud(dataPermission,
                        DB_MAINTENANCE_DRIVER_CONFIG);
            case MAIL:
                return crud(dataPermission,
                        POLICY_DRIVER_CONFIG);
            case CONFIG:
                return crud(dataPermission,
                        CUSTOM_DATA_CONFIG, DB_MAINTENANCE_DRIVER_CONFIG, SP_CORE_DRIVER_CONFIG,
                        MERCURY_DRIVER_CONFIG, AUTHENTICATION_CONFIG, CRED_TEMPLATE);
            case NETWORK:
                return crud(dataPermission,
                        NETWORK_INTERFACE);
            case CUSTOM_SCREEN_EDIT:
                return crud(dataPermission,
                        SCREEN)
                        || read(dataPermission,
                        DOOR, LOC, LOC_TYPE);
            case LOC:
                return crud(dataPermission,
                        LOC)
                        || read(dataPermission,
                        LOC_TYPE);
            case LOC_TYPE:
                return crud(dataPermission,
                        LOC_TYPE);
            case THREAT_LVL_PRESENTATION:
                return crud(dataPermission,
                        THREAT_LVL_PRESENTATION);
            case INCIDENT_SUSPENDED:
                return crud(dataPermission,
                        INCIDENT)
                        || read(dataPermission,
                        DEV, DOOR, IO_CONTROLLER, LOC, LOC_TYPE);

            // INCIDENT_POLICY grants crud on POLICY data with none of the device reads the POLICY
            // module has.
            case INCIDENT_POLICY:
                return crud(dataPermission,
                        POLICY);
            case INCIDENT_WORKFLOW:
                return crud(dataPermission,
                        INCIDENT_WORKFLOW);

            case INCIDENT:
                return crud(dataPermission,
                        INCIDENT)
                        || read(dataPermission,
                        DEV, DOOR, CONTROLLED_AREA, IO_CONTROLLER, LOC, LOC_TYPE, CRED_TEMPLATE);

            // Read-only twin of INCIDENT: INCIDENT moves from crud into the read list, and the
            // other values are the same.
            case INCIDENT__READ_ONLY:
                return read(dataPermission,
                        INCIDENT, DEV, DOOR, CONTROLLED_AREA, IO_CONTROLLER, LOC, LOC_TYPE, CRED_TEMPLATE);

            case INCIDENT_LOG:
                return read(dataPermission,
                        INCIDENT, DEV, DOOR, IO_CONTROLLER, LOC, LOC_TYPE)
                        || crud(dataPermission,
                        REPORT);
            // API_SESSION and API_SESSION__READ_ONLY differ only in crud versus read on
            // API_SESSION_SUMMARY.
            case API_SESSION:
                return crud(dataPermission, API_SESSION_SUMMARY);
            case API_SESSION__READ_ONLY:
                return read(dataPermission, API_SESSION_SUMMARY);
            case ACCOUNT:
                return crud(dataPermission, ACCOUNT);
            case MAP_VIEW_VIEW:
                return read(dataPermission, MAP_VIEW, DEV, LOC, LOC_TYPE, DEV_STATE_RECORD, DOOR, IO_CONTROLLER, CAMERA);
            case MAP_VIEW_EDIT:
                return crud(dataPermission, MAP_VIEW) ||
                        read(dataPermission, DEV, LOC, LOC_TYPE, DEV_STATE_RECORD, DOOR, IO_CONTROLLER, CAMERA);
            case EMERGENCY_CODE:
                return crud(dataPermission,
                        CRED)
                        || read(dataPermission,
                        PRIV, PRIV_DOOR_ACCESS_PRIV, DOOR, SCHED, CRED_STATE_RECORD, CRED_TEMPLATE);
            // VMS crud-grants CAMERA, while CAMERA only reads VMS.
            case VMS:
                return crud(dataPermission,
                        VMS, CAMERA, DEV)
                        || read(dataPermission,
                        DEV_STATE_RECORD, LOC, LOC_TYPE);
            case CAMERA:
                return crud(dataPermission,
                        CAMERA, DEV)
                        || read(dataPermission,
                        VMS, DEV_STATE_RECORD, LOC, LOC_TYPE);
            case CRED_HOLDER_TYPE:
                return crud(dataPermission,
                        CRED_HOLDER_TYPE);
            case MULTI_CRED_DOOR_ACCESS_RESTRICTION:
                return crud(dataPermission,
                        MULTI_CRED_DOOR_ACCESS_RESTRICTION)
                        || read(dataPermission,
                        CRED_HOLDER_TYPE);
            // Paired case labels share one rule; the DOOR_ACCESS_PRIV pair below reads the same
            // list without DOOR and DEV.
            case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                return read(dataPermission,
                        PRIV, PRIV_DOOR_ACCESS_PRIV, DOOR, DEV, CRED_HOLDER, CRED_HOLDER_PHOTO)
                        || crud(dataPermission,
                        REPORT);
            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                return read(dataPermission,
                        PRIV, PRIV_DOOR_ACCESS_PRIV, CRED_HOLDER, CRED_HOLDER_PHOTO)
                        || crud(dataPermission,
                        REPORT);
            case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR:
                return read(dataPermission,
                        PRIV, PRIV_DOOR_ACCESS_PRIV, DOOR, DEV)
                        || crud(dataPermission,
                        REPORT);
            case STORAGE_LOCKER_OCCUPANCY:
                return read(dataPermission,
                        DOOR, DEV, CRED_HOLDER, CRED_HOLDER_PHOTO, CRED, LOC, LOC_TYPE)
                        || crud(dataPermission,
                        REPORT);
            // The dashboard reads REPORT, but unlike STORAGE_LOCKER_OCCUPANCY it has no crud on
            // it.
            case STORAGE_LOCKER_DASHBOARD:
                return read(dataPermission,
                        DOOR, DEV, CRED_HOLDER, CRED_HOLDER_PHOTO, CRED, EVT, LOC, LOC_TYPE, REPORT);
            case SITE:
                return crud(dataPermission,
                        SITE);
            case APP_CLIENT:
                return crud(dataPermission,
                        APP_CLIENT);
            case REPORT_DEV_STATE:
            case REPORT_DOOR_ERRORS:
            case REPORT_DOOR_BATTERY_ISSUES:
            case REPORT_CONTROLLER_NON_SUB_ERRORS:
            case REPORT_CONTROLLER_SUB_ERRORS:
                return read(dataPermission,
                        DEV_STATE_RECORD, DEV, DOOR, IO_CONTROLLER, CAMERA, VMS, LOC, LOC_TYPE)
                        || crud(dataPermission,
                        REPORT);
            case REPORT_ACCOUNT_STATUS:
                return read(dataPermission,
                        ACCOUNT)
                        || crud(dataPermission,
                        REPORT);
            // Modules with no entry grant no data permission.
            default:
                break;
        }
        return false;
    }


    /**
     * Module to module: first the parent walk used for the other hierarchical kinds, then two
     * edges outside the tree. CRED_HOLDER__UPDATE_ONLY grants CRED_HOLDER__READ_ONLY, and either
     * of those two grants CRED_HOLDER_APP, CRED_HOLDER_DOOR and CRED_HOLDER_DOOR__READ_ONLY. Every
     * path needs a non-null wanted allow equal to held's.
     */
    protected boolean impliesModulePermission(
            ModulePermission held,
            ModulePermission modulePermission) {
        ModulePermission.Value v = modulePermission.getValue();
        while (v != null) {
            if (held.getValue() == v
                    && modulePermission.getAllow() != null) {
                //TODO : if one of the held/modulePermission allows this, check if it doesn't allow the other.
                return NullSafe.equals(held.getAllow(), modulePermission.getAllow());
            }
            v = v.parent;
        }
        if (held.getValue() == ModulePermission.Value.CRED_HOLDER__UPDATE_ONLY
                && modulePermission.getValue() == ModulePermission.Value.CRED_HOLDER__READ_ONLY
                && modulePermission.getAllow() != null) {
            //TODO : if one of the held/modulePermission allows this, check if it doesn't allow the other.
            return NullSafe.equals(held.getAllow(), modulePermission.getAllow());
        }
        // Negated form: false unless held is one of the two holder modules, wanted is one of the
        // three listed targets and wanted's allow is set; only then do the flags decide.
        if (!(held.getValue() == ModulePermission.Value.CRED_HOLDER__READ_ONLY
                || held.getValue() == ModulePermission.Value.CRED_HOLDER__UPDATE_ONLY)
                || !(modulePermission.getValue() == ModulePermission.Value.CRED_HOLDER_APP
                || modulePermission.getValue() == ModulePermission.Value.CRED_HOLDER_DOOR
                || modulePermission.getValue() == ModulePermission.Value.CRED_HOLDER_DOOR__READ_ONLY)
                || modulePermission.getAllow() == null) {
            return false;
        }
        //TODO : if one of the held/modulePermission allows this, check if it doesn't allow the other.
        return NullSafe.equals(held.getAllow(), modulePermission.getAllow());
    }


    /**
     * Admin to admin by parent walk: a held admin value grants itself and every value below it in
     * the tree, given equal allow flags.
     */
    protected boolean impliesDirect(AdminPermission held, Permission candidate) {
        if (candidate.getPermissionType() != PermissionType.ADMIN) {
            return false;
        }
        AdminPermission adminPermission = ObjectModel.proxySafeCast(candidate, AdminPermission.class);
        AdminPermission.Value v = adminPermission.getValue();
        while (v != null) {
            if (held.getValue() == v && adminPermission.getAllow() != null) {
                return NullSafe.equals(held.getAllow(), adminPermission.getAllow());
            }
            v = v.parent;
        }
        return false;
    }

}
