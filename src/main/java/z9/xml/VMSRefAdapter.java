package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.VMS;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VMSRefAdapter extends BaseTypedRefAdapter<VMS, VMSRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VMSRefAdapter.class);

    /**
     * Object constructor.
     */
    public VMSRefAdapter() {
        // Supplies both class tokens so the base adapter can create VMS and VMSRef instances.
        super(VMS.class, VMSRef.class);
    }
}
