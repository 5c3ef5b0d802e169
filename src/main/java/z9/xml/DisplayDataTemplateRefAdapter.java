/*
 * Converts between DisplayDataTemplate objects and DisplayDataTemplateRef values by relying on
 * BaseTypedRefAdapter's unchanged behaviour; the constructor only passes the two matching class
 * tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.DisplayDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DisplayDataTemplateRefAdapter extends BaseTypedRefAdapter<DisplayDataTemplate, DisplayDataTemplateRef> {

	private static final Logger logger = LogManager.getLogger(DisplayDataTemplateRefAdapter.class);

	public DisplayDataTemplateRefAdapter() {
		super(DisplayDataTemplate.class, DisplayDataTemplateRef.class);
	}

}
