/*
 * Decides whether a credential holder counts as an administrator, and wraps a single credential in
 * a new holder.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Set;

import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.util.NullSafe;

@Obfuscate
public final class CommonCredHolders {

	public static final String ADMIN_FIRST_NAME = "Admin";

	public static final String ADMIN_LAST_NAME = "Admin";

	private CommonCredHolders() {
	}

	public static boolean isAdmin(@CheckForNull CredHolder credHolder) {
		if (credHolder == null) {
			return false;
		} else {
			Set<Cred> creds = credHolder.getCreds();
			// A holder with no credentials is never admin, even if its tag is ADMIN, because the
			// tag test below is reached only when credentials exist.
			if (creds == null || creds.isEmpty()) {
				return false;
			} else {
				for (Cred cred : creds) {
					if (CommonCreds.isAdmin(cred)) {
						return true;
					}
				}
				if (NullSafe.equals(credHolder.getTag(), CommonAppPrivs.ADMIN_TAG)) {
					return true;
				}
				return false;
			}
		}
	}

	public static final CredHolder APP_CREDHOLDER(@NonNull Cred cred) {
		CredHolder result = new CredHolder();
		// Links both ways: the passed credential is changed to point at the new holder. The holder
		// takes the credential's node, its name as the last name, and its tag, and is allowed app
		// privileges.
		cred.setCredHolder(result);
		result.setEnabled(true);
		result.getCreds().add(cred);
		result.setNode(cred.getNode());
		result.setLast(cred.getName());
		result.setAutoSetName(true);
		result.setTag(cred.getTag());
		result.getAllowedPrivTypes().setApp(true);
		return result;
	}

}
