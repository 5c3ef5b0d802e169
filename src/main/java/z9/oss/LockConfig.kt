package z9.oss

/**
 * [siteId] The site ID
 * [doorId] The ID of the door
 * [doorGroupIds] The door group IDs for this lock
 */
data class LockConfig(val siteId: Int, val doorId: Int, val doorGroupIds: List<Int> = listOf())
