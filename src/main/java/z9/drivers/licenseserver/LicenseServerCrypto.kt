/*
 * Provides the primitives the client builds on: random passphrases, OpenSSL-compatible password
 * encryption, RSA key wrapping, RSA signature checking and ECDSA signing, certificate key loading,
 * and in-memory zip packing. opensslEncrypt and opensslDecrypt share evpBytesToKey and the same
 * envelope layout. Bytes from one can therefore be read by the other when given the same
 * passphrase. One SecureRandom supplies both the passphrases and the salts.
 */
package z9.drivers.licenseserver

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Crypto primitives for the license server protocol: the OpenSSL MD5 `EVP_BytesToKey` KDF,
 * AES-256-CBC PKCS#7, RSA PKCS#1 v1.5, SHA256withRSA, SHA256withECDSA, and zip packing.
 */
internal object LicenseServerCrypto {

    /**
     * Envelope layout: this magic in bytes 0–7, the salt in bytes 8–15, and ciphertext from byte
     * 16 on.
     */
    private const val OPENSSL_SALTED_MAGIC = "Salted__"
    private val secureRandom = SecureRandom()

    /** 64 random bytes lowercased hex = the 128-char passphrase used per request. */
    fun randomHexPassphrase(): String {
        val bytes = ByteArray(64)
        secureRandom.nextBytes(bytes)
        // Each byte becomes two hex digits, so 64 bytes give 128 characters. Locale.US keeps the
        // digits ASCII, which matters because the passphrase is later encoded as US_ASCII.
        return bytes.joinToString("") { "%02x".format(Locale.US, it) }
    }

    /** OpenSSL `EVP_BytesToKey` (MD5, 1 iteration). */
    private fun evpBytesToKey(passphrase: ByteArray, salt: ByteArray, keyLen: Int, ivLen: Int): Pair<ByteArray, ByteArray> {
        val md5 = MessageDigest.getInstance("MD5")
        var derived = ByteArray(0)
        var block = ByteArray(0)
        // Each round hashes the previous block, then the passphrase, then the salt, and adds 16
        // bytes. A 32-byte key plus a 16-byte IV needs 48 bytes, which takes three rounds.
        while (derived.size < keyLen + ivLen) {
            md5.reset()
            md5.update(block)
            md5.update(passphrase)
            md5.update(salt)
            block = md5.digest()
            derived += block
        }
        // The first keyLen bytes become the key and the next ivLen bytes become the IV.
        return derived.copyOfRange(0, keyLen) to derived.copyOfRange(keyLen, keyLen + ivLen)
    }

    /** `openssl enc -aes-256-cbc -salt -md md5 -k passphrase` output format. */
    fun opensslEncrypt(plain: ByteArray, passphrase: String): ByteArray {
        val salt = ByteArray(8).also { secureRandom.nextBytes(it) }
        val (key, iv) = evpBytesToKey(passphrase.toByteArray(Charsets.US_ASCII), salt, 32, 16)
        // With AES, the JCE name PKCS5Padding pads to 16-byte blocks, which is PKCS#7 padding.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return OPENSSL_SALTED_MAGIC.toByteArray(Charsets.US_ASCII) + salt + cipher.doFinal(plain)
    }

    fun opensslDecrypt(data: ByteArray, passphrase: String): ByteArray {
        // A failed check throws IllegalArgumentException, not IOException. The size test requires
        // at least one ciphertext byte after the 16-byte header.
        require(data.size > 16 && String(data, 0, 8, Charsets.US_ASCII) == OPENSSL_SALTED_MAGIC) {
            "not an OpenSSL Salted__ envelope"
        }
        val salt = data.copyOfRange(8, 16)
        val (key, iv) = evpBytesToKey(passphrase.toByteArray(Charsets.US_ASCII), salt, 32, 16)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        // A wrong passphrase usually shows up here as a padding exception rather than as garbage
        // output.
        return cipher.doFinal(data, 16, data.size - 16)
    }

    fun rsaEncrypt(data: ByteArray, publicKey: PublicKey): ByteArray {
        // PKCS#1 v1.5 accepts at most the modulus length minus 11 bytes. The 128-byte passphrase
        // therefore needs a modulus of at least 139 bytes.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return cipher.doFinal(data)
    }

    fun verifySha256Rsa(data: ByteArray, signature: ByteArray, publicKey: PublicKey): Boolean {
        val sig = java.security.Signature.getInstance("SHA256withRSA")
        sig.initVerify(publicKey)
        sig.update(data)
        // A mismatched signature returns false. A malformed signature can instead throw
        // SignatureException.
        return sig.verify(signature)
    }

    fun signSha256Ecdsa(data: ByteArray, privateKey: PrivateKey): ByteArray {
        val sig = java.security.Signature.getInstance("SHA256withECDSA")
        sig.initSign(privateKey)
        sig.update(data)
        return sig.sign()
    }

    /**
     * Reads one X.509 certificate from the stream and keeps only its public key.
     */
    fun readCertificatePublicKey(pem: java.io.InputStream): PublicKey =
        CertificateFactory.getInstance("X.509").generateCertificate(pem).publicKey

    fun zip(entries: Map<String, ByteArray>): ByteArray {
        val bos = ByteArrayOutputStream()
        // use closes the zip stream, which writes the central directory. That must happen before
        // toByteArray, or the archive is truncated.
        ZipOutputStream(bos).use { zos ->
            for ((name, bytes) in entries) {
                zos.putNextEntry(ZipEntry(name))
                zos.write(bytes)
                zos.closeEntry()
            }
        }
        return bos.toByteArray()
    }

    fun unzip(data: ByteArray): Map<String, ByteArray> {
        val out = LinkedHashMap<String, ByteArray>()
        ZipInputStream(data.inputStream()).use { zis ->
            while (true) {
                val entry = zis.nextEntry ?: break
                // Directories are skipped and paths are cut to their last segment. Entries sharing
                // a base name overwrite earlier ones, so the last one wins.
                if (!entry.isDirectory) out[entry.name.substringAfterLast('/')] = zis.readBytes()
            }
        }
        return out
    }
}
