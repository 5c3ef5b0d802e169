package z9.om;

import jakarta.xml.bind.annotation.XmlType;

/**
 * Used for the "key" portion of a "key/value" pair in {@link DbMetadata}.
 * 
 */
@XmlType(name="DbMetadataKey", namespace="minotro.com")
public enum DbMetadataKey {
	
	/**
	 * Version tag used in the build.
	 */
	BUILD_VERSION("build.version"),

	/**
	 * Build date/time stamp.
	 */
	BUILD_TIMESTAMP("build.timestamp"),
	
	/**
	 * Brand identifier used in the build.
	 */
	BUILD_BRAND("build.brand"),

	/**
	 * Product identifier used in the build.
	 */
	BUILD_PRODUCT("build.product"),

	/**
	 * Checksum of the proto files.
	 */
	PROTO_CHECKSUM("proto.checksum"),
	
	/**
	 * The database schema version.
	 */
	DB_SCHEMA_VERSION("db.schema.version"),
	
	/**
	 * Whether the setup wizard has run.
	 */
	SETUP_WIZARD_RUN("setupWizardRun"),
	
	/**
	 * The EULA version accepted.
	 */
	EULA_ACCEPTED_VERSION("eulaAcceptedVersion"),
	
	/**
	 * The lone semicolon ends the constant list, so new constants can be added above it.
	 */
	;
	
	/**
	 * The config key prefix.
	 */
	public static final String CONFIG_PREFIX = "config.";
	
	/**
	 * The string stored as the key in DbMetadata; changing it breaks matching with rows already
	 * written.
	 */
	public final String value;
	
	private DbMetadataKey(String value) {
		this.value = value;
	}
	
}
