/*
 * Identifying reference to a BinaryFormat, written as the XML type BinaryFormatRef. Its unid, tag,
 * uuid, externalId and name attributes come from the base.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.dataformat.binary.BinaryFormat;

@NoObfuscate
@XmlType(name = "BinaryFormatRef", namespace = "minotro.com")
public class BinaryFormatRef extends BaseTypedRef<BinaryFormat> {

    /**
     * Copies the unid, plus those optional identifiers that BinaryFormat supports through its
     * interfaces.
     */
    public BinaryFormatRef(@NonNull BinaryFormat val) {
        super(BinaryFormat.class, val);
    }

    /**
     * Keeps the element class set even when JAXB or the adapter builds the object empty.
     */
    public BinaryFormatRef() {
        super(BinaryFormat.class);
    }

    /**
     * Only name omits the trailing ", ", so a reference holding only unid 7 prints
     * "BinaryFormatRef [unid=7, ]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BinaryFormatRef [");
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
