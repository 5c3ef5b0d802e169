/*
 * Gives an ElevatorDataTemplate reference the XML type ElevatorDataTemplateRef in the minotro.com
 * namespace. Both constructors pass the template class to BaseTypedRef, and toString reports the
 * inherited identifying fields that hold values.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ElevatorDataTemplate;

@NoObfuscate
@XmlType(name = "ElevatorDataTemplateRef", namespace = "minotro.com")
public class ElevatorDataTemplateRef extends BaseTypedRef<ElevatorDataTemplate> {

	/**
	 * val is declared non-null and is handed with ElevatorDataTemplate.class to the superclass,
	 * which builds the reference from it.
	 */
	public ElevatorDataTemplateRef(@NonNull final ElevatorDataTemplate val) {
		super(ElevatorDataTemplate.class, val);
	}

	public ElevatorDataTemplateRef() {
		super(ElevatorDataTemplate.class);
	}

	@Override
	public String toString() {
		// Null fields are left out and the rest follow the order unid, tag, uuid, externalId,
		// name; tag "E" and name "Lift" give "ElevatorDataTemplateRef [tag=E, name=Lift]".
		StringBuilder builder = new StringBuilder();
		builder.append("ElevatorDataTemplateRef [");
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
