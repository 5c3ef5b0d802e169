/*
 * Builds and owns the Hibernate setup for the object model classes. init() creates the
 * Configuration, registers the annotated classes and resolves the AdminDialect. configure() then
 * loads the Hibernate config file, layers fixed settings and the DbConfig overrides on top, builds
 * the registries and SessionFactory, and creates one Bean Validation factory per locale. Schema
 * work runs through Hibernate's SchemaExport or through LiquibaseFacade, depending on whether
 * Liquibase supports the dialect, and c3p0 is reached only by reflection. Calls must go init(),
 * configure(), use, then close(), which releases everything and clears the state init() set.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.logging.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.BootstrapServiceRegistry;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.spi.ServiceRegistryImplementor;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.schema.TargetType;

import z9.config.DbConfig;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.AdminDialectMgr;
import z9.db.upgrade.LiquibaseFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.AllObjectModelClasses;
import z9.om.KeyValuePair;
import z9.presentation.Messages;
import z9.presentation.MultiLocaleMessages;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.LocaleSpecificResourceBundleMessageInterpolator;
import z9.validation.SessionAwareConstraintValidatorFactory;

/** Manager of database. */
@Obfuscate
public class DbMgr {

    private static final Logger logger
        = UnobfuscatedLoggerFactory.getLogger(
            DbMgr.class, "z9.db", "DbMgr");

    /**
     * True only when the system property is exactly "true"; absence or any other value keeps
     * scripts off standard output. Read once when the class loads.
     */
    private static final boolean SCRIPT_TO_SYSTEM_OUT
        = NullSafe.equals(
            System.getProperty(
                "z9.db.DbMgr.SCRIPT_TO_SYSTEM_OUT", "false"),
                "true");

    /**
     * Directory for generated DDL scripts, default "log"; a relative path resolves against the JVM
     * working directory, as java.io.File does.
     */
    private static final String SCRIPT_OUTPUT_DIR
        = System.getProperty(
            "z9.db.DbMgr.SCRIPT_OUTPUT_DIR", "log");

    /**
     * With the default directory this is log/schema.create.sql, the file createSchema() has
     * SchemaExport write.
     */
    private static final String CREATE_SCRIPT_OUTPUT_FILENAME
        = SCRIPT_OUTPUT_DIR
        + "/schema.create.sql";

    /**
     * With the default directory this is log/schema.drop.sql, written by dropSchema().
     */
    private static final String DROP_SCRIPT_OUTPUT_FILENAME
        = SCRIPT_OUTPUT_DIR
        + "/schema.drop.sql";

    private final DbConfig dbConfig;

    /**
     * Created by init() and filled by configure(); createSchema() and dropSchema() build their own
     * registries from its properties, so they see the config file only after configure() has run.
     */
    private Configuration configuration;

    /**
     * The bootstrap registry carries EventListenerIntegrator and is the parent of serviceRegistry,
     * which the SessionFactory is built on; close() destroys the SessionFactory, then this pair in
     * reverse order of creation.
     */
    private BootstrapServiceRegistry bootstrapRegistry;
    private ServiceRegistry serviceRegistry;
    private SessionFactory sessionFactory;

    /**
     * Resolved in init() from the config path and the override properties; it decides Liquibase
     * support, feeds the physical naming strategy its database type and supplies the labels used
     * in log messages.
     */
    private AdminDialect adminDialect;

    /**
     * Both come from AllObjectModelClasses at construction; only classes is registered with
     * Hibernate, while both arrays go to ObjectModel.configure().
     */
    private final Class[] classes;
    private final Class[] xmlOnlyClasses;

    /**
     * Non-null only between a completed init() and close(); configure() uses that as its check
     * that init() ran.
     */
    private ObjectModel objectModel;

    /**
     * One entry per locale in MultiLocaleMessages.ALL_LOCALES after configure(); factories are
     * kept so close() can close them.
     */
    private final Map<Locale,ValidatorFactory> validatorFactoriesByLocale
        = new HashMap<>();

    /**
     * Validators produced by the factories above, looked up by getValidator(); empty before
     * configure() and after close().
     */
    private final Map<Locale,Validator> validatorsByLocale = new HashMap<>();

