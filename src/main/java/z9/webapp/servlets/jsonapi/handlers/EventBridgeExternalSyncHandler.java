/*
 * Each route method passes its arguments unchanged to the matching JsonApiCrudOps operation, keyed
 * by the EventBridgeExternalSync class literal, and returns that result as the response. The list,
 * search and show routes add no check of their own. Create, save, edit, update and delete first
 * call verifyAuthorizationIgnoreBindingDetails with ANY_ADMIN, so the crud call runs only after
 * that check returns. The handler holds no state beyond the core and the shared crud helper.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.EventBridgeExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Dispatches the CRUD endpoints for {@link EventBridgeExternalSync}; the mutating
 * endpoints require an admin.
 */
public final class EventBridgeExternalSyncHandler extends BaseHandler {

	/**
	 * Shared helper that does the actual list, search, show and write work; set once in the
	 * constructor and never reassigned.
	 */
	private final JsonApiCrudOps crud;

	public EventBridgeExternalSyncHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/list")
	Object listEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Read routes carry no check here; whatever limits apply come from the crud call and the
		// enforcer passed to it.
		return crud.getAllOfType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/search")
	Object searchEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Search follows the list pattern: no check of its own, arguments forwarded as received.
		return crud.searchAllOfType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/show")
	Object showEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Show fetches a single record; the request carries whatever identifies it, and this
		// method reads nothing from it.
		return crud.getByType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/create")
	Object createEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// The check stays ahead of the crud call so that, when it throws, createByType is not
		// reached.
		enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.createByType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/save")
	Object saveEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		// Same admin check first; save is guarded like create.
		return crud.saveByType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/edit")
	Object editEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		// Edit is a write route here and so gets the same admin check before delegating.
		return crud.editByType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/update")
	Object updateEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		// Update uses the identical admin check, placed before the crud call for the same reason
		// as create.
		return crud.updateByType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/eventBridgeExternalSync/delete")
	Object deleteEventBridgeExternalSync(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Delete uses the same admin check as the other write routes, so all five mutating routes
		// share one rule.
		enforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
		return crud.deleteByType(EventBridgeExternalSync.class, request, loggedInUser, enforcer, openSession, fs);
	}
}
