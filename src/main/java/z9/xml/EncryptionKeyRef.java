/*
 * Typed reference to an EncryptionKey from the cred package, bound by JAXB as EncryptionKeyRef in
 * the minotro.com namespace. The identifying fields are inherited from BaseTypedRef, and this
 * class adds the target class and a string form.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.encryptionkeys.EncryptionKey;

@NoObfuscate
@XmlType(name = "EncryptionKeyRef", namespace = "minotro.com")
public class EncryptionKeyRef extends BaseTypedRef<EncryptionKey> {

	public EncryptionKeyRef(final @NonNull EncryptionKey val) {
		super(EncryptionKey.class, val);
	}

	/**
	 * JAXB needs this constructor to create instances while unmarshalling; no value is supplied
	 * here.
	 */
	public EncryptionKeyRef() {
		super(EncryptionKey.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EncryptionKeyRef [");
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
		// Name is the last field, so it alone has no trailing ", " after it.
		if (getName() != null) {
			builder.append("name=");
			builder.append(getName());
		}
		builder.append(']');
		return builder.toString();
	}
}
