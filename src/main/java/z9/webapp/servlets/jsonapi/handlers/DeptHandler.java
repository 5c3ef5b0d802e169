/*
 * Exposes the standard CRUD JSON routes for departments. Each route forwards its arguments
 * unchanged to the JsonApiCrudOps method of the same kind, with the class fixed to Dept. No method
 * here checks permissions itself before delegating; the restriction enforcer is only passed along.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.credholder.Dept;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Holds no request state. Apart from core, held by BaseHandler, its only field is the CRUD helper
 * shared by all routes.
 */
public final class DeptHandler extends BaseHandler {
	/**
	 * Set once in the constructor. Every route depends on it, so it must be non-null.
	 */
	private final JsonApiCrudOps crud;

	public DeptHandler(final @NonNull JsonServletCore core, final @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * Lists departments through getAllOfType. Paging or limits, if any, come from the request as
	 * read by that helper.
	 */
	@JsonMethod("/dept/list")
	Object listDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.getAllOfType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Search criteria are read from the request by searchAllOfType; this method adds no filtering
	 * of its own.
	 */
	@JsonMethod("/dept/search")
	Object searchDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                  final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                  final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.searchAllOfType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session,
				cleanupRunnables);
	}

	/**
	 * Shows one department. Locating the record from the request is left to getByType.
	 */
	@JsonMethod("/dept/show")
	Object showDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.getByType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session,
				cleanupRunnables);
	}

	/**
	 * Creation is handed to createByType. Any checks on the new Dept happen there or in the
	 * enforcer passed with it.
	 */
	@JsonMethod("/dept/create")
	Object createDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                  final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                  final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.createByType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session,
				cleanupRunnables);
	}

	/**
	 * The save route has its own helper method, saveByType, separate from create and update.
	 */
	@JsonMethod("/dept/save")
	Object saveDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.saveByType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session,
				cleanupRunnables);
	}

	/**
	 * The edit route delegates to editByType with the same five arguments as every other route.
	 */
	@JsonMethod("/dept/edit")
	Object editDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.editByType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session,
				cleanupRunnables);
	}

	/**
	 * The update route delegates to updateByType. Authorization of the change depends on the
	 * enforcer passed in.
	 */
	@JsonMethod("/dept/update")
	Object updateDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                  final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                  final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.updateByType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session,
				cleanupRunnables);
	}

	/**
	 * Deletion goes straight to deleteByType. No in-use check is made at this level.
	 */
	@JsonMethod("/dept/delete")
	Object deleteDept(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser,
	                  final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                  final Session session, final List<Runnable> cleanupRunnables)
			throws Exception {
		return crud.deleteByType(Dept.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session,
				cleanupRunnables);
	}

}
