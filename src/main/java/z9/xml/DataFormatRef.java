package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;

/**
 * xml reference class to represent a data format as {@link BaseTypedRef}
 *
 */
@NoObfuscate
@XmlType(name = "DataFormatRef", namespace = "minotro.com", propOrder = { "dataFormatType" })
public class DataFormatRef extends BaseTypedRef<DataFormat> {

	// Subtype discriminator written as an XML attribute; DataFormatRefAdapter reads it back to
	// pick which DataFormat subclass to instantiate.
	private DataFormatType dataFormatType;

	/**
	 * Create reference from given data format
	 * 
	 * @param val of a valid data format - or a sub class
	 */
	public DataFormatRef(@NonNull DataFormat val) {
		super(DataFormat.class, val);
		// Copies the type from the value so a ref built directly, without the adapter, still
		// carries the subtype needed for unmarshalling.
		setDataFormatType(val.getDataFormatType());
	}

	/**
	 * Create empty reference of a data format
	 */
	public DataFormatRef() {
		// Leaves dataFormatType null; the adapter then falls back to a plain DataFormat.
		super(DataFormat.class);
	}

	/**
	 * 
	 * @return data format type
	 */
	@XmlAttribute
	public DataFormatType getDataFormatType() {
		return dataFormatType;
	}

	/**
	 * 
	 * @param value data format type
	 */
	public void setDataFormatType(DataFormatType value) {
		this.dataFormatType = value;
	}

	/**
	 * @return string representation of this instance
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DataFormatRef [");

		// Null parts are left out. The trailing ", " is only absent when name is set, so a ref
		// without a name ends in ", ]".
		if (dataFormatType != null) {
			builder.append("dataFormatType=");
			builder.append(dataFormatType);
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
