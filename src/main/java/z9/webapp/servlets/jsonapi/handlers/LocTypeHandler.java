/*
 * Serves LocType records over the JSON API. Each of the eight methods passes LocType.class to one
 * JsonApiCrudOps operation, along with the request, authenticated user, restriction enforcer,
 * Hibernate session and cleanup list, unchanged and in that order, and returns its result as is.
 * No method here reads the request, checks authorization or touches the session, so lookup,
 * paging, permissions and persistence are left to the called operation. The only state is the crud
 * object fixed at construction. OpenAPI annotations document list, show, save, update and delete,
 * while search, create and edit carry only their JsonMethod path.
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

import z9.om.api.list.LocTypeListResponse;
import z9.om.loc.LocType;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The class is final, and no method here uses the core handed to BaseHandler directly; every
 * endpoint's work goes through the crud field.
 */
public final class LocTypeHandler extends BaseHandler {

	/**
	 * Set once in the constructor and read by every method; passing LocType.class to it is what
	 * makes these calls LocType-specific.
	 */
	private final JsonApiCrudOps crud;

	public LocTypeHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * Listing entry point. The offset, max and order query parameters in the spec are not read
	 * here because getAllOfType receives the raw request, and the reply is documented as a
	 * LocTypeListResponse.
	 */
	@JsonMethod("/locType/list")
	@Operation(
			summary = "List LocType",
			tags = {"LocType"}
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
			@Parameter(
					name = "offset",
					in = ParameterIn.QUERY,
					description = "Offset of the first result to return. Defaults to 0 if not present.",
					schema = @Schema(type = "integer")
			),
			@Parameter(
					name = "max",
					in = ParameterIn.QUERY,
					description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
					schema = @Schema(type = "integer")
			),
			@Parameter(
					name = "order",
					in = ParameterIn.QUERY,
					description = "Whether to order ascending or descending",
					schema = @Schema(type = "string", allowableValues = {"asc", "desc"})
			)
	})
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object", implementation = LocTypeListResponse.class)
			)
	)
	Object listLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// The entity class goes first and the other five arguments follow in the same order in
		// every method of this class, so a change to a JsonApiCrudOps signature needs the same
		// edit in each of them.
		return crud.getAllOfType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Carries no OpenAPI annotations, so any query it accepts is defined only by what
	 * searchAllOfType reads from the request.
	 */
	@JsonMethod("/locType/search")
	Object searchLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.searchAllOfType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Single-record lookup. The spec takes the id as a numeric unid or a UUID string and documents
	 * the record wrapped under the key instance.
	 */
	@JsonMethod("/locType/show")
	@Operation(
			summary = "Show LocType",
			tags = {"LocType"}
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the LocType",
			required = true,
			schema = @Schema(type = "string")
	)
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object", properties = {
							@StringToClassMapItem(key = "instance", value = LocType.class)
					})
			)
	)
	Object showLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// The id is not parsed here; getByType gets the whole request and extracts it.
		return crud.getByType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Create path without OpenAPI annotations; it adds nothing before delegating to createByType.
	 */
	@JsonMethod("/locType/create")
	Object createLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.createByType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Documented as a POST with a required LocType body. The body is never read here and reaches
	 * saveByType only through the request object.
	 */
	@JsonMethod("/locType/save")
	@Operation(
			summary = "Save LocType",
			method = "POST",
			tags = {"LocType"}
	)
	@RequestBody(
			required = true,
			content = @Content(schema = @Schema(implementation = LocType.class))
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object", properties = {
							@StringToClassMapItem(key = "instance", value = LocType.class)
					})
			)
	)
	Object saveLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.saveByType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Edit path, also undocumented in OpenAPI; what it returns is whatever editByType returns.
	 */
	@JsonMethod("/locType/edit")
	Object editLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.editByType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Besides the id, the spec lists an optional upsert query flag. This method does not inspect
	 * it, so honouring it is up to updateByType.
	 */
	@JsonMethod("/locType/update")
	@Operation(
			summary = "Update LocType",
			method = "POST",
			tags = {"LocType"}
	)
	@Parameters({
			@Parameter(
					name = "id",
					in = ParameterIn.PATH,
					description = "Numeric unid, or string UUID, of the LocType",
					required = true,
					schema = @Schema(type = "string")
			),
			@Parameter(
					name = "upsert",
					in = ParameterIn.QUERY,
					description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.",
					schema = @Schema(type = "boolean")
			)
	})
	@RequestBody(
			required = true,
			content = @Content(schema = @Schema(implementation = LocType.class))
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object", properties = {
							@StringToClassMapItem(key = "instance", value = LocType.class)
					})
			)
	)
	Object updateLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// Save and update pass identical arguments, so any difference between them comes from
		// saveByType versus updateByType.
		return crud.updateByType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Delete by id, documented as a POST whose 200 reply is a bare object without the instance key
	 * used by show, save and update.
	 */
	@JsonMethod("/locType/delete")
	@Operation(
			summary = "Delete LocType",
			method = "POST",
			tags = {"LocType"}
	)
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the LocType",
			required = true,
			schema = @Schema(type = "string")
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object")
			)
	)
	Object deleteLocType(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// The session is passed through unchanged, so the deletion happens in whatever session the
		// caller supplied.
		return crud.deleteByType(
				LocType.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}
}
