/*
 * Carries a reference to a MercuryDriverConfig in XML as identifiers only. The typed-reference
 * base holds the identifier values, and toString reports the ones that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.config.MercuryDriverConfig;
import z9.obfuscation.NoObfuscate;

@NoObfuscate
@XmlType(name = "MercuryDriverConfigRef", namespace = "minotro.com")
public class MercuryDriverConfigRef
		extends BaseTypedRef<MercuryDriverConfig> {

	public MercuryDriverConfigRef(@NonNull MercuryDriverConfig val) {
		// The class token restores the type information lost to erasure, so the base knows what
		// kind of config it points to.
		super(MercuryDriverConfig.class, val);
	}

	public MercuryDriverConfigRef() {
		// Empty constructor required by XML binding, which sets the inherited fields after
		// construction.
		super(MercuryDriverConfig.class);
	}

	@Override
	public String toString() {
		// Null fields are left out, and each field before name appends ", ". A ref with only
		// name=m prints "MercuryDriverConfigRef [name=m]", but one with only tag=t prints
		// "MercuryDriverConfigRef [tag=t, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("MercuryDriverConfigRef [");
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
