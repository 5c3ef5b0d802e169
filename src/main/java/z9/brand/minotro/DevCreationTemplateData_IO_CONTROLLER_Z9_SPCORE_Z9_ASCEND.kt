/*
 * Generates one SPCORE ASCEND I/O controller as a secondary device under a given parent; the
 * nested Factory maps creation params to this class. generateData applies the params first, fills
 * in defaults where values are still null, ensures an SpCore authentication config with a
 * generated admin password when an account exists, and makes the name unique in the session. Any
 * other template type is rejected.
 */
package z9.brand.minotro

import java.util.UUID
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.hibernate.Session
import org.joda.time.DateTimeZone
import z9.db.DbFacade
import z9.db.UniqueNameHelper
import z9.db.importexport.demodata.DevCreationTemplateData
import z9.db.importexport.demodata.DevCreationTemplateDataFactory
import z9.db.importexport.demodata.DevCreationTemplateDataResult
import z9.db.importexport.demodata.DevNamer
import z9.drivers.spcore.SpCoreDriverHelper
import z9.drivers.spcore.om.SpCoreAuthenticationConfig
import z9.drivers.spcore.om.SpCoreControllerDevModConfig
import z9.meta.ObjectModel
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.Account
import z9.om.Node
import z9.om.api.DevCreationTemplateParams
import z9.om.api.DevCreationTemplateType
import z9.om.cred.datalayout.DataLayout
import z9.om.dev.Dev
import z9.om.dev.DevMod
import z9.om.dev.DevUse
import z9.om.dev.types.Controller
import z9.presentation.StringFormatter
import z9.util.Logging
import z9.util.NullSafe

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_Z9_ASCEND(
        nodeId: Long?,
        language: String,
        devCreationTemplateParams: DevCreationTemplateParams,
        private val dataLayouts: List<DataLayout>): DevCreationTemplateData(nodeId, language, devCreationTemplateParams) {
    /**
     * Returns a result whose list holds the single new controller; the session is used for naming,
     * param application and the uniqueness check.
     */
    override fun generateData(session: Session, node: Node, parentDev: Dev, account: Account?): DevCreationTemplateDataResult {
        StringFormatter.INSTANCE(language)
        val createdDevs = ArrayList<Any>()
        val namer = DevNamer(session)

        if (devCreationTemplateParams.type == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ASCEND) {
            //create the controller
            var newController = Controller()
            newController.devConfig.devCreationTemplateType = devCreationTemplateParams.type
            newController.devModConfig = SpCoreControllerDevModConfig()
            newController.devModConfig.dev = newController
            // Params are applied before the steps below: name, uuid, time zone and daylight-saving
            // only fill nulls and keep supplied values, while enabled, devMod, devUse, parent,
            // node, account and language are set unconditionally and override the params.
            devCreationTemplateParams.applyTo(newController, session)
            newController.enabled = true
            if (newController.name == null) {
                namer.setSimpleName(newController)
            }
            // The type's own devMod wins; ASCEND is only the fallback when the type defines none.
            newController.devMod = devCreationTemplateParams.type.devMod ?: DevMod.IO_CONTROLLER_Z9_SPCORE_ASCEND
            newController.devUse = DevUse.IO_CONTROLLER_SECONDARY
            newController.physicalParent = parentDev
            newController.node = node
            newController.controllerConfig.language = language
            newController.controllerConfig.devInitiatesConnection = true
            if (newController.uuid == null) {
                newController.uuid = UUID.randomUUID().toString()
            }

            newController.account = account
            if (newController.timeZone == null) {
                // Looks up a time zone for the controller, passing the JVM default zone id, then
                // maps the result to the controller's preferred form.
                newController.timeZone = SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(newController, DateTimeZone.getDefault().id))
            }
            if (newController.ignoreDaylightSavings == null) {
                newController.ignoreDaylightSavings = false
            }

            // Cast through proxySafeCast to reach the SpCore-specific authentication config.
            val devModConfig = ObjectModel.proxySafeCast(newController.devModConfig, SpCoreControllerDevModConfig::class.java)
            if (devModConfig.authenticationConfig == null) {
                devModConfig.authenticationConfig = SpCoreAuthenticationConfig()
            }

            // A password is generated only when an account is given and none is set; null and
            // blank both count as unset, and the log line masks the value.
            if(account != null && NullSafe.isNullOrBlank(devModConfig.authenticationConfig.adminPassword)) {
                val adminPassword = SpCoreDriverHelper.generateAdminPassword(newController)

                logger.info(Logging.logPrefix(newController) + "No default admin password set for " + Logging.toRefString(newController) + ", setting to generated: ********")

                devModConfig.authenticationConfig.adminPassword = adminPassword

            }

            // Runs after setSimpleName, so whichever name was chosen, supplied or generated, goes
            // through the uniqueness check.
            UniqueNameHelper.ensureNameUnique_Dev(newController, session)
            createdDevs.add(newController)

        } else {
            throw IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.type)
        }

        return DevCreationTemplateDataResult(createdDevs)
    }

    /**
     * Creates default params for a type and builds this template data, passing the data layouts
     * through unchanged.
     */
    class Factory: DevCreationTemplateDataFactory {
        override fun createDevCreationTemplateParams(type: DevCreationTemplateType): DevCreationTemplateParams {
            return DevCreationTemplateParams(type)
        }

        override fun createTemplateData(nodeId: Long?, language: String, devCreationTemplateParams: DevCreationTemplateParams, dataLayouts: List<DataLayout>): DevCreationTemplateData {
            return DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_Z9_ASCEND(nodeId, language, devCreationTemplateParams, dataLayouts)
        }
    }

    companion object {
        /**
         * Inside the class this logger takes precedence over the package-level logger of the same
         * name in the minotro package.
         */
        private val logger: Logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_Z9_ASCEND::class.java)
    }
}
