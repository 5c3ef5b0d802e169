/*
 * Serves files from a folder the caller names: paged, sorted listings, downloads, metadata and
 * deletion. Each single-file operation takes the file name from the request id and passes it
 * through HTTP.checkNoBacktracking. It then resolves the name inside folderPath and answers
 * NotFoundException when nothing exists there. Listings are built from z9.om.api.File wrappers and
 * are returned either as XML through the object model or as a JSON object with offset, max, count
 * and the page of entries.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.meta.ObjectModel;
import z9.util.FileComparator_ByLastModified;
import z9.util.FileComparator_ByLength;
import z9.util.FileComparator_ByName;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.NotFoundException;
import z9.xml.FileList;

public final class JsonApiFileOps {
	private static final Logger logger = LogManager.getLogger(JsonApiFileOps.class);

	/**
	 * Passed to JsonApiPagination.fromRequest as the page size default.
	 */
	private static final int DEFAULT_MAX_FILE = 15;

	private final JsonServletCore core;

	public JsonApiFileOps(@NonNull final JsonServletCore core) {
		this.core = core;
	}

	public Object doFileList(String folderPath, @CheckForNull String filterSuffix, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
		final JsonApiPagination page = JsonApiPagination.fromRequest(request, DEFAULT_MAX_FILE);

		// Only an order value of exactly asc sorts ascending; an absent or any other value gives
		// descending.
		final boolean asc = NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", "desc"), "asc");

		final int offset = page.firstResult();
		// Sorting accepts lastModified (the default) and length. Any other value falls back to
		// sorting by name.
		final String sort = HTTP.getOptionalStringParameter(request, "sort", "lastModified");

		final File dir = new File(folderPath);
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable directory, which here yields an
		// empty listing instead of an error.
		if (files == null) files = new File[0];

		final Comparator<File> comparator;
		if (NullSafe.equals(sort, "lastModified")) {
			comparator = new FileComparator_ByLastModified(asc);
		} else if (NullSafe.equals(sort, "length")) {
			comparator = new FileComparator_ByLength(asc);
		} else {
			comparator = new FileComparator_ByName(asc);
		}

		//
		// sort
		//
		Arrays.sort(files, comparator);

		//
		// count / skip first / limit
		//
		final List<z9.om.api.File> listResult = new ArrayList<>();
		// The whole folder is sorted before filtering, and count includes every matching file, not
		// just the page, so it is the total. For example, offset 2 with five matching files skips
		// the first two, adds the rest while page.hasRoomFor allows, and reports count 5.
		int count = 0;
		for (final File f : files) {
			if (f.isDirectory()) continue;
			if (f.isHidden()) continue;
			// A null filterSuffix keeps every file. The suffix match is case-sensitive, so a name
			// ending .CSV does not match .csv.
			if (filterSuffix != null && !f.getName().endsWith(filterSuffix)) continue;

			if (count >= offset && page.hasRoomFor(listResult.size())) {
				listResult.add(new z9.om.api.File(f));
			}
			count++;
		}

		page.setCount(count);

		//
		// Output format: XML or JSON
		//
		final String format = HTTP.getOptionalStringParameter(request, "format", null);

		// Only format=xml selects XML, and the XML string carries just the file list, without
		// offset or count.
		if (NullSafe.equals(format, "xml")) {
			final FileList typedList = new FileList(listResult);
			return core.objectModel.xml().toXmlString_JAXB(typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer());
		} else {
			final JSONObject jsonResult = new JSONObject();
			jsonResult.put("offset", offset);
			// max is left out of the JSON when the page has no limit.
			if (page.max != null) jsonResult.put("max", page.max.intValue());
			jsonResult.put("count", count);
			jsonResult.put("instanceList", core.toJsonApiOnly(listResult, webAppRestrictionEnforcer));
			return jsonResult;
		}
	}

	public Object doFileDownload(String folderPath, boolean inline, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
		final String id = JsonServletCore.getIdObjOfType(String.class, request);
		// The id is vetted before it is joined to folderPath. Show and delete apply the same check
		// in the same order.
		HTTP.checkNoBacktracking(id);

		if (logger.isTraceEnabled()) logger.trace(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "doFileDownload: folderPath=" + folderPath + " id=" + id);

		final File file = new File(folderPath, id);
		// exists() is also true for a directory name, and opening a directory with FileInputStream
		// throws FileNotFoundException.
		if (!file.exists()) throw new NotFoundException();

		if (logger.isTraceEnabled()) logger.trace(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "doFileDownload: file=" + file.getAbsolutePath());
		if (logger.isTraceEnabled()) logger.trace(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "doFileDownload: length=" + file.length());

		// inline lets a browser display the file, while attachment asks it to save. The request id
		// is quoted verbatim as the filename.
		final String contentDisposition = (inline ? "inline" : "attachment") + "; filename=\"" + id + "\"";

		// The stream is handed to the result unclosed, so the consumer must close it.
		return new InputStreamResult(HTTP.guessContentTypeFromName(file.getName()), new FileInputStream(file), contentDisposition, file.length());
	}

	public Object doFileShow(String folderPath, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
		final String id = JsonServletCore.getIdObjOfType(String.class, request);
		HTTP.checkNoBacktracking(id);

		final File file = new File(folderPath, id);
		if (!file.exists()) throw new NotFoundException();

		final JSONObject jsonResult = new JSONObject();
		// Wraps the single file under an instance key, matching the shape of the instanceList
		// entries in doFileList.
		jsonResult.put("instance", core.toJsonApiOnly(new z9.om.api.File(file), webAppRestrictionEnforcer));
		return jsonResult;
	}

	public Object doFileDelete(String folderPath, HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
		final String id = JsonServletCore.getIdObjOfType(String.class, request);
		HTTP.checkNoBacktracking(id);

		final File file = new File(folderPath, id);
		if (!file.exists()) throw new NotFoundException();

		// A false from delete, for example for a non-empty directory, becomes an IOException
		// naming the absolute path. On success, an empty JSON object is returned.
		if (!file.delete()) throw new IOException("Failed to delete: " + file.getAbsolutePath());

		return new JSONObject();
	}
}
