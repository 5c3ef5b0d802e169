package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredTemplate;

/**
 * Adapter for {@link CredTemplateRef}.
 * 
 * @see CredTemplateRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredTemplateRefAdapter
        extends BaseTypedRefAdapter<CredTemplate, CredTemplateRef> {

    /**
     * Unused logger, kept with the warning suppressed.
     */
    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CredTemplateRefAdapter.class);

    /**
     * Create a new instance of {@link CredTemplateRefAdapter}.
     */
    public CredTemplateRefAdapter() {
        // Entity class first, then reference class, matching the base constructor's order.
        super(CredTemplate.class, CredTemplateRef.class);
    }
}
