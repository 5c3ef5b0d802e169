/*
 * Answers whether held permissions cover a requested one, taken either from a whole set or from a
 * single permission.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Set;

import z9.om.cred.priv.app.permissions.Permission;

public interface PermissionMgr {

    boolean implies( @NonNull Set<Permission> permissions, @NonNull Permission permission );
    boolean implies( @NonNull Permission permission, @NonNull Permission anotherPermission );
}
