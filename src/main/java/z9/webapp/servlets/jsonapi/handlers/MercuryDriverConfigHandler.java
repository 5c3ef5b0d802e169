/*
 * Serves JSON API methods for MercuryDriverConfig records behind a development-platform license
 * check. Each method first calls LicenseFacade.verifyDevPlatform with DevPlatform.MERCURY and the
 * WebAppAuthenticatedUser's account license. Only then does it hand MercuryDriverConfig.class, the
 * request, enforcer, Session and Runnable list unchanged to the matching JsonApiCrudOps operation.
 * If the check throws, the CRUD call is never reached, so the order of the two lines in each
 * method matters.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.config.MercuryDriverConfig;
import z9.license.LicenseFacade;
import z9.om.dev.DevPlatform;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class MercuryDriverConfigHandler extends BaseHandler {
	/**
	 * Generic CRUD operations, supplied once through the constructor and never reassigned.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The JsonServletCore goes to BaseHandler; only the JsonApiCrudOps is stored here.
	 */
	public MercuryDriverConfigHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * The platform check uses verifyDevPlatform, not the quantity-based verify seen in other
	 * handlers, and it is repeated per method, so a new method here must make the same call first.
	 */
	@JsonMethod("/mercuryDriverConfig/list")
	Object listMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.getAllOfType(MercuryDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/mercuryDriverConfig/search")
	Object searchMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.searchAllOfType(MercuryDriverConfig.class, request, u, e, s, c);
	}

	/**
	 * Show delegates to getByType for one record; nothing is read from the request here, so the
	 * record's selection is left entirely to that method.
	 */
	@JsonMethod("/mercuryDriverConfig/show")
	Object showMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.getByType(MercuryDriverConfig.class, request, u, e, s, c);
	}

	/**
	 * Writes are guarded by the same Mercury platform check as reads. Create, save, edit and
	 * update each call their own JsonApiCrudOps method, so their paths and operations must stay
	 * paired.
	 */
	@JsonMethod("/mercuryDriverConfig/create")
	Object createMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.createByType(MercuryDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/mercuryDriverConfig/save")
	Object saveMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.saveByType(MercuryDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/mercuryDriverConfig/edit")
	Object editMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.editByType(MercuryDriverConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/mercuryDriverConfig/update")
	Object updateMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.updateByType(MercuryDriverConfig.class, request, u, e, s, c);
	}

	/**
	 * Delete repeats the platform check before deleteByType, so removal is refused under the same
	 * license conditions as every other method.
	 */
	@JsonMethod("/mercuryDriverConfig/delete")
	Object deleteMercuryDriverConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		LicenseFacade.verifyDevPlatform(DevPlatform.MERCURY, u.getAccountLicense());
		return this.crud.deleteByType(MercuryDriverConfig.class, request, u, e, s, c);
	}

}
