/*
 * Serves HolCal records over the JSON API through eight handlers, one per route under /holCal.
 * Each handler passes its request, authenticated user, restriction enforcer, Hibernate session and
 * cleanup list unchanged to the shared JsonApiCrudOps, with HolCal.class as the entity type.
 * Parsing, access checks, persistence and building the response all happen inside the matching
 * crud method. The OpenAPI annotations describe only the list, show, save, update and delete
 * routes; search, create and edit carry a route mapping alone.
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
import z9.om.api.list.HolCalListResponse;
import z9.om.sched.HolCal;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The inspection is silenced because every handler declares throws Exception, which gives all
 * eight the same signature whatever the delegate actually throws.
 */
@SuppressWarnings("RedundantThrows")
public final class HolCalHandler extends BaseHandler
{
    /**
     * This is the only delegate and every route in this class uses it. It is assigned once in the
     * constructor, so replacing it changes the behaviour of all eight endpoints together.
     */
    private final JsonApiCrudOps crud;

    public HolCalHandler
    (@NonNull JsonServletCore core,
     @NonNull JsonApiCrudOps crud)
    {
        super(core);
        this.crud = crud;
    }

    /**
     * Returns a page of HolCal records. The paging rules in these annotations are documentation
     * text, and the request reaches getAllOfType untouched, so a change to the clamping belongs
     * there and must be mirrored here. By this text, max=5000, max=0 and max=-3 each apply as
     * 1000, and offset=2000 with max=1000 gives the third page.
     */
    @Community
    @JsonMethod("/holCal/list")
    @Operation
    (summary = "List HolCal",
     tags = "HolCal")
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
                     implementation = HolCalListResponse.class)))
    Object listHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        // cleanupRunnables is passed through, not run here, so any cleanup registered during the
        // call is left to whoever supplied the list.
        return crud.getAllOfType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    @JsonMethod("/holCal/search")
    Object searchHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.searchAllOfType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Fetches one HolCal by the id path value. The description allows either a numeric unid or a
     * UUID string, so the schema type is string to accept both, and the documented reply wraps the
     * record under the key instance.
     */
    @Community
    @JsonMethod("/holCal/show")
    @Operation
    (summary = "Show HolCal",
     tags = "HolCal")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id",
               in = ParameterIn.PATH,
               description = "Numeric unid, or string UUID, of the HolCal",
               required = true,
               schema = @Schema(type = "string"))
    @ApiResponse
    (responseCode = "200",
     description = "OK",
     content = @Content
            (mediaType = "application/json",
             schema = @Schema
                    (type = "object",
                     properties = @StringToClassMapItem(key = "instance", value = HolCal.class))))
    Object showHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.getByType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Passes the same arguments as every other route to createByType. This method checks nothing
     * itself, so whatever is validated for a new record is validated inside createByType.
     */
    @JsonMethod("/holCal/create")
    Object createHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.createByType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Documented as a POST whose required body is a HolCal, answering with the stored record under
     * instance. saveByType reads the body from request; this method never touches it.
     */
    @Community
    @JsonMethod("/holCal/save")
    @Operation
    (summary = "Save HolCal",
     method = "POST",
     tags = "HolCal")
    @RequestBody
    (required = true,
     content = @Content(schema = @Schema(implementation = HolCal.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse
    (responseCode = "200",
     description = "OK",
     content = @Content
            (mediaType = "application/json",
             schema = @Schema
                    (type = "object",
                     properties = @StringToClassMapItem(key = "instance", value = HolCal.class))))
    Object saveHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.saveByType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Routed through editByType; like search and create, it carries no OpenAPI description here.
     */
    @JsonMethod("/holCal/edit")
    Object editHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.editByType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Documented as a POST that takes the target id in the path plus an optional upsert flag,
     * which defaults to false and applies only to UUID ids. Both values are read from the request
     * inside updateByType.
     */
    @Community
    @JsonMethod("/holCal/update")
    @Operation
    (summary = "Update HolCal",
     method = "POST",
     tags = "HolCal")
    @Parameters
    ({@Parameter(name = "id",
                 in = ParameterIn.PATH,
                 description = "Numeric unid, or string UUID, of the HolCal",
                 required = true,
                 schema = @Schema(type = "string")),
      @Parameter(name = "upsert",
                 in = ParameterIn.QUERY,
                 description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.",
                 schema = @Schema(type = "boolean"))})
    @RequestBody
    (required = true,
     content = @Content(schema = @Schema(implementation = HolCal.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse
    (responseCode = "200",
     description = "OK",
     content = @Content
            (mediaType = "application/json",
             schema = @Schema
                    (type = "object",
                     properties = @StringToClassMapItem(key = "instance", value = HolCal.class))))
    Object updateHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.updateByType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }

    /**
     * Documented as a POST by id. Its 200 reply is a plain JSON object with no declared
     * properties, unlike show, save and update, which return the record under instance.
     */
    @Community
    @JsonMethod("/holCal/delete")
    @Operation
    (summary = "Delete HolCal",
     method = "POST",
     tags = "HolCal")
    @Parameter(name = "id",
               in = ParameterIn.PATH,
               description = "Numeric unid, or string UUID, of the HolCal",
               required = true,
               schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteHolCal
    (HttpServletRequest request,
     WebAppAuthenticatedUser webAppAuthenticatedUser,
     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
     Session session,
     List<Runnable> cleanupRunnables)
        throws Exception
    {
        return crud.deleteByType
        (HolCal.class,
         request,
         webAppAuthenticatedUser,
         webAppRestrictionEnforcer,
         session,
         cleanupRunnables);
    }
}
