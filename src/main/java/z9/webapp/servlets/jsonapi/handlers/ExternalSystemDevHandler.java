/*
 * Exposes eight JSON API routes under /externalSystemDev, one per CRUD verb, and each forwards its
 * call unchanged to the shared JsonApiCrudOps with ExternalSystemDev.class as the entity type. The
 * handler keeps no state beyond that helper and adds no checks of its own. The request, user,
 * restriction enforcer, Hibernate session and Runnable list reach the helper exactly as the
 * dispatcher supplied them, and the helper's result is returned as is.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ExternalSystemDev;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ExternalSystemDevHandler extends BaseHandler {

	/**
	 * Set once in the constructor and read by every route method; the class token passed with each
	 * call, not this field, selects the entity type.
	 */
	private final JsonApiCrudOps crud;

	public ExternalSystemDevHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		// Hands core to BaseHandler; the @NonNull marks are static-analysis annotations, so no
		// runtime null check happens here.
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/externalSystemDev/list")
	Object listExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.getAllOfType(ExternalSystemDev.class, request, u, e, s, c);
	}

	@JsonMethod("/externalSystemDev/search")
	Object searchExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		// Differs from list only in the crud method called; any search criteria can reach the
		// helper only inside the request.
		return crud.searchAllOfType(ExternalSystemDev.class, request, u, e, s, c);
	}

	@JsonMethod("/externalSystemDev/show")
	Object showExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.getByType(ExternalSystemDev.class, request, u, e, s, c);
	}

	@JsonMethod("/externalSystemDev/create")
	Object createExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.createByType(ExternalSystemDev.class, request, u, e, s, c);
	}

	@JsonMethod("/externalSystemDev/save")
	Object saveExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		// Save and update, like create and edit, each map to their own helper method; no flag is
		// passed to tell them apart, so the helper method called alone sets the behaviour.
		return crud.saveByType(ExternalSystemDev.class, request, u, e, s, c);
	}

	@JsonMethod("/externalSystemDev/edit")
	Object editExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.editByType(ExternalSystemDev.class, request, u, e, s, c);
	}

	@JsonMethod("/externalSystemDev/update")
	Object updateExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.updateByType(ExternalSystemDev.class, request, u, e, s, c);
	}

	@JsonMethod("/externalSystemDev/delete")
	Object deleteExternalSystemDev(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		// The class literal must stay ExternalSystemDev.class; any other token here would make
		// this delete route act on a different entity type.
		return crud.deleteByType(ExternalSystemDev.class, request, u, e, s, c);
	}
}
