/*
 * Routes eight JSON API paths under /org/ to the shared CRUD operations for Org. Each method hands
 * its request, user, enforcer, session and afterCommit list unchanged to one JsonApiCrudOps call
 * together with Org.class, and returns that call's result. No method checks privileges here;
 * unlike the OauthClientRegistration endpoints, the enforcer is only forwarded.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.credholder.Org;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class OrgHandler extends BaseHandler {

    /**
     * The only field; final, so it cannot be replaced once the handler is built.
     */
    private final JsonApiCrudOps crud;

    public OrgHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Org.class is the sole per-entity input; the five request arguments pass through in the same
     * order for every call.
     */
    @JsonMethod("/org/list")
    Object listOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                   WebAppRestrictionEnforcer enforcer, Session session,
                   List<Runnable> afterCommit) throws Exception {
        return crud.getAllOfType(Org.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/org/search")
    Object searchOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                     WebAppRestrictionEnforcer enforcer, Session session,
                     List<Runnable> afterCommit) throws Exception {
        return crud.searchAllOfType(Org.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Show reads nothing from the request itself; any identifier it needs is left in the request
     * for crud.getByType.
     */
    @JsonMethod("/org/show")
    Object showOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                   WebAppRestrictionEnforcer enforcer, Session session,
                   List<Runnable> afterCommit) throws Exception {
        return crud.getByType(Org.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/org/create")
    Object createOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                     WebAppRestrictionEnforcer enforcer, Session session,
                     List<Runnable> afterCommit) throws Exception {
        return crud.createByType(Org.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Save and update are separate routes bound to separate crud calls; changing one path string
     * leaves the other route as it was.
     */
    @JsonMethod("/org/save")
    Object saveOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                   WebAppRestrictionEnforcer enforcer, Session session,
                   List<Runnable> afterCommit) throws Exception {
        return crud.saveByType(Org.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/org/edit")
    Object editOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                   WebAppRestrictionEnforcer enforcer, Session session,
                   List<Runnable> afterCommit) throws Exception {
        return crud.editByType(Org.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/org/update")
    Object updateOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                     WebAppRestrictionEnforcer enforcer, Session session,
                     List<Runnable> afterCommit) throws Exception {
        return crud.updateByType(Org.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Package-private like the rest, so only code in this package can call it directly; exceptions
     * from crud.deleteByType propagate unwrapped.
     */
    @JsonMethod("/org/delete")
    Object deleteOrg(HttpServletRequest request, WebAppAuthenticatedUser authd,
                     WebAppRestrictionEnforcer enforcer, Session session,
                     List<Runnable> afterCommit) throws Exception {
        return crud.deleteByType(Org.class, request, authd, enforcer, session, afterCommit);
    }
}
