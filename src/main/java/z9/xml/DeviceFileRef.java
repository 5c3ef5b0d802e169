/*
 * Gives a DeviceFile reference the XML type DeviceFileRef in the minotro.com namespace. The
 * constructors pass DeviceFile.class to BaseTypedRef, and toString lists the inherited identifying
 * fields that are present.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.devicefile.DeviceFile;

@NoObfuscate
@XmlType(name = "DeviceFileRef", namespace = "minotro.com")
public class DeviceFileRef extends BaseTypedRef<DeviceFile> {

	/**
	 * val is declared non-null and is passed with its class to the superclass, which fills the
	 * reference from it.
	 */
	public DeviceFileRef(@NonNull final DeviceFile val) {
		super(DeviceFile.class, val);
	}

	public DeviceFileRef() {
		super(DeviceFile.class);
	}

	@Override
	public String toString() {
		// Each field is added only when non-null, in a fixed order; a ref with uuid "u1" and name
		// "fw" prints "DeviceFileRef [uuid=u1, name=fw]".
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceFileRef [");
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
