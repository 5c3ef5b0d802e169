package z9.drivers

/**
 * Runs an action while holding the lock for the given key.
 */
interface SoftUniqueWriteLock {
  /**
   * The lock is held only for the action's run, and its result is returned.
   */
  fun <T> withLock(key: String, action: () -> T): T
}
