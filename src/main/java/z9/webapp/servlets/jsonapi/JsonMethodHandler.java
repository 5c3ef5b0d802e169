package z9.webapp.servlets.jsonapi;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;

/**
 * Handler for a JSON API request.
 */
@Obfuscate
public interface JsonMethodHandler {
	/**
	 * Handles an incoming JSON API request.
	 * @param deferredTasks list of tasks to be run later
	 * */
	public Object handle(HttpServletRequest req, WebAppAuthenticatedUser authUser, WebAppRestrictionEnforcer restrictionEnforcer, Session hibernateSession, List<Runnable> deferredTasks, Z9DaemonGlobals daemon) throws Exception;
}
