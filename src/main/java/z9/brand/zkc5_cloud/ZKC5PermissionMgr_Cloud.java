/*
 * Extends the ZKC5 rules for cloud deployments by granting the MANAGEMENT role extra
 * controller-related modules and device actions. Each override checks the allow flags and its
 * short extra list first. Every other case falls through to ZKC5PermissionMgr, whose own flag
 * check still returns false when a flag is not true.
 */
package z9.brand.zkc5_cloud;

import z9.brand.zkc5.ZKC5PermissionMgr;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DevActionPermission;
import z9.om.cred.priv.app.permissions.ModulePermission;
import z9.util.NullSafe;

@Obfuscate
public class ZKC5PermissionMgr_Cloud extends ZKC5PermissionMgr {
    @Override
    protected boolean impliesModulePermission(AppPrivRolePermission a, ModulePermission modulePermission) {
        if (NullSafe.equals(a.getAllow(), true) && NullSafe.equals(modulePermission.getAllow(), true)) {
            switch (a.getValue()) {
                case MANAGEMENT:
                    // Only IO_CONTROLLER and CONTROLLER_STATUS are added. Other modules break out,
                    // so the inherited rule, which sends MANAGEMENT on to the multiflow
                    // superclass, still applies.
                    switch (modulePermission.getValue()) {
                        // @formatter:off
                        case IO_CONTROLLER:
                        case CONTROLLER_STATUS:
                            // @formatter:on
                            return true;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.impliesModulePermission(a, modulePermission);
    }

    @Override
    protected boolean impliesDevActionPermission(AppPrivRolePermission a, DevActionPermission devActionPermission) {
        if (NullSafe.equals(a.getAllow(), true) && NullSafe.equals(devActionPermission.getAllow(), true)) {
            if (a.getValue() == AppPrivRolePermission.Value.MANAGEMENT) {
                // The four controller actions, such as reboot and software update, are granted
                // here only to MANAGEMENT; any other action or role falls to the ZKC5 rule below.
                switch (devActionPermission.getValue()) {
                    case CONTROLLER_REBOOT:
                    case CONTROLLER_SOFTWARE_UPDATE:
                    case CONTROLLER_DEVICE_FILE_TRANSFER:
                    case CONTROLLER_RESTORE_BACKUP:
                        return true;
                    default:
                        break;
                }
            }
        }
        return super.impliesDevActionPermission(a, devActionPermission);
    }
}
