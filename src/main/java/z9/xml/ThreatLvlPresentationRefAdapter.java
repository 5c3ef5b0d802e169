package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvlPresentation;

/**
 * Uses the inherited conversion between ThreatLvlPresentation and ThreatLvlPresentationRef without
 * adding any behaviour of its own.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ThreatLvlPresentationRefAdapter extends BaseTypedRefAdapter<ThreatLvlPresentation, ThreatLvlPresentationRef> {
    private static final Logger logger = LogManager.getLogger(ThreatLvlPresentationRefAdapter.class);

    public ThreatLvlPresentationRefAdapter() {
        super(ThreatLvlPresentation.class, ThreatLvlPresentationRef.class);
    }
}
