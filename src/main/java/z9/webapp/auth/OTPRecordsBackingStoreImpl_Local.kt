package z9.webapp.auth

import java.util.Date
import java.util.HashSet

import net.jcip.annotations.GuardedBy

import org.apache.logging.log4j.LogManager

private val logger = LogManager.getLogger(OTPRecordsBackingStoreImpl_Local::class.java)

class OTPRecordsBackingStoreImpl_Local : OTPRecordsBackingStore {

	// Every access to the map holds its monitor; the expiry sweep relies on the caller already
	// holding it.
	@GuardedBy("otpRecords")
	private val otpRecords = mutableMapOf<String, OTPRecord>()

	// A new record replaces any earlier one for the same recipient, and expired entries are swept
	// first.
	override fun put(otpRecipientIdentifier:String, r:OTPRecord) {
		synchronized(otpRecords) {
			removeExpired_Unsynchronized(Date())
			otpRecords.put(otpRecipientIdentifier, r)
		}
	}

	override fun lookup(otpRecipientIdentifier:String, now:Date): OTPRecord? {
		synchronized(otpRecords) {
			removeExpired_Unsynchronized(now)
			// The record is removed on read, so each code is returned at most once.
			return otpRecords.remove(otpRecipientIdentifier)
		}
	}

	/**
	 * Removes all OTPs from the map that have expired as of the specified time.
	 * Unsynchronized since this method must be called while holding the map mutex.
	 */
	private fun removeExpired_Unsynchronized(now:Date) {
		// Keys are collected first because removing from the map while iterating its entries would
		// fail.
		val expiredIds = HashSet<String>()
		otpRecords.entries.forEach { (_, r) ->
			if (r.expires.before(now)) {
				logger.info("Expired, removing: $r")
				val otpRecipientIdentifier = r.otpRecipientIdentifier
				expiredIds.add(otpRecipientIdentifier)
			}
		}
		expiredIds.forEach {
			otpRecords.remove(it)
		}
	}
}
