/*
 * Typed reference to an ExternalAccount, bound as the ExternalAccountRef XML type in the
 * minotro.com namespace. BaseTypedRef supplies the reference fields, and this class adds the
 * target class and a string listing the fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.ExternalAccount;

@NoObfuscate
@XmlType(name = "ExternalAccountRef", namespace = "minotro.com")
public class ExternalAccountRef extends BaseTypedRef<ExternalAccount> {

	public ExternalAccountRef(final @NonNull ExternalAccount val) {
		super(ExternalAccount.class, val);
	}

	/**
	 * JAXB needs this no-argument form to create the object during unmarshalling.
	 */
	public ExternalAccountRef() {
		super(ExternalAccount.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ExternalAccountRef [");
		// Each field is tested for null before it is appended, so an empty reference prints
		// "ExternalAccountRef []".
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
