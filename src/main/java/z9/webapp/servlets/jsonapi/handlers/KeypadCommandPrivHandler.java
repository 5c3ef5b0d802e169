/*
 * Serves the /keypadCommandPriv/ routes by forwarding each call to the matching JsonApiCrudOps
 * method, with KeypadCommandPriv.class as the entity type. The request-scoped arguments are
 * forwarded untouched and in the same order, so crud sees the same session and restriction
 * enforcer the caller supplied. The class keeps one final crud reference and no other state, so
 * its routes may be called in any order.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.KeypadCommandPriv;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final, with no fields beyond crud; BaseHandler holds whatever the core provides.
 */
public final class KeypadCommandPrivHandler extends BaseHandler {

    /**
     * Written only by the constructor; all eight routes share this one instance.
     */
    private final JsonApiCrudOps crud;

    public KeypadCommandPrivHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Passes KeypadCommandPriv.class to getAllOfType. Paging and ordering of the list are decided
     * there, not in this method.
     */
    @JsonMethod("/keypadCommandPriv/list")
    Object listKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Search goes through searchAllOfType. Any filtering criteria come from the request that crud
     * reads.
     */
    @JsonMethod("/keypadCommandPriv/search")
    Object searchKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * getByType locates one KeypadCommandPriv from the identifier in the request.
     */
    @JsonMethod("/keypadCommandPriv/show")
    Object showKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Delegates to createByType; this method builds nothing itself.
     */
    @JsonMethod("/keypadCommandPriv/create")
    Object createKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * The record to save is taken from the request inside saveByType; this method reads no body.
     */
    @JsonMethod("/keypadCommandPriv/save")
    Object saveKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Same argument list as every route, sent to editByType.
     */
    @JsonMethod("/keypadCommandPriv/edit")
    Object editKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * updateByType decides whether the target exists and what to change. This method only routes
     * the call.
     */
    @JsonMethod("/keypadCommandPriv/update")
    Object updateKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Errors raised by deleteByType are not caught, so they reach whatever invoked the route.
     */
    @JsonMethod("/keypadCommandPriv/delete")
    Object deleteKeypadCommandPriv(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(KeypadCommandPriv.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

}
