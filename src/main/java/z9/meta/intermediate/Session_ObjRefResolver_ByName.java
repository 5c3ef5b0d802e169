/*
 * Resolves a reference with a Hibernate criteria query for entities of the reference's class whose
 * name property equals the reference's name. The match must be unique: zero results and several
 * results both throw, so the caller never gets an arbitrary one of many.
 */
package z9.meta.intermediate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Session_ObjRefResolver_ByName
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Session_ObjRefResolver_ByName implements ObjRefResolver {

	private final Session session;

	/**
	 * @param session
	 *            Hibernate session for reference lookups
	 */
	public Session_ObjRefResolver_ByName(@NonNull Session session) {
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
		if (ref.name == null) {
			throw new UnresolvableObjRefException("No name", ref);
		}
		final String name = ref.name;
		// The query needs the mapped class to have a property called name.
		final List list = this.session.createCriteria(ref.clazz)
				.add(Restrictions.eq("name", name)).list();
		if (list.isEmpty()) {
			throw new UnresolvableObjRefException("Not found in session", ref);
		}
		if (list.size() > 1) {
			// For example, three matching rows give the message "Duplicate values found in
			// session: 3".
			throw new UnresolvableObjRefException(
					"Duplicate values found in session: " + list.size(), ref);
		}
		return list.get(0);
	}

}
