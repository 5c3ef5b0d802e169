/*
 * Administers MySQL databases through SQL sent to the server and through the mysqldump and mysql
 * command-line tools. The database name comes from parsing the configured URL through MySQLUrl.
 * Existence checks and drops connect with the database removed from the URL, so they run even when
 * the database is absent. Backup runs mysqldump to write a SQL file. Restore first attempts to
 * create the database, then feeds that file to the mysql client on standard input.
 */
package z9.db.admindialect;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Processes;
import z9.windows.Windows;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MySQLAdminDialect extends AdminDialect
{
	private static final Logger logger = LogManager.getLogger(MySQLAdminDialect.class);

	public MySQLAdminDialect(String hibernateDialectClassName, String jdbcDriverClassName, String url, String username, String password)
	{
		super(logger, DatabaseType.MYSQL, hibernateDialectClassName, jdbcDriverClassName, url, username, password);
	}

	@Override
	public String getDatabase() throws ParseException
	{
		return MySQLUrl.parse(getUrl()).getDatabase();
	}

	@Override
	public String getUrlWithoutDatabase() throws ParseException
	{
		final MySQLUrl parsed = MySQLUrl.parse(getUrl());
		parsed.setDatabase(null);
		return parsed.toString();
	}

	@Override
	public boolean databaseExists() throws Exception
	{
		// The query runs against the server URL, since the database itself may not exist. A result
		// of 1 means a schema with that name is listed.
		final int result = executeQuery_IntResult(getUrlWithoutDatabase(), "SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = '" + getDatabase() + "'", false, 0);
		return result == 1;
	}

	@Override
	public void dropDatabase() throws Exception
	{
		// "if exists" lets a drop of an absent database succeed.
		executeSQL(getUrlWithoutDatabase(), "drop database if exists " + getDatabase());
	}

	/**
	 * Optional system property naming the directory that holds the MySQL tools. When it is unset,
	 * the bare executable name is passed on for the system to resolve.
	 */
	private static final String MYSQL_BIN_DIR = System.getProperty("MYSQL_BIN_DIR", null);
	private static final String MYSQLDUMP_EXECUTABLE = Windows.isWindows() ? "mysqldump.exe" : "mysqldump";
	private static final String MYSQL_EXECUTABLE = Windows.isWindows() ? "mysql.exe" : "mysql";

	@Override
	protected String censor(String s)	// Censor out the password to avoid logging it in clear-text
	{
		s = super.censor(s);
		return s.replace("--password=" + getPassword(), "--password=XXXXXXXX");
	}

	@Override
	public void backupDatabase(String path) throws Exception
	{
		String logPrefix = "mysqldump: ";

		// Each argument is a separate array element, so values containing spaces need no quoting.
		// --result_file makes mysqldump write the dump to path itself.
		final String[] cmdArray = new String[] {MYSQL_BIN_DIR == null ? MYSQLDUMP_EXECUTABLE : new File(MYSQL_BIN_DIR, MYSQLDUMP_EXECUTABLE).getPath(), "--user=" + getUsername(), "--password=" + getPassword(), "--result_file=" + path, getDatabase()};
		// A plain-text form of the command, used only for logging after censor masks the password.
		// It always names the bare executable, even when MYSQL_BIN_DIR is set.
		final String cmdForLogging = MYSQLDUMP_EXECUTABLE + " --user=" + getUsername() + " --password=" + getPassword() + " --result_file=" + path + " " + getDatabase();
		try
		{
			Processes.executeProcess(cmdArray, null, null, null, logger, logPrefix, censor(cmdForLogging));
		}
		catch (Exception e)
		{
			logger.error(logPrefix + e);
			throw e;
		}

		// A finished process is not taken as proof of success: a missing output file is reported
		// as an error.
		final File f = new File(path);
		if (!f.exists())
		{
			throw new Exception("File does not exist: " + f.getAbsolutePath());
		}
		logger.info(logPrefix + "Created: " + f.getAbsolutePath());
	}

	@Override
	public boolean dropAndCreateDatabaseBeforeRestore()
	{
		// restoreDatabase here calls createDatabase itself, so callers are told that no drop and
		// create is needed beforehand.
		return false;
	}

	@Override
	public void restoreDatabase(String path) throws Exception
	{
		try
		{
			// A creation failure is only logged, so the restore still proceeds into whatever
			// database is there.
			createDatabase();
		}
		catch (Exception e)
		{
			logger.warn(e, e);
		}

		String logPrefix = "mysql: ";

		final String[] cmdArray = new String[] {MYSQL_BIN_DIR == null ? MYSQL_EXECUTABLE : new File(MYSQL_BIN_DIR, MYSQL_EXECUTABLE).getPath(), "--user=" + getUsername(), "--password=" + getPassword(), "--database=", getDatabase()};
		final String cmdForLogging = MYSQL_EXECUTABLE + " --user=" + getUsername() + " --password=" + getPassword() + " --database=" + getDatabase();

		final File f = new File(path);
		if (!f.exists())
		{
			throw new Exception("File does not exist: " + f.getAbsolutePath());
		}

		// The dump is streamed to the standard input of the mysql client. The finally block closes
		// the stream whether or not the process succeeds. A close error is logged rather than
		// thrown, so it does not hide the original exception.
		final InputStream is = new FileInputStream(f);
		try
		{
			Processes.executeProcess(cmdArray, null, null, is, logger, logPrefix, censor(cmdForLogging));
		}
		catch (Exception e)
		{
			logger.error(logPrefix + e);
			throw e;
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (Exception e)
			{
				logger.error(logPrefix + e, e);
			}
		}

		logger.info(logPrefix + "Restored from: " + f.getAbsolutePath());
	}
}
