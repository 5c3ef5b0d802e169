/*
 * Generates the device objects for an Apollo IO168 I/O controller: one serial controller plus
 * actuator and sensor children, sized by the template type. The nested Factory builds an instance
 * from template parameters. The caller then invokes generateData, which rejects update types and
 * delegates to generateData_ForSave. That method picks the input and output counts from the
 * template type, creates the controller, and then adds actuators, input sensors, and fixed tamper
 * and power sensors, each linked to the controller as both physical parent and physical child.
 * Every created object goes into one list in creation order, controller first, and that list is
 * wrapped in the returned result.
 */
package z9.brand.apollo

import org.hibernate.Session
import z9.db.DbFacade
import z9.db.importexport.demodata.DevCreationTemplateData
import z9.db.importexport.demodata.DevCreationTemplateDataFactory
import z9.db.importexport.demodata.DevCreationTemplateDataResult
import z9.db.importexport.demodata.DevNamer
import z9.obfuscation.Obfuscate
import z9.om.Account
import z9.om.Node
import z9.om.api.DevCreationTemplateParams
import z9.om.api.DevCreationTemplateType
import z9.om.cred.datalayout.DataLayout
import z9.om.dev.CommFamily
import z9.om.dev.Dev
import z9.om.dev.DevAddr
import z9.om.dev.DevAddrSpace
import z9.om.dev.DevMod
import z9.om.dev.DevSubType
import z9.om.dev.DevUse
import z9.om.dev.types.Actuator
import z9.om.dev.types.Controller
import z9.om.dev.types.Sensor
import z9.presentation.Messages
import z9.presentation.StringFormatter

/**
 * Created through Factory. The two address tables below belong to each instance and map output and
 * input positions to addresses.
 */
