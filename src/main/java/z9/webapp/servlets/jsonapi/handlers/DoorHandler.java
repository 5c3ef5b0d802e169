/*
 * Exposes Door devices through the JSON API by mapping eight /door/... routes onto the shared
 * JsonApiCrudOps operations. Every handler method forwards the request, authenticated user,
 * restriction enforcer, Hibernate session and response listener list unchanged, adding only
 * Door.class as the type, so permission checks, id resolution, body parsing and serialization all
 * happen inside the crud helper. The five methods annotated @Community and @Operation carry the
 * OpenAPI description of their route; search, create and edit carry only the @JsonMethod route.
 * The crud helper is fixed at construction and shared by all methods, so the handler keeps no
 * per-request state.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.meta.annotations.Community;
import z9.om.api.list.DevListResponse;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.types.Door;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class DoorHandler extends BaseHandler {

    /**
     * Shared CRUD helper that performs every Door operation; assigned once in the constructor and
     * never replaced.
     */
    private final JsonApiCrudOps crud;

    public DoorHandler(@NonNull JsonServletCore commonCore, @NonNull JsonApiCrudOps jsonApiCrudOps) {
        super(commonCore);
        this.crud = jsonApiCrudOps;
    }

    /**
     * None of the query parameters documented below (offset, max, order and the devMod/devUse
     * restrictions) is read in this method; httpReq is passed whole to getAllOfType, so these
     * annotations only describe what that call accepts and must be kept in step with it.
     */
    @Community
    @JsonMethod("/door/list")
    @Operation(summary = "List Door", tags = "Dev")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
            @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
            @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc",
                    "desc"})),
            @Parameter(name = "devModRestriction.devMods", in = ParameterIn.QUERY, style = ParameterStyle.FORM,
                    explode = Explode.TRUE, description = "DevModRestriction DevMod value(s)", schema = @Schema(type = "array", implementation = DevMod.class)),
            @Parameter(name = "devUseRestriction.devUses", in = ParameterIn.QUERY, style = ParameterStyle.FORM,
                    explode = Explode.TRUE, description = "DevUseRestriction DevUse value(s)", schema = @Schema(type = "array", implementation = DevUse.class))
    })
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = DevListResponse.class)))
    Object listDoor(HttpServletRequest httpReq,
                           WebAppAuthenticatedUser requestingUser,
                           WebAppRestrictionEnforcer enforcer,
                           Session session,
                           List<Runnable> responseInListener) throws Exception {
        // Door.class is the only thing this method adds; the result of getAllOfType is returned
        // exactly as produced.
        return crud.getAllOfType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Search route with no OpenAPI annotations; it differs from the list route only in calling
     * searchAllOfType.
     */
    @JsonMethod("/door/search")
    Object searchDoor(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.searchAllOfType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * The id is documented as either a numeric unid or a UUID string; this method does not parse
     * it and leaves resolving it to getByType through httpReq.
     */
    @Community
    @JsonMethod("/door/show")
    @Operation(summary = "Show Door", tags = "Dev")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
            @StringToClassMapItem(key = "instance", value = Dev.class)})))
    Object showDoor(HttpServletRequest httpReq,
                           WebAppAuthenticatedUser requestingUser,
                           WebAppRestrictionEnforcer enforcer,
                           Session session,
                           List<Runnable> responseInListener) throws Exception {
        return crud.getByType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Create route without OpenAPI annotations; createByType receives the same six arguments as
     * every other route here.
     */
    @JsonMethod("/door/create")
    Object createDoor(HttpServletRequest httpReq,
                      WebAppAuthenticatedUser requestingUser,
                      WebAppRestrictionEnforcer enforcer,
                      Session session,
                      List<Runnable> responseInListener) throws Exception {
        return crud.createByType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Documented as a POST whose body is a Dev; the body is not read here but reached by
     * saveByType through httpReq.
     */
    @Community
    @JsonMethod("/door/save")
    @Operation(summary = "Save Door", method = "POST", tags = "Dev")
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Dev.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = Dev.class)})))
    Object saveDoor(HttpServletRequest httpReq,
                          WebAppAuthenticatedUser requestingUser,
                          WebAppRestrictionEnforcer enforcer,
                          Session session,
                          List<Runnable> responseInListener) throws Exception {
        return crud.saveByType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Edit route without OpenAPI annotations, delegating to editByType with Door.class.
     */
    @JsonMethod("/door/edit")
    Object editDoor(HttpServletRequest httpReq,
                    WebAppAuthenticatedUser requestingUser,
                    WebAppRestrictionEnforcer enforcer,
                    Session session,
                    List<Runnable> responseInListener) throws Exception {
        return crud.editByType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Besides the required id, the optional upsert flag is documented as defaulting to false and
     * usable only with a UUID id; this method checks neither and leaves both to updateByType.
     */
    @Community
    @JsonMethod("/door/update")
    @Operation(summary = "Update Door", method = "POST", tags = "Dev")
    @Parameters({
            @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string")),
            @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type = "boolean"))
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Dev.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = Dev.class)})))
    Object updateDoor(HttpServletRequest httpReq,
                          WebAppAuthenticatedUser requestingUser,
                          WebAppRestrictionEnforcer enforcer,
                          Session session,
                          List<Runnable> responseInListener) throws Exception {
        return crud.updateByType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Delete route, documented as a POST that returns a plain JSON object; deleteByType does all
     * the work.
     */
    @Community
    @JsonMethod("/door/delete")
    @Operation(summary = "Delete Door", method = "POST", tags = "Dev")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Dev", required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteDoor(HttpServletRequest httpReq,
                    WebAppAuthenticatedUser requestingUser,
                    WebAppRestrictionEnforcer enforcer,
                    Session session,
                    List<Runnable> responseInListener) throws Exception {
        return crud.deleteByType(Door.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

}
