/*
 * Unchecked exception that carries only a message.
 */
package z9.drivers

class HealthCheckTimeoutException(message:String):RuntimeException(message) {
	companion object {
		private const val serialVersionUID = 1L
	}
}
