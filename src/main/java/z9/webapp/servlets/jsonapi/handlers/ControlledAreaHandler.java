/*
 * Exposes the standard list, search, show, create, save, edit, update and delete JSON endpoints
 * for ControlledArea objects. Each one is a single pass-through to the shared JsonApiCrudOps
 * instance. Every method hands over the five request-scoped arguments it receives, together with
 * the ControlledArea class token. Permission checks, parameter parsing, persistence and JSON
 * shaping all happen inside the CRUD helper, not here. The class keeps no state beyond the
 * injected helper and the core held by BaseHandler.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ControlledArea;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ControlledAreaHandler extends BaseHandler {
    /**
     * Generic CRUD engine that does the actual work for every endpoint below; it is supplied by
     * the caller and never replaced after construction.
     */
    private final JsonApiCrudOps crud;
    public ControlledAreaHandler(@NonNull JsonServletCore core,
                                 @NonNull JsonApiCrudOps crud) {
        // BaseHandler keeps the core; no method in this class reads core itself.
        super(core);
        this.crud = crud;
    }

    /**
     * The annotation string is the endpoint path. The trailing Runnable list is passed through as
     * the same reference, so anything the helper adds to it is visible to whoever invoked this
     * method.
     */
    @JsonMethod("/controlledArea/list")
    Object listControlledArea(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        // The class token selects which mapped type the generic helper loads and serialises;
        // changing it here would point the endpoint at a different entity type with no other
        // visible change.
        return crud.getAllOfType(ControlledArea.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledArea/search")
    Object searchControlledArea(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        // Search differs from list only in which helper method is called; the request parameters
        // that shape the query are interpreted inside searchAllOfType.
        return crud.searchAllOfType(ControlledArea.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledArea/show")
    Object showControlledArea(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        // This method supplies no id of its own, so which instance is shown depends entirely on
        // what getByType reads from the request.
        return crud.getByType(ControlledArea.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledArea/create")
    Object createControlledArea(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        // What distinguishes create from save, and edit from update, is defined inside
        // JsonApiCrudOps; this handler only picks the matching helper method.
        return crud.createByType(ControlledArea.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledArea/save")
    Object saveControlledArea(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        return crud.saveByType(ControlledArea.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledArea/edit")
    Object editControlledArea(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        return crud.editByType(ControlledArea.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledArea/update")
    Object updateControlledArea(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        return crud.updateByType(ControlledArea.class, request, u, e, s, c);
    }

    @JsonMethod("/controlledArea/delete")
    Object deleteControlledArea(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        // Nothing is checked in this method before delegating, so any restriction on deleting
        // comes from deleteByType and the enforcer passed to it.
        return crud.deleteByType(ControlledArea.class, request, u, e, s, c);
    }
}