@Obfuscate
class DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168(
    nodeId: Long?,
    devCreationTemplateParams: DevCreationTemplateParams,
    private val dataLayouts: List<DataLayout>,
) : DevCreationTemplateData(
        nodeId,
        null,
        devCreationTemplateParams,
    ) {
    /**
     * Factory for the IO168 template family: it builds params from the type alone, and builds
     * template data from a node id, params and data layouts.
     */
    class Factory : DevCreationTemplateDataFactory {
        override fun createDevCreationTemplateParams(type: DevCreationTemplateType) = DevCreationTemplateParams(type)

        override fun createTemplateData(
            nodeId: Long,
            language: String,
            devCreationTemplateParams: DevCreationTemplateParams,
            dataLayouts: List<DataLayout>,
        ): DevCreationTemplateData =
            DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168(
                nodeId,
                devCreationTemplateParams,
                dataLayouts,
            )
    }

    /**
     * Output addresses in order, so index i names output i+1. A template with 8 outputs reads
     * entries 0 to 7 (OUT1 to OUT8), and one with 16 outputs reads all of them.
     */
    private val actuatorDevAddrs =
        arrayOf(
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT1,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT2,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT3,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT4,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT5,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT6,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT7,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT8,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT9,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT10,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT11,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT12,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT13,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT14,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT15,
            DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT16,
        )

    /**
     * Input addresses in the same positional order; 16 inputs read IN1 through IN16.
     */
    private val sensorDevAddrs =
        arrayOf(
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN1,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN2,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN3,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN4,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN5,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN6,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN7,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN8,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN9,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN10,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN11,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN12,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN13,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN14,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN15,
            DevAddr.Z9_APOLLO_IO168_SENSOR_IN16,
        )

    /**
     * Entry point for generation. Only creation types are allowed, so an update-type request fails
     * before any object is built.
     */
    override fun generateData(
        session: Session,
        node: Node,
        parentOrTargetDev: Dev,
        account: Account?,
    ): DevCreationTemplateDataResult {
        // require throws IllegalArgumentException with this message when the type is flagged
        // forUpdate.
        require(!devCreationTemplateParams.type.forUpdate) {
            "DevCreationTemplateType ${devCreationTemplateParams.type} " +
                "is not supported for update"
        }
        return generateData_ForSave(session, node, parentOrTargetDev, account)
    }

    /**
     * Returns all created objects in one result list. Here the session is used only for naming and
     * for applying the template params.
     */
    private fun generateData_ForSave(
        session: Session,
        node: Node,
        parentDev: Dev,
        account: Account?,
    ): DevCreationTemplateDataResult {
        // Collects objects in creation order: controller, actuators, input sensors, tamper sensor,
        // then power sensor. With the base type that is 1 + 8 + 16 + 2 = 27 entries.
        val result = mutableListOf<Any>()

        // Formatter for language, used to turn each DevAddr into the name suffix of a child
        // device.
        val stringFormatter = StringFormatter.INSTANCE(language)

        // With a session, a DevNamer picks the controller name; otherwise the controller falls
        // back to a fixed title.
        val namer =
            if (session == null) {
                null
            } else {
                DevNamer(session)
            }

        // Every supported branch sets both counts; any other template type throws before a device
        // is created.
        var numInputs = 0
        var numOutputs = 0
        when (devCreationTemplateParams.type) {
            // Base type: 16 inputs and 8 outputs, so actuators use OUT1 to OUT8 and sensors use
            // IN1 to IN16.
            DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168 -> {
                numInputs = 16
                numOutputs = 8
            }

            DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_16IN -> {
                numInputs = 16
                numOutputs = 0
            }

            DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_8OUT -> {
                numInputs = 0
                numOutputs = 8
            }

            DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_16OUT -> {
                numInputs = 0
                numOutputs = 16
            }

            // Largest variant: both address tables are read in full, 16 entries each.
            DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO168_16IN_16OUT -> {
                numInputs = 16
                numOutputs = 16
            }

            else ->
                throw IllegalArgumentException(
                    "Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.type,
                )
        }

        // STEP: Create controller.
        val controller =
            Controller().apply {
                // Records which template built the controller before the params are applied.
                devConfig.devCreationTemplateType = devCreationTemplateParams.type

                // Runs before the name check below, so a name set by these params is kept and the
                // namer is skipped.
                devCreationTemplateParams.applyTo(this, session)

                commFamily = CommFamily.SERIAL

                enabled = true

                devMod = DevMod.IO_CONTROLLER_Z9_APOLLO_IO168

                // Subtype and devMod are in place before setDevPlatformAuto runs, and commFamily
                // is assigned SERIAL again right after that call, so it ends as SERIAL.
                devSubType = DevSubType.IO_CONTROLLER_SUB
                DbFacade.setDevPlatformAuto(this)
                commFamily = CommFamily.SERIAL

                this.node = node

                // The controller hangs under the device passed in as parentOrTargetDev.
                physicalParent = parentDev

                // without a namer, use a simple naming scheme
                if (name == null) {
                    if (namer == null) {
                        name = Messages.getString("DevTitles.controller")
                    } else {
                        namer.setSimpleName(this)
                    }
                }

                this.account = account
                // The controller is added first, so it is always the first entry of result.
                result.add(this)
            }

        // STEP: Create actuator children, one per output.
        for (whichActuator in 0 until numOutputs) {
            Actuator().apply {
                enabled = true

                // Index 0 maps to OUT1 and index 7 to OUT8.
                address = actuatorDevAddrs[whichActuator].address

                devAddrSpace = DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR

                devMod = DevMod.ACTUATOR_DIGITAL

                physicalParent = controller

                // The controller's name is settled by now, so each child name is the controller
                // name followed by the formatter's default name for its address.
                name =
                    "${controller.name} ${stringFormatter.devAddrToDefaultName(
                        actuatorDevAddrs[whichActuator],
                    )}"

                this.node = node

                // The link is kept on both sides: physicalParent on the child, and the child in
                // the controller's physicalChildren.
                controller.physicalChildren.add(this)

                this.account = account
                // += on a MutableList appends, the same as add.
                result += this
            }
        }

        // STEP: Create sensor children, one per input.
        for (whichSensor in 0 until numInputs) {
            // One sensor per input, using the analog sensor address space and module.
            Sensor().apply {
                enabled = true

                address = sensorDevAddrs[whichSensor].address

                devAddrSpace = DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG

                devMod = DevMod.SENSOR_ANALOG

                physicalParent = controller

                // Input sensors start uninverted and with data recording off.
                sensorConfig.isInvert = false

                sensorConfig.recordData = false

                name =
                    "${controller.name} ${stringFormatter.devAddrToDefaultName(
                        sensorDevAddrs[whichSensor],
                    )}"

                this.node = node

                controller.physicalChildren.add(this)

                this.account = account
                result += this
            }
        }

        // STEP: create Tamper Sensor
        Sensor().apply {
            // The tamper sensor is created for every template type, with a fixed address in the
            // digital sensor space.
            enabled = true

            address = DevAddr.Z9_APOLLO_IO168_SENSOR_TAMPER.address

            devAddrSpace = DevAddrSpace.Z9_APOLLO_IO168_SENSOR_DIGITAL

            devMod = DevMod.SENSOR_DIGITAL

            devUse = DevUse.SENSOR_TAMPER

            // Unlike the input sensors, this sensor also gets the controller as its logical
            // parent.
            logicalParent = controller

            physicalParent = controller

            sensorConfig.isInvert = false

            sensorConfig.recordData = false

            name =
                "${controller.name} ${stringFormatter.devAddrToDefaultName(
                    DevAddr.Z9_APOLLO_IO168_SENSOR_TAMPER,
                )}"

            this.node = node

            controller.physicalChildren.add(this)

            this.account = account
            result += this
        }

        // STEP: create Power Sensor
        Sensor().apply {
            // The power sensor mirrors the tamper sensor and differs only in address, devUse and
            // name.
            enabled = true

            address = DevAddr.Z9_APOLLO_IO168_SENSOR_POWER.address

            devAddrSpace = DevAddrSpace.Z9_APOLLO_IO168_SENSOR_DIGITAL

            devMod = DevMod.SENSOR_DIGITAL

            devUse = DevUse.SENSOR_POWER

            logicalParent = controller

            physicalParent = controller

            sensorConfig.isInvert = false

            sensorConfig.recordData = false

            name =
                "${controller.name} ${stringFormatter.devAddrToDefaultName(
                    DevAddr.Z9_APOLLO_IO168_SENSOR_POWER,
                )}"

            this.node = node

            controller.physicalChildren.add(this)

            this.account = account
            result += this
        }

        // Wraps the list in creation order; with the 16IN_16OUT type it holds 1 + 16 + 16 + 2 = 35
        // objects.
        return DevCreationTemplateDataResult(result)
    }
}
