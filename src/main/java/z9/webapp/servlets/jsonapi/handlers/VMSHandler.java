/*
 * Forwards ten VMS operations to generic JsonApiCrudOps methods, passing VMS.class and the request
 * arguments through unchanged. Eight are the usual list, search, show, create, save, edit, update
 * and delete routes. The other two, showPassword and crossAuthenticate, go to getPasswordByType
 * and crossAuthenticateByType. The handler holds only the crud reference and adds no checks of its
 * own before delegating.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.VMS;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API handler for VMS entities.
 */
public final class VMSHandler extends BaseHandler {

    /**
     * Shared by all ten routes and set once in the constructor.
     */
    private final JsonApiCrudOps crud;

    public VMSHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/VMS/list")
    Object listVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(VMS.class, request, u, e, s, c);
    }

    @JsonMethod("/VMS/search")
    Object searchVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(VMS.class, request, u, e, s, c);
    }

    @JsonMethod("/VMS/show")
    Object showVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(VMS.class, request, u, e, s, c);
    }

    /**
     * Show uses getByType, but this route calls a separate crud method, getPasswordByType. In this
     * handler, that method is reached only through this path.
     */
    @JsonMethod("/VMS/showPassword")
    Object showPasswordVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getPasswordByType(VMS.class, request, u, e, s, c);
    }

    /**
     * Forwards the same five arguments to crossAuthenticateByType with VMS.class and returns the
     * result as is. No other handler in this package has a matching route.
     */
    @JsonMethod("/VMS/crossAuthenticate")
    Object crossAuthenticateVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.crossAuthenticateByType(VMS.class, request, u, e, s, c);
    }

    /**
     * Creation and the remaining write routes follow the same pattern as the reads; the handler
     * contributes only the VMS.class token.
     */
    @JsonMethod("/VMS/create")
    Object createVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(VMS.class, request, u, e, s, c);
    }

    @JsonMethod("/VMS/save")
    Object saveVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(VMS.class, request, u, e, s, c);
    }

    @JsonMethod("/VMS/edit")
    Object editVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(VMS.class, request, u, e, s, c);
    }

    @JsonMethod("/VMS/update")
    Object updateVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(VMS.class, request, u, e, s, c);
    }

    @JsonMethod("/VMS/delete")
    Object deleteVMS(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(VMS.class, request, u, e, s, c);
    }
}
