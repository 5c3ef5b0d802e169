/*
 * Refers to a Dev in XML as a DevRef that carries the device's DevType as an attribute, alongside
 * the identifying fields of BaseTypedRef. DevRefAdapter writes this attribute when marshalling and
 * reads it to decide which Dev subclass to create.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevType;

@NoObfuscate
@XmlType(name = "DevRef", namespace = "minotro.com", propOrder = {
			"devType"
		})
public class DevRef extends BaseTypedRef<Dev> {

	// val must not be null, because its DevType is read straight away so the reference records
	// what kind of device it points to.
	public DevRef(@NonNull final Dev val) {
		super(Dev.class, val);
		setDevType(val.getDevType());
	}

	// Leaves devType null, and a DevRef read without the attribute keeps it null.
	public DevRef() {
		super(Dev.class);
	}

	private DevType devType;

	// Serialized as an XML attribute of DevRef, not as a child element.
	@XmlAttribute()
	public DevType getDevType() {
		return this.devType;
	}

	public void setDevType(final DevType value) {
		this.devType = value;
	}

	@Override
	public String toString() {
		// devType is printed first, followed by the same optional fields as the other refs; any
		// missing value is skipped.
		StringBuilder builder = new StringBuilder();
		builder.append("DevRef [");
		if (devType != null) {
			builder.append("devType=");
			builder.append(devType);
			builder.append(", ");
		}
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
