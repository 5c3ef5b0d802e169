/*
 * Parses the two PostgreSQL JDBC URL forms in the class comment into host, optional port and
 * database, and writes them back with toString. Admin dialect code parses a URL, clears the
 * database with setDatabase(null) and calls toString to get a URL for the server alone.
 */
package z9.db.admindialect;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * jdbc:postgresql:database
 * jdbc:postgresql://host:port/database
 */
@Obfuscate
class PostgreSQLUrl {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PostgreSQLUrl.class, "z9.db.admindialect", "PostgreSQLUrl");

	private String host;

	private Integer port;

	private String database;

	public PostgreSQLUrl() {
		super();
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	/**
	 * Group 2 is the host, group 4 the port digits and group 5 the database; the whole
	 * "//host:port/" part is optional, and query parameters such as "?ssl=true" make matches()
	 * fail.
	 */
	static final Pattern p = Pattern.compile("jdbc:postgresql:(//([a-zA-Z0-9\\._-]*)(:([0-9]+))?/)?([a-zA-Z0-9\\._-]*)");

	public static final PostgreSQLUrl parse(String url) throws ParseException {
		if (logger.isTraceEnabled()) {
			logger.trace("Attempting to match: " + url);
		}

		final Matcher m = p.matcher(url);
		if (!m.matches()) {
			throw new ParseException("Invalid URL: " + url, 0);
		}

		final PostgreSQLUrl result = new PostgreSQLUrl();
		result.host = m.group(2);
		final String portStr = m.group(4);
		if (portStr!=null) {
			try {
				// The regex admits only digits, but a value past Integer.MAX_VALUE, such as
				// 99999999999, still fails parseInt and becomes a ParseException.
				result.port = Integer.parseInt(portStr);
			} catch (NumberFormatException e) {
				throw new ParseException("Invalid integer: " + portStr, 0);
			}
		}
		result.database = m.group(5);

		if (logger.isTraceEnabled()) {
			logger.trace("Result: " + result);
		}

		return result;
	}

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder();

		b.append("jdbc:postgresql:");

		// The port is written only inside the host part, so a port set without a host is left out.
		if (host != null) {
			b.append("//");
			b.append(host);
			if (port != null) {
				b.append(":" + port);
			}
			b.append("/");
		}

		if (database!=null) {
			b.append(database);
		}

		return b.toString();
	}
}
