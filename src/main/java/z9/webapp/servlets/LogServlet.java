/*
 * Streams one file from a configured base directory to an administrator as plain text. doGet takes
 * the file name from the path request parameter and falls back to the main daemon log when it is
 * absent. It rejects names that contain .. or start with a slash, then passes the name and the
 * caller's authenticated user to generatePlainText. That method enforces the ANY_ADMIN roles
 * before opening the file, then copies its bytes unchanged to the response stream.
 */
package z9.webapp.servlets;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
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
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.HttpStatusCodeException;

/**
 * Servlet to display the daemon log files.
 */
@Obfuscate
public class LogServlet extends HttpServlet
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(LogServlet.class,
            "z9.webapp.servlets", "LogServlet");

    public static final String PATH = "log";
    public static final String DEFAULT_LOG_DIR = "log";
    public static final String MAIN_LOG_FILE = "z9flex_daemon.log";
    public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY_ADMIN;

    private final String basePath;
    /**
     * MIME type sent with every file; the public constructor fixes it to text/plain.
     */
    private final String contentType;
    private final Z9DaemonGlobals daemonGlobals;
    private final WebServerConfig webServerConfig;
    private final ServletSessionTokenChecker sessionTokenChecker;
    /**
     * Tag prepended to request log lines, built from the base directory: a base path of log gives
     * [log] followed by a space.
     */
    private final String logPrefix;

    public LogServlet(String path, Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig,
            ServletSessionTokenChecker sessionTokenChecker)
    {
        this(daemonGlobals, webServerConfig, sessionTokenChecker, path, "text/plain");
    }

    private LogServlet(Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig,
            ServletSessionTokenChecker sessionTokenChecker, String path, String contentType)
    {
        this.daemonGlobals = daemonGlobals;
        this.webServerConfig = webServerConfig;
        this.sessionTokenChecker = sessionTokenChecker;
        this.basePath = path;
        this.contentType = contentType;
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
            String path = request.getParameter("path");
            if (path == null)
            {
                path = MAIN_LOG_FILE;
            }

            // Example: path=../x and path=/etc/x both fail this check with BadRequestException,
            // while sub/a.log passes and is resolved under basePath.
            if (path.contains("..") || path.startsWith("/"))
            {
                throw new BadRequestException("Illegal path: " + path);
            }

            response.setContentType(contentType);
            // The caller is resolved from the web server config and the request; the role check
            // itself happens inside generatePlainText.
            generatePlainText(out, WebAppRestrictionEnforcer.getWebAppAuthenticatedUser(webServerConfig, request), path);
        }
        catch (HttpStatusCodeException e)
        {
            logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
            logger.warn(e);
            response.sendError(e.getStatusCode(), e.toString());
        }
        catch (IOException e)
        {
            // I/O failures, including a file that cannot be opened, are only logged; no error
            // status is sent and the response is simply closed.
            logger.warn(logPrefix + "requestURI: " + request.getRequestURI());
            logger.warn(e);
        }
        catch (Exception e)
        {
            logger.error(logPrefix + "requestURI: " + request.getRequestURI());
            logger.error(e, e);
            // A 500 is possible only while nothing has been committed; after partial output the
            // failure is only logged.
            if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
            return;
        }
        finally
        {
            out.close();
        }
    }

    public void generatePlainText(OutputStream out, WebAppAuthenticatedUser webAppAuthenticatedUser, String path)
        throws IOException, ForbiddenException
    {
        new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser).verifyAuthorization(ROLES);
        // The name is resolved relative to basePath: basePath log and path z9flex_daemon.log open
        // log/z9flex_daemon.log.
        final InputStream is = new FileInputStream(new File(basePath, path));
        try
        {
            Streams.copy(is, out);
        }
        finally
        {
            // The input is closed even if copying fails midway; the output stream is left for
            // doGet to close.
            is.close();
        }
    }
}
