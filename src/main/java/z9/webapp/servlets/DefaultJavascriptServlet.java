/*
 * Serves a generated JavaScript snippet that declares the global thisNodeId from the daemon's node
 * configuration. doGet resolves the caller through the session token checker and passes the result
 * to generate. generate verifies authorization against ROLES before writing anything. doGet turns
 * failures into HTTP errors and closes the writer on every path.
 */
package z9.webapp.servlets;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.HttpStatusCodeException;

@Obfuscate
public class DefaultJavascriptServlet extends HttpServlet
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DefaultJavascriptServlet.class, "z9.webapp.servlets", "DefaultJavascriptServlet");

	public static final String PATH = "default.js";
	public static final String REF_PATH = PATH;
	public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY;
	public static final boolean INLINE = true;

	private final Z9DaemonGlobals daemonGlobals;
	private final WebServerConfig webServerConfig;
	private final ServletSessionTokenChecker sessionTokenChecker;
	private final String logPrefix;

	public DefaultJavascriptServlet(
			Z9DaemonGlobals daemonGlobals,
			WebServerConfig webServerConfig,
			ServletSessionTokenChecker sessionTokenChecker)
	{
		this.daemonGlobals = daemonGlobals;
		this.webServerConfig = webServerConfig;
		this.sessionTokenChecker = sessionTokenChecker;

		// INLINE is the constant true, so logPrefix is the empty string and log lines carry no
		// path prefix.
		if (INLINE) {
			this.logPrefix = "";
		} else {
			this.logPrefix = "[" + PATH + "] ";
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		PrintWriter out = response.getWriter();
		try {
			response.setContentType("text/javascript");
			// The session token is checked before generate runs, so a token failure surfaces
			// before any script is written.
			generate(out, sessionTokenChecker.checkSessionToken(request));

		} catch (HttpStatusCodeException e) {
			logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
			logger.warn(e);
			// Status failures keep their own code. An IOException is only logged, and any other
			// exception becomes a 500 only while the response is uncommitted, since the status
			// cannot change after that.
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

	void generate(PrintWriter out, WebAppAuthenticatedUser webAppAuthenticatedUser) throws Exception
	{
		new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser).verifyAuthorizationIgnoreBindingDetails(ROLES);
		// A node id of 7 prints var thisNodeId=7; and an unset id prints var thisNodeId=null; so
		// both branches define the variable.
		if (daemonGlobals.daemonConfig.getNodeConfig().getNodeId() != null) {
			out.println(String.format("var thisNodeId=%d;", daemonGlobals.daemonConfig.getNodeConfig().getNodeId()));
		} else {
			out.println(String.format("var thisNodeId=null;"));
		}
	}
}
