/*
 * Exposes the Site type over the JSON API by mapping eight paths under /site/ to methods that each
 * pass their request, authenticated user, restriction enforcer, Hibernate session and callback
 * list unchanged to the matching JsonApiCrudOps operation with Site.class as the type. No method
 * reads or alters these arguments, so loading, access checks, paging and persistence all happen in
 * the crud object that every method shares. Five routes carry OpenAPI annotations describing their
 * parameters, body and response; search, create and edit carry none.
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

import z9.om.Site;
import z9.om.api.list.SiteListResponse;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API CRUD handler for {@link Site}.
 */
public final class SiteHandler extends BaseHandler {

    /**
     * Set once in the constructor, and the only collaborator any route method calls.
     */
    private final JsonApiCrudOps crud;

    public SiteHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The servlet dispatches on this path; the OpenAPI annotations below only document the route
     * and do not change how it is dispatched.
     */
    @JsonMethod("/site/list")
    @Operation(summary = "List Site", tags = { "Site" })
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // This method applies none of the defaults or the clamp to 1000 described here, since
        // request passes through untouched, so any change to that behaviour happens downstream and
        // this text must be kept in step with it.
        @Parameter(name = "offset", description = "Offset of the first result to return. Defaults to 0 if not present.",
            in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
        @Parameter(name = "max", description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
            in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
        @Parameter(name = "order", description = "Whether to order ascending or descending",
            in = ParameterIn.QUERY, schema = @Schema(type = "string", allowableValues = { "asc", "desc" }))
    })
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", implementation = SiteListResponse.class)))
    Object listSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.getAllOfType(Site.class, request, user, e, s, callbacks);
    }

    /**
     * Takes the same five arguments as list and forwards them the same way, but goes to
     * searchAllOfType and has no OpenAPI annotations.
     */
    @JsonMethod("/site/search")
    Object searchSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.searchAllOfType(Site.class, request, user, e, s, callbacks);
    }

    /**
     * The id is documented as a path parameter that accepts either a numeric unid or a UUID
     * string, so both forms reach the same getByType call, which returns the single Site under the
     * key instance.
     */
    @JsonMethod("/site/show")
    @Operation(summary = "Show Site", tags = { "Site" })
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", description = "Numeric unid, or string UUID, of the Site", required = true,
        in = ParameterIn.PATH, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Site.class))))
    Object showSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.getByType(Site.class, request, user, e, s, callbacks);
    }

    /**
     * Sits beside save but calls createByType, a separate crud operation, and carries no
     * documentation.
     */
    @JsonMethod("/site/create")
    Object createSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.createByType(Site.class, request, user, e, s, callbacks);
    }

    /**
     * Documented as a POST whose required body is a Site, with a Site returned under instance; the
     * body is read from request downstream, not here.
     */
    @JsonMethod("/site/save")
    @Operation(summary = "Save Site", method = "POST", tags = { "Site" })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Site.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Site.class))))
    Object saveSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.saveByType(Site.class, request, user, e, s, callbacks);
    }

    /**
     * Undocumented, and it reaches editByType rather than the update path.
     */
    @JsonMethod("/site/edit")
    Object editSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.editByType(Site.class, request, user, e, s, callbacks);
    }

    /**
     * Needs both the id path parameter and a Site body; upsert is documented as false by default
     * and usable only when id is a UUID, so a numeric unid with upsert=true is not a documented
     * combination.
     */
    @JsonMethod("/site/update")
    @Operation(summary = "Update Site", method = "POST", tags = { "Site" })
    @Parameters({
        @Parameter(name = "id", description = "Numeric unid, or string UUID, of the Site", required = true,
            in = ParameterIn.PATH, schema = @Schema(type = "string")),
        @Parameter(name = "upsert", description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            in = ParameterIn.QUERY, schema = @Schema(type = "boolean"))
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Site.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Site.class))))
    Object updateSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.updateByType(Site.class, request, user, e, s, callbacks);
    }

    /**
     * The documented response is a bare object with no instance key, unlike show, save and update.
     */
    @JsonMethod("/site/delete")
    @Operation(summary = "Delete Site", method = "POST", tags = { "Site" })
    @Parameter(name = "id", description = "Numeric unid, or string UUID, of the Site", required = true,
        in = ParameterIn.PATH, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
        content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteSite(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        // callbacks is the caller's own list object, so any entries deleteByType adds are visible
        // to the caller after return.
        return crud.deleteByType(Site.class, request, user, e, s, callbacks);
    }
}
