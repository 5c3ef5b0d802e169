/*
 * Gives BaseTypedRef the AnalogSensorRange class from both constructors: one wraps an existing
 * range and one leaves an empty reference for JAXB unmarshalling to complete. The class defines no
 * state of its own, only a toString over the inherited fields.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.AnalogSensorRange;

/**
 * A typed reference to an AnalogSensorRange, bound by JAXB under the minotro.com namespace.
 */
@NoObfuscate
@XmlType(name="AnalogSensorRangeRef",namespace="minotro.com")
public class AnalogSensorRangeRef extends BaseTypedRef<AnalogSensorRange>
{
    /**
     * Forwards the range and its class to the parent; null is excluded by the NonNull annotation.
     */
    public AnalogSensorRangeRef(@NonNull AnalogSensorRange val)
        { super(AnalogSensorRange.class,val); }

    public AnalogSensorRangeRef()
        { super(AnalogSensorRange.class); }

    /**
     * Appends unid, tag, uuid, externalId and name in that order, each only if non-null; for
     * instance uuid U and name N produce AnalogSensorRangeRef [uuid=U, name=N].
     */
    @Override
    public String toString()
    {
        final StringBuilder builder=new StringBuilder();

        builder.append("AnalogSensorRangeRef [");
        if (getUnid()!=null) {
            builder.append("unid=");
            builder.append(getUnid());
            builder.append(", ");
        }
        if (getTag()!=null) {
            builder.append("tag=");
            builder.append(getTag());
            builder.append(", ");
        }
        if (getUuid()!=null) {
            builder.append("uuid=");
            builder.append(getUuid());
            builder.append(", ");
        }
        if (getExternalId()!=null) {
            builder.append("externalId=");
            builder.append(getExternalId());
            builder.append(", ");
        }
        if (getName()!=null) {
            builder.append("name=");
            builder.append(getName());
        }
        builder.append("]");
        return (builder.toString());
    }
}
