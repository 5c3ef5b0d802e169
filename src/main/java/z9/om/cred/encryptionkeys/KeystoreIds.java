package z9.om.cred.encryptionkeys;

/**
 * Identifiers for keystores.
 * 
 * Users may use their own identifiers for keystores that are external to the application.
 * 
 */
public final class KeystoreIds {
	private KeystoreIds() {}

	/** The default MIFARE keystore. */
	public static final String MIFARE_DEFAULT = "MIFARE_DEFAULT";

	public static final String DAEMON_CONFIG = "DAEMON";  // daemon configuration files
	/**
	 * Used by EncryptionKeyRef(EncryptionKey) for keys kept as EncryptionKey rows.
	 */
	public static final String DB = "DB";  // database
	public static final String EXTERNAL = "EXTERNAL";  // external (not stored in the application's own keystore)
}
