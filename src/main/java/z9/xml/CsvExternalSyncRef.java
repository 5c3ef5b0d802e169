/*
 * Maps references to CsvExternalSync objects as a JAXB XML type, with identifier storage inherited
 * from BaseTypedRef. This class contributes constructors that pass the CsvExternalSync class token
 * to the generic base, plus a toString listing the set identifiers.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.externalsync.CsvExternalSync;

/**
 * Representation of a reference to an {@link CsvExternalSync}.
 * 
 * @see CsvExternalSync
 */
@NoObfuscate
@XmlType(name = "CsvExternalSyncRef", namespace = "minotro.com")
public class CsvExternalSyncRef extends BaseTypedRef<CsvExternalSync> {
    /**
     * Builds a reference from an existing CsvExternalSync; the NonNull annotation marks a null
     * argument as outside the contract.
     */
    public CsvExternalSyncRef(@NonNull final CsvExternalSync val) {
        super(CsvExternalSync.class, val);
    }

    /**
     * JAXB requires a no-argument constructor to instantiate this type from XML.
     */
    public CsvExternalSyncRef() {
        super(CsvExternalSync.class);
    }

    /**
     * Skips null identifiers and keeps a fixed order of unid, tag, uuid, externalId, name. With
     * unid 12 and name Import the output is CsvExternalSyncRef [unid=12, name=Import]. With none
     * set it is CsvExternalSyncRef [].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("CsvExternalSyncRef [");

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