    /**
     * Constructor.
     * @param dbConfig database configuration information
     */
    public DbMgr(@NonNull final DbConfig dbConfig) {
        this.dbConfig = dbConfig;

        classes = AllObjectModelClasses.ALL;
        xmlOnlyClasses = AllObjectModelClasses.XML_ONLY;

        // Guarded so the message string is only built when debug logging is on.
        if (logger.isDebugEnabled()) {
            logger.debug(
                "Using configuration: "
                + dbConfig.getHibernateConfigPath());
        }

        if (logger.isDebugEnabled()) {
            logger.debug(
                "SCRIPT_OUTPUT_DIR="
                + SCRIPT_OUTPUT_DIR);
        }
    }

    /** Prepare {@link Configuration}. */
    public void init() throws Exception {
        // Set before the Configuration is built so EhCache, when loaded, skips its update check.
        System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");

        configuration = new Configuration();

        // Every class in the list becomes a Hibernate mapping; schema export later uses the same
        // list, so both stay in step.
        for (final Class clazz : classes) {
            configuration.addAnnotatedClass(clazz);
        }

        // Uses the same config path and overrides that configure() applies later, so the dialect
        // reflects the same settings the SessionFactory gets.
        adminDialect
            = AdminDialectMgr.forDialect(
                dbConfig.getHibernateConfigPath(),
                dbConfig.getHibernateConfigOverrideProperties());

        logger.info("dialect: "
            + adminDialect.getHibernateDialectClassName());
        // URL and username appear only at debug level; no password is logged here.
        if (logger.isDebugEnabled()) {
            logger.debug("driver_class: "
                + adminDialect.getJdbcDriverClassName());
            logger.debug("url: "
                + adminDialect.getUrl());
            logger.debug("username: "
                + adminDialect.getUsername());
        }

        // Created last, so a non-null objectModel shows that every earlier step of init() finished
        // without throwing.
        objectModel = new ObjectModel();
    }

    /** Configures the database. */
    public void configure() {
        // A throw here keeps the following steps from running against a null configuration and
        // adminDialect.
        if (objectModel == null) {
            throw new IllegalStateException(
                "init() must be called before configure()");
        }

        // The object model is set up from both class arrays before any Hibernate settings are
        // read.
        objectModel.configure(classes, xmlOnlyClasses);

        // this SessionFactory reference is sent to
        // SessionAwareConstraintValidatorFactory and set during this
        // method;  after the configuration completes then it is reset;
        // this approach allows correct configuration of the Hibernate
        // related JSR 303 validators
        final AtomicReference<SessionFactory> futureSessionFactory
            = new AtomicReference<>();
        SessionAwareConstraintValidatorFactory.setGlobalSessionFactoryReference(
            futureSessionFactory);

        // Loads the XML config file; every setProperty call after this line replaces the file's
        // value for that key.
        configuration.configure(
            dbConfig.getHibernateConfigPath());

        // override hibernate.current_session_context_class
        configuration.setProperty(
            "hibernate.current_session_context_class",
            RestrictedThreadLocalSessionContext.class.getName());

        // Both naming strategies are installed before the SessionFactory is built, since they
        // shape the mapped table and column names.
        configuration.setImplicitNamingStrategy(
            new ComponentSafeImplicitNamingStrategy());
        configuration.setPhysicalNamingStrategy(
            new ComponentSafePhysicalNamingStrategy(
                adminDialect.getDatabaseType()));

        // customize the properties used by EhCache
        configuration.setProperty(
            "hibernate.cache.ehcache.missing_cache_strategy",
            "create");

        // Keeps Hibernate's legacy identifier generator mappings rather than the newer ones.
        configuration.setProperty("hibernate.id.new_generator_mappings", "false");

        // JDBC batching, with updates ordered to allow better batching;
        // versioned data is not batched
        configuration.setProperty("hibernate.jdbc.batch_size", "50");
        configuration.setProperty("hibernate.order_updates", "true");
        configuration.setProperty("hibernate.jdbc.batch_versioned_data", "false");

        // override values in properties file
        for (final KeyValuePair kvp
            : dbConfig.getHibernateConfigOverrideProperties()) {
            // The password value is masked only in the log; the real value is still applied below.
            if (logger.isDebugEnabled()) {
                logger.debug(
                    "configure: override: "
                    + kvp.getKeyStr()
                    + "="
                    + (kvp.getKeyStr().equals("hibernate.connection.password")
                        ? "********"
                        : kvp.getValueStr()));
            }
            // Overrides are applied last, so they win over both the config file and the fixed
            // settings above; a key listed twice keeps its final value.
            configuration.setProperty(
                kvp.getKeyStr(),
                kvp.getValueStr());
        }

        // The integrator is attached at bootstrap so Hibernate picks it up when it builds the
        // SessionFactory.
        bootstrapRegistry
            = new BootstrapServiceRegistryBuilder()
                .with(new EventListenerIntegrator())
                .build();
        // The standard registry takes the merged properties, so the SessionFactory sees file,
        // fixed and override values together.
        serviceRegistry
            = new StandardServiceRegistryBuilder(bootstrapRegistry)
                .applySettings(configuration.getProperties())
                .build();
        // Once this returns, the reference handed to SessionAwareConstraintValidatorFactory can be
        // filled.
        sessionFactory
            = configuration.buildSessionFactory(serviceRegistry);

        // set reference for use by Hibernate validators, with a
        // SessionFactory now present; is set to null after validator
        // creation in this method;
        // this allows correct configuration of the Hibernate related
        // JSR 303 validators
        futureSessionFactory.set(sessionFactory);

        // Each locale gets its own factory and interpolator, so constraint messages come out in
        // that locale; all of them are built while the shared SessionFactory reference is filled.
        for (final Locale locale : MultiLocaleMessages.ALL_LOCALES) {
            final ValidatorFactory validatorFactory
                = Validation
                    .byDefaultProvider()
                    .configure()
                    .messageInterpolator(
                        new LocaleSpecificResourceBundleMessageInterpolator(
                            locale,
                            Messages.getResourceBundleLocator()))
                    .buildValidatorFactory();
            validatorFactoriesByLocale.put(
                locale,
                validatorFactory);
            validatorsByLocale.put(
                locale,
                validatorFactory.getValidator());
        }

        // set to null after validator
        // creation in this method;
        // this allows correct configuration of the Hibernate related
        // JSR 303 validators
        SessionAwareConstraintValidatorFactory.setGlobalSessionFactoryReference(null);

        // Any failure reading pool stats is only logged, so configure() still completes.
        logConnectionPoolStats();
    } // method configure

