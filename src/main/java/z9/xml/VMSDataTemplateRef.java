package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.VMSDataTemplate;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VMSDataTemplateRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VMSDataTemplateRef">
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
@XmlType(name = "VMSDataTemplateRef", namespace = "minotro.com")
public class VMSDataTemplateRef extends BaseTypedRef<VMSDataTemplate> {

    /**
     * Object constructor.
     *
     * @param val
     *            The VMSDataTemplate to derefrence.
     */
    public VMSDataTemplateRef(@NonNull VMSDataTemplate val) {
        // Passes the referenced type's class to the base so the base knows what VMSDataTemplate
        // type it dereferences; the value itself must not be null.
        super(VMSDataTemplate.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VMSDataTemplateRef() {
        // Only the target class is recorded here; the identifying fields are filled in later by
        // unmarshalling.
        super(VMSDataTemplate.class);
    }

    /**
     * Each present field is followed by ", " except name, which is last, so output reads like
     * "VMSDataTemplateRef [unid=5, name=x]". If name is null but an earlier field is set, the text
     * ends in ", ]".
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VMSDataTemplateRef [");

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
