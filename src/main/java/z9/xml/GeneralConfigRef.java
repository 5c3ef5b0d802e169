/*
 * XML reference to a GeneralConfig that stands in for the full object through the inherited
 * identity fields. Both constructors give BaseTypedRef the GeneralConfig class token. The
 * no-argument one lets JAXB create empty instances while reading.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.GeneralConfig;

@NoObfuscate
@SuppressWarnings("serial")
@XmlType(name = "GeneralConfigRef", namespace = "minotro.com")
public class GeneralConfigRef extends BaseTypedRef<GeneralConfig> {
    public GeneralConfigRef(@NonNull GeneralConfig val) {
        super(GeneralConfig.class, val);
    }

    public GeneralConfigRef() {
        super(GeneralConfig.class);
    }

    /**
     * Appends each non-null identity field in the order unid, tag, uuid, externalId, name. For
     * example, tag main and name Defaults give "GeneralConfigRef [tag=main, name=Defaults]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GeneralConfigRef [");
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
