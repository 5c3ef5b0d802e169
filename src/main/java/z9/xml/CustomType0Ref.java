/*
 * Maps references to CustomType0 objects as a JAXB XML type, with identifiers held through
 * BaseTypedRef. The constructors hand the CustomType0 class token to the generic base, and
 * toString lists the identifiers that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomType0;

/**
 * Representation of a reference to an {@link CustomType0}.
 * 
 * @see CustomType0
 */
@NoObfuscate
@XmlType(name = "CustomType0Ref", namespace = "minotro.com")
public class CustomType0Ref extends BaseTypedRef<CustomType0> {
    /**
     * Creates a reference for the given CustomType0, which the NonNull annotation marks as
     * required to be non-null.
     */
    public CustomType0Ref(@NonNull final CustomType0 val) {
        super(CustomType0.class, val);
    }

    /**
     * JAXB requires this no-argument constructor to build the reference when reading XML.
     */
    public CustomType0Ref() {
        super(CustomType0.class);
    }

    /**
     * Null identifiers are omitted and the order stays unid, tag, uuid, externalId, name. Only
     * unid 4 and name Z yields CustomType0Ref [unid=4, name=Z]. All null yields CustomType0Ref [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CustomType0Ref [");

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
