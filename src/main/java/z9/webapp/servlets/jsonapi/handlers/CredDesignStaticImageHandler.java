package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.design.CredDesignStaticImage;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredDesignStaticImageHandler extends BaseHandler {

	/**
	 * Only collaborator used by the route methods; the core is passed to BaseHandler.
	 */
	private final JsonApiCrudOps crud;

	public CredDesignStaticImageHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/credDesignStaticImage/list")
	Object listCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Returns the getAllOfType result unchanged; paging and filtering, if any, belong to the
		// crud layer.
		return crud.getAllOfType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesignStaticImage/search")
	Object searchCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Search differs from list only in the crud method called.
		return crud.searchAllOfType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesignStaticImage/show")
	Object showCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Show returns the record through getByType, while the image route below uses
		// getImageByType on the same type.
		return crud.getByType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	/**
	 * Unlike the image route in the CredDesign handler, this path and the type key name the same
	 * entity.
	 */
	@JsonMethod("/credDesignStaticImage/image")
	Object imageCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// The same type key and arguments as show, but a different crud method, so the two routes
		// can return different kinds of response for one record.
		return crud.getImageByType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesignStaticImage/create")
	Object createCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Create and save are separate routes; this class does not link them.
		return crud.createByType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesignStaticImage/save")
	Object saveCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.saveByType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesignStaticImage/edit")
	Object editCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Edit, update and save each reach a different crud method. How they differ is not decided
		// here.
		return crud.editByType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesignStaticImage/update")
	Object updateCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		return crud.updateByType(CredDesignStaticImage.class, request, u, e, s, c);
	}

	@JsonMethod("/credDesignStaticImage/delete")
	Object deleteCredDesignStaticImage(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// The whole request goes to deleteByType, which identifies the record and returns the
		// result unchanged.
		return crud.deleteByType(CredDesignStaticImage.class, request, u, e, s, c);
	}

}
