/*
 * Serialises a SmartFormat as a reference object in XML instead of the whole format. Each
 * constructor registers the SmartFormat class token with BaseTypedRef, and the one-argument form
 * also passes the format. The empty constructor is there so JAXB can create instances while
 * unmarshalling.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.dataformat.smart.SmartFormat;

@NoObfuscate
@XmlType(name = "SmartFormatRef", namespace = "minotro.com")
public class SmartFormatRef extends BaseTypedRef<SmartFormat> {
    public SmartFormatRef(@NonNull SmartFormat val) {
        super(SmartFormat.class, val);
    }

    public SmartFormatRef() {
        super(SmartFormat.class);
    }

    @Override
    public String toString() {
        // Joins the non-null identifiers in the order unid, tag, uuid, externalId, name. A ref
        // with unid 3 and tag F gives "SmartFormatRef [unid=3, tag=F, ]".
        StringBuilder builder = new StringBuilder();
        builder.append("SmartFormatRef [");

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
