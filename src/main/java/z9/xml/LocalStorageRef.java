/*
 * Lets a LocalStorage be cited in XML by reference instead of by value. All identifying state sits
 * in the typed-reference base, and this class adds the type token and readable output.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.LocalStorage;

/**
 * Typed reference to a LocalStorage, carrying unid, tag, uuid, externalId and name for XML in the
 * minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "LocalStorageRef", namespace = "minotro.com")
public class LocalStorageRef
		extends BaseTypedRef<LocalStorage> {

	public LocalStorageRef(@NonNull LocalStorage val) {
		// Supplies the base with the LocalStorage class, which the generic parameter cannot
		// provide after erasure, along with the referenced object.
		super(LocalStorage.class, val);
	}

	public LocalStorageRef() {
		// Empty constructor needed for XML binding to create the object before it reads the
		// fields.
		super(LocalStorage.class);
	}

	@Override
	public String toString() {
		// Prints only the non-null fields, in order. The separator is appended after each field
		// except name, so tag=t and name=n print "LocalStorageRef [tag=t, name=n]", while tag=t
		// alone prints "LocalStorageRef [tag=t, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("LocalStorageRef [");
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
