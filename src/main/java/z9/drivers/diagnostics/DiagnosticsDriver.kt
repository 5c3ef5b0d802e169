/*
 * Runs a background diagnostics service: on a single-thread scheduled executor it periodically
 * gathers JVM memory figures, optional jstat output and database connection-pool stats, and hands
 * them to each configured StatsLogger; it can also serve a health-check endpoint over Javalin. run
 * reads the driver config, picks the loggers, locates jstat, schedules LogStatsTask and optionally
 * starts the web server. stop sets the stopping flag once, shuts the executor down and stops
 * Javalin, and join may only follow stop. A test mode set by a system property fills the heap in 1
 * GiB steps to provoke OutOfMemoryError.
 */
package z9.drivers.diagnostics

import org.apache.logging.log4j.Logger
import z9.util.UnobfuscatedLoggerFactory
import io.javalin.Javalin
import io.javalin.apibuilder.ApiBuilder
import io.javalin.config.JavalinConfig
import io.javalin.http.Context
import java.io.File
import java.lang.management.ManagementFactory
import java.net.HttpURLConnection
import java.util.Arrays
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.eclipse.jetty.server.HttpConfiguration
import org.eclipse.jetty.server.HttpConnectionFactory
import org.eclipse.jetty.server.SecureRequestCustomizer
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.server.SslConnectionFactory
import org.eclipse.jetty.util.ssl.SslContextFactory
import z9.config.DiagnosticsDriverConfig
import z9.daemon.Z9DaemonGlobals
import z9.db.ConnectionPoolStats
import z9.db.DbFacade
import z9.drivers.DriverBase
import z9.drivers.TrackingThreadFactory
import z9.license.LicenseFacade
import z9.macos.MacOS
import z9.obfuscation.Obfuscate
import z9.om.dev.DevPlatform
import z9.platform.DevPlatformMgr
import z9.util.KeystoreUtil
import z9.util.Linux
import z9.util.Logging
import z9.util.NullSafe
import z9.util.Processes
import z9.util.Threads
import z9.webserver.HttpStatusCodeException
import z9.windows.Windows

private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(DiagnosticsDriver::class.java, "z9.drivers.diagnostics", "DiagnosticsDriver")

@Obfuscate
class DiagnosticsDriver : DriverBase(logger) {

  // Set in run from the daemon config or a default instance, so it is non-null from then on; later
  // code dereferences it with !!.
  private var config: DiagnosticsDriverConfig? = null
  private var threadGroup: ThreadGroup? = null
  private var executorThreadFactory: TrackingThreadFactory? = null
  private var executor: ScheduledExecutorService? = null
  // Set once by stop. LogStatsTask checks it so that runs firing after stop do nothing, and join
  // requires it to be set.
  private val stopping = AtomicBoolean()
  // Copied from config in run; when true, every memory sample first calls Runtime.gc before the
  // heap figures are read.
  private var gcBeforeStats = false

  // findJstat fills pid, jstatAvailable and jstatExe, and getJstatStats runs jstat only when all
  // three are usable.
  private var pid: Int? = null
  private var jstatAvailable = false
  private var jstatExe: String? = null
  // Assigned in run before the task is scheduled; calling logStats before run throws
  // UninitializedPropertyAccessException.
  private lateinit var statsLoggers: List<StatsLogger>

  private var javalin: Javalin? = null
  // In OOM test mode this list keeps every allocated array reachable so the garbage collector
  // cannot reclaim them.
  private var testRunOutOfMemoryJunkPile: MutableList<ByteArray>? = null

  private lateinit var healthCheckHandler: HealthCheckHandler

