/*
 * Serves ExternalOtherDev records through eight JSON API endpoints, each passing its arguments
 * unchanged to one JsonApiCrudOps method with ExternalOtherDev.class as the type. None of the
 * methods reads the request, checks the user or uses the Session itself, so changes to behaviour
 * belong in the crud operations, not here. State is limited to the crud reference and the core
 * handed to BaseHandler in the constructor.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.ExternalOtherDev;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ExternalOtherDevHandler extends BaseHandler {
    
    /**
     * Set once in the constructor and used by every endpoint.
     */
    private final JsonApiCrudOps crud;

    public ExternalOtherDevHandler(@NonNull final JsonServletCore core,
                                   @NonNull final JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Each endpoint keeps the shared parameter list (request, user, enforcer, session, Runnable
     * list) so its signature matches the others in this package.
     */
    @JsonMethod("/externalOtherDev/list")
    Object listExternalOtherDev(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c) throws Exception {
        return crud.getAllOfType(ExternalOtherDev.class, request, u, e, s, c);
    }

    /**
     * Calls searchAllOfType rather than getAllOfType; that choice of crud method is the whole
     * difference from list.
     */
    @JsonMethod("/externalOtherDev/search")
    Object searchExternalOtherDev(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c) throws Exception {
        return crud.searchAllOfType(ExternalOtherDev.class, request, u, e, s, c);
    }

    /**
     * The record to show is not selected here; getByType receives only the request and the shared
     * arguments.
     */
    @JsonMethod("/externalOtherDev/show")
    Object showExternalOtherDev(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c) throws Exception {
        return crud.getByType(ExternalOtherDev.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDev/create")
    Object createExternalOtherDev(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c) throws Exception {
        return crud.createByType(ExternalOtherDev.class, request, u, e, s, c);
    }

    /**
     * save and update call different crud methods, saveByType and updateByType, but pass identical
     * arguments, so any difference between them lies in crud.
     */
    @JsonMethod("/externalOtherDev/save")
    Object saveExternalOtherDev(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c) throws Exception {
        return crud.saveByType(ExternalOtherDev.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDev/edit")
    Object editExternalOtherDev(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c) throws Exception {
        return crud.editByType(ExternalOtherDev.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDev/update")
    Object updateExternalOtherDev(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c) throws Exception {
        return crud.updateByType(ExternalOtherDev.class, request, u, e, s, c);
    }

    @JsonMethod("/externalOtherDev/delete")
    Object deleteExternalOtherDev(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c) throws Exception {
        // The return value of deleteByType is passed back unchanged, and any exception propagates
        // through the throws clause.
        return crud.deleteByType(ExternalOtherDev.class, request, u, e, s, c);
    }
}
