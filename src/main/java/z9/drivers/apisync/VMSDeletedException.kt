/*
 * A DevDeletedException subtype whose constructors only pass message and cause upward.
 */
package z9.drivers.apisync

class VMSDeletedException : DevDeletedException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
