package z9.om.cred.encryptionkeys;

/**
 * Identifiers for keys.
 * 
 * Basically these define keys that are known/used in the application's code.  Users may use their own identifiers
 * for keys that are external to the application.
 */
public final class KeyIds {
	private KeyIds() {}

	/**
	 * Same text as KeystoreIds.MIFARE_DEFAULT, but a key identifier and a keystore identifier are
	 * looked up separately.
	 */
	public static final String MIFARE_DEFAULT = "MIFARE_DEFAULT";

	public static final String REMOTELOCK_OAUTH_CLIENT_ID = "REMOTELOCK_OAUTH_CLIENT_ID";
	public static final String REMOTELOCK_OAUTH_CLIENT_SECRET = "REMOTELOCK_OAUTH_CLIENT_SECRET";
	public static final String REMOTELOCK_WEBHOOK_SECRET = "REMOTELOCK_WEBHOOK_SECRET";
	/**
	 * Prefix constants get a suffix appended to make one identifier per instance, e.g.
	 * REMOTELOCK_API_SECRET_ followed by that instance's suffix.
	 */
	public static final String REMOTELOCK_API_SECRET_PREFIX = "REMOTELOCK_API_SECRET_";

	public static final String RIGHTCROWD_OA_USERNAME_PREFIX = "RIGHTCROWD_OA_USERNAME_";
	public static final String RIGHTCROWD_OA_PASSWORD_PREFIX = "RIGHTCROWD_OA_PASSWORD_";

	public static final String ILOQ_API_KEY = "ILOQ_API_KEY";
}
