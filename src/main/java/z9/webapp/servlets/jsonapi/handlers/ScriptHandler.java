/*
 * Serves the embedded-script entity (Script) over the JSON API. Eight routes forward their five
 * arguments unchanged to JsonApiCrudOps with Script.class as the type. The validate route is
 * handled entirely here instead. It checks that the caller may create or update Script, reads
 * scriptType and script from either a JSON body or request parameters, and maps scriptType to an
 * EmbeddedScriptType constant. It then returns the ScriptValidator result as a small JSONObject.
 * List, show, save, update and delete have OpenAPI annotations, but none of the routes carry
 * @Community.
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
import org.json.JSONObject;

import z9.drivers.policy.executors.embeddedscript.ScriptSyntaxError;
import z9.drivers.policy.executors.embeddedscript.ScriptValidator;
import z9.om.api.list.ScriptListResponse;
import z9.om.policy.EmbeddedScriptType;
import z9.om.script.Script;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;

/**
 * The {@code script/*} family; the CRUD routes delegate to {@link JsonApiCrudOps}.
 */
public final class ScriptHandler extends BaseHandler {
    /**
     * CRUD engine shared by the eight forwarding routes; validateScript does not use it.
     */
    private final JsonApiCrudOps crud;

    /**
     * Passes core to BaseHandler and keeps crud; both arguments are expected to be non-null.
     */
    public ScriptHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Lists Script records through crud.getAllOfType; the annotations document offset, max and
     * order and a ScriptListResponse body.
     */
    @JsonMethod("/script/list")
    @Operation(summary = "List Script", tags = "Script")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = { "asc", "desc" }))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = ScriptListResponse.class)))
    Object listScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Search through crud.searchAllOfType; it has no OpenAPI annotations.
     */
    @JsonMethod("/script/search")
    Object searchScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Fetches one Script by numeric unid or UUID string through crud.getByType; the documented
     * response wraps it under "instance".
     */
    @JsonMethod("/script/show")
    @Operation(summary = "Show Script", tags = "Script")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Script", required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Script.class))))
    Object showScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Create route through crud.createByType; it is undocumented, unlike save.
     */
    @JsonMethod("/script/create")
    Object createScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented POST that sends a Script-shaped body to crud.saveByType.
     */
    @JsonMethod("/script/save")
    @Operation(summary = "Save Script", method = "POST", tags = "Script")
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Script.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Script.class))))
    Object saveScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Edit route through crud.editByType; it is undocumented.
     */
    @JsonMethod("/script/edit")
    Object editScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented POST to crud.updateByType; the upsert flag, false by default, is documented as
     * valid only for UUID ids.
     */
    @JsonMethod("/script/update")
    @Operation(summary = "Update Script", method = "POST", tags = "Script")
    @Parameters({
        @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Script", required = true, schema = @Schema(type = "string")),
        @Parameter(name = "upsert", in = ParameterIn.QUERY, description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema = @Schema(type = "boolean"))
    })
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = Script.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Script.class))))
    Object updateScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Documented POST delete by unid or UUID through crud.deleteByType.
     */
    @JsonMethod("/script/delete")
    @Operation(summary = "Delete Script", method = "POST", tags = "Script")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the Script", required = true, schema = @Schema(type = "string"))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object deleteScript(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(Script.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Compile-only syntax check for an embedded-script source. Nothing is created, updated or persisted.
     */
    @JsonMethod("/script/validate")
    @Operation(summary = "Validate Script syntax (compile-only, no execution)", method = "POST", tags = "Script")
    @RequestBody(required = true, content = @Content(schema = @Schema(type = "object")))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK; { valid: boolean, and when invalid: line, column, message }", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    Object validateScript(HttpServletRequest req, WebAppAuthenticatedUser webAppAuthenticatedUser,
        WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Requires create or update rights on Script.
        if (!webAppRestrictionEnforcer.allowCreateClass(Script.class) && !webAppRestrictionEnforcer.allowUpdateClass(Script.class)) {
            // Either right is enough: a caller with update rights but no create rights still
            // passes, and only a caller lacking both is refused, before any input is read.
            throw new ForbiddenException();
        }
        // Both values are final and assigned exactly once in whichever input branch runs, so the
        // code after the if/else sees them definitely set.
        final String scriptTypeStr;
        final String script;
        // A JSON body takes precedence. When one is present, request parameters are ignored, even
        // if they also carry scriptType and script.
        if (JsonServletCore.hasJsonFormData(req)) {
            JSONObject jsonParms = JsonServletCore.parseJsonFormData(req);
            // Each key is checked with has() before it is read, so a missing key yields a
            // BadRequestException naming that property.
            if (!jsonParms.has("scriptType"))
                throw new BadRequestException("Missing JSON property: scriptType");
            if (!jsonParms.has("script"))
                throw new BadRequestException("Missing JSON property: script");
            scriptTypeStr = jsonParms.getString("scriptType");
            script = jsonParms.getString("script");
        } else {
            // The parameter path relies on HTTP.getRequiredStringParameter to reject absent
            // values, matching the JSON path's required keys.
            scriptTypeStr = HTTP.getRequiredStringParameter(req, "scriptType");
            script = HTTP.getRequiredStringParameter(req, "script");
        }
        final EmbeddedScriptType scriptType;
        // valueOf needs the exact enum constant name, so a different spelling or case is rejected.
        // For example, scriptType "foo" raises IllegalArgumentException, which becomes
        // BadRequestException "Unknown scriptType: foo".
        try {
            scriptType = EmbeddedScriptType.valueOf(scriptTypeStr);
        } catch (IllegalArgumentException e) {
            throw new BadRequestException("Unknown scriptType: " + scriptTypeStr);
        }
        // Compiles only. A null result means no syntax error was found; otherwise the returned
        // error carries its position and text.
        ScriptSyntaxError error = ScriptValidator.validate(scriptType, script);
        JSONObject result = new JSONObject();
        // A valid script produces just {"valid": true}. The line, column and message keys appear
        // only when validate returned an error.
        result.put("valid", error == null);
        if (error != null) {
            result.put("line", error.getLine());
            result.put("column", error.getColumn());
            // A null message is replaced by an empty string because org.json's put with a null
            // value removes the key, so the response would otherwise lack "message".
            result.put("message", error.getMessage() == null ? "" : error.getMessage());
        }
        // The JSONObject is returned as-is; as with the other routes, how the Object result is
        // written out is decided by the caller.
        return result;
    }
}
