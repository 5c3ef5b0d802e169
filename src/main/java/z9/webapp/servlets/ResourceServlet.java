/*
 * Serves one fixed classpath resource, with a fixed content type, to callers who hold the
 * configured roles. doGet resolves the user through the session token checker and calls generate.
 * generate runs the role check in one of two variants chosen by ignoreBindingDetails, and only
 * then looks up the resource and copies it out. Status-code exceptions become HTTP errors, I/O
 * errors are only logged, and any other failure becomes a 500 if the response is still
 * uncommitted.
 */
package z9.webapp.servlets;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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
import z9.webserver.HttpStatusCodeException;
import z9.webserver.NotFoundException;

@Obfuscate
public class ResourceServlet extends HttpServlet
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ResourceServlet.class,
            "z9.webapp.servlets", "ResourceServlet");

    private final Z9DaemonGlobals daemonGlobals;
    private final WebServerConfig webServerConfig;
    private final ServletSessionTokenChecker sessionTokenChecker;
    /**
     * Name given to Class.getResourceAsStream; without a leading slash it is resolved relative to
     * this class's package.
     */
    private final String path;
    private final String contentType;
    private final Set<AppPrivRole> requiredAppPrivRoles;
    /**
     * When true, generate calls verifyAuthorizationIgnoreBindingDetails instead of
     * verifyAuthorization.
     */
    private final boolean ignoreBindingDetails;
    private final String logPrefix;

    public ResourceServlet(Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig,
        ServletSessionTokenChecker sessionTokenChecker, String path, String contentType, Set<AppPrivRole> requiredAppPrivRoles,
        boolean ignoreBindingDetails)
    {
        this.daemonGlobals = daemonGlobals;
        this.webServerConfig = webServerConfig;
        this.sessionTokenChecker = sessionTokenChecker;
        this.path = path;
        this.contentType = contentType;
        this.requiredAppPrivRoles = requiredAppPrivRoles;
        this.ignoreBindingDetails = ignoreBindingDetails;
        this.logPrefix = "[" + path + "] ";
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        // Taken before the try so the finally block closes it on every path.
        final OutputStream out = response.getOutputStream();

        try
        {
            response.setContentType(contentType);
            // A token failure from checkSessionToken and a role failure from generate both surface
            // in the catches below.
            generate(out, sessionTokenChecker.checkSessionToken(request));
        }
        catch (HttpStatusCodeException e)
        {
            logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
            logger.warn(e);
            response.sendError(e.getStatusCode(), e.toString());
        }
        catch (IOException e)
        {
            logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
            // I/O failures are only logged; no error status is sent and the response is simply
            // closed.
            logger.warn(e);
        }
        catch (Exception e)
        {
            logger.error(logPrefix + "requestURI: " + request.getRequestURI());
            logger.error(e, e);
            if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
            return;
        }
        finally
        {
            out.close();
        }
    }

    public void generate(OutputStream out, WebAppAuthenticatedUser webAppAuthenticatedUser)
            throws IOException, HttpStatusCodeException
    {
        if (ignoreBindingDetails)
        {
            new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser)
                    .verifyAuthorizationIgnoreBindingDetails(requiredAppPrivRoles);
        }
        else
        {
            new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser)
                    .verifyAuthorization(requiredAppPrivRoles);
        }

        // The lookup happens after authorization, so a rejected caller gets the authorization
        // error whether or not the resource exists.
        final InputStream is = ResourceServlet.class.getResourceAsStream(path);
        if (is == null) throw new NotFoundException("Resource not found: " + path);

        try
        {
            Streams.copy(is, out);
        }
        finally
        {
            // The resource stream is closed even when copying fails; the output stream is left for
            // doGet to close.
            is.close();
        }
    }
}
