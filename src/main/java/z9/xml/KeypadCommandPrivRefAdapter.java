/*
 * Binds BaseTypedRefAdapter to KeypadCommandPriv and KeypadCommandPrivRef by passing both class
 * objects to it. The single no-argument constructor means every instance has the same pair.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.KeypadCommandPriv;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class KeypadCommandPrivRefAdapter extends BaseTypedRefAdapter<KeypadCommandPriv, KeypadCommandPrivRef> {
	private static final Logger logger = LogManager.getLogger(KeypadCommandPrivRefAdapter.class);

	public KeypadCommandPrivRefAdapter() { super(KeypadCommandPriv.class, KeypadCommandPrivRef.class); }

}
