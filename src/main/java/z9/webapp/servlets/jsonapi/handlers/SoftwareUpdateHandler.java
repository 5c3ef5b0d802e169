/*
 * Serves the JSON API endpoints for software update records. Each endpoint first checks the
 * software-update admin permission, then hands list, search, show, create, save, edit, update and
 * delete to the shared CRUD operations. Read endpoints skip binding details in that check, while
 * endpoints that change data run the full check. The storeFileData endpoint loads an existing
 * record by id and parses a multipart upload. It writes the first file part under the update
 * folder, checks its name, size and contents, derives a display name from the parsed version, and
 * records the size and SHA-256. If anything fails after the record is loaded, the record is
 * deleted and committed.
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
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.om.api.list.SoftwareUpdateListResponse;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.DevPlatformMgr;
import z9.platform.SoftwareUpdateFileValidator;
import z9.platform.SoftwareUpdateFileValidatorFactory;
import z9.platform.SoftwareUpdateFilenameParser;
import z9.platform.minotro.Z9SoftwareUpdateFilenameParser;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.validation.SoftwareUpdateFileSizeValidator;
import z9.validation.SoftwareUpdateFilenameValidator;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.NotFoundException;
import z9.xml.SoftwareUpdateRef;

/**
 * Holds no per-request state; every endpoint receives the request, user, enforcer, session and
 * callback list as arguments.
 */
public final class SoftwareUpdateHandler extends BaseHandler {
	private static final Logger logger = LogManager.getLogger(SoftwareUpdateHandler.class);

	/**
	 * Generic entity operations that each endpoint delegates to, passing SoftwareUpdate.class as
	 * the type.
	 */
	private final JsonApiCrudOps crud;

	public SoftwareUpdateHandler(final @NonNull JsonServletCore core, final @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud=crud;
	}

	/**
	 * Each call builds a new permission object, so no instance is shared between requests.
	 */
	private static AdminPermission perm() {
		return new AdminPermission(AdminPermission.Value.SOFTWARE_UPDATE,true);
	}

