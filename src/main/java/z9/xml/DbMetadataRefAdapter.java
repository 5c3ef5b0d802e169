package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.DbMetadata;

/**
 * xml adapter to map {@link DbMetadataRef} to {@link DbMetadata} and vice versa
 * You normally don't use this adapter class. Internal usage of JAXB framework.
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DbMetadataRefAdapter extends
		BaseTypedRefAdapter<DbMetadata, DbMetadataRef> {

	/**
	 * Declared but not used here; all mapping comes from the base class.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LogManager
			.getLogger(DbMetadataRefAdapter.class);

	/**
	 * Initialize with the DB metadata and its reference class
	 */
	public DbMetadataRefAdapter() {
		// DbMetadata is used directly, with no subclass selection.
		super(DbMetadata.class, DbMetadataRef.class);
	}

}
