/*
 * Exposes list, search, show, create, save, edit, update and delete for MailDistributionList
 * records as JSON API methods, each tagged by @JsonMethod with a "/mailDistributionList/..." path.
 * No method holds logic of its own. Each forwards the request, WebAppAuthenticatedUser,
 * WebAppRestrictionEnforcer, Hibernate Session and Runnable list unchanged to the shared
 * JsonApiCrudOps. It passes MailDistributionList.class so the generic operation knows which entity
 * type to work on. Unlike the map view and Mercury handlers, no license check runs before
 * delegating.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.policy.MailDistributionList;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class MailDistributionListHandler extends BaseHandler {
	/**
	 * Generic CRUD operations, supplied once through the constructor and never reassigned; all
	 * eight methods route through this one instance.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The JsonServletCore is handed to BaseHandler; this class keeps only the JsonApiCrudOps.
	 */
	public MailDistributionListHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/mailDistributionList/list")
	Object listMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.getAllOfType(MailDistributionList.class, request, u, e, s, c);
	}

	@JsonMethod("/mailDistributionList/search")
	Object searchMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.searchAllOfType(MailDistributionList.class, request, u, e, s, c);
	}

	/**
	 * Show uses getByType for a single record, while list and search use the AllOfType variants;
	 * this method reads nothing from the request itself, so whatever selects the record must
	 * travel in the forwarded request.
	 */
	@JsonMethod("/mailDistributionList/show")
	Object showMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.getByType(MailDistributionList.class, request, u, e, s, c);
	}

	/**
	 * Create, save, edit and update are four distinct paths bound to four distinct JsonApiCrudOps
	 * methods; renaming one path must keep its pairing with the matching operation.
	 */
	@JsonMethod("/mailDistributionList/create")
	Object createMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.createByType(MailDistributionList.class, request, u, e, s, c);
	}

	@JsonMethod("/mailDistributionList/save")
	Object saveMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.saveByType(MailDistributionList.class, request, u, e, s, c);
	}

	@JsonMethod("/mailDistributionList/edit")
	Object editMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.editByType(MailDistributionList.class, request, u, e, s, c);
	}

	@JsonMethod("/mailDistributionList/update")
	Object updateMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.updateByType(MailDistributionList.class, request, u, e, s, c);
	}

	/**
	 * Delete gets no guard here beyond whatever the forwarded WebAppRestrictionEnforcer applies
	 * inside deleteByType.
	 */
	@JsonMethod("/mailDistributionList/delete")
	Object deleteMailDistributionList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.deleteByType(MailDistributionList.class, request, u, e, s, c);
	}

}
