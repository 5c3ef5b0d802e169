package z9.drivers.apisync

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import javax.net.SocketFactory

// A `Socket.connect()` with timeout 0 means *no limit*: this fallback caps the tunnel connect instead.
private const val DEFAULT_TIMEOUT_MILLIS = 15_000

/**
 * A [SocketFactory] for the **cleartext** network drivers: each socket it creates is a pipe through
 * the tunnel gateway, into which the driver runs its real, unmodified protocol stack. The returned
 * [Socket] is unconnected, as the `SocketFactory` contract requires: `connect(remoteAddress, timeout)`
 * opens the pipe through the gateway.
 *
 * [Socket.connect] is overridden, not just [SocketFactory.createSocket], because some clients ask
 * the factory for an *unconnected* socket and then call `socket.connect(InetSocketAddress, timeout)`
 * themselves, never the connecting `createSocket` overloads.
 */
class TunnelSocketFactory(private val proxy: TunnelConnectProxy) : SocketFactory() {
    /**
     * Each call returns a fresh unconnected socket; nothing is shared between sockets except the
     * proxy.
     */
    override fun createSocket(): Socket = PipeSocket(proxy)

    // A tunnel pipe cannot bind a local address, so the overloads that take one refuse.
    override fun createSocket(host: String, port: Int): Socket = createSocket().apply {
        // The address is left unresolved, so the host name reaches the gateway as given and is
        // never looked up locally.
        connect(InetSocketAddress.createUnresolved(host, port))
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        throw SocketException("a tunnel pipe cannot bind a local address")

    override fun createSocket(host: InetAddress, port: Int): Socket = createSocket().apply {
        connect(InetSocketAddress(host, port))
    }

    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int,
    ): Socket = throw SocketException("a tunnel pipe cannot bind a local address")

    /**
     * A plain [Socket] whose `connect(SocketAddress, timeout)` goes through the tunnel gateway via
     * [TunnelConnectSocket.connect] instead of dialing the target directly.
     */
    private class PipeSocket(private val proxy: TunnelConnectProxy) : Socket() {
        /**
         * The target is expected as an [InetSocketAddress] and is never resolved here: its host
         * string travels to the gateway as given.
         */
        override fun connect(endpoint: SocketAddress, timeout: Int) {
            // TunnelConnectSocket.connect dials the gateway through this same socket; while it does,
            // connect goes straight to the plain Socket.
            if (dialingTunnelService) return super.connect(endpoint, timeout)

            // Any other SocketAddress type fails here with a ClassCastException.
            val target = endpoint as InetSocketAddress
            // The flag is set before the tunnel dial so the nested connect on this socket reaches
            // the plain Socket.
            dialingTunnelService = true
            try {
                // A timeout of 0 or below becomes 15 s; a positive timeout is passed unchanged.
                TunnelConnectSocket.connect(this, proxy, target.hostString, target.port, timeout.takeIf { it > 0 } ?: DEFAULT_TIMEOUT_MILLIS)
            } finally {
                // Cleared even on failure, so a later connect on this socket goes through the
                // tunnel again.
                dialingTunnelService = false
            }
        }

        // Plain field, not volatile: the flag is only read inside a connect call on the same
        // thread.
        private var dialingTunnelService = false
    }
}
