/*
 * Exposes the scheduled-item entity (Sched) over the JSON API as list, search, show, create, save,
 * edit, update and delete routes, each named by a @JsonMethod path. Every handler method takes the
 * same five arguments and passes them, unchanged, to one method of the shared JsonApiCrudOps, with
 * Sched.class as the entity type. No request data is read here, so parsing, permission checks,
 * persistence and the response body all depend on the crud object. Only the routes with @Community
 * are also described by OpenAPI annotations: list, show, save, update and delete. Search, create
 * and edit carry neither.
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
import z9.om.api.list.SchedListResponse;
import z9.om.sched.Sched;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The {@code sched/*} family.
 */
public final class SchedHandler extends BaseHandler {
    /**
     * CRUD engine that receives every request in this handler; it is set once in the constructor
     * and never replaced, so all routes share one instance.
     */
    private final JsonApiCrudOps crud;

    public SchedHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Lists Sched records through crud.getAllOfType. The OpenAPI block documents the offset, max
     * and order query parameters and a SchedListResponse body, but the paging limits are applied,
     * if anywhere, inside crud.
     */
    @Community
    @JsonMethod("/sched/list")
    @Operation(summary = "List Sched", tags = "Sched")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = { "asc", "desc" }))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = SchedListResponse.class)))
    Object listSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod("/sched/search")
    Object searchSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Fetches one Sched through crud.getByType; the documented id path value may be a numeric unid
     * or a UUID string, and the documented response wraps the record under an "instance" key.
     */
    @Community
    @JsonMethod("/sched/show")
    @Operation(summary = "Show Sched", tags = "Sched")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Sched", required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Sched.class))))
    Object showSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod("/sched/create")
    Object createSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented POST that sends a Sched-shaped request body to crud.saveByType and returns it
     * under "instance".
     */
    @Community
    @JsonMethod("/sched/save")
    @Operation(summary = "Save Sched", method = "POST", tags = "Sched")
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Sched.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Sched.class))))
    Object saveSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Edit route through crud.editByType; it is undocumented and separate from update, so the two
     * can differ inside crud.
     */
    @JsonMethod("/sched/edit")
    Object editSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented POST to crud.updateByType with the Sched body; the documented upsert flag, false
     * by default, applies only when the id is a UUID.
     */
    @Community
    @JsonMethod("/sched/update")
    @Operation(summary = "Update Sched", method = "POST", tags = "Sched")
    @Parameters({
        @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Sched", required = true, schema = @Schema(type = "string")),
        @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.", schema = @Schema(type = "boolean"))
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Sched.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Sched.class))))
    Object updateSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented POST delete by unid or UUID through crud.deleteByType; the documented response is
     * a plain object with no "instance" key.
     */
    @Community
    @JsonMethod("/sched/delete")
    @Operation(summary = "Delete Sched", method = "POST", tags = "Sched")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Sched", required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteSched(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(Sched.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }
}
