package z9.oss

/**
 * Central OSS id allocation.
 *
 * The id space 1..65535 is split in two: the system auto-assigns only from the
 * AUTO range and leaves the MANUAL range entirely to operators.
 */
object OssIdAllocator {

    /** Smallest allowed id. */
    const val MIN_ID = 1

    /** Largest allowed id (16-bit). */
    const val MAX_ID = 65535

    /** First id the system may auto-assign; lower ids are left for manual assignment. */
    const val AUTO_BASE = 32768

    /** True if [id] lies in the system-auto-assigned range. */
    fun isAuto(id: Int): Boolean = id in AUTO_BASE..MAX_ID

    /** True if [id] lies in the operator-manual range. */
    fun isManual(id: Int): Boolean = id in MIN_ID until AUTO_BASE

    /**
     * Next auto id above the highest auto id already in [usedInScope].
     * Allocates within the auto range only.
     *
     * The result is computed from the caller's list only, so concurrent callers
     * may obtain the same id.
     *
     * @throws IllegalStateException if the auto range is exhausted in scope.
     */
    fun nextAutoId(usedInScope: Collection<Int?>?): Int {
        // Starting at AUTO_BASE - 1 makes the first id in an empty scope 32768.
        var max = AUTO_BASE - 1
        // Null ids and manual-range ids are ignored, so operator choices never move the auto
        // counter. Example: {5, 32770, null} gives 32771.
        usedInScope?.forEach { id -> if (id != null && id in AUTO_BASE..MAX_ID) max = maxOf(max, id) }
        val next = max + 1
        // Gaps left below the highest auto id are never reused, so the pool runs out once 65535
        // has been used.
        if (next > MAX_ID) throw IllegalStateException("OSS auto id pool exhausted in scope (> $MAX_ID)")
        return next
    }
}
