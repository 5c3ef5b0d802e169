/*
 * Publishes the standard list, search, show, create, save, edit, update and delete JSON endpoints
 * for ControllerDataTemplate objects. Each handler method is a single delegation to
 * JsonApiCrudOps. It passes the ControllerDataTemplate class token, then the request, user,
 * restriction enforcer, Hibernate session and Runnable list it was given, in that order. No
 * checks, parsing or response shaping happen in this class. Any difference in behaviour between
 * endpoints therefore comes entirely from which helper method is called.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ControllerDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ControllerDataTemplateHandler extends BaseHandler {
    /**
     * Injected CRUD helper, fixed at construction and shared by all eight endpoints.
     */
    private final JsonApiCrudOps crud;
    public ControllerDataTemplateHandler(@NonNull JsonServletCore core,
                                         @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The annotation string is the endpoint path. Keep it and the class token passed below in
     * step, or a path would serve a different type than its name suggests.
     */
    @JsonMethod("/controllerDataTemplate/list")
    Object listControllerDataTemplate(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        // getAllOfType decides what the whole-type result contains; this method adds no filtering
        // of its own.
        return crud.getAllOfType(ControllerDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/controllerDataTemplate/search")
    Object searchControllerDataTemplate(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        // Search uses the same arguments as list; only the helper method differs, and the query
        // parameters are read inside searchAllOfType.
        return crud.searchAllOfType(ControllerDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/controllerDataTemplate/show")
    Object showControllerDataTemplate(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        // A single instance is identified by parameters that getByType reads from the request;
        // this method supplies none.
        return crud.getByType(ControllerDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/controllerDataTemplate/create")
    Object createControllerDataTemplate(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        // create and save call different helper methods; what each does with the request is
        // defined in JsonApiCrudOps, not here.
        return crud.createByType(ControllerDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/controllerDataTemplate/save")
    Object saveControllerDataTemplate(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        return crud.saveByType(ControllerDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/controllerDataTemplate/edit")
    Object editControllerDataTemplate(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        // edit and update likewise map to separate helper methods with identical arguments, so
        // swapping the two calls would silently swap the endpoints' behaviour.
        return crud.editByType(ControllerDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/controllerDataTemplate/update")
    Object updateControllerDataTemplate(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        return crud.updateByType(ControllerDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/controllerDataTemplate/delete")
    Object deleteControllerDataTemplate(HttpServletRequest request,
                            WebAppAuthenticatedUser u,
                            WebAppRestrictionEnforcer e,
                            Session s,
                            List<Runnable> c) throws Exception {
        // No check is made here before delegating, so any restriction on deleting templates comes
        // from deleteByType and the enforcer it receives.
        return crud.deleteByType(ControllerDataTemplate.class, request, u, e, s, c);
    }
}
