/*
 * Serves the default.css resource as text/css to the AppPrivRole.ANY role set, handing the
 * resource path, type, roles and a true flag to ResourceServlet.
 */
package z9.webapp.servlets;

import java.util.Set;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;

@Obfuscate
public class CssServlet extends ResourceServlet
{
	public static final String PATH = "default.css";
	public static final String REF_PATH = PATH;
	public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY;

	public CssServlet(
			Z9DaemonGlobals daemonGlobals,
			WebServerConfig webServerConfig,
			ServletSessionTokenChecker sessionTokenChecker)
	{
		super(daemonGlobals, webServerConfig, sessionTokenChecker, "/z9/webapp/default.css", "text/css", ROLES, true);
	}
}
