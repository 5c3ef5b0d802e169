package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.Node;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.credholder.CredHolder;
import z9.presentation.Messages;

/**
 * Each method builds a new Cred for the built-in logins, the public monitor and PIN-only door
 * access.
 */
@Obfuscate
public final class CommonCreds {

	/**
	 * isAdminUsername compares this exactly, so "Admin" is not the admin username.
	 */
	public static final String ADMIN_USERNAME = "admin";

	/**
	 * Hash of ADMIN_USERNAME with the initial password "pass", as made by
	 * UserWithEncryptedPass.hashToHex: a 32-byte salt followed by the MD5 digest, in hex.
	 */
	public static final String ADMIN_PASSWORD_HASHED_HEX = "2608bdc0057ee5ba1775c0d42648b55db641556f0731fd025013ffdcf9cfd3620fa37b37cb4ecccf9fd0b2a24845fa07";

	private static final String PUBLIC_MONITOR_TAG = "PUBLIC_MONITOR";

	private CommonCreds() {
	}

	public static boolean isAdminUsername(@CheckForNull String username) {
		// Called on the constant so that a null username gives false instead of throwing.
		return ADMIN_USERNAME.equals(username);
	}

	// The admin cred is the one with the admin username, so renaming it away from that username
	// makes it stop being the admin.
	public static boolean isAdmin(@CheckForNull Cred cred) {
		return cred != null
				&& cred.getUserWithEncryptedPass() != null
				&& isAdminUsername(cred.getUserWithEncryptedPass().getUsername());
	}

	/**
	 * The built-in admin login, with the initial password. Tagged with the admin AppPriv tag, which
	 * is how a password reset finds it.
	 */
	@NonNull
	public static Cred ADMIN(@NonNull CredTemplate credTemplate, @NonNull AppPriv appPriv, @CheckForNull Node node) {
		// APP_CRED first hashes an empty password; the next line replaces that hash, so the empty
		// password does not remain.
		Cred result = APP_CRED(credTemplate, appPriv, node, ADMIN_USERNAME, "");
		// The stored hash is bound to ADMIN_USERNAME; changing the username without a new hash
		// means the initial password no longer matches.
		result.getUserWithEncryptedPass().setEncryptedPasswordHex(ADMIN_PASSWORD_HASHED_HEX);
		result.setTag(CommonAppPrivs.ADMIN_TAG);
		return result;
	}

	/**
	 * A login (username and hashed password) bound to the given AppPriv, with no node restriction,
	 * named after the username.
	 */
	@NonNull
	public static Cred APP_CRED(@NonNull CredTemplate credTemplate, @NonNull AppPriv appPriv, @CheckForNull Node node,
			@NonNull String username, @NonNull String password) {
		Cred result = new Cred();
		result.setEnabled(true);
		// A null node is stored as is.
		result.setNode(node);
		result.setCredTemplate(credTemplate);
		result.getAllowedPrivTypes().setApp(true);
		UserWithEncryptedPass userWithEncryptedPass = new UserWithEncryptedPass();
		userWithEncryptedPass.setUsername(username);
		userWithEncryptedPass.setEncryptedPasswordHex(UserWithEncryptedPass.hashToHex(username, password));
		result.setUserWithEncryptedPass(userWithEncryptedPass);
		// The binding points at the cred and sits in the cred's binding list; it gets no node
		// restriction, unlike the public monitor's.
		CredPrivBinding pb = new CredPrivBinding();
		pb.setPriv(appPriv);
		pb.setCred(result);
		result.getPrivBindings().add(pb);
		// The name is derived last, after the username it is named after has been set.
		result.setAutoSetName(true);
		result.setNameAuto();
		return result;
	}

	/**
	 * Cred of the public monitor: no username or password, bound to the given AppPriv on the given
	 * node only. Logins with it are allowed only while STORAGE_LOCKER is licensed.
	 */
	@NonNull
	public static Cred PUBLIC_MONITOR(@NonNull CredTemplate credTemplate, @NonNull AppPriv appPriv, @CheckForNull Node node) {
		Cred result = new Cred();
		result.setEnabled(true);
		result.setNode(node);
		result.setTag(PUBLIC_MONITOR_TAG);
		// Named from the message bundle rather than with setNameAuto, since this Cred has no
		// username.
		result.setName(Messages.getString("Cred.PUBLIC_MONITOR"));
		result.setCredTemplate(credTemplate);
		result.getAllowedPrivTypes().setApp(true);
		CredPrivBinding pb = new CredPrivBinding();
		pb.setPriv(appPriv);
		pb.setCred(result);
		// With a null node the binding gets no node restriction at all, instead of being limited
		// to a node.
		if (node != null) {
			pb.getNodeRestriction().getNodes().add(node);
		}
		result.getPrivBindings().add(pb);
		return result;
	}

	/**
	 * A PIN-only door Cred of the given holder. It carries no PIN of its own: the holder's PIN is
	 * used.
	 */
	@NonNull
	public static Cred UNIQUE_PIN(@NonNull CredTemplate credTemplate, @NonNull CredHolder credHolder) {
		Cred result = new Cred();
		result.setEnabled(true);
		// Takes the holder's node, so the holder's node should be set before this call.
		result.setNode(credHolder.getNode());
		result.setCredTemplate(credTemplate);
		result.getAllowedPrivTypes().setDoor(true);
		// Linked both ways: the cred points at the holder and the holder contains the cred.
		result.setCredHolder(credHolder);
		credHolder.getCreds().add(result);
		result.setAutoSetName(true);
		result.setNameAuto();
		return result;
	}

}
