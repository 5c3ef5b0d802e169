package z9.drivers.apisync

/**
 * These header names must match what the tunnel service expects. Renaming them breaks routing.
 */
object TunnelHeaderDefs {
    // custom headers for routing requests through the tunnel service
    const val HEADER_GATEWAY: String = "X-Z9-Gateway" // which gw to route to
    const val HEADER_TARGET_AUTHORITY: String = "X-Z9-Target-Authority" // what is the eventual authority (HTTP)
    const val HEADER_TARGET_SCHEME: String = "X-Z9-Target-Scheme" // scheme of the eventual request
    /**
     * This name is compared lowercased against response headers, so its case here does not matter.
     */
    const val HEADER_TUNNEL_STATUS = "X-Z9-Tunnel-Status" // tunnel status reported on non-2xx CONNECT responses
}
