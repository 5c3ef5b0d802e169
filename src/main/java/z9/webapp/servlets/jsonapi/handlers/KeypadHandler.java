/*
 * Routes every /keypad/ request to one of eight JsonApiCrudOps operations, fixing the entity type
 * to Keypad.class. Each method forwards the request, user, restriction enforcer, session and
 * cleanup list unchanged and returns crud's result as is. The handler itself reads no parameters
 * and enforces nothing. Its only state is the final crud reference set at construction.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.Keypad;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class KeypadHandler extends BaseHandler {

    /**
     * Set once by the constructor and shared by all routes.
     */
    private final JsonApiCrudOps crud;

    public KeypadHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * getAllOfType decides which Keypad records to return and how many.
     */
    @JsonMethod("/keypad/list")
    Object listKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Searches with searchAllOfType, using whatever criteria it reads from the request.
     */
    @JsonMethod("/keypad/search")
    Object searchKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Returns a single Keypad found by getByType from the request's identifier.
     */
    @JsonMethod("/keypad/show")
    Object showKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Creation logic lives in createByType; this method only forwards the call.
     */
    @JsonMethod("/keypad/create")
    Object createKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * saveByType reads the Keypad data from the request.
     */
    @JsonMethod("/keypad/save")
    Object saveKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod("/keypad/edit")
    Object editKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * updateByType resolves the target Keypad and applies the changes.
     */
    @JsonMethod("/keypad/update")
    Object updateKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * The cleanup list is passed through unchanged, and deleteByType's result is returned to the
     * caller without alteration.
     */
    @JsonMethod("/keypad/delete")
    Object deleteKeypad(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(Keypad.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

}
