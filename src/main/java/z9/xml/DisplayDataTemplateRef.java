/*
 * Gives a DisplayDataTemplate reference the XML type DisplayDataTemplateRef in the minotro.com
 * namespace. The constructors pass the template class to BaseTypedRef, and toString reports the
 * inherited identifying fields that hold values.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.DisplayDataTemplate;

@NoObfuscate
@XmlType(name = "DisplayDataTemplateRef", namespace = "minotro.com")
public class DisplayDataTemplateRef extends BaseTypedRef<DisplayDataTemplate> {

	/**
	 * val is declared non-null and is passed with DisplayDataTemplate.class to the superclass,
	 * which builds the reference from it.
	 */
	public DisplayDataTemplateRef(@NonNull final DisplayDataTemplate val) {
		super(DisplayDataTemplate.class, val);
	}

	public DisplayDataTemplateRef() {
		super(DisplayDataTemplate.class);
	}

	@Override
	public String toString() {
		// Only set fields appear, in the order unid, tag, uuid, externalId, name; externalId "x9"
		// and name "Main" give "DisplayDataTemplateRef [externalId=x9, name=Main]".
		StringBuilder builder = new StringBuilder();
		builder.append("DisplayDataTemplateRef [");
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
