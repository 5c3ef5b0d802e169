/*
 * Serves the bundled minified jQuery script as text/javascript to the AppPrivRole.ANY role set,
 * handing the resource path, type, roles and a true flag to ResourceServlet.
 */
package z9.webapp.servlets;

import java.util.Set;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;

@Obfuscate
public class JQueryServlet extends ResourceServlet
{
	public static final String PATH = "jquery-1.10.2.min.js";
	public static final String REF_PATH = PATH;
	public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY;

	public JQueryServlet(
			Z9DaemonGlobals daemonGlobals,
			WebServerConfig webServerConfig,
			ServletSessionTokenChecker sessionTokenChecker)
	{
		super(daemonGlobals, webServerConfig, sessionTokenChecker, "/z9/webapp/jquery-1.10.2.min.js", "text/javascript", ROLES, true);
	}
}
