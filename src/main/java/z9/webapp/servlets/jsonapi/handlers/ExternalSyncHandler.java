/*
 * Serves ExternalSync records through eight JSON API endpoints backed by JsonApiCrudOps, with
 * ExternalSync.class as the type. The three read endpoints, list, search and show, forward
 * directly. The five write endpoints, create, save, edit, update and delete, first call
 * verifyAuthorizationIgnoreBindingDetails with AppPrivRole.ANY_ADMIN on the restriction enforcer
 * and only then forward. State is limited to the crud reference and the core given to BaseHandler.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.ExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final, so the admin gate on the write endpoints cannot be bypassed by overriding them in a
 * subclass.
 */
public final class ExternalSyncHandler extends BaseHandler {

    /**
     * Set once in the constructor and used by every endpoint, gated or not.
     */
    private final JsonApiCrudOps crud;

    public ExternalSyncHandler(@NonNull final JsonServletCore core,
                               @NonNull final JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * list, search and show make no enforcer call in this class; the enforcer is still handed to
     * crud with the other arguments.
     */
    @JsonMethod("/externalSync/list")
    Object listExternalSync(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception {
        return crud.getAllOfType(ExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSync/search")
    Object searchExternalSync(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              final List<Runnable> c) throws Exception {
        return crud.searchAllOfType(ExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSync/show")
    Object showExternalSync(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception {
        return crud.getByType(ExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSync/create")
    Object createExternalSync(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              final List<Runnable> c) throws Exception {

        // Runs before createByType. Its result is ignored, so only an exception from it keeps
        // createByType from running; that exception then leaves this method through the throws
        // clause.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.createByType(ExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSync/save")
    Object saveExternalSync(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception {

        // Same ANY_ADMIN gate as create. Dropping it, or moving it after the crud call, would let
        // the save reach the Session before the role is checked.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.saveByType(ExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSync/edit")
    Object editExternalSync(final HttpServletRequest request,
                            final WebAppAuthenticatedUser u,
                            final WebAppRestrictionEnforcer e,
                            final Session s,
                            final List<Runnable> c) throws Exception {

        // edit is gated like the other writes, even though it only forwards to editByType; the
        // check uses the same role with binding details ignored.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.editByType(ExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSync/update")
    Object updateExternalSync(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              final List<Runnable> c) throws Exception {

        // The gate precedes updateByType for the same reason as in save.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.updateByType(ExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSync/delete")
    Object deleteExternalSync(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              final List<Runnable> c) throws Exception {

        // Delete needs the same ANY_ADMIN check before deleteByType is reached.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.deleteByType(ExternalSync.class, request, u, e, s, c);
    }

}
