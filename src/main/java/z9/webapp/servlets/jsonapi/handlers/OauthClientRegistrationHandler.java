/*
 * Maps eight JSON API paths under /oauthClientRegistration/ onto the shared CRUD operations for
 * OauthClientRegistration, guarding each with an admin check. Every method first calls
 * enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN). Only then does it forward its five
 * per-request arguments, plus OauthClientRegistration.class, to the matching JsonApiCrudOps call,
 * returning that call's result unchanged. Five of the methods (list, show, save, update, delete)
 * also carry OpenAPI annotations under the Authentication tag with the APIKeyAuth scheme, while
 * search, create and edit carry only @JsonMethod. The crud field is the only state, fixed at
 * construction.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.OauthClientRegistration;
import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class OauthClientRegistrationHandler extends BaseHandler {

    /**
     * Set once in the constructor and shared by all eight endpoints.
     */
    private final JsonApiCrudOps crud;

    public OauthClientRegistrationHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    // The whole /oauthClientRegistration/* family is administrator-only.
    @JsonMethod("/oauthClientRegistration/list")
    @io.swagger.v3.oas.annotations.Operation(summary = "List OauthClientRegistration", tags = "Authentication")
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.Parameters({
            // offset, max and order are documentation only. This method never reads them, and the
            // request that carries them reaches crud.getAllOfType whole; the clamping the max text
            // describes is not done in this class.
            @io.swagger.v3.oas.annotations.Parameter(name="offset", in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                    description = "Offset of the first result to return. Defaults to 0 if not present.",
                    schema = @io.swagger.v3.oas.annotations.media.Schema(type ="integer")),
            @io.swagger.v3.oas.annotations.Parameter(name="max", in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                    description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
                    schema = @io.swagger.v3.oas.annotations.media.Schema(type = "integer")),
            @io.swagger.v3.oas.annotations.Parameter(name="order", in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                    description = "Whether to order ascending or descending",
                    schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string", allowableValues = {"asc", "desc"}))})
    @io.swagger.v3.oas.annotations.responses.ApiResponse(responseCode = "200", description = "OK", content = @io.swagger.v3.oas.annotations.media.Content( mediaType = "application/json", schema =  @io.swagger.v3.oas.annotations.media.Schema(type = "object", implementation = z9.om.api.list.OauthClientRegistrationListResponse.class)))
    Object listOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                       WebAppRestrictionEnforcer enforcer, Session session,
                                       List<Runnable> afterCommit) throws Exception {
        // The check must stay ahead of the crud call: if verifyAuthorization throws,
        // crud.getAllOfType is never reached and nothing is read through crud.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        // The method is typed Object, so the OauthClientRegistrationListResponse declared in the
        // ApiResponse above is not checked by the compiler against what crud returns.
        return crud.getAllOfType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/oauthClientRegistration/search")
    Object searchOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                         WebAppRestrictionEnforcer enforcer, Session session,
                                         List<Runnable> afterCommit) throws Exception {
        // Each method repeats the check because each path is a separate entry point; removing it
        // from one method leaves that path with no check in this class.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return crud.searchAllOfType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * The id parameter is declared in the path and may be a numeric unid or a UUID string. This
     * method never parses it and passes the request through unread.
     */
    @JsonMethod("/oauthClientRegistration/show")
    @io.swagger.v3.oas.annotations.Operation(summary = "Show OauthClientRegistration", tags = "Authentication")
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.Parameter(name="id", in = io.swagger.v3.oas.annotations.enums.ParameterIn.PATH, description = "Numeric unid, or string UUID, of the OauthClientRegistration", required = true, schema = @io.swagger.v3.oas.annotations.media.Schema(type ="string"))
    @io.swagger.v3.oas.annotations.responses.ApiResponse(responseCode = "200", description = "OK", content = @io.swagger.v3.oas.annotations.media.Content( mediaType = "application/json", schema =  @io.swagger.v3.oas.annotations.media.Schema(type = "object", properties = @io.swagger.v3.oas.annotations.StringToClassMapItem(key="instance",  value = OauthClientRegistration.class) )))
    Object showOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                       WebAppRestrictionEnforcer enforcer, Session session,
                                       List<Runnable> afterCommit) throws Exception {
        // If the check throws, crud.getByType never sees the id.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return crud.getByType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Create carries no request-body or response annotations, unlike save and update; its inputs
     * are whatever crud.createByType reads from the request.
     */
    @JsonMethod("/oauthClientRegistration/create")
    Object createOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                         WebAppRestrictionEnforcer enforcer, Session session,
                                         List<Runnable> afterCommit) throws Exception {
        // Same admin gate, applied before crud.createByType is called.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return crud.createByType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Save is documented as a POST with a required OauthClientRegistration body; the body stays
     * unread here and reaches crud.saveByType inside the request.
     */
    @JsonMethod("/oauthClientRegistration/save")
    @io.swagger.v3.oas.annotations.Operation(summary = "Save OauthClientRegistration", method = "POST", tags = "Authentication")
    @io.swagger.v3.oas.annotations.parameters.RequestBody(required = true, content = @io.swagger.v3.oas.annotations.media.Content( schema = @io.swagger.v3.oas.annotations.media.Schema( implementation = OauthClientRegistration.class)))
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.responses.ApiResponse(responseCode = "200", description = "OK", content = @io.swagger.v3.oas.annotations.media.Content( mediaType = "application/json", schema =  @io.swagger.v3.oas.annotations.media.Schema(type = "object", properties = @io.swagger.v3.oas.annotations.StringToClassMapItem(key="instance",  value = OauthClientRegistration.class) )))
    Object saveOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                       WebAppRestrictionEnforcer enforcer, Session session,
                                       List<Runnable> afterCommit) throws Exception {
        // If verifyAuthorization throws, saveByType is never called and nothing is written through
        // crud.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return crud.saveByType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Edit, like search and create, is routed but not described in the OpenAPI annotations.
     */
    @JsonMethod("/oauthClientRegistration/edit")
    Object editOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                       WebAppRestrictionEnforcer enforcer, Session session,
                                       List<Runnable> afterCommit) throws Exception {
        // Admin gate before crud.editByType. The enforcer is still passed on afterwards, so crud
        // receives the same object that just performed the check.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return crud.editByType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Update documents both a path id and an optional upsert flag, default false, which its
     * description limits to UUID ids; neither is read or validated in this method.
     */
    @JsonMethod("/oauthClientRegistration/update")
    @io.swagger.v3.oas.annotations.Operation(summary = "Update OauthClientRegistration", method = "POST", tags = "Authentication")
    @io.swagger.v3.oas.annotations.Parameters({
            @io.swagger.v3.oas.annotations.Parameter(name="id", in = io.swagger.v3.oas.annotations.enums.ParameterIn.PATH, description = "Numeric unid, or string UUID, of the OauthClientRegistration", required = true, schema = @io.swagger.v3.oas.annotations.media.Schema(type ="string")),
            @io.swagger.v3.oas.annotations.Parameter(name="upsert", in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @io.swagger.v3.oas.annotations.media.Schema(type = "boolean"))})
    @io.swagger.v3.oas.annotations.parameters.RequestBody(required = true, content = @io.swagger.v3.oas.annotations.media.Content( schema = @io.swagger.v3.oas.annotations.media.Schema( implementation = OauthClientRegistration.class)))
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.responses.ApiResponse(responseCode = "200", description = "OK", content = @io.swagger.v3.oas.annotations.media.Content( mediaType = "application/json", schema =  @io.swagger.v3.oas.annotations.media.Schema(type = "object", properties = @io.swagger.v3.oas.annotations.StringToClassMapItem(key="instance",  value = OauthClientRegistration.class) )))
    Object updateOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                         WebAppRestrictionEnforcer enforcer, Session session,
                                         List<Runnable> afterCommit) throws Exception {
        // If the gate throws, updateByType never runs, so an upsert cannot create an object for a
        // caller who fails the check.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        return crud.updateByType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Delete declares a plain object response with no properties, unlike show, save and update,
     * which declare an instance property of type OauthClientRegistration.
     */
    @JsonMethod("/oauthClientRegistration/delete")
    @io.swagger.v3.oas.annotations.Operation(summary = "Delete OauthClientRegistration", method = "POST", tags = "Authentication")
    @io.swagger.v3.oas.annotations.Parameter(name="id", in = io.swagger.v3.oas.annotations.enums.ParameterIn.PATH, description = "Numeric unid, or string UUID, of the OauthClientRegistration", required = true, schema = @io.swagger.v3.oas.annotations.media.Schema(type ="string"))
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.responses.ApiResponse(responseCode = "200", description = "OK", content = @io.swagger.v3.oas.annotations.media.Content( mediaType = "application/json", schema =  @io.swagger.v3.oas.annotations.media.Schema(type = "object")))
    Object deleteOauthClientRegistration(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                         WebAppRestrictionEnforcer enforcer, Session session,
                                         List<Runnable> afterCommit) throws Exception {
        // If the check throws, crud.deleteByType is not called and the record is left alone by
        // this handler.
        enforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        // Any exception from crud.deleteByType propagates unwrapped through throws Exception.
        return crud.deleteByType(OauthClientRegistration.class, request, authd, enforcer, session, afterCommit);
    }
}
