/*
 * Splits a jTDS SQL Server JDBC URL into host, port, database, instance and domain, plus any other
 * ";key=value" properties, and rebuilds a URL string from those parts. parse matches the whole
 * string against URL_PATTERN and reads host and port from the optional "//host:port/" section. It
 * then walks the ";"-separated remainder, taking a leading token without "=" as the database.
 * toString writes the parts back in a fixed order, so instance and domain always come before the
 * other properties.
 */
package z9.db.admindialect;

import java.text.ParseException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * This is sort of tuned to what {@link #toString()} does, but is mostly general (general for what SQL Server does,
 * not general for all URLs).
 *
 */
@Obfuscate
class SqlServerUrl {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(SqlServerUrl.class, "z9.db.admindialect",
			"SqlServerUrl");

	private String host;
	private Integer port;

	private String database;
	private String instanceName;
	/**
	 * Set only by parse, since no setter exists, but toString writes it back.
	 */
	private String domain;

	/**
	 * Unrecognised properties in input order, each stored with its leading ";" so that toString
	 * can append the buffer as it is.
	 */
	private StringBuilder otherProperties = new StringBuilder();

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

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	/**
	 * Group 2 is the host, which can be empty when "//" is present; group 4 is the port digits;
	 * group 5 is the database and properties. The whole host-and-port section, with its trailing
	 * "/", is optional.
	 */
	static final Pattern URL_PATTERN = Pattern
			.compile("jdbc:jtds:sqlserver:(//([a-zA-Z0-9\\._-]*)(:([0-9]+))?/)?"
					+ "([a-zA-Z0-9\\.;\\\\=_-]*)");

	// @checkstyle:off DeclarationOrder
	public static final SqlServerUrl parse(String url) throws ParseException {
		// @checkstyle:on DeclarationOrder
		if (logger.isTraceEnabled()) {
			logger.trace("Attempting to match: " + url);
		}
		Matcher matcher = URL_PATTERN.matcher(url);
		if (!matcher.matches()) {
			throw new ParseException("Invalid URL: " + url, 0);
		}

		SqlServerUrl result = new SqlServerUrl();
		result.host = matcher.group(2);
		String portStr = matcher.group(4);
		if (portStr != null) {
			try {
				// A digit run too large for an int, such as 99999999999, fails here and is
				// reported as a ParseException.
				result.port = Integer.parseInt(portStr);
			} catch (NumberFormatException e) {
				throw new ParseException("Invalid integer: " + portStr, 0);
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace("remainder: " + matcher.group(5));
		}
		// An empty remainder yields no tokens, so the first nextToken throws and leaves the
		// database and all properties unset.
		StringTokenizer tokenizer = new StringTokenizer(matcher.group(5), ";");
		try {
			String token = tokenizer.nextToken();
			if (logger.isTraceEnabled()) {
				logger.trace("token: " + token);
			}
			// Only the first token can be the database: "sales;instance=A" sets database "sales",
			// while "instance=A" leaves it null.
			if (!token.contains("=")) {
				result.database = token;
				token = tokenizer.nextToken();
				if (logger.isTraceEnabled()) {
					logger.trace("token: " + token);
				}
			}

			// Ends only when nextToken runs out of tokens and throws NoSuchElementException, which
			// is caught below.
			for (;;) {
				String key = token.substring(0, token.indexOf("="));
				if (logger.isTraceEnabled()) {
					logger.trace("Key: " + key);
				}
				if (key.equals("instance")) {
					result.instanceName = token.substring(token.indexOf("=") + 1);
				} else if (key.equals("domain")) {
					result.domain = token.substring(token.indexOf("=") + 1);
				} else {
					result.otherProperties.append(";");
					result.otherProperties.append(token);
				}
				token = tokenizer.nextToken();
				if (logger.isTraceEnabled()) {
					logger.trace("token: " + token);
				}
			}
		} catch (NoSuchElementException e) {
			// no more tokens
		}
		if (logger.isTraceEnabled()) {
			logger.trace("Result: " + result);
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("jdbc:jtds:sqlserver:");
		if (host != null) {
			builder.append("//");
			builder.append(host);
			if (port != null) {
				builder.append(":" + port);
			}
		}
		if (database != null) {
			builder.append("/");
			builder.append(database);
		}
		if (instanceName != null) {
			builder.append(";instance=" + instanceName);
		}
		if (domain != null) {
			builder.append(";domain=" + domain);
		}
		if (otherProperties.length() > 0) {
			builder.append(otherProperties.toString());
		}
		return builder.toString();
	}
}
