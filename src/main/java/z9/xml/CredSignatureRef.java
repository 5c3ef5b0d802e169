/*
 * Maps references to CredSignature objects as a JAXB XML type. Identifier handling lives in
 * BaseTypedRef. The constructors tell the generic base its target class, and toString reports only
 * the identifiers that are present.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredSignature;

/**
 * Representation of a reference to an {@link CredSignature}.
 * 
 * @see CredSignature
 */
@NoObfuscate
@XmlType(name = "CredSignatureRef", namespace = "minotro.com")
public class CredSignatureRef extends BaseTypedRef<CredSignature> {
    /**
     * Builds a reference from an existing CredSignature; per the NonNull annotation, null is not
     * an accepted argument.
     */
    public CredSignatureRef(@NonNull final CredSignature val) {
        super(CredSignature.class, val);
    }

    /**
     * Gives JAXB the no-argument constructor it requires to instantiate the type while
     * unmarshalling.
     */
    public CredSignatureRef() {
        super(CredSignature.class);
    }

    /**
     * Null identifiers are left out entirely, and the order stays unid, tag, uuid, externalId,
     * name. Only unid 3 and name S yields CredSignatureRef [unid=3, name=S]. All null yields
     * CredSignatureRef [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CredSignatureRef [");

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
