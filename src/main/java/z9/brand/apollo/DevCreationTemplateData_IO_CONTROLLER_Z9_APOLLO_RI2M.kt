/*
 * Builds, as an in-memory list of objects, the full device tree for one Apollo RI2M IO controller:
 * the controller itself, four digital outputs, eight inputs, four credential readers, two doors,
 * and one exit door for each paired door. The nested Factory creates an instance from a node id,
 * template params and data layouts, and generateData then creates every device in a fixed
 * sequence. That sequence points each device's physical parent at the controller and the door
 * devices' logical parents at their doors. Door configuration comes from setDoorConfigDefaults in
 * the companion, which takes strike-time overrides from the params and fills the rest from the
 * companion's constants. A Hibernate session is optional: with one, names are generated and
 * checked for uniqueness and the default key map is looked up; without one, a fixed message-based
 * controller name is used and readers get no key map.
 */
package z9.brand.apollo

import org.apache.logging.log4j.Logger
import org.hibernate.Session
import z9.db.UniqueNameHelper
import z9.db.commondata.CommonDoorModes
import z9.db.commondata.CommonKeyMaps
import z9.db.importexport.demodata.DevCreationTemplateData
import z9.db.importexport.demodata.DevCreationTemplateDataFactory
import z9.db.importexport.demodata.DevCreationTemplateDataResult
import z9.db.importexport.demodata.DevNamer
import z9.db.importexport.demodata.DoorNamer
import z9.obfuscation.Obfuscate
import z9.om.Account
import z9.om.Node
import z9.om.api.DevCreationTemplateParams
import z9.om.api.DevCreationTemplateType
import z9.om.cred.datalayout.DataLayout
import z9.om.dev.ApbConfig
import z9.om.dev.ApbMethod
import z9.om.dev.CommFamily
import z9.om.dev.Dev
import z9.om.dev.DevAddr
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevSubType
import z9.om.dev.DevUse
import z9.om.dev.KeyMap
import z9.om.dev.types.Actuator
import z9.om.dev.types.Controller
import z9.om.dev.types.CredReader
import z9.om.dev.types.CredReaderCommType
import z9.om.dev.types.CredReaderLedType
import z9.om.dev.types.CredReaderTamperType
import z9.om.dev.types.Door
import z9.om.dev.types.DoorConfig
import z9.om.dev.types.DoorStrikeReleaseMode
import z9.om.dev.types.DoorUseTracking
import z9.om.dev.types.Sensor
import z9.presentation.Messages
import z9.presentation.StringFormatter
import z9.util.NullSafe
import z9.util.UnobfuscatedLoggerFactory
import z9.validation.UniquePin_CredHolder_Validator

