/*
 * Adapter that turns ExternalSystemDev objects into ExternalSystemDevRef references and back. It
 * relies entirely on the base adapter, configured with these two class tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ExternalSystemDev;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExternalSystemDevRefAdapter extends BaseTypedRefAdapter<ExternalSystemDev, ExternalSystemDevRef> {
    private static final Logger logger = LogManager.getLogger(ExternalSystemDevRefAdapter.class);

    public ExternalSystemDevRefAdapter() {
        super(ExternalSystemDev.class, ExternalSystemDevRef.class);
    }
}
