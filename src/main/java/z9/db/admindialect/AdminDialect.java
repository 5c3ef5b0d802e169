/*
 * Holds the JDBC settings for one database and provides admin operations on it: connection checks,
 * create and drop, plain and encrypted backup and restore, and small SQL helpers. Subclasses
 * supply the database-specific parts (databaseExists, getDatabase, getUrlWithoutDatabase, plain
 * backup/restore, isValidBackup, testConnection), and the defaults here throw
 * UnsupportedOperationException or return neutral values. An encrypted backup first writes a plain
 * backup to a temp file, then streams it through a BackupWriter cipher into the target path. An
 * encrypted restore decrypts into a temp file through getValidFile, trying the base fingerprint
 * and then each clone-source fingerprint in order, and passes that temp path to the plain
 * pre-restore or restore step. executeSQL and the executeQuery helpers each load the driver class,
 * open a fresh connection for the call and close it before returning.
 */
package z9.db.admindialect;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;

import org.apache.logging.log4j.Logger;

import z9.config.CloneConfig;
import z9.config.CloneSourceConfig;
import z9.db.DbFacade;
import z9.license.BackupReader;
import z9.license.BackupWriter;
import z9.license.SystemFingerprint;
import z9.license.SystemFingerprintReader;
import z9.license.SystemFingerprintWriter;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Bytes;
import z9.util.Streams;

