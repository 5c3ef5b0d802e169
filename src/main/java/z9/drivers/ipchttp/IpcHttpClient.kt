package z9.drivers.ipchttp

import com.fasterxml.jackson.databind.ObjectMapper
import java.net.HttpURLConnection
import java.net.URI
import z9.drivers.redis.DistributedCache
import z9.util.UnobfuscatedLoggerFactory

private val logger = UnobfuscatedLoggerFactory.getLogger(IpcHttpClient::class.java, "z9.drivers.ipchttp", "IpcHttpClient")
/**
 * Must match the prefix IpcHttpPublisher writes, or every lookup misses and resolvePeer returns
 * null.
 */
private const val ADDR_KEY_PREFIX = "ipchttp:addr:"

/**
 * Thin HTTP client that resolves the owner of a claim to a peer's
 * advertised `host:port` via the distributed cache, and opens
 * [HttpURLConnection]s to that peer.
 *
 * The [IpcHttpPublisher] writes the address key per task-id:
 *
 *   * `ipchttp:addr:<task-id>` → JSON `{"host":"<ip>","port":<port>}` (30s TTL)
 *
 * [resolvePeer] joins it with the owner task-id returned by `readOwner`.
 */
class IpcHttpClient(private val distributedCache: DistributedCache) {

    data class Peer(val host: String, val port: Int) {
        /**
         * No scheme choice or escaping; host is used as stored, so an IPv6 literal would need
         * brackets to form a valid URL.
         */
        fun baseUrl(): String = "http://$host:$port"
    }

    /**
     * Look up the peer that owns the claim for [ownerClaimKey]. Returns null
     * when no owner is known, the owner has no address registered, or the
     * address record can't be parsed.
     */
    fun resolvePeer(ownerClaimKey: String): Peer? {
        val taskId = distributedCache.readOwner(ownerClaimKey) ?: run {
            if (logger.isDebugEnabled) {
                logger.debug("resolvePeer: no owner for $ownerClaimKey")
            }
            return null
        }
        // A non-String value (or an expired key) is treated the same as no registration.
        val json = distributedCache.get("$ADDR_KEY_PREFIX$taskId") as? String
        if (json == null) {
            logger.warn("resolvePeer: owner $taskId has no address registered (claim for $ownerClaimKey may be stale)")
            return null
        }
        return try {
            val obj = ObjectMapper().readTree(json)
            // asText(null) turns a non-text node into null, so a missing or malformed host also
            // yields null.
            val host = obj.get("host")?.asText(null) ?: return null
            // asInt(-1) maps a non-numeric port to -1, which the positivity check below rejects
            // along with 0.
            val port = obj.get("port")?.asInt(-1) ?: return null
            if (port <= 0) null else Peer(host, port)
        } catch (e: Exception) {
            logger.warn("resolvePeer: failed parsing address JSON for $taskId: $e")
            null
        }
    }

    /**
     * Open an HTTP connection to [peer] at [path]. `connectTimeout` is set
     * to 5s; `readTimeout` is 0 (infinite). Caller is responsible for
     * reading the response body and calling `disconnect()`.
     */
    fun openConnection(peer: Peer, method: String, path: String, query: String? = null): HttpURLConnection {
        val url = buildUrl(peer, path, query)
        val conn = URI(url).toURL().openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.connectTimeout = 5_000
        conn.readTimeout = 0
        conn.doInput = true
        // Only body-carrying methods enable output; setting doOutput on GET would make
        // HttpURLConnection switch to POST.
        if (method == "PUT" || method == "POST" || method == "PATCH") {
            conn.doOutput = true
        }
        return conn
    }

    private fun buildUrl(peer: Peer, path: String, query: String?): String {
        val p = if (path.startsWith("/")) path else "/$path"
        // A blank query is dropped entirely instead of leaving a trailing "?".
        return if (query.isNullOrBlank()) "${peer.baseUrl()}$p" else "${peer.baseUrl()}$p?$query"
    }
}
