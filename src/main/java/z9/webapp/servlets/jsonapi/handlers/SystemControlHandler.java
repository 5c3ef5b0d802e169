/*
 * Admin endpoints for process control. restart asks the crud engine to restart the daemon after an
 * ANY_ADMIN check, and reboot always answers Forbidden. networkingRestart checks the
 * NETWORK_MODIFY permission and validates the delay parameter, then always answers Bad Request.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;

/**
 * Handler for {@code /restart},
 * {@code /reboot} and {@code /networkingRestart} endpoints.
 */
public final class SystemControlHandler extends BaseHandler {
    private static final Logger logger = LogManager.getLogger(SystemControlHandler.class);
    /**
     * The delay used when the request has no delay parameter.
     */
    private static final int DEFAULT_DELAY = 1000;
    /**
     * The inclusive upper bound for delay; zero is the lower bound.
     */
    private static final int MAX_DELAY = 5000;

    private final JsonApiCrudOps crud;

    /**
     * Constructor.
     *
     * @param core The JSON core methods.
     * @param crud The cross-handler CRUD engine.
     */
    public SystemControlHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/restart")
    public JSONObject restart(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Authorization comes before logging and the restart, so a refused caller triggers
        // neither.
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);
        logger.info(JsonServletCore.logPrefix(u) + "restart");
        crud.restartDaemon(0L);
        return new JSONObject();
    }

    @JsonMethod("/reboot")
    public JSONObject reboot(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        logger.warn(JsonServletCore.logPrefix(u) + "reboot not supported");
        // No authorization check is made first, so every caller gets Forbidden.
        throw new ForbiddenException();
    }

    @JsonMethod("/networkingRestart")
    void networkingRestart(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // The permission check precedes parameter parsing, so an unauthorized caller sees the
        // authorization failure rather than a delay error.
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.NETWORK_MODIFY, true));
        int delay = HTTP.getOptionalIntegerParameter(request, "delay", DEFAULT_DELAY);
        logger.info(String.format("delay=%d", delay));
        // For example, delay=6000 fails here and delay=-1 fails on the next branch, while 0
        // through 5000 pass both checks.
        if (delay > MAX_DELAY) {
            throw new BadRequestException("Delay must be <= " + MAX_DELAY);
        } else if (delay < 0) {
            throw new BadRequestException("Delay must be >= 0");
        }
        // Reached only with a valid delay, so a well-formed request still ends in Bad Request.
        throw new BadRequestException("/networkingRestart not supported");
    }
}
