/*
 * Builds, in memory, the whole device tree for one four-door I/O controller template: a
 * controller, eight digital outputs, twelve sensors, eight credential readers, four doors, and one
 * exit door for each paired door. generateData creates each device, gives it the controller as
 * physical parent, names it from the controller's name plus an address-based default, and appends
 * it to one list in creation order. The four doors then take their reader, strike, contact and REX
 * sensor as logical children and switch them to automatic naming. The template type decides which
 * doors are paired: a paired door's main reader uses OSDP, its second reader is enabled, and it
 * gets an exit door. A session is optional; without one no key map is looked up and no name is
 * made unique. Door settings come from the companion's setDoorConfigDefaults, which uses the
 * template parameters or fixed constants.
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
 * Template data for the RI4 controller; the node id and parameters go to the base class with null
 * as its second argument, and the data layout list is kept as a private field.
 */
@Obfuscate
class DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4 constructor(nodeId: Long?, devCreationTemplateParams: DevCreationTemplateParams,
		private val dataLayouts: List<DataLayout>) : DevCreationTemplateData(nodeId, null, devCreationTemplateParams) {

	/**
	 * Returns every created object in one list, in this order: controller, four strikes, four aux
	 * outputs, tamper, power, the contact/REX pairs for doors 1 to 4, aux inputs 9 to 12, four
	 * main readers, four additional readers, four doors, then one exit door for each paired door.
	 * The account is set only on the controller, while every device gets the node. With a null
	 * session the controller gets a fixed title, no key map is found, and no uniqueness check
	 * runs.
	 */
	override fun generateData(session: Session?, node: Node, parentDev: Dev, account: Account?): DevCreationTemplateDataResult {
		// Formatter for the base class's language; here it is used only to build default device
		// names from addresses.
		val stringFormatter: StringFormatter = StringFormatter.INSTANCE(language)
		// Holds mixed device types, so the element type is Any; the list is wrapped in the result
		// at the end.
		val result: MutableList<Any> = ArrayList<Any>()

		// Both stay null when there is no session, and every reader's key map is then set to null.
		var namer: DevNamer? = null
		var defaultKeyMap: KeyMap? = null

		// The device module is only checked for null here; the controller below always gets the
		// fixed RI4 module, whatever the type maps to.
		val devMod: DevMod? = devCreationTemplateParams.type.devMod
		// An unsupported type fails before any device is built, so a caller never gets a partial
		// list.
		if (devMod == null) {
			throw IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.type)
		}

		if (session != null) {
			namer = DevNamer(session)
			// A missing AUTO key map is logged and not treated as an error; generation goes on and
			// the readers get a null key map.
			defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO())
			if (defaultKeyMap == null) {
				logger.warn("Default key map not found")
			}
		}

		// Create Controller device
		val controller: Controller = Controller()
		// The template type is recorded before applyTo runs. Every fixed field set after applyTo
		// overwrites what the parameters may have put there, except the name, which is kept if
		// present.
		controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.type)
		devCreationTemplateParams.applyTo(controller, session)
		controller.setEnabled(true)
		controller.setDevMod(DevMod.IO_CONTROLLER_Z9_APOLLO_RI4)
		controller.setDevSubType(DevSubType.IO_CONTROLLER_SUB)
		controller.setDevPlatform(DevPlatform.Z9_APOLLO)
		controller.setCommFamily(CommFamily.SERIAL)
		// The name is filled only when applyTo left it null: with a session DevNamer picks it,
		// without one the localized controller title is used.
		if (controller.getName() == null) {
			if (namer == null) {
				controller.setName(Messages.getString("DevTitles.controller"))
			} else {
				namer.setSimpleName(controller)
			}
		}
		controller.setAccount(account)
		// Runs after the name is final and before the prefix is taken, so a name changed to make
		// it unique carries into every child's name.
		if (session != null) {
			UniqueNameHelper.ensureNameUnique_Dev(controller, session)
		}
		controller.setNode(node)
		controller.setPhysicalParent(parentDev)
		result.add(controller)

		// Every child name starts with this prefix. For a controller named "RI4 A", strike 1's
		// name becomes "RI4 A " followed by whatever devAddrToDefaultName returns for its address.
		val prefix: String = controller.getName() + " "

		// Create the Actuators, Sensors, Credential Readers

		// Which doors have one/two credential readers ("paired")
		var door1Paired: Boolean
		var door2Paired: Boolean
		var door3Paired: Boolean
		var door4Paired: Boolean
		// Paired doors always form a tail of the four doors. For example, PAIRED__DOOR_3_4 marks
		// doors 3 and 4, and any other template type, including the unpaired one, leaves all four
		// false. The flags set reader protocols, enable the additional readers, and decide which
		// exit doors are created.
		when (devCreationTemplateParams.type) {
			DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_1_2_3_4 -> {
				door1Paired = true
				door2Paired = true
				door3Paired = true
				door4Paired = true
			}

			DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_2_3_4 -> {
				door1Paired = false
				door2Paired = true
				door3Paired = true
				door4Paired = true
			}

			DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_3_4 -> {
				door1Paired = false
				door2Paired = false
				door3Paired = true
				door4Paired = true
			}

			DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_RI4_PAIRED__DOOR_4 -> {
				door1Paired = false
				door2Paired = false
				door3Paired = false
				door4Paired = true
			}

			else -> {
				door1Paired = false
				door2Paired = false
				door3Paired = false
				door4Paired = false
			}
		}

		// Door 1's strike relay. The fallback name is the actuator title plus the address plus
		// one, so address "0" gives "… 1". A non-numeric address would make parseInt throw and
		// abort the whole generation.
		val strike1: Actuator = Actuator()
		strike1.setEnabled(true)
		strike1.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT1.getAddress())
		strike1.setDevMod(DevMod.ACTUATOR_DIGITAL)
		strike1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE)
		strike1.setPhysicalParent(controller)
		// Auto naming is off so the explicit prefix name holds until the door step below turns it
		// back on and renames the strike.
		strike1.setAutoSetName(false)
		strike1.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT1,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike1.getAddress()) + 1))))
		strike1.setNode(node)
		result.add(strike1)

		val strike2: Actuator = Actuator()
		strike2.setEnabled(true)
		strike2.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT2.getAddress())
		strike2.setDevMod(DevMod.ACTUATOR_DIGITAL)
		strike2.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE)
		strike2.setPhysicalParent(controller)
		strike2.setAutoSetName(false)
		strike2.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT2,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike2.getAddress()) + 1))))
		strike2.setNode(node)
		result.add(strike2)

		val strike3: Actuator = Actuator()
		strike3.setEnabled(true)
		strike3.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT3.getAddress())
		strike3.setDevMod(DevMod.ACTUATOR_DIGITAL)
		strike3.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE)
		strike3.setPhysicalParent(controller)
		strike3.setAutoSetName(false)
		strike3.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT3,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike3.getAddress()) + 1))))
		strike3.setNode(node)
		result.add(strike3)

		val strike4: Actuator = Actuator()
		strike4.setEnabled(true)
		strike4.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT4.getAddress())
		strike4.setDevMod(DevMod.ACTUATOR_DIGITAL)
		strike4.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE)
		strike4.setPhysicalParent(controller)
		strike4.setAutoSetName(false)
		strike4.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT4,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike4.getAddress()) + 1))))
		strike4.setNode(node)
		result.add(strike4)


		// The four aux outputs have no DevUse, never get a door as logical parent, and keep their
		// explicit prefix names.
		val auxOutput1: Actuator = Actuator()
		auxOutput1.setEnabled(true)
		auxOutput1.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT5.getAddress())
		auxOutput1.setDevMod(DevMod.ACTUATOR_DIGITAL)
		auxOutput1.setPhysicalParent(controller)
		auxOutput1.setAutoSetName(false)
		auxOutput1.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT5,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxOutput1.getAddress()) + 1))))
		auxOutput1.setNode(node)
		result.add(auxOutput1)

		val auxOutput2: Actuator = Actuator()
		auxOutput2.setEnabled(true)
		auxOutput2.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT6.getAddress())
		auxOutput2.setDevMod(DevMod.ACTUATOR_DIGITAL)
		auxOutput2.setPhysicalParent(controller)
		auxOutput2.setAutoSetName(false)
		auxOutput2.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT6,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxOutput2.getAddress()) + 1))))
		auxOutput2.setNode(node)
		result.add(auxOutput2)

		val auxOutput3: Actuator = Actuator()
		auxOutput3.setEnabled(true)
		auxOutput3.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT7.getAddress())
		auxOutput3.setDevMod(DevMod.ACTUATOR_DIGITAL)
		auxOutput3.setPhysicalParent(controller)
		auxOutput3.setAutoSetName(false)
		auxOutput3.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT7,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxOutput3.getAddress()) + 1))))
		auxOutput3.setNode(node)
		result.add(auxOutput3)

		val auxOutput4: Actuator = Actuator()
		auxOutput4.setEnabled(true)
		auxOutput4.setAddress(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT8.getAddress())
		auxOutput4.setDevMod(DevMod.ACTUATOR_DIGITAL)
		auxOutput4.setPhysicalParent(controller)
		auxOutput4.setAutoSetName(false)
		auxOutput4.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_ACTUATOR_OUT8,
						(Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxOutput4.getAddress()) + 1))))
		auxOutput4.setNode(node)
		result.add(auxOutput4)

		// Tamper and power inputs are digital, not inverted and not recorded; like the aux inputs,
		// they are never attached to a door.
		val tamperSensor: Sensor = Sensor()
		tamperSensor.setEnabled(true)
		tamperSensor.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_TAMPER.getAddress())
		tamperSensor.setDevMod(DevMod.SENSOR_DIGITAL)
		tamperSensor.setDevUse(DevUse.SENSOR_TAMPER)
		tamperSensor.setPhysicalParent(controller)
		tamperSensor.getSensorConfig().setInvert(false)
		tamperSensor.getSensorConfig().setRecordData(false)
		tamperSensor.setAutoSetName(false)
		tamperSensor.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_TAMPER,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(tamperSensor.getAddress()) + 1))))
		tamperSensor.setNode(node)
		result.add(tamperSensor)

		val powerSensor: Sensor = Sensor()
		powerSensor.setEnabled(true)
		powerSensor.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_POWER.getAddress())
		powerSensor.setDevMod(DevMod.SENSOR_DIGITAL)
		powerSensor.setDevUse(DevUse.SENSOR_POWER)
		powerSensor.setPhysicalParent(controller)
		powerSensor.getSensorConfig().setInvert(false)
		powerSensor.getSensorConfig().setRecordData(false)
		powerSensor.setAutoSetName(false)
		powerSensor.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_POWER,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(powerSensor.getAddress()) + 1))))
		powerSensor.setNode(node)
		result.add(powerSensor)

		// Door contacts are analog inputs. The odd inputs (IN1, IN3, IN5, IN7) serve as contacts
		// for doors 1 to 4, and the next even input of each pair is that door's REX.
		val doorContact1: Sensor = Sensor()
		doorContact1.setEnabled(true)
		doorContact1.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN1.getAddress())
		doorContact1.setDevMod(DevMod.SENSOR_ANALOG)
		doorContact1.setDevUse(DevUse.SENSOR_DOOR_CONTACT)
		doorContact1.setPhysicalParent(controller)
		// Literal false, which matches DOOR_CONTACT_NORMALLY_OPEN's current value.
		doorContact1.getSensorConfig().setInvert(false)
		doorContact1.getSensorConfig().setRecordData(false)
		doorContact1.setAutoSetName(false)
		doorContact1.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN1,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(doorContact1.getAddress()) + 1))))
		doorContact1.setNode(node)
		result.add(doorContact1)

		val rexSensor1: Sensor = Sensor()
		rexSensor1.setEnabled(true)
		rexSensor1.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN2.getAddress())
		rexSensor1.setDevMod(DevMod.SENSOR_ANALOG)
		rexSensor1.setDevUse(DevUse.SENSOR_REX)
		rexSensor1.setPhysicalParent(controller)
		// REX_NORMALLY_OPEN is true because it is the negation of the contact setting, so REX
		// inputs are inverted while contacts are not.
		rexSensor1.getSensorConfig().setInvert(REX_NORMALLY_OPEN)
		rexSensor1.getSensorConfig().setRecordData(false)
		rexSensor1.setAutoSetName(false)
		rexSensor1.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN2,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(rexSensor1.getAddress()) + 1))))
		rexSensor1.setNode(node)
		result.add(rexSensor1)

		val doorContact2: Sensor = Sensor()
		doorContact2.setEnabled(true)
		doorContact2.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN3.getAddress())
		doorContact2.setDevMod(DevMod.SENSOR_ANALOG)
		doorContact2.setDevUse(DevUse.SENSOR_DOOR_CONTACT)
		doorContact2.setPhysicalParent(controller)
		doorContact2.getSensorConfig().setInvert(false)
		doorContact2.getSensorConfig().setRecordData(false)
		doorContact2.setAutoSetName(false)
		doorContact2.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN3,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(doorContact2.getAddress()) + 1))))
		doorContact2.setNode(node)
		result.add(doorContact2)

		val rexSensor2: Sensor = Sensor()
		rexSensor2.setEnabled(true)
		rexSensor2.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN4.getAddress())
		rexSensor2.setDevMod(DevMod.SENSOR_ANALOG)
		rexSensor2.setDevUse(DevUse.SENSOR_REX)
		rexSensor2.setPhysicalParent(controller)
		rexSensor2.getSensorConfig().setInvert(REX_NORMALLY_OPEN)
		rexSensor2.getSensorConfig().setRecordData(false)
		rexSensor2.setAutoSetName(false)
		rexSensor2.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN4,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(rexSensor2.getAddress()) + 1))))
		rexSensor2.setNode(node)
		result.add(rexSensor2)

		val doorContact3: Sensor = Sensor()
		doorContact3.setEnabled(true)
		doorContact3.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN5.getAddress())
		doorContact3.setDevMod(DevMod.SENSOR_ANALOG)
		doorContact3.setDevUse(DevUse.SENSOR_DOOR_CONTACT)
		doorContact3.setPhysicalParent(controller)
		doorContact3.getSensorConfig().setInvert(false)
		doorContact3.getSensorConfig().setRecordData(false)
		doorContact3.setAutoSetName(false)
		doorContact3.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN5,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(doorContact3.getAddress()) + 1))))
		doorContact3.setNode(node)
		result.add(doorContact3)

		val rexSensor3: Sensor = Sensor()
		rexSensor3.setEnabled(true)
		rexSensor3.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN6.getAddress())
		rexSensor3.setDevMod(DevMod.SENSOR_ANALOG)
		rexSensor3.setDevUse(DevUse.SENSOR_REX)
		rexSensor3.setPhysicalParent(controller)
		rexSensor3.getSensorConfig().setInvert(REX_NORMALLY_OPEN)
		rexSensor3.getSensorConfig().setRecordData(false)
		rexSensor3.setAutoSetName(false)
		rexSensor3.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN6,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(rexSensor3.getAddress()) + 1))))
		rexSensor3.setNode(node)
		result.add(rexSensor3)

		val doorContact4: Sensor = Sensor()
		doorContact4.setEnabled(true)
		doorContact4.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN7.getAddress())
		doorContact4.setDevMod(DevMod.SENSOR_ANALOG)
		doorContact4.setDevUse(DevUse.SENSOR_DOOR_CONTACT)
		doorContact4.setPhysicalParent(controller)
		doorContact4.getSensorConfig().setInvert(false)
		doorContact4.getSensorConfig().setRecordData(false)
		doorContact4.setAutoSetName(false)
		doorContact4.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN7,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(doorContact4.getAddress()) + 1))))
		doorContact4.setNode(node)
		result.add(doorContact4)

		val rexSensor4: Sensor = Sensor()
		rexSensor4.setEnabled(true)
		rexSensor4.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN8.getAddress())
		rexSensor4.setDevMod(DevMod.SENSOR_ANALOG)
		rexSensor4.setDevUse(DevUse.SENSOR_REX)
		rexSensor4.setPhysicalParent(controller)
		rexSensor4.getSensorConfig().setInvert(REX_NORMALLY_OPEN)
		rexSensor4.getSensorConfig().setRecordData(false)
		rexSensor4.setAutoSetName(false)
		rexSensor4.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN8,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(rexSensor4.getAddress()) + 1))))
		rexSensor4.setNode(node)
		result.add(rexSensor4)


		// Inputs 9 to 12 have no DevUse and no door; they keep their explicit names and stay
		// general-purpose inputs.
		val auxInput9: Sensor = Sensor()
		auxInput9.setEnabled(true)
		auxInput9.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN9.getAddress())
		auxInput9.setDevMod(DevMod.SENSOR_ANALOG)
		auxInput9.setPhysicalParent(controller)
		auxInput9.getSensorConfig().setInvert(false)
		auxInput9.getSensorConfig().setRecordData(false)
		auxInput9.setAutoSetName(false)
		auxInput9.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN9,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(auxInput9.getAddress()) + 1))))
		auxInput9.setNode(node)
		result.add(auxInput9)

		val auxInput10: Sensor = Sensor()
		auxInput10.setEnabled(true)
		auxInput10.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN10.getAddress())
		auxInput10.setDevMod(DevMod.SENSOR_ANALOG)
		auxInput10.setPhysicalParent(controller)
		auxInput10.getSensorConfig().setInvert(false)
		auxInput10.getSensorConfig().setRecordData(false)
		auxInput10.setAutoSetName(false)
		auxInput10.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN10,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(auxInput10.getAddress()) + 1))))
		auxInput10.setNode(node)
		result.add(auxInput10)

		val auxInput11: Sensor = Sensor()
		auxInput11.setEnabled(true)
		auxInput11.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN11.getAddress())
		auxInput11.setDevMod(DevMod.SENSOR_ANALOG)
		auxInput11.setPhysicalParent(controller)
		auxInput11.getSensorConfig().setInvert(false)
		auxInput11.getSensorConfig().setRecordData(false)
		auxInput11.setAutoSetName(false)
		auxInput11.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN11,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(auxInput11.getAddress()) + 1))))
		auxInput11.setNode(node)
		result.add(auxInput11)

		val auxInput12: Sensor = Sensor()
		auxInput12.setEnabled(true)
		auxInput12.setAddress(DevAddr.Z9_APOLLO_RI4_SENSOR_IN12.getAddress())
		auxInput12.setDevMod(DevMod.SENSOR_ANALOG)
		auxInput12.setPhysicalParent(controller)
		auxInput12.getSensorConfig().setInvert(false)
		auxInput12.getSensorConfig().setRecordData(false)
		auxInput12.setAutoSetName(false)
		auxInput12.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_SENSOR_IN12,
						(Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(auxInput12.getAddress()) + 1))))
		auxInput12.setNode(node)
		result.add(auxInput12)

		// Main reader for door 1 on port 0. When paired it talks OSDP half duplex with OSDP LED
		// and tamper handling. When unpaired it uses DATA01, and LED and tamper stay at the config
		// defaults.
		val credReader1: CredReader = CredReader()
		credReader1.setDevUse(DevUse.CRED_READER_DOOR)
		credReader1.setEnabled(true)
		if (door1Paired) {
			credReader1.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
			credReader1.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
			credReader1.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		} else {
			credReader1.getCredReaderConfig().setCommType(CredReaderCommType.DATA01)
		}
		// Every reader accepts all data layouts and shares the one default key map found above,
		// which may be null.
		credReader1.getCredReaderConfig().setAllDataLayouts(true)
		credReader1.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader1.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER1.getAddress())
		credReader1.setPort(0)
		credReader1.setPhysicalParent(controller)
		credReader1.setAutoSetName(false)
		credReader1.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER1,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader1.getAddress()) + 1))))
		credReader1.setNode(node)
		result.add(credReader1)

		val credReader2: CredReader = CredReader()
		credReader2.setDevUse(DevUse.CRED_READER_DOOR)
		credReader2.setEnabled(true)
		if (door2Paired) {
			credReader2.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
			credReader2.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
			credReader2.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		} else {
			credReader2.getCredReaderConfig().setCommType(CredReaderCommType.DATA01)
		}
		credReader2.getCredReaderConfig().setAllDataLayouts(true)
		credReader2.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader2.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER2.getAddress())
		credReader2.setPort(0)
		credReader2.setPhysicalParent(controller)
		credReader2.setAutoSetName(false)
		credReader2.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER2,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader2.getAddress()) + 1))))
		credReader2.setNode(node)
		result.add(credReader2)

		val credReader3: CredReader = CredReader()
		credReader3.setDevUse(DevUse.CRED_READER_DOOR)
		credReader3.setEnabled(true)
		if (door3Paired) {
			credReader3.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
			credReader3.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
			credReader3.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		} else {
			credReader3.getCredReaderConfig().setCommType(CredReaderCommType.DATA01)
		}
		credReader3.getCredReaderConfig().setAllDataLayouts(true)
		credReader3.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader3.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER3.getAddress())
		credReader3.setPort(0)
		credReader3.setPhysicalParent(controller)
		credReader3.setAutoSetName(false)
		credReader3.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER3,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader3.getAddress()) + 1))))
		credReader3.setNode(node)
		result.add(credReader3)

		val credReader4: CredReader = CredReader()
		credReader4.setDevUse(DevUse.CRED_READER_DOOR)
		credReader4.setEnabled(true)
		if (door4Paired) {
			credReader4.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
			credReader4.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
			credReader4.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		} else {
			credReader4.getCredReaderConfig().setCommType(CredReaderCommType.DATA01)
		}
		credReader4.getCredReaderConfig().setAllDataLayouts(true)
		credReader4.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader4.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER4.getAddress())
		credReader4.setPort(0)
		credReader4.setPhysicalParent(controller)
		credReader4.setAutoSetName(false)
		credReader4.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER4,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader4.getAddress()) + 1))))
		credReader4.setNode(node)
		result.add(credReader4)

		// Additional card readers when using "paired" mode
		val credReader1Additional: CredReader = CredReader()
		if (door1Paired) {
			credReader1Additional.setEnabled(true)
			credReader1Additional.setDevUse(DevUse.CRED_READER_DOOR)
		} else {
			credReader1Additional.setEnabled(false)
		}
		credReader1Additional.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
		credReader1Additional.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
		credReader1Additional.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		// Port 1 sets it apart from the main reader on port 0 of the same door.
		credReader1Additional.setPort(1)
		credReader1Additional.getCredReaderConfig().setAllDataLayouts(true)
		credReader1Additional.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader1Additional.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER1_ADDITIONAL.getAddress())
		credReader1Additional.setPhysicalParent(controller)
		credReader1Additional.setAutoSetName(false)
		credReader1Additional.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER1_ADDITIONAL,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader1Additional.getAddress()) + 1))))
		credReader1Additional.setNode(node)
		result.add(credReader1Additional)

		val credReader2Additional: CredReader = CredReader()
		if (door2Paired) {
			credReader2Additional.setEnabled(true)
			credReader2Additional.setDevUse(DevUse.CRED_READER_DOOR)
		} else {
			credReader2Additional.setEnabled(false)
		}
		credReader2Additional.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
		credReader2Additional.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
		credReader2Additional.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		credReader2Additional.setPort(1)
		credReader2Additional.getCredReaderConfig().setAllDataLayouts(true)
		credReader2Additional.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader2Additional.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER2_ADDITIONAL.getAddress())
		credReader2Additional.setPhysicalParent(controller)
		credReader2Additional.setAutoSetName(false)
		credReader2Additional.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER2_ADDITIONAL,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader2Additional.getAddress()) + 1))))
		credReader2Additional.setNode(node)
		result.add(credReader2Additional)

		val credReader3Additional: CredReader = CredReader()
		if (door3Paired) {
			credReader3Additional.setEnabled(true)
			credReader3Additional.setDevUse(DevUse.CRED_READER_DOOR)
		} else {
			credReader3Additional.setEnabled(false)
		}
		credReader3Additional.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
		credReader3Additional.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
		credReader3Additional.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		credReader3Additional.setPort(1)
		credReader3Additional.getCredReaderConfig().setAllDataLayouts(true)
		credReader3Additional.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader3Additional.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER3_ADDITIONAL.getAddress())
		credReader3Additional.setPhysicalParent(controller)
		credReader3Additional.setAutoSetName(false)
		credReader3Additional.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER3_ADDITIONAL,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader3Additional.getAddress()) + 1))))
		credReader3Additional.setNode(node)
		result.add(credReader3Additional)

		val credReader4Additional: CredReader = CredReader()
		if (door4Paired) {
			credReader4Additional.setEnabled(true)
			credReader4Additional.setDevUse(DevUse.CRED_READER_DOOR)
		} else {
			credReader4Additional.setEnabled(false)
		}
		credReader4Additional.getCredReaderConfig().setCommType(CredReaderCommType.OSDP_HALF_DUPLEX)
		credReader4Additional.getCredReaderConfig().setLedType(CredReaderLedType.OSDP)
		credReader4Additional.getCredReaderConfig().setTamperType(CredReaderTamperType.OSDP)
		credReader4Additional.setPort(1)
		credReader4Additional.getCredReaderConfig().setAllDataLayouts(true)
		credReader4Additional.getCredReaderConfig().setKeyMap(defaultKeyMap)
		credReader4Additional.setAddress(DevAddr.Z9_APOLLO_RI4_CRED_READER4_ADDITIONAL.getAddress())
		credReader4Additional.setPhysicalParent(controller)
		credReader4Additional.setAutoSetName(false)
		credReader4Additional.setName(
				prefix + stringFormatter.devAddrToDefaultName(DevAddr.Z9_APOLLO_RI4_CRED_READER4_ADDITIONAL,
						(Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader4Additional.getAddress()) + 1))))
		credReader4Additional.setNode(node)
		result.add(credReader4Additional)

		run {
			// Registers door-related devices in the controller's children set, door by door. The
			// tamper, power and aux input sensors have the controller as physical parent but are
			// not added to this set. Adding a device already present does nothing, since it is a
			// set.
			val devs: MutableSet<Dev> = controller.getPhysicalChildren()
			devs.add(credReader1)
			devs.add(rexSensor1)
			devs.add(doorContact1)
			devs.add(auxOutput1)
			devs.add(strike1)
			devs.add(credReader2)
			devs.add(rexSensor2)
			devs.add(doorContact2)
			devs.add(auxOutput2)
			devs.add(strike2)
			devs.add(credReader3)
			devs.add(rexSensor3)
			devs.add(doorContact3)
			devs.add(auxOutput3)
			devs.add(strike3)
			devs.add(credReader4)
			devs.add(rexSensor4)
			devs.add(doorContact4)
			devs.add(auxOutput4)
			devs.add(strike4)

			devs.add(credReader1Additional)
			devs.add(credReader2Additional)
			devs.add(credReader3Additional)
			devs.add(credReader4Additional)
		}
		// Declared outside the run block so the exit-door step can use them as logical parents.
		// Because run is inline with an in-place call contract, Kotlin accepts these vals being
		// assigned once inside it.
		val door1: Door
		val door2: Door
		val door3: Door
		val door4: Door
		run {
			// Create the Doors
			var d: Int = 0
			var door: Door = Door()
			var suffix: String = "" + (d + 1)
			var autoDoorName: Boolean = false
			door.setDevMod(DevMod.DOOR_APOLLO)
			// The enabled flag comes from the parameters per index, so a door and its exit door
			// share it. Doors get an empty address.
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(d))
			door.setAddress("")

			// Fills the whole door config with defaults. Any door-specific change must come after
			// this call, or it is overwritten.
			setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams)
			door.setNode(node)
			credReader1.setLogicalParent(door)
			strike1.setLogicalParent(door)
			doorContact1.setLogicalParent(door)
			rexSensor1.setLogicalParent(door)
			// A supplied, non-blank name at index d wins. Otherwise the name is built from the
			// prefix and the door title joined directly to the number, e.g. the title followed by
			// "1" for d = 0. For d = 0, isNotEmpty is the same bounds check the other doors make
			// with the size.
			if (devCreationTemplateParams.getDoorNames().isNotEmpty() && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames()[d])) {
				door.setName(devCreationTemplateParams.getDoorNames()[d])
			} else {
				autoDoorName = true
			}
			if (autoDoorName) {
				door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix))
			}
			// The door step turns auto naming back on and renames the strike, contact, REX sensor
			// and reader, replacing their prefix names. In all four door blocks each device's
			// logical parent and the door's name are set before these calls; keep that order when
			// editing.
			strike1.setAutoSetName(true)
			strike1.setNameAuto()
			doorContact1.setAutoSetName(true)
			doorContact1.setNameAuto()
			rexSensor1.setAutoSetName(true)
			rexSensor1.setNameAuto()
			credReader1.setAutoSetName(true)
			credReader1.setNameAuto()
			// The door itself is a physical child of the controller, but it is not added to the
			// children set built above.
			door.setPhysicalParent(controller)
			door1 = door
			result.add(door)

			d = 1
			door = Door()
			suffix = "" + (d + 1)
			autoDoorName = false
			door.setDevMod(DevMod.DOOR_APOLLO)
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(d))
			door.setAddress("")

			setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams)
			door.setNode(node)
			credReader2.setLogicalParent(door)
			// The bounds check stops IndexOutOfBounds when fewer names are given. With two names,
			// doors 3 and 4 fall through to the built default name.
			if (d < devCreationTemplateParams.getDoorNames().size && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames()[d])) {
				door.setName(devCreationTemplateParams.getDoorNames()[d])
			} else {
				autoDoorName = true
			}
			if (autoDoorName) {
				door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix))
			}
			// Door 2 attaches its strike, contact and REX after naming, unlike the other doors,
			// but still before the auto-naming calls.
			strike2.setLogicalParent(door)
			doorContact2.setLogicalParent(door)
			rexSensor2.setLogicalParent(door)
			strike2.setAutoSetName(true)
			strike2.setNameAuto()
			doorContact2.setAutoSetName(true)
			doorContact2.setNameAuto()
			rexSensor2.setAutoSetName(true)
			rexSensor2.setNameAuto()
			credReader2.setAutoSetName(true)
			credReader2.setNameAuto()
			door.setPhysicalParent(controller)
			door2 = door
			result.add(door)

			d = 2
			door = Door()
			suffix = "" + (d + 1)
			autoDoorName = false
			door.setDevMod(DevMod.DOOR_APOLLO)
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(d))
			door.setAddress("")

			setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams)
			door.setNode(node)
			credReader3.setLogicalParent(door)
			strike3.setLogicalParent(door)
			doorContact3.setLogicalParent(door)
			rexSensor3.setLogicalParent(door)
			if (devCreationTemplateParams.getDoorNames().size > d && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames()[d])) {
				door.setName(devCreationTemplateParams.getDoorNames()[d])
			} else {
				autoDoorName = true
			}
			if (autoDoorName) {
				door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix))
			}
			strike3.setAutoSetName(true)
			strike3.setNameAuto()
			doorContact3.setAutoSetName(true)
			doorContact3.setNameAuto()
			rexSensor3.setAutoSetName(true)
			rexSensor3.setNameAuto()
			credReader3.setAutoSetName(true)
			credReader3.setNameAuto()
			door.setPhysicalParent(controller)
			door3 = door
			result.add(door)

			d = 3
			door = Door()
			suffix = "" + (d + 1)
			autoDoorName = false
			door.setDevMod(DevMod.DOOR_APOLLO)
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(d))
			door.setAddress("")

			setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams)
			door.setNode(node)
			credReader4.setLogicalParent(door)
			strike4.setLogicalParent(door)
			doorContact4.setLogicalParent(door)
			rexSensor4.setLogicalParent(door)
			if (devCreationTemplateParams.getDoorNames().size > d && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames()[d])) {
				door.setName(devCreationTemplateParams.getDoorNames()[d])
			} else {
				autoDoorName = true
			}
			if (autoDoorName) {
				door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix))
			}

			strike4.setAutoSetName(true)
			strike4.setNameAuto()
			doorContact4.setAutoSetName(true)
			doorContact4.setNameAuto()
			rexSensor4.setAutoSetName(true)
			rexSensor4.setNameAuto()
			credReader4.setAutoSetName(true)
			credReader4.setNameAuto()
			door.setPhysicalParent(controller)
			door4 = door
			result.add(door)
		}

		// Create an exit door using the additional reader for each paired door
		if (door1Paired) {
			val door1Additional: Door = Door()
			door1Additional.setDevMod(DevMod.DOOR_APOLLO)
			door1Additional.setEnabled(devCreationTemplateParams.isDoorEnabledAt(0))
			door1Additional.setAddress("")
			setDoorConfigDefaults(door1Additional.getDoorConfig(), devCreationTemplateParams)

			door1Additional.setNode(node)
			credReader1Additional.setLogicalParent(door1Additional)
			credReader1Additional.setAutoSetName(true)
			credReader1Additional.setNameAuto()
			door1Additional.setLogicalParent(door1)
			door1Additional.setDevUse(DevUse.DOOR_EXIT)
			// Must follow setDoorConfigDefaults, which sets this flag to false; moving it earlier
			// would leave the exit door's actions enabled.
			door1Additional.getDoorConfig().setDevActionsDisabled(true)
			door1Additional.setNameAuto()
			door1Additional.setPhysicalParent(controller)
			result.add(door1Additional)
		}
		if (door2Paired) {
			val door2Additional: Door = Door()
			door2Additional.setDevMod(DevMod.DOOR_APOLLO)
			door2Additional.setEnabled(devCreationTemplateParams.isDoorEnabledAt(1))
			door2Additional.setAddress("")
			setDoorConfigDefaults(door2Additional.getDoorConfig(), devCreationTemplateParams)

			door2Additional.setNode(node)
			credReader2Additional.setLogicalParent(door2Additional)
			credReader2Additional.setAutoSetName(true)
			credReader2Additional.setNameAuto()
			door2Additional.setLogicalParent(door2)
			door2Additional.setDevUse(DevUse.DOOR_EXIT)
			door2Additional.getDoorConfig().setDevActionsDisabled(true)
			door2Additional.setNameAuto()
			door2Additional.setPhysicalParent(controller)
			result.add(door2Additional)
		}
		if (door3Paired) {
			val door3Additional: Door = Door()
			door3Additional.setDevMod(DevMod.DOOR_APOLLO)
			door3Additional.setEnabled(devCreationTemplateParams.isDoorEnabledAt(2))
			door3Additional.setAddress("")
			setDoorConfigDefaults(door3Additional.getDoorConfig(), devCreationTemplateParams)

			door3Additional.setNode(node)
			credReader3Additional.setLogicalParent(door3Additional)
			credReader3Additional.setAutoSetName(true)
			credReader3Additional.setNameAuto()
			door3Additional.setLogicalParent(door3)
			door3Additional.setDevUse(DevUse.DOOR_EXIT)
			door3Additional.getDoorConfig().setDevActionsDisabled(true)
			door3Additional.setNameAuto()
			door3Additional.setPhysicalParent(controller)
			result.add(door3Additional)
		}
		if (door4Paired) {
			val door4Additional: Door = Door()
			door4Additional.setDevMod(DevMod.DOOR_APOLLO)
			door4Additional.setEnabled(devCreationTemplateParams.isDoorEnabledAt(3))
			door4Additional.setAddress("")
			setDoorConfigDefaults(door4Additional.getDoorConfig(), devCreationTemplateParams)

			door4Additional.setNode(node)
			credReader4Additional.setLogicalParent(door4Additional)
			credReader4Additional.setAutoSetName(true)
			credReader4Additional.setNameAuto()
			door4Additional.setLogicalParent(door4)
			door4Additional.setDevUse(DevUse.DOOR_EXIT)
			door4Additional.getDoorConfig().setDevActionsDisabled(true)
			door4Additional.setNameAuto()
			door4Additional.setPhysicalParent(controller)
			result.add(door4Additional)
		}

		// The result wraps the one list in creation order; nothing here saves it.
		return DevCreationTemplateDataResult(result)
	} //end generateData

	/**
	 * Builds plain parameters for a template type and makes this class's template data. The
	 * factory's language argument is not passed to the constructor.
	 */
	class Factory : DevCreationTemplateDataFactory {
		override fun createDevCreationTemplateParams(type: DevCreationTemplateType): DevCreationTemplateParams {
			return DevCreationTemplateParams(type)
		}

		override fun createTemplateData(nodeId: Long, language: String, devCreationTemplateParams: DevCreationTemplateParams,
				dataLayouts: List<DataLayout>): DevCreationTemplateData {
			return DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4(nodeId, devCreationTemplateParams, dataLayouts)
		}
	}

	companion object {
		/**
		 * Used in this class only for the missing key map warning.
		 */
		private val logger: Logger = UnobfuscatedLoggerFactory
				.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4::class.java, "z9.brand.minotro",
						"DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_RI4")


		// Constants used to set doorConfig parameters with
		val DEFAULT_STRIKE_RELEASE_MODE: DoorStrikeReleaseMode = DoorStrikeReleaseMode.ON_OPEN
		/**
		 * Strike time used when the parameters give none; it is public, unlike the other defaults.
		 */
		const val STRIKE_TIME: Int = 5000
		private const val MIN_STRIKE_TIME: Int = 1000
		/**
		 * Extended strike time is twice the strike time: 5000 gives 10000, and a parameter value
		 * of 3000 gives 6000. Inputs above half of Int.MAX_VALUE overflow and wrap to a negative
		 * value.
		 */
		fun EXT_STRIKE_TIME(strikeTime: Int): Int {
			return strikeTime * 2
		}
		/**
		 * Follower strike time and delay are both zero by default.
		 */
		private const val FOLLOWER_STRIKE_TIME: Int = 0
		private const val FOLLOWER_STRIKE_DELAY: Int = 0
		/**
		 * Held time defaults to 30000 and the extended held time doubles it to 60000; the
		 * pre-alarm warning comes at 15000.
		 */
		private const val HELD_TIME: Int = 30000
		private const val EXT_HELD_TIME: Int = 60000
		private const val HELD_PRE_ALARM_WARN_TIME: Int = 15000
		private const val ACTIVATE_STRIKE_ON_REX: Boolean = true
		private const val DOOR_OPEN_CLOSED_EVTS: Boolean = false
		private val DOOR_USE_TRACKING: DoorUseTracking = DoorUseTracking.USED_NOT_USED
		/**
		 * Exit doors override this default with true after setDoorConfigDefaults runs.
		 */
		private const val DEV_ACTIONS_DISABLED: Boolean = false
		private const val ALLOW_COMMANDS: Boolean = false
		private const val SUPPRESS_REX_EVT: Boolean = false
		/**
		 * A single switch: with false, contacts are not inverted and REX inputs are. Flipping it
		 * reverses both, because REX_NORMALLY_OPEN is its negation.
		 */
		private const val DEFAULT_NORMALLY_OPEN: Boolean = false
		private const val DOOR_CONTACT_NORMALLY_OPEN: Boolean = DEFAULT_NORMALLY_OPEN
		private const val REX_NORMALLY_OPEN: Boolean = !DOOR_CONTACT_NORMALLY_OPEN

		/**
		 * Overwrites every listed door setting on each call, so a caller's earlier changes are
		 * lost. Only strike time and extended strike time can come from the parameters, and a null
		 * parameters object falls back to the constants for both.
		 */
		private fun setDoorConfigDefaults(doorConfig: DoorConfig, devCreationTemplateParams: DevCreationTemplateParams?) {
			// Sets doorConfig parameters
			doorConfig.setDefaultDoorMode(
					if (UniquePin_CredHolder_Validator.DISABLE) CommonDoorModes.CARD_ONLY() else CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN())
			// An existing anti-passback config is kept and only its method is set to NONE; a new
			// one is created only when none exists.
			if (doorConfig.getApbConfig() == null) {
				doorConfig.setApbConfig(ApbConfig())
			}
			doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE)
			doorConfig.setAllDataLayouts(true)
			doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE)
			// A parameter strike time of 4000 with no extended value gives 4000 and 8000; with
			// neither given, the result is 5000 and 10000.
			if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null) {
				doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime())
			} else {
				doorConfig.setStrikeTime(STRIKE_TIME)
			}
			// The extended time is derived from the strike time just stored, so the strike time
			// must be set first.
			if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
				doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime())
			} else {
				doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()))
			}
			doorConfig.setMinStrikeTime(MIN_STRIKE_TIME)
			doorConfig.setFollowerStrikeTime(FOLLOWER_STRIKE_TIME)
			doorConfig.setFollowerStrikeDelay(FOLLOWER_STRIKE_DELAY)
			doorConfig.setHeldTime(HELD_TIME)
			doorConfig.setExtendedHeldTime(EXT_HELD_TIME)
			doorConfig.setHeldPreAlarmWarnTime(HELD_PRE_ALARM_WARN_TIME)
			doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX)
			doorConfig.setDoorOpenClosedEvts(DOOR_OPEN_CLOSED_EVTS)
			doorConfig.setAccessGrantedDoorUseTracking(DOOR_USE_TRACKING)
			doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED)
			doorConfig.setAllowCommands(ALLOW_COMMANDS)
			doorConfig.setSuppressRexEvt(SUPPRESS_REX_EVT)
		}
	}
}
