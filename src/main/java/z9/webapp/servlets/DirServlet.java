/*
 * Serves static files by mapping the part of the request URI after servletPath onto a file under a
 * directory. doGet strips and URL-decodes that suffix and maps "" or "/" to index.html. It checks
 * the path and prefers a .gz sibling when the client accepts gzip. Missing files and directories
 * are rejected, and the content type comes from the uncompressed name. generatePlainText then
 * verifies authorization and streams the bytes. getDirectoryPath lets subclasses pick the
 * directory per request.
 */
package z9.webapp.servlets;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.util.HTTP;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.HttpStatusCodeException;
import z9.webserver.NotFoundException;

@Obfuscate
public class DirServlet extends HttpServlet
{
	private static final Logger dirServletLogger = UnobfuscatedLoggerFactory.getLogger(DirServlet.class, "z9.webapp.servlets", "DirServlet");

	/**
	 * If this is set to a non-null value, GET requests with a path of length 0 or 1 (that is, "" or "/") will be directed to this file,
	 * relative to the base directory. Set to null to ignore this feature.
	 */
	private final String rootGoesTo;
	protected final String logPrefix;
	private final Logger logger;

	protected final Z9DaemonGlobals daemonGlobals;
	private final WebServerConfig webServerConfig;
	private final ServletSessionTokenChecker sessionTokenChecker;
	private final String servletPath;
	protected final String directoryPath;
	private final Set<AppPrivRole> requiredAppPrivRoles;
	/**
	 * Selects verifyAuthorizationIgnoreBindingDetails over verifyAuthorization in
	 * generatePlainText.
	 */
	private final boolean ignoreBindingDetails;

	/**
	 * servletPath should look like "/publicz9". directoryPath should be absolute, such as "/z9/source/z9/webapp/public"
	 */
	public DirServlet(
			Z9DaemonGlobals daemonGlobals,
			WebServerConfig webServerConfig,
			ServletSessionTokenChecker sessionTokenChecker,
			String servletPath,
			String directoryPath,
			Set<AppPrivRole> requiredAppPrivRoles,
			boolean ignoreBindingDetails)
	{
		this.daemonGlobals = daemonGlobals;
		this.webServerConfig = webServerConfig;
		this.sessionTokenChecker = sessionTokenChecker;
		this.servletPath = servletPath;
		this.directoryPath = directoryPath;
		this.requiredAppPrivRoles = requiredAppPrivRoles;
		this.ignoreBindingDetails = ignoreBindingDetails;

		// Both constructors set index.html, so the root mapping is active for every instance.
		this.rootGoesTo = "index.html";

		logPrefix = "[" + directoryPath + "] ";
		logger = dirServletLogger;
	}

	/**
	 * Subclass allowing for a logger override
	 */
	protected DirServlet(
			Z9DaemonGlobals daemonGlobals,
			WebServerConfig webServerConfig,
			ServletSessionTokenChecker sessionTokenChecker,
			String servletPath,
			String directoryPath,
			Set<AppPrivRole> requiredAppPrivRoles,
			boolean ignoreBindingDetails,
			@NonNull Logger logger)
	{
		this.daemonGlobals = daemonGlobals;
		this.webServerConfig = webServerConfig;
		this.sessionTokenChecker = sessionTokenChecker;
		this.servletPath = servletPath;
		this.directoryPath = directoryPath;
		this.requiredAppPrivRoles = requiredAppPrivRoles;
		this.ignoreBindingDetails = ignoreBindingDetails;

		this.rootGoesTo = "index.html";

		logPrefix = "[" + directoryPath + "] ";
		// All trace, debug, warn and error output of this instance goes to this logger instead of
		// the shared DirServlet one.
		this.logger = logger;
	}

