/*
 * Configures BaseTypedRefAdapter for the AnsiIsoBcdFormat and AnsiIsoBcdFormatRef pair,
 * contributing only the two classes to the parent constructor and no conversion code.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AnsiIsoBcdFormatRefAdapter extends BaseTypedRefAdapter<AnsiIsoBcdFormat,AnsiIsoBcdFormatRef>
{
    private static final Logger logger=LogManager.getLogger(AnsiIsoBcdFormatRefAdapter.class);

    public AnsiIsoBcdFormatRefAdapter()
    {
        super(AnsiIsoBcdFormat.class,AnsiIsoBcdFormatRef.class);
    }
}
