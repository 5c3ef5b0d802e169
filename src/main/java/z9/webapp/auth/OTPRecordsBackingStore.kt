/*
 * Contract for storing and retrieving a one-time-password record by recipient identifier.
 */
package z9.webapp.auth

import java.util.Date

interface OTPRecordsBackingStore {

	fun put(otpRecipientIdentifier:String, r:OTPRecord)

	fun lookup(otpRecipientIdentifier:String, now:Date): OTPRecord?
}
