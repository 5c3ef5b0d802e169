/*
 * Routes the eight JSON API operations for AppCredFavorite records to the shared JsonApiCrudOps.
 * Each call passes AppCredFavorite.class, so the generic create, read, update and delete logic
 * acts on that entity. Every method forwards the request, user, restriction enforcer, Hibernate
 * session and completion list unchanged and returns the crud result as is. Only show carries
 * Swagger annotations; the other seven routes have no documented parameters or reply shape.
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

import z9.om.ui.prefs.AppCredFavorite;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final and stateless apart from crud; to add a route, add another method of the same shape here.
 */
public final class AppCredFavoriteHandler extends BaseHandler {
    /**
     * Assigned once and shared by all routes; no other field exists, so concurrent requests share
     * nothing else in this class.
     */
    private final JsonApiCrudOps crud;

    public AppCredFavoriteHandler(@NonNull final JsonServletCore core,
                                  @NonNull final JsonApiCrudOps crud) {
        // core is handed to BaseHandler and not kept here.
        super(core);
        this.crud = crud;
    }

    /**
     * No paging or order parameters are declared for this list; whatever getAllOfType reads, it
     * takes from request.
     */
    @JsonMethod("/appCredFavorite/list")
    Object listAppCredFavorite(HttpServletRequest request,
                               WebAppAuthenticatedUser wau,
                               WebAppRestrictionEnforcer era,
                               Session session,
                               List<Runnable> sessionCompletions) throws Exception {
        // The class literal is the only thing tying this route to AppCredFavorite; all listing
        // behaviour lives in getAllOfType.
        return crud.getAllOfType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Undocumented in OpenAPI; the accepted search terms are set by searchAllOfType.
     */
    @JsonMethod("/appCredFavorite/search")
    Object searchAppCredFavorite(HttpServletRequest request,
                                 WebAppAuthenticatedUser wau,
                                 WebAppRestrictionEnforcer era,
                                 Session session,
                                 List<Runnable> sessionCompletions) throws Exception {
        // Exceptions from the search propagate unchanged through the throws clause.
        return crud.searchAllOfType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * The only documented route here: id may be a numeric unid or a UUID string, and the reply
     * carries one AppCredFavorite under instance.
     */
    @JsonMethod(value = "/appCredFavorite/show")
    @Operation(
        tags = "AppCredFavorite",
        summary = "Show AppCredFavorite"
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(
        name = "id",
        description = "Numeric unid, or string UUID, of the AppCredFavorite",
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
                    @StringToClassMapItem(key = "instance", value = AppCredFavorite.class)
                }
            )
        )
    )
    Object showAppCredFavorite(HttpServletRequest request,
                               WebAppAuthenticatedUser wau,
                               WebAppRestrictionEnforcer era,
                               Session session,
                               List<Runnable> sessionCompletions) throws Exception {
        // This method never reads id itself; getByType resolves it from request.
        return crud.getByType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * No request body schema is declared for create; the crud layer defines what it accepts.
     */
    @JsonMethod("/appCredFavorite/create")
    Object createAppCredFavorite(HttpServletRequest request,
                                 WebAppAuthenticatedUser wau,
                                 WebAppRestrictionEnforcer era,
                                 Session session,
                                 List<Runnable> sessionCompletions) throws Exception {
        // The Hibernate session stays open and owned by the caller; nothing here commits or closes
        // it.
        return crud.createByType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * save has no Swagger description, unlike the AppClient handler's save, so its body is
     * undocumented here.
     */
    @JsonMethod("/appCredFavorite/save")
    Object saveAppCredFavorite(HttpServletRequest request,
                               WebAppAuthenticatedUser wau,
                               WebAppRestrictionEnforcer era,
                               Session session,
                               List<Runnable> sessionCompletions) throws Exception {
        // Any callbacks saveByType registers land in the caller's sessionCompletions list.
        return crud.saveByType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Routed but undocumented; edit semantics come from editByType.
     */
    @JsonMethod("/appCredFavorite/edit")
    Object editAppCredFavorite(HttpServletRequest request,
                               WebAppAuthenticatedUser wau,
                               WebAppRestrictionEnforcer era,
                               Session session,
                               List<Runnable> sessionCompletions) throws Exception {
        // era is forwarded so restriction checks happen inside editByType.
        return crud.editByType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Any upsert or id handling for this entity is up to updateByType; none is declared here.
     */
    @JsonMethod("/appCredFavorite/update")
    Object updateAppCredFavorite(HttpServletRequest request,
                                 WebAppAuthenticatedUser wau,
                                 WebAppRestrictionEnforcer era,
                                 Session session,
                                 List<Runnable> sessionCompletions) throws Exception {
        // The result is returned to the caller unchanged.
        return crud.updateByType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }

    /**
     * Undocumented delete route; its id is read by deleteByType from request.
     */
    @JsonMethod("/appCredFavorite/delete")
    Object deleteAppCredFavorite(HttpServletRequest request,
                                 WebAppAuthenticatedUser wau,
                                 WebAppRestrictionEnforcer era,
                                 Session session,
                                 List<Runnable> sessionCompletions) throws Exception {
        // Failures in deleteByType propagate unchanged.
        return crud.deleteByType(AppCredFavorite.class, request, wau, era, session, sessionCompletions);
    }
}
