/*
 * Assembles a license-server usage report as JSON: a root envelope with requestId, requestType and
 * a nested instance object. buildReportJson fills instance from three sources. The first is its
 * own arguments and build constants. The second is live row counts from Hibernate Criteria queries
 * run on the caller's open session. The third is consumed and licensed quantities read from
 * LicenseFacade. newRequestId draws ids from one shared SecureRandom, and the caller passes such
 * an id in, then gets back the finished JSONObject.
 */
package z9.drivers.licenseserver

import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.hibernate.Session
import org.hibernate.criterion.Projections
import org.hibernate.criterion.Restrictions
import org.json.JSONObject

import z9.brand.BrandedHooksSingleton
import z9.license.LicenseFacade
import z9.license.LicenseHandler
import z9.license.Quantifiable
import z9.om.Account
import z9.om.AccountType
import z9.om.ObjPropertyAuto
import z9.om.api.LicenseContent
import z9.om.dev.DevSubType
import z9.om.dev.DevUse
import z9.om.dev.types.Controller
import z9.om.dev.types.Door
import z9.presentation.SoftwareVersion

/**
 * Builds the JSON payload for a usageReport request sent to the
 * license server.
 */
object LicenseServerReportBuilder {

    /**
     * Written into the instance object as schemaVersion.
     */
    const val SCHEMA_VERSION = 1

    /**
     * Written into the root envelope as requestType.
     */
    const val REQUEST_TYPE = "usageReport"

    /**
     * Random request id limited to the low 52 bits; the high 12 bits
     * are always zero.
     */
    fun newRequestId(): Long = SECURE_RANDOM.nextLong() and 0x000F_FFFF_FFFF_FFFFL

    /**
     * Null identity arguments are left out of instance instead of being written as JSON null, so
     * the server sees no key at all for them.
     */
    @JvmStatic
    fun buildReportJson(
        session: Session,
        nodeUuid: String?,
        nodeId: Long?,
        productKey: String?,
        identityPublicKeyPem: String?,
        requestId: Long
    ): JSONObject {
        // The same handler drives both the license content lookup and the exit-door rule below.
        val licenseHandler: LicenseHandler = BrandedHooksSingleton.INSTANCE.getLicenseHandler()
        val licenseContent: LicenseContent = LicenseFacade.getLicenseContent(session, null, nodeUuid, licenseHandler)

        val instance = JSONObject()
        instance.put("schemaVersion", SCHEMA_VERSION)
        // The zone must be set before formatting; otherwise local time would be written under a
        // literal Z suffix.
        val isoFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        isoFmt.timeZone = TimeZone.getTimeZone("UTC")
        instance.put("timestamp", isoFmt.format(Date()))
        if (nodeUuid != null) instance.put("nodeUuid", nodeUuid)
        if (nodeId != null) instance.put("nodeId", nodeId)
        if (productKey != null) instance.put("productKey", productKey)
        instance.put("brand", SoftwareVersion.BRAND)
        instance.put("product", SoftwareVersion.PRODUCT)
        instance.put("version", SoftwareVersion.VERSION)
        if (identityPublicKeyPem != null) instance.put("identityPublicKey", identityPublicKeyPem)

        // Live counts computed from the database at run time.
        //
        // Doors: enabled AND not DOOR_EXIT (when the license handler opts
        // out of exit doors counting against the license limit).
        val doorsCriteria = session.createCriteria(Door::class.java)
        doorsCriteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true))
        // A bare ne would drop doors whose devUse is null, since SQL comparisons with null are
        // never true; the isNull branch keeps those doors counted.
        if (licenseHandler.doNotCountExitDoorsTowardsLicenseLimit()) {
            doorsCriteria.add(
                Restrictions.or(
                    Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName),
                    Restrictions.ne(ObjPropertyAuto.Dev.devUse.propertyName, DevUse.DOOR_EXIT)))
        }
        // The rowCount projection yields one Number from uniqueResult, narrowed here to Int.
        val billableDoors = (doorsCriteria
            .setProjection(Projections.rowCount())
            .uniqueResult() as Number).toInt()
        instance.put("billableDoors", billableDoors)

        // Controllers, excluding devSubType IO_CONTROLLER_SUB /
        // IO_CONTROLLER_INTEGRATION.
        val controllersCriteria = session.createCriteria(Controller::class.java)
        val controllerSubs = listOf<Any>(DevSubType.IO_CONTROLLER_SUB, DevSubType.IO_CONTROLLER_INTEGRATION)
        // As with doors, the isNull branch keeps controllers that have no devSubType, which a bare
        // not-in would exclude.
        controllersCriteria.add(
            Restrictions.or(
                Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName),
                Restrictions.not(
                    Restrictions.`in`(
                        ObjPropertyAuto.Dev.devSubType.propertyName,
                        controllerSubs))))
        val controllers = (controllersCriteria
            .setProjection(Projections.rowCount())
            .uniqueResult() as Number).toInt()
        instance.put("controllers", controllers)

        // Account counts per type, emitted as-is.
        val accountCounts = listOf(
            "customerAccounts" to AccountType.CUSTOMER,
            "dealerAccounts" to AccountType.DEALER,
            "oemAccounts" to AccountType.OEM)
        // One count query runs per account type, and each key is always written, including a count
        // of zero.
        for ((key, accountType) in accountCounts) {
            val countCriteria = session.createCriteria(Account::class.java)
            countCriteria.add(Restrictions.eq(ObjPropertyAuto.Account.accountType.propertyName, accountType))
            val count = (countCriteria
                .setProjection(Projections.rowCount())
                .uniqueResult() as Number).toInt()
            instance.put(key, count)
        }

        // Creds + cred holders in use.
        (licenseContent.licensedQuantitiesConsumed[Quantifiable.CRED] as Int?)?.let {
            instance.put("creds", it)
        }
        (licenseContent.licensedQuantitiesConsumed[Quantifiable.CRED_HOLDER] as Int?)?.let {
            instance.put("credHolders", it)
        }

        // Licensed quantities from licenseContent.licensedQuantities.
        (licenseContent.licensedQuantities[Quantifiable.DOOR] as Int?)?.let {
            instance.put("licensedDoors", it)
        }
        (licenseContent.licensedQuantities[Quantifiable.IO_CONTROLLER] as Int?)?.let {
            instance.put("licensedControllers", it)
        }
        (licenseContent.licensedQuantities[Quantifiable.CRED] as Int?)?.let {
            instance.put("licensedCreds", it)
        }
        (licenseContent.licensedQuantities[Quantifiable.CRED_HOLDER] as Int?)?.let {
            instance.put("licensedCredHolders", it)
        }

        // The envelope wraps instance so that requestId and requestType sit at the top level.
        val root = JSONObject()
        root.put("requestId", requestId)
        root.put("requestType", REQUEST_TYPE)
        root.put("instance", instance)
        return root
    }

    /**
     * Shared by every newRequestId call.
     */
    private val SECURE_RANDOM = SecureRandom()
}
