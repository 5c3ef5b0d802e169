/*
 * Serves the controller diagnostics endpoint by forwarding it to a handler class registered by the
 * primary SpCore device platform. First it checks the diagnostics-download admin permission,
 * resolves the IO controller from the request, rejects unsupported platforms and checks view
 * access. It then looks up the class name registered for this endpoint in that platform's info,
 * instantiates the class reflectively and returns whatever its handle method produces. The
 * injected JsonApiCrudOps is used only to obtain a log prefix when instantiation fails.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformMgr;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiDevResolver;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonMethodHandler;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

public final class ControllerDiagnosticsHandler extends BaseHandler {
    private static final Logger logger = LogManager.getLogger(ControllerDiagnosticsHandler.class);
    /**
     * Used solely for getWebServerConfig when logging a failed handler instantiation; no CRUD
     * operation is called through it.
     */
    private final JsonApiCrudOps crud;

    public ControllerDiagnosticsHandler(@NonNull JsonServletCore core,
                                        @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/controllerDiagnostics")
    Object controllerDiagnostics(HttpServletRequest request,
                          WebAppAuthenticatedUser u,
                          WebAppRestrictionEnforcer e,
                          Session s,
                          List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(
                AdminPermission.Value.DIAGNOSTICS_DOWNLOAD, true), true);
        Dev dev = JsonApiDevResolver.getDevFromParameters(request, s, Dev.class, DevType.IO_CONTROLLER);
        if (!SpCoreDriverHelper.PLATFORMS.contains(dev.getDevPlatform())) {
            throw new BadRequestException("unsupported DevPlatform: " + dev.getDevPlatform());
        }
        Controller controller = ObjectModel.proxySafeCast(
                dev,
                Controller.class);
        if (!e.allowView(controller)) {
            throw new ForbiddenException();
        }
        // The delegate is chosen by PRIMARY_PLATFORM, not by the platform of the device just
        // resolved; that device only has to be one of the supported platforms.
        DevPlatformInfo dpi = DevPlatformMgr.devPlatformInfo(SpCoreDriverHelper.PRIMARY_PLATFORM);
        if (dpi == null) {
            throw new NotFoundException("DevPlatform not available");
        }
        // Two separate Not Found cases: the platform registers no endpoint map at all, or the map
        // lacks this endpoint.
        if (dpi.jsonMethodHandlersByEndpoint == null) {
            throw new NotFoundException("No handlers for " + SpCoreDriverHelper.PRIMARY_PLATFORM);
        }
        // The lookup key has to match the endpoint path exactly as written here.
        String handlerClassName = dpi.jsonMethodHandlersByEndpoint.get("/controllerDiagnostics");
        if (handlerClassName == null) {
            throw new NotFoundException("No handler for " + SpCoreDriverHelper.PRIMARY_PLATFORM
                    + " for /controllerDiagnostics");
        }
        JsonMethodHandler jsonMethodHandler;
        // A new delegate is built on every request through its no-argument constructor. A missing
        // class, a missing or failing constructor, or a class that is not a JsonMethodHandler all
        // land in the catch block.
        try {
            //noinspection unchecked
            Class<? extends JsonMethodHandler> clazz = (Class<? extends JsonMethodHandler>)
                    Class.forName(handlerClassName);
            jsonMethodHandler = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            logger.error(crud.getWebServerConfig().logPrefix()
                    + "Unable to create JsonMethodHandler: " + handlerClassName, ex);
            // The original exception is rethrown after logging, so the caller receives the
            // reflective failure itself, not a wrapped one.
            throw ex;
        }
        // The delegate receives the request and daemon globals but not the controller resolved
        // above, so the checks in this method only decide whether the call is made.
        return jsonMethodHandler.handle(
                request, u, e, s, c, core.daemonGlobals);
    }

}
