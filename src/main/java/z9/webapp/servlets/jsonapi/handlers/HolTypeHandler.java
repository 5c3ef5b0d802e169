/*
 * Exposes HolType records over the JSON API by binding each /holType path to one generic operation
 * of JsonApiCrudOps, with HolType.class as the type argument. Every handler method takes the same
 * five request-scoped arguments and forwards them unchanged, so parsing, access checks,
 * persistence and response shaping all happen in the shared crud object. The only state is that
 * crud reference, set once in the constructor and read by every method. Swagger annotations on
 * list, show, save, update and delete describe their request and response shapes, while search,
 * create and edit are bound to paths but carry no such metadata.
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
import z9.om.api.list.HolTypeListResponse;
import z9.om.sched.HolType;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The class is final and holds nothing but crud, so the behaviour of each path is set only by
 * which crud operation its method calls.
 */
@SuppressWarnings("unused") //because handler methods will normally not feature in analysis
public final class HolTypeHandler extends BaseHandler {
    /**
     * Shared CRUD implementation, assigned once in the constructor, so all seven endpoints use the
     * same instance for the handler's lifetime.
     */
    private final JsonApiCrudOps crud;

    /**
     * Both arguments are marked non-null; the core goes to BaseHandler and crud is kept for the
     * endpoint methods.
     */
    public HolTypeHandler(@NonNull JsonServletCore core,
                         @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Lists HolType records. This method reads no query parameters itself: offset, max and order
     * reach the crud layer only inside the forwarded request, so any defaulting or clamping
     * described below is not done here.
     */
    @Community
    @JsonMethod(value = "/holType/list")
    @Operation(
        summary = "List HolType",
        tags = "HolType"
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // These declarations only document the query parameters for generated API docs, so editing
        // them does not change how a request is handled.
        @Parameter(
            name = "offset",
            in = ParameterIn.QUERY,
            description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @Schema(type = "integer")
        ),
        @Parameter(
            name = "max",
            in = ParameterIn.QUERY,
            description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
            schema = @Schema(type = "integer")
        ),
        @Parameter(
            name = "order",
            in = ParameterIn.QUERY,
            description = "Whether to order ascending or descending",
            schema = @Schema(type="string", allowableValues = {"asc", "desc"})
        )
    })
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                implementation = HolTypeListResponse.class,
                type = "object")))
    Object listHolType(HttpServletRequest request,
                     WebAppAuthenticatedUser webAppAuthenticatedUser,
                     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                     Session session,
                     List<Runnable> cleanupRunnables) throws Exception {
        // The session and cleanupRunnables list pass through untouched; this handler neither opens
        // nor closes the session and adds no cleanup steps of its own.
        return crud.getAllOfType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }

    @JsonMethod(value = "/holType/search")
    Object searchHolType(HttpServletRequest request,
                        WebAppAuthenticatedUser webAppAuthenticatedUser,
                        WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                        Session session,
                        List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }

    /**
     * Fetches one HolType. The id path parameter is not parsed here but travels inside the request
     * to getByType, and the documented response wraps the object under an instance key.
     */
    @Community
    @JsonMethod(value = "/holType/show")
    @Operation(
        summary = "Show HolType",
        tags = "HolType"
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the HolType",
        required = true,
        schema = @Schema(type = "string")
    )
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema=@Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key="instance", value= HolType.class)
                })))
    Object showHolType(HttpServletRequest request,
                     WebAppAuthenticatedUser webAppAuthenticatedUser,
                     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                     Session session,
                     List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }

    /**
     * Like search and edit, create has a path binding only; whatever separates it from save lies
     * in createByType versus saveByType, since both methods forward identical arguments.
     */
    @JsonMethod(value = "/holType/create")
    Object createHolType(HttpServletRequest request,
                     WebAppAuthenticatedUser webAppAuthenticatedUser,
                     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                     Session session,
                     List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }

    /**
     * Documented as a POST whose body is a HolType; the body is not read here, only forwarded
     * within the request to saveByType.
     */
    @Community
    @JsonMethod(value = "/holType/save")
    @Operation(
        method="POST",
        summary = "Save HolType",
        tags = "HolType"
    )
    @RequestBody(
        required = true,
        content = @Content(schema = @Schema(implementation = HolType.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema=@Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key="instance", value= HolType.class)
                })))
    Object saveHolType(HttpServletRequest request,
                     WebAppAuthenticatedUser webAppAuthenticatedUser,
                     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                     Session session,
                     List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }

    /**
     * Edit has no documentation annotations and forwards to editByType exactly as the other
     * methods forward to their own operation.
     */
    @JsonMethod(value = "/holType/edit")
    Object editHolType(HttpServletRequest request,
                         WebAppAuthenticatedUser webAppAuthenticatedUser,
                         WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                         Session session,
                         List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }

    /**
     * Documents an update addressed by id with an optional upsert flag; neither value is inspected
     * here, and both reach updateByType only inside the forwarded request.
     */
    @Community
    @JsonMethod(value = "/holType/update")
    @Operation(
        method="POST",
        summary = "Update HolType",
        tags = "HolType"
    )
    @Parameters ({
        @Parameter(
            name = "id",
            in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the HolType",
            required = true,
            schema = @Schema(type = "string")
        ),
        @Parameter(
            name = "upsert",
            in = ParameterIn.QUERY,
            description = "defaults to false. If true, upsert is performed (if the referenced object does not exist). Only valid by UUID.",
            schema = @Schema(type = "boolean")
        )
    })
    @RequestBody(
        required = true,
        content = @Content(schema = @Schema(implementation = HolType.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema=@Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key="instance", value= HolType.class)
                })))
    Object updateHolType(HttpServletRequest request,
                     WebAppAuthenticatedUser webAppAuthenticatedUser,
                     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                     Session session,
                     List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }

    /**
     * Deletes by id; the documented response is a bare object with no instance key, unlike show,
     * save and update.
     */
    @Community
    @JsonMethod(value = "/holType/delete")
    @Operation(
        method="POST",
        summary = "Delete HolType",
        tags = "HolType"
    )
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the HolType",
        required = true,
        schema = @Schema(type = "string")
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema=@Schema(
                type = "object")))
    Object deleteHolType(HttpServletRequest request,
                     WebAppAuthenticatedUser webAppAuthenticatedUser,
                     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                     Session session,
                     List<Runnable> cleanupRunnables) throws Exception {
        // Returns whatever deleteByType produces; passing HolType.class tells the shared delete
        // logic which entity type to act on.
        return crud.deleteByType(HolType.class,
            request,
            webAppAuthenticatedUser,
            webAppRestrictionEnforcer,
            session,
            cleanupRunnables);
    }
}
