/*
 * Parses an H2 JDBC URL into an in-memory flag and a database name, and can render them back into
 * URL form. parse builds a fresh instance from a single regex match. Host and port are held but
 * are never filled by parse.
 */
package z9.db.admindialect;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
class H2Url
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(H2Url.class, "z9.db.admindialect", "H2Url");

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
	 * Group 1 is the optional mem: prefix and group 2 is the name. matches() requires the whole
	 * URL to fit, so a URL with a slash, a colon or a ;option after the prefix is rejected.
	 */
	final static Pattern p = Pattern.compile("jdbc:h2:(mem:)?([a-zA-Z0-9\\._-]*)");

	public final static H2Url parse(String url) throws ParseException
	{
		if (logger.isTraceEnabled())
			logger.trace("Attempting to match: " + url);
		Matcher m = p.matcher(url);
		if (!m.matches())
		{
			throw new ParseException("Invalid URL: " + url, 0);
		}
		H2Url result = new H2Url();
		// jdbc:h2:mem:cache gives inMemory true and database cache. jdbc:h2:app gives inMemory
		// false and database app.
		result.inMemory = m.group(1) != null;
		result.database = m.group(2);
		if (logger.isTraceEnabled())
			logger.trace("Result: " + result);
		return result;
	}

	@Override
	public String toString()
	{
		// Only the prefix, the mem: marker and the name are written, so parse followed by toString
		// round-trips any URL that parse accepts.
		StringBuilder b = new StringBuilder();
		b.append("jdbc:h2:");
		if (inMemory)
			b.append("mem:");
		if (database != null)
			b.append(database);
		return b.toString();
	}
}
