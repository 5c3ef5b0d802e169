/*
 * Parses a MySQL JDBC URL into host, optional port and database name, and rebuilds the URL from
 * those parts. MySQLAdminDialect clears the name and calls toString to get a server-level URL.
 * parse builds a fresh instance from one regex match.
 */
package z9.db.admindialect;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
class MySQLUrl
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(MySQLUrl.class, "z9.db.admindialect", "MySQLUrl");

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public Integer getPort()
	{
		return port;
	}

	public void setPort(Integer port)
	{
		this.port = port;
	}

	public String getDatabase()
	{
		return database;
	}

	public void setDatabase(String database)
	{
		this.database = database;
	}

	public Map<String, String> getProperties()
	{
		return properties;
	}

	private String host;
	private Integer port;
	private String database;
	private final Map<String, String> properties = new HashMap<>();

	/**
	 * Group 1 is the host, group 3 the port digits (group 2 wraps the colon) and group 4 the
	 * database. The whole string must match, so a URL with ?parameters after the name is rejected.
	 */
	final static Pattern p = Pattern.compile("jdbc:mysql://([a-zA-Z0-9\\._-]*)(:([0-9]+))?/([a-zA-Z0-9\\._-]*)");

	public final static MySQLUrl parse(String url) throws ParseException
	{
		if (logger.isTraceEnabled())
			logger.trace("Attempting to match: " + url);

		Matcher m = p.matcher(url);
		if (!m.matches())
		{
			throw new ParseException("Invalid URL: " + url, 0);
		}

		MySQLUrl result = new MySQLUrl();
		result.host = m.group(1);
		// The port stays null when it is absent. Digits too large for an int, such as 99999999999,
		// fail parseInt and are reported as a ParseException.
		final String portStr = m.group(3);
		if (portStr != null)
		{
			try
			{
				result.port = Integer.parseInt(portStr);
			}
			catch (NumberFormatException e)
			{
				throw new ParseException("Invalid integer: " + portStr, 0);
			}
		}
		result.database = m.group(4);
		if (logger.isTraceEnabled())
			logger.trace("Result: " + result);
		return result;
	}

	@Override
	public String toString()
	{
		final StringBuilder b = new StringBuilder();
		b.append("jdbc:mysql://");
		if (host != null)
			b.append(host);
		if (port != null)
			b.append(":" + port);
		b.append("/");
		if (database != null)
			b.append(database);
		return b.toString();
	}
}
