/*
 * Links Loc to LocRef by giving the shared adapter base both class tokens, which erasure would
 * otherwise hide.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.loc.Loc;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class LocRefAdapter
        extends BaseTypedRefAdapter<Loc, LocRef> {

    private static final Logger logger = LogManager.getLogger(LocRefAdapter.class);

    public LocRefAdapter() {
        super(Loc.class, LocRef.class);
    }
}
