/*
 * Reference form of a BuiltInSupervision for XML, of type BuiltInSupervisionRef, holding only
 * identifying attributes. BuiltInSupervisionRefAdapter converts full objects to and from it.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.BuiltInSupervision;

@NoObfuscate
@XmlType(name = "BuiltInSupervisionRef", namespace = "minotro.com")
public class BuiltInSupervisionRef extends BaseTypedRef<BuiltInSupervision> {

    /**
     * The unid always comes from val. Tag, uuid, name and externalId are copied only when
     * BuiltInSupervision implements the matching interface.
     */
    public BuiltInSupervisionRef(@NonNull BuiltInSupervision val) {
        super(BuiltInSupervision.class, val);
    }

    /**
     * Required by JAXB and by the adapter's reflective newInstance; it still fixes the element
     * class.
     */
    public BuiltInSupervisionRef() {
        super(BuiltInSupervision.class);
    }

    /**
     * Follows the base's field layout but uses a fixed prefix, so a reference with no fields set
     * prints "BuiltInSupervisionRef []".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BuiltInSupervisionRef [");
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
