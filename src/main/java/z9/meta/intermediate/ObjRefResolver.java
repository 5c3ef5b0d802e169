package z9.meta.intermediate;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Resolves an ObjRef to the object it refers to, for example
 * {@link Session_ObjRefResolver} looks it up in a Hibernate session.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public interface ObjRefResolver {

	/**
	 * Null resolver
	 */
	public static final ObjRefResolver NULL = null;

	/**
	 * @param om
	 * @param ref
	 * @return
	 */
	public <T> T resolve(ObjectModel om, ObjRef<T> ref)
			throws UnresolvableObjRefException;

}
