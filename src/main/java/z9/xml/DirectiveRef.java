/*
 * Gives a Directive reference the XML type DirectiveRef in the minotro.com namespace. Both
 * constructors give BaseTypedRef the Directive class, and toString shows the inherited identifying
 * fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.directive.Directive;

@NoObfuscate
@XmlType(name = "DirectiveRef", namespace = "minotro.com")
public class DirectiveRef extends BaseTypedRef<Directive> {

	/**
	 * val is declared non-null and is handed with Directive.class to the superclass to populate
	 * the reference.
	 */
	public DirectiveRef(@NonNull final Directive val) {
		super(Directive.class, val);
	}

	public DirectiveRef() {
		super(Directive.class);
	}

	@Override
	public String toString() {
		// Null fields are left out and the rest keep the order unid, tag, uuid, externalId, name;
		// tag "T" and name "N" give "DirectiveRef [tag=T, name=N]".
		StringBuilder builder = new StringBuilder();
		builder.append("DirectiveRef [");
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
