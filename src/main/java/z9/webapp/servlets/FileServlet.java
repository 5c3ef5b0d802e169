/*
 * Serves one fixed file-system file with a fixed content type. doGet sets the type, resolves the
 * caller through the session token checker and calls generatePlainText. That method verifies
 * authorization against requiredAppPrivRoles, with or without binding details, and then copies the
 * whole file to the response. doGet turns failures into HTTP errors and closes the output stream
 * on every path.
 */
package z9.webapp.servlets;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;
import z9.webserver.HttpStatusCodeException;

@Obfuscate
public class FileServlet extends HttpServlet
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(FileServlet.class, "z9.webapp.servlets", "FileServlet");

	private final Z9DaemonGlobals daemonGlobals;
	private final WebServerConfig webServerConfig;
	private final ServletSessionTokenChecker sessionTokenChecker;
	/**
	 * A file-system path opened with FileInputStream rather than a classpath resource; it also
	 * forms the log prefix.
	 */
	private final String path;
	private final String contentType;
	private final Set<AppPrivRole> requiredAppPrivRoles;
	private final boolean ignoreBindingDetails;
	private final String logPrefix;

	public FileServlet(
			Z9DaemonGlobals daemonGlobals,
			WebServerConfig webServerConfig,
			ServletSessionTokenChecker sessionTokenChecker,
			String path,
			String contentType,
			Set<AppPrivRole> requiredAppPrivRoles,
			boolean ignoreBindingDetails)
	{
		this.daemonGlobals = daemonGlobals;
		this.webServerConfig = webServerConfig;
		this.sessionTokenChecker = sessionTokenChecker;
		this.path = path;
		this.contentType = contentType;
		this.requiredAppPrivRoles = requiredAppPrivRoles;
		this.ignoreBindingDetails = ignoreBindingDetails;

		logPrefix = "[" + path + "] ";
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		OutputStream out = response.getOutputStream();
		try {
			response.setContentType(contentType);
			generatePlainText(out, sessionTokenChecker.checkSessionToken(request));

		} catch (HttpStatusCodeException e) {
			logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
			logger.warn(e);
			// Status failures such as a ForbiddenException from authorization keep their own code.
			// An IOException is only logged, and other exceptions become 500 while the response is
			// still uncommitted.
			response.sendError(e.getStatusCode(), e.toString());
		} catch (IOException e) {
			logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
			logger.warn(e);
		} catch (Exception e) {
			logger.error(logPrefix + "requestURI: " + request.getRequestURI());
			logger.error(e, e);
			if (!response.isCommitted()) {
				response.sendError(500, e.toString());
			}
		} finally {
			out.close();
		}
	}

	void generatePlainText(OutputStream out, WebAppAuthenticatedUser webAppAuthenticatedUser) throws IOException, ForbiddenException
	{
		if (ignoreBindingDetails) {
			new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser).verifyAuthorizationIgnoreBindingDetails(requiredAppPrivRoles);
		} else {
			new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser).verifyAuthorization(requiredAppPrivRoles);
		}

		// A missing or unreadable file throws FileNotFoundException, an IOException that doGet
		// only logs, so no error status is sent for it.
		InputStream is = new FileInputStream(path);
		try {
			Streams.copy(is, out);
		} finally {
			// Closing in finally releases the file handle even when copying to the client fails
			// partway.
			is.close();
		}
	}
}
