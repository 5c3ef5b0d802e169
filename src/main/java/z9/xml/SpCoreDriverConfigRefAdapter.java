/*
 * Binds SpCoreDriverConfig to SpCoreDriverConfigRef by passing both class tokens to
 * BaseTypedRefAdapter, which handles marshalling without overrides.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.SpCoreDriverConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SpCoreDriverConfigRefAdapter extends BaseTypedRefAdapter<SpCoreDriverConfig, SpCoreDriverConfigRef> {
    private static final Logger logger = LogManager.getLogger(SpCoreDriverConfigRefAdapter.class);

    /**
     * JAXB creates the adapter through this no-argument constructor, so the type pair is set here.
     */
    public SpCoreDriverConfigRefAdapter() {
        super(SpCoreDriverConfig.class, SpCoreDriverConfigRef.class);
    }
}
