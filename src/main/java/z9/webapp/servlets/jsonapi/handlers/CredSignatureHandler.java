/*
 * Exposes eight JSON API routes for CredSignature records: list, show, image, create, save, edit,
 * update and delete. Each method is a one-line forwarder to the shared JsonApiCrudOps and passes
 * CredSignature.class as the type. The request, authenticated user, restriction enforcer,
 * Hibernate session and cleanup list are handed over unchanged. Parameter parsing, permission
 * checks and persistence therefore all happen inside the crud operations, and this class keeps no
 * per-request state. None of these routes carries OpenAPI annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.CredSignature;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class CredSignatureHandler extends BaseHandler {

    /**
     * Shared CRUD delegate supplied at construction. It is the only state this handler adds beyond
     * what BaseHandler keeps from core.
     */
    private final JsonApiCrudOps crud;

    /**
     * core goes to BaseHandler. crud is stored for every route below, so both must be non-null
     * before the handler is registered.
     */
    public CredSignatureHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Returns whatever getAllOfType builds for CredSignature. Paging, ordering and filtering come
     * from the request inside that call.
     */
    @JsonMethod("/credSignature/list")
    Object listCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }

    /**
     * Single-record lookup. The record to show is resolved from the request by getByType, not
     * here.
     */
    @JsonMethod("/credSignature/show")
    Object showCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }


    /**
     * Same dispatch shape as show, but routed to getImageByType, so the response is produced by
     * the image-specific crud operation.
     */
    @JsonMethod("/credSignature/image")
    Object imageCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getImageByType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }


    /**
     * Forwards to createByType.
     */
    @JsonMethod("/credSignature/create")
    Object createCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }

    /**
     * Forwards to saveByType. Create and save are separate crud operations, so each route must
     * stay bound to its own method.
     */
    @JsonMethod("/credSignature/save")
    Object saveCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }

    /**
     * Forwards to editByType.
     */
    @JsonMethod("/credSignature/edit")
    Object editCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }

    /**
     * Forwards to updateByType. As with edit, the target record is identified from the request
     * inside the crud call.
     */
    @JsonMethod("/credSignature/update")
    Object updateCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }

    /**
     * Forwards to deleteByType. Any permission denial or missing-record outcome surfaces from that
     * call.
     */
    @JsonMethod("/credSignature/delete")
    Object deleteCredSignature(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(CredSignature.class, request, user, enforcer, session, cleanupRunnables);
    }
}
