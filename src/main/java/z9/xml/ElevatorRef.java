/*
 * Holds a reference to an Elevator that JAXB writes as the ElevatorRef type in the minotro.com
 * namespace. All reference state is inherited from BaseTypedRef and read back through its getters
 * in toString.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.Elevator;

@NoObfuscate
@XmlType(name = "ElevatorRef", namespace = "minotro.com")
public class ElevatorRef extends BaseTypedRef<Elevator> {

	/**
	 * Elevator.class lets the parent record the target type, which the generic parameter alone
	 * loses at runtime through erasure.
	 */
	public ElevatorRef(final @NonNull Elevator val) {
		super(Elevator.class, val);
	}

	public ElevatorRef() {
		super(Elevator.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ElevatorRef [");
		// With no field set, the output is just "ElevatorRef []".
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
		builder.append(']');
		return builder.toString();
	}
}
