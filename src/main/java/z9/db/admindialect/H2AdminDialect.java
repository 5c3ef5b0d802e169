/*
 * Administers H2 databases that are stored as plain files. On every call the database name and the
 * in-memory flag come from parsing the configured JDBC URL through H2Url. Drop, backup and restore
 * then act on the files named by that database path joined to each entry in suffixes. In-memory
 * databases are skipped by drop and rejected by backup and restore, since they have no files to
 * act on. Create does nothing, and the existence check and the URL-without-database lookup are
 * unsupported.
 */
package z9.db.admindialect;

import java.io.File;
import java.text.ParseException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Streams;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class H2AdminDialect extends AdminDialect
{
	private static final Logger logger = LogManager.getLogger(H2AdminDialect.class);

	public H2AdminDialect(String hibernateDialectClassName, String jdbcDriverClassName, String url, String username, String password)
	{
		super(logger, DatabaseType.H2, hibernateDialectClassName, jdbcDriverClassName, url, username, password);
	}

	@Override
	public String getDatabase() throws ParseException
	{
		// The URL is parsed again on each call, so a malformed URL surfaces here as a
		// ParseException. Only names made of letters, digits, dots, underscores and hyphens parse,
		// so the files resolve relative to the working directory.
		return H2Url.parse(getUrl()).getDatabase();
	}

	@Override
	public boolean isInMemoryOnly() throws ParseException
	{
		return H2Url.parse(getUrl()).isInMemory();
	}

	@Override
	public String getUrlWithoutDatabase() throws ParseException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean databaseExists() throws Exception
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * File extensions that, joined to the database name, give the files that drop, backup and
	 * restore act on. Any that are absent are skipped.
	 */
	private final static String[] suffixes = {".log", ".properties", ".script"};

	@Override
	public void dropDatabase() throws Exception
	{
		if (isInMemoryOnly())
		{
			logger.info("dropDatabase: In-memory database, nothing to do");
			return;
		}
		final String database = getDatabase();
		// Failed deletions are counted so that every suffix is still tried before a single
		// exception reports the total.
		int failures = 0;
		for (final String suffix : suffixes)
		{
			final File f = new File(database + suffix);
			if (f.exists())
			{
				boolean result = f.delete();
				if (result)
				{
					logger.info("dropDatabase: deleted: " + f);
				}
				else
				{
					failures++;
					logger.warn("dropDatabase: failed to delete: " + f);
				}
			}
			else
			{
				logger.debug("dropDatabase: File does not exist, skipping: " + f);
			}
		}
		if (failures > 0)
		{
			throw new Exception("Failed to delete " + failures + " file(s)");
		}
	}

	@Override
	public void createDatabase() throws Exception
	{
		// Nothing to do here - not necessary
	}

	@Override
	public void backupDatabase(String path) throws Exception
	{
		if (isInMemoryOnly())
		{
			throw new UnsupportedOperationException();
		}
		final File dir = new File(path);
		// A failure to create the directory is only logged, and the copies below are still
		// attempted.
		if (!dir.exists() && !dir.mkdirs())
		{
			logger.warn("backupDatabase: Failed to mkdirs: " + dir.getAbsolutePath());
		}
		final String database = getDatabase();

		int copied = 0;
		for (final String suffix : suffixes)
		{
			final File fSrc = new File(database + suffix);
			if (fSrc.exists())
			{
				// Each backup file keeps the database name and suffix inside the target directory,
				// which is the name restore looks for. For example, database app and path bk give
				// bk/app.script.
				final File fDst = new File(dir, database + suffix);
				Streams.copyFile(fSrc, fDst);
				copied++;
			}
			else
			{
				logger.debug("backupDatabase: File does not exist, skipping: " + fSrc);
			}
		}
		// Throws when none of the files existed, so an empty backup is never reported as success.
		if (copied == 0)
			throw new Exception("0 files copied.");
	}

	@Override
	public void restoreDatabase(String path) throws Exception
	{
		if (isInMemoryOnly())
		{
			throw new UnsupportedOperationException();
		}
		final File dir = new File(path);
		final String database = getDatabase();

		int copied = 0;
		for (final String suffix : suffixes)
		{
			// Mirrors backup: it reads dir/name+suffix and copies it back to name+suffix in the
			// working location.
			final File fSrc = new File(dir, database + suffix);
			if (fSrc.exists())
			{
				final File fDst = new File(database + suffix);
				logger.info(String.format("restoreDatabase: copying from %s to %s", fSrc.getAbsolutePath(), fDst.getAbsolutePath()));
				Streams.copyFile(fSrc, fDst);
				copied++;
			}
			else
			{
				logger.debug("restoreDatabase: File does not exist, skipping: " + fSrc);
			}
		}
		if (copied == 0)
			throw new Exception("0 files copied.");
	}
}
