/*
 * Exposes list, search, show, create, save, edit, update and delete for
 * MultiCredDoorAccessRestriction records as JSON API methods, each tagged with a
 * "/multiCredDoorAccessRestriction/..." path. Each method is a single delegation to the shared
 * JsonApiCrudOps. It passes MultiCredDoorAccessRestriction.class together with the request,
 * WebAppAuthenticatedUser, WebAppRestrictionEnforcer, Hibernate Session and Runnable list, all
 * unchanged. No license check or other guard runs in this class before delegating.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class MultiCredDoorAccessRestrictionHandler extends BaseHandler {
	/**
	 * Generic CRUD operations, supplied once through the constructor and never reassigned; every
	 * method routes through this one instance.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The JsonServletCore is handed to BaseHandler; only the JsonApiCrudOps is kept here.
	 */
	public MultiCredDoorAccessRestrictionHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/multiCredDoorAccessRestriction/list")
	Object listMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.getAllOfType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

	@JsonMethod("/multiCredDoorAccessRestriction/search")
	Object searchMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.searchAllOfType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

	/**
	 * Show uses getByType for a single record, while list and search use the AllOfType variants;
	 * nothing in the request is read here, so record selection rests with the forwarded request.
	 */
	@JsonMethod("/multiCredDoorAccessRestriction/show")
	Object showMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.getByType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

	/**
	 * Create, save, edit and update are separate paths bound to separate JsonApiCrudOps methods,
	 * so a renamed path must keep calling its matching operation.
	 */
	@JsonMethod("/multiCredDoorAccessRestriction/create")
	Object createMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.createByType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

	@JsonMethod("/multiCredDoorAccessRestriction/save")
	Object saveMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.saveByType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

	@JsonMethod("/multiCredDoorAccessRestriction/edit")
	Object editMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.editByType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

	@JsonMethod("/multiCredDoorAccessRestriction/update")
	Object updateMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.updateByType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

	/**
	 * Delete adds no check of its own; any restriction on removal comes from the
	 * WebAppRestrictionEnforcer passed into deleteByType.
	 */
	@JsonMethod("/multiCredDoorAccessRestriction/delete")
	Object deleteMultiCredDoorAccessRestriction(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.deleteByType(MultiCredDoorAccessRestriction.class, request, u, e, s, c);
	}

}
