/*
 * Ties BaseTypedRefAdapter to IntercomDirectory and IntercomDirectoryRef through the class objects
 * it passes up. The only constructor takes no arguments, so this pairing is fixed.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.intercom.IntercomDirectory;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class IntercomDirectoryRefAdapter extends BaseTypedRefAdapter<IntercomDirectory, IntercomDirectoryRef> {
	private static final Logger logger = LogManager.getLogger(IntercomDirectoryRefAdapter.class);

	public IntercomDirectoryRefAdapter() { super(IntercomDirectory.class, IntercomDirectoryRef.class); }

}
