/*
 * Serves the CredReader device type through eight JSON API routes, each delegating to a
 * JsonApiCrudOps call with the z9.om.dev.types.CredReader class and the request context, and
 * returning that result unchanged. Five of them (list, show, save, update and delete) also carry
 * Community and OpenAPI annotations documenting query, path and body parameters, an APIKeyAuth
 * security requirement and a JSON response shape. Search, create and edit carry only the route
 * mapping. The documented details, such as the clamping of max or the upsert flag, are not checked
 * or applied in this class, so the descriptions and the crud behaviour must be kept in step by
 * hand.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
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
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredReaderHandler extends BaseHandler
{
  /**
   * Set once by the constructor; every route, documented or not, calls through this same instance.
   */
  private final JsonApiCrudOps crud;

  public CredReaderHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
  {
    // Java runs super first, so BaseHandler holds the core before the crud field is stored.
    super(core);
    this.crud = crud;
  }

  /**
   * None of the documented parameters are read here; the whole request goes to getAllOfType. The
   * documented inputs are offset, max, order and the devModRestriction.devMods and
   * devUseRestriction.devUses filters, which use FORM style with explode so repeated keys give
   * several values. The text states, for example, that max=5000 or max=0 yields 1000 and that the
   * applied max is reported back, so changing that rule means updating this description too.
   */
  @Community
  @JsonMethod("/credReader/list")
  @Operation(summary = "List CredReader", tags = "Dev")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameters(value =
  {
      @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
      @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
      @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues =
      {
          "asc", "desc"
      })),
      @Parameter(name = "devModRestriction.devMods", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevModRestriction DevMod value(s)", schema = @Schema(type = "array", implementation = z9.om.dev.DevMod.class)),
      @Parameter(name = "devUseRestriction.devUses", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevUseRestriction DevUse value(s)", schema = @Schema(type = "array", implementation = z9.om.dev.DevUse.class))
  })
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = DevListResponse.class)))
  Object listCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    // The response schemas document the wire format through DevListResponse and z9.om.dev.Dev,
    // while the class passed here is z9.om.dev.types.CredReader.
    return crud.getAllOfType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }

  /**
   * Search, create and edit have no Community or OpenAPI annotations, so no parameters, security
   * requirement or response shape are documented for them, though they are routed like the rest.
   */
  @JsonMethod("/credReader/search")
  Object searchCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.searchAllOfType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }

  /**
   * The id path parameter is documented as a string because it may hold either a numeric unid or a
   * UUID. getByType receives the raw request, so parsing the id is left to that call; the
   * documented reply wraps the record under an instance key.
   */
  @Community
  @JsonMethod("/credReader/show")
  @Operation(summary = "Show CredReader", tags = "Dev")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string"))
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties =
  {
      @io.swagger.v3.oas.annotations.StringToClassMapItem(key = "instance", value = z9.om.dev.Dev.class)
  })))
  Object showCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.getByType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }

  @JsonMethod("/credReader/create")
  Object createCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.createByType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }

  /**
   * The request body is documented as a required Dev object sent with POST, and the reply as an
   * object with an instance key holding a Dev. saveByType receives the request unparsed, so
   * nothing in this method reads the body.
   */
  @Community
  @JsonMethod("/credReader/save")
  @Operation(summary = "Save CredReader", method = "POST", tags = "Dev")
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = z9.om.dev.Dev.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties =
  {
      @io.swagger.v3.oas.annotations.StringToClassMapItem(key = "instance", value = z9.om.dev.Dev.class)
  })))
  Object saveCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.saveByType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }

  @JsonMethod("/credReader/edit")
  Object editCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.editByType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }

  /**
   * Documents the id path value (numeric unid or UUID) and an optional upsert flag that defaults
   * to false. Per the text, upsert only applies when the id is a UUID, so an update by numeric
   * unid of a missing record gets no upsert. Neither value is read here; both travel inside the
   * request to updateByType.
   */
  @Community
  @JsonMethod("/credReader/update")
  @Operation(summary = "Update CredReader", method = "POST", tags = "Dev")
  @Parameters(value =
  {
      @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string")),
      @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type = "boolean"))
  })
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = z9.om.dev.Dev.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties =
  {
      @io.swagger.v3.oas.annotations.StringToClassMapItem(key = "instance", value = z9.om.dev.Dev.class)
  })))
  Object updateCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.updateByType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }

  /**
   * The delete reply is documented only as a JSON object with no properties, unlike show, save and
   * update, which promise an instance key.
   */
  @Community
  @JsonMethod("/credReader/delete")
  @Operation(summary = "Delete CredReader", method = "POST", tags = "Dev")
  @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
  Object deleteCredReader(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
  {
    return crud.deleteByType(z9.om.dev.types.CredReader.class, request, u, e, s, c);
  }
}
