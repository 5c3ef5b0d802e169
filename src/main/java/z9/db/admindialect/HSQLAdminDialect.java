/*
 * Administers HSQLDB databases named by a JDBC URL, which is parsed through HSQLUrl. Drop shuts
 * the database down with SQL and then deletes its files by suffix. Backup asks the running
 * database to write a tar archive and moves it to the requested path. Restore unpacks such an
 * archive next to the database files, using the HSQLDB tar tool loaded by reflection. In-memory
 * databases are skipped by drop. Create does nothing, and the existence check and the
 * URL-without-database lookup are unsupported.
 */
package z9.db.admindialect;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class HSQLAdminDialect extends AdminDialect
{
	private static final Logger logger = LogManager.getLogger(HSQLAdminDialect.class);

	public HSQLAdminDialect(String hibernateDialectClassName, String jdbcDriverClassName, String url, String username, String password)
	{
		super(logger, DatabaseType.HSQLDB, hibernateDialectClassName, jdbcDriverClassName, url, username, password);
	}

	@Override
	public String getDatabase() throws ParseException
	{
		return HSQLUrl.parse(getUrl()).getDatabase();
	}

	@Override
	public boolean isInMemoryOnly() throws ParseException
	{
		return HSQLUrl.parse(getUrl()).isInMemory();
	}

	@Override
	public String getUrlWithoutDatabase() throws ParseException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Extensions of the files that make up a file-based database, including the lock file. All of
	 * these are deleted on drop.
	 */
	private final static String[] suffixes = {".log", ".properties", ".script", ".lck", ".data", ".data.old"};

	final static boolean USE_NATIVE_DB_BACKUP_COMMANDS = true;

	@Override
	public boolean databaseExists() throws Exception
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void dropDatabase() throws Exception
	{
		if (isInMemoryOnly())
		{
			logger.info("dropDatabase: In-memory database, nothing to do");
			return;
		}
		// The database is shut down before deletion, so the engine is no longer holding or writing
		// the files.
		executeSQL(getUrl(), "SHUTDOWN");
		final String database = getDatabase();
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
		// The archive is first written to path plus .tgz and then renamed to path. For example,
		// path /bk/db exists as /bk/db.tgz while the backup runs.
		final String tgzPath = path + ".tgz";

		// Single quotes are doubled so the path stays inside the SQL string literal
		final String backupString = "BACKUP DATABASE TO '" + tgzPath.replace("'", "''") + "' BLOCKING";
		// BLOCKING holds the database still against writes while the archive is written, so the
		// copy is consistent.
		executeSQL(getUrl(), backupString);
		logger.info("HSQL backup created: " + tgzPath);

		// REPLACE_EXISTING lets a new backup overwrite an older one at the same path.
		Files.move(Paths.get(tgzPath), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		logger.info("HSQL backup moved from: " + tgzPath + " to " + path);
	}

	@Override
	public void restoreDatabase(String path) throws Exception
	{
		// Copy the backup to a temporary file ending with .tgz
		final String tgzPath = path + ".tgz";
		// The copy gives the extractor a file ending in .tgz and leaves the backup at path
		// untouched. The finally block removes the copy whatever the outcome.
		Files.copy(Paths.get(path), Paths.get(tgzPath), StandardCopyOption.REPLACE_EXISTING);

		try
		{
			// Determine the path to extract to
			final String database = getDatabase();
			final String extractToFolder;
			// Entries are unpacked into the folder that holds the database files. For database
			// data/app that folder is data, and for a bare name such as app it is the working
			// directory. Only a forward slash is checked here.
			if (database.contains("/"))
			{
				extractToFolder = new File(database).getParentFile().getPath();
			}
			else
			{
				extractToFolder = ".";
			}

			// Restore
			logger.info("Restoring from " + tgzPath + " to " + extractToFolder);
			// The tool is invoked by reflection, so the HSQLDB tar classes are needed only on the
			// runtime classpath. An exception thrown inside it arrives wrapped in
			// InvocationTargetException.
			Class<?> clazz = Class.forName("org.hsqldb.lib.tar.DbBackupMain");
			Method method = clazz.getMethod("main", String[].class);
			// The cast to Object passes the String array as the single argument to main, instead
			// of spreading it as varargs.
			method.invoke(null, (Object) new String[] {"--extract", tgzPath, extractToFolder});
		}
		finally	// delete the temporary copy
		{
			new File(tgzPath).delete();
		}
	}
}
