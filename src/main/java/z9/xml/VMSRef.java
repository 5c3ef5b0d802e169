package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.VMS;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VMSRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VMSRef">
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
@XmlType(name = "VMSRef", namespace = "minotro.com")
public class VMSRef extends BaseTypedRef<VMS> {

    /**
     * Object constructor.
     *
     * @param val
     *            The VMS to derefrence.
     */
    public VMSRef(@NonNull VMS val) {
        // Records VMS.class in the base so the reference is typed; the value must not be null.
        super(VMS.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VMSRef() {
        // Used when unmarshalling, before any identifying fields are set.
        super(VMS.class);
    }

    /**
     * Fields are optional and are skipped when null; only name has no trailing separator, so a
     * null name with other fields set leaves ", ]" at the end.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VMSRef [");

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
