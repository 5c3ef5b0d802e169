package z9.drivers.licenseserver

import java.io.File
import java.io.FileInputStream
import java.security.PublicKey
import java.util.Date
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.apache.logging.log4j.Logger
import z9.brand.BrandedHooksSingleton
import z9.config.LicenseServerDriverConfig
import z9.daemon.Z9DaemonGlobals
import z9.db.DbFacade
import z9.drivers.DriverBase
import z9.drivers.DriverSingletonManager
import z9.drivers.TrackingThreadFactory
import z9.license.LicenseFacade
import z9.obfuscation.Obfuscate
import z9.om.dev.DevPlatform
import z9.platform.DevPlatformMgr
import z9.presentation.SoftwareVersion
import z9.util.Threads
import z9.util.UnobfuscatedLoggerFactory

private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(
  LicenseServerDriver::class.java,
  "z9.drivers.licenseserver",
  "LicenseServerDriver")

/**
 * Driver that periodically reports usage to the **license server**: it
 * assembles the report, delivers it, then applies the server's directive (a
 * **suspension** is applied via [z9.license.LicenseFacade] when enforcement is
 * on; a warning is only logged).
 *
 * ### Configuration (`licenseServerDriverConfig`)
 * * `licenseServerUrl` — server base URL; falls back to the brand default
 *   (`BrandedHooks.getDefaultLicenseServerUrl()`); if neither is set the driver
 *   stays disabled.
 * * `reportIntervalMinutes` — delivery interval (default daily).
 * * `warnAfterUnreachableDays` / `suspendAfterUnreachableDays` — unreachable-
 *   server schedule (defaults 14 / 60).
 * * `enforceLicenseStatus` — whether a SUSPENDED directive (or the unreachable
 *   escalation) actually halts the node. When not true the system runs in
 *   report-only mode — it keeps reporting and applies no restriction.
 * * `serverCertPath` — optional path to a certificate file overriding the
 *   bundled license server certificate.
 *
 * ### Security
 * Report requests are signed with the system **identity** key. The license
 * server pins the first public key a system uses and rejects any report signed
 * with a different one — so this system keystore must be on storage that
 * survives restart/redeploy.
 */
@Obfuscate
class LicenseServerDriver : DriverBase(logger) {

  private var config: LicenseServerDriverConfig? = null
  private var executorThreadFactory: TrackingThreadFactory? = null
  private var executor: ScheduledExecutorService? = null
  private var singletonManager: DriverSingletonManager? = null
  private val stopping = AtomicBoolean()

  /** Delivery client (server public key loaded at start). */
  private var client: LicenseServerClient? = null

  /** System identity signer (keys provisioned lazily); null until started. */
  private var identitySigner: LicenseServerIdentitySigner? = null

  /** The most recent directive status from the server (null until the first reply). */
  @Volatile
  private var lastLicenseStatus: String? = null

  /** Since when the server has been continuously unreachable (null = reachable). */
  @Volatile
  private var unreachableSince: Date? = null

  override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
    LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
    DevPlatformMgr.verifyDevPlatformsContains(PLATFORM)

    this.daemonGlobals = daemonGlobals
    dbFacade = DbFacade(logger, daemonGlobals)

    logger.info("Starting $NAME")

    val driverConfig = daemonGlobals.daemonConfig.licenseServerDriverConfig
      ?: LicenseServerDriverConfig()
    config = driverConfig

    // Resolution chain: operator config -> brand default -> disabled.
    val serverUrl = driverConfig.licenseServerUrl
      ?: BrandedHooksSingleton.INSTANCE.getDefaultLicenseServerUrl()
    // Both sources may be null or blank. Returning here leaves the client, executor and lease
    // unset, so join and stop have nothing to wait on.
    if (serverUrl.isNullOrBlank()) {
      logger.info(
        "${NAME}: no license server URL configured and no brand default; usage reporting disabled")
      return
    }

    // Load the server public key (override path, else bundled).
    val serverPublicKey = try {
      loadServerPublicKey(driverConfig)
    } catch (e: Exception) {
      logger.error("${NAME}: unable to load the license server certificate; " +
                   "usage reporting disabled: $e", e)
      return
    }

    // Identity: the standard identity keystore config + the shared subject.
    val identitySigner = LicenseServerIdentitySigner(
      daemonGlobals.daemonConfig.identityConfig.keystoreConfig,
      SoftwareVersion.getCertificateSubject())
    this.identitySigner = identitySigner

    client = LicenseServerClient(serverUrl, serverPublicKey, identitySigner)

