/*
 * Exposes the JSON API endpoints for cred holder types: list, search, show, create, save, edit,
 * update and delete. Each endpoint forwards its request, user, enforcer, session and cleanup list
 * unchanged to the matching generic operation of the shared JsonApiCrudOps, with
 * CredHolderType.class as the type. The handler does no parsing, permission checks or persistence
 * of its own, so endpoint behavior changes in the shared operations, not here. Five endpoints
 * carry @Community and OpenAPI annotations: list, show, save, update and delete. Search, create
 * and edit carry only their route.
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

import z9.meta.annotations.Community;
import z9.om.api.list.CredHolderTypeListResponse;
import z9.om.credholder.CredHolderType;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API handler for {@link CredHolderType}.
 */
public final class CredHolderTypeHandler extends BaseHandler {
	/**
	 * The shared generic operations object to which every endpoint here delegates; it is supplied
	 * by the caller and never replaced after construction.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * Both the core and the CRUD operations object are required; the core goes to BaseHandler and
	 * the operations object is kept for delegation.
	 */
	public CredHolderTypeHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * Lists cred holder types through the generic list operation. Paging, order and format are all
	 * read from the request inside crud.getAllOfType.
	 */
	@Community
	@JsonMethod("/credHolderType/list")
	@Operation(summary = "List CredHolderType", tags={"CredHolderType"})
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
			// These parameter entries only describe the endpoint for the OpenAPI document. The
			// method reads none of them itself; all of them reach the generic operation through
			// the request.
			@Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
			@Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
			@Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
	})
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = CredHolderTypeListResponse.class)))
	Object listCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                          Session session, List<Runnable> cleanupRunnables) throws Exception {
		// The type class decides which entity the generic operation queries and which permissions
		// it checks.
		return crud.getAllOfType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Search is routed but has no OpenAPI annotations, so it is left out of the generated API
	 * description.
	 */
	@JsonMethod("/credHolderType/search")
	Object searchCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                            Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Delegates to the generic search operation with CredHolderType.class.
		return crud.searchAllOfType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Shows one cred holder type, identified by a numeric unid or a UUID string in the path.
	 */
	@Community
	@JsonMethod("/credHolderType/show")
	@Operation(summary = "Show CredHolderType", tags={"CredHolderType"})
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the CredHolderType", required = true, schema = @Schema(type = "string"))
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = CredHolderType.class)})))
	Object showCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                          Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Lookup, permission checks and the "instance" wrapping documented in the response schema
		// are left to crud.getByType.
		return crud.getByType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	@JsonMethod("/credHolderType/create")
	Object createCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                            Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Delegates to the generic create operation for this type.
		return crud.createByType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Save takes the new object as the POST body, as declared by the RequestBody annotation.
	 */
	@Community
	@JsonMethod("/credHolderType/save")
	@Operation(summary = "Save CredHolderType", method = "POST", tags = {"CredHolderType"})
	@RequestBody(required = true, content = @Content(schema = @Schema(implementation = CredHolderType.class)))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = CredHolderType.class)})))
	Object saveCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                          Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Body parsing, validation and persistence all happen in crud.saveByType, which receives
		// the unchanged request.
		return crud.saveByType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	@JsonMethod("/credHolderType/edit")
	Object editCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                          Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Delegates to the generic edit operation for this type.
		return crud.editByType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Update changes an existing type addressed by its path id, using the POST body as the new
	 * values.
	 */
	@Community
	@JsonMethod("/credHolderType/update")
	@Operation(summary = "Update CredHolderType", method = "POST", tags = {"CredHolderType"})
	@Parameters({
			// The documented upsert flag defaults to false and is described as valid only with a
			// UUID id. Its handling lives in crud.updateByType, which receives the whole request.
			@Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the CredHolderType", required = true, schema = @Schema(type = "string")),
			@Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.", schema = @Schema(type = "boolean"))
	})
	@RequestBody(required = true, content = @Content(schema = @Schema(implementation = CredHolderType.class)))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = CredHolderType.class)})))

	Object updateCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                            Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Delegates to the generic update operation for this type.
		return crud.updateByType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Delete is documented with an empty object response rather than an "instance" wrapper.
	 */
	@Community
	@JsonMethod("/credHolderType/delete")
	@Operation(summary = "Delete CredHolderType", method = "POST", tags = { "CredHolderType" })
	@Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the CredHolderType", required = true, schema = @Schema(type = "string"))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
	Object deleteCredHolderType(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
	                            Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Lookup, permission checks and removal are left to crud.deleteByType.
		return crud.deleteByType(CredHolderType.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
	}
}