  companion object {
    val PLATFORM: DevPlatform? = DevPlatform.CORE
    const val NAME: String = "Diagnostics Driver"

    /**
     * The JSTAT_EXE system property overrides the default path, which is the jstat binary under
     * java.home, using a backslash path and the .exe suffix on Windows.
     */
    private val DEFAULT_JSTAT_EXE: String = System.getProperty("JSTAT_EXE", if (Windows.isWindows()) "${System.getProperty("java.home")}\\bin\\jstat.exe" else "${System.getProperty("java.home")}/bin/jstat")

    @JvmField
    val TEST_RUNNING_OUT_OF_MEMORY: Boolean = NullSafe.equals(System.getProperty("TEST_RUNNING_OUT_OF_MEMORY", "false"), "true")

    /**
     * 1 GiB, the amount testRunningOutOfMemory tries to allocate per call.
     */
    private const val TEST_RUNNING_OUT_OF_MEMORY_INCREMENT: Long = 1024L * 1024L * 1024L // bytes

    private const val DEFAULT_GET_GC_BEFORE_STATS = true

    /**
     * The first sample waits 60 seconds; later samples are 900 seconds (15 minutes) apart unless
     * the config gives an interval.
     */
    private const val LOG_STATS_INITIAL_INTERVAL_SECONDS = 60
    private const val DEFAULT_LOG_STATS_INTERVAL_SECONDS = 15 * 60

    /**
     * A single shared instance, used by logPerformanceRelevantStats and, when publishToLog is on,
     * by the scheduled task.
     */
    private val log4jStatsLogger = Log4jStatsLogger(logger)

    @JvmStatic
    fun logPerformanceRelevantStats(logger: Logger, daemonGlobals: Z9DaemonGlobals) {

      // Log only the DB stats that we care about.

      try {
        log4jStatsLogger.logStats(daemonGlobals.dbMgr.connectionPoolStats, null)
      } catch (e: Exception) {
        logger.warn("Unable to get connection pool stats: $e")
      }
    }

  }

  override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
    LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
    DevPlatformMgr.verifyDevPlatformsContains(PLATFORM)

    this.daemonGlobals = daemonGlobals
    this.dbFacade = DbFacade(logger, daemonGlobals)

    this.threadGroup = threadGroup

    this.healthCheckHandler = daemonGlobals.healthCheckHandler

    val start = System.currentTimeMillis()
    logger.info(String.format("Starting %s", NAME))

    // A missing diagnosticsDriverConfig falls back to a default-constructed config, so the rest of
    // run can treat config as set.
    config = daemonGlobals.daemonConfig.diagnosticsDriverConfig ?: DiagnosticsDriverConfig()

    // Must come after config is assigned, because it reads heapDumpPath from the field.
    ensureCreateDirIfMissing()

    val statsLoggers = mutableListOf<StatsLogger>()

    val config = config!!
    // publishToLog and publishToCloudWatch are nullable, so only an explicit true enables each
    // logger; both can be active together.
    if (config.publishToLog == true) {
      logger.info("publishToLog=true, will log stats to log4j")
      statsLoggers.add(log4jStatsLogger)
    }

    if (config.publishToCloudWatch == true) {
      val cloudWatchNamespace = config.cloudWatchNamespace
      // CloudWatch needs a namespace, so without one the reporter is skipped entirely; a missing
      // service name only drops the Service dimension.
      if (cloudWatchNamespace.isNullOrBlank()) {
        logger.warn("publishToCloudWatch=true, but cloudWatchNamespace is not set.  Will not log to CloudWatch.")
      } else {
        val cloudWatchServiceName = config.cloudWatchServiceName
        if (cloudWatchServiceName.isNullOrBlank()) {
          logger.warn("publishToCloudWatch=true, but cloudWatchServiceName is not set. Metrics will be published without a Service dimension; multiple JVMs publishing to the same namespace will collide into one un-dimensioned stream.")
        }
        logger.info("publishToCloudWatch=true, will log stats to CloudWatch using namespace: $cloudWatchNamespace, serviceName: $cloudWatchServiceName")
        val cloudWatchReporter = CloudWatchReporter(cloudWatchNamespace, cloudWatchServiceName)
        statsLoggers.add(cloudWatchReporter)
      }
    }

    if (statsLoggers.isEmpty()) {
      logger.warn("No stats loggers configured.  Will not log any stats.")
    }

    this.statsLoggers = statsLoggers

    // Creating the list here lets testRunningOutOfMemory append to it from the first scheduled run
    // onward.
    if (TEST_RUNNING_OUT_OF_MEMORY) {
      logger.warn("TEST_RUNNING_OUT_OF_MEMORY=true! THIS BETTER NOT BE A PRODUCTION SYSTEM!")
      testRunOutOfMemoryJunkPile = mutableListOf()
    }

    val logStatsInitialIntervalSeconds: Int
    val logStatsIntervalSeconds: Int

