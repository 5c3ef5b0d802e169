/*
 * Sends one usage report to the license server and returns the server's verified reply.
 * buildRequestZip makes two random passphrases. The first encrypts the report. The second is
 * returned to the caller, and the server needs it to encrypt its reply. Both passphrases are
 * RSA-encrypted to the server's public key and packed next to the identity signature. submitReport
 * posts that zip as multipart and rejects non-2xx and JSON responses. parseReply then decrypts the
 * reply, checks the server's RSA signature and matches the requestId. The reply passphrase exists
 * only as a local in submitReport between the two calls.
 */
package z9.drivers.licenseserver

import java.io.IOException
import java.security.PublicKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.apache.http.client.config.RequestConfig
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.impl.client.HttpClients
import org.apache.http.util.EntityUtils
import org.json.JSONObject

/** Client for the license server's usage-report endpoint (/usageReport, zip + openssl dialect). */
internal class LicenseServerClient(
    private val baseUrl: String,
    private val serverPublicKey: PublicKey,
    private val signer: LicenseServerIdentitySigner,
) {

    /** Builds the multipart request zip to the server's public key. Pure of I/O except signing. */
    fun buildRequestZip(reportJsonBytes: ByteArray): Pair<ByteArray, String> {
        // Each request gets fresh passphrases, so no key material is shared between reports.
        val requestPassphrase = LicenseServerCrypto.randomHexPassphrase()
        val replyPassphrase = LicenseServerCrypto.randomHexPassphrase()
        // The signature covers the plaintext JSON bytes, not the encrypted entry, so the server
        // must decrypt before it can check it. A null from the signer aborts the whole submission.
        val signature = signer.sign(reportJsonBytes)
            ?: throw IOException("usage report signing unavailable (identity key not loaded)")
        // A linkedMapOf keeps the entries in this order inside the zip.
        val zip = LicenseServerCrypto.zip(linkedMapOf(
            "data.enc" to LicenseServerCrypto.opensslEncrypt(reportJsonBytes, requestPassphrase),
            "key.bin.enc" to LicenseServerCrypto.rsaEncrypt(
                requestPassphrase.toByteArray(Charsets.US_ASCII), serverPublicKey),
            "key.reply.bin.enc" to LicenseServerCrypto.rsaEncrypt(
                replyPassphrase.toByteArray(Charsets.US_ASCII), serverPublicKey),
            "data.sig" to signature,
        ))
        // The reply passphrase must reach parseReply unchanged. The reply cannot be decrypted
        // without it.
        return zip to replyPassphrase
    }

    /** Parses the signed reply zip → verified [LicenseServerReply]. */
    fun parseReply(replyZip: ByteArray, replyPassphrase: String, expectedRequestId: Long): LicenseServerReply {
        val entries = LicenseServerCrypto.unzip(replyZip)
        val enc = entries[REPLY_ENC_ENTRY] ?: throw IOException("reply zip missing $REPLY_ENC_ENTRY")
        val sig = entries[REPLY_SIG_ENTRY] ?: throw IOException("reply zip missing $REPLY_SIG_ENTRY")
        // Decryption comes before verification because the server signs the decrypted JSON.
        val plain = LicenseServerCrypto.opensslDecrypt(enc, replyPassphrase)
        if (!LicenseServerCrypto.verifySha256Rsa(plain, sig, serverPublicKey)) {
            // An unverifiable reply is a distinct failure class, never treated as an ack.
            throw LicenseServerReplyUnverifiedException("reply signature verification failed")
        }
        // The requestId comparison ties the reply to this request, so a reply meant for another
        // report is refused even when its signature is valid.
        val json = JSONObject(String(plain, Charsets.UTF_8))
        val replyRequestId = json.getLong("requestId")
        if (replyRequestId != expectedRequestId) {
            throw IOException("reply requestId mismatch: expected $expectedRequestId, got $replyRequestId")
        }
        // A missing instance object becomes an empty one, so each reply field below falls back to
        // its null default instead of throwing.
        val instance = json.optJSONObject("instance") ?: JSONObject()
        return LicenseServerReply(
            requestId = replyRequestId,
            licenseStatus = instance.optString("licenseStatus", null),
            message = instance.optString("message", null),
            graceDeadline = parseDate(instance.optString("graceDeadline", null)),
        )
    }

    /**
     * Sends one report and returns the verified reply. Authority requires a real reply zip:
     * an unsigned JSON-only acknowledgment throws [LicenseServerReplyUnverifiedException].
     */
    fun submitReport(reportJson: JSONObject): LicenseServerReply {
        // These exact bytes are both signed and encrypted, so the indentation here also fixes what
        // the signature covers.
        val reportJsonBytes = reportJson.toString(2).toByteArray(Charsets.UTF_8)
        // The report must already carry a numeric requestId; getLong throws otherwise. The same
        // value is later required in the reply.
        val requestId = reportJson.getLong("requestId")
        val (requestZip, replyPassphrase) = buildRequestZip(reportJsonBytes)
        val requestConfig = RequestConfig.custom()
            .setConnectTimeout(TIMEOUT_MILLIS)
            .setSocketTimeout(TIMEOUT_MILLIS)
            .setConnectionRequestTimeout(TIMEOUT_MILLIS)
            .build()
        // A new HTTP client is built and closed for every report. Nothing is pooled across calls.
        return HttpClients.custom().setDefaultRequestConfig(requestConfig).build().use { http ->
            val post = HttpPost(baseUrl.trimEnd('/') + ENDPOINT_PATH)
            val multipart = MultipartEntity()
            multipart.addPart("file", ByteArrayBody(requestZip, "application/binary", "usageReport.data"))
            post.entity = multipart
            http.execute(post).use { response ->
                val status = response.statusLine.statusCode
                // A response with no entity is treated as an empty body. It then fails in
                // parseReply, or appears empty in the error text.
                val responseBytes = response.entity?.let { EntityUtils.toByteArray(it) } ?: ByteArray(0)
                if (status !in 200..299) {
                    // Only the first 500 characters of the body go into the message, which keeps
                    // large error pages out of logs.
                    throw IOException("license server returned HTTP $status: ${String(responseBytes, Charsets.UTF_8).take(500)}")
                }
                val contentType = response.getFirstHeader("Content-Type")?.value ?: ""
                // The match is a plain substring test on the first Content-Type header. Any value
                // containing "json" is refused before unzip is attempted.
                if (contentType.contains("json")) {
                    throw LicenseServerReplyUnverifiedException(
                        "license server accepted the report but returned an unsigned JSON acknowledgment instead of a reply zip")
                }
                parseReply(responseBytes, replyPassphrase, requestId)
            }
        }
    }

    companion object {
        const val ENDPOINT_PATH = "/usageReport"
        const val REPLY_ENC_ENTRY = "usageReport.reply.json.enc"
        const val REPLY_SIG_ENTRY = "usageReport.reply.json.sha256"
        /**
         * The same 30-second limit applies separately to connecting, to socket reads, and to
         * leasing a connection.
         */
        private const val TIMEOUT_MILLIS = 30_000
    }

    /**
     * Tries a full UTC timestamp ending in a literal Z, then a date-only form read as UTC
     * midnight. Blank input, or input matching neither pattern, yields null.
     */
    private fun parseDate(s: String?): Date? {
        if (s.isNullOrBlank()) return null
        for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(pattern).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(s)
            } catch (e: Exception) {
                // try next pattern
            }
        }
        return null
    }
}
