/*
 * Checked exception with four constructors, one for each mix of optional message and cause.
 */
package z9.drivers.redis

class RedisUnavailableException : Exception {
    constructor (message: String) : super(message)
    constructor () : super()
    constructor (message: String, cause: Throwable) : super(message, cause)
    constructor (cause: Throwable) : super(cause)
}
