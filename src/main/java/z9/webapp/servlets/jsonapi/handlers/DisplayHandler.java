/*
 * Exposes eight JSON routes for Display, one per operation name in the @JsonMethod paths, and each
 * route delegates to the shared JsonApiCrudOps with Display.class as the type. The methods hold no
 * logic or state of their own beyond the crud field set at construction. Request, user, enforcer,
 * session and runnable list are passed through untouched, so anything a route returns or throws
 * comes from the matching JsonApiCrudOps method.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.Display;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

// @formatter:off
/**
 * Class-scoped handlers for {@link Display} (under {@code /display/}).
 */
// @formatter:on
public final class DisplayHandler extends BaseHandler
{
    /**
     * Set once by the constructor and never reassigned. All eight routes share this single
     * instance.
     */
    private final JsonApiCrudOps crud;

    public DisplayHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
    {
        super(core);
        // crud is stored after super(core) because Java requires the superclass constructor call
        // to come first.
        this.crud = crud;
    }

    @JsonMethod("/display/list")
    Object listDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // The method is package-private and returns Object, so the shape of the response is
        // decided entirely by getAllOfType.
        return crud.getAllOfType(Display.class, request, u, e, s, c);
    }

    @JsonMethod("/display/search")
    Object searchDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.searchAllOfType(Display.class, request, u, e, s, c);
    }

    @JsonMethod("/display/show")
    Object showDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.getByType(Display.class, request, u, e, s, c);
    }

    @JsonMethod("/display/create")
    Object createDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.createByType(Display.class, request, u, e, s, c);
    }

    @JsonMethod("/display/save")
    Object saveDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.saveByType(Display.class, request, u, e, s, c);
    }

    @JsonMethod("/display/edit")
    Object editDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.editByType(Display.class, request, u, e, s, c);
    }

    @JsonMethod("/display/update")
    Object updateDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.updateByType(Display.class, request, u, e, s, c);
    }

    @JsonMethod("/display/delete")
    Object deleteDisplay(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // Like the other routes, it performs no check of its own before calling deleteByType,
        // which receives the same user and enforcer.
        return crud.deleteByType(Display.class, request, u, e, s, c);
    }
}
