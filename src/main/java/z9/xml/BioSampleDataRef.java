/*
 * Refers to a BioSampleData by its identifying attributes only, under the XML type
 * BioSampleDataRef. BioSampleDataRefAdapter converts between the two.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.bio.BioSampleData;

@NoObfuscate
@XmlType(name = "BioSampleDataRef", namespace = "minotro.com")
public class BioSampleDataRef extends BaseTypedRef<BioSampleData> {

    /**
     * Takes from val the unid and the optional identifiers that the interfaces of BioSampleData
     * provide.
     */
    public BioSampleDataRef(@NonNull BioSampleData val) {
        super(BioSampleData.class, val);
    }

    /**
     * Used by JAXB unmarshalling and by the adapter's reflective creation; the element class is
     * still fixed.
     */
    public BioSampleDataRef() {
        super(BioSampleData.class);
    }

    /**
     * Skips absent fields. With uuid "u" and externalId "e" set, the result is "BioSampleDataRef
     * [uuid=u, externalId=e, ]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BioSampleDataRef [");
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
