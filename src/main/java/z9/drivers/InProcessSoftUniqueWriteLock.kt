/*
 * Runs actions one at a time per string key, using a ReentrantLock per key that is kept for reuse;
 * one thread may nest calls on the same key.
 */
package z9.drivers

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

class InProcessSoftUniqueWriteLock:SoftUniqueWriteLock {
	private val locks = ConcurrentHashMap<String, ReentrantLock>()
	
	override fun <T> withLock(key:String, action:() -> T):T {
		val lock = locks.computeIfAbsent(key) { ReentrantLock() }
		lock.lock()
		try {
			return action()
		} finally {
			lock.unlock()
		}
	}
}
