/*
 * Parses an Oracle thin-driver JDBC URL of the form jdbc:oracle:thin:@host:port:sid into host,
 * port and system identifier. parse fills a fresh instance from one regex match, and toString
 * writes the parts back in the same order.
 */
package z9.db.admindialect;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
class OracleUrl
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(OracleUrl.class, "z9.db.admindialect", "OracleUrl");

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

	public String getSystemIdentifier()
	{
		return systemIdentifier;
	}

	public void setSystemIdentifier(String systemIdentifier)
	{
		this.systemIdentifier = systemIdentifier;
	}

	private String host;
	private Integer port;
	private String systemIdentifier;

	private StringBuilder otherProperties = new StringBuilder();

	final static Pattern p = Pattern.compile("jdbc:oracle:thin:(@([a-zA-Z0-9\\._-]*)(:([0-9]+))?(:([a-zA-Z0-9]+))?)");

	public final static OracleUrl parse(String url) throws ParseException
	{
		if (logger.isTraceEnabled())
			logger.trace("Attempting to match: " + url);

		Matcher m = p.matcher(url);
		if (!m.matches())
		{
			throw new ParseException("Invalid URL: " + url, 0);
		}

		OracleUrl result = new OracleUrl();
		result.host = m.group(2);
		// A missing port leaves null. A number beyond the int range becomes a ParseException.
		final String portStr = m.group(4);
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
		final String systemIdentifier = m.group(6);
		if (systemIdentifier != null)
		{
			result.systemIdentifier = systemIdentifier;
		}

		if (logger.isTraceEnabled())
			logger.trace("Result: " + result);
		return result;
	}

	@Override
	public String toString()
	{
		final StringBuilder b = new StringBuilder();
		b.append("jdbc:oracle:thin:");
		// The port is written only together with a host, but the identifier is written on its own.
		// A host-less instance therefore renders as jdbc:oracle:thin::SID.
		if (host != null)
		{
			b.append("@");
			b.append(host);
			if (port != null)
			{
				b.append(":" + port);
			}
		}
		if (systemIdentifier != null)
		{
			b.append(":" + systemIdentifier);
		}
		if (otherProperties.length() > 0)
			b.append(otherProperties.toString());
		return b.toString();
	}
}
