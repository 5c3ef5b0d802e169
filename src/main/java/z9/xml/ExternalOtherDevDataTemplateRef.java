/*
 * Wraps an ExternalOtherDevDataTemplate as a reference whose fields and handling are inherited
 * from BaseTypedRef. It adds only the fixed target class and a toString that prints the non-null
 * fields in the order unid, tag, uuid, externalId, name.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ExternalOtherDevDataTemplate;

/**
 * Typed reference to an ExternalOtherDevDataTemplate, serialized under its own XML type name in
 * the minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "ExternalOtherDevDataTemplateRef", namespace = "minotro.com")
public class ExternalOtherDevDataTemplateRef extends BaseTypedRef<ExternalOtherDevDataTemplate> {

	/**
	 * The class object travels with the value so that the parent keeps the target type despite
	 * generic erasure.
	 */
	public ExternalOtherDevDataTemplateRef(final @NonNull ExternalOtherDevDataTemplate val) {
		super(ExternalOtherDevDataTemplate.class, val);
	}

	public ExternalOtherDevDataTemplateRef() {
		super(ExternalOtherDevDataTemplate.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ExternalOtherDevDataTemplateRef [");
		// For example, unid 9 and name M give "ExternalOtherDevDataTemplateRef [unid=9, name=M]";
		// without a name, the last field printed keeps its ", ".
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
