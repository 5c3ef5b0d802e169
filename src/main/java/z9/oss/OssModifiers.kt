/*
 * Walks a grant's access modifiers in a fixed order and reports the first that is set, so callers
 * can name the offending modifier when refusing an OSS reduction. A Boolean flag counts as set
 * only when it is exactly true, so false and null both pass; an object-valued modifier counts once
 * it is non-null. When several are set, only the earliest in this order is named.
 */
package z9.oss

import z9.om.cred.priv.DoorAccessModifiers
import z9.om.cred.priv.EscortModifier

/**
 * Returns the name of the first [DoorAccessModifiers] modifier set on this grant that the OSS
 * reduction cannot represent, or null if every set modifier is representable.
 */
fun firstUnrepresentableModifier(m: DoorAccessModifiers?): String? {
    // A grant with no modifiers object has nothing set, so nothing can block it.
    if (m == null) return null
    if (m.watch                            == true) return "watch"
    if (m.duress                           == true) return "duress"
    if (m.useLimit                         != null) return "useLimit"
    if (m.apbExempt                        == true) return "apbExempt"
    if (m.blockedExempt                    == true) return "blockedExempt"
    if (m.confirmingPinExempt              == true) return "confirmingPinExempt"
    if (m.owner                            == true) return "owner"
    // An escort of NONE is treated the same as no escort at all.
    if (m.escort                           != null && m.escort != EscortModifier.NONE) return "escort"
    if (m.overrideDoorMode                 != null) return "overrideDoorMode"
    if (m.privacyExempt                    == true) return "privacyExempt"
    if (m.storageLockerAdmin               == true) return "storageLockerAdmin"
    if (m.multiCredExempt                  == true) return "multiCredExempt"
    if (m.staticStateLockedExempt          == true) return "staticStateLockedExempt"
    if (m.staticStateLockedOverrideDoorMode     != null) return "staticStateLockedOverrideDoorMode"
    if (m.emergencyStaticStateLockedExempt == true) return "emergencyStaticStateLockedExempt"
    if (m.emergencyStaticStateLockedOverrideDoorMode != null) return "emergencyStaticStateLockedOverrideDoorMode"
    if (m.emergency                        == true) return "emergency"
    if (m.firstCredUnlock                  == true) return "firstCredUnlock"
    if (m.administrator                    == true) return "administrator"
    if (m.remoteUnlock                     == true) return "remoteUnlock"

    // Reached only when every flag is false or null and every object-valued modifier is null, or
    // NONE for escort.
    return null
}
