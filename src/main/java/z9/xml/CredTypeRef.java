/*
 * Maps references to CredType objects as a JAXB XML type, leaving identifier fields to
 * BaseTypedRef. The constructors supply the CredType class token to the generic base, and toString
 * prints the identifiers that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredType;

/**
 * Representation of a reference to an {@link CredType}.
 * 
 * @see CredType
 */
@NoObfuscate
@XmlType(name = "CredTypeRef", namespace = "minotro.com")
public class CredTypeRef extends BaseTypedRef<CredType> {
    /**
     * Creates a reference to the given CredType; per the NonNull annotation, null is not allowed.
     */
    public CredTypeRef(@NonNull final CredType val) {
        super(CredType.class, val);
    }

    /**
     * JAXB needs this no-argument constructor to build instances during unmarshalling.
     */
    public CredTypeRef() {
        super(CredType.class);
    }

    /**
     * Only non-null identifiers are written, in the order unid, tag, uuid, externalId, name. For
     * uuid u2 and name Card the output is CredTypeRef [uuid=u2, name=Card]. With nothing set it is
     * CredTypeRef [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CredTypeRef [");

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
