package z9.drivers.apisync

/**
 * Parses an `address` config value into the part a socket connects to and, optionally, the gateway to
 * tunnel through.
 *
 * No `@` means a plain direct address. `@` means what follows is the `gateway-id` of the tunnel
 * gateway to go through.
 */
object TunnelableAddressParser {
    /**
     * Whitespace around both parts is trimmed; only the first '@' splits, so any later '@' stays
     * in the gateway-id and is accepted.
     */
    fun parse(address: String): ParsedTunnelableAddress {
        val at = address.indexOf('@')
        // Without '@' the result has gatewayId null, which marks a direct connection. An empty
        // address is returned unchanged.
        if (at < 0) return ParsedTunnelableAddress(address.trim(), gatewayId = null)

        // The part before '@' may be empty; only the gateway-id is checked. Example: "host:1234 @
        // gw1" gives "host:1234" and "gw1".
        val addr = address.substring(0, at).trim()
        val gateway = address.substring(at + 1).trim()
        require(gateway.isNotEmpty()) { "Address '$address' contains '@' but no gateway-id after it" }
        // The gateway-id travels in a header and as a proxy username: whitespace or a control
        // character would break the header, and a colon would split the userinfo.
        gateway.firstOrNull { it == ':' || it.isWhitespace() || it.isISOControl() }?.also { bad ->
            throw IllegalArgumentException(
                "Address '$address' has a gateway-id with a character that cannot travel in a header or proxy username: '${if (bad.isISOControl()) "\\u%04x".format(bad.code) else bad.toString()}'"
            )
        }
        // The gateway-id returned here has passed both checks: it is not empty and has no colon,
        // whitespace or control character.
        return ParsedTunnelableAddress(addr, gateway)
    }
}
