/*
 * Connects Site to SiteRef through BaseTypedRefAdapter, which supplies all marshalling behaviour.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Site;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SiteRefAdapter extends BaseTypedRefAdapter<Site, SiteRef> {
    private static final Logger logger = LogManager.getLogger(SiteRefAdapter.class);

    /**
     * The no-argument form is what JAXB calls, so the class pair is set here.
     */
    public SiteRefAdapter() {
        super(Site.class, SiteRef.class);
    }
}
