package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

/**
 * Xml reference class to represent a device data template as
 * {@link BaseTypedRef}
 * 
 */
@NoObfuscate
@XmlType(name = "DevDataTemplateRef", namespace = "minotro.com", propOrder = { "devType" })
public class DevDataTemplateRef extends BaseTypedRef<DevDataTemplate> {

	// Written as an XML attribute; DevDataTemplateRefAdapter maps it to the concrete
	// DevDataTemplate subclass.
	private DevType devType;

	/**
	 * Create reference from given device data template
	 * 
	 * @param val of a valid device template - or a sub class
	 */
	public DevDataTemplateRef(@NonNull DevDataTemplate val) {
		super(DevDataTemplate.class, val);
		// Copied from the value so directly built refs can be unmarshalled to the right subclass.
		setDevType(val.getDevType());
	}

	/**
	 * Create empty reference of a device template
	 */
	public DevDataTemplateRef() {
		// devType stays null, which leads to a plain DevDataTemplate on unmarshal.
		super(DevDataTemplate.class);
	}

	/**
	 * Get device type
	 * 
	 * @return device type
	 */
	@XmlAttribute
	public DevType getDevType() {
		return devType;
	}

	/**
	 * Set device type
	 * 
	 * @param value device type
	 */

	public void setDevType(DevType value) {
		this.devType = value;
	}

	/**
	 * String representation of this instance
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DevDataTemplateRef [");

		// Null parts are skipped; a missing name leaves ", ]" at the end.
		if (devType != null) {
			builder.append("devType=");
			builder.append(devType);
			builder.append(", ");
		}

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
