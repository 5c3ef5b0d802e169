/*
 * Exposes license operations on the JSON API: a summary of the running license for the calling
 * user, and listing, showing, deleting, downloading and uploading .license files in the configured
 * license folder. Every call first checks authorization through the enforcer passed in. The
 * content call accepts any app role and ignores binding details, while the file calls require the
 * LICENSE admin permission. List, show, delete and download read the folder path from the daemon's
 * license config and delegate to the shared JsonApiFileOps. Upload parses the multipart request
 * itself and writes one file, either into the license folder or, for a base license, over the
 * existing file in the "config" folder.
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

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.license.LicenseFacade;
import z9.om.api.File;
import z9.om.api.LicenseContent;
import z9.om.api.list.FileListResponse;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiFileOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;

public final class LicenseHandler extends BaseHandler {
	private static final Logger logger = LogManager.getLogger(LicenseHandler.class);
	/**
	 * Shared file helper that does the list, show, delete and download work against whatever
	 * folder path it is given.
	 */
	private final JsonApiFileOps fileOps;

	public LicenseHandler(@NonNull JsonServletCore core, @NonNull JsonApiFileOps fileOps) {
		super(core);
		this.fileOps = fileOps;
	}

	/**
	 * Builds the license summary for the current user and returns it under the key "instance", as
	 * the response schema documents.
	 */
	@JsonMethod("/license/content")
	@Operation(
			summary = "Show license content",
			tags = "License"
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = @StringToClassMapItem(
									key = "instance",
									value = LicenseContent.class
							)
					)
			)
	)
	Object licenseContent(HttpServletRequest request,
			WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session, List<Runnable> cleanupRunnables) throws Exception {
		// Any app role passes this check, unlike the file calls below, which need the LICENSE
		// admin permission.
		webAppRestrictionEnforcer.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY);
		// The event account reference may be null. The last argument is true exactly when it is
		// null, and the same reference is then passed to updateLicenseContentForAccount before the
		// content is serialized.
		LicenseContent licenseContent = LicenseFacade.getLicenseContent(session,
				core.webAppSessionTracker,
				core.daemonGlobals.daemonConfig.getNodeConfig().getNodeUuid(),
				BrandedHooksSingleton.INSTANCE.getLicenseHandler(),
				auth.getEvtAccountRef(),
				auth.getEvtAccountRef() == null);
		LicenseFacade.updateLicenseContentForAccount(session, auth.getEvtAccountRef(), licenseContent);
		JSONObject jsonResult = new JSONObject();
		jsonResult.put("instance", core.toJsonApiOnly(licenseContent, webAppRestrictionEnforcer));
		return jsonResult;
	}


	/**
	 * Lists license files; the paging, order and sort parameters documented below are not read in
	 * this method, because the request is passed on unchanged to doFileList.
	 */
	@JsonMethod(value = "/license/list")
	@Operation(
			summary = "List license files (file information)",
			tags = "License"
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
			@Parameter(
					name = "offset",
					in = ParameterIn.QUERY,
					description = "Offset of the first result to return. Defaults to 0 if not present.",
					schema = @Schema(
							type = "integer"
					)
			),
			@Parameter(
					name = "max",
					in = ParameterIn.QUERY,
					description = "Maximum number of results to return. Defaults to 1000; "
							+ "a value above 1000, zero or negative is clamped to 1000. Page through larger "
							+ "result sets with offset; the response always reports the applied max and the "
							+ "total count.",
					schema = @Schema(
							type = "integer"
					)
			),
			@Parameter(
					name = "order",
					in = ParameterIn.QUERY,
					description = "Whether to order ascending or descending",
					schema = @Schema(
							type = "string",
							allowableValues = {"asc", "desc"}
					)
			),
			@Parameter(
					name = "sort",
					in = ParameterIn.QUERY,
					description = "Property to sort on, default is \"name\"",
					schema = @Schema(
							type = "string",
							allowableValues = {"lastModified", "length", "name"}
					)
			)
	})
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							implementation = FileListResponse.class
					)
			)
	)
	Object licenseList(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		// This is the same LICENSE admin permission check used by show, delete, download and
		// upload.
		webAppRestrictionEnforcer.verifyAuthorization(
				new AdminPermission(AdminPermission.Value.LICENSE, true));

		String folderPath = core.daemonGlobals.daemonConfig.getLicenseConfig().getLicenseFolder();
		// The ".license" suffix limits the listing to license files in the configured folder.
		return fileOps.doFileList(folderPath, ".license", request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}


	/**
	 * Shows one license file; the documented "id" path parameter is not read here and reaches
	 * doFileShow inside the request.
	 */
	@JsonMethod(value = "/license/show")
	@Operation(
			summary = "Show license file information",
			tags = "License"
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
			name = "id",
			in = ParameterIn.PATH,
			description = "License filename",
			required = true,
			schema = @Schema(
					type = "string"
			)
	)
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "application/json",
					schema = @Schema(
							type = "object",
							properties = @StringToClassMapItem(
									key = "instance",
									value = File.class
							)
					)
			)
	)
	Object licenseShow(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		webAppRestrictionEnforcer.verifyAuthorization(
				new AdminPermission(AdminPermission.Value.LICENSE, true));

		String folderPath = core.daemonGlobals.daemonConfig.getLicenseConfig().getLicenseFolder();
		return fileOps.doFileShow(folderPath, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	@JsonMethod(value = "/license/delete")
	Object licenseDelete(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		webAppRestrictionEnforcer.verifyAuthorization(
				new AdminPermission(AdminPermission.Value.LICENSE, true));

		String folderPath = core.daemonGlobals.daemonConfig.getLicenseConfig().getLicenseFolder();
		return fileOps.doFileDelete(folderPath, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * Downloads a license file from the configured folder; like delete, it carries no OpenAPI
	 * annotations.
	 */
	@JsonMethod(value = "/license/download")
	Object licenseDownload(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		webAppRestrictionEnforcer.verifyAuthorization(
				new AdminPermission(AdminPermission.Value.LICENSE, true));

		String folderPath = core.daemonGlobals.daemonConfig.getLicenseConfig().getLicenseFolder();
		return fileOps.doFileDownload(folderPath, false, request, auth, webAppRestrictionEnforcer, session, cleanupRunnables);
	}

	/**
	 * @z9.doc Upload license file
	 * @param request                 HTTP servlet request
	 * @param auth                    WebAppAuthenticatedUser
	 * @param webAppRestrictionEnforcer WebAppRestrictionEnforcer
	 * @param session                 session
	 * @param cleanupRunnables        cleanup runnables
	 * @return JSON response
	 * @throws Exception if something goes wrong
	 */
	@JsonMethod(value = "/license/upload")
	public JSONObject licenseUpload(final HttpServletRequest request, WebAppAuthenticatedUser auth,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer, 
			Session session, List<Runnable> cleanupRunnables)
					throws Exception {
		webAppRestrictionEnforcer.verifyAuthorization(
				new AdminPermission(AdminPermission.Value.LICENSE, true));

		// A missing license folder is created. If mkdirs fails, only a warning is logged and the
		// upload continues.
		String folderPath = core.daemonGlobals.daemonConfig.getLicenseConfig().getLicenseFolder();
		if(!new java.io.File(folderPath).exists()) {
			if(!new java.io.File(folderPath).mkdirs())
				logger.warn(JsonServletCore.logPrefix(auth)+
						"Failed to create directories: "+folderPath);
		}

		/* unless explicitly disabled, a base license is written to the "config" folder */
		boolean doNotLoadAsResource = NullSafe.equals(core.daemonGlobals.daemonConfig.getLicenseConfig().getDoNotLoadAsResource(), true);
		
		// The whole multipart body is parsed with a default-constructed disk upload. A parse
		// failure becomes a bad request before any file is touched.
		JakartaServletDiskFileUpload upload = new JakartaServletDiskFileUpload();
		List<DiskFileItem> items;
		try {
			items = upload.parseRequest(request);
		} catch (final FileUploadException ex) {
			throw new BadRequestException(ex);
		}

		logger.info(JsonServletCore.logPrefix(auth)+
				"licenseUpload: "+items.size()+" items");
		java.io.File file = null;
		/* skip form fields, only file items are handled */
		for (DiskFileItem fileItem : items) {
			// Form fields are skipped, so the loop acts only on the first item that is an actual
			// file.
			if (fileItem.isFormField()) continue;

			final String fileName = fileItem.getName();
			// The name check is case-sensitive and aborts the whole upload. For example,
			// "site.LICENSE" is rejected even if a valid file follows it.
			if(!fileName.endsWith(".license")) throw new BadRequestException("file must be a .license file");
			final long sizeInBytes = fileItem.getSize();

			// A name ending in "product.license" counts as a base license, so both
			// "product.license" and "site-product.license" take this branch unless resource
			// loading is disabled. The target is always config/product.license relative to the
			// working directory, whatever the client sent.
			if(!doNotLoadAsResource && fileName.endsWith("product.license")) {
				java.io.File licenseConfigFolder = new java.io.File("config");
				if (!licenseConfigFolder.exists() || !licenseConfigFolder.isDirectory()) throw new Exception("License file " + 
				fileName+" is a "
						+ "base license, but expected folder for base license does not exist: "+ licenseConfigFolder.getPath() );
				
				/* check whether the config folder is on the classpath */
				final boolean configOnClasspath = ClassLoader.getSystemClassLoader().getResource("config/") != null;
				// The classpath check only picks the log level and message; the upload goes ahead
				// either way.
				if (configOnClasspath) logger.info(JsonServletCore.logPrefix(auth) + "The 'config' folder is on the classpath.");
				else logger.warn(JsonServletCore.logPrefix(auth) + "The 'config' folder is NOT on the classpath.");
						
				// The base license file must already exist. An upload cannot create it in the
				// config folder, only replace it.
				file = new java.io.File(licenseConfigFolder, "product.license");
				if (!file.exists()) throw new Exception("License file "
						+ fileName+" is a base license, but expected base license location does not exist: "
						+ file.getPath() );
				logger.warn(JsonServletCore.logPrefix(auth) + "License file "
						+ fileName+" is a base license, and expected base license location exists: "
						+ file.getPath() );
				
				java.io.File backupFile = new java.io.File(licenseConfigFolder, "product.license.bak");
				
				// The current base license is copied to product.license.bak before the write
				// below, and this overwrites any earlier backup.
				Files.copy(file.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				logger.info(JsonServletCore.logPrefix(auth) + file.getPath() + " backed up to: " + backupFile.getPath());
				
				logger.info(JsonServletCore.logPrefix(auth) + "License file "
						+ fileName+" is a base license, copying to: "
						+ file.getPath() );	
			} else {
				/* keep only the last path segment of the client-supplied name */
				file = new java.io.File(folderPath, new java.io.File(fileName).getName());
				// In this branch the base or feature distinction changes only the log message;
				// both kinds are written into the license folder under their last path segment.
				if (fileName.endsWith("product.license")) {
					logger.info(JsonServletCore.logPrefix(auth) + "License file "
							+ fileName+" is a base license, copying to: "
							+ file.getPath() );
				}
				else {
					logger.info(JsonServletCore.logPrefix(auth) + "License file "
							+ fileName+" is a feature license, copying to: "
							+ file.getPath() );
				}
			}
			
			
				
			
			// Writes the uploaded content to the chosen path, which for a base license replaces
			// the file that was just backed up.
			fileItem.write(file.toPath());
			
			logger.info(JsonServletCore.logPrefix(auth)+"Uploaded Filename: " +
					fileName+" sizeInBytes="+sizeInBytes);
			// only the first uploaded file is taken
			break;
		}
		// The file is still null when the request held only form fields or no items at all.
		// Otherwise the response describes the file that was written.
		if (file == null) throw new BadRequestException("No file");
		return (JSONObject)core.toJsonApiOnly(new File(file), webAppRestrictionEnforcer);
	}

}
