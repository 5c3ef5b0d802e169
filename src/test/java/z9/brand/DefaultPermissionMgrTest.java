package z9.brand;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.ModulePermission;

/**
 * The permission a module grants, as WebAppRestrictionEnforcer asks when a user puts a permission into a priv.
 */
class DefaultPermissionMgrTest {

    @Test
    void doorModuleImpliesUpdatingDoorsButNotAPermissionThatAlsoDeletesThem() {
        DefaultPermissionMgr mgr = new DefaultPermissionMgr();
        ModulePermission door = new ModulePermission(ModulePermission.Value.DOOR, true);
        // The DOOR module, granted, implies updating doors on its own.
        assertTrue(mgr.implies(door, new DataPermission(DataPermission.Value.DOOR, DataPermission.Op.UPDATE)));
        // A permission that also holds DELETE is not implied, even though it holds READ along with
        // it.
        assertFalse(mgr.implies(door, new DataPermission(DataPermission.Value.DOOR, DataPermission.Op.READ, DataPermission.Op.DELETE)));
    }
}
