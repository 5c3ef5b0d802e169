/*
 * Serves Hol records over the JSON API through eight route handlers under /hol, each a one-call
 * delegation to the shared JsonApiCrudOps with Hol.class as the type token. The servlet core picks
 * a handler by its @JsonMethod path, and the handler forwards the request, user, restriction
 * enforcer, session and cleanup list as received. Every real decision, from authorisation to
 * paging to persistence, is made inside the crud method. Swagger annotations document five of the
 * routes; search, create and edit have only the route mapping.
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

import z9.meta.annotations.Community;
import z9.om.api.list.HolListResponse;
import z9.om.sched.Hol;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Every handler declares throws Exception so all eight share one signature; the suppression keeps
 * the IDE from flagging that clause where the delegate throws less.
 */
@SuppressWarnings("RedundantThrows")
public final class HolHandler extends BaseHandler
{
    /**
     * Shared delegate for all eight routes, set once by the constructor. The Hol-specific
     * behaviour comes entirely from the Hol.class token each method passes with it.
     */
    private final JsonApiCrudOps crud;

    public HolHandler
    (@NonNull JsonServletCore core,
     @NonNull JsonApiCrudOps crud)
    {
        super(core);
        this.crud = crud;
    }

    /**
     * Lists Hol records a page at a time. The offset, max and order rules are only stated in these
     * annotations, because the request goes to getAllOfType unread, so both must change together.
     * Following the text, a call with no offset and max=50 returns records 0 to 49, and max=1200
     * is applied as 1000.
     */
    @Community
    @JsonMethod("/hol/list")
    @Operation
    (summary = "List Hol",
     tags = "Hol")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters
    ({@Parameter(name = "offset",
                 in = ParameterIn.QUERY,
                 description = "Offset of the first result to return. Defaults to 0 if not present.",
                 schema = @Schema(type = "integer")),
      @Parameter(name = "max",
                 in = ParameterIn.QUERY,
                 description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
                 schema = @Schema(type = "integer")),
      @Parameter(name = "order",
                 in = ParameterIn.QUERY,
                 description = "Whether to order ascending or descending",
                 schema = @Schema(type = "string", allowableValues = {"asc", "desc"}))})
    @ApiResponse
    (responseCode = "200",
     description = "OK",
     content = @Content
            (mediaType = "application/json",
             schema = @Schema
                    (type = "object",
                     implementation = HolListResponse.class)))
    Object listHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        // The Hibernate session is passed as given, and this handler opens, commits or closes
        // nothing, so the transaction scope belongs to the caller or to getAllOfType.
        return crud.getAllOfType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    @JsonMethod("/hol/search")
    Object searchHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.searchAllOfType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Returns a single Hol chosen by the id path value. Because that value may be a numeric unid
     * or a UUID string, its schema is declared as string, and the documented response puts the
     * record under instance.
     */
    @Community
    @JsonMethod("/hol/show")
    @Operation
    (summary = "Show Hol",
     tags = "Hol")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id",
               in = ParameterIn.PATH,
               description = "Numeric unid, or string UUID, of the Hol",
               required = true,
               schema = @Schema(type = "string"))
    @ApiResponse
    (responseCode = "200",
     description = "OK",
     content = @Content
            (mediaType = "application/json",
             schema = @Schema
                    (type = "object",
                     properties = @StringToClassMapItem(key = "instance", value = Hol.class))))
    Object showHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.getByType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Creation route with no annotations beyond the path. Every check on the new Hol is made
     * inside createByType, since this method only forwards.
     */
    @JsonMethod("/hol/create")
    Object createHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.createByType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Declared as a POST that requires a Hol body and returns the saved record under instance.
     * Deserialising that body from request is the job of saveByType.
     */
    @Community
    @JsonMethod("/hol/save")
    @Operation
    (summary = "Save Hol",
     method = "POST",
     tags = "Hol")
    @RequestBody
    (required = true,
     content = @Content(schema = @Schema(implementation = Hol.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse
    (responseCode = "200",
     description = "OK",
     content = @Content
            (mediaType = "application/json",
             schema = @Schema
                    (type = "object",
                     properties = @StringToClassMapItem(key = "instance", value = Hol.class))))
    Object saveHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.saveByType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Edit route delegating to editByType, with no OpenAPI description alongside it.
     */
    @JsonMethod("/hol/edit")
    Object editHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.editByType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Declared as a POST naming its target by the id path value, with an optional upsert flag. The
     * description says upsert is off unless given and only valid when the id is a UUID;
     * updateByType reads both from the request.
     */
    @Community
    @JsonMethod("/hol/update")
    @Operation
    (summary = "Update Hol",
     method = "POST",
     tags = "Hol")
    @Parameters
    ({@Parameter(name = "id",
                 in = ParameterIn.PATH,
                 description = "Numeric unid, or string UUID, of the Hol",
                 required = true,
                 schema = @Schema(type = "string")),
      @Parameter(name = "upsert",
                 in = ParameterIn.QUERY,
                 description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.",
                 schema = @Schema(type = "boolean"))})
    @RequestBody
    (required = true,
     content = @Content(schema = @Schema(implementation = Hol.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse
    (responseCode = "200",
     description = "OK",
     content = @Content
            (mediaType = "application/json",
             schema = @Schema
                    (type = "object",
                     properties = @StringToClassMapItem(key = "instance", value = Hol.class))))
    Object updateHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.updateByType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Declared as a POST by id whose 200 response is an untyped JSON object, where show, save and
     * update describe the record under instance.
     */
    @Community
    @JsonMethod("/hol/delete")
    @Operation
    (summary = "Delete Hol",
     method = "POST",
     tags = "Hol")
    @Parameter(name = "id",
               in = ParameterIn.PATH,
               description = "Numeric unid, or string UUID, of the Hol",
               required = true,
               schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteHol
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.deleteByType
        (Hol.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }
}