    // Test mode starts at once and repeats every 5 seconds. Otherwise a null or zero
    // logStatsIntervalMinutes means 15 minutes, and a configured 5 gives 300 seconds; either way
    // the first run waits 60 seconds.
    if (TEST_RUNNING_OUT_OF_MEMORY) {
      logStatsInitialIntervalSeconds = 0
      logStatsIntervalSeconds = 5 // finish fast (hopefully)
    } else {
      if (config.logStatsIntervalMinutes == null || config.logStatsIntervalMinutes == 0) {
        logStatsInitialIntervalSeconds = LOG_STATS_INITIAL_INTERVAL_SECONDS
        logStatsIntervalSeconds = DEFAULT_LOG_STATS_INTERVAL_SECONDS
      } else {
        logStatsInitialIntervalSeconds = LOG_STATS_INITIAL_INTERVAL_SECONDS
        logStatsIntervalSeconds = config.logStatsIntervalMinutes!! * 60
      }
    }

    gcBeforeStats = config.gcBeforeStats ?: DEFAULT_GET_GC_BEFORE_STATS

    if (logger.isDebugEnabled) {
      logger.debug("gcBeforeStats=${gcBeforeStats} logStatsIntervalSeconds=$logStatsIntervalSeconds")
    }

    // One thread, created by the tracking factory, backs the scheduler; healthCheck later inspects
    // this executor and factory together.
    executorThreadFactory = TrackingThreadFactory(threadGroup, "<$NAME>")
    executor = Threads.newScheduledExecutorService(executorThreadFactory, 1)

    // The jstat lookup is skipped only when noJstat is exactly true; null or false lets findJstat
    // run.
    if (!NullSafe.equals(config.noJstat, true)) {
      findJstat()
    } else {
      if (logger.isDebugEnabled) logger.debug("noJstat=true, will not run jstat")
    }

    // With a fixed delay, the wait is measured from the end of one run to the start of the next,
    // so a slow jstat call pushes later runs back instead of overlapping them.
    executor!!.scheduleWithFixedDelay(
      LogStatsTask(),
      logStatsInitialIntervalSeconds.toLong(),
      logStatsIntervalSeconds.toLong(),
      TimeUnit.SECONDS
    )

    val webServerConfig = config.webServerConfig

    if (webServerConfig.enabled) {
      // A listenPort of 0 counts as unset and falls back to 7300.
      val listenPort = if (webServerConfig.listenPort != 0) webServerConfig.listenPort else 7300

      logger.info("Web server is enabled, starting Javalin on port $listenPort")

      val scheme: String

      // HTTPS requires a keystoreConfig that includes a keystore path; if either is missing, run
      // throws before any server is built.
      if (webServerConfig.isUseHttps) {
        val keystoreConfig = webServerConfig.keystoreConfig
                             ?: throw Exception("useHttps=true, but no keystoreConfig")

        val keystore = keystoreConfig.keystore ?: throw Exception("useHttps=true, but no keystore")

        // The keystore is generated if absent, before Jetty is pointed at its path.
        KeystoreUtil.generateKeystoreIfMissing(keystoreConfig)

        val sslContextFactory = SslContextFactory.Server()

        sslContextFactory.keyStorePath = keystore
        sslContextFactory.setKeyStorePassword(keystoreConfig.keystorePassword)

        val httpConfig = HttpConfiguration()
        httpConfig.secureScheme = "https"
        httpConfig.securePort = listenPort

        val customizer = SecureRequestCustomizer()
        // With SNI host checking off, a request is not rejected when its SNI host name does not
        // match the certificate.
        customizer.isSniHostCheck = false
        httpConfig.addCustomizer(customizer)

        javalin = Javalin.create { javalinConfig ->
          javalinConfig.startup.showJavalinBanner = false
          javalinConfig.jetty.port = listenPort
          // The added connector layers HTTP/1.1 over TLS using the HttpConfiguration above, and is
          // bound to the same listenPort.
          javalinConfig.jetty.addConnector { server, http ->
            val ssl = SslConnectionFactory(sslContextFactory, "http/1.1")
            val con = HttpConnectionFactory(httpConfig)
            val sslConnector = ServerConnector(server, ssl, con)
            sslConnector.port = listenPort
            sslConnector
          }
          configureRoutes(javalinConfig)
        }

        scheme = "https"

      } else {
        javalin = Javalin.create { javalinConfig ->
          javalinConfig.startup.showJavalinBanner = false
          configureRoutes(javalinConfig)
        }

        scheme = "http"
      }

      logger.info("Starting Javalin web server, using $scheme, listening on port $listenPort")

      javalin?.start(listenPort)

    } else {
      logger.info("Web server is disabled, not starting Javalin")
    }

