package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.CredDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredDataTemplateHandler extends BaseHandler {

	/**
	 * Only collaborator used by the route methods; the core goes to BaseHandler.
	 */
	private final JsonApiCrudOps crud;

	public CredDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/credDataTemplate/list")
	Object listCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// List and search call different crud methods on the same type, so any paging or filtering
		// is applied there, not here.
		return crud.getAllOfType(CredDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/credDataTemplate/search")
	Object searchCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.searchAllOfType(CredDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/credDataTemplate/show")
	Object showCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// The record to show is identified from the request inside getByType.
		return crud.getByType(CredDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/credDataTemplate/create")
	Object createCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.createByType(CredDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/credDataTemplate/save")
	Object saveCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Save, edit and update are three distinct crud calls; this class does not decide which
		// one a client should use.
		return crud.saveByType(CredDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/credDataTemplate/edit")
	Object editCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.editByType(CredDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/credDataTemplate/update")
	Object updateCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.updateByType(CredDataTemplate.class, request, u, e, s, c);
	}

	@JsonMethod("/credDataTemplate/delete")
	Object deleteCredDataTemplate(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// The whole request goes to deleteByType, which identifies the record and returns the
		// result unchanged.
		return crud.deleteByType(CredDataTemplate.class, request, u, e, s, c);
	}

}