    /**
     * Logs the starting pool stats at info level; any exception, such as a missing c3p0 class or a
     * provider of another type, becomes a warning.
     */
    private void logConnectionPoolStats() {
        try {
            final ConnectionPoolStats stats
                = getConnectionPoolStats();
            logger.info(
                "Initial database connection pool stats: "
                + stats);
        } catch (final Exception e) {
            logger.warn(
                "logConnectionPoolStats: " + e,
                e);
        }
    }

    /**
     * Looks up the ConnectionProvider in the SessionFactory's own service registry and passes it
     * to the reflective overload; it throws if configure() has not built sessionFactory.
     */
    public ConnectionPoolStats getConnectionPoolStats()
        throws Exception {
        final SessionFactoryImplementor sessionFactoryImpl
            = (SessionFactoryImplementor) sessionFactory;

        // The registry of the built SessionFactory, not the field of the same name.
        final ServiceRegistryImplementor serviceRegistry
            = sessionFactoryImpl.getServiceRegistry();

        final ConnectionProvider connectionProvider
            = serviceRegistry.getService(ConnectionProvider.class);

        return
            getConnectionPoolStats(
                connectionProvider);
    }

    /**
     * Reads the c3p0 provider's "ds" field and calls its three DefaultUser counters by name; any
     * failure, from a missing class to a provider of another type, is logged and then rethrown.
     */
    static ConnectionPoolStats getConnectionPoolStats(
        final ConnectionProvider connectionProvider)
        throws Exception {
        try {
            // use reflection to reach the c3p0 data source
            final Class<?> c3p0ConnectionProviderClass
                = Class.forName(
                    "org.hibernate.c3p0.internal.C3P0ConnectionProvider");

            final Field dataSourceField
                = c3p0ConnectionProviderClass.getDeclaredField(
                    "ds");
            // setAccessible lets the read succeed whatever access modifier the field has.
            dataSourceField.setAccessible(true);
            final Object dataSource
                = dataSourceField.get(connectionProvider);

            final Method getNumConnectionsMethod
                = dataSource
                    .getClass()
                    .getMethod("getNumConnectionsDefaultUser");
            final Object totalConnections
                = getNumConnectionsMethod.invoke(
                    dataSource);

            final Method getNumBusyConnectionsMethod
                = dataSource
                    .getClass()
                    .getMethod("getNumBusyConnectionsDefaultUser");
            final Object busyConnections
                = getNumBusyConnectionsMethod.invoke(
                    dataSource);

            final Method getNumIdleConnectionsMethod
                = dataSource
                    .getClass()
                    .getMethod("getNumIdleConnectionsDefaultUser");
            final Object idleConnections
                = getNumIdleConnectionsMethod.invoke(
                    dataSource);

            // Method.invoke boxes primitive results, so each counter arrives as an Integer and the
            // casts unbox it into the stats object.
            return new ConnectionPoolStats(
                (Integer) totalConnections,
                (Integer) busyConnections,
                (Integer) idleConnections);
        } catch (final Exception e) {
            logger.warn(e, e);
            throw e;
        }
    }

