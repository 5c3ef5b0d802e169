package z9.drivers.presentcred

import z9.om.dev.DevPlatform

/**
 * Does the [DevPlatform] support PresentCred messaging
 */
internal fun supportsPresentCred(devPlatform: DevPlatform?): Boolean {
    // A null platform falls to the else branch, so an unknown device never gets PresentCred
    // messaging.
    return when (devPlatform) {
        DevPlatform.Z9_SECURITY,
        DevPlatform.Z9_ZKC5,
        DevPlatform.ASSA_APERIO -> true

        else -> false
    }
}

/**
 * Does the [DevPlatform] support the momentary unlock/relock functionality
 */
internal fun supportsMomentaryUnlock(devPlatform: DevPlatform?): Boolean {
    // Null also yields false; momentary unlock is a wider set than PresentCred, and every
    // PresentCred platform is included here.
    return when (devPlatform) {
        DevPlatform.Z9_SECURITY,
        DevPlatform.Z9_ZKC5,
        DevPlatform.Z9_APOLLO,
        DevPlatform.Z9_MDI,
        DevPlatform.Z9_TRIDIUM,
        DevPlatform.ASSA_APERIO,
        DevPlatform.MERCURY,
        DevPlatform.HID_AERO,
        DevPlatform.FATH_TANLOCK,
        DevPlatform.ZK_OMNI,
        DevPlatform.KORELOCK,
        DevPlatform.ASSA_DSR -> true

        else -> false
    }
}
