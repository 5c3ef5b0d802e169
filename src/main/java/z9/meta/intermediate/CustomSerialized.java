package z9.meta.intermediate;

import java.io.Serializable;

import z9.obfuscation.Obfuscate;

/**
 * A wrapper which holds a value in a serializable form, such as JDBC types
 * 
 * @param <T>
 *            Type of object serialized
 */
@Obfuscate
public interface CustomSerialized<T extends Serializable> extends
		Serializable, Cloneable {

	/**
	 * @param t
	 *            Object to serialize
	 */
	public void set(T t);

	/**
	 * @return Object deserialized
	 */
	public T get();

	/**
	 * Clone this object
	 * 
	 * @return
	 */
	public Object clone();

}