    public AdminDialect getAdminDialect() {
        return adminDialect;
    }

    /**
     * Create the database schema (DDL).
     * If the database supports Liquibase then by default use that.
     * @param useLiquibase whether to attempt to use Liquibase
     * @throws Exception if there is a problem
     */
    public void createSchema(boolean useLiquibase)
        throws Exception {
        // some development databases are supported by Hibernate but
        // not Liquibase, so make a final determination of
        // whether to use Liquibase
        if (useLiquibase && !LiquibaseFacade.supported(adminDialect)) {
            logger.info(String.format(
                "createSchema: Non-production database %s: "
                + "not using Liquibase",
                adminDialect.getLabel()));
            // Turning the flag off sends the call down the Hibernate branch below, as if Liquibase
            // had not been requested.
            useLiquibase = false;
        }

        if (!useLiquibase) {
            // use Hibernate to create database schema, without
            // intermediate change logs

            logger.debug("createSchema: using Hibernate");

            // A separate registry built from the current properties, independent of the one behind
            // the SessionFactory.
            final ServiceRegistry serviceRegistry
                = new StandardServiceRegistryBuilder()
                    .applySettings(configuration.getProperties())
                    .build();

            final MetadataSources metadata
                = new MetadataSources(serviceRegistry);

            // Same class list as init(), so the exported DDL matches the mapped model.
            for (final Class clazz : classes) {
                metadata.addAnnotatedClass(clazz);
            }

            final SchemaExport e = new SchemaExport();

            if (CREATE_SCRIPT_OUTPUT_FILENAME != null) {
                // The directory is created on demand; a failure is only logged and SchemaExport
                // still tries to write the file.
                if ((!new File(SCRIPT_OUTPUT_DIR).exists())
                    && (!new File(SCRIPT_OUTPUT_DIR).mkdirs())) {
                    logger.warn(
                        "Error creating directories: "
                        + SCRIPT_OUTPUT_DIR);
                }
                e.setOutputFile(CREATE_SCRIPT_OUTPUT_FILENAME);
            }

            // Each run writes to the database and to the script file; standard output is added
            // only when SCRIPT_TO_SYSTEM_OUT is true.
            final EnumSet<TargetType> enumSet
                = EnumSet.of(
                    TargetType.DATABASE,
                    TargetType.SCRIPT);
            if (SCRIPT_TO_SYSTEM_OUT) {
                enumSet.add(TargetType.STDOUT);
            }
            // Action.BOTH drops the mapped objects before creating them, so data in those tables
            // is lost.
            e.execute(
                enumSet,
                SchemaExport.Action.BOTH,
                metadata.buildMetadata());
        } else {
            // use Liquibase to create database schema

            logger.info("createSchema: using Liquibase");

            // The Liquibase path applies the master changelog for this dialect's label; the facade
            // is closed even when update() throws.
            final LiquibaseFacade liquibaseFacade
                = new LiquibaseFacade(adminDialect);
            try {
                liquibaseFacade.update(
                    LiquibaseFacade.MASTER_CHANGELOG(
                        adminDialect.getLabel()));
            } finally {
                liquibaseFacade.close();
            }
        }
    }

    /**
     * True only when the system property is exactly "true"; initialChangeLog() then logs and
     * returns when the facade cannot be built instead of rethrowing.
     */
    private static final boolean PROCEED_IF_LIQUIBASE_FAILS
        = NullSafe.equals(
            System.getProperty(
                "z9.db.DbMgr.PROCEED_IF_LIQUIBASE_FAILS",
                "false"),
            "true");