    logger.info(String.format("Started %s in %s", NAME, Logging.formatElapsedTime(start)))
  }

  // getAndSet makes shutdown happen only on the first call; every later call returns immediately.
  override fun stop() {
    if (stopping.getAndSet(true)) {
      return
    }

    val start = System.currentTimeMillis()

    logger.info(String.format("Stopping %s...", NAME))

    try {
      if (executor != null) {
        if (logger.isDebugEnabled) {
          logger.debug("shutting down scheduledExecutorService")
        }
        // shutdownNow interrupts a running stats task, if there is one, and cancels the pending
        // scheduled run.
        executor?.shutdownNow()
      }
    } catch (e: Exception) {
      logger.warn(e, e)
    }

    // Javalin is stopped even if executor shutdown threw, because that exception is caught and
    // logged above.
    javalin?.stop()

    logger.info(String.format("Stopped %s in %s.", NAME, Logging.formatElapsedTime(start)))
  }

  // Throws IllegalStateException unless stop ran first. A millis of 0 means wait up to 5000 ms.
  // The boolean from awaitTermination is not checked, so join returns after the timeout either
  // way.
  override fun join(millis: Int) {
    check(stopping.get()) { "Not stopping" }

    executor?.awaitTermination(if (millis == 0) 5000L else millis.toLong(), TimeUnit.MILLISECONDS)
  }

  // Mounts GET /diagnostics/health-check. An HttpStatusCodeException is answered with its own
  // status code, any other exception with 500 and a generic body, and an unmatched request with
  // 404 after its method, path and query are logged.
  private fun configureRoutes(
    javalinConfig: JavalinConfig
  ) {
    javalinConfig.routes.apiBuilder {
      ApiBuilder.path("diagnostics") {
        ApiBuilder.path("health-check") {
          ApiBuilder.get { ctx ->
            handleGetHealthCheck(ctx)
          }
        }
      }
    }

    javalinConfig.routes
      .exception(HttpStatusCodeException::class.java) { e, ctx ->
        logger.info("${ctx.path()}: $e")
        ctx.status(e.statusCode)
      }
    javalinConfig.routes
      .exception(Exception::class.java) { e, ctx ->
        logger.error("Unhandled exception at ${ctx.path()}: $e", e)
        ctx.status(HttpURLConnection.HTTP_INTERNAL_ERROR).result("An unexpected error occurred")
      }
    javalinConfig.routes
      .error(HttpURLConnection.HTTP_NOT_FOUND) { ctx ->
        logger.info("Unhandled request: ${ctx.method()} ${ctx.path()} - ${ctx.queryParamMap()}")
        ctx.status(HttpURLConnection.HTTP_NOT_FOUND).result("Not found")
      }
  }

  // The pid is taken from the runtime MXBean name, before the first "@". A non-numeric prefix
  // makes toInt throw; the exception is logged, pid stays null, and jstat is never used. Lookup
  // order: configured path, then the default path, then `which` on Linux or macOS.
  private fun findJstat() {
    try {
      val name = ManagementFactory.getRuntimeMXBean().name
      pid = name.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
      if (logger.isDebugEnabled) {
        logger.debug("Our pid: $pid")
      }
    } catch (e: Exception) {
      logger.warn("Unable to get our own pid: $e", e)
    }

    if (pid != null) {
      // A configured path wins even if the file is missing; that case only logs a warning and
      // jstatAvailable stays true, so each later jstat command fails and is logged in
      // getJstatStats.
      if (!NullSafe.isNullOrBlank(config!!.jstatExecutablePath)) {
        jstatAvailable = true
        jstatExe = config!!.jstatExecutablePath!!
        if (!File(jstatExe!!).exists()) {
          logger.warn("Configured jstat executable path does not exist: $jstatExe")
        }
      } else if (File(DEFAULT_JSTAT_EXE).exists()) {
        jstatAvailable = true
        jstatExe = DEFAULT_JSTAT_EXE
        if (logger.isDebugEnabled) {
          logger.debug("Will be able to run jstat, file exists: $DEFAULT_JSTAT_EXE")
        }
      } else {
        // Last resort on Linux and macOS. The trimmed output of `which jstat` becomes the path,
        // and any exception leaves jstat unavailable.
        if (Linux.isLinux() || MacOS.isMacOS()) {
          // Try `which jstat`
          try {
            val result = Processes.executeProcessStringResult(arrayOf("which", "jstat"), logger, "which jstat ")!!
            // Trimming every character up to and including a space removes the trailing newline
            // and any other control characters.
            jstatExe = result.trim { it <= ' ' }
            if (logger.isDebugEnabled) {
              logger.debug("found jstat with 'which': $jstatExe")
            }
            jstatAvailable = true
          } catch (e: Exception) {
            logger.info("Unable to find jstat with 'which'")
          }
        }
      }
      if (jstatExe == null) {
        if (logger.isDebugEnabled) {
          logger.debug(
						"Will not be able to run jstat, file does not exist (and not able to find an alternative): $DEFAULT_JSTAT_EXE"
          )
        }
      }
    }
  }

  inner class LogStatsTask : Runnable {
    override fun run() {
      if (stopping.get()) {
        return
      }
      // An exception escaping a scheduleWithFixedDelay task cancels all later runs. Catching
      // Throwable here as well keeps the schedule alive after errors such as OutOfMemoryError in
      // test mode.
      try {
        logStats()
      } catch (e: Exception) {
        logger.error(e, e)
      } catch (t: Throwable) {
        logger.error(t, t)
      }
    }
  }

  // In test mode, memory is consumed before the empty-logger check, so the OOM test proceeds even
  // with no loggers configured. Memory stats and pool stats are gathered once and passed to every
  // logger. A failed pool lookup passes null, and one logger failing does not stop the others.
  fun logStats() {
    if (TEST_RUNNING_OUT_OF_MEMORY) {
      testRunningOutOfMemory()
    }

    if (statsLoggers.isEmpty()) {
      return
    }

    val memoryStats = getMemoryStats()

    var connectionPoolStats: ConnectionPoolStats? = null
    try {
      connectionPoolStats = daemonGlobals.dbMgr.connectionPoolStats
    } catch (e: Exception) {
      logger.warn("Unable to get connection pool stats: $e")
    }

    for (statsLogger in statsLoggers) {
      try {
        statsLogger.logStats(connectionPoolStats, memoryStats)
      } catch (e: Exception) {
        logger.warn("Unable to log stats using ${statsLogger::class.java.name}: $e", e)
      }
    }
  }

  // Allocates 1 GiB per pass until testRunningOutOfMemory reports an OutOfMemoryError. The list is
  // created first because outside test mode run leaves it null. The arrays stay referenced
  // afterwards, so the heap remains nearly full.
  fun triggerOutOfMemoryForTesting() {
    logger.warn("triggerOutOfMemoryForTesting: starting deliberate OOM allocation")
    if (testRunOutOfMemoryJunkPile == null) {
      testRunOutOfMemoryJunkPile = mutableListOf()
    }
    while (!testRunningOutOfMemory()) {
    }
    logger.warn("triggerOutOfMemoryForTesting: reached OutOfMemoryError")
  }

  // The GC request comes before the three Runtime reads, so free memory is measured after
  // collection. Each sample also runs jstat through getJstatStats.
  private fun getMemoryStats(): MemoryStats {

    if (gcBeforeStats) {
      Runtime.getRuntime().gc()
    }

    val maxMemory = Runtime.getRuntime().maxMemory()
    val totalMemory = Runtime.getRuntime().totalMemory()
    val freeMemory = Runtime.getRuntime().freeMemory()

    return MemoryStats(
      gcBeforeStats = gcBeforeStats,
      maxMemory = maxMemory,
      totalMemory = totalMemory,
      freeMemory = freeMemory,
      jStatStats = getJstatStats()
    )
  }

  // Returns null unless findJstat found both an executable and the pid. Otherwise it runs jstat
  // -gc, -gcutil and -gccapacity against this process, one after another. A failing command adds
  // an empty array instead of being dropped, which keeps the two lists index-aligned for
  // Log4jStatsLogger.
  private fun getJstatStats(): JStatStats? {
    if (!jstatAvailable || jstatExe == null) {
      return null
    }

    if (pid == null) {
      return null
    }

    val commands = mutableListOf<Array<String>>()
    val commandSummaries = mutableListOf<String>()

    commandSummaries.add("jstat -gc")

    @Suppress("UNCHECKED_CAST")
    commands.add(arrayOf(jstatExe!!, "-gc", pid.toString()))

    commandSummaries.add("jstat -gcutil")

    @Suppress("UNCHECKED_CAST")
    commands.add(arrayOf(jstatExe!!, "-gcutil", pid.toString()))

    commandSummaries.add("jstat -gccapacity")

    @Suppress("UNCHECKED_CAST")
    commands.add(arrayOf(jstatExe!!, "-gccapacity", pid.toString()))

    val resultLinesList = mutableListOf<Array<String>>()

    val size = commands.size
    for (i in 0..<size) {
      val cmdSummary = commandSummaries[i]
      val cmd = commands[i]

      var resultLines: Array<String> = arrayOf()
      try {
        val result = Processes.executeProcessStringResult(cmd, logger, "$cmdSummary ")
        // Splits on \n and drops trailing empty strings; Log4jStatsLogger strips any \r left over
        // from CRLF output.
        resultLines = result!!.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
      } catch (e: Exception) {
        logger.warn("Failed to execute $cmdSummary: ${Arrays.toString(cmd)}: $e")
      }

      resultLinesList.add(resultLines)
    }

    return JStatStats(commandSummaries, resultLinesList)
  }

  // Tries to allocate 1 GiB as 262144 arrays of 4096 bytes each (1073741824 / 262144), keeping
  // every array in the list. Returns false if all of them fit and true once OutOfMemoryError is
  // thrown. The error is reported to stderr and then to the logger, each inside its own catch,
  // because with the heap exhausted either call may fail.
  private fun testRunningOutOfMemory(): Boolean {

    logger.warn("TEST_RUNNING_OUT_OF_MEMORY: allocating $TEST_RUNNING_OUT_OF_MEMORY_INCREMENT bytes")

    val numChunks = 256L * 1024L
    val chunkSize = (TEST_RUNNING_OUT_OF_MEMORY_INCREMENT / numChunks).toInt()

    var allocated = 0L

    try {
      for (i in 0..<numChunks) {
        testRunOutOfMemoryJunkPile!!.add(ByteArray(chunkSize))
        allocated += chunkSize
      }

      return false

    } catch (t: OutOfMemoryError) {
      try {
        System.err.println("TEST_RUNNING_OUT_OF_MEMORY: OutOfMemoryError after allocated bytes:")
        System.err.println(allocated)
      } catch (t2: Throwable) {
        // ignore
      }

      try {
        logger.warn("TEST_RUNNING_OUT_OF_MEMORY: after allocated $allocated bytes, OutOfMemoryError")
      } catch (t2: Throwable) {
        // ignore
      }
    }

    return true
  }

  /** ensure that diagnosticsDriverConfig.heapDumpPath exists, creating it if missing. */
  private fun ensureCreateDirIfMissing() {

    val heapDumpPath = this.config?.heapDumpPath

    if (heapDumpPath.isNullOrBlank()) {
      // no directory configured, nothing to do
      return
    }

    val dir = File(heapDumpPath)
    // An existing path that is not a directory only logs a warning. mkdirs also creates missing
    // parent directories, and if it fails only a warning is logged, so startup continues.
    if (dir.exists()) {
      if (!dir.isDirectory) {
        logger.warn("Diagnostics configured heapDumpPath exists but is not a directory: $heapDumpPath")
      }
    } else {
      if (dir.mkdirs()) {
        logger.info("Created diagnostics heap dump directory from heapDumpPath: $heapDumpPath")
      } else {
        logger.warn("Unable to create diagnostics heap dump directory from heapDumpPath: $heapDumpPath")
      }
    }
  }

  // Delegates to the shared handler, which returns 200, 500 or 503 and may block until a running
  // check finishes.
  private fun handleGetHealthCheck(ctx: Context) {
    ctx.status(healthCheckHandler.handleGetHealthCheck(logger))
  }

  // Adds the executor check on top of the base check; the !! throws NullPointerException if this
  // is called before run has created the executor.
  override fun healthCheck() {
    super.healthCheck()
    val executor = executor!!
    val executorThreadFactory = executorThreadFactory!!
    healthCheck(executor, executorThreadFactory)
  }

}
