/*
 * Lets an ExternalOtherDev travel through XML as a typed reference instead of as the full object.
 * Both constructors pass the ExternalOtherDev class token to BaseTypedRef. The value constructor
 * also hands over the entity itself, and the no-argument one is what JAXB calls to create an empty
 * instance while reading.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ExternalOtherDev;

@NoObfuscate
@SuppressWarnings("serial")
@XmlType(name = "ExternalOtherDevRef", namespace = "minotro.com")
public class ExternalOtherDevRef extends BaseTypedRef<ExternalOtherDev> {
    public ExternalOtherDevRef(@NonNull ExternalOtherDev val) {
        super(ExternalOtherDev.class, val);
    }

    public ExternalOtherDevRef() {
        super(ExternalOtherDev.class);
    }

    /**
     * Builds a debug string from the inherited identity fields in the fixed order unid, tag, uuid,
     * externalId, name, and skips any field that is null. For example, a ref holding only unid 7
     * and name A gives "ExternalOtherDevRef [unid=7, name=A]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExternalOtherDevRef [");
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
