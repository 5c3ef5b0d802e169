/*
 * Maps references to CredReaderOutput objects as a JAXB XML type, leaving the identifying fields
 * and their handling to BaseTypedRef. This class adds only typed constructors, which pass the
 * CredReaderOutput class token to the generic base, and a readable toString.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.CredReaderOutput;

/**
 * Representation of a reference to an {@link CredReaderOutput}.
 * 
 * @see CredReaderOutput
 */
@NoObfuscate
@XmlType(name = "CredReaderOutputRef", namespace = "minotro.com")
public class CredReaderOutputRef extends BaseTypedRef<CredReaderOutput> {
    /**
     * Builds a reference from an existing CredReaderOutput; the NonNull annotation marks null as
     * outside the caller's contract.
     */
    public CredReaderOutputRef(@NonNull final CredReaderOutput val) {
        super(CredReaderOutput.class, val);
    }

    /**
     * JAXB needs a no-argument constructor to create the object when reading XML.
     */
    public CredReaderOutputRef() {
        super(CredReaderOutput.class);
    }

    /**
     * Lists only the non-null identifiers, always in the order unid, tag, uuid, externalId, name.
     * For unid 7 and name Door the result is CredReaderOutputRef [unid=7, name=Door], and with
     * none set it is CredReaderOutputRef [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CredReaderOutputRef [");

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
