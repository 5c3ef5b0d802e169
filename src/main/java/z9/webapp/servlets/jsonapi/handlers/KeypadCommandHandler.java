/*
 * Binds eight /keypadCommand/ routes to the generic JsonApiCrudOps operations. Each route passes
 * KeypadCommand.class along with the request, authenticated user, restriction enforcer, Hibernate
 * session and cleanup list exactly as received. Access checks, request parsing, persistence and
 * cleanup all happen inside crud. The handler keeps only its final crud reference and carries no
 * OpenAPI annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.command.KeypadCommand;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class KeypadCommandHandler extends BaseHandler {

    /**
     * Assigned once in the constructor and never replaced; every route reads it.
     */
    private final JsonApiCrudOps crud;

    public KeypadCommandHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Returns whatever getAllOfType builds. Any offset, max or order handling lies there.
     */
    @JsonMethod("/keypadCommand/list")
    Object listKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Uses searchAllOfType, a separate crud entry point from list, with the same arguments.
     */
    @JsonMethod("/keypadCommand/search")
    Object searchKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * getByType reads the identifier of the single KeypadCommand from the passed request.
     */
    @JsonMethod("/keypadCommand/show")
    Object showKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * create, save, edit and update map to four distinct crud calls. Nothing in this handler
     * distinguishes them beyond which method it invokes.
     */
    @JsonMethod("/keypadCommand/create")
    Object createKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod("/keypadCommand/save")
    Object saveKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod("/keypadCommand/edit")
    Object editKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Forwards to updateByType. Any check that the record exists is made there.
     */
    @JsonMethod("/keypadCommand/update")
    Object updateKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * The caller-owned cleanupRunnables list is passed to deleteByType unchanged, and this method
     * adds no entries of its own.
     */
    @JsonMethod("/keypadCommand/delete")
    Object deleteKeypadCommand(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(KeypadCommand.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

}