	@JsonMethod("/softwareUpdate/list")
	@Operation(
		summary = "List SoftwareUpdate",
		tags = "SoftwareUpdate"
	)
	@SecurityRequirement(name="APIKeyAuth")
	@Parameters(value= {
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
			description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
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
				allowableValues = {"asc","desc"}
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
				implementation = SoftwareUpdateListResponse.class
			)
		)
	)
	Object listSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		// Read-only endpoints check the permission while ignoring binding details; create, save,
		// edit, update, delete and storeFileData use the full check.
		e.verifyAuthorizationIgnoreBindingDetails(perm());
		return crud.getAllOfType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/search")
	Object searchSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(perm());
		return crud.searchAllOfType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/show")
	@Operation(
		summary = "Show SoftwareUpdate",
		tags = "SoftwareUpdate"
	)
	@SecurityRequirement(name="APIKeyAuth")
	@Parameter(
		name="id",
		in=ParameterIn.PATH,
		description = "Numeric unid, or string UUID, of the SoftwareUpdate",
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
				properties = {
					@StringToClassMapItem(
						key="instance",
						value=SoftwareUpdate.class
					)
				}
			)
		)
	)
	Object showSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorizationIgnoreBindingDetails(perm());
		return crud.getByType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/create")
	Object createSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		// Authorization runs before delegation, so a denied caller never reaches the CRUD layer.
		e.verifyAuthorization(perm());
		return crud.createByType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/save")
	@Operation(
		summary = "Save SoftwareUpdate",
		method = "POST",
		tags = "SoftwareUpdate"
	)
	@RequestBody(
		required = true,
		content = @Content(
			schema = @Schema(implementation=SoftwareUpdate.class)
		)
	)
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(
				type = "object",
				properties = {
					@StringToClassMapItem(
						key="instance",
						value=SoftwareUpdate.class
					)
				}
			)
		)
	)
	Object saveSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorization(perm());
		return crud.saveByType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/edit")
	Object editSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorization(perm());
		return crud.editByType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/update")
	@Operation(
		summary = "Update SoftwareUpdate",
		method = "POST",
		tags = "SoftwareUpdate"
	)
	@Parameters(value= {
		@Parameter(
			name="id",
			in=ParameterIn.PATH,
			description = "Numeric unid, or string UUID, of the SoftwareUpdate",
			required = true,
			schema = @Schema(
				type = "string"
			)
		),
		@Parameter(
			name="upsert",
			in=ParameterIn.QUERY,
			description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
			schema = @Schema(
				type = "boolean"
			)
		)
	})
	@RequestBody(
		required = true,
		content = @Content(
			schema = @Schema(implementation=SoftwareUpdate.class)
		)
	)
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(
				type = "object",
				properties = {
					@StringToClassMapItem(
						key="instance",
						value=SoftwareUpdate.class
					)
				}
			)
		)
	)
	Object updateSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorization(perm());
		return crud.updateByType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/delete")
	@Operation(
		summary = "Delete SoftwareUpdate",
		method = "POST",
		tags = "SoftwareUpdate"
	)
	@Parameter(
		name="id",
		in=ParameterIn.PATH,
		description = "Numeric unid, or string UUID, of the SoftwareUpdate",
		required = true,
		schema = @Schema(
			type = "string"
		)
	)
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(
				type = "object"
			)
		)
	)
	Object deleteSoftwareUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorization(perm());
		return crud.deleteByType(SoftwareUpdate.class, request,u,e,s,c);
	}

	@JsonMethod("/softwareUpdate/storeFileData")
	public JSONObject storeFileDataSoftwareUpdate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c) throws Exception {
		e.verifyAuthorization(perm());
		// The id comes from the request as for show, so the record must already exist before its
		// file is uploaded.
		final Serializable idObj=crud.getIdObj(SoftwareUpdate.class,request);
		// Opening a transaction here lets the load, the final update and any cleanup delete run
		// within it.
		DbFacade.beginTransactionIfNotActive(s);
		final SoftwareUpdate softwareUpdate=(SoftwareUpdate) s.get(SoftwareUpdate.class,idObj);
		if (softwareUpdate==null) {
			// Thrown before the try block, so a missing record triggers no cleanup delete.
			throw new NotFoundException();
		}
		boolean success=false;
		try {
			// Without a software update config, files go under the relative folder "swupdates",
			// resolved against the process working directory.
			final String softwareUpdateFolderPath=core.daemonGlobals.daemonConfig.getSoftwareUpdateConfig()!=null ? core.daemonGlobals.daemonConfig.getSoftwareUpdateConfig().getSoftwareUpdatePath() : "swupdates";
			// Explicitly enforcing no absolute path and no dot-dot
			if (softwareUpdate.getPath()!=null) {
				HTTP.checkNotAbsolute(softwareUpdate.getPath());
				HTTP.checkNoBacktracking(softwareUpdate.getPath());
			}
			HTTP.checkNoBacktracking(softwareUpdate.getFilename());
			// A null or blank record path falls back to the default path derived from the record
			// itself, placed under the update folder.
			final File fullFolderPath=new File(softwareUpdateFolderPath,NullSafe.isNullOrBlank(softwareUpdate.getPath()) ? SoftwareUpdate.getDefaultPath(softwareUpdate) : softwareUpdate.getPath());
			// A failure to create the folder is only logged; the later write then fails, and the
			// outer finally deletes the record.
			if (!fullFolderPath.exists()) {
				if (!fullFolderPath.mkdirs()) {
					logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: Failed to create directories: "+fullFolderPath.getAbsolutePath());
				}
			}
			// The stored file is named from the record's filename, not from the name the client
			// sent with the upload.
			final File fullPathAndFilename=new File(fullFolderPath,softwareUpdate.getFilename());
			// The record's own filename is checked for device type and model before the body is
			// parsed, so a bad record is rejected without reading the upload.
			if (!SoftwareUpdateFilenameValidator.isValid(softwareUpdate.getDevType(),softwareUpdate.getDevMod(),softwareUpdate.getFilename())) throw JsonServletCore.buildSecureBadRequestException("Invalid filename extension");
			final JakartaServletDiskFileUpload upload=new JakartaServletDiskFileUpload();
			final List<DiskFileItem> items;
			try {
				// With default settings, parsed parts may be spooled to temporary disk storage
				// before they are written out.
				items=upload.parseRequest(request);
			} catch (FileUploadException ex) {
				// A malformed multipart body becomes a bad request; the outer finally then deletes
				// the record.
				throw new BadRequestException(ex);
			}
			if (logger.isDebugEnabled()) logger.debug(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: "+items.size()+" items");
			// Stays null unless a file part passes the name and size checks; after the loop, null
			// means no usable file arrived.
			File file=null;
			// Only the first non-form-field item is stored
			for (final DiskFileItem fi : items) {
				if (fi.isFormField()) continue;
				final String fileName=fi.getName();
				// The uploaded part's name must also pass the same extension check, so both names
				// must be valid.
				if (!SoftwareUpdateFilenameValidator.isValid(softwareUpdate.getDevType(),softwareUpdate.getDevMod(),fileName)) throw JsonServletCore.buildSecureBadRequestException("Invalid filename extension");
				final long sizeInBytes=fi.getSize();
				// A declared size must match exactly; for example, a declared 1000 with an upload
				// of 999 bytes is rejected. A null declared size skips this check.
				if (softwareUpdate.getFileSize()!=null && sizeInBytes!=softwareUpdate.getFileSize()) {
					logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: softwareUpdate.getFileSize()="+softwareUpdate.getFileSize()+" actual sizeInBytes uploaded: "+sizeInBytes);
					throw JsonServletCore.buildSecureBadRequestException("File size does not match SoftwareUpdate.fileSize");
				}
				final Long max=SoftwareUpdateFileSizeValidator.max(softwareUpdate.getDevType(),softwareUpdate.getDevMod());
				// The hard cap of 250,000,000 bytes always applies, and a per-model maximum can
				// only tighten it. For example, a model maximum of 300,000,000 still rejects a
				// 260,000,000-byte file.
				if (sizeInBytes>250_000_000 || (max!=null && sizeInBytes>max)) {
					logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: sizeInBytes uploaded too large: "+sizeInBytes);
					throw JsonServletCore.buildSecureBadRequestException("File size too large");
				}
				file=fullPathAndFilename;
				// The file is written before its contents are checked because the validator reads
				// it from disk.
				fi.write(file.toPath());
				final SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory=DevPlatformMgr.getSoftwareUpdateFileValidatorFactory(softwareUpdate.getDevMod());
				if (softwareUpdateFileValidatorFactory==null) {
					logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: no SoftwareUpdateFileValidatorFactory for DevMod: "+softwareUpdate.getDevMod());
				}
				if (softwareUpdateFileValidatorFactory==null) {
					logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: no SoftwareUpdateFileValidatorFactory for DevMod: "+softwareUpdate.getDevMod()+", unable to extract version information from filename");
				} else {
					// Reaching this branch needs both a factory and a parser; either one missing
					// only leaves the version fields unset.
					final SoftwareUpdateFilenameParser softwareUpdateFilenameParser=softwareUpdateFileValidatorFactory.createSoftwareUpdateFilenameParser(softwareUpdate.getDevMod());
					if (softwareUpdateFilenameParser==null) {
						logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: no SoftwareUpdateFilenameParser for DevMod: "+softwareUpdate.getDevMod());
					} else {
						// Parse failures are logged and swallowed, so a filename that cannot be
						// parsed does not block the upload.
						try {
							// The parser reads the record's filename and fills version fields
							// directly on the record.
							softwareUpdateFilenameParser.parse(softwareUpdate.getFilename(),softwareUpdate);
							// parsed
							if (!NullSafe.isNullOrBlank(softwareUpdate.getVersionNumber())) {
								// The name becomes the version, plus a space and the formatted
								// build time when a time was parsed. A blank version leaves the
								// existing name untouched.
								String name=softwareUpdate.getVersionNumber();
								if (softwareUpdate.getVersionTime()!=null) {
									name+=" ";
									name+=Z9SoftwareUpdateFilenameParser.formatBuildTimestampString(softwareUpdate.getVersionTime());
								}
								softwareUpdate.setName(name);
							}
							logger.info(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: Parsed: versionNumber="+softwareUpdate.getVersionNumber()+" versionTime="+softwareUpdate.getVersionTime()+"; derived name: "+softwareUpdate.getName());
						} catch (Exception ex) {
							// failed to parse
							logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: Unable to parse filename: "+softwareUpdate.getFilename()+": "+ex);
						}
					}
				}
				// Set only when validation passes or when no factory exists; otherwise the finally
				// below removes the written file.
				boolean contentsValidated=false;
				try {
					if (softwareUpdateFileValidatorFactory==null) {
						// No SoftwareUpdateFileValidatorFactory registered for DevMod, so nothing to validate
						logger.warn(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: no SoftwareUpdateFileValidatorFactory for DevMod: "+softwareUpdate.getDevMod()+", assuming contents valid");
						// With no factory for the model, the contents are accepted without any
						// check.
						contentsValidated=true;
					} else {
						final SoftwareUpdateFileValidator softwareUpdateFileValidator=softwareUpdateFileValidatorFactory.createSoftwareUpdateFileValidator(softwareUpdate.getDevMod(),softwareUpdate.getArch());
						if (softwareUpdateFileValidator==null) {
							// A factory that yields no validator rejects the upload, unlike a
							// missing factory.
							throw JsonServletCore.buildSecureBadRequestException("no SoftwareUpdateFileValidator for DevMod: "+softwareUpdate.getDevMod());
						} else {
							try {
								softwareUpdateFileValidator.validateFile(file);
								contentsValidated=true;
							} catch (Exception ex) {
								// Any validator failure is wrapped as a bad request, which also
								// triggers file removal and record deletion.
								throw JsonServletCore.buildSecureBadRequestException(ex);
							}
						}
					}
				} finally {
					// Remove the written file if it did not pass validation
					if (!contentsValidated) {
						// The return value of delete is ignored. The exception still propagates,
						// so the outer finally deletes the record as well.
						file.delete();
					}
				}
				// Size and hash are recorded only after validation passes; the hash is computed by
				// reading the stored file back.
				softwareUpdate.setFileSize(sizeInBytes);
				softwareUpdate.setContentHash(sha256Hex(file));
				logger.info(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: Uploaded Filename: "+fileName+" sizeInBytes="+sizeInBytes+" sha256="+softwareUpdate.getContentHash());
				// Stops after the first file part, so any later file parts are ignored.
				break;
			}
			if (file==null) {
				// Reached when every part was a form field or the list was empty, and the record
				// is then deleted.
				throw JsonServletCore.buildSecureBadRequestException("no file");
			}
			s.update(softwareUpdate);
			// Set only after the update call, so a failure in the update also leads to the record
			// being deleted.
			success=true;
			return (JSONObject)core.toJsonApiOnly(softwareUpdate,e);
		} finally {
			if (!success) {
				try {
					// Deletes the record and commits in this finally. Any error here is logged
					// rather than thrown, so it does not replace the exception that caused the
					// cleanup.
					logger.info(JsonServletCore.logPrefix(u)+"storeFileDataSoftwareUpdate: Deleting: "+new SoftwareUpdateRef(softwareUpdate));
					s.delete(softwareUpdate);
					DbFacade.flushAndCommit(s);
				} catch (Exception ex) {
					logger.warn(JsonServletCore.logPrefix(u)+ex,ex);
				}
			}
		}
	}

	/**
	 * Reads the whole file into memory and returns a lowercase hex SHA-256 string of 64
	 * characters, two per digest byte.
	 */
	private static String sha256Hex(final File file) throws Exception {
		final MessageDigest md=MessageDigest.getInstance("SHA-256");
		final byte[] digest=md.digest(Files.readAllBytes(file.toPath()));
		final StringBuilder sb=new StringBuilder(digest.length*2);
		for (final byte b : digest) {
			// The 0xF masks undo sign extension. For byte 0x3A the output is '3' then 'a'; for
			// byte -1 (0xFF), (b>>4)&0xF is 15, so the output is "ff".
			sb.append(Character.forDigit((b>>4)&0xF,16)).append(Character.forDigit(b&0xF,16));
		}
		return sb.toString();
	}
}
