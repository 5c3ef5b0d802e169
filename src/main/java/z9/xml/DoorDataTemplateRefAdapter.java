/*
 * Converts between DoorDataTemplate objects and DoorDataTemplateRef values with
 * BaseTypedRefAdapter's unchanged behaviour; the constructor only supplies the pair of class
 * tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.DoorDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DoorDataTemplateRefAdapter extends BaseTypedRefAdapter<DoorDataTemplate, DoorDataTemplateRef> {

	private static final Logger logger = LogManager.getLogger(DoorDataTemplateRefAdapter.class);

	public DoorDataTemplateRefAdapter() {
		super(DoorDataTemplate.class, DoorDataTemplateRef.class);
	}

}
