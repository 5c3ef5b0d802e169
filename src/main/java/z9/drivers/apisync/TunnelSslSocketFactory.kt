package z9.drivers.apisync

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import java.nio.channels.SocketChannel
import java.util.function.BiFunction
import javax.net.ssl.HandshakeCompletedListener
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * An [SSLSocketFactory] for drivers that speak TLS through the tunnel gateway: each socket it
 * creates is a pipe through the gateway, with the real [SSLSocket] from [tls] layered over it.
 */
class TunnelSslSocketFactory(
    private val proxy: TunnelConnectProxy,
    private val tls: SSLSocketFactory
) : SSLSocketFactory() {

    /**
     * Cipher suite lists come from the real TLS factory, since the pipe adds no TLS of its own.
     */
    override fun getDefaultCipherSuites(): Array<String> = tls.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = tls.supportedCipherSuites

    // Layering over an already connected socket goes straight to the real TLS factory.
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        tls.createSocket(s, host, port, autoClose)

    /**
     * Each call returns a fresh unconnected TLS socket; the real SSLSocket exists only once
     * connect succeeds.
     */
    override fun createSocket(): Socket = TlsPipeSocket(proxy, tls)

    // A tunnel pipe cannot bind a local address, so the overloads that take one refuse.
    override fun createSocket(host: String, port: Int): Socket = createSocket().apply {
        // Unresolved on purpose: the host string is used both for the gateway and as the TLS peer
        // host.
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
     * An [SSLSocket] whose [connect] opens a pipe through the tunnel gateway and layers
     * [tlsFactory]'s SSL socket over it; everything else is delegated to that layered socket.
     */
    private class TlsPipeSocket(
        private val proxy: TunnelConnectProxy,
        private val tlsFactory: SSLSocketFactory
    ) : SSLSocket() {
        /** The *real* secure socket, over the pipe - set by [connect] */
        @Volatile private var layered: SSLSocket? = null

        // Throws until connect has layered the real socket, so stream, option and TLS calls fail
        // on an unconnected socket.
        private val s: SSLSocket get() = layered ?: throw SocketException("not connected")

        // Timeout 0 here becomes the 15 s fallback in the overload below.
        override fun connect(endpoint: SocketAddress) = connect(endpoint, 0)

        // The target is expected as an [InetSocketAddress] and is never resolved here: its host
        // string travels to the gateway as given.
        override fun connect(endpoint: SocketAddress, timeout: Int) {
            // A second connect is refused rather than opening another pipe and replacing the
            // layered socket.
            if (this.layered != null) throw SocketException("already connected")
            // Any other SocketAddress type fails here with a ClassCastException.
            val target = endpoint as InetSocketAddress
            // 0 means no limit: fall back to 15 s.
            val pipe = TunnelConnectSocket.open(
                proxy, target.hostString, target.port,
                timeout.takeIf { it > 0 } ?: 15_000
            )
            // The real TLS socket is layered over the pipe and closes it along with itself.
            try {
                this.layered = tlsFactory.createSocket(pipe, target.hostString, target.port, true) as SSLSocket
            } catch (e: IOException) {
                // The pipe is already open, so it must not leak when layering fails.
                pipe.close()
                // Only IOException is caught; any other exception from the factory or the cast
                // leaves the pipe open.
                throw e
            }
        }

        // Bind is refused because the local end of the tunnel pipe is not chosen by this socket.
        override fun bind(bindpoint: SocketAddress?) =
            throw SocketException("a tunnel pipe cannot bind a local address")

        // Before connect these state queries report false instead of throwing, unlike the
        // delegated calls below.
        override fun isConnected(): Boolean = layered?.isConnected ?: false
        override fun isBound(): Boolean = layered?.isBound ?: false
        // Before connect isClosed is false and close does nothing, so closing an unconnected
        // socket has no effect.
        override fun isClosed(): Boolean = layered?.isClosed ?: false
        override fun close() { layered?.close() }

        /** There is no channel to hand out over a tunnel pipe */
        override fun getChannel(): SocketChannel? = null

        override fun getInputStream(): InputStream = s.inputStream
        override fun getOutputStream(): OutputStream = s.outputStream
        override fun shutdownInput() = s.shutdownInput()
        override fun shutdownOutput() = s.shutdownOutput()
        override fun isInputShutdown(): Boolean = s.isInputShutdown
        override fun isOutputShutdown(): Boolean = s.isOutputShutdown

        // Address queries give null, 0 or -1 before connect, the values a plain unconnected Socket
        // reports.
        override fun getInetAddress(): InetAddress? = layered?.inetAddress
        override fun getLocalAddress(): InetAddress? = layered?.localAddress
        override fun getPort(): Int = layered?.port ?: 0
        override fun getLocalPort(): Int = layered?.localPort ?: -1
        override fun getRemoteSocketAddress(): SocketAddress? = layered?.remoteSocketAddress
        override fun getLocalSocketAddress(): SocketAddress? = layered?.localSocketAddress

        // Options cannot be set before connect, because no layered socket exists yet to hold them.
        override fun getSoTimeout(): Int = s.soTimeout
        override fun setSoTimeout(timeout: Int) { s.soTimeout = timeout }
        override fun getTcpNoDelay(): Boolean = s.tcpNoDelay
        override fun setTcpNoDelay(on: Boolean) { s.tcpNoDelay = on }
        override fun getKeepAlive(): Boolean = s.keepAlive
        override fun setKeepAlive(on: Boolean) { s.keepAlive = on }
        override fun getSoLinger(): Int = s.soLinger
        override fun setSoLinger(on: Boolean, linger: Int) { s.setSoLinger(on, linger) }
        override fun getSendBufferSize(): Int = s.sendBufferSize
        override fun setSendBufferSize(size: Int) { s.sendBufferSize = size }
        override fun getReceiveBufferSize(): Int = s.receiveBufferSize
        override fun setReceiveBufferSize(size: Int) { s.receiveBufferSize = size }

        // TLS settings are read from and written to the layered socket, so they too need a
        // completed connect.
        override fun getSupportedCipherSuites(): Array<String> = s.supportedCipherSuites
        override fun getEnabledCipherSuites(): Array<String> = s.enabledCipherSuites
        override fun setEnabledCipherSuites(suites: Array<String>) { s.enabledCipherSuites = suites }
        override fun getSupportedProtocols(): Array<String> = s.supportedProtocols
        override fun getEnabledProtocols(): Array<String> = s.enabledProtocols
        override fun setEnabledProtocols(protocols: Array<String>) { s.enabledProtocols = protocols }
        override fun getSession(): SSLSession = s.session
        override fun getHandshakeSession(): SSLSession? = s.handshakeSession
        override fun addHandshakeCompletedListener(listener: HandshakeCompletedListener) = s.addHandshakeCompletedListener(listener)
        override fun removeHandshakeCompletedListener(listener: HandshakeCompletedListener) = s.removeHandshakeCompletedListener(listener)
        override fun startHandshake() = s.startHandshake()
        override fun getUseClientMode(): Boolean = s.useClientMode
        override fun setUseClientMode(mode: Boolean) { s.useClientMode = mode }
        override fun getNeedClientAuth(): Boolean = s.needClientAuth
        override fun setNeedClientAuth(need: Boolean) { s.needClientAuth = need }
        override fun getWantClientAuth(): Boolean = s.wantClientAuth
        override fun setWantClientAuth(want: Boolean) { s.wantClientAuth = want }
        override fun getEnableSessionCreation(): Boolean = s.enableSessionCreation
        override fun setEnableSessionCreation(flag: Boolean) { s.enableSessionCreation = flag }
        override fun getSSLParameters(): SSLParameters = s.sslParameters
        override fun setSSLParameters(params: SSLParameters) { s.sslParameters = params }
        override fun getApplicationProtocol(): String? = s.applicationProtocol
        override fun getHandshakeApplicationProtocol(): String? = s.handshakeApplicationProtocol

        override fun setHandshakeApplicationProtocolSelector(selector: BiFunction<SSLSocket, List<String>, String>?) {
            s.handshakeApplicationProtocolSelector = selector
        }
        override fun getHandshakeApplicationProtocolSelector(): BiFunction<SSLSocket, List<String>, String>? =
            s.handshakeApplicationProtocolSelector

        // Before connect this shows the gateway id, since there is no layered socket to describe.
        override fun toString(): String = "TlsPipeSocket[${layered ?: "unconnected, via tunnel gateway ${proxy.gatewayId}"}]"
    }
}
