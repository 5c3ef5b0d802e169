/*
 * Maps the eight /elevatorDataTemplate/... JSON API routes (list, search, show, create, save,
 * edit, update, delete) onto the matching JsonApiCrudOps operations for ElevatorDataTemplate. Each
 * method forwards the request, user, restriction enforcer, Hibernate session and response listener
 * list unchanged and returns the crud result as is, so permissions, id resolution, body parsing
 * and serialization all live in the shared helper. None of the methods carries OpenAPI
 * annotations, unlike the documented door routes.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ElevatorDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ElevatorDataTemplateHandler extends BaseHandler {

    /**
     * Shared CRUD helper set once at construction and used by every route; the handler keeps no
     * other state.
     */
    private final JsonApiCrudOps crud;

    /**
     * The servlet core goes to the base class; only the crud helper is kept here.
     */
    public ElevatorDataTemplateHandler(@NonNull JsonServletCore commonCore, @NonNull JsonApiCrudOps jsonApiCrudOps) {
        super(commonCore);
        this.crud = jsonApiCrudOps;
    }

    /**
     * Lists templates through getAllOfType; any paging or ordering parameters reach it only
     * through httpReq.
     */
    @JsonMethod("/elevatorDataTemplate/list")
    Object listElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.getAllOfType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Search differs from list only in calling searchAllOfType instead of getAllOfType.
     */
    @JsonMethod("/elevatorDataTemplate/search")
    Object searchElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.searchAllOfType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Shows one template; the identifying parameter is not read here but by getByType from
     * httpReq.
     */
    @JsonMethod("/elevatorDataTemplate/show")
    Object showElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.getByType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    @JsonMethod("/elevatorDataTemplate/create")
    Object createElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.createByType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Save hands the whole request to saveByType, which reaches any request body through httpReq.
     */
    @JsonMethod("/elevatorDataTemplate/save")
    Object saveElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.saveByType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Edit delegates to editByType with the same arguments as every other route.
     */
    @JsonMethod("/elevatorDataTemplate/edit")
    Object editElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.editByType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Update delegates to updateByType; any id or upsert handling happens there, not in this
     * method.
     */
    @JsonMethod("/elevatorDataTemplate/update")
    Object updateElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.updateByType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Delete delegates to deleteByType and returns its result unchanged.
     */
    @JsonMethod("/elevatorDataTemplate/delete")
    Object deleteElevatorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.deleteByType(ElevatorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }
}
