/*
 * Exposes the DevClaim entity over the JSON API by binding eight @JsonMethod paths under
 * /devClaim/ to handler methods. Every handler receives the same five arguments from the
 * dispatcher (request, authenticated user, restriction enforcer, Hibernate session and a list of
 * Runnable) and forwards them unchanged, with DevClaim.class, to one JsonApiCrudOps operation. No
 * handler reads the request or uses the session itself, so parsing, restriction checks and
 * persistence all happen inside the shared crud object. The Swagger annotations only describe five
 * of the routes for OpenAPI output and do not change how a call is handled.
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

import z9.om.api.list.DevClaimListResponse;
import z9.om.dev.claim.DevClaim;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Receives the servlet core through BaseHandler and keeps its own reference to the shared crud
 * operations; it adds no other state.
 */
public final class DevClaimHandler extends BaseHandler {

    /**
     * Assigned once in the constructor and used by every route method, so this class holds no
     * per-request or mutable state of its own.
     */
    private final JsonApiCrudOps crud;

    public DevClaimHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        // Java requires the super call first; BaseHandler takes the core, while crud is kept only
        // in this subclass.
        super(core);
        this.crud = crud;
    }

    /**
     * The offset, max and order query parameters are documented here for the API description only;
     * this method never reads them, so any defaulting or clamping of max happens inside
     * getAllOfType.
     */
    @JsonMethod(value = "/devClaim/list")
    @Operation(
            summary = "List DevClaim",
            tags = "DevClaim")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters(value = {
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc","desc"}))})
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema = @Schema(implementation = DevClaimListResponse.class,type = "object")))
    Object listDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        // Class literal selects the entity type; all five dispatcher arguments pass through
        // untouched.
        return crud.getAllOfType(DevClaim.class, request, u, e, s, c);
    }

    @JsonMethod(value = "/devClaim/search")
    Object searchDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.searchAllOfType(DevClaim.class, request, u, e, s, c);
    }

    /**
     * The id is documented as a path value that may be a numeric unid or a UUID string; choosing
     * between the two is left to getByType.
     */
    @JsonMethod(value = "/devClaim/show")
    @Operation(
            summary = "Show DevClaim",
            tags = "DevClaim")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the DevClaim", required = true, schema = @Schema(type = "string"))
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance",value = DevClaim.class))))
    Object showDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.getByType(DevClaim.class, request, u, e, s, c);
    }

    /**
     * No Swagger annotations, so unlike save it has no documented request body or method.
     */
    @JsonMethod(value = "/devClaim/create")
    Object createDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.createByType(DevClaim.class, request, u, e, s, c);
    }

    /**
     * Documented as a POST whose required body is a DevClaim, answered with the stored object
     * wrapped under an "instance" key.
     */
    @JsonMethod(value = "/devClaim/save")
    @Operation(
            summary = "Save DevClaim",
            method = "POST",
            tags = "DevClaim")
    @RequestBody(
            required = true,
            content = @Content(schema = @Schema(implementation = DevClaim.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance",value = DevClaim.class))))
    Object saveDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        // The body is not read here; saveByType gets the raw request and parses it.
        return crud.saveByType(DevClaim.class, request, u, e, s, c);
    }

    /**
     * Undocumented like search and create; only the route registration exposes it.
     */
    @JsonMethod(value = "/devClaim/edit")
    Object editDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.editByType(DevClaim.class, request, u, e, s, c);
    }

    /**
     * Documents both the id path value and an upsert query flag whose description limits upsert to
     * UUID ids; neither is inspected here, updateByType applies them.
     */
    @JsonMethod(value = "/devClaim/update")
    @Operation(
            summary = "Update DevClaim",
            method = "POST",
            tags = "DevClaim")
    @Parameters(value = {
        @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the DevClaim", required = true, schema = @Schema(type = "string")),
        @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type = "boolean"))})
    @RequestBody(
            required = true,
            content = @Content(schema = @Schema(implementation = DevClaim.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance",value = DevClaim.class))))
    Object updateDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.updateByType(DevClaim.class, request, u, e, s, c);
    }

    /**
     * Its documented response is a bare object with no "instance" property, unlike show, save and
     * update, which wrap the entity.
     */
    @JsonMethod(value = "/devClaim/delete")
    @Operation(
            summary = "Delete DevClaim",
            method = "POST",
            tags = "DevClaim")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the DevClaim", required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema = @Schema(type = "object")))
    Object deleteDevClaim(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        // Same pass-through as the other routes; the outcome of the delete rests entirely with
        // deleteByType.
        return crud.deleteByType(DevClaim.class, request, u, e, s, c);
    }

}
