/*
 * Typed XML reference to a HolCal from the scheduling model, carrying identity fields in place of
 * the object. Each constructor passes the HolCal class token to BaseTypedRef. The empty
 * constructor is there for JAXB.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.sched.HolCal;

@NoObfuscate
@SuppressWarnings("serial")
@XmlType(name = "HolCalRef", namespace = "minotro.com")
public class HolCalRef extends BaseTypedRef<HolCal> {
    public HolCalRef(@NonNull HolCal val) {
        super(HolCal.class, val);
    }

    public HolCalRef() {
        super(HolCal.class);
    }

    /**
     * Shows the set identity fields in the order unid, tag, uuid, externalId, name. For example,
     * unid 12 with name Public gives "HolCalRef [unid=12, name=Public]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HolCalRef [");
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
