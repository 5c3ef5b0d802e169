/*
 * Maps eight role routes, covering listing, search, lookup and the create, save, edit, update and
 * delete write paths, onto generic JsonApiCrudOps calls parameterized with Role.class. Each method
 * passes its five request-scoped arguments through unchanged and returns the crud result. The
 * class keeps no state beyond the crud reference and what BaseHandler holds. Five of the eight
 * routes carry OpenAPI annotations describing parameters, bodies and responses, while search,
 * create and edit carry none. The documented id forms and the upsert flag are not read anywhere in
 * this class.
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

import z9.om.cred.priv.Role;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Declared final like the other handlers here, so routes cannot be added by subclassing; a new
 * role route means a new annotated method in this class.
 */
public final class RoleHandler extends BaseHandler {

  /**
   * Final and assigned once; all eight routes share this single operations object.
   */
  private final JsonApiCrudOps crud;

  public RoleHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  /**
   * Unlike the ReportRun list, the 200 response is documented as a plain object with no
   * implementation class, so generated docs show no field layout for the Role list.
   */
  @JsonMethod("/role/list")
  @Operation(summary = "List Role", tags = "Role")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameters({
    // With max clamped as described, max=250 is kept while max=1500 and max=0 both become 1000;
    // offset then pages, so offset=1000 with max=1000 asks for the second page.
    @Parameter(
        name = "offset",
        in = ParameterIn.QUERY,
        description = "Offset of the first result to return. Defaults to 0 if not present.",
        schema = @Schema(type = "integer")),
    @Parameter(
        name = "max",
        in = ParameterIn.QUERY,
        description =
            "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is"
                + " clamped to 1000. Page through larger result sets with offset; the response always reports"
                + " the applied max and the total count.",
        schema = @Schema(type = "integer")),
    @Parameter(
        name = "order",
        in = ParameterIn.QUERY,
        description = "Whether to order ascending or descending",
        schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
  })
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
          @Content(mediaType = "application/json", schema = @Schema(type = "object")))
  Object listRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.getAllOfType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  /**
   * search, create and edit have no OpenAPI annotations, so nothing in this class documents their
   * inputs.
   */
  @JsonMethod("/role/search")
  Object searchRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.searchAllOfType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  /**
   * The id may be a numeric unid or a UUID string, which is why its schema type is string rather
   * than integer.
   */
  @JsonMethod("/role/show")
  @Operation(summary = "Show Role", tags = "Role")
  @SecurityRequirement(name = "APIKeyAuth")
  @Parameter(
      name = "id",
      in = ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the Role",
      required = true,
      schema = @Schema(type = "string"))
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
          @Content(
              mediaType = "application/json",
              schema =
                  @Schema(
                      type = "object",
                      properties = {
                        @StringToClassMapItem(key = "instance", value = Role.class),
                      })))
  Object showRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.getByType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  /**
   * create reaches createByType while save reaches saveByType with the same arguments; the
   * difference lives in the crud layer.
   */
  @JsonMethod("/role/create")
  Object createRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.createByType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  /**
   * Documented as POST with a Role body and a response wrapping the Role under an instance key,
   * the same instance shape documented for show and update.
   */
  @JsonMethod("/role/save")
  @Operation(summary = "Save Role", method = "POST", tags = "Role")
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Role.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
          @Content(
              mediaType = "application/json",
              schema =
                  @Schema(
                      type = "object",
                      properties = {
                        @StringToClassMapItem(key = "instance", value = Role.class),
                      })))
  Object saveRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.saveByType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  /**
   * edit goes to editByType; like create, it has no documentation annotations here.
   */
  @JsonMethod("/role/edit")
  Object editRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.editByType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  /**
   * update is documented as POST and, unlike save, also takes the target id in the path.
   */
  @JsonMethod("/role/update")
  @Operation(summary = "Update Role", method = "POST", tags = "Role")
  @Parameters({
    // upsert defaults to false; per its description, creating a missing Role applies only when id
    // is a UUID, so a numeric unid with upsert=true is not documented to create anything.
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Role",
        required = true,
        schema = @Schema(type = "string")),
    @Parameter(
        name = "upsert",
        in = ParameterIn.QUERY,
        description =
            "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.",
        schema = @Schema(type = "boolean")),
  })
  @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Role.class)))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
          @Content(
              mediaType = "application/json",
              schema =
                  @Schema(
                      type = "object",
                      properties = {
                        @StringToClassMapItem(key = "instance", value = Role.class),
                      })))
  Object updateRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.updateByType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

  /**
   * delete is POST with a path id like update, but documents no request body and only a plain
   * object response.
   */
  @JsonMethod("/role/delete")
  @Operation(summary = "Delete Role", method = "POST", tags = "Role")
  @Parameter(
      name = "id",
      in = ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the Role",
      required = true,
      schema = @Schema(type = "string"))
  @SecurityRequirement(name = "APIKeyAuth")
  @ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
          @Content(mediaType = "application/json", schema = @Schema(type = "object")))
  Object deleteRole(
      HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      List<Runnable> cleanupRunnables)
      throws Exception {
    // Whatever deleteByType returns is passed back unchanged, and its exceptions propagate through
    // the throws clause.
    return crud.deleteByType(
        Role.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
  }

}
