package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VersionedIncidentWorkflowRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VersionedIncidentWorkflowRef">
 *   &lt;complexContent>
 *     &lt;extension base="BaseRef">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@NoObfuscate
@XmlType(name = "VersionedIncidentWorkflowRef", namespace = "minotro.com")
public class VersionedIncidentWorkflowRef extends BaseTypedRef<VersionedIncidentWorkflow> {

    /**
     * Object constructor.
     *
     * @param val
     *            The VersionedIncidentWorkflow to derefrence.
     */
    public VersionedIncidentWorkflowRef(@NonNull VersionedIncidentWorkflow val) {
        // Records VersionedIncidentWorkflow.class in the base; the value must not be null.
        super(VersionedIncidentWorkflow.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VersionedIncidentWorkflowRef() {
        // Used by unmarshalling; identifying fields are set later.
        super(VersionedIncidentWorkflow.class);
    }

    /**
     * Null fields are skipped and only name lacks the ", " separator. With a null name and earlier
     * fields set, the output ends in ", ]".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VersionedIncidentWorkflowRef [");

        if (getUnid() != null) {
            builder.append("unid=");
            builder.append(getUnid());
            builder.append(", ");
        }

        if (getTag() != null) {
            builder.append("tag=");
            builder.append(getTag());
            builder.append(", ");
        }

        if (getUuid() != null) {
            builder.append("uuid=");
            builder.append(getUuid());
            builder.append(", ");
        }

        if (getExternalId() != null) {
            builder.append("externalId=");
            builder.append(getExternalId());
            builder.append(", ");
        }

        if (getName() != null) {
            builder.append("name=");
            builder.append(getName());
        }

        builder.append("]");
        return builder.toString();
    }

}
