/*
 * Reference form of a Supervision for XML that adds the supervision type to the usual BaseTypedRef
 * identifiers. The type travels as an XML attribute so SupervisionRefAdapter can rebuild the
 * matching Supervision class on reading. The one-argument constructor copies the type from the
 * source, while the empty one leaves it null until JAXB or the adapter sets it.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.Supervision;
import z9.om.dev.SupervisionType;

@NoObfuscate
@XmlType(name = "SupervisionRef", namespace = "minotro.com", propOrder = {
        "type"
})
public class SupervisionRef extends BaseTypedRef<Supervision> {
    // Null when nothing has been set yet; the adapter then falls back to a plain Supervision.
    private SupervisionType type;

    public SupervisionRef(@NonNull Supervision val) {
        super(Supervision.class, val);
        // Taken at construction so the ref carries the type without keeping the source object.
        this.setType(val.getType());
    }

    public SupervisionRef() {
        super(Supervision.class);
    }

    // Bound as an attribute named type, not as a child element.
    @XmlAttribute
    public SupervisionType getType() {
        return this.type;
    }

    public void setType(SupervisionType value) {
        this.type = value;
    }

    @Override
    public String toString() {
        // Puts type first, then the non-null identifiers in the order unid, tag, uuid, externalId,
        // name. Type T with unid 4 prints "SupervisionRef [type=T, unid=4, ]".
        StringBuilder builder = new StringBuilder();
        builder.append("SupervisionRef [");

        if (type != null) {
            builder.append("type=");
            builder.append(type);
            builder.append(", ");
        }

        if (this.getUnid() != null) {
            builder.append("unid=");
            builder.append(this.getUnid());
            builder.append(", ");
        }

        if (this.getTag() != null) {
            builder.append("tag=");
            builder.append(this.getTag());
            builder.append(", ");
        }

        if (this.getUuid() != null) {
            builder.append("uuid=");
            builder.append(this.getUuid());
            builder.append(", ");
        }

        if (this.getExternalId() != null) {
            builder.append("externalId=");
            builder.append(this.getExternalId());
            builder.append(", ");
        }

        if (this.getName() != null) {
            builder.append("name=");
            builder.append(this.getName());
        }

        builder.append("]");
        return builder.toString();
    }
}
