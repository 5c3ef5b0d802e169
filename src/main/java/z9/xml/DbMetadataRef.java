package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.DbMetadata;

/**
 * DbMetadataRef xml reference class to represent DB metadata as
 * {@link BaseTypedRef}
 * 
 */
@NoObfuscate
@XmlType(name = "DbMetadataRef", namespace = "minotro.com")
public class DbMetadataRef extends BaseTypedRef<DbMetadata> {

	/**
	 * Create reference from given DB metadata
	 * 
	 * @param val of a valid DB metadata
	 */
	public DbMetadataRef(@NonNull DbMetadata val) {
		// No discriminator is kept, so the reference maps to DbMetadata itself.
		super(DbMetadata.class, val);
	}

	/**
	 * Create empty reference of DB metadata
	 */
	public DbMetadataRef() {
		super(DbMetadata.class);
	}

	/**
	 * String representation of this instance
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DbMetadataRef [");

		// Null parts are omitted; the output ends in ", ]" when name is null.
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
