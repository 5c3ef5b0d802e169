package z9.tools

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import z9.obfuscation.Obfuscate
import z9.util.SSLUtil
import z9.webserver.HttpStatusCodeException

/**
 * A file-level logger named after Z9HealthCheck, so its output is filtered under that class name.
 */
private val logger: Logger = LogManager.getLogger(Z9HealthCheck::class.java)

/**
 * Probes an HTTP(S) URL, normally the daemon's own /health-check on localhost.
 */
@Obfuscate
object Z9HealthCheck {

    /**
     * GETs url and throws [HttpStatusCodeException] unless the response status is expectedStatus.
     * For https the certificate and host name are not checked: the probe goes to this host, whose
     * certificate is often self-signed.
     */
    @Throws(IOException::class, HttpStatusCodeException::class)
    fun healthCheck(url: String, expectedStatus: Int) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection is HttpsURLConnection) {
                connection.sslSocketFactory = SSLUtil.createTrustingSSLSocketFactory()
                connection.hostnameVerifier = HostnameVerifier { _, _ -> true }
            }
            connection.requestMethod = "GET"
            val status = connection.responseCode
            if (logger.isTraceEnabled) logger.trace("healthCheck: $url: $status")
            if (status != expectedStatus) {
                throw HttpStatusCodeException(status, "health check $url: expected $expectedStatus")
            }
        } finally {
            connection.disconnect()
        }
    }
}
