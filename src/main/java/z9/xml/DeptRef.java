package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.Dept;

/**
 * DeptRef xml reference class to represent a department as
 * {@link BaseTypedRef}
 * 
 */
@NoObfuscate
@XmlType(name = "DeptRef", namespace = "minotro.com")
public class DeptRef extends BaseTypedRef<Dept> {

	/**
	 * Create reference from given department
	 * 
	 * @param val of a valid department
	 */
	public DeptRef(@NonNull Dept val) {
		// Only base reference fields are taken; no subtype attribute exists.
		super(Dept.class, val);
	}

	/**
	 * Create empty reference of a department
	 */
	public DeptRef() {
		super(Dept.class);
	}

	/**
	 * String representation of this instance
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeptRef [");

		// Null parts are omitted; with no name the text ends in ", ]".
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