    static final boolean SUPPRESS_VALIDATE_AND_LOG = true;

    /**
     * initialChangeLog sets up a Liquibase change log on an existing schema
     * if Liquibase tables and tracking are not yet already present.
     * @throws Exception if Liquibase cannot be used or the sync fails
     */
    public void initialChangeLog()
        throws Exception {
        if (!LiquibaseFacade.supported(adminDialect)) {
            logger.info(String.format(
                "initialChangeLog: Non-production database %s: "
                + "not using Liquibase",
                adminDialect.getLabel()));
            return;
        }

        final LiquibaseFacade liquibaseFacade;
        try {
            // Catches Throwable, so errors as well as exceptions from building the facade go
            // through the proceed-or-rethrow choice below.
            liquibaseFacade = new LiquibaseFacade(adminDialect);
        } catch (final Throwable e) {
            if (PROCEED_IF_LIQUIBASE_FAILS) {
                logger.error(
                    "initialChangeLog: unable to use Liquibase: "
                    + e,
                    e);
                return;
            } else {
                // Without the flag the problem is logged without a stack trace and rethrown to the
                // caller.
                logger.error("initialChangeLog: unable to use Liquibase: " + e);
                throw e;
            }
        }

        try {
            // changelogSync records the master changelog's change sets as applied without running
            // them, matching a schema that already exists.
            liquibaseFacade.changelogSync(
                LiquibaseFacade.MASTER_CHANGELOG(
                    adminDialect.getLabel()));
        } finally {
            liquibaseFacade.close();
        }
    } // initialChangeLog

    /**
     * Applies the Liquibase change log:
     * 1) updates the Liquibase change log tables if needed
     * 2) applies the change log
     * @throws Exception if there is an error applying the change log
     */
    public void upgradeSchemaIfNeeded()
        throws Exception {
        if (!LiquibaseFacade.supported(adminDialect)) {
            logger.info(String.format(
                "upgradeSchemaIfNeeded: Non-production database %s: "
                + "not using Liquibase",
                adminDialect.getLabel()));
            return;
        }

        logger.info("upgradeSchemaIfNeeded: using Liquibase to apply change log");

        final LiquibaseFacade liquibaseFacade
            = new LiquibaseFacade(adminDialect);
        try {
            // The change log tables are brought up to date before update() runs the change log
            // against them; close() runs even if either step throws.
            liquibaseFacade.updateChangeLogTablesIfNeeded();
            liquibaseFacade.update();
        } finally {
            liquibaseFacade.close();
        }
        logger.info("Applied change log");
    }

    /**
     * Delete database schema (DDL).
     */
    public void dropSchema() {
        // Mirrors the Hibernate branch of createSchema(), with its own registry built from the
        // current properties.
        final ServiceRegistry serviceRegistry
            = new StandardServiceRegistryBuilder()
                .applySettings(configuration.getProperties())
                .build();

        final MetadataSources metadata
            = new MetadataSources(serviceRegistry);

        for (final Class clazz : classes) {
            metadata.addAnnotatedClass(clazz);
        }

        final SchemaExport e = new SchemaExport();

        if (DROP_SCRIPT_OUTPUT_FILENAME != null) {
            if ((!new File(SCRIPT_OUTPUT_DIR).exists())
                && (!new File(SCRIPT_OUTPUT_DIR).mkdirs())) {
                logger.warn(
                    "Error creating directories: "
                    + SCRIPT_OUTPUT_DIR);
            }
            e.setOutputFile(DROP_SCRIPT_OUTPUT_FILENAME);
        }

        final EnumSet<TargetType> enumSet
            = EnumSet.of(
                TargetType.DATABASE,
                TargetType.SCRIPT);
        if (SCRIPT_TO_SYSTEM_OUT) {
            enumSet.add(TargetType.STDOUT);
        }
        // Action.DROP only drops the mapped objects; the same statements go to the script file
        // and, if enabled, standard output.
        e.execute(
            enumSet,
            SchemaExport.Action.DROP,
            metadata.buildMetadata());
    }

    public SessionFactory getSessionFactory()
    {
        return sessionFactory;
    }

    public Class[] getClasses() {
        return classes;
    }

