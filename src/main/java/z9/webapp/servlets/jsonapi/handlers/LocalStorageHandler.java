/*
 * Serves LocalStorage records over the JSON API through nine methods: list, search, show, bytes,
 * create, save, edit, update and delete. Each passes LocalStorage.class to one JsonApiCrudOps
 * operation, along with the request, authenticated user, restriction enforcer, Hibernate session
 * and cleanup list, unchanged and in that order, and returns its result as is. Alongside the
 * record operations, the bytes path hands the same arguments to getBytesByType and is documented
 * as returning binary content rather than JSON. No method reads the request or checks permissions
 * itself, and the only state is the crud object set at construction.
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

import z9.om.LocalStorage;
import z9.om.api.list.LocalStorageListResponse;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The class is final, and its methods never use the core passed to BaseHandler themselves, so what
 * a LocalStorage request does is set by JsonApiCrudOps and the class argument.
 */
public final class LocalStorageHandler extends BaseHandler {

	/**
	 * Fixed in the constructor; every method below is a single call on it with LocalStorage.class
	 * as the first argument.
	 */
	private final JsonApiCrudOps crud;

	public LocalStorageHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	/**
	 * List path. Any paging and ordering parameters in the spec are read by getAllOfType from the
	 * request, and the reply is documented as LocalStorageListResponse.
	 */
	@JsonMethod("/localStorage/list")
	@Operation(
			summary = "List LocalStorage",
			tags = {"LocalStorage"}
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
					schema = @Schema(type = "object", implementation = LocalStorageListResponse.class)
			)
	)
	Object listLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// The argument order here matches every other method in the class; keep them aligned if a
		// JsonApiCrudOps signature changes.
		return crud.getAllOfType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Search has no OpenAPI annotations; its accepted input is whatever searchAllOfType takes from
	 * the request.
	 */
	@JsonMethod("/localStorage/search")
	Object searchLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.searchAllOfType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Returns one record's JSON form, documented under the key instance; the bytes path below uses
	 * the same id but a different reply.
	 */
	@JsonMethod("/localStorage/show")
	@Operation(
			summary = "Show LocalStorage",
			tags = {"LocalStorage"}
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the LocalStorage",
			required = true,
			schema = @Schema(type = "string")
	)
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object", properties = {
							@StringToClassMapItem(key = "instance", value = LocalStorage.class)
					})
			)
	)
	Object showLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.getByType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Raw content download. It takes the same id as show, but the spec declares an
	 * application/octet-stream reply instead of a JSON object, so clients must not parse it as
	 * JSON.
	 */
	@JsonMethod("/localStorage/bytes")
	@Operation(
			summary = "Download the bytes of a LocalStorage",
			tags = {"LocalStorage"}
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the LocalStorage",
			required = true,
			schema = @Schema(type = "string")
	)
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/octet-stream",
					schema = @Schema(type = "string", format = "binary")
			)
	)
	Object bytesLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// Unlike the other methods, this one calls getBytesByType. The returned Object is passed
		// back untouched, and how it becomes the binary body is decided outside this class.
		return crud.getBytesByType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Create path with no OpenAPI annotations; it delegates directly to createByType.
	 */
	@JsonMethod("/localStorage/create")
	Object createLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.createByType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * POST with a required LocalStorage body. The body reaches saveByType only through the
	 * request, and the reply wraps the stored record under instance.
	 */
	@JsonMethod("/localStorage/save")
	@Operation(
			summary = "Save LocalStorage",
			method = "POST",
			tags = {"LocalStorage"}
	)
	@RequestBody(
			required = true,
			content = @Content(schema = @Schema(implementation = LocalStorage.class))
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object", properties = {
							@StringToClassMapItem(key = "instance", value = LocalStorage.class)
					})
			)
	)
	Object saveLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.saveByType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Edit path, undocumented in OpenAPI; its result is editByType's.
	 */
	@JsonMethod("/localStorage/edit")
	Object editLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		return crud.editByType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Update by id with a required LocalStorage body. Unlike the LocType update, no upsert query
	 * parameter is documented here.
	 */
	@JsonMethod("/localStorage/update")
	@Operation(
			summary = "Update LocalStorage",
			method = "POST",
			tags = {"LocalStorage"}
	)
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the LocalStorage",
			required = true,
			schema = @Schema(type = "string")
	)
	@RequestBody(
			required = true,
			content = @Content(schema = @Schema(implementation = LocalStorage.class))
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(type = "object", properties = {
							@StringToClassMapItem(key = "instance", value = LocalStorage.class)
					})
			)
	)
	Object updateLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// Passes the same arguments as save, so the two differ only in which crud operation runs.
		return crud.updateByType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}

	/**
	 * Delete by id, documented as a POST whose reply is a plain object with no instance key.
	 */
	@JsonMethod("/localStorage/delete")
	@Operation(
			summary = "Delete LocalStorage",
			method = "POST",
			tags = {"LocalStorage"}
	)
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the LocalStorage",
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
	Object deleteLocalStorage(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// The session goes through unchanged, so the delete runs in the session the caller
		// supplied.
		return crud.deleteByType(
				LocalStorage.class,
				request,
				webAppAuthenticatedUser,
				webAppRestrictionEnforcer,
				session,
				cleanupRunnables
		);
	}
}
