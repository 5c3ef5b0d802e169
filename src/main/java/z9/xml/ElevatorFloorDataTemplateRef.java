/*
 * Wraps an ElevatorFloorDataTemplate in a typed reference that JAXB binds to the
 * ElevatorFloorDataTemplateRef type of the minotro.com namespace. The reference fields and their
 * getters are inherited from BaseTypedRef, so this class only fixes the target type and builds a
 * readable string.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ElevatorFloorDataTemplate;

@NoObfuscate
@XmlType(name = "ElevatorFloorDataTemplateRef", namespace = "minotro.com")
public class ElevatorFloorDataTemplateRef extends BaseTypedRef<ElevatorFloorDataTemplate> {

	public ElevatorFloorDataTemplateRef(final @NonNull ElevatorFloorDataTemplate val) {
		super(ElevatorFloorDataTemplate.class, val);
	}

	public ElevatorFloorDataTemplateRef() {
		super(ElevatorFloorDataTemplate.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ElevatorFloorDataTemplateRef [");
		// Each null field is skipped. With only unid 4 set, the result is
		// "ElevatorFloorDataTemplateRef [unid=4, ]", because a separator follows every field
		// except name.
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
