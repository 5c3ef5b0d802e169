package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.visit.Visit;

/**
 * Jaxb generated Ref element. Used for generating system objects dereferences.
 *
 * <p>
 * Java class for VisitRef complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VisitRef">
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
@XmlType(name = "VisitRef", namespace = "minotro.com")
public class VisitRef extends BaseTypedRef<Visit> {

    /**
     * Object constructor.
     *
     * @param val
     *            The Visit to derefrence.
     */
    public VisitRef(@NonNull Visit val) {
        // Records Visit.class in the base; the value must not be null.
        super(Visit.class, val);
    }

    /**
     * No args constructor for jaxb. Needed for unmarshal using adapter.
     */
    public VisitRef() {
        // Used when unmarshalling; identifying fields are filled in afterwards.
        super(Visit.class);
    }

    /**
     * Only non-null fields are printed. A null name after other set fields leaves ", ]" at the
     * end.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("VisitRef [");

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
