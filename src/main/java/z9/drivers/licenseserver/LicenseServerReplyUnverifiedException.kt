package z9.drivers.licenseserver

import java.io.IOException

/**
 * Raised when a license-server reply's signature does not verify against the
 * configured server public key. The driver treats the attempt as a
 * non-delivery.
 */
class LicenseServerReplyUnverifiedException(message: String) : IOException(message)
