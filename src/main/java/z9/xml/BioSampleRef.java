/*
 * Identifying reference to a BioSample under the XML type BioSampleRef, carrying unid, tag, uuid,
 * externalId and name. BioSampleRefAdapter maps it to and from the full object.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.bio.BioSample;

@NoObfuscate
@XmlType(name = "BioSampleRef", namespace = "minotro.com")
public class BioSampleRef extends BaseTypedRef<BioSample> {

    /**
     * The unid is always taken; which optional identifiers are copied depends on the interfaces
     * BioSample implements.
     */
    public BioSampleRef(@NonNull BioSample val) {
        super(BioSample.class, val);
    }

    /**
     * Sets the element class even when the object is built empty.
     */
    public BioSampleRef() {
        super(BioSample.class);
    }

    /**
     * Lists set fields in a fixed order. For example, unid 2 and name "x" give "BioSampleRef
     * [unid=2, name=x]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BioSampleRef [");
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
