/*
 * Connects LdapExternalSync with LdapExternalSyncRef for XML conversion, passing both class tokens
 * to the shared base adapter because erasure hides them.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.externalsync.LdapExternalSync;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class LdapExternalSyncRefAdapter
		extends BaseTypedRefAdapter<LdapExternalSync, LdapExternalSyncRef> {

	private static final Logger logger = LogManager.getLogger(LdapExternalSyncRefAdapter.class);

	public LdapExternalSyncRefAdapter() {
		super(LdapExternalSync.class, LdapExternalSyncRef.class);
	}
}
