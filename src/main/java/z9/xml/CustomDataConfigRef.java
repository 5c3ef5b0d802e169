/*
 * Maps references to CustomDataConfig objects as a JAXB XML type, relying on BaseTypedRef for the
 * identifier fields. The constructors pass the CustomDataConfig class token to the generic base,
 * and toString shows whichever identifiers are present.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomDataConfig;

/**
 * Representation of a reference to an {@link CustomDataConfig}.
 * 
 * @see CustomDataConfig
 */
@NoObfuscate
@XmlType(name = "CustomDataConfigRef", namespace = "minotro.com")
public class CustomDataConfigRef extends BaseTypedRef<CustomDataConfig> {
    /**
     * Wraps an existing CustomDataConfig; per the NonNull annotation, null must not be supplied.
     */
    public CustomDataConfigRef(@NonNull final CustomDataConfig val) {
        super(CustomDataConfig.class, val);
    }

    /**
     * No-argument constructor that JAXB needs to create instances while unmarshalling XML.
     */
    public CustomDataConfigRef() {
        super(CustomDataConfig.class);
    }

    /**
     * Writes only the non-null identifiers, always ordered unid, tag, uuid, externalId, name. For
     * tag C1 and name Cfg the result is CustomDataConfigRef [tag=C1, name=Cfg]. With none set it
     * is CustomDataConfigRef [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CustomDataConfigRef [");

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
