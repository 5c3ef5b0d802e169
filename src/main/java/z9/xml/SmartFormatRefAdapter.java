/*
 * Maps SmartFormat to SmartFormatRef by giving both class tokens to BaseTypedRefAdapter, which
 * does all the work.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.smart.SmartFormat;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SmartFormatRefAdapter extends BaseTypedRefAdapter<SmartFormat, SmartFormatRef> {
    private static final Logger logger = LogManager.getLogger(SmartFormatRefAdapter.class);

    /**
     * JAXB needs this no-argument constructor, so the type pair is fixed here.
     */
    public SmartFormatRefAdapter() {
        super(SmartFormat.class, SmartFormatRef.class);
    }
}
