/*
 * Builds TLS contexts, trust managers and socket factories for three trust modes: a JKS keystore
 * used as both key store and trust store, a trust-all manager that rejects no chain, and a single
 * pinned server certificate. It can also install permissive JVM-wide defaults on
 * HttpsURLConnection. The trust-all manager from createTrustAllCertsTrustManager feeds both
 * createSSLContext, when checking is skipped, and createTrustingSSLSocketFactory, which
 * disableCertificateValidation installs as the global default. fetchServerCertificate layers TLS
 * over a plain socket with its own trust-all manager, so it can read whatever leaf certificate a
 * server presents, within connect and handshake timeouts.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class SSLUtil {
    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(SSLUtil.class, "z9.util", "SSLUtil");

    // Set connect & handshake timeout to 15sec, instead of default infinite
    final static private int CONNECT_TIMEOUT_MILLIS = 15000;
    final static private int HANDSHAKE_TIMEOUT_MILLIS = 15000;

    private SSLUtil() {}

    /**
     * Loads the keystore once and uses it for both sides. Its private keys authenticate this end.
     * Unless checking is skipped, its certificates are also the only trust anchors, so peers must
     * chain to a certificate stored in this same JKS file rather than to the JVM's default CA set.
     */
    @NonNull
    public static SSLContext createSSLContext(@NonNull String keystorePath, @NonNull String password, boolean skipCertificateChecking) throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException, KeyManagementException, IOException, CertificateException {
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        KeyStore ks = KeystoreUtil.loadKeyStore(keystorePath, password, "JKS");

        // The store password is reused as the key password, so the private keys must be protected
        // by that same password for kmf.init to recover them.
        final char[] passwordChars = password.toCharArray();
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, passwordChars);

        // Bypass certificate validation, allows implementations to accept self-signed certificates if necessary.
        final TrustManager[] trustManagers;
        if(skipCertificateChecking) {
            trustManagers = new TrustManager[] { createTrustAllCertsTrustManager() };
        } else {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(ks);
            trustManagers = tmf.getTrustManagers();
        }

        // A null SecureRandom makes the context use the default source of randomness.
        sslContext.init(kmf.getKeyManagers(), trustManagers, null);
        return sslContext;
    }

    /**
     * Because both check methods are empty, no chain, client or server, is ever rejected. The
     * empty issuer list advertises no preferred certificate authorities to a peer.
     */
    public static TrustManager createTrustAllCertsTrustManager() {
        final X509TrustManager ret = new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            @Override
            public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {}

            @Override
            public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {}
        };
        return ret;
    }

    /**
     * Trusts a server only when its leaf certificate equals the given one and is within its
     * validity dates. The rest of the chain and any CA signatures are not examined, and every
     * client certificate is refused.
     */
    public static TrustManager createPinnedCertTrustManager(@NonNull X509Certificate pinnedCert) {
        return new X509TrustManager() { //create a "fake" TrustManager
            @Override
            public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                throw new CertificateException("Client cert not trusted");
            }

            @Override
            public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                if ((chain == null) || (chain.length == 0)) {
                    throw new CertificateException("Server certificate chain is empty");
                }

                // Both the validity failure and the mismatch are caught and rethrown inside a new
                // CertificateException, so callers see "Certificate validation failed" with the
                // specific reason as its cause.
                try {
                    chain[0].checkValidity(); //check if certificate valid
                    // Certificate.equals compares the encoded forms, so a reissued certificate
                    // with the same key but any changed field does not match.
                    if(!pinnedCert.equals(chain[0])) {
                        throw new CertificateException("Server certificate does not match pinned certificate");
                    }
                } catch (final Exception e) {
                    throw new CertificateException("Certificate validation failed", e);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Reports the pinned certificate as the only accepted issuer.
                return new X509Certificate[] { pinnedCert };
            }
        };
    }

    // TODO What is different with these 2 methods?
    public static void disableCertificateValidation() {
        // Create a hostname verifier that accepts every host
        HostnameVerifier hv =
                new HostnameVerifier() {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session) {
                        return true;
                    }
                };

        // Install the all-trusting trust manager
        try {
            // Both defaults are JVM-wide and apply to HttpsURLConnection instances created
            // afterwards that do not set their own factory or verifier, so those connections skip
            // both chain and hostname checks. Failures are logged, not thrown.
            HttpsURLConnection.setDefaultSSLSocketFactory(createTrustingSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hv);
        } catch (final Exception e) {
            logger.warn(e, e);
        }
    }

    /**
     * Uses no key managers, so the factory offers no client certificate. It returns null instead
     * of throwing when context setup fails, so callers must check the result.
     */
    public static SSLSocketFactory createTrustingSSLSocketFactory() {
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[] { createTrustAllCertsTrustManager() };

        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            return sc.getSocketFactory();
        } catch (final Exception e) {
            logger.warn(e, e);
        }

        return null;
    }

    /**
     * Replaces only the default hostname verifier. Certificate chains are still checked by
     * whatever default socket factory is in place, so this is narrower than
     * disableCertificateValidation.
     */
    public static void httpsLocalhostWorkaround() {
        // Accepts every hostname, logging each one that is verified
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                logger.info(String.format("httpsLocalhostWorkaround: Verifying unconditionally: %s", hostname));
                return true;
            }
        });
    }

    /**
     * A null argument leaves the existing property untouched. JSSE reads these properties when the
     * default SSL context is first built, so the call must come before any default TLS use to have
     * an effect.
     */
    public static void setJavaTrustStore(String filename, String password) {
        if (filename != null) System.setProperty("javax.net.ssl.trustStore", filename);
        if (password != null) System.setProperty("javax.net.ssl.trustStorePassword", password);
    }

    /**
     * Opens its own connection and uses the default 15-second connect and handshake timeouts.
     */
    public static X509Certificate fetchServerCertificate(String host, int port) throws Exception {
        return fetchServerCertificate(null, host, port);
    }

    /**
     * When connected is non-null it is used instead of dialling host and port, and it is closed
     * together with the TLS socket before this returns.
     */
    public static X509Certificate fetchServerCertificate(Socket connected, String host, int port) throws Exception {
        return fetchServerCertificate(connected, host, port, CONNECT_TIMEOUT_MILLIS, HANDSHAKE_TIMEOUT_MILLIS);
    }

    /**
     * With trust-all validation, self-signed, expired or otherwise unverifiable certificates are
     * returned instead of failing the handshake.
     */
    static X509Certificate fetchServerCertificate(Socket connected, String host, int port, int connectTimeoutMillis, int handshakeTimeoutMillis) throws Exception {
        TrustManager[] trustAllManagers = {
                new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {}
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {}
                    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                }
        };

        // Create SSL context with the "trust-all" trust manager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustAllManagers, new SecureRandom());
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();

        Socket plain = connected != null ? connected : new Socket();

        SSLSocket layered;
        try {
            if (connected == null) {
                // Connect with an explicit connect timeout (fail fast on non-listening ports).
                plain.connect(new InetSocketAddress(host, port), connectTimeoutMillis);
            }
            // With autoClose set to true, closing the TLS socket also closes the plain one. If
            // connecting or layering fails, the plain socket is closed here instead, including one
            // the caller passed in.
            layered = (SSLSocket) socketFactory.createSocket(plain, host, port, true);
        } catch (IOException e) {
            plain.close();
            throw e;
        }

        // The layered socket closes the underlying socket too
        try (SSLSocket socket = layered) {
            // Set read timeout for the handshake so we don't block forever
            if (socket.getSoTimeout() == 0) socket.setSoTimeout(handshakeTimeoutMillis);

            // The read timeout above is applied only when the socket has none, so a
            // caller-supplied socket keeps its own. Either way, a silent server makes the
            // handshake fail with a timeout instead of blocking.
            socket.startHandshake();
            SSLSession session = socket.getSession();
            Certificate[] serverCerts = session.getPeerCertificates();

            // Index 0 of the peer chain is the server's own certificate.
            return (X509Certificate) serverCerts[0];
        }
    }
}
