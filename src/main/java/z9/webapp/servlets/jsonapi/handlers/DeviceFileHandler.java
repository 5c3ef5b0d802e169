/*
 * Exposes DeviceFile list, search, show, create, save, edit, update and delete by handing each
 * route to a shared CRUD helper with the DeviceFile class, and adds an upload route that stores a
 * file's bytes on disk. The upload loads the DeviceFile inside a transaction, checks update
 * rights, rejects oversize requests, writes the first file part under the software-update folder,
 * and records its size and SHA-256 hex hash on the entity. Any failure after the permission check
 * deletes the DeviceFile row and commits that deletion.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.OutputStream;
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
import z9.om.devicefile.DeviceFile;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.xml.DeviceFileRef;

/**
 * The {@code /deviceFile/list|search|show|create|save|edit|update|delete} HTTP endpoints
 * (the {@code DeviceFile} typed CRUD) and the file-data upload
 * ({@code /deviceFile/storeFileData}), bundled.
 */
public final class DeviceFileHandler extends BaseHandler {

	private static final Logger logger = LogManager.getLogger(DeviceFileHandler.class);

	/**
	 * Shared CRUD helper; every route here except the upload passes DeviceFile.class to it and
	 * returns its result unchanged.
	 */
	private final JsonApiCrudOps crud;

