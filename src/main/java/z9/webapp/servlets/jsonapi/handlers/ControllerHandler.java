package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.meta.annotations.Community;
import z9.om.api.list.DevListResponse;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Beyond what BaseHandler keeps, this class holds only the final crud reference; all per-request
 * data arrives as method arguments.
 */
public final class ControllerHandler extends BaseHandler {

	/**
	 * Shared CRUD engine; every route in this class calls exactly one of its methods and returns
	 * that call's result as is.
	 */
	private final JsonApiCrudOps crud;

	public ControllerHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@Community
	@JsonMethod("/controller/list")
	@Operation(
			summary = "List Controller",
			tags = "Dev")
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
			// The handler reads none of these query parameters itself; getAllOfType receives the
			// whole request. So the defaults and the cap on max described below are not applied in
			// this class.
			@Parameter(
					name = "offset",
					in = ParameterIn.QUERY,
					description = "Offset of the first result to return. Defaults to 0 if not present.",
					schema = @Schema(type = "integer")),
			@Parameter(
					name = "max",
					in = ParameterIn.QUERY,
					description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or "
							+ "negative is clamped to 1000. Page through larger result sets with offset; the response "
							+ "always reports the applied max and the total count.",
					schema = @Schema(type = "integer")),
			@Parameter(
					name = "order",
					in = ParameterIn.QUERY,
					description = "Whether to order ascending or descending",
					schema = @Schema(
							type = "string",
							allowableValues = { "asc", "desc" })),
			@Parameter(
					name = "devModRestriction.devMods",
					in = ParameterIn.QUERY,
					style = ParameterStyle.FORM,
					explode = Explode.TRUE,
					description = "DevModRestriction DevMod value(s)",
					schema = @Schema(
							type = "array",
							implementation = DevMod.class)),
			@Parameter(
					name = "devUseRestriction.devUses",
					in = ParameterIn.QUERY,
					style = ParameterStyle.FORM,
					explode = Explode.TRUE,
					description = "DevUseRestriction DevUse value(s)",
					schema = @Schema(
							type = "array",
							implementation = DevUse.class))
	})
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							implementation = DevListResponse.class)))
	Object listController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Returns whatever getAllOfType builds for Controller.class. The annotation above
		// documents that result as a DevListResponse.
		return crud.getAllOfType(Controller.class, request, u, e, s, c);
	}

	@JsonMethod("/controller/search")
	Object searchController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Differs from list only in calling searchAllOfType; how search criteria are taken from
		// the request is decided there.
		return crud.searchAllOfType(Controller.class, request, u, e, s, c);
	}

	/**
	 * The id is documented as a string because it may be sent either as a numeric unid or as a
	 * UUID. Telling the two forms apart is left to getByType.
	 */
	@Community
	@JsonMethod("/controller/show")
	@Operation(
			summary = "Show Controller",
			tags = "Dev")
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the Dev",
			required = true,
			schema = @Schema(type = "string"))
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = @StringToClassMapItem(
									key = "instance",
									value = Dev.class))))
	Object showController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Single-instance lookup; the documented response wraps a Dev under the key instance.
		return crud.getByType(Controller.class, request, u, e, s, c);
	}

	/**
	 * Like search, this route has no OpenAPI annotations.
	 */
	@JsonMethod("/controller/create")
	Object createController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// What the request must contain is decided entirely by createByType, since no body schema
		// is declared here.
		return crud.createByType(Controller.class, request, u, e, s, c);
	}

	/**
	 * Documented as a POST with a required JSON body in the Dev schema, answered with a Dev under
	 * the key instance.
	 */
	@Community
	@JsonMethod("/controller/save")
	@Operation(
			summary = "Save Controller",
			method = "POST",
			tags = "Dev")
	@RequestBody(
			required = true,
			content = @Content(schema = @Schema(implementation = Dev.class)))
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
									value = Dev.class))))
	Object saveController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Save and update call different crud methods. Only update documents an id and an upsert
		// flag.
		return crud.saveByType(Controller.class, request, u, e, s, c);
	}

	@JsonMethod("/controller/edit")
	Object editController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Same arguments as every other route; only the crud method called differs.
		return crud.editByType(Controller.class, request, u, e, s, c);
	}

	@Community
	@JsonMethod("/controller/update")
	@Operation(
			summary = "Update Controller",
			method = "POST",
			tags = "Dev")
	@Parameters({
			// Upsert is documented to default to false and to apply only when the id is given as a
			// UUID, not as a numeric unid.
			@Parameter(
					name = "id",
					in = ParameterIn.PATH,
					description = "Numeric unid, or string UUID, of the Dev",
					required = true,
					schema = @Schema(type = "string")),
			@Parameter(
					name = "upsert",
					in = ParameterIn.QUERY,
					description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
					schema = @Schema(type = "boolean"))
	})
	@RequestBody(
			required = true,
			content = @Content(schema = @Schema(implementation = Dev.class)))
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
									value = Dev.class))))
	Object updateController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// The id and upsert flag are not read here; updateByType receives them inside the request.
		return crud.updateByType(Controller.class, request, u, e, s, c);
	}

	/**
	 * Documents its response as a bare object with no instance key, unlike show, save and update.
	 */
	@Community
	@JsonMethod("/controller/delete")
	@Operation(
			summary = "Delete Controller",
			method = "POST",
			tags = "Dev")
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the Dev",
			required = true,
			schema = @Schema(type = "string"))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object")))
	Object deleteController(
			HttpServletRequest request,
			WebAppAuthenticatedUser u,
			WebAppRestrictionEnforcer e,
			Session s,
			List<Runnable> c)
			throws Exception {
		// Returns the deleteByType result unchanged, so any not-found or permission outcome comes
		// from the crud layer.
		return crud.deleteByType(Controller.class, request, u, e, s, c);
	}

}
