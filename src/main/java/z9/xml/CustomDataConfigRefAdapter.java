/*
 * Pairs CustomDataConfig with its reference type CustomDataConfigRef for BaseTypedRefAdapter; this
 * subclass only fixes the two type arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomDataConfig;

/**
 * Adapter for {@link CustomDataConfigRef}.
 * 
 * @see CustomDataConfigRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CustomDataConfigRefAdapter
        extends BaseTypedRefAdapter<CustomDataConfig, CustomDataConfigRef> {

    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CustomDataConfigRefAdapter.class);

    /**
     * Create a new instance of {@link CustomDataConfigRefAdapter}.
     */
    public CustomDataConfigRefAdapter() {
        // Generic type arguments are erased at run time, so both class tokens are given to the
        // base explicitly.
        super(CustomDataConfig.class, CustomDataConfigRef.class);
    }
}
