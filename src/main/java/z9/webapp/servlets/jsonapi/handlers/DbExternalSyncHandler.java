/*
 * Exposes DbExternalSync objects over the JSON API through list, search, show, create, save, edit,
 * update and delete routes, each delegating to JsonApiCrudOps with DbExternalSync.class and its
 * five arguments unchanged. The five routes that create, save, edit, update or delete first call
 * verifyAuthorizationIgnoreBindingDetails with AppPrivRole.ANY_ADMIN and reach the crud call only
 * if that returns normally. The three read routes add no check of their own. No route here carries
 * Swagger annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.DbExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class DbExternalSyncHandler extends BaseHandler {

    /**
     * CRUD engine shared by all eight routes; the handler keeps no other state.
     */
    private final JsonApiCrudOps crud;

    public DbExternalSyncHandler(@NonNull final JsonServletCore core,
            @NonNull final JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * List, search and show have no role check in this class, so any limit on them comes from
     * outside it.
     */
    @JsonMethod("/dbExternalSync/list")
    Object listDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        // DbExternalSync.class picks the entity type; the rest is passed through.
        return this.crud.getAllOfType(DbExternalSync.class, req, u, e, s, c);
    }

    @JsonMethod("/dbExternalSync/search")
    Object searchDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.searchAllOfType(DbExternalSync.class, req, u, e, s, c);
    }

    @JsonMethod("/dbExternalSync/show")
    Object showDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.getByType(DbExternalSync.class, req, u, e, s, c);
    }

    @JsonMethod("/dbExternalSync/create")
    Object createDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        // The check runs before delegating, so if it throws, createByType is never called and
        // nothing is created.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return this.crud.createByType(DbExternalSync.class, req, u, e, s, c);
    }

    @JsonMethod("/dbExternalSync/save")
    Object saveDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        // Same admin gate as create, applied before anything is saved.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return this.crud.saveByType(DbExternalSync.class, req, u, e, s, c);
    }

    @JsonMethod("/dbExternalSync/edit")
    Object editDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        // Edit is gated too, even though it sits beside create rather than the read routes.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return this.crud.editByType(DbExternalSync.class, req, u, e, s, c);
    }

    @JsonMethod("/dbExternalSync/update")
    Object updateDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        // Admin gate first; updateByType runs only after it passes.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return this.crud.updateByType(DbExternalSync.class, req, u, e, s, c);
    }

    @JsonMethod("/dbExternalSync/delete")
    Object deleteDbExternalSync(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        // Deletion requires the same admin role; without it the call stops here.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return this.crud.deleteByType(DbExternalSync.class, req, u, e, s, c);
    }

}
