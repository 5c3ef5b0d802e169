package z9.drivers.apisync

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Socket

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

/**
 * Opens the gateway-authenticated outbound HTTP `CONNECT` against the tunnel-service stream listener (the
 * HTTP proxy at [TunnelConnectProxy.proxyAddress]) and returns a plain `Socket` already tunneled to the target
 * behind the gateway.
 *
 * Handshake (driver == proxy client): send `CONNECT <target> HTTP/1.1`, the `Host:` header, the
 * `X-Z9-Gateway` header ([TunnelHeaderDefs.HEADER_GATEWAY]) and the `Proxy-Authorization` carrying the
 * per-dial gateway id.
 */
object TunnelConnectSocket {

    /** Cap on the CONNECT response head; guards against a misbehaving peer. */
    private const val MAX_RESPONSE_HEAD_BYTES = 16 * 1024

    /** `\r\n\r\n` packed into an int; the last four bytes read equal this at the end of the response head. */
    private const val BLANK_LINE_TAIL = 0x0D0A0D0A

    @JvmStatic
    fun open(
        proxy: TunnelConnectProxy,
        targetHost: String,
        targetPort: Int,
        timeoutMillis: Int = 15_000
    ): Socket {
        val socket = Socket()
        connect(socket, proxy, targetHost, targetPort, timeoutMillis)
        return socket
    }

    /**
     * Performs the CONNECT handshake against an already-constructed [socket].
     *
     * On success [socket] is tunneled to the target and its read timeout is cleared. On any failure the socket
     * is closed by this method, so the caller doesn't deal with tunnel handshakes.
     */
    @JvmStatic
    fun connect(
        socket: Socket,
        proxy: TunnelConnectProxy,
        targetHost: String,
        targetPort: Int,
        timeoutMillis: Int = 15_000
    ) {
        // Format IPv6 literals per RFC 3986/7230: brackets in the CONNECT request-line / Host authority
        // (else `host:port` is ambiguous, e.g. `::1:80`). No-op for hostnames and IPv4.
        val authority = if (targetHost.contains(':')) "[$targetHost]:$targetPort" else "$targetHost:$targetPort"
        // This stays false on every throwing path, which lets the finally block close the socket.
        var established = false
        try {
            // This one timeout covers both the TCP connect and each blocking read of the response
            // head.
            socket.soTimeout = timeoutMillis
            socket.connect(proxy.proxyAddress, timeoutMillis)

            val request = buildString {
                append("CONNECT ").append(authority).append(" HTTP/1.1\r\n")
                append("Host: ").append(authority).append("\r\n")
                append(TunnelHeaderDefs.HEADER_GATEWAY).append(": ").append(proxy.gatewayId).append("\r\n")
                append("Proxy-Authorization: ").append(proxy.proxyAuthorization).append("\r\n")
                append("\r\n")
            }
            // The request is encoded as US-ASCII, so any non-ASCII character in the host or
            // gateway id becomes '?'.
            socket.getOutputStream().write(request.toByteArray(Charsets.US_ASCII))
            socket.getOutputStream().flush()

            val input = socket.getInputStream()
            // Read byte by byte up to and including the blank line, so nothing past the head is consumed.
            val buf = ByteArrayOutputStream()
            var tail = 0
            // The loop stops at the first CRLFCRLF. A bare LF-only response never matches and runs
            // until the size cap or a read timeout.
            while (tail != BLANK_LINE_TAIL) {
                val b = input.read()
                if (b < 0) {
                    throw IOException("tunnel-service closed the connection before answering CONNECT $authority")
                }
                buf.write(b)
                // The int shifts left 8 bits per byte, so it holds only the last four bytes read.
                // This works as a rolling window without any lookback into buf.
                tail = (tail shl 8) or (b and 0xff)
                // The cap check runs after the write, so a head of exactly 16384 bytes is still
                // accepted.
                if (buf.size() > MAX_RESPONSE_HEAD_BYTES) {
                    throw IOException("CONNECT response head from the tunnel-service exceeds $MAX_RESPONSE_HEAD_BYTES bytes")
                }
            }
            // ISO-8859-1 maps every byte to one char, so decoding can never fail on arbitrary
            // header bytes.
            val head = buf.toString(Charsets.ISO_8859_1.name())
            val lines = head.trimEnd().split("\r\n")

            // A status line like "HTTP/1.1 200 Connection established" splits into at most three
            // parts. The reason phrase may be missing, but the numeric code is required.
            val status = lines[0].split(" ", limit = 3)
                .takeIf { it.size >= 2 && it[0].startsWith("HTTP/") }
                ?.get(1)?.toIntOrNull()
                ?: throw IOException("bad CONNECT response from the tunnel-service: ${lines[0]}")

            // Any 2xx status counts as success. No further bytes were read, so the tunneled stream
            // starts exactly after the blank line.
            if (status / 100 == 2) {
                // A zero timeout means reads block indefinitely, and callers set their own timeout
                // if they need one.
                socket.soTimeout = 0 // tunneled -- from here on the socket is the raw byte stream
                established = true
                return
            }

            // Not established. Drain a small body for the diagnostic (header names are case-insensitive).
            val headers = lines.drop(1).mapNotNull {
                // Only the first colon splits a header line, so values that contain colons stay
                // whole. With a repeated header, the last occurrence wins in toMap.
                if (':' !in it) null else it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim()
            }.toMap()
            // A missing, malformed or negative Content-Length gives an empty body. A chunked body
            // is never read.
            val len = headers["content-length"]?.toIntOrNull() ?: 0
            val body = if (len > 0) {
                // If the peer closes early, readNBytes returns fewer bytes and does not fail.
                String(input.readNBytes(len), Charsets.UTF_8)
            } else ""
            throw TunnelConnectRefusedException(status, headers[TunnelHeaderDefs.HEADER_TUNNEL_STATUS.lowercase()], body)
        } finally {
            // A failure leaves a possibly half-written raw socket behind the thrown exception; close it so the
            // caller doesn't have to. Errors from closing are suppressed.
            if (!established) {
                // Closing is best-effort. A close failure must not replace the exception that is
                // already propagating.
                runCatching { socket.close() }
            }
        }
    }


}
