/*
 * Specialises BaseTypedRefAdapter for KeypadCommandGroup and KeypadCommandGroupRef by passing both
 * class objects from its no-argument constructor. That is the only constructor, so every instance
 * has the same pair.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.command.KeypadCommandGroup;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class KeypadCommandGroupRefAdapter extends BaseTypedRefAdapter<KeypadCommandGroup, KeypadCommandGroupRef> {
	private static final Logger logger = LogManager.getLogger(KeypadCommandGroupRefAdapter.class);

	public KeypadCommandGroupRefAdapter() { super(KeypadCommandGroup.class, KeypadCommandGroupRef.class); }

}
