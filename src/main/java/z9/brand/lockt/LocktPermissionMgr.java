/*
 * Changes the inherited multiflow permission rules for the MONITOR app role only. It withholds
 * four module permissions that the parent class would otherwise decide, and it limits what MONITOR
 * may edit to a fixed set of four classes. Every other role gets the parent's answer.
 */
package z9.brand.lockt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Set;

import z9.brand.DefaultMultiflowPermissionMgr;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.ModulePermission;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.om.policy.Policy;
import z9.om.ui.prefs.AppCredPrefs;
import z9.util.NullSafe;

/**
 * Lockt permission manager.
 */
@Obfuscate
public class LocktPermissionMgr extends DefaultMultiflowPermissionMgr
{
	@Override
	protected boolean impliesModulePermission(AppPrivRolePermission appPermission, ModulePermission modulePermission)
	{
		// Both permissions must be explicitly allowed. A null or false allow flag on either side
		// gives false before any role is checked.
		if (
			!NullSafe.equals(appPermission.getAllow(), Boolean.TRUE)
				||
				!NullSafe.equals(modulePermission.getAllow(), Boolean.TRUE))
		{
			return false;
		}

		switch (appPermission.getValue())
		{
			case MONITOR:
				switch (modulePermission.getValue())
				{
					// For MONITOR, these four return false outright. Any other module permission
					// falls through to the parent's check.
					case CRED_HOLDER:
					case CRED_HOLDER__UPDATE_ONLY:
					case CRED_TEMPORARY:
					case HOL:
						// MONITOR does not imply these module permissions
						return false;
					default:
						break;
				}
			default:
				break;
		}

		// Use default
		return super.impliesModulePermission(appPermission, modulePermission);
	}

	private static final Set<Class> MONITOR_EDITABLE = buildClassSet(
		Policy.class, Incident.class, AppCredPrefs.class, Notification.class);

	@Override
	@CheckForNull
	protected Set<Class> editableClasses(@NonNull AppPrivRolePermission.Value value)
	{
		switch (value)
		{
			case MONITOR:
				return MONITOR_EDITABLE;
			default:
				return super.editableClasses(value);
		}
	}
}
