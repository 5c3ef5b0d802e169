/*
 * Typed XML reference to an ExternalSystemDev, used in place of the full object. The value
 * constructor passes both the class token and the entity to BaseTypedRef. The no-argument
 * constructor passes only the token, leaving the fields for JAXB to fill in.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ExternalSystemDev;

@NoObfuscate
@SuppressWarnings("serial")
@XmlType(name = "ExternalSystemDevRef", namespace = "minotro.com")
public class ExternalSystemDevRef extends BaseTypedRef<ExternalSystemDev> {
    public ExternalSystemDevRef(@NonNull ExternalSystemDev val) {
        super(ExternalSystemDev.class, val);
    }

    public ExternalSystemDevRef() {
        super(ExternalSystemDev.class);
    }

    /**
     * Appends each identity field that is not null, in the order unid, tag, uuid, externalId,
     * name. For example, tag T1 and name Edge give "ExternalSystemDevRef [tag=T1, name=Edge]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExternalSystemDevRef [");
        if (getUnid() != null) {
            builder.append("unid=");
            builder.append(getUnid());
            builder.append(", ");
        }
        if (getTag() != null) {
            builder.append("tag=");
            builder.append(getTag());
            builder.append(", ");
        }
        if (getUuid() != null) {
            builder.append("uuid=");
            builder.append(getUuid());
            builder.append(", ");
        }
        if (getExternalId() != null) {
            builder.append("externalId=");
            builder.append(getExternalId());
            builder.append(", ");
        }
        if (getName() != null) {
            builder.append("name=");
            builder.append(getName());
        }
        builder.append("]");
        return builder.toString();
    }
}
