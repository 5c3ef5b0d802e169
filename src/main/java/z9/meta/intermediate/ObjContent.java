package z9.meta.intermediate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * The serializable representation of an entity: its class and a map of
 * property names to values.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public final class ObjContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The class of the entity
	 */
	public Class clazz;

	/**
	 * Property values of the entity, keyed by property name
	 */
	public Map<String, Object> properties = new HashMap<String, Object>();

}
