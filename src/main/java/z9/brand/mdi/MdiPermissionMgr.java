/*
 * Maps app privilege role values to the classes each role may edit, update, create and read.
 * ADMIN, MANAGEMENT, MONITOR and CUSTOM use the inherited multiflow rules. MINIMAL gets fixed sets
 * built once when the class loads. Any other value gets a new empty set.
 */
package z9.brand.mdi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import z9.brand.DefaultMultiflowPermissionMgr;
import z9.obfuscation.Obfuscate;
import z9.om.audit.Audit;
import z9.om.cred.Cred;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredSignature;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.policy.Policy;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.ui.prefs.AppCredPrefs;

@Obfuscate
public class MdiPermissionMgr extends DefaultMultiflowPermissionMgr {
    /**
     * Returned for MINIMAL by all three write methods: edit, update and create. Changing it
     * changes all three permissions together. It holds only AppCredPrefs.
     */
    private static final Set<Class> MINIMAL_EDITABLE = buildClassSet(
            AppCredPrefs.class);

    /**
     * Returned only from readableClasses for MINIMAL. AppCredPrefs appears in this exclusion list
     * while also being the one class in MINIMAL_EDITABLE.
     */
    private static final Set<Class> MINIMAL_READABLE = buildClassSetExcluding(
            Cred.class,
            CredHolder.class,
            DoorAccessPriv.class,
            Sched.class,
            HolCal.class,
            Hol.class,
            Policy.class,
            Org.class,
            Dept.class,
            CredHolderPhoto.class,
            CredPhoto.class,
            CredHolderSignature.class,
            CredSignature.class,
            AppCredPrefs.class,
            Audit.class);


    @Override
    @CheckForNull
    protected Set<Class> editableClasses(@NonNull AppPrivRolePermission.Value v) {
        switch (v) {
            case ADMIN:
            case MANAGEMENT:
            case MONITOR:
            case CUSTOM:
                return super.editableClasses(v);
            case MINIMAL:
                return MINIMAL_EDITABLE;
            // A new HashSet is built on each call, so a caller that modifies the result does not
            // affect later calls.
            default:
                return new HashSet<>();
        }
    }

    @Override
    @CheckForNull
    protected Set<Class> updatableClasses(@NonNull AppPrivRolePermission.Value v) {
        switch (v) {
            case ADMIN:
            case MANAGEMENT:
            case MONITOR:
            case CUSTOM:
                return super.updatableClasses(v);
            case MINIMAL:
                return MINIMAL_EDITABLE;
            default:
                return new HashSet<>();
        }
    }

    @Override
    @CheckForNull
    protected Set<Class> creatableClasses(@NonNull AppPrivRolePermission.Value v) {
        switch (v) {
            case ADMIN:
            case MANAGEMENT:
            case MONITOR:
            case CUSTOM:
                return super.creatableClasses(v);
            case MINIMAL:
                return MINIMAL_EDITABLE;
            default:
                return new HashSet<>();
        }
    }

    @Override
    @CheckForNull
    protected Set<Class> readableClasses(@NonNull AppPrivRolePermission.Value v) {
        switch (v) {
            case ADMIN:
            case MANAGEMENT:
            case MONITOR:
            case CUSTOM:
                return super.readableClasses(v);
            case MINIMAL:
                return MINIMAL_READABLE;
            default:
                return new HashSet<>();
        }
    }
}
