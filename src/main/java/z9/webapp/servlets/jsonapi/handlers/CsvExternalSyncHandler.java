/*
 * Exposes CsvExternalSync records over the JSON API by forwarding each of eight paths to the
 * matching generic operation in the injected JsonApiCrudOps, always passing CsvExternalSync.class
 * and the full request context. The three read paths forward directly. The five write paths first
 * call verifyAuthorizationIgnoreBindingDetails with ANY_ADMIN and only delegate once that call
 * returns.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.CsvExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * CRUD for {@link CsvExternalSync}.
 *
 * <p>List/search/show are plain CRUD. Create/save/edit/update/delete additionally require
 * {@code ANY_ADMIN}.
 */
public final class CsvExternalSyncHandler extends BaseHandler {

    /**
     * The single generic CRUD implementation that every endpoint here calls; the class argument
     * tells it which entity type to work on.
     */
    private final JsonApiCrudOps crud;

    /**
     * Both collaborators come from the caller, and the handler keeps no other state.
     */
    public CsvExternalSyncHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/csvExternalSync/list")
    Object listCsvExternalSync(HttpServletRequest request,
                               WebAppAuthenticatedUser u,
                               WebAppRestrictionEnforcer e,
                               Session s,
                               List<Runnable> c)
            throws Exception {
        // No admin check here; the enforcer e goes to getAllOfType along with the rest of the
        // request context.
        return crud.getAllOfType(CsvExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/csvExternalSync/search")
    Object searchCsvExternalSync(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s,
                                 List<Runnable> c)
            throws Exception {
        // Search follows the same pass-through pattern as list, with no extra role check.
        return crud.searchAllOfType(CsvExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/csvExternalSync/show")
    Object showCsvExternalSync(HttpServletRequest request,
                               WebAppAuthenticatedUser u,
                               WebAppRestrictionEnforcer e,
                               Session s,
                               List<Runnable> c)
            throws Exception {
        // Showing one record also skips the ANY_ADMIN check and relies on the arguments handed to
        // getByType.
        return crud.getByType(CsvExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/csvExternalSync/create")
    Object createCsvExternalSync(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s,
                                 List<Runnable> c)
            throws Exception {
        // The ANY_ADMIN check is made before createByType is called, ahead of any request parsing
        // or session work that call does.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.createByType(CsvExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/csvExternalSync/save")
    Object saveCsvExternalSync(HttpServletRequest request,
                               WebAppAuthenticatedUser u,
                               WebAppRestrictionEnforcer e,
                               Session s,
                               List<Runnable> c)
            throws Exception {
        // Same admin check as create, made before saveByType runs.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.saveByType(CsvExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/csvExternalSync/edit")
    Object editCsvExternalSync(HttpServletRequest request,
                               WebAppAuthenticatedUser u,
                               WebAppRestrictionEnforcer e,
                               Session s,
                               List<Runnable> c)
            throws Exception {
        // Edit is grouped with the write paths and gets the ANY_ADMIN check before editByType.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.editByType(CsvExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/csvExternalSync/update")
    Object updateCsvExternalSync(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s,
                                 List<Runnable> c)
            throws Exception {
        // The admin check comes before updateByType receives the request.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.updateByType(CsvExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/csvExternalSync/delete")
    Object deleteCsvExternalSync(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s,
                                 List<Runnable> c)
            throws Exception {
        // Delete is checked for ANY_ADMIN like the other writes before deleteByType runs.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.deleteByType(CsvExternalSync.class, request, u, e, s, c);
    }
}
