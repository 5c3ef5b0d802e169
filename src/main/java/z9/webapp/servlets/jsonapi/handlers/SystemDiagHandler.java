package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import javax.persistence.OptimisticLockException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.drivers.diagnostics.DiagnosticsDriver;
import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServlet;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.ForbiddenException;
import z9.webserver.HttpStatusCodeException;

/**
 * Handler for {@code /health-check},
 * {@code /internalServerError}, {@code /oom}, {@code /segfault} and
 * {@code /optimisticLockError} endpoints.
 */
public final class SystemDiagHandler extends BaseHandler {
    /**
     * Also logs every oom and segfault call at error level, including callers who fail
     * authorization.
     */
    private static final Logger logger = LogManager.getLogger(SystemDiagHandler.class);

    private final JsonServlet jsonServlet;

    /**
     * Constructor.
     *
     * @param core The JSON core methods.
     * @param jsonServlet the servlet.
     */
    public SystemDiagHandler(@NonNull JsonServletCore core, @NonNull JsonServlet jsonServlet) {
        super(core);
        this.jsonServlet = jsonServlet;
    }

    @JsonMethod("/health-check")
    @Operation(summary = "health check", 
            description = "Health check for service deployment monitoring.  Only to be invoked by the company hosting the service.", 
            method = "GET", tags = {"General"})
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "text/plain", schema = @Schema(type="string")))
    String healthCheck(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        if (logger.isTraceEnabled())
            logger.trace("healthCheck");
        // Any status other than 200 from the health handler is passed back to the caller as that
        // same HTTP status.
        int result = jsonServlet.healthCheckHandler.handleGetHealthCheck(logger);
        if (result == 200) {
            // On success the body is an empty text/plain string.
            return "";
        }
        logger.warn("Health check returned " + result);
        throw new HttpStatusCodeException(result);
    }

    @JsonMethod("/internalServerError")
    Object internalServerError(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Always throws, so callers can test how an unhandled runtime error is reported.
        throw new RuntimeException("Runtime Exception");
    }

    /**
     * Starts the diagnostics driver's out-of-memory trigger.
     *
     * @param request HTTP request
     * @param u       Web authenticated user.
     * @param e       Restriction enforcer.
     * @param s       Database session.
     * @param c       Transaction completion list.
     * @return {JSONObject}
     * @throws Exception If one occurs.
     */
    @JsonMethod("/oom")
    Object oom(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Log the invocation before the authorization check
        logger.error(JsonServletCore.logPrefix(u) + "oom: invoked, remoteAddr=" + request.getRemoteAddr());

        // After logging attempted or successful access
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);

        // Don't allow admin impersonation
        if (u.getImpersonatedEvtAccountRef() != null) {
            // An admin acting as another account cannot use this, even if the role check above
            // passed.
            throw new ForbiddenException();
        }

        DiagnosticsDriver diagnosticsDriver = core.daemonGlobals.driverContainers.getDriver(DiagnosticsDriver.class);
        // The trigger runs on its own thread in the servlet's thread group, so this request can
        // still send its JSON reply first.
        new Thread(jsonServlet.threadGroup, () -> diagnosticsDriver.triggerOutOfMemoryForTesting(), "json-oom-trigger").start();
        JSONObject result = new JSONObject();
        result.put("triggered", true);
        result.put("message", "DiagnosticsDriver OOM trigger started");
        return result;
    }

    /**
     * Exits the process with status 1 from a separate thread.
     *
     * @param request HTTP request
     * @param u       Web authenticated user.
     * @param e       Restriction enforcer.
     * @param s       Database session.
     * @param c       Transaction completion list.
     * @return {JSONObject}
     * @throws Exception If one occurs.
     */
    @JsonMethod("/segfault")
    Object segfault(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Log the invocation before the authorization check
        logger.error(JsonServletCore.logPrefix(u) + "segfault: invoked, remoteAddr=" + request.getRemoteAddr());

        // After logging attempted or successful access
        e.verifyAuthorization(AppPrivRole.ANY_ADMIN);

        // Don't allow admin impersonation
        if (u.getImpersonatedEvtAccountRef() != null) {
            // The same impersonation rule as oom applies before the process is ended.
            throw new ForbiddenException();
        }

        // The exit runs on a separate thread so the response can be built and returned; whether it
        // reaches the client before the JVM stops is not guaranteed.
        new Thread(jsonServlet.threadGroup, () -> {
            System.exit(1);
        }, "json-segfault-trigger").start();
        
        JSONObject result = new JSONObject();
        result.put("triggered", true);
        result.put("message", "System.exit trigger started");
        return result;
    }

    @JsonMethod("/optimisticLockError")
    Object optimisticLockError(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Always throws the JPA optimistic lock exception, so callers can test how a version
        // conflict is reported.
        throw new OptimisticLockException("Optimistic Lock Exception");
    }

}
