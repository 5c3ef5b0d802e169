package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.command.VariableBindings;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VariableBindingsRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VariableBindingsRef">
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
@XmlType(name = "VariableBindingsRef", namespace = "minotro.com")
public class VariableBindingsRef extends BaseTypedRef<VariableBindings> {

    /**
     * Object constructor.
     *
     * @param val
     *            The VariableBindings to derefrence.
     */
    public VariableBindingsRef(@NonNull VariableBindings val) {
        // Records VariableBindings.class in the base; the value must not be null.
        super(VariableBindings.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VariableBindingsRef() {
        // Used when unmarshalling; identifying fields are set afterwards.
        super(VariableBindings.class);
    }

    /**
     * Null fields are left out. Every field but name ends with ", ", so a null name after other
     * set fields leaves ", ]".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VariableBindingsRef [");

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
