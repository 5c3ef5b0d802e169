/*
 * Exposes KeyMap records over the JSON API. Each annotated method binds one route under /keyMap/
 * and passes the request, user, restriction enforcer, Hibernate session and cleanup list,
 * unchanged, to the shared JsonApiCrudOps. It also passes KeyMap.class, so one generic
 * implementation serves this entity. No method here reads the request, checks access or touches
 * the session; results and exceptions from crud go straight back to the caller. The Swagger
 * annotations on list, show, save, update and delete only feed OpenAPI documentation and do not
 * change what runs.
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

import z9.om.api.list.KeyMapListResponse;
import z9.om.dev.KeyMap;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Declared final, so no subclass can add or override routes. BaseHandler receives the core, while
 * all record work goes through the separately injected crud object.
 */
public final class KeyMapHandler extends BaseHandler {

    /**
     * Set once in the constructor and read by every route method; it is the only collaborator
     * these methods call.
     */
    private final JsonApiCrudOps crud;

    public KeyMapHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        // Java requires the superclass constructor to run before the field assignment below.
        super(core);
        this.crud = crud;
    }

    /**
     * Paging by offset and max happens inside getAllOfType, not here. By the parameter text,
     * max=5000, max=0 and max=-3 each return at most 1000 results, while max=250 returns at most
     * 250. This method passes the raw request on without reading those parameters.
     */
    @JsonMethod("/keyMap/list")
    @Operation(summary = "List KeyMap", tags = "KeyMap")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = KeyMapListResponse.class)))
    Object listKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // The arguments keep their order, and KeyMap.class is what tells the generic list
        // operation which entity type to return.
        return crud.getAllOfType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Routes to searchAllOfType rather than getAllOfType. This route has no OpenAPI annotations,
     * so its query parameters are defined only by the crud side.
     */
    @JsonMethod("/keyMap/search")
    Object searchKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * The path id may be a numeric unid or a UUID string, according to its parameter doc.
     * getByType resolves which form was sent, and the documented response wraps the record under
     * the key instance.
     */
    @JsonMethod("/keyMap/show")
    @Operation(summary = "Show KeyMap", tags = "KeyMap")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the KeyMap", required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = KeyMap.class))))
    Object showKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Passes the request unchanged, so getByType reads the id from it.
        return crud.getByType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * create, save, edit and update differ here only in which crud method they call. How they
     * differ in behaviour is decided entirely inside JsonApiCrudOps.
     */
    @JsonMethod("/keyMap/create")
    Object createKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented as a POST whose body is a KeyMap. saveByType reads that body from the passed
     * request; this method does not parse it.
     */
    @JsonMethod("/keyMap/save")
    @Operation(summary = "Save KeyMap", method = "POST", tags = "KeyMap")
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = KeyMap.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = KeyMap.class))))
    Object saveKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Delegates to editByType with the same six arguments as every other route.
     */
    @JsonMethod("/keyMap/edit")
    Object editKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * upsert defaults to false. Per its doc, upsert=true with a UUID that matches no KeyMap
     * creates the record, while a numeric unid is not valid for upsert. updateByType applies all
     * of this.
     */
    @JsonMethod("/keyMap/update")
    @Operation(summary = "Update KeyMap", method = "POST", tags = "KeyMap")
    @Parameters({
        @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the KeyMap", required = true, schema = @Schema(type = "string")),
        @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.", schema = @Schema(type = "boolean")),
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = KeyMap.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = KeyMap.class))))
    Object updateKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Any upsert decision happens inside updateByType; this line only forwards the request
        // that carries the flag.
        return crud.updateByType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * The documented response is a bare object with no instance key, unlike the responses of show,
     * save and update.
     */
    @JsonMethod("/keyMap/delete")
    @Operation(summary = "Delete KeyMap", method = "POST", tags = "KeyMap")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the KeyMap", required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteKeyMap(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Exceptions from deleteByType propagate unchanged, because this method catches nothing
        // and declares throws Exception.
        return crud.deleteByType(KeyMap.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

}
