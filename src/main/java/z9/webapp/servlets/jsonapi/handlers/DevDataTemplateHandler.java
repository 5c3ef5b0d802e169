/*
 * Exposes DevDataTemplate over the JSON API through eight @JsonMethod routes under
 * /devDataTemplate/, mirroring DevClaimHandler. Each method forwards the request, user,
 * restriction enforcer, Hibernate session and Runnable list unchanged, with DevDataTemplate.class,
 * to one JsonApiCrudOps operation. No route carries Swagger annotations, so each is reachable only
 * through its registered path.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.DevDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class DevDataTemplateHandler extends BaseHandler {

    /**
     * Set once in the constructor and shared by all eight routes; the handler keeps no other
     * state.
     */
    private final JsonApiCrudOps crud;

    public DevDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Any paging or ordering is decided inside getAllOfType; nothing is read from the request
     * here.
     */
    @JsonMethod(value = "/devDataTemplate/list")
    Object listDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.getAllOfType(DevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * Search criteria, if any, are parsed by searchAllOfType from the raw request.
     */
    @JsonMethod(value = "/devDataTemplate/search")
    Object searchDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.searchAllOfType(DevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * Finding the single record from the request is left to getByType.
     */
    @JsonMethod(value = "/devDataTemplate/show")
    Object showDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.getByType(DevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * Forwards like every other route; create and save differ only in which crud method receives
     * the call.
     */
    @JsonMethod(value = "/devDataTemplate/create")
    Object createDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.createByType(DevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod(value = "/devDataTemplate/save")
    Object saveDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.saveByType(DevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * Reached by path only; editByType alone decides what the response holds.
     */
    @JsonMethod(value = "/devDataTemplate/edit")
    Object editDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.editByType(DevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * Any id or upsert handling is inside updateByType, since this method passes the request
     * through unread.
     */
    @JsonMethod(value = "/devDataTemplate/update")
    Object updateDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        return crud.updateByType(DevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod(value = "/devDataTemplate/delete")
    Object deleteDevDataTemplate(
            HttpServletRequest request,
            WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e,
            Session s,
            List<Runnable> c) throws Exception {
        // The delete result is whatever deleteByType returns; this method adds no checks of its
        // own.
        return crud.deleteByType(DevDataTemplate.class, request, u, e, s, c);
    }

}
