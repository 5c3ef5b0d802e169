/*
 * Lets an ExternalSystemDevDataTemplate be written to and read from XML as a typed reference in
 * the shared namespace. Both constructors give BaseTypedRef the ExternalSystemDevDataTemplate
 * class token. Only the value constructor passes an entity in; the no-argument form is the one
 * JAXB needs to create instances while reading.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ExternalSystemDevDataTemplate;

@NoObfuscate
@SuppressWarnings("serial")
@XmlType(name = "ExternalSystemDevDataTemplateRef", namespace = "minotro.com")
public class ExternalSystemDevDataTemplateRef extends BaseTypedRef<ExternalSystemDevDataTemplate> {
    public ExternalSystemDevDataTemplateRef(@NonNull ExternalSystemDevDataTemplate val) {
        super(ExternalSystemDevDataTemplate.class, val);
    }

    public ExternalSystemDevDataTemplateRef() {
        super(ExternalSystemDevDataTemplate.class);
    }

    /**
     * Lists the non-null identity fields in the order unid, tag, uuid, externalId, name. For
     * example, externalId X9 with name Main gives "ExternalSystemDevDataTemplateRef
     * [externalId=X9, name=Main]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExternalSystemDevDataTemplateRef [");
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
