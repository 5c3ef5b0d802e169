/*
 * Resolves references against a Hibernate session: through session.get when the reference has an
 * ID, and otherwise through DbFacade.findByUuid. When the reference has both an ID and a UUID, the
 * loaded object's UUID must agree, so an ID that now belongs to a different object is rejected.
 */
package z9.meta.intermediate;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Uuidable;

/**
 * Session_ObjRefResolver
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Session_ObjRefResolver implements ObjRefResolver {

	private static final Logger logger = LogManager
			.getLogger(Session_ObjRefResolver.class);
	private final Session session;

	/**
	 * @param session
	 *            Hibernate session for reference lookups
	 */
	public Session_ObjRefResolver(@NonNull Session session) {
		super();
		this.session = session;
	}

	/**
	 * @see z9.meta.intermediate.ObjRefResolver#resolve(z9.meta.ObjectModel,
	 *      z9.meta.intermediate.ObjRef)
	 */
	@Override
	public Object resolve(ObjectModel om, ObjRef ref)
			throws UnresolvableObjRefException {
		if (logger.isTraceEnabled()) {
			logger.trace("Resolving " + ref);
		}
		// The UUID is only a fallback for a reference with no ID; with neither ID nor UUID there
		// is nothing to search by.
		if (ref.id == null) {
			if (ref.uuid != null) {
				Object result = DbFacade.findByUuid(this.session, ref.clazz,
						ref.uuid, false);
				if (result == null) {
					throw new UnresolvableObjRefException(
							"Failed to get in session by UUID", ref);
				}
				return result;
			} else {
				throw new UnresolvableObjRefException("No ID or UUID", ref);
			}
		}
		Object result = this.session.get(ref.clazz, ref.id);
		if (result == null) {
			throw new UnresolvableObjRefException("Failed to get in session",
					ref);
		}
		if (ref.uuid != null) {
			String uuid = ((Uuidable) result).getUuid();
			// Only a non-null UUID that differs on the loaded object fails the check; a loaded
			// object with a null UUID passes.
			if (uuid != null && !ref.uuid.equals(uuid)) {
				throw new UnresolvableObjRefException(
						"UUID mismatch with object from session: "
								+ new ObjRef(ref.clazz, result),
						ref);
			}
		}
		return result;
	}

}
