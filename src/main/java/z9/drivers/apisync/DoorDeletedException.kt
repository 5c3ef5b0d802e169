package z9.drivers.apisync

/**
 * Extends DevDeletedException, so handlers catching that type also catch this one.
 */
class DoorDeletedException : DevDeletedException {
	constructor(message: String) : super(message)

	constructor(message: String, cause: Throwable) : super(message, cause)

	constructor(cause: Throwable) : super(cause)
}
