/*
 * Renders an admin-only HTML page that dumps every live JVM thread together with its stack trace.
 * generateHtml checks authorization and writes the title header. It then climbs from the current
 * thread's group up to the root group and copies all threads, including those in subgroups, into
 * an array that grows until it has spare room. For each thread it prints a bold summary line,
 * followed by one indented line per stack frame. Both kinds of line are shaped by localized
 * message formats and escaped for HTML.
 */
package z9.webapp.servlets;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.presentation.StringFormatter;
import z9.util.HTML;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;

@Obfuscate
public class ThreadsServlet  {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger( ThreadsServlet.class, "z9.webapp.servlets", "ThreadsServlet");

	/** path to the servlet, starting from the top-level web-app folder/package */
	public static final String PATH = "threads";

	/** human-friendly title of the servlet */
	public static final String TITLE(Locale locale) { return Messages.getString( locale, "ThreadsServlet.Title"); }

	public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY_ADMIN;

	private final Z9DaemonGlobals daemonGlobals;
	private final WebServerConfig webServerConfig;
    private final ServletSessionTokenChecker sessionTokenChecker;
    
	public ThreadsServlet(Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig, ServletSessionTokenChecker sessionTokenChecker) {
		this.daemonGlobals = daemonGlobals;
		this.webServerConfig = webServerConfig;
		this.sessionTokenChecker = sessionTokenChecker;
	}

	public void generateHtml(PrintWriter out, WebAppAuthenticatedUser webAppAuthenticatedUser) throws ForbiddenException {
		// check the user's authentication and authorization
		new WebAppRestrictionEnforcer( daemonGlobals, webAppAuthenticatedUser).verifyAuthorization( ROLES);  // admin only

		// generate the table HTML text
		Locale locale = StringFormatter.locale( daemonGlobals);
		String title;
		if( daemonGlobals.getEvtNodeRef() == null) {
			title = HTML.escapeHTML( TITLE(locale));
		} else {
			title = HTML.escapeHTML( String.format( Messages.getString( locale, "AnyServlet.TitleWithNode"), TITLE(locale), daemonGlobals.getEvtNodeRef().getName()));
		}
		out.println( "<html>");
		out.println( "<head>");
		out.println( String.format( "<title>%s</title>", title));
		out.println( String.format( "<link rel=\"stylesheet\" href=\"%s\">", "default.css"));
		out.println( "</head>");
		out.println( "<body>");
		out.println( String.format( "<h1>%s</h1>", title));

		// find root thread group
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		ThreadGroup parent;
		// Only the top group has a null parent, so enumerating from it reaches every thread in the
		// JVM.
		while((parent = root.getParent()) != null) {
			root = parent;
		}
		
		// grow the array until all threads fit
		Thread[] threads = new Thread[root.activeCount()];
		// enumerate returns how many threads it copied. A full array may mean threads were
		// dropped, because threads can start after activeCount was taken, so the array size is
		// doubled and enumeration retried. For example, with activeCount 10 and 10 threads copied,
		// a 20-slot array is tried next; if 12 are copied, the loop stops.
		while(root.enumerate(threads, true) == threads.length) {
			threads = new Thread[threads.length * 2];
		}
		
		for(Thread t : threads) {
			// Slots past the count that enumerate filled stay null.
			if(t == null) {
				continue;
			}
			// getThreadGroup returns null once a thread has terminated, so the group column is
			// left empty for such threads.
			out.println( String.format( "<b>%s</b></br>", HTML.escapeHTML( String.format( Messages.getString( locale, "ThreadsServlet.ThreadTitle"),
				t.getId(),
				t.getName(),
				"" + t.getState(),
				t.getPriority(),
				t.getThreadGroup() == null ? "" : t.getThreadGroup().getName()))));
			// A thread that ended after enumeration yields an empty stack trace, so only its
			// summary line is printed.
			for(java.lang.StackTraceElement e : t.getStackTrace()) {
				// The file name may be null and the line number negative when unknown. Both are
				// passed to the message format as they come.
				out.println( String.format( "&nbsp;%s<br/>", HTML.escapeHTML( String.format( Messages.getString( locale, "ThreadsServlet.StackTraceElement"),
					e.getClassName(),
					e.getMethodName(),
					e.getFileName(),
					e.getLineNumber()))));
			}
			out.println( "<br/>");
			
		}
		
		out.println( "</body>");
		out.println( "</html>");
	}
}
