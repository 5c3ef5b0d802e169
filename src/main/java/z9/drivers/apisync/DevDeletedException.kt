package z9.drivers.apisync

/**
 * An open, checked base for the door and controller variants. Its constructors pass message and
 * cause to Exception.
 */
open class DevDeletedException : Exception {
	constructor(message: String) : super(message)

	constructor(message: String, cause: Throwable) : super(message, cause)

	constructor(cause: Throwable) : super(cause)
}
