package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.visit.Visit;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VisitRefAdapter  extends BaseTypedRefAdapter<Visit, VisitRef>
{
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VisitRefAdapter.class);

    /**
     * Object constructor.
     */
    public VisitRefAdapter() {
        // Both class tokens let the base adapter convert between Visit and VisitRef.
        super(Visit.class, VisitRef.class);
    }
}
