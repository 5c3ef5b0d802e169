/*
 * Exposes the list, search, show, create, save, edit, update and delete JSON routes for
 * SparkplugExternalSync, each passing the entity class and the request context to the shared crud
 * helper. The five routes from create to delete first call verifyAuthorizationIgnoreBindingDetails
 * with ANY_ADMIN. The three read routes add no check of their own here.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.SparkplugExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Keeps no state besides the crud helper and the core passed to BaseHandler.
 */
public final class SparkplugExternalSyncHandler extends BaseHandler {
	/**
	 * Every route delegates to this helper with SparkplugExternalSync.class as the type.
	 */
	private final JsonApiCrudOps crud;

	public SparkplugExternalSyncHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * The read routes delegate with no role check here, so any read restrictions come from crud
	 * and the enforcer passed to it.
	 */
	@JsonMethod("/sparkplugExternalSync/list")
	Object listSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.getAllOfType(SparkplugExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/sparkplugExternalSync/search")
	Object searchSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.searchAllOfType(SparkplugExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/sparkplugExternalSync/show")
	Object showSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		return crud.getByType(SparkplugExternalSync.class, request, u, e, s, c);
	}

	/**
	 * The role check is called before delegating, so an exception it throws stops the request
	 * before crud runs.
	 */
	@JsonMethod("/sparkplugExternalSync/create")
	Object createSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.createByType(SparkplugExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/sparkplugExternalSync/save")
	Object saveSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.saveByType(SparkplugExternalSync.class, request, u, e, s, c);
	}

	/**
	 * Edit carries the same ANY_ADMIN gate as create, save, update and delete, not the ungated
	 * path the read routes take.
	 */
	@JsonMethod("/sparkplugExternalSync/edit")
	Object editSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.editByType(SparkplugExternalSync.class, request, u, e, s, c);
	}

	@JsonMethod("/sparkplugExternalSync/update")
	Object updateSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.updateByType(SparkplugExternalSync.class, request, u, e, s, c);
	}

	/**
	 * Without this check, delete would be limited only by whatever crud itself enforces for this
	 * class.
	 */
	@JsonMethod("/sparkplugExternalSync/delete")
	Object deleteSparkplugExternalSync(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e,
			final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.deleteByType(SparkplugExternalSync.class, request, u, e, s, c);
	}
}
