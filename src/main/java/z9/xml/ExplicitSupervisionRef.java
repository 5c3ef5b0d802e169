/*
 * Typed reference to an ExplicitSupervision, bound by JAXB as ExplicitSupervisionRef in the
 * minotro.com namespace. Its identifying fields are inherited from BaseTypedRef, and this class
 * only fixes the target class and builds the debug string.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.ExplicitSupervision;

@NoObfuscate
@XmlType(name = "ExplicitSupervisionRef", namespace = "minotro.com")
public class ExplicitSupervisionRef extends BaseTypedRef<ExplicitSupervision> {

	public ExplicitSupervisionRef(final @NonNull ExplicitSupervision val) {
		super(ExplicitSupervision.class, val);
	}

	public ExplicitSupervisionRef() {
		super(ExplicitSupervision.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ExplicitSupervisionRef [");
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
		// For example, setting externalId E alone prints "ExplicitSupervisionRef [externalId=E,
		// ]".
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
