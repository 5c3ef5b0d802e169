package z9.webapp.servlets.oauth

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

private val logger: Logger = LogManager.getLogger(OauthCimdClientRegistry::class.java)

/**
 * [OauthClientRegistry] that resolves HTTPS `client_id` URLs as
 * Client ID Metadata Document (CIMD) references.
 *
 * For each client id it:
 *
 *  - validates the URL is `https://` and host-allowlisted, or, with no
 *    allowlist, that its host resolves only to public addresses,
 *  - GETs the document via JDK [HttpClient] with a small timeout and size cap,
 *  - checks that a `client_id` declared in the document equals the document URL,
 *  - caches the result for [cacheTtlMillis],
 *  - then validates the `redirect_uri` against `redirect_uris`.
 *
 * Redirects are not followed by the default HTTP client.
 */
class OauthCimdClientRegistry @JvmOverloads constructor(
    /**
     * If non-empty, only CIMD hosts in this set are fetched; others are
     * treated as unknown (fail closed). Empty = allow any https host whose
     * addresses are all public (no loopback, private or link-local).
     */
    private val allowedHosts: Set<String> = emptySet(),
    private val cacheTtlMillis: Long = DEFAULT_CACHE_TTL_MILLIS,
    private val httpClient: HttpClient = defaultHttpClient(),
    private val maxDocumentBytes: Long = DEFAULT_MAX_DOCUMENT_BYTES
) : OauthClientRegistry {

    private val objectMapper = ObjectMapper()
    private val cache = ConcurrentHashMap<String, CachedMetadata>()

    override fun getRedirectUri(clientId: String): String? {
        return fetchMetadata(clientId)?.redirectUris?.firstOrNull()
    }

    override fun validateClient(clientId: String, clientSecret: String?): OauthClientInfo? {
        // CIMD clients are public: a presented client_secret is ignored.
        val meta = fetchMetadata(clientId) ?: return null
        if (clientSecret != null) {
            logger.info("CIMD client presented a client_secret; ignoring (public client) for clientId=$clientId")
        }
        return OauthClientInfo(clientId, meta.redirectUris.firstOrNull() ?: "")
    }

    override fun validateRedirectUri(clientId: String, redirectUri: String): Boolean {
        val meta = fetchMetadata(clientId) ?: return false
        val ok = meta.redirectUris.any { registered -> redirectUriMatches(registered, redirectUri) }
        if (!ok) {
            logger.info(
                "CIMD redirect_uri not in document for clientId=$clientId: requested=$redirectUri, " +
                    "registered=${meta.redirectUris}"
            )
        }
        return ok
    }

    /**
     * Fetch (or return cached) the metadata document for a CIMD client_id.
     * Returns null if the id is invalid, disallowed, unreachable, malformed,
     * or the document declares a different client_id. Failures are cached
     * too, so a broken URL is not refetched until the cache entry expires.
     */
    fun fetchMetadata(clientId: String): CimdMetadata? {
        val now = System.currentTimeMillis()
        val cached = cache[clientId]
        if (cached != null && (now - cached.fetchedAtMillis) < cacheTtlMillis) {
            return cached.metadata
        }
        val fetched = doFetch(clientId)
        cache[clientId] = CachedMetadata(fetched, now)
        return fetched
    }

    private fun doFetch(clientId: String): CimdMetadata? {
        val uri = try {
            URI.create(clientId)
        } catch (e: IllegalArgumentException) {
            logger.warn("Invalid CIMD client_id URI: $clientId: $e")
            return null
        }
        if (!"https".equals(uri.scheme, ignoreCase = true)) {
            logger.warn("CIMD client_id must be https: $clientId")
            return null
        }
        val host = uri.host
        if (host == null) {
            logger.warn("CIMD client_id has no host: $clientId")
            return null
        }
        if (allowedHosts.isNotEmpty() && allowedHosts.none { it.equals(host, ignoreCase = true) }) {
            logger.warn("CIMD client_id host not allowed: $host (allowed=$allowedHosts)")
            return null
        }
        if (allowedHosts.isEmpty() && !isPublicHost(host)) {
            logger.warn("CIMD client_id host is not a public address: $host")
            return null
        }

        return try {
            val request = HttpRequest.newBuilder()
                .uri(uri)
                .timeout(Duration.ofSeconds(REQUEST_TIMEOUT_SECONDS))
                .header("Accept", "application/json")
                .GET()
                .build()
            val response = httpClient.send(request, HttpResponse.BodyHandlers.ofInputStream())
            if (response.statusCode() != 200) {
                response.body()?.close()
                logger.warn("CIMD fetch returned ${response.statusCode()} for $clientId")
                return null
            }
            // At most one byte past the cap is read, so an over-cap body is never fully buffered.
            val body = response.body()?.use { it.readNBytes((maxDocumentBytes + 1).toInt()) }
            if (body == null || body.size > maxDocumentBytes) {
                logger.warn("CIMD document missing or too large for $clientId (limit=$maxDocumentBytes)")
                return null
            }
            parseMetadata(clientId, String(body, Charsets.UTF_8))
        } catch (e: IOException) {
            logger.warn("Failed to fetch CIMD document for $clientId: $e")
            null
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            logger.warn("Interrupted fetching CIMD document for $clientId: $e")
            null
        }
    }

    private fun parseMetadata(clientId: String, body: String): CimdMetadata? {
        val root: JsonNode = objectMapper.readTree(body)
        // A client_id declared in the document must match the URL it was fetched from.
        val documentClientId = root.path("client_id").asText(null)
        if (documentClientId != null && documentClientId != clientId) {
            logger.warn("CIMD document client_id mismatch: fetched from $clientId but document declares $documentClientId")
            return null
        }
        val redirectNode = root.path("redirect_uris")
        if (!redirectNode.isArray || redirectNode.isEmpty) {
            logger.warn("CIMD document has no redirect_uris array for $clientId")
            return null
        }
        val redirectUris = redirectNode.map { it.asText(null) }.filterNotNull().filter { it.isNotBlank() }
        if (redirectUris.isEmpty()) {
            logger.warn("CIMD document redirect_uris empty after parsing for $clientId")
            return null
        }
        val clientName = root.path("client_name").asText(null)
        return CimdMetadata(clientId = clientId, redirectUris = redirectUris, clientName = clientName)
    }

    /** Parsed Client ID Metadata Document. */
    data class CimdMetadata(
        val clientId: String,
        val redirectUris: List<String>,
        val clientName: String?
    )

    private data class CachedMetadata(
        val metadata: CimdMetadata?,
        val fetchedAtMillis: Long
    )

    companion object {
        /** 1 hour. */
        const val DEFAULT_CACHE_TTL_MILLIS: Long = 60L * 60L * 1000L
        /** 64 KiB cap on the metadata document. */
        const val DEFAULT_MAX_DOCUMENT_BYTES: Long = 64L * 1024L
        private const val REQUEST_TIMEOUT_SECONDS: Long = 10L
        private const val CONNECT_TIMEOUT_SECONDS: Long = 10L

        private fun defaultHttpClient(): HttpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(CONNECT_TIMEOUT_SECONDS))
            // No redirect following.
            .followRedirects(HttpClient.Redirect.NEVER)
            .build()

        /**
         * Compare a registered redirect_uri with a requested one.
         *
         * Default is exact string equality. The one exception is loopback
         * redirects (`http://` scheme with host `localhost` or `127.0.0.1`
         * on both sides): there the port is ignored so native clients can use
         * ephemeral callback ports, while scheme, host and path must still match.
         * Everything else fails closed.
         */
        fun redirectUriMatches(registered: String, requested: String): Boolean {
            if (registered == requested) return true
            val reg = try { URI.create(registered) } catch (_: IllegalArgumentException) { return false }
            val req = try { URI.create(requested) } catch (_: IllegalArgumentException) { return false }

            // Loopback-any-port: only for http scheme + loopback host.
            if (!isLoopback(reg) || !isLoopback(req)) return false
            return reg.scheme.equals(req.scheme, ignoreCase = true) &&
                reg.host.equals(req.host, ignoreCase = true) &&
                normalizePath(reg.path) == normalizePath(req.path)
        }

        private fun isLoopback(uri: URI): Boolean {
            val host = uri.host ?: return false
            if (!"http".equals(uri.scheme, ignoreCase = true)) return false
            return "localhost".equals(host, ignoreCase = true) ||
                host == "127.0.0.1"
        }

        private fun normalizePath(path: String?): String = if (path.isNullOrEmpty()) "/" else path

        /** True if the host resolves, and only to addresses outside loopback, private, link-local and multicast ranges. */
        private fun isPublicHost(host: String): Boolean {
            val addresses = try { InetAddress.getAllByName(host) } catch (_: UnknownHostException) { return false }
            return addresses.none { a ->
                a.isLoopbackAddress || a.isAnyLocalAddress || a.isLinkLocalAddress || a.isSiteLocalAddress ||
                    a.isMulticastAddress || (a is Inet6Address && (a.address[0].toInt() and 0xfe) == 0xfc)
            }
        }
    }
}
