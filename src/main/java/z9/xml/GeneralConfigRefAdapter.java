/*
 * Adapter between GeneralConfig objects and GeneralConfigRef references. It only passes both class
 * tokens to the base adapter, which does the conversion.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.GeneralConfig;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class GeneralConfigRefAdapter extends BaseTypedRefAdapter<GeneralConfig, GeneralConfigRef> {
    private static final Logger logger = LogManager.getLogger(GeneralConfigRefAdapter.class);

    public GeneralConfigRefAdapter() {
        super(GeneralConfig.class, GeneralConfigRef.class);
    }
}
