/*
 * Builds and streams a diagnostics zip of logs and system state for the /diagnostics JSON
 * endpoint. diagnostics checks the download permission, builds the attachment filename and returns
 * an OutputStreamResult; generateDiagnostics runs only when that result's write is called with the
 * target stream. generateDiagnostics first gathers the log directories (the logging dir,
 * configured extra folders and, when licensed, the MercuryDriverConfig log path, its SCP debug
 * instance dirs picked by scpDebugInstanceDirs, and the TCP proxy log dir) and the OS-specific
 * commands, then writes index.html linking to everything. Thread dump, properties, log4j2.xml, log
 * files and command output are added only when the binding-checked role authorization succeeds.
 * Each entry is opened, written and closed in turn on one ZipOutputStream.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.CipherOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import z9.config.DiagnosticsConfig;
import z9.config.MercuryDriverConfig;
import z9.config.ScpDebugInstanceDirs;
import z9.db.ConnectionPoolStats;
import z9.license.LicenseFacade;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.dev.DevPlatform;
import z9.presentation.DateStringFormat;
import z9.presentation.SoftwareVersion;
import z9.presentation.StringFormatter;
import z9.util.HTML;
import z9.util.Linux;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Processes;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.Log4jConfigServlet;
import z9.webapp.servlets.LogDirServlet;
import z9.webapp.servlets.LogServlet;
import z9.webapp.servlets.SystemPropertiesServlet;
import z9.webapp.servlets.ThreadsServlet;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServlet;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.OutputStreamResult;
import z9.windows.Windows;

/**
 * Web Handler for /diagnostics url.
 *
 */
public final class DiagnosticsHandler extends BaseHandler {

    /**
     * Every message from generateDiagnostics is prefixed with JsonServletCore.logPrefix for the
     * requesting user.
     */
    private static final Logger logger = LogManager.getLogger(DiagnosticsHandler.class);

    /**
     * Source of webServerConfig and sessionTokenChecker, which are handed to each servlet that
     * renders a zip entry.
     */
    private final JsonServlet jsonServlet;

    /**
     * Whether the diagnostics zip is encrypted; currently off.
     */
    private static final boolean ENCRYPT_DIAGNOSTICS = false;

    /**
     * Cap on the number of 'dead' SCP debug instance dirs included in a diagnostics zip.
     */
    static final int DIAGNOSTICS_DEAD_SCPDEBUG_INSTANCE_DIRS = 2;

    /**
     * core is kept by BaseHandler and read below as core.daemonGlobals and core.dbMgr.
     */
    public DiagnosticsHandler(@NonNull JsonServletCore core, @NonNull JsonServlet jsonServlet) {
        super(core);
        this.jsonServlet = jsonServlet;
    }

    /**
     * /diagnostics
     * Generate diagnostics zip file with all the relevant logs.
     *
     * @return an OutputStreamResult that writes the diagnostics zip
     */
    @SuppressWarnings({"resource", "RedundantThrows"})
    @JsonMethod("/diagnostics")
    Object diagnostics(HttpServletRequest request,
                       WebAppAuthenticatedUser webAppAuthenticatedUser,
                       WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                       Session session,
                       List<Runnable> cleanupRunnables // not used
    ) throws Exception {

        // Check DIAGNOSTICS_DOWNLOAD permission
        webAppRestrictionEnforcer.verifyAuthorization(new AdminPermission(AdminPermission.Value.DIAGNOSTICS_DOWNLOAD,true));

        final DateTime now = new DateTime();
        // The timestamp uses the JVM default time zone. A PRODUCT of "Foo Bar" gives a filename
        // like Foo-Bar-diagnostics-<yyyy-MM-dd-HHmmss>.zip.
        final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd-HHmmss");
        final String contentDisposition = "attachment; filename=\"" + SoftwareVersion.PRODUCT.replaceAll(" ", "-") + "-diagnostics-" +
                dateTimeFormatter.print(now) + (ENCRYPT_DIAGNOSTICS ? ".enc" : "") + ".zip" + "\"";

        // The zip is not built here. The returned result only holds the content type and
        // disposition until its write method is called with an output stream.
        return new OutputStreamResult("application/zip", contentDisposition) {
            @Override
            public void write(OutputStream os) throws Exception {
                // The user and enforcer are captured from the enclosing call, so the role check in
                // generateDiagnostics happens at write time, not at request time.
                generateDiagnostics(os, webAppAuthenticatedUser, webAppRestrictionEnforcer, session);
            }
        };
    }

