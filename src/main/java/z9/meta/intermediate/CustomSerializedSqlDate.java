/*
 * Stores a java.sql.Date as its yyyy-mm-dd text so that it serializes as a string, and parses it
 * back on get. Equality, hash code and clone all work on that string, so two wrappers are equal
 * exactly when their stored text matches, including when both are null.
 */
package z9.meta.intermediate;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

/**
 * CustomSerializedSqlDate
 * 
 */
@Obfuscate
public final class CustomSerializedSqlDate implements
		CustomSerialized<java.sql.Date> {

	private static final long serialVersionUID = 1L;
	private String serializedValue;

	public CustomSerializedSqlDate() {
		super();
	}

	/**
	 * @param value
	 */
	public CustomSerializedSqlDate(java.sql.Date value) {
		super();
		this.set(value);
	}

	/**
	 * @param serializedValue
	 */
	public CustomSerializedSqlDate(String serializedValue) {
		super();
		// The text is stored unchecked; a malformed string fails only later, when get calls
		// Date.valueOf and it throws IllegalArgumentException.
		this.serializedValue = serializedValue;
	}

	/**
	 * @see z9.meta.intermediate.CustomSerialized#set(java.io.Serializable)
	 */
	@Override
	public void set(java.sql.Date value) {
		if (value == null) {
			this.serializedValue = null;
		} else {
			// Date.toString produces the yyyy-mm-dd form, which is the form Date.valueOf accepts,
			// so get returns the same day.
			this.serializedValue = value.toString();
		}
	}

	@Override
	public java.sql.Date get() {
		if (this.serializedValue == null) {
			return null;
		} else {
			return java.sql.Date.valueOf(this.serializedValue);
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Concatenation with an empty string prints "null" when no value is stored.
		return "" + this.serializedValue;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CustomSerializedSqlDate)) {
			return false;
		}
		return NullSafe.equals(this.serializedValue,
				((CustomSerializedSqlDate) obj).serializedValue);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		if (this.serializedValue == null) {
			return 0;
		} else {
			return this.serializedValue.hashCode();
		}
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		return new CustomSerializedSqlDate(this.serializedValue);
	}

}
