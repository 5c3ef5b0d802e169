/*
 * Exposes the /log4j2.xml resource as text/plain only to the ANY_ADMIN role set, passing false as
 * ResourceServlet's last flag where the CSS and jQuery servlets pass true.
 */
package z9.webapp.servlets;

import java.util.Set;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;

@Obfuscate
public class Log4jConfigServlet extends ResourceServlet
{
	public static final String PATH = "log4jconfig";
	public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY_ADMIN;

	public Log4jConfigServlet(
			Z9DaemonGlobals daemonGlobals,
			WebServerConfig webServerConfig,
			ServletSessionTokenChecker sessionTokenChecker)
	{
		super(daemonGlobals, webServerConfig, sessionTokenChecker, "/log4j2.xml", "text/plain", ROLES, false);
	}
}
