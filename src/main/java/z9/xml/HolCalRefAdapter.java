/*
 * Converts HolCal objects to HolCalRef references and back using only the inherited adapter logic,
 * which is set up here with both class tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.HolCal;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class HolCalRefAdapter extends BaseTypedRefAdapter<HolCal, HolCalRef> {
    private static final Logger logger = LogManager.getLogger(HolCalRefAdapter.class);

    public HolCalRefAdapter() {
        super(HolCal.class, HolCalRef.class);
    }
}
