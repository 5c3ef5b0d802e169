/*
 * Exposes eight JSON API paths under /PSMS/ through the shared CRUD operations for PSMS, with the
 * same layout as the PSMSDataTemplate handler but a different entity class. Each method passes its
 * request, user, enforcer, session and afterCommit list straight to one JsonApiCrudOps call
 * together with PSMS.class and returns that result. The crud reference is the only field, and no
 * method checks privileges itself.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.PSMS;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class PSMSHandler extends BaseHandler {

    /**
     * Final; set once and shared by all routes of the instance.
     */
    private final JsonApiCrudOps crud;

    public PSMSHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Returns crud.getAllOfType's result unchanged; the method adds no paging or ordering of its
     * own.
     */
    @JsonMethod("/PSMS/list")
    Object listPSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                    WebAppRestrictionEnforcer enforcer, Session session,
                    List<Runnable> afterCommit) throws Exception {
        return crud.getAllOfType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Search differs from list only in the crud method it calls; the arguments are identical.
     */
    @JsonMethod("/PSMS/search")
    Object searchPSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                      WebAppRestrictionEnforcer enforcer, Session session,
                      List<Runnable> afterCommit) throws Exception {
        return crud.searchAllOfType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Show leaves the lookup key in the request; this method reads no parameter itself.
     */
    @JsonMethod("/PSMS/show")
    Object showPSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                    WebAppRestrictionEnforcer enforcer, Session session,
                    List<Runnable> afterCommit) throws Exception {
        return crud.getByType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/PSMS/create")
    Object createPSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                      WebAppRestrictionEnforcer enforcer, Session session,
                      List<Runnable> afterCommit) throws Exception {
        return crud.createByType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Package-private, so callers outside this package cannot invoke it directly.
     */
    @JsonMethod("/PSMS/save")
    Object savePSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                    WebAppRestrictionEnforcer enforcer, Session session,
                    List<Runnable> afterCommit) throws Exception {
        return crud.saveByType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/PSMS/edit")
    Object editPSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                    WebAppRestrictionEnforcer enforcer, Session session,
                    List<Runnable> afterCommit) throws Exception {
        return crud.editByType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * crud.updateByType receives the caller's session; this method opens none of its own.
     */
    @JsonMethod("/PSMS/update")
    Object updatePSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                      WebAppRestrictionEnforcer enforcer, Session session,
                      List<Runnable> afterCommit) throws Exception {
        return crud.updateByType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Any exception from crud.deleteByType propagates unwrapped.
     */
    @JsonMethod("/PSMS/delete")
    Object deletePSMS(HttpServletRequest request, WebAppAuthenticatedUser authd,
                      WebAppRestrictionEnforcer enforcer, Session session,
                      List<Runnable> afterCommit) throws Exception {
        return crud.deleteByType(PSMS.class, request, authd, enforcer, session, afterCommit);
    }
}
