package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.CredReader;

/**
 * Adapter for {@link CredReaderRef}.
 * 
 * @see CredReaderRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredReaderRefAdapter
        extends BaseTypedRefAdapter<CredReader, CredReaderRef> {

    /**
     * Kept unused on purpose; the annotation silences the warning.
     */
    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CredReaderRefAdapter.class);

    /**
     * Create a new instance of {@link CredReaderRefAdapter}.
     */
    public CredReaderRefAdapter() {
        // Entity class first, then reference class; the base adapter uses both to convert between
        // them.
        super(CredReader.class, CredReaderRef.class);
    }
}
