/*
 * Exposes the eight /priv JSON API routes for Priv records. Each route forwards Priv.class
 * together with the request, authenticated user, restriction enforcer, Hibernate session and
 * cleanup-runnable list to the matching JsonApiCrudOps operation. No route reads parameters,
 * checks permissions or builds a response itself: whatever the delegate returns or throws goes
 * straight back to the caller. The list, show, save, update and delete routes carry OpenAPI
 * annotations under the Priv tag with API-key security; search, create and edit are routed without
 * them. Unlike the Policy list route, the Priv list documents no type filter, only offset, max and
 * order.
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

import z9.om.api.list.PrivListResponse;
import z9.om.cred.priv.Priv;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class PrivHandler extends BaseHandler {
   /**
    * Shared CRUD helper; every route passes Priv.class to it so that it acts on Priv records.
    */
   private final JsonApiCrudOps crud;

   /**
    * Takes a non-null core and CRUD helper; core goes to BaseHandler and nothing else is
    * initialized.
    */
   public PrivHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud) {
      super(core);
      this.crud = crud;
   }

   /**
    * The list route is documented with offset and max paging plus asc/desc order, returning a
    * PrivListResponse. This method reads none of those parameters and hands the whole request to
    * getAllOfType.
    */
   @JsonMethod("/priv/list")
   @Operation(summary = "List Priv", tags = "Priv")
   @SecurityRequirement(name = "APIKeyAuth")
   @Parameters(value = { @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
         @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
         @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = { "asc", "desc" })) })
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = PrivListResponse.class)))
   Object listPriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      // The parameter names are spelled out here, but they are the same five values the other
      // handlers pass, in the same order.
      return crud.getAllOfType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }

   /**
    * Search carries only the routing annotation and passes the request unexamined to
    * searchAllOfType.
    */
   @JsonMethod("/priv/search")
   Object searchPriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      return crud.searchAllOfType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }

   /**
    * Show fetches a single Priv; the id path value may be a numeric unid or a UUID string, and the
    * documented result wraps the Priv under an instance key.
    */
   @JsonMethod("/priv/show")
   @Operation(summary = "Show Priv", tags = "Priv")
   @SecurityRequirement(name = "APIKeyAuth")
   @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Priv", required = true, schema = @Schema(type = "string"))
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Priv.class) })) )
   Object showPriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      return crud.getByType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }

   /**
    * Create forwards to createByType with no OpenAPI description; save below is the documented
    * POST that takes a Priv body.
    */
   @JsonMethod("/priv/create")
   Object createPriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      return crud.createByType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }

   /**
    * Save is documented with a required Priv JSON body and a response object whose instance key
    * holds the Priv.
    */
   @JsonMethod("/priv/save")
   @Operation(summary = "Save Priv", method = "POST", tags = "Priv")
   @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Priv.class)))
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Priv.class) })) )
   Object savePriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      return crud.saveByType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }

   /**
    * Edit forwards to editByType and is routed but, like search and create, not described for
    * OpenAPI.
    */
   @JsonMethod("/priv/edit")
   Object editPriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      return crud.editByType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }

   /**
    * Update identifies the Priv by the id in the path; the optional upsert flag is documented to
    * default to false and to work only with a UUID id. This method reads neither and passes the
    * request to updateByType.
    */
   @JsonMethod("/priv/update")
   @Operation(summary = "Update Priv", method = "POST", tags = "Priv")
   @Parameters(value = { @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Priv", required = true, schema = @Schema(type = "string")),
         @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.", schema = @Schema(type = "boolean")) })
   @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Priv.class)))
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = { @StringToClassMapItem(key = "instance", value = Priv.class) })) )
   Object updatePriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      return crud.updateByType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }

   /**
    * Delete identifies the Priv by the id path value and is documented to answer with a plain JSON
    * object; deleteByType does the removal itself.
    */
   @JsonMethod("/priv/delete")
   @Operation(summary = "Delete Priv", method = "POST", tags = "Priv")
   @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Priv", required = true, schema = @Schema(type = "string"))
   @SecurityRequirement(name = "APIKeyAuth")
   @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
   Object deletePriv(final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session,
         final List<Runnable> cleanupRunnables) throws Exception {
      return crud.deleteByType(Priv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
   }
}
