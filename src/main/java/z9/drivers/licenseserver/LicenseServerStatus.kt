package z9.drivers.licenseserver

/**
 * Status values used for license-server responses.
 */
object LicenseServerStatus {
    /**
     * Values are compared as plain strings.
     */
    const val OK = "OK"
    const val WARNING = "WARNING"
    const val SUSPENDED = "SUSPENDED"
}
