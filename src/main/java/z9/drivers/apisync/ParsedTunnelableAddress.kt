package z9.drivers.apisync

/**
 * Represents an ipAddressOrHost that contains optional instruction to "tunnel" the connection through a proxyhttp.
 */
data class ParsedTunnelableAddress (
        /**
         * The IP address or hostname of the destination host. For "tunnelled" addresses,
         * this is the destination of the traffic that will be sent through the proxyhttp.
         */
        val host: String,

        /**
         * The proxyhttp destination gatewayId, such as "gw0".
         *
         * Will be null for non-tunneled addresses
         */
        val gatewayId: String?,
) {

    /**
     * Tunneled is decided only by gatewayId being present; host is the final destination in both
     * cases.
     */
    val isTunneled: Boolean
        get() = gatewayId != null
}
