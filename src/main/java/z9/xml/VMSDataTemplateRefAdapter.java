package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.VMSDataTemplate;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VMSDataTemplateRefAdapter extends BaseTypedRefAdapter<VMSDataTemplate, VMSDataTemplateRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VMSDataTemplateRefAdapter.class);

    /**
     * Object constructor.
     */
    public VMSDataTemplateRefAdapter() {
        // The two class tokens let the generic base adapter build the right Ref and system object
        // types when it converts in either direction.
        super(VMSDataTemplate.class, VMSDataTemplateRef.class);
    }
}
