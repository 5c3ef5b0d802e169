/*
 * Carries a SmartDataLayout through XML as a reference object. Both constructors hand the
 * SmartDataLayout class token to BaseTypedRef, and the one-argument form also passes the layout.
 * The no-argument form exists so JAXB can build an empty ref while reading a document.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.datalayout.smart.SmartDataLayout;

@NoObfuscate
@XmlType(name = "SmartDataLayoutRef", namespace = "minotro.com")
public class SmartDataLayoutRef extends BaseTypedRef<SmartDataLayout> {
    public SmartDataLayoutRef(@NonNull SmartDataLayout val) {
        super(SmartDataLayout.class, val);
    }

    public SmartDataLayoutRef() {
        super(SmartDataLayout.class);
    }

    @Override
    public String toString() {
        // Shows only populated identifiers, in the order unid, tag, uuid, externalId, name. Every
        // entry except name is followed by ", ". For example, externalId X9 and name Main give
        // "SmartDataLayoutRef [externalId=X9, name=Main]".
        StringBuilder builder = new StringBuilder();
        builder.append("SmartDataLayoutRef [");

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
