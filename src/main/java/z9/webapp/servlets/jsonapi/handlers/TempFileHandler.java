package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiFileOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;

/**
 * Handler for /tempFile/... endpoints.
 * List, show, delete, download and upload files in the temp folder.
 */
public final class TempFileHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(TempFileHandler.class);

    private final JsonApiCrudOps crud;
    private final JsonApiFileOps fileOps;

    public TempFileHandler(@NonNull final JsonServletCore core,
                           @NonNull final JsonApiCrudOps crud,
                           @NonNull final JsonApiFileOps fileOps) {
        super(core);
        this.crud = crud;
        this.fileOps = fileOps;
    } // end public TempFileHandler(...)

    //////////////////////////////////////////////
    // TempFile handlers.
    // These do allow listing files in the temp folder, but only if you have ANY auth privilege.
    //////////////////////////////////////////////

    @JsonMethod(value="/tempFile/list")
    Object tempFileList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // Any authenticated privilege is enough here; binding details are ignored for all temp
        // file routes.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY);

        // NOTE: always use the temp folder without subfolder.
        return this.fileOps.doFileList(this.crud.getWebServerConfig().getTempFolder(), null, request, u, e, s, c);
    }

    @JsonMethod(value="/tempFile/show")
    Object tempFileShow(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY);

        return this.fileOps.doFileShow(this.crud.getWebServerConfig().getTempFolder(), request, u, e, s, c);
    }

    @JsonMethod(value="/tempFile/delete")
    Object tempFileDelete(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY);

        return this.fileOps.doFileDelete(this.crud.getWebServerConfig().getTempFolder(), request, u, e, s, c);
    }

    @JsonMethod(value="/tempFile/download") // binary
    Object tempFileDownload(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY);

        return this.fileOps.doFileDownload(this.crud.getWebServerConfig().getTempFolder(), true, request, u, e, s, c);
    }

    /**
     * Upload a file to the temporary folder and return its description as JSON.
     */
    @JsonMethod(value = "/tempFile/upload")
    public JSONObject tempFileUpload(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception { //NOPMD unused method parameter
        // any logged in user can upload a file to the temp folder.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY);

        final String folderPath = this.crud.getWebServerConfig().getTempFolder();

        // The temp folder is created on demand. A failed mkdirs is only logged and the upload
        // still continues to the write below.
        if (!(new File(folderPath)).exists()) {
            // mkdirs also creates any missing parent folders.
            if (!(new File(folderPath)).mkdirs()) {
                logger.warn(JsonServletCore.logPrefix(u) + "Failed to create directories: " + folderPath);
            }
        } // end if( !(new File(folderPath)).exists() )

        // Create a new file upload handler
        JakartaServletDiskFileUpload upload = new JakartaServletDiskFileUpload();
        List<DiskFileItem> items;
        try {
            // Parse the request
            items = upload.parseRequest(request);
        } catch (FileUploadException ex) {
            // A multipart body that cannot be parsed is turned into a BadRequestException instead
            // of escaping as a general exception.
            throw new BadRequestException(ex);
        } // end try catch

        // The count includes form fields as well as files.
        logger.info(JsonServletCore.logPrefix(u) + "tempFileUpload: " + items.size() + " items");

        // the new file just uploaded to the temp folder
        File file = null;

        // Only the first non-form-field item is written to disk. The break ends the loop, so later
        // files are dropped and form fields are skipped.
        for (DiskFileItem fi : items) { // only the first file item is saved

            if (!fi.isFormField()) {
                // save the file to the temp folder, keeping only the name part of the client's file name
                String fileName = new File(fi.getName()).getName();
                // get sizeInBytes
                long sizeInBytes = fi.getSize();

                // Only the last path part of the client's name is used. For example, a client name
                // of dir/a.csv becomes a.csv directly inside the temp folder.
                file = new File(folderPath, fileName);

                fi.write(file.toPath());
                logger.info(JsonServletCore.logPrefix(u) + "Uploaded Filename: " + fileName + " sizeInBytes=" + sizeInBytes);
                break;
            } // end if

        } // end for

        // if no file was uploaded, and saved, return 400 BAD REQUEST
        if (file == null) {
            // Reached when the request had no items at all, or only form fields.
            throw new BadRequestException("No file");
        } // end if

        // The reply describes the file just saved, converted to its JSON API form.
        return (JSONObject) this.core.toJsonApiOnly(new z9.om.api.File(file), e);
    } // end public JSONObject tempFileUpload(...)

} // end TempFileHandler
