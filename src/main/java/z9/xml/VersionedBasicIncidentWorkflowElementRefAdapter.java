package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.incident.workflow.versioned.VersionedBasicIncidentWorkflowElement;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VersionedBasicIncidentWorkflowElementRefAdapter
        extends BaseTypedRefAdapter<VersionedBasicIncidentWorkflowElement, VersionedBasicIncidentWorkflowElementRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VersionedBasicIncidentWorkflowElementRefAdapter.class);

    /**
     * Object constructor.
     */
    public VersionedBasicIncidentWorkflowElementRefAdapter() {
        // Gives the base adapter both concrete classes so it can instantiate them when converting
        // in either direction.
        super(VersionedBasicIncidentWorkflowElement.class, VersionedBasicIncidentWorkflowElementRef.class);
    }
}
