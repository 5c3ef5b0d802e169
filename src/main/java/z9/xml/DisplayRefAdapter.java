/*
 * Converts between Display objects and DisplayRef values with BaseTypedRefAdapter's behaviour
 * unchanged; the constructor only provides the two classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Display;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DisplayRefAdapter extends BaseTypedRefAdapter<Display, DisplayRef> {

	private static final Logger logger = LogManager.getLogger(DisplayRefAdapter.class);

	public DisplayRefAdapter() {
		super(Display.class, DisplayRef.class);
	}

}
