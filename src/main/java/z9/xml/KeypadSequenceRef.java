/*
 * Lets other objects point at a KeypadSequence by its identifiers instead of embedding it. The
 * base class holds those identifiers, and this class supplies the type token and the log text.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.command.KeypadSequence;

/**
 * Typed reference to a KeypadSequence; serialized with identifying fields only, under the
 * minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "KeypadSequenceRef", namespace = "minotro.com")
public class KeypadSequenceRef
        extends BaseTypedRef<KeypadSequence> {

    public KeypadSequenceRef(@NonNull KeypadSequence val) {
        // Hands the base both the erased type as a class token and the referenced sequence.
        super(KeypadSequence.class, val);
    }

    public KeypadSequenceRef() {
        // Empty form for XML binding, which creates the object first and fills its fields
        // afterwards.
        super(KeypadSequence.class);
    }

    @Override
    public String toString() {
		// Fields that are null are left out. A ref with only tag=x prints "KeypadSequenceRef
		// [tag=x, ]" because every field before name appends a trailing separator, while one with
		// only name=n prints "KeypadSequenceRef [name=n]".
		StringBuilder builder = new StringBuilder();
		builder.append("KeypadSequenceRef [");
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
