/*
 * Extends DirServlet so the directory served can depend on the host a request was addressed to.
 * getDirectoryPath asks the daemon's rebranding package manager for a rebranding code matching the
 * request host, then for that code's directory. It combines that directory with the default one
 * through rebrandedDirectoryPath. Whenever no packages are loaded, the host has no code, or the
 * code has no directory, it falls back to the inherited default path.
 */
package z9.webapp.servlets;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.filters.RebrandingFilter;

@Obfuscate
public class RebrandableDirServlet extends DirServlet
{
    /**
     * This logger shadows the inherited one and is passed to the superclass constructor, so log
     * output from this class carries its own name.
     */
    @SuppressWarnings("hiding")
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RebrandableDirServlet.class,
            "z9.webapp.servlets", "RebrandableDirServlet");

    public RebrandableDirServlet(Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig,
            ServletSessionTokenChecker sessionTokenChecker, String servletPath, String directoryPath,
            Set<AppPrivRole> requiredAppPrivRoles, boolean ignoreBindingDetails)
    {
        super(daemonGlobals, webServerConfig, sessionTokenChecker, servletPath, directoryPath, requiredAppPrivRoles,
                ignoreBindingDetails, logger);
    }

    @Override
    protected String getDirectoryPath(HttpServletRequest request)
    {
        // Checked first so the host lookup is skipped entirely when no package is loaded.
        if (daemonGlobals.rebrandingPackageMgr.isEmpty())
        {
            if (logger.isTraceEnabled())
            {
                logger.trace("RebrandableDirServlet.getDirectoryPath() called, but no rebranding packages are loaded, returning default directoryPath");
            }
            return super.getDirectoryPath(request);
        }

        // Rebranding is keyed on the request host, so the same servlet can return different
        // directories to clients that use different host names.
        final String host = RebrandingFilter.getHost(request);
        final Integer rebrandingCode = daemonGlobals.rebrandingPackageMgr.getRebrandingCode(host);

        if (rebrandingCode == null)
        {
            if (logger.isTraceEnabled())
            {
                logger.trace(
                        "RebrandableDirServlet.getDirectoryPath() called, but no rebranding code found for host "
                                + host + ", returning default directoryPath");
            }
            return super.getDirectoryPath(request);
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(logPrefix + "RebrandableDirServlet.getDirectoryPath() called," + " rebrandingCode="
                    + rebrandingCode + ", directoryPath=" + directoryPath);
        }

        // A code can exist without a directory; that case reaches the final fallback below.
        final String fullRebrandDir = daemonGlobals.rebrandingPackageMgr.getFullRebrandDir(rebrandingCode);

        if (fullRebrandDir != null)
        {
            final String result = rebrandedDirectoryPath(directoryPath, fullRebrandDir);

            if (logger.isTraceEnabled())
            {
                logger.trace(logPrefix + "RebrandableDirServlet.getDirectoryPath()," + " rebrandingCode="
                        + rebrandingCode + ", returning " + result);
            }

            return result;
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(
                    "RebrandableDirServlet.getDirectoryPath() called, but no rebranding directory found for rebrandingCode "
                            + rebrandingCode + ", returning default directoryPath");
        }

        return super.getDirectoryPath(request);
    }

    /**
     * Returns directory path that takes into account any rebranding. If the fullRebrandDir starts with a slash (/), then it
     * replaces the entire default directory path. If it starts with "..", then it's appended to the default directory path
     * with a slash character (/) in between. Otherwise, it's appended directly after the default directory path.
     *
     * @param directoryPath Original default directory path
     * @param fullRebrandDir Relative or full path to rebranding directory
     * @return newly formatted directory path
     */
    @NonNull
    public static String rebrandedDirectoryPath(@NonNull String directoryPath, @CheckForNull String fullRebrandDir)
    {
        if (fullRebrandDir == null)
        {
            return directoryPath;
        }

        // With directoryPath web: /srv/brand gives /srv/brand, ../brand gives web/../brand, and
        // brand gives webbrand, since no separator is inserted in the last case.
        return fullRebrandDir.startsWith("/") ? fullRebrandDir
                : directoryPath + (fullRebrandDir.startsWith("..") ? "/" : "") + fullRebrandDir;
    }
}