	public DeviceFileHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
		this.crud = crud;
	}

	@JsonMethod("/deviceFile/list")
	Object listDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.getAllOfType(DeviceFile.class, request, u, e, s, c);
	}

	@JsonMethod("/deviceFile/search")
	Object searchDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.searchAllOfType(DeviceFile.class, request, u, e, s, c);
	}

	@JsonMethod("/deviceFile/show")
	Object showDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.getByType(DeviceFile.class, request, u, e, s, c);
	}

	@JsonMethod("/deviceFile/create")
	Object createDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.createByType(DeviceFile.class, request, u, e, s, c);
	}

	@JsonMethod("/deviceFile/save")
	Object saveDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.saveByType(DeviceFile.class, request, u, e, s, c);
	}

	@JsonMethod("/deviceFile/edit")
	Object editDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.editByType(DeviceFile.class, request, u, e, s, c);
	}

	@JsonMethod("/deviceFile/update")
	Object updateDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.updateByType(DeviceFile.class, request, u, e, s, c);
	}

	@JsonMethod("/deviceFile/delete")
	Object deleteDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		return crud.deleteByType(DeviceFile.class, request, u, e, s, c);
	}

	@SuppressWarnings({ "unused", "resource" })
	@JsonMethod("/deviceFile/storeFileData")
	@Operation(summary = "Upload the file data for a DeviceFile", tags = "DeviceFile")
	@SecurityRequirement(name = "APIKeyAuth")
	public JSONObject storeFileDataDeviceFile(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

		Serializable idObj = crud.getIdObj(DeviceFile.class, request);
		// The transaction is begun before the lookup so the later update, or the delete in the
		// finally block, runs inside it.
		DbFacade.beginTransactionIfNotActive(s);
		DeviceFile deviceFile = (DeviceFile) s.get(DeviceFile.class, idObj);
		if (deviceFile == null) {
			throw new NotFoundException();
		}
		if (!e.allowUpdate(deviceFile)) {
			throw new ForbiddenException();
		}

		boolean success = false;
		try {
			// Without a software-update config the folder is "swupdates", a path relative to the
			// process working directory.
			String baseFolderPath = (core.daemonGlobals.daemonConfig.getSoftwareUpdateConfig() != null) ? core.daemonGlobals.daemonConfig.getSoftwareUpdateConfig().getSoftwareUpdatePath() : "swupdates";
			// The filename becomes a path component below, so it is checked before any path is
			// built from it.
			HTTP.checkNoBacktracking(deviceFile.getFilename());
			File fullFolderPath = new File(baseFolderPath, DeviceFile.getDefaultPath(deviceFile));
			// A failed mkdirs is only logged; the write of the file part would then fail and
			// trigger the cleanup in finally.
			if ( ! fullFolderPath.exists()) {
				if ( ! fullFolderPath.mkdirs()) {
					logger.warn(JsonServletCore.logPrefix(u) + "storeFileDataDeviceFile: Failed to create directories: " + fullFolderPath.getAbsolutePath());
				}
			}
			File fullPathAndFilename = new File(fullFolderPath, deviceFile.getFilename());

			// Reject oversize before parsing (Content-Length header); real size enforced per-part below.
			final long maxUploadBytes = 1024L * 1024L;
			// The limit is 1,048,576 bytes of file plus 65,536 for multipart framing, so
			// 1,114,112. A request that sends no length reports -1 and passes this check, leaving
			// the per-part limits below to enforce the size.
			final long maxRequestBytes = maxUploadBytes + 64L * 1024L; // boundary/header slack
			if (request.getContentLengthLong() > maxRequestBytes) {
				logger.warn(JsonServletCore.logPrefix(u) + "storeFileDataDeviceFile: request too large: contentLength=" + request.getContentLengthLong());
				// The remaining body is read and discarded before the exception, so the request
				// stream is consumed before the error response is sent.
				drain(request);
				throw JsonServletCore.buildSecureBadRequestException("File size too large");
			}
			JakartaServletDiskFileUpload upload = new JakartaServletDiskFileUpload();
			// The library limit applies per file part; exceeding it surfaces as the
			// FileUploadException handled below.
			upload.setFileSizeMax(maxUploadBytes);
			final List<DiskFileItem> items;
			try {
				items = upload.parseRequest(request);
			} catch (FileUploadException ex) {
				// Consume the rest of the request body before rejecting it.
				drain(request);
				throw new BadRequestException(ex);
			}

			File file = null;
			// Form fields are skipped and only the first file part is stored; the break means any
			// later file parts are ignored.
			for (DiskFileItem fi : items) {
				if (fi.isFormField()) {
					continue;
				}
				long sizeInBytes = fi.getSize();
				// Checks the stored part's actual size against the same 1 MiB limit.
				if (sizeInBytes > maxUploadBytes) {
					logger.warn(JsonServletCore.logPrefix(u) + "storeFileDataDeviceFile: sizeInBytes uploaded too large: " + sizeInBytes);
					throw JsonServletCore.buildSecureBadRequestException("File size too large");
				}
				file = fullPathAndFilename;
				fi.write(file.toPath());
				deviceFile.setFileSize(sizeInBytes);
				// The hash is computed from the written file, so it matches the bytes on disk.
				deviceFile.setContentHash(sha256Hex(file));

				logger.info(JsonServletCore.logPrefix(u) + "storeFileDataDeviceFile: Uploaded filename=" + deviceFile.getFilename() + " sizeInBytes=" + sizeInBytes + " sha256=" + deviceFile.getContentHash());
				break;
			}
			// A multipart request with only form fields, or no parts at all, ends here as a bad
			// request and so also deletes the DeviceFile.
			if (file == null) {
				throw JsonServletCore.buildSecureBadRequestException("no file");
			}

			// Persists the new fileSize and contentHash; success is set only after this, so a
			// failure here also triggers the cleanup.
			s.update(deviceFile); // fileSize/contentHash
			success = true;
			return (JSONObject) core.toJsonApiOnly(deviceFile, e);
		} finally {
			// Any exception in the upload, including size and missing-file rejections, removes the
			// DeviceFile row and commits. Errors during that cleanup are logged and swallowed so
			// the original exception still propagates.
			if ( ! success) {
				try {
					logger.info(JsonServletCore.logPrefix(u) + "storeFileDataDeviceFile: Deleting: " + new DeviceFileRef(deviceFile));
					s.delete(deviceFile);
					DbFacade.flushAndCommit(s);
				}
				catch (Exception ex) {
					logger.warn(JsonServletCore.logPrefix(u) + ex, ex);
				}
			}
		}
	}
	/**
	 * Failures while draining are logged at debug and otherwise ignored, since the caller throws
	 * its own bad-request error right after.
	 */
	private static void drain(HttpServletRequest request) {
		try {
			request.getInputStream().transferTo(OutputStream.nullOutputStream());
		} catch (Exception ex) {
			logger.debug("storeFileDataDeviceFile: drain: " + ex);
		}
	}
	/**
	 * Reads the whole file into memory, which the upload size limit keeps to about 1 MiB.
	 */
	private static String sha256Hex(File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		byte[] bytes = Files.readAllBytes(file.toPath());
		byte[] digest = md.digest(bytes);
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Each byte becomes two lowercase hex digits, high nibble first; the 0xF masks drop
			// sign extension, so byte 0xAB (-85) gives 'a' then 'b'. A SHA-256 digest yields 64
			// characters.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
