/*
 * Gives a DevGroup reference the XML type DevGroupRef in the minotro.com namespace. Both
 * constructors pass DevGroup.class to BaseTypedRef, and toString prints whichever of the inherited
 * identifying fields are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.DevGroup;

@NoObfuscate
@XmlType(name = "DevGroupRef", namespace = "minotro.com")
public class DevGroupRef extends BaseTypedRef<DevGroup> {

	/**
	 * val is declared non-null and is handed, together with its class, to the superclass to fill
	 * the reference.
	 */
	public DevGroupRef(@NonNull final DevGroup val) {
		super(DevGroup.class, val);
	}

	public DevGroupRef() {
		super(DevGroup.class);
	}

	@Override
	public String toString() {
		// Only non-null fields are appended, always in the order unid, tag, uuid, externalId,
		// name; for example, unid 7 and name "Lobby" give "DevGroupRef [unid=7, name=Lobby]".
		StringBuilder builder = new StringBuilder();
		builder.append("DevGroupRef [");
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
