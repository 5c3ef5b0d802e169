package z9.drivers.ipchttp

import com.fasterxml.jackson.databind.ObjectMapper
import io.javalin.Javalin
import io.javalin.http.Handler
import io.javalin.http.HandlerType
import io.javalin.router.Endpoint
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import z9.config.IpcHttpPublisherConfig
import z9.daemon.Z9DaemonGlobals
import z9.db.DbFacade
import z9.drivers.DriverBase
import z9.drivers.redis.DistributedCache
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.dev.DevPlatform
import z9.util.LoggingTaskIdUtil
import z9.util.UnobfuscatedLoggerFactory

private val logger = UnobfuscatedLoggerFactory.getLogger(IpcHttpPublisher::class.java, "z9.drivers.ipchttp", "IpcHttpPublisher")

/** Seconds between address-key heartbeats. */
private const val HEARTBEAT_INTERVAL_SECONDS = 10L

/** Address-key TTL in seconds. */
private const val ADDRESS_TTL_SECONDS = 30

/**
 * Namespace prefix for the per-driver address key. Paired with
 * [IpcHttpClient] which reads the same pattern.
 */
private const val ADDR_KEY_PREFIX = "ipchttp:addr:"

/**
 * Maximum time (ms) to wait for the distributed cache to become available
 * before giving up.
 */
const val REDIS_WAIT_MILLIS = 120_000L

/**
 * Sleep between retries of the distributed cache lookup.
 */
private const val REDIS_RETRY_MILLIS = 1_000L

/**
 * Calls [lookup] until it returns without throwing. While it throws a
 * [RuntimeException], retries every [retryMillis]; once [isStopping] is true
 * or [waitMillis] have elapsed, throws an [IllegalStateException] wrapping
 * the last failure.
 */
fun awaitDistributedCache(
    lookup: () -> DistributedCache?,
    waitMillis: Long,
    retryMillis: Long,
    isStopping: () -> Boolean,
): DistributedCache? {
    // Deadline is absolute, so time spent inside lookup() counts against waitMillis.
    val deadline = System.currentTimeMillis() + waitMillis
    while (true) {
        try {
            // Only RuntimeExceptions are retried; anything else propagates on the first attempt.
            return lookup()
        } catch (e: RuntimeException) {
            // Checked after each failure, so a stop request ends the wait within one retry
            // interval.
            if (isStopping() || System.currentTimeMillis() >= deadline) {
                throw IllegalStateException("RedisDriver not available after waiting ${waitMillis / 1000}s", e)
            }
            logger.info("RedisDriver not available yet; waiting: $e")
            // Sleeps the full interval even if that overshoots the deadline; the next failure then
            // throws.
            Thread.sleep(retryMillis)
        }
    }
}

