/*
 * Maps references to Cred objects as a JAXB XML type, leaving identifier storage to BaseTypedRef.
 * This class only supplies the Cred class token through its constructors and formats the set
 * identifiers in toString.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.Cred;

/**
 * Representation of a reference to an {@link Cred}.
 * 
 * @see Cred
 */
@NoObfuscate
@XmlType(name = "CredRef", namespace = "minotro.com")
public class CredRef extends BaseTypedRef<Cred> {
    /**
     * Creates a reference for the given Cred, which the NonNull annotation says must not be null.
     */
    public CredRef(@NonNull final Cred val) {
        super(Cred.class, val);
    }

    /**
     * No-argument constructor for JAXB, which needs one to build instances from XML.
     */
    public CredRef() {
        super(Cred.class);
    }

    /**
     * Appends each non-null identifier in the order unid, tag, uuid, externalId, name. For
     * externalId X9 and name Main the output is CredRef [externalId=X9, name=Main].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CredRef [");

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
