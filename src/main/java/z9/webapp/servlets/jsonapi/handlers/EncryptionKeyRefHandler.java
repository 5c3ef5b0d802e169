/*
 * Serves eight JSON paths under /encryptionKeyRef, each forwarding to the matching JsonApiCrudOps
 * method with EncryptionKeyRef.class and its five arguments. list, show, save, update and delete
 * carry OpenAPI annotations describing parameters, bodies and responses; search, create and edit
 * declare only their path. Unlike the EncryptionKey routes, none of these methods carries
 * @Community. All behaviour, including defaults and validation, comes from the crud calls, since
 * each body is a single forward. The only shared state is the crud reference, and the routes need
 * no call order.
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

import z9.om.api.list.EncryptionKeyRefListResponse;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final, so the reference routes and their documentation can't be changed through a subclass.
 */
public final class EncryptionKeyRefHandler extends BaseHandler {
    /**
     * Given once at construction and read by every route; no method reassigns it.
     */
    private final JsonApiCrudOps crud;

    public EncryptionKeyRefHandler(
            @NonNull JsonServletCore core,
            @NonNull JsonApiCrudOps crud) {
        // The core object is passed to BaseHandler. The @NonNull hints do not stop a null at run
        // time.
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/encryptionKeyRef/list")
    @Operation(summary = "List EncryptionKeyRef", tags = {"EncryptionKeyRef"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // These parameter descriptions are documentation only. A request with max=0 is handed to
        // getAllOfType as received, and the described clamp to 1000 is not done here.
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc", "desc"}))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = EncryptionKeyRefListResponse.class)))
    Object listEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // The declared response type is EncryptionKeyRefListResponse; the object from getAllOfType
        // is returned as is.
        return crud.getAllOfType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/encryptionKeyRef/search")
    Object searchEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.searchAllOfType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * The id may be a numeric unid or a UUID string, hence the string schema. The documented reply
     * puts the reference under the property instance.
     */
    @JsonMethod("/encryptionKeyRef/show")
    @Operation(summary = "Show EncryptionKeyRef", tags = {"EncryptionKeyRef"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the EncryptionKeyRef", required = true, schema = @Schema(type= "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
        @StringToClassMapItem(key = "instance", value = EncryptionKeyRef.class)
    })))
    Object showEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // The id is read and resolved by getByType, not by this method.
        return crud.getByType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/encryptionKeyRef/create")
    Object createEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.createByType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * save documents a required EncryptionKeyRef body and no id, which sets it apart from update,
     * where the id comes from the path.
     */
    @JsonMethod("/encryptionKeyRef/save")
    @Operation(summary = "Save EncryptionKeyRef", method = "POST", tags = {"EncryptionKeyRef"})
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = EncryptionKeyRef.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
        @StringToClassMapItem(key = "instance", value = EncryptionKeyRef.class)
    })))
    Object saveEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Whatever saveByType returns, including the instance wrapper described above, goes back
        // unchanged.
        return crud.saveByType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/encryptionKeyRef/edit")
    Object editEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.editByType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * update takes both a path id and a body, and can optionally upsert.
     */
    @JsonMethod("/encryptionKeyRef/update")
    @Operation(summary = "Update EncryptionKeyRef", method = "POST", tags = {"EncryptionKeyRef"})
    @Parameters({
        // Per the upsert description, creating a missing reference needs upsert=true and a UUID
        // id; a numeric unid with upsert=true is not a documented case.
        @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the EncryptionKeyRef", required = true, schema = @Schema(type= "string")),
        @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type= "boolean"))
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = EncryptionKeyRef.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
        @StringToClassMapItem(key = "instance", value = EncryptionKeyRef.class)
    })))
    Object updateEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Both the update and any upsert are performed inside updateByType; this method adds no
        // checks.
        return crud.updateByType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }

    /**
     * delete documents a bare object response rather than the instance wrapper of show, save and
     * update.
     */
    @JsonMethod("/encryptionKeyRef/delete")
    @Operation(summary = "Delete EncryptionKeyRef", method = "POST", tags = {"EncryptionKeyRef"})
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the EncryptionKeyRef", required = true, schema = @Schema(type= "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteEncryptionKeyRef(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Exceptions from deleteByType propagate through the throws Exception clause, as on every
        // route in this class.
        return crud.deleteByType(EncryptionKeyRef.class, req, user, enf, s, cleanupFuncs);
    }
}
