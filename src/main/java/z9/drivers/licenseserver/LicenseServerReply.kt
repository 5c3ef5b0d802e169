package z9.drivers.licenseserver

import java.util.Date

/**
 * A parsed license-server reply (see [LicenseServerClient.submitReport]).
 */
class LicenseServerReply(
    val requestId: Long,
    val licenseStatus: String?,
    val message: String?,
    val graceDeadline: Date?,
)
