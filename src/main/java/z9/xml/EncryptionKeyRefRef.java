/*
 * Typed reference whose target is itself the cred-package EncryptionKeyRef, bound as
 * EncryptionKeyRefRef in the minotro.com namespace. The reference fields are inherited from
 * BaseTypedRef, and this class fixes the target class and renders those fields as text.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
@XmlType(name = "EncryptionKeyRefRef", namespace = "minotro.com")
public class EncryptionKeyRefRef extends BaseTypedRef<z9.om.cred.encryptionkeys.EncryptionKeyRef> {

	/**
	 * The cred-package type is named in full because z9.xml declares a different EncryptionKeyRef
	 * class with the same simple name.
	 */
	public EncryptionKeyRefRef(final @NonNull z9.om.cred.encryptionkeys.EncryptionKeyRef val) {
		super(z9.om.cred.encryptionkeys.EncryptionKeyRef.class, val);
	}

	public EncryptionKeyRefRef() {
		super(z9.om.cred.encryptionkeys.EncryptionKeyRef.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EncryptionKeyRefRef [");
		// For example, unid 3 with uuid U gives "EncryptionKeyRefRef [unid=3, uuid=U, ]".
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
