package z9.oss

/**
 * A cred's access grant for one OSS id: a door id, or a group id when
 * [isGroup] is set.
 *
 * @property toggle OSS-SO ToggleBit.
 * @property extendedUnlock OSS-SO ExtendedUnlock.
 */
data class OssGrant(
    val ossId: Int,
    val isGroup: Boolean,
    val toggle: Boolean = false,
    val extendedUnlock: Boolean = false,
    /**
     * The grant's reduced schedule ([OssScheduleReducer]); null = no schedule
     * restriction.
     */
    val schedule: DTSchedule? = null,
)
