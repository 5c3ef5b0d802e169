/*
 * Holds a Keypad reference that XML can carry as identifiers, with the shared typed-reference base
 * owning the fields and toString printing whichever of them are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.Keypad;

@NoObfuscate
@XmlType(name = "KeypadRef", namespace = "minotro.com")
public class KeypadRef
        extends BaseTypedRef<Keypad> {

    public KeypadRef(@NonNull Keypad val) {
        // The class token tells the base the target type at runtime, since the generic argument is
        // erased.
        super(Keypad.class, val);
    }

    public KeypadRef() {
        // XML binding needs a no-argument constructor to create the object before filling its
        // fields.
        super(Keypad.class);
    }

    @Override
    public String toString() {
		// Each non-null field is followed by ", " except name, so a ref with only unid=5 and tag=a
		// prints "KeypadRef [unid=5, tag=a, ]", and one with no fields set prints "KeypadRef []".
		StringBuilder builder = new StringBuilder();
		builder.append("KeypadRef [");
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
