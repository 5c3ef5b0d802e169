/*
 * Specialises BaseTypedRefAdapter for KeypadDataTemplate and KeypadDataTemplateRef. Its single
 * no-argument constructor passes both class objects up, so the pairing is the same for every
 * instance.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.KeypadDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class KeypadDataTemplateRefAdapter extends BaseTypedRefAdapter<KeypadDataTemplate, KeypadDataTemplateRef> {
	private static final Logger logger = LogManager.getLogger(KeypadDataTemplateRefAdapter.class);

	public KeypadDataTemplateRefAdapter() { super(KeypadDataTemplate.class, KeypadDataTemplateRef.class); }

}
