package z9.brand;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.om.cred.priv.app.permissions.AppPrivRolePermission;

public class AppPrivRolePermissionValueComparator {
	
	// -1 if o2's role is an ancestor of o1, 1 if o1's role is an ancestor of o2, null if unrelated
	public Integer compare(@NonNull AppPrivRolePermission.Value o1, @NonNull AppPrivRolePermission.Value o2) {
		// Identical values, or values that share a role, count as equal; neither is an ancestor of
		// the other.
		if (o1 == o2) return 0;
		if (o1.appPrivRole == o2.appPrivRole) return 0;
		// Walks o1's parent chain up to the root; a chain with a cycle would never end.
		for (AppPrivRolePermission.Value o1Ancestor = o1.parent; o1Ancestor != null; o1Ancestor = o1Ancestor.parent) {
			if (o1Ancestor.appPrivRole == o2.appPrivRole) return -1;
		}
		for (AppPrivRolePermission.Value o2Ancestor = o2.parent; o2Ancestor != null; o2Ancestor = o2Ancestor.parent) {
			if (o2Ancestor.appPrivRole ==  o1.appPrivRole) return 1;
		}
		// Null rather than 0, so callers can tell unrelated roles apart from equal ones.
		return null;
	}

}
