/*
 * Reference form of an ExternalSystem for XML, carrying identity fields instead of the whole
 * entity. Each constructor passes the ExternalSystem class token to BaseTypedRef. The value
 * constructor adds the entity, and the empty one serves JAXB.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.ExternalSystem;

@NoObfuscate
@SuppressWarnings("serial")
@XmlType(name = "ExternalSystemRef", namespace = "minotro.com")
public class ExternalSystemRef extends BaseTypedRef<ExternalSystem> {
    public ExternalSystemRef(@NonNull ExternalSystem val) {
        super(ExternalSystem.class, val);
    }

    public ExternalSystemRef() {
        super(ExternalSystem.class);
    }

    /**
     * Prints only the identity fields that are set, in the order unid, tag, uuid, externalId,
     * name. For example, unid 3 with name Hub gives "ExternalSystemRef [unid=3, name=Hub]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExternalSystemRef [");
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
