/*
 * Gives an ElevatorFloor a typed reference form for XML binding, relying on inherited BaseTypedRef
 * getters for the reference fields and adding only the fixed target class and a toString that
 * lists the non-null ones.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ElevatorFloor;

/**
 * Typed reference to an ElevatorFloor, serialized under the ElevatorFloorRef XML type in the
 * minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "ElevatorFloorRef", namespace = "minotro.com")
public class ElevatorFloorRef extends BaseTypedRef<ElevatorFloor> {

	public ElevatorFloorRef(final @NonNull ElevatorFloor val) {
		super(ElevatorFloor.class, val);
	}

	/**
	 * JAXB creates instances through a no-argument constructor when reading XML, so this one must
	 * stay; it fixes the type but supplies no value.
	 */
	public ElevatorFloorRef() {
		super(ElevatorFloor.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ElevatorFloorRef [");
		// Fields appear in the fixed order unid, tag, uuid, externalId, name, so tag "F2" alone
		// yields "ElevatorFloorRef [tag=F2, ]".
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
