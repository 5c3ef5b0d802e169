/*
 * Serves the JSON API routes for Actuator devices, binding eight paths under /actuator/ to
 * operations of a shared JsonApiCrudOps and passing the Actuator class literal so the shared code
 * acts on that type. Each route method forwards its five arguments unchanged and returns the crud
 * result directly. Five of the routes also carry @Community and OpenAPI annotations that describe
 * their parameters, request body and response in terms of Dev and DevListResponse, while search,
 * create and edit carry only the route binding. The method bodies read none of these annotations
 * and none of the parameters they describe.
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
import z9.om.dev.types.Actuator;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ActuatorHandler extends BaseHandler
{
  /**
   * The only state the class adds to what BaseHandler keeps from core; every route method
   * delegates through it.
   */
  private final JsonApiCrudOps crud;

  public ActuatorHandler(@NonNull final JsonServletCore core,
    @NonNull final JsonApiCrudOps crud)
  {
    super(core);
    this.crud = crud;
  }

  /**
   * The query parameters documented below are never read in this body. offset, max, order and the
   * devModRestriction.devMods and devUseRestriction.devUses filters reach getAllOfType only inside
   * the request. The restriction arrays are declared as exploded form parameters, so each value
   * repeats the name, as in devUseRestriction.devUses=A&devUseRestriction.devUses=B. By the
   * documented contract for max, a request with max=5000, max=0 or max=-3 reports 1000 as the
   * applied max, while max=250 stays 250.
   */
  @Community
  @JsonMethod("/actuator/list")
  @Operation(summary = "List Actuator", tags = "Dev")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameters(value = {
    @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
    @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
    @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {
      "asc", "desc"
    })),
    @Parameter(name = "devModRestriction.devMods", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevModRestriction DevMod value(s)", schema = @Schema(type = "array", implementation = DevMod.class)),
    @Parameter(name = "devUseRestriction.devUses", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevUseRestriction DevUse value(s)", schema = @Schema(type = "array", implementation = DevUse.class))
  })
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = DevListResponse.class)))
  Object listActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.getAllOfType(Actuator.class, request, u, e, s, c);
  }

  @JsonMethod("/actuator/search")
  Object searchActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(Actuator.class, request, u, e, s, c);
  }

  /**
   * The id is documented as a path parameter that may be a numeric unid or a UUID string. The
   * method does not parse it, so either form goes to getByType only inside the request. The
   * documented response wraps the result as a Dev under the instance key.
   */
  @Community
  @JsonMethod("/actuator/show")
  @Operation(summary = "Show Actuator", tags = "Dev")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string"))
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Dev.class) })))
  Object showActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.getByType(Actuator.class, request, u, e, s, c);
  }

  /**
   * Like search and edit, create has only the route binding and no documentation annotations.
   */
  @JsonMethod("/actuator/create")
  Object createActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.createByType(Actuator.class, request, u, e, s, c);
  }

  /**
   * Documented as a POST with a required Dev body and a response wrapping the result under
   * instance. The body is not read here; it reaches saveByType inside the request.
   */
  @Community
  @JsonMethod("/actuator/save")
  @Operation(summary = "Save Actuator", method = "POST", tags = "Dev")
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Dev.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Dev.class) })))
  Object saveActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.saveByType(Actuator.class, request, u, e, s, c);
  }

  @JsonMethod("/actuator/edit")
  Object editActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.editByType(Actuator.class, request, u, e, s, c);
  }

  /**
   * Takes the same id forms as show plus an optional upsert flag that defaults to false. Its
   * description says the flag creates the object only when it does not exist, and that this works
   * only when the object is addressed by UUID, not by numeric unid.
   */
  @Community
  @JsonMethod("/actuator/update")
  @Operation(summary = "Update Actuator", method = "POST", tags = "Dev")
  @Parameters(value = {
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string")),
    @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type = "boolean")) })
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Dev.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Dev.class) })))
  Object updateActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.updateByType(Actuator.class, request, u, e, s, c);
  }

  /**
   * Documented as a POST that takes the id path parameter and returns a JSON object with no
   * declared properties, unlike the other documented routes, which wrap a Dev under instance.
   */
  @Community
  @JsonMethod("/actuator/delete")
  @Operation(summary = "Delete Actuator", method = "POST", tags = "Dev")
  @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
  Object deleteActuator(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s,
    final List<Runnable> c) throws Exception
  {
    return crud.deleteByType(Actuator.class, request, u, e, s, c);
  }
}
