/*
 * Oracle counterpart of the admin dialects, offering connection details but no administration. It
 * has no database name, and the existence check, drop and create all throw
 * UnsupportedOperationException. The host is read by parsing the configured thin-driver URL
 * through OracleUrl, for package-level checks such as whether the server is local.
 */
package z9.db.admindialect;

import java.text.ParseException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class OracleAdminDialect extends AdminDialect
{
	private static final Logger logger = LogManager.getLogger(OracleAdminDialect.class);

	public OracleAdminDialect(String hibernateDialectClassName, String jdbcDriverClassName, String url, String username, String password)
	{
		super(logger, DatabaseType.ORACLE, hibernateDialectClassName, jdbcDriverClassName, url, username, password);
	}

	@Override
	public String getDatabase() throws ParseException
	{
		return null;	// always null
	}

	// Package accessor
	String getHost() throws ParseException
	{
		return OracleUrl.parse(getUrl()).getHost();
	}

	// Package accessor
	boolean isLocalhost() throws ParseException
	{
		final String host = getHost();
		// A parsed URL without a host yields null, which counts as not local.
		if (host == null)
			return false;
		return host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1");
	}

	@Override
	public String getUrlWithoutDatabase() throws ParseException
	{
		// There is no database part to strip, so the URL is rebuilt from its parsed host, port and
		// system identifier.
		final OracleUrl parsed = OracleUrl.parse(getUrl());
		return parsed.toString();
	}

	@Override
	public boolean databaseExists() throws Exception
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void dropDatabase() throws Exception
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void createDatabase() throws Exception
	{
		throw new UnsupportedOperationException();
	}
}
