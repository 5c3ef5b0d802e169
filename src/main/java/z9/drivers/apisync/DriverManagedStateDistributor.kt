/*
 * Declares claim, release, renew and claimOrRenew, each overloaded for DevRef, EvtDevRef and
 * ControllerRef, each returning a Boolean and taking an optional operation label that defaults to
 * null. holder returns, for a device unid, the current holder's name as a string, or null.
 * Overrides cannot redeclare these defaults, so the interface's null applies to every
 * implementation. Java callers pass every argument, since no JvmOverloads forms exist.
 */
package z9.drivers.apisync

import z9.om.evt.EvtDevRef
import z9.xml.ControllerRef
import z9.xml.DevRef

interface DriverManagedStateDistributor {
	fun claim(devRef: DevRef, operation: String? = null): Boolean

	fun claim(devRef: EvtDevRef, operation: String? = null): Boolean

	fun claim(controllerRef: ControllerRef, operation: String? = null): Boolean

	fun release(devRef: DevRef, operation: String? = null): Boolean

	fun release(devRef: EvtDevRef, operation: String? = null): Boolean

	fun release(controllerRef: ControllerRef, operation: String? = null): Boolean

	fun renew(devRef: DevRef, operation: String? = null): Boolean

	fun renew(devRef: EvtDevRef, operation: String? = null): Boolean

	fun renew(controllerRef: ControllerRef, operation: String? = null): Boolean

	fun claimOrRenew(devRef: DevRef, operation: String? = null): Boolean

	fun claimOrRenew(devRef: EvtDevRef, operation: String? = null): Boolean

	fun claimOrRenew(controllerRef: ControllerRef, operation: String? = null): Boolean

	/** The holder of the claim on [devUnid], or `null`. */
	fun holder(devUnid: Int): String?
}
