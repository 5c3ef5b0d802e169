/*
 * An immutable key pairing a pojo class with an integer unid, for hash-map lookups. equals and
 * hashCode use exactly these two fields, and a null class equals only another null class. Two keys
 * built from the same class and unid therefore find the same entry.
 */
package z9.drivers;

import z9.obfuscation.Obfuscate;
import z9.om.IntUnique;

@Obfuscate
public class DbChangeDependencyKey {
	private final Class<? extends IntUnique> clazz;
	private final int unid;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DbChangeDependency [");
		if (clazz != null) {
			builder.append("clazz=");
			builder.append(clazz);
			builder.append(", ");
		}
		builder.append("unid=");
		builder.append(unid);
		builder.append("]");
		return builder.toString();
	}

	public DbChangeDependencyKey(Class<? extends IntUnique> clazz, int unid) {
		super();
		this.clazz = clazz;
		this.unid = unid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null class adds 0, so the key (null, 5) hashes to 31*(31*1+0)+5 = 966.
		result = prime * result + (clazz == null ? 0 : clazz.hashCode());
		result = prime * result + unid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a plain key.
		if (getClass() != obj.getClass())
			return false;
		DbChangeDependencyKey other = (DbChangeDependencyKey) obj;
		if (clazz == null) {
			if (other.clazz != null)
				return false;
		}
		else if (!clazz.equals(other.clazz))
			return false;
		if (unid != other.unid)
			return false;
		return true;
	}
}
