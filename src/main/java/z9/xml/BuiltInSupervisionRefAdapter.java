/*
 * Lets JAXB write a BuiltInSupervision as a BuiltInSupervisionRef of its identifiers. On reading,
 * it builds a new BuiltInSupervision that holds only those identifiers.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.BuiltInSupervision;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class BuiltInSupervisionRefAdapter extends BaseTypedRefAdapter<BuiltInSupervision, BuiltInSupervisionRef> {

    public BuiltInSupervisionRefAdapter() {
        super(BuiltInSupervision.class, BuiltInSupervisionRef.class);
    }

    private static final Logger logger = LogManager.getLogger(BuiltInSupervisionRefAdapter.class);
}
