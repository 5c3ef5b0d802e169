/*
 * Lets a Site appear in XML as a reference instead of the full object. Each constructor passes the
 * Site class token to BaseTypedRef, and the one-argument form also passes the site. The empty
 * constructor lets JAXB create instances during unmarshalling.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.Site;

@NoObfuscate
@XmlType(name = "SiteRef", namespace = "minotro.com")
public class SiteRef extends BaseTypedRef<Site> {
    public SiteRef(@NonNull Site val) {
        super(Site.class, val);
    }

    public SiteRef() {
        super(Site.class);
    }

    @Override
    public String toString() {
        // Appends each identifier only when it is non-null, keeping the order unid, tag, uuid,
        // externalId, name. With only uuid u1 and name HQ set, the result is "SiteRef [uuid=u1,
        // name=HQ]".
        StringBuilder builder = new StringBuilder();
        builder.append("SiteRef [");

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
