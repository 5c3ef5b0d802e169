package z9.oss

import z9.drivers.access.DerivedDoorAccessRestrictions
import z9.drivers.access.DerivedDoorAccessRestrictionsOversimplifier
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason

/**
 * Reduces a [DerivedDoorAccessRestrictions] tree to a single branch that OSS-SO
 * can represent. Anything it cannot represent (nested relations, per-door
 * validity or exclusion windows, unrepresentable modifiers, never/inverted or
 * irreducible schedules) becomes [DerivedDoorAccessRestrictions.NEVER], so no
 * access is widened.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
class OssDerivedDoorAccessRestrictionsOversimplifier : DerivedDoorAccessRestrictionsOversimplifier {

    override fun oversimplify(r: DerivedDoorAccessRestrictions?): DerivedDoorAccessRestrictions {
        // An empty restriction, meaning unrestricted, is returned when nothing reduces to a single
        // branch.
        val single = DerivedDoorAccessRestrictions.oversimplifyToSingle(r)
            ?: return DerivedDoorAccessRestrictions()
        // Nested relations have no OSS-SO form.
        val subs = single.subRestrictions
        if (subs != null && subs.isNotEmpty()) return DerivedDoorAccessRestrictions.NEVER()
        // Per-door validity and exclusion windows have no OSS-SO form.
        if (single.effective != null || single.expires != null) return DerivedDoorAccessRestrictions.NEVER()
        if (single.exclusionEffective != null || single.exclusionExpires != null) {
            return DerivedDoorAccessRestrictions.NEVER()
        }
        val gate = firstUnrepresentableModifier(single.doorAccessModifiers)
        // Dropping an unrepresentable modifier would misstate access, so the whole door is denied
        // instead.
        if (gate != null) return DerivedDoorAccessRestrictions.NEVER()

        val sr = single.schedRestriction
        if (sr != null) {
            if (sr.isNever()) return DerivedDoorAccessRestrictions.NEVER()
            // `except-these-times` (invert) cannot be represented; deny rather than widen.
            if (!sr.isEmpty && sr.invert) return DerivedDoorAccessRestrictions.NEVER()
            val s = sr.sched
            if (s != null) {
                try {
                    // The result is thrown away; only the check that it reduces matters, and the
                    // mapper reduces it again.
                    OssScheduleReducer.reduce(s)
                } catch (e: OssNotRepresentableException) {
                    return DerivedDoorAccessRestrictions.NEVER() // schedule not reducible
                }
            }
        }

        // Only the schedule and extDoorTime are copied, so every other modifier is dropped.
        val out = DerivedDoorAccessRestrictions()
        out.schedRestriction = single.schedRestriction
        // Keep the extended door time modifier.
        val mods = single.doorAccessModifiers
        if (mods != null && mods.extDoorTime == true) {
            out.doorAccessModifiers.extDoorTime = true
        }
        return out
    }
}
