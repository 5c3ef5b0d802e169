package z9.oss

/**
 * The id names either a door or a door group; isDoorId tells which of the two it is.
 */
data class DoorInfo(
    /** Door or Door Group ID */
    val id: Int,
    /** Schedule number */
    val scheduleNo: Int,
    /**
     * Is It The Unique Door ID
     * boolean flag */
    val isDoorId: Boolean,
    /**
     * This Door's Schedule's Toggle Status
     * boolean flag */
    val toggle: Boolean,
    /**
     * This Door's Extended Unlock Setting
     * boolean flag */
    val extendedUnlock: Boolean
)