    // The lease keeps one node in the cluster doing the reporting. It times out after 30 s and is
    // renewed every 10 s, so a node that dies loses it within a timeout.
    singletonManager = DriverSingletonManager(
      NAME,
      daemonGlobals.driverCoordinator.distributedCache,
      SINGLETON_LEASE_KEY,
      SINGLETON_LEASE_TIMEOUT_SECONDS,
      SINGLETON_LEASE_RENEW_INTERVAL_SECONDS)
    singletonManager!!.start()

    executorThreadFactory = TrackingThreadFactory(threadGroup, "<${NAME}>")
    executor = Threads.newScheduledExecutorService(executorThreadFactory, 1)

    // Minutes become milliseconds, e.g. the default 1440 minutes gives 86,400,000 ms. The multiply
    // runs in Long, so large intervals do not overflow Int.
    val intervalMillis = (driverConfig.reportIntervalMinutes
      ?: DEFAULT_REPORT_INTERVAL_MINUTES).toLong() * 60_000L
    // A fixed delay counts from the end of the previous cycle, so a slow delivery pushes later
    // cycles back rather than stacking them. The first report waits 60 s after start.
    executor!!.scheduleWithFixedDelay(
      ReportTask(), INITIAL_DELAY_MILLIS, intervalMillis, TimeUnit.MILLISECONDS)

