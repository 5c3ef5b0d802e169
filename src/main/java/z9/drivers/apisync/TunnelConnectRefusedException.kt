package z9.drivers.apisync

import java.io.IOException

/** The tunnel-service answered the `CONNECT` with a non-2xx status. [tunnelStatus] is the `X-Z9-Tunnel-Status`
 *  header value, when present. The [message] carries the status plus the response body. */
class TunnelConnectRefusedException(
    val httpStatus: Int,
    val tunnelStatus: String?,
    message: String
) : IOException("tunnel CONNECT refused: $httpStatus ${tunnelStatus ?: ""} $message".trim())
