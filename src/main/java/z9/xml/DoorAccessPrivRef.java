/*
 * Gives a DoorAccessPriv reference the XML type DoorAccessPrivRef in the minotro.com namespace.
 * The constructors pass DoorAccessPriv.class to BaseTypedRef, and toString lists the inherited
 * identifying fields that are present.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.priv.DoorAccessPriv;

@NoObfuscate
@XmlType(name = "DoorAccessPrivRef", namespace = "minotro.com")
public class DoorAccessPrivRef extends BaseTypedRef<DoorAccessPriv> {

	/**
	 * val is declared non-null and is given with its class to the superclass, which fills the
	 * reference from it.
	 */
	public DoorAccessPrivRef(@NonNull final DoorAccessPriv val) {
		super(DoorAccessPriv.class, val);
	}

	public DoorAccessPrivRef() {
		super(DoorAccessPriv.class);
	}

	@Override
	public String toString() {
		// Fields appear only when non-null, in the order unid, tag, uuid, externalId, name; tag
		// "P1" and name "Staff" give "DoorAccessPrivRef [tag=P1, name=Staff]".
		StringBuilder builder = new StringBuilder();
		builder.append("DoorAccessPrivRef [");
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
