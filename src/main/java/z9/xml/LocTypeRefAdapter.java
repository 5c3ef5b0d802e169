/*
 * Maps LocType to LocTypeRef by supplying the shared adapter base with both class tokens, because
 * the generic arguments are not available at runtime.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.loc.LocType;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class LocTypeRefAdapter
        extends BaseTypedRefAdapter<LocType, LocTypeRef> {

    private static final Logger logger = LogManager.getLogger(LocTypeRefAdapter.class);

    public LocTypeRefAdapter() {
        super(LocType.class, LocTypeRef.class);
    }
}
