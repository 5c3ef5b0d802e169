/*
 * Exposes eight JSON API routes under /generalConfig, each of which forwards its arguments
 * unchanged to the shared JsonApiCrudOps with GeneralConfig.class as the entity type and returns
 * the helper's result. Five of them (list, show, save, update, delete) also carry OpenAPI
 * annotations that document parameters, request bodies, the APIKeyAuth security scheme and
 * response shapes, while search, create and edit carry only their route. These annotations are
 * metadata for generated API documentation and do not run on a request, so behaviour such as the
 * paging defaults they describe comes from the helper, not from this class.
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

import z9.om.GeneralConfig;
import z9.om.api.list.GeneralConfigListResponse;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class GeneralConfigHandler extends BaseHandler {

	/**
	 * The only collaborator besides core; injected once in the constructor and shared by all eight
	 * route methods.
	 */
	private final JsonApiCrudOps crud;

	public GeneralConfigHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/generalConfig/list")
	@Operation(summary = "List GeneralConfig", tags = "GeneralConfig")
	@SecurityRequirement(name="APIKeyAuth")
	@Parameters({
		// These parameter texts are documentation only. As written, max=5000 or max=0 would be
		// applied as 1000, and a missing offset as 0. Any such handling comes from what
		// crud.getAllOfType reads from the request, not from this method.
		@Parameter(name="offset", in = ParameterIn.QUERY, description="Offset of the first result to return. Defaults to 0 if not present.", schema=@Schema(type="integer")),
		@Parameter(name="max", in = ParameterIn.QUERY, description="Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema=@Schema(type="integer")),
		@Parameter(name="order", in = ParameterIn.QUERY, description="Whether to order ascending or descending", schema=@Schema(type="string", allowableValues= {"asc", "desc"}))
	})
	@ApiResponse(responseCode="200", description="OK", content={@Content(mediaType="application/json", schema=@Schema(type="object", implementation=GeneralConfigListResponse.class))})

	Object listGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		// The documented 200 body is GeneralConfigListResponse; the Object returned here is
		// whatever crud.getAllOfType yields for GeneralConfig.class.
		return crud.getAllOfType(GeneralConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/generalConfig/search")
	Object searchGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.searchAllOfType(GeneralConfig.class, request, u, e, s, c);
	}

	/**
	 * The id is documented as a path parameter that may be a numeric unid or a UUID string; this
	 * method never reads it, so parsing either form is left to crud.getByType.
	 */
	@JsonMethod("/generalConfig/show")
	@Operation(summary = "Show GeneralConfig", tags = "GeneralConfig")
	@SecurityRequirement(name="APIKeyAuth")
	@Parameter(name="id", in = ParameterIn.PATH, description="Numeric unid, or string UUID, of the GeneralConfig", required=true, schema=@Schema(type="string"))
	@ApiResponse(responseCode="200", description="OK", content={@Content(mediaType="application/json", schema=@Schema(type="object", properties= {@StringToClassMapItem(key="instance", value=GeneralConfig.class)}))})

	Object showGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
		Session s, List<Runnable> c) throws Exception
	{
		return crud.getByType(GeneralConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/generalConfig/create")
	Object createGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.createByType(GeneralConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/generalConfig/save")
	@Operation(summary = "Save GeneralConfig", method="POST", tags = "GeneralConfig")
	@RequestBody(required=true, content= {@Content(schema = @Schema(implementation=GeneralConfig.class))})
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(responseCode="200", description="OK", content={@Content(mediaType="application/json", schema=@Schema(type="object", properties= {@StringToClassMapItem(key="instance", value=GeneralConfig.class)}))})

	Object saveGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.saveByType(GeneralConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/generalConfig/edit")
	Object editGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.editByType(GeneralConfig.class, request, u, e, s, c);
	}

	@JsonMethod("/generalConfig/update")
	@Operation(summary = "Update GeneralConfig", method="POST", tags = "GeneralConfig")
	@Parameters({
		// upsert is documented as false by default and valid only with a UUID id, so a numeric
		// unid with upsert=true is outside the documented contract. Neither parameter is read
		// here; both reach crud.updateByType inside the request.
		@Parameter(name="id", in = ParameterIn.PATH, description="Numeric unid, or string UUID, of the GeneralConfig", required=true, schema=@Schema(type="string")),
		@Parameter(name="upsert", in = ParameterIn.QUERY, description="defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema=@Schema(type="boolean")),
	})
	@RequestBody(required=true, content= {@Content(schema = @Schema(implementation=GeneralConfig.class))})
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(responseCode="200", description="OK", content={@Content(mediaType="application/json", schema=@Schema(type="object", properties= {@StringToClassMapItem(key="instance", value=GeneralConfig.class)}))})

	Object updateGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		return crud.updateByType(GeneralConfig.class, request, u, e, s, c);
	}

	/**
	 * Delete documents a bare object as its 200 body, unlike show, save and update, which document
	 * an instance property holding a GeneralConfig.
	 */
	@JsonMethod("/generalConfig/delete")
	@Operation(summary = "Delete GeneralConfig", method="POST", tags = "GeneralConfig")
	@Parameter(name="id", in = ParameterIn.PATH, description="Numeric unid, or string UUID, of the GeneralConfig", required=true, schema=@Schema(type="string"))
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(responseCode="200", description="OK", content={@Content(mediaType="application/json", schema=@Schema(type="object"))})

	Object deleteGeneralConfig(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		// The GeneralConfig.class literal must match the documented type; any other token would
		// make this route act on a different entity.
		return crud.deleteByType(GeneralConfig.class, request, u, e, s, c);
	}
}
