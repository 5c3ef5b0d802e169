/*
 * Joins MercuryDriverConfig and MercuryDriverConfigRef for XML conversion by handing both class
 * tokens to the shared base adapter, because generic type arguments are erased and cannot be read
 * back at runtime.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.MercuryDriverConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class MercuryDriverConfigRefAdapter
        extends BaseTypedRefAdapter<MercuryDriverConfig, MercuryDriverConfigRef> {

    private static final Logger logger = LogManager.getLogger(MercuryDriverConfigRefAdapter.class);

    public MercuryDriverConfigRefAdapter() {
        super(MercuryDriverConfig.class, MercuryDriverConfigRef.class);
    }
}
