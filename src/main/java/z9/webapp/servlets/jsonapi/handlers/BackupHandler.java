/*
 * Serves the server's database backup files over JSON endpoints: listing, showing, deleting and
 * downloading files in the configured backup folder, creating a backup on demand, restoring one,
 * and accepting an uploaded backup. Every endpoint except the unsupported restoreDbBackup first
 * checks a specific AdminPermission value on the restriction enforcer. List, show, delete and
 * download are delegated to JsonApiFileOps, using the folder read from the database-maintenance
 * driver config. Create, delete-by-name and restore are sent to the maintenance driver, and the
 * request thread blocks on the returned Future until the work finishes.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.concurrent.Future;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.config.DbMaintenanceDriverConfig;
import z9.drivers.DriverContainer;
import z9.drivers.dbmaint.DbMaintenanceDriver;
import z9.om.api.File;
import z9.om.api.list.FileListResponse;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.util.HTTP;
import z9.webapp.WebAppPublisher;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiFileOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;

/**
 * Handles "Backup" (server-taken dbbackup files) endpoints.
 */
public final class BackupHandler extends BaseHandler {
    
    private static final Logger logger = LogManager.getLogger(BackupHandler.class);

    private static final boolean ALLOW_NONPREFERRED_CALLS = false;

    /**
     * Supplies both the database-maintenance driver config, read through the request session, and
     * the driver container that runs the backup, delete and restore tasks.
     */
    private final JsonApiCrudOps crud;
    /**
     * Does the folder-relative file work for list, show, delete and download; this class only
     * resolves which folder to hand it.
     */
    private final JsonApiFileOps fileOps;

