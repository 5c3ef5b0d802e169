package z9.drivers.apisync

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.defaultRequest

/**
 * Helper functions for configuring the driver HTTP client to use the tunnel service.
 */

object TunnelHttpClientHelper {

    /**
     * Resolves the effective `disableEncryption` (use `http` instead of `https`) for a tunnelable controller address.
     *
     * An explicit [disableEncryption] always wins. Otherwise [defaultDisableEncryption] applies, except that when the
     * caller has opted in via [loopbackTunnelDefaultsToHttp] and the address is loopback-tunneled (e.g. `127.0.0.1@gw`,
     * `localhost@gw`, `[::1]@gw`) the result is `true`.
     */
    fun resolveDisableEncryption(
        address: String?,
        disableEncryption: Boolean?,
        defaultDisableEncryption: Boolean = false,
        loopbackTunnelDefaultsToHttp: Boolean = false
    ): Boolean {
        // An explicit setting overrides both the opt-in and the address-based check.
        if (disableEncryption != null) return disableEncryption
        if (!loopbackTunnelDefaultsToHttp) return defaultDisableEncryption
        val atIndex = address?.indexOf('@') ?: -1
        if (atIndex < 0) return defaultDisableEncryption
        // Only the part before the first '@' is checked. For example, "localhost:8080@gw" gives
        // "localhost:8080", and isLoopbackHost strips the port.
        val host = address!!.substring(0, atIndex).trim()
        // A loopback target forces http, but a non-loopback one can still be http when the default
        // says so.
        return isLoopbackHost(host) || defaultDisableEncryption
    }

    /** True for `localhost`, the IPv6 loopback `::1` (bracketed or not), or an IPv4 loopback literal in `127.0.0.0/8`. */
    fun isLoopbackHost(host: String): Boolean {
        val h = stripPort(host)
        // After stripPort, "[::1]" and "[::1]:80" both reduce to "::1". A bare "::1" has several
        // colons, so it is left unchanged.
        if (h.equals("localhost", ignoreCase = true) || h == "::1") return true
        val octets = h.split('.')
        return octets.size == 4 && octets[0] == "127" &&
            octets.all { it.toIntOrNull()?.let { n -> n in 0..255 } == true }
    }

    /** Strips a trailing `:port` from a `host` or `host:port` authority, unwrapping a bracketed `[host]:port`. No-op when no port is present. */
    fun stripPort(host: String): String = when {
        // An unmatched '[' returns the input unchanged. Anything after ']' is dropped without
        // checking it.
        host.startsWith("[") -> host.indexOf(']').let { if (it > 0) host.substring(1, it) else host }
        // The port is stripped only when there is exactly one colon and it is followed by digits.
        // This leaves unbracketed IPv6 literals untouched.
        host.lastIndexOf(':').let { it > 0 && host.indexOf(':') == it && host.substring(it + 1).all(Char::isDigit) } ->
            host.substring(0, host.lastIndexOf(':'))
        else -> host
    }

    /**
     * Computes the scheme/host base URL for a controller address.  For a tunnel-routed (`@gateway-id`) address the base is the
     * driver's [tunnelServiceUrl] and the per-request headers carry the target — see [configureIfTunneled].
     */
    fun computeBaseUrl(parsed: ParsedTunnelableAddress, port: Int?, scheme: String, tunnelServiceUrl: String?): String {
        if (parsed.isTunneled) {
            check(!tunnelServiceUrl.isNullOrBlank()) {
                "Controller address '${parsed.host}@${parsed.gatewayId}' is tunnel-routed, but the driver has no tunnelServiceUrl " +
                    "configured. Set it on the driver's DriverConfig or remove the '@gateway-id' suffix."
            }
            // The trailing slash is trimmed so that joined paths don't produce "//".
            return tunnelServiceUrl.trimEnd('/')
        } else {
            // A port of 0 is treated like null, meaning the scheme's default port.
            val portStr = if (port != null && port != 0) ":$port" else ""
            return "$scheme://${parsed.host}$portStr"
        }

    }

    /**
     * If [parsed] is tunnel-routed, adds the default per-request headers ([TunnelHeaderDefs]) to [config] so every call is
     * dispatched through the tunnel service targeting `host[:port]` behind the gateway. No-op for a direct address.
     */
    fun configureIfTunneled(config: HttpClientConfig<*>, parsed: ParsedTunnelableAddress, port: Int?, scheme: String) {
        if (!parsed.isTunneled)
            return

        // The target authority is not bracketed, so an IPv6 host is sent as given in parsed.host.
        val authority = if (port != null && port != 0) "${parsed.host}:$port" else parsed.host
        // This cannot be null because isTunneled returned true above.
        val gatewayId = parsed.gatewayId!! // !!-okay: condition

        // every request carries the gateway, target authority and target scheme
        config.defaultRequest {
            // append adds to existing values. A request that also sets these headers ends up
            // sending both values.
            headers.append(TunnelHeaderDefs.HEADER_GATEWAY, gatewayId)
            headers.append(TunnelHeaderDefs.HEADER_TARGET_AUTHORITY, authority)
            headers.append(TunnelHeaderDefs.HEADER_TARGET_SCHEME, scheme)
        }
    }
}
