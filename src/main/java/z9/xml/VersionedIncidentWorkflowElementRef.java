package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.incident.workflow.IncidentWorkflowElementType;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VersionedIncidentWorkflowElementRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VersionedIncidentWorkflowElementRef">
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
@XmlType(name = "VersionedIncidentWorkflowElementRef", namespace = "minotro.com", propOrder = { "type" })
public class VersionedIncidentWorkflowElementRef extends BaseTypedRef<VersionedIncidentWorkflowElement> {

    // Written as an XML attribute through getType. The adapter uses it on unmarshal to choose
    // which concrete element subclass to build.
    private IncidentWorkflowElementType type;

    /**
     * Object constructor.
     *
     * @param val
     *            The VersionedIncidentWorkflowElement to derefrence.
     */
    public VersionedIncidentWorkflowElementRef(@NonNull VersionedIncidentWorkflowElement val) {
        // Copies the element's type into the Ref so the concrete subclass can be rebuilt when read
        // back.
        super(VersionedIncidentWorkflowElement.class, val);
        setType(val.getType());
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VersionedIncidentWorkflowElementRef() {
        // type stays null until unmarshalling sets it; if it is still null, the adapter falls back
        // to the plain element class.
        super(VersionedIncidentWorkflowElement.class);
    }

    /**
     * Gets the value of the type property.
     *
     * @return type
     */
    @XmlAttribute
    public IncidentWorkflowElementType getType() {
        return this.type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *            The IncidentWorkflowElementType value.
     */
    public void setType(IncidentWorkflowElementType value) {
        this.type = value;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VersionedIncidentWorkflowElementRef [");

        // type is printed first, before the base fields, and is skipped when null.
        if (this.type != null) {
            builder.append("type=");
            builder.append(this.type);
            builder.append(", ");
        }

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
