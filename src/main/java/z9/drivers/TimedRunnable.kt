/*
 * Wraps a Runnable to measure its wall-clock run time and log a warning when it exceeds a
 * threshold, 20 seconds by default. Timing sits in finally, so a delegate that throws is still
 * measured and its exception still propagates.
 */
package z9.drivers

import org.apache.logging.log4j.Logger

class TimedRunnable(
  private val delegate: Runnable,
  private val logger: Logger,
  private val logPrefix: String,
  private val runnableTookTooLongWarningThresholdMillis: Long = 20_000) : Runnable {

  override fun run() {
    val startTime = System.currentTimeMillis()

    try {
      delegate.run()
    } finally {
      val durationMillis = System.currentTimeMillis() - startTime
      if (durationMillis > runnableTookTooLongWarningThresholdMillis) {
        val durationSeconds = durationMillis / 1000.0
        val thresholdSeconds = runnableTookTooLongWarningThresholdMillis / 1000.0
        // Anonymous classes have no simple name, so the JVM class name is used instead.
        val delegateClassName = delegate::class.simpleName ?: delegate::class.java.name

        logger.warn("$logPrefix$delegateClassName took ${"%.3f".format(durationSeconds)}s to complete, " +
            "exceeding ${"%.1f".format(thresholdSeconds)}s.")
      }
    }
  }
}
