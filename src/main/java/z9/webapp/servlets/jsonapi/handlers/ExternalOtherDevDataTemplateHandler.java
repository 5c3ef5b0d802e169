/*
 * Serves ExternalOtherDevDataTemplate records through eight JSON API endpoints. Each forwards the
 * request, user, enforcer, Hibernate Session and Runnable list to the matching JsonApiCrudOps
 * method, with ExternalOtherDevDataTemplate.class as the type. No endpoint here carries OpenAPI
 * annotations or makes an authorization call of its own, so whatever parameter handling and access
 * rules apply are decided outside this class. The only state is the crud reference and the
 * JsonServletCore given to BaseHandler, both fixed at construction.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final; the class token passed on each call is the only thing that ties these routes to
 * ExternalOtherDevDataTemplate.
 */
public final class ExternalOtherDevDataTemplateHandler extends BaseHandler {
    
    /**
     * One JsonApiCrudOps serves all eight endpoints and is never reassigned.
     */
    private final JsonApiCrudOps crud;

    public ExternalOtherDevDataTemplateHandler(@NonNull final JsonServletCore core,
                                               @NonNull final JsonApiCrudOps crud) {
        // core goes straight to BaseHandler and is not kept in this class.
        super(core);
        this.crud = crud;
    }

    /**
     * list and search differ only in which crud method they call, getAllOfType or searchAllOfType;
     * any paging or filter parameters stay in the request for that method to read.
     */
    @JsonMethod("/externalOtherDevDataTemplate/list")
    Object listExternalOtherDevDataTemplate(final HttpServletRequest request,
                                            final WebAppAuthenticatedUser u,
                                            final WebAppRestrictionEnforcer e,
                                            final Session s,
                                            final List<Runnable> c) throws Exception {
        return crud.getAllOfType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDevDataTemplate/search")
    Object searchExternalOtherDevDataTemplate(final HttpServletRequest request,
                                              final WebAppAuthenticatedUser u,
                                              final WebAppRestrictionEnforcer e,
                                              final Session s,
                                              final List<Runnable> c) throws Exception {
        return crud.searchAllOfType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * show, edit and delete receive no separate id argument, so crud can identify the record only
     * from the request or the other arguments passed along.
     */
    @JsonMethod("/externalOtherDevDataTemplate/show")
    Object showExternalOtherDevDataTemplate(final HttpServletRequest request,
                                            final WebAppAuthenticatedUser u,
                                            final WebAppRestrictionEnforcer e,
                                            final Session s,
                                            final List<Runnable> c) throws Exception {
        return crud.getByType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }

    /**
     * create, save and update do not parse any request body here; a body reaches crud only inside
     * the HttpServletRequest.
     */
    @JsonMethod("/externalOtherDevDataTemplate/create")
    Object createExternalOtherDevDataTemplate(final HttpServletRequest request,
                                              final WebAppAuthenticatedUser u,
                                              final WebAppRestrictionEnforcer e,
                                              final Session s,
                                              final List<Runnable> c) throws Exception {
        return crud.createByType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDevDataTemplate/save")
    Object saveExternalOtherDevDataTemplate(final HttpServletRequest request,
                                            final WebAppAuthenticatedUser u,
                                            final WebAppRestrictionEnforcer e,
                                            final Session s,
                                            final List<Runnable> c) throws Exception {
        return crud.saveByType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDevDataTemplate/edit")
    Object editExternalOtherDevDataTemplate(final HttpServletRequest request,
                                            final WebAppAuthenticatedUser u,
                                            final WebAppRestrictionEnforcer e,
                                            final Session s,
                                            final List<Runnable> c) throws Exception {
        return crud.editByType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDevDataTemplate/update")
    Object updateExternalOtherDevDataTemplate(final HttpServletRequest request,
                                              final WebAppAuthenticatedUser u,
                                              final WebAppRestrictionEnforcer e,
                                              final Session s,
                                              final List<Runnable> c) throws Exception {
        return crud.updateByType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDevDataTemplate/delete")
    Object deleteExternalOtherDevDataTemplate(final HttpServletRequest request,
                                              final WebAppAuthenticatedUser u,
                                              final WebAppRestrictionEnforcer e,
                                              final Session s,
                                              final List<Runnable> c) throws Exception {
        // Exceptions are not caught, so a failure in deleteByType propagates to the caller through
        // the throws Exception clause.
        return crud.deleteByType(ExternalOtherDevDataTemplate.class, request, u, e, s, c);
    }
}
