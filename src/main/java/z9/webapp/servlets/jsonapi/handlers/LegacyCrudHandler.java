/*
 * Serves two JSON API calls that choose the entity class at request time from the "type"
 * parameter: one lists every viewable row of that class, and one loads a single row by id. Both
 * calls follow the same path. They resolve the ClassMeta from the object model and reject an
 * unknown name as a bad request. They then read through the restriction enforcer passed in for the
 * call, and hand the result to the core's JSON conversion with an optional propertyFilter. The
 * handler holds no state of its own beyond its logger and the core given to BaseHandler.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.meta.ClassMeta;
import z9.meta.annotations.PropertyFilter;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

/**
 * Old CRUD JSON API where the entity type is passed as the "type" request
 * parameter.
 */
public final class LegacyCrudHandler extends BaseHandler {
	private static final Logger logger = LogManager.getLogger(LegacyCrudHandler.class);

	/**
	 * The core supplies the object model, language lookup and JSON conversion that both calls use.
	 */
	public LegacyCrudHandler(@NonNull JsonServletCore core) {
		super(core);
	}

	/**
	 * @z9.doc Get all of a class
	 * @param request                 HTTP servlet request (parameters: type (pojo
	 *                                class)
	 * @param auth                    WebAppAuthenticatedUser
	 * @param webAppRestrictionEnforcer WebAppRestrictionEnforcer
	 * @param session                 session
	 * @param cleanupRunnables        cleanup runnables
	 * @return json
	 * @throws Exception if something goes wrong
	 */
	@JsonMethod
	Object getAll(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session,
			final List<Runnable> cleanupRunnables) throws Exception {
		final String type = HTTP.getRequiredStringParameter(request, "type");
		/* verify class */
		final ClassMeta cm = core.objectModel.findByPojoClassSimpleName(type);
		// An unknown type name stops the call here, before any criteria or session lookup is built
		// for it.
		if (cm == null)
			throw new BadRequestException("Illegal type parameter: " + type);
		if (logger.isTraceEnabled())
			logger.trace(
					JsonServletCore.logPrefix(auth) + String.format("getAll(%s)",
							type));

		// The criteria for the resolved pojo class go through viewableCriteria first, so ordering
		// is added to a query that already carries the enforcer's view restrictions.
		CriteriaBuilder criteriaBuilder = webAppRestrictionEnforcer
				.viewableCriteria(DbFacade.createCriteriaBuilder(session, cm.getPojoClass()), cm.getPojoClass());
		// Only the exact string "desc" gives descending order; a missing parameter, "asc" or
		// "DESC" all leave asc true. The sort property defaults to "unid", and the order uses the
		// collation for that property in the caller's language.
		boolean asc = !NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", null), "desc");
		String sort = HTTP.getOptionalStringParameter(request, "sort", "unid");
		criteriaBuilder.getCriteria().addOrder(
				DbFacade.order(sort, asc, DbFacade.collation(cm.getPojoClass(), sort, session,
						core.getLanguage(request, auth))));

		// The listed rows are passed through viewableSublist as well, so the enforcer acts on both
		// the query and its result before serialization.
		List result = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder.list());
		// The optional propertyFilter name is turned into the enum and passed to toJson together
		// with the enforcer.
		PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(
				request, "propertyFilter", null));
		return core.toJson(result, webAppRestrictionEnforcer, propertyFilter);
	}

	/**
	 * @z9.doc Get by ID
	 * @param request                 HTTP servlet request
	 * @param auth                    authenticated user
	 * @param webAppRestrictionEnforcer WebAppRestrictionEnforcer
	 * @param session                 session
	 * @param cleanupRunnables        cleanup runnables
	 * @return json
	 * @throws Exception if something goes wrong
	 */
	@JsonMethod
	Object get(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session,
			final List<Runnable> cleanupRunnables) throws Exception {
		final String type = HTTP.getRequiredStringParameter(request, "type");
		/* verify class */
		final ClassMeta cm = core.objectModel.findByPojoClassSimpleName(type);
		if (cm == null) throw new BadRequestException("Illegal type parameter: " + type);

		final String idStr = HTTP.getRequiredStringParameter(request, "id");

		if (logger.isTraceEnabled()) logger.trace(JsonServletCore.logPrefix(auth) +
				String.format("get(%s, %s)", 
						type, idStr));

		// The id text is parsed to the Java type of the entity's id property. For "42", an Integer
		// id gives Integer 42, a Long id gives Long 42, and a String id keeps "42". Any other id
		// type fails with a plain Exception rather than a bad request.
		final Class<?> idClass = cm.getIdProperty().getReturnType();
		final Object idObj;
		try {
			if (idClass == Integer.class) idObj = Integer.valueOf(idStr);
			else if (idClass == Long.class) idObj = Long.valueOf(idStr);
			else if (idClass == String.class) idObj = idStr;
			else throw new Exception(String.format("Unknown or unsupported ID type: %s", idClass));
		} catch (final NumberFormatException e) {
			// Text that does not parse, such as "42x" against an Integer id, is reported as a bad
			// request.
			throw new BadRequestException(e);
		}
		/* query */
		final Object entity = session.get(cm.getPojoClass(), (Serializable)idObj);
		// A missing row gives not found. A row that exists but fails allowView is logged at info
		// and gives forbidden, so the caller can tell the two cases apart.
		if (entity == null) throw new NotFoundException();
		if (!webAppRestrictionEnforcer.allowView(entity)) {
			logger.info(JsonServletCore.logPrefix(auth) +
					"get(" + cm.getPojoClass().getSimpleName() + "): !allowView()");
			throw new ForbiddenException();
		}
		PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(
				request, "propertyFilter", null));
		return core.toJson(entity, webAppRestrictionEnforcer, propertyFilter);
	}

	
}