    public BackupHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud,
            @NonNull final JsonApiFileOps fileOps) {
        super(core);
        this.crud = crud;
        this.fileOps = fileOps;
    }

    @JsonMethod("/backup/list")
    @Operation(
        summary = "List backup files (file information)",
        tags = { "Backup" }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = { "asc", "desc"})),
        @Parameter(name = "sort", in = ParameterIn.QUERY, description = "Property to sort on, default is \"name\"", schema = @Schema(type = "string", allowableValues = {"lastModified", "length", "name"})),       
    })
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = {
            @Content(
                mediaType = "application/json", 
                schema = @Schema(
                    type = "object",
                    implementation = FileListResponse.class
                )  
            ) 
        }
    )
    Object backupList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Listing and showing need only BACKUP_VIEW_INFO, while delete, download, create, restore
        // and upload each check their own permission value.
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_VIEW_INFO, true));
        
        DbMaintenanceDriverConfig config = crud.getDbMaintenanceDriverConfig(s);
        // The folder is re-read from the config on each request, so a changed backup folder takes
        // effect on the next call without rebuilding the handler.
        String folderPath = config.getBackupConfig().getBackupFolder();
        
        // The offset, max, order and sort query parameters documented above are not read here;
        // doFileList takes them from the request itself.
        return fileOps.doFileList(folderPath, null, request, u, e, s, c);
    }

    @JsonMethod("/backup/show")
    @Operation(
        summary = "Show backup file information",
        tags = { "Backup" }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, description = "Backup filename", required = true, schema = @Schema(type = "string"))
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = {
            @Content(
                mediaType = "application/json", 
                schema = @Schema(
                    type = "object",
                    properties = {
                        @StringToClassMapItem(key = "instance", value = File.class)
                    }
                )  
            ) 
        }
    )
    Object backupShow(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_VIEW_INFO, true));
        
        DbMaintenanceDriverConfig config = crud.getDbMaintenanceDriverConfig(s);
        String folderPath = config.getBackupConfig().getBackupFolder();
        
        // The filename path id is likewise read by doFileShow from the request, and resolved
        // within the same backup folder.
        return fileOps.doFileShow(folderPath, request, u, e, s, c);
    }

    @JsonMethod("/backup/delete")
    Object backupDelete(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_DELETE, true));
        
        DbMaintenanceDriverConfig config = crud.getDbMaintenanceDriverConfig(s);
        String folderPath = config.getBackupConfig().getBackupFolder();
        
        // Deletion here goes through the file operations on the configured folder. By contrast,
        // deleteDbBackup below routes a delete request to the maintenance driver.
        return fileOps.doFileDelete(folderPath, request, u, e, s, c);
    }

    @JsonMethod("/backup/download")
    Object backupDownload(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_DOWNLOAD, true));

        DbMaintenanceDriverConfig config = crud.getDbMaintenanceDriverConfig(s);
        String folderPath = config.getBackupConfig().getBackupFolder();
        
        return fileOps.doFileDownload(folderPath, false, request, u, e, s, c);
    }

    @JsonMethod(value = "/backup/backup")
    public JSONObject backupBackup(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Checks BACKUP_CREATE and then delegates to backupDbNow, which checks the same permission
        // again before starting the backup.
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_CREATE, true));
        
        return backupDbNow(request, u, e, s, c);
    }

    @JsonMethod
    public JSONObject backupDbNow(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_CREATE, true));
        
        final DriverContainer<DbMaintenanceDriver,DbMaintenanceDriverConfig> driverContainer = crud.getDbMaintenanceDriverContainer();
        final Future<java.io.File> future = driverContainer.getDriver().backupDbNow();
        logger.info(JsonServletCore.logPrefix(u) + "Waiting for backupDbNow to complete");
        // Blocks the request until the driver finishes. A failure inside the task surfaces here as
        // an ExecutionException from Future.get.
        java.io.File file = future.get();
        // A completed task that yields no file is turned into an error rather than an empty
        // response.
        if (file == null)
            throw new Exception("backupDbNow returned null: No backup created");
        logger.info(JsonServletCore.logPrefix(u) + "backupDbNow completed: " + file.getAbsolutePath());
        // The new backup is described with the same File object model that list and show return.
        return (JSONObject) core.toJsonApiOnly(new File(file), e);
    }
    
    @JsonMethod
    public void deleteDbBackup(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_DELETE, true));
        
        // The name comes from the "filename" request parameter, not from the path id used by the
        // /backup endpoints.
        final String filename = HTTP.getRequiredStringParameter(request, "filename");
        final DriverContainer<DbMaintenanceDriver,DbMaintenanceDriverConfig> driverContainer = crud.getDbMaintenanceDriverContainer();
        final Future<java.io.File> future = driverContainer.getDriver().deleteDbBackup(filename);
        logger.info(JsonServletCore.logPrefix(u) + "Waiting for deleteDbBackup to complete: " + filename);
        // The returned file is ignored. The call only waits, so the completion log and the
        // response follow the actual deletion.
        future.get();
        logger.info(JsonServletCore.logPrefix(u) + "deleteDbBackup completed: " + filename);
    }
    
    @JsonMethod
    public void restoreDbBackup(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Kept callable only to reject every request with 400; restores go through /backup/restore
        // instead.
        throw new BadRequestException("/restoreDbBackup not supported");
    }
    
    @JsonMethod("/backup/restore")
    public JSONObject backupRestore(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_RESTORE, true));
        
        // The path id is the backup filename string, handed straight to the driver.
        final String id = JsonServletCore.getIdObjOfType(String.class, request);
        final DriverContainer<DbMaintenanceDriver,DbMaintenanceDriverConfig> driverContainer = crud.getDbMaintenanceDriverContainer();
        
        s.close(); // release the session before the restore starts
        
        // From here on the method uses no session state, only the driver and the id captured
        // above.
        final Future<java.io.File> future = driverContainer.getDriver().restoreDbBackup(id, WebAppPublisher.class);
        logger.info(JsonServletCore.logPrefix(u) + "Waiting for restoreDbBackup to complete: " + id);
        // Waits for the restore to finish. The response then reports restarting=true without
        // inspecting the returned file.
        future.get();       
        logger.info(JsonServletCore.logPrefix(u) + "restoreDbBackup completed: " + id);
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("restarting", true);
        return jsonResult;
    }
    
    @JsonMethod(value = "/backup/upload")
    public JSONObject backupUpload(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.BACKUP_UPLOAD, true));
        
        final DbMaintenanceDriverConfig config = crud.getDbMaintenanceDriverConfig(s);
        final String folderPath = config.getBackupConfig().getBackupFolder();
        
        // Creates the backup folder on the first upload. If mkdirs fails, only a warning is logged
        // and parsing continues.
        if (!new java.io.File(folderPath).exists()) {
            if (!new java.io.File(folderPath).mkdirs()) {
                logger.warn(JsonServletCore.logPrefix(u) + "Failed to create directories: " + folderPath);
            }
        }

        final JakartaServletDiskFileUpload upload = new JakartaServletDiskFileUpload();
        final List<DiskFileItem> items;
        try {
            // Malformed multipart bodies are reported as 400 instead of as a server error.
            items = upload.parseRequest(request);
        }
        catch (FileUploadException ex) {
            throw new BadRequestException(ex);
        }
        
        logger.info(JsonServletCore.logPrefix(u) + "backupUpload: " + items.size() + " items");
        
        java.io.File file = null;
        // Form fields are skipped. The first file part is validated and written, and the loop then
        // stops, so at most one file is stored per request and later file parts are ignored.
        for (final DiskFileItem fi : items) {
            if (fi.isFormField()) {
                continue;
            }
            else {
                final String fileName = fi.getName();
                // The suffix check is case-sensitive, so "nightly.DBBACKUP" is rejected with 400.
                if (!fileName.endsWith(".dbbackup")) {
                    throw new BadRequestException("file must be a .dbbackup file");
                }
                // The size is read from the upload item so it can be logged alongside the client's
                // original name.
                final long sizeInBytes = fi.getSize();
                // keep only the last path element so the upload stays in the backup folder
                file = new java.io.File(folderPath, new java.io.File(fileName).getName());

                // The target is the base name inside folderPath; for example, a submitted
                // "dir/sub/x.dbbackup" is stored as folderPath/x.dbbackup.
                fi.write(file.toPath());

                logger.info(JsonServletCore.logPrefix(u) + "Uploaded Filename: " + fileName + " sizeInBytes=" + sizeInBytes);
            }
            break;
        }
        
        // Reached when the request had no file part at all, e.g. only form fields.
        if (file == null) {
            throw new BadRequestException("No file");
        }
        
        // Returns the same response shape as backupDbNow, describing the stored file rather than
        // the client's original name.
        return (JSONObject) core.toJsonApiOnly(new File(file), e);
    }
}