    /**
     * Pairs a shell command with the zip entry name its output is stored under. The same pair also
     * produces the index.html Process Output link, with cmd as the text and fileInZip as the
     * target.
     */
    static class DiagnosticExecutableInfo {
        public final String cmd;
        public final String fileInZip;

        public DiagnosticExecutableInfo(String cmd, String fileInZip) {
            this.cmd = cmd;
            this.fileInZip = fileInZip;
        }
    }

    /**
     * Writes the whole archive to out and closes the ZipOutputStream wrapped around it, which also
     * closes out. The entry order is fixed: index.html, threads.html, properties.html, log4j2.xml,
     * each log dir's index and files, then the command outputs.
     */
    private void generateDiagnostics(OutputStream out,
                                     WebAppAuthenticatedUser webAppAuthenticatedUser,
                                     WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                     Session session) throws Exception
    {

        // Unrestricted check (ignoring binding); the result is not used
        webAppRestrictionEnforcer.isAuthorizedIgnoreBindingDetails(JsonServletCore.ROLES);

        // The same check with default restriction settings (binding check enabled) decides which sections are included
        boolean adminAuthorizedWithBindingCheck = webAppRestrictionEnforcer.isAuthorized(JsonServletCore.ROLES);

        CipherOutputStream cos = null;
        // Only one entry can be open at a time. putNextEntry closes any entry still open, and
        // index.html depends on that because it gets no explicit closeEntry.
        ZipOutputStream zipOut = new ZipOutputStream(out);

        List<DiagnosticExecutableInfo> diagnosticExecutableInfos = new ArrayList<>();
        // The commands depend on the OS: one on Windows, thirteen on Linux, and none elsewhere.
        // With none, the Process Output section stays empty.
        if (Windows.isWindows()) {
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("ipconfig", "ipconfig.txt"));
        }
        else if(Linux.isLinux()) {
            // -b -n 1 makes top run once in batch mode, so the process exits and its text can be
            // captured; -c shows full command lines.
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("top -b -n 1 -c", "top.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("uname -a", "uname.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("df -h", "df.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("ps aux", "ps.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("ls -la /dev", "dev.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("ifconfig", "ifconfig.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("ip link", "iplink.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("ip addr", "ipaddr.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("ip ro", "iproute.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("cat /etc/network/interfaces", "interfaces.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("cat /proc/net/dev", "proc_net_dev.txt"));
            // The interface names are fixed. If either device is absent, that command's failure is
            // caught in the loop below and no entry is written for it.
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("cat /sys/class/net/eth0/address", "eth0_address.txt"));
            diagnosticExecutableInfos.add(new DiagnosticExecutableInfo("cat /sys/class/net/eth1/address", "eth1_address.txt"));
        }

        // A directory's position in this list fixes its zip folder: index 0 is "log", index 1 is
        // "log1", and so on. The index.html links and the log file loop both derive names from the
        // index, so the list must not change between them.
        List<String> logDirs = new ArrayList<>();
        String logDir = Logging.getLogDir();
        if(logDir == null){
            // Fall back to the default log dir rather than failing on null
            logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Logging.getLogDir() returned null, using default log dir");
            // A relative path, resolved against the process working directory.
            logDir = "log";
        }
        logDirs.add(logDir);

        // Additional log folders from the diagnostics configuration
        DiagnosticsConfig diagnosticsConfig = core.daemonGlobals.daemonConfig.getDiagnosticsConfig();
        // A null config or a null folder list adds nothing. Configured folders are added without
        // the duplicate check applied to the paths below.
        if (diagnosticsConfig != null) {
            List<String> additionalLogFolders = diagnosticsConfig.getAdditionalLogFolders();
            if (additionalLogFolders != null) {
                logDirs.addAll(additionalLogFolders);
            }
        }

        // Mercury log paths are only included when the Mercury or HID Aero DevPlatform is licensed
        if (!LicenseFacade.checkDevPlatformForDriver(DevPlatform.MERCURY)
            && !LicenseFacade.checkDevPlatformForDriver(DevPlatform.HID_AERO)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "generateDiagnostics: Mercury DevPlatform not licensed, not including Mercury log path");
        }
        else {
            // Include Mercury log folder if configured.
            MercuryDriverConfig mercuryDriverConfig = core.daemonGlobals.daemonConfig.getMercuryDriverConfig();
            // Without a MercuryDriverConfig, the log path, its instance dirs and the TCP proxy dir
            // are all skipped together.
            if (mercuryDriverConfig != null) {
                String logPath = mercuryDriverConfig.getLogPath();
                if (!NullSafe.isNullOrBlank(logPath)) {
                    // Duplicates are detected by exact string equality only.
                    if (!logDirs.contains(logPath)) {
                        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "generateDiagnostics: including Mercury log path: " + logPath);
                        logDirs.add(logPath);
                    } else {
                        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "generateDiagnostics: Mercury log path already present in logDirs: " + logPath);
                    }

                    // Include the SCP debug instance dirs under the Mercury log path: every live one plus a
                    // capped number of the most recent dead ones (see scpDebugInstanceDirs).
                    for (String instanceDir : scpDebugInstanceDirs(logPath, System.currentTimeMillis())) {
                        // nowMs is System.currentTimeMillis at this point. Paths are File.getPath
                        // of children of logPath, so they are logPath joined with the child name;
                        // a path already listed is skipped without logging.
                        if (!logDirs.contains(instanceDir)) {
                            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "generateDiagnostics: including Mercury instance log path: " + instanceDir);
                            logDirs.add(instanceDir);
                        }
                    }
                } else {
                    logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "generateDiagnostics: Mercury log path not specified");
                }

