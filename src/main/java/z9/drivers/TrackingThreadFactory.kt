/*
 * Creates threads through the parent factory and remembers each one weakly, so it can later list
 * its still-running threads without keeping finished threads from being garbage collected.
 */
package z9.drivers

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import z9.util.NamedDefaultThreadFactory

/** [ThreadFactory] that tracks threads that it creates. */
class TrackingThreadFactory(
  threadGroup: ThreadGroup,
  name: String
) : NamedDefaultThreadFactory(threadGroup, name) {

  private val threads: ConcurrentLinkedQueue<WeakReference<Thread>> = ConcurrentLinkedQueue()

  override fun newThread(r: Runnable): Thread {
    val thread = super.newThread(r)
    threads.add(WeakReference(thread))
    return thread
  }

  /**
   * Skips cleared references and threads that have ended; the list is a snapshot.
   */
  fun getAliveThreads(): List<Thread> = threads.mapNotNull { it.get() }.filter { it.isAlive }
}
