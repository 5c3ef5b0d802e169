/*
 * Lists the plain, visible files of one configured folder as an HTML table for administrators,
 * with each row linking to LogServlet so the file can be viewed. doGet resolves the caller through
 * the session token checker and hands the writer to generateHtml. generateHtml enforces the
 * ANY_ADMIN roles first and then builds the page from listFiles. Because generateHtml is public
 * and takes a forZip flag, the same page can also be written with bare file names as link targets
 * instead of servlet URLs.
 */
package z9.webapp.servlets;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.presentation.DateStringFormat;
import z9.presentation.StringFormatter;
import z9.util.FileComparator_ByName;
import z9.util.HTML;
import z9.util.HTTP;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;
import z9.webserver.HttpStatusCodeException;

/**
 * Servlet to list (and display) the available daemon log files.
 */
@Obfuscate
public class LogDirServlet extends HttpServlet
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(LogDirServlet.class,
            "z9.webapp.servlets", "LogDirServlet");

    public static final String PATH = "logdir";
    /**
     * Localised page title, also used as the first argument of the node-qualified title pattern in
     * generateHtml.
     */
    public static final String TITLE(Locale locale) { return Messages.getString(locale, "LogDirServlet.Title"); }
    public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY_ADMIN;

    /**
     * Directory whose entries are listed; listFiles reads it anew on every request, so added or
     * removed files show up without a restart.
     */
    private final String folderPath;
    private final Z9DaemonGlobals daemonGlobals;
    private final WebServerConfig webServerConfig;
    private final ServletSessionTokenChecker sessionTokenChecker;

    public LogDirServlet(String folderPath, Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig,
            ServletSessionTokenChecker sessionTokenChecker)
    {
        this.folderPath = folderPath;
        this.daemonGlobals = daemonGlobals;
        this.webServerConfig = webServerConfig;
        this.sessionTokenChecker = sessionTokenChecker;
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        // Taken before the try so the finally block can close it on every path, including after
        // sendError.
        final PrintWriter out = response.getWriter();

        try
        {
            response.setContentType("text/html");
            // Authorization and page generation both happen inside generateHtml, so any failure in
            // either one lands in the catches below.
            generateHtml(out, sessionTokenChecker.checkSessionToken(request), false);
        }
        catch (HttpStatusCodeException e)
        {
            logger.error(e, e);
            response.sendError(e.getStatusCode(), e.toString());
        }
        catch (Exception e)
        {
            logger.error(e, e);
            // Only an uncommitted response can still switch to a 500; once page output has been
            // flushed, the error is only logged.
            if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
            return;
        }
        finally
        {
            out.close();
        }
    }

    public void generateHtml(PrintWriter out, WebAppAuthenticatedUser webAppAuthenticatedUser,
        boolean forZip)
        throws ForbiddenException
    {
        // Authorization runs before any output, so a rejected caller receives no part of the page.
        new WebAppRestrictionEnforcer(daemonGlobals, webAppAuthenticatedUser).verifyAuthorization(ROLES);

        final Locale locale = StringFormatter.locale(daemonGlobals);
        final StringFormatter stringFormatter = StringFormatter.INSTANCE(locale);

        final String title;

        // With an event node reference, the title and the node name are fed into the
        // AnyServlet.TitleWithNode pattern; both branches escape the result for HTML.
        if (daemonGlobals.getEvtNodeRef() == null)
        {
            title = HTML.escapeHTML(TITLE(locale));
        }
        else
        {
            title = HTML.escapeHTML(String.format(Messages.getString(locale, "AnyServlet.TitleWithNode"), TITLE(locale),
                daemonGlobals.getEvtNodeRef().getName()));
        }

        out.println("<html>");
        out.println("<head>");
        out.println(String.format("<title>%s</title>", title));
        out.println(String.format("<link rel=\"stylesheet\" href=\"%s\">", "default.css"));
        out.println("</head>");
        out.println("<body>");
        out.println(String.format("<h1>%s</h1>", title));
        out.println("<table>");
        out.print("<tr>");
        out.print(String.format("<th>%s</th>", Messages.getString(locale, "LogDirServlet.FileName")));
        out.print(String.format("<th>%s</th>", Messages.getString(locale, "LogDirServlet.FileSize")));
        out.print(String.format("<th>%s</th>", Messages.getString(locale, "LogDirServlet.LastModified")));
        out.println("</tr>");
        int row = 0;

        for (File f : listFiles())
        {
            // Odd rows get class alt for striping: row 0 has no class, row 1 has alt, row 2 has
            // none again.
            out.print(String.format("<tr%s>", row % 2 == 0 ? "" : " class=\"alt\""));
            // For zip output the link target is the bare file name; otherwise it is log?path=
            // followed by the URL-encoded name, while the visible text is HTML-escaped.
            out.print(String.format("<td><a type=\"text/plain\" href=\"%s\">%s</a></td>",
                forZip ? f.getName() : (LogServlet.PATH + "?path=" + HTTP.urlEncode(f.getName())),
                HTML.escapeHTML(f.getName())));
            out.print(String.format("<td>%s</td>", HTML.escapeHTML(stringFormatter.toBytesWithUnitsStr(f.length()))));
            // File.lastModified returns 0 when the time is unknown, which renders as the epoch.
            out.print(String.format("<td>%s</td>", HTML.escapeHTML(stringFormatter
                    .formatDateTime(new Date(f.lastModified()), DateStringFormat.DYNAMIC_DATE_TIME_TO_SEC))));
            out.println("</tr>");
            ++row;
        }

        out.println("</table>");
        out.println("</body>");
        out.println("</html>");
    }

    /**
     * Returns the folder's non-directory, non-hidden files in the order set by
     * FileComparator_ByName; a missing or unreadable folder gives an empty list rather than an
     * error.
     */
    public List<File> listFiles()
    {
        final List<File> result = new ArrayList<File>();
        final File dir = new File(folderPath);
        File[] files = dir.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read, so an
        // empty array lets the sort and the loop run unchanged.
        if (files == null) files = new File[0];
        // Sorting happens before filtering, and the filter keeps relative order, so the result
        // stays in comparator order.
        Arrays.sort(files, new FileComparator_ByName(true));
        for (File f : files)
        {
            if(f.isDirectory() || f.isHidden()) continue;
            result.add(f);
        }
        return result;
    }
}
