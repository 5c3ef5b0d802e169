/*
 * Binds the eight JSON API operations for AppCredPrefs records to the generic JsonApiCrudOps,
 * passing AppCredPrefs.class as the entity type on every call. Each method takes the request,
 * authenticated user, restriction enforcer, Hibernate session and completion list and passes them
 * on in one call, returning the crud result untouched. Swagger annotations describe only the show
 * route; the other routes carry just their @JsonMethod path.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.ui.prefs.AppCredPrefs;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final; new AppCredPrefs operations belong in this class as further one-line delegations.
 */
public final class AppCredPrefsHandler extends BaseHandler {
    /**
     * The single field, fixed at construction and read by every route.
     */
    private final JsonApiCrudOps crud;

    public AppCredPrefsHandler(@NonNull final JsonServletCore core,
                               @NonNull final JsonApiCrudOps crud) {
        // BaseHandler receives core; nothing else here uses it.
        super(core);
        this.crud = crud;
    }

    /**
     * Any offset, max or order handling is done by getAllOfType from the raw request; none is
     * declared for this list.
     */
    @JsonMethod("/appCredPrefs/list")
    Object listAppCredPrefs(HttpServletRequest request,
                            WebAppAuthenticatedUser wau,
                            WebAppRestrictionEnforcer era,
                            Session session,
                            List<Runnable> sessionCompletions) throws Exception {
        // Only AppCredPrefs.class distinguishes this call from the other handlers' list routes.
        return crud.getAllOfType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * No OpenAPI description exists for this route; the search syntax is whatever searchAllOfType
     * accepts.
     */
    @JsonMethod("/appCredPrefs/search")
    Object searchAppCredPrefs(HttpServletRequest request,
                              WebAppAuthenticatedUser wau,
                              WebAppRestrictionEnforcer era,
                              Session session,
                              List<Runnable> sessionCompletions) throws Exception {
        // Any Exception from the search escapes to the caller unchanged.
        return crud.searchAllOfType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Documented with an id path value that may be a numeric unid or a UUID string. The reply is
     * declared as an object holding one AppCredPrefs under instance.
     */
    @JsonMethod(value = "/appCredPrefs/show")
    @Operation(
        tags = "AppCredPrefs",
        summary = "Show AppCredPrefs"
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(
        name = "id",
        description = "Numeric unid, or string UUID, of the AppCredPrefs",
        schema = @Schema(type = "string"),
        in = ParameterIn.PATH,
        required = true
    )
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(key = "instance", value = AppCredPrefs.class)
                }
            )
        )
    )
    Object showAppCredPrefs(HttpServletRequest request,
                            WebAppAuthenticatedUser wau,
                            WebAppRestrictionEnforcer era,
                            Session session,
                            List<Runnable> sessionCompletions) throws Exception {
        // This method never reads id itself; getByType resolves it.
        return crud.getByType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Create has no documented body; its input rules are set by createByType.
     */
    @JsonMethod("/appCredPrefs/create")
    Object createAppCredPrefs(HttpServletRequest request,
                              WebAppAuthenticatedUser wau,
                              WebAppRestrictionEnforcer era,
                              Session session,
                              List<Runnable> sessionCompletions) throws Exception {
        // The caller keeps ownership of session; no commit or close happens here.
        return crud.createByType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Save carries no Swagger description, so its body shape is not published from this class.
     */
    @JsonMethod("/appCredPrefs/save")
    Object saveAppCredPrefs(HttpServletRequest request,
                            WebAppAuthenticatedUser wau,
                            WebAppRestrictionEnforcer era,
                            Session session,
                            List<Runnable> sessionCompletions) throws Exception {
        // saveByType gets the same sessionCompletions list the caller holds, so anything it
        // appends is visible afterwards.
        return crud.saveByType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Routed but undocumented; editByType decides what an edit does.
     */
    @JsonMethod("/appCredPrefs/edit")
    Object editAppCredPrefs(HttpServletRequest request,
                            WebAppAuthenticatedUser wau,
                            WebAppRestrictionEnforcer era,
                            Session session,
                            List<Runnable> sessionCompletions) throws Exception {
        // era goes on unchanged, leaving restriction checks to editByType.
        return crud.editByType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * No upsert or id parameters are declared for this update.
     */
    @JsonMethod("/appCredPrefs/update")
    Object updateAppCredPrefs(HttpServletRequest request,
                              WebAppAuthenticatedUser wau,
                              WebAppRestrictionEnforcer era,
                              Session session,
                              List<Runnable> sessionCompletions) throws Exception {
        // Whatever updateByType returns is the route's result.
        return crud.updateByType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Undocumented delete; the record to remove is located by deleteByType from request.
     */
    @JsonMethod("/appCredPrefs/delete")
    Object deleteAppCredPrefs(HttpServletRequest request,
                              WebAppAuthenticatedUser wau,
                              WebAppRestrictionEnforcer era,
                              Session session,
                              List<Runnable> sessionCompletions) throws Exception {
        // Exceptions from deleteByType propagate unchanged.
        return crud.deleteByType(AppCredPrefs.class, request, wau, era, session, sessionCompletions);
    }
}
