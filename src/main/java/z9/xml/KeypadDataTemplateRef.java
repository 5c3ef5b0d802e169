/*
 * A reference to a KeypadDataTemplate, named KeypadDataTemplateRef in the XML schema. Its
 * constructors give the class object to BaseTypedRef. toString shows the identifying fields that
 * are set, in a fixed order.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.KeypadDataTemplate;

@NoObfuscate
@XmlType(namespace = "minotro.com", name = "KeypadDataTemplateRef")
public class KeypadDataTemplateRef extends BaseTypedRef<KeypadDataTemplate> {

	public KeypadDataTemplateRef(@NonNull KeypadDataTemplate val) { super(KeypadDataTemplate.class, val); }

	/**
	 * JAXB needs this no-argument form to create an instance before it fills the fields.
	 */
	public KeypadDataTemplateRef() { super(KeypadDataTemplate.class); }

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("KeypadDataTemplateRef [");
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
	    // Since name adds no separator, a reference with only unid and externalId prints
	    // "KeypadDataTemplateRef [unid=…, externalId=…, ]".
	    if (getName() != null) {
		builder.append("name=");
		builder.append(getName());
	    }
	    builder.append("]");
	    return builder.toString();
	}

}
