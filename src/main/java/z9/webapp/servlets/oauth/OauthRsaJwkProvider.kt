/*
 * Builds the RSA JSON Web Key used to sign tokens from a JKS keystore described by KeystoreConfig.
 * The private key and the certificate both come from the alias "mykey", and the public half is
 * taken from that certificate. Any missing or non-RSA entry throws IllegalStateException.
 */
package z9.webapp.servlets.oauth

import com.nimbusds.jose.jwk.RSAKey
import z9.config.KeystoreConfig
import z9.util.KeystoreUtil
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey

object OauthRsaJwkProvider {

    @Throws(Exception::class)
    fun loadOrGenerateRsaJwk(keystoreConfig: KeystoreConfig): RSAKey {
        // Runs before the load, with RSA as the algorithm type passed for the keystore.
        KeystoreUtil.generateKeystoreIfMissing(
            keystoreConfig, KeystoreUtil.KeyAlgorithmType.RSA
        )
        val store: KeyStore = KeystoreUtil.loadKeyStore(
            keystoreConfig.keystore, keystoreConfig.keystorePassword, "JKS"
        )

        // The keystore password also serves as the key's password.
        val key =
            store.getKey("mykey", keystoreConfig.keystorePassword.toCharArray())
            ?: throw IllegalStateException("Key not found under alias 'mykey'")
        check(key is RSAPrivateKey) { "Expected RSAPrivateKey, got ${key.javaClass.name}" }

        val cert =
            store.getCertificate("mykey") as? X509Certificate
                ?: throw IllegalStateException("Certificate not found for alias 'mykey'")

        val publicRsa = cert.publicKey as? RSAPublicKey
            ?: throw IllegalStateException("Public key is not an RSA key")

        // The fixed key id is later copied into every JWS header, so verifiers can select this
        // key.
        return RSAKey.Builder(publicRsa)
            .privateKey(key)
            .keyID("z9-signing-key")
            .build()
    }

}
