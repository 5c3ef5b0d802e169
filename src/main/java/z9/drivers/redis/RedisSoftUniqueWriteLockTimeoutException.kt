/*
 * Unchecked exception that RedisSoftUniqueWriteLock throws when it cannot take a lock before its
 * wait deadline.
 */
package z9.drivers.redis

class RedisSoftUniqueWriteLockTimeoutException(message: String) : RuntimeException(message)
