package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredType;

/**
 * Adapter for {@link CredTypeRef}.
 * 
 * @see CredTypeRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredTypeRefAdapter
        extends BaseTypedRefAdapter<CredType, CredTypeRef> {

    /**
     * Unused logger; the annotation suppresses the warning.
     */
    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CredTypeRefAdapter.class);

    /**
     * Create a new instance of {@link CredTypeRefAdapter}.
     */
    public CredTypeRefAdapter() {
        // Entity class, then reference class, in the order the base adapter takes them.
        super(CredType.class, CredTypeRef.class);
    }
}
