/*
 * Runs the service process either under Apache Commons Daemon, which calls init, start, stop and
 * destroy, or from main as a console program that makes the same calls itself. init only parses
 * the command line into cmd. start then loads configuration, checks licensing, waits for the
 * database, and imports or upgrades it. It also merges database-stored settings under command-line
 * ones and builds the shared globals, mail sender and driver containers before running the
 * drivers. stop tears down the mail sender, drivers, dev state records and database in that order,
 * nulling the fields start set so a repeated call skips finished steps, and marks the instance so
 * a later start counts as a restart. A process-wide uncaught-exception handler installed by main
 * reports failures and terminates the process on an OutOfMemoryError.
 */
package z9.daemon;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.security.Security;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonContext;
import org.apache.commons.daemon.DaemonInitException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTimeZone;

import z9.brand.BrandedHooksSingleton;
import z9.config.DriverConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.BacnetInstanceSweeper;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.EvtBuilder;
import z9.db.KeyValuePairComparator;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.AdminDialectMgr;
import z9.db.commondata.CommonCreds;
import z9.drivers.DriverContainer;
import z9.drivers.DriverContainers;
import z9.drivers.dbmaint.DbMaintenanceDriver;
import z9.drivers.diagnostics.DiagnosticsDriver;
import z9.drivers.ipchttp.IpcHttpPublisher;
import z9.drivers.licenseserver.LicenseServerDriver;
import z9.drivers.policy.PolicyDriver;
import z9.drivers.rabbitmq.RabbitMqDriver;
import z9.drivers.redis.RedisDriver;
import z9.drivers.virtual.VirtualDriver;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.messaging.AsyncMailSender;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.DbMetadata;
import z9.om.DbMetadataKey;
import z9.om.KeyValuePair;
import z9.om.Node;
import z9.om.Uuidable;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.Priv;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtNodeRef;
import z9.om.util.EncryptedFieldHelper;
import z9.oss.OssIdSweeper;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformMgr;
import z9.platform.DriverInfo;
import z9.presentation.SoftwareVersion;
import z9.report.ReportRunStartupSweeper;
import z9.tools.Z9DbUpgrade;
import z9.tools.Z9Import;
import z9.tools.Z9PasswordChange;
import z9.util.AvailableCipherLogger;
import z9.util.KeystoreUtil;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.WebAppPublisher;
import z9.xml.NodeDevRef;
import z9.xml.NodeRef;

