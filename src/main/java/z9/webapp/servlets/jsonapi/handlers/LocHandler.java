/*
 * Maps the /loc/... JSON API routes onto generic CRUD operations: each method passes Loc.class and
 * its call arguments unchanged to JsonApiCrudOps. The handler adds no authorization, parsing or
 * state of its own, so the checks, parameter handling and response shape of every route come from
 * the crud helper. Five routes (list, show, save, update and delete) carry OpenAPI annotations
 * that describe their parameters and responses. Search, create and edit carry only their
 * @JsonMethod route.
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

import z9.om.api.list.LocListResponse;
import z9.om.loc.Loc;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class LocHandler extends BaseHandler {
	
	/**
	 * The CRUD helper that all eight Loc routes delegate to, so a change in how it treats a type
	 * affects every route here at once.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The helper is handed in by the caller rather than built here, and the core goes to
	 * BaseHandler.
	 */
	public LocHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * The parameter list documents offset, max and order but no sort. Whether and how those values
	 * are read is decided in getAllOfType, not in this method.
	 */
	@JsonMethod(value = "/loc/list")
	@Operation(
			summary = "List Loc",
			tags = "Loc"
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
			@Parameter(
					name = "offset",
					in = ParameterIn.QUERY,
					description = "Offset of the first result to return. Defaults to 0 if not present.",
					schema = @Schema(
							type = "integer"
					)
			),
			@Parameter(
					name = "max",
					in = ParameterIn.QUERY,
					description = "Maximum number of results to return. Defaults to 1000; "
							+ "a value above 1000, zero or negative is clamped to 1000. Page through larger "
							+ "result sets with offset; the response always reports the applied max and the "
							+ "total count.",
					schema = @Schema(
							type = "integer"
					)
			),
			@Parameter(
					name = "order",
					in = ParameterIn.QUERY,
					description = "Whether to order ascending or descending",
					schema = @Schema(
							type = "string",
							allowableValues = {"asc", "desc"}
					)
			),
	})
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							implementation = LocListResponse.class
					)
			)
	)
	Object listLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		// The class literal fixes the entity type, so the request needs no "type" parameter,
		// unlike the legacy getAll call.
		return crud.getAllOfType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Search has no OpenAPI annotations, so its request parameters are defined only by
	 * searchAllOfType.
	 */
	@JsonMethod(value = "/loc/search")
	Object searchLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		return crud.searchAllOfType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * The id is documented as a path parameter that is either a numeric unid or a UUID string;
	 * telling the two apart is left to getByType.
	 */
	@JsonMethod(value = "/loc/show")
	@Operation(
			summary = "Show Loc",
			tags = "Loc"
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the Loc",
			required = true,
			schema = @Schema(
					type = "string"
			)
	)
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = @StringToClassMapItem(
									key = "instance",
									value = Loc.class
							)
					)
			)
	)
	Object showLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		return crud.getByType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}
	
	/**
	 * Create carries only its route, while save below is documented as a POST with a Loc request
	 * body. The difference in behaviour between them lies in createByType and saveByType.
	 */
	@JsonMethod(value = "/loc/create")
	Object createLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		return crud.createByType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Save is documented to take a Loc as the required request body and to return the stored Loc
	 * under the key "instance".
	 */
	@JsonMethod(value = "/loc/save")
	@Operation(
			summary = "Save Loc",
			method = "POST",
			tags = "Loc"
	)
	@RequestBody(
            required = true,
			content = @Content(
					schema = @Schema(
							implementation = Loc.class
					)
			)
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = @StringToClassMapItem(
									key = "instance",
									value = Loc.class
							)
					)
			)
	)
	Object saveLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		return crud.saveByType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Edit carries only its route; what it reads and returns is defined by editByType.
	 */
	@JsonMethod(value = "/loc/edit")
	Object editLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		return crud.editByType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}
	
	/**
	 * Update documents both the id path parameter and the optional upsert query flag. This method
	 * reads neither and passes the whole request to updateByType.
	 */
	@JsonMethod(value = "/loc/update")
	@Operation(
			summary = "Update Loc",
			method = "POST",
			tags = "Loc"
	)
	@Parameters({
			@Parameter(
					name = "id",
					in = ParameterIn.PATH,
					description = "Numeric unid, or string UUID, of the Loc",
					required = true,
					schema = @Schema(
							type = "string"
					)
			),
			@Parameter(
					name = "upsert",
					in = ParameterIn.QUERY,
					description = "defaults to false. If true, upsert is performed "
							+ "(if the referenced object does not exist). Only valid by UUID.",
					schema = @Schema(
							type = "boolean"
					)
			)
	})
	@RequestBody(
            required = true,
			content = @Content(
					schema = @Schema(
							implementation = Loc.class
					)
			)
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = @StringToClassMapItem(
									key = "instance",
									value = Loc.class
							)
					)
			)
	)
	Object updateLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		return crud.updateByType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * The documented delete response is a bare object with no "instance" key, unlike show, save
	 * and update, which return the Loc under "instance".
	 */
	@JsonMethod(value = "/loc/delete")
	@Operation (
			summary = "Delete Loc",
			method = "POST",
			tags = "Loc"
	)
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the Loc",
			required = true,
			schema = @Schema(
					type = "string"
			)
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object"
					)
			)
	)
	Object deleteLoc(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		// The id is resolved and the delete is carried out inside deleteByType, which gets the
		// same session and cleanup list as every other route.
		return crud.deleteByType(Loc.class, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}
}
