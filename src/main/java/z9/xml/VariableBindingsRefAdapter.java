package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.command.VariableBindings;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VariableBindingsRefAdapter extends BaseTypedRefAdapter<VariableBindings, VariableBindingsRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VariableBindingsRefAdapter.class);

    /**
     * Object constructor.
     */
    public VariableBindingsRefAdapter() {
        // Both class tokens let the generic base adapter convert between VariableBindings and its
        // Ref type.
        super(VariableBindings.class, VariableBindingsRef.class);
    }
}