                // Include Mercury TCP proxy log directory if configured
                if (Boolean.TRUE.equals(mercuryDriverConfig.getTcpProxyEnabled())) {
                    // Reached only when getTcpProxyEnabled is exactly TRUE, so null counts as
                    // disabled. A null getTcpProxyLogDir falls back to the relative
                    // "log/tcpproxy".
                    String tcpProxyLogDir = mercuryDriverConfig.getTcpProxyLogDir() != null
                        ? mercuryDriverConfig.getTcpProxyLogDir()
                        : "log/tcpproxy";
                    if (!logDirs.contains(tcpProxyLogDir)) {
                        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "generateDiagnostics: including TCP proxy log dir: " + tcpProxyLogDir);
                        logDirs.add(tcpProxyLogDir);
                    }
                }
            } else {
                logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "generateDiagnostics: no MercuryDriverConfig, not including Mercury log path");
            }
        }

        PrintWriter pw = null;


        // Basic contents:
        //  index.html (links to the other entries)
        //  threads.html, properties.html, log4j2.xml
        //  log directories
        //  process output files

        zipOut.putNextEntry(new ZipEntry("index.html"));
        // Text is encoded with the platform default charset. The writer wraps zipOut and is never
        // closed, because closing it would close the zip stream.
        pw = new PrintWriter(zipOut);
        pw.println("<html><head></head><body>");
        pw.println("<h1>" + HTML.escapeHTML(SoftwareVersion.PRODUCT) + " Diagnostics</h1>");
        pw.println("<h2>About</h2>");
        pw.println("<table>");
        pw.println("<tr><td>Product</td><td>" + HTML.escapeHTML(SoftwareVersion.PRODUCT) + "</td></tr>");
        pw.println("<tr><td>Company</td><td>" + HTML.escapeHTML(SoftwareVersion.COMPANY) + "</td></tr>");
        pw.println("<tr><td>Version</td><td>" + HTML.escapeHTML(SoftwareVersion.VERSION) + "</td></tr>");
        pw.println("<tr><td>Timestamp</td><td>" + HTML.escapeHTML(SoftwareVersion.TIMESTAMP) + "</td></tr>");
        if(!NullSafe.isNullOrBlank(SoftwareVersion.BRANCH)) {
            pw.println("<tr><td>Branch</td><td>" + HTML.escapeHTML(SoftwareVersion.BRANCH) + "</td></tr>");
        }
        // The service tag row is written only when the tag is non-blank.
        if (!NullSafe.isNullOrBlank(core.daemonGlobals.daemonConfig.getNodeConfig().getServiceTag())) {
            pw.println("<tr><td>Service Tag</td><td>" + HTML.escapeHTML(core.daemonGlobals.daemonConfig.getNodeConfig().getServiceTag()) + "</td></tr>");
        }
        pw.println("</table>");
        pw.println("<h2>Time</h2>");
        pw.println("<table>");
        // A fresh DateTime is taken here, so this value can differ from the filename timestamp,
        // which was taken when diagnostics ran.
        pw.println("<tr><td>Date/Time</td><td>" + HTML.escapeHTML(StringFormatter.INSTANCE.formatDateTime(new DateTime(), DateStringFormat.DATE_TIME_TO_MIN)) + "</td></tr>");
        pw.println("<tr><td>Time Zone</td><td>" + HTML.escapeHTML(DateTimeZone.getDefault().getID()) + "</td></tr>");
        pw.println("</table>");
        pw.println("<h2>Memory</h2>");
        pw.println("<table>");
        // These are JVM heap figures at the moment of writing: maxMemory is the ceiling,
        // totalMemory the heap currently reserved, and freeMemory the unused part of totalMemory.
        pw.println("<tr><td>Max Memory</td><td>" + HTML.escapeHTML(StringFormatter.INSTANCE.toBytesWithUnitsStr(Runtime.getRuntime().maxMemory())) + "</td></tr>");
        pw.println("<tr><td>Total Memory</td><td>" + HTML.escapeHTML(StringFormatter.INSTANCE.toBytesWithUnitsStr(Runtime.getRuntime().totalMemory())) + "</td></tr>");
        pw.println("<tr><td>Free Memory</td><td>" + HTML.escapeHTML(StringFormatter.INSTANCE.toBytesWithUnitsStr(Runtime.getRuntime().freeMemory())) + "</td></tr>");
        pw.println("</table>");
        // The pool section is optional. Any exception is logged and the page continues; a failure
        // after the header has been printed leaves a partial table in the page.
        try {
            ConnectionPoolStats connectionPoolStats = this.core.dbMgr.getConnectionPoolStats();
            pw.println("<h2>Database Connection Pool</h2>");
            pw.println("<table>");
            pw.println("<tr><td>Total Connections</td><td>" + HTML.escapeHTML(String.valueOf(connectionPoolStats.totalConnections)) + "</td></tr>");
            pw.println("<tr><td>Busy Connections</td><td>" + HTML.escapeHTML(String.valueOf(connectionPoolStats.busyConnections)) + "</td></tr>");
            pw.println("<tr><td>Idle Connections</td><td>" + HTML.escapeHTML(String.valueOf(connectionPoolStats.idleConnections)) + "</td></tr>");
            pw.println("</table>");
        }
        catch (Exception e) {
            logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
        }

        pw.println("<h2>Configuration</h2>");
        // These links and the ones below are written whatever the authorization result. Their
        // target entries exist only when adminAuthorizedWithBindingCheck is true.
        pw.println("<a href=\"log4j2.xml\">log4j2.xml</a><br/>");
        pw.println("<a href=\"properties.html\">Java Properties</a><br/>");

        pw.println("<h2>Log Files</h2>");
        for (int i = 0; i < logDirs.size(); i++) {
            // With three log dirs, the folders are log, log1 and log2, and the labels are "Log
            // File Directory", "Log File Directory (2)" and "Log File Directory (3)". The label
            // number is one more than the folder suffix.
            String logDirInZip = i == 0 ? "log" : "log" + i;
            String logDirHtmlFilePath = logDirInZip + "/index.html";
            String logDirLabel = "Log File Directory" + (i == 0 ? "" : " (" + (i+1) + ")");
            pw.println(String.format("<a href=\"%s\">%s</a><br/>", logDirHtmlFilePath, logDirLabel));
        }

        pw.println("<h2>Threads</h2>");
        pw.println("<a href=\"threads.html\">Threads</a><br/>");

        pw.println("<h2>Process Output</h2>");
        for (DiagnosticsHandler.DiagnosticExecutableInfo info : diagnosticExecutableInfos) {
            // cmd and fileInZip are written without HTML escaping.
            pw.println("<a href=\"" + info.fileInZip + "\">" + info.cmd + "</a><br/>");
        }

        pw.println("</body></html>");
        // The flush pushes buffered text into the index.html entry before the next putNextEntry
        // switches entries.
        pw.flush();

        // Thread dump
        if(adminAuthorizedWithBindingCheck) {
            // This produces "threads.html", the target of the index link.
            zipOut.putNextEntry(new ZipEntry(String.format("%s.html", "threads")));
            try {
                PrintWriter printWriter = new PrintWriter(zipOut);
                // Each servlet is built only to reuse its rendering. A failure mid-render is
                // logged and keeps whatever was already written to the entry.
                new ThreadsServlet(core.daemonGlobals, jsonServlet.webServerConfig, jsonServlet.sessionTokenChecker).generateHtml(printWriter, webAppAuthenticatedUser);
                printWriter.flush();
            }
            catch (Exception e) {
                logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
            }
            finally {
                // closeEntry runs in finally so the stream is ready for the next putNextEntry even
                // after a render failure. An exception from closeEntry itself propagates out of
                // generateDiagnostics.
                zipOut.closeEntry();
            }
        }

        // Java properties
        if(adminAuthorizedWithBindingCheck) {
            zipOut.putNextEntry(new ZipEntry(String.format("%s.html", "properties")));
            try {
                PrintWriter printWriter = new PrintWriter(zipOut);
                new SystemPropertiesServlet(core.daemonGlobals, jsonServlet.webServerConfig, jsonServlet.sessionTokenChecker).generateHtml(printWriter, webAppAuthenticatedUser);
                printWriter.flush();
            }
            catch (Exception e) {
                logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
            }
            finally {
                zipOut.closeEntry();
            }
        }

        // log4j2.xml
        if(adminAuthorizedWithBindingCheck) {
            zipOut.putNextEntry(new ZipEntry("log4j2.xml"));
            try {
                // Writes straight to zipOut with no PrintWriter, so there is no writer to flush.
                new Log4jConfigServlet(core.daemonGlobals, jsonServlet.webServerConfig, jsonServlet.sessionTokenChecker).generate(zipOut,
                        webAppAuthenticatedUser);
            }
            catch (Exception e) {
                logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
            }
            finally {
                zipOut.closeEntry();
            }
        }

        // log files
        if(adminAuthorizedWithBindingCheck) {

            // Uses the same index-to-folder mapping as the index.html loop, so the links and
            // entries line up.
            for (int i = 0; i < logDirs.size(); i++) {
                String currentLogDir = logDirs.get(i);

                String logDirInZip = i == 0 ? "log" : "log" + i;
                String logDirHtmlFilePath = logDirInZip + "/index.html";

                // The log directory index
                zipOut.putNextEntry(new ZipEntry(logDirHtmlFilePath));
                try {
                    PrintWriter printWriter = new PrintWriter(zipOut);
                    new LogDirServlet(currentLogDir, core.daemonGlobals, jsonServlet.webServerConfig, jsonServlet.sessionTokenChecker).generateHtml(printWriter,
                            webAppAuthenticatedUser, true);
                    printWriter.flush();
                }
                catch (Exception e) {
                    logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
                }
                finally {
                    zipOut.closeEntry();
                }

                // The log files
                for (File f : new LogDirServlet(currentLogDir, core.daemonGlobals, jsonServlet.webServerConfig, jsonServlet.sessionTokenChecker).listFiles()) {

                    // Only the file name is kept, so entries sit flat within their folder. A
                    // second LogDirServlet is created just to list the files.
                    final String pathInZipEntry = logDirInZip + "/" + f.getName();
                    final String pathInLogDir = f.getName();

                    zipOut.putNextEntry(new ZipEntry(pathInZipEntry));
                    try {
                        // pathInLogDir is relative to currentLogDir. A failure while streaming
                        // leaves a truncated or empty entry, which is still closed in finally.
                        new LogServlet(currentLogDir, core.daemonGlobals, jsonServlet.webServerConfig, jsonServlet.sessionTokenChecker).generatePlainText(zipOut,
                                webAppAuthenticatedUser, pathInLogDir);
                    }
                    catch (Exception e) {
                        logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
                    }
                    finally {
                        zipOut.closeEntry();
                    }
                }

            }
        }

        if(adminAuthorizedWithBindingCheck) {
            for (DiagnosticExecutableInfo info : diagnosticExecutableInfos) {
                // Every failure, including an Error caught as Throwable, is logged and turns into
                // null. One failing command therefore never stops the remaining commands or the
                // rest of the archive.
                String processOutput = null;
                try {
                    processOutput = Processes.executeProcessStringResult(info.cmd, logger, String.format("[%s] ", info.cmd),
                            info.cmd);
                    // The guard avoids concatenating possibly large output when trace logging is
                    // off.
                    if (logger.isTraceEnabled()) {
                        logger.trace(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "processOutput: " + processOutput);
                    }
                } catch (Processes.ExitCodeException e) {
                    logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "command failed: " + info.cmd + ": " + e);
                    processOutput = null;
                } catch (IOException e) {
                    logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "command failed: " + info.cmd + ": " + e);
                    processOutput = null;
                } catch (Exception e) {
                    logger.error(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "command failed: " + info.cmd + ": " + e, e);
                    processOutput = null;
                } catch (Throwable e) {
                    logger.error(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "command failed: " + info.cmd + ": " + e, e);
                    processOutput = null;
                }

                // A null result writes no entry; an empty string still produces an empty file.
                if (processOutput != null) {
                    zipOut.putNextEntry(new ZipEntry(info.fileInZip));
                    try {
                        PrintWriter printWriter = new PrintWriter(zipOut);
                        printWriter.write(processOutput);
                        printWriter.flush();
                    } catch (Exception e) {
                        logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + e, e);
                    } finally {
                        zipOut.closeEntry();
                    }
                }
            }
        }

        // Closing the ZipOutputStream writes the zip central directory; without it the archive
        // cannot be read.
        zipOut.flush();
        zipOut.close();

        if (cos != null) {
            cos.flush();
            cos.close();
        }
    }

    /**
     * Selects the SCP debug instance directories under the Mercury log path to include in the diagnostics zip:
     *
     * <ul>
     *   <li>Every <strong>live</strong> instance dir (as decided by {@link ScpDebugInstanceDirs#isLive}).
     *   <li>At most {@link #DIAGNOSTICS_DEAD_SCPDEBUG_INSTANCE_DIRS} <strong>dead</strong> instance dirs, the most
     *       recently active ones.
     * </ul>
     *
     * @param logPath  the Mercury log path dir.
     * @param nowMs    the reference "current time" in milliseconds.
     * @return the instance directory paths to include, live instances first, then the most recent dead ones -
     *         empty if the log path can't be listed or nothing in it is an instance dir.
     */
    @NonNull
    static List<String> scpDebugInstanceDirs(@NonNull String logPath, long nowMs) {
        // The result lists live dirs in descending lastActivity order, then at most
        // DIAGNOSTICS_DEAD_SCPDEBUG_INSTANCE_DIRS dead ones in the same order.
        final List<String> result = new ArrayList<>();
        // listFiles returns null when logPath is not a directory or cannot be read, and that
        // yields an empty list.
        final File[] entries = new File(logPath).listFiles();
        if (entries == null) {
            return result;
        }
        final List<File> live = new ArrayList<>();
        final List<File> dead = new ArrayList<>();
        // Each dir's activity is computed once and cached, so the sort comparators read consistent
        // values without going back to the file system.
        final Map<File, Long> lastActivity = new HashMap<>();
        for (File entry : entries) {
            // Entries that are not instance dirs are ignored completely.
            if (ScpDebugInstanceDirs.isInstanceDir(entry)) {
                final long activity = ScpDebugInstanceDirs.lastActivity(entry);
                lastActivity.put(entry, activity);
                // Liveness is decided from the cached activity and the caller's nowMs, so a fixed
                // clock value gives a repeatable split.
                if (ScpDebugInstanceDirs.isLive(activity, nowMs)) {
                    live.add(entry);
                } else {
                    dead.add(entry);
                }
            }
        }
        // Most recently active first
        live.sort((a, b) -> Long.compare(lastActivity.get(b), lastActivity.get(a)));
        // Comparing b to a sorts in descending order. For example, dead dirs with activity 300,
        // 100 and 200 sort to 300, 200, 100, and with the cap of 2 only 300 and 200 are kept.
        dead.sort((a, b) -> Long.compare(lastActivity.get(b), lastActivity.get(a)));
        for (File dir : live) {
            result.add(dir.getPath());
        }
        // The cap applies only to dead dirs; every live dir is returned.
        for (int i = 0; i < dead.size() && i < DIAGNOSTICS_DEAD_SCPDEBUG_INSTANCE_DIRS; i++) {
            result.add(dead.get(i).getPath());
        }
        return result;
    }
}
