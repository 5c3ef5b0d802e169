/*
 * Exposes the standard CRUD JSON routes for DbMetadata. Each route hands the request straight to
 * the shared JsonApiCrudOps method of the same kind, with the class fixed to DbMetadata. None of
 * these methods runs its own admin-permission check before delegating; the enforcer is simply
 * passed along to the CRUD helper.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.DbMetadata;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * A stateless router: apart from core, held by BaseHandler, its only state is the CRUD helper.
 */
public final class DbMetadataHandler extends BaseHandler {
	/**
	 * Given once by the constructor and used by every route.
	 */
	private final JsonApiCrudOps crud;

	public DbMetadataHandler(final @NonNull JsonServletCore core, final @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * Returns whatever getAllOfType produces for DbMetadata, passing the request, user and
	 * enforcer on unchanged.
	 */
	@JsonMethod("/dbMetadata/list")
	Object listDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                      final WebAppRestrictionEnforcer enforcer,
	                      final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.getAllOfType(DbMetadata.class, request, user, enforcer, session, cleanupRunnables);
	}

	/**
	 * The search route. Filtering comes from the request as interpreted by searchAllOfType.
	 */
	@JsonMethod("/dbMetadata/search")
	Object searchDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                        final WebAppRestrictionEnforcer enforcer,
	                        final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.searchAllOfType(DbMetadata.class, request, user, enforcer, session,
				cleanupRunnables);
	}

	/**
	 * Shows a single instance. The request is passed unchanged to getByType, which locates the
	 * DbMetadata record.
	 */
	@JsonMethod("/dbMetadata/show")
	Object showDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                      final WebAppRestrictionEnforcer enforcer,
	                      final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.getByType(DbMetadata.class, request, user, enforcer, session, cleanupRunnables);
	}

	/**
	 * The create, save, edit, update and delete routes follow the same pattern, so any change to a
	 * route's behaviour belongs in JsonApiCrudOps or in a check added here.
	 */
	@JsonMethod("/dbMetadata/create")
	Object createDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                        final WebAppRestrictionEnforcer enforcer,
	                        final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.createByType(DbMetadata.class, request, user, enforcer, session, cleanupRunnables);
	}

	@JsonMethod("/dbMetadata/save")
	Object saveDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                      final WebAppRestrictionEnforcer enforcer,
	                      final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.saveByType(DbMetadata.class, request, user, enforcer, session, cleanupRunnables);
	}

	@JsonMethod("/dbMetadata/edit")
	Object editDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                      final WebAppRestrictionEnforcer enforcer,
	                      final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.editByType(DbMetadata.class, request, user, enforcer, session, cleanupRunnables);
	}

	@JsonMethod("/dbMetadata/update")
	Object updateDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                        final WebAppRestrictionEnforcer enforcer,
	                        final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.updateByType(DbMetadata.class, request, user, enforcer, session, cleanupRunnables);
	}

	/**
	 * Deletion is handed entirely to deleteByType, with no in-use check or permission check of its
	 * own at this level.
	 */
	@JsonMethod("/dbMetadata/delete")
	Object deleteDbMetadata(final HttpServletRequest request, final WebAppAuthenticatedUser user,
	                        final WebAppRestrictionEnforcer enforcer,
	                        final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.deleteByType(DbMetadata.class, request, user, enforcer, session, cleanupRunnables);
	}

}
