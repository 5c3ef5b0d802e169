/*
 * JAXB adapter that pairs BinaryFormat with BinaryFormatRef. All conversion comes from the base,
 * which copies identifying fields both ways between instances it creates by reflection.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.binary.BinaryFormat;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class BinaryFormatRefAdapter extends BaseTypedRefAdapter<BinaryFormat, BinaryFormatRef> {

    public BinaryFormatRefAdapter() {
        super(BinaryFormat.class, BinaryFormatRef.class);
    }

    private static final Logger logger = LogManager.getLogger(BinaryFormatRefAdapter.class);
}
