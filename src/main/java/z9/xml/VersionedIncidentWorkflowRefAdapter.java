package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VersionedIncidentWorkflowRefAdapter extends BaseTypedRefAdapter<VersionedIncidentWorkflow, VersionedIncidentWorkflowRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VersionedIncidentWorkflowRefAdapter.class);

    /**
     * Object constructor.
     */
    public VersionedIncidentWorkflowRefAdapter() {
        // Supplies both classes so the base adapter can convert workflows to and from their Refs.
        super(VersionedIncidentWorkflow.class, VersionedIncidentWorkflowRef.class);
    }
}
