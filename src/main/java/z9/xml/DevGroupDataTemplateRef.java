package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.DevGroupDataTemplate;

/**
 * DevGroupDataTemplateRef xml reference class to represent objects based on
 * {@link DevGroupDataTemplate} as {@link BaseTypedRef}
 * 
 */
@NoObfuscate
@XmlType(name = "DevGroupDataTemplateRef", namespace = "minotro.com")
public class DevGroupDataTemplateRef
		extends
		BaseTypedRef<DevGroupDataTemplate> {

	/**
	 * Create reference from given device group template
	 * 
	 * @param val of a valid device group template
	 */
	public DevGroupDataTemplateRef(@NonNull DevGroupDataTemplate val) {
		// No discriminator is stored, so unmarshalling yields DevGroupDataTemplate itself,
		// whatever subclass the value was.
		super(DevGroupDataTemplate.class, val);
	}

	/**
	 * Create empty reference of a device group template
	 */
	public DevGroupDataTemplateRef() {
		super(DevGroupDataTemplate.class);
	}

	/**
	 * String representation of this instance
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DevGroupDataTemplateRef [");

		// Null parts are skipped; a ref without a name ends in ", ]".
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
