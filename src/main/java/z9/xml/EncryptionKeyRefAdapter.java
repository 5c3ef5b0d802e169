/*
 * Supplies EncryptionKey and EncryptionKeyRef as the type pair for BaseTypedRefAdapter; apart from
 * those two class objects, the adapter inherits everything from its parent.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.encryptionkeys.EncryptionKey;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class EncryptionKeyRefAdapter extends BaseTypedRefAdapter<EncryptionKey, EncryptionKeyRef> {

	private static final Logger logger = LogManager.getLogger(EncryptionKeyRefAdapter.class);

	public EncryptionKeyRefAdapter() {
		super(EncryptionKey.class, EncryptionKeyRef.class);
	}
}