/**
 * TODO: Should abstract from File and use Strings so that we can provide
 * custom storage mechanisms.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public abstract class AdminDialect {

  private final Logger logger;
  /**
   * Supplies getDatabaseType and getLabel; it is not used to pick behaviour inside this class.
   */
  private final DatabaseType type;
  private final String hibernateDialectClassName;
  private final String jdbcDriverClassName;
  private final String url;
  private final String username;
  private final String password;

  /**
   * Stores the settings exactly as given, with no validation; subclasses decide how url is split
   * into server and database parts.
   */
  protected AdminDialect(Logger logger, DatabaseType type, String hibernateDialectClassName, String jdbcDriverClassName, String url, String username, String password) {
    this.logger = logger;
    this.type = type;
    this.hibernateDialectClassName = hibernateDialectClassName;
    this.jdbcDriverClassName = jdbcDriverClassName;
    this.url = url;
    this.username = username;
    this.password = password;
  }

  public DatabaseType getDatabaseType() {
    return type;
  }

  public String getLabel() { return type.label; }

  public String getHibernateDialectClassName() { return hibernateDialectClassName; }

  public String getJdbcDriverClassName() { return jdbcDriverClassName; }

  public String getUrl() { return url; }

  public String getUsername() { return username; }

  public String getPassword() { return password; }

  /**
   * Instantiating the driver class runs its static initialiser, which is where JDBC drivers
   * register with DriverManager. Connects with the full url, unlike canConnect, which uses the
   * server-level URL. The caller owns the returned connection and must close it.
   */
  public Connection openConnection() throws Exception {
    Class.forName(jdbcDriverClassName).getDeclaredConstructor().newInstance();
    return DriverManager.getConnection(url, username, password);
  }

  /**
   * Returns the name of the schema (or pseudo-folder) containing the migration changeLog
   * @return String Name of the schema or null for unknown
   */
  @CheckForNull
  public String getChangeLogSchemaName() {
    return null;
  }

  /**
   * The default throws, so dropDatabase and createDatabase also fail with
   * UnsupportedOperationException unless a subclass overrides this and getUrlWithoutDatabase.
   */
  public String getDatabase() throws ParseException{
    throw new UnsupportedOperationException();
  }

  public boolean isInMemoryOnly() throws ParseException {
    return false;
  }

  /**
   * canConnect catches the UnsupportedOperationException thrown by this default and reports
   * success without testing.
   */
  public String getUrlWithoutDatabase() throws ParseException {
    throw new UnsupportedOperationException();
  }

  public abstract boolean databaseExists() throws Exception;

  public void dropDatabase() throws Exception {
    // Runs against the URL without the database, and appends the name unquoted; for a database
    // named app the statement is "drop database app".
    executeSQL(getUrlWithoutDatabase(), "drop database " + getDatabase());
  }

  public void createDatabase() throws Exception {
    executeSQL(getUrlWithoutDatabase(), "create database " + getDatabase());
  }

  /**
   * backupDatabaseEncrypted depends on this plain form to produce the temp file that it then
   * encrypts.
   */
  public void backupDatabase(String path) throws Exception {
    throw new UnsupportedOperationException();
  }

  public void restoreDatabase(String path) throws Exception {
    throw new UnsupportedOperationException();
  }

  /**
   * The fingerprint is only read on the encrypted branch; otherwise the call goes straight to the
   * one-argument backup.
   */
  public void backupDatabase(String path, boolean encrypted, SystemFingerprint fingerprint) throws Exception {
    if (encrypted) {
      backupDatabaseEncrypted(path, fingerprint);
    } else {
      backupDatabase(path);
    }
  }

  public boolean dropAndCreateDatabaseBeforeRestore() { return true; }

  /**
   * The existence check runs before the branch, so a missing encrypted file fails here before any
   * decryption is attempted. The unencrypted branch checks existence again inside
   * preRestoreDatabase(String).
   */
  public void preRestoreDatabase(String path, boolean encrypted, SystemFingerprint baseFingerprint, @CheckForNull CloneConfig cloneConfig) throws Exception {
    // A pre-restore check to make sure that the backup exists before anything is restored.
    if (!new File(path).exists()) throw new Exception("Does not exist: " + path);
    if (encrypted) {
      preRestoreDatabaseEncrypted(path, baseFingerprint, cloneConfig);
    }else{
      preRestoreDatabase(path);
    }
  }

  /**
   * Unlike preRestoreDatabase, this does no existence check of its own; a missing file surfaces
   * from the decryption or the subclass restore.
   */
  public void restoreDatabase(String path, boolean encrypted, SystemFingerprint baseFingerprint, @CheckForNull CloneConfig cloneConfig) throws Exception {
    if (encrypted) {
      restoreDatabaseEncrypted(path, baseFingerprint, cloneConfig);
    } else {
      restoreDatabase(path);
    }
  }

  /**
   * The temp file is deleted in the finally block even when the backup or the encryption throws; a
   * failed delete is only logged. FileOutputStream truncates any existing file at path.
   */
  public final void backupDatabaseEncrypted(String path, SystemFingerprint fingerprint) throws Exception {
    File tempFile = File.createTempFile("backup", ".dbbackup");
    try {
      logger.info("backupDatabaseEncrypted: backing up to: " + tempFile.getAbsolutePath());
      backupDatabase(tempFile.getAbsolutePath());
      logger.info("backupDatabaseEncrypted: encrypting to: " + path);

      final BackupWriter backupWriter = new BackupWriter(fingerprint);

      // try-with-resources closes in reverse order (input file, then cipher stream, then output
      // file), so anything the cipher stream writes on close still reaches the open file.
      try (final FileOutputStream fos = new FileOutputStream(path)) {
        try (final OutputStream cos = backupWriter.createCipherOutputStream(fos)) {
          try (final FileInputStream fis = new FileInputStream(tempFile)) {
            Streams.copy(fis, cos);
            cos.flush();
            fos.flush();
          }
        }
      }
    } finally {
      logger.info("backupDatabaseEncrypted: deleting: " + tempFile.getAbsolutePath());
      if (!tempFile.delete()) logger.warn("Failed to delete: " + tempFile.getAbsolutePath());
    }
  }

  /**
   * Decrypts the backup to a temp file and runs the plain pre-restore check on it, then deletes
   * the temp file. The encrypted original at path is never changed.
   */
  public final void preRestoreDatabaseEncrypted(String path, @NonNull SystemFingerprint baseFingerprint, @CheckForNull CloneConfig cloneConfig) throws Exception {
    logger.info("preRestoreDatabaseEncrypted: decrypting from: " + path);

    BackupReader backupReader = new BackupReader(baseFingerprint);

    final SystemFingerprintWriter writer = new SystemFingerprintWriter();
    logger.info("Attempting to decrypt with Fingerprint from: " + writer.writeToHexString(baseFingerprint));
    // First attempt uses the base fingerprint; a null result means it could not decrypt a valid
    // backup.
    File backup = getValidFile(backupReader, path);

    if (backup == null) {
      int i = 0;
      if (cloneConfig == null) {
        logger.info("Clone config is null; no additional attempts to decrypt backup will be made");
      }
      // Tries the clone sources in list order and stops at the first success. Example: the base
      // fails and the sources are A then B; A returns null and B returns a file, so B's copy is
      // used. With a null cloneConfig the loop body never runs.
      while (backup == null && cloneConfig != null && i < cloneConfig.getCloneSourceConfigs().size()) {
        final CloneSourceConfig csConfig = cloneConfig.getCloneSourceConfigs().get(i++);
        final String fingerprintStr = csConfig.getFingerprintHex();
        // Each source stores its fingerprint as a hex string, which is turned into bytes and then
        // into a SystemFingerprint for a new reader.
        final byte[] fingerprintBytes = Bytes.fromHexString(fingerprintStr);
        final SystemFingerprint fingerprint = new SystemFingerprintReader().readFromByteArray(fingerprintBytes);
        backupReader = new BackupReader(fingerprint);
        logger.info("Attempting to decrypt with Fingerprint from: " + fingerprintStr);
        backup = getValidFile(backupReader, path);
      }
    }

    // Reached only when the base and every clone-source fingerprint failed.
    if (backup == null) {
      throw new Exception("Unable to decrypt backup");
    }

    try {
      logger.info("Valid backup file obtained. performing unencrypted preRestoreDatabase check.");
      // The check runs on the decrypted copy, which is removed in the finally block even if the
      // check throws.
      preRestoreDatabase(backup.getAbsolutePath());
    } finally {
      logger.info("preRestoreDatabaseEncrypted: deleting: " + backup.getAbsolutePath());
      if (!backup.delete()) logger.warn("Failed to delete: " + backup.getAbsolutePath());
    }
  }

  /**
   * With the default isValidBackup, which returns true, this reduces to an existence check.
   */
  public void preRestoreDatabase(String path) throws Exception {
    // A pre-restore check to make sure that the backup exists and is valid before anything is restored.
    if (!new File(path).exists()) throw new Exception("Does not exist: " + path);
    if (!isValidBackup(new File(path))) throw new Exception("Not valid backup: " + path);
  }

  /**
   * Same fingerprint search as preRestoreDatabaseEncrypted, but the decrypted copy is passed to
   * restoreDatabase. The copy is deleted once that returns, so a subclass restore must finish
   * reading the file before returning.
   */
  public final void restoreDatabaseEncrypted(String path, @NonNull SystemFingerprint baseFingerprint, @CheckForNull CloneConfig cloneConfig) throws Exception {
    logger.info("restoreDatabaseEncrypted: decrypting from: " + path);

    BackupReader backupReader = new BackupReader(baseFingerprint);

    final SystemFingerprintWriter writer = new SystemFingerprintWriter();
    logger.info("Attempting to decrypt with Fingerprint from:" + writer.writeToHexString(baseFingerprint));
    File backup = getValidFile(backupReader, path);

    if (backup == null) {
      int i = 0;
      if (cloneConfig == null) {
        logger.info("Clone config is null; no additional attempts to decrypt backup will be made");
      }
      while (backup == null && cloneConfig != null && i < cloneConfig.getCloneSourceConfigs().size()) {
        final CloneSourceConfig csConfig = cloneConfig.getCloneSourceConfigs().get(i++);
        final String fingerprintStr = csConfig.getFingerprintHex();
        final byte[] fingerprintBytes = Bytes.fromHexString(fingerprintStr);
        final SystemFingerprint fingerprint = new SystemFingerprintReader().readFromByteArray(fingerprintBytes);
        backupReader = new BackupReader(fingerprint);
        logger.info("Attempting to decrypt with Fingerprint from:" + fingerprintStr);
        backup = getValidFile(backupReader, path);
      }
    }

    if (backup == null) {
      throw new Exception("Backup cannot be decrypted.");
    }

    try {
      logger.info("Valid backup file obtained. Restoring.");
      restoreDatabase(backup.getAbsolutePath());
    } finally {
      logger.info("restoreDatabaseEncrypted: deleting: " + backup.getAbsolutePath());
      if (!backup.delete()) logger.warn("Failed to delete: " + backup.getAbsolutePath());
    }
  }

  /**
   * Returns a temp file holding the decrypted content when isValidBackup accepts it, or null when
   * it does not or when decryption raises BadPaddingException. The caller owns a non-null result
   * and must delete it. Any other exception, such as a missing path, propagates to the caller.
   */
  protected final File getValidFile(BackupReader backupReader, String path) throws Exception {
    FileInputStream fis = null;
    InputStream cis = null;
    File temp = null;

    // Initially check that this backup can be decrypted, and deserialized into a File.
    try {
      fis = new FileInputStream(path);
      cis = backupReader.createCipherInputStream(fis);
      temp = File.createTempFile("backup", ".dbbackup");
      logger.info("restoreDatabaseEncrypted: decrypting to: " + temp.getAbsolutePath());
      try (final FileOutputStream fos = new FileOutputStream(temp)) {
        Streams.copy(cis, fos);
        fos.flush();
      }
      // With the default isValidBackup, any decryption that completes without an exception is
      // accepted.
      if (isValidBackup(temp)) {
        logger.info("restoreDatabaseEncrypted: valid backup: " + temp.getAbsolutePath());
        return temp;
      }
      logger.warn("restoreDatabaseEncrypted: not valid backup: " + temp.getAbsolutePath());
      if (!temp.delete()) logger.warn("Failed to delete: " + temp.getAbsolutePath());
      return null;
    } catch (BadPaddingException e) {
      logger.warn("Unable to decrypt backup " + path + ": " + e);
      if (temp != null && !temp.delete()) logger.warn("Failed to delete: " + temp.getAbsolutePath());
      return null;
    } finally {
      // Both streams are closed on every exit path, including the early returns.
      if (fis != null) fis.close();
      if (cis != null) cis.close();
      // DO NOT delete the temp file here.  It'll be deleted in the following methods.
    }
  }

  /**
   * The url parameter lets callers target the server-level URL instead of the field. The
   * statements run in order on one Statement; the first failure logs that SQL and rethrows, so the
   * later statements never run. This code does no commit or rollback, so statements that already
   * ran stay in effect under the driver's default auto-commit.
   */
  public void executeSQL(String url, String... sqls) throws Exception {
    Class.forName(jdbcDriverClassName).getDeclaredConstructor().newInstance();
    final Connection connection = DriverManager.getConnection(url, username, password);
    try {
      final Statement statement = connection.createStatement();
      try {
        for (String sql : sqls) {
          if (logger.isDebugEnabled()) {
            logger.debug("Executing sql: " + sql);
          }
          try {
            // execute returns true when the statement produced a result set; the value is only
            // logged.
            boolean result = statement.execute(sql);
            if (logger.isDebugEnabled()) {
              logger.debug("Result: " + result);
            }
          } catch (Exception e) {
            logger.error("Error executing sql: " + sql);
            throw e;
          }
        }
      } finally {
        // A failure while closing is logged, not thrown, so it cannot replace an exception already
        // in flight; the connection is still closed by the outer finally.
        try {
          statement.close();
        } catch (Exception e) {
          logger.warn(e, e);
        }
      }
    } finally {
      connection.close();
    }
  }

  /**
   * Returns column 1 of the first row and ignores any further rows. Example: rows ("a"),("b") give
   * "a". With no rows and throwIfNoRows false, resultIfNoRows comes back unchanged, even if it is
   * null.
   */
  protected String executeQuery_StringResult(String url, String sql, boolean throwIfNoRows, String resultIfNoRows) throws Exception {
    Class.forName(jdbcDriverClassName).getDeclaredConstructor().newInstance();
    final Connection connection = DriverManager.getConnection(url, username, password);
    try {
      final Statement statement = connection.createStatement();
      try {
        if (logger.isDebugEnabled()) {
          logger.debug("Executing query: " + sql);
        }
        ResultSet rs = null;
        try {
          rs = statement.executeQuery(sql);
          if (rs.next()) {
            final String result = rs.getString(1);
            if (logger.isDebugEnabled()) {
              logger.debug(String.format("Result: %s", result));
            }
            return result;
          } else if (throwIfNoRows) {
            // This exception passes through the catch below, so the query is also logged as an
            // error before it is rethrown.
            throw new Exception("No rows");
          } else {
            return resultIfNoRows;
          }
        } catch (Exception e) {
          logger.error("Error executing query: " + sql);
          throw e;
        } finally {
          try {
            if (rs != null) rs.close();
          } catch (Exception e) {
            logger.warn(e, e);
          }
        }
      } finally {
        try {
          statement.close();
        } catch (Exception e) {
          logger.warn(e, e);
        }
      }
    } finally {
      connection.close();
    }
  }

  /**
   * Same flow as executeQuery_StringResult, but the value is read with getInt and boxed;
   * resultIfNoRows may be null.
   */
  protected Integer executeQuery_IntResult(String url, String sql, boolean throwIfNoRows, Integer resultIfNoRows) throws Exception {
    Class.forName(jdbcDriverClassName).getDeclaredConstructor().newInstance();
    final Connection connection = DriverManager.getConnection(url, username, password);
    try {
      final Statement statement = connection.createStatement();
      try {
        if (logger.isDebugEnabled()) {
          logger.debug("Executing query: " + sql);
        }
        ResultSet rs = null;
        try {
          rs = statement.executeQuery(sql);
          if (rs.next()) {
            // By the JDBC contract, getInt returns 0 for SQL NULL, so a NULL first column yields
            // 0, not resultIfNoRows.
            final int result = rs.getInt(1);
            if (logger.isDebugEnabled()) {
              logger.debug(String.format("Result: %s", result));
            }
            return result;
          } else if (throwIfNoRows) {
            throw new Exception("No rows");
          } else {
            return resultIfNoRows;
          }
        } catch (Exception e) {
          logger.error("Error executing query: " + sql);
          throw e;
        } finally {
          try {
            if (rs != null) rs.close();
          } catch (Exception e) {
            logger.warn(e, e);
          }
        }
      } finally {
        try {
          statement.close();
        } catch (Exception e) {
          logger.warn(e, e);
        }
      }
    } finally {
      connection.close();
    }
  }

  /**
   * Collects column 1 of every row in result order; no rows gives an empty list. The error log
   * covers only failures in running the query or reading rows, not opening the connection or
   * statement.
   */
  protected List<String> executeQuery_StringListResult(String url, String sql) throws Exception {
    Class.forName(jdbcDriverClassName).getDeclaredConstructor().newInstance();
    try (final Connection connection = DriverManager.getConnection(url, username, password)) {
      try (final Statement statement = connection.createStatement()) {
        if (logger.isDebugEnabled()) {
          logger.debug("Executing query: " + sql);
        }
        try (final ResultSet rs = statement.executeQuery(sql)) {
          final List<String> result = new ArrayList<>();
          while (rs.next()) {
            result.add(rs.getString(1));
          }
          return result;
        } catch (Exception e) {
          logger.error("Error executing query: " + sql);
          throw e;
        }
      }
    }
  }

  /**
   * Update the statistics for any database tables that need it.
   *
   * @return number tables that were updated.
   * @throws Exception
   */
  public int analyzeTablesWithoutStatistics() throws Exception {
    // The default analyzes nothing and reports 0 tables.
    return 0;
  }

  /**
   * The millis argument is ignored by this default; it always returns SqlSetting.NONE.
   */
  @NonNull
  public SqlSetting getTransactionLockTimeout(int millis) {
    return SqlSetting.NONE;
  }

  @NonNull
  public SqlSetting getSessionLockTimeout(int millis) {
    return SqlSetting.NONE;
  }

  @NonNull
  public SqlSetting getLowDeadlockPriority() {
    return SqlSetting.NONE;
  }

  /**
   * The default returns the value unchanged.
   */
  protected String censor(String value) {
    return value;
  }

  /**
   * The default accepts every file, so pre-restore reduces to an existence check and getValidFile
   * keeps any decryption that completes.
   */
  protected boolean isValidBackup(File file) {
    return true;
  }

  /**
   * Connects with the full url, delegates the lookup to DbFacade, and logs the count and each name
   * at debug level. The connection is closed in finally.
   */
  public Set<String> getTableNames() throws Exception {
    final Connection connection = DriverManager.getConnection(url, username, password);
    try {
      final Set<String> tableNames = DbFacade.getTableNames(connection);
      logger.debug("tableNames: " + tableNames.size());
      for (String tableName : tableNames) {
        logger.debug(" " + tableName);
      }
      return tableNames;
    } finally {
      connection.close();
    }
  }

  public boolean canConnect() throws ReflectiveOperationException {
    return canConnect(false);
  }

  /**
   * Failing to load or instantiate the driver throws ReflectiveOperationException instead of
   * returning false. The test uses the server-level URL, so it can succeed before the database
   * exists. A ParseException from getUrlWithoutDatabase falls into the generic catch and returns
   * false. When verbose, an SQLException logs only its message, while other exceptions also log
   * the stack trace.
   */
  public boolean canConnect(boolean verbose) throws ReflectiveOperationException {
    if (verbose && logger.isDebugEnabled()) {
      logger.debug("Loading driver: " + jdbcDriverClassName);
    }
    Class.forName(jdbcDriverClassName).getDeclaredConstructor().newInstance();
    String instanceUrl = null;
    try {
      try {
        instanceUrl = getUrlWithoutDatabase();
      } catch (UnsupportedOperationException e) {
        logger.info("Unable to check explicitly, assuming connection to database is possible for " + getDatabaseType());
        return true;
      }
      if (verbose && logger.isDebugEnabled()) {
        logger.debug("Testing database connection URL: " + instanceUrl);
      }

      final Connection connection = DriverManager.getConnection(instanceUrl, username, password);
      try {
        // The connection is closed in finally whether testConnection passes or throws, and a throw
        // still leads to false.
        testConnection(connection);
      } finally {
        connection.close();
      }
    } catch (SQLException e) {
      if (verbose) {
        if (instanceUrl != null) {
          logger.warn("Database connection URL: " + instanceUrl);
        }
        logger.warn("Can't connect to database with dialect, " + getHibernateDialectClassName() + ": " + e);
      }
      return false;
    } catch (Exception e) {
      if (verbose) {
        if (instanceUrl != null) {
          logger.warn("Database connection URL: " + instanceUrl);
        }
        logger.warn("Can't connect to database with dialect, " + getHibernateDialectClassName() + ": " + e, e);
      }
      return false;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Connection test succeeded");
    }
    return true;
  }

  /**
   * Package-private so subclasses in this package can override it; with this empty default,
   * opening the connection is the whole test.
   */
  void testConnection(Connection connection) throws SQLException {
    // override in subclasses for an effective test
  }
}
