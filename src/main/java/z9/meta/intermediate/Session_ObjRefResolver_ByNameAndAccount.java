/*
 * Resolves a reference by name in the same way as the plain name resolver, but can narrow the
 * query to one account. The criteria is built with the name restriction, then
 * DbFacade.addAccountCriteria is applied when an account is set, and only then is the query
 * listed. Exactly one match is required.
 */
package z9.meta.intermediate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Session_ObjRefResolver_ByNameAndAccount
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Session_ObjRefResolver_ByNameAndAccount implements ObjRefResolver {

	private final Session session;
	/**
	 * A null value adds no account restriction, so the name is searched across all rows of the
	 * class.
	 */
	private final Integer accountUnid;

	/**
	 * @param session
	 *            Hibernate session for reference lookups
	 * @param accountUnid
	 *            Account to restrict the lookup to, or null for none
	 */
	public Session_ObjRefResolver_ByNameAndAccount(@NonNull Session session,
			Integer accountUnid) {
		super();
		this.session = session;
		this.accountUnid = accountUnid;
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
		final Criteria criteria = this.session.createCriteria(ref.clazz).add(
				Restrictions.eq("name", name));
		// The account restriction has to be added before criteria.list() runs, because
		// restrictions added later cannot change results already fetched.
		if (this.accountUnid != null) {
			DbFacade.addAccountCriteria(this.accountUnid, criteria);
		}
		final List list = criteria.list();
		if (list.isEmpty()) {
			throw new UnresolvableObjRefException("Not found in session", ref);
		}
		if (list.size() > 1) {
			// For example, two rows with the same name in the account give the message "Duplicate
			// values found in session: 2".
			throw new UnresolvableObjRefException(
					"Duplicate values found in session: " + list.size(), ref);
		}
		return list.get(0);
	}

}
