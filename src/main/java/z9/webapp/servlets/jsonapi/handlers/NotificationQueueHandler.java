/*
 * Maps eight JSON API paths under /notificationQueue/ onto the shared CRUD operations for
 * NotificationQueue. Each method forwards its five per-request arguments unchanged to the matching
 * JsonApiCrudOps call. The only thing it adds is NotificationQueue.class, which picks the entity
 * type, and it returns that call's result as is. The class holds no per-request state, and the
 * crud reference set at construction is its only field. None of its methods calls the enforcer
 * itself, so no privilege check happens in this class.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.notification.NotificationQueue;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class NotificationQueueHandler extends BaseHandler {

    /**
     * Final and assigned once, so every endpoint of an instance uses the same JsonApiCrudOps.
     */
    private final JsonApiCrudOps crud;

    public NotificationQueueHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        // The core goes only to BaseHandler; nothing in this class reads it again.
        super(core);
        this.crud = crud;
    }

    /**
     * Returns whatever crud.getAllOfType yields. The afterCommit list is passed as the same
     * reference, so anything crud adds to it is visible to the caller.
     */
    @JsonMethod("/notificationQueue/list")
    Object listNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                 WebAppRestrictionEnforcer enforcer, Session session,
                                 List<Runnable> afterCommit) throws Exception {
        return crud.getAllOfType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Exceptions from crud.searchAllOfType leave through throws Exception unwrapped.
     */
    @JsonMethod("/notificationQueue/search")
    Object searchNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                   WebAppRestrictionEnforcer enforcer, Session session,
                                   List<Runnable> afterCommit) throws Exception {
        return crud.searchAllOfType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/notificationQueue/show")
    Object showNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                 WebAppRestrictionEnforcer enforcer, Session session,
                                 List<Runnable> afterCommit) throws Exception {
        return crud.getByType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Package-private like its siblings, so code outside this package cannot call it directly.
     */
    @JsonMethod("/notificationQueue/create")
    Object createNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                   WebAppRestrictionEnforcer enforcer, Session session,
                                   List<Runnable> afterCommit) throws Exception {
        return crud.createByType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/notificationQueue/save")
    Object saveNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                 WebAppRestrictionEnforcer enforcer, Session session,
                                 List<Runnable> afterCommit) throws Exception {
        return crud.saveByType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/notificationQueue/edit")
    Object editNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                 WebAppRestrictionEnforcer enforcer, Session session,
                                 List<Runnable> afterCommit) throws Exception {
        return crud.editByType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }

    @JsonMethod("/notificationQueue/update")
    Object updateNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                   WebAppRestrictionEnforcer enforcer, Session session,
                                   List<Runnable> afterCommit) throws Exception {
        return crud.updateByType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }

    /**
     * Gets no session of its own; it hands crud.deleteByType the one it was given.
     */
    @JsonMethod("/notificationQueue/delete")
    Object deleteNotificationQueue(HttpServletRequest request, WebAppAuthenticatedUser authd,
                                   WebAppRestrictionEnforcer enforcer, Session session,
                                   List<Runnable> afterCommit) throws Exception {
        return crud.deleteByType(NotificationQueue.class, request, authd, enforcer, session, afterCommit);
    }
}
