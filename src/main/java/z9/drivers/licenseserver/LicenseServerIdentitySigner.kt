package z9.drivers.licenseserver

import java.io.File
import java.security.PrivateKey
import java.security.PublicKey
import java.util.Base64

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import z9.config.KeystoreConfig
import z9.util.KeystoreUtil

private val logger: Logger = LogManager.getLogger(LicenseServerIdentitySigner::class.java)

/**
 * Signs license-server report requests with this system's **identity** key — an
 * EC keystore that is generated on first use if missing.
 *
 * The private key never leaves the keystore; the certificate's public key (PEM)
 * ships on every report so the server can pin/verify.
 */
class LicenseServerIdentitySigner(
    private val keystoreConfig: KeystoreConfig,
    private val certificateSubject: String,
) {
    private val lock = Any()
    private var loadAttempted = false
    private var privateKey: PrivateKey? = null
    private var publicKey: PublicKey? = null

    /**
     * Loads (or first-use provisions) the identity keypair. Returns false if
     * the key cannot be established; callers must then treat identity as absent.
     */
    fun ensureProvisioned(): Boolean {
        // The first caller does the load or generation while holding the lock, and every later
        // caller reuses the result. A failure is also remembered, so nothing is retried until the
        // process restarts.
        synchronized(lock) {
            if (loadAttempted) {
                return privateKey != null
            }
            loadAttempted = true
            return try {
                // This is checked before generation so the log can tell a loaded key apart from a
                // newly created one.
                val preExisted = File(keystoreConfig.keystore).exists()
                KeystoreUtil.generateKeystoreIfMissing(
                    keystoreConfig, certificateSubject, KeystoreUtil.KeyAlgorithmType.EC)
                val keyStore = KeystoreUtil.loadKeyStore(
                    keystoreConfig.keystore,
                    keystoreConfig.keystorePassword,
                    keystoreTypeFor(keystoreConfig.keystore))
                val key = keyStore.getKey(
                    "mykey",
                    keystoreConfig.keystorePassword.toCharArray())
                // A missing alias makes getKey return null, which fails this check and ends in
                // false.
                if (key is PrivateKey) {
                    privateKey = key
                    // The public key may stay null when there is no certificate. Signing still
                    // works, but getPublicKeyPem then returns null.
                    publicKey = keyStore.getCertificate("mykey")?.publicKey
                    if (preExisted) {
                        logger.info("LicenseServerIdentitySigner: loaded system identity key " +
                                    "from ${keystoreConfig.keystore}")
                    } else {
                        // The server pins the FIRST key a system signs with; a
                        // key regenerated on every restart gets every later
                        // report rejected. Loud on purpose.
                        logger.warn(
                            "LicenseServerIdentitySigner: generated a NEW system identity key at " +
                            "${keystoreConfig.keystore} -- the license server pins the first key " +
                            "it accepts and rejects every report signed with a different one, so " +
                            "unless this path is on storage that survives a restart or redeploy, " +
                            "this system's reports will stop being recorded after the first. " +
                            "On a first install this is expected; seeing it after every restart is not.")
                    }
                    true
                } else {
                    logger.error("LicenseServerIdentitySigner: keystore ${keystoreConfig.keystore} " +
                                 "has no private key under alias mykey; " +
                                 "usage report signing unavailable")
                    false
                }
            } catch (e: Exception) {
                logger.error("LicenseServerIdentitySigner: unable to provision/load the system " +
                             "identity key (${keystoreConfig.keystore}); usage report signing " +
                             "unavailable: $e", e)
                false
            }
        }
    }

    /** Signs [payload]; returns null when identity is unavailable. */
    fun sign(payload: ByteArray): ByteArray? {
        if (!ensureProvisioned()) {
            return null
        }
        return try {
            // The non-null assertion holds because ensureProvisioned returned true only after
            // privateKey was set.
            LicenseServerCrypto.signSha256Ecdsa(payload, privateKey!!)
        } catch (e: Exception) {
            logger.error("LicenseServerIdentitySigner: signing failed: $e", e)
            null
        }
    }

    /** The identity public key as PEM (SPKI form), or null when unavailable. */
    fun getPublicKeyPem(): String? {
        if (!ensureProvisioned()) {
            return null
        }
        val key = publicKey ?: return null
        // key.encoded is the X.509 SubjectPublicKeyInfo DER, written as a single Base64 line
        // without 64-column wrapping.
        val der = Base64.getEncoder().encodeToString(key.encoded)
        return "-----BEGIN PUBLIC KEY-----\n$der\n-----END PUBLIC KEY-----\n"
    }

    private fun keystoreTypeFor(keystorePath: String): String {
        // Only the .pfx and .p12 extensions select PKCS12. Every other path, including one with no
        // extension, is opened as JKS.
        return if (keystorePath.endsWith(".pfx") || keystorePath.endsWith(".p12")) {
            "PKCS12"
        } else {
            "JKS"
        }
    }
}
