package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignPanel;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Holds only the final crud reference besides what BaseHandler keeps; request data arrives as
 * arguments.
 */
public final class CredDesignHandler extends BaseHandler {

	/**
	 * Shared CRUD engine that every route delegates to.
	 */
	private final JsonApiCrudOps crud;

	public CredDesignHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/credDesign/list")
	Object listCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Returns the getAllOfType result for CredDesign unchanged.
		return crud.getAllOfType(CredDesign.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesign/search")
	Object searchCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.searchAllOfType(CredDesign.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesign/show")
	Object showCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.getByType(CredDesign.class, request, u, e, s, c);
	}

	/**
	 * The route path and the type key both name CredDesignPanel, not CredDesign. Which panel's
	 * image is served depends on how getImageByType reads the request.
	 */
	@JsonMethod("/credDesignPanel/image")
	Object imageCredDesignPanel(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Uses getImageByType instead of getByType, so the response is produced by the image path
		// of the crud layer rather than the usual instance lookup.
		return crud.getImageByType(CredDesignPanel.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesign/create")
	Object createCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Create, save, edit and update each use a separate crud method. Changing one route does
		// not affect the others.
		return crud.createByType(CredDesign.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesign/save")
	Object saveCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.saveByType(CredDesign.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesign/edit")
	Object editCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.editByType(CredDesign.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesign/update")
	Object updateCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Any id or upsert handling for CredDesign happens inside updateByType, since nothing here
		// reads the request.
		return crud.updateByType(CredDesign.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesign/delete")
	Object deleteCredDesign(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// The whole request goes to deleteByType, which returns the result unchanged.
		return crud.deleteByType(CredDesign.class, request, u, e, s, c);
	}

}
