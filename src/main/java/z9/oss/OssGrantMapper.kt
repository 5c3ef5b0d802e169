package z9.oss

import z9.drivers.access.DerivedDoorAccessRestrictions

/**
 * Maps ONE door restriction to an OSS-SO [OssGrant]. A restriction that an
 * OSS-SO DoorInfo can express is mapped; one it cannot express is refused by
 * throwing [OssNotRepresentableException] (the caller skips and logs), so a
 * grant is never silently widened or narrowed.
 *
 * Refused:
 *   - nested and/or sub-restrictions
 *   - per-door validity windows (effective/expires)
 *   - per-door exclusion windows
 *   - unrepresentable access modifiers
 *   - never and inverted (except-these-times) schedules, and schedules
 *     [OssScheduleReducer] cannot reduce
 */
object OssGrantMapper {

    fun toGrant(
        ossId: Int,
        isGroup: Boolean,
        restr: DerivedDoorAccessRestrictions,
    ): OssGrant {
        val subs = restr.subRestrictions
        if (subs != null && subs.isNotEmpty()) {
            throw OssNotRepresentableException(
                "nested and/or access restrictions are not representable in OSS-SO",
            )
        }
        // The issuer clears these dates first when they match the whole-card validity; any that
        // remain are refused here.
        if (restr.effective != null || restr.expires != null) {
            throw OssNotRepresentableException(
                "a per-door validity window (effective/expires) is not representable on an OSS-SO DoorInfo -- only the whole-card validity is",
            )
        }
        if (restr.exclusionEffective != null || restr.exclusionExpires != null) {
            throw OssNotRepresentableException(
                "a per-door exclusion (blackout) window is not representable on an OSS-SO DoorInfo; dropping it would grant access during the blackout",
            )
        }
        // The refused modifier's name goes into the message, which the issuer logs.
        firstUnrepresentableModifier(restr.doorAccessModifiers)?.let {
            throw OssNotRepresentableException(
                "access modifier '$it' is not representable in OSS-SO; issuing without it would misstate access",
            )
        }

        val sched = restr.schedRestriction
        val schedule: DTSchedule? = when {
            // A missing or empty schedule means no time restriction, and the grant is open at all
            // times.
            sched == null || sched.isEmpty -> null
            // NEVER is checked before invert, so a never schedule is refused as never, not as
            // inverted.
            sched.isNever() ->
                throw OssNotRepresentableException(
                    "a 'never' access restriction cannot be issued as OSS-SO access",
                )
            sched.invert ->
                // Issuing the positive window would widen access.
                throw OssNotRepresentableException(
                    "an inverted (except-these-times) schedule is not representable in OSS-SO",
                )
            else -> sched.sched?.let { OssScheduleReducer.reduce(it) } // reduced or exception
        }

        val mods = restr.doorAccessModifiers
        // extDoorTime is a nullable Boolean, so only an explicit true sets extendedUnlock.
        val extended = mods != null && mods.extDoorTime == true

        // toggle is always false; nothing here sets the ToggleBit.
        return OssGrant(
            ossId = ossId,
            isGroup = isGroup,
            toggle = false,
            extendedUnlock = extended,
            schedule = schedule,
        )
    }
}
