/*
 * Maps the eight /systemNotification/... JSON API paths onto the shared JsonApiCrudOps. Each
 * method passes SystemNotification.class, the request, the user, the restriction enforcer, the
 * Hibernate session and the cleanup list through unchanged. The read paths (list, search and show)
 * delegate at once. Create, save, edit, update and delete first call verifyAuthorization with
 * ANY_ADMIN on the enforcer and only then delegate. The only state is the crud reference fixed at
 * construction, so nothing is kept between requests.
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

import z9.om.api.list.SystemNotificationListResponse;
import z9.om.cred.priv.AppPrivRole;
import z9.om.systemnotification.SystemNotification;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class SystemNotificationHandler extends BaseHandler {

    /**
     * Shared CRUD helper set once in the constructor; every endpoint reads it and, being final,
     * none can swap it.
     */
    private final JsonApiCrudOps crud;

    public SystemNotificationHandler(@NonNull final JsonServletCore core,
            @NonNull final JsonApiCrudOps crud) {
        // The core goes to BaseHandler; no method in this class uses it directly, only crud.
        super(core);
        this.crud = crud;
    }

    @JsonMethod(value = "/systemNotification/list")
    @Operation(summary = "List SystemNotification", tags = {"SystemNotification"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters(value = {
        @Parameter(name = "offset",
            in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @Schema( type = "integer")),
        @Parameter(name = "max",
            in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
            schema = @Schema( type = "integer")),
        @Parameter(name = "order",
            in = ParameterIn.QUERY, description = "Whether to order ascending or descending",
            schema = @Schema( type = "string", allowableValues = {"asc","desc"}))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content( mediaType="application/json", schema = @Schema( type = "object", implementation = SystemNotificationListResponse.class)))
    Object listSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // No role check is made in this method, so the enforcer reaches getAllOfType as received.
        // The offset, max and order parameters documented above are not read here; the whole
        // request is handed on.
        return this.crud.getAllOfType(SystemNotification.class, request, u, e, s, c);
    }

    /**
     * Search is routed like list, with no role check at this level, but it carries none of the
     * OpenAPI annotations that list has.
     */
    @JsonMethod(value = "/systemNotification/search")
    Object searchSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // The request is forwarded whole, so whatever search criteria it holds are not inspected
        // or validated in this method.
        return this.crud.searchAllOfType(SystemNotification.class, request, u, e, s, c);
    }

    /**
     * The id is documented as a path value that may be a numeric unid or a UUID string; it is
     * typed as a string so both forms fit.
     */
    @JsonMethod(value = "/systemNotification/show")
    @Operation(summary = "Show SystemNotification", tags = {"SystemNotification"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the SystemNotification", required = true,
        schema = @Schema( type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content( mediaType="application/json", schema = @Schema( type = "object", properties = {
        @StringToClassMapItem( key="instance", value = SystemNotification.class)
    })))
    Object showSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // This method does not parse or check the id; getByType receives the full request and
        // decides how to resolve it.
        return this.crud.getByType(SystemNotification.class, request, u, e, s, c);
    }

    @JsonMethod(value = "/systemNotification/create")
    Object createSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // The ANY_ADMIN check sits ahead of the crud call, so the role is checked before any
        // create work on the session begins. Keep that order if more steps are added.
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        // Like search, create has no OpenAPI annotations, unlike save, which is documented as a
        // POST with a SystemNotification body.
        return this.crud.createByType(SystemNotification.class, request, u, e, s, c);
    }

    @JsonMethod(value = "/systemNotification/save")
    @Operation(summary = "Save SystemNotification", method = "POST", tags = {"SystemNotification"})
    @RequestBody( required = true, content = @Content( schema = @Schema( implementation = SystemNotification.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content( mediaType="application/json", schema = @Schema( type = "object", properties = {
        @StringToClassMapItem( key="instance", value = SystemNotification.class)
    })))
    Object saveSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // The same admin gate as create; reordering it after saveByType would let the save step
        // start before the role is checked.
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return this.crud.saveByType(SystemNotification.class, request, u, e, s, c);
    }

    /**
     * Edit is gated by admin but is not documented in the OpenAPI annotations.
     */
    @JsonMethod(value = "/systemNotification/edit")
    Object editSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        // The request body and any id are left for editByType; nothing is read from the request
        // here.
        return this.crud.editByType(SystemNotification.class, request, u, e, s, c);
    }

    /**
     * The upsert query flag is documented as defaulting to false and as valid only with a UUID id;
     * this method does not read it.
     */
    @JsonMethod(value = "/systemNotification/update")
    @Operation(summary = "Update SystemNotification", method = "POST", tags = {"SystemNotification"})
    @Parameters(value = {
        @Parameter(name = "id",
            in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the SystemNotification",
            required = true,
            schema = @Schema( type = "string")),
        @Parameter(name = "upsert",
            in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            schema = @Schema( type = "boolean"))
    })
    @RequestBody( required = true, content = @Content( schema = @Schema( implementation = SystemNotification.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content( mediaType="application/json", schema = @Schema( type = "object", properties = {
        @StringToClassMapItem( key="instance", value = SystemNotification.class)
    })))
    Object updateSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // The admin check precedes updateByType, so an update, or an upsert when the flag is set,
        // only begins after the role test.
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return this.crud.updateByType(SystemNotification.class, request, u, e, s, c);
    }

    @JsonMethod(value = "/systemNotification/delete")
    @Operation(summary = "Delete SystemNotification", method = "POST", tags = {"SystemNotification"})
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the SystemNotification", required = true,
        schema = @Schema( type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content( mediaType="application/json", schema = @Schema( type = "object")))
    Object deleteSystemNotification(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // Delete is documented as a POST that takes an id path value. The ANY_ADMIN check runs
        // first, as for every other write path in this class.
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        // The response schema above is a bare object, unlike show, save and update, which document
        // an "instance" key holding a SystemNotification.
        return this.crud.deleteByType(SystemNotification.class, request, u, e, s, c);
    }

} // end public final class SystemNotificationHandler extends BaseHandler
