/*
 * Typed reference to an ExternalSync that also carries the entity's sync type as an XML attribute,
 * so the reader can tell which ExternalSync subclass to rebuild. The value constructor copies the
 * type from the entity. The no-argument constructor leaves it null for JAXB to fill in through
 * setSyncType.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.externalsync.ExternalSync;
import z9.om.externalsync.ExternalSyncType;

@NoObfuscate
@SuppressWarnings("serial")
@XmlType(name = "ExternalSyncRef", namespace = "minotro.com", propOrder = { "syncType" })
public class ExternalSyncRef extends BaseTypedRef<ExternalSync> {
    public ExternalSyncRef(@NonNull ExternalSync val) {
        super(ExternalSync.class, val);
        // The type is read once here, so later changes to val's sync type do not reach this
        // reference.
        this.setSyncType(val.getSyncType());
    }

    public ExternalSyncRef() {
        super(ExternalSync.class);
    }

    private ExternalSyncType syncType;

    /**
     * @return ExternalSyncType
     */
    @XmlAttribute
    public ExternalSyncType getSyncType() {
        return syncType;
    }

    // Leaving this null makes the adapter fall back to a plain ExternalSync when reading.
    public void setSyncType(ExternalSyncType value) {
        syncType = value;
    }

    // Uses the same layout as the other reference types, but puts syncType first. For example, a
    // sync type S with name N gives "ExternalSyncRef [syncType=S, name=N]", and a null syncType is
    // left out like any other null field.
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExternalSyncRef [");
        if (syncType != null) {
            builder.append("syncType=");
            builder.append(syncType);
            builder.append(", ");
        }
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
