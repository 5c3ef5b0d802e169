/*
 * Exposes KeypadSequence records through the JSON API. Each annotated method binds one URL path
 * under /keypadSequence to the generic JsonApiCrudOps operation of the same kind, passing
 * KeypadSequence.class and the whole request context through unchanged. The handler keeps no state
 * besides the shared crud reference and does no checks of its own. Whatever validation,
 * authorization and persistence apply happen inside those crud operations, and the List<Runnable>
 * is handed on as-is.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.command.KeypadSequence;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class KeypadSequenceHandler
        extends BaseHandler {

    /**
     * Shared CRUD engine; every route in this handler is a single call on it, so changing
     * behaviour for keypad sequences means changing that class or bypassing it here.
     */
    private final JsonApiCrudOps crud;

    /**
     * The core goes to BaseHandler; the crud reference is only stored, so construction does no
     * work and cannot fail on its own.
     */
    public KeypadSequenceHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The list route returns every KeypadSequence the crud layer chooses to expose, while search
     * below lets that layer filter using request parameters.
     */
    @JsonMethod("/keypadSequence/list")
    Object listKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(KeypadSequence.class, request, u, e, s, c);
    }

    @JsonMethod("/keypadSequence/search")
    Object searchKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(KeypadSequence.class, request, u, e, s, c);
    }

    @JsonMethod("/keypadSequence/show")
    Object showKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(KeypadSequence.class, request, u, e, s, c);
    }

    /**
     * Create, save, edit and update are four distinct routes, each mapped to its own crud method;
     * this handler does not decide which one a client should use.
     */
    @JsonMethod("/keypadSequence/create")
    Object createKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(KeypadSequence.class, request, u, e, s, c);
    }

    @JsonMethod("/keypadSequence/save")
    Object saveKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(KeypadSequence.class, request, u, e, s, c);
    }

    @JsonMethod("/keypadSequence/edit")
    Object editKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(KeypadSequence.class, request, u, e, s, c);
    }

    @JsonMethod("/keypadSequence/update")
    Object updateKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(KeypadSequence.class, request, u, e, s, c);
    }

    /**
     * Deletion is delegated like the others, with the Session passed in so the crud layer works
     * inside the caller's Hibernate session.
     */
    @JsonMethod("/keypadSequence/delete")
    Object deleteKeypadSequence(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(KeypadSequence.class, request, u, e, s, c);
    }
}
