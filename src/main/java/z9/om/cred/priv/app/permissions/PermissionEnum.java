/*
 * Contract giving each permission enum the integer its Permission stores.
 */
package z9.om.cred.priv.app.permissions;

public interface PermissionEnum {
    int getIntValue();
}
