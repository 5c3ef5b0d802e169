package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredSignature;

/**
 * Adapter for {@link CredSignatureRef}.
 * 
 * @see CredSignatureRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredSignatureRefAdapter
        extends BaseTypedRefAdapter<CredSignature, CredSignatureRef> {

    /**
     * Unused logger; the annotation suppresses the warning.
     */
    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CredSignatureRefAdapter.class);

    /**
     * Create a new instance of {@link CredSignatureRefAdapter}.
     */
    public CredSignatureRefAdapter() {
        // Entity class first, then reference class, as the base adapter expects.
        super(CredSignature.class, CredSignatureRef.class);
    }
}
