/*
 * Maps ExternalSystemDevDataTemplate objects to ExternalSystemDevDataTemplateRef references and
 * back during XML binding. It only gives the inherited adapter the two class tokens, and the
 * adapter does all the conversion.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ExternalSystemDevDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExternalSystemDevDataTemplateRefAdapter extends BaseTypedRefAdapter<ExternalSystemDevDataTemplate, ExternalSystemDevDataTemplateRef> {
    private static final Logger logger = LogManager.getLogger(ExternalSystemDevDataTemplateRefAdapter.class);

    public ExternalSystemDevDataTemplateRefAdapter() {
        super(ExternalSystemDevDataTemplate.class, ExternalSystemDevDataTemplateRef.class);
    }
}
