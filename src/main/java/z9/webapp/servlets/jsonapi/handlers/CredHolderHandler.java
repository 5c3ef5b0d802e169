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

import z9.meta.annotations.Community;
import z9.om.api.list.CredHolderListResponse;
import z9.om.credholder.CredHolder;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * DROP-IN HANDLER FOR INTEGRATION WITH THE JSONAPI.
 */
public final class CredHolderHandler extends BaseHandler {
	/**
	 * Every endpoint hands its whole request context to this shared object, so how CredHolder is
	 * listed, loaded, saved or deleted is decided by JsonApiCrudOps and not by this class.
	 */
	private final JsonApiCrudOps crud;

	public CredHolderHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * List all objects of type CredHolder.
	 *
	 * @api {get} /credHolder/list List CredHolder.
	 * @apiName ListCredHolder
	 * @apiGroup CredHolder
	 *
	 * @apiUse offsetParam
	 * @apiUse maxParam
	 * @apiUse orderParam
	 *
	 * @apiUse instanceHeader
	 * @apiUse instanceParam
	 */
	@Community
	@JsonMethod("/credHolder/list")
	@Operation(
		summary = "List CredHolder",
		tags = { "CredHolder" })
	@SecurityRequirement(name="APIKeyAuth")
	@Parameters({
			// The offset, max and order rules described here are documentation for the generated
			// API description. Nothing in this method reads or clamps them, so any change to
			// paging has to happen in getAllOfType, and this text must be edited to match.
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
							implementation = CredHolderListResponse.class)))
	Object listCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The class literal is the only thing that ties this route to CredHolder. Copying a method
		// into another handler without changing it would quietly serve the wrong entity under the
		// new path.
		return crud.getAllOfType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Search all objects of type CredHolder.
	 *
	 * @api {post} /credHolder/search Search CredHolder.
	 * @apiName SearchCredHolder
	 * @apiGroup CredHolder
	 *
	 */
	@JsonMethod("/credHolder/search")
	Object searchCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// This route has no @Community or @Operation annotations, unlike list, so it is missing
		// from whatever those annotations feed, although it shares the same parameters and crud
		// call.
		return crud.searchAllOfType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Get properties and values for one object of type CredHolder.
	 *
	 * @api {get} /credHolder/show Show CredHolder.
	 * @apiName ShowCredHolder
	 * @apiGroup CredHolder
	 *
	 *
	 * @apiUse idParam
	 *
	 * @apiUse instanceHeader
	 * @apiUse instanceParam
	 */
	@Community
	@JsonMethod("/credHolder/show")
	@Operation(
		summary = "Show CredHolder",
		tags = { "CredHolder" })
	@SecurityRequirement(name="APIKeyAuth")
	@io.swagger.v3.oas.annotations.Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the CredHolder",
			required = true,
			schema = @Schema(type = "string"))
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = { @StringToClassMapItem(key = "instance", value = CredHolder.class) })))
	Object showCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The documented id accepts either a numeric unid or a UUID string; which form applies is
		// worked out inside getByType, not here.
		return crud.getByType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Prepare to create a new instance of type CredHolder.
	 *
	 * @api {get} /credHolder/create Create CredHolder.
	 * @apiName CreateCredHolder
	 * @apiGroup CredHolder
	 *
	 *
	 * @apiUse createHeader
	 * @apiUse createParamsRequiredDescriptorOnly
	 *
	 */
	@JsonMethod("/credHolder/create")
	Object createCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The create route only prepares a new instance, as its doc comment says. The record
		// itself is stored through the save route, which is why the two are kept separate.
		return crud.createByType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Save a new instance of type CredHolder.
	 *
	 * @api {post} /credHolder/save Save CredHolder.
	 * @apiName SaveCredHolder
	 * @apiGroup CredHolder
	 */
	@Community
	@JsonMethod("/credHolder/save")
	@Operation(
		summary = "Save CredHolder",
		method = "POST",
		tags = { "CredHolder" })
	@RequestBody(content = @Content(schema = @Schema(implementation = CredHolder.class)), required = true)
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = { @StringToClassMapItem(key = "instance", value = CredHolder.class) })))
	Object saveCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
			// The request body is described as a CredHolder, but it is read from the raw request
			// inside saveByType. This method does no validation of its own.
			return crud.saveByType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Prepare to edit an existing instance of type CredHolder.
	 *
	 * @api {get} /credHolder/edit Edit CredHolder.
	 * @apiName EditCredHolder
	 * @apiGroup CredHolder
	 */
	@JsonMethod("/credHolder/edit")
	Object editCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The edit route prepares an existing instance, the same way create does for a new one.
		// The change itself is sent through the update route.
		return crud.editByType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Update an existing instance of type CredHolder.
	 *
	 * @api {post} /credHolder/update Update CredHolder.
	 * @apiName UpdateCredHolder
	 * @apiGroup CredHolder
	 *
	 * @apiUse idParam
	 */
	@Community
	@JsonMethod("/credHolder/update")
	@Operation(
		summary = "Update CredHolder",
		method = "POST",
		tags = { "CredHolder" })
	@io.swagger.v3.oas.annotations.Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the CredHolder",
			required = true,
			schema = @Schema(type = "string"))
	@RequestBody(content = @Content(schema = @Schema(implementation = CredHolder.class)), required = true)
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = { @StringToClassMapItem(key = "instance", value = CredHolder.class) })))
	Object updateCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Update takes an id as well as a body, while save takes no id. Mixing the two calls up
		// would turn an update into an insert, or the reverse.
		return crud.updateByType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Delete an existing instance of the type CredHolder.
	 *
	 * @api {post} /credHolder/delete Delete CredHolder.
	 * @apiName DeleteCredHolder
	 * @apiGroup CredHolder
	 *
	 */
	@Community
	@JsonMethod("/credHolder/delete")
	@Operation(
		summary = "Delete CredHolder",
		method = "POST",
		tags = { "CredHolder" })
	@io.swagger.v3.oas.annotations.Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the CredHolder",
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
	Object deleteCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The response schema is a bare object with no instance, so clients should not expect the
		// deleted record to be returned.
		return crud.deleteByType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Import objects of type CredHolder.
	 *
	 * @api {post} /credHolder/import Import CredHolder.
	 * @apiName ImportCredHolder
	 * @apiGroup CredHolder
	 */
	@JsonMethod("/credHolder/import")
	Object importCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// Import and the CSV template below are not annotated with @Community or @Operation, so
		// they do not appear in the generated API description.
		return crud.importByType(CredHolder.class, request, u, e, s, c);
	}

	/**
	 * Export a CSV template for type CredHolder.
	 *
	 * @api {get} /credHolder/exportCsvTemplate Export CSV template CredHolder.
	 * @apiName ExportCsvTemplateCredHolder
	 * @apiGroup CredHolder
	 *
	 *
	 */
	@JsonMethod("/credHolder/exportCsvTemplate")
	Object exportCsvTemplateCredHolder(
			final HttpServletRequest request,
			final WebAppAuthenticatedUser u,
			final WebAppRestrictionEnforcer e,
			final Session s,
			final List<Runnable> c
			)
		throws Exception
	{
		// The template comes from the same CredHolder class as import, so both stay in step with
		// the entity's fields.
		return crud.exportCsvTemplateByType(CredHolder.class, request, u, e, s, c);
	}

}