	/**
	 * Override this in a subclass if you need to base the directory off the request (such as including the domainId)
	 */
	protected String getDirectoryPath(HttpServletRequest request)
	{
		return this.directoryPath;
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		OutputStream out = response.getOutputStream();
		String requestURI = request.getRequestURI();

		if (logger.isTraceEnabled()) {
			logger.trace(logPrefix + "requestURI: " + requestURI);
		}

		if (!requestURI.startsWith(servletPath)) {
			throw new RuntimeException("Expected request " + requestURI + " to start with servletPath: " + servletPath);
		}

		try {
			String relativePath = requestURI.substring(servletPath.length());
			// Decoding happens before the path checks, so they see encoded sequences such as
			// %2e%2e in decoded form.
			relativePath = HTTP.urlDecode(relativePath);
			// Note, this will cause /publicz9 to be equivalent to /publicz9/
			if (rootGoesTo != null && (relativePath.isEmpty() || relativePath.equals("/"))) {
				relativePath = rootGoesTo;
			}
			// The pre-gzip name is kept so the content type comes from app.js rather than
			// app.js.gz.
			String relativePathOriginal = relativePath;
			if (logger.isTraceEnabled()) {
				logger.trace(logPrefix + "relativePath: " + relativePath);
			}
			// Both checks run on the decoded path before it is joined with the directory.
			HTTP.checkNoBacktracking(relativePath);
			HTTP.checkNotAbsolute(relativePath);

			// This local shadows the field; the catch blocks below still log the field's value.
			String directoryPath = getDirectoryPath(request);

			File absolutePath = new File(directoryPath, relativePath);

			// Now let's look for a gzipped version of this file
			boolean gzipped = false;

			String relativePathGzipped = relativePath + ".gz";
			File absolutePathGzipped = new File(directoryPath, relativePathGzipped);
			// The .gz file is chosen only when it exists and Accept-Encoding names gzip; a request
			// without that header gets the plain file.
			if (absolutePathGzipped.exists()) {
				boolean acceptEncodingGzip = false;
				String acceptEncodingHeaderValue = request.getHeader("Accept-Encoding");
				if (acceptEncodingHeaderValue != null) {
					acceptEncodingGzip = HTTP.acceptEncodingContains(acceptEncodingHeaderValue, "gzip");
				}
				if (acceptEncodingGzip) {
					if (logger.isTraceEnabled()) {
						logger.trace(logPrefix + "relativePath: " + relativePath + ": serving up .gz version: " + relativePathGzipped);
					}

					relativePath = relativePathGzipped;
					absolutePath = absolutePathGzipped;
					gzipped = true;
				}
			}

			// When the .gz version was chosen, these checks apply to it and the 404 or 403 names
			// the .gz path.
			if (!absolutePath.exists()) {
				throw new NotFoundException(relativePath);
			}

			if (absolutePath.isDirectory()) {
				throw new ForbiddenException(relativePath);
			}

			if (logger.isTraceEnabled()) {
				logger.trace(logPrefix + "absolutePath: " + absolutePath.getAbsolutePath());
			}

			// An unrecognized extension is answered with 400 instead of serving the file untyped.
			String contentType = HTTP.guessContentTypeFromName(relativePathOriginal);
			if (contentType == null) {
				throw new BadRequestException("Unknown content type for: " + relativePathOriginal);
			}
			if (logger.isTraceEnabled()) {
				logger.trace(logPrefix + "contentType: " + contentType);
			}
			response.setContentType(contentType);

			if (gzipped) {
				// The client is told to gunzip the body while the type stays the one guessed for
				// the original name, e.g. app.js.gz is sent with the type for app.js.
				response.setHeader("Content-Encoding", "gzip");
			}

			generatePlainText(absolutePath, out, sessionTokenChecker.checkSessionToken(request));
		} catch (HttpStatusCodeException e) {
			// 404s are logged only at debug level and other status failures at warn; both are sent
			// with the exception's status code.
			if (e.getStatusCode() == 404) {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix + "requestURI=" + requestURI + " directoryPath=" + directoryPath + ": " + e);
				}
			} else {
				logger.warn(logPrefix + "requestURI=" + requestURI + " directoryPath=" + directoryPath + ": " + e);
			}
			response.sendError(e.getStatusCode(), e.toString());
		} catch (IOException e) {
			logger.warn(logPrefix + "requestURI=" + requestURI + " directoryPath=" + directoryPath + ": " + e);
		} catch (Exception e) {
			logger.error(logPrefix + "requestURI=" + requestURI + " directoryPath=" + directoryPath + ": " + e, e);
			if (!response.isCommitted()) {
				response.sendError(500, e.toString());
			}
		} finally {
			out.close();
		}
	}

	void generatePlainText(@NonNull File absolutePath, @NonNull OutputStream out, WebAppAuthenticatedUser webAppAuthenticatedUser) throws IOException, ForbiddenException, NotFoundException
	{
		// Authorization is verified before the file is opened, so a rejected user receives no file
		// bytes.
		if (ignoreBindingDetails) {
			new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser).verifyAuthorizationIgnoreBindingDetails(requiredAppPrivRoles);
		} else {
			new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser).verifyAuthorization(requiredAppPrivRoles);
		}

		try {
			InputStream is = new FileInputStream(absolutePath);
			try {
				Streams.copy(is, out);
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			// FileInputStream also throws this for a file that exists but cannot be opened, or one
			// removed after the exists check; both map to 404.
			throw new NotFoundException(e);
		}
	}
}
