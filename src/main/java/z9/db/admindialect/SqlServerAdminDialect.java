/*
 * Implements the SQL Server administration dialect: lock-timeout and deadlock-priority settings,
 * database and host lookup through SqlServerUrl, and drop, create, backup and restore run as T-SQL
 * on the URL without the database. Drop, and a restore over an existing database, first switch it
 * to single-user mode so that other sessions are rolled back. When the host is localhost,
 * createDatabase looks in the instance's default data and log folders for leftover files of the
 * database and deletes them before creating it. On Windows, backup first tries to grant a fixed
 * list of accounts full control of the target folder through icacls.
 */
package z9.db.admindialect;

import java.io.File;
import java.text.ParseException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Processes;
import z9.windows.Windows;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class SqlServerAdminDialect extends AdminDialect {
	private static final Logger logger = LogManager.getLogger(SqlServerAdminDialect.class);

	public SqlServerAdminDialect(String hibernateDialectClassName,
			String jdbcDriverClassName, String url, String username,
			String password) {
		super(logger,
				DatabaseType.SQL_SERVER,
				hibernateDialectClassName,
				jdbcDriverClassName,
				url,
				username,
				password);
	}

	@Override
	public SqlSetting getTransactionLockTimeout(int millis) {
		// Returns the session setting, with its reset, for the transaction case as well.
		return getSessionLockTimeout(millis);
	}

	@Override
	public SqlSetting getSessionLockTimeout(int millis) {
		// -1 is SQL Server's default of waiting without limit, so the reset restores it; for
		// example, 5000 waits up to 5 seconds for a lock.
		return new SqlSetting("SET LOCK_TIMEOUT " + millis, "SET LOCK_TIMEOUT -1");
	}

	@Override
	public SqlSetting getLowDeadlockPriority() {
		return new SqlSetting("SET DEADLOCK_PRIORITY LOW", "SET DEADLOCK_PRIORITY NORMAL");
	}

	@Override
	public String getChangeLogSchemaName() {
		return "dbo";
	}

	@Override
	public String getDatabase() throws ParseException {
		return SqlServerUrl.parse(getUrl()).getDatabase();
	}

	/**
	 * Returns the parsed host from the underlying URL. Note that
	 * the syntax of the MSSQL URL is too loosey-gooey to know
	 * that this host string refers to a local database, apart
	 * from well-known values (like 'localhost' or '127.0.0.1').
	 *
	 * @return the host, or null if the URL has none
	 */
	String getHost() throws ParseException {
		return SqlServerUrl.parse(getUrl()).getHost();
	}

	boolean isLocalhost() throws ParseException
	{
		final String host = getHost();
		if (host==null) {
			return false;
		}

		return host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1");
	}

	@Override
	public String getUrlWithoutDatabase() throws ParseException {
		final SqlServerUrl parsed = SqlServerUrl.parse(getUrl());
		parsed.setDatabase(null);
		return parsed.toString();
	}

	@Override
	public boolean databaseExists() throws Exception {
		// Matches the name either bare or wrapped in brackets, so a database given as "[Sales]"
		// also finds the row named Sales.
		final int result = executeQuery_IntResult(getUrlWithoutDatabase(),
				"SELECT 1 FROM master.dbo.sysdatabases WHERE ('[' + name + ']' = '" + getDatabase() + "' OR name = '" + getDatabase() + "') ",
				false, 0);
		return result==1;
	}

	@Override
	public void dropDatabase() throws Exception {
		// Returns quietly when the database is absent, since "alter database" on a missing name
		// would fail.
		if (!databaseExists()) {
			return;
		}

		// Rollback immediate disconnects other sessions so the drop is not blocked by them; both
		// statements go in one executeSQL call, in this order.
		executeSQL(getUrlWithoutDatabase(),
				"alter database " + getDatabase() + " set single_user with rollback immediate",
				"drop database " + getDatabase());
	}

	@Override
	public void createDatabase() throws Exception {
		/*
		 * First check if database files exist and (if so) delete them
		 */
		try {
			// Cleanup runs only for a local server, because the paths the server reports are
			// checked with java.io.File on this machine; any exception here is only logged, so
			// creation still goes ahead.
			if (isLocalhost()) {
				if (databaseFilesExist()) {
					logger.warn("Database files already exist, deleting");
					deleteDatabaseFiles();
				}

				if (databaseFilesExist()) {
					logger.warn("Database files exist after deletion");
				}
			}
		} catch (Exception e) {
			/*
			 * Just log deletion exception
			 */
			logger.warn(e,e);
		}

		// The check after the base class creation is only diagnostic, and its failures are logged
		// too.
		super.createDatabase();

		try {
			if (isLocalhost() && !databaseFilesExist()) {
				logger.warn("Database files do not exist after creation");
			}
		} catch (Exception e) {
			/*
			 * Just log check exception
			 */
			logger.warn(e,e);
		}
	}

	private boolean databaseFilesExist() throws Exception {
		final File[] files = getDatabaseFiles();

		int existsCount = 0;

		for (File f:files) {
			if (logger.isDebugEnabled()) {
				logger.debug(f.getAbsolutePath() + " exists: " + f.exists());
			}

			if (f.exists()) {
				existsCount++;
			}
		}

		// True when either of the two files exists, not only when both do.
		return existsCount>0;
	}

	private void deleteDatabaseFiles() throws Exception {
		final File[] files = getDatabaseFiles();

		// Keeps trying the remaining files after a failed delete, then throws once with the count,
		// for example "Failed to delete 1 file(s)".
		int failures = 0;

		for (File f:files) {
			if (f.exists()) {
				boolean result = f.delete();

				if (result) {
					logger.info("deleteDatabaseFiles: deleted: " + f);
				} else {
					failures++;
					logger.warn("deleteDatabaseFiles: failed to delete: " + f);
				}
			} else {
				logger.debug("deleteDatabaseFiles: File does not exist, skipping: " + f);
			}
		}

		if (failures>0) {
			throw new Exception("Failed to delete " + failures + " file(s)");
		}
	}

	private File[] getDatabaseFiles() throws ParseException, Exception {
		final String sql = "select InstanceDefaultDataPath = serverproperty('InstanceDefaultDataPath')";

		// Both folders come from server properties, so they mean something to this process only
		// when the server is local, which is why callers check isLocalhost first.
		final String path = executeQuery_StringResult(getUrlWithoutDatabase(), "select InstanceDefaultDataPath = serverproperty('InstanceDefaultDataPath')", true, null);

		if (path==null) {
			throw new Exception("Query returned null: select InstanceDefaultDataPath = serverproperty('InstanceDefaultDataPath')");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("instanceDefaultDataPath=" + path);
		}

		final File instanceDefaultDataPathFile = new File(path);

		final String sql1 = "select InstanceDefaultDataPath = serverproperty('InstanceDefaultLogPath')";

		final String path1 = executeQuery_StringResult(getUrlWithoutDatabase(), "select InstanceDefaultDataPath = serverproperty('InstanceDefaultLogPath')", true, null);

		if (path1==null) {
			throw new Exception("Query returned null: select InstanceDefaultDataPath = serverproperty('InstanceDefaultLogPath')");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("instanceDefaultLogPath=" + path1);
		}

		final File instanceDefaultLogPathFile = new File(path1);

		// For database Sales this gives Sales.mdf in the default data folder and Sales_log.ldf in
		// the default log folder.
		final File[] files = new File[] {
			new File(instanceDefaultDataPathFile, getDatabase() + ".mdf"),
			new File(instanceDefaultLogPathFile, getDatabase() + "_log.ldf")
		};

		return files;
	}

	static void grantFullAccess(String user, String folder) throws Exception {
		if (!Windows.isWindows()) {
			// Throws on any host other than Windows; backupDatabase catches this along with every
			// other failure.
			throw new UnsupportedOperationException();
		}

		logger.info("Granting full control for " + user + " on folder: " + folder);

		// (OI)(CI)F grants full control that is inherited by files and subfolders created in the
		// folder.
		final String result = Processes.executeProcessStringResult(
				new String[] {
					"icacls",
					folder,
					"/grant",
					user + ":(OI)(CI)F"
				},
				logger, "icacls ");

		logger.info("icacls result: " + result);
	}

	@Override
	public void backupDatabase(String path) throws Exception {
		if (Windows.isWindows()) {
			/*
			 * Grant the SQL Server service accounts full control of the backup folder
			 */
			final String[] users = new String[] {
				"*S-1-5-19",
				"*S-1-5-20",
				"MSSQL$SQLEXPRESS"
			};
			// A failed grant for any account is logged and the backup still runs.
			final String folder = new File(path).getParent();

			for (String user : users) {
				try {
					grantFullAccess(user, folder);
				} catch (Exception e) {
					logger.warn("backupDatabase: Unable to grant full control for " + user + " on folder: " + folder + ": " + e);
				}
			}
		}

		// Single quotes in the path are doubled for the T-SQL literal, so C:\it's\a.bak becomes
		// 'C:\it''s\a.bak'; the server process writes the file, which is why folder access is
		// granted above.
		final String backupString = "BACKUP DATABASE " + getDatabase() + " TO DISK = '" + path.replace("'", "''") + "'";
		executeSQL(getUrlWithoutDatabase(), backupString);
		logger.info("SQL Server backup Created: " + path);
	}

	@Override
	public void restoreDatabase(String path) throws Exception {
		// WITH REPLACE lets the restore overwrite an existing database of that name even when the
		// backup came from a different database.
		final String restoreString = "RESTORE DATABASE " + getDatabase() + " FROM DISK = '" + path.replace("'", "''") + "' WITH REPLACE";
		// A database that does not exist yet is restored directly. Otherwise single_user mode ends
		// other sessions so that WITH REPLACE can overwrite the database in use.
		if (!databaseExists()) {
			executeSQL(getUrlWithoutDatabase(), restoreString);
		} else {
			executeSQL(
					getUrlWithoutDatabase(),
					"alter database " + getDatabase() + " set single_user with rollback immediate",
					restoreString);
		}
		logger.info("SQL Server backup Restored: " + path);
	}
}
