/*
 * Exposes eight JSON API routes for CredTemplate records: list, search, show, create, save, edit,
 * update and delete. Each method forwards to the shared JsonApiCrudOps with CredTemplate.class as
 * the type and passes the request, user, enforcer, session and cleanup list unchanged. Parameter
 * handling, permission checks and persistence all happen inside those crud calls. Five routes
 * (list, show, save, update and delete) carry @Community and OpenAPI annotations that document
 * their parameters and response shapes. Search, create and edit carry neither annotation.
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
import z9.om.api.list.CredTemplateListResponse;
import z9.om.cred.CredTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredTemplateHandler extends BaseHandler {

    /**
     * Shared CRUD delegate set by the constructor and used by every route. The handler holds no
     * other state of its own.
     */
    private final JsonApiCrudOps crud;

    /**
     * core is passed to BaseHandler and crud is kept for the route methods. Both are declared
     * non-null.
     */
    public CredTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The offset, max and order parameters documented here are not read by this method. The
     * request is passed whole to getAllOfType, which produces the CredTemplateListResponse-shaped
     * result.
     */
    @Community
    @JsonMethod("/credTemplate/list")
    @Operation(summary = "List CredTemplate", tags = "CredTemplate")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "offset", description = "Offset of the first result to return. Defaults to 0 if not present.", in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
            @Parameter(name = "max", description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
            @Parameter(name = "order", description = "Whether to order ascending or descending", in = ParameterIn.QUERY, schema = @Schema(type = "string", allowableValues = {"asc", "desc"}))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = CredTemplateListResponse.class)))
    Object listCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Only the variable names differ from the other handlers. The argument order matches the
        // crud signature used elsewhere.
        return this.crud.getAllOfType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }


    @JsonMethod("/credTemplate/search")
    Object searchCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return this.crud.searchAllOfType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }


    /**
     * The documented id path parameter accepts either a numeric unid or a string UUID. Resolving
     * which one was given is left to getByType.
     */
    @Community
    @JsonMethod("/credTemplate/show")
    @Operation(summary = "Show CredTemplate", tags = "CredTemplate")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", description = "Numeric unid, or string UUID, of the CredTemplate", in = ParameterIn.PATH, required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = CredTemplate.class))))
    Object showCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)  throws Exception {
        // The documented response wraps the record under the key "instance".
        return this.crud.getByType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }


    @JsonMethod("/credTemplate/create")
    Object createCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return this.crud.createByType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented as a POST whose required body is a CredTemplate. It returns the saved record
     * under "instance".
     */
    @Community
    @JsonMethod("/credTemplate/save")
    @Operation(summary = "Save CredTemplate", method = "POST", tags = "CredTemplate")
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = CredTemplate.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = CredTemplate.class))))
    Object saveCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // The body is read from the request inside saveByType, not here.
        return this.crud.saveByType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }


    @JsonMethod("/credTemplate/edit")
    Object editCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return this.crud.editByType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented as a POST that takes an id path parameter and a CredTemplate body.
     */
    @Community
    @JsonMethod("/credTemplate/update")
    @Operation(summary = "Update CredTemplate", method = "POST", tags = "CredTemplate")
    @Parameters({
            @Parameter(name = "id", description = "Numeric unid, or string UUID, of the CredTemplate", in = ParameterIn.PATH, required = true, schema = @Schema(type = "string")),
            @Parameter(name = "upsert", description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.", in = ParameterIn.QUERY, schema = @Schema(type = "boolean"))
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = CredTemplate.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = CredTemplate.class))))
    Object updateCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Returns the updated record as produced by updateByType.
        return this.crud.updateByType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented as a POST by id that returns a plain JSON object with no declared properties.
     */
    @Community
    @JsonMethod("/credTemplate/delete")
    @Operation(summary = "Delete CredTemplate", method = "POST", tags = "CredTemplate")
    @Parameter(name = "id", description = "Numeric unid, or string UUID, of the CredTemplate", in = ParameterIn.PATH, required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteCredTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Forwards to deleteByType. Any not-found or forbidden outcome surfaces from that call.
        return this.crud.deleteByType(CredTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }
}
