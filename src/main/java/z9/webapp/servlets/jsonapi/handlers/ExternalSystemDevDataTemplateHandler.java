/*
 * Serves ExternalSystemDevDataTemplate records through eight JSON API endpoints: list, search,
 * show, create, save, edit, update and delete. Each forwards the request, user, enforcer,
 * Hibernate Session and Runnable list to the matching JsonApiCrudOps method, with
 * ExternalSystemDevDataTemplate.class as the type. The class adds no OpenAPI metadata and no
 * authorization call of its own, so request parsing, access decisions and the response shape are
 * all settled outside it. Its only state is the crud reference and the JsonServletCore passed to
 * BaseHandler, both fixed when the handler is built.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final; the class token on each call is what binds these routes to ExternalSystemDevDataTemplate.
 */
public final class ExternalSystemDevDataTemplateHandler extends BaseHandler {
    
    /**
     * Assigned once and shared by all eight endpoints.
     */
    private final JsonApiCrudOps crud;

    public ExternalSystemDevDataTemplateHandler(@NonNull final JsonServletCore core,
                                                @NonNull final JsonApiCrudOps crud) {
        // core is given to BaseHandler and not retained here.
        super(core);
        this.crud = crud;
    }

    /**
     * list returns whatever getAllOfType produces for this type; any paging values stay in the
     * request, since this method reads none.
     */
    @JsonMethod("/externalSystemDevDataTemplate/list")
    Object listExternalSystemDevDataTemplate(final HttpServletRequest request,
                                             final WebAppAuthenticatedUser u,
                                             final WebAppRestrictionEnforcer e,
                                             final Session s,
                                             final List<Runnable> c) throws Exception {
        return crud.getAllOfType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * search differs from list only by calling searchAllOfType, so filter parameters are
     * interpreted there, not here.
     */
    @JsonMethod("/externalSystemDevDataTemplate/search")
    Object searchExternalSystemDevDataTemplate(final HttpServletRequest request,
                                               final WebAppAuthenticatedUser u,
                                               final WebAppRestrictionEnforcer e,
                                               final Session s,
                                               final List<Runnable> c) throws Exception {
        return crud.searchAllOfType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * No id is extracted here; getByType has only the request and the shared arguments to find the
     * record.
     */
    @JsonMethod("/externalSystemDevDataTemplate/show")
    Object showExternalSystemDevDataTemplate(final HttpServletRequest request,
                                             final WebAppAuthenticatedUser u,
                                             final WebAppRestrictionEnforcer e,
                                             final Session s,
                                             final List<Runnable> c) throws Exception {
        return crud.getByType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * create, save, edit and update do not parse any body or parameters; everything they need
     * reaches crud inside the HttpServletRequest.
     */
    @JsonMethod("/externalSystemDevDataTemplate/create")
    Object createExternalSystemDevDataTemplate(final HttpServletRequest request,
                                               final WebAppAuthenticatedUser u,
                                               final WebAppRestrictionEnforcer e,
                                               final Session s,
                                               final List<Runnable> c) throws Exception {
        return crud.createByType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSystemDevDataTemplate/save")
    Object saveExternalSystemDevDataTemplate(final HttpServletRequest request,
                                             final WebAppAuthenticatedUser u,
                                             final WebAppRestrictionEnforcer e,
                                             final Session s,
                                             final List<Runnable> c) throws Exception {
        return crud.saveByType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSystemDevDataTemplate/edit")
    Object editExternalSystemDevDataTemplate(final HttpServletRequest request,
                                             final WebAppAuthenticatedUser u,
                                             final WebAppRestrictionEnforcer e,
                                             final Session s,
                                             final List<Runnable> c) throws Exception {
        return crud.editByType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSystemDevDataTemplate/update")
    Object updateExternalSystemDevDataTemplate(final HttpServletRequest request,
                                               final WebAppAuthenticatedUser u,
                                               final WebAppRestrictionEnforcer e,
                                               final Session s,
                                               final List<Runnable> c) throws Exception {
        return crud.updateByType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalSystemDevDataTemplate/delete")
    Object deleteExternalSystemDevDataTemplate(final HttpServletRequest request,
                                               final WebAppAuthenticatedUser u,
                                               final WebAppRestrictionEnforcer e,
                                               final Session s,
                                               final List<Runnable> c) throws Exception {
        // The result of deleteByType is returned unchanged, and exceptions are not caught, so they
        // propagate through the throws clause.
        return crud.deleteByType(ExternalSystemDevDataTemplate.class, request, u, e, s, c);
    }
}
