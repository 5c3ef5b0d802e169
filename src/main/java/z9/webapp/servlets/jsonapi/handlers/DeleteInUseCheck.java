/*
 * Builds a localized JSON error when an object about to be deleted is still referenced, and
 * returns null when nothing references it. check picks the rule by runtime type: credentials
 * pointing at a CredTemplate, or cred templates whose card PIN template uses a DataLayout. Both
 * rules run an HQL query through referencing, which can leave out given unids, and pass the
 * results to inUseError for the message.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.json.JSONException;
import org.json.JSONObject;

import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.presentation.Messages;

/**
 * Checks if something is in use by a related object and should therefore not be deleted.
 */
final class DeleteInUseCheck {

	/**
	 * Values of the "code" key for the two in-use cases; they are package-visible so callers can
	 * compare error codes.
	 */
	static final String CRED_TEMPLATE_IN_USE = "CRED_TEMPLATE_IN_USE";
	static final String DATA_LAYOUT_IN_USE = "DATA_LAYOUT_IN_USE";
	private static final String FIELD = "field";
	private static final String CODE = "code";
	private static final String DEFAULT_MESSAGE = "defaultMessage";

	private DeleteInUseCheck() {
	}

	/**
	 * Returns null for any object that is neither a CredTemplate nor a DataLayout. For the two
	 * known types it excludes nothing and sets no field name.
	 */
	@CheckForNull
	static JSONObject check(@NonNull final Session session, @NonNull final Object p,
	                        @NonNull final Locale locale)
			throws JSONException {
		if (p instanceof CredTemplate) {
			return credTemplateInUse(session, (CredTemplate) p, Collections.emptyList(), locale, null);
		} else if (p instanceof DataLayout) {
			return dataLayoutInUse(session, (DataLayout) p, Collections.emptyList(), locale, null);
		}
		return null;
	}

	/**
	 * The excluded ids are Cred unids. The message receives the template name as argument 0 and
	 * the reference count as argument 1.
	 */
	@CheckForNull
	static JSONObject credTemplateInUse(@NonNull final Session session, @NonNull final CredTemplate p,
	                                    @NonNull final Collection<Integer> excludedCredUnids,
	                                    @NonNull final Locale locale, @CheckForNull final String field)
			throws JSONException {
		List<Long> count = referencing(session, "select count(c) from Cred c where c.credTemplate = :ref", "c", p,
				excludedCredUnids);
		// A count query always returns one row, so index 0 is safe. For example, a template used
		// by 3 credentials yields an error whose message arguments are (name, 3).
		return count.get(0) > 0L
				? inUseError(locale, field, CRED_TEMPLATE_IN_USE, "credTemplate.delete.inUse", p.getName(), count.get(0))
				: null;
	}

	/**
	 * The excluded ids here are CredTemplate unids. Only the first referencing template's name
	 * goes into the message, whatever the number of matches.
	 */
	@CheckForNull
	static JSONObject dataLayoutInUse(@NonNull final Session session, @NonNull final DataLayout p,
	                                  @NonNull final Collection<Integer> excludedCredTemplateUnids,
	                                  @NonNull final Locale locale, @CheckForNull final String field)
			throws JSONException {
		List<String> names = referencing(session,
				"select t.name from CredTemplate t where t.cardPinTemplate.dataLayout = :ref", "t", p,
				excludedCredTemplateUnids);
		return names.isEmpty() ? null : inUseError(locale, field, DATA_LAYOUT_IN_USE, "dataLayout.delete.inUse", p.getName(),
				names.get(0));
	}

	/**
	 * Builds and runs the query. The base HQL must already contain a where clause, because the
	 * exclusion is appended with " and ".
	 */
	private static <T extends Object> List<T> referencing(@NonNull final Session session, @NonNull final String hql, // NOPMD
	                                                      @NonNull final String alias, @NonNull final Object ref,
	                                                      @NonNull final Collection<Integer> excludedUnids) {
		// With excluded = [5, 7] and alias "c" the query becomes "... where c.credTemplate = :ref
		// and c.unid not in (:excluded)". With an empty collection the clause is left off, so an
		// empty IN list is never bound.
		@SuppressWarnings("unchecked")
		Query<T> query = session.createQuery(excludedUnids.isEmpty()
				? hql : hql + " and " + alias + ".unid not in (:excluded)");
		// MANUAL flush mode keeps Hibernate from flushing pending session changes before the
		// query, so the query reads the database as last flushed.
		query.setHibernateFlushMode(FlushMode.MANUAL);
		query.setParameter("ref", ref);
		if (!excludedUnids.isEmpty()) {
			query.setParameterList("excluded", excludedUnids);
		}
		return query.list();
	}

	/**
	 * The field key is written only when a field name is given. The message comes from the
	 * locale's bundle text for messageKey, with args filled in by MessageFormat.
	 */
	private static JSONObject inUseError(@NonNull final Locale locale, @CheckForNull final String field,
	                                     @NonNull final String code, @NonNull final String messageKey,
	                                     final Object... args)
			throws JSONException {
		JSONObject jsonError = new JSONObject();
		if (null != field) {
			jsonError.put(FIELD, field);
		}
		jsonError.put(CODE, code);
		jsonError.put(DEFAULT_MESSAGE, MessageFormat.format(Messages.getString(locale, messageKey), args));
		return jsonError;
	}
}
