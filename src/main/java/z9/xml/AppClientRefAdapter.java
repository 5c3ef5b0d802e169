/*
 * Sets up BaseTypedRefAdapter for AppClient and AppClientRef; the subclass supplies only the class
 * pair and adds no behaviour.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AppClient;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AppClientRefAdapter extends BaseTypedRefAdapter<AppClient,AppClientRef>
{
    private static final Logger logger=LogManager.getLogger(AppClientRefAdapter.class);

    public AppClientRefAdapter()
    {
        super(AppClient.class,AppClientRef.class);
    }

}
