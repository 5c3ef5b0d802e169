package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;

/**
 * Adapter for {@link CredRef}.
 * 
 * @see CredRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredRefAdapter
        extends BaseTypedRefAdapter<Cred, CredRef> {

    /**
     * Unused; declared so logging can be added later without new imports.
     */
    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CredRefAdapter.class);

    /**
     * Create a new instance of {@link CredRefAdapter}.
     */
    public CredRefAdapter() {
        // Entity class, then reference class, in the order the base adapter takes them.
        super(Cred.class, CredRef.class);
    }
}