    logger.info("${NAME} started: url=$serverUrl intervalMinutes=" +
                (driverConfig.reportIntervalMinutes ?: DEFAULT_REPORT_INTERVAL_MINUTES))
  }

  private fun loadServerPublicKey(config: LicenseServerDriverConfig): java.security.PublicKey {
    val overridePath = config.serverCertPath
    return if (!overridePath.isNullOrBlank()) {
      FileInputStream(File(overridePath)).use { LicenseServerCrypto.readCertificatePublicKey(it) }
    } else {
      val resource = LicenseServerDriver::class.java.getResourceAsStream(DEFAULT_SERVER_CERT_RESOURCE)
        ?: throw IllegalStateException("missing classpath resource $DEFAULT_SERVER_CERT_RESOURCE")
      resource.use { LicenseServerCrypto.readCertificatePublicKey(it) }
    }
  }

  private fun isSingletonActive(): Boolean {
    // With no manager the task runs unconditionally. One always exists once the driver has
    // started, since it is created before the executor.
    return singletonManager?.isActive ?: true
  }

  /** One report cycle; tolerant of its own failures so the schedule survives. */
  internal fun performReportCycle() {
    // This is null only when run has not set the config, and then the cycle does nothing.
    val driverConfig = config ?: return
    try {
      val requestId = LicenseServerReportBuilder.newRequestId()
      val nodeConfig = daemonGlobals.daemonConfig.nodeConfig

      // The session is closed before the network call, so no database session is held while
      // waiting on the server.
      val session = dbFacade.openSession()
      val reportJson = try {
        LicenseServerReportBuilder.buildReportJson(
          session,
          nodeConfig.nodeUuid,
          nodeConfig.nodeId,
          nodeConfig.productKey,
          identitySigner?.getPublicKeyPem(),
          requestId)
      } finally {
        dbFacade.closeSession(session)
      }

      try {
        // Any exception from the submit, including an unverified reply signature, counts as an
        // unreachable attempt.
        val reply = client!!.submitReport(reportJson)
        // Any reply proves reachability: reset the escalation clock and
        // remember the directive.
        unreachableSince = null
        // A reply with no status is treated as OK, which clears any remote suspension through
        // applyDirective.
        lastLicenseStatus = reply.licenseStatus ?: "OK"
        applyDirective(lastLicenseStatus, reply.message)
        logger.info("${NAME}: report delivered, licenseStatus=$lastLicenseStatus" +
                    (reply.message?.let { ", message=$it" } ?: ""))
      } catch (e: Exception) {
        // Delivery failed: start the unreachable clock; the next cycle retries.
        if (unreachableSince == null) {
          unreachableSince = Date()
        }
        logger.warn("${NAME}: report delivery failed (will retry at next interval): $e")
        applyUnreachableEscalation(driverConfig)
      }
    } catch (e: Exception) {
      // This catches failures outside delivery, such as building the report. Without it the
      // scheduled executor would suppress every later run.
      logger.warn("${NAME}: report task failed: $e", e)
    }
  }

  /** True when this system enforces the server's directives (config). */
  private fun isEnforcing(): Boolean = config?.enforceLicenseStatus == true

  // Every branch sets the remote suspension, so a later non-SUSPENDED reply lifts an earlier
  // suspension. In report-only mode even SUSPENDED clears it.
  private fun applyDirective(licenseStatus: String?, message: String?) {
    when (licenseStatus) {
      "SUSPENDED" -> {
        val text = message ?: "This system has been suspended by the license server. " +
                   "Contact your provider."
        if (isEnforcing()) {
          logger.error("${NAME}: SUSPENDED directive from license server: $text")
          LicenseFacade.setRemoteSuspension(text)
        } else {
          // Report-only mode: surface the directive, apply no restriction.
          logger.error("${NAME}: SUSPENDED directive from license server " +
                       "(enforcement disabled, report-only mode; system unaffected): $text")
          LicenseFacade.setRemoteSuspension(null)
        }
      }
      "WARNING" -> {
        logger.warn("${NAME}: WARNING directive from license server: " +
                    (message ?: "(no message)"))
        LicenseFacade.setRemoteSuspension(null)
      }
      else -> LicenseFacade.setRemoteSuspension(null)
    }
  }

  private fun applyUnreachableEscalation(config: LicenseServerDriverConfig) {
    val since = unreachableSince ?: return
    // A server-directed suspension is not overwritten by the unreachable message.
    if ("SUSPENDED" == lastLicenseStatus) {
      return  // already suspended; the server-directed message stands
    }
    // Whole days are counted, rounding down: 59.9 days gives 59, so with the default of 60 that is
    // still not a suspension.
    val days = (System.currentTimeMillis() - since.time) / MILLIS_PER_DAY
    val warnAfter = config.warnAfterUnreachableDays ?: DEFAULT_WARN_AFTER_UNREACHABLE_DAYS
    val suspendAfter = config.suspendAfterUnreachableDays ?: DEFAULT_SUSPEND_AFTER_UNREACHABLE_DAYS
    // Suspension is checked first, so once both thresholds are passed only the suspension applies.
    // When not enforcing, nothing is set here, and an existing suspension is left as it was.
    if (days >= suspendAfter) {
      val text = "Unable to verify license: the license server has been unreachable for " +
                 "$days days. Contact your provider."
      if (isEnforcing()) {
        logger.error("${NAME}: $text")
        LicenseFacade.setRemoteSuspension(text)
      } else {
        // Report-only mode: the exposure is logged but no restriction applied.
        logger.error("${NAME}: $text (enforcement disabled, report-only mode; " +
                     "system unaffected)")
      }
    } else if (days >= warnAfter) {
      logger.warn("${NAME}: license server unreachable for $days days " +
                  "(warning threshold $warnAfter, suspension threshold $suspendAfter)")
    }
  }

  @Throws(InterruptedException::class)
  override fun join(millis: Int) {
    // Callers must call stop first. Otherwise awaitTermination would block on an executor that
    // never shuts down.
    check(stopping.get()) { "Not stopping" }
    // A value of 0 means "use the default" and waits 5000 ms; it does not mean "wait forever".
    executor?.awaitTermination(
      if (millis == 0) JOIN_WAIT_MILLIS else millis.toLong(), TimeUnit.MILLISECONDS)
  }

  override fun stop() {
    // Repeated stop calls are ignored, so shutdown and lease release each happen only once.
    if (stopping.getAndSet(true)) {
      return
    }
    logger.info("Stopping $NAME...")
    try {
      // shutdownNow interrupts a cycle that is in progress. The stopping flag keeps any queued run
      // from starting a new cycle.
      executor?.shutdownNow()
    } catch (e: Exception) {
      logger.warn(e.toString(), e)
    }
    try {
      singletonManager?.stop()
    } catch (e: Exception) {
      logger.warn(e.toString(), e)
    }
    logger.info("Stopped $NAME")
  }

  private inner class ReportTask : Runnable {
    override fun run() {
      // A node that does not hold the lease skips the cycle but stays scheduled, so it can take
      // over if the lease moves to it.
      if (stopping.get() || !isSingletonActive()) {
        return
      }
      performReportCycle()
    }
  }

  companion object {
    const val NAME = "License Server Driver"

    @JvmField
    val PLATFORM: DevPlatform? = DevPlatform.CORE

    private const val SINGLETON_LEASE_KEY = "z9:driver:singleton:licenseserver"
    private const val SINGLETON_LEASE_TIMEOUT_SECONDS = 30
    private const val SINGLETON_LEASE_RENEW_INTERVAL_SECONDS = 10
    private const val INITIAL_DELAY_MILLIS = 60_000L
    private const val JOIN_WAIT_MILLIS = 5000L

    /** Daily reporting by default. */
    private const val DEFAULT_REPORT_INTERVAL_MINUTES = 24 * 60
    private const val DEFAULT_WARN_AFTER_UNREACHABLE_DAYS = 14
    private const val DEFAULT_SUSPEND_AFTER_UNREACHABLE_DAYS = 60
    private const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L

    /** Bundled license server certificate. */
    const val DEFAULT_SERVER_CERT_RESOURCE = "/z9/drivers/licenseserver/cert.crt"
  }
}
