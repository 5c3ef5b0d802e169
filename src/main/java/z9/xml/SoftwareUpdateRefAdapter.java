/*
 * Converts between SoftwareUpdate and SoftwareUpdateRef entirely through the inherited
 * BaseTypedRefAdapter logic.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.softwareupdate.SoftwareUpdate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SoftwareUpdateRefAdapter extends BaseTypedRefAdapter<SoftwareUpdate, SoftwareUpdateRef> {
    private static final Logger logger = LogManager.getLogger(SoftwareUpdateRefAdapter.class);

    /**
     * JAXB instantiates adapters through a no-argument constructor like this one, so the class
     * tokens are fixed here.
     */
    public SoftwareUpdateRefAdapter() {
        super(SoftwareUpdate.class, SoftwareUpdateRef.class);
    }
}
