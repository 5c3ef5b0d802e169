/*
 * Resolves the authenticated user for a servlet request in one of two ways. When the web app
 * config enables JSON-servlet authentication for other servlets and a session tracker was
 * supplied, the user comes from a numeric session token. That token is read from a header or a
 * request parameter and checked by the tracker. Otherwise the user is taken from the request
 * through WebAppRestrictionEnforcer.
 */
package z9.webapp.servlets;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Enumeration;

import org.apache.logging.log4j.Logger;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.ApiSessionTokenException;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.WebAppSession;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;
import z9.webserver.BadRequestException;

@Obfuscate
public class ServletSessionTokenChecker
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ServletSessionTokenChecker.class,
            "z9.webapp.servlets", "ServletSessionTokenChecker");

    private final Z9DaemonGlobals daemonGlobals;
    private final WebServerConfig webServerConfig;
    /**
     * If this is null, token checking is never used, whatever the config says.
     */
    private final WebAppSessionTracker webAppSessionTracker;

    public ServletSessionTokenChecker(Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig,
            WebAppSessionTracker webAppSessionTracker)
    {
        this.daemonGlobals = daemonGlobals;
        this.webServerConfig = webServerConfig;
        this.webAppSessionTracker = webAppSessionTracker;
    }

    public WebAppAuthenticatedUser checkSessionToken(HttpServletRequest request)
        throws BadRequestException, ApiSessionTokenException
    {
        if (NullSafe
                .equals(daemonGlobals.daemonConfig.getWebAppConfig().getJsonServletAuthenticationForOtherServlets(), true)
                && webAppSessionTracker != null)
        {
            String sessionToken = null;
            // The header takes precedence; the parameter of the same name is read only when the
            // header is absent.
            sessionToken = request.getHeader("sessionToken");
            if (sessionToken == null)
            {
                // This loop only writes parameter names to the trace log and changes nothing.
                Enumeration<?> e = request.getParameterNames();
                while (e.hasMoreElements())
                {
                    String parameterName = (String) e.nextElement();
                    if (logger.isTraceEnabled()) logger.trace("doGet: parameterName=" + parameterName);
                }

                sessionToken = HTTP.getRequiredStringParameter(request, "sessionToken");
            }

            if (logger.isTraceEnabled()) logger.trace("doGet: sessionToken received");

            long parsedSessionToken;

            try
            {
                // Example: 12345 parses to 12345L, while abc or 12.5 becomes a
                // BadRequestException.
                parsedSessionToken = Long.parseLong(sessionToken);
            }
            catch (NumberFormatException e)
            {
                throw new BadRequestException(e);
            }

            // The token is checked against the current time; the session in the result's data
            // field supplies the user that is returned.
            WebAppSession webAppSession = webAppSessionTracker
                    .checkApiSessionToken(parsedSessionToken, System.currentTimeMillis(), false, false).data;
            return webAppSession.webAppAuthenticatedUser;
        }
        else
        {
            return WebAppRestrictionEnforcer.getWebAppAuthenticatedUser(webServerConfig, request);
        }
    }
}
