/*
 * Maps the eight /threatLvlPresentation/... JSON API paths onto JsonApiCrudOps, passing
 * ThreatLvlPresentation.class. Each method forwards the request, the authenticated user, the
 * restriction enforcer, the Hibernate session and the cleanup list unchanged. Unlike the system
 * notification handler, none of these methods calls an authorization check before delegating, and
 * none carries OpenAPI annotations. The only state is the final crud reference set in the
 * constructor.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.ThreatLvlPresentation;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class ThreatLvlPresentationHandler extends BaseHandler {

    /**
     * Fixed at construction and shared by all eight endpoints; no method here reassigns or
     * replaces it.
     */
    private final JsonApiCrudOps crud;

    public ThreatLvlPresentationHandler(@NonNull final JsonServletCore core,
            @NonNull final JsonApiCrudOps crud) {
        // BaseHandler receives the core; the methods in this class use only crud.
        super(core);
        this.crud = crud;
    }

    @JsonMethod(value = "/threatLvlPresentation/list")
    Object listThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // The whole request goes to getAllOfType; this method reads no paging or ordering values
        // itself.
        return this.crud.getAllOfType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod(value = "/threatLvlPresentation/search")
    Object searchThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // Search forwards the request unread, so any criteria it carries are handled entirely by
        // searchAllOfType.
        return this.crud.searchAllOfType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod(value = "/threatLvlPresentation/show")
    Object showThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // No id is parsed here; getByType receives the full request and resolves the target
        // itself.
        return this.crud.getByType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod(value = "/threatLvlPresentation/create")
    Object createThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // Create has no role gate at this level, unlike the admin-only create for system
        // notifications; the enforcer is only passed through.
        return this.crud.createByType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod(value = "/threatLvlPresentation/save")
    Object saveThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // Save follows the same pattern as create, so whatever check the enforcer applies happens
        // inside saveByType, not here.
        return this.crud.saveByType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod(value = "/threatLvlPresentation/edit")
    Object editThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // The arguments are passed in the same order as the crud signature expects: type, request,
        // user, enforcer, session, cleanup list.
        return this.crud.editByType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod(value = "/threatLvlPresentation/update")
    Object updateThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // Update takes no handler-level check and reads no upsert flag; the full request goes to
        // updateByType.
        return this.crud.updateByType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    @JsonMethod(value = "/threatLvlPresentation/delete")
    Object deleteThreatLvlPresentation(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception { // NOPMD parameter may be used depending on the method body
        // Delete is forwarded like every other path in this class, with the same six arguments and
        // no added checks.
        return this.crud.deleteByType(ThreatLvlPresentation.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }
}