/**
 *  An instance of this class contains the data needed to create a specific type of device,
 *  within a specific Account for a specific Node.
 *
 */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M(
    nodeId:Long?,
    devCreationTemplateParams: DevCreationTemplateParams,
    private val dataLayouts:List<DataLayout>):DevCreationTemplateData(nodeId, null, devCreationTemplateParams) {

    /**
     * Holds no state; each createTemplateData call returns a new template bound to the given node,
     * params and data layouts, and createDevCreationTemplateParams only passes the type to the
     * params constructor.
     */
    public class Factory : DevCreationTemplateDataFactory {
        override fun createDevCreationTemplateParams(type: DevCreationTemplateType): DevCreationTemplateParams {
            return DevCreationTemplateParams(type)
        }

        override fun createTemplateData(
            nodeId: Long,
            language: String,
            devCreationTemplateParams: DevCreationTemplateParams,
            dataLayouts : List<DataLayout>
        ) : DevCreationTemplateData {
            // The nodeId passed here is non-null, although the class constructor also accepts
            // null; dataLayouts is kept in the private field of the new instance.
            return DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M(
                nodeId,
                devCreationTemplateParams,
                dataLayouts
            )
        }
    }

    /*******************************************************************************
     *                                                                             *
     *                          Overriding Methods                                 *
     *                                                                             *
     ******************************************************************************/

    /**
     * @param session The Session object to use; this can be null if you'd like
     * to use this method as a simple creation method, and without names automatically generated and verified.
     *
     * @return an DevCreationTemplateDataResult instance.
     */
    override fun generateData(
            session:Session?,
            node:Node,
            parentDev:Dev,
            account:Account?
    ): DevCreationTemplateDataResult {
        // Used only to build the address-based fallback names that every child device gets before
        // some of them are switched to automatic naming.
        val stringFormatter = StringFormatter.INSTANCE(language)
        val result:MutableList<Any> = ArrayList()
        // Both stay null when there is no session; the readers then get a null key map, and the
        // controller name falls back to the plain message title.
        var namer:DevNamer? = null
        var defaultKeyMap:KeyMap? = null
        // Only checked for presence: a template type without a devMod throws before any device is
        // created, so no partial list is returned. The controller's own devMod is set to the fixed
        // RI2M value further down, not to this value.
        val devMod = devCreationTemplateParams.type.devMod
                ?:
                throw IllegalArgumentException(
                        "Unknown/unsupported DevCreationTemplateType: "
                                +devCreationTemplateParams.type)
        if (session == null) {
            defaultKeyMap = null
            namer = null
        } else {
            namer = DevNamer(session)
            // Looks up the session's key map equivalent to the common AUTO key map; the same
            // instance, or null, is then assigned to all four readers.
            defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO())
            if (defaultKeyMap == null) {
                // Only logged; the readers then get no key map.
                logger.warn("Default key map not found")
            }
        }

        // Create the parent controller.
        val controller = Controller()

        // We always keep the original devCreationTemplateType.
        controller.devConfig.devCreationTemplateType = devCreationTemplateParams.type
        // The params are applied before the fixed fields below, so enabled, devMod, subtype,
        // platform and comm family always end up with these values whatever the params wrote. A
        // name from the params survives because the controller is only named when the name is
        // still null.
        devCreationTemplateParams.applyTo(controller as Dev, session)

        controller.enabled = true /* Always enabled */
        controller.devMod = DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M
        controller.devSubType = DevSubType.IO_CONTROLLER_SUB
        controller.devPlatform = DevPlatform.Z9_APOLLO
        controller.commFamily = CommFamily.SERIAL
        // Without a session the name is the plain controller title and is never checked for
        // uniqueness; with one, DevNamer picks the name and ensureNameUnique_Dev may still change
        // it.
        if (controller.name == null) {
            if (namer == null) {
                controller.name = Messages.getString("DevTitles.controller")
            } else {
                namer.setSimpleName(controller)
            }
        }
        controller.account = account
        if (session != null) {
            // This runs before the child-name prefix is built below, so every child name starts
            // with the final, unique controller name.
            UniqueNameHelper.ensureNameUnique_Dev(controller, session)
        }
        controller.node = node
        controller.physicalParent = parentDev
        // The controller is the first element of the result; the children follow in the order they
        // are added, and the doors come last.
        result.add(controller)

        // The controller name plus a space character, used as prefix for the child names.
        val controllerNamePlusSpace = controller.name + " "

        // Determine which doors have a paired additional reader.
        var door1Paired = false
        var door2Paired = false
        // Only two types enable pairing: PAIRED__DOOR_2 pairs door 2 alone, PAIRED__DOOR_1_2 pairs
        // both doors, and every other type leaves both false. No type pairs door 1 alone.
        when (devCreationTemplateParams.type) {
            DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI2M_PAIRED__DOOR_2 -> {
                door1Paired = false
                door2Paired = true
            }
            DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI2M_PAIRED__DOOR_1_2 -> {
                door1Paired = true
                door2Paired = true
            }
            else -> {
                door1Paired = false
                door2Paired = false
            }
        }

        // OUT1 and OUT3 drive the two door strikes; OUT2 and OUT4 get no devUse and no door. Each
        // child first gets a fixed name with autoSetName false. The fallback label passed to
        // devAddrToDefaultName parses the address and adds one, so an address of "2" would give
        // "<actuator title> 3", prefixed by the controller name and a space.
        val doorUnlock1 = Actuator()
        doorUnlock1.enabled = true
        doorUnlock1.address = DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT1.address
        doorUnlock1.devMod = DevMod.ACTUATOR_DIGITAL
        doorUnlock1.devUse = DevUse.ACTUATOR_DOOR_STRIKE
        doorUnlock1.physicalParent = controller
        doorUnlock1.autoSetName = false
        doorUnlock1.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT1,
                        Messages.getString("DevTitles.actuator") + " " + (doorUnlock1.address.toInt() + 1)
                )
        doorUnlock1.node = node
        result.add(doorUnlock1)

        val reservedOut2 = Actuator()
        reservedOut2.enabled = true
        reservedOut2.address = DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT2.address
        reservedOut2.devMod = DevMod.ACTUATOR_DIGITAL
        reservedOut2.physicalParent = controller
        reservedOut2.autoSetName = false
        reservedOut2.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT2,
                        Messages.getString("DevTitles.actuator") + " " + (reservedOut2.address.toInt() + 1)
                )
        reservedOut2.node = node
        result.add(reservedOut2)

        val doorUnlock2 = Actuator()
        doorUnlock2.enabled = true
        doorUnlock2.address = DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT3.address
        doorUnlock2.devMod = DevMod.ACTUATOR_DIGITAL
        doorUnlock2.devUse = DevUse.ACTUATOR_DOOR_STRIKE
        doorUnlock2.physicalParent = controller
        doorUnlock2.autoSetName = false
        doorUnlock2.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT3,
                        Messages.getString("DevTitles.actuator") + " " + (doorUnlock2.address.toInt() + 1)
                )
        doorUnlock2.node = node
        result.add(doorUnlock2)

        val reservedOut4 = Actuator()
        reservedOut4.enabled = true
        reservedOut4.address = DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT4.address
        reservedOut4.devMod = DevMod.ACTUATOR_DIGITAL
        reservedOut4.physicalParent = controller
        reservedOut4.autoSetName = false
        reservedOut4.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_ACTUATOR_OUT4,
                        Messages.getString("DevTitles.actuator") + " " + (reservedOut4.address.toInt() + 1)
                )
        reservedOut4.node = node
        result.add(reservedOut4)

        // The tamper and power sensors are digital, not inverted and do not record data. They get
        // no logical parent and keep their address-based names.
        val sensorTamper = Sensor()
        sensorTamper.enabled = true
        sensorTamper.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_TAMPER.address
        sensorTamper.devMod = DevMod.SENSOR_DIGITAL
        sensorTamper.devUse = DevUse.SENSOR_TAMPER
        sensorTamper.physicalParent = controller
        sensorTamper.sensorConfig.isInvert = false // The normal value for the sensor.
        sensorTamper.sensorConfig.recordData = false
        sensorTamper.autoSetName = false
        sensorTamper.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_TAMPER,
                        Messages.getString("DevTitles.sensor") + " " + (sensorTamper.address.toInt() + 1)
                )
        sensorTamper.node = node
        result.add(sensorTamper)

        val sensorPower = Sensor()
        sensorPower.enabled = true
        sensorPower.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_POWER.address
        sensorPower.devMod = DevMod.SENSOR_DIGITAL
        sensorPower.devUse = DevUse.SENSOR_POWER
        sensorPower.physicalParent = controller
        sensorPower.sensorConfig.isInvert = false // The normal value for the sensor.
        sensorPower.sensorConfig.recordData = false
        sensorPower.autoSetName = false
        sensorPower.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_POWER,
                        Messages.getString("DevTitles.sensor") + " " + (sensorPower.address.toInt() + 1)
                )
        sensorPower.node = node
        result.add(sensorPower)

        // Door 1 uses IN1 as its contact and IN2 as its REX; door 2 uses IN4 and IN5. The REX
        // inputs are inverted and the contacts are not, matching REX_NORMALLY_OPEN and
        // DOOR_CONTACT_NORMALLY_OPEN in the companion, although these lines set literal values
        // instead of reading those constants.
        val doorSensor1 = Sensor()
        doorSensor1.enabled = true
        doorSensor1.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_IN1.address
        doorSensor1.devMod = DevMod.SENSOR_ANALOG
        doorSensor1.devUse = DevUse.SENSOR_DOOR_CONTACT
        doorSensor1.physicalParent = controller
        doorSensor1.sensorConfig.isInvert = false
        doorSensor1.sensorConfig.recordData = false
        doorSensor1.autoSetName = false
        doorSensor1.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_IN1,
                        Messages.getString("DevTitles.sensor") + " " + (doorSensor1.address.toInt() + 1)
                )
        doorSensor1.node = node
        result.add(doorSensor1)

        val rex1 = Sensor()
        rex1.enabled = true
        rex1.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_IN2.address
        rex1.devMod = DevMod.SENSOR_ANALOG
        rex1.devUse = DevUse.SENSOR_REX
        rex1.physicalParent = controller
        rex1.sensorConfig.isInvert = true
        rex1.sensorConfig.recordData = false
        rex1.autoSetName = false
        rex1.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_IN2,
                        Messages.getString("DevTitles.sensor") + " " + (rex1.address.toInt() + 1)
                )
        rex1.node = node
        result.add(rex1)

        val doorSensor2 = Sensor()
        doorSensor2.enabled = true
        doorSensor2.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_IN4.address
        doorSensor2.devMod = DevMod.SENSOR_ANALOG
        doorSensor2.devUse = DevUse.SENSOR_DOOR_CONTACT
        doorSensor2.physicalParent = controller
        doorSensor2.sensorConfig.isInvert = false
        doorSensor2.sensorConfig.recordData = false
        doorSensor2.autoSetName = false
        doorSensor2.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_IN4,
                        Messages.getString("DevTitles.sensor") + " " + (doorSensor2.address.toInt() + 1)
                )
        doorSensor2.node = node
        result.add(doorSensor2)

        val rex2 = Sensor()
        rex2.enabled = true
        rex2.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_IN5.address
        rex2.devMod = DevMod.SENSOR_ANALOG
        rex2.devUse = DevUse.SENSOR_REX
        rex2.physicalParent = controller
        rex2.sensorConfig.isInvert = true
        rex2.sensorConfig.recordData = false
        rex2.autoSetName = false
        rex2.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_IN5,
                        Messages.getString("DevTitles.sensor") + " " + (rex2.address.toInt() + 1)
                )
        rex2.node = node
        result.add(rex2)

        // IN3 and IN6 get the analog devMod but no devUse and no door, so they stay general inputs
        // named only by their address.
        val sensorIn3 = Sensor()
        sensorIn3.enabled = true
        sensorIn3.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_IN3.address
        sensorIn3.devMod = DevMod.SENSOR_ANALOG
        sensorIn3.physicalParent = controller
        sensorIn3.sensorConfig.isInvert = false
        sensorIn3.sensorConfig.recordData = false
        sensorIn3.autoSetName = false
        sensorIn3.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_IN3,
                        Messages.getString("DevTitles.sensor") + " " + (sensorIn3.address.toInt() + 1)
                )
        sensorIn3.node = node
        result.add(sensorIn3)

        val sensorIn6 = Sensor()
        sensorIn6.enabled = true
        sensorIn6.address = DevAddr.Z9_APOLLO_RI2M_SENSOR_IN6.address
        sensorIn6.devMod = DevMod.SENSOR_ANALOG
        sensorIn6.physicalParent = controller
        sensorIn6.sensorConfig.isInvert = false
        sensorIn6.sensorConfig.recordData = false
        sensorIn6.autoSetName = false
        sensorIn6.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_SENSOR_IN6,
                        Messages.getString("DevTitles.sensor") + " " + (sensorIn6.address.toInt() + 1)
                )
        sensorIn6.node = node
        result.add(sensorIn6)

        // A paired main reader uses OSDP half duplex with OSDP LED and tamper handling. An
        // unpaired one uses DATA01 and keeps the LED and tamper types it was constructed with.
        // Both main readers sit on port 0.
        val cr1 = CredReader()
        cr1.devUse = DevUse.CRED_READER_DOOR
        cr1.enabled = true
        if (door1Paired) {
            cr1.credReaderConfig.commType = CredReaderCommType.OSDP_HALF_DUPLEX
            cr1.credReaderConfig.ledType = CredReaderLedType.OSDP
            cr1.credReaderConfig.tamperType = CredReaderTamperType.OSDP
        } else {
            cr1.credReaderConfig.commType = CredReaderCommType.DATA01
        }
        cr1.credReaderConfig.allDataLayouts = true
        cr1.credReaderConfig.keyMap = defaultKeyMap
        cr1.address = DevAddr.Z9_APOLLO_RI2M_CRED_READER1.address
        cr1.port = 0
        cr1.physicalParent = controller
        cr1.autoSetName = false
        cr1.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_CRED_READER1,
                        Messages.getString("DevTitles.credReader") + " " + (cr1.address.toInt() + 1)
                )
        cr1.node = node
        result.add(cr1)

        val cr2 = CredReader()
        cr2.devUse = DevUse.CRED_READER_DOOR
        cr2.enabled = true
        if (door2Paired) {
            cr2.credReaderConfig.commType = CredReaderCommType.OSDP_HALF_DUPLEX
            cr2.credReaderConfig.ledType = CredReaderLedType.OSDP
            cr2.credReaderConfig.tamperType = CredReaderTamperType.OSDP
        } else {
            cr2.credReaderConfig.commType = CredReaderCommType.DATA01
        }
        cr2.credReaderConfig.allDataLayouts = true
        cr2.credReaderConfig.keyMap = defaultKeyMap
        cr2.address = DevAddr.Z9_APOLLO_RI2M_CRED_READER2.address
        cr2.port = 0
        cr2.physicalParent = controller
        cr2.autoSetName = false
        cr2.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_CRED_READER2,
                        Messages.getString("DevTitles.credReader") + " " + (cr2.address.toInt() + 1)
                )
        cr2.node = node
        result.add(cr2)

        // The additional readers are always created and always configured for OSDP on port 1. They
        // are enabled and given the door devUse only when their door is paired; otherwise they
        // stay in the result, disabled and without a devUse.
        val cr1Additional = CredReader()
        if (door1Paired) {
            cr1Additional.enabled = true
            cr1Additional.devUse = DevUse.CRED_READER_DOOR
        } else {
            cr1Additional.enabled = false
        }
        cr1Additional.credReaderConfig.commType = CredReaderCommType.OSDP_HALF_DUPLEX
        cr1Additional.credReaderConfig.ledType = CredReaderLedType.OSDP
        cr1Additional.credReaderConfig.tamperType = CredReaderTamperType.OSDP
        cr1Additional.port = 1
        cr1Additional.credReaderConfig.allDataLayouts = true
        cr1Additional.credReaderConfig.keyMap = defaultKeyMap
        cr1Additional.address = DevAddr.Z9_APOLLO_RI2M_CRED_READER1_ADDITIONAL.address
        cr1Additional.physicalParent = controller
        cr1Additional.autoSetName = false
        cr1Additional.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_CRED_READER1_ADDITIONAL,
                        Messages.getString("DevTitles.credReader") + " " + (cr1Additional.address.toInt() + 1)
                )
        cr1Additional.node = node
        result.add(cr1Additional)

        val cr2Additional = CredReader()
        if (door2Paired) {
            cr2Additional.enabled = true
            cr2Additional.devUse = DevUse.CRED_READER_DOOR
        } else {
            cr2Additional.enabled = false
        }
        cr2Additional.credReaderConfig.commType = CredReaderCommType.OSDP_HALF_DUPLEX
        cr2Additional.credReaderConfig.ledType = CredReaderLedType.OSDP
        cr2Additional.credReaderConfig.tamperType = CredReaderTamperType.OSDP
        cr2Additional.port = 1
        cr2Additional.credReaderConfig.allDataLayouts = true
        cr2Additional.credReaderConfig.keyMap = defaultKeyMap
        cr2Additional.address = DevAddr.Z9_APOLLO_RI2M_CRED_READER2_ADDITIONAL.address
        cr2Additional.physicalParent = controller
        cr2Additional.autoSetName = false
        cr2Additional.name = controllerNamePlusSpace +
                stringFormatter.devAddrToDefaultName(
                        DevAddr.Z9_APOLLO_RI2M_CRED_READER2_ADDITIONAL,
                        Messages.getString("DevTitles.credReader") + " " + (cr2Additional.address.toInt() + 1)
                )
        cr2Additional.node = node
        result.add(cr2Additional)

        // The children are grouped per door: reader, REX, contact, reserved output and strike for
        // door 1, then the same for door 2, then both additional readers. The tamper, power, IN3
        // and IN6 sensors have physicalParent set but are not added to this list.
        controller.physicalChildren.add(cr1)

        controller.physicalChildren.add(rex1)
        controller.physicalChildren.add(doorSensor1)
        controller.physicalChildren.add(reservedOut2)
        controller.physicalChildren.add(doorUnlock1)

        controller.physicalChildren.add(cr2)
        controller.physicalChildren.add(rex2)
        controller.physicalChildren.add(doorSensor2)
        controller.physicalChildren.add(reservedOut4)
        controller.physicalChildren.add(doorUnlock2)

        controller.physicalChildren.add(cr1Additional)
        controller.physicalChildren.add(cr2Additional)

        // Door 1 is index 0 in the params. doorNameByCompatible is the 1-based number "1",
        // appended to the door title with no space for the automatic name.
        val door = Door()
        var doorIndex =0
        val doorNameByCompatible = "" + (doorIndex + 1)
        var autoDoorName = false
        door.devMod = DevMod.DOOR_APOLLO
        // Index 0 decides whether door 1 is enabled; the exit door for door 1 reads the same index
        // further down.
        door.enabled = devCreationTemplateParams.isDoorEnabledAt(doorIndex)
        // Doors carry an empty address; only the physical devices under the controller have
        // hardware addresses.
        door.address = ""
        var doorConfig = door.doorConfig
        // This must run before any per-door override, because it writes every field it handles
        // back to its default.
        setDoorConfigDefaults(doorConfig, devCreationTemplateParams)
        // Assign the node.
        door.node = node

        // The logical links are set before naming so that the setNameAuto calls further down run
        // with each device already attached to its door.
        cr1.logicalParent = door
        doorUnlock1.logicalParent = door
        doorSensor1.logicalParent = door
        rex1.logicalParent = door

        // NOTE: It is possible that doorNames is empty.
        if (devCreationTemplateParams.doorNames.isNotEmpty() &&
            !NullSafe.isNullOrBlank(devCreationTemplateParams.doorNames[doorIndex])) {
            // A non-blank entry at index 0 wins. An empty list, or a null or blank entry, falls
            // back to DoorNamer with the controller prefix and the title plus "1". For example,
            // doorNames = ["Lobby"] names door 1 "Lobby", and door 2 then gets an automatic name
            // because index 1 is out of range.
            door.name = devCreationTemplateParams.doorNames[doorIndex]
        } else {
            autoDoorName = true
        }

        if (autoDoorName) {
            door.name = DoorNamer.buildDoorName(
                controllerNamePlusSpace, Messages.getString("DevTitles.door") + doorNameByCompatible)
        }

        // Only the four devices linked to door 1 switch to automatic naming, and only after the
        // door has its name. The reserved outputs and the unlinked sensors keep the address-based
        // names set above.
        doorUnlock1.autoSetName = true
        doorUnlock1.setNameAuto()

        doorSensor1.autoSetName = true
        doorSensor1.setNameAuto()
        rex1.autoSetName = true
        rex1.setNameAuto()
        cr1.autoSetName = true
        cr1.setNameAuto()

        door.physicalParent = controller

        result.add(door)
        val door2 = Door()
        door2.devMod = DevMod.DOOR_APOLLO
        // Door 2 uses index 1 for both its enabled state and its name. Its name check compares the
        // index with the list size, so a doorNames list with only one entry does not fail.
        door2.enabled = devCreationTemplateParams.isDoorEnabledAt(1)
        door2.address = ""
        doorConfig = door2.doorConfig
        setDoorConfigDefaults(doorConfig, devCreationTemplateParams)
        // Assign the node.
        door2.node = node
        cr2.logicalParent = door2
        doorUnlock2.logicalParent = door2
        doorSensor2.logicalParent = door2
        rex2.logicalParent = door2
        // Door 1 has finished using index 0 at this point. The name lookup for door 2 below relies
        // on the value being 1 from here on.
        doorIndex = 1
        val doorNameByCompatible2 = "" + (doorIndex + 1)
        autoDoorName = false
        if (doorIndex < devCreationTemplateParams.doorNames.size &&
            !NullSafe.isNullOrBlank(
                devCreationTemplateParams.doorNames[doorIndex])) {
            door2.name = devCreationTemplateParams.doorNames[doorIndex]
        } else {
            autoDoorName = true
        }

        if (autoDoorName) {
            door2.name = DoorNamer.buildDoorName(
                controllerNamePlusSpace, Messages.getString("DevTitles.door") + doorNameByCompatible2)
        }
        doorUnlock2.autoSetName = true
        doorUnlock2.setNameAuto()
        doorSensor2.autoSetName = true
        doorSensor2.setNameAuto()
        rex2.autoSetName = true
        rex2.setNameAuto()
        cr2.autoSetName = true
        cr2.setNameAuto()
        door2.physicalParent = controller

        result.add(door2)

        // If paired, create the exit door for the additional reader of door 1.
        if (door1Paired) {
            // This exit door shares door 1's enabled index 0 and the same config defaults. It
            // differs only in its DOOR_EXIT devUse, its logical parent being the main door, and
            // its disabled device actions.
            val door1Additional = Door()
            door1Additional.devMod = DevMod.DOOR_APOLLO
            door1Additional.enabled = devCreationTemplateParams.isDoorEnabledAt(0)
            door1Additional.address = ""
            val door1AdditionalDoorConfig = door1Additional.doorConfig
            setDoorConfigDefaults(door1AdditionalDoorConfig, devCreationTemplateParams)
            // Assign the node
            door1Additional.node = node

            // Assign the reader to the new door
            cr1Additional.logicalParent = door1Additional
            // The additional reader is renamed automatically only when its exit door exists. When
            // the door is unpaired, the reader keeps its address-based name and has no logical
            // parent.
            cr1Additional.autoSetName = true
            cr1Additional.setNameAuto()

            // The main door is the logical parent of the exit door.
            door1Additional.logicalParent = door
            // devActionsDisabled is set to true after setDoorConfigDefaults, which writes
            // DEV_ACTIONS_DISABLED (false). Reversing the two steps would leave the exit door's
            // actions enabled.
            door1Additional.devUse = DevUse.DOOR_EXIT
            // Disable door actions for exit doors
            door1Additional.doorConfig.devActionsDisabled = true
            // Exit doors take no name from doorNames; setNameAuto runs only once the main door is
            // set as the logical parent.
            door1Additional.setNameAuto()
            door1Additional.physicalParent = controller

            result.add(door1Additional)
        }

        // If paired, create the exit door for the additional reader of door 2.
        if (door2Paired) {
            // This mirrors the exit door for door 1, using index 1, door2 as the logical parent
            // and cr2Additional as the linked reader.
            val door2Additional = Door()
            door2Additional.devMod = DevMod.DOOR_APOLLO
            door2Additional.enabled = devCreationTemplateParams.isDoorEnabledAt(1)
            door2Additional.address = ""
            val door2AdditionalDoorConfig = door2Additional.doorConfig
            setDoorConfigDefaults(door2AdditionalDoorConfig, devCreationTemplateParams)
            door2Additional.node = node
            cr2Additional.logicalParent = door2Additional
            cr2Additional.autoSetName = true
            cr2Additional.setNameAuto()

            // The main door is the logical parent of the exit door.
            door2Additional.logicalParent = door2
            door2Additional.devUse = DevUse.DOOR_EXIT
            // Disable door actions for exit doors
            door2Additional.doorConfig.devActionsDisabled = true
            door2Additional.setNameAuto()
            door2Additional.physicalParent = controller

            result.add(door2Additional)
        }

        // The result holds the controller, 16 child devices, door 1 and door 2, then the exit
        // doors when paired. That makes 19 objects when nothing is paired, 20 for PAIRED__DOOR_2
        // and 21 for PAIRED__DOOR_1_2.
        return DevCreationTemplateDataResult(result)
    }

    /*****************************************************************************
     *                               Statics                                      *
     ******************************************************************************/

    companion object {
        /**
         * Shared by all instances; in this class it only logs the warning when the default key map
         * is not found.
         */
        private val logger:Logger = UnobfuscatedLoggerFactory.getLogger(
                DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M::class.java,
                "z9.brand.minotro",
                "DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI2M"
        )
        /** Default value for DoorConfig.strikeTime. Milliseconds. */
        const val STRIKE_TIME:Int = 5000
        /** Default value for the Door.minStrikeTime config. Milliseconds. */
        private const val MIN_STRIKE_TIME = 1000

        /** Default value for the Door.followerStrikeTime config. */
        private const val FOLLOWER_STRIKE_TIME = 0
        /** Default value for the Door.followerStrikeDelay config. Milliseconds. */
        private const val FOLLOWER_STRIKE_DELAY = 0
        /** Default value for the Door.heldTime config. This is how long a door can
         * remain open before a door held open will be generated.
         * @see EXT_HELD_TIME
         */
        private const val HELD_TIME = 30000
        /**
         * Default value for the Door.extendedHeldTime config.
         */
        private const val EXT_HELD_TIME = 60000
        /** Default value for the Door.heldPreAlarmWarnTime config. Milliseconds. */
        private const val HELD_PRE_ALARM_WARN_TIME = 15000
        /** Default for the Door.activateStrikeOnRex config. */
        private const val ACTIVATE_STRIKE_ON_REX = true
        /** Default for DoorConfig.doorOpenClosedEvts */
        private const val DOOR_OPEN_CLOSED_EVTS = false
        /** Default for DoorConfig.accessGrantedDoorUseTracking */
        private val DOOR_USE_TRACKING:DoorUseTracking = DoorUseTracking.USED_NOT_USED
        /** Default for DoorConfig.devActionsDisabled */
        private const val DEV_ACTIONS_DISABLED = false
        /** Default for the DoorConfig.allowCommands on createDoor */
        private const val ALLOW_COMMANDS = false
        /** Default for the DoorConfig.suppressRexEvt flag when creating Door. */
        private const val SUPPRESS_REX_EVT = false

        /**
         * Default value for the DoorConfig.doorStrikeReleaseMode.
         */
        val DEFAULT_STRIKE_RELEASE_MODE:DoorStrikeReleaseMode = DoorStrikeReleaseMode.ON_OPEN

        /**
         * Default value for DoorConfig.strikeNormallyOpen.
         */
        private const val DEFAULT_NORMALLY_OPEN = false
        /**
         * Default value for SensorConfig.invert of door contact sensor
         */
        private const val DOOR_CONTACT_NORMALLY_OPEN = false
        /**
         * Default value for SensorConfig.invert of REX sensor
         */
        private const val REX_NORMALLY_OPEN = true

        /**
         * Doubles the given time; for example, the default 5000 ms gives 10000 ms. The parameter
         * shadows the STRIKE_TIME constant, so the argument is used, not the constant. Inputs
         * above Int.MAX_VALUE / 2 wrap to negative, as Kotlin Int multiplication does.
         */
        public fun EXT_STRIKE_TIME(STRIKE_TIME:Int):Int {
            return STRIKE_TIME * 2
        }

        /**
         * Applies the default settings for a new door to the door configuration.
         */
        private fun setDoorConfigDefaults(config:DoorConfig, params:DevCreationTemplateParams) {
            // The default mode is card only when UniquePin_CredHolder_Validator.DISABLE is set,
            // and card or unique PIN otherwise. The flag is read on every call, so the mode
            // follows the flag's value at the time of the call.
            config.setDefaultDoorMode(if (UniquePin_CredHolder_Validator.DISABLE)
                CommonDoorModes.CARD_ONLY()
            else
                CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN())
            // An ApbConfig is created only when none is present, and in either case its method is
            // then set to NONE.
            if (config.getApbConfig() == null) {
                config.setApbConfig(ApbConfig())
            }
            config.apbConfig.apbMethod = ApbMethod.NONE
            config.allDataLayouts = true
            config.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE)

            // An explicit doorStrikeTime from the params replaces the 5000 ms default.
            if (params != null && params.doorStrikeTime != null) {
                config.strikeTime = params.doorStrikeTime
            } else {
                config.strikeTime = STRIKE_TIME
            }

            // Without an explicit value, the extended strike time is computed from the strike time.
            if (params != null && params.doorExtendedStrikeTime != null) {
                config.extendedStrikeTime = params.doorExtendedStrikeTime
            } else {
                // This reads config.strikeTime, so it must stay after the strike time is set. With
                // a params strike time of 3000 and no extended value, extendedStrikeTime becomes
                // 6000. An explicit extended value is taken as given, even when it is smaller than
                // the strike time.
                config.extendedStrikeTime = EXT_STRIKE_TIME(config.strikeTime)
            }

            // The remaining fields ignore the params and always take the companion defaults. For
            // example, heldTime is 30000, extendedHeldTime is 60000 and the pre-alarm warning
            // comes at 15000.
            config.minStrikeTime = MIN_STRIKE_TIME
            config.followerStrikeTime = FOLLOWER_STRIKE_TIME
            config.followerStrikeDelay = FOLLOWER_STRIKE_DELAY
            config.heldTime = HELD_TIME
            config.extendedHeldTime = EXT_HELD_TIME
            config.heldPreAlarmWarnTime = HELD_PRE_ALARM_WARN_TIME
            config.activateStrikeOnRex = ACTIVATE_STRIKE_ON_REX
            config.doorOpenClosedEvts = DOOR_OPEN_CLOSED_EVTS
            config.setAccessGrantedDoorUseTracking(DOOR_USE_TRACKING)
            config.devActionsDisabled = DEV_ACTIONS_DISABLED
            config.allowCommands = ALLOW_COMMANDS
            config.suppressRexEvt = SUPPRESS_REX_EVT
        }
    }
}
