package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.externalsync.DbExternalSync;

/**
 * xml adapter to map {@link DbExternalSyncRef} to {@link DbExternalSync} and
 * vice versa You normally don't use this adapter class. Internal usage of JAXB
 * framework.
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DbExternalSyncRefAdapter extends
		BaseTypedRefAdapter<DbExternalSync, DbExternalSyncRef> {

	/**
	 * Declared but not used, since this adapter adds no behaviour of its own.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LogManager
			.getLogger(DbExternalSyncRefAdapter.class);

	/**
	 * Initialize with the external sync and its reference class
	 */
	public DbExternalSyncRefAdapter() {
		// Everything is handled by the base adapter; no subtype selection happens here.
		super(DbExternalSync.class, DbExternalSyncRef.class);
	}

}