/**
 * Hosts a small embedded [Javalin] HTTP server for peer daemons.
 *
 * At [run] time the publisher waits for the distributed cache, starts
 * Javalin, and begins periodically writing the "address key":
 *
 *   `ipchttp:addr:<task-id>` → `{"host":"<ip>","port":<port>}` (TTL
 *   [ADDRESS_TTL_SECONDS])
 *
 * Consumers resolve peers via `IpcHttpClient.resolvePeer(claimKey)` which
 * joins this address key against the owner task-id of the claim.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
class IpcHttpPublisher : DriverBase(logger) {

    companion object {
        const val NAME = "Ipc Http Publisher"
        val PLATFORM = DevPlatform.CORE
    }

    @Volatile private var stopping = false

    private var javalin: Javalin? = null
    private var heartbeatExecutor: ScheduledExecutorService? = null
    private var distributedCache: DistributedCache? = null
    private var addressKey: String? = null

    var listenPort: Int = IpcHttpPublisherConfig.DEFAULT_PORT
        private set

    var advertiseHost: String? = null
        private set

    override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
        this.daemonGlobals = daemonGlobals
        this.dbFacade = DbFacade(logger, daemonGlobals)

        val config = daemonGlobals.daemonConfig.ipcHttpPublisherConfig
        // Falls back to 9000 when the config leaves the port unset.
        listenPort = config.port ?: IpcHttpPublisherConfig.DEFAULT_PORT
        advertiseHost = config.advertiseHost ?: resolveAdvertiseHost()
        logger.info("Starting IpcHttpPublisher on port $listenPort, advertising host=$advertiseHost")

        // Blocks run() for up to REDIS_WAIT_MILLIS; the address can't be published without the
        // cache.
        distributedCache = awaitDistributedCache(
            { daemonGlobals.driverCoordinator.distributedCache },
            REDIS_WAIT_MILLIS,
            REDIS_RETRY_MILLIS,
        ) { stopping }
            ?: throw IllegalStateException("IpcHttpPublisher requires RedisDriver")

        val app = Javalin.create { cfg ->
            cfg.startup.showJavalinBanner = false
        }
        javalin = app
        // Started before the address is written so a peer that resolves us finds a listening
        // server.
        app.start(listenPort)
        logger.info("IpcHttpPublisher listening on $listenPort")

        // Keyed by task-id, matching the owner value that IpcHttpClient resolves.
        addressKey = "$ADDR_KEY_PREFIX${LoggingTaskIdUtil.getTaskId()}"
        // First write happens immediately; the heartbeat only starts after one interval.
        writeAddress()

        heartbeatExecutor = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(threadGroup, r, "IpcHttpPublisher-heartbeat").apply { isDaemon = true }
        }
        // 10s heartbeat against a 30s TTL lets two consecutive writes fail before the key expires.
        heartbeatExecutor!!.scheduleAtFixedRate({
            try {
                if (!stopping) writeAddress()
            } catch (e: Exception) {
                logger.warn("heartbeat: $e")
            }
        }, HEARTBEAT_INTERVAL_SECONDS, HEARTBEAT_INTERVAL_SECONDS, TimeUnit.SECONDS)
    }

    override fun stop() {
        // Set first so an in-flight heartbeat skips rewriting the key removed below.
        stopping = true
        heartbeatExecutor?.shutdownNow()
        try {
            // Removing the key makes resolvePeer return null at once instead of after TTL expiry.
            addressKey?.let { distributedCache?.remove(it) }
        } catch (e: Exception) {
            logger.warn("stop: failed removing address key: $e")
        }
        try {
            javalin?.stop()
        } catch (e: Exception) {
            logger.warn("stop: failed stopping Javalin: $e")
        }
    }

    override fun join(millis: Int) {
        // Waits for the heartbeat executor to terminate.
        heartbeatExecutor?.awaitTermination(if (millis == 0) Long.MAX_VALUE else millis.toLong(), TimeUnit.MILLISECONDS)
    }

    /**
     * Register [handler] at [method] [path]. Peers reach it via
     * `http://<advertised-host>:<port><path>`.
     */
    fun register(method: HandlerType, path: String, handler: Handler) {
        // Only valid after run() has started Javalin; calling earlier throws.
        val app = javalin ?: throw IllegalStateException("IpcHttpPublisher not started")
        // Goes through the internal router so routes can be added after the server has started.
        app.unsafe.internalRouter.addHttpEndpoint(Endpoint(method, path, handler))
    }

    private fun writeAddress() {
        val key = addressKey ?: return
        val cache = distributedCache ?: return
        val mapper = ObjectMapper()
        // A null advertiseHost would be serialized as JSON null, which resolvePeer treats as no
        // peer.
        val payload = mapOf("host" to advertiseHost, "port" to listenPort)
        val value = mapper.writeValueAsString(payload)
        cache.set(key, value, ADDRESS_TTL_SECONDS)
        if (logger.isTraceEnabled) {
            logger.trace("writeAddress: $key=$value")
        }
    }

    /**
     * Resolve the IP address other daemons should use to reach us. Priority:
     *   1. Explicit `IPC_ADVERTISE_HOST` env var.
     *   2. ECS task-metadata endpoint (`ECS_CONTAINER_METADATA_URI_V4`
     *      env var) — returns `Networks[0].IPv4Addresses[0]`.
     *   3. [InetAddress.getLocalHost].
     */
    private fun resolveAdvertiseHost(): String {
        // A blank env var is ignored rather than advertised.
        System.getenv("IPC_ADVERTISE_HOST")?.takeIf { it.isNotBlank() }?.let { return it }
        try {
            val metadataUri = System.getenv("ECS_CONTAINER_METADATA_URI_V4")
            if (!metadataUri.isNullOrBlank()) {
                val conn = URI(metadataUri).toURL().openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                // Short timeouts bound startup delay when the metadata endpoint is unreachable.
                conn.connectTimeout = 2_000
                conn.readTimeout = 2_000
                conn.inputStream.use { stream ->
                    val root = ObjectMapper().readTree(stream)
                    val networks = root.get("Networks")
                    if (networks != null && networks.isArray && networks.size() > 0) {
                        val addrs = networks.get(0).get("IPv4Addresses")
                        if (addrs != null && addrs.isArray && addrs.size() > 0) {
                            val ip = addrs.get(0).asText(null)
                            if (!ip.isNullOrBlank()) {
                                // Only the first address of the first network is used; an empty
                                // array falls through to InetAddress.
                                return ip
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.warn("resolveAdvertiseHost: ECS metadata fetch failed, falling back to InetAddress: $e")
        }
        // Reached on any metadata failure or missing value; may return a loopback address
        // depending on host config.
        return InetAddress.getLocalHost().hostAddress
    }
}
