/*
 * Serves the nodeDev routes by handing each request to the shared JsonApiCrudOps operation with
 * NodeDev.class as the entity type. Listing, searching, showing, creating, saving, editing,
 * updating and deleting therefore all follow the generic CRUD path. The list, show, save, update
 * and delete routes also carry @Community and OpenAPI annotations. Those annotations describe
 * parameters, request bodies and responses against the Dev type and the APIKeyAuth security
 * scheme. Search, create and edit carry only the route mapping. The annotations describe the API,
 * and every method body is the same single forwarding call.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.Content;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.meta.annotations.Community;
import z9.om.api.list.DevListResponse;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.types.NodeDev;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class NodeDevHandler extends BaseHandler {
  /**
   * Shared CRUD implementation supplied by the constructor, to which every route delegates.
   */
  private final JsonApiCrudOps crud;

  public NodeDevHandler(@NonNull JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
    super(core);
    this.crud = crud;
  }

  /**
   * Documented as a paged list answered in the DevListResponse shape. None of the parameters
   * described below is read in this method, whose body only forwards the request to getAllOfType.
   */
  @Community
  @JsonMethod(value = "/nodeDev/list")
  @io.swagger.v3.oas.annotations.Operation(summary = "List NodeDev", tags = {"Dev"})
  @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
  @io.swagger.v3.oas.annotations.Parameters({
        // By the documented contract, offset=2000&max=500 asks for results 2000 to 2499, and
        // max=5000, max=0 or max=-1 each fall back to 1000. The response reports the applied max
        // and the total count. The two restriction parameters are form-style exploded arrays, so
        // several values repeat the name, as in
        // devModRestriction.devMods=A&devModRestriction.devMods=B.
        @io.swagger.v3.oas.annotations.Parameter(
            name = "offset",
            in = ParameterIn.QUERY,
            description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "integer")),
        @io.swagger.v3.oas.annotations.Parameter(
            name = "max",
            in = ParameterIn.QUERY,
            description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "integer")),
        @io.swagger.v3.oas.annotations.Parameter(
            name = "order",
            in = ParameterIn.QUERY,
            description = "Whether to order ascending or descending",
            schema = @io.swagger.v3.oas.annotations.media.Schema(
                type = "string",
                allowableValues = {"asc", "desc"})),
        @io.swagger.v3.oas.annotations.Parameter(
            name = "devModRestriction.devMods",
            in = ParameterIn.QUERY,
            style = ParameterStyle.FORM,
            explode = Explode.TRUE,
            description = "DevModRestriction DevMod value(s)",
            schema = @io.swagger.v3.oas.annotations.media.Schema(
                type = "array",
                implementation = DevMod.class)),
        @io.swagger.v3.oas.annotations.Parameter(
            name = "devUseRestriction.devUses",
            in = ParameterIn.QUERY,
            style = ParameterStyle.FORM,
            explode = Explode.TRUE,
            description = "DevUseRestriction DevUse value(s)",
            schema = @io.swagger.v3.oas.annotations.media.Schema(
                type = "array",
                implementation = DevUse.class))
      })
  @io.swagger.v3.oas.annotations.responses.ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
      @Content(
          mediaType = "application/json",
          schema = @io.swagger.v3.oas.annotations.media.Schema(
              type = "object",
              implementation = DevListResponse.class)))
  Object listNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Forwards to getAllOfType with NodeDev.class; the annotations above do not alter this call.
    return crud.getAllOfType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  @JsonMethod(value = "/nodeDev/search")
  Object searchNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.searchAllOfType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Documented with a required id path parameter, which may be a numeric unid or a string UUID.
   * The documented response is an object whose instance property has the Dev schema.
   */
  @Community
  @JsonMethod(value = "/nodeDev/show")
  @io.swagger.v3.oas.annotations.Operation(summary = "Show NodeDev", tags = {"Dev"})
  @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
  @io.swagger.v3.oas.annotations.Parameter(
      name = "id",
      in = ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the Dev",
      required = true,
      schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string"))
  @io.swagger.v3.oas.annotations.responses.ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
      @Content(
          mediaType = "application/json",
          schema = @io.swagger.v3.oas.annotations.media.Schema(
              type = "object",
              properties = {
                @StringToClassMapItem(key = "instance", value = Dev.class)
              })))
  Object showNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // This method reads no id itself, because getByType receives the whole request.
    return crud.getByType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Route without an OpenAPI description that forwards to createByType; how it differs from save
   * is decided by the crud operations.
   */
  @JsonMethod(value = "/nodeDev/create")
  Object createNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.createByType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Documented as a POST whose required body follows the Dev schema and whose response wraps the
   * stored object under instance. The body simply calls saveByType.
   */
  @Community
  @JsonMethod(value = "/nodeDev/save")
  @io.swagger.v3.oas.annotations.Operation(
      summary = "Save NodeDev",
      method = "POST",
      tags = {"Dev"})
  @io.swagger.v3.oas.annotations.parameters.RequestBody(
      required = true,
      content =
      @Content(
          schema =
          @io.swagger.v3.oas.annotations.media.Schema(implementation = Dev.class)))
  @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
  @io.swagger.v3.oas.annotations.responses.ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
      @Content(
          mediaType = "application/json",
          schema = @io.swagger.v3.oas.annotations.media.Schema(
              type = "object",
              properties = {
                @StringToClassMapItem(key = "instance", value = Dev.class)
              })))
  Object saveNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Same argument order as every other route here, with only the operation and the NodeDev type
    // token chosen per method.
    return crud.saveByType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Forwards to editByType with no OpenAPI description, like search and create.
   */
  @JsonMethod(value = "/nodeDev/edit")
  Object editNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    return crud.editByType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Documented as a POST taking the id in the path, an optional upsert query flag and a Dev body.
   * By that contract, upsert=true with a UUID id that matches no Dev performs an upsert instead of
   * failing, and upsert is only valid with a UUID, not a numeric unid. The flag defaults to false.
   */
  @Community
  @JsonMethod(value = "/nodeDev/update")
  @io.swagger.v3.oas.annotations.Operation(
      summary = "Update NodeDev",
      method = "POST",
      tags = {"Dev"})
  @io.swagger.v3.oas.annotations.Parameters({
        @io.swagger.v3.oas.annotations.Parameter(
            name = "id",
            in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the Dev",
            required = true,
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string")),
        @io.swagger.v3.oas.annotations.Parameter(
            name = "upsert",
            in = ParameterIn.QUERY,
            description =
                "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "boolean"))
      })
  @io.swagger.v3.oas.annotations.parameters.RequestBody(
      required = true,
      content =
      @Content(
          schema =
          @io.swagger.v3.oas.annotations.media.Schema(implementation = Dev.class)))
  @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
  @io.swagger.v3.oas.annotations.responses.ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
      @Content(
          mediaType = "application/json",
          schema = @io.swagger.v3.oas.annotations.media.Schema(
              type = "object",
              properties = {
                @StringToClassMapItem(key = "instance", value = Dev.class)
              })))
  Object updateNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Any update and upsert handling happens in updateByType, since this method adds nothing
    // before or after the call.
    return crud.updateByType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }

  /**
   * Documented as a POST with a required id path parameter. Unlike show, save and update, the
   * response schema is a bare object with no instance property.
   */
  @Community
  @JsonMethod(value = "/nodeDev/delete")
  @io.swagger.v3.oas.annotations.Operation(
      summary = "Delete NodeDev",
      method = "POST",
      tags = {"Dev"})
  @io.swagger.v3.oas.annotations.Parameter(
      name = "id",
      in = ParameterIn.PATH,
      description = "Numeric unid, or string UUID, of the Dev",
      required = true,
      schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string"))
  @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
  @io.swagger.v3.oas.annotations.responses.ApiResponse(
      responseCode = "200",
      description = "OK",
      content =
      @Content(
          mediaType = "application/json",
          schema = @io.swagger.v3.oas.annotations.media.Schema(type = "object")))
  Object deleteNodeDev(
      final HttpServletRequest request,
      WebAppAuthenticatedUser webAppAuthenticatedUser,
      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
      Session session,
      final List<Runnable> cleanupRunnables)
      throws Exception {
    // Forwards to deleteByType for NodeDev, with no check of its own before the delete.
    return crud.deleteByType(
        NodeDev.class,
        request,
        webAppAuthenticatedUser,
        webAppRestrictionEnforcer,
        session,
        cleanupRunnables);
  }
}