    /** Closes {@link SessionFactory}. */
    public void close() {
        // Stats are read first, while the pool is still open; failure here is logged and shutdown
        // goes on.
        try {
            final ConnectionPoolStats connectionPoolStats
                = getConnectionPoolStats();
            logger.info(
                "Before closing: "
                + connectionPoolStats);
        } catch (final Exception e) {
            logger.warn(
                "Failed to get connection pool stats: "
                + e);
        }

        // Factories are closed before the maps are cleared; afterwards getValidator() throws
        // IllegalStateException until configure() runs again.
        for (final ValidatorFactory factory
            : validatorFactoriesByLocale.values()) {
            if (factory != null) {
                factory.close();
            }
        }
        validatorFactoriesByLocale.clear();
        validatorsByLocale.clear();

        try {
            // Each shutdown step has its own try, so a failure in one does not skip the steps
            // after it.
            closeC3P0ConnectionPool();
        } catch (final Exception e) {
            logger.warn(
                "Failed to shut down c3p0 pool: "
                + e,
                e);
        }

        try {
            // Closes the registry's data sources, then polls for up to about ten seconds until
            // none remain.
            shutdownC3P0Registry();

            if (!waitForShutdownC3P0Registry()) {
                logger.warn("Timeout waiting for c3p0 DataSource instances to close, continuing shutdown.");
            }
        } catch (final Exception e) {
            logger.warn("Failed to shut down c3p0 pool: " + e, e);
        }

        // Null checks let close() run after a failed configure() or a second time without throwing
        // here.
        if (sessionFactory != null) {
            sessionFactory.close();
            sessionFactory = null;
        }

        if (serviceRegistry != null) {
            StandardServiceRegistryBuilder.destroy(serviceRegistry);
            serviceRegistry = null;
        }

        if (bootstrapRegistry != null) {
            BootstrapServiceRegistryBuilder.destroy(bootstrapRegistry);
            bootstrapRegistry = null;
        }

        // With objectModel cleared, configure() throws until init() runs again.
        configuration = null;

        adminDialect = null;

        objectModel = null;
    } // method close

    /**
     * Stops the pool only when the provider's class name is exactly the c3p0 provider; any other
     * provider is left running with a warning, and reflection failures from getMethod or invoke
     * propagate to close().
     */
    void closeC3P0ConnectionPool()
        throws NoSuchMethodException,
        InvocationTargetException,
        IllegalAccessException {
        // No SessionFactory means configure() never built one or close() already cleared it, so
        // there is no provider to stop.
        if (sessionFactory == null) {
            return;
        }

        final SessionFactoryImplementor sessionFactoryImpl
            = (SessionFactoryImplementor) sessionFactory;
        final ServiceRegistryImplementor serviceRegistryImpl
            = sessionFactoryImpl.getServiceRegistry();

        final ConnectionProvider connectionProvider
            = serviceRegistryImpl.getService(ConnectionProvider.class);

        if (logger.isTraceEnabled()) {
            logger.trace("connectionProvider: " + connectionProvider);
        }

        // use reflection to stop the c3p0 connection provider
        try {
            final Class<?> c3p0ProviderClass
                = Class.forName("org.hibernate.c3p0.internal.C3P0ConnectionProvider");

            final String connectionProviderClassName
                = connectionProvider.getClass().getName();

            if ("org.hibernate.c3p0.internal.C3P0ConnectionProvider".equals(connectionProviderClassName)) {
                final Method stopMethod = c3p0ProviderClass.getMethod("stop");
                stopMethod.invoke(connectionProvider);
                if (logger.isDebugEnabled()) {
                    logger.debug("c3p0 connection pool stopped via reflection.");
                }
            } else {
                logger.warn("Connection provider is not C3P0: " + connectionProviderClassName
                                + ", skipping stop().");
            }
        } catch (final ClassNotFoundException e) {
            logger.warn("C3P0ConnectionProvider class not found, skipping stop().", e);
        }
    }

