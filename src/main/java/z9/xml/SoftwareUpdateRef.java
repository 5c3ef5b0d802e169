/*
 * Represents a SoftwareUpdate in XML by reference. Both constructors give BaseTypedRef the
 * SoftwareUpdate class token, and the one-argument form also passes the update. The no-argument
 * form lets JAXB instantiate the ref while reading, before any fields are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.softwareupdate.SoftwareUpdate;

@NoObfuscate
@XmlType(name = "SoftwareUpdateRef", namespace = "minotro.com")
public class SoftwareUpdateRef extends BaseTypedRef<SoftwareUpdate> {
    public SoftwareUpdateRef(@NonNull SoftwareUpdate val) {
        super(SoftwareUpdate.class, val);
    }

    public SoftwareUpdateRef() {
        super(SoftwareUpdate.class);
    }

    @Override
    public String toString() {
        // Includes each identifier only when it is non-null, ordered unid, tag, uuid, externalId,
        // name. For example, unid 12 and name v2 give "SoftwareUpdateRef [unid=12, name=v2]".
        StringBuilder builder = new StringBuilder();
        builder.append("SoftwareUpdateRef [");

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
