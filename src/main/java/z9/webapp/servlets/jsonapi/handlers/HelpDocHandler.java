package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiFileOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * HTTP handlers and helper methods for HelpDoc operations.
 *
 * <p>Exposes {@code /helpDoc/*} endpoints that list, show, and
 * download documentation files from the configured help documentation
 * directory.  Requires authorization for
 * {@link AppPrivRole#ANY}.</p>
 *
 * @see JsonMethod
 */
public final class HelpDocHandler extends BaseHandler {

	/**
	 * Logs the resolved directory so a wrong help doc path or language shows up in the log.
	 */
	private static final Logger logger = LogManager.getLogger(HelpDocHandler.class);

	private final JsonApiFileOps fileOps;

	/**
	 * File listing, showing and downloading are delegated to the shared file helper, confined to
	 * the folder built here.
	 */
	public HelpDocHandler(@NonNull JsonServletCore core, @NonNull JsonApiFileOps fileOps) {
		super(core);
		this.fileOps = fileOps;
	}

	/**
	 * Builds the physical directory path for help doc files, scoped by
	 * the current user's language.
	 *
	 * <p>The path follows the pattern
	 * {@code <helpDocPath>/<language>}.  All three {@code /helpDoc/*}
	 * handlers ({@code list}, {@code show},
	 * and {@code download}) compute the language at request time
	 * and pass the resulting directory to {@link JsonApiFileOps}.</p>
	 *
	 * @param request HTTP request used for language resolution
	 * @param u       authenticated user used for language resolution
	 * @return folder path string combining the configured help doc
	 *         root and the resolved language code
	 */
	private String folderPath(HttpServletRequest request, WebAppAuthenticatedUser u) throws Exception {
		// Language comes from the request and user, so two users may see different folders for the
		// same URL.
		String language = core.getLanguage(request, u);
		// Example: a help doc path of docs and language en gives docs/en; no separator is trimmed,
		// so a trailing slash in the setting yields a double slash.
		return core.daemonGlobals.daemonConfig.getWebAppConfig().getHelpDocPath() + "/" + language;
	}

	@JsonMethod("/helpDoc/list")
	Object helpDocList(HttpServletRequest request, WebAppAuthenticatedUser u,
							WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		// Each handler checks authorization before building the path, so an unauthorized caller
		// never triggers file access.
		e.verifyAuthorization(AppPrivRole.ANY);
		String folderPath = folderPath(request, u);
		logger.info(JsonServletCore.logPrefix(u) + "helpDocList: folderPath=" + folderPath + " absolute=" + new File(folderPath).getAbsolutePath());
		return fileOps.doFileList(folderPath, null, request, u, e, s, c);
	}

	@JsonMethod("/helpDoc/show")
	Object helpDocShow(HttpServletRequest request, WebAppAuthenticatedUser u,
							WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorization(AppPrivRole.ANY);
		return fileOps.doFileShow(folderPath(request, u), request, u, e, s, c);
	}

	@JsonMethod("/helpDoc/download")
	Object helpDocDownload(HttpServletRequest request, WebAppAuthenticatedUser u,
							WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		e.verifyAuthorization(AppPrivRole.ANY);
		// The false flag is passed through to the file helper unchanged; its meaning is defined
		// there.
		return fileOps.doFileDownload(folderPath(request, u), false, request, u, e, s, c);
	}
}
