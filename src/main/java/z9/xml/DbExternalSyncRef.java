package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.externalsync.DbExternalSync;

/**
 * DbExternalSyncRef xml reference class to represent an external sync as
 * {@link BaseTypedRef}
 * 
 */
@NoObfuscate
@XmlType(name = "DbExternalSyncRef", namespace = "minotro.com")
public class DbExternalSyncRef extends BaseTypedRef<DbExternalSync> {

	/**
	 * Create reference from given external sync
	 * 
	 * @param val of a valid external sync - or a sub class
	 */
	public DbExternalSyncRef(@NonNull DbExternalSync val) {
		// No subtype attribute is stored, so unmarshalling always uses the base adapter logic.
		super(DbExternalSync.class, val);
	}

	/**
	 * Create empty reference of an external sync
	 */
	public DbExternalSyncRef() {
		super(DbExternalSync.class);
	}

	/**
	 * String representation of this instance
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DbExternalSyncRef [");

		// Null parts are omitted; a ref without a name ends in ", ]".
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
