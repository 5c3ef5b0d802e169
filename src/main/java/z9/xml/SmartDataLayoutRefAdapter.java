/*
 * Lets JAXB convert between SmartDataLayout and SmartDataLayoutRef through BaseTypedRefAdapter,
 * with no overrides.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.datalayout.smart.SmartDataLayout;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SmartDataLayoutRefAdapter extends BaseTypedRefAdapter<SmartDataLayout, SmartDataLayoutRef> {
    private static final Logger logger = LogManager.getLogger(SmartDataLayoutRefAdapter.class);

    /**
     * JAXB constructs adapters without arguments, so both class tokens are supplied here.
     */
    public SmartDataLayoutRefAdapter() {
        super(SmartDataLayout.class, SmartDataLayoutRef.class);
    }
}
