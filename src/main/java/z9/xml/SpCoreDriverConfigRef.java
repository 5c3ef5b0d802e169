/*
 * Stands in for an SpCoreDriverConfig as a reference object in XML. Each constructor registers the
 * SpCoreDriverConfig class token with BaseTypedRef, and the one-argument form also passes the
 * configuration. The no-argument form lets JAXB create an empty ref during unmarshalling.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.config.SpCoreDriverConfig;
import z9.obfuscation.NoObfuscate;

@NoObfuscate
@XmlType(name = "SpCoreDriverConfigRef", namespace = "minotro.com")
public class SpCoreDriverConfigRef extends BaseTypedRef<SpCoreDriverConfig> {
    public SpCoreDriverConfigRef(@NonNull SpCoreDriverConfig val) {
        super(SpCoreDriverConfig.class, val);
    }

    public SpCoreDriverConfigRef() {
        super(SpCoreDriverConfig.class);
    }

    @Override
    public String toString() {
        // Builds the summary from non-null identifiers only, in the order unid, tag, uuid,
        // externalId, name. With only name Core set, the output is "SpCoreDriverConfigRef
        // [name=Core]".
        StringBuilder builder = new StringBuilder();
        builder.append("SpCoreDriverConfigRef [");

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
