/*
 * Routes eight JSON paths under /encryptionKey to JsonApiCrudOps, each passing EncryptionKey.class
 * and its five arguments through unchanged. Five of them (list, show, save, update and delete)
 * also carry @Community and OpenAPI annotations. These annotations describe query and path
 * parameters, request bodies and response shapes. The other three (search, create and edit)
 * declare only their path. The annotations only describe the routes: every method body is the same
 * one-line forward, so defaults, limits and validation are not applied in this class. No state is
 * shared beyond the crud reference, and no call order is needed.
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
import z9.om.api.list.EncryptionKeyListResponse;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final, so neither the routes nor their annotations can be changed by subclassing.
 */
public final class EncryptionKeyHandler extends BaseHandler {
    /**
     * Assigned once in the constructor; all eight routes use it and none replace it.
     */
    private final JsonApiCrudOps crud;

    public EncryptionKeyHandler(
            @NonNull JsonServletCore core,
            @NonNull JsonApiCrudOps crud) {
        // The core object goes to BaseHandler first. The @NonNull marks are static-analysis hints,
        // not run-time checks.
        super(core);
        this.crud = crud;
    }

    /**
     * Per the max description, max=5000, max=0 or max=-3 each yield at most 1000 results, while
     * max=50 keeps 50; offset then pages through the rest. That rule is only described here. The
     * method body does not apply it.
     */
    @Community
    @JsonMethod("/encryptionKey/list")
    @Operation(summary = "List EncryptionKey", tags = {"EncryptionKey"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // These schema types and the asc/desc allowed values feed the generated API description
        // only. A request with another order value still reaches getAllOfType unchanged.
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc", "desc"}))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = EncryptionKeyListResponse.class)))
    Object listEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // The documented response type is EncryptionKeyListResponse, and the object getAllOfType
        // returns is passed back without conversion.
        return crud.getAllOfType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/encryptionKey/search")
    Object searchEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.searchAllOfType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * The id path parameter takes either a numeric unid or a UUID string, so its schema is string.
     * The documented response wraps the key in an object under the property instance.
     */
    @Community
    @JsonMethod("/encryptionKey/show")
    @Operation(summary = "Show EncryptionKey", tags = {"EncryptionKey"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the EncryptionKey", required = true, schema = @Schema(type= "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
        @StringToClassMapItem(key = "instance", value = EncryptionKey.class)
    })))
    Object showEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Looking up and loading the key by that id is done by getByType; this method does not
        // read the id.
        return crud.getByType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/encryptionKey/create")
    Object createEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.createByType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * save documents a required EncryptionKey body but no id parameter, whereas update takes the
     * id from the path.
     */
    @Community
    @JsonMethod("/encryptionKey/save")
    @Operation(summary = "Save EncryptionKey", method = "POST", tags = {"EncryptionKey"})
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = EncryptionKey.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
        @StringToClassMapItem(key = "instance", value = EncryptionKey.class)
    })))
    Object saveEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.saveByType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/encryptionKey/edit")
    Object editEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.editByType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * Per its description, upsert defaults to false. A missing key is created only when
     * upsert=true and the id is a UUID, so upsert with a numeric unid is not a documented case.
     */
    @Community
    @JsonMethod("/encryptionKey/update")
    @Operation(summary = "Update EncryptionKey", method = "POST", tags = {"EncryptionKey"})
    @Parameters({
        @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the EncryptionKey", required = true, schema = @Schema(type= "string")),
        @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type= "boolean"))
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = EncryptionKey.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
        @StringToClassMapItem(key = "instance", value = EncryptionKey.class)
    })))
    Object updateEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Both the update and the optional upsert are carried out inside updateByType; this method
        // passes the request through untouched.
        return crud.updateByType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * delete documents a plain object response, not the instance wrapper used by show, save and
     * update.
     */
    @Community
    @JsonMethod("/encryptionKey/delete")
    @Operation(summary = "Delete EncryptionKey", method = "POST", tags = {"EncryptionKey"})
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the EncryptionKey", required = true, schema = @Schema(type= "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteEncryptionKey(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // As on every route here, an exception from deleteByType leaves through the throws
        // Exception clause.
        return crud.deleteByType(EncryptionKey.class, req, user, enf, s, cleanupFuncs);
    }
}
