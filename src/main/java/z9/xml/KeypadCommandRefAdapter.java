/*
 * Gives BaseTypedRefAdapter the KeypadCommand and KeypadCommandRef classes from its only
 * constructor. Nothing else is added, so the type pair is fixed for every instance.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.command.KeypadCommand;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class KeypadCommandRefAdapter extends BaseTypedRefAdapter<KeypadCommand, KeypadCommandRef> {
	private static final Logger logger = LogManager.getLogger(KeypadCommandRefAdapter.class);

	public KeypadCommandRefAdapter() { super(KeypadCommand.class, KeypadCommandRef.class); }

}
