/*
 * Configures BaseTypedRefAdapter for the AppPriv and AppPrivRef pair; apart from the two classes
 * passed to the parent, nothing is added.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.AppPriv;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AppPrivRefAdapter extends BaseTypedRefAdapter<AppPriv,AppPrivRef>
{
    private static final Logger logger=LogManager.getLogger(AppPrivRefAdapter.class);

    public AppPrivRefAdapter()
    {
        super(AppPriv.class,AppPrivRef.class);
    }

}
