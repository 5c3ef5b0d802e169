/*
 * Pairs Keypad with KeypadRef by passing both class tokens to the shared adapter base, because the
 * erased generic arguments cannot supply them at runtime.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Keypad;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class KeypadRefAdapter
        extends BaseTypedRefAdapter<Keypad, KeypadRef> {

    private static final Logger logger = LogManager.getLogger(KeypadRefAdapter.class);

    public KeypadRefAdapter() {
        super(Keypad.class, KeypadRef.class);
    }
}
