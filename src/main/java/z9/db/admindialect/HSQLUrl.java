/*
 * Parses an HSQLDB JDBC URL into an in-memory flag and a database path, and can render them back
 * into URL form. Any trailing options are matched but discarded. parse builds a fresh instance
 * from one regex match. Host and port are held but are never filled by parse.
 */
package z9.db.admindialect;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
class HSQLUrl
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(HSQLUrl.class, "z9.db.admindialect", "HSQLUrl");
	public static final boolean OUTPUT_EXPLICIT_FILE_PREFIX = false;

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

	public boolean isInMemory()
	{
		return inMemory;
	}

	public void setInMemory(boolean inMemory)
	{
		this.inMemory = inMemory;
	}

	private String host;
	private Integer port;
	private String database;
	private boolean inMemory;

	/**
	 * Group 1 is an optional mem: or file: prefix and group 2 is the path, which may contain
	 * forward or back slashes. Groups 3 and 4 take an optional semicolon and everything after it.
	 * Because group 4 matches any tail, the path ends at the first character outside its set. For
	 * example, jdbc:hsqldb:file:db/app;shutdown=true gives db/app.
	 */
	final static Pattern p = Pattern.compile("jdbc:hsqldb:(mem:|file:)?([\\\\/a-zA-Z0-9\\._-]*)(;)?(.*)");

	public final static HSQLUrl parse(String url) throws ParseException
	{
		if (logger.isTraceEnabled())
			logger.trace("Attempting to match: " + url);
		Matcher m = p.matcher(url);
		if (!m.matches())
		{
			throw new ParseException("Invalid URL: " + url, 0);
		}
		HSQLUrl result = new HSQLUrl();
		// Only mem: sets the flag. Both file: and no prefix mean a file database, so
		// jdbc:hsqldb:file:db/app gives inMemory false.
		if (NullSafe.equals(m.group(1), "mem:"))
		{
			result.inMemory = true;
		}
		else
		{
			result.inMemory = false;
		}
		result.database = m.group(2);
		if (logger.isTraceEnabled())
			logger.trace("Result: " + result);
		return result;
	}

	@Override
	public String toString()
	{
		// Neither the file: prefix nor any options are written back, so
		// jdbc:hsqldb:file:db/app;ifexists=true renders as jdbc:hsqldb:db/app.
		StringBuilder b = new StringBuilder();
		b.append("jdbc:hsqldb:");
		if (inMemory)
			b.append("mem:");
		if (database != null)
			b.append(database);
		return b.toString();
	}
}
