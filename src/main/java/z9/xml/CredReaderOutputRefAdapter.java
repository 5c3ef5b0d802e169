/*
 * Pairs CredReaderOutput with its reference type CredReaderOutputRef for BaseTypedRefAdapter; this
 * subclass only fixes the two type arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.CredReaderOutput;

/**
 * Adapter for {@link CredReaderOutputRef}.
 * 
 * @see CredReaderOutputRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredReaderOutputRefAdapter
        extends BaseTypedRefAdapter<CredReaderOutput, CredReaderOutputRef> {

    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CredReaderOutputRefAdapter.class);

    /**
     * Create a new instance of {@link CredReaderOutputRefAdapter}.
     */
    public CredReaderOutputRefAdapter() {
        // Generic type arguments are erased at run time, so both class tokens are handed to the
        // base explicitly.
        super(CredReaderOutput.class, CredReaderOutputRef.class);
    }
}
