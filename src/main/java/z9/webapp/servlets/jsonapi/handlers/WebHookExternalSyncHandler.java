/*
 * Exposes WebHookExternalSync records over the JSON API as eight routes under
 * /webHookExternalSync. Each route hands the request, user, enforcer, session and post-commit list
 * unchanged to the matching JsonApiCrudOps operation, together with WebHookExternalSync.class. The
 * three read routes (list, search and show) delegate at once. The five write routes (create, save,
 * edit, update and delete) first call verifyAuthorizationIgnoreBindingDetails with
 * AppPrivRole.ANY_ADMIN on the enforcer and only then delegate.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.WebHookExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class WebHookExternalSyncHandler extends BaseHandler {

    /**
     * Shared CRUD helper that all eight routes delegate to; it is set once in the constructor.
     */
    private final JsonApiCrudOps crud;

    public WebHookExternalSyncHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The read routes carry no role check in this class, so any restriction on them comes from the
     * crud operation and the enforcer it is given.
     */
    @JsonMethod("/webHookExternalSync/list")
    Object listWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.getAllOfType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

    @JsonMethod("/webHookExternalSync/search")
    Object searchWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.searchAllOfType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

    @JsonMethod("/webHookExternalSync/show")
    Object showWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        return crud.getByType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

    @JsonMethod("/webHookExternalSync/create")
    Object createWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        // The ANY_ADMIN check is placed before createByType, so the crud operation is invoked only
        // after the check has run. Every write route below repeats this same two-step pattern, and
        // a new write route should keep it.
        wre.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.createByType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

    @JsonMethod("/webHookExternalSync/save")
    Object saveWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        // The same admin check as create, placed ahead of saveByType.
        wre.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.saveByType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

    @JsonMethod("/webHookExternalSync/edit")
    Object editWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        // Edit is gated like the write routes, even though its name alone does not say it changes
        // anything.
        wre.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.editByType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

    @JsonMethod("/webHookExternalSync/update")
    Object updateWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        // The admin check runs before updateByType, so no update is attempted until it has run.
        wre.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.updateByType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

    @JsonMethod("/webHookExternalSync/delete")
    Object deleteWebHookExternalSync(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        // Delete requires the same ANY_ADMIN role as the other write routes before deleteByType is
        // called.
        wre.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.deleteByType(WebHookExternalSync.class, request, wauth, wre, session, postCommitActions);
    }

}
