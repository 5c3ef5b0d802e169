/*
 * Converts between VersionedIncidentWorkflowElement objects and their Ref form for JAXB, carrying
 * the element type beside the properties the base adapter handles. Unmarshal picks the concrete
 * class from the Ref's type, then fills it through unmarshalProperties. Failures in either
 * direction are logged and rethrown.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VersionedIncidentWorkflowElementRefAdapter
        extends BaseTypedRefAdapter<VersionedIncidentWorkflowElement, VersionedIncidentWorkflowElementRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VersionedIncidentWorkflowElementRefAdapter.class);

    /**
     * Object constructor.
     */
    public VersionedIncidentWorkflowElementRefAdapter() {
        super(VersionedIncidentWorkflowElement.class, VersionedIncidentWorkflowElementRef.class);
    }

    @Override
    public VersionedIncidentWorkflowElement unmarshal(VersionedIncidentWorkflowElementRef val) throws Exception {
        if (val == null) {
            return null;
        } else {
            try {
                VersionedIncidentWorkflowElement result;
                // A missing type falls back to the plain base class with a warning. Otherwise the
                // type's class is built through its no-arg constructor, and a class without an
                // accessible one throws, which is logged and rethrown.
                if (val.getType() == null) {
                    logger.warn("getType is null, creating VersionedIncidentWorkflowElement");
                    result = new VersionedIncidentWorkflowElement();
                } else {
                    result = val.getType()
                            .getVersionedIncidentWorkflowElementClass()
                            .getDeclaredConstructor()
                            .newInstance();
                }

                unmarshalProperties(val, result);

                return result;
            } catch (Exception e) {
                logger.warn(e, e);
                throw e;
            }
        }
    }

    @Override
    protected void marshalProperties(VersionedIncidentWorkflowElement val, VersionedIncidentWorkflowElementRef result)
            throws Exception {
        try {
            super.marshalProperties(val, result);

            // Without this copy the Ref would carry no type, and unmarshal would fall back to the
            // base class.
            result.setType(val.getType());
        } catch (Exception e) {
            logger.warn(e, e);
            throw e;
        }
    }
}
