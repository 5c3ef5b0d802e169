/*
 * Converts ExternalSystem objects to ExternalSystemRef references and back. All of the logic sits
 * in the base adapter, which this constructor configures with both class tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ExternalSystem;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExternalSystemRefAdapter extends BaseTypedRefAdapter<ExternalSystem, ExternalSystemRef> {
    private static final Logger logger = LogManager.getLogger(ExternalSystemRefAdapter.class);

    public ExternalSystemRefAdapter() {
        super(ExternalSystem.class, ExternalSystemRef.class);
    }
}
