/*
 * Turns an external notice that one database row changed into a DbChange for the driver
 * coordinator. The request names the entity by POJO simple class name, integer id and operation.
 * The handler evicts that entity from Hibernate's second-level cache, rereads inserted rows to
 * attach their account unid, then hands a one-element change list to onDbChanges. It returns
 * nothing.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.DbChange;
import z9.db.DbChangeOp;
import z9.meta.ClassMeta;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;

public final class DbChangeHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(DbChangeHandler.class);

    public DbChangeHandler(@NonNull final JsonServletCore core) {
        super(core);
    }

    @JsonMethod
    public void notifyDbChange(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser webAppAuthenticatedUser,
            final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            final Session session,
            final List<Runnable> cleanupRunnables)
            throws Exception {

        // Identify the class by simple-name:
        final String type = HTTP.getRequiredStringParameter(req, "type");
        // An unknown simple name yields null and is rejected before id or op is read.
        final ClassMeta cm = core.objectModel.findByPojoClassSimpleName(type);
        if (cm == null) {
            throw new BadRequestException("Illegal type parameter: " + type);
        }

        final String idStr = HTTP.getRequiredStringParameter(req, "id");
        // Non-numeric or out-of-range text throws NumberFormatException; for example id=42 gives
        // 42.
        final int id = Integer.parseInt(idStr);

        final String opStr = HTTP.getRequiredStringParameter(req, "op");
        // Upper-casing first makes op=insert and op=INSERT equivalent.
        final DbChangeOp op = JsonServletCore.fromEnumStr(DbChangeOp.class, opStr.toUpperCase());

        final DbChange change = new DbChange(op, cm.getPojoClass(), id);

        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "notifyDbChange: " + change);

        // Eviction failures are logged and swallowed so the change is still dispatched. Evicting
        // before the insert reread keeps session.get from using a stale second-level cache entry.
        try {
            logger.info(String.format("Evicting from cache: %s %d", cm.getPojoClass().getSimpleName(), id));
            core.daemonGlobals.dbMgr.getSessionFactory().getCache().evictEntity(cm.getPojoClass(), id);
        } catch (Exception e) {
            logger.error("Error evicting cache for: " + change + ": " + e, e);
        }

        if (op == DbChangeOp.INSERT) {
            // For inserts, reread the inserted object through the session and carry
            // its Account.unid along with the change.
            final Object obj = session.get(cm.getPojoClass(), id);
            // A missing row leaves the account fields untouched.
            if (obj != null) {
                change.accountUnid = DbChange.accountUnidOf(obj);
                change.accountCarried = true;
            }
        }

        final List<DbChange> changes = new ArrayList<>();
        changes.add(change);
        core.daemonGlobals.driverCoordinator.onDbChanges(changes);
    }
}
