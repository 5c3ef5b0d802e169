/*
 * Binds eight JSON API paths under /PSMSDataTemplate/ to the shared CRUD operations for
 * PSMSDataTemplate. Each method forwards its five per-request arguments, untouched, to a single
 * JsonApiCrudOps call tagged with PSMSDataTemplate.class and returns what that call returns. The
 * handler keeps no state of its own beyond the crud reference, and the JsonServletCore goes only
 * to BaseHandler. No privilege check is made in this class.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.PSMSDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class PSMSDataTemplateHandler extends BaseHandler {

    /**
     * Shared by every route on this handler and never reassigned.
     */
    private final JsonApiCrudOps crud;

    public PSMSDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The path segment keeps the class name's capitals, unlike /org/ or /notificationQueue/. The
     * path text is a literal, so renaming the class leaves it as it is.
     */
    @JsonMethod("/PSMSDataTemplate/list")
    Object listPSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                WebAppRestrictionEnforcer enforcer, Session session,
                                List<Runnable> afterCommit) throws Exception {
        return crud.getAllOfType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Search forwards to crud.searchAllOfType with no extra filtering; the search terms stay
     * inside the request.
     */
    @JsonMethod("/PSMSDataTemplate/search")
    Object searchPSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                  WebAppRestrictionEnforcer enforcer, Session session,
                                  List<Runnable> afterCommit) throws Exception {
        return crud.searchAllOfType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/PSMSDataTemplate/show")
    Object showPSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                WebAppRestrictionEnforcer enforcer, Session session,
                                List<Runnable> afterCommit) throws Exception {
        return crud.getByType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Create passes the afterCommit list on as the same reference, so anything crud appends to it
     * is seen by the caller.
     */
    @JsonMethod("/PSMSDataTemplate/create")
    Object createPSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                  WebAppRestrictionEnforcer enforcer, Session session,
                                  List<Runnable> afterCommit) throws Exception {
        return crud.createByType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/PSMSDataTemplate/save")
    Object savePSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                WebAppRestrictionEnforcer enforcer, Session session,
                                List<Runnable> afterCommit) throws Exception {
        return crud.saveByType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Edit and update go to different crud operations, editByType and updateByType; this class
     * adds nothing that tells them apart.
     */
    @JsonMethod("/PSMSDataTemplate/edit")
    Object editPSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                WebAppRestrictionEnforcer enforcer, Session session,
                                List<Runnable> afterCommit) throws Exception {
        return crud.editByType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/PSMSDataTemplate/update")
    Object updatePSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                  WebAppRestrictionEnforcer enforcer, Session session,
                                  List<Runnable> afterCommit) throws Exception {
        return crud.updateByType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Exceptions from crud.deleteByType leave through the declared throws Exception without
     * wrapping.
     */
    @JsonMethod("/PSMSDataTemplate/delete")
    Object deletePSMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                  WebAppRestrictionEnforcer enforcer, Session session,
                                  List<Runnable> afterCommit) throws Exception {
        return crud.deleteByType(PSMSDataTemplate.class, request, authd, enforcer, session, afterCommit);
    }
}
