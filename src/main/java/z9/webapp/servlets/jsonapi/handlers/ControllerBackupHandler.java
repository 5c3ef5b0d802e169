/*
 * Lets an authorised user list and download the backup files kept in a controller's backup upload
 * directory. Both endpoints run the same gate sequence. They require the CONTROLLER_RESTORE_BACKUP
 * device-action permission, resolve an IO controller device from the request, reject devices whose
 * platform is not in SpCoreDriverHelper.PLATFORMS, cast the device to Controller and check view
 * access. The directory is then derived from the controller and the SpCore driver configuration.
 * Its path goes to JsonApiFileOps, which produces the listing or the download.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.om.cred.priv.app.permissions.DevActionPermission;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiDevResolver;
import z9.webapp.servlets.jsonapi.JsonApiFileOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotImplementedException;
import z9.xml.DevRef;

public final class ControllerBackupHandler extends BaseHandler {
    private static final Logger logger = LogManager.getLogger(ControllerBackupHandler.class);
    /**
     * Shared file helper; each endpoint here only decides which folder it operates in.
     */
    private final JsonApiFileOps fileOps;

    public ControllerBackupHandler(@NonNull JsonServletCore core,
                                   @NonNull JsonApiFileOps fileOps) {
        super(core);
        this.fileOps = fileOps;
    }

    @JsonMethod(value = "/controllerBackup/list")
    Object controllerBackupList(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                Session s,
                                List<Runnable> c) throws Exception {
        // Listing requires the same restore-backup permission as downloading, not a separate read
        // permission.
        e.verifyAuthorization(new DevActionPermission(
                DevActionPermission.Value.CONTROLLER_RESTORE_BACKUP, true), true);
        Dev dev = JsonApiDevResolver.getDevFromParameters(request, s, Dev.class, DevType.IO_CONTROLLER);
        // The platform test runs before the cast, so a device on an unsupported platform is
        // rejected with Bad Request before any Controller-specific code touches it.
        if (!SpCoreDriverHelper.PLATFORMS.contains(dev.getDevPlatform())) {
            throw new BadRequestException("unsupported DevPlatform: " + dev.getDevPlatform());
        }
        Controller controller = ObjectModel.proxySafeCast(
                dev,
                Controller.class);
        // A user holding the permission is still refused for a controller the enforcer does not
        // let them view.
        if (!e.allowView(controller)) {
            throw new ForbiddenException();
        }

        File folderFile = SpCoreDriverHelper.getControllerBackupUploadDir(
                controller, core.daemonGlobals.daemonConfig.getSpCoreDriverConfig());
        // When no directory comes back, the request ends with Not Implemented instead of falling
        // back to some other location.
        if (folderFile == null) {
            throw new NotImplementedException();
        }
        final String folderPath = folderFile.getPath();
        // The second argument is null here, whereas download passes the boolean false in the same
        // position.
        return fileOps.doFileList(folderPath, null, request, u, e, s, c);
    }

    @JsonMethod(value = "/controllerBackup/download")
    Object controllerBackupDownload(HttpServletRequest request,
                                    WebAppAuthenticatedUser u,
                                    WebAppRestrictionEnforcer e,
                                    Session s,
                                    List<Runnable> c) throws Exception {
        // Same gate sequence as the list endpoint, in the same order; a change to one should be
        // mirrored in the other.
        e.verifyAuthorization(new DevActionPermission(
                DevActionPermission.Value.CONTROLLER_RESTORE_BACKUP, true), true);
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
        // The isDebugEnabled guard keeps the DevRef construction and string concatenation from
        // running when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(JsonServletCore.logPrefix(u)
                    + "controllerBackupDownload: controller=" + new DevRef(controller));
        }
        final boolean library = false;
        File folderFile = SpCoreDriverHelper.getControllerBackupUploadDir(
                controller, core.daemonGlobals.daemonConfig.getSpCoreDriverConfig());
        if (folderFile == null) {
            throw new NotImplementedException();
        }
        final String folderPath = folderFile.getPath();
        if (logger.isDebugEnabled()) {
            logger.debug(JsonServletCore.logPrefix(u)
                    + "controllerBackupDownload: folderPath=" + folderPath);
        }
        // Only the folder is chosen here. No file name is passed, so the choice of file within the
        // folder is left to doFileDownload.
        return fileOps.doFileDownload(folderPath, library, request, u, e, s, c);
    }
}
