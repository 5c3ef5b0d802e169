/*
 * Serves the AppPriv entity through eight JSON API operations, each forwarding its five arguments
 * in a single call to the matching JsonApiCrudOps method with AppPriv.class. The arguments are
 * request, user, restriction enforcer, Hibernate session and completion list. Four routes are
 * documented, list, save, update and delete, all under the "Priv" tag. Their request and reply
 * schemas name Priv and PrivListResponse, while every crud call passes AppPriv.class. Search,
 * show, create and edit carry only their @JsonMethod path.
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

import z9.om.api.list.PrivListResponse;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.Priv;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final, with crud as its only state; added routes should keep the one-call delegation shape.
 */
public final class AppPrivHandler extends BaseHandler {
    /**
     * Set once and used by every route.
     */
    private final JsonApiCrudOps crud;

    public AppPrivHandler(@NonNull final JsonServletCore core,
                          @NonNull final JsonApiCrudOps crud) {
        // core goes to BaseHandler and is not kept in this class.
        super(core);
        this.crud = crud;
    }

    /**
     * The reply is documented as PrivListResponse under the Priv tag, so a change to the listing
     * output of getAllOfType for AppPriv affects that shared contract.
     */
    @JsonMethod(value = "/appPriv/list")
    @Operation(
        tags = "Priv",
        summary = "List AppPriv"
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // These parameters exist only in the documentation; listAppPriv reads none, so paging and
        // ordering are applied, if at all, inside getAllOfType from request.
        @Parameter(
            name = "offset",
            description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @Schema(type = "integer"),
            in = ParameterIn.QUERY
        ),
        @Parameter(
            name = "max",
            description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
            schema = @Schema(type = "integer"),
            in = ParameterIn.QUERY
        ),
        @Parameter(
            name = "order",
            description = "Whether to order ascending or descending",
            schema = @Schema(type = "string", allowableValues = { "asc", "desc" }),
            in = ParameterIn.QUERY
        )
    })
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                implementation = PrivListResponse.class
            )
        )
    )
    Object listAppPriv(HttpServletRequest request,
                       WebAppAuthenticatedUser wau,
                       WebAppRestrictionEnforcer era,
                       Session session,
                       List<Runnable> sessionCompletions) throws Exception {
        // AppPriv.class, not Priv.class, is what selects the records, whatever the documented
        // schema says.
        return crud.getAllOfType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * No Swagger annotations here; search terms are defined by searchAllOfType.
     */
    @JsonMethod("/appPriv/search")
    Object searchAppPriv(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // Exceptions raised during the search propagate unchanged.
        return crud.searchAllOfType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }

    @JsonMethod(value = "/appPriv/show")
    Object showAppPriv(HttpServletRequest request,
                       WebAppAuthenticatedUser wau,
                       WebAppRestrictionEnforcer era,
                       Session session,
                       List<Runnable> sessionCompletions) throws Exception {
        // getByType reads the id from request; this method never inspects it.
        return crud.getByType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Create is undocumented; its accepted input is up to createByType.
     */
    @JsonMethod("/appPriv/create")
    Object createAppPriv(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // The caller keeps the session; nothing here commits or closes it.
        return crud.createByType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * The body and reply schemas are documented with Priv.class, while the call below passes
     * AppPriv.class. Keep both in view when changing either the schema or the type argument.
     */
    @JsonMethod(value = "/appPriv/save")
    @Operation(
        tags = "Priv",
        summary = "Save AppPriv",
        method = "POST"
    )
    @RequestBody(
        required = true,
        content = @Content(schema = @Schema(implementation = Priv.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key = "instance", value = Priv.class)
                }
            )
        )
    )
    Object saveAppPriv(HttpServletRequest request,
                       WebAppAuthenticatedUser wau,
                       WebAppRestrictionEnforcer era,
                       Session session,
                       List<Runnable> sessionCompletions) throws Exception {
        // sessionCompletions is the caller's list, so callbacks added by saveByType remain visible
        // after return.
        return crud.saveByType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Routed but undocumented; editByType decides what an edit changes.
     */
    @JsonMethod("/appPriv/edit")
    Object editAppPriv(HttpServletRequest request,
                       WebAppAuthenticatedUser wau,
                       WebAppRestrictionEnforcer era,
                       Session session,
                       List<Runnable> sessionCompletions) throws Exception {
        // era passes through untouched, so restriction checks on the edited AppPriv happen
        // downstream.
        return crud.editByType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Documented as a POST with a path id and a full Priv body, and a reply wrapping one Priv
     * under instance.
     */
    @JsonMethod(value = "/appPriv/update")
    @Operation(
        tags = "Priv",
        summary = "Update AppPriv",
        method = "POST"
    )
    @Parameters({
        // The id may be a numeric unid or a UUID string. By its description, upsert defaults to
        // false and applies only to a UUID id, for example creating the object when an unknown
        // UUID is sent with upsert=true.
        @Parameter(
            name = "id",
            description = "Numeric unid, or string UUID, of the Priv",
            schema = @Schema(type = "string"),
            in = ParameterIn.PATH,
            required = true
        ),
        @Parameter(
            name = "upsert",
            description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            schema = @Schema(type = "boolean"),
            in = ParameterIn.QUERY
        )
    })
    @RequestBody(
        required = true,
        content = @Content(schema = @Schema(implementation = Priv.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key = "instance", value = Priv.class)
                }
            )
        )
    )
    Object updateAppPriv(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // Neither id nor upsert is read here; updateByType takes both from request.
        return crud.updateByType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Delete is documented as a POST taking only the id and returning a plain object with no
     * declared properties.
     */
    @JsonMethod(value = "/appPriv/delete")
    @Operation(
        tags = "Priv",
        summary = "Delete AppPriv",
        method = "POST"
    )
    @Parameter(
        name = "id",
        description = "Numeric unid, or string UUID, of the Priv",
        schema = @Schema(type = "string"),
        in = ParameterIn.PATH,
        required = true
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(type = "object")
        )
    )
    Object deleteAppPriv(HttpServletRequest request,
                         WebAppAuthenticatedUser wau,
                         WebAppRestrictionEnforcer era,
                         Session session,
                         List<Runnable> sessionCompletions) throws Exception {
        // The result of deleteByType goes back unchanged, and any Exception it throws propagates.
        return crud.deleteByType(AppPriv.class, request, wau, era, session, sessionCompletions);
    }
}
