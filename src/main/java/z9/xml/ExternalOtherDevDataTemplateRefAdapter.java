/*
 * Pairs ExternalOtherDevDataTemplate with ExternalOtherDevDataTemplateRef by passing both classes
 * to BaseTypedRefAdapter. All adapter behaviour is inherited, and the subclass supplies nothing
 * beyond that type pair.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ExternalOtherDevDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExternalOtherDevDataTemplateRefAdapter extends BaseTypedRefAdapter<ExternalOtherDevDataTemplate, ExternalOtherDevDataTemplateRef> {

	private static final Logger logger = LogManager.getLogger(ExternalOtherDevDataTemplateRefAdapter.class);

	public ExternalOtherDevDataTemplateRefAdapter() {
		super(ExternalOtherDevDataTemplate.class, ExternalOtherDevDataTemplateRef.class);
	}
}
