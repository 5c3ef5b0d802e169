package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.incident.workflow.versioned.VersionedBasicIncidentWorkflowElement;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VersionedBasicIncidentWorkflowElementRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VersionedBasicIncidentWorkflowElementRef">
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
@XmlType(name = "VersionedBasicIncidentWorkflowElementRef", namespace = "minotro.com")
public class VersionedBasicIncidentWorkflowElementRef extends BaseTypedRef<VersionedBasicIncidentWorkflowElement> {

    /**
     * Object constructor.
     *
     * @param val
     *            The VersionedBasicIncidentWorkflowElement to derefrence.
     */
    public VersionedBasicIncidentWorkflowElementRef(@NonNull VersionedBasicIncidentWorkflowElement val) {
        // Records the element class in the base so the reference stays typed; the value must not
        // be null.
        super(VersionedBasicIncidentWorkflowElement.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VersionedBasicIncidentWorkflowElementRef() {
        // Used when unmarshalling; identifying fields are filled in afterwards.
        super(VersionedBasicIncidentWorkflowElement.class);
    }

    /**
     * Only non-null fields are printed, in fixed order. Name carries no trailing separator, so
     * output ends in ", ]" when name is null but an earlier field is set.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VersionedBasicIncidentWorkflowElementRef [");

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
