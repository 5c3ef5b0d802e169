/*
 * Exposes the list, search, show, create, save, edit, update and delete JSON routes for
 * SplunkHecExternalSync, each a one-line hand-off of the entity class and the request context to
 * the shared crud helper. The routes from create to delete first call
 * verifyAuthorizationIgnoreBindingDetails with ANY_ADMIN. List, search and show delegate with no
 * extra check.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.SplunkHecExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Apart from the entity class it names, it keeps no state besides the crud helper and the core
 * held by BaseHandler.
 */
public final class SplunkHecExternalSyncHandler extends BaseHandler {
	/**
	 * Shared CRUD helper that receives SplunkHecExternalSync.class from every route.
	 */
	private final JsonApiCrudOps crud;

	public SplunkHecExternalSyncHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * No role check is made on the read routes here, so what a user may list, search or show rests
	 * on crud and the enforcer given to it.
	 */
	@JsonMethod("/splunkHecExternalSync/list")
	Object listSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.getAllOfType(SplunkHecExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/splunkHecExternalSync/search")
	Object searchSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.searchAllOfType(SplunkHecExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/splunkHecExternalSync/show")
	Object showSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.getByType(SplunkHecExternalSync.class, request, u, e, s, c);
	}

	/**
	 * The ANY_ADMIN check is called ahead of the delegation, so an exception from it ends the
	 * request before crud touches the entity.
	 */
	@JsonMethod("/splunkHecExternalSync/create")
	Object createSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.createByType(SplunkHecExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/splunkHecExternalSync/save")
	Object saveSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.saveByType(SplunkHecExternalSync.class, request, u, e, s, c);
	}

	/**
	 * Edit is gated exactly like the writing routes, unlike the read routes above.
	 */
	@JsonMethod("/splunkHecExternalSync/edit")
	Object editSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.editByType(SplunkHecExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/splunkHecExternalSync/update")
	Object updateSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.updateByType(SplunkHecExternalSync.class, request, u, e, s, c);
	}

	/**
	 * Removing this check would leave delete restricted only by whatever crud enforces for the
	 * class.
	 */
	@JsonMethod("/splunkHecExternalSync/delete")
	Object deleteSplunkHecExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.deleteByType(SplunkHecExternalSync.class, request, u, e, s, c);
	}
}
