/*
 * References an LdapExternalSync for XML by identifiers alone. The typed-reference base stores the
 * identifiers, and toString lists the ones that are present.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.externalsync.LdapExternalSync;

@NoObfuscate
@XmlType(name = "LdapExternalSyncRef", namespace = "minotro.com")
public class LdapExternalSyncRef
		extends BaseTypedRef<LdapExternalSync> {

	public LdapExternalSyncRef(@NonNull LdapExternalSync val) {
		// The class token stands in for the erased type argument so the base can check or build
		// the referenced type.
		super(LdapExternalSync.class, val);
	}

	public LdapExternalSyncRef() {
		// No-argument form required by XML binding when it reads a reference back.
		super(LdapExternalSync.class);
	}

	@Override
	public String toString() {
		// Fields are appended in a fixed order, unid then tag, uuid, externalId and name, skipping
		// nulls. Only name lacks a trailing ", ", so uuid=u alone yields "LdapExternalSyncRef
		// [uuid=u, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("LdapExternalSyncRef [");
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