    /** Closes every pooled DataSource held by the c3p0 registry. */
    static void shutdownC3P0Registry() {
        // Class.forName fails when c3p0 is absent, which is logged and the call returns quietly.
        try {
            final Class<?> c3p0RegistryClass = Class.forName("com.mchange.v2.c3p0.C3P0Registry");
            final Method getPooledDataSourcesMethod = c3p0RegistryClass.getMethod("getPooledDataSources");

            // Passing null to invoke calls the static registry method.
            final Set<?> pooledDataSources = (Set<?>) getPooledDataSourcesMethod.invoke(null);
            logger.info("Shutting down c3p0 DataSource instances: " + pooledDataSources.size());

            // Each data source is closed in its own try, so one failure does not stop the rest.
            for (final Object pooledDataSource : pooledDataSources) {
                try {
                    final Method closeMethod = pooledDataSource.getClass().getMethod("close");
                    closeMethod.invoke(pooledDataSource);
                    logger.info("Closed c3p0 DataSource: " + pooledDataSource.getClass().getName() + "@" +
                                    System.identityHashCode(pooledDataSource));
                    if (logger.isDebugEnabled()) {
                        logger.debug("Closed c3p0 DataSource: " + pooledDataSource);
                    }
                } catch (final Exception e) {
                    logger.warn("Failed to close c3p0 DataSource: " + pooledDataSource + ": " + e, e);
                }
            }
        } catch (final ClassNotFoundException e) {
            logger.warn("c3p0 registry is not present in the classpath, skipping shutdown.");
        } catch (final Exception e) {
            logger.warn("Failed to shut down c3p0 registry properly.", e);
        }
    }

    /**
     * Polls up to ten times, sleeping one second after each non-zero count, then checks once more.
     * Any final count of zero or less, including the -1 returned when the registry cannot be read,
     * gives true; with -1 every poll logs and sleeps, so about ten seconds pass first.
     */
    static boolean waitForShutdownC3P0Registry()
        throws InterruptedException {
        final long beforeStatusCheck = System.currentTimeMillis();

        for (int i = 0; i < 10; ++i) {
            final int outstanding
                = shutdownC3P0RegistryStatus();
            final long elapsed
                = System.currentTimeMillis() - beforeStatusCheck;

            if (outstanding == 0) {
                logger.info("All c3p0 DataSource instances closed, elapsed=" + elapsed + "ms");
                break;
            }

            logger.info("c3p0 DataSource instances still open: " + outstanding + ", elapsed="
                            + elapsed + "ms");

            // InterruptedException propagates, and close() catches it along with other exceptions.
            Thread.sleep((long) 1000);
        }

        final int outstanding = shutdownC3P0RegistryStatus();

        if (outstanding > 0) {
            logger.warn("c3p0 DataSource instances still open: " + outstanding + ", giving up.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the registry's current count of pooled data sources, or -1 when c3p0 is absent or
     * the call fails.
     */
    static int shutdownC3P0RegistryStatus() {
        try {
            final Class<?> c3p0RegistryClass = Class.forName("com.mchange.v2.c3p0.C3P0Registry");
            final Method getPooledDataSourcesMethod = c3p0RegistryClass.getMethod("getPooledDataSources");

            final Set<?> pooledDataSources = (Set<?>) getPooledDataSourcesMethod.invoke(null);
            return pooledDataSources.size();
        } catch (final ClassNotFoundException e) {
            logger.warn("c3p0 registry is not present in the classpath, unable to determine shutdown status.");
            return -1;
        } catch (final Exception e) {
            logger.warn("Failed to obtain c3p0 registry shutdown status.", e);
            return -1;
        }
    }

    public ObjectModel getObjectModel() {
        return objectModel;
    }

    @NonNull
    public Validator getValidator() {
        // Uses MultiLocaleMessages.DEFAULT_LOCALE, which must be one of the locales configure()
        // built a validator for.
        return getValidator(MultiLocaleMessages.DEFAULT_LOCALE);
    }

    @NonNull
    public Validator getValidator(@NonNull final Locale locale) {
        // An empty map means configure() has not run or close() has cleared it, which is told
        // apart from an unknown locale.
        if (validatorsByLocale.isEmpty()) {
            throw new IllegalStateException(
                "validatorsByLocale is empty, was configure() called yet?  was close() called?");
        }

        final Validator result = validatorsByLocale.get(locale);
        if (result == null) {
            logger.warn("getValidator: no validator for locale: " + locale + ", available locales: " + validatorsByLocale.keySet());
            // A locale outside ALL_LOCALES gets no fallback; the exception message is just the
            // locale's string form.
            throw new IllegalArgumentException("" + locale);
        }

        return result;
    }

    /** Validation and logging are suppressed; always reports no violations. */
    public int validateAndLog(
        @CheckForNull final Logger logger,
        @NonNull final Object val) {
        return 0;
    } // method validateAndLog

} // class DbMgr
