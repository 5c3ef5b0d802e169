/*
 * Gives a DoorDataTemplate reference the XML type DoorDataTemplateRef in the minotro.com
 * namespace. Both constructors pass the template class to BaseTypedRef, and toString shows
 * whichever inherited identifying fields are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.DoorDataTemplate;

@NoObfuscate
@XmlType(name = "DoorDataTemplateRef", namespace = "minotro.com")
public class DoorDataTemplateRef extends BaseTypedRef<DoorDataTemplate> {

	/**
	 * val is declared non-null and is passed with DoorDataTemplate.class to the superclass to
	 * populate the reference.
	 */
	public DoorDataTemplateRef(@NonNull final DoorDataTemplate val) {
		super(DoorDataTemplate.class, val);
	}

	public DoorDataTemplateRef() {
		super(DoorDataTemplate.class);
	}

	@Override
	public String toString() {
		// Any null field is omitted while the others keep a fixed order; uuid "d2" and name "Std"
		// print "DoorDataTemplateRef [uuid=d2, name=Std]".
		StringBuilder builder = new StringBuilder();
		builder.append("DoorDataTemplateRef [");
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
