/*
 * Publishes eight JSON routes under /elevatorFloor, from list to delete, and each forwards its
 * call to the shared JsonApiCrudOps with ElevatorFloor.class as the type. No route reads the
 * request or checks the user itself. The request, user, restriction enforcer, session and cleanup
 * list pass through unchanged, so parsing, permission checks and persistence for these routes
 * happen inside the crud calls. The routes share only the crud reference, and no order of calls
 * among them is required.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ElevatorFloor;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final, so the set of floor routes can change only by editing this class, not by subclassing it.
 */
public final class ElevatorFloorHandler extends BaseHandler {
    /**
     * Assigned once in the constructor and never reassigned; every route reaches the data layer
     * only through this reference.
     */
    private final JsonApiCrudOps crud;

    public ElevatorFloorHandler(
            @NonNull JsonServletCore core,
            @NonNull JsonApiCrudOps crud) {
        // The core object goes to BaseHandler. The @NonNull marks are static-analysis hints and do
        // not reject a null at run time.
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/elevatorFloor/list")
    Object listElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // For example, a call to /elevatorFloor/list becomes
        // crud.getAllOfType(ElevatorFloor.class, ...) with the same five arguments. Its result, or
        // any exception, goes back to the caller unchanged.
        return crud.getAllOfType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevatorFloor/search")
    Object searchElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.searchAllOfType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevatorFloor/show")
    Object showElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.getByType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevatorFloor/create")
    Object createElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // create, save, edit and update differ only in which crud method they call, so any
        // difference in behaviour between them lies in JsonApiCrudOps.
        return crud.createByType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevatorFloor/save")
    Object saveElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.saveByType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevatorFloor/edit")
    Object editElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.editByType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevatorFloor/update")
    Object updateElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.updateByType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevatorFloor/delete")
    Object deleteElevatorFloor(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Any check that the floor exists or may be removed is left to deleteByType; this method
        // adds none.
        return crud.deleteByType(ElevatorFloor.class, req, user, enf, s, cleanupFuncs);
    }
}
