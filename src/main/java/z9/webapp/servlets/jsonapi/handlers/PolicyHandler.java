/*
 * Maps the eight /policy JSON API routes (list, search, show, create, save, edit, update and
 * delete) onto the shared JsonApiCrudOps. Each route passes Policy.class along with the request,
 * user, restriction enforcer, Hibernate session and cleanup list, all unchanged. The handler holds
 * no state beyond the CRUD helper and the core given to BaseHandler, so lookup, permission,
 * validation and persistence all happen in the delegate. Swagger annotations describe list, show,
 * save, update and delete for the OpenAPI output; search, create and edit carry only the routing
 * annotation.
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

import z9.om.api.list.PolicyListResponse;
import z9.om.policy.Policy;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class PolicyHandler extends BaseHandler {
   /**
    * Shared CRUD helper supplied by the caller; each of the eight routes delegates to it with
    * Policy.class as the entity type.
    */
   private final JsonApiCrudOps crud;

   /**
    * Both arguments are marked NonNull; core goes up to BaseHandler and crud is kept for the route
    * methods.
    */
   public PolicyHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
      super(core);
      this.crud = crud;
   }

   /**
    * This method reads none of the documented paging, order or templateType parameters; it passes
    * the whole request to getAllOfType and returns its result as is.
    */
   @JsonMethod("/policy/list")
   @Operation(summary = "List Policy", tags = "Policy")
   @SecurityRequirement(name = "APIKeyAuth")
   @Parameters(value = { @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
         @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
         @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = { "asc", "desc" })),
         @Parameter(name = "templateType", in = ParameterIn.QUERY, description = "PolicyTemplateType enum string or ordinal", schema = @Schema(type = "string")) })
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = PolicyListResponse.class)))
   Object listPolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.getAllOfType(Policy.class, request, u, e, s, c);
   }

   /**
    * Search carries only the routing annotation, with no OpenAPI description, and forwards the
    * request unexamined to searchAllOfType.
    */
   @JsonMethod("/policy/search")
   Object searchPolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.searchAllOfType(Policy.class, request, u, e, s, c);
   }

   /**
    * Show fetches one Policy by the id path value, documented as a numeric unid or a UUID string;
    * the documented response wraps the object under an instance key.
    */
   @JsonMethod("/policy/show")
   @Operation(summary = "Show Policy", tags = "Policy")
   @SecurityRequirement(name = "APIKeyAuth")
   @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Policy", required = true, schema = @Schema(type = "string"))
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Policy.class) })) )
   Object showPolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.getByType(Policy.class, request, u, e, s, c);
   }

   /**
    * Create forwards to createByType without OpenAPI metadata. By contrast, save is documented as
    * the POST that takes a Policy body.
    */
   @JsonMethod("/policy/create")
   Object createPolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.createByType(Policy.class, request, u, e, s, c);
   }

   /**
    * Save is documented as a POST whose required body is a Policy and whose response wraps the
    * object under instance.
    */
   @JsonMethod("/policy/save")
   @Operation(summary = "Save Policy", method = "POST", tags = "Policy")
   @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Policy.class)))
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Policy.class) })) )
   Object savePolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.saveByType(Policy.class, request, u, e, s, c);
   }

   /**
    * Edit, like create and search, is routed but undocumented, and it forwards to editByType.
    */
   @JsonMethod("/policy/edit")
   Object editPolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.editByType(Policy.class, request, u, e, s, c);
   }

   /**
    * Update takes the target id in the path plus an optional upsert flag, documented as false by
    * default and valid only with a UUID id. This method reads neither; both arrive at updateByType
    * inside the request.
    */
   @JsonMethod("/policy/update")
   @Operation(summary = "Update Policy", method = "POST", tags = "Policy")
   @Parameters(value = { @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Policy", required = true, schema = @Schema(type = "string")),
         @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type = "boolean")) })
   @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Policy.class)))
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Policy.class) })) )
   Object updatePolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.updateByType(Policy.class, request, u, e, s, c);
   }

   /**
    * Delete identifies the Policy by the id path value and is documented to answer with a plain
    * JSON object; the removal itself is done by deleteByType.
    */
   @JsonMethod("/policy/delete")
   @Operation(summary = "Delete Policy", method = "POST", tags = "Policy")
   @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Policy", required = true, schema = @Schema(type = "string"))
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
   Object deletePolicy(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
      return crud.deleteByType(Policy.class, request, u, e, s, c);
   }
}
