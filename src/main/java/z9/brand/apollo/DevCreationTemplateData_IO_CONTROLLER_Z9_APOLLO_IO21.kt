/*
 * Builds the device objects for one IO21 I/O controller added beneath an Apollo parent device.
 * These are the controller itself, a strike actuator, tamper, door-contact and REX sensors, an
 * OSDP credential reader placed under the parent's built-in subcontroller, and one door that
 * logically owns the reader, actuator, door contact and REX sensor. generateData fills a list in
 * creation order and returns it wrapped in a DevCreationTemplateDataResult. The companion's
 * setDoorConfigDefaults fills the door's timings, modes and flags from its constants, preferring
 * strike times taken from the template params. The nested Factory makes default params and
 * instances of this class. A null session skips naming helpers, the key-map lookup and the
 * name-uniqueness check.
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
import z9.om.dev.DevAddrSpace
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevSubType
import z9.om.dev.DevType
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
import z9.webserver.BadRequestException
import z9.xml.DevRef

/**
 * Template data for one IO21 controller. The base class gets the node ID, null as its second
 * argument and the params; the data layouts are kept in this class.
 */
@Obfuscate
class DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO21
/**
 * Generic constructor which is called by the factory.
 *
 * @param nodeId The node ID.
 * @param devCreationTemplateParams The template params
 * @param dataLayouts The list of data layouts for the node of the device which is being created.
 */(
	nodeId               : Long?,
	devCreationTemplateParams: DevCreationTemplateParams,
	private val dataLayouts  : List<DataLayout>
		
	) : DevCreationTemplateData(
	nodeId,
	null,
	devCreationTemplateParams) {
	
	
	// Steps run in a fixed order. The controller is named first because its final name prefixes
	// the child names. The subcontroller must be found before the reader address can be chosen.
	// The door comes last because it links the earlier devices. Throws IllegalArgumentException
	// for a type without a device mod, BadRequestException on an OSDP address clash, and
	// IllegalStateException when the parent has no built-in subcontroller or an unsupported mod.
	override fun generateData(
		session : Session?,
		node    : Node,
		parentDev: Dev,
		account : Account?
	): DevCreationTemplateDataResult {
		
		// Formatter for the inherited language, used to build default names for the actuator and
		// sensors.
		val stringFormatter = StringFormatter.INSTANCE(language)
		
		// Collects devices in this order: controller, actuator, tamper sensor, door contact, REX
		// sensor, reader, door.
		val result = ArrayList<Any>()
		
		val namer: DevNamer?
		val defaultKeyMap: KeyMap?
		
		val devMod : DevMod?
		
		// The template type must map to a device mod
		devMod = devCreationTemplateParams.getType().devMod
		// Rejects the type before any device object is created.
		if (devMod == null)
		{
			val s = "Unknown/unsupported DevCreationTemplateType: " + 
				devCreationTemplateParams.getType()
			throw IllegalArgumentException(s)
		}
		
		val type = devCreationTemplateParams.getType()

		val singleEntryExit = when(type) {
			DevCreationTemplateType.IO_CONTROLLER_Z9_APOLLO_IO21 -> false
			else -> false
		}
		
		// Without a session there is no namer and no key map, so the controller gets the plain
		// title message as its name and the reader gets a null key map.
		if (session == null)
		{
			defaultKeyMap = null
			
			namer = null
		}
		else
		{
			namer = DevNamer(session)
			
			// A default key map.
			defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO())
			// A missing key map is not fatal: it only logs a warning, and the reader's keyMap
			// stays null.
			if (defaultKeyMap == null)
			{
				logger.warn("Default key map not found")
			}
		}

		// Sanity-check OSDP addresses.
		if (devCreationTemplateParams.port != null
			&& devCreationTemplateParams.port2 != null
			&& devCreationTemplateParams.port == devCreationTemplateParams.port2
			&& NullSafe.equals(devCreationTemplateParams.address, devCreationTemplateParams.serialPortAddress2)) {
			// Throws only when both ports are set, they are equal, and the addresses match. For
			// example, port 3 and port2 3 with address "2" and serialPortAddress2 "2" throw. If
			// port2 is null, this check is skipped, even though the reader port is filled in
			// later.
			throw BadRequestException("OSDP addresses conflict between subcontroller and reader")
		}
		
		val controller = Controller()
		controller.devConfig.devCreationTemplateType = devCreationTemplateParams.getType()
		// applyTo runs before the fixed assignments below, so the enabled flag, mod, subtype,
		// platform and comm family always end up with these values. A name supplied by the params
		// is kept because naming only happens when the name is null.
		devCreationTemplateParams.applyTo(controller, session)
		controller.enabled = true 
		controller.setDevMod(DevMod.IO_CONTROLLER_Z9_APOLLO_IO21)
		controller.devSubType = DevSubType.IO_CONTROLLER_SUB
		controller.setDevPlatform(DevPlatform.Z9_APOLLO)
		controller.setCommFamily(CommFamily.SERIAL)
		if (controller.getName() == null)
		{
			if (namer == null)
			{
				controller.setName(Messages.getString("DevTitles.controller"))
			}
			else
			{
				namer.setSimpleName(controller)
			}
		}
		controller.account = account
		
		if (session != null) {
			// Uniqueness is enforced before the prefix is built below, so child names carry the
			// final controller name.
			UniqueNameHelper.ensureNameUnique_Dev(controller, session)
		}
		
		controller.node = node
		controller.physicalParent = parentDev
		
		result.add(controller)
		
		// If the controller ends up named X, each child's default name starts with "X ".
		val prefix = controller.getName() + " "
		
		// Controller -> Actuator
		var actuator = Actuator()
		actuator.enabled = true
		actuator.address = DevAddr.Z9_APOLLO_IO21_ACTUATOR_OUT1.address
		actuator.setDevMod(DevMod.ACTUATOR_DIGITAL)
		actuator.devUse = DevUse.ACTUATOR_DOOR_STRIKE
		actuator.physicalParent = controller
		actuator.setAutoSetName (false)
		// The fallback label turns the zero-based address into a one-based number, so address "0"
		// gives the suffix 1. A null address fails at !!, and a non-numeric one fails in toInt.
		actuator.name = prefix + stringFormatter.devAddrToDefaultName(
			DevAddr.Z9_APOLLO_IO21_ACTUATOR_OUT1,
			Messages.getString("DevTitles.actuator") + 
				" " + (actuator.address!!.toInt() + 1))
		
		actuator.node = node
		result.add(actuator)

		// Controller -> Sensor (Tamper)
		var sensorTamper = Sensor()
		sensorTamper.enabled = true
		sensorTamper.address = DevAddr.Z9_APOLLO_IO21_SENSOR_TAMPER.address
		sensorTamper.setDevMod(DevMod.SENSOR_DIGITAL)
		sensorTamper.devUse = DevUse.SENSOR_TAMPER
		sensorTamper.physicalParent = controller
		sensorTamper.sensorConfig.isInvert = false
		sensorTamper.sensorConfig.recordData = false
		sensorTamper.setAutoSetName (false)
		sensorTamper.name = prefix + stringFormatter.devAddrToDefaultName(
			DevAddr.Z9_APOLLO_IO21_SENSOR_TAMPER,
			Messages.getString("DevTitles.sensor") + 
				" " + (sensorTamper.address!!.toInt() + 1))
		sensorTamper.node = node
		result.add(sensorTamper)
		
		// Controller -> Sensor (Door Contact)
		var sensorDoorContact = Sensor()
		sensorDoorContact.enabled = true
		sensorDoorContact.address = DevAddr.Z9_APOLLO_IO21_SENSOR_IN1.address
		sensorDoorContact.setDevMod(DevMod.SENSOR_ANALOG)
		sensorDoorContact.devUse = DevUse.SENSOR_DOOR_CONTACT
		sensorDoorContact.physicalParent = controller
		// isInvert is false here because the door contact is treated as normally closed, while the
		// REX sensor below is inverted.
		sensorDoorContact.sensorConfig.isInvert = DOOR_CONTACT_NORMALLY_OPEN
		sensorDoorContact.sensorConfig.recordData = false
		sensorDoorContact.setAutoSetName (false)
		sensorDoorContact.name = prefix + stringFormatter.devAddrToDefaultName(
			DevAddr.Z9_APOLLO_IO21_SENSOR_IN1,
			Messages.getString("DevTitles.sensor") + 
				" " + (sensorDoorContact.address!!.toInt() + 1))
		sensorDoorContact.node = node
		result.add(sensorDoorContact)
		
		// Controller -> Sensor (REX)
		var sensorRex = Sensor()
		sensorRex.enabled = true
		sensorRex.address = DevAddr.Z9_APOLLO_IO21_SENSOR_IN2.address
		sensorRex.setDevMod(DevMod.SENSOR_ANALOG)
		sensorRex.devUse = DevUse.SENSOR_REX
		sensorRex.physicalParent = controller
		sensorRex.sensorConfig.isInvert = REX_NORMALLY_OPEN
		sensorRex.sensorConfig.recordData = false
		sensorRex.setAutoSetName (false)
		sensorRex.name = prefix + stringFormatter.devAddrToDefaultName(
			DevAddr.Z9_APOLLO_IO21_SENSOR_IN2,
			Messages.getString("DevTitles.sensor") + 
				" " + (sensorRex.address!!.toInt() + 1))
		sensorRex.node = node
		result.add(sensorRex)
		
		// Apollo controller -> existing subcontroller
		val controllerParent = parentDev
		
		var subController : Dev? = null
		// Only IO_CONTROLLER children with an onboard IC4 or IC2 mod qualify. If several match,
		// the last one in iteration order is used.
		for(dev in controllerParent.physicalChildren) {
			if(dev.devType == DevType.IO_CONTROLLER) {
				if (dev.devMod == DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4
					|| dev.devMod == DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2) {
					// The last matching subcontroller wins
					subController = dev
				}
			}
		}
		
		// This check runs before the parent's mod is examined, so a missing subcontroller is
		// reported ahead of an unsupported parent mod.
		if (subController == null) {
			throw IllegalStateException("No built-in subcontroller found on parent device " + DevRef(controller))
		}

		logger.info("Found built-in subcontroller: " + DevRef(subController))
		
		// Find the first available addr for new cred reader
		var newCredReaderDevAddrSpace: DevAddrSpace? = null
		var minAvailableAddr = 0
		val parentDevMod = parentDev.getDevMod()
		// The parent's mod picks the reader address space and the lowest candidate address: IC2
		// starts at 5 and IC4 starts at 9.
		when (parentDevMod) {
			DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2
				-> {
					newCredReaderDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC2_CRED_READER
					minAvailableAddr = 5
				}
			DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4
				-> {
					newCredReaderDevAddrSpace = DevAddrSpace.Z9_APOLLO_IC4_CRED_READER
					minAvailableAddr = 9
					}
			else -> throw IllegalStateException("Unsupported parent device mod: " + parentDev.devMod)
		}

		// Collects the addresses of existing readers under the subcontroller. Each reader must
		// have an address, or !! throws.
		val usedAddrs = HashSet<String>()
		for(dev in subController.physicalChildren) {
			if (dev.devType == DevType.CRED_READER) {
				usedAddrs.add(dev.address!!)
			}
		}
		
		var newCredReaderAddr = minAvailableAddr
		// Takes the lowest free address at or above the minimum. For example, minimum 5 with used
		// {"5","6","8"} gives 7. The match is a string comparison, so a used address written as
		// "05" would not block 5.
		while (usedAddrs.contains(newCredReaderAddr.toString())) {
			newCredReaderAddr++
		}

		logger.info("Found available cred reader address: "
			+ newCredReaderAddr + ", credReaderDevAddrSpace=" + newCredReaderDevAddrSpace.toString())
		
		var defaultSerialPortAddress : String?
		run {
			// The reader's serial port address starts as "2" and is replaced by serialPortAddress2
			// when that value is supplied.
			defaultSerialPortAddress  = "2" // default serial port address
		}

		var port : Int
		var defaultPort = 0
		run {
			val port2 = devCreationTemplateParams.serialPortAddress2
			if (port2 != null)
			{
				defaultSerialPortAddress = port2
			}

			// An explicit port2 wins. Otherwise the reader uses the controller port plus one, so
			// controller port 3 gives reader port 4.
			val port2Temp = devCreationTemplateParams.port2
			if (port2Temp != null)
			{
				defaultPort = port2Temp!!
			}
			else
			{
				logger.warn("No port2 specified in devCreationTemplateParams, using default of subcontroller port + 1")
				// This fallback requires applyTo to have set the controller port; a null port
				// fails at !!.
				defaultPort = controller.port!! + 1
			}
			port = defaultPort
		}
		logger.info("Cred reader port: " + port)
		
		// Cred reader & child
		run {
			val reader = CredReader()

			reader.devUse = DevUse.CRED_READER_DOOR
			reader.enabled  = true
			
			// The later assignment below replaces this value, so the reader ends with
			// OSDP_HALF_DUPLEX.
			reader.credReaderConfig.commType = CredReaderCommType.OSDP
			reader.credReaderConfig.allDataLayouts = true
			reader.credReaderConfig.keyMap 			   = defaultKeyMap
			reader.address = newCredReaderAddr.toString()
			reader.devAddrSpace = newCredReaderDevAddrSpace
			reader.port = port
			// The reader hangs physically under the built-in subcontroller, which is why its
			// address comes from that subcontroller's free addresses.
			reader.physicalParent = subController
			reader.setAutoSetName (false)
			// Provisional name from the one-based address: address "7" gives the suffix 8. Auto
			// naming is switched back on further down.
			reader.name = Messages.getString("DevTitles.credReader") + " " + (reader.address!!.toInt() + 1)
			reader.node = node
			
			reader.credReaderConfig.commType		 = CredReaderCommType.OSDP_HALF_DUPLEX
			reader.credReaderConfig.ledType 	 = CredReaderLedType.OSDP
		 	reader.credReaderConfig.tamperType = CredReaderTamperType.OSDP
			
			reader.credReaderConfig.serialPortAddress  = defaultSerialPortAddress
			result.add(reader)

			// The controller's child list receives the reader, REX sensor, door contact and
			// actuator. The tamper sensor is not added here.
			controller.physicalChildren.add(reader)
			controller.physicalChildren.add(sensorRex)
			controller.physicalChildren.add(sensorDoorContact)
			controller.physicalChildren.add(actuator)
			
			// Add door
			run {
				val door = Door()
				
				// This template creates a single door, so index 0 is used both for the enabled
				// flag and for the name lookup.
				val indexInDev = 0
				
				var defaultDoorName = false
				
				door.setDevMod (DevMod.DOOR_APOLLO)
				door.enabled = devCreationTemplateParams.isDoorEnabledAt (indexInDev)

				// The door gets an empty address rather than a hardware one.
				door.address  = ""
				
				var doorConfig = door.doorConfig
				// Fills the door's modes, timings and flags, using strike times from the params
				// when they are present.
				setDoorConfigDefaults(doorConfig, devCreationTemplateParams)

				door.node = node
				
				// The door becomes the logical parent of the reader, actuator, door contact and
				// REX sensor; the tamper sensor stays unlinked.
				reader.logicalParent = door
				
				actuator.logicalParent = door
				sensorDoorContact.logicalParent = door
				sensorRex.logicalParent = door
				
				var assignedDoorName = false
				
				val doorNames = devCreationTemplateParams.doorNames
				// A non-empty list must hold index 0. A blank or null entry falls back to the
				// default name.
				if (doorNames.isNotEmpty())
				{
					if (!NullSafe.isNullOrBlank (devCreationTemplateParams.doorNames [indexInDev]))
					{
						door.name = devCreationTemplateParams.doorNames [indexInDev]
						assignedDoorName = true
					}
				}
				
				if (!assignedDoorName)
				{
					defaultDoorName = true
				}
				
				if (defaultDoorName)
				{
					// The default name combines the controller prefix with the door title followed
					// directly by 1, with no space before the number.
					door.name = DoorNamer.buildDoorName (
						prefix,
						Messages.getString("DevTitles.door") + (indexInDev + 1))
				}
				
				// Auto naming is switched back on only after the door is named and every logical
				// parent is linked.
				actuator.setAutoSetName (true)
				actuator.setNameAuto ()
				sensorDoorContact.setAutoSetName (true)
				sensorDoorContact.setNameAuto()
				sensorRex.setAutoSetName (true)
				sensorRex.setNameAuto()
				reader.setAutoSetName (true)
				reader.setNameAuto ()
				// do this after all auto setting
				door.physicalParent = controller

				result.add(door)
			}
		}
		
		// Wraps the ordered list of created devices.
		return DevCreationTemplateDataResult(result)
	}
		
	companion object {
		/**
		 * A single logger is shared by every instance for the warnings and info messages above.
		 */
		private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(
			DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO21::class.java,
			"z9.brand.minotro",
			"DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO21"
		)
		
		/** Default relay strike duration used when creating doors (in milliseconds) */
		const val STRIKE_TIME		= 5000
		
		/** Default minimum strike duration used when creating doors (in milliseconds) */
		private const val MIN_STRIKE_TIME		= 1000
		
		/** Default extended strike duration, derived from the given strike duration (in milliseconds) */
		fun EXT_STRIKE_TIME(STRIKE_TIME: Int): Int { return STRIKE_TIME * 2 }
		
		/** Default follower actuator strike duration used when creating doors (in milliseconds) */
		private const val FOLLOWER_STRIKE_TIME		= 0
		
		/** Default follower actuator strike delay used when creating doors (in milliseconds) */
		private const val FOLLOWER_STRIKE_DELAY		= 0
		
		/** Default door held open time used when creating doors (in milliseconds) */
		private const val HELD_TIME		= 30000
		
		/** Default extended door held open time used when creating doors (in milliseconds) */
		private const val EXT_HELD_TIME		= 60000
		
		/** Default door held open pre-alarm warning time used when creating doors (in milliseconds) */
		private const val HELD_PRE_ALARM_WARN_TIME		= 15000
		
		/**
		 * Copied into the door config: a REX input also activates the strike.
		 */
		private const val ACTIVATE_STRIKE_ON_REX = true
		
		/**
		 * Copied into the door config, which therefore starts with door open/closed events turned
		 * off.
		 */
		private const val DOOR_OPEN_CLOSED_EVTS	= false
		
		/**
		 * Access-granted door-use tracking mode for new doors.
		 */
		private val DOOR_USE_TRACKING 		= DoorUseTracking.USED_NOT_USED
		
		private const val DEV_ACTIONS_DISABLED	= false
		
		private const val ALLOW_COMMANDS			= false
		
		private const val SUPPRESS_REX_EVT			= false
		
		/** Whether the default relay strike is normally open. */
		private const val DEFAULT_NORMALLY_OPEN		= false
		
		/** Whether the door contact is normally open or normally closed.
		 *  false for normally closed, true for the opposite. */
		private const val DOOR_CONTACT_NORMALLY_OPEN 	= false
		
		/**
		 * Used as the REX sensor's isInvert value, so that input is inverted, unlike the door
		 * contact.
		 */
		private const val REX_NORMALLY_OPEN	 	= true
		
		/** The default door strike release mode used when creating doors */
		val DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_OPEN
		
		/**
		 * params may be null, in which case the constants are used. The door mode is card only
		 * when the unique-PIN validator is disabled, and card or unique PIN otherwise. The strike
		 * time is the param or 5000. The extended strike time is the param, or else double the
		 * strike time actually set. For example, a strike param of 3000 with no extended param
		 * gives 6000, and no params at all gives 5000 and 10000.
		 */
		private fun setDoorConfigDefaults (doorConfig: DoorConfig,
										   devCreationTemplateParams: DevCreationTemplateParams?) {

			doorConfig.setDefaultDoorMode (if (UniquePin_CredHolder_Validator.DISABLE) CommonDoorModes.CARD_ONLY ()
										   else CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN ())

			// An ApbConfig is created when absent so the method can be set to NONE without a null
			// dereference.
			if (doorConfig.apbConfig == null) {
				doorConfig.apbConfig = ApbConfig ()
			}

			doorConfig.apbConfig.setApbMethod (ApbMethod.NONE)
			doorConfig.setAllDataLayouts (true)
			doorConfig.strikeReleaseMode = DEFAULT_STRIKE_RELEASE_MODE

			if (devCreationTemplateParams != null && devCreationTemplateParams.doorStrikeTime != null) {
				doorConfig.setStrikeTime (devCreationTemplateParams.doorStrikeTime)
			} else {
				doorConfig.setStrikeTime (STRIKE_TIME)
			}

			if (devCreationTemplateParams != null && devCreationTemplateParams.doorExtendedStrikeTime != null) {
				doorConfig.setExtendedStrikeTime (devCreationTemplateParams.doorExtendedStrikeTime)
			} else {
				doorConfig.setExtendedStrikeTime (EXT_STRIKE_TIME (doorConfig.strikeTime.toInt ()))
			}

			doorConfig.setMinStrikeTime (MIN_STRIKE_TIME)
			doorConfig.setFollowerStrikeTime (FOLLOWER_STRIKE_TIME)
			doorConfig.setFollowerStrikeDelay (FOLLOWER_STRIKE_DELAY)
			doorConfig.setHeldTime (HELD_TIME)
			doorConfig.setExtendedHeldTime (EXT_HELD_TIME)
			doorConfig.setHeldPreAlarmWarnTime (HELD_PRE_ALARM_WARN_TIME)
			doorConfig.activateStrikeOnRex = ACTIVATE_STRIKE_ON_REX
			doorConfig.doorOpenClosedEvts = DOOR_OPEN_CLOSED_EVTS
			doorConfig.setAccessGrantedDoorUseTracking (DOOR_USE_TRACKING)
			doorConfig.devActionsDisabled = DEV_ACTIONS_DISABLED
			doorConfig.allowCommands = ALLOW_COMMANDS
			doorConfig.suppressRexEvt = SUPPRESS_REX_EVT
		}
	}

	// Factory that builds default params and instances of this template data class.
	class Factory : DevCreationTemplateDataFactory {
		/**
		 * {@inheritDoc} Create a set of default
		 * {@link DevCreationTemplateParams} for the template type.
		 *
		 * @param type
		 *            the template type
		 * @return the default template params
		 */
		override fun createDevCreationTemplateParams(
			type: DevCreationTemplateType
		): DevCreationTemplateParams {
			// The default params carry only the template type.
			val result = DevCreationTemplateParams(type)
			return result
		}

		/**
		 * {@inheritDoc} Create a {@link DevCreationTemplateData} from the
		 * given template params.
		 *
		 * @param nodeId the node ID.
		 * @param language the language code.
		 * @param devCreationTemplateParams the template params.
		 * @param dataLayouts the data layout list
		 * @return template helper
		 */
		override fun createTemplateData(
			nodeId: Long,
			language: String,
			devCreationTemplateParams: DevCreationTemplateParams,
			dataLayouts: List<DataLayout>
		): DevCreationTemplateData {
			// Builds the template data from the node ID, the params and the data layouts.
			return DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO21(
				nodeId,
				devCreationTemplateParams,
				dataLayouts
			)
		}
	}
}
