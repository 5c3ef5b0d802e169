package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;

/**
 * xml reference class to represent a data layout as {@link BaseTypedRef}
 * 
 */
@NoObfuscate
@XmlType(name = "DataLayoutRef", namespace = "minotro.com", propOrder = { "layoutType" })
public class DataLayoutRef extends BaseTypedRef<DataLayout> {

	// Subtype discriminator written as an XML attribute; DataLayoutRefAdapter uses it to choose
	// the DataLayout subclass on unmarshal.
	private DataLayoutType layoutType;

	/**
	 * Create reference from given data layout
	 * 
	 * @param val of a valid data layout - or a sub class
	 */
	public DataLayoutRef(@NonNull DataLayout val) {
		super(DataLayout.class, val);
		// Taken from the value so directly built refs also carry the subtype.
		setLayoutType(val.getLayoutType());
	}

	/**
	 * Create empty reference of a data layout
	 */
	public DataLayoutRef() {
		// layoutType stays null; unmarshalling then yields a plain DataLayout.
		super(DataLayout.class);
	}

	/**
	 * Get layout type
	 * 
	 * @return layout type
	 */
	@XmlAttribute
	public DataLayoutType getLayoutType() {
		return layoutType;
	}

	/**
	 * Set layout type
	 * 
	 * @param value layout type
	 */

	public void setLayoutType(DataLayoutType value) {
		this.layoutType = value;
	}

	/**
	 * String representation of this instance
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DataLayoutRef [");

		// Null parts are skipped. Without a name the output ends in ", ]".
		if (layoutType != null) {
			builder.append("layoutType=");
			builder.append(layoutType);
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
