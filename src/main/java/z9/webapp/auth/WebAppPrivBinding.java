/*
 * Holds a serializable, web-side view of a privilege binding: an optional expiry, four restriction
 * objects and a set of permissions. It can be built from a model PrivBinding, copied from another
 * instance, or assembled from explicit values, where each AppPrivRole becomes a granted
 * AppPrivRolePermission. getAppPrivRoles maps the other way, asking the branded permission manager
 * which roles the held permissions imply. Getters hand out the held objects themselves, so changes
 * made through them alter this binding.
 */
package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import z9.brand.BrandedHooksSingleton;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.Permission;

@NoObfuscate(reason=NoObfuscateReason.SERIALIZATION)
public class WebAppPrivBinding implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date expires;
	/**
	 * Restrictions start non-null, so an instance from the no-arg constructor already has empty
	 * ones; the full-state constructor keeps them non-null by rejecting nulls.
	 */
	private WebAppNodeRestriction nodeRestriction = new WebAppNodeRestriction();
	private WebAppPartitionRestriction partitionRestriction = new WebAppPartitionRestriction();
	private WebAppAccountRestriction accountRestriction = new WebAppAccountRestriction();
	private WebAppLocRestriction locRestriction = new WebAppLocRestriction();
	private Set<Permission> permissions = new HashSet<Permission>();
	
	
	// Model translation ctor.
	public WebAppPrivBinding(PrivBinding privBinding) {
		expires = privBinding.getExpires();
		nodeRestriction = new WebAppNodeRestriction(privBinding.getNodeRestriction());
		partitionRestriction = new WebAppPartitionRestriction(privBinding.getPartitionRestriction());
		accountRestriction = new WebAppAccountRestriction(privBinding.getAccountRestriction());
		locRestriction = new WebAppLocRestriction(privBinding.getLocRestriction());
		// The binding's priv must be an AppPriv; its permissions are added into this binding's own
		// HashSet, so duplicates collapse.
		permissions.addAll(ObjectModel.proxySafeCast(privBinding.getPriv(), AppPriv.class).getPermissions());
	}
	
	
	// Copy ctor.
	public WebAppPrivBinding(WebAppPrivBinding src) {
		// The Date is shared, not copied, so both bindings refer to the same mutable Date object.
		expires = src.expires;
		nodeRestriction = new WebAppNodeRestriction(src.nodeRestriction);
		partitionRestriction = new WebAppPartitionRestriction(src.partitionRestriction);
		accountRestriction = new WebAppAccountRestriction(src.accountRestriction);
		locRestriction = new WebAppLocRestriction(src.locRestriction);
		// Elements go into this binding's own set, so later adds or removes on either set do not
		// reach the other; the Permission objects themselves are shared.
		permissions.addAll(src.permissions);
	}
	
	
	/**
	 * Full-state ctor.
	 * 
	 * @param expires
	 * @param nodeRestriction
	 * @param partitionRestriction
	 * @param accountRestriction
	 * @param locRestriction
	 * @param appPrivRoles
	 */
	public WebAppPrivBinding(
			Date expires,
			@NonNull WebAppNodeRestriction nodeRestriction,
			@NonNull WebAppPartitionRestriction partitionRestriction,
			@NonNull WebAppAccountRestriction accountRestriction,
			@NonNull WebAppLocRestriction locRestriction,
			@NonNull Set<AppPrivRole> appPrivRoles
			) {
		// The annotations only inform static analysis, so nulls are rejected here; expires may be
		// null, and a null appPrivRoles fails in the loop below.
		if (nodeRestriction == null) { throw new NullPointerException(); }
		if (partitionRestriction == null) { throw new NullPointerException(); }
		if (accountRestriction == null) { throw new NullPointerException(); }
		if (locRestriction == null) { throw new NullPointerException(); }
		this.expires = expires;
		this.nodeRestriction = nodeRestriction;
		this.partitionRestriction = partitionRestriction;
		this.accountRestriction = accountRestriction;
		this.locRestriction = locRestriction;
		for (AppPrivRole r : appPrivRoles) {
			// Each role becomes one granted permission, e.g. roles {A, B} yield two
			// AppPrivRolePermissions, both with the flag true.
			permissions.add(new AppPrivRolePermission(r, true));
		}
	}
	
	
	/**
	 * No-arg ctor.
	 */
	public WebAppPrivBinding() {
	}

	
	/**
	 * @return the expires
	 */
	public Date getExpires() {
		return expires;
	}

	
	/**
	 * @return the nodeRestriction
	 */
	public WebAppNodeRestriction getNodeRestriction() {
		return nodeRestriction;
	}

	
	/**
	 * @return the partitionRestriction
	 */
	public WebAppPartitionRestriction getPartitionRestriction() {
		return partitionRestriction;
	}

	
	/**
	 * @return the accountRestriction
	 */
	public WebAppAccountRestriction getAccountRestriction() {
		return accountRestriction;
	}

	
	/**
	 * @return the locRestriction
	 */
	public WebAppLocRestriction getLocRestriction() {
		return locRestriction;
	}
	
	
	/**
	 * @return app privs implied by our permissions
	 */
	public Set<AppPrivRole> getAppPrivRoles() {
		Set<AppPrivRole> result = new HashSet<>();
		// Every AppPrivRole value is tested, one implies call each, so the result can hold roles
		// that were never passed in when the permissions imply them.
		for (AppPrivRole r : AppPrivRole.values()) {
			if (BrandedHooksSingleton.INSTANCE.
					getPermissionMgr().
					implies(permissions, new AppPrivRolePermission(r, true)))
				result.add(r);
		}
		return result;
	}

	
	/**
	 * @return the permissions
	 */
	public Set<Permission> getPermissions() {
		// Returns the live set; adding to it changes what getAppPrivRoles reports.
		return permissions;
	}

	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("WebAppPrivBinding [");
		if (expires != null)
			sb.append("expires=").append(expires).append(", ");
		if (nodeRestriction != null)
			sb.append("nodeRestriction=").append(nodeRestriction).append(", ");
		if (partitionRestriction != null)
			sb.append("partitionRestriction=").append(partitionRestriction).append(", ");
		if (accountRestriction != null)
			sb.append("accountRestriction=").append(accountRestriction).append(", ");
		// These two fields print even when null, and a trailing ", " always precedes ']', e.g.
		// "WebAppPrivBinding [locRestriction=..., permissions=[], ]".
		sb.append("locRestriction=").append(locRestriction).append(", ");
		sb.append("permissions=").append(permissions).append(", ");
		sb.append(']');
		return sb.toString();
	}
	
	
}
