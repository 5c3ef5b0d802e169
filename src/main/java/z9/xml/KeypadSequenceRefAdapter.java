/*
 * Adapts between KeypadSequence and KeypadSequenceRef. The constructor gives the shared base the
 * class tokens of both types, because generic arguments are erased at runtime.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.command.KeypadSequence;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class KeypadSequenceRefAdapter
        extends BaseTypedRefAdapter<KeypadSequence, KeypadSequenceRef> {

    private static final Logger logger = LogManager.getLogger(KeypadSequenceRefAdapter.class);

    public KeypadSequenceRefAdapter() {
        super(KeypadSequence.class, KeypadSequenceRef.class);
    }
}
