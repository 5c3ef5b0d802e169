/*
 * Maps the eight /elevatorFloorDataTemplate/... JSON API routes onto the matching JsonApiCrudOps
 * operations for ElevatorFloorDataTemplate, in the same shape as the elevator data template
 * handler. Each method passes the request, authenticated user, restriction enforcer, Hibernate
 * session and response listener list through unchanged, adding only the class literal, and returns
 * whatever the crud call produces. All checks, lookups, parsing and serialization therefore live
 * in the shared helper, and a change to an operation's behaviour belongs there rather than here.
 * No method carries OpenAPI annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ElevatorFloorDataTemplateHandler extends BaseHandler {

    /**
     * Crud helper fixed at construction; it is the only state the handler holds besides what the
     * base class keeps.
     */
    private final JsonApiCrudOps crud;

    /**
     * The servlet core is handed to the base class and the crud helper is stored for the route
     * methods.
     */
    public ElevatorFloorDataTemplateHandler(@NonNull JsonServletCore commonCore, @NonNull JsonApiCrudOps jsonApiCrudOps) {
        super(commonCore);
        this.crud = jsonApiCrudOps;
    }

    /**
     * Lists floor templates via getAllOfType; query parameters are read, if at all, from httpReq
     * inside that call.
     */
    @JsonMethod("/elevatorFloorDataTemplate/list")
    Object listElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.getAllOfType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Search is the same as list except that it calls searchAllOfType.
     */
    @JsonMethod("/elevatorFloorDataTemplate/search")
    Object searchElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.searchAllOfType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Shows a single floor template; getByType resolves the requested id from httpReq.
     */
    @JsonMethod("/elevatorFloorDataTemplate/show")
    Object showElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.getByType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Create delegates to createByType, pairing this route with that operation by the call in the
     * body alone.
     */
    @JsonMethod("/elevatorFloorDataTemplate/create")
    Object createElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.createByType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Save forwards to saveByType, which receives the request whole, body included.
     */
    @JsonMethod("/elevatorFloorDataTemplate/save")
    Object saveElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.saveByType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Edit forwards to editByType with the floor template class.
     */
    @JsonMethod("/elevatorFloorDataTemplate/edit")
    Object editElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.editByType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Update forwards to updateByType; this method adds no checks of its own.
     */
    @JsonMethod("/elevatorFloorDataTemplate/update")
    Object updateElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.updateByType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }

    /**
     * Delete forwards to deleteByType and returns its result as produced.
     */
    @JsonMethod("/elevatorFloorDataTemplate/delete")
    Object deleteElevatorFloorDataTemplate(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        return crud.deleteByType(ElevatorFloorDataTemplate.class, httpReq, requestingUser, enforcer, session, responseInListener);
    }
}
