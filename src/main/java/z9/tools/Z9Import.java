package z9.tools;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;

import z9.brand.BrandedHooksSingleton;
import z9.config.ImportFileItem;
import z9.config.NodeConfigIO;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.KeyValuePairComparator;
import z9.db.admindialect.AdminDialect;
import z9.db.importexport.demodata.DemoData;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelException;
import z9.meta.PropertyMeta;
import z9.meta.XmlObjectModelProjection;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.intermediate.Bindable;
import z9.meta.intermediate.CreatedObj_ObjRefResolver;
import z9.meta.intermediate.ObjRefResolver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AllObjectModelClasses;
import z9.om.DbMetadata;
import z9.om.DbMetadataKey;
import z9.om.KeyValuePair;
import z9.om.SoftNodeLinked;
import z9.presentation.SoftwareVersion;
import z9.presentation.csv.CSVImportExportFormat;
import z9.presentation.csv.CSVImportRowError;
import z9.presentation.csv.CSVImportRowException;
import z9.presentation.csv.CommentSkippingCSVReader;
import z9.presentation.csv.ObjInstantiator;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Strings;

/**
 * Import utility, either imports our own data model or demo data using it.
 */
@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public class Z9Import {
    private static final Logger logger = LogManager.getLogger(Z9Import.class);

    /**
     * Used as the command name in the usage text printed for help and for unrecognized options.
     */
    private static final String APP_NAME = "z9import";

    public static final String DEFAULT_CSV_ENCODING = "UTF-8";

    /**
     * The database manager behind every instance method. importAccordingToConfig and
     * dropAndCreateDatabaseAndTables call init and configure on it before anything touches the
     * database, and main closes it after a successful import.
     */
    private final DbMgr dbMgr;

    /**
     * By default the schema is not created with Liquibase.
     */
    private static final boolean DEFAULT_USE_LIQUIBASE_TO_CREATE_SCHEMA = false;

    /**
     * Only stores the manager; no init or configure happens here.
     */
    public Z9Import(DbMgr dbMgr) {
        this.dbMgr = dbMgr;
    }

    /**
     * Any Throwable from the steps below is logged as fatal and ends the process with exit status
     * 1. This includes option parse errors and import failures, but not license failures. The help
     * option prints usage and returns before the database is touched.
     */
    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();
            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }
            // Taken before config loading so the elapsed time in the final messages covers the
            // whole run.
            final long start = System.currentTimeMillis();
            Logging.banner(logger, Z9Import.class.getSimpleName());

            BrandedHooksSingleton.initInstance();

            SoftwareVersion.log(logger);

            // The config comes from a resource first; the command line is applied over it later,
            // so command-line values win.
            final Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            final Z9DaemonConfig config = configIO.loadFromResource();

            // The option groups are merged into one Options set. The local "incremental" option
            // takes no argument (the false flag) and works only as a switch.
            final Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addDbConfigOptions(options);
            Z9DaemonConfigIO.addImportOptions(options);
            Z9DaemonConfigIO.addNodeConfigOptions(options);
            Z9DaemonConfigIO.addLicenseOptions(options);
            NodeConfigIO.addNodeOptions(options);
            options.addOption("incremental",
                    false,
                    "Import incrementally (do not drop and recreate database)");

            final CommandLineParser parser = new GnuParser();
            final CommandLine cmd;
            try {
                // On an unrecognized option the usage is printed and the exception is rethrown, so
                // the outer catch logs it and exits with status 1.
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                final HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp(APP_NAME, options);
                throw e;
            }

            // Checked before applyCommandLine and the license checks, so asking for help needs
            // neither a valid config nor a license.
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                final HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp(APP_NAME, options);
                return;
            }

            // Mutates config in place; the license, node and database settings used below all come
            // from this updated object.
            configIO.applyCommandLine(cmd, config);

            // The checks run in order and the first failing one skips the rest. A LicenseException
            // only logs a warning and the import continues.
            try {
                LicenseFacade.initialize(config.getLicenseConfig(),
                        config.getNodeConfig().getNodeUuid());
                LicenseFacade.verifyBrand();
                LicenseFacade.verify(Quantifiable.IS_NODE);
                LicenseFacade.verifyNodeId(config.getNodeConfig().getNodeId());
            } catch (LicenseException e) {
                logger.warn("Unlicensed, but will proceed anyway: " + e);
            }

            Logging.logNodeInfo(config, logger);

            // Built after the command line is applied, so database options given on the command
            // line take effect.
            final DbMgr dbMgr = new DbMgr(config.getDbConfig());

            final Z9Import i = new Z9Import(dbMgr);

            final boolean incremental = cmd.hasOption("incremental");

            logger.info(String.format("%s import starting...",
                        incremental ? "Incremental" : "Full"));
            System.out.println(String.format("%s import starting...",
                        incremental ? "Incremental" : "Full"));

            // If this throws, dbMgr.close below is skipped and the outer catch exits the process.
            i.importAccordingToConfig(config, incremental);

            dbMgr.close();

            logger.info(String.format("%s import complete in %s.",
                    incremental ? "Incremental" : "Full",
                    Logging.formatElapsedTime(start)));
            System.out.println(String.format("%s import complete in %s.",
                    incremental ? "Incremental" : "Full",
                    Logging.formatElapsedTime(start)));
        } catch (Throwable e) {
            logger.fatal(e, e);
            System.exit(1);
        }
    }

    /**
     * Public entry point that always performs a full import, never an incremental one.
     */
    public void importAccordingToConfig(@NonNull Z9DaemonConfig config) throws Exception {
        importAccordingToConfig(config, false);
    }

    /**
     * Runs in this order: database setup, XML files, demo data, daemon config objects (full import
     * only), and table analysis. Any exception from these steps stops the later ones and
     * propagates to the caller.
     */
    private void importAccordingToConfig(@NonNull Z9DaemonConfig config,
            boolean incremental)
    throws Exception {
        final long start = System.currentTimeMillis();

        // Fails with a named NullPointerException before any database work if config is null.
        if (config == null) {
            throw new NullPointerException("config");
        }

        // A full import passes the noDropOrCreateDatabase setting. NullSafe.equals with true
        // treats a null setting as false, so the database is dropped and created unless it is
        // explicitly true. An incremental import keeps existing data and only initializes and
        // configures the manager.
        if (!incremental) {
            logger.debug("Dropping and creating database and tables");
            dropAndCreateDatabaseAndTables(
                    false, // Default: don't use Liquibase to create schema
                    NullSafe.equals(config.getDbConfig().getNoDropOrCreateDatabase(), true)
                    );
        } else {
            logger.debug("Incremental: not dropping and creating database and tables");

            dbMgr.init();
            dbMgr.configure();
        }

        // Counts import sources: all XML files together count as one and demo data counts as one.
        // The count is read only by the warning near the end.
        int inputsImported = 0;

        // Maps a table grouping id to its file path. The first item for an id wins, and later
        // items with the same id are warned about and ignored.
        final Map<String,String> tableGroupingIdToPath = new HashMap<String,String>();

        if (config.getImportConfig().getFileItems() != null &&
                !config.getImportConfig().getFileItems().isEmpty()) {
            for (ImportFileItem item : config.getImportConfig().getFileItems()) {
                if (tableGroupingIdToPath.containsKey(item.getTableGroupingId())) {
                    logger.warn(String.format("Ignoring duplicate entry for %s",
                            item.getTableGroupingId()));
                } else {
                    // The lookup is used only for validation. If it throws, the item is logged and
                    // skipped, so an invalid id never enters the map.
                    try {
                        // Just to validate the table grouping id
                        AllObjectModelClasses.forId(item.getTableGroupingId());
                    } catch (Exception e) {
                        logger.warn(e, e);
                        continue;
                    }

                    tableGroupingIdToPath.put(item.getTableGroupingId(), item.getPath());
                }
            }

            // Counts distinct valid groupings, not raw items. For items for "a", "a" and an
            // invalid "b", this is 1.
            final int numFilesSpecified = tableGroupingIdToPath.size();

            if (numFilesSpecified > 0) {
                // Files are opened in the fixed order of IMPORTABLE_IDS_IN_ORDER. A mapped id that
                // is not in that array is never opened or imported.
                final String[] IMPORT_TABLE_GROUPING_IDS =
                        AllObjectModelClasses.IMPORTABLE_IDS_IN_ORDER;

                final Map<String,InputStream> importableXmlInputStreams =
                        new HashMap<String,InputStream>();

                try {

                    for (String tableGroupingId : IMPORT_TABLE_GROUPING_IDS) {
                        final String importPath = tableGroupingIdToPath.get(tableGroupingId);

                        if (importPath != null) {
                            logger.info(String.format("Will import %s from %s",
                                    tableGroupingId, importPath));

                            // If opening a later file throws, the finally below still closes the
                            // streams already put in the map.
                            final FileInputStream fis = new FileInputStream(importPath);

                            importableXmlInputStreams.put(tableGroupingId, fis);
                        }
                    }

                    // importXmlInputStreams closes each stream it reads. The finally closes them
                    // again, which has no effect on an already closed FileInputStream, and any
                    // close failure is only logged.
                    importXmlInputStreams(importableXmlInputStreams, IMPORT_TABLE_GROUPING_IDS,
                            config.getImportConfig().isSkipXsdValidation());

                    inputsImported++;

                } finally {
                    for (InputStream is : importableXmlInputStreams.values()) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            logger.warn(e, e);
                        }
                    }
                }
            }
            // Reached only when the import above did not throw, since its exceptions propagate out
            // of this method.
            if (numFilesSpecified > 0) {
                logger.info(String.format("Imported from %d file(s) in %s.",
                        numFilesSpecified, Logging.formatElapsedTime(start)));
            }
        }

        // The class is loaded by name. It must have a public constructor taking (Long, String),
        // which is all getConstructor finds, and must be a DemoData, otherwise the cast below
        // throws.
        if (config.getImportConfig().getDemoDataClass() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Importing from demo data: [%s]",
                        config.getImportConfig().getDemoDataClass()));
            }

            final Class clazz =
                    Class.forName(config.getImportConfig().getDemoDataClass());
            final Constructor constructor = clazz.getConstructor(Long.class, String.class);

            String nodeName = config.getNodeConfig().getNodeName();
            if (nodeName == null) {
                // No node name configured, fall back to the product name
                nodeName = SoftwareVersion.PRODUCT;
            }

            final DemoData demoData = (DemoData)
                    constructor.newInstance(config.getNodeConfig().getNodeId(), nodeName);

            demoData.setDaemonConfig(config);

            final String language = config.getNodeConfig().getDefaultLocaleId();
            demoData.setLanguage(language);

            // Add properties from a file e.g. for demo data replacements
            final String demoDataPropertiesPath = config.getImportConfig().getDemoDataPropertiesPath();
            // The properties file is optional. A blank path is ignored and a missing file is
            // logged and skipped. A file that exists but cannot be read or parsed is logged and
            // rethrown, aborting the import.
            if (!NullSafe.isNullOrBlank(demoDataPropertiesPath)) {
                final File f = new File(demoDataPropertiesPath);
                if (!f.exists()) {
                    logger.info("Does note exist, skipping demoDataPropertiesPath=" + demoDataPropertiesPath);
                } else {
                    logger.info("Using demoDataPropertiesPath=" + demoDataPropertiesPath);
                    // try-with-resources closes the stream whether or not load succeeds.
                    try (final InputStream input = new FileInputStream(demoDataPropertiesPath)) {
                        final Properties properties = new Properties();
                        properties.load(input);
                        demoData.setProperties(properties);

                    } catch (Exception e) {
                        logger.error("Exception using demoDataPropertiesPath=" + demoDataPropertiesPath + ": " + e);
                        throw e;
                    }
                }
            }

            // Runs after the XML import with the same manager, so demo data is written on top of
            // any data imported from files.
            demoData.importData(dbMgr);

            inputsImported++;
        }

        // Only a full import adds daemon config objects, right after recreating the schema. An
        // incremental run leaves whatever is already stored.
        if (!incremental) {
            // Import daemon config objects
            importDaemonConfigObjects(config);
        } else {
            logger.debug("Incremental: not importing daemon config objects");
        }

        // The warning applies only to incremental runs. A full import with no inputs has still
        // recreated the schema and stored the daemon config objects.
        if (incremental && inputsImported == 0) {
            logger.warn("No import inputs specified, nothing imported");
        }

        // Runs in both modes; analysis failures are only logged and never fail the import.
        analyzeTablesWithoutStatistics(dbMgr.getAdminDialect());
    }

    /**
     * Analyzes tables without statistics. Failures are only logged.
     *
     * @param adminDialect the configured admin dialect
     */
    public static void analyzeTablesWithoutStatistics(@NonNull AdminDialect adminDialect) {
        try {
            adminDialect.analyzeTablesWithoutStatistics();
        } catch (Exception e) {
            logger.warn("analyzeTablesWithoutStatistics: " + e, e);
        }
    }

    /**
     * Inserts each importable config object only if no row of its class exists yet. The existence
     * check is per class, not per object. All saves share one transaction committed at the end. An
     * exception before the commit skips it, and the session is closed in the finally either way.
     */
    public void importDaemonConfigObjects(@NonNull Z9DaemonConfig config)
    throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("importDaemonConfigObjects");
        }

        final ObjectModel om = dbMgr.getObjectModel();

        final List<Object> list = Z9DaemonConfigIO.importable(config);

        final Session session = DbFacade.openSession(logger, dbMgr);
        try {
            final Transaction t = DbFacade.beginTransactionIfNotActive(session);

            for (Object o : list) {
                // The class queried is the object model's pojo class for the object, looked up
                // through its ClassMeta.
                final Class pojoClass = om.getForObj(o).getPojoClass();

                // We only import if it does not already exist, there is no need to
                // update what is already in our db
                final Criteria criteria = session.createCriteria(pojoClass);
                DbFacade.orderByUnidAsc(criteria);

                final List existing = criteria.list();

                // When rows already exist the object is not saved. More than one existing row is
                // only warned about.
                if (!existing.isEmpty()) {
                    if (existing.size() > 1) {
                        logger.warn("importDaemonConfigObjects: found multiple " +
                                pojoClass.getSimpleName() + " objects in db");
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("importDaemonConfigObjects: " +
                                pojoClass.getSimpleName() + " object already in db, not adding");
                    }
                } else {
                    // The node id is set only on objects that are about to be saved, so rows
                    // already in the database keep theirs.
                    if (o instanceof SoftNodeLinked) {
                        ((SoftNodeLinked) o).setNodeId(config.getNodeConfig().getNodeId());
                    }

                    if (logger.isDebugEnabled()) {
                        logger.debug("importDaemonConfigObjects: Saving " +
                                o.getClass().getSimpleName());
                    }
                    session.save(o);
                }
            }

            // Flushes the pending inserts before committing the transaction.
            session.flush();
            t.commit();

        } finally {
            DbFacade.closeSession(logger, session);
        }

        // The logged count is the size of the importable list, including objects skipped because
        // their class already had rows.
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("importDaemonConfigObjects: saved %d objects",
                    list.size()));
        }
    }

    /**
     * Drops and creates database and tables with the default schema creation and
     * without skipping the database drop and create.
     */
    public void dropAndCreateDatabaseAndTables() throws Exception {
        dropAndCreateDatabaseAndTables(DEFAULT_USE_LIQUIBASE_TO_CREATE_SCHEMA, false);
    }

    /**
     * Drops and creates the database (unless told not to), creates the schema, verifies
     * that all tables are empty and stores the initial DbMetadata.
     *
     * @param useLiquibaseToCreateSchema whether Liquibase rather than Hibernate creates the schema
     * @param noDropOrCreateDatabase if true, the database itself is neither dropped nor created
     */
    public void dropAndCreateDatabaseAndTables(boolean useLiquibaseToCreateSchema,
            boolean noDropOrCreateDatabase)
    throws Exception {
        logger.info("dropAndCreateDatabaseAndTables, useLiquibaseToCreateSchema=" +
                useLiquibaseToCreateSchema + ", noDropOrCreateDatabase=" +
                noDropOrCreateDatabase);

        // init must precede any admin dialect call. configure waits until the database has been
        // dropped and created.
        dbMgr.init();

        // Every drop or create failure here is only logged: unsupported operations at warn without
        // a stack, other exceptions with one. The outer catch covers anything else, and configure
        // and schema creation then run regardless.
        if (!noDropOrCreateDatabase) {
            try {
                try {
                    dbMgr.getAdminDialect().dropDatabase();
                } catch (UnsupportedOperationException e) {
                    // The dialect does not support dropping the database
                    logger.warn("dropAndCreateDatabaseAndTables: dropDatabase: " + e);
                } catch (Exception e) {
                    // Still try to create the database below
                    logger.warn(e, e);
                }

                // Stays null when the dialect cannot tell. NullSafe.equals(null, true) is false,
                // so creation is then attempted. If the drop succeeded and the check reports
                // false, the database is created. If the drop failed and it reports true, creation
                // is skipped.
                Boolean databaseExists = null;
                try {
                    databaseExists = dbMgr.getAdminDialect().databaseExists();
                } catch (UnsupportedOperationException e) {
                    // Unknown, try to create it
                }

                if (!NullSafe.equals(databaseExists, true)) {
                    try {
                        dbMgr.getAdminDialect().createDatabase();
                    } catch (UnsupportedOperationException e) {
                        logger.warn("dropAndCreateDatabaseAndTables: createDatabase: " + e);
                    } catch (Exception e) {
                        logger.warn(e, e);
                    }
                }

            } catch (Exception e) {
                logger.warn(e, e);
            }
        }

        // Configured only after the database exists, or after its creation was attempted.
        dbMgr.configure();

        // Builds the tables with Liquibase or, when the flag is false, by the manager's other
        // route.
        dbMgr.createSchema(useLiquibaseToCreateSchema);

        // The initial change log is written only when Liquibase did not create the schema.
        if (!useLiquibaseToCreateSchema) {
            dbMgr.initialChangeLog();
        }

        // Each class is checked in its own session, so a failing query does not spoil the checks
        // of the other classes. Query errors are collected and reported before non-empty tables.
        // The first error becomes the cause of the thrown exception.
        int nonEmpty = 0;
        final List<Exception> exceptions = new ArrayList<Exception>();

        // Verify all tables are empty
        for (Class clazz : dbMgr.getClasses()) {
            final Session session = DbFacade.openSession(logger, dbMgr);

            try {
                final Criteria criteria = session.createCriteria(clazz);
                final List list = criteria.list();

                if (list.size() != 0) {
                    logger.warn("Nonempty for: " + clazz.getSimpleName());
                    nonEmpty++;
                }
            } catch (Exception e) {
                logger.error("Error querying " + clazz.getSimpleName() + ": " + e);
                exceptions.add(e);
            } finally {
                DbFacade.closeSession(logger, session);
            }
        }

        if (!exceptions.isEmpty()) {
            // For example, two failing queries give "2 exceptions querying data" with the first
            // failure as its cause.
            throw new Exception(exceptions.size() + " exceptions querying data", exceptions.get(0));
        }

        if (nonEmpty > 0) {
            throw new Exception(nonEmpty + " non-empty tables after import");
        }

        // Saved in a separate session and transaction after the emptiness check, so the check
        // never sees this row.
        Session session = DbFacade.openSession(logger, dbMgr);
        try {
            DbFacade.beginTransactionIfNotActive(session);

            final DbMetadata dbMetadata = createInitialDbMetadata();
            session.save(dbMetadata);

            DbFacade.flushAndCommit(session);

        } finally {
            DbFacade.closeSession(logger, session);
        }

        // Reads the stored metadata back in a fresh session and logs every pair.
        // KeyValuePairComparator sorts the pairs, so the log order does not depend on the
        // collection's order.
        session = DbFacade.openSession(logger, dbMgr);
        try {
            for (DbMetadata dbMetadata : (List<DbMetadata>) session.createCriteria(
                    DbMetadata.class).list()) {

                final Set<KeyValuePair> sortedKeyValuePairs = new TreeSet<>(new KeyValuePairComparator());
                sortedKeyValuePairs.addAll(dbMetadata.getKeyValuePairs());

                for (KeyValuePair kvp : sortedKeyValuePairs) {
                    logger.info("DbMetadata: " + kvp.getKeyStr() + "=" + kvp.getValueStr());
                }
            }
        } finally {
            DbFacade.closeSession(logger, session);
        }
    }

    /**
     * Builds an unsaved DbMetadata with four pairs: build version, build timestamp, brand and
     * product, each taken from SoftwareVersion. Saving it is up to the caller.
     */
    public static DbMetadata createInitialDbMetadata() {
        final DbMetadata dbMetadata = new DbMetadata();

        dbMetadata.getKeyValuePairs().add(new KeyValuePair(DbMetadataKey.BUILD_VERSION.value,
                SoftwareVersion.VERSION));

        dbMetadata.getKeyValuePairs().add(new KeyValuePair(DbMetadataKey.BUILD_TIMESTAMP.value,
                SoftwareVersion.TIMESTAMP));

        dbMetadata.getKeyValuePairs().add(new KeyValuePair(DbMetadataKey.BUILD_BRAND.value,
                    SoftwareVersion.BRAND));

        dbMetadata.getKeyValuePairs().add(new KeyValuePair(DbMetadataKey.BUILD_PRODUCT.value,
                    SoftwareVersion.PRODUCT));

        return dbMetadata;
    }

    /**
     * Wraps each XML string in a stream under the same grouping id and delegates. Entries whose
     * key is not in IMPORT_TABLE_GROUPING_IDS are never read.
     */
    public void importXmls(Map<String,String> xmlStrings,
            String[] IMPORT_TABLE_GROUPING_IDS, boolean skipXsdValidation)
    throws ObjectModelException {
        final Map<String,InputStream> xmlInputStreams =
                new HashMap<String,InputStream>();

        for (Map.Entry<String, String> e : xmlStrings.entrySet()) {
            xmlInputStreams.put(
                    e.getKey(),
                    XmlObjectModelProjection.xmlStringToInputStream(e.getValue()));
        }

        importXmlInputStreams(xmlInputStreams, IMPORT_TABLE_GROUPING_IDS,
                skipXsdValidation);
    }

    /**
     * Parses every grouping's XML into intermediates in array order, then hands them all to
     * importIntermediates. A parse failure therefore throws before anything is bound or saved.
     */
    public void importXmlInputStreams(Map<String,InputStream> xmlInputStreams,
            String[] IMPORT_TABLE_GROUPING_IDS, boolean skipXsdValidation)
    throws ObjectModelException {
        final ObjectModel om = dbMgr.getObjectModel();

        final Map<String,Object> intermediates =
                new HashMap<String,Object>();

        // The XSD is built once and shared by all groupings. With validation skipped, null is
        // passed to the parser instead.
        final Document schemaDocument =
                skipXsdValidation ? null : om.xml()
                    .createXsdDocument(Z9Export.NAMESPACE);

        for (String tableGroupingId : IMPORT_TABLE_GROUPING_IDS) {
            final InputStream is =
                    xmlInputStreams.get(tableGroupingId);

            if (is != null) {
                // The stream is closed in the finally even when parsing throws. A failing close is
                // only logged.
                try {
                    logger.info(String.format("%s: Parsing XML...", tableGroupingId));
                    final List intermediateList = (List)
                            om.xml().xmlToIntermediate(is, schemaDocument);
                    intermediates.put(tableGroupingId, intermediateList);
                } finally {
                    try {
                        is.close();
                    } catch (Exception e) {
                        logger.warn(e, e);
                    }
                }
            }
        }

        importIntermediates(intermediates, IMPORT_TABLE_GROUPING_IDS);
    }

    public void importIntermediates(Map<String,Object> intermediates,
            String[] IMPORT_TABLE_GROUPING_IDS)
    throws ObjectModelException {
        final ObjectModel om = dbMgr.getObjectModel();

        final Map<String,List<Object>> createdObjectsByTableGroupingId =
                new HashMap<String,List<Object>>();

        final Map<String,List<Object>> savableObjectsByTableGroupingId =
                new HashMap<String,List<Object>>();

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Creating Bindable, creating lookup maps, binding..."));
        }

        // There is one resolver for all table groupings, since objects may refer to
        // objects created in other table groupings
        final CreatedObj_ObjRefResolver resolver =
                new CreatedObj_ObjRefResolver();

        // Every grouping's objects are created and looked up before any binding, since objects
        // refer to objects of later groupings too (a report's owner cred).
        final Map<String,Bindable> bindableByTableGroupingId = new HashMap<String,Bindable>();
        for (String tableGroupingId : IMPORT_TABLE_GROUPING_IDS) {
            final List intermediateList = (List)
                    intermediates.get(tableGroupingId);

            if (intermediateList != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("%s: Creating Bindable...", tableGroupingId));
                }

                final List<Object> createdObjects = new ArrayList<Object>();

                // Fills createdObjects with every object it instantiates. These are the objects
                // the resolver and the id pass work on, while the bound result list is what gets
                // saved.
                final Bindable bindable = om.bindableFromIntermediate(intermediateList,
                        createdObjects);

                // Either check failing aborts the whole import before any binding or database
                // work.
                if (bindable.bindTaskForResult != null) {
                    throw new RuntimeException(); // shouldn't get this
                }

                if (!(bindable.preBoundResult instanceof List)) {
                    // The pre-bound result must be a list of objects
                    throw new RuntimeException();
                }

                createdObjectsByTableGroupingId.put(tableGroupingId, createdObjects);

                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("%s: Creating lookup map...", tableGroupingId));
                }

                // We need to add these created objects to the ObjRefResolver before
                // calling bindAndGetResult on the bindable, since other objects already
                // created may refer to these very objects while binding.
                resolver.addCreatedObjects(om, createdObjects);
                // Kept for the second pass, which binds only after every grouping's objects are
                // known to the resolver.
                bindableByTableGroupingId.put(tableGroupingId, bindable);
            }
        }
        // Binding runs in the same grouping order. The resolved list is stored as the grouping's
        // savable objects.
        for (String tableGroupingId : IMPORT_TABLE_GROUPING_IDS) {
            final Bindable bindable = bindableByTableGroupingId.get(tableGroupingId);
            if (bindable != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("%s: bindAndGetResult...", tableGroupingId));
                }

                final List objList = (List)
                        bindable.bindAndGetResult(resolver);

                savableObjectsByTableGroupingId.put(tableGroupingId, objList);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Nullifying auto-assigned Ids..."));
        }

        // Keyed by object identity rather than equals and hashCode. The former id can then be
        // found after the id has been set to null, whatever the entity's equals does.
        final IdentityHashMap<Object,Serializable> nullifiedIdMap =
                new IdentityHashMap<Object,Serializable>();

        // Runs only after all binding, so ids are cleared once references have been resolved. An
        // object whose id property has @GeneratedValue(strategy=AUTO) and a non-null id gets its
        // id recorded and set to null, so a new id is generated on save. For example, an imported
        // id 42 becomes null with 42 kept in the map. Objects with any other strategy, or none,
        // keep their id.
        for (String tableGroupingId : IMPORT_TABLE_GROUPING_IDS) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("%s: Nullifying auto-assigned Ids...", tableGroupingId));
            }

            final List<Object> createdObjects =
                    createdObjectsByTableGroupingId.get(tableGroupingId);

            if (createdObjects != null) {
                for (Object o : createdObjects) {
                    // A null entry among the created objects aborts the import.
                    if (o == null) {
                        throw new NullPointerException("null created object");
                    }

                    final ClassMeta cm = om.getForObj(o);

                    final PropertyMeta idProperty = cm.getIdProperty();

                    if (idProperty == null) {
                        // Some classes don't have an idProperty
                        continue;
                    }

                    final GeneratedValue generatedValueAnnotation =
                            idProperty.getGeneratedValueAnnotation();

                    if (generatedValueAnnotation == null ||
                        generatedValueAnnotation.strategy() != GenerationType.AUTO) {
                        // If the id strategy is not auto assign, then we don't want to erase the
                        // id for this class
                        continue;
                    }

                    final Serializable previousId =
                            (Serializable) idProperty.get(o);

                    if (previousId == null) {
                        // Since it's already null, no need to manipulate it
                        continue;
                    }

                    if (logger.isTraceEnabled()) {
                        logger.trace(String.format(
                                "%s: Setting Id property to null for %s with Id %s",
                                tableGroupingId, o.getClass().getSimpleName(), previousId));
                    }

                    nullifiedIdMap.put(o, previousId);

                    idProperty.set(o, null);
                }
            }
        }

        logger.info(String.format("Saving..."));

        // One session and transaction for all table groupings, since objects refer to objects of
        // later groupings too.
        final Session session = DbFacade.openSession(logger, dbMgr);
        try {
            DbFacade.beginTransactionIfNotActive(session);
        // Groupings are saved in array order, and within a grouping by class in the object model's
        // insertion order. The commit follows only after every grouping is saved. Any exception
        // skips it, and the session is closed in the finally.
        for (String tableGroupingId : IMPORT_TABLE_GROUPING_IDS) {
            final List objList =
                    savableObjectsByTableGroupingId.get(tableGroupingId);

            if (objList != null) {
                final long start = System.currentTimeMillis();

                logger.info(String.format("%s: Saving...", tableGroupingId));

                // We don't need to get all objects for a given class for the save
                // order, just get all classes in this tableGroupingId, and then
                // the list of "savable classes" in save order.
                final Set<Class> classes = new HashSet<Class>();

                final Map<Class,List<Object>> classToObjListMap =
                        new HashMap<Class,List<Object>>();

                // Groups the savable objects by runtime class, keeping their list order within
                // each class.
                for (Object o : objList) {
                    classes.add(o.getClass());

                    List<Object> list = classToObjListMap.get(o.getClass());
                    if (list == null) {
                        list = new ArrayList<Object>();
                        classToObjListMap.put(o.getClass(), list);
                    }
                    list.add(o);
                }

                // Save all objects in a tableGroupingId, in the selected
                // classes, in the save order specified by the object model.

                final List<Class> savableClasses =
                        om.entityClassesSortedInInsertionOrder(
                                new ArrayList<Class>(classes));

                {
                    // Every object of one class is saved before the next class in the sorted order
                    // is started.
                    for (Class clazz : savableClasses) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(String.format("Saving all objects of type %s",
                                    clazz.getSimpleName()));
                        }

                        for (Object o : classToObjListMap.get(clazz)) {
                            boolean wasNullfied = true;

                            // The id is used only in log messages: the former id for objects whose
                            // id was cleared, otherwise the current id.
                            Serializable id = nullifiedIdMap.get(o);

                            if (id == null) {
                                wasNullfied = false;
                                final ClassMeta cm = om.getForObj(o);
                                final PropertyMeta idProperty = cm.getIdProperty();
                                id = (Serializable) idProperty.get(o);
                            }

                            if (logger.isTraceEnabled()) {
                                logger.trace(String.format("%s: Saving %s with%s Id %s...",
                                        tableGroupingId, o.getClass().getSimpleName(),
                                        wasNullfied ? " FORMER" : "", id));
                            }

                            // Relinks low-level ObjectModel references
                            om.relink(o);

                            try {
                                // On failure, the object's string form is logged, with a failure
                                // of that formatting only warned about. The grouping, class and id
                                // are logged next, and the exception is rethrown, which ends the
                                // whole import.
                                session.save(o);
                            } catch (RuntimeException e) {
                                try {
                                    logger.error("Offending object: " + om.toString(o));
                                } catch (Exception ex) {
                                    logger.warn(ex, ex);
                                }

                                logger.error(
                                        String.format("%s: Error Saving %s with%s Id %s...",
                                        tableGroupingId, o.getClass().getSimpleName(),
                                        wasNullfied ? " FORMER" : "", id));

                                throw e;
                            }
                        }
                    }

                }

                logger.info(String.format("%s: Done saving in %s.", tableGroupingId,
                        Logging.formatElapsedTime(start)));
            }
        }
        // The one flush and commit for all groupings of this import.
        DbFacade.flushAndCommit(session);
        } finally {
            DbFacade.closeSession(logger, session);
        }
    }

    /**
     * Delegates with no row-error list, so failed rows are only logged and left out of the result.
     */
    @NonNull
    public static final <T> List<T> importFromPresentationCSV(
            @NonNull ObjInstantiator<T> objInstantiator,
            @NonNull InputStream is, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
            @NonNull CSVImportExportFormat<T> format,
            boolean withDynamicHeaderRow,
            boolean autoFixedHeaderRow,
            @NonNull ObjRefResolver objRefResolver)
                throws Exception {

        return importFromPresentationCSV(objInstantiator, is, restrictionEnforcer, format,
                withDynamicHeaderRow, autoFixedHeaderRow, objRefResolver, null);
    }

    /**
     * Reads the whole CSV, decoded as UTF-8, and maps file columns to the format's column ids.
     * Each remaining row becomes one new object filled through format.setColumnValues. Header
     * problems throw. A failing row is logged, recorded in rowErrors when given, and left out of
     * the result, while the other rows still import. The reader is closed in the finally.
     */
    public static final <T> List<T> importFromPresentationCSV(
            @NonNull ObjInstantiator<T> objInstantiator,
            @NonNull InputStream is, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer,
            @NonNull CSVImportExportFormat<T> format,
            boolean withDynamicHeaderRow,
            boolean autoFixedHeaderRow,
            @NonNull ObjRefResolver objRefResolver,
            @CheckForNull List<CSVImportRowError> rowErrors)
                throws Exception {

        final List<T> result = new ArrayList<T>();

        final List<String> columnIds = format.getColumnIds();
        final Map<String,String> columnHeaders = format.getColumnHeaders();

        final CommentSkippingCSVReader reader =
                new CommentSkippingCSVReader(new InputStreamReader(is, "UTF-8"));

        try {
            final List<String[]> entries = reader.readAll();

            final Map<String,Integer> columnIdToIndex = new HashMap<String,Integer>();
            final Map<Integer,String> columnIndexToId = new HashMap<Integer,String>();

            // The first entry is the header, and every cell must equal exactly some column id's
            // header text. Unknown cells throw, as do two cells naming the same id. With headers
            // name="Name" and pin="PIN", the row ["PIN","Name"] maps pin to 0 and name to 1.
            if (withDynamicHeaderRow) {
                final String[] header = entries.get(0);
                for (int i = 0; i < header.length; i++) {

                    boolean match = false;

                    for (int j = 0; j < columnIds.size(); j++) {
                        final String id = columnIds.get(j);

                        if (NullSafe.equals(columnHeaders.get(id), header[i])) {
                            if (columnIdToIndex.containsKey(id)) {
                                throw new Exception("Duplicate column: " + id);
                            } else {
                                columnIdToIndex.put(id, i);
                                columnIndexToId.put(i, id);
                            }

                            match = true;
                            break;
                        }
                    }

                    if (!match) {
                        throw new Exception("Unknown column: " + i + ": " + header[i]);
                    }
                }

            } else {
                // Without a header row, position i always holds columnIds[i].
                for (int i = 0; i < columnIds.size(); i++) {
                    columnIdToIndex.put(columnIds.get(i), i);
                    columnIndexToId.put(i, columnIds.get(i));
                }

            }

            // A missing column is only warned about. Its id is then absent from every row map.
            for (int j = 0; j < columnIds.size(); j++) {
                final String id = columnIds.get(j);
                if (!columnIdToIndex.containsKey(id)) {
                    logger.warn("Missing column: " + columnHeaders.get(id));
                }
            }

            // rowNum indexes entries and starts at 1 to skip the header row. Errors report rowNum
            // + 1, a one-based line count that includes the header. The first data row after a
            // header is therefore reported as row 2.
            int rowNum = withDynamicHeaderRow ? 1 : 0;

            boolean firstNonEmptyRow = true;

            for (; rowNum < entries.size(); rowNum++) {
                final String[] rowValue = entries.get(rowNum);

                // Null or zero-length rows are skipped and do not count as the first non-empty
                // row.
                if (rowValue == null || rowValue.length == 0) {
                    continue;
                }

                // Only the first non-empty row can be a fixed header, and only when
                // autoFixedHeaderRow is set.
                if (firstNonEmptyRow) {
                    firstNonEmptyRow = false;

                    if (autoFixedHeaderRow) { // check for matching header if specified
                        boolean matchesHeader = true;

                        final Set<Integer> columnIndicesMatchingHeader = new HashSet<Integer>();

                        // Cells are compared by position against columnIds, not through the
                        // dynamic mapping. Each checked cell must start with its header, ignoring
                        // case. For example, "Name (required)" matches header "Name", while a
                        // blank cell does not. Cells past the last column id are ignored. A
                        // shorter row leaves the remaining headers unchecked, so two matching
                        // cells against three columns still count as a header.
                        for (int i = 0; i < rowValue.length; i++) {

                            if (i >= columnIds.size()) {
                                // Extra trailing columns are not checked
                                break;
                            }

                            final String id = columnIds.get(i);
                            String columnHeader = columnHeaders.get(id);
                            if (columnHeader != null) {
                                columnHeader = columnHeader.toUpperCase();
                            }
                            String columnValue = rowValue[i];
                            if (columnValue != null) {
                                columnValue = columnValue.toUpperCase();
                            }

                            // A value matches its header if it starts with the header,
                            // ignoring case; extra text after the header is tolerated
                            if (NullSafe.isNullOrBlank(columnHeader) ||
                                    NullSafe.isNullOrBlank(columnValue) ||
                                        !columnValue.startsWith(columnHeader)) {

                                logger.info("Column header " + i + " does not match: actual: '" + rowValue[i] + "' header: '" +
                                        columnHeaders.get(id) + "'");

                                matchesHeader = false;
                            }
                            else {
                                logger.info("Column header " + i + " matches: '" + rowValue[i] + "'");
                                columnIndicesMatchingHeader.add(i);
                            }
                        }

                        logger.info("matchesHeader=" + matchesHeader);

                        // A matching row is dropped. A first row that does not match is imported
                        // as data below.
                        if (matchesHeader) {
                            continue; // skip this row, and subsequent checks on this row
                        }
                    }
                }

                try {
                    final Map<String,String> rowAsMap = new HashMap<String,String>();

                    // A column whose index lies beyond this row's length is left out of the map,
                    // so short rows give partial maps rather than errors.
                    for (int i = 0; i < columnIds.size(); i++) {
                        final String id = columnIds.get(i);

                        final Integer index = columnIdToIndex.get(id);

                        if (index != null && index < rowValue.length) {
                            rowAsMap.put(id, rowValue[index]);
                        }
                    }

                    // Each row gets a fresh object. setColumnValues fills it and resolves
                    // references through objRefResolver.
                    final T o = objInstantiator.newInstance();

                    format.setColumnValues(o, rowAsMap, objRefResolver);

                    result.add(o);
                } catch (ParseException e) {
                    logger.warn("Offending row: " + Strings.arrayToString(rowValue));
                    logger.warn("Failed to import CSV row: " + e);
                    if (rowErrors != null) {
                        rowErrors.add(new CSVImportRowError(rowNum + 1, e.getMessage()));
                    }
                } catch (Exception e) {
                    logger.warn("Offending row: " + Strings.arrayToString(rowValue));
                    logger.warn("Failed to import CSV row: " + e, e);
                    if (rowErrors != null) {
                        final CSVImportRowException rowException = CSVImportRowException.find(e);
                        rowErrors.add(new CSVImportRowError(rowNum + 1, rowException != null ? rowException.getMessage() : String.valueOf(e.getMessage())));
                    }
                }
            }
        } finally {
            reader.close();
        }

        return result;
    }
}
