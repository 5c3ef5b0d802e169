/*
 * Wraps the factory returned by SSLUtil.createTrustingSSLSocketFactory and forwards both
 * cipher-suite queries and all five createSocket overloads to it unchanged. Each instance builds
 * its own delegate, and getDefault returns a new instance on every call, so instances share no
 * state.
 */
package z9.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * SSL socket factory that accepts any server certificate, for LDAP connections configured to trust
 * all. JNDI loads it by class name ("java.naming.ldap.factory.socket") and calls
 * {@link #getDefault()}.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class TrustingSSLSocketFactory extends SSLSocketFactory {

    /**
     * Set once when the instance is constructed; every overridden method reads it and none
     * replaces it.
     */
    private final SSLSocketFactory delegate = SSLUtil.createTrustingSSLSocketFactory();

    /**
     * Hides SocketFactory.getDefault. The class-name lookup calls this static method reflectively,
     * so its name and signature must stay as they are.
     */
    public static SocketFactory getDefault() {
        return new TrustingSSLSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the
     * returned socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
