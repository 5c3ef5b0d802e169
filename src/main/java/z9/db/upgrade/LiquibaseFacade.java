/*
 * Wraps Liquibase so a SQL Server or PostgreSQL schema can be brought up to date from a
 * per-dialect master changelog, have changelogs marked as applied, or be dumped into a generated
 * changelog. The constructor takes its connection settings from an AdminDialect and opens one
 * Liquibase Database, which every operation shares until close(). updateChangeLogTablesIfNeeded
 * inspects the tracking tables over its own JDBC connection. It may drop or alter tables left by
 * Liquibase 2 and set clearCheckSums, which update() and changelogSync() later consume, so it
 * belongs before them. Each Liquibase run happens inside a child Scope that sets duplicate-file
 * handling to WARN.
 */
package z9.db.upgrade;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import liquibase.GlobalConfiguration;
import liquibase.Liquibase;
import liquibase.Scope;
import liquibase.command.CommandScope;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.exception.DatabaseException;
import liquibase.integration.commandline.CommandLineUtils;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.apache.logging.log4j.Logger;

import z9.config.DbConfig;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.AdminDialectMgr;
import z9.db.admindialect.PostgreSQLAdminDialect;
import z9.db.admindialect.SqlServerAdminDialect;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
@SuppressWarnings({"unchecked", "raw", "rawtypes", "unused"})
public class LiquibaseFacade {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            LiquibaseFacade.class,
            "z9.db.upgrade",
            "LiquibaseFacade"
    );

    // Author name written into every changeset that doGenerateChangeLog produces.
    private static final String CHANGE_SET_AUTHOR = "z9";

    public static final String ID_ROOT = "IMPORT";

    // Classpath path of the master changelog, resolved through ClassLoaderResourceAccessor; for
    // example, the label "postgresql" gives "z9/db/upgrade/db.changelog-master.postgresql.xml".
    public static String MASTER_CHANGELOG(String adminDialectLabel) {
        return "z9/db/upgrade/db.changelog-master." + adminDialectLabel + ".xml";
    }

    // Liquibase's history and lock table names; updateChangeLogTablesIfNeeded also matches these
    // against metadata results, ignoring case.
    public static final String DATABASECHANGELOG = "DATABASECHANGELOG";
    public static final String DATABASECHANGELOGLOCK = "DATABASECHANGELOGLOCK";


    //  this is to override liquibase library with own version of postgres class
    static {
        // Runs once at class initialization, before any constructor, so the factory already knows
        // CustomPostgresDatabase when the constructor names it for PostgreSQL.
        DatabaseFactory.getInstance().register(new CustomPostgresDatabase());
    }

    public static final String[] LIQUIBASE_TABLES = new String[]{DATABASECHANGELOG, DATABASECHANGELOGLOCK};
    static final boolean TRACE_DIFF_RESULT = false;


    // Kept so updateChangeLogTablesIfNeeded can run its DROP and ALTER statements through the
    // dialect.
    final AdminDialect adminDialect;

    final String url;
    final String driver;
    final String username;
    final String password;
    final String adminDialectLabel;


    // True only for these two dialect types; any other dialect, or null, gives false.
    public static boolean supported(AdminDialect adminDialect) {
        return adminDialect instanceof SqlServerAdminDialect ||
                adminDialect instanceof PostgreSQLAdminDialect;
    }

    // Resolves the dialect from a Hibernate config path, with optional override properties that
    // may be null, then delegates to the AdminDialect constructor.
    public LiquibaseFacade(@NonNull String hibernateConfigPath,
                           @CheckForNull Set<KeyValuePair> hibernateConfigOverrideProperties) throws Exception {
        this(AdminDialectMgr.forDialect(hibernateConfigPath, hibernateConfigOverrideProperties));
    }
    public LiquibaseFacade(@NonNull DbConfig dbConfig) throws Exception {
        this(dbConfig.getHibernateConfigPath(), dbConfig.getHibernateConfigOverrideProperties());
    }

    // Copies the connection settings out of the dialect and opens the shared Liquibase Database at
    // once, so connection failures surface here.
    public LiquibaseFacade(@NonNull AdminDialect adminDialect) throws Exception {
        this.adminDialect = adminDialect;

        this.url = adminDialect.getUrl();
        this.driver = adminDialect.getJdbcDriverClassName();
        this.username = adminDialect.getUsername();
        this.password = adminDialect.getPassword();
        this.adminDialectLabel = adminDialect.getLabel();
        // May be null; in that case qualified() leaves table names bare and the metadata queries
        // apply no schema filter.
        liquibaseSchemaName = adminDialect.getChangeLogSchemaName();

        this.classLoader = this.getClass().getClassLoader();
        this.fileOpener = new ClassLoaderResourceAccessor();

        // The database class is forced only when the label is exactly "postgresql"; otherwise null
        // lets Liquibase choose from the URL. liquibaseSchemaName becomes the schema that holds
        // the tracking tables.
        database = CommandLineUtils.createDatabaseObject(fileOpener,
                url,
                username,
                password,
                driver,
                null,
                defaultSchemaName,
                false,
                false,
                adminDialectLabel.equals("postgresql") ? CustomPostgresDatabase.class.getName() : null,
                driverPropertiesFile,
                null,
                null,
                liquibaseSchemaName,
                null,
                null);
    }

    // Failures while closing are only logged, never thrown. Setting the field to null makes a
    // second call do nothing.
    public void close() {
        if (database != null) {
            try {
                database.close();
            } catch (DatabaseException e) {
                logger.warn("closing database: " + e);
            } catch (Exception e) {
                logger.warn(e, e);
            }
            database = null;
        }
    }


    // These values are fixed as null and passed to Liquibase as they stand.
    final String defaultSchemaName = null;
    final String liquibaseSchemaName;
    final String driverPropertiesFile = null;
    final String diffTypes = null;
    final String changeSetContext = null ;
    final String dataOutputDirectory = null;
    // Null contexts mean no context filter is applied to changesets.
    final String contexts = null;
    final ClassLoader classLoader;
    final ClassLoaderResourceAccessor fileOpener;

    // Set by updateChangeLogTablesIfNeeded. Reset by the first later update or changelogSync that
    // clears checksums.
    boolean clearCheckSums = false;
    // Shared by every Liquibase instance built here; null after close().
    Database database;

    // Deletes an existing file before generating. If the delete fails, it only logs a warning and
    // goes on.
    public void generateChangeLog(File changeLogFile) throws Exception {
        if (changeLogFile.exists()) {
            if (!changeLogFile.delete()) {
                logger.warn("Unable to delete: " + changeLogFile.getAbsolutePath());
            }
        }

        String changeLogFilePath = changeLogFile.getAbsolutePath();
        doGenerateChangeLog(changeLogFilePath, database);
        logger.info("Wrote to: " + changeLogFile.getAbsolutePath());
    }

    // Builds a new Liquibase for each call; all of them share this facade's database and resource
    // accessor.
    private Liquibase buildLiquibase(String changeLogFile) {
        return new Liquibase(changeLogFile, fileOpener, database);
    }

    // Sets duplicate changelog files found on the classpath to produce a warning instead of an
    // error.
    private Map<String, Object> buildConfigOverrides() {
        Map<String, Object> configOverrides = new HashMap<>();
        configOverrides.put(GlobalConfiguration.DUPLICATE_FILE_MODE.getKey(), GlobalConfiguration.DuplicateFileMode.WARN);
        return configOverrides;
    }

    // Writes the SQL that would mark the changesets as run to the writer instead of executing it.
    // Unlike changelogSync, it never clears checksums.
    public void changelogSyncSQL(String changeLogFile, Writer writer) throws Exception {
        Map<String, Object> configOverrides = buildConfigOverrides();
        // The overrides apply only inside this child scope; the Liquibase instance is not closed,
        // so the shared database stays open until close().
        Scope.child(configOverrides, () -> {
            Liquibase liquibase = buildLiquibase(changeLogFile);
            liquibase.changeLogSync(contexts, writer);
            return null;
        });
    }

    // Records every changeset as executed without running it. Stored checksums are cleared first
    // when the flag is set.
    public void changelogSync(String changeLogFile) throws Exception {
        Map<String, Object> configOverrides = buildConfigOverrides();
        Scope.child(configOverrides, () -> {
            Liquibase liquibase = buildLiquibase(changeLogFile);
            if (clearCheckSums) {
                logger.info("Clearing checksums");
                liquibase.clearCheckSums();
                // Resetting the flag here means only the first sync or update after the check
                // clears checksums.
                clearCheckSums = false;
            }
            liquibase.changeLogSync(contexts);
            return null;
        });
    }
    
    // Applies the master changelog selected by this dialect's label.
    public void update() throws Exception {
        update(MASTER_CHANGELOG(adminDialectLabel));
    }

    public void update(String changeLogFile) throws Exception {
        Map<String, Object> configOverrides = buildConfigOverrides();
        Scope.child(configOverrides, () -> {
            Liquibase liquibase = buildLiquibase(changeLogFile);
            if (clearCheckSums) {
                logger.info("Clearing checksums");
                liquibase.clearCheckSums();
                clearCheckSums = false;
            }
            // Runs the pending changesets; checksums were just cleared if needed, so they are
            // recomputed.
            liquibase.update(contexts);
            return null;
        });
    }


    
    // Replaces every root handler with one ConsoleHandler at level ALL, so every java.util.logging
    // record, Liquibase's included, goes to standard error.
    @SuppressWarnings("unused") //  only used when enabling java.util.logging
    private void configureJULLogging() {
        // Get the root logger
        java.util.logging.Logger rootLogger = java.util.logging.Logger.getLogger("");

        // Set the root logger level to ALL
        rootLogger.setLevel(Level.ALL);

        // Remove existing handlers
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
        }

        // Create a ConsoleHandler and set its level
        ConsoleHandler consoleHandler = new ConsoleHandler();
        consoleHandler.setLevel(Level.ALL);
        consoleHandler.setFormatter(new SimpleFormatter());

        // Add the ConsoleHandler to the root logger
        rootLogger.addHandler(consoleHandler);

        System.out.println("JUL logging is now set to console.");
    }
    /**
     * Generate a changelog against a database instance.
     */
    void doGenerateChangeLog(String changeLogFile, Database database) throws Exception {
        // Runs Liquibase's generateChangeLog command against the given database with a full
        // snapshot, including schema and catalog. The default schema is fixed to "dbo" here rather
        // than taken from liquibaseSchemaName.
        if (logger.isDebugEnabled()) {
            logger.debug("doGenerateChangeLog");
        }

        CommandScope commandScope = new CommandScope("generateChangeLog");
        commandScope.addArgumentValue("database", database)
                    .addArgumentValue("defaultSchemaName", "dbo")
                    .addArgumentValue("snapshotFull", true)
                    .addArgumentValue("includeSchema", true)
                    .addArgumentValue("includeCatalog", true)
                    .addArgumentValue("skipDatabaseStep", false)
                    .addArgumentValue("changeLogFile", changeLogFile)
                    .addArgumentValue("author", CHANGE_SET_AUTHOR);

        commandScope.execute();

        if (logger.isDebugEnabled()) {
            logger.debug("doGenerateChangeLog complete");
        }
    }

    // For example, schema "public" with DATABASECHANGELOG gives "public.DATABASECHANGELOG"; with a
    // null schema the bare name is returned.
    private String qualified(String tableName) {
        return liquibaseSchemaName == null ?
                tableName :
                liquibaseSchemaName + "." + tableName;
    }

    // Opens a separate DriverManager connection to detect tracking tables created by Liquibase 2.
    // It drops the old lock table, renames the old COMMENTS column, and sets clearCheckSums when
    // old "3:" checksums are present.
    public void updateChangeLogTablesIfNeeded() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("updateChangeLogTablesIfNeeded");
        }
        boolean databaseChangeLogLockExists = false;
        boolean databaseChangeLogLockCreatedByLiquibase2 = false;

        boolean databaseChangeLogExists = false;
        boolean databaseChangeLogCreatedByLiquibase2 = false;

        // Load the driver dynamically
        Class.forName(driver).getDeclaredConstructor().newInstance();
        // Establish the connection
        Connection connection = DriverManager.getConnection(url, username, password);
        try {
            // Get metadata
            DatabaseMetaData dbMetaData = connection.getMetaData();

            // Query for tables in the specified schema starting with "databasechangelog"
            ResultSet tablesResultSet =  dbMetaData.getTables(null,liquibaseSchemaName, "databasechangelog%", new String[]{"TABLE"});
            
            // Process table and column information
            while (tablesResultSet.next()) {
                // The metadata pattern is lower case, and the later Liquibase 2 checks compare
                // table names case-sensitively in lower case.
                String tableName = tablesResultSet.getString("TABLE_NAME");
                // Query for columns in the current table
                ResultSet columnsResultSet = dbMetaData.getColumns(null, liquibaseSchemaName, tableName, "%");

                // Process column information
                if (logger.isTraceEnabled()) // reduce cpu usage
                {
                    logger.trace("Table: " + tableName);
                }

                // Existence is detected whatever case the driver reports the name in.
                if (tableName.equalsIgnoreCase(DATABASECHANGELOG.toLowerCase())) {
                    databaseChangeLogExists = true;
                } else if (tableName.equalsIgnoreCase(DATABASECHANGELOGLOCK.toLowerCase())) {
                    databaseChangeLogLockExists = true;
                } else {
                    // Other tables matching the pattern are only logged; their columns are still
                    // walked but cannot set either flag.
                    logger.info("Ignoring table: " + tableName);
                }
                while (columnsResultSet.next()) {
                    String columnName = columnsResultSet.getString("COLUMN_NAME");
                    String typeName = columnsResultSet.getString("TYPE_NAME");
                    String columnSize = columnsResultSet.getString("COLUMN_SIZE");
                    String nullable = columnsResultSet.getString("NULLABLE");
                    if (logger.isTraceEnabled()) // reduce cpu usage
                    {
                        logger.trace(" Column: " + columnName
                                + ", Type: " + typeName
                                + ", Size: " + columnSize
                                + ", Nullable: " + nullable);
                    }


                    // An upper-case column in a lower-case table marks a Liquibase 2 table; both
                    // comparisons are exact and case-sensitive.
                    if (tableName.equals("databasechangeloglock") && columnName.equals("LOCKED")) {
                        logger.info("Found databasechangeloglock table with columnName=LOCKED " +
                                "- this indicates that it was created by Liquibase version 2");
                        databaseChangeLogLockCreatedByLiquibase2 = true;
                    } else if (tableName.equals("databasechangelog") && columnName.equals("COMMENTS")) {
                        logger.info("Found databasechangelog table with columnName=COMMENTS " +
                                "- this indicates that it was created by Liquibase version 2");
                        databaseChangeLogCreatedByLiquibase2 = true;
                    }
                }
            }

            //  if table databasechangelog exists AND has entries with MD5SUM starting with "3:"
            //  then the checksums need to be cleared
            if (databaseChangeLogExists) {
                // Rows whose checksum starts with "3:" trigger a checksum clear; one matching row
                // is enough.
                String sql = "SELECT * FROM " + qualified(DATABASECHANGELOG) + " WHERE MD5SUM LIKE '3:%'";
                if (logger.isDebugEnabled()) { // reduce cpu usage
                    logger.debug("Executing: " + sql);
                }

                Statement statement = connection.createStatement();

                ResultSet resultSet = statement.executeQuery(sql);
                try {
                    // Only the first row is read, because a single match already decides the flag.
                    if (resultSet.next()) {
                        String md5sum = resultSet.getString("MD5SUM");
                        logger.info("Found MD5SUM: " + md5sum + ", setting clearCheckSums=true");
                        clearCheckSums = true;
                    }
                } finally {
                    resultSet.close();
                }
            }
        }
        finally {
            // The connection closes before any DDL runs; the DROP and ALTER go through
            // adminDialect.executeSQL with only the URL.
            connection.close();
        }
        
        // A missing table is only logged; Liquibase creates it on the next update or sync.
        if (!databaseChangeLogLockExists) {
            logger.info("databasechangeloglock table does not exist - will let liquibase create it");
        }
        if (!databaseChangeLogExists) {
            logger.info("databasechangelog table does not exist - will let liquibase create it");
        }
        // The old lock table is dropped rather than altered; Liquibase recreates it with its
        // current layout.
        if (databaseChangeLogLockExists && databaseChangeLogLockCreatedByLiquibase2) {
            logger.info("databasechangeloglock table exists and was created by Liquibase version 2 - will drop and let liquibase recreate it");
            String sql = "DROP TABLE " + qualified(DATABASECHANGELOGLOCK);
            logger.info("Executing: " + sql);
            adminDialect.executeSQL(url, sql);
        }
        if (databaseChangeLogExists && databaseChangeLogCreatedByLiquibase2) {
            logger.info("databasechangelog table exists and was created by Liquibase version 2 - will alter");
            // For example, with schema "public" this gives ALTER TABLE public.databasechangelog
            // RENAME COLUMN "COMMENTS" TO comments. The unquoted new name folds to lower case on
            // PostgreSQL.
            String sql = "ALTER TABLE " + qualified(DATABASECHANGELOG.toLowerCase()) + " RENAME COLUMN \"COMMENTS\" TO comments";
            logger.info("Executing: " + sql);
            adminDialect.executeSQL(url, sql);
        }
    }
}
