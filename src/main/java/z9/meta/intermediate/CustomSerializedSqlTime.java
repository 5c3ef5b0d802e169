/*
 * Stores a java.sql.Time as its hh:mm:ss text so that it serializes as a string, and parses it
 * back on get. Equality, hash code and clone all work on that string, so two wrappers are equal
 * exactly when their stored text matches, including when both are null.
 */
package z9.meta.intermediate;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

/**
 * CustomSerializedSqlTime
 * 
 */
@Obfuscate
public final class CustomSerializedSqlTime implements
		CustomSerialized<java.sql.Time> {

	private static final long serialVersionUID = 1L;
	private String serializedValue;

	public CustomSerializedSqlTime() {
		super();
	}

	/**
	 * @param value
	 */
	public CustomSerializedSqlTime(java.sql.Time value) {
		super();
		this.set(value);
	}

	/**
	 * @param serializedValue
	 */
	public CustomSerializedSqlTime(String serializedValue) {
		super();
		// The text is stored unchecked; a malformed string fails only later, when get calls
		// Time.valueOf and it throws IllegalArgumentException.
		this.serializedValue = serializedValue;
	}

	/**
	 * @see z9.meta.intermediate.CustomSerialized#set(java.io.Serializable)
	 */
	@Override
	public void set(java.sql.Time value) {
		if (value == null) {
			this.serializedValue = null;
		} else {
			// Time.toString keeps only hours, minutes and seconds, so any milliseconds in the
			// value are lost and get returns a whole-second time.
			this.serializedValue = value.toString();
		}
	}

	@Override
	public java.sql.Time get() {
		if (this.serializedValue == null) {
			return null;
		} else {
			return java.sql.Time.valueOf(this.serializedValue);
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
		if (!(obj instanceof CustomSerializedSqlTime)) {
			return false;
		}
		return NullSafe.equals(this.serializedValue,
				((CustomSerializedSqlTime) obj).serializedValue);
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
		return new CustomSerializedSqlTime(this.serializedValue);
	}

}
