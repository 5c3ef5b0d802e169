/*
 * Serves the JSON API endpoints for CredHolderPhoto records, each bound to a path by its
 * @JsonMethod annotation. Every endpoint is a one-line delegation that passes
 * CredHolderPhoto.class, then the request, authenticated user, restriction enforcer, Hibernate
 * session and Runnable list it received, unchanged and in that order, to the matching method of
 * the shared JsonApiCrudOps in crud. Apart from crud the handler keeps no state, so everything a
 * request needs beyond the choice of type is done by the crud operation it calls. The Swagger
 * annotations only feed the generated API description and do not change what the methods do.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.api.list.CredHolderPhotoListResponse;
import z9.om.credholder.CredHolderPhoto;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * DROP-IN HANDLER FOR INTEGRATION WITH THE JSONAPI.
 */
public final class CredHolderPhotoHandler extends BaseHandler {
	/**
	 * Set once in the constructor and shared by every endpoint method; it is the only object those
	 * methods hand their work to.
	 */
	private final JsonApiCrudOps crud;

	public CredHolderPhotoHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
		// BaseHandler receives core; no code in this class uses core after this call.
		super(core);
		this.crud = crud;
	}

	/**
	 * List all objects of type CredHolderPhoto.
	 *
	 * @api {get} /credHolderPhoto/list List CredHolderPhoto.
	 * @apiName ListCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 *
	 * @apiUse offsetParam
	 * @apiUse maxParam
	 * @apiUse orderParam
	 *
	 * @apiUse instanceHeader
	 * @apiUse instanceParam
	 */
	@JsonMethod("/credHolderPhoto/list")
	@Operation(
		summary = "List CredHolderPhoto",
		tags = { "CredHolderPhoto" })
	@SecurityRequirement(name="APIKeyAuth")
	@Parameters({
			// These annotations only describe the offset, max and order query parameters for the
			// API description; this method reads none of them itself and hands the whole request
			// to getAllOfType.
			@Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
			@Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
			@Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc", "desc"}))
		})
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							implementation = CredHolderPhotoListResponse.class)))
	Object listCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Any paging or ordering of the listing is worked out by getAllOfType from the raw
		// request; CredHolderPhotoListResponse is only the declared response schema, and the
		// method returns whatever Object the crud call yields.
		return crud.getAllOfType(CredHolderPhoto.class, request, u, e, s, c);
	}

	/**
	 * Get properties and values for one object of type CredHolderPhoto.
	 *
	 * @api {get} /credHolderPhoto/show Show CredHolderPhoto.
	 * @apiName ShowCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 *
	 *
	 * @apiUse idParam
	 *
	 * @apiUse instanceHeader
	 * @apiUse instanceParam
	 */
	@JsonMethod("/credHolderPhoto/show")
	@Operation(
		summary = "Show CredHolderPhoto",
		tags = { "CredHolderPhoto" })
	@SecurityRequirement(name="APIKeyAuth")
	@io.swagger.v3.oas.annotations.Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the CredHolderPhoto",
			required = true,
			schema = @Schema(type = "string"))
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = { @StringToClassMapItem(key = "instance", value = CredHolderPhoto.class) })))
	Object showCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The record is picked by the id that the annotation documents as a numeric unid or string
		// UUID; resolving that id is left to getByType, which receives the request untouched.
		return crud.getByType(CredHolderPhoto.class, request, u, e, s, c);
	}

	/**
	 * Get image for one object of type CredHolderPhoto.
	 *
	 * @api {get} /credHolderPhoto/image Image CredHolderPhoto.
	 * @apiName ImageCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 */
	@JsonMethod("/credHolderPhoto/image")
	Object imageCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// This is the only endpoint here that calls getImageByType, and, like create and edit, it
		// carries no Swagger annotations.
		return crud.getImageByType(CredHolderPhoto.class, request, u, e, s, c);
	}

	/**
	 * Prepare to create a new instance of type CredHolderPhoto.
	 *
	 * @api {get} /credHolderPhoto/create Create CredHolderPhoto.
	 * @apiName CreateCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 *
	 *
	 * @apiUse createHeader
	 * @apiUse createParamsRequiredDescriptorOnly
	 *
	 */
	@JsonMethod("/credHolderPhoto/create")
	Object createCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Per its doc comment this only prepares a new instance; storing one goes through the
		// separate save endpoint and saveByType.
		return crud.createByType(CredHolderPhoto.class, request, u, e, s, c);
	}

	/**
	 * Save a new instance of type CredHolderPhoto.
	 *
	 * @api {post} /credHolderPhoto/save Save CredHolderPhoto.
	 * @apiName SaveCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 */
	@JsonMethod("/credHolderPhoto/save")
	@Operation(
		summary = "Save CredHolderPhoto",
		method = "POST",
		tags = { "CredHolderPhoto" })
	@RequestBody(content = @Content(schema = @Schema(implementation = CredHolderPhoto.class)), required = true)
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = { @StringToClassMapItem(key = "instance", value = CredHolderPhoto.class) })))
	Object saveCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
			// Save and update both declare a required CredHolderPhoto request body, but nothing
			// parses it here; the body travels inside the request passed to saveByType.
			return crud.saveByType(CredHolderPhoto.class, request, u, e, s, c);
	}

	/**
	 * Prepare to edit an existing instance of type CredHolderPhoto.
	 *
	 * @api {get} /credHolderPhoto/edit Edit CredHolderPhoto.
	 * @apiName EditCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 */
	@JsonMethod("/credHolderPhoto/edit")
	Object editCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Edit prepares an existing record the way create prepares a new one and has no Swagger
		// annotations either; the change itself is made through the update endpoint.
		return crud.editByType(CredHolderPhoto.class, request, u, e, s, c);
	}

	/**
	 * Update an existing instance of type CredHolderPhoto.
	 *
	 * @api {post} /credHolderPhoto/update Update CredHolderPhoto.
	 * @apiName UpdateCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 *
	 * @apiUse idParam
	 */
	@JsonMethod("/credHolderPhoto/update")
	@Operation(
		summary = "Update CredHolderPhoto",
		method = "POST",
		tags = { "CredHolderPhoto" })
	@io.swagger.v3.oas.annotations.Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the CredHolderPhoto",
			required = true,
			schema = @Schema(type = "string"))
	@RequestBody(content = @Content(schema = @Schema(implementation = CredHolderPhoto.class)), required = true)
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = { @StringToClassMapItem(key = "instance", value = CredHolderPhoto.class) })))
	Object updateCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Update documents the same id parameter as show and delete plus a request body, and both
		// reach updateByType only inside the request object.
		return crud.updateByType(CredHolderPhoto.class, request, u, e, s, c);
	}

	/**
	 * Delete an existing instance of the type CredHolderPhoto.
	 *
	 * @api {post} /credHolderPhoto/delete Delete CredHolderPhoto.
	 * @apiName DeleteCredHolderPhoto
	 * @apiGroup CredHolderPhoto
	 *
	 */
	@JsonMethod("/credHolderPhoto/delete")
	@Operation(
		summary = "Delete CredHolderPhoto",
		method = "POST",
		tags = { "CredHolderPhoto" })
	@io.swagger.v3.oas.annotations.Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the CredHolderPhoto",
			required = true,
			schema = @Schema(type = "string"))
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object")))
	Object deleteCredHolderPhoto(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Unlike show, save and update, the declared response for delete is a plain object with no
		// instance property.
		return crud.deleteByType(CredHolderPhoto.class, request, u, e, s, c);
	}

}