/**
 * Z9 daemon/service process. Also functions as foreground console (non-daemon) command-line java program.
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public class Z9Daemon implements Daemon {
	/**
	 * Looked up by a fixed logger name rather than by this class, so logging configuration must
	 * target that name to control this output; the nested handler class writes through the same
	 * logger.
	 */
	private final static Logger logger = LogManager.getLogger("z9.daemon.Z9Flex");
	
	/**
	 * Shown in the help/version banner, the start or restart banner and the final started message.
	 */
	private final static String APP_NAME = "Z9/FL=X Daemon";
	private final static String BANNER_Z9_FLEX_ATTRIBUTION = "Z9/FL=X                                                                                           https://vendor.example";
	/**
	 * Passed as the line width to every HelpFormatter.printHelp call in outputHelp, so option text
	 * wraps at that column count.
	 */
	private final static int BANNER_WIDTH = 1170;

	/**
	 * Upper bound in milliseconds on the startup wait for the database: 300 * 1000 = 300,000 ms,
	 * five minutes, polled once per second in start.
	 */
	private final static long INITIAL_DATABASE_TIMEOUT = 300 * 1000;
	/**
	 * When true and license verification fails, start suspends validation for the rest of startup
	 * instead of stopping.
	 */
	private final static boolean RUN_MINIMAL_IF_UNLICENSED = true;
	
	/**
	 * Allow admin tools to run/function if unlicensed.
	 */
	public final static boolean ALLOW_TOOLS_IF_UNLICENSED = true;
	
	/**
	 * Parsed in init and applied to the configuration twice in start, once before and once after
	 * database-stored settings.
	 */
	private CommandLine cmd;
	private DbMgr dbMgr;
	private DbFacade dbFacade;
	/**
	 * Boxed so it can be null; every check compares it with true via NullSafe.equals, so null acts
	 * as false and records are cleared. Set in start and read again in stop.
	 */
	private Boolean noClearAllDevStateRecords;
	/**
	 * Created in start with the configured node id, which may be replaced later in start when the
	 * node is taken from the database.
	 */
	private DriverContainers driverContainers;
	private AsyncMailSender asyncMailSender;
	/**
	 * Assigned in init and handed to the globals and thread group in start; volatile so the value
	 * is visible to whichever thread later calls start or stop.
	 */
	private volatile DaemonContext daemonContext;
	/**
	 * False for the first start; stop sets it true, so a later start on the same instance
	 * announces a restart and never imports the database.
	 */
	private volatile boolean startIsRestart = false;
	
	public static void main(String[] args) {
		try {
			// Arguments are logged only when there are any, in the form
			// Logging.argsToLoggableString produces.
			if (0 < args.length) {
				logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
			}
			// JVM arguments are gathered only at trace level, and a failure reading them is only
			// warned about.
			if (logger.isTraceEnabled()){
				try {
					RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
					List<String> jvmArgs = runtimeMxBean.getInputArguments();
					if (!jvmArgs.isEmpty()) {
						logger.trace("main: JVM arguments: " + jvmArgs);
					}
				} catch (Exception e) {
					logger.warn("main: Failed to get JVM arguments: " + e);
				}
			}
			
			// Help, version and service-thread flags are found by scanning raw arguments in both
			// single- and double-dash spellings before any option parsing, so help or version
			// works even alongside arguments the parser would reject.
			boolean outputHelp = false, outputVersion = false;
			boolean useServiceMessageThread = false;
			boolean useShutdownHook = true; // default (if not useServiceMessageThread)
			for (String arg : args) {
				if (NullSafe.equals(arg, "-help") || NullSafe.equals(arg, "--help")) {
					outputHelp = true;
				}
				if (NullSafe.equals(arg, "-version") || NullSafe.equals(arg, "--version")) {
					outputVersion = true;
				}
				if (NullSafe.equals(arg, "-useServiceMessageThread") || NullSafe.equals(arg, "--useServiceMessageThread")) {
					useServiceMessageThread = true;
				}
			}
			// Help and/or version output ends the process with status 0 without building the
			// daemon or loading configuration.
			if (outputHelp || outputVersion) {
				Logging.bannerToStandardOut(new String[] {
						String.format("%s", APP_NAME),
						"",
						BANNER_Z9_FLEX_ATTRIBUTION,
				});
				if (outputHelp) {
					outputHelp();
				}
				if (outputVersion) {
					SoftwareVersion.logToStandardOut();
				}
				System.exit(0);
			}
			
			// Installed before the daemon is built so throwables escaping any thread started
			// later, including driver threads, reach GlobalUncaughtExceptionHandler.
			Thread.setDefaultUncaughtExceptionHandler(new GlobalUncaughtExceptionHandler());
			
			Z9Daemon daemon = new Z9Daemon();
			// With the service message thread no shutdown hook is registered; the thread gets the
			// daemon instance and is a JVM daemon thread, so it does not keep the process alive by
			// itself.
			if (useServiceMessageThread) { // service message thread replaces the shutdown hook
				useShutdownHook = false;
				ServiceMessageThread serviceMessageThread = new ServiceMessageThread(daemon);
				serviceMessageThread.setDaemon(true);
				serviceMessageThread.start(); // asynchronously
			}
			// init must complete before start. MainDaemonContext is built from the raw arguments,
			// which init reads back through getArguments. An init failure reaches the outer catch
			// and exits with status 1 before any hook is registered.
			daemon.init(new MainDaemonContext(daemon, args)); // synchronously
			if (useShutdownHook) {
				// The hook calls stop when the JVM shuts down, logging rather than propagating any
				// failure so shutdown proceeds.
				Runtime.getRuntime().addShutdownHook(new Thread() {
					@Override public void run() {
						logger.info("Shutdown hook executing");
						try {
							daemon.stop();
						} catch (Exception e) {
							logger.warn(e, e);
						}
						logger.info("Shutdown hook completed.");
					}
				});
			}
			// start runs on the main thread and returns once the drivers have been run, or early
			// if the database never connects.
			daemon.start(); // synchronously
		} catch (Throwable e) {
			// Any Throwable from parsing, init or start is logged as fatal together with the
			// classpath, and the process exits with status 1.
			logger.fatal(e, e);
			logger.warn("Classpath: " + System.getProperty("java.class.path"));
			System.exit(1);
		}
	}
	
	/**
	 * Builds a fresh Options per group so each group prints under its own heading, then prints one
	 * section per driver of every platform in DevPlatformMgr.ALL_WITH_CORE, listing that driver's
	 * run and driver-specific options.
	 */
	static void outputHelp() {
		Options options;
		
		options = new Options();
		Z9DaemonConfigIO.addHelpAndVersionOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "Help/Version Options", null, options, null, false);
		System.out.println();

		options = new Options();
		Z9DaemonConfigIO.addDbConfigOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "Database Configuration Options", null, options, null, false);
		System.out.println();
		
		options = new Options();
		Z9DaemonConfigIO.addImportOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "Database Import Options", null, options, null, false);
		System.out.println();
		
		options = new Options();
		Z9DaemonConfigIO.addNodeConfigOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "Node Configuration Options", null, options, null, false);
		System.out.println();
		
		options = new Options();
		Z9DaemonConfigIO.addGeneralOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "General Options", null, options, null, false);
		System.out.println();
		
		options = new Options();
		Z9DaemonConfigIO.addLdapAuthenticationConfigOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "LDAP Options", null, options, null, false);
		System.out.println();
		
		options = new Options();
		Z9DaemonConfigIO.addLicenseOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "License Options", null, options, null, false);
		System.out.println();
		
		options = new Options();
		Z9DaemonConfigIO.addDevPlatformOptions(options);
		new HelpFormatter().printHelp(BANNER_WIDTH, "Device Platform Options (Enable/Disable)", null, options, null, false);
		
		// Each driver section is preceded by a blank line, since the device platform section above
		// ends without one.
		for (DevPlatformInfo p : DevPlatformMgr.ALL_WITH_CORE) {
			DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(p);
			for (DriverInfo i : driverInfos) {
				System.out.println();
				options = new Options();
				Z9DaemonConfigIO.addDriverRunOptions(i, options);
				Z9DaemonConfigIO.addDriverSpecificOptions(i, options);
				new HelpFormatter().printHelp(BANNER_WIDTH, i.driverName, null, options, null, false);
			}
		}
		
	}
	
	/**
	 * Apache Commons Daemon initialization.
	 * <p>
	 * Parse command line arguments and retain for later use in {@link #start()}.
	 */
	@Override public void init(DaemonContext daemonContext) throws DaemonInitException, Exception {
		// Stored before parsing so the context is kept even if parsing throws.
		this.daemonContext = daemonContext;
		
		Options options;

		/*
		 * Define options and parse
		 */

		options = new Options();
		// Only these four option groups are accepted by this parser; start later applies the
		// parsed cmd to the configuration through Z9DaemonConfigIO.applyCommandLine.
		Z9DaemonConfigIO.addHelpAndVersionOptions(options);
		Z9DaemonConfigIO.addDbConfigOptions(options);
		Z9DaemonConfigIO.addDaemonOptions(options);
		Z9DaemonConfigIO.addImportOptions(options);
		CommandLineParser parser = new GnuParser();
		try {
			cmd = parser.parse(options, daemonContext.getArguments());
		} catch (UnrecognizedOptionException e) {
			logger.warn("" + e);
			outputHelp();
			throw e;
		}
		// Leftover non-option arguments are only logged.
		for (String arg : cmd.getArgs()) {
			logger.info("init: Command-line argument: " + arg);
		}
	}

	/**
	 * Apache Commons Daemon startup.
	 * <p>
	 * Initialize and configure for normal operation, then run the drivers.
	 */
	@Override public void start() throws Exception {
		Logging.redirectJulLogging(); // before Logging.banner

		// Start time for the elapsed-time figure in the final started message.
		long start = System.currentTimeMillis();
		// The first line reads Restarting instead of Starting when stop has already run on this
		// instance.
		Logging.banner(logger, new String[] {
				String.format("%s %s", (startIsRestart ? "Restarting" : "Starting"), APP_NAME),
				"",
				BANNER_Z9_FLEX_ATTRIBUTION,
		});

		BrandedHooksSingleton.initInstance();
		
		SoftwareVersion.log(logger);
		
		logger.info("Java Version: " + System.getProperty("java.version"));
		logger.info("OS: " + System.getProperty("os.name") + " - " + System.getProperty("os.version") + " -" + System.getProperty("os.arch"));
		if (logger.isTraceEnabled()) {
			logger.trace("Classpath:\n" + System.getProperty("java.class.path"));
		}
		
		// Enable unlimited crypto policy
		Security.setProperty("crypto.policy", "unlimited");
		
		// getMaxAllowedKeyLength returns Integer.MAX_VALUE when no policy limit applies, which is
		// logged as unlimited rather than as the number.
		int maxKeyLen = Cipher.getMaxAllowedKeyLength("AES");
		logger.info("Max encryption key length: " + (maxKeyLen==Integer.MAX_VALUE ? "unlimited" : maxKeyLen));
		
		AvailableCipherLogger.logCiphers();
		
		KeystoreUtil.logOpenSslVersion(logger);
		
		Logging.logBasicSystemInfo(logger);
		
		Logging.logNetworkInterfaces(logger);
		
		// Declared outside the try so the finally block can resume validation however startup
		// ends.
		ValidatorSuspender validatorSuspender = null;
		try {
			// The JVM default zone ID is captured once and passed into every Z9DaemonGlobals built
			// below.
			String timeZone = DateTimeZone.getDefault().getID();
			
			// Load config
			Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
			// The event node and device refs are built from the resource configuration before
			// command-line options apply, and are rebuilt from the database later when a node id
			// is known.
			Z9DaemonConfig config = configIO.loadFromResource();
			EvtNodeRef evtNodeRef = DbFacade.buildEvtNodeRef(config.getNodeConfig());
			EvtDevRef evtDevRef = DbFacade.buildEvtDevRef(config.getNodeConfig());
			// Applied here because license, node and database settings read below must already
			// reflect the command line.
			configIO.applyCommandLine(cmd, config);
			
			// Verify licenses
			boolean licensed;
			// Any LicenseException from initialization or the three checks leaves licensed false
			// and startup continues; other exception types go to the outer catch.
			try {
				LicenseFacade.initialize(config.getLicenseConfig(), config.getNodeConfig().getNodeUuid());
				LicenseFacade.verifyBrand();
				LicenseFacade.verify(Quantifiable.IS_NODE);
				LicenseFacade.verifyNodeId(config.getNodeConfig().getNodeId());
				licensed = true;
			} catch (LicenseException e) {
				licensed = false;
				logger.warn("Unlicensed, will run minimally: " + e);
			}

			Logging.logNodeInfo(config, logger);

			// Wait for database to come online
			AdminDialect adminDialect = AdminDialectMgr.forDialect(
					config.getDbConfig().getHibernateConfigPath(), 
					config.getDbConfig().getHibernateConfigOverrideProperties());
			// One attempt with canConnect(true), then polling with canConnect(false) each second.
			// Once more than INITIAL_DATABASE_TIMEOUT has passed, start returns normally without
			// running any driver, so the caller sees no exception.
			boolean connected = adminDialect.canConnect(true);
			if (!connected) {
				logger.info("Waiting for database connection...");
				long startWait = System.currentTimeMillis();
				while (!connected) {
					if (System.currentTimeMillis() - startWait > INITIAL_DATABASE_TIMEOUT) {
						logger.warn("Exiting. Database did not connect after " + INITIAL_DATABASE_TIMEOUT + " millis.");
						return;
					}
					Thread.sleep(1 * 1000);
					connected = adminDialect.canConnect(false);
				}
			}

			// if unlicensed, suspend validation while starting
			if (!licensed && RUN_MINIMAL_IF_UNLICENSED) {
				// Suspended only when unlicensed with RUN_MINIMAL_IF_UNLICENSED set; the finally
				// at the end of start resumes it.
				validatorSuspender = new ValidatorSuspender();
				validatorSuspender.suspend();
			}
			
			// Before creating dbMgr, check for missing database (if importing if missing)
			Boolean dbMissing = null;
			if (logger.isDebugEnabled()) {
				logger.debug("isImportDbAnew: " + config.getImportConfig().isImportDbAnew());
			}
			if (logger.isDebugEnabled()) {
				logger.debug("importDbIfMissing: " + config.getImportConfig().isImportDbIfMissing());
			}
			// dbMissing stays null unless this option is set and a check finds the database
			// absent; at the import decision null and false both mean present.
			if (config.getImportConfig().isImportDbIfMissing()) {
				// check if DB exists via AdminDialect method (if supported)
				boolean canCheckDatabaseExists = true;
				// A dialect may not support databaseExists; that case falls through to listing
				// tables.
				try {
					if (!adminDialect.databaseExists()) {
						logger.info("adminDialect.databaseExists() returned false, setting dbMissing=true");
						dbMissing = true;
					}
				} catch (UnsupportedOperationException e) {
					canCheckDatabaseExists = false;
					logger.info("adminDialect.databaseExists() not supported, canCheckDatabaseExists=false");
				}
				// if not yet determined that DB is missing, then get list of tables (if none, DB is empty, so treat as missing)
				if (!canCheckDatabaseExists || !NullSafe.equals(dbMissing, true)) {
					// Reached when the dialect could not check or reported the database present.
					// Example: databaseExists returns true but getTableNames returns an empty set,
					// so dbMissing becomes true and an import follows.
					Set<String> tableNames = adminDialect.getTableNames();
					if (logger.isDebugEnabled()) {
						logger.debug("tableNames: " + tableNames.size());
					}
					if (tableNames.isEmpty()) {
						logger.info("no tables, setting dbMissing=true");
						dbMissing = true;
					}
				}
				
				if (NullSafe.equals(dbMissing, true)) {
					logger.info("Database missing");
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Database present");
					}
				}
			}

			// Instantiate dbMgr
			dbMgr = new DbMgr(config.getDbConfig());
			
			// Instantiate driverContainers
			driverContainers = new DriverContainers(config.getNodeConfig().getNodeId());
			
			// Import when requested (anew, or if missing) unless restarting, otherwise initialize existing
			boolean upgradeData;
			// Import runs when importing anew, or when import-if-missing is set and dbMissing is
			// true, and never on a restart. Example: importDbIfMissing true, tables present, first
			// start: dbMissing is null, so the else branch initializes and upgrades the existing
			// database.
			if ((config.getImportConfig().isImportDbAnew() || (config.getImportConfig().isImportDbIfMissing() && NullSafe.equals(dbMissing, true))) && !startIsRestart) {
				// A freshly imported database skips the UUID back-fill, the startup sweeps and the
				// data upgrade, all of which depend on upgradeData.
				upgradeData = false;
				if (config.getImportConfig().isImportDbAnew()) {
					logger.info("Importing anew");
				} else {
					logger.info("Importing because missing");
				}
				
				// A missing node id only warns; the import still runs, but the event refs are not
				// rebuilt from the database.
				if (config.getNodeConfig().getNodeId() == null) {
					logger.warn("No nodeId");
				}
				
				// Import data
				Z9Import i = new Z9Import(dbMgr);
				i.importAccordingToConfig(config);
				
				if (config.getNodeConfig().getNodeId() != null) {
					// Salvage any values we'll later need
					Z9DaemonGlobals daemonGlobals = new Z9DaemonGlobals(config, dbMgr, driverContainers, evtNodeRef, evtDevRef, timeZone, cmd, daemonContext);
					dbFacade = new DbFacade(logger, daemonGlobals);
					Session session = dbFacade.openSession();
					try {
						evtNodeRef = DbFacade.buildEvtNodeRef(session, config.getNodeConfig());
						evtDevRef = DbFacade.buildEvtDevRef(session, config.getNodeConfig());
					} finally {
						dbFacade.closeSession(session);
					}
				}

			} else {
				upgradeData = false;
				// Order matters: init, then the optional schema upgrade, then configure.
				dbMgr.init();
				// The schema upgrade runs unless noUpgradeSchema is exactly true, and only then is
				// upgradeData set, so turning off the schema upgrade also turns off every
				// back-fill and the data upgrade below.
				if (!NullSafe.equals(config.getDbConfig().getNoUpgradeSchema(), true)) {
					// If needed, upgrade schema
					upgradeData = true;
					dbMgr.upgradeSchemaIfNeeded();
				}
				dbMgr.configure();
				
				// With a node id, the event refs are rebuilt from database records through a raw
				// session, since no DbFacade exists yet in this branch.
				if (config.getNodeConfig().getNodeId() != null) {
					// Salvage any values we'll later need
					Session session = dbMgr.getSessionFactory().openSession();
					try {
						evtNodeRef = DbFacade.buildEvtNodeRef(session, config.getNodeConfig());
						evtDevRef = DbFacade.buildEvtDevRef(session, config.getNodeConfig());
					} finally {
						DbFacade.closeSession(logger, session);
					}
				}

				// Backfill any missing UUID values
				if (DbFacade.AUTO_SET_UUID && upgradeData) {
					setMissingUuids();
				}
				
				// Sweep report-run records on startup
				if (upgradeData) {
					reportRunStartupSweep();
				}
				
				// Back-fill BACnet instance records
				if (upgradeData) {
					bacnetInstanceStartupBackfill();
				}
				
				// Back-fill OSS ids
				if (upgradeData) {
					ossIdStartupBackfill();
				}
			}

			// apply config stored in db
			configIO.applyFromDb(dbMgr, config);
			
			// re-apply config from command line so it takes precedence over db
			configIO.applyCommandLine(cmd, config);
			
			// If the event dev ref has no unid, fall back to the top-level Node/NodeDev found in db
			if (evtDevRef == null) {
				// A null ref only warns. With a ref that lacks a unid, and both a top-level Node
				// and NodeDev found, these replace the configured node id, name, UUID (when not
				// blank) and the refs used for events.
				logger.warn("evtDevRef is null");
			} else if (evtDevRef.getUnid() == null) {
				logger.warn("evtDevRef has no unid: " + evtDevRef);
				
				Session session = dbMgr.getSessionFactory().openSession();
				try {
					Node node = DbFacade.findTopLevelNode(session);
					NodeDev nodeDev = DbFacade.findTopLevelNodeDev(session);
					if (node != null && nodeDev != null) {
						logger.info("Overriding configured Node/NodeDev to be those found in db: Node ID: " + node.getNodeId() + 
								"; " + new NodeRef(node) +
								" " + new NodeDevRef(nodeDev));
						
						evtNodeRef = DbFacade.buildEvtNodeRef(node);
						evtDevRef = DbFacade.buildEvtDevRef(nodeDev);
	
						config.getNodeConfig().setNodeId(node.getNodeId());
						config.getNodeConfig().setNodeName(node.getName());
						if (!NullSafe.isNullOrBlank(node.getUuid())) {
							config.getNodeConfig().setNodeUuid(node.getUuid());
						}
						
						// Ensure above reflected in objects that were created earlier
						driverContainers.setNodeId(config.getNodeConfig().getNodeId());
					}
				} finally {
					DbFacade.closeSession(logger, session);
				}
			}
			// if node UUID available, initialize encrypted field support; otherwise proceed with a warning
			String nodeUuid = config.getNodeConfig().getNodeUuid();
			if (!NullSafe.isNullOrBlank(nodeUuid)) {
				EncryptedFieldHelper.initialize(nodeUuid);
			} else {
				logger.warn("Node UUID not available; encrypted field support will not be active");
			}
			
			// if configured ProductKey differs from that stored in node record, then store it now
			String key = config.getNodeConfig().getProductKey();
			// A non-empty configured product key that differs from the node's stored registration
			// key is written in its own transaction; when no node matches evtNodeRef nothing is
			// written.
			if (key != null && !key.isEmpty()) {
				Session session = dbMgr.getSessionFactory().openSession();
				try {
					Node node = DbFacade.findNodeByEvtNodeRef(session, evtNodeRef);
					if (node != null && !key.equals(node.getRegistration().getProductKey())) {
						logger.info("ProductKey mismatch; storing new ProductKey to database");
						DbFacade.beginTransactionIfNotActive(session);
						node.getRegistration().setProductKey(config.getNodeConfig().getProductKey());
						session.update(node);
						DbFacade.flushAndCommit(session);
					}
				} finally {
					DbFacade.closeSession(logger, session);
				}
			}
			
			// Sets static platform state that the optional driver loop below reads back through
			// getDevPlatforms.
			DevPlatformMgr.setDevPlatforms(config.getDevPlatformConfig().getDevPlatforms());
			
			// These globals, not the temporary ones from the import branch, are shared by the
			// facade, the mail sender and every driver container.
			Z9DaemonGlobals daemonGlobals = new Z9DaemonGlobals(config, dbMgr, driverContainers, evtNodeRef, evtDevRef, timeZone, cmd, daemonContext);
			if (daemonGlobals.devStateRecordCache == null) {
				logger.info("Not using DevStateRecordCache");
			} else {
				logger.info("Using DevStateRecordCache");
			}
			dbFacade = new DbFacade(logger, daemonGlobals);
			
			// Upgrade field data to supplement schema updates
			if (upgradeData) {
				// The data upgrade gets a configuration without database-stored values: reloaded
				// from the resource with the command line reapplied, but carrying the merged node
				// config so node identity matches the database.
				Z9DaemonConfig configNoDb_ForUpgradeData = configIO.loadFromResource();
				configIO.applyCommandLine(cmd, configNoDb_ForUpgradeData); // reapply command line options lost by the reloading above
				configNoDb_ForUpgradeData.setNodeConfig(config.getNodeConfig()); // as loaded + overriden by DB values
				Z9DbUpgrade.upgradeDataAccordingToConfig(configNoDb_ForUpgradeData, dbFacade);
			}
			
			// Clear dev state records left from prior runs, unless suppressed
			noClearAllDevStateRecords = config.getDbConfig().getNoClearAllDevStateRecords();
			if (!NullSafe.equals(noClearAllDevStateRecords, true)) {
				dbFacade.clearAllDevStateRecords(); 
			}
			
			// Fetch DbMetadata
			Map<String,String> dbMetadataMap = new HashMap<>();
			Session session = dbFacade.openSession();
			try {
				// Using Criteria on DbMetadata (load all)
				for (DbMetadata dbMetadata : (List<DbMetadata>) session.createCriteria(DbMetadata.class).list()) {
					// sort KeyValuePair rows
					Set<KeyValuePair> sortedKeyValuePairs = new TreeSet<>(new KeyValuePairComparator());
					sortedKeyValuePairs.addAll(dbMetadata.getKeyValuePairs());
					// process these KeyValuePair rows
					for (KeyValuePair kvp : sortedKeyValuePairs) {
						dbMetadataMap.put(kvp.getKeyStr(), kvp.getValueStr());
						if (logger.isDebugEnabled()) {
							logger.debug("DbMetadata: " + kvp.getKeyStr() + "=" + kvp.getValueStr());
						}
					}
				}
			} finally {
				DbFacade.closeSession(logger, session);
			}
			String dbMetadata_BUILD_BRAND = dbMetadataMap.get(DbMetadataKey.BUILD_BRAND.value);
			String dbMetadata_BUILD_PRODUCT = dbMetadataMap.get(DbMetadataKey.BUILD_PRODUCT.value);
			
			// Ensure DB brand matches what the runtime is expecting
			boolean mismatch = false;
			// Brand must match exactly, and a missing key (null) counts as a mismatch. Product is
			// compared ignoring case and a difference is only logged. A brand mismatch throws only
			// after both checks have logged.
			if (!NullSafe.equals(dbMetadata_BUILD_BRAND, SoftwareVersion.BRAND)) {
				logger.fatal("Expected DbMetadata " + DbMetadataKey.BUILD_BRAND.value + " to be '" + SoftwareVersion.BRAND + "': '" + dbMetadata_BUILD_BRAND + "'");
				mismatch = true;
			}
			if (!NullSafe.equalsIgnoreCase(dbMetadata_BUILD_PRODUCT, SoftwareVersion.PRODUCT)) { // less strict with product
				logger.info("Expected DbMetadata " + DbMetadataKey.BUILD_PRODUCT.value + " to be '" + SoftwareVersion.PRODUCT + "': '" + dbMetadata_BUILD_PRODUCT + "'");
			}
			if (mismatch) {
				throw new RuntimeException("Brand/product mismatch");
			}

			// Reset admin account password when requested
			if (NullSafe.equals(config.getImportConfig().getResetAdminPassword(), true)) {
				// Runs only when resetAdminPassword is exactly true; the admin account gets the
				// stored default hash, and any failure is logged without stopping startup.
				String username = CommonCreds.ADMIN_USERNAME;
				String passwordHashedHex = CommonCreds.ADMIN_PASSWORD_HASHED_HEX;
				logger.info("Resetting password for " + username + " to " + "********");
				try {
					Z9PasswordChange pwChange = new Z9PasswordChange(dbFacade);
					pwChange.changePassword(username, "ADMIN", passwordHashedHex, false, false, null);
				} catch (Exception e) {
					logger.error("Failed to change admin password: " + e, e);
				}
			}

			// Set up daemon thread group
			ThreadGroup threadGroup = new DaemonThreadGroup(Thread.currentThread().getThreadGroup(), daemonContext, logger);
			
			// Start async mail sender (before drivers and evt save)
			asyncMailSender = new AsyncMailSender(dbFacade, threadGroup);
			daemonGlobals.setAsyncMailSender(asyncMailSender); // drivers get this via daemonGlobals
			
			// Core drivers
			driverContainers.add(new DriverContainer<>(DevPlatform.CORE, "Diagnostics Driver", DiagnosticsDriver.class, config.getDiagnosticsDriverConfig(), daemonGlobals, threadGroup));
			driverContainers.add(new DriverContainer<>(DevPlatform.CORE, "License Server Driver", LicenseServerDriver.class, config.getLicenseServerDriverConfig(), daemonGlobals, threadGroup));
			driverContainers.add(new DriverContainer<>(DevPlatform.CORE, "DB Maintenance Driver", DbMaintenanceDriver.class, config.getDbMaintenanceDriverConfig(), daemonGlobals, threadGroup));
			driverContainers.add(new DriverContainer<>(DevPlatform.CORE, "Policy Driver", PolicyDriver.class, config.getPolicyDriverConfig(), daemonGlobals, threadGroup));
			driverContainers.add(new DriverContainer<>(DevPlatform.CORE, "RabbitMQ Driver", RabbitMqDriver.class, config.getRabbitMqDriverConfig(), daemonGlobals, threadGroup));
			driverContainers.add(new DriverContainer<>(DevPlatform.CORE, "Redis Driver", RedisDriver.class, config.getRedisDriverConfig(), daemonGlobals, threadGroup));
			driverContainers.add(new DriverContainer<>(DevPlatform.CORE, "Ipc Http Publisher", IpcHttpPublisher.class, config.getIpcHttpPublisherConfig(), daemonGlobals, threadGroup));
			
			// Optional drivers - loaded by class names
			for (DevPlatformInfo i : DevPlatformMgr.ALL) {
				if (!DevPlatformMgr.getDevPlatforms().contains(i.platform)) {
					if (logger.isDebugEnabled()) {
						logger.debug("Skipping DevPlatform: " + i.platform);
					}
					continue;
				}
				
				if (logger.isTraceEnabled()) {
					logger.trace("Including DevPlatform: " + i.platform);
				}
				
				DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(i);
				
				if (logger.isTraceEnabled()) {
					logger.trace("Looking for drivers in DevPlatform: " + i.platform + ", driverInfos.size=" + driverInfos.length);
				}

				for (DriverInfo di : driverInfos) {
					if (di.driverClassName == null) {
						if (logger.isTraceEnabled()) {
							logger.trace("Skipping DriverInfo with no driver class, in DevPlatform: " + i.platform);
						}
						continue;
					}
					
					@SuppressWarnings("rawtypes")
					DriverConfig driverConfig = config.getDriverConfig(di.driverClassName);
					
					// A load failure of a driver not set to run is logged at debug only. For a
					// driver set to run it is rethrown, failing startup, only when
					// failDaemonOnFail is exactly true, and otherwise warned.
					try {
						@SuppressWarnings("rawtypes")
						Class driverClass = Class.forName(di.driverClassName);
						
						@SuppressWarnings({ "rawtypes", "unchecked" })
						DriverContainer driverContainer = new DriverContainer(
								i.platform, 
								di.driverName,
								driverClass, driverConfig, daemonGlobals, threadGroup);
						driverContainers.add(driverContainer);
						if (logger.isTraceEnabled()) {
							logger.trace("Loaded driver class " + di.driverClassName + ", run=" + driverConfig.isRun());
						}
					} catch (Exception e) {
						if (!driverConfig.isRun()) {
							if (logger.isDebugEnabled()) { // verbose
								logger.debug("Error loading/adding driver class " + di.driverClassName + ": " + e);
							}
						} else {
							// enabled drivers that fail to load fail the daemon only when so configured
							if (NullSafe.equals(driverConfig.getFailDaemonOnFail(), true)) {
								throw e;
							} else {
								logger.warn("Error loading/adding driver class " + di.driverClassName + ": " + e);
							}
						}
					} catch (java.lang.NoClassDefFoundError e) {
						// NoClassDefFoundError is an Error, not an Exception, so the catch above
						// misses it; the same policy applies, with the stack trace added to the
						// warning.
						if (!driverConfig.isRun()) {
							if (logger.isDebugEnabled()) { // verbose
								logger.debug("Error loading/adding driver class " + di.driverClassName + ": " + e);
							}
						} else {
							// enabled drivers that fail to load fail the daemon only when so configured
							if (NullSafe.equals(driverConfig.getFailDaemonOnFail(), true)) {
								throw e;
							} else {
								logger.warn("Error loading/adding driver class " + di.driverClassName + ": " + e, e);
							}
						}
					}
				}
			}

			// JSON/REST API publisher and virtual driver
			driverContainers.add(new DriverContainer<>(WebAppPublisher.PLATFORM, "Z9/FL=X JSON/REST API Publisher", WebAppPublisher.class, config.getWebAppConfig(), daemonGlobals, threadGroup));
			driverContainers.add(new DriverContainer<>(VirtualDriver.PLATFORM, "Virtual Driver", VirtualDriver.class, config.getVirtualDriverConfig(), daemonGlobals, threadGroup));
			
			// Report on whether any driver failed
			if (!driverContainers.runAll()) {
				logger.warn("At least 1 driver failed to start");
			}

			// Save a daemon startup event, unless suppressed
			if (!NullSafe.equals(config.getDbConfig().getNoStartupEvt(), true)) {
				// The event uses the final refs, after any database fallback; it is skipped only
				// when noStartupEvt is exactly true.
				dbFacade.saveEvt("", new EvtBuilder(EvtCode.DAEMON_STARTUP)
					.evtNodeRef(evtNodeRef)
					.evtDevRef(evtDevRef));
			}
			logger.info(String.format("Started %s in %s", APP_NAME, Logging.formatElapsedTime(start)));
		} catch (LicenseException e) {
			// log with stack trace
			logger.fatal(e, e);
			
			// The replacement keeps only the message text; the full trace was logged on the line
			// above.
			throw new LicenseException("" + e); // rethrow without the original stack trace
		} catch (Exception e) {
			// log with stack trace
			logger.fatal(e, e);
			// Other exceptions are logged as fatal and rethrown unchanged, so main or the daemon
			// runner sees the original.
			throw e;
		} finally {
			// Runs whether start returns, returns early or throws, so validation does not stay
			// suspended after start.
			if (validatorSuspender != null) {
				validatorSuspender.resume();
			}
		}	
	}
	
	/**
	 * Calls stop, then ends the JVM with status 0. System.exit runs any registered shutdown hook,
	 * whose stop call then finds the nulled fields and skips those steps.
	 */
	public void stopAndExit() throws Exception {
		stop();
		logger.info("exitOnStop=true, existing system with code 0");
		System.exit(0);
	}
	
	/**
	 * Apache Commons Daemon shutdown.
	 */
	@Override public void stop() throws Exception {
		long start = System.currentTimeMillis();
		logger.info("Stopping...");
		
		// Set first so a start after this stop counts as a restart, even if teardown fails.
		startIsRestart = true;
		
		// Each step has its own try so a failure is logged and the later steps still run.
		try {
			if (asyncMailSender != null) {
				asyncMailSender.shutdown();
				asyncMailSender = null;
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		try {
			if (driverContainers != null) {
				driverContainers.stopAll();
				// Waits up to 5,000 ms for the drivers after asking all of them to stop.
				driverContainers.join(5 * 1000);
				driverContainers = null;
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		// Clear dev state records, unless suppressed
		try {
			// Clearing goes through dbFacade, so it runs before dbMgr is closed; dbFacade is
			// nulled in finally even when clearing fails.
			if (!NullSafe.equals(noClearAllDevStateRecords, true) && dbFacade != null) {
				dbFacade.clearAllDevStateRecords();
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			dbFacade = null;
		}
		
		try {
			if (dbMgr != null) {
				// Closed last because the steps above may still use the database.
				dbMgr.close();
				dbMgr = null;
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		
		logger.info(String.format("Stopped in %s", Logging.formatElapsedTime(start)));
	}

	/**
	 * Apache Commons Daemon cleanup after stop.
	 */
	@Override public void destroy() {
		// Only logs; all teardown happens in stop.
		logger.info("Destroy");
	}

	/**
	 * Startup sweep for report-run records ({@link ReportRunStartupSweeper}).
	 * 
	 * Best-effort: a sweep failure is logged but does not abort daemon startup.
	 */
	private void reportRunStartupSweep() {
		// Opens its own session from dbMgr with no extra argument and closes it in finally whether
		// or not the sweep throws.
		Session session = DbFacade.openSession(logger, dbMgr, null);
		try {
			new ReportRunStartupSweeper().sweep(session);
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			DbFacade.closeSession(logger, session);
		}
	}

	/**
	 * Startup back-fill for BACnet instance records ({@link BacnetInstanceSweeper}).
	 * 
	 * Best-effort: a failure is logged but does not abort startup.
	 */
	private void bacnetInstanceStartupBackfill() {
		// Same session pattern as the report-run sweep: failures are logged and the session is
		// always closed.
		Session session = DbFacade.openSession(logger, dbMgr, null);
		try {
			new BacnetInstanceSweeper().sweep(session);
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			DbFacade.closeSession(logger, session);
		}
	}

	/**
	 * Startup back-fill for OSS ids ({@link OssIdSweeper}).
	 * 
	 * Best-effort: a failure is logged but does not abort startup.
	 */
	private void ossIdStartupBackfill() {
		// Same session pattern as the other sweeps; it runs last of the three back-fills in start.
		Session session = DbFacade.openSession(logger, dbMgr, null);
		try {
			new OssIdSweeper().sweep(session);
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			DbFacade.closeSession(logger, session);
		}
	}
	
	/**
	 * Set a UUID on existing records of the supported model classes that have none.
	 */
	private void setMissingUuids() {
		// Classes are back-filled in this order on one shared session; a failure in one class is
		// caught inside the per-class method, so later classes still run.
		Session session = DbFacade.openSession(logger, dbMgr, null);
		try {
			setMissingUuids(Dev.class, session);
			setMissingUuids(Cred.class, session);
			setMissingUuids(CredHolder.class, session);
			setMissingUuids(Priv.class, session);
			setMissingUuids(CredTemplate.class, session);
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			DbFacade.closeSession(logger, session);
		}
	}
	
	/**
	 * Set a UUID on existing records of the supplied model class that have none.
	 */
	private void setMissingUuids(@NonNull Class clazz, @NonNull Session session) {
		try {
			// Loops until a batch comes back empty; a batch that throws ends the loop for this
			// class only, after its transaction has been rolled back.
			while (setMissingUuids_Batch(clazz, session)) {} // loop one batch at a time
		} catch (Exception e) {
			logger.error(e, e);
		}
	}
	/**
	 * Row limit per query, and therefore per transaction, in setMissingUuids_Batch.
	 */
	static final int SET_MISSING_UUIDS_BATCH_SIZE = 1000;
	/**
	 * Set a UUID on up to {@value #SET_MISSING_UUIDS_BATCH_SIZE} records of the supplied model class that have none.
	 * 
	 * Returns true when the batch was non-empty, so another batch should be attempted.
	 */
	@SuppressWarnings("unchecked")
	private boolean setMissingUuids_Batch(@NonNull Class clazz, @NonNull Session session) {
		// The transaction is opened before the query so the read and the updates commit or roll
		// back together.
		DbFacade.beginTransactionIfNotActive(session);
		boolean committed = false;
		boolean recall = true;
		// Each row is fully loaded before its UUID is set and updated. The loop ends because
		// committed rows no longer match isNull("uuid"). Example: 2,500 rows without UUID take
		// batches of 1,000, 1,000 and 500, then an empty fourth batch returns false.
		try {
			// Load next batch of instances with null UUID
			List<Uuidable> batch = session.createCriteria(clazz)
				.add(Restrictions.isNull("uuid"))
				.setMaxResults(SET_MISSING_UUIDS_BATCH_SIZE)
				.list();
			for (Uuidable o : batch) {
				dbMgr.getObjectModel().fullyLoad(o);
				DbFacade.setAutoUuid(o);
				logger.info("setting missing UUID on: " + clazz.getSimpleName() + " to " + o.getUuid());
				session.update(o);
			}
			// The empty batch still reaches the commit below, which ends the transaction it began.
			if (batch.isEmpty()) { // nothing left to update
				recall = false;
			}
			DbFacade.flushAndCommit(session);
			committed = true;
		} finally {
			// An exception before the commit rolls back this batch's updates and then propagates
			// to setMissingUuids.
			if (!committed) {
				logger.warn("setMissingUuids_Batch: rolling back transaction");
				session.getTransaction().rollback();
			}
		}
		return recall;
	}
	
	/**
	 * If true, any globally-uncaught exception results in process termination.
	 */
	private final static boolean FATAL_EXIT_ON_GLOBAL_UNCAUGHT_ANY = false;
	
	/**
	 * If true, a globally-uncaught {@link java.lang.OutOfMemoryError} results in process termination.
	 */
	private final static boolean FATAL_EXIT_ON_GLOBAL_UNCAUGHT_OUT_OF_MEMORY = true;
	
	/**
	 * If true, on {@link java.lang.OutOfMemoryError} the java process is halted instead of exited.
	 */
	private final static boolean HALT_INSTEAD_OF_EXIT_ON_OUT_OF_MEMORY = true;

	/**
	 * Exit code used when terminating on a globally-uncaught exception.
	 */
	private final static int GLOBAL_UNCAUGHT_EXCEPTION_FATAL_EXIT_CODE = 1999;

	/**
	 * Installed for all threads by main. Reports every uncaught throwable to stderr, and logs
	 * non-OutOfMemoryError ones with their stack trace; with the flags as set, only an
	 * OutOfMemoryError ends the process.
	 */
	static class GlobalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		@SuppressFBWarnings({"UCF_USELESS_CONTROL_FLOW_NEXT_LINE", "UC_USELESS_CONDITION"})
		public void uncaughtException(Thread t, Throwable e) {
			// Starts true and is cleared unless the throwable's class is exactly OutOfMemoryError,
			// so a subclass or a null throwable counts as not out of memory; the try keeps even
			// this check from throwing.
			boolean outOfMemory = true;
			try {
				if (e == null || e.getClass() != OutOfMemoryError.class) {
					outOfMemory = false;
				}
			} catch (Throwable outerException) {}
			
			// report to stderr as well as the log
			
			try {
				// Each print and log call is wrapped in a try that swallows any Throwable, so a
				// failure writing one line cannot stop the rest or the exit decision.
				if (outOfMemory) {
					System.err.println("UNCAUGHT EXCEPTION (globally): OutOfMemoryError");
				} else {
					System.err.println("UNCAUGHT EXCEPTION (globally)");
				}
			} catch (Throwable outerException) {}
			
			// For an OutOfMemoryError only the fixed stderr line above is written; class name,
			// stack trace and log entry are skipped.
			if (!outOfMemory) {
				try {
					System.err.println(e.getClass().getName());
				} catch (Throwable outerException) {}
				try {
					e.printStackTrace();
				} catch (Throwable outerException) {}
				try {
					logger.error("UNCAUGHT EXCEPTION (globally): " + e, e);
				} catch (Throwable outerException) {}
			}
			
			// FATAL_EXIT_ON_GLOBAL_UNCAUGHT_ANY is false, so in practice only the out-of-memory
			// flag can select the exit branch.
			if (FATAL_EXIT_ON_GLOBAL_UNCAUGHT_ANY || (FATAL_EXIT_ON_GLOBAL_UNCAUGHT_OUT_OF_MEMORY && outOfMemory)) {
				try {
					System.err.println("Exiting with GLOBAL_UNCAUGHT_EXCEPTION_FATAL_EXIT_CODE");
				} catch (Throwable outerException) {}
				try {
					logger.fatal("Exiting with GLOBAL_UNCAUGHT_EXCEPTION_FATAL_EXIT_CODE");
				} catch (Throwable outerException) {}
				
				// halt ends the JVM without running shutdown hooks, so stop is not called;
				// System.exit in the other case does run them.
				if (outOfMemory && HALT_INSTEAD_OF_EXIT_ON_OUT_OF_MEMORY) {
					Runtime.getRuntime().halt(GLOBAL_UNCAUGHT_EXCEPTION_FATAL_EXIT_CODE);
				} else {
					System.exit(GLOBAL_UNCAUGHT_EXCEPTION_FATAL_EXIT_CODE);
				}
			} else {
				// Otherwise the thread that threw ends but the process keeps running, and this is
				// reported to both stderr and the log.
				try {
					System.err.println("Not exiting on globally uncaught exception");
				} catch (Throwable outerException) {}
				try {
					logger.warn("Not exiting on globally uncaught exception");
				} catch (Throwable outerException) {}
			}
		}
	}
}
