/*
 * Implements the PostgreSQL administration dialect: lock-timeout settings, database name lookup
 * through PostgreSQLUrl, backup by running pg_dump and restore by running psql as child processes,
 * drop and create through SQL, and a header check on dump files. Backup and restore pass the
 * password to the child in PGPASSWORD unless this process already has that variable, and they log
 * a censored command line rather than the real argument array. dropDatabase first queries the
 * server version to choose the pg_stat_activity column used to terminate sessions. Statements that
 * create, drop or look up the database run on the URL with the database removed, so they do not
 * connect to the database they act on.
 */
package z9.db.admindialect;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Linux;
import z9.util.Processes;
import z9.windows.Windows;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class PostgreSQLAdminDialect extends AdminDialect {
	private static final Logger logger = LogManager.getLogger(PostgreSQLAdminDialect.class);

	/**
	 * Optional directory taken from the POSTGRESQL_BIN_DIR system property; when it is null,
	 * pg_dump and psql are run by bare name.
	 */
	private static final String POSTGRESQL_BIN_DIR;

	static {
		POSTGRESQL_BIN_DIR = System.getProperty("POSTGRESQL_BIN_DIR", null);
	}

	private static final String PG_DUMP_EXECUTABLE;

	static {
		PG_DUMP_EXECUTABLE = Windows.isWindows()?"pg_dump.exe":"pg_dump";
	}

	private static final String PSQL_EXECUTABLE;

	static {
		PSQL_EXECUTABLE = Windows.isWindows()?"psql.exe":"psql";
	}

	/**
	 * Read once at class load, so on hosts other than Linux setFilePermissionsForExternalUtility
	 * returns without touching the file.
	 */
	private static final boolean SET_EXPLICIT_FILE_PERMISSIONS_FOR_EXTERNAL_POSTGRESQL_UTILITIES;

	static {
		SET_EXPLICIT_FILE_PERMISSIONS_FOR_EXTERNAL_POSTGRESQL_UTILITIES = Linux.isLinux();
	}

	private static final String PG_PASS_LINUX = ".pgpass";
	private static final String PG_PASS_WINDOWS = "pgpass.conf";

	private static final String PSQL_RC = ".psqlrc";

	public PostgreSQLAdminDialect(String hibernateDialectClassName,
			String jdbcDriverClassName,
			String url, String username, String password) {
		super(logger,
				DatabaseType.POSTGRESQL,
				hibernateDialectClassName,
				jdbcDriverClassName,
				url,
				username,
				password);
	}

	@Override
	public SqlSetting getTransactionLockTimeout(int millis) {
		// SET LOCAL lasts only until the current transaction ends, so no reset statement is given;
		// for example, 5000 gives "SET LOCAL lock_timeout = 5000", which PostgreSQL reads as
		// milliseconds.
		return new SqlSetting("SET LOCAL lock_timeout = " + millis, null);
	}

	@Override
	public SqlSetting getSessionLockTimeout(int millis) {
		// A plain SET stays on the connection after the transaction, so RESET lock_timeout is
		// supplied to return it to the server default.
		return new SqlSetting("SET lock_timeout = " + millis, "RESET lock_timeout");
	}

	@Override
	public String getDatabase() throws ParseException {
		// Throws ParseException when the configured URL does not match the pattern in
		// PostgreSQLUrl.
		return PostgreSQLUrl.parse(getUrl()).getDatabase();
	}

	@Override
	public String getUrlWithoutDatabase() throws ParseException {
		final PostgreSQLUrl parsed = PostgreSQLUrl.parse(getUrl());
		parsed.setDatabase(null);
		return parsed.toString();
	}

	@Override
	public void backupDatabase(String path) throws Exception {
		final String logPrefix = "pg_dump: ";

		// Permissions are set only on a file that already exists at the target path; a new file is
		// created by pg_dump itself.
		File f = new File(path);
		if (f.exists()) {
			setFilePermissionsForExternalUtility(f);
		}

		// The host is always localhost, whatever host the URL names, and -w stops pg_dump from
		// prompting, so the password has to come from the environment or a password file.
		final String[] cmdArray = new String[] {
			POSTGRESQL_BIN_DIR==null ? PG_DUMP_EXECUTABLE : new File(POSTGRESQL_BIN_DIR, PG_DUMP_EXECUTABLE).getPath(),
			"-h",
			"localhost",
			"-w",
			"-U",
			getUsername(),
			"-f",
			path,
			getDatabase()
		};

		// Mirrors cmdArray for the log but shows only the bare executable name; censor is applied
		// to it before it is logged.
		final String cmdForLogging
			= PG_DUMP_EXECUTABLE
			+ " -h localhost -w -U "
			+ getUsername()
			+ " -f "
			+ path
			+ " "
			+ getDatabase()
		;

		/**
		 * The password is passed through the environment, not on the logged command line
		 */
		final String[] envp = System.getenv("PGPASSWORD")!=null?null:new String[] {
			"PGPASSWORD="+getPassword()
		};
		// A null envp lets the child inherit this process's environment, which already holds
		// PGPASSWORD; otherwise an explicit array with PGPASSWORD set from the configured password
		// is passed.
		if (envp==null) {
			logger.info(logPrefix + "using inherited environment");
		} else {
			logger.info(logPrefix + "using environment with PGPASSWORD defined explicitly");
		}

		Processes.executeProcess(cmdArray, envp, null, null, logger, logPrefix, censor(cmdForLogging));

		/**
		 * Verify result
		 */
		if (!f.exists()) {
			// Thrown when no file exists at the path after pg_dump returns.
			throw new Exception("File does not exist: " + f.getAbsolutePath());
		}
		logger.info(logPrefix + "Created: " + f.getAbsolutePath());
	}

	@Override
	public void restoreDatabase(String path) throws Exception {
		// checkPsqlRc only logs an error when ~/.psqlrc is missing; the restore goes on either
		// way.
		checkPsqlRc();

		final String logPrefix = "psql: ";

		File f = new File(path);
		if (!f.exists()) {
			throw new Exception("File does not exist: " + f.getAbsolutePath());
		}

		// Unlike backup, the input file must already exist, so permissions are always applied
		// before psql reads it.
		setFilePermissionsForExternalUtility(f);

		// --single-transaction runs the whole script inside one transaction.
		final String[] cmdArray = new String[] {
			POSTGRESQL_BIN_DIR==null ? PSQL_EXECUTABLE : new File(POSTGRESQL_BIN_DIR, PSQL_EXECUTABLE).getPath(),
			"--single-transaction",
			"-h",
			"localhost",
			"-w",
			"-U",
			getUsername(),
			"-f",
			path,
			getDatabase()
		};

		final String cmdForLogging
			= PSQL_EXECUTABLE
			+ " --single-transaction -h localhost -w -U "
			+ getUsername()
			+ " -f "
			+ path
			+ " "
			+ getDatabase()
		;

		/**
		 * The password is passed through the environment, not on the logged command line
		 */
		final String[] envp = System.getenv("PGPASSWORD")!=null?null:new String[] {
			"PGPASSWORD="+getPassword()
		};
		if (envp==null) {
			logger.info(logPrefix + "using inherited environment");
		} else {
			logger.info(logPrefix + "using environment with PGPASSWORD defined explicitly");
		}

		Processes.executeProcess(cmdArray, envp, null, null, logger, logPrefix, censor(cmdForLogging));

		logger.info(logPrefix + "Restored from: " + f.getAbsolutePath());
	}

	static void setFilePermissionsForExternalUtility(@NonNull File file)
	{
		// The flag is fixed at class load from Linux.isLinux(), so on other hosts the method
		// returns at once.
		if (!SET_EXPLICIT_FILE_PERMISSIONS_FOR_EXTERNAL_POSTGRESQL_UTILITIES) {
			return;
		}

		if (!Linux.isLinux()) {
			return;
		}

		// Owner and group get read and write and no one gets execute, which is the same as mode
		// 0660.
		final Set<PosixFilePermission> perms = new HashSet<>();
		perms.add(PosixFilePermission.OWNER_WRITE);
		perms.add(PosixFilePermission.OWNER_READ);
		perms.add(PosixFilePermission.GROUP_WRITE);
		perms.add(PosixFilePermission.GROUP_READ);

		logger.info("setPosixFilePermissions for " + file.getPath() + " to " + perms);

		// An IOException is logged and not rethrown, so the backup or restore goes on with the
		// file's existing permissions.
		try {
			Files.setPosixFilePermissions(file.toPath(), perms);
		} catch (IOException e) {
			logger.warn("setPosixFilePermissions for " + file.getPath() + " to " + perms + " failed: " + e, e);
		}
	}

	/**
	 * Queries the database server at 'url' for its full version string
	 */
	String determineFullVersion(String url) throws Exception
	{
		final String sql = "select version()";
		// Runs against whatever URL the caller passes; dropDatabase passes the URL without a
		// database, so the query works whether or not the target exists.
		final String version = executeQuery_StringResult(url, sql, true, null);

		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Version: %s", version));
		}

		return version;
	}

	/**
	 * Changes:
	 * PostgreSQL 9.1.4, compiled by Visual C++ build 1500, 64-bit
	 *
	 * into: 9.1.4
	 *
	 * @throws IllegalArgumentException if 'fullVersionString' doesn't take the form we expect (see above)
	 */
	static final String extractVersionNum(String fullVersionString) {
		// Splits on single spaces: "PostgreSQL 12.3 on x86_64..." gives "12.3" as the second
		// element, and the javadoc's Windows form gives "9.1.4," whose trailing comma is stripped
		// below.
		final String[] split = fullVersionString.split(" ");
		if (split.length < 2) {
			throw new IllegalArgumentException();
		}

		// Expect 'PostgreSQL'
		if (!split[0].equals("PostgreSQL")) {
			throw new IllegalArgumentException();
		}

		String versionComponent = split[1];
		if (versionComponent.endsWith(",")) {
			versionComponent = versionComponent.substring(0, versionComponent.length()-1);
		}

		return versionComponent;
	}

	static final int[] parseVersionNum(String versionNum) {
		// The dot is escaped because split takes a regex; "9.1.4" gives {9, 1, 4}, and a part such
		// as "10beta1" makes Integer.parseInt throw NumberFormatException.
		final String[] split = versionNum.split("\\.");
		final int[] result = new int[split.length];
		for (int i=0; i<split.length; i++) {
			result[i] = Integer.parseInt(split[i]);
		}
		return result;
	}

	public List<String> getTablesWithoutStatistics() throws Exception
	{
		final String url = getUrl();
		// quote_ident adds double quotes where a name needs them, so each result can be appended
		// to ANALYZE as it is; only tables that neither a manual nor an automatic analyze has
		// reached are returned, ordered by name.
		return executeQuery_StringListResult(url, "SELECT quote_ident(schemaname) || '.' || quote_ident(relname) FROM pg_stat_user_tables WHERE last_analyze IS NULL AND last_autoanalyze IS NULL ORDER BY 1");
	}

	@Override
	public int analyzeTablesWithoutStatistics() throws Exception
	{
		final List<String> tables = getTablesWithoutStatistics();
		// Returns before timing or sending any statement when no table needs analysis.
		if (tables.isEmpty()) {
			return 0;
		}

		final long start = System.currentTimeMillis();

		// Builds one statement per table, for example "ANALYZE public.orders", and sends them all
		// in a single executeSQL call.
		final String[] sqls = new String[tables.size()];
		for (int i=0; i<sqls.length; i++) {
			sqls[i] = "ANALYZE " + tables.get(i);
		}

		final String url = getUrl();
		executeSQL(url, sqls);

		logger.info(String.format("analyzeTablesWithoutStatistics: analyzed %d table(s) in %d ms", tables.size(), (System.currentTimeMillis()-start)));

		return tables.size();
	}

	@Override
	public boolean databaseExists() throws Exception {
		// Queries the server URL because the target database may not exist; the method returns
		// true only when the query result is 1.
		final int result = executeQuery_IntResult(getUrlWithoutDatabase(), "SELECT 1 FROM pg_database WHERE datname = '"+getDatabase()+"'", false, 0);
		return result==1;
	}

	@Override
	public void dropDatabase() throws Exception {
		// PostgreSQL refuses DROP DATABASE while other sessions are connected to it, so those
		// sessions are terminated first, and the column name needed for that depends on the server
		// version read here.
		final String fullVersion = determineFullVersion(getUrlWithoutDatabase());
		if (logger.isDebugEnabled()) {
			logger.debug("fullVersion: " + fullVersion);
		}

		final String versionNum = extractVersionNum(fullVersion);
		if (logger.isTraceEnabled()) {
			logger.trace("versionNum: " + versionNum);
		}

		final int[] parsedVersionNum = parseVersionNum(versionNum);
		// For example, "9.1.4" gives false (procpid) while "9.2.0" and "12.3" give true (pid); the
		// minor number is read only when the major number is 9.
		final boolean usePidColumn = (parsedVersionNum[0] > 9) || (parsedVersionNum[0] == 9 && parsedVersionNum[1] >= 2);

		/**
		 * Postgres versions prior to 9.2 version used 'procpid' column
		 * Postgres versions 9.2 and later use 'pid'.
		 */
		executeSQL(
			getUrlWithoutDatabase(),
			/*
			 * Close existing sessions
			 */
			String.format("SELECT pg_terminate_backend(%s) FROM pg_stat_activity WHERE datname = '%s'", (usePidColumn ? "pid" : "procpid"), getDatabase()),
			/*
			 * Drop database
			 */
			String.format("drop database if exists \"%s\"", getDatabase().replace("\"", "\"\""))
		);
	}

	@Override
	public void createDatabase() throws Exception {
		// Quoted like the drop, so the name is kept exactly as the URL gives it.
		executeSQL(getUrlWithoutDatabase(), String.format("create database \"%s\"", getDatabase().replace("\"", "\"\"")));
	}

	/**
	 * Looks for .psqlrc under the user.home system property and only logs; nothing is thrown or
	 * created.
	 */
	private void checkPsqlRc() {
		final String userHomeStr = System.getProperty("user.home");
		if (logger.isDebugEnabled()) {
			logger.debug("User home: " + userHomeStr);
		}

		final File userHome = new File(userHomeStr);

		final File f = new File(userHome, PSQL_RC);
		if (!f.exists()) {
			logger.error("Does not exist: " + f.getAbsolutePath());
		}
	}

	@Override
	protected boolean isValidBackup(File file) {
		if (logger.isDebugEnabled()) {
			logger.debug("isValidBackup: checking: " + file.getPath());
		}

		// A plain-format pg_dump file begins with these three comment lines; the file's first
		// characters, decoded as UTF-8, are compared with them one by one.
		final char[] header = new char[] {
			'-', '-','\n',
			'-','-',' ','P','o','s','t','g','r','e','S','Q','L',' ','d','a','t','a','b','a','s','e',' ','d','u','m','p','\n',
			'-','-','\n'
		};
		final char[] read = new char[header.length];

		FileInputStream fis = null;
		InputStreamReader in = null;
		try {
			fis = new FileInputStream(file);
			in = new InputStreamReader(fis, "UTF-8");
			// Any count other than the header length, including -1 for an empty file, returns
			// false.
			if (in.read(read, 0, read.length) != header.length) {
				if (logger.isDebugEnabled()) {
					logger.debug("isValidBackup: returning false for: " + file.getPath());
				}
				return false;
			}

			for (int i=0; i<header.length; i++) {
				if (header[i] != read[i]) {
					if (logger.isDebugEnabled()) {
						logger.debug("isValidBackup: returning false for: " + file.getPath());
					}
					return false;
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("isValidBackup: returning true for: " + file.getPath());
			}
			return true;
		} catch (IOException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("isValidBackup: returning false for: " + file.getPath());
			}
			return false;
		} finally {
			// Closing the reader also closes the underlying stream, and closing fis again
			// afterwards has no further effect.
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.info(e);
				}
			}

			if (fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.info(e);
				}
			}
		}
	}

	@Override
	void testConnection(Connection connection) throws SQLException
	{
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();

			// SHOW returns one row whose column is named after the setting, so the value is read
			// by the name max_connections.
			rs = stmt.executeQuery("SHOW max_connections;");

			if (rs.next()) {
				final int maxConnections = rs.getInt("max_connections");
				// A server limit of 50 is logged as a warning, while 100 or more is logged at
				// info; the connection itself is left open for the caller.
				if (maxConnections < 100) {
					logger.warn("Maximum number of database connections ('max_connections'), from underlying Postgres database: "+maxConnections);
				} else {
					logger.info("Maximum number of database connections ('max_connections'), from underlying Postgres database: "+maxConnections);
				}
			}
		} finally {
			try {
				if (rs!=null) {
					rs.close();
				}
			} catch (SQLException e) {
				logger.warn(e,e);
			}
			try {
				if (stmt!=null) {
					stmt.close();
				}
			} catch (SQLException e) {
				logger.warn(e,e);
			}
		}
	}
}
