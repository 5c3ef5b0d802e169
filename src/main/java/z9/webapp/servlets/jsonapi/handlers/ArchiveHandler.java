/*
 * Exposes the archive folder through four JSON API routes: list, show, delete and download. Each
 * route first checks an admin permission on the enforcer. It then resolves the folder path from
 * the database maintenance configuration in the current session and hands that path, with the
 * request context unchanged, to the shared file operations. The list and show routes share one
 * permission, while delete and download each need their own. The folder is read again on every
 * call rather than kept in a field, so each request sees the configuration visible to its own
 * session.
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

import org.hibernate.Session;

import z9.config.DbMaintenanceDriverConfig;
import z9.om.api.File;
import z9.om.api.list.FileListResponse;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiFileOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/** Archive endpoints — thin wrappers around {@link JsonApiFileOps} rooted at the configured EVT archive folder. */
public final class ArchiveHandler extends BaseHandler {

    /**
     * Used only to read the maintenance configuration that names the archive folder.
     */
    private final JsonApiCrudOps crud;
    /**
     * Does the actual listing, inspection, deletion and streaming of files under the folder this
     * handler supplies.
     */
    private final JsonApiFileOps fileOps;

    /**
     * The core is passed to the base class; the two collaborators are kept as given.
     */
    public ArchiveHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud, @NonNull JsonApiFileOps fileOps) {
        super(core);
        this.crud = crud;
        this.fileOps = fileOps;
    }

    /**
     * Resolves the archive root in two steps: the maintenance configuration loaded with the given
     * session, then its event archive section. Every caller evaluates this after its permission
     * check, so a refused request never reads the configuration.
     */
    private String folderPath(Session session) {
        final DbMaintenanceDriverConfig config = crud.getDbMaintenanceDriverConfig(session);
        return config.getEvtArchiveConfig().getFolder();
    }

    @JsonMethod("/archive/list")
    @Operation(summary = "List archive files (file information)",
            tags = "Archive")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "offset", in = ParameterIn.QUERY,
                    description = "Offset of the first result to return. Defaults to 0 if not present.",
                    schema = @Schema(type = "integer")),
            @Parameter(name = "max", in = ParameterIn.QUERY,
                    description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
                    schema = @Schema(type = "integer")),
            @Parameter(name = "order", in = ParameterIn.QUERY,
                    description = "Whether to order ascending or descending",
                    schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
            @Parameter(name = "sort", in = ParameterIn.QUERY,
                    description = "Property to sort on, default is \"name\"",
                    schema = @Schema(type = "string", allowableValues = {"lastModified", "length", "name"}))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", implementation = FileListResponse.class)))
    Object archiveList(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                               Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        // Permission is checked before the folder is resolved, and a failed check ends the request
        // here. List and show both use the view-info permission.
        enforcer.verifyAuthorization(new AdminPermission(AdminPermission.Value.ARCHIVE_VIEW_INFO, true));
        // This method reads no request parameters itself; everything reaches doFileList through
        // the request object.
        return fileOps.doFileList(folderPath(session), null, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/archive/show")
    @Operation(summary = "Show archive file information",
            tags = "Archive")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH,
            description = "Archive filename",
            required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = File.class)})
    ))
    Object archiveShow(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                               Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        enforcer.verifyAuthorization(new AdminPermission(AdminPermission.Value.ARCHIVE_VIEW_INFO, true));
        // No file name is chosen here; the request is forwarded whole and this method supplies
        // only the folder.
        return fileOps.doFileShow(folderPath(session), request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/archive/delete")
    Object archiveDelete(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                 Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        // Deleting needs the separate delete permission, so holding only the view-info permission
        // is not enough for this route.
        enforcer.verifyAuthorization(new AdminPermission(AdminPermission.Value.ARCHIVE_DELETE, true));
        return fileOps.doFileDelete(folderPath(session), request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

    @JsonMethod("/archive/download")
    Object archiveDownload(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                   Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        enforcer.verifyAuthorization(new AdminPermission(AdminPermission.Value.ARCHIVE_DOWNLOAD, true));
        // Download is gated by its own permission, independent of both the view and delete
        // permissions.
        return fileOps.doFileDownload(folderPath(session), false, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }
}
