/*
 * Supplies KeyMap and KeyMapRef to BaseTypedRefAdapter through its only constructor. It adds
 * nothing beyond that fixed type pair.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.KeyMap;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class KeyMapRefAdapter extends BaseTypedRefAdapter<KeyMap, KeyMapRef> {
	private static final Logger logger = LogManager.getLogger(KeyMapRefAdapter.class);

	public KeyMapRefAdapter() { super(KeyMap.class, KeyMapRef.class); }

}
