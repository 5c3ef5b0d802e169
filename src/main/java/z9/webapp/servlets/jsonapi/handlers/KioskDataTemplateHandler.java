/*
 * Exposes eight JSON API endpoints under /kioskDataTemplate/, each mapped by @JsonMethod to a
 * method that passes its request, user, restriction enforcer, Hibernate session and runnable list
 * unchanged to the matching JsonApiCrudOps operation, with KioskDataTemplate.class as the entity
 * type. The handler holds no state beyond the injected crud helper, so what each endpoint reads,
 * checks or writes is decided by that helper.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.KioskDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API CRUD endpoints for {@link KioskDataTemplate}.
 */
public final class KioskDataTemplateHandler extends BaseHandler {
	/**
	 * Injected CRUD helper that is the only collaborator the endpoints call, so changes to its
	 * operations reach every handler that uses them.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The core goes to BaseHandler, and crud is kept for the delegating endpoints below.
	 */
	public KioskDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod(value="/kioskDataTemplate/list")
	Object listKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.getAllOfType(KioskDataTemplate.class, request, u, e, s, c);
	}

	/**
	 * The class literal is the only per-entity input, so reusing this pattern for another type
	 * means changing it and the path prefix together.
	 */
	@JsonMethod(value="/kioskDataTemplate/search")
	Object searchKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.searchAllOfType(KioskDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kioskDataTemplate/show")
	Object showKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.getByType(KioskDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kioskDataTemplate/create")
	Object createKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.createByType(KioskDataTemplate.class, request, u, e, s, c);
	}

	/**
	 * Save and update, like create and edit, are separate paths routed to separate crud
	 * operations; the path a client calls picks the operation, with no extra argument added here.
	 */
	@JsonMethod(value="/kioskDataTemplate/save")
	Object saveKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.saveByType(KioskDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kioskDataTemplate/edit")
	Object editKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.editByType(KioskDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kioskDataTemplate/update")
	Object updateKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.updateByType(KioskDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod(value="/kioskDataTemplate/delete")
	Object deleteKioskDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.deleteByType(KioskDataTemplate.class, request, u, e, s, c);
	}
}
