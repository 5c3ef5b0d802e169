/*
 * Factories for the built-in application privileges. Most return a fresh enabled AppPriv with a
 * localized name, a fixed tag and one role permission for the matching AppPrivRole. MONITOR and
 * INCIDENT_MONITOR are also marked timeout exempt through their access modifiers. The PSIA
 * variants start from ADMIN or MINIMAL and replace the localized name with a fixed one.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.presentation.Messages;

@Obfuscate
public final class CommonAppPrivs {

	/**
	 * CommonCredHolders.isAdmin also compares a holder's tag against this value.
	 */
	public static final String ADMIN_TAG = "ADMIN";

	/**
	 * Fixed names that are not localized; they replace the message-bundle names in the PSIA
	 * variants.
	 */
	static final String PSIA_ADMIN_APP_PRIV_NAME = "admin";
	static final String PSIA_VIEWONLY_APP_PRIV_NAME = "viewonly";

	private CommonAppPrivs() {
	}

	// @checkstyle:off DeclarationOrder
	public static AppPriv ADMIN() {
		// @checkstyle:on DeclarationOrder
		AppPriv result = new AppPriv();
		result.setName(Messages.getString("AppPriv.ADMIN"));
		result.setTag(ADMIN_TAG);
		result.setEnabled(true);
		result.getPermissions().add(new AppPrivRolePermission(AppPrivRole.ADMIN, true));
		return result;
	}

	public static AppPriv MANAGEMENT() {
		AppPriv result = new AppPriv();
		result.setName(Messages.getString("AppPriv.MANAGEMENT"));
		result.setTag("MANAGEMENT");
		result.setEnabled(true);
		result.getPermissions().add(new AppPrivRolePermission(AppPrivRole.MANAGEMENT, true));
		return result;
	}

	public static AppPriv MONITOR() {
		AppPriv result = new AppPriv();
		result.setName(Messages.getString("AppPriv.MONITOR"));
		result.setTag("MONITOR");
		result.setEnabled(true);
		result.getPermissions().add(new AppPrivRolePermission(AppPrivRole.MONITOR, true));
		result.getAppAccessModifiers().setTimeoutExempt(true);
		return result;
	}

	public static AppPriv MINIMAL() {
		AppPriv result = new AppPriv();
		result.setName(Messages.getString("AppPriv.MINIMAL"));
		result.setTag("MINIMAL");
		result.setEnabled(true);
		result.getPermissions().add(new AppPrivRolePermission(AppPrivRole.MINIMAL, true));
		return result;
	}

	public static AppPriv CRED_MANAGEMENT() {
		AppPriv result = new AppPriv();
		result.setName(Messages.getString("AppPriv.CRED_MANAGEMENT"));
		result.setTag("CRED_MANAGEMENT");
		result.setEnabled(true);
		result.getPermissions().add(new AppPrivRolePermission(AppPrivRole.CRED_MANAGEMENT, true));
		return result;
	}

	public static AppPriv INCIDENT_MONITOR() {
		AppPriv result = new AppPriv();
		result.setName(Messages.getString("AppPriv.INCIDENT_MONITOR"));
		result.setTag("INCIDENT_MONITOR");
		result.setEnabled(true);
		result.getPermissions().add(new AppPrivRolePermission(AppPrivRole.INCIDENT_MONITOR, true));
		result.getAppAccessModifiers().setTimeoutExempt(true);
		return result;
	}

    // Additional Priv for PSIA
	public static AppPriv PSIA_ADMIN() {
        // Keeps ADMIN's tag "ADMIN" and its admin role permission; only the name changes.
        AppPriv result = ADMIN();
        result.setName(PSIA_ADMIN_APP_PRIV_NAME);
        return result;
	}

	public static AppPriv PSIA_VIEWONLY() {
        // Keeps tag "MINIMAL" and the MINIMAL role permission, and adds a read permission on
        // OBJECT data.
        AppPriv result = MINIMAL();
        result.setName(PSIA_VIEWONLY_APP_PRIV_NAME);
        result.getPermissions().add(new DataPermission(DataPermission.Value.OBJECT, DataPermission.Op.READ));
        return result;
	}
}
