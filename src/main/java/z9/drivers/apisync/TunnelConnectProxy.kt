package z9.drivers.apisync

import java.net.InetSocketAddress
import java.util.Base64

import kotlin.text.Charsets

/**
 * Where to send an outbound HTTP `CONNECT`, and how to authenticate to the tunnel-service HTTP proxy when
 * establishing it.
 *
 * Built per-target via [forAddress]. [proxyAuthorization] is HTTP Basic auth whose *username is the gateway id*
 * and whose password is empty: `Proxy-Authorization: Basic <base64(gatewayId + ":")>`.
 *
 * [gatewayId] additionally rides in an `X-Z9-Gateway` header ([TunnelHeaderDefs.HEADER_GATEWAY]).
 */
data class TunnelConnectProxy(
    val proxyHost: String,
    val proxyPort: Int,
    val gatewayId: String
) {
    /**
     * Built fresh on every read, so the host is resolved again each time a connection is made.
     */
    val proxyAddress: InetSocketAddress get() = InetSocketAddress(proxyHost, proxyPort)

    /** The `Proxy-Authorization` header value (a Basic scheme credential) for this gateway. */
    val proxyAuthorization: String
        get() = "Basic " + Base64.getEncoder().encodeToString("$gatewayId:".toByteArray(Charsets.UTF_8))

    companion object {
        /**
         * Builds the CONNECT-proxy spec for [parsed], or `null` when it is direct (no gateway suffix). A
         * [streamProxyAddress] of `host:port` is required for tunnel-routed targets.
         *
         * @throws IllegalStateException when [parsed] is tunneled but [streamProxyAddress] is blank (configuration problem).
         * @throws IllegalArgumentException when [streamProxyAddress] is not `host:port` or its port is not a number.
         */
        fun forAddress(parsed: ParsedTunnelableAddress, streamProxyAddress: String?): TunnelConnectProxy? {
            // A null gatewayId marks a direct address, which needs no CONNECT proxy, so a blank
            // proxy setting is accepted in that case.
            val gatewayId = parsed.gatewayId ?: return null
            check(!streamProxyAddress.isNullOrBlank()) {
                "Address '${parsed.host}@$gatewayId' is tunnel-routed, but the driver has no tunnel stream proxy " +
                    "(tunnel-service host:port of its stream listener) configured. Set it on the driver's DriverConfig " +
                    "or remove the '@gateway-id' suffix."
            }
            // lastIndexOf is used so only the final colon splits off the port. An unbracketed IPv6
            // literal like "::1:8080" gives host "::1" and port 8080.
            val idx = streamProxyAddress.lastIndexOf(':')
            // This rejects a leading colon (empty host) and a trailing colon (empty port). For
            // example, ":8080" and "host:" both fail here.
            require(idx > 0 && idx < streamProxyAddress.length - 1) {
                "tunnel stream proxy must be host:port, got '$streamProxyAddress'"
            }
            // toIntOrNull accepts signed values such as "-1", and nothing here checks the range.
            // The InetSocketAddress constructor rejects ports outside 0..65535 only later, when
            // proxyAddress is read.
            val port = streamProxyAddress.substring(idx + 1).toIntOrNull()
                ?: throw IllegalArgumentException("tunnel stream proxy port is not a number: '$streamProxyAddress'")
            // Only the host part is trimmed. A space before the port number makes toIntOrNull fail
            // instead.
            return TunnelConnectProxy(streamProxyAddress.substring(0, idx).trim(), port, gatewayId)
        }
    }
}
