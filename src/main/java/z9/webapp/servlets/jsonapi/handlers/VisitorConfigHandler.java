/*
 * Exposes VisitorConfig records over the JSON API as eight routes under /visitorConfig, each bound
 * by its @JsonMethod path. Every handler method takes the request, the authenticated user, the
 * restriction enforcer, the Hibernate session and the post-commit action list, and hands all five
 * unchanged to one JsonApiCrudOps operation together with VisitorConfig.class. The class adds no
 * permission check, parameter parsing or response shaping of its own. Paging, lookup by id, body
 * handling and any authorization therefore come from the shared crud operations and the enforcer
 * passed to them.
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

import z9.om.VisitorConfig;
import z9.om.api.list.VisitorConfigListResponse;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Extends BaseHandler, which receives the servlet core; beyond that, this handler keeps only the
 * crud helper.
 */
public final class VisitorConfigHandler extends BaseHandler {

    /**
     * Shared CRUD implementation that every route in this class delegates to; it is set once in
     * the constructor and never replaced.
     */
    private final JsonApiCrudOps crud;

    /**
     * Both arguments are declared non-null, but crud is stored without a check, so a null value
     * would only show up when a route is first called.
     */
    public VisitorConfigHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * List route, which delegates to getAllOfType. The offset, max and order query parameters
     * documented below are not read in this method; the request that carries them is passed on
     * whole.
     */
    @Operation(summary = "List VisitorConfig", tags = {"VisitorConfig"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "offset", description = "Offset of the first result to return. Defaults to 0 if not present.", in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
            @Parameter(name = "max", description = "Maximum number of results to return. Defaults to 1000; " +
                    "a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; " +
                    "the response always reports the applied max and the total count.", in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
            @Parameter(name = "order", description = "Whether to order ascending or descending", in = ParameterIn.QUERY, schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", implementation = VisitorConfigListResponse.class)))
    @JsonMethod("/visitorConfig/list")
    Object listVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.getAllOfType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

    /**
     * Search route, which delegates to searchAllOfType. Search, create and edit carry no OpenAPI
     * annotations in this class, unlike list, show, save, update and delete, so they have no
     * documented parameters or responses here.
     */
    @JsonMethod("/visitorConfig/search")
    Object searchVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.searchAllOfType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

    /**
     * Show route. The id path parameter is not parsed in this method; getByType receives it
     * through the request.
     */
    @Operation(summary = "Show VisitorConfig", tags={"VisitorConfig"})
    @SecurityRequirement(name="APIKeyAuth")
    @Parameter(name="id", description = "Numeric unid, or string UUID, of the VisitorConfig", required=true, in = ParameterIn.PATH, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = {
                    @StringToClassMapItem(key = "instance", value = VisitorConfig.class)
            })))
    @JsonMethod("/visitorConfig/show")
    Object showVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.getByType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

    /**
     * Create route, which delegates to createByType. No request body is declared for it, unlike
     * save and update.
     */
    @JsonMethod("/visitorConfig/create")
    Object createVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.createByType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

    /**
     * Save route. The body is documented as a full VisitorConfig, and saveByType receives it
     * through the request; the documented response wraps the record under "instance".
     */
    @Operation(summary = "Save VisitorConfig", method = "POST", tags={"VisitorConfig"})
    @RequestBody(required = true, content = @Content(
            schema = @Schema(implementation = VisitorConfig.class)))
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = {
                    @StringToClassMapItem(key = "instance", value = VisitorConfig.class)
            })))
    @JsonMethod("/visitorConfig/save")
    Object saveVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.saveByType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

    /**
     * Edit route, which delegates to editByType with the same pass-through arguments as every
     * other route here.
     */
    @JsonMethod("/visitorConfig/edit")
    Object editVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.editByType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

    /**
     * Update route. The id, the optional upsert flag and the VisitorConfig body are all read by
     * updateByType from the request; upsert is documented to default to false.
     */
    @Operation(summary = "Update VisitorConfig", method = "POST", tags={"VisitorConfig"})
    @Parameters({
            @Parameter(name="id", description = "Numeric unid, or string UUID, of the VisitorConfig", required=true, in = ParameterIn.PATH, schema = @Schema(type = "string")),
            @Parameter(name = "upsert", description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", in = ParameterIn.QUERY, schema = @Schema(type = "boolean"))
    })
    @RequestBody(required = true, content = @Content(
            schema = @Schema(implementation = VisitorConfig.class)))
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = {
                    @StringToClassMapItem(key = "instance", value = VisitorConfig.class)
            })))
    @JsonMethod("/visitorConfig/update")
    Object updateVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.updateByType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

    /**
     * Delete route, which delegates to deleteByType. Its documented response is an object with no
     * listed properties, whereas show, save and update return the record under "instance".
     */
    @Operation(summary = "Delete VisitorConfig", method = "POST", tags={"VisitorConfig"})
    @Parameter(name="id", description = "Numeric unid, or string UUID, of the VisitorConfig", required=true, in = ParameterIn.PATH, schema = @Schema(type = "string"))
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object")))
    @JsonMethod("/visitorConfig/delete")
    Object deleteVisitorConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.deleteByType(VisitorConfig.class, request, wauth, wre, session, postCommitActions);
    }

}
