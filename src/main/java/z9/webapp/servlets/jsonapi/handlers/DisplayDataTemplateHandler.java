/*
 * Exposes eight JSON routes for DisplayDataTemplate (list, search, show, create, save, edit,
 * update and delete), and each one hands its call straight to the shared JsonApiCrudOps with
 * DisplayDataTemplate.class as the type. No method here reads the request or keeps state of its
 * own. The only shared state is the crud field, set once in the constructor, so every result and
 * check comes from JsonApiCrudOps. Each route forwards its five arguments unchanged and in the
 * same order, so a change to that signature must be made here and in JsonApiCrudOps together.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.DisplayDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

// @formatter:off
/**
 * Class-scoped handlers for {@link DisplayDataTemplate} (under {@code /displayDataTemplate/}).
 */
// @formatter:on
public final class DisplayDataTemplateHandler extends BaseHandler
{
    /**
     * Final and assigned only in the constructor, so every route in this handler works through the
     * same operations object for the handler's whole life.
     */
    private final JsonApiCrudOps crud;

    public DisplayDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
    {
        // core goes only to the BaseHandler constructor and is not kept in a field of this class.
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/displayDataTemplate/list")
    Object listDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // The class literal alone picks the entity. The routes differ only in which JsonApiCrudOps
        // method receives it.
        return crud.getAllOfType(DisplayDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/displayDataTemplate/search")
    Object searchDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.searchAllOfType(DisplayDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/displayDataTemplate/show")
    Object showDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.getByType(DisplayDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/displayDataTemplate/create")
    Object createDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.createByType(DisplayDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/displayDataTemplate/save")
    Object saveDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.saveByType(DisplayDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/displayDataTemplate/edit")
    Object editDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.editByType(DisplayDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/displayDataTemplate/update")
    Object updateDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        return crud.updateByType(DisplayDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/displayDataTemplate/delete")
    Object deleteDisplayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // Nothing in this method inspects the caller before a delete; u and e are passed on so
        // deleteByType can use them.
        return crud.deleteByType(DisplayDataTemplate.class, request, u, e, s, c);
    }
}
