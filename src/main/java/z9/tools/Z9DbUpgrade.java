/*
 * Upgrades an existing database to match the running build. main merges command-line options into
 * the bundled daemon config, then does one of two things: it runs a one-row Hibernate query per
 * listed entity class, or it calls upgrade. upgrade applies the Liquibase change log where the
 * dialect supports it, optionally runs the query check, upgrades data and analyzes tables. The
 * data upgrade inserts DemoData objects whose tag is not stored, syncs a few fields of stored ones
 * and runs a fixed series of migrations, all in one transaction. With a multi-account license each
 * Account then gets its own session and transaction, followed by account-wide fixes. The static
 * helpers only stage changes on the Session they are given.
 */
package z9.tools;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;

import z9.brand.Brand;
import z9.brand.BrandedHooksSingleton;
import z9.brand.DefaultAccountCreationTemplateData;
import z9.config.AuthenticationConfig;
import z9.config.DbConfig;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.ImportConfig;
import z9.config.PolicyDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.IntUniqueComparator;
import z9.db.SessionInterceptor;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.AdminDialectMgr;
import z9.db.commondata.CommonDataFormats;
import z9.db.commondata.CommonEncryptionKeys;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonSupervisions;
import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.db.importexport.demodata.AccountCreationTemplateDataResult;
import z9.db.importexport.demodata.DemoData;
import z9.db.upgrade.LiquibaseFacade;
import z9.drivers.zkteco.omni.om.ZkOmniDoorDevModConfig;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.AccountType;
import z9.om.DbMetadataKey;
import z9.om.GeneralConfig;
import z9.om.KeyValuePair;
import z9.om.Node;
import z9.om.NodeLinked;
import z9.om.ObjPropertyAuto;
import z9.om.Partition;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.PrivTypes;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.Priv;
import z9.om.credholder.CredHolder;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevMod;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.PrivacyButtonFunction;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDelta;
import z9.om.evt.EvtSeverity;
import z9.om.notification.NotificationQueue;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.SmsPolicyAction;
import z9.om.report.Report;
import z9.om.sched.Hol;
import z9.om.sched.Sched;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.platform.minotro.Z9SoftwareUpdateFilenameParser_ZKC5;
import z9.presentation.SoftwareVersion;
import z9.tools.dbupgrade.DbUpgradeTask;
import z9.tools.dbupgrade.EncryptPasswordFields;
import z9.tools.dbupgrade.EnsureDevComPorts;
import z9.tools.dbupgrade.EnsureMercuryBuiltInMonitors;
import z9.tools.dbupgrade.FixCardFormatCredTemplatePin;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.HeadlessValidationMgr;
import z9.webapp.servlets.jsonapi.ValidationFacade;
import z9.xml.AccountRef;
import z9.xml.AppPrivRef;
import z9.xml.BasicDataLayoutRef;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.CredTemplateRef;
import z9.xml.DataFormatRef;
import z9.xml.DataLayoutRef;
import z9.xml.DevDataTemplateRef;
import z9.xml.DoorRef;
import z9.xml.KeyMapRef;
import z9.xml.PolicyRef;
import z9.xml.PrivRef;
import z9.xml.ReportRef;
import z9.xml.SoftwareUpdateRef;
import z9.xml.SupervisionRef;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public class Z9DbUpgrade {
    
    private static final Logger logger = LogManager.getLogger(Z9DbUpgrade.class);
    
    /**
     * Program name that HelpFormatter prints in the usage text, both for the help option and after
     * an unrecognized option.
     */
    private static final String APP_NAME = "z9dbupgrade";
    
    private static final boolean UPGRADE_ACCOUNTS = true;
    /**
     * Gates two things: copying missing DataFormats, DataLayouts and CredTemplates into each
     * CUSTOMER account in upgradeAccount, and the per-account FixCardFormatCredTemplatePin run in
     * the account loop. With it false, only integration controllers, GeneralConfig and the
     * trailing account fixes would be added per account.
     */
    private static final boolean UPGRADE_ACCOUNTS_CARD_FORMATS = true;
    
    /** Prune duplicate objects from Accounts.  Only applies to multi-account systems. */
    private static final boolean PRUNE_DUPLICATE_DATA_FROM_ACCOUNTS = true;
    /**
     * Fixed at construction. config is the whole daemon configuration handed to the static
     * data-upgrade helpers, while dbConfig builds the DbMgr instances that validation and data
     * upgrade open.
     */
    private final Z9DaemonConfig config;
    private final DbConfig dbConfig;
    private final ImportConfig importConfig;
    private final Long nodeId;
    /**
     * Resolved from the Hibernate config path plus override properties. It decides in
     * upgradeSchemaIfNeeded whether Liquibase runs, and it is passed to the table analysis that
     * ends upgrade.
     */
    private final AdminDialect adminDialect;
    
    /**
     * Declares Exception so a failure resolving the dialect reaches main, whose catch logs it as
     * fatal and exits with status 1. config must carry DB and node settings, since their getters
     * are dereferenced here without checks.
     */
    public Z9DbUpgrade(Z9DaemonConfig config) throws Exception {
        this.config = config;
        this.dbConfig = config.getDbConfig();
        this.importConfig = config.getImportConfig();
        this.nodeId = config.getNodeConfig().getNodeId();
        this.adminDialect = AdminDialectMgr.forDialect(dbConfig.getHibernateConfigPath(), config.getDbConfig().getHibernateConfigOverrideProperties());
    }
    
    /**
     * Command-line entry point. Any Throwable, including an unrecognized option, is logged as
     * fatal and ends the process with exit status 1. Asking for help prints usage and returns
     * before the license or the database is touched. Otherwise the elapsed time is logged once the
     * chosen mode completes.
     */
    public static void main(String[] args) throws Exception {
        
        try {
            
            Logging.redirectJulLogging();
            
            // Arguments are logged only when there are some, and only through
            // Logging.argsToLoggableString rather than joined raw.
            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }
            
            // Taken before config loading so the final elapsed time covers the whole run, not just
            // the database work.
            long start = System.currentTimeMillis();
            
            // Initialized up front because upgradeAccount later reads
            // BrandedHooksSingleton.INSTANCE to find the account-creation template factory.
            BrandedHooksSingleton.initInstance();
            
            SoftwareVersion.log(logger);
            
            logger.info("DbUpgrade Starting...");
            
            // The bundled resource supplies the defaults. applyCommandLine below writes
            // command-line values over them, so a given option overrides the value from the
            // resource.
            Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            Z9DaemonConfig config = configIO.loadFromResource();
            
            // The help, database, upgrade, node and license option groups come from the config IO
            // class. The two flags added after them are not applied to the config but read
            // straight from cmd below.
            Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addDbConfigOptions(options);
            Z9DaemonConfigIO.addDbUpgradeOptions(options);
            Z9DaemonConfigIO.addNodeConfigOptions(options);
            Z9DaemonConfigIO.addLicenseOptions(options);
            // cmd.hasOption resolves either the short name v or the long name, so the check below
            // on validateDataQueries sees both spellings.
            options.addOption("v", "validateDataQueries", false, "Validate data queries after upgrading schema");
            // Registered without a long name. When both flags are given it wins over -v, because
            // the dry-run branch below runs instead of upgrade.
            options.addOption("dryRun", false, "Dry run - validate data queries only, do not upgrade schema");
            
            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            
            // Only UnrecognizedOptionException gets the usage text. Other parse errors, such as a
            // missing option argument, go straight to the outer catch without it. Rethrowing keeps
            // the exit status at 1.
            try {
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp(APP_NAME, options);
                throw e;
            }
            
            // Checked after parsing so help can be combined with other options, and before the
            // license and the DbMgr so printing usage leaves the database alone.
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp(APP_NAME, options);
                return;
            }
            
            // Applied before LicenseFacade.initialize and the constructor, both of which read the
            // merged config.
            configIO.applyCommandLine(cmd, config);
            
            boolean validateDataQueries = false;
            if (cmd.hasOption("validateDataQueries")) {
                validateDataQueries = true;
            }
            
            boolean dryRun = false;
            if (cmd.hasOption("dryRun")) {
                dryRun = true;
            }
            
            // Must come before the upgrade, because upgradeDataAccordingToConfig and
            // cleanupGlobalOsdpDefaultKey ask LicenseFacade about MULTI_ACCOUNT and
            // STORAGE_LOCKER. The node UUID is taken from the already merged config.
            LicenseFacade.initialize(config.getLicenseConfig(), config.getNodeConfig().getNodeUuid());
            
            Z9DbUpgrade dbUpgrade = new Z9DbUpgrade(config);
            // A dry run opens the database only through validateDataQueries, so the schema, the
            // data and the table statistics stay as they are.
            if (dryRun) {
                logger.info("Running in dry run mode - will only validate data queries, no schema changes");
                dbUpgrade.validateDataQueries();
            } else {
                dbUpgrade.upgrade(validateDataQueries);
            }
            
            // Reached only when the chosen mode returns normally; failures skip it and are
            // reported by the catch below.
            logger.info(String.format("DbUpgrade complete in %s.", Logging.formatElapsedTime(start)));
            
        } catch (Throwable e) {
            
            // Passing the throwable as both message and cause logs its text plus the stack trace.
            logger.fatal(e, e);
            
            // Exit status 1 lets calling scripts detect a failed upgrade; the normal path simply
            // returns from main.
            System.exit(1);
        }
    }
    
    /**
     * Shorthand for callers that want schema and data upgraded without the query validation pass.
     */
    public void upgrade() throws Exception {
        upgrade(false);
    }
    
    /**
     * The order matters. Queries are validated only after the schema change, so they run against
     * the new columns. They run before upgradeData, so a code/schema mismatch aborts before any
     * data is modified. Table analysis comes last, so it sees the rows the data upgrade added.
     */
    public void upgrade(boolean validateDataQueries) throws Exception {
        upgradeSchemaIfNeeded();
        if (validateDataQueries) {
            validateDataQueries();
        }
        upgradeData();
        Z9Import.analyzeTablesWithoutStatistics(adminDialect);
    }
    
    /**
     * On dialects that LiquibaseFacade does not support, it only logs and returns, so the schema
     * is left untouched and the data steps still run.
     */
    void upgradeSchemaIfNeeded() throws Exception {
        
        if (!LiquibaseFacade.supported(adminDialect)) {
            logger.info(String.format("upgradeSchemaIfNeeded: Non-production database %s: not using Liquibase", adminDialect.getLabel()));
            return;
        }
        
        logger.info("upgradeSchemaIfNeeded: using Liquibase to apply change log");
        
        // close runs in finally, so the facade is released even when the change-log table step or
        // update throws. The exception then propagates to upgrade, and no later step runs.
        LiquibaseFacade liquibaseFacade = new LiquibaseFacade(adminDialect);
        try {
            liquibaseFacade.updateChangeLogTablesIfNeeded();
            liquibaseFacade.update();
        } finally {
            liquibaseFacade.close();
        }
        
        logger.info("Applied change log");
    }
    
    /**
     * Uses its own DbMgr, separate from the one upgradeData opens, and closes it in finally. A
     * failed validation throws after the DbMgr is closed and skips the closing log line.
     */
    public void validateDataQueries() throws Exception {
        logger.info("Validating data queries");
        DbMgr dbMgr = new DbMgr(dbConfig);
        try {
            dbMgr.init();
            dbMgr.configure(); // configure Mgrs so we can save objects.
            DbFacade dbFacade = new DbFacade(logger, dbMgr);
            validateDataQueriesAccordingToConfig(config, dbFacade); 
        } finally {
            dbMgr.close();
        }
        logger.info("Done validating data queries ");
    }
    
    /**
     * Public and static so a caller holding its own DbFacade can run the same check. A missing
     * node is only logged, never fatal. The failing condition is a query error: failures are
     * counted per class, so one run reports every class whose mapping disagrees with the schema
     * before it throws.
     */
    public static void validateDataQueriesAccordingToConfig(Z9DaemonConfig config, DbFacade dbFacade) throws Exception {
        Long nodeId = config.getNodeConfig().getNodeId();
        String configNodeUuid = config.getNodeConfig().getNodeUuid();
        Session session = dbFacade.openSession();
        try {
            logger.info("Local node configuration: nodeId=" + nodeId + ", nodeUuid=" + configNodeUuid);
            
            // The top-level Node and NodeDev lookups are purely diagnostic; a null result is just
            // not logged.
            Node topLevelNode = DbFacade.findTopLevelNode(session);
            NodeDev topLevelNodeDev = DbFacade.findTopLevelNodeDev(session);
            if (topLevelNode != null) {
                logger.info("Found top-level Node in database: nodeId=" + topLevelNode.getNodeId() + ", uuid=" + topLevelNode.getUuid() + ", name=" + topLevelNode.getName());
            }
            if (topLevelNodeDev != null) {
                logger.info("Found top-level NodeDev in database: address=" + topLevelNodeDev.getAddress() + ", unid=" + topLevelNodeDev.getUnid() + ", name=" + topLevelNodeDev.getName());
            }
            
            // Without a configured nodeId there is nothing to cross-check, so the lookup is
            // skipped rather than run with null.
            if (nodeId != null) {
                Node configuredNode = DbFacade.findNodeByNodeId(session, nodeId);
                if (configuredNode != null) {
                    logger.info("Configured node found in database: nodeId=" + configuredNode.getNodeId() + ", uuid=" + configuredNode.getUuid());
                } else {
                    logger.warn("Configured node with nodeId=" + nodeId + " not found in database");
                }
            }
            
            // Ensure we can get objects using QBC Criteria, which uses Hibernate query generation.
            // This makes sure that the code and DB are in sync.
            Class<?>[] classes = new Class<?>[] {
                    KeyMap.class,
                    Report.class,
                    DataLayout.class,
                    DataFormat.class,
                    CredTemplate.class,
                    DbMaintenanceDriverConfig.class,
                    CustomDataConfig.class,
                    AppPriv.class,
                    Supervision.class,             
                    Policy.class,                  
                    Partition.class,               
                    Cred.class,                   
                    CredHolder.class,              
                    Dev.class,                     
                    Priv.class,                       
                    Sched.class,                      
                    Hol.class,                        
                    Evt.class,                        
                    Node.class,                    
                    Account.class                  
            };
            
            // Counts failed classes. Example: if the Cred and Dev queries both throw, the loop
            // still tries the remaining classes and then throws "Errors validating data queries:
            // 2".
            int errors = 0;
            for (Class<?> clazz : classes) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Validating query for: " + clazz.getSimpleName());
                }
                try {
                    // One row is enough: Hibernate still generates a SELECT over the class's
                    // mapped columns, so a missing or renamed column fails here. An empty table
                    // just gives zero results without error.
                    List<?> list = session.createCriteria(clazz).setMaxResults(1).list();
                    if (logger.isDebugEnabled()) {
                        logger.debug("Validated query for: " + clazz.getSimpleName() + ": " + list.size() + " results");
                    }
                } catch (Exception e) {
                    logger.error("Error validating query for: " + clazz.getSimpleName() + ": " + e);
                    // The cause chain is walked so wrapped database errors are logged one per line
                    // beneath the top-level message. Only their strings are logged, not their
                    // stack traces.
                    Throwable cause = e.getCause();
                    while (cause != null) {
                        logger.error("  Caused by: " + cause);
                        cause = cause.getCause();
                    }
                    errors++;
                }
            }
            if (errors > 0) {
                throw new RuntimeException("Errors validating data queries: " + errors);
            }
        } finally {
            // Runs after the RuntimeException above is thrown, so a failed validation still
            // releases the session.
            dbFacade.closeSession(session);
        }
    }
    
    /**
     * Forces HeadlessValidationMgr into headless mode for the whole data upgrade. restoreHeadless
     * stays null when headless was already on, so the finally block leaves that state alone;
     * otherwise the finally block switches headless back off.
     */
    void upgradeData() throws Exception {
        logger.info("Upgrading data");
        DbMgr dbMgr = new DbMgr(dbConfig);
        Boolean restoreHeadless = null;
        if (!HeadlessValidationMgr.isHeadless()) {
            restoreHeadless = false;
            HeadlessValidationMgr.setHeadless(true);
        }
        try {
            dbMgr.init();
            dbMgr.configure(); // configure Mgrs so we can save objects.
            DbFacade dbFacade = new DbFacade(logger, dbMgr);
            upgradeDataAccordingToConfig(config, dbFacade);
        } finally {
            // Headless is restored even when the upgrade throws, and before the DbMgr closes.
            if (restoreHeadless != null) {
                HeadlessValidationMgr.setHeadless(restoreHeadless);
            }
            dbMgr.close();
        }
        logger.info("Done upgrading data");
    }
    
    /**
     * Runs the data upgrade in phases, each with its own session on its own connection. First come
     * the demo-data merge and the global migrations in one transaction. On multi-account licenses,
     * the global OSDP key cleanup, one transaction per Account and the EncryptionKey account
     * backfill follow; on single-account licenses, the two single-account fixes follow instead.
     * The CredHolder APP capability grant comes last. Each phase commits before the next starts,
     * so a later failure leaves earlier phases committed.
     */
    public static void upgradeDataAccordingToConfig(Z9DaemonConfig config, DbFacade dbFacade) throws Exception {
        
        DbConfig dbConfig = config.getDbConfig();
        ImportConfig importConfig = config.getImportConfig();
        Long nodeId = config.getNodeConfig().getNodeId();
        
        // Null means not set. Every check below uses NullSafe.equals(noNotifications, true), so
        // null and false both keep notification handling on.
        Boolean noNotifications = dbConfig.getNoNotifications();
        
        // Read once; every multi-account branch below uses this value, while
        // cleanupGlobalOsdpDefaultKey checks the license again itself.
        boolean isMultiAccountLicensed = LicenseFacade.check(Quantifiable.MULTI_ACCOUNT);
        if (isMultiAccountLicensed) {
            logger.info("Multi-account: enabled/licensed");
        } else {
            logger.info("Multi-account: disabled/unlicensed");
        }
        
        // Returns before any session is opened, so without a DemoData class no data step runs at
        // all, including the account upgrades and the final CredHolder grant.
        if (importConfig.getDemoDataClass() == null) {
            logger.info("No install data specified in import configuration, not upgrading data");
            return;
        }
        
        logger.info(String.format("Upgrading from install data: [%s]", importConfig.getDemoDataClass()));
        
        // The class must be on the classpath, extend DemoData and have a public (Long, String)
        // constructor, since getConstructor finds only public ones. Any failure here propagates
        // and fails the upgrade before a session is opened.
        Class<?> clazz = Class.forName(importConfig.getDemoDataClass());
        Constructor<?> constructor = clazz.getConstructor(Long.class, String.class);
        String nodeName = config.getNodeConfig().getNodeName();
        // Without a configured node name, the product name from SoftwareVersion is passed instead.
        if (nodeName == null) {
            nodeName = SoftwareVersion.PRODUCT;
        }
        // generateData runs only after setDaemonConfig and setLanguage, so the objects it builds
        // can depend on both; the language may be null if no default locale is configured.
        DemoData demoData = (DemoData) constructor.newInstance(nodeId, nodeName);
        demoData.setDaemonConfig(config);
        
        String language = config.getNodeConfig().getDefaultLocaleId();
        demoData.setLanguage(language);
        
        // These are new, unsaved objects. The loop below decides for each one whether to insert
        // it, copy some of its fields onto a stored row, or ignore it.
        List<Object> demoDataObjects = demoData.generateData();
        
        // Upgrade.
        DemoData.ExistingData existingData = new DemoData.ExistingData();
        // existingData is filled while this session is open and read again in the account loop
        // after the session has closed, which is why that loop reloads each Account and its data
        // by unid. Everything staged on this session is committed together by the flushAndCommit
        // at the end of the block.
        Session session = dbFacade.openSessionOnOwnConnection();
        try {
            
            DbFacade.beginTransactionIfNotActive(session);
            
            // Attached below to the KeyMap, Report, DataLayout, DataFormat, CredTemplate, AppPriv,
            // Supervision and GeneralConfig objects and to the PUBLIC_MONITOR Cred before saving.
            // The configuration objects are saved without a node.
            Node node = DbFacade.findNodeByNodeId(session, nodeId);
            
            // Step 1: customized upgrade before the generic upgrade.
            demoData.preDbUpgrade(session);
            
            // Metadata changes join this block's transaction, so they commit or fail together with
            // the rest of it.
            Map<String, String> dbMetadataMap = DbFacade.getDbMetadataKeyValuePairsAsMap(session);
            upgradeDbMetadata(session, dbMetadataMap);
            {
                // Step 2: generic upgrade based on demo data.
                
                // Load existing data just once so we don't have to reload for each data object.
                existingData.existingKeyMapList = session.createCriteria(KeyMap.class).list();
                // Each list is a snapshot taken once. Objects saved later in this loop are not
                // added to it, so matching sees only rows that existed before the run, and two
                // demo objects with the same tag would both count as missing.
                existingData.existingReportList = session.createCriteria(Report.class).list();
                existingData.existingDataFormatList = session.createCriteria(DataFormat.class).list();
                existingData.existingDataLayoutList = session.createCriteria(DataLayout.class).list();
                existingData.existingCredTemplateList = session.createCriteria(CredTemplate.class).list();
                existingData.existingDbMaintenanceDriverConfigList = session.createCriteria(DbMaintenanceDriverConfig.class).list();
                existingData.existingPolicyDriverConfigList = session.createCriteria(PolicyDriverConfig.class).list();
                existingData.existingAuthenticationConfigList = session.createCriteria(AuthenticationConfig.class).list();
                existingData.existingCustomDataConfigList = session.createCriteria(CustomDataConfig.class).list();
                existingData.existingGeneralConfigList = session.createCriteria(GeneralConfig.class).list();
                // Only tagged AppPrivs and Supervisions are loaded, since matching for these types
                // is by tag alone.
                existingData.existingAppPrivList_WithTag = session.createCriteria(AppPriv.class)
                        .add(Restrictions.isNotNull(ObjPropertyAuto.AppPriv.tag.propertyName))
                        .list();
                existingData.existingSupervisionList_WithTag = session.createCriteria(Supervision.class)
                        .add(Restrictions.isNotNull(ObjPropertyAuto.Supervision.tag.propertyName))
                        .list();
                
                // Besides tag matching, this list drives the per-account loop after the main
                // session has closed.
                existingData.existingAccountList  = session.createCriteria(Account.class).list();
                
                // Also includes integration IO controllers whose DevSubType is still null, as
                // migrateToIntegrationDevSubType sets it later in this run.
                Set<DevMod> integrationDevMods = new HashSet<DevMod>();
                // The same DevMod selection that migrateToIntegrationDevSubType builds, so the
                // controllers it updates later in this transaction are already in the list.
                for (DevMod devMod : DevMod.values()) {
                    if (devMod.getDevSubType() == DevSubType.IO_CONTROLLER_INTEGRATION) {
                        integrationDevMods.add(devMod);
                    }
                }
                // Selects two kinds of Dev: controllers that already have the integration
                // DevSubType, and IO_CONTROLLER Devs with no DevSubType whose DevMod is in the set
                // built above.
                existingData.existingIntegrationControllerList = session.createCriteria(Dev.class).add(Restrictions.or(
                        Restrictions.eq(ObjPropertyAuto.Dev.devSubType.propertyName, DevSubType.IO_CONTROLLER_INTEGRATION),
                        Restrictions.and(
                                Restrictions.eq(ObjPropertyAuto.Dev.devType.propertyName, DevType.IO_CONTROLLER),
                                Restrictions.and(
                                        Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName),
                                        Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, integrationDevMods))))).list();
                
                // Builds existingAccountDataMap, which the account loop later reads by Account
                // unid.
                existingData.populateAccountDataMap(); 
                
                // Set only when an Account tagged DEFAULT is inserted in this run, and it then
                // becomes the parent for DEALER accounts without one. If the DEFAULT account
                // already exists it stays null, and that parent fix is skipped.
                Account savedDefaultOemAccount = null;
                
                // Types without a branch here, such as Cred, are ignored by this loop; the
                // PUBLIC_MONITOR Cred is handled separately below. Each object takes the first
                // branch whose instanceof test it passes.
                for (Object o : demoDataObjects) {
                    
                    if (o instanceof KeyMap) {
                        KeyMap target = (KeyMap) o;
                        target.setNode(node);
                        saveKeyMapIfMissing(session, target, existingData.existingKeyMapList);
                        
                    } else if (o instanceof Report) {
                        Report target = (Report) o;
                        target.setNode(node);
                        saveReportIfMissing(session, target, existingData.existingReportList);
                        
                    } else if (o instanceof DataLayout) {
                        DataLayout target = (DataLayout) o;
                        target.setNode(node);
                        // The save returns true only when it inserted. False means the tag was
                        // found or the object has no tag; in the untagged case the update call
                        // also returns early.
                        if (!saveDataLayoutIfMissing(session, target, existingData.existingDataLayoutList)) {
                            updateDataLayoutIfNameChanged(session, target, existingData.existingDataLayoutList);
                        }
                        
                    } else if (o instanceof DataFormat) {
                        DataFormat target = (DataFormat) o;
                        target.setNode(node);
                        // Same save-then-update pattern; only BINARY formats are updated in place.
                        if (!saveDataFormatIfMissing(session, target, existingData.existingDataFormatList)) {
                            updateDataFormatIfChanged(session, target, existingData.existingDataFormatList);
                        }
                        
                    } else if (o instanceof CredTemplate) {
                        CredTemplate target = (CredTemplate) o;
                        target.setNode(node);
                        // Passing the DataLayout snapshot lets a newly saved CredTemplate point at
                        // a stored DataLayout with the same tag.
                        if (!saveCredTemplateIfMissing(session, target, existingData.existingCredTemplateList, existingData.existingDataLayoutList)) {
                            updateCredTemplateIfNeeded(session, target, existingData.existingCredTemplateList);
                        }
                        
                    } else if (o instanceof DbMaintenanceDriverConfig) {
                        DbMaintenanceDriverConfig target = (DbMaintenanceDriverConfig) o;
                        // Any stored row counts as present, so the demo object is inserted only
                        // when none exists. Otherwise its folder settings may be pushed onto the
                        // stored row.
                        if (!saveDbMaintenanceDriverConfigIfMissing(session, target, existingData.existingDbMaintenanceDriverConfigList)) {
                            updateDbMaintenanceDriverConfigIfNeeded(session, target, existingData.existingDbMaintenanceDriverConfigList);
                        }
                        
                    } else if (o instanceof PolicyDriverConfig) {
                        PolicyDriverConfig target = (PolicyDriverConfig) o;
                        // Same rule as above: inserted only when no PolicyDriverConfig is stored.
                        if (!savePolicyDriverConfigIfMissing(session, target, existingData.existingPolicyDriverConfigList)) {
                            updatePolicyDriverConfigIfNeeded(session, target, existingData.existingPolicyDriverConfigList);
                        }
                        
                    } else if (o instanceof AuthenticationConfig) {
                        AuthenticationConfig target = (AuthenticationConfig) o;
                        // Inserted only when no AuthenticationConfig is stored; an existing one is
                        // not changed.
                        saveAuthenticationConfigIfMissing(session, target, existingData.existingAuthenticationConfigList);
                        
                    } else if (o instanceof CustomDataConfig) {
                        CustomDataConfig target = (CustomDataConfig) o;
                        // Never inserted here; the update only appends new elements to the stored
                        // CustomDataConfig that has no account.
                        updateCustomDataConfigIfNeeded(session, target, existingData.existingCustomDataConfigList);
                        
                    } else if (o instanceof AppPriv) {
                        AppPriv target = (AppPriv) o;
                        target.setNode(node);
                        // Same save-then-update pattern; the update copies only the timeout
                        // exemption.
                        if (!saveAppPrivIfMissing(session, target, existingData.existingAppPrivList_WithTag)) {
                            updateAppPrivIfNeeded(session, target, existingData.existingAppPrivList_WithTag);
                        }
                        
                    } else if (o instanceof Supervision) {
                        // Supervisions are only inserted when their tag is missing; stored ones
                        // are not changed.
                        Supervision target = (Supervision) o;
                        target.setNode(node);
                        if (!saveSupervisionIfMissing(session, target, existingData.existingSupervisionList_WithTag)) {
                            
                        }
                        
                    } else if (o instanceof GeneralConfig) {
                        GeneralConfig target = (GeneralConfig) o;
                        target.setNode(node);
                        saveGeneralConfigIfMissing(session, target, existingData.existingGeneralConfigList);
                        
                    } else if (o instanceof z9.om.Account) {
                        z9.om.Account target = (z9.om.Account) o;
                        // Returns true only on insert, so savedDefaultOemAccount is set only for a
                        // DEFAULT account created in this run.
                        if (saveAccountIfMissing(session, target, existingData.existingAccountList)) {
                            if (NullSafe.equals(target.getTag(), "DEFAULT")) {
                                savedDefaultOemAccount = target;
                                logger.info("Saved default OEM account: " + new AccountRef(target));
                            }
                        }
                    }
                }
                
                // Save PUBLIC_MONITOR Cred after everything else as it may reference other objects saved above.
                Cred publicMonitorCred = DbFacade.findCredByTag(session, "PUBLIC_MONITOR");
                // Without the STORAGE_LOCKER license a stored PUBLIC_MONITOR Cred is deleted.
                // Because publicMonitorCred stays non-null, the save branch below is then skipped
                // in this run.
                if (publicMonitorCred != null && !LicenseFacade.check(Quantifiable.STORAGE_LOCKER)) {
                    logger.info("STORAGE_LOCKER not licensed, deleting Cred with tag: " + publicMonitorCred.getTag());
                    session.delete(publicMonitorCred);
                }
                
                // Runs only when no PUBLIC_MONITOR Cred was stored. The license is checked for
                // each demo object, so without STORAGE_LOCKER nothing is saved.
                if (publicMonitorCred == null) {
                    for (Object o : demoDataObjects) {
                        if (o instanceof Cred && NullSafe.equals(((Cred)o).getTag(), "PUBLIC_MONITOR") && LicenseFacade.check(Quantifiable.STORAGE_LOCKER)) {
                            Cred cred = (Cred) o;
                            // References copied from demo data are transient, so each is replaced
                            // by the stored object found by tag. A missing or untagged reference
                            // clears canSave, but the checks continue so every problem is logged
                            // before the Cred is skipped.
                            boolean canSave = true;
                            cred.setNode(node);
                            if (cred.getCredTemplate() != null) {
                                if (cred.getCredTemplate().getTag() != null) {
                                    CredTemplate credTemplate = DbFacade.findCredTemplateByTag(session, cred.getCredTemplate().getTag());
                                    if (credTemplate != null) {
                                        cred.setCredTemplate(credTemplate);
                                    } else {
                                        logger.warn("Unable to load CredTemplate with tag: " + cred.getCredTemplate().getTag());
                                        canSave = false;
                                    }
                                } else {
                                    canSave = false;
                                    logger.warn("CredTemplate has no tag: " + new z9.xml.CredTemplateRef(cred.getCredTemplate()));
                                }
                            }
                            for (CredPrivBinding pb : cred.getPrivBindings()) {
                                if (pb.getPriv() != null) {
                                    if (pb.getPriv().getTag() != null) {
                                        Priv priv = DbFacade.findPrivByTag(session, pb.getPriv().getTag());
                                        if (priv != null) {
                                            pb.setPriv(priv);
                                        } else {
                                            logger.warn("Unable to load Priv with tag: " + pb.getPriv().getTag());
                                            canSave = false;
                                        }
                                    } else {
                                        canSave = false;
                                        logger.warn("Priv has no tag: " + new z9.xml.PrivRef(pb.getPriv()));
                                    }
                                    // The binding's node restriction is reset to just the local
                                    // node, even when its Priv could not be resolved.
                                    pb.getNodeRestriction().getNodes().clear();
                                    pb.getNodeRestriction().getNodes().add(node);
                                }
                            }
                            if (canSave) {
                                logger.info("STORAGE_LOCKER licensed, saving Cred with tag: " + cred.getTag());
                                session.save(cred);
                            }
                        }
                    }
                } // Else already saved PUBLIC_MONITOR, maybe in a previous run.
                
                // The platform migration runs before the DevSubType one. They change different
                // columns and neither reads the other's result; both only stage updates in this
                // session.
                migrateToZ9SubDevPlatforms(session, dbFacade);
                migrateToIntegrationDevSubType(session, dbFacade);
                
                migrateAtlasSupervisableSensorsToAnalog(session);
                
                ensureDataLayoutEnabledNotNull(session);
                
                // The SMS action is added to notification-queue policies only while notifications
                // are not disabled.
                if (!NullSafe.equals(noNotifications, true)) {
                    ensureNotificationQPoliciesHaveSmsPolicyAction(session);
                }
                
                // This step and the next two backfills each skip rows that already have what they
                // add, so a repeated run leaves fixed rows unchanged.
                updateYellowEventPoliciesWithLatestEvtCodes(session);
                
                backfillIncidentTriggerSeverityAlarm(session);
                
                backfillZkOmniDoorDevModConfigs(session);
                
                // noNotifications is passed through, so NotificationQueue creation follows the
                // same switch as the SMS step above.
                ensureAppCredHasAppCredAndNotificationQueue(session, noNotifications);
                
                // These Account field fixes apply only with a multi-account license.
                if (isMultiAccountLicensed) {
                    ensureAccountEnabledNotNull(session);
                    if (savedDefaultOemAccount != null) {
                        ensureAccountParentSetToOemForDealers(session, savedDefaultOemAccount);
                    }
                    ensureAccountLicensePresent(session);
                }
                
                // The arch and content-hash backfills select rows by different null columns and do
                // not depend on each other.
                migrateToSoftwareUpdateWithArch(session);
                
                backfillSoftwareUpdateContentHash(session, config);
                
                clearAppCredNodeRestrictions(session); // App Creds should not be restricted to a node
                
                // Step 3: customized upgrade after the generic upgrade, using saved objects.
                demoData.customDbUpgrade(session, existingData);
                
                // Ensure DevStateRecords exist for NodeDevs.
                // Runs after migrateToZ9SubDevPlatforms and migrateToIntegrationDevSubType.
                ensureDevStateRecordsExist(session, dbFacade);
                
                // Step 4: Odd data maintenance. See individual classes for details.
                DbUpgradeTask[] dbUpgradeTasks = {
                        EncryptPasswordFields.INSTANCE,
                        EnsureDevComPorts.INSTANCE,
                        EnsureMercuryBuiltInMonitors.INSTANCE,
                };
                // The tasks run in array order on the same session, after the template-driven
                // customDbUpgrade. An exception from any of them skips the commit below.
                for (DbUpgradeTask task : dbUpgradeTasks) {
                    task.execute(session);
                }
                // The single commit for everything since the session opened. An exception before
                // it skips the commit, and the finally only closes the session.
                DbFacade.flushAndCommit(session);
            }
        } finally {
            dbFacade.closeSession(session);
        }
        
        // Upgrade accounts.
        {
            // Cleanup global OSDP default key for multi-account systems
            if (isMultiAccountLicensed) {
                // A separate transaction, committed before the account loop starts, so each
                // account's ensureOsdpDefaultKeyForAccount runs after the global key and its
                // reference are gone.
                session = dbFacade.openSessionOnOwnConnection();
                try {
                    DbFacade.beginTransactionIfNotActive(session);
                    cleanupGlobalOsdpDefaultKey(session, "cleanupGlobalOsdpDefaultKey: ");
                    DbFacade.flushAndCommit(session);
                } finally {
                    dbFacade.closeSession(session);
                }
            }
            
            // Upgrade accounts in reverse AccountType order, one session per account.
            if (isMultiAccountLicensed) {
                logger.info("Upgrading accounts (session-per-account)");
                // The DbMgr's Validator checks the template objects that upgradeAccount is about
                // to save for an account.
                Validator validator = dbFacade.getDbMgr().getValidator();
                
                // Account types from the last enum constant to the first.
                List<AccountType> accountTypesHiToLo = new ArrayList<AccountType>(Arrays.asList(AccountType.values()));
                // Example: with constants declared in the order A, B, C, the outer loop handles
                // all C accounts, then all B accounts, then all A accounts. Accounts of one type
                // keep the order of the snapshot list.
                Collections.reverse(accountTypesHiToLo);
                
                // Get Node and NodeDev unids in a separate session, so each account session reloads its own instances.
                Integer nodeUnid;
                Integer rootNodeUnid;
                Integer rootNodeDevUnid;
                {
                    // Only unids leave this session; each account session then calls get with
                    // them, so no entity is shared between sessions. A missing object throws
                    // before any account is touched.
                    Session q = dbFacade.openSessionOnOwnConnection();
                    try {
                        Node node = DbFacade.findNodeByNodeId(q, nodeId);
                        if (node == null) {
                            throw new RuntimeException("No Node for nodeId=" + nodeId);
                        }
                        Node rootNode = DbFacade.findNodeByNodeId(q, config.getNodeConfig().getNodeId());
                        if (rootNode == null) {
                            throw new RuntimeException("No Node for nodeId=" + config.getNodeConfig().getNodeId());
                        }
                        NodeDev rootNodeDev = DbFacade.findNodeDevByNodeId(q, config.getNodeConfig().getNodeId());
                        if (rootNodeDev == null) {
                            throw new RuntimeException("No NodeDev for nodeId=" + config.getNodeConfig().getNodeId());
                        }
                        nodeUnid = node.getUnid();
                        rootNodeUnid = rootNode.getUnid();
                        rootNodeDevUnid = rootNodeDev.getUnid();
                    } finally {
                        dbFacade.closeSession(q);
                    }
                }
                // Counts failed accounts. The loop continues after a failure so other accounts
                // still upgrade and commit, and the throw after the loop then fails the overall
                // run.
                int accountErrors = 0;
                for (AccountType accountType : accountTypesHiToLo) {
                    for (Account account : existingData.existingAccountList) {
                        // Each pass over the account list picks out one type, so an account whose
                        // type is null matches no pass and is not upgraded.
                        if (account.getAccountType() != accountType) {
                            continue;
                        }
                        
                        // Each account gets its own session, connection and transaction, so a
                        // failure skips only that account's commit; accounts committed earlier
                        // keep their changes.
                        Session accountSession = dbFacade.openSessionOnOwnConnection();
                        // Used only to report how long the session was open when the account
                        // fails.
                        long sessionStartTime = System.currentTimeMillis();
                        try {
                            DbFacade.beginTransactionIfNotActive(accountSession);
                            
                            // Reload Account so it is bound to the account's session.
                            Account reloadedAccount = accountSession.get(Account.class, account.getUnid());
                            if (reloadedAccount == null) {
                                logger.warn(Logging.logPrefix(account) + "Account not found when reloading: " + Logging.toRefString(account));
                                continue;
                            }
                            
                            // Reload Node and NodeDev for the account's session.
                            Node node = accountSession.get(Node.class, nodeUnid);
                            Node rootNode = accountSession.get(Node.class, rootNodeUnid);
                            NodeDev rootNodeDev = accountSession.get(NodeDev.class, rootNodeDevUnid);
                            
                            // ExistingAccountData was queried in the main session, so reload it in the account's session.
                            DemoData.ExistingAccountData existingAccountData_MainSession = existingData.existingAccountDataMap.get(reloadedAccount.getUnid());
                            DemoData.ExistingAccountData existingAccountData_ThisSession;
                            // Entities from the closed main session can't be used here, so a
                            // reloaded copy is used when the account has an entry; an account
                            // without one gets a new ExistingAccountData.
                            if (existingAccountData_MainSession != null) {
                                existingAccountData_ThisSession = existingAccountData_MainSession.reloadInSession(accountSession);
                            } else {
                                existingAccountData_ThisSession = new DemoData.ExistingAccountData();
                            }
                            
                            // upgradeAccount returns early for all but CUSTOMER accounts with a
                            // parent. The NodeDev migration, card-format fix and pruning below run
                            // for every account. The migration follows upgradeAccount so that
                            // controllers it saved with a cleared physicalParent are picked up.
                            upgradeAccount(accountSession, reloadedAccount, config, existingAccountData_ThisSession, node, validator);
                            
                            // Migrate NodeDev.
                            upgradeAccount_MigrateNodeDev(accountSession, reloadedAccount, config, validator, rootNode, rootNodeDev);
                            
                            // after upgradeAccount as need CCFs to exist.
                            if (UPGRADE_ACCOUNTS_CARD_FORMATS) {
                                FixCardFormatCredTemplatePin.executeForAccount(accountSession, reloadedAccount, "upgradeAccount: " + new AccountRef(reloadedAccount) + ": ");
                            }
                            
                            // Pruning runs last in the account's transaction, after the template
                            // objects for this account have been added.
                            if (PRUNE_DUPLICATE_DATA_FROM_ACCOUNTS) {
                                pruneDuplicateDataFromAccount(accountSession, reloadedAccount, config);
                            }
                            
                            // Commits this account's work alone; from here on, its changes are
                            // visible to the sessions of later accounts.
                            DbFacade.flushAndCommit(accountSession);
                        } catch (Exception e) {
                            // Only Exception is caught, so an Error thrown while upgrading an
                            // account ends the whole loop, after its session is closed, and
                            // reaches main.
                            long sessionDuration = System.currentTimeMillis() - sessionStartTime;
                            accountErrors++;
                            logger.error(Logging.logPrefix(account) + "Error upgrading " + Logging.toRefString(account) + " (session open " + sessionDuration + "ms): " + e);
                            Throwable cause = e.getCause();
                            while (cause != null) {
                                logger.error(Logging.logPrefix(account) + "  Caused by: " + cause);
                                cause = cause.getCause();
                            }
                        } finally {
                            dbFacade.closeSession(accountSession);
                        }
                    }
                }
                // Thrown after every account was attempted, so the EncryptionKey backfill and the
                // final grant are skipped when any account failed.
                if (accountErrors > 0) {
                    throw new RuntimeException("Account upgrade failed for " + accountErrors + " accounts");
                }
            }
        }

        // Upgrade EncryptionKey objects that don't have account set
        if (isMultiAccountLicensed) {
            // Runs after all account transactions, so the EncryptionKeyRefs assigned by the
            // per-account step are committed and can supply accounts by keyIdentifier.
            session = dbFacade.openSessionOnOwnConnection();
            try {
                DbFacade.beginTransactionIfNotActive(session);
                upgradeEncryptionKeyAccounts(session, "upgradeEncryptionKeyAccounts: ");
                DbFacade.flushAndCommit(session);
            } finally {
                dbFacade.closeSession(session);
            }
        }

        // Without a multi-account license, the two fixes run once with a null account, which both
        // helpers read as all rows. With the license, the strike-time migration runs only inside
        // upgradeAccount, so only for CUSTOMER accounts with a parent.
        if (!isMultiAccountLicensed) {
            session = dbFacade.openSessionOnOwnConnection();
            try {
                DbFacade.beginTransactionIfNotActive(session);
                migrateEngageExtendedStrikeTimeForAccount(session, null, "migrateEngageExtendedStrikeTime: ");
                FixCardFormatCredTemplatePin.executeForAccount(session, null, "FixCardFormatCredTemplatePin: ");
                DbFacade.flushAndCommit(session);
            } finally {
                dbFacade.closeSession(session);
            }
        }

        // Runs for single-account too.
        session = dbFacade.openSessionOnOwnConnection();
        try {
            DbFacade.beginTransactionIfNotActive(session);
            // The null account means every Cred with a username is checked, whichever license is
            // active.
            grantCredHolderAllowedPrivTypeAppForAccount(session, null, "grantCredHolderAllowedPrivTypeApp: ");
            // markRun comes after every FixCardFormatCredTemplatePin call in both license paths,
            // in the last transaction of the upgrade.
            FixCardFormatCredTemplatePin.markRun(session);
            DbFacade.flushAndCommit(session);
        } finally {
            dbFacade.closeSession(session);
        }
    }
    
    /**
     * Compares the stored BUILD_BRAND and BUILD_PRODUCT with the running build and does nothing
     * when both match. One recognized brand change rewrites both keys; it is defined by the stored
     * brand, the running brand and either spelling of the stored product in the condition. Any
     * other mismatch rewrites only the product and just warns about the brand. Example: a matching
     * brand with a stale product gives a single product update.
     */
    static void upgradeDbMetadata(@NonNull Session session, Map<String, String> dbMetadataMap) {
        String dbMetadata_BUILD_BRAND = dbMetadataMap.get(DbMetadataKey.BUILD_BRAND.value);
        String dbMetadata_BUILD_PRODUCT = dbMetadataMap.get(DbMetadataKey.BUILD_PRODUCT.value);
        
        if (!NullSafe.equals(dbMetadata_BUILD_BRAND, SoftwareVersion.BRAND) || 
            !NullSafe.equals(dbMetadata_BUILD_PRODUCT, SoftwareVersion.PRODUCT)) {
            
            // Conversion from the ZK_C5 brand to the ZK_C5_CLOUD brand.
            if (NullSafe.equals(dbMetadata_BUILD_BRAND, Brand.ZK_C5.brandStr) && 
                    NullSafe.equals(SoftwareVersion.BRAND, Brand.ZK_C5_CLOUD.brandStr) &&
                    (NullSafe.equals(dbMetadata_BUILD_PRODUCT, "Atlas360") || NullSafe.equals(dbMetadata_BUILD_PRODUCT, "ATLAS360"))
                    ) {
                
                // Inside the conversion branch these checks only choose the log lines; both keys
                // are written below regardless.
                if (!NullSafe.equals(dbMetadata_BUILD_BRAND, SoftwareVersion.BRAND)) {
                    logger.info("Expected DbMetadata " + DbMetadataKey.BUILD_BRAND.value + " to be '" + SoftwareVersion.BRAND + "': '" + dbMetadata_BUILD_BRAND + "': updating");
                }
                
                if (!NullSafe.equals(dbMetadata_BUILD_PRODUCT, SoftwareVersion.PRODUCT)) {
                    logger.info("Expected DbMetadata " + DbMetadataKey.BUILD_PRODUCT.value + " to be '" + SoftwareVersion.PRODUCT + "': '" + dbMetadata_BUILD_PRODUCT + "': updating");
                }
                
                DbFacade.addToOrUpdateDbMetadata(session,
                        new KeyValuePair(DbMetadataKey.BUILD_BRAND.value, SoftwareVersion.BRAND),
                        new KeyValuePair(DbMetadataKey.BUILD_PRODUCT.value, SoftwareVersion.PRODUCT)                            
                        );
                
            } else {
                // Outside the recognized conversion, a brand difference is only warned about,
                // never rewritten.
                if (!NullSafe.equals(dbMetadata_BUILD_BRAND, SoftwareVersion.BRAND)) {
                    logger.warn("Expected DbMetadata " + DbMetadataKey.BUILD_BRAND.value + " to be '" + SoftwareVersion.BRAND + "': '" + dbMetadata_BUILD_BRAND + "'");
                }
    
                if (!NullSafe.equals(dbMetadata_BUILD_PRODUCT, SoftwareVersion.PRODUCT)) {
                    logger.info("Expected DbMetadata " + DbMetadataKey.BUILD_PRODUCT.value + " to be '" + SoftwareVersion.PRODUCT + "': '" + dbMetadata_BUILD_PRODUCT + "', updating");
                    DbFacade.addToOrUpdateDbMetadata(session, new KeyValuePair(DbMetadataKey.BUILD_PRODUCT.value, SoftwareVersion.PRODUCT));
                }
            }
        }
    }

    /**
     * A stored KeyMap counts as present if it has the same tag or CommonKeyMaps.isEquivalent
     * reports matching content, so a stored map with another tag but equivalent content also
     * blocks the insert. An untagged target is not saved, since it can't be matched.
     */
    static void saveKeyMapIfMissing(@NonNull Session session, @NonNull KeyMap target, @NonNull List<KeyMap> existing) {
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "KeyMap has no tag, not able to check if missing: " + new KeyMapRef(target));
        } else {
            boolean found = false;
            for (KeyMap o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag()) || CommonKeyMaps.isEquivalent(o, target)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "KeyMap already present: " + new KeyMapRef(target));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info(Logging.logPrefix(target) + "KeyMap not present, saving: " + new KeyMapRef(target));
                session.save(target);
            }
        }
    }
    
    /**
     * Matches by tag only, without comparing content as the KeyMap check does; an untagged Report
     * is logged and skipped.
     */
    static void saveReportIfMissing(@NonNull Session session, @NonNull Report target, @NonNull List<Report> existing) {
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "Report has no tag, not able to check if missing: " + new ReportRef(target));
        } else {
            boolean found = false;
            for (Report o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "Report already present: " + new ReportRef(target));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info(Logging.logPrefix(target) + "Report not present, saving: " + new ReportRef(target));
                session.save(target);
            }
        }
    }
    
    /**
     * Returns true only when it saved the target. An existing tag and a missing tag both return
     * false, and the caller then tries updateDataFormatIfChanged, which also ignores untagged
     * targets.
     */
    static boolean saveDataFormatIfMissing(@NonNull Session session, @NonNull DataFormat target, @NonNull List<DataFormat> existing) {
        if (target.getTag() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "DataFormat has no tag, not able to check if missing: " + new DataFormatRef(target));
            }
            return false;
            
        } else {
            boolean found = false;
            for (DataFormat o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "DataFormat already present: " + new DataFormatRef(target));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info(Logging.logPrefix(target) + "DataFormat not present, saving: " + new DataFormatRef(target));
                session.save(target);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Syncs a stored DataFormat with the demo one that has the same tag. Only BINARY targets are
     * handled, and CommonDataFormats.equivalent decides whether anything differs. makeEquivalent
     * gets the target first and the stored row second, matching the log that the stored row is
     * updated to match the target. Returns true only when the stored row was updated.
     */
    static boolean updateDataFormatIfChanged(@NonNull Session session, @NonNull DataFormat target, @NonNull List<DataFormat> existingList) {
        if (target.getTag() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "updateDataFormatIfChanged: DataFormat has no tag, not able to check if existing: " + new DataFormatRef(target));
            }
            return false;
        }
        if (target.getDataFormatType() != DataFormatType.BINARY) {
            logger.warn(Logging.logPrefix(target) + "updateDataFormatIfChanged: DataFormatType not supported, skipping: " + target.getDataFormatType());
            return false;
        }
        
        boolean found = false;
        DataFormat existing = null;
        for (DataFormat o : existingList) {
            if (NullSafe.equals(o.getTag(), target.getTag())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(target) + "updateDataFormatIfChanged: DataFormat present: " + new DataFormatRef(target));
                }
                found = true;
                existing = o;
                break;
            }
        }
        if (found) {
            if (CommonDataFormats.equivalent(target, existing)) {
                logger.info(Logging.logPrefix(target) + "updateDataFormatIfChanged: DataFormats equivalent, not updating: " + new DataFormatRef(existing));
                return false;
            }
            logger.info(Logging.logPrefix(target) + "updateDataFormatIfChanged: DataFormat changed, updating: " + new DataFormatRef(existing) + " to match " + new DataFormatRef(target));
            // proxySafeCast is used because the stored row may be a Hibernate proxy of the
            // DataFormat base type, which a plain cast to BinaryFormat would reject.
            CommonDataFormats.makeEquivalent((BinaryFormat)ObjectModel.proxySafeCast(target,BinaryFormat.class), (BinaryFormat)ObjectModel.proxySafeCast(existing,BinaryFormat.class));
            session.update(existing);
            return true;
        } else {
            logger.info(Logging.logPrefix(target) + "updateDataFormatIfChanged: DataFormat not found, not updating: " + new DataFormatRef(target));
            return false;
        }
    }
    
    /**
     * Same contract as saveDataFormatIfMissing: true only on insert, false for untagged or already
     * stored targets.
     */
    static boolean saveDataLayoutIfMissing(@NonNull Session session, @NonNull DataLayout target, @NonNull List<DataLayout> existing) {
        if (target.getTag() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "DataLayout has no tag, not able to check if missing: " + new DataLayoutRef(target));
            }
            return false;
            
        } else {
            boolean found = false;
            for (DataLayout o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "DataLayout already present: " + new DataLayoutRef(target));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info(Logging.logPrefix(target) + "DataLayout not present, saving: " + new DataLayoutRef(target));
                session.save(target);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only the name is synced: the stored layout takes the demo name when it differs, and its
     * other fields are left as stored. Returns true only when it updated.
     */
    static boolean updateDataLayoutIfNameChanged(@NonNull Session session, @NonNull DataLayout target, @NonNull List<DataLayout> existingList) {
        if (target.getTag() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "updateDataLayoutIfChanged: DataLayout has no tag, not able to check if existing: " + new DataLayoutRef(target));
            }
            return false;
        }
        if (target.getLayoutType() != DataLayoutType.BASIC) {
            logger.warn(Logging.logPrefix(target) + "updateDataLayoutIfChanged: DataLayoutType not supported, skipping: " + target.getLayoutType());
            return false;
        }
        
        boolean found = false;
        DataLayout existing = null;
        for (DataLayout o : existingList) {
            if (NullSafe.equals(o.getTag(), target.getTag())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(target) + "updateDataLayoutIfChanged: DataLayout present: " + new DataLayoutRef(target));
                }
                found = true;
                existing = o;
                break;
            }
        }
        if (found) {
            if (NullSafe.equals(target.getName(), existing.getName())) {
                logger.info(Logging.logPrefix(target) + "updateDataLayoutIfChanged: DataLayouts equivalent, not updating: " + new DataLayoutRef(existing));
                return false;
            }
            logger.info(Logging.logPrefix(target) + "updateDataLayoutIfChanged: DataLayout changed, updating: " + new DataLayoutRef(existing) + " to match: " + new DataLayoutRef(target));
            existing.setName(target.getName());
            session.update(existing);
            return true;
        } else {
            logger.info(Logging.logPrefix(target) + "updateDataLayoutIfChanged: DataLayout not found, not updating: " + new DataLayoutRef(target));
            return false;
        }
    }
    
    /**
     * Returns true only when it saved the target; the DataLayout is re-pointed only for a target
     * that is about to be saved.
     */
    static boolean saveCredTemplateIfMissing(@NonNull Session session, @NonNull CredTemplate target, @NonNull List<CredTemplate> existing, @NonNull List<DataLayout> existingDataLayouts) {
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "CredTemplate has no tag, not able to check if missing: " + new CredTemplateRef(target));
            return false;
            
        } else {
            boolean found = false;
            for (CredTemplate o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "CredTemplate already present: " + new CredTemplateRef(target));
                    }
                    found = true;
                    break;
                }
            }
            
            // A new CredTemplate references the existing DataLayout with the same tag instead of its own new DataLayout.
            if (!found && (target.getCardPinTemplate() != null) && (target.getCardPinTemplate().getDataLayout() != null) && (target.getCardPinTemplate().getDataLayout().getTag() != null)) {
                // The snapshot holds only layouts stored before this run. A layout inserted
                // earlier in the same merge is not found here, and the template keeps the
                // reference it came with.
                String targetTag = target.getCardPinTemplate().getDataLayout().getTag();
                for (DataLayout dataLayout : existingDataLayouts) {
                    if (NullSafe.equals(dataLayout.getTag(), targetTag)) {
                        logger.info(Logging.logPrefix(target) + "new CredTemplate references existing DataLayout, updating: "  + new CredTemplateRef(target) + " to reference " + new DataLayoutRef(dataLayout));
                        target.getCardPinTemplate().setDataLayout(dataLayout);
                        break;
                    }
                }
            }
            
            if (!found) {
                logger.info(Logging.logPrefix(target) + "CredTemplate not present, saving: " + new CredTemplateRef(target));
                session.save(target);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Syncs the name onto the stored CredTemplate with the same tag, plus pinUnique and
     * anyDataLayout when both sides have a CardPinTemplate. Unlike the other update helpers, it
     * returns true whenever a match is found, changed or not. It returns false only for untagged
     * or unmatched targets.
     */
    static boolean updateCredTemplateIfNeeded(@NonNull Session session, @NonNull CredTemplate target, @NonNull List<CredTemplate> existingList) {
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "CredTemplate has no tag, not able to check if update needed: " + new CredTemplateRef(target));
            return false;
        }
        
        boolean found = false;
        CredTemplate existing = null;
        for (CredTemplate o : existingList) {
            if (NullSafe.equals(o.getTag(), target.getTag())) {
                found = true;
                existing = o;
                break;
            }
        }
        
        if (found) {
            
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "CredTemplate present: " + new CredTemplateRef(existing));
            }
            
            boolean anyChange = false;
            
            if (!NullSafe.equals(existing.getName(), target.getName())) {
                logger.info(Logging.logPrefix(target) + "Updating: " + new CredTemplateRef(existing) + ", setting name: " + existing.getName() + " -> " + target.getName());
                existing.setName(target.getName());
                anyChange = true;
            }

            // Pin settings are compared only when both templates have a CardPinTemplate; if either
            // side lacks one, they stay unchanged.
            if ((target.getCardPinTemplate() != null) && (existing.getCardPinTemplate() != null)) {
                
                if (!NullSafe.equals(existing.getCardPinTemplate().getPinUnique(), target.getCardPinTemplate().getPinUnique())) {
                    logger.info(Logging.logPrefix(target) + "Updating: " + new CredTemplateRef(existing) + ", setting cardPinTemplate.pinUnique: " + existing.getCardPinTemplate().getPinUnique() + " -> " + target.getCardPinTemplate().getPinUnique());
                    existing.getCardPinTemplate().setPinUnique(target.getCardPinTemplate().getPinUnique());
                    anyChange = true;
                }
                
                if (!NullSafe.equals(existing.getCardPinTemplate().getAnyDataLayout(), target.getCardPinTemplate().getAnyDataLayout())) {
                    logger.info(Logging.logPrefix(target) + "Updating: " + new CredTemplateRef(existing) + ", setting cardPinTemplate.anyDataLayout: " + existing.getCardPinTemplate().getAnyDataLayout() + " -> " + target.getCardPinTemplate().getAnyDataLayout());
                    existing.getCardPinTemplate().setAnyDataLayout(target.getCardPinTemplate().getAnyDataLayout());
                    anyChange = true;
                }
                
                // Only whether each layout is null is compared, and only a target without a layout
                // changes anything: the stored layout is then cleared. Example: stored has a
                // layout and the target has none → cleared; stored has none and the target has one
                // → nothing is set.
                if (!NullSafe.equals(existing.getCardPinTemplate().getDataLayout() == null, target.getCardPinTemplate().getDataLayout() == null)) {
                    if (target.getCardPinTemplate().getDataLayout() == null) {
                        logger.info(Logging.logPrefix(target) + "Updating: " + new CredTemplateRef(existing) + ", setting cardPinTemplate.dataLayout: " + new DataLayoutRef(existing.getCardPinTemplate().getDataLayout()) + " -> null");
                        existing.getCardPinTemplate().setDataLayout(null);
                        anyChange = true;
                    }
                }
            }
            
            if (anyChange) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(target) + "Updating: " + new CredTemplateRef(existing));
                }
                session.update(existing);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("CredTemplate already matches target, not updating: " + new CredTemplateRef(existing));
                }
            }
            
            return true;
            
        } else {
            logger.info(Logging.logPrefix(target) + "CredTemplate not present, not updating: " + new CredTemplateRef(target));
            return false;
        }
    }

    /**
     * Presence is decided by whether the list is empty, not by content, so once one is stored,
     * later runs don't insert another. Returns true only on insert.
     */
    static boolean saveDbMaintenanceDriverConfigIfMissing(@NonNull Session session, @NonNull DbMaintenanceDriverConfig target, @NonNull List<DbMaintenanceDriverConfig> existing) {
        boolean found = !existing.isEmpty();
        if (!found) {
            logger.info(Logging.logPrefix(target) + "DbMaintenanceDriverConfig not present, saving");
            session.save(target);
            return true;
        }
        return false;
    }
    
    /**
     * Runs only when BACKUP_ARCHIVE_PATHS_IMMUTABLE is true. Each of the four folder settings is
     * forced to the demo value when both sides have that sub-config; a sub-config missing on
     * either side is left alone. Differences are logged at warn level.
     */
    static void updateDbMaintenanceDriverConfigIfNeeded(@NonNull Session session, @NonNull DbMaintenanceDriverConfig target, @NonNull List<DbMaintenanceDriverConfig> existing) {
        logger.info(Logging.logPrefix(target) + "updateDbMaintenanceDriverConfigIfNeeded, DbMaintenanceDriverConfig.BACKUP_ARCHIVE_PATHS_IMMUTABLE=" + DbMaintenanceDriverConfig.BACKUP_ARCHIVE_PATHS_IMMUTABLE);
        if (!DbMaintenanceDriverConfig.BACKUP_ARCHIVE_PATHS_IMMUTABLE) {
            return;
        }
        DbMaintenanceDriverConfig found = null;
        // found ends up as the last element of the list, not the first.
        for (DbMaintenanceDriverConfig o : existing) {
            found = o;
        }
        if (found == null) {
            logger.warn(Logging.logPrefix(target) + "DbMaintenanceDriverConfig not found");
            return;
        }
        boolean anyChange = false;
        
        if ((target.getBackupConfig() != null) && (found.getBackupConfig() != null)) {
            if (!NullSafe.equals(target.getBackupConfig().getBackupFolder(), found.getBackupConfig().getBackupFolder())) {
                logger.warn(Logging.logPrefix(target) + "Different: backupConfig.backupFolder: target=" + target.getBackupConfig().getBackupFolder() + " found=" + found.getBackupConfig().getBackupFolder());
                found.getBackupConfig().setBackupFolder(target.getBackupConfig().getBackupFolder());
                anyChange = true;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Same: backupConfig.backupFolder: target=" + target.getBackupConfig().getBackupFolder() + " found=" + found.getBackupConfig().getBackupFolder());
                }
            }
        }

        if ((target.getAuditArchiveConfig() != null) && (found.getAuditArchiveConfig() != null)) {
            if (!NullSafe.equals(target.getAuditArchiveConfig().getFolder(), found.getAuditArchiveConfig().getFolder())) {
                logger.warn(Logging.logPrefix(target) + "Different: auditArchiveConfig.folder: target=" + target.getAuditArchiveConfig().getFolder() + " found=" + found.getAuditArchiveConfig().getFolder());
                found.getAuditArchiveConfig().setFolder(target.getAuditArchiveConfig().getFolder());
                anyChange = true;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(target) + "Same: auditArchiveConfig.folder: target=" + target.getAuditArchiveConfig().getFolder() + " found=" + found.getAuditArchiveConfig().getFolder());
                }
            }
        }

        if ((target.getEvtArchiveConfig() != null) && (found.getEvtArchiveConfig() != null)) {
            if (!NullSafe.equals(target.getEvtArchiveConfig().getFolder(), found.getEvtArchiveConfig().getFolder())) {
                logger.warn(Logging.logPrefix(target) + "Different: evtArchiveConfig.folder: target=" + target.getEvtArchiveConfig().getFolder() + " found=" + found.getEvtArchiveConfig().getFolder());
                found.getEvtArchiveConfig().setFolder(target.getEvtArchiveConfig().getFolder());
                anyChange = true;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(target) + "Same: evtArchiveConfig.folder: target=" + target.getEvtArchiveConfig().getFolder() + " found=" + found.getEvtArchiveConfig().getFolder());
                }
            }
        }
        
        if ((target.getIncidentArchiveConfig() != null) && (found.getIncidentArchiveConfig() != null)) {
            if (!NullSafe.equals(target.getIncidentArchiveConfig().getFolder(), found.getIncidentArchiveConfig().getFolder())) {
                logger.warn(Logging.logPrefix(target) + "Different: incidentArchiveConfig.folder: target=" + target.getIncidentArchiveConfig().getFolder() + " found=" + found.getIncidentArchiveConfig().getFolder());
                found.getIncidentArchiveConfig().setFolder(target.getIncidentArchiveConfig().getFolder());
                anyChange = true;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(target) + "Same: incidentArchiveConfig.folder: target=" + target.getIncidentArchiveConfig().getFolder() + " found=" + found.getIncidentArchiveConfig().getFolder());
                }
            }
        }
        
        if (anyChange) {
            logger.info(Logging.logPrefix(target) + "updateDbMaintenanceDriverConfigIfNeeded: anyChange=" + anyChange + ", updating");
            session.update(found);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "updateDbMaintenanceDriverConfigIfNeeded: anyChange=" + anyChange + ", not updating");
            }
        }
    }

    /**
     * Same emptiness rule as for DbMaintenanceDriverConfig: inserted only when none is stored.
     */
    static boolean savePolicyDriverConfigIfMissing(@NonNull Session session, @NonNull PolicyDriverConfig target, @NonNull List<PolicyDriverConfig> existing) {
        boolean found = !existing.isEmpty();
        if (!found) {
            logger.info(Logging.logPrefix(target) + "PolicyDriverConfig not present, saving");
            session.save(target);
            return true;
        }
        return false;
    }
    
    static void updatePolicyDriverConfigIfNeeded(@NonNull Session session, @NonNull PolicyDriverConfig target, @NonNull List<PolicyDriverConfig> existing) {
        // Nothing to update.
    }

    /**
     * Same emptiness rule. The keystore config is saved explicitly first, since the new
     * AuthenticationConfig refers to it.
     */
    static boolean saveAuthenticationConfigIfMissing(@NonNull Session session, @NonNull AuthenticationConfig target, @NonNull List<AuthenticationConfig> existing) {
        boolean found = !existing.isEmpty();
        if (!found) {
            logger.info(Logging.logPrefix(target) + "AuthenticationConfig not present, saving");
            if (target.getKeystoreConfig() != null) {
                session.save(target.getKeystoreConfig());
            }
            session.save(target);
            return true;
        }
        return false;
    }
    
    /**
     * Uses the stored CustomDataConfig that has no account, the last such one if there are
     * several. It only appends: when the stored config has fewer elements, the target's extra tail
     * is copied. Existing elements are never edited or removed, and a stored list that is as long
     * or longer is left as it is.
     */
    static void updateCustomDataConfigIfNeeded(@NonNull Session session, @NonNull CustomDataConfig target, @NonNull List<CustomDataConfig> existing) {
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(target) + "updateCustomDataConfigIfNeeded");
        }
        CustomDataConfig found = null;
        for (CustomDataConfig o : existing) {
            if (o.getAccount() == null) {
                found = o;
            }
        }
        // found is null when none is stored or every stored one has an account, and then nothing
        // is added.
        if (found == null) {
            logger.warn(Logging.logPrefix(target) + "CustomDataConfig not found");
            return;
        }
        
        boolean anyChange = false;

        int foundElementsSize = found.getElements().size();
        int targetElementsSize = target.getElements().size();
        if (foundElementsSize < targetElementsSize) {
            
            // Example: stored 3 elements and target 5 → numElementsToAdd is 2, copying the target
            // elements at indexes 3 and 4. This requires both lists to share their order for the
            // first 3.
            int numElementsToAdd = targetElementsSize - foundElementsSize;
            logger.info(Logging.logPrefix(target) + "updateCustomDataConfigIfNeeded: Different: CustomDataConfig.elements.size: target=" + targetElementsSize + " found=" + foundElementsSize + " numElementsToAdd=" + numElementsToAdd);
            
            int startingAtTargetOffset = foundElementsSize;
            for (int i = 0; i < numElementsToAdd; i++) {
                CustomDataConfigElement targetElement = target.getElements().get(startingAtTargetOffset + i);
                // A new element owned by found is built instead of moving targetElement, which
                // belongs to the unsaved demo config.
                CustomDataConfigElement addElement = new CustomDataConfigElement(targetElement.getElementType(), targetElement.getIndexWithinType(), targetElement.getNum(), targetElement.getEnabled(), targetElement.getLabelText(), targetElement.getPluralLabelText(), found);
                found.getElements().add(addElement);
                logger.info(String.format(" Adding: CustomDataConfigElement: elementType=%s indexWithinType=%s, num=%s, enabled=%s labelText=%s pluralLabelText=%s",
                        targetElement.getElementType(), targetElement.getIndexWithinType(), targetElement.getNum(), targetElement.getEnabled(), targetElement.getLabelText(), targetElement.getPluralLabelText()));
            }
            anyChange = true;
        }
        
        if (anyChange) {
            logger.info(Logging.logPrefix(target) + "updateCustomDataConfigIfNeeded: anyChange=" + anyChange + ", updating");
            session.update(found);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "updateCustomDataConfigIfNeeded: anyChange=" + anyChange + ", not updating");
            }
        }
    }
    
    /**
     * Returns true only on insert. Untagged targets and tags already stored return false, which
     * leads the caller to updateAppPrivIfNeeded.
     */
    static boolean saveAppPrivIfMissing(@NonNull Session session, @NonNull AppPriv target, @NonNull List<AppPriv> existing) {
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "AppPriv has no tag, not able to check if missing: " + new AppPrivRef(target));
            return false;
            
        } else {
            boolean found = false;
            for (AppPriv o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "AppPriv already present: " + new AppPrivRef(target));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info(Logging.logPrefix(target) + "AppPriv not present, saving: " + new AppPrivRef(target));
                session.save(target);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Copies only timeoutExempt, and only when the target sets it, so a null target value never
     * clears the stored one. A stored AppPriv without AppAccessModifiers gets a new empty one
     * first.
     */
    static void updateAppPrivIfNeeded(@NonNull Session session, @NonNull AppPriv target, @NonNull List<AppPriv> existing) {
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(target) + "updateAppPrivIfNeeded");
        }
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "AppPriv has no tag, not able to check if missing: " + new AppPrivRef(target));
            return;
        }
        
        AppPriv found = null;
        for (AppPriv o : existing) {
            if (NullSafe.equals(o.getTag(), target.getTag())) {
                found = o;
                break;
            }
        }
        
        if (found == null) {
            logger.info(Logging.logPrefix(target) + "updateAppPrivIfNeeded: AppPriv not found with tag=" + target.getTag() + ", not updating");
            return;
        }
        
        boolean anyChange = false;
        if ((target.getAppAccessModifiers() != null) && (target.getAppAccessModifiers().getTimeoutExempt() != null)) {
            if ((found.getAppAccessModifiers() == null) || !NullSafe.equals(found.getAppAccessModifiers().getTimeoutExempt(), target.getAppAccessModifiers().getTimeoutExempt())) {
                if (found.getAppAccessModifiers() == null) {
                    found.setAppAccessModifiers(new AppAccessModifiers());
                }
                found.getAppAccessModifiers().setTimeoutExempt(target.getAppAccessModifiers().getTimeoutExempt());
                anyChange = true;
            }
        }
        
        if (anyChange) {
            logger.info(Logging.logPrefix(target) + "updateAppPrivIfNeeded: anyChange=" + anyChange + ", updating: " + new AppPrivRef(found));
            session.update(found);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(target) + "updateAppPrivIfNeeded: anyChange=" + anyChange + ", not updating: " + new AppPrivRef(found));
            }
        }
    }
    
    /**
     * Matches by tag only against the tagged Supervisions; returns true only on insert.
     */
    static boolean saveSupervisionIfMissing(@NonNull Session session, @NonNull Supervision target, @NonNull List<Supervision> existing) {
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "Supervision has no tag, not able to check if missing: " + new SupervisionRef(target));
            return false;
            
        } else {
            boolean found = false;
            for (Supervision o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "Supervision already present: " + new SupervisionRef(target));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info(Logging.logPrefix(target) + "Supervision not present, saving: " + new SupervisionRef(target));
                session.save(target);
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by tag only and returns true only on insert; the caller uses that to spot a newly
     * created DEFAULT account.
     */
    static boolean saveAccountIfMissing(@NonNull Session session, @NonNull Account target, @NonNull List<Account> existing) {
        if (target.getTag() == null) {
            logger.info(Logging.logPrefix(target) + "Account has no tag, not able to check if missing: " + new AccountRef(target));
            return false;
            
        } else {
            boolean found = false;
            for (Account o : existing) {
                if (NullSafe.equals(o.getTag(), target.getTag())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(target) + "Account already present: " + new AccountRef(target));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                logger.info(Logging.logPrefix(target) + "Account not present, saving: " + new AccountRef(target));
                session.save(target);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only configs without an account match, and only for a target without an account, so a target
     * with an account set finds no match and is always saved. Example: a target without an account
     * and stored configs that all have accounts → saved.
     */
    static boolean saveGeneralConfigIfMissing(@NonNull Session session, @NonNull GeneralConfig target, @NonNull List<GeneralConfig> existing) {
        boolean found = false;
        for (GeneralConfig o : existing) {
            if ((target.getAccount() == null) && (o.getAccount() == null)) {
                found = true;
                break;
            }
        }
        if (!found) {
            logger.info(Logging.logPrefix(target) + "GeneralConfig not present, saving: " + Logging.toRefString(target));
            session.save(target);
            return true;
        }
        return false;
    }
    
    static void setAperioPrivacyIfNull(@NonNull Session session) {
        
        List<Door> aperioDoorDevList = session.createCriteria(Door.class).add(Restrictions.eq("devMod", DevMod.DOOR_ASSA_APERIO)).list();
        
        int numUpdates = 0;
        int numAperioDoors = 0;
        
        for (Door door : aperioDoorDevList) {
            
            numAperioDoors++;
            if (door.getDoorConfig().getPrivacyButtonFunction() == null) {
                
                logger.debug(Logging.logPrefix(door) + "Aperio Door : " + door.getName() + " has no PrivacyButtonFunction setting. Defaulting to PRIVACY");
                numUpdates++;
                
                door.getDoorConfig().setPrivacyButtonFunction(PrivacyButtonFunction.PRIVACY);
                session.update(door);
                
            }
        }
        
        if (numAperioDoors > 0) {
            logger.info("Updated " + numUpdates + " of " + numAperioDoors + " Aperio door(s) to a default PrivacyButtonFunction setting of PRIVACY");
        }
    }
    
    /**
     * Moves Dev, DevDataTemplate, Supervision and SoftwareUpdate objects with DevPlatform.Z9_SECURITY
     * to a more specific DevPlatform.
     */
    static void migrateToZ9SubDevPlatforms(@NonNull Session session, @NonNull DbFacade dbFacade) {
        // The four sub-steps each select their own rows from a different table in this session,
        // and none of them commits.
        migrateToZ9SubDevPlatforms_Dev(session, dbFacade);
        migrateToZ9SubDevPlatforms_DevDataTemplate(session);
        migrateToZ9SubDevPlatforms_Supervision(session);
        migrateToZ9SubDevPlatforms_SoftwareUpdate(session);
    }

    /**
     * Moves Devs from the generic platform to the one their DevMod reports. Devs without a DevMod,
     * or whose DevMod gives no platform, keep their current value.
     */
    static void migrateToZ9SubDevPlatforms_Dev(@NonNull Session session, @NonNull DbFacade dbFacade) {
        int numUpdated = 0;
        List<Dev> list = session.createCriteria(Dev.class)
                .add(Restrictions.eq(ObjPropertyAuto.Dev.devPlatform.propertyName, DevPlatform.Z9_SECURITY))
                .list();
        for (Dev o : list) {
            if (o.getDevMod() == null) {
                continue;
            }
            DevPlatform targetDevPlatform = o.getDevMod().getPlatform();
            if ((targetDevPlatform != null) && (o.getDevPlatform() != targetDevPlatform)) {
                // The full load happens only for Devs that are about to change, before the
                // platform is set and the update staged.
                dbFacade.getDbMgr().getObjectModel().fullyLoad(o);
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "Updating "  + Logging.toRefString(o) + " from DevPlatform " + o.getDevPlatform() + " to " + targetDevPlatform);
                }
                o.setDevPlatform(targetDevPlatform);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " Dev with DevPlatform.Z9_SECURITY to have a more specific DevPlatform");
        }
    }
    
    /**
     * Same rule as for Devs, applied to DevDataTemplates without the full load.
     */
    static void migrateToZ9SubDevPlatforms_DevDataTemplate(@NonNull Session session) {
        int numUpdated = 0;
        List<DevDataTemplate> list = session.createCriteria(DevDataTemplate.class).add(Restrictions.eq(ObjPropertyAuto.DevDataTemplate.devPlatform.propertyName, DevPlatform.Z9_SECURITY)).list();
        for (DevDataTemplate o : list) {
            if (o.getDevMod() == null) {
                continue;
            }
            DevPlatform targetDevPlatform = o.getDevMod().getPlatform();
            if ((targetDevPlatform != null) && (o.getDevPlatform() != targetDevPlatform)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "Updating "  + new DevDataTemplateRef(o) + " from DevPlatform " + o.getDevPlatform() + " to " + targetDevPlatform);
                }
                o.setDevPlatform(targetDevPlatform);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " DevDataTemplate with DevPlatform.Z9_SECURITY to have a more specific DevPlatform");
        }
    }
    
    /**
     * The platform for a Supervision is derived from its tag prefix. Untagged rows and unknown
     * prefixes keep their current value.
     */
    static void migrateToZ9SubDevPlatforms_Supervision(@NonNull Session session) {
        int numUpdated = 0;
        List<Supervision> list = session.createCriteria(Supervision.class).add(Restrictions.eq(ObjPropertyAuto.Supervision.devPlatform.propertyName, DevPlatform.Z9_SECURITY)).list();
        for (Supervision o : list) {
            if (o.getTag() == null) {
                continue;
            }
            DevPlatform targetDevPlatform = devPlatformFromSupervisionTag(o.getTag());
            if ((targetDevPlatform != null) && (o.getDevPlatform() != targetDevPlatform)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "Updating "  + new SupervisionRef(o) + " from DevPlatform " + o.getDevPlatform() + " to " + targetDevPlatform);
                }
                o.setDevPlatform(targetDevPlatform);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " Supervision with DevPlatform.Z9_SECURITY to have a more specific DevPlatform");
        }
    }
    
    /**
     * Atlas supervisable SENSOR_DIGITAL Devs get DevMod.SENSOR_ANALOG instead of DevMod.SENSOR_DIGITAL.
     * AC fail, battery fail and break sensors stay SENSOR_DIGITAL.
     */
    static void migrateAtlasSupervisableSensorsToAnalog(@NonNull Session session) {
        // These three addresses stay digital; every other addressed sensor the query returns moves
        // to analog.
        Set<String> nonSupervisableAddresses = new HashSet<String>(Arrays.asList(
                DevAddr.Z9_ZK_C5_SENSOR_AC_FAIL.getAddress(),
                DevAddr.Z9_ZK_C5_SENSOR_BAT_FAIL.getAddress(),
                DevAddr.Z9_ZK_C5_SENSOR_BREAK.getAddress()
                ));
        // Only SENSOR devices still on SENSOR_DIGITAL in the two digital sensor address spaces are
        // selected, so a sensor already converted is not selected again.
        List<Dev> list = session.createCriteria(Dev.class)
                .add(Restrictions.eq(ObjPropertyAuto.Dev.devType.propertyName, DevType.SENSOR))
                .add(Restrictions.eq(ObjPropertyAuto.Dev.devMod.propertyName, DevMod.SENSOR_DIGITAL))
                .add(Restrictions.in(ObjPropertyAuto.Dev.devAddrSpace.propertyName, Arrays.asList(DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL, DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL)))
                .list();
        int numUpdated = 0;
        for (Dev o : list) {
            String address = o.getAddress();
            // Sensors without an address are skipped rather than converted.
            if ((address != null) && !nonSupervisableAddresses.contains(address)) {
                logger.info(Logging.logPrefix(o) + "Updating "  + Logging.toRefString(o) + " from DevMod.SENSOR_DIGITAL to DevMod.SENSOR_ANALOG");
                o.setDevMod(DevMod.SENSOR_ANALOG);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " Atlas SENSOR_DIGITAL sensor(s) to DevMod.SENSOR_ANALOG");
        }
    }
    
    /**
     * IO_CONTROLLER Devs with integration DevMods and no DevSubType get DevSubType.IO_CONTROLLER_INTEGRATION.
     */
    static void migrateToIntegrationDevSubType(@NonNull Session session, @NonNull DbFacade dbFacade) {
        // Only null DevSubTypes are filled in. The query already filters by type, DevMod set and
        // null subtype, and the loop repeats the DevMod check in Java.
        int numUpdated = 0;
        DevSubType targetDevSubType = DevSubType.IO_CONTROLLER_INTEGRATION;
        // The same DevMod set as the one built for existingIntegrationControllerList in
        // upgradeDataAccordingToConfig.
        Set<DevMod> devModsWithDevSubTypeIntegration = new HashSet<DevMod>();
        for (DevMod devMod : DevMod.values()) {
            if (devMod.getDevSubType() == DevSubType.IO_CONTROLLER_INTEGRATION) {
                devModsWithDevSubTypeIntegration.add(devMod);
            }
        }
        List<Dev> list = session.createCriteria(Dev.class)
                .add(Restrictions.eq(ObjPropertyAuto.Dev.devType.propertyName, DevType.IO_CONTROLLER))
                .add(Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, devModsWithDevSubTypeIntegration))
                .add(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName)) // Devs with a different devSubType are left alone.
                .list();
        for (Dev o : list) {
            if (o.getDevMod() == null) {
                continue;
            }
            if (o.getDevMod().getDevSubType() == targetDevSubType) {
                if (o.getDevSubType() != targetDevSubType) {
                    // Fully loaded before the change, as in the platform migration for Devs.
                    dbFacade.getDbMgr().getObjectModel().fullyLoad(o);
                    logger.info(Logging.logPrefix(o) + "Updating " + Logging.toRefString(o) + " from DevSubType "  + o.getDevSubType()  + " to DevSubType." + targetDevSubType);
                    o.setDevSubType(targetDevSubType);
                    session.update(o);
                    numUpdated++;
                }
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " Dev with DevSubType null to have DevSubType." + targetDevSubType);
        }
    }
    
    /**
     * Ensures every NodeDev has a DevStateRecord, and that each existing DevStateRecord of a NodeDev
     * has a PRIMARY DevAspectState.
     */
    public static void ensureDevStateRecordsExist(@NonNull Session session, @NonNull DbFacade dbFacade) {
        // Checks Devs of type NODE_DEV, looking up each record by the Dev's unid. A missing record
        // is built by SessionInterceptor.createCascadedDevStateRecord and saved; an existing one
        // gains a PRIMARY DevAspectState if it has none, and its other aspects are not touched.
        int numCreated = 0;
        int numUpdated = 0;
        List<Dev> list = session.createCriteria(Dev.class).add(Restrictions.eq(ObjPropertyAuto.Dev.devType.propertyName, DevType.NODE_DEV)).list();
        for (Dev o : list) {
            DevStateRecord devStateRecord = dbFacade.getDevStateRecord(session, o.getUnid());
            if (devStateRecord == null) {
                devStateRecord = SessionInterceptor.createCascadedDevStateRecord(o);
                logger.info(Logging.logPrefix(o) + "Creating DevStateRecord for " + Logging.toRefString(o));
                session.save(devStateRecord);
                numCreated++;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "DevStateRecord already exists for " + Logging.toRefString(o));
                }
                // Ensure PRIMARY DevAspectState exists.
                DevAspectState primaryDevAspectState = DbFacade.getDevAspectState(devStateRecord, DevAspect.PRIMARY);
                if (primaryDevAspectState == null) {
                    primaryDevAspectState = new DevAspectState();
                    primaryDevAspectState.setDevAspect(DevAspect.PRIMARY);
                    // Both timestamps get one shared current instant.
                    DateTime now = org.joda.time.DateTime.now();
                    primaryDevAspectState.setHwDateTime(now);
                    primaryDevAspectState.setDbDateTime(now);
                    primaryDevAspectState.setDevStateRecord(devStateRecord);
                    devStateRecord.getDevState().getDevAspectStates().put(DevAspect.PRIMARY, primaryDevAspectState);
                    session.update(devStateRecord);
                    numUpdated++;
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(o) + "Created PRIMARY DevAspect for existing DevStateRecord");
                    }
                }
            }
        }
        if (numCreated > 0) {
            logger.info("Created " + numCreated + " of " + list.size() + " DevStateRecord");
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " DevStateRecord to ensure PRIMARY DevAspect exists");
        }
    }

    /**
     * Maps a Supervision tag to a platform by prefix. The prefixes are tested in order, so the
     * first match wins. Example: a null tag, or one matching none of the three prefixes, gives
     * null, which the caller treats as no change.
     */
    @CheckForNull
    static DevPlatform devPlatformFromSupervisionTag(String tag) {
        if (tag == null) {
            return null;
        } else if (tag.startsWith("Z9_MDI_")) {
            return DevPlatform.Z9_MDI;
        } else if (tag.startsWith("APOLLO_")) {
            return DevPlatform.Z9_APOLLO;
        } else if (tag.startsWith(CommonSupervisions.Z9_ZKC5_TAG_PREFIX)) {
            return DevPlatform.Z9_ZKC5;
        } else {
            return null;
        }
    }
    
    /**
     * Same rule as for Devs: the platform comes from the update's DevMod, and updates without a
     * DevMod keep theirs.
     */
    static void migrateToZ9SubDevPlatforms_SoftwareUpdate(@NonNull Session session) {
        int numUpdated = 0;
        List<SoftwareUpdate> list = session.createCriteria(SoftwareUpdate.class).add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devPlatform.propertyName, DevPlatform.Z9_SECURITY)).list();
        for (SoftwareUpdate o : list) {
            if (o.getDevMod() == null) {
                continue;
            }
            DevPlatform targetDevPlatform = o.getDevMod().getPlatform();
            if ((targetDevPlatform != null) && (o.getDevPlatform() != targetDevPlatform)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "Updating "  + new SoftwareUpdateRef(o) + " from DevPlatform " + o.getDevPlatform() + " to " + targetDevPlatform);
                }
                o.setDevPlatform(targetDevPlatform);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " SoftwareUpdate with DevPlatform.Z9_SECURITY to have a more specific DevPlatform");
        }
    }
    
    /**
     * Sets enabled=true on DataLayouts where it is null.
     */
    static void ensureDataLayoutEnabledNotNull(@NonNull Session session) {
        // The query already selects null values, and the Java check repeats that test before each
        // update.
        int numUpdated = 0;
        List<DataLayout> list = session.createCriteria(DataLayout.class)
                .add(Restrictions.isNull(ObjPropertyAuto.DataLayout.enabled.propertyName))
                .list();
        for (DataLayout o : list) {
            if (o.getEnabled() == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "Updating "  + new DataLayoutRef(o) + " to have enabled=true");
                }
                o.setEnabled(true);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " DataLayout with enabled=null to have enabled=true");
        }
    }
    
    /**
     * This method should be executed only in multi-account systems.
     */
    static void ensureAccountEnabledNotNull(@NonNull Session session) {
        // Sets enabled=true where it is null; the query and the loop both test for null before
        // each update.
        int numUpdated = 0;
        List<Account> list = session.createCriteria(Account.class)
                .add(Restrictions.isNull(ObjPropertyAuto.Account.enabled.propertyName))
                .list();
        for (Account o : list) {
            if (o.getEnabled() == null) {
                logger.info(Logging.logPrefix(o) + "Updating "  + new AccountRef(o) + " to have enabled=true");
                o.setEnabled(true);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " Account with enabled=null to have enabled=true");
        }
    }
    
    /**
     * This method should be executed only in multi-account systems.
     */
    static void ensureAccountParentSetToOemForDealers(@NonNull Session session, Account defaultOemAccount) {
        // Only DEALER accounts without a parent change, so one that already has a parent keeps it.
        // defaultOemAccount must be persistent in this session, which the caller ensures by
        // passing the account it just saved.
        int numUpdated = 0;
        List<Account> list = session.createCriteria(Account.class)
                .add(Restrictions.eq(ObjPropertyAuto.Account.accountType.propertyName, AccountType.DEALER))
                .add(Restrictions.isNull(ObjPropertyAuto.Account.parent.propertyName))
                .list();
        for (Account o : list) {
            if (o.getParent() == null) {
                logger.info(Logging.logPrefix(o) + "Updating "  + new AccountRef(o) + " to have parent=" + new AccountRef(defaultOemAccount));
                o.setParent(defaultOemAccount);
                session.update(o);
                numUpdated++;
            }
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " Account with accountType=DEALER and parent=null to have parent=" + new AccountRef(defaultOemAccount));
        }
    }
    
    /**
     * This method should be executed only in multi-account systems.
     * It ensures that all OEM Accounts have an AccountLicense.
     */
    static void ensureAccountLicensePresent(@NonNull Session session) {
        // A null or empty license collection counts as missing. The new AccountLicense has only
        // its account set; all other fields keep their defaults.
        int numCreated = 0;
        List<Account> list = session.createCriteria(Account.class)
                .add(Restrictions.eq(ObjPropertyAuto.Account.accountType.propertyName, AccountType.OEM))
                .list();
        for (Account o : list) {
            if (o.getAccountType() != AccountType.OEM) {
                continue;
            }
            if (o.getAccountLicenses() == null || o.getAccountLicenses().isEmpty()) {
                logger.info(Logging.logPrefix(o) + "Updating "  + new AccountRef(o) + " to have AccountLicense");
                AccountLicense accountLicense = new AccountLicense();
                accountLicense.setAccount(o);
                logger.info(Logging.logPrefix(o) + "Creating AccountLicense for " + new AccountRef(o));
                session.save(accountLicense);
                numCreated++;
            }
        }
        if (numCreated > 0) {
            logger.info("Updated " + numCreated + " of " + list.size() + " OEM Account(s) to have AccountLicense");
        }
    }
    
    /**
     * Adds an SmsPolicyAction to EVT_NOTIFICATION_Q policies that have none.
     */
    public static void ensureNotificationQPoliciesHaveSmsPolicyAction(@NonNull Session session) {
        // The HQL picks EVT_NOTIFICATION_Q policies with no action whose unid belongs to an
        // SmsPolicyAction. The loop then rechecks the template type and the SMS action type before
        // adding an action numbered after the highest existing one.
        int numUpdated = 0;
        List<Policy> list = session.createQuery("from " + Policy.class.getSimpleName() + " p where p.templateType = :templateType and not exists (select a.unid from " + Policy.class.getSimpleName() + " p2 join p2.actions a where p2.unid = p.unid and a.unid in (select s.unid from " + SmsPolicyAction.class.getSimpleName() + " s))", Policy.class)
                .setParameter("templateType", PolicyTemplateType.EVT_NOTIFICATION_Q)
                .list();
        for (Policy o : list) {
            if (o.getTemplateType() != PolicyTemplateType.EVT_NOTIFICATION_Q) { continue; }
            
            // Confirm that there is no SmsPolicyAction here, and find the highest action num.
            int maxNum = -1;
            // maxNum starts at -1, so a policy with no actions gets num 0. Example: action nums 0
            // and 2 give the new action num 3.
            boolean alreadyHasSmsPolicyAction = false;
            for (PolicyAction action : o.getActions()) {
                // Check the type rather than downcasting to SmsPolicyAction.
                if (action.getType() == PolicyActionType.SMS) {
                    alreadyHasSmsPolicyAction = true;
                }
                if (action.getNum() > maxNum) {
                    maxNum = action.getNum();
                }
            }
            
            if (!alreadyHasSmsPolicyAction) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "Updating "  + new PolicyRef(o) + " to have an SmsPolicyAction");
                }
                SmsPolicyAction smsPolicyAction = new SmsPolicyAction();
                smsPolicyAction.setSendToPolicyOwner(false);
                smsPolicyAction.setNum(maxNum + 1);
                o.getActions().add(smsPolicyAction);
                session.update(o);
                numUpdated++;
            }
            
        }
        if (numUpdated > 0) {
            logger.info("Added an SmsPolicyAction to " + numUpdated + " Policy with templateType=" + PolicyTemplateType.EVT_NOTIFICATION_Q + " that had none");
        }
    }
    
    /**
     * Adds the EvtCodes from CommonPolicies.DEFAULT_YELLOW_EVT_CODES() that are missing from the first
     * start trigger of Yellow Events policies.
     */
    public static void updateYellowEventPoliciesWithLatestEvtCodes(@NonNull Session session) {
        // Matches policies by the exact name "Yellow Events" that have an evtDelta. Only the first
        // start trigger is examined, and only if it is an EvtPolicyTrigger with an EvtCode
        // restriction. Codes are added, never removed.
        int numUpdated = 0;
        List<Policy> yellowEventPolicies = session.createCriteria(Policy.class)
                .add(Restrictions.eq(ObjPropertyAuto.Policy.name.propertyName, "Yellow Events"))
                .add(Restrictions.isNotNull(ObjPropertyAuto.Policy.evtDelta.propertyName))
                .list();
        
        // Set.of rejects duplicate and null elements, so the default code array must contain
        // neither; otherwise this step throws and the main transaction is not committed.
        Set<EvtCode> defaultYellowEvtCodes = Set.of(CommonPolicies.DEFAULT_YELLOW_EVT_CODES());
        
        for (Policy policy : yellowEventPolicies) {
            if (policy.getStartTriggers().isEmpty() || !(policy.getStartTriggers().get(0) instanceof EvtPolicyTrigger)) {
                continue;
            }
            
            EvtPolicyTrigger trigger = (EvtPolicyTrigger) policy.getStartTriggers().get(0);
            if (trigger.getEvtRestriction() == null || trigger.getEvtRestriction().getEvtCodeRestriction() == null) {
                continue;
            }
            
            // Membership is tested against this copy, while additions go to the live collection
            // that the policy persists.
            Set<EvtCode> currentEvtCodes = new HashSet<>(trigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes());
            boolean needsUpdate = false;
            
            // Check if all default YELLOW EvtCodes are present
            for (EvtCode defaultEvtCode : defaultYellowEvtCodes) {
                if (!currentEvtCodes.contains(defaultEvtCode)) {
                    // Add the missing EvtCode enum constant directly to the set
                    trigger.getEvtRestriction().getEvtCodeRestriction().getEvtCodes().add(defaultEvtCode);
                    needsUpdate = true;
                }
            }
            
            if (needsUpdate) {
                session.update(policy);
                numUpdated++;
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(policy) + "Updated Yellow Events policy to include latest default EvtCodes");
                }
            }
        }
        
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " Yellow Events policies to include latest default EvtCodes from CommonPolicies.DEFAULT_YELLOW_EVT_CODES()");
        }
    }

    /**
     * Backfills a ZkOmniDoorDevModConfig, with Biometric Only accepting face, on Armatura Omni doors
     * that have no DevModConfig.
     */
    public static void backfillZkOmniDoorDevModConfigs(@NonNull Session session) {
        // Selects doors of the three listed DevMods. A door without any DevModConfig gets a new
        // one. A door that already has the matching type is skipped, and one with a different type
        // is logged and kept.
        int numUpdated = 0;
        List<Door> omniDoors = session.createCriteria(Door.class)
                .add(Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, new Object[] {
                        DevMod.DOOR_ZK_OMNI,
                        DevMod.DOOR_ZK_OMNI_AC20,
                        DevMod.DOOR_ZK_OMNI_AC30
                })).list();

        for (Door door : omniDoors) {
            DevModConfig devModConfig = door.getDevModConfig();
            if ((devModConfig != null) && (devModConfig.getType() == DevModConfigType.DOOR_ZK_OMNI)) {
                // Already has an Omni DevModConfig, maybe after re-running this upgrade.
                continue;
            }
            if (devModConfig != null) {
                // Already has a different DevModConfig type; do not overwrite it.
                logger.warn(Logging.logPrefix(door) + "backfillZkOmniDoorDevModConfigs: " + new DoorRef(door)
                        + " has a DevModConfig of type " + devModConfig.getType()
                        + ", not DOOR_ZK_OMNI; leaving it");
                continue;
            }

            ZkOmniDoorDevModConfig config = new ZkOmniDoorDevModConfig(door);
            config.setBioOnlyTechnology(BioTechnology.FACE);
            door.setDevModConfig(config);
            // The new config is saved before the door update is staged, so the door refers to a
            // persistent config when the session flushes.
            session.save(config);
            session.update(door);
            numUpdated++;

            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(door) + "Backfilled ZkOmniDoorDevModConfig (Biometric Only accepts face) on "
                        + new DoorRef(door));
            }
        }

        if (numUpdated > 0) {
            logger.info("Backfilled ZkOmniDoorDevModConfig on " + numUpdated + " Armatura Omni door(s)");
        }
    }

    /**
     * Backfill severity for existing EVT_INCIDENT policies.
     * 
     * Sets evtDelta severity=ALARM on EVT_INCIDENT policies that have an evtDelta without a severity.
     * 
     * @param session The Hibernate session
     */
    public static void backfillIncidentTriggerSeverityAlarm(@NonNull Session session) {
        // The criteria reaches the severity through the dotted path evtDelta.severity. The loop
        // rechecks the type and the null severity before setting ALARM.
        int numUpdated = 0;
        
        // Get all EVT_INCIDENT policies that have evtDelta but no severity set.
        List<Policy> policiesWithEvtDelta = session.createCriteria(Policy.class)
                .add(Restrictions.eq(ObjPropertyAuto.Policy.templateType.propertyName, PolicyTemplateType.EVT_INCIDENT))
                .add(Restrictions.isNotNull(ObjPropertyAuto.Policy.evtDelta.propertyName))
                .add(Restrictions.isNull(ObjPropertyAuto.Policy.evtDelta.propertyName + ".severity"))
                .list();
        
        for (Policy policy : policiesWithEvtDelta) {
            // Double-check it's actually an EVT_INCIDENT policy
            if (policy.getTemplateType() != PolicyTemplateType.EVT_INCIDENT) {
                continue;
            }
            
            EvtDelta evtDelta = policy.getEvtDelta();
            if ((evtDelta != null) && (evtDelta.getSeverity() == null)) {
                evtDelta.setSeverity(EvtSeverity.ALARM);
                session.update(policy);
                numUpdated++;

                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(policy)
                            + "Backfilled EVT_INCIDENT policy evtDelta severity=ALARM");
                }
            }
        }

        if (numUpdated > 0) {
            logger.info("Backfilled " + numUpdated + " EVT_INCIDENT policies with evtDelta severity=ALARM");
        }
    }

    /**
     * Find the unids of (app) Creds that are missing an AppCredPrefs or (if requested) a
     * NotificationQueue tied to their username, in a single HQL query so only unids are loaded.
     * @param session the database session
     * @param includeNotificationQueue whether to include NotificationQueue checks
     * @return the unids of Creds missing an AppCredPrefs (or NotificationQueue, if applicable)
     */
    public static List<Integer> findAppCredUnidsMissingAppCredPrefsOrNotificationQueue(
            @NonNull Session session, boolean includeNotificationQueue) {
        // Builds HQL of the shape "select c.unid from Cred c where <username> is not null and (not
        // exists (<AppCredPrefs with that username>) [or not exists (<NotificationQueue with that
        // username>)]) order by c.unid". The bracketed part is added only when
        // includeNotificationQueue is true, and the property paths come from ObjPropertyAuto.
        String username = "c." + ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "."
                + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName;
        StringBuilder hql = new StringBuilder("select c.unid from " + Cred.class.getSimpleName()
                + " c where " + username + " is not null and (");
        hql.append("not exists (select p.unid from " + AppCredPrefs.class.getSimpleName()
                + " p where p.ownerCred.username = " + username + ")");
        if (includeNotificationQueue) {
            hql.append(" or not exists (select q.unid from " + NotificationQueue.class.getSimpleName()
                    + " q where q.ownerCred.username = " + username + ")");
        }
        hql.append(") order by c.unid");
        return session.createQuery(hql.toString(), Integer.class).list();
    }

    /**
     * Ensures each (app) Cred has its own AppCredPrefs and, unless notifications are disabled,
     * its own NotificationQueue, tied to the Cred's username.
     *
     * Only the Creds found by {@link #findAppCredUnidsMissingAppCredPrefsOrNotificationQueue} are loaded.
     * @param session the database session
     * @param noNotifications whether notifications are disabled for the database
     */
    public static void ensureAppCredHasAppCredAndNotificationQueue(
            @NonNull Session session, Boolean noNotifications) {
        // Loads only candidate Creds, in chunks via loadByUnids. For each Cred with a username,
        // the AppCredPrefs and NotificationQueue parts run in separate try blocks, so a failure in
        // one is logged and stops neither the other part nor the remaining Creds.
        int numCreated_AppCredPrefs = 0;
        int numUpdated_AppCredPrefs = 0;
        int numCreated_NotificationQueue = 0;
        int numUpdated_NotificationQueue = 0;
        
        // The unid query and the loop share the same notification switch: with notifications
        // disabled, Creds missing only a NotificationQueue are not even loaded.
        List<Cred> list = loadByUnids(session, Cred.class,
                findAppCredUnidsMissingAppCredPrefsOrNotificationQueue(
                        session, !NullSafe.equals(noNotifications, true)));
        for (Cred o : list) {
            if (o.getUserWithEncryptedPass() == null || o.getUserWithEncryptedPass().getUsername() == null) {
                continue;
            }
            
            String username = o.getUserWithEncryptedPass().getUsername();
            if (NullSafe.isNullOrBlank(username)) { // This should never happen, but just in case...
                continue;
            }
            try {
                // If missing, create it
                if (DbFacade.getAppCredPrefs(session, username) == null) {
                    // If an AppCredPrefs exists for this Cred's unid with another username,
                    // update its username, otherwise create a new AppCredPrefs.
                    AppCredPrefs p = DbFacade.getAppCredPrefs(session, o.getUnid());
                    // A prefs row already tied to this Cred's unid under another username is
                    // renamed rather than duplicated; a new one built from the Cred is saved only
                    // when no such row exists.
                    if (p != null) { // Add required username
                        logger.warn(Logging.logPrefix(o) + "ensureAppCredHasAppCredAndNotificationQueue: AppCredPrefs found with correct unid but incorrect username=" + p.getOwnerCred().getUsername() + " for " + new CredRef(o) + " username=" + username);
                        p.getOwnerCred().setUsername(username);
                        session.update(p);
                        numUpdated_AppCredPrefs++;
                        
                    } else {
                        logger.warn(Logging.logPrefix(o) + "ensureAppCredHasAppCredAndNotificationQueue: no AppCredPrefs for " + new CredRef(o) + " username=" + username);
                        // create AppCredPrefs
                        p = new AppCredPrefs();
                        p.setOwnerCred(new AppCredPrefsCredRef(o));
                        session.save(p);
                        numCreated_AppCredPrefs++;
                    }
                }
            } catch (Exception e) {
                logger.error(Logging.logPrefix(o) + "ensureAppCredHasAppCredAndNotificationQueue: failed to process AppCredPrefs for " + new CredRef(o) + ": " + e, e);
                // Continue processing other Creds without failing the whole upgrade.
            }
            
            if (!NullSafe.equals(noNotifications, true)) {
                try {
                    // If missing, create it
                    if (DbFacade.getNotificationQueue(session, username) == null) {
                        // Same lookup order as for AppCredPrefs: by username first, then by the
                        // Cred's unid, and only then is a new queue created.
                        NotificationQueue p = DbFacade.getNotificationQueue(session, o.getUnid());
                        if (p != null) { // Add required username
                            logger.warn(Logging.logPrefix(o) + "ensureAppCredHasAppCredAndNotificationQueue: NotificationQueue found with correct unid but incorrect username=" + p.getOwnerCred().getUsername() + " for " + new CredRef(o) + " username=" + username);
                            p.getOwnerCred().setUsername(username);
                            session.update(p);
                            numUpdated_NotificationQueue++;
                            
                        } else {
                            logger.warn(Logging.logPrefix(o) + "ensureAppCredHasAppCredAndNotificationQueue: no NotificationQueue for " + new CredRef(o) + " username=" + username);
                            // create NotificationQueue
                            p = new NotificationQueue();
                            p.setOwnerCred(new NotificationQueueCredRef(o));
                            session.save(p);
                            numCreated_NotificationQueue++;
                        }
                    }
                } catch (Exception e) {
                    logger.error(Logging.logPrefix(o) + "ensureAppCredHasAppCredAndNotificationQueue: failed to process NotificationQueue for " + new CredRef(o) + ": " + e, e);
                    // Continue processing other Creds without failing the whole upgrade.
                }
            }
        }
        if (numUpdated_AppCredPrefs > 0) {
            logger.info("Updated " + numUpdated_AppCredPrefs + " AppCredPrefs to have correct username matching (app) Cred");
        }
        if (numCreated_AppCredPrefs > 0) {
            logger.info("Created " + numCreated_AppCredPrefs + " AppCredPrefs for (app) Cred missing them");
        }
        
        if (!NullSafe.equals(noNotifications, true)) {
            if (numUpdated_NotificationQueue > 0) {
                logger.info("Updated " + numUpdated_NotificationQueue + " NotificationQueue to have correct username matching (app) Cred");
            }
            if (numCreated_NotificationQueue > 0) {
                logger.info("Created " + numCreated_NotificationQueue + " NotificationQueue for (app) Cred missing them");
            }
        }
    }

    /**
     * Make necessary upgrades for specific account only
     * 
     * @param account The Account being upgraded.
     * @throws Exception if an error occurs
     */
    static void upgradeAccount(@NonNull Session session, @NonNull Account account, @NonNull Z9DaemonConfig config, @NonNull DemoData.ExistingAccountData existingAccountData, @NonNull Node node, @NonNull Validator validator) throws Exception {
        
        // Upgrades only CUSTOMER accounts with a parent, using the DEFAULT account-creation
        // template from the branded hooks; a missing factory only logs and returns. The generated
        // objects are re-pointed at this account and the local node. It then saves DataFormats,
        // DataLayouts and CredTemplates missing by tag, integration controllers missing by DevMod
        // and a missing GeneralConfig. Four account-level fixes run last.
        String logPrefix = "upgradeAccount: " + new AccountRef(account) + ": ";
        
        if (account.getAccountType() != AccountType.CUSTOMER) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + " skipping, not a CUSTOMER account: " + account.getAccountType());
            }
            return;
        }
        
        if (account.getParent() == null) {
            logger.warn(logPrefix + " skipping, no parent account");
            return;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("upgradeAccount: " + new AccountRef(account));
        }

        AccountCreationTemplateType accountCreationTemplateType = AccountCreationTemplateType.DEFAULT;
        
        AccountCreationTemplateDataFactory factory = BrandedHooksSingleton.INSTANCE.getAccountCreationTemplateDataFactory(accountCreationTemplateType);
        if (factory == null) {
            logger.warn(logPrefix + " No TemplateDataFactory for AccountCreationTemplateType " + accountCreationTemplateType);
            return;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("upgradeAccount: " + new AccountRef(account) + ": accountCreationTemplateType=" + accountCreationTemplateType + " factory=" + factory.getClass().getSimpleName());
        }
        // The fallback language feeds only createTemplateData; templateParams.setLanguage below
        // gets the account's own value, blank or not.
        String language = account.getLanguage();
        if (NullSafe.isNullOrBlank(language)) {
            language = config.getNodeConfig().getDefaultLocaleId();
        }
        
        // The params copy the stored account's fields. The generated root account they describe is
        // not saved here, since its linked objects are switched to the real account below.
        AccountCreationTemplateParams templateParams = new AccountCreationTemplateParams();
        templateParams.setName(account.getName());
        templateParams.setComments(account.getComments());
        templateParams.setTag(account.getTag());
        templateParams.setAccountId(account.getAccountId());
        templateParams.setTimeZone(account.getTimeZone());
        templateParams.setLanguage(account.getLanguage());
        
        templateParams.setAccountType(account.getAccountType());
        templateParams.setParent(new EvtAccountRef(account.getParent()));
        
        AccountCreationTemplateData template = factory.createTemplateData(config.getNodeConfig().getNodeId(), language, templateParams);
        
        AccountCreationTemplateDataResult result = template.generateData(session, node, account.getParent()); // result contains transient objects.
        
        // Point objects linked to the generated account at the existing account.
        Account generatedAccount = AccountCreationTemplateData.getGeneratedRootAccount(result.toInsert);
        // Without a generated root the objects can't be mapped to this account. The exception
        // fails only this account in the caller's loop.
        if (generatedAccount == null) {
            throw new RuntimeException("No generatedRootAccount");
        }
        for (Object o : result.toInsert) {
            if (o instanceof AccountLinked) {
                AccountLinked accountLinked = (AccountLinked) o;
                // An identity comparison: only objects pointing at this exact generated instance
                // move to the real account. Others are left as they are and warned about.
                if (accountLinked.getAccount() == generatedAccount) {
                    accountLinked.setAccount(account);
                    
                } else if (accountLinked.getAccount() == null) {
                    logger.warn(logPrefix + " AccountLinked has no account");
                    
                } else {
                    logger.warn(logPrefix + " AccountLinked has different account: " + new AccountRef(accountLinked.getAccount()));
                }
            }
            // Every NodeLinked object gets the local node, whether or not it is saved later.
            if (o instanceof NodeLinked) {
                NodeLinked nodeLinked = (NodeLinked) o;
                nodeLinked.setNode(node);
            }
        }
        
        // Collects objects rejected in this call so a later type can refuse objects that reference
        // them. Membership uses the objects' equals and hashCode.
        Set<Object> invalid = new HashSet<Object>();
        
        // Save objects that the account does not have yet.
        if (UPGRADE_ACCOUNTS_CARD_FORMATS) {
            // DataFormats come first, because DataLayouts may reference them and references()
            // needs rejected formats already in invalid.
            for (Object o : result.toInsert) {
                if (o instanceof DataFormat) {
                    DataFormat oNew = (DataFormat) o;
                    String tag = oNew.getTag();
                    if (NullSafe.isNullOrBlank(tag)) {
                        continue;
                    }
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + " checking: " + new DataFormatRef(oNew));
                    }
                    boolean foundExisting = false;
                    // The account's data list may hold rows of other accounts, so only rows whose
                    // account unid equals this account's are compared, and a match also needs the
                    // same tag.
                    for (DataFormat existing : existingAccountData.existingDataFormatList) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "  against: " + new DataFormatRef(existing));
                        }
                        Account existingAccount = existing.getAccount();
                        if ((existingAccount == null) || !NullSafe.equals(existingAccount.getUnid(), account.getUnid())) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "  against: " + new DataFormatRef(existing) + " with different account: " + new AccountRef(existingAccount));
                            }
                            continue;
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "  against: " + new DataFormatRef(existing) + " with same account: " + new AccountRef(existingAccount));
                            }
                        }
                        if (!NullSafe.equals(existing.getTag(), tag)) {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "  against: " + new DataFormatRef(existing) + " with different tag: " + existing.getTag());
                            }
                            continue;
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "  against: " + new DataFormatRef(existing) + " with same tag " + tag);
                            }
                        }
                        foundExisting = true;
                        break;
                    }
                    if (foundExisting) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + " found existing: " + new DataFormatRef(oNew) + " with tag " + tag);
                        }
                    } else {
                        // references() checks no link for a DataFormat, so for this type only
                        // validation can reject it.
                        if (references(o, invalid)) {
                            logger.warn(logPrefix + " not saving object referencing another invalid object: " + new DataFormatRef(oNew));
                            invalid.add(oNew);
                        } else if (!validate(validator, oNew, logPrefix)) {
                            logger.warn(logPrefix + " not saving invalid: " + new DataFormatRef(oNew));
                            invalid.add(oNew);
                        } else {
                            logger.info(logPrefix + " not found existing, saving: " + new DataFormatRef(oNew) + " with tag " + tag);
                            oNew.setAccount(account); // Must explicitly set account as interceptor cannot.
                            session.save(oNew);
                        }
                    }
                }
            }
        }
        
        // Example: a DataFormat rejected above makes any BASIC layout that references it rejected
        // here without validation, and that in turn rejects any CredTemplate referencing the
        // layout in the next loop.
        if (UPGRADE_ACCOUNTS_CARD_FORMATS) {
            for (Object o : result.toInsert) {
                if (o instanceof DataLayout) {
                    DataLayout oNew = (DataLayout) o;
                    String tag = oNew.getTag();
                    if (NullSafe.isNullOrBlank(tag)) {
                        continue;
                    }
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + " checking: " + new DataLayoutRef(oNew));
                    }
                    boolean foundExisting = false;
                    for (DataLayout existing : existingAccountData.existingDataLayoutList) {
                        Account existingAccount = existing.getAccount();
                        if ((existingAccount == null) || !NullSafe.equals(existingAccount.getUnid(), account.getUnid())) {
                            continue;
                        }
                        if (NullSafe.equals(existing.getTag(), tag)) {
                            foundExisting = true;
                            break;
                        }
                    }
                    if (foundExisting) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + " found existing: " + new DataLayoutRef(oNew) + " with tag " + tag);
                        }
                    } else {
                        if (references(o, invalid)) {
                            logger.warn(logPrefix + " not saving object referencing another invalid object: " + new DataLayoutRef(oNew));
                            invalid.add(oNew);
                        } else if (!validate(validator, oNew, logPrefix)) {
                            logger.warn(logPrefix + " not saving invalid: " + new DataLayoutRef(oNew));
                            invalid.add(oNew);
                        } else {
                            logger.info(logPrefix + " not found existing, saving: " + new DataLayoutRef(oNew) + " with tag " + tag);
                            oNew.setAccount(account); // Must explicitly set account as interceptor cannot.
                            session.save(oNew);
                        }
                    }
                }
            }
        }
        
        if (UPGRADE_ACCOUNTS_CARD_FORMATS) {
            for (Object o : result.toInsert) {
                if (o instanceof CredTemplate) {
                    CredTemplate oNew = (CredTemplate) o;
                    String tag = oNew.getTag();
                    if (NullSafe.isNullOrBlank(tag)) {
                        continue;
                    }
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix + " checking: " + new CredTemplateRef(oNew));
                    }
                    boolean foundExisting = false;
                    // Same account-and-tag match as for formats and layouts.
                    for (CredTemplate existing : existingAccountData.existingCredTemplateList) {
                        Account existingAccount = existing.getAccount();
                        if ((existingAccount == null) || !NullSafe.equals(existingAccount.getUnid(), account.getUnid())) {
                            continue;
                        }
                        if (NullSafe.equals(existing.getTag(), tag)) {
                            foundExisting = true;
                            break;
                        }
                    }
                    if (foundExisting) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + " found existing: " + new CredTemplateRef(oNew) + " with tag " + tag);
                        }
                    } else {
                        if (references(o, invalid)) {
                            logger.warn(logPrefix + " not saving object referencing another invalid object: " + new CredTemplateRef(oNew));
                            invalid.add(oNew);
                        } else if (!validate(validator, oNew, logPrefix)) {
                            logger.warn(logPrefix + " not saving invalid: " + new CredTemplateRef(oNew));
                            invalid.add(oNew);
                        } else {
                            logger.info(logPrefix + " not found existing, saving: " + new CredTemplateRef(oNew) + " with tag " + tag);
                            oNew.setAccount(account); // Must explicitly set account as interceptor cannot.
                            session.save(oNew);
                        }
                    }
                }
            }
        }
        
        // Only integration IO controllers are copied, and they match by DevMod rather than by tag:
        // a stored controller of the same DevMod for this account blocks the copy.
        for (Object o : result.toInsert) {
            if (o instanceof Dev) {
                Dev oNew = (Dev) o;
                if ((oNew.getDevType() != DevType.IO_CONTROLLER) || (oNew.getDevSubType() != DevSubType.IO_CONTROLLER_INTEGRATION)) {
                    continue;
                }
                
                DevMod devMod = oNew.getDevMod();
                
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + " checking: " + Logging.toRefString(oNew));
                }
                boolean foundExisting = false;
                for (Dev existing : existingAccountData.existingIntegrationControllerList) {
                    Account existingAccount = existing.getAccount();
                    if ((existingAccount == null) || !NullSafe.equals(existingAccount.getUnid(), account.getUnid())) {
                        continue;
                    }
                    if (NullSafe.equals(existing.getDevMod(), devMod)) {
                        foundExisting = true;
                        break;
                    }
                }
                if (foundExisting) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefix + " found existing: " + Logging.toRefString(oNew) + " with devMod " + devMod);
                    }
                } else {
                    if (references(o, invalid)) {
                        logger.warn(logPrefix + " not saving object referencing another invalid object: " + Logging.toRefString(oNew));
                        invalid.add(oNew);
                    } else if (!validate(validator, oNew, logPrefix)) {
                        logger.warn(logPrefix + " not saving invalid: " + Logging.toRefString(oNew));
                        invalid.add(oNew);
                    } else {
                        logger.info(logPrefix + " not found existing, saving: " + Logging.toRefString(oNew) + " with devMod " + devMod);
                        oNew.setAccount(account);
                        // Only a transient physicalParent, one without a unid, is replaced; a
                        // stored parent is kept as it is.
                        if ((oNew.getPhysicalParent() != null) && (oNew.getPhysicalParent().getUnid() == null)) {
                            // The physicalParent is a transient NodeDev from the template; do not save it along with oNew.
                            NodeDev existingNodeDev = DbFacade.findNodeDevByAccountUnid(session, account.getUnid());
                            // If the account already has a NodeDev, the controller goes under it;
                            // otherwise the parent is cleared. upgradeAccount_MigrateNodeDev acts
                            // only for accounts without a NodeDev, which is exactly this case, and
                            // it then gives parentless Devs the new NodeDev.
                            if (existingNodeDev != null) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug(logPrefix + " replacing transient physicalParent with existing NodeDev: " + Logging.toRefString(existingNodeDev));
                                }
                                oNew.setPhysicalParent(existingNodeDev);
                            } else {
                                if (logger.isDebugEnabled()) {
                                    logger.debug(logPrefix + " clearing transient physicalParent, will be set by upgradeAccount_MigrateNodeDev");
                                }
                                oNew.setPhysicalParent(null); // upgradeAccount_MigrateNodeDev will replace with NodeDev for the account
                            }
                        }
                        session.save(oNew);
                    }
                }
            }
        }
        
        // Any stored GeneralConfig of this account blocks the insert. Unlike the types above, no
        // tag, reference or validation check is made.
        for (Object o : result.toInsert) {
            if (o instanceof GeneralConfig) {
                boolean foundExisting = false;
                for (GeneralConfig existing : existingAccountData.existingGeneralConfigList) {
                    Account existingAccount = existing.getAccount();
                    if ((existingAccount == null) || !NullSafe.equals(existingAccount.getUnid(), account.getUnid())) {
                        continue;
                    }
                    foundExisting = true;
                    break;
                }
                if (foundExisting) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefix + " found existing: " + Logging.toRefString(o));
                    }
                } else {
                    GeneralConfig oNew = (GeneralConfig) o;
                    logger.info(logPrefix + " not found existing, saving: " + Logging.toRefString(o));
                    oNew.setAccount(account); // Must explicitly set account as interceptor cannot.
                    session.save(oNew);
                }
            }
        }
        
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "upgradeEncryptionKeyRefAccountsForAccount...");
        }
        // These four fixes run only for accounts that passed the checks at the top; the OSDP key
        // step repeats the CUSTOMER check itself.
        upgradeEncryptionKeyRefAccountsForAccount(session, account, logPrefix);
        
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "upgradePolicyAccountsForAccount...");
        }
        upgradePolicyAccountsForAccount(session, account, logPrefix);
        
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "ensureOsdpDefaultKeyForAccount...");
        }
        ensureOsdpDefaultKeyForAccount(session, account, logPrefix);
        
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "migrateEngageExtendedStrikeTimeForAccount...");
        }
        migrateEngageExtendedStrikeTimeForAccount(session, account, logPrefix);
        
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + " complete");
        }
    }
    
    /**
     * Create the Node and NodeDev for the account if missing, and move the account's Devs under them.
     */
    static void upgradeAccount_MigrateNodeDev(@NonNull Session session, @NonNull Account account, @NonNull Z9DaemonConfig config, @NonNull Validator validator, @NonNull Node rootNode, @NonNull NodeDev rootNodeDev) throws Exception {
        // Does nothing for an account that already has a NodeDev. Otherwise it creates a Node and
        // NodeDev, under the root pair for a parentless account or under the parent account's
        // pair. It throws when the parent has none, so the caller's account order decides whether
        // parents are migrated before their children.
        NodeDev existingAccountNodeDev = DbFacade.findNodeDevByAccountUnid(session, account.getUnid());
        if (existingAccountNodeDev == null) {
            logger.info(Logging.logPrefix(account) + "no NodeDev for " + Logging.toRefString(account) + ", creating");
            Node parentNode;
            NodeDev parentNodeDev;
            if (account.getParent() == null) { // root account
                parentNode = rootNode;
                parentNodeDev = rootNodeDev;
            } else {
                parentNode = DbFacade.findNodeByAccountUnid(session, account.getParent().getUnid());
                parentNodeDev = DbFacade.findNodeDevByAccountUnid(session, account.getParent().getUnid());
                if (parentNode == null) {
                    throw new RuntimeException("No Node for account=" + Logging.toRefString(account.getParent()));
                }
                if (parentNodeDev == null) {
                    throw new RuntimeException("No NodeDev for account=" + Logging.toRefString(account.getParent()));
                }
            }
            Node accountNode = DefaultAccountCreationTemplateData.createAccountNode(parentNode, account);
            NodeDev accountNodeDev = DefaultAccountCreationTemplateData.createAccountNodeDev(parentNodeDev, accountNode, account);
            
            // The Node is saved before the NodeDev built on it.
            session.save(accountNode);
            session.save(accountNodeDev);
            
            // Move the account's Devs under the root NodeDev to the account's NodeDev.
            Criteria c = session.createCriteria(Dev.class)
                    .add(Restrictions.eq(ObjPropertyAuto.Dev.physicalParent.propertyName + "." + ObjPropertyAuto.Dev.unid.propertyName, rootNodeDev.getUnid()))
                    ;
            // Restricts the moved Devs to this account, so Devs of other accounts under the root
            // NodeDev stay there.
            DbFacade.addAccountCriteria(account, c);
            List<Dev> devs = c.list();
            
            // The Devs are changed in place without an explicit update. They are loaded in this
            // session, so their changes are flushed with the account's commit.
            for (Dev dev : devs) {
                if (dev.getDevType() == DevType.NODE_DEV) { // Do not re-parent NodeDev's.
                    continue;
                }
                logger.info(Logging.logPrefix(account) + "Migrating " + Logging.toRefString(dev) + " from " + Logging.toRefString(dev.getPhysicalParent()) + " to " + Logging.toRefString(accountNodeDev) + " and from " + Logging.toRefString(dev.getNode()) + " to " + Logging.toRefString(accountNode));
                dev.setPhysicalParent(accountNodeDev);
                dev.setNode(accountNode);
            }
            
            // Devs of the account without a physicalParent
            Criteria cNull = session.createCriteria(Dev.class)
                    .add(Restrictions.isNull(ObjPropertyAuto.Dev.physicalParent.propertyName));
            DbFacade.addAccountCriteria(account, cNull);
            // Parentless Devs of the account, such as integration controllers whose transient
            // parent was cleared in upgradeAccount, get the new NodeDev and Node.
            List<Dev> devsNullParent = cNull.list();
            
            for (Dev dev : devsNullParent) {
                if (dev.getDevType() == DevType.NODE_DEV) { // Do not re-parent NodeDev's.
                    continue;
                }
                logger.info(Logging.logPrefix(account) + "Setting physicalParent on " + Logging.toRefString(dev) + " to " + Logging.toRefString(accountNodeDev));
                dev.setPhysicalParent(accountNodeDev);
                dev.setNode(accountNode);
            }
        }
    }
    
    /**
     * Removes CredTemplate, DataLayout and DataFormat objects of the account that duplicate the tag of
     * one with a lower unid.
     */
    static void pruneDuplicateDataFromAccount(@NonNull Session session, @NonNull Account account, @NonNull Z9DaemonConfig config) throws Exception {
        // Runs three passes, CredTemplates then DataLayouts then DataFormats, each sorted by unid
        // so the lowest unid of a tag is kept. Protection flows down: a duplicate template with
        // Creds is kept and protects its layout, and a protected BASIC layout protects its format.
        // Example: templates 10, 15 and 20 share a tag and 20 has Creds → 10 kept, 15 deleted, 20
        // kept along with its layout.
        Account accountReloaded = session.get(Account.class, account.getUnid());
        // The reload returns null for an account deleted meanwhile, and then nothing is pruned.
        if (accountReloaded == null) {
            return;
        }

        String logPrefix = "pruneDuplicateDataFromAccount: " + new AccountRef(accountReloaded) + ": ";
        
        Set<Object> undeletable = new HashSet<Object>(); // Objects referenced by a retained object.
        
        // CredTemplate
        {
            List<CredTemplate> sortedCredTemplates = new ArrayList<CredTemplate>(accountReloaded.getCredTemplates());
            sortedCredTemplates.sort(new IntUniqueComparator()); // lowest unid first
            Set<String> credTemplateTags = new HashSet<String>();
            List<CredTemplate> toDeleteCredTemplates = new ArrayList<CredTemplate>();
            for (CredTemplate o : sortedCredTemplates) {
                // Only objects owned by this account and carrying a tag take part; the first unid
                // seen for each tag is recorded as the one kept.
                if ((o.getAccount() != null) && NullSafe.equals(o.getAccount().getUnid(), accountReloaded.getUnid())) {
                    if (o.getTag() != null) {
                        if (credTemplateTags.contains(o.getTag())) {
                            // Do not delete a CredTemplate that has Creds, nor the objects it references.
                            if (!o.getCreds().isEmpty()) {
                                logger.warn(logPrefix + "duplicate: " + new CredTemplateRef(o) + " has creds, will not delete");
                                undeletable.add(o);
                                if ((o.getCardPinTemplate() != null) && (o.getCardPinTemplate().getDataLayout() != null)) {
                                    undeletable.add(o.getCardPinTemplate().getDataLayout());
                                }
                            } else {
                                logger.warn(logPrefix + "duplicate: " + new CredTemplateRef(o));
                                toDeleteCredTemplates.add(o);
                            }
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "non-duplicate: " + new CredTemplateRef(o));
                            }
                            credTemplateTags.add(o.getTag());
                        }
                    }
                }
            }
            if (!toDeleteCredTemplates.isEmpty()) {
                // When called from the account loop, the transaction is already active here.
                DbFacade.beginTransactionIfNotActive(session);
                // Reload so modifications fail per object rather than transaction.
                for (CredTemplate o : toDeleteCredTemplates) {
                    CredTemplate reloaded = session.get(CredTemplate.class, o.getUnid());
                    if (reloaded != null) {
                        logger.warn(logPrefix + "deleting duplicate: " + new CredTemplateRef(reloaded));
                        // A failure deleting one object is logged, and the loop moves on to the
                        // next.
                        try {
                            session.delete(reloaded);
                        } catch (Exception e) {
                            logger.error(logPrefix + "deleting duplicate: " + new CredTemplateRef(reloaded) + " failed: " + e, e);
                        }
                    }
                }
            }
        }
        
        // DataLayout
        {
            List<DataLayout> sortedDataLayouts = new ArrayList<DataLayout>(accountReloaded.getDataLayouts());
            sortedDataLayouts.sort(new IntUniqueComparator()); // lowest unid first
            Set<String> dataLayoutTags = new HashSet<String>();
            List<DataLayout> toDeleteDataLayouts = new ArrayList<DataLayout>();
            for (DataLayout o : sortedDataLayouts) {
                if ((o.getAccount() != null) && NullSafe.equals(o.getAccount().getUnid(), accountReloaded.getUnid())) {
                    if (o.getTag() != null) {
                        if (dataLayoutTags.contains(o.getTag())) {
                            // A protected duplicate layout is kept, and for BASIC layouts its
                            // DataFormat becomes protected too, which the DataFormat pass checks.
                            if (undeletable.contains(o)) {
                                logger.info(logPrefix + "duplicate: " + new DataLayoutRef(o) + " but undeletable");
                                if (o.getLayoutType() == DataLayoutType.BASIC) {
                                    BasicDataLayout basicDataLayout = (BasicDataLayout) ObjectModel.proxySafeCast(o, BasicDataLayout.class);
                                    if (basicDataLayout != null) {
                                        DataFormat dataFormat = basicDataLayout.getDataFormat();
                                        if (dataFormat != null) {
                                            logger.info(logPrefix + "duplicate: " + new DataLayoutRef(o) + " references " + new DataFormatRef(dataFormat) + " but undeletable");
                                            undeletable.add(dataFormat);
                                        }
                                    }
                                }
                            } else {
                                logger.info(logPrefix + "duplicate: " + new DataLayoutRef(o));
                                toDeleteDataLayouts.add(o);
                            }
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "non-duplicate: " + new DataLayoutRef(o));
                            }
                            dataLayoutTags.add(o.getTag());
                        }
                    }
                }
            }
            if (!toDeleteDataLayouts.isEmpty()) {
                DbFacade.beginTransactionIfNotActive(session);

                // Reload so modifications fail per object rather than transaction.
                for (DataLayout o : toDeleteDataLayouts) {
                    DataLayout reloaded = session.get(DataLayout.class, o.getUnid());
                    if (reloaded != null) {
                        logger.warn(logPrefix + "deleting duplicate: " + new DataLayoutRef(reloaded));
                        try {
                            session.delete(reloaded);
                        } catch (Exception e) {
                            logger.error(logPrefix + "deleting duplicate: " + new DataLayoutRef(reloaded) + " failed: " + e, e);
                        }
                    }
                }
            }
        }
        
        // DataFormat
        {
            List<DataFormat> sortedDataFormats = new ArrayList<DataFormat>(accountReloaded.getDataFormats());
            sortedDataFormats.sort(new IntUniqueComparator()); // lowest unid first
            Set<String> dataFormatTags = new HashSet<String>();
            List<DataFormat> toDeleteDataFormats = new ArrayList<DataFormat>();
            for (DataFormat o : sortedDataFormats) {
                if ((o.getAccount() != null) && NullSafe.equals(o.getAccount().getUnid(), accountReloaded.getUnid())) {
                    if (o.getTag() != null) {
                        if (dataFormatTags.contains(o.getTag())) {
                            // Protected duplicate formats are kept; every other duplicate is
                            // queued for deletion.
                            if (undeletable.contains(o)) {
                                logger.info(logPrefix + "duplicate: " + new DataFormatRef(o) + " but undeletable");
                            } else {
                                logger.info(logPrefix + "duplicate: " + new DataFormatRef(o));
                                toDeleteDataFormats.add(o);
                            }
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "non-duplicate: " + new DataFormatRef(o));
                            }
                            dataFormatTags.add(o.getTag());
                        }
                    }
                }
            }
            if (!toDeleteDataFormats.isEmpty()) {
                DbFacade.beginTransactionIfNotActive(session);

                // Reload so modifications fail per object rather than transaction.
                for (DataFormat o : toDeleteDataFormats) {
                    DataFormat reloaded = session.get(DataFormat.class, o.getUnid());
                    if (reloaded != null) {
                        logger.warn(logPrefix + "deleting duplicate: " + new DataFormatRef(reloaded));
                        try {
                            session.delete(reloaded);
                        } catch (Exception e) {
                            logger.error(logPrefix + "deleting duplicate: " + new DataFormatRef(reloaded) + " failed: " + e, e);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * @return false for a bad object that should not be saved, otherwise true.
     */
    private static boolean validate(Validator validator, /* required */Object o, String logPrefix) {
        // Validates through ValidationFacade with the given validator and logs each violation with
        // class, property path and message. Only the violation set is used; the paired map is not
        // read.
        ValidationFacade validationFacade = new ValidationFacade(logger);
        int validationErrors = 0;
        Pair<Set<ConstraintViolation<Object>>, Map<ConstraintViolation<Object>, String>> pair = validationFacade.validate(o, validator, null);
        for (ConstraintViolation<Object> violation : pair.getLeft()) {
            // %n ends each logged violation with the platform line separator.
            logger.error(logPrefix + String.format("%s: %s: %s%n", o.getClass().getSimpleName(), violation.getPropertyPath(), violation.getMessage()));
            validationErrors++;
        }
        return (validationErrors == 0);
    }

    /**
     * @param o the object to check
     * @param invalid maybe empty, may contain invalid objects
     * @return true if o references an object in invalid
     */
    private static boolean references(/* required */Object o, /* required */Set<Object> invalid) {
        
        // Only two links are checked: a BASIC DataLayout's DataFormat and a CredTemplate's
        // CardPinTemplate DataLayout. Every other object, including a DataFormat, returns false.
        if (o instanceof DataLayout) { 
            DataLayout dataLayout = (DataLayout) o;
            if (dataLayout.getLayoutType() == DataLayoutType.BASIC) {
                BasicDataLayout basicDataLayout = (BasicDataLayout) ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
                DataFormat dataFormat = basicDataLayout.getDataFormat();
                if (invalid.contains(dataFormat)) {
                    logger.info(new BasicDataLayoutRef(basicDataLayout) + " references " + new DataFormatRef(dataFormat));
                    return true;
                }
            }
            
        } else if (o instanceof CredTemplate) { 
            CredTemplate credTemplate = (CredTemplate) o;
            CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
            if (cardPinTemplate != null) {
                DataLayout dataLayout = cardPinTemplate.getDataLayout();
                if (invalid.contains(dataLayout)) {
                    logger.info(new CredTemplateRef(credTemplate) + " references " + new DataLayoutRef(dataLayout));
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Sets SoftwareUpdate.arch, from the filename, on DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5 SoftwareUpdates that have none.
     */
    static void migrateToSoftwareUpdateWithArch(@NonNull Session session) {
        // Selects updates of the listed DevMod that still have no arch, and stores whatever the
        // filename parser returns for each.
        int numUpdated = 0;
        List<SoftwareUpdate> list = session.createCriteria(SoftwareUpdate.class)
                .add(Restrictions.eq(ObjPropertyAuto.SoftwareUpdate.devMod.propertyName, DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5))
                .add(Restrictions.isNull(ObjPropertyAuto.SoftwareUpdate.arch.propertyName))
                .list();
        for (SoftwareUpdate o : list) {
            // If the parser gives null, the row keeps a null arch and is selected again on the
            // next run.
            String targetArch = Z9SoftwareUpdateFilenameParser_ZKC5.getArch(o.getFilename());
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(o) + "Updating "  + new SoftwareUpdateRef(o) + " from arch " + o.getArch() + " to " + targetArch);
            }
            o.setArch(targetArch);
            session.update(o);
            numUpdated++;
        }
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " SoftwareUpdate with DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5 to have arch set");
        }
    }
    
    /**
     * Backfill SHA-256 checksum for existing SoftwareUpdate records.
     * 
     * <p>The hash is calculated from the local file. If the file is not found, the hash stays null.
     * 
     * <p>Files are looked up under the software update folder (default "swupdates"), in the record's path
     * or its default path.
     * 
     * @param session the database session
     * @param config the daemon config containing software update configuration
     */
    static void backfillSoftwareUpdateContentHash(@NonNull Session session, @NonNull Z9DaemonConfig config) {
        // Only rows with a filename but no hash are checked, and the config is not read when there
        // are none. A read error, like a missing file, leaves that row's hash null, and the loop
        // moves on.
        List<SoftwareUpdate> list = session.createCriteria(SoftwareUpdate.class)
                .add(Restrictions.isNull(ObjPropertyAuto.SoftwareUpdate.contentHash.propertyName))
                .add(Restrictions.isNotNull(ObjPropertyAuto.SoftwareUpdate.filename.propertyName))
                .list();
        
        if (list.isEmpty()) {
            return;
        }
        
        String softwareUpdateFolderPath = (config.getSoftwareUpdateConfig() != null)
                ? config.getSoftwareUpdateConfig().getSoftwareUpdatePath()
                : "swupdates";
        
        int numUpdated = 0;
        
        for (SoftwareUpdate o : list) {
            // Example: folder "swupdates", a blank path and filename "a.bin" resolve to
            // swupdates/<default path>/a.bin. A relative folder is resolved against the process's
            // working directory.
            File fullFolderPath = new java.io.File(softwareUpdateFolderPath, NullSafe.isNullOrBlank(o.getPath()) ? SoftwareUpdate.getDefaultPath(o) : o.getPath());
            File file = new File(fullFolderPath, o.getFilename());
            
            if (!file.isFile()) {
                logger.warn(Logging.logPrefix(o) + "backfillSoftwareUpdateContentHash: file not found, leaving contentHash null: " + new SoftwareUpdateRef(o) + " at " + file.getAbsolutePath());
                continue;
            }
            
            try {
                o.setContentHash(sha256Hex(file));
                session.update(o);
                numUpdated++;
                
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(o) + "backfillSoftwareUpdateContentHash: " + new SoftwareUpdateRef(o) + " sha256=" + o.getContentHash());
                }
                
            } catch (Exception e) {
                logger.warn(Logging.logPrefix(o) + "backfillSoftwareUpdateContentHash: unable to hash, leaving contentHash null: " + new SoftwareUpdateRef(o) + " at " + file.getAbsolutePath() + ": " + e);
            }
        }
        
        if (numUpdated > 0) {
            logger.info("Updated " + numUpdated + " of " + list.size() + " SoftwareUpdate with backfilled contentHash");
        }
    }
    
    /**
     * Reads the whole file into memory and returns the digest as lowercase hex, two characters per
     * byte, 64 characters in all.
     */
    private static String sha256Hex(@NonNull File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(Files.readAllBytes(file.toPath()));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask after the shift drops the sign bits of negative bytes. For the byte 0xA7
            // (-89), b >> 4 is -6, & 0xF gives 10, and Character.forDigit(10, 16) is 'a'; the low
            // nibble 7 gives '7', so the result is "a7".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
    
    /**
     * Load objects by unids in chunks of LOAD_BY_UNIDS_CHUNK_SIZE, to keep each IN query small.
     * @param <T> the class of objects to load
     * @param session the database session
     * @param clazz the class of objects to load
     * @param unids the unids to load
     * @return the list of loaded objects
     */
    static <T> List<T> loadByUnids(@NonNull Session session, @NonNull Class<T> clazz, @NonNull List<Integer> unids) {
        // Example: 1,201 unids with a chunk size of 500 run three queries over the sublists
        // [0,500), [500,1000) and [1000,1201). An empty list runs no query and returns an empty
        // list. Results keep chunk order, but within a chunk they come in the database's order.
        List<T> result = new ArrayList<T>(unids.size());
        for (int i = 0; i < unids.size(); i += LOAD_BY_UNIDS_CHUNK_SIZE) {
            result.addAll(session.createCriteria(clazz)
                    .add(Restrictions.in("unid", unids.subList(i, Math.min(i + LOAD_BY_UNIDS_CHUNK_SIZE, unids.size()))))
                    .list());
        }
        return result;
    }

    static final boolean DO_APERIO_PRIVACY_NULL_FIX = false;
    static final int LOAD_BY_UNIDS_CHUNK_SIZE = 500; // Chunk size for IN queries in loadByUnids
    
    /**
     * Find unids of CredPrivBinding objects to an AppPriv that have a NodeRestriction with nodes.
     * @param session the database session
     * @return the unids of CredPrivBinding objects with a NodeRestriction set to a node
     */
    public static List<Integer> findAppPrivBindingUnidsWithNodeRestriction(@NonNull Session session) {
        // The inner join on nodeRestriction.nodes keeps only bindings with at least one node, and
        // distinct folds the one row per node back to one unid per binding. The binding must have
        // a Cred, and its priv must be an AppPriv.
        return session.createQuery(
                "select distinct pb.unid from " + CredPrivBinding.class.getSimpleName() + " pb join pb.nodeRestriction.nodes n"
                + " where pb.cred is not null and pb.priv.unid in (select ap.unid from " + AppPriv.class.getSimpleName() + " ap)"
                + " order by pb.unid"
            , Integer.class)
            .list();
    }

    /**
     * App Creds (with a UserWithEncryptedPass) should not be restricted to a node: clears the nodes of
     * the NodeRestriction of their AppPriv bindings.
     */
    public static void clearAppCredNodeRestrictions(@NonNull Session session) {
        // The query's candidates are rechecked in Java, and only bindings whose Cred has a
        // UserWithEncryptedPass are cleared; bindings of other Creds keep their nodes.
        int numCleared = 0;
        List<CredPrivBinding> privBindings = loadByUnids(session, CredPrivBinding.class, findAppPrivBindingUnidsWithNodeRestriction(session));
        for (CredPrivBinding privBinding : privBindings) {
            if ((privBinding.getNodeRestriction() != null) && !privBinding.getNodeRestriction().getNodes().isEmpty()) {
                Cred cred = privBinding.getCred();
                if (cred != null) {
                    if (cred.getUserWithEncryptedPass() != null) { // an app cred
                        privBinding.getNodeRestriction().getNodes().clear();
                        session.update(privBinding);
                        numCleared++;
                        logger.info(Logging.logPrefix(cred) + "Cleared NodeRestriction from app credential PrivBinding for " + Logging.toRefString(cred));
                    }
                }
            }
        }
        if (numCleared > 0) {
            logger.info("Cleared NodeRestrictions from " + numCleared + " app credential PrivBindings");
        }
    }

    /**
     * Assigns the account to the EncryptionKeyRefs of the account's Devs that have no account.
     * @param session the database session
     * @param account the account
     * @param logPrefix the log prefix
     */
    public static void upgradeEncryptionKeyRefAccountsForAccount(@NonNull Session session, @NonNull Account account, @NonNull String logPrefix) {
        // Handles both the current and the next key reference of each of the account's Devs,
        // assigning the account only where the reference has none. References already bound to an
        // account, even another one, are counted and left as they are.
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix + "Checking EncryptionKeyRef objects for this account's Dev objects");
        }
        
        List<Dev> accountDevs = session.createCriteria(Dev.class)
                .add(Restrictions.eq("account", account))
                .list();
        
        if (accountDevs.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "No Dev objects for this account");
            }
            return;
        }
        
        int assigned = 0;
        int alreadyAssigned = 0;
        
        for (Dev dev : accountDevs) {
            EncryptionKeyRef encryptionKeyRef = dev.getDevConfig().getEncryptionKeyRef();
            if (encryptionKeyRef != null && encryptionKeyRef.getAccount() == null) {
                encryptionKeyRef.setAccount(account);
                session.update(encryptionKeyRef);
                assigned++;
                logger.info(logPrefix + "Assigned EncryptionKeyRef " + encryptionKeyRef.getUnid() + " (from Dev " + dev.getUnid() + " devConfig.encryptionKeyRef)");
            } else if (encryptionKeyRef != null) {
                alreadyAssigned++;
            }
            
            EncryptionKeyRef encryptionKeyRefNext = dev.getDevConfig().getEncryptionKeyRefNext();
            if (encryptionKeyRefNext != null && encryptionKeyRefNext.getAccount() == null) {
                encryptionKeyRefNext.setAccount(account);
                session.update(encryptionKeyRefNext);
                assigned++;
                logger.info(logPrefix + "Assigned EncryptionKeyRef " + encryptionKeyRefNext.getUnid() + " (from Dev " + dev.getUnid() + " devConfig.encryptionKeyRefNext)");
            } else if (encryptionKeyRefNext != null) {
                alreadyAssigned++;
            }
        }
        
        // Logged at info when anything was assigned, and also whenever debug logging is on.
        if (assigned > 0 || logger.isDebugEnabled()) {
            logger.info(logPrefix + "EncryptionKeyRef account assignment: " + assigned + " assigned, " + alreadyAssigned + " already assigned");
        }
    }

    /**
     * Assigns an account to EncryptionKeys that have none, taken from an EncryptionKeyRef with the same
     * keyIdentifier that has an account. Called after all accounts are upgraded.
     * @param session the database session
     * @param logPrefix the log prefix
     */
    public static void upgradeEncryptionKeyAccounts(@NonNull Session session, @NonNull String logPrefix) {
        // For each key without an account but with a keyIdentifier, takes the account of an
        // EncryptionKeyRef that has the same identifier and an account. Keys without an
        // identifier, or with no such reference, are counted as truly orphaned and left unchanged;
        // none is deleted here.
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix + "Processing all EncryptionKey objects without accounts");
        }
        
        List<EncryptionKey> orphanedKeys = session.createCriteria(EncryptionKey.class)
                .add(Restrictions.isNull("account"))
                .list();
        
        if (orphanedKeys.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "No EncryptionKey objects without accounts");
            }
            return;
        }
    
        int assigned = 0;
        int trulyOrphaned = 0;
        
        for (EncryptionKey encryptionKey : orphanedKeys) {
            // Find accounts by looking up the keyIdentifier in EncryptionKeyRef objects
            if (encryptionKey.getKeyIdentifier() != null) {
                List<EncryptionKeyRef> keyRefs = session.createCriteria(EncryptionKeyRef.class)
                        .add(Restrictions.eq("keyIdentifier", encryptionKey.getKeyIdentifier()))
                        .add(Restrictions.isNotNull("account"))
                        .list();
            
                if (!keyRefs.isEmpty()) {
                    // Use the first EncryptionKeyRef to get the account
                    // Note: If multiple keyRefs exist with different accounts, this is a data consistency issue
                    EncryptionKeyRef keyRef = keyRefs.get(0);
                    // The criteria has no ordering, so the first reference is whichever row the
                    // database returns first.
                    encryptionKey.setAccount(keyRef.getAccount());
                    session.update(encryptionKey);
                    assigned++;
                    logger.info(logPrefix + "Assigned " + Logging.toRefString(encryptionKey) + " account from " + Logging.toRefString(keyRef) + " (account: " + Logging.toRefString(keyRef.getAccount()) + ")");
                
                    // Log a warning if multiple keyRefs have different accounts (data consistency issue)
                    if (keyRefs.size() > 1) {
                        for (int i = 1; i < keyRefs.size(); i++) {
                            EncryptionKeyRef otherKeyRef = keyRefs.get(i);
                            // getAccount can't be null here, because the query requires an account
                            // on every reference.
                            if (!otherKeyRef.getAccount().getUnid().equals(keyRef.getAccount().getUnid())) {
                                logger.warn(logPrefix + "Multiple EncryptionKeyRef objects with different accounts for keyIdentifier: " + encryptionKey.getKeyIdentifier()
                                    + " - used " + Logging.toRefString(keyRef.getAccount()) + " but also found " + Logging.toRefString(otherKeyRef.getAccount()));
                            }
                        }
                    }
                } else {
                    // No EncryptionKeyRef with an account references this keyIdentifier
                    trulyOrphaned++;
                    logger.info(logPrefix + "Truly orphaned " + Logging.toRefString(encryptionKey) + " (keyIdentifier: " + encryptionKey.getKeyIdentifier() + ") - no corresponding EncryptionKeyRef with account");
                }
            } else {
                // Keys without keyIdentifier cannot be linked
                trulyOrphaned++;
                logger.info(logPrefix + "Truly orphaned " + Logging.toRefString(encryptionKey) + " - no keyIdentifier");
            }
        }
        
        if (assigned > 0 || trulyOrphaned > 0 || logger.isDebugEnabled()) {
            logger.info(logPrefix + "EncryptionKey account assignment: " + assigned + " assigned, " + trulyOrphaned + " truly orphaned (consider deletion)");
        }
    }

    /**
     * Cleanup global OSDP default key for multi-account systems.
     * In multi-account systems, each account should have its own OSDP default key. Delete the global OSDP default key and its global EncryptionKeyRef if present.
     * @param session the database session
     * @param logPrefix the log prefix
     */
    public static void cleanupGlobalOsdpDefaultKey(@NonNull Session session, @NonNull String logPrefix) {
        // Repeats the multi-account check. Both lookups use uniqueResult, which expects at most
        // one matching row and throws otherwise, failing the cleanup transaction. The global
        // reference, if there is one, is deleted before the key.
        if (LicenseFacade.check(Quantifiable.MULTI_ACCOUNT)) {
            // Find the global OSDP default key (account = null and tag = OSDP_DEFAULT_SCBKD)
            EncryptionKey globalDefaultOsdpKey = (EncryptionKey) session.createCriteria(EncryptionKey.class)
                    .add(Restrictions.eq("tag", "OSDP_DEFAULT_SCBKD"))
                    .add(Restrictions.isNull("account"))
                    .uniqueResult(); 
            
            if (globalDefaultOsdpKey != null) {
                // Find and delete the global EncryptionKeyRef if it exists
                EncryptionKeyRef globalOsdpKeyRef = (EncryptionKeyRef) session.createCriteria(EncryptionKeyRef.class)
                        .add(Restrictions.eq("keyIdentifier", globalDefaultOsdpKey.getKeyIdentifier()))
                        .add(Restrictions.isNull("account"))
                        .uniqueResult();
                
                if (globalOsdpKeyRef != null) {
                    session.delete(globalOsdpKeyRef);
                    logger.info(logPrefix + "Deleted global OSDP default " + Logging.toRefString(globalOsdpKeyRef)  +" in multi-account system");
                }
                
                // Delete the global EncryptionKey
                session.delete(globalDefaultOsdpKey);
                logger.info(logPrefix + "Deleted global OSDP default " + Logging.toRefString(globalDefaultOsdpKey) + " in multi-account system (tag: " + globalDefaultOsdpKey.getTag() + ")");
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "No global OSDP default key found to delete");
                }
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "Not a multi-account system, skipping global OSDP default key cleanup");
            }
        }
    }

    /**
     * Create OSDP default key for account if it doesn't already exist.
     * Each CUSTOMER account should have its own OSDP default key. If the key already exists for the account, skip creation.
     * @param session the database session
     * @param account the account
     * @param logPrefix the log prefix
     */
    public static void ensureOsdpDefaultKeyForAccount(@NonNull Session session, @NonNull Account account, @NonNull String logPrefix) {
        // Returns for any non-CUSTOMER account, and when the account already has a key tagged
        // OSDP_DEFAULT_SCBKD. Otherwise it saves a new key from CommonEncryptionKeys with the
        // account set, then saves a reference built from that saved key.
        if (account.getAccountType() != AccountType.CUSTOMER) {
            logger.info(logPrefix + "Skipping OSDP default key creation, not a CUSTOMER account: " + account.getAccountType());
            return;
        }
        
        // Check if OSDP default key already exists for this account
        EncryptionKey existingOsdpDefaultKey = (EncryptionKey) session.createCriteria(EncryptionKey.class)
                .add(Restrictions.eq("tag", "OSDP_DEFAULT_SCBKD"))
                .add(Restrictions.eq("account", account))
                .uniqueResult();
        
        if (existingOsdpDefaultKey != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "OSDP default key already exists for " + Logging.toRefString(account));
            }
            return;
        }
        
        // Create the OSDP default key for this account
        EncryptionKey defaultKey = CommonEncryptionKeys.OSDP_DEFAULT_SCBKD();
        defaultKey.setAccount(account);
        session.save(defaultKey);
        logger.info(logPrefix + "Created OSDP default " + Logging.toRefString(defaultKey) + " for " + Logging.toRefString(account));
        
        EncryptionKeyRef defaultKeyRef = new EncryptionKeyRef(defaultKey);
        session.save(defaultKeyRef);
        logger.info(logPrefix + "Created OSDP default " + Logging.toRefString(defaultKeyRef) + " " + Logging.toRefString(account));
    }

    /**
     * Assigns the account to Policy objects without an account whose ownerDev belongs to the account.
     * @param session the database session
     * @param account the account
     * @param logPrefix the log prefix
     */
    public static void upgradePolicyAccountsForAccount(@NonNull Session session, @NonNull Account account, @NonNull String logPrefix) {
        // Joins to the owner Dev through the alias dev and selects policies without an account
        // whose owner Dev belongs to this account. Each one gets the account; policies without an
        // owner Dev are not touched.
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix + "Checking Policy objects for this account that have ownerDev but no account");
        }
        List<Policy> policiesNeedingAccount = session.createCriteria(Policy.class)
                .add(Restrictions.isNull("account"))
                .add(Restrictions.isNotNull("ownerDev"))
                .createAlias("ownerDev", "dev")
                .add(Restrictions.eq("dev.account", account))
                .list();
        
        int assigned = 0;
        for (Policy policy : policiesNeedingAccount) {
            policy.setAccount(account);
            session.update(policy);
            assigned++;
            logger.info(logPrefix + "Assigned Policy " + policy.getUnid() + " (name: " + policy.getName() + ") account from ownerDev " + policy.getOwnerDev().getUnid()
                            + " (account: " + Logging.toRefString(account) + ")");
        }
        if (assigned > 0) {
            logger.info(logPrefix + "Assigned account to " + assigned + " Policy objects based on ownerDev account");
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "No Policy objects found that need account assignment");
            }
        }
    }

    /**
     * Record login capability on every CredHolder that already owns an APP Cred (a Cred with a
     * UserWithEncryptedPass username) and has no APP capability recorded. Never revokes.
     *
     * @param session the database session
     * @param account if not null, only process Creds of this account;
     *                if null, process all
     * @param logPrefix the log prefix
     */
    public static void grantCredHolderAllowedPrivTypeAppForAccount(@NonNull Session session, @CheckForNull Account account, @NonNull String logPrefix) {
        // Selects Creds with a username, limited to one account when one is given. For each Cred
        // with a CredHolder, a missing PrivTypes is created, and app is set to true only when it
        // is null, so an explicit false is kept.
        String scopeDescription = (account != null) ? "for account " + new AccountRef(account) : "for all accounts";
        logger.info(logPrefix + "Recording CredHolder login capability from existing APP Creds " + scopeDescription);

        Criteria criteria = session.createCriteria(Cred.class)
                .add(Restrictions.isNotNull(ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "." + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName));
        if (account != null) {
            criteria.add(Restrictions.eq("account", account));
        }
        List<Cred> appCreds = criteria.list();

        int granted = 0;
        for (Cred appCred : appCreds) {
            CredHolder credHolder = appCred.getCredHolder();
            if (credHolder == null) {
                continue;
            }
            PrivTypes allowedPrivTypes = credHolder.getAllowedPrivTypes();
            if (allowedPrivTypes == null) {
                allowedPrivTypes = new PrivTypes();
                credHolder.setAllowedPrivTypes(allowedPrivTypes);
            }
            if (allowedPrivTypes.getApp() == null) {
                allowedPrivTypes.setApp(true);
                session.saveOrUpdate(credHolder);
                granted++;
                logger.info(logPrefix + "Recorded login capability on " + new CredHolderRef(credHolder) + " -- it already owns APP Cred " + new CredRef(appCred) + " and no capability had been recorded");
            }
        }

        if (granted > 0) {
            logger.info(logPrefix + "Recorded login capability on " + granted + " CredHolders that already owned an APP Cred");
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "No CredHolders needed the login capability recorded " + scopeDescription);
            }
        }
    }

    /**
     * Copies extendedHeldTime into extendedStrikeTime on ENGAGE doors where extendedStrikeTime is null
     * and extendedHeldTime is not.
     *
     * @param session the database session
     * @param account if not null, only process doors of this account; if null, process all
     * @param logPrefix the log prefix
     */
    public static void migrateEngageExtendedStrikeTimeForAccount(@NonNull Session session, @CheckForNull Account account, @NonNull String logPrefix) {
        // Selects doors of the listed DevMods, for one account when given, and copies
        // extendedHeldTime into extendedStrikeTime only where the strike time is null and the held
        // time is set. Example: held 10 and strike null → strike 10. Held 10 with strike 5, or a
        // null held time, leaves the door unchanged and counts it as skipped.
        String scopeDescription = (account != null) ? "for account " + new AccountRef(account) : "for all accounts";
        logger.info(logPrefix + "Migrating ENGAGE door extendedStrikeTime from extendedHeldTime " + scopeDescription);
        
        // ENGAGE device models
        List<DevMod> engageDevMods = Arrays.asList(
            DevMod.DOOR_ALLEGION_ENGAGE_NDE,
            DevMod.DOOR_ALLEGION_ENGAGE_NDE_NDE,
            DevMod.DOOR_ALLEGION_ENGAGE_NDE_NDEB,
            DevMod.DOOR_ALLEGION_ENGAGE_CONTROL,
            DevMod.DOOR_ALLEGION_ENGAGE_CONTROL_FE410,
            DevMod.DOOR_ALLEGION_ENGAGE_CONTROL_FE410B,
            DevMod.DOOR_ALLEGION_ENGAGE_CONTROL_FE410BM,
            DevMod.DOOR_ALLEGION_ENGAGE_LE,
            DevMod.DOOR_ALLEGION_ENGAGE_LE_LEMS,
            DevMod.DOOR_ALLEGION_ENGAGE_LE_LEMB,
            DevMod.DOOR_ALLEGION_ENGAGE_LE_LEMD,
            DevMod.DOOR_ALLEGION_ENGAGE_LE_LEBMS,
            DevMod.DOOR_ALLEGION_ENGAGE_LE_LEBMB,
            DevMod.DOOR_ALLEGION_ENGAGE_LE_LEBMD,
            DevMod.DOOR_ALLEGION_ENGAGE_CTE,
            DevMod.DOOR_ALLEGION_ENGAGE_RMRU
        );

        Criteria criteria = session.createCriteria(Door.class)
                .add(Restrictions.in("devMod", engageDevMods));
        if (account != null) {
            criteria.add(Restrictions.eq("account", account));
        }
        List<Door> engageDoors = criteria.list();
        
        if (engageDoors.isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "No ENGAGE doors found " + scopeDescription);
            }
            return;
        }
        
        int migrated = 0;
        int skipped = 0;
        
        for (Door door : engageDoors) {
            DoorConfig doorConfig = door.getDoorConfig();
            if (doorConfig == null) {
                skipped++;
                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "Skipped ENGAGE " + Logging.toRefString(door) + " - no DoorConfig");
                }
                continue;
            }
            
            Integer extendedHeldTime = doorConfig.getExtendedHeldTime();
            Integer extendedStrikeTime = doorConfig.getExtendedStrikeTime();
            
            // Migrate if extendedStrikeTime is not set but extendedHeldTime is set
            if (extendedStrikeTime == null && extendedHeldTime != null) {
                doorConfig.setExtendedStrikeTime(extendedHeldTime);
                session.saveOrUpdate(doorConfig);
                migrated++;
                logger.info(logPrefix + "Migrated ENGAGE " + Logging.toRefString(door) + " extendedStrikeTime from extendedHeldTime: " + extendedHeldTime);
            } else {
                skipped++;
                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "Skipped ENGAGE " + Logging.toRefString(door) + " - extendedStrikeTime: " + extendedStrikeTime + ", extendedHeldTime: " + extendedHeldTime);
                }
            }
        }
        
        if (migrated > 0) {
            logger.info(logPrefix + "Migrated extendedStrikeTime for " + migrated + " ENGAGE doors from extendedHeldTime");
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "No ENGAGE doors found that need extendedStrikeTime migration (checked " + engageDoors.size() + " doors, skipped " + skipped + ")");
            }
        }
    }

}
