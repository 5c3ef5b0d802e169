package z9.meta.intermediate;

import z9.db.SessionHolder;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * SessionHolder_ObjRefResolver
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SessionHolder_ObjRefResolver implements ObjRefResolver {

	private final SessionHolder sessionHolder;

	/**
	 * @param sessionHolder
	 *            Holder of the Hibernate session for reference lookups
	 */
	public SessionHolder_ObjRefResolver(SessionHolder sessionHolder) {
		super();
		this.sessionHolder = sessionHolder;
	}

	/**
	 * @see z9.meta.intermediate.ObjRefResolver#resolve(z9.meta.ObjectModel,
	 *      z9.meta.intermediate.ObjRef)
	 */
	@Override
	public Object resolve(ObjectModel om, ObjRef ref)
			throws UnresolvableObjRefException {
		// Looks up by ID only; a reference without an ID cannot be resolved here.
		if (ref.id == null) {
			throw new UnresolvableObjRefException("No ID to get in session",
					ref);
		}
		Object result = this.sessionHolder.getOrOpenSession().get(ref.clazz,
				ref.id);
		// A missing row comes back as null and is turned into a resolution failure so a chain can
		// try the next resolver.
		if (result == null) {
			throw new UnresolvableObjRefException("Failed to get in session",
					ref);
		}
		return result;
	}

}
