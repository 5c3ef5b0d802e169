/*
 * Maps references to CredTemplate objects as a JAXB XML type, storing identifiers through
 * BaseTypedRef. Each constructor passes the CredTemplate class token so the generic base knows
 * what it refers to, and toString lists the identifiers that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredTemplate;

/**
 * Representation of a reference to an {@link CredTemplate}.
 * 
 * @see CredTemplate
 */
@NoObfuscate
@XmlType(name = "CredTemplateRef", namespace = "minotro.com")
public class CredTemplateRef extends BaseTypedRef<CredTemplate> {
    /**
     * Wraps an existing CredTemplate, which the NonNull annotation marks as required to be
     * non-null.
     */
    public CredTemplateRef(@NonNull final CredTemplate val) {
        super(CredTemplate.class, val);
    }

    /**
     * JAXB calls this no-argument constructor to create the reference when reading XML.
     */
    public CredTemplateRef() {
        super(CredTemplate.class);
    }

    /**
     * Each identifier appears only when non-null, in the fixed order unid, tag, uuid, externalId,
     * name. For name T alone the output is CredTemplateRef [name=T], and with no values it is
     * CredTemplateRef [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CredTemplateRef [");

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
