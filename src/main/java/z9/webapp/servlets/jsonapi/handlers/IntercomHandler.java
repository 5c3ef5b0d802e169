/*
 * Maps the eight /intercom CRUD endpoints (list, search, show, create, save, edit, update, delete)
 * onto the shared CRUD operations for the Intercom device type, with no checks of its own. None of
 * these methods call the intercom license check, unlike the writing endpoints of the directory
 * handler. The /intercom path prefix is also used by the resolveDirectoryEntry, remoteUnlock and
 * callEvent routes of IntercomApiHandler, so any new route here needs a distinct suffix.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.Intercom;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class IntercomHandler extends BaseHandler {
    /**
     * Shared CRUD helper supplied through the constructor; each method passes Intercom.class and
     * the unchanged request context to it.
     */
    private final JsonApiCrudOps crud;

    public IntercomHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/intercom/list")
    Object listIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(Intercom.class, request, u, e, s, c);
    }

    @JsonMethod("/intercom/search")
    Object searchIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(Intercom.class, request, u, e, s, c);
    }

    @JsonMethod("/intercom/show")
    Object showIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(Intercom.class, request, u, e, s, c);
    }

    /**
     * Creating an intercom device makes no license call here, so any such limit must come from the
     * CRUD layer.
     */
    @JsonMethod("/intercom/create")
    Object createIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(Intercom.class, request, u, e, s, c);
    }

    @JsonMethod("/intercom/save")
    Object saveIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(Intercom.class, request, u, e, s, c);
    }

    @JsonMethod("/intercom/edit")
    Object editIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(Intercom.class, request, u, e, s, c);
    }

    /**
     * Update, like save, delegates directly, and the CRUD layer does all of the work.
     */
    @JsonMethod("/intercom/update")
    Object updateIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(Intercom.class, request, u, e, s, c);
    }

    @JsonMethod("/intercom/delete")
    Object deleteIntercom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(Intercom.class, request, u, e, s, c);
    }
}
