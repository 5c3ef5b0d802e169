/*
 * Converts between ExternalOtherDev objects and ExternalOtherDevRef references during XML binding.
 * All conversion work is inherited; the constructor only supplies the entity and reference class
 * tokens that the base adapter uses.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ExternalOtherDev;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExternalOtherDevRefAdapter extends BaseTypedRefAdapter<ExternalOtherDev, ExternalOtherDevRef> {
    private static final Logger logger = LogManager.getLogger(ExternalOtherDevRefAdapter.class);

    public ExternalOtherDevRefAdapter() {
        super(ExternalOtherDev.class, ExternalOtherDevRef.class);
    }
}
