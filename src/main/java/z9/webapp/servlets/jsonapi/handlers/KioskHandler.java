/*
 * Exposes eight JSON API endpoints under /kiosk/ for the Kiosk entity, each a one-line
 * pass-through of its request context to the matching JsonApiCrudOps operation, with Kiosk.class
 * as the type. Each method also carries a swagger @Operation with a summary and the Kiosk tag, and
 * create, save, update and delete are documented as POST. The paths share the /kiosk/ prefix with
 * the pairing and authentication endpoints in KioskAuthHandler, but none of them is in its
 * DEVICE_ALLOWED_METHODS set.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.Kiosk;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API CRUD endpoints for {@link Kiosk}.
 */
public final class KioskHandler extends BaseHandler {
	/**
	 * Injected CRUD helper, the only thing these endpoints call.
	 */
	private final JsonApiCrudOps crud;

	public KioskHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * The Kiosk tag groups these endpoints with KioskAuthHandler's pair, authenticate,
	 * generateEnrollmentCode and forgetKey in the OpenAPI document.
	 */
	@JsonMethod(value="/kiosk/list")
	@Operation(summary="List Kiosk", tags="Kiosk")
	Object listKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.getAllOfType(Kiosk.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kiosk/search")
	@Operation(summary="Search Kiosk", tags="Kiosk")
	Object searchKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.searchAllOfType(Kiosk.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kiosk/show")
	@Operation(summary="Show Kiosk", tags="Kiosk")
	Object showKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.getByType(Kiosk.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kiosk/create")
	@Operation(summary="Create Kiosk",
	method="POST",
	tags="Kiosk")
	Object createKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.createByType(Kiosk.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kiosk/save")
	@Operation(summary="Save Kiosk",
	method="POST",
	tags="Kiosk")
	Object saveKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.saveByType(Kiosk.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kiosk/edit")
	@Operation(summary="Edit Kiosk",
	tags="Kiosk")
	Object editKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.editByType(Kiosk.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kiosk/update")
	@Operation(summary="Update Kiosk",
	method="POST",
	tags="Kiosk")
	Object updateKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.updateByType(Kiosk.class, request, u, e, s, c);
	}

	/**
	 * Unpairing is a separate path, /kiosk/forgetKey in KioskAuthHandler, and this endpoint only
	 * hands the request to crud.deleteByType.
	 */
	@JsonMethod(value="/kiosk/delete")
	@Operation(summary="Delete Kiosk",
	method="POST",
	tags="Kiosk")
	Object deleteKiosk(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.deleteByType(Kiosk.class, request, u, e, s, c);
	}
}
