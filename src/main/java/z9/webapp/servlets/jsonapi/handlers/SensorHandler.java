/*
 * Exposes eight JSON endpoints under /sensor/. Each hands Sensor.class, the request and its four
 * other arguments, unchanged and in order, to the matching JsonApiCrudOps method and returns its
 * result. The handler keeps no state beyond the shared crud instance, so everything beyond
 * choosing the entity type happens inside the crud calls. Five methods (list, show, save, update
 * and delete) also carry @Community and Swagger annotations that describe them for OpenAPI.
 * Search, create and edit carry only the route annotation.
 */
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
import z9.om.dev.types.Sensor;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class SensorHandler extends BaseHandler
{
	/**
	 * Assigned once in the constructor and shared by every endpoint below. It is the only state
	 * this handler holds.
	 */
	private final JsonApiCrudOps crud;

	public SensorHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
	{
		super(core);
		this.crud = crud;
	}

	/**
	 * The Swagger annotations are metadata only, and nothing in this method reads offset, max,
	 * order or the restriction parameters. Renaming or redescribing a parameter here changes the
	 * published description, not the behaviour.
	 */
	@Community
	@JsonMethod("/sensor/list")
	@Operation(summary = "List Sensor", tags = {"Dev"})
	@SecurityRequirement(name = "APIKeyAuth")
	//@formatter:off
	@Parameters({
		// The two restriction parameters use form style with explode true. An array is therefore
		// documented as a repeated query key, such as
		// devUseRestriction.devUses=x&devUseRestriction.devUses=y, rather than one comma-joined
		// value.
		@Parameter(
			name = "offset",
			in = ParameterIn.QUERY,
			description = "Offset of the first result to return. Defaults to 0 if not present.",
			schema = @Schema(type = "integer")),
		@Parameter(
			name = "max",
			in = ParameterIn.QUERY,
			description =
				"Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is "
				+ "clamped to 1000. Page through larger result sets with offset; the response always reports the "
				+ "applied max and the total count.",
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
				implementation = DevUse.class)) })
	 @ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
				mediaType = "application/json",
				schema = @Schema(
					type = "object",
					implementation = DevListResponse.class)))
	 //@formatter:on
	Object listSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		// Sensor.class picks the entity type for the crud call. The annotations above document the
		// reply with the DevListResponse schema, and no code here ties the two together.
		return this.crud.getAllOfType(Sensor.class, request, u, e, s, c);
	}

	@JsonMethod("/sensor/search")
	Object searchSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.searchAllOfType(Sensor.class, request, u, e, s, c);
	}

	/**
	 * The id path parameter is documented as a string so that one field can hold either a numeric
	 * unid or a UUID. This method never reads it and passes the whole request to getByType.
	 */
	@Community
	@JsonMethod("/sensor/show")
	@Operation(summary = "Show Sensor", tags = {"Dev"})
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
			//@formatter:off
			schema = @Schema(
				type = "object",
				properties = 
					{
						@StringToClassMapItem(
							key = "instance",
							value = Dev.class)
					})))
			//@formatter:on
	Object showSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.getByType(Sensor.class, request, u, e, s, c);
	}

	@JsonMethod("/sensor/create")
	Object createSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.createByType(Sensor.class, request, u, e, s, c);
	}

	/**
	 * Save documents a required Dev request body and a reply object whose instance key holds a
	 * Dev. The request itself still goes to saveByType untouched.
	 */
	@Community
	@JsonMethod("/sensor/save")
	@Operation(summary = "Save Sensor", method = "POST", tags = {"Dev"})
	@RequestBody(required = true, content = @Content(schema = @Schema(implementation = Dev.class)))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(type = "object",
				properties = { @StringToClassMapItem(key = "instance", value = Dev.class) })))
	Object saveSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.saveByType(Sensor.class, request, u, e, s, c);
	}

	@JsonMethod("/sensor/edit")
	Object editSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.editByType(Sensor.class, request, u, e, s, c);
	}

	@Community
	@JsonMethod("/sensor/update")
	@Operation(summary = "Update Sensor", method = "POST", tags = {"Dev"})
	@Parameters({
		// This annotation only documents the upsert rule, a default of false and use by UUID only.
		// The method forwards the request unchanged to updateByType, so any enforcement of that
		// rule happens outside this method.
		@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the Dev",
			required = true,
			schema = @Schema(type = "string")),
		@Parameter(
			name = "upsert",
			in = ParameterIn.QUERY,
			description =
				"defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
			schema = @Schema(type = "boolean")) })
	@RequestBody(required = true, content = @Content(schema = @Schema(implementation = Dev.class)))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(type = "object",
				properties = { @StringToClassMapItem(key = "instance", value = Dev.class) })))
	Object updateSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s,
		List<Runnable> c) throws Exception
	{
		return this.crud.updateByType(Sensor.class, request, u, e, s, c);
	}

	/**
	 * Delete documents its reply as a plain object with no named properties, while show, save and
	 * update document an instance key holding a Dev.
	 */
	@Community
	@JsonMethod("/sensor/delete")
	@Operation(summary = "Delete Sensor", method = "POST", tags = {"Dev"})
	@Parameter(
		name = "id",
		in = ParameterIn.PATH,
		description = "Numeric unid, or string UUID, of the Dev",
		required = true,
		schema = @Schema(type = "string"))
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(responseCode = "200", description = "OK",
		content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
	Object deleteSensor(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
		Session s, List<Runnable> c) throws Exception
	{
		return this.crud.deleteByType(Sensor.class, request, u, e, s, c);
	}
}
