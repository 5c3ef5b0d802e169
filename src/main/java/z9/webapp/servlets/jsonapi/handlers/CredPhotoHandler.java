/*
 * Exposes the JSON API endpoints for cred photos. Each endpoint forwards the request, user,
 * enforcer, session and cleanup list unchanged to the matching generic operation of the shared
 * JsonApiCrudOps, with CredPhoto.class as the type. Unlike the other handlers, it adds an image
 * endpoint that uses the generic image operation. None of the endpoints carries OpenAPI
 * annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.CredPhoto;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API handler for {@link CredPhoto}.
 * Delegates to {@link z9.webapp.servlets.jsonapi.JsonApiCrudOps} for generic CRUD.
 */
public final class CredPhotoHandler extends BaseHandler {
	/**
	 * The shared operations object used by every endpoint; it is set once in the constructor.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The core is passed to BaseHandler and the required operations object is kept for delegation.
	 */
	public CredPhotoHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * All list behavior, including paging and permission checks, is handled by crud.getAllOfType.
	 */
	@JsonMethod("/credPhoto/list")
	Object listCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                     Session session, List<Runnable> cleanupRunnables) throws Exception {
		return crud.getAllOfType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Delegates the single-object lookup to crud.getByType.
	 */
	@JsonMethod("/credPhoto/show")
	Object showCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                     Session session, List<Runnable> cleanupRunnables) throws Exception {
		return crud.getByType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Returns the photo's image data through crud.getImageByType rather than the object's JSON
	 * form; how the image is read and written is decided there.
	 */
	@JsonMethod("/credPhoto/image")
	Object imageCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                      Session session, List<Runnable> cleanupRunnables) throws Exception {
		return crud.getImageByType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Creation, saving, editing, updating and deletion each map one-to-one onto the generic
	 * operation of the same kind.
	 */
	@JsonMethod("/credPhoto/create")
	Object createCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                       Session session, List<Runnable> cleanupRunnables) throws Exception {
		return crud.createByType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	@JsonMethod("/credPhoto/save")
	Object saveCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                     Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Body parsing and persistence happen inside crud.saveByType.
		return crud.saveByType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	@JsonMethod("/credPhoto/edit")
	Object editCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                     Session session, List<Runnable> cleanupRunnables) throws Exception {
		return crud.editByType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	@JsonMethod("/credPhoto/update")
	Object updateCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                       Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Lookup of the existing photo and applying changes happen inside crud.updateByType.
		return crud.updateByType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	@JsonMethod("/credPhoto/delete")
	Object deleteCredPhoto(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                       Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Lookup, permission checks and removal happen inside crud.deleteByType.
		return crud.deleteByType(CredPhoto.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

}
