/*
 * Maps references to CredReader objects as a JAXB XML type, with the identifying fields kept in
 * BaseTypedRef. The constructors give the generic base the CredReader class token, and toString
 * prints whichever identifiers are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.CredReader;

/**
 * Representation of a reference to an {@link CredReader}.
 * 
 * @see CredReader
 */
@NoObfuscate
@XmlType(name = "CredReaderRef", namespace = "minotro.com")
public class CredReaderRef extends BaseTypedRef<CredReader> {
    /**
     * Wraps an existing CredReader; the NonNull annotation documents that null must not be passed.
     */
    public CredReaderRef(@NonNull final CredReader val) {
        super(CredReader.class, val);
    }

    /**
     * JAXB uses this no-argument form to instantiate the reference while unmarshalling XML.
     */
    public CredReaderRef() {
        super(CredReader.class);
    }

    /**
     * Skips null identifiers and keeps a fixed field order. With tag A and uuid u1 set, the result
     * is CredReaderRef [tag=A, uuid=u1, ]. With nothing set it is CredReaderRef [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CredReaderRef [");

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
