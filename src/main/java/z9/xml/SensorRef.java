/*
 * Stands in for a Sensor inside XML as a reference object. Both constructors register the Sensor
 * class token with BaseTypedRef, and the one-argument form also passes the sensor. The no-argument
 * form lets JAXB instantiate the type when reading.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.Sensor;

@NoObfuscate
@XmlType(name = "SensorRef", namespace = "minotro.com")
public class SensorRef extends BaseTypedRef<Sensor> {
    public SensorRef(@NonNull Sensor val) {
        super(Sensor.class, val);
    }

    public SensorRef() {
        super(Sensor.class);
    }

    @Override
    public String toString() {
        // Lists only the non-null identifiers, in the order unid, tag, uuid, externalId, name. A
        // ref with only tag T1 set prints "SensorRef [tag=T1, ]".
        StringBuilder builder = new StringBuilder();
        builder.append("SensorRef [");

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
