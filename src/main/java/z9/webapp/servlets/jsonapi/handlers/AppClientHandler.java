/*
 * Exposes the AppClient entity through eight JSON API operations: list, search, show, create,
 * save, edit, update and delete. Each operation hands its five arguments unchanged to the matching
 * JsonApiCrudOps method, with AppClient.class as the entity type. Those arguments are the servlet
 * request, the authenticated user, the restriction enforcer, the Hibernate session and a list of
 * completion callbacks. Parsing, access checks and persistence all happen in the crud layer.
 * Swagger annotations describe five of the operations; search, create and edit carry none.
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

import z9.om.AppClient;
import z9.om.api.list.AppClientListResponse;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The class is final, so new AppClient routes go here beside the others rather than in a subclass,
 * each keeping the same delegate-and-return shape.
 */
public final class AppClientHandler extends BaseHandler {
    /**
     * Set once in the constructor and read by every route; the handler keeps no other per-request
     * state of its own.
     */
    private final JsonApiCrudOps crud;

    public AppClientHandler(@NonNull final JsonServletCore core,
                            @NonNull final JsonApiCrudOps crud) {
        // core goes only to BaseHandler; this class keeps no reference to it and uses just crud
        // afterwards.
        super(core);
        this.crud = crud;
    }

    /**
     * The schema declares the list reply as AppClientListResponse, so a change in what
     * getAllOfType returns should be matched there or the published contract drifts.
     */
    @JsonMethod(value = "/appClient/list")
    @Operation(
        tags = "AppClient",
        summary = "List AppClient"
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // offset, max and order are declared only for documentation, and listAppClient reads none
        // of them. They reach the crud layer inside request, so a call with max=5000 is passed
        // through as sent, and any clamping described below happens downstream.
        @Parameter(
            name = "offset",
            description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @Schema(type = "integer"),
            in = ParameterIn.QUERY
        ),
        @Parameter(
            name = "max",
            description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
            schema = @Schema(type = "integer"),
            in = ParameterIn.QUERY
        ),
        @Parameter(
            name = "order",
            description = "Whether to order ascending or descending",
            schema = @Schema(type = "string", allowableValues = { "asc", "desc" }),
            in = ParameterIn.QUERY
        )
    })
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                implementation = AppClientListResponse.class
            )
        )
    )
    Object listAppClient(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // The class literal alone selects the entity; copying this route for another type means
        // changing only it and the path.
        return crud.getAllOfType(AppClient.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Search carries no Swagger annotations, so neither its query parameters nor its reply shape
     * are described here.
     */
    @JsonMethod("/appClient/search")
    Object searchAppClient(HttpServletRequest request,
                           WebAppAuthenticatedUser wau,
                           WebAppRestrictionEnforcer era,
                           Session session,
                           List<Runnable> sessionCompletions) throws Exception {
        // Filtering and matching rules come entirely from searchAllOfType; this method adds none.
        return crud.searchAllOfType(AppClient.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * The id is declared as a path value that may be a numeric unid or a UUID string. The method
     * never inspects the request, so telling the two apart is left to getByType. The reply is
     * described as an object whose instance property holds one AppClient.
     */
    @JsonMethod(value = "/appClient/show")
    @Operation(
        tags = "AppClient",
        summary = "Show AppClient"
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(
        name = "id",
        description = "Numeric unid, or string UUID, of the AppClient",
        schema = @Schema(type = "string"),
        in = ParameterIn.PATH,
        required = true
    )
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key = "instance", value = AppClient.class)
                }
            )
        )
    )
    Object showAppClient(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // Any Exception from getByType, for instance on an unknown id, propagates unchanged; the
        // throws clause exists for that.
        return crud.getByType(AppClient.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Like search and edit, create has no OpenAPI description; its accepted input and its result
     * are whatever createByType defines.
     */
    @JsonMethod("/appClient/create")
    Object createAppClient(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // The Session is used by the crud call but never opened, committed or closed here, so
        // transaction handling stays with the caller.
        return crud.createByType(AppClient.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Documented as a POST whose required body is a full AppClient and whose reply wraps the
     * stored object under instance; this method itself never reads the body.
     */
    @JsonMethod(value = "/appClient/save")
    @Operation(
        tags = "AppClient",
        summary = "Save AppClient",
        method = "POST"
    )
    @RequestBody(
        required = true,
        content = @Content(schema = @Schema(implementation = AppClient.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key = "instance", value = AppClient.class)
                }
            )
        )
    )
    Object saveAppClient(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // sessionCompletions is the caller's own list object, so anything saveByType adds to it is
        // visible to the caller after return.
        return crud.saveByType(AppClient.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Routed but undocumented; what edit changes, and how it differs from update, is decided by
     * editByType.
     */
    @JsonMethod("/appClient/edit")
    Object editAppClient(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // era is passed through untouched, so any limit on which AppClient records this user may
        // alter is applied inside editByType.
        return crud.editByType(AppClient.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Documented as a POST that needs an id in the path and a full AppClient body.
     */
    @JsonMethod(value = "/appClient/update")
    @Operation(
        tags = "AppClient",
        summary = "Update AppClient",
        method = "POST"
    )
    @Parameters({
        // By its description, upsert is false by default and honoured only for a UUID id. With
        // upsert=true, an unknown UUID is created, while an unknown numeric unid is not.
        @Parameter(
            name = "id",
            description = "Numeric unid, or string UUID, of the AppClient",
            schema = @Schema(type = "string"),
            in = ParameterIn.PATH,
            required = true
        ),
        @Parameter(
            name = "upsert",
            description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            schema = @Schema(type = "boolean"),
            in = ParameterIn.QUERY
        )
    })
    @RequestBody(
        required = true,
        content = @Content(schema = @Schema(implementation = AppClient.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key = "instance", value = AppClient.class)
                }
            )
        )
    )
    Object updateAppClient(HttpServletRequest request,
                           WebAppAuthenticatedUser wau,
                           WebAppRestrictionEnforcer era,
                           Session session,
                           List<Runnable> sessionCompletions) throws Exception {
        // The upsert flag is not an argument here; updateByType can only see it through request.
        return crud.updateByType(AppClient.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Delete's reply is documented as a plain object with no declared properties, unlike show,
     * save and update, which wrap the instance.
     */
    @JsonMethod(value = "/appClient/delete")
    @Operation(
        tags = "AppClient",
        summary = "Delete AppClient",
        method = "POST"
    )
    @Parameter(
        name = "id",
        description = "Numeric unid, or string UUID, of the AppClient",
        schema = @Schema(type = "string"),
        in = ParameterIn.PATH,
        required = true
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(type = "object")
        )
    )
    Object deleteAppClient(HttpServletRequest request,
                           WebAppAuthenticatedUser wau,
                           WebAppRestrictionEnforcer era,
                           Session session,
                           List<Runnable> sessionCompletions) throws Exception {
        // Whatever deleteByType returns goes back to the caller unchanged.
        return crud.deleteByType(AppClient.class, request, wau, era, session, sessionCompletions);
    }
}
