/*
 * Takes the place of the distributed variant when all work happens in one process. Every claim,
 * release, renew and claimOrRenew call, for any reference type, reports success and keeps no
 * record, so callers always go ahead.
 */
package z9.drivers.apisync

import z9.om.evt.EvtDevRef
import z9.xml.ControllerRef
import z9.xml.DevRef

class DriverManagedStateDistributorImpl_Local : DriverManagedStateDistributor {

    override fun claim(devRef: DevRef, operation: String?) = true
    override fun claim(devRef: EvtDevRef, operation: String?) = true
    override fun claim(controllerRef: ControllerRef, operation: String?) = true

    override fun release(devRef: EvtDevRef, operation: String?) = true
    override fun release(devRef: DevRef, operation: String?) = true
    override fun release(controllerRef: ControllerRef, operation: String?) = true

    override fun renew(devRef: DevRef, operation: String?) = true
    override fun renew(devRef: EvtDevRef, operation: String?) = true
    override fun renew(controllerRef: ControllerRef, operation: String?) = true

    override fun claimOrRenew(devRef: DevRef, operation: String?) = true
    override fun claimOrRenew(devRef: EvtDevRef, operation: String?) = true
    override fun claimOrRenew(controllerRef: ControllerRef, operation: String?) = true

    /**
     * Nothing is recorded, so there is no owner to report and holder returns null for every unid.
     */
    override fun holder(devUnid: Int): String? = null

}
