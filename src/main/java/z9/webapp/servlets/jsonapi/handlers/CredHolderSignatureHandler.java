package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.credholder.CredHolderSignature;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * DROP-IN HANDLER FOR INTEGRATION WITH THE JSONAPI.
 */
public final class CredHolderSignatureHandler extends BaseHandler {
	/**
	 * This handler has no swagger annotations at all, so none of the signature routes appear in
	 * the generated API description. Only the apidoc comments describe them.
	 */
	private final JsonApiCrudOps crud;

	public CredHolderSignatureHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * List all objects of type CredHolderSignature.
	 *
	 * @api {get} /credHolderSignature/list List CredHolderSignature.
	 * @apiName ListCredHolderSignature
	 * @apiGroup CredHolderSignature
	 *
	 * @apiUse offsetParam
	 * @apiUse maxParam
	 * @apiUse orderParam
	 *
	 * @apiUse instanceHeader
	 * @apiUse instanceParam
	 */
	@JsonMethod("/credHolderSignature/list")
	Object listCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The paging parameters are only documented through the apidoc macros. Their handling
		// belongs to getAllOfType.
		return crud.getAllOfType(CredHolderSignature.class, request, u, e, s, c);
	}

	/**
	 * Get properties and values for one object of type CredHolderSignature.
	 *
	 * @api {get} /credHolderSignature/show Show CredHolderSignature.
	 * @apiName ShowCredHolderSignature
	 * @apiGroup CredHolderSignature
	 *
	 *
	 * @apiUse idParam
	 *
	 * @apiUse instanceHeader
	 * @apiUse instanceParam
	 */
	@JsonMethod("/credHolderSignature/show")
	Object showCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Show returns only the signature's properties. The image data is served by the image
		// route.
		return crud.getByType(CredHolderSignature.class, request, u, e, s, c);
	}

	/**
	 * Get image for one object of type CredHolderSignature.
	 *
	 * @api {get} /credHolderSignature/image Image CredHolderSignature.
	 * @apiName ImageCredHolderSignature
	 * @apiGroup CredHolderSignature
	 */
	@JsonMethod("/credHolderSignature/image")
	Object imageCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// This serves the stored signature picture through the same image path the photo handler
		// uses.
		return crud.getImageByType(CredHolderSignature.class, request, u, e, s, c);
	}

	/**
	 * Prepare to create a new instance of type CredHolderSignature.
	 *
	 * @api {get} /credHolderSignature/create Create CredHolderSignature.
	 * @apiName CreateCredHolderSignature
	 * @apiGroup CredHolderSignature
	 *
	 *
	 * @apiUse createHeader
	 * @apiUse createParamsRequiredDescriptorOnly
	 *
	 */
	@JsonMethod("/credHolderSignature/create")
	Object createCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		return crud.createByType(CredHolderSignature.class, request, u, e, s, c);
	}

	/**
	 * Save a new instance of type CredHolderSignature.
	 *
	 * @api {post} /credHolderSignature/save Save CredHolderSignature.
	 * @apiName SaveCredHolderSignature
	 * @apiGroup CredHolderSignature
	 */
	@JsonMethod("/credHolderSignature/save")
	Object saveCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
			// Save creates a new signature; changes to an existing one go through update with an
			// id.
			return crud.saveByType(CredHolderSignature.class, request, u, e, s, c);
	}

	/**
	 * Prepare to edit an existing instance of type CredHolderSignature.
	 *
	 * @api {get} /credHolderSignature/edit Edit CredHolderSignature.
	 * @apiName EditCredHolderSignature
	 * @apiGroup CredHolderSignature
	 */
	@JsonMethod("/credHolderSignature/edit")
	Object editCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		return crud.editByType(CredHolderSignature.class, request, u, e, s, c);
	}

	/**
	 * Update an existing instance of type CredHolderSignature.
	 *
	 * @api {post} /credHolderSignature/update Update CredHolderSignature.
	 * @apiName UpdateCredHolderSignature
	 * @apiGroup CredHolderSignature
	 *
	 * @apiUse idParam
	 */
	@JsonMethod("/credHolderSignature/update")
	Object updateCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The id documented through the idParam macro is resolved inside updateByType.
		return crud.updateByType(CredHolderSignature.class, request, u, e, s, c);
	}

	/**
	 * Delete an existing instance of the type CredHolderSignature.
	 *
	 * @api {delete} /credHolderSignature/delete Delete CredHolderSignature.
	 * @apiName DeleteCredHolderSignature
	 * @apiGroup CredHolderSignature
	 *
	 */
	@JsonMethod("/credHolderSignature/delete")
	Object deleteCredHolderSignature(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The doc comment gives this route the {delete} verb, while the other handlers document
		// delete as {post}. Any routing by verb happens outside this method.
		return crud.deleteByType(CredHolderSignature.class, request, u, e, s, c);
	}

}
