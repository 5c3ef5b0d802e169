/*
 * Lets an EvtGroup travel as a typed reference under the EvtGroupRef XML type. The reference
 * fields are inherited from BaseTypedRef and appear in toString only when set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.evt.EvtGroup;

/**
 * Typed reference to an EvtGroup in the minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "EvtGroupRef", namespace = "minotro.com")
public class EvtGroupRef extends BaseTypedRef<EvtGroup> {

	public EvtGroupRef(final @NonNull EvtGroup val) {
		super(EvtGroup.class, val);
	}

	/**
	 * JAXB builds the object through this constructor before filling it from XML; only the type is
	 * fixed here.
	 */
	public EvtGroupRef() {
		super(EvtGroup.class);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EvtGroupRef [");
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
		// Name has no trailing separator, so a set name closes the text cleanly, as in
		// "EvtGroupRef [tag=T, name=N]".
		if (getName() != null) {
			builder.append("name=");
			builder.append(getName());
		}
		builder.append(']');
		return builder.toString();
	}
}
