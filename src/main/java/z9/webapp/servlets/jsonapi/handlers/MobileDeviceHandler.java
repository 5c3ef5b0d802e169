/*
 * Serves JSON API methods for MobileDevice records, each delegating to JsonApiCrudOps with
 * MobileDevice.class and the request, user, enforcer, Session and Runnable list unchanged. No
 * license check runs before delegating. Five of the methods also carry OpenAPI annotations
 * describing their parameters, request bodies and response shapes: list, show, save, update and
 * delete. The other three methods, search, create and edit, carry none. The annotations only
 * describe the methods; none of the documented parameters is read in this class.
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

import z9.om.api.list.MobileDeviceListResponse;
import z9.om.mobile.MobileDevice;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class MobileDeviceHandler extends BaseHandler {
	/**
	 * Generic CRUD operations, set once in the constructor and used by all eight methods.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The JsonServletCore is passed to BaseHandler; this class keeps only the JsonApiCrudOps.
	 */
	public MobileDeviceHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * The documented response for list is a MobileDeviceListResponse, unlike show, save and
	 * update, which are documented as an object with a single "instance" key.
	 */
	@JsonMethod("/mobileDevice/list")
	@Operation(summary = "List MobileDevice", tags = "MobileDevice")
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
		// Offset, max and order are declared as query parameters but never read here. They reach
		// getAllOfType only inside the forwarded request, so the defaults and clamping described
		// in their text must be kept in step with that method.
		@Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
		@Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
		@Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
	})
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = MobileDeviceListResponse.class)))
	Object listMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.getAllOfType(MobileDevice.class, request, u, e, s, c);
	}

	/**
	 * Search has no OpenAPI annotations, so it is left out of whatever documentation is built from
	 * them, even though it is served like the documented methods.
	 */
	@JsonMethod("/mobileDevice/search")
	Object searchMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.searchAllOfType(MobileDevice.class, request, u, e, s, c);
	}

	/**
	 * The id path parameter is documented as either a numeric unid or a UUID string, typed as
	 * string so both forms fit; resolving which form was sent is left to getByType.
	 */
	@JsonMethod("/mobileDevice/show")
	@Operation(summary = "Show MobileDevice", tags = "MobileDevice")
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the MobileDevice", required = true, schema = @Schema(type = "string"))
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = MobileDevice.class)})))
	Object showMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.getByType(MobileDevice.class, request, u, e, s, c);
	}

	/**
	 * Create, like search and edit, carries no OpenAPI annotations.
	 */
	@JsonMethod("/mobileDevice/create")
	Object createMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.createByType(MobileDevice.class, request, u, e, s, c);
	}

	/**
	 * Save is documented as a POST whose required body is a MobileDevice. It takes no id
	 * parameter, unlike update and delete, and its response wraps the stored record under
	 * "instance".
	 */
	@JsonMethod("/mobileDevice/save")
	@Operation(summary = "Save MobileDevice", method = "POST", tags = "MobileDevice")
	@RequestBody(required = true, content = @Content(schema = @Schema(implementation = MobileDevice.class)))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = MobileDevice.class)})))
	Object saveMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.saveByType(MobileDevice.class, request, u, e, s, c);
	}

	/**
	 * Edit is served but undocumented; it calls editByType, which is distinct from the
	 * updateByType call behind the update path.
	 */
	@JsonMethod("/mobileDevice/edit")
	Object editMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.editByType(MobileDevice.class, request, u, e, s, c);
	}

	/**
	 * Update is documented as a POST that takes both an id in the path and a MobileDevice body,
	 * returning the record under "instance".
	 */
	@JsonMethod("/mobileDevice/update")
	@Operation(summary = "Update MobileDevice", method = "POST", tags = "MobileDevice")
	@Parameters({
		// Upsert is documented as defaulting to false and valid only when the id is a UUID; this
		// method does not read it, so that rule rests with updateByType.
		@Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the MobileDevice", required = true, schema = @Schema(type = "string")),
		@Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type = "boolean")),
	})
	@RequestBody(required = true, content = @Content(schema = @Schema(implementation = MobileDevice.class)))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = MobileDevice.class)})))
	Object updateMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.updateByType(MobileDevice.class, request, u, e, s, c);
	}

	/**
	 * Delete is documented as a POST taking only the id in the path. Its response schema is a bare
	 * object with no "instance" key, since no record is returned in the documented shape.
	 */
	@JsonMethod("/mobileDevice/delete")
	@Operation(summary = "Delete MobileDevice", method = "POST", tags = "MobileDevice")
	@Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the MobileDevice", required = true, schema = @Schema(type = "string"))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
	Object deleteMobileDevice(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return this.crud.deleteByType(MobileDevice.class, request, u, e, s, c);
	}

}
