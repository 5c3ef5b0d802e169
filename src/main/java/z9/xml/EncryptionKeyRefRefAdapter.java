/*
 * Pairs the cred-package EncryptionKeyRef with EncryptionKeyRefRef for BaseTypedRefAdapter, naming
 * the former in full since z9.xml has a class of the same simple name; it adds no behaviour of its
 * own.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class EncryptionKeyRefRefAdapter extends BaseTypedRefAdapter<z9.om.cred.encryptionkeys.EncryptionKeyRef, EncryptionKeyRefRef> {

	private static final Logger logger = LogManager.getLogger(EncryptionKeyRefRefAdapter.class);

	public EncryptionKeyRefRefAdapter() {
		super(z9.om.cred.encryptionkeys.EncryptionKeyRef.class, EncryptionKeyRefRef.class);
	}
}
