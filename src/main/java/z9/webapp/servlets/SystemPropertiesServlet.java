/*
 * Renders an admin-only HTML page that lists the JVM's system properties in a two-column table,
 * sorted by name. generateHtml checks authorization before it writes anything. It then builds the
 * page title, adding the event node's name when one is set, and writes one row per property.
 * Values whose key marks them as sensitive are masked through censorKey, and null values become
 * empty text through toString. Every title, key and value is HTML-escaped before it is written.
 */
package z9.webapp.servlets;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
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
public class SystemPropertiesServlet  {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger( SystemPropertiesServlet.class, "z9.webapp.servlets", "SystemPropertiesServlet");

	/** path to the servlet, starting from the top-level web-app folder/package */
	public static final String PATH = "properties";

	/** human-friendly title of the servlet */
	public static final String TITLE(Locale locale) { return Messages.getString( locale, "SystemPropertiesServlet.Title"); }

	/**
	 * The role set that generateHtml passes to verifyAuthorization. Only holders of these roles
	 * get past the check.
	 */
	public static final Set<AppPrivRole> ROLES = AppPrivRole.ANY_ADMIN;

	private final Z9DaemonGlobals daemonGlobals;
	private final WebServerConfig webServerConfig;
    private final ServletSessionTokenChecker sessionTokenChecker;
    
	public SystemPropertiesServlet(Z9DaemonGlobals daemonGlobals, WebServerConfig webServerConfig, ServletSessionTokenChecker sessionTokenChecker) {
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
		// With no event node reference, the plain localized title is used. Otherwise the
		// "AnyServlet.TitleWithNode" format receives the title and the node name as its two
		// arguments. Escaping happens after formatting, so the node name is escaped too.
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

		Properties properties = System.getProperties();

		List<String> keys = new ArrayList<>();
		for( Object o : properties.keySet()) {
			// The cast assumes every key is a String. A non-String key placed through
			// Properties.put would throw ClassCastException here.
			String key = (String) o;
			keys.add( key);
		}
		// Natural String order is case-sensitive, so a key such as "Z.x" sorts before "a.x".
		Collections.sort( keys);
		
		out.println( "<table>");
		out.print( "<tr>");
		out.print( String.format( "<th>%s</th>", HTML.escapeHTML( Messages.getString( locale, "SystemPropertiesServlet.Property"))));
		out.print( String.format( "<th>%s</th>", HTML.escapeHTML( Messages.getString( locale, "SystemPropertiesServlet.Value"))));
		out.println( "</tr>");

		int row = 0;
		for( String key : keys) {
			// Rows alternate by index: rows 0, 2, 4 get no class and rows 1, 3, 5 get class "alt".
			// For example, the second property row is striped.
			out.print( String.format( "<tr%s>", (row % 2 == 0) ? "" : " class=\"alt\""));
			out.print( String.format( "<td>%s</td>", HTML.escapeHTML( key)));
			// Masking depends only on the key. get is used rather than getProperty, so non-String
			// values still appear through toString.
			out.print( String.format( "<td>%s</td>", HTML.escapeHTML( toString( censorKey(key) ? "********" : properties.get( key)))));
			out.println( "</tr>");
			row++;
		}
		out.println( "</table>");
		out.println( "</body>");
		out.println( "</html>");
	}

	/**
	 * Null maps to an empty cell instead of the text "null". Any other value is shown through its
	 * own toString.
	 */
	private static String toString( Object o) {
		if( o == null) {
			return "";
		}
		return ""+o;
	}

	/** Returns a bool indicating if a property should be censored.  Censored properties are displayed onscreen as '********' */
	private static boolean censorKey( String key) {
		// The match ignores case, so keys such as "db.Password.file" or "PASSWORD" are masked.
		if( key.toLowerCase().contains( "password")) {
			return true;
		}
		// the full command line is hidden too, since its arguments may carry secrets
		if( key.equals( "sun.java.command")) {
			return true;
		}
		return false;
	}
}
