/*
 * Exposes eight JSON routes for DoorDataTemplate (list, search, show, create, save, edit, update
 * and delete), and each one delegates straight to the shared JsonApiCrudOps with
 * DoorDataTemplate.class as the type. The only state is the crud field, assigned once in the
 * constructor and read by every route. Because no method reads or checks its arguments, lookup,
 * permissions, session use and the shape of the response all come from the JsonApiCrudOps method
 * each route calls.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.DoorDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

// @formatter:off
/**
 * Class-scoped handlers for {@link DoorDataTemplate} (under {@code /doorDataTemplate/}).
 */
// @formatter:on
public final class DoorDataTemplateHandler extends BaseHandler
{
    /**
     * Final and never reassigned after construction, so all routes share one operations object.
     */
    private final JsonApiCrudOps crud;

    public DoorDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
    {
        // core is consumed only by BaseHandler, and this class keeps no reference to it.
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/doorDataTemplate/list")
    Object listDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // Listing parameters, if any, travel inside the request to getAllOfType. This method
        // neither reads nor defaults them.
        return crud.getAllOfType(DoorDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/doorDataTemplate/search")
    Object searchDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.searchAllOfType(DoorDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/doorDataTemplate/show")
    Object showDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // Which record to show is worked out by getByType from the request. This method passes no
        // id of its own.
        return crud.getByType(DoorDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/doorDataTemplate/create")
    Object createDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.createByType(DoorDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/doorDataTemplate/save")
    Object saveDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.saveByType(DoorDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/doorDataTemplate/edit")
    Object editDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.editByType(DoorDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/doorDataTemplate/update")
    Object updateDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.updateByType(DoorDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/doorDataTemplate/delete")
    Object deleteDoorDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // No check runs here before the delete; deleteByType receives the user and enforcer and
        // returns the result unchanged.
        return crud.deleteByType(DoorDataTemplate.class, request, u, e, s, c);
    }
}
