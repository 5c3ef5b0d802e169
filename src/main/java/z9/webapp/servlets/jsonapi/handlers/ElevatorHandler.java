/*
 * Maps eight JSON paths under /elevator onto the matching JsonApiCrudOps operations and passes
 * Elevator.class as the type each time. Every method is a one-line pass-through of the request,
 * user, enforcer, session and cleanup list, so request handling and results are decided by the
 * crud object. The only shared state is the final crud reference given at construction. Routes can
 * be called in any order.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.Elevator;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final, so the elevator routes can't be widened or overridden by a subclass.
 */
public final class ElevatorHandler extends BaseHandler {
    /**
     * Set once in the constructor, then read by all eight route methods; nothing else writes it.
     */
    private final JsonApiCrudOps crud;

    public ElevatorHandler(
            @NonNull JsonServletCore core,
            @NonNull JsonApiCrudOps crud) {
        // The core object is handed to BaseHandler before the crud reference is stored. The
        // @NonNull annotations do not check for null at run time.
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/elevator/list")
    Object listElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // A call to /elevator/list ends in crud.getAllOfType(Elevator.class, req, user, enf, s,
        // cleanupFuncs), and the returned object is sent back without change.
        return crud.getAllOfType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevator/search")
    Object searchElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.searchAllOfType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevator/show")
    Object showElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Which elevator to show is worked out by getByType from the request, since this method
        // reads no parameter itself.
        return crud.getByType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevator/create")
    Object createElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.createByType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevator/save")
    Object saveElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.saveByType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevator/edit")
    Object editElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // edit and update call different crud methods; how their effects differ is decided by
        // editByType and updateByType.
        return crud.editByType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevator/update")
    Object updateElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        return crud.updateByType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }

    @JsonMethod("/elevator/delete")
    Object deleteElevator(
            HttpServletRequest req,
            WebAppAuthenticatedUser user,
            WebAppRestrictionEnforcer enf,
            Session s,
            List<Runnable> cleanupFuncs) throws Exception {
        // Exceptions from deleteByType pass out through the throws Exception clause, like those of
        // every other route here.
        return crud.deleteByType(Elevator.class, req, user, enf, s, cleanupFuncs);
    }
}
