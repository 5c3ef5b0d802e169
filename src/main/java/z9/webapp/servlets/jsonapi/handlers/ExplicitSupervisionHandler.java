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

import z9.om.api.list.SupervisionListResponse;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.Supervision;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Dispatches the standard CRUD endpoints (list/search/show/create/save/edit/
 * update/delete) for the {@link ExplicitSupervision} concrete class.
 * The CRUD logic lives in {@link JsonApiCrudOps}; annotations declare the route.
 */
public final class ExplicitSupervisionHandler extends BaseHandler {

	/**
	 * Shared helper doing the real CRUD work; assigned once in the constructor.
	 */
	private final JsonApiCrudOps crud;

	public ExplicitSupervisionHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/list")
	@Operation(summary = "List ExplicitSupervision", tags = "Supervision")
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
		// These parameter entries only describe the request for the generated API document; the
		// handler reads none of them and leaves offset, max and order to getAllOfType.
		@Parameter(
			name = "offset",
			in = ParameterIn.QUERY,
			description = "Offset of the first result to return. Defaults to 0 if not present.",
			required = false,
			schema = @Schema(type = "integer")
		),
		@Parameter(
			name = "max",
			in = ParameterIn.QUERY,
			description = "Maximum number of results to return. Defaults to 1000"
				+ "; a value above 1000"
				+ ", zero or negative is clamped to 1000"
				+ ". Page through larger result sets with offset; the response always reports the applied max and the total count.",
			required = false,
			schema = @Schema(type = "integer")
		),
		@Parameter(
			name = "order",
			in = ParameterIn.QUERY,
			description = "Whether to order ascending or descending",
			required = false,
			schema = @Schema(allowableValues = {"asc", "desc"}, type = "string")
		)
	})
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(
				type = "object",
				implementation = SupervisionListResponse.class
			)
		)
	)
	Object listExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// The documented response is a SupervisionListResponse, but the object returned is
		// whatever getAllOfType builds for this class.
		return crud.getAllOfType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/search")
	Object searchExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Search has no OpenAPI annotations, unlike list, though it is routed the same way.
		return crud.searchAllOfType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/show")
	@Operation(summary = "Show ExplicitSupervision", tags = "Supervision")
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
		name = "id",
		in = ParameterIn.PATH,
		description = "Numeric unid, or string UUID, of the Supervision",
		required = true,
		schema = @Schema(type = "string")
	)
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(
				type = "object",
				properties = @StringToClassMapItem(key = "instance", value = Supervision.class)
			)
		)
	)
	Object showExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// The id documented as a path parameter is not read here; the whole request goes to
		// getByType, which locates the record.
		return crud.getByType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/create")
	Object createExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Create has neither annotations nor a check of its own, so its behavior rests entirely on
		// createByType.
		return crud.createByType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/save")
	@Operation(summary = "Save ExplicitSupervision", tags = "Supervision", method = "POST")
	@RequestBody(
		required = true,
		content = @Content(
			schema = @Schema(implementation = Supervision.class)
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
				properties = @StringToClassMapItem(key = "instance", value = Supervision.class)
			)
		)
	)
	Object saveExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Save documents a Supervision request body; the body is read inside saveByType, not in
		// this method.
		return crud.saveByType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/edit")
	Object editExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Edit, like create, is routed without annotations or a local check.
		return crud.editByType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/update")
	@Operation(summary = "Update ExplicitSupervision", tags = "Supervision", method = "POST")
	@Parameters({
		// Both id and upsert are only documented; they reach updateByType inside the request,
		// which is passed through untouched.
		@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the Supervision",
			required = true,
			schema = @Schema(type = "string")
		),
		@Parameter(
			name = "upsert",
			in = ParameterIn.QUERY,
			description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
			required = false,
			schema = @Schema(type = "boolean")
		)
	})
	@RequestBody(
		required = true,
		content = @Content(
			schema = @Schema(implementation = Supervision.class)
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
				properties = @StringToClassMapItem(key = "instance", value = Supervision.class)
			)
		)
	)
	Object updateExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Update and save share a body schema but go to different crud operations, updateByType
		// and saveByType.
		return crud.updateByType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}

	@SuppressWarnings("deprecation")
	@JsonMethod("/explicitSupervision/delete")
	@Operation(summary = "Delete ExplicitSupervision", tags = "Supervision", method = "POST")
	@Parameter(
		name = "id",
		in = ParameterIn.PATH,
		description = "Numeric unid, or string UUID, of the Supervision",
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
	Object deleteExplicitSupervision(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser,
			WebAppRestrictionEnforcer enforcer, Session openSession, List<Runnable> fs) throws Exception
	{
		// Delete returns whatever deleteByType produces; the annotation documents only an untyped
		// object.
		return crud.deleteByType(ExplicitSupervision.class, request, loggedInUser, enforcer, openSession, fs);
	}
}
