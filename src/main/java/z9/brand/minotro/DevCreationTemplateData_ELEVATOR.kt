/*
 * Builds an elevator from a device-creation template. It checks the requested elevator I/O
 * controllers and takes their output actuators as floor buttons. It then binds one credential
 * reader on the door controller as the elevator's door. The Factory creates the instance, and
 * generateData does all the work in one pass: check the controllers, pick the actuators, name the
 * floors, find the onboard sub-controller and reader, then build the floors, config elements and
 * Elevator. Next it reuses or creates the door and, on ZKC5 SpCore parents, sets up the reader LED
 * and beeper outputs. New objects and changed existing objects go into two separate lists, and
 * both lists are returned.
 */
package z9.brand.minotro

import org.hibernate.Session
import z9.brand.zkc5.DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY
import z9.db.DbFacade
import z9.db.UniqueNameHelper
import z9.db.commondata.CommonDoorModes
import z9.db.importexport.demodata.DevCreationTemplateData
import z9.db.importexport.demodata.DevCreationTemplateDataFactory
import z9.db.importexport.demodata.DevCreationTemplateDataResult
import z9.db.importexport.demodata.DevNamer
import z9.db.importexport.demodata.DoorNamer
import z9.drivers.spcore.SpCoreDriverHelper
import z9.license.LicenseFacade
import z9.license.Quantifiable
import z9.meta.ObjectModel
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.Account
import z9.om.Node
import z9.om.api.CredReaderModifyIndex
import z9.om.api.DevCreationTemplateParams
import z9.om.api.DevCreationTemplateType
import z9.om.cred.datalayout.DataLayout
import z9.om.dev.ApbConfig
import z9.om.dev.ApbMethod
import z9.om.dev.Dev
import z9.om.dev.DevAddr
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevSubType
import z9.om.dev.DevType
import z9.om.dev.DevUse
import z9.om.dev.types.Actuator
import z9.om.dev.types.Controller
import z9.om.dev.types.CredReader
import z9.om.dev.types.Door
import z9.om.dev.types.DoorConfig
import z9.om.dev.types.DoorUseTracking
import z9.om.dev.types.Elevator
import z9.om.dev.types.ElevatorConfigElement
import z9.om.dev.types.ElevatorControlMode
import z9.om.dev.types.ElevatorFloor
import z9.presentation.Messages
import z9.presentation.StringFormatter
import z9.util.Logging
import z9.webserver.BadRequestException
import z9.xml.ActuatorRef
import z9.xml.ControllerRef
import z9.xml.CredReaderRef
import z9.xml.DevRef

/**
 * Template data for the elevator creation type. It keeps no state of its own beyond what the base
 * class holds, so each generateData call builds its lists from scratch out of
 * devCreationTemplateParams, the session and the passed node, parent and account.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
class DevCreationTemplateData_ELEVATOR(nodeId: Long?, language: String?,
		devCreationTemplateParams: DevCreationTemplateParams)
	: DevCreationTemplateData(nodeId, language, devCreationTemplateParams) {

    /**
     * Per-controller scratch record filled in the first loop of generateData and read again when
     * actuators are collected. Each requested elevator controller gets exactly one record, kept in
     * request order.
     */
    class ElevatorControllerContext {
        /**
         * The requested device after proxySafeCast to Controller. It is non-null once the record
         * is added to ctxs, which is why later code uses !! on it.
         */
        var elevatorController: Controller? = null
        /**
         * Count of this controller's physical children whose devType is ACTUATOR, taken from the
         * database. It decides the slot count only for APOLLO_IO168 and otherwise feeds a mismatch
         * warning.
         */
        var numActuatorsOnElevatorController: Int = 0
        /**
         * Number of output slots this controller offers as floor buttons. This is the amount added
         * to the total that caps quantityElevatorFloor.
         */
        var numActuators = 0
        /**
         * Actuator address for each slot index, with length equal to numActuators, so index i in
         * the pick loop looks up actuatorDevAddrs[i].
         */
        var actuatorDevAddrs: Array<DevAddr> = arrayOf()
    }


	/**
	 * Factory the template system uses to get params and template data for this type. Neither
	 * method does any validation; all checks happen later in generateData.
	 */
	class Factory : DevCreationTemplateDataFactory {

		/**
		 * Returns params carrying only the type, with every elevator-specific field left at its
		 * default until the caller fills it in.
		 */
		override fun createDevCreationTemplateParams(type: DevCreationTemplateType): DevCreationTemplateParams {
			val result = DevCreationTemplateParams(type)
			return result
		}

		/**
		 * dataLayouts is accepted to match the interface but is not passed on, because this
		 * template does not use data layouts.
		 */
		override fun createTemplateData(nodeId: Long, language: String,
				devCreationTemplateParams: DevCreationTemplateParams,
                dataLayouts: List<DataLayout>
		): DevCreationTemplateData {
			val result = DevCreationTemplateData_ELEVATOR(nodeId, language, devCreationTemplateParams)
			return result
		}

	}


	/**
	 * Returns the devices to add and update for one elevator. parentOrTargetDev must be a door
	 * controller with one of the twelve devMods the private helpers accept. Every invalid input
	 * ends in an exception before the result is built, so a partial result is never returned.
	 * Existing entities are changed in place, though, so an exception thrown late can leave loaded
	 * objects modified in the session.
	 */
	override fun generateData(session: Session,
		node: Node?, parentOrTargetDev: Dev?, account: Account?): DevCreationTemplateDataResult {
		// Platform and elevator quantity licensing are checked before any query or change is made,
		// so an unlicensed account touches nothing.
		LicenseFacade.verifyDevPlatform(DevPlatform.Z9_SECURITY, account)
		LicenseFacade.verify(Quantifiable.ELEVATOR, account)
        val stringFormatter = StringFormatter.INSTANCE(language)
		val toAdd = mutableListOf<Any>()
		val toUpdate = mutableListOf<Any>()
        val namer = DevNamer(session)

        // At least one elevator controller is required, because the floor count is capped by the
        // total actuators they provide.
        if (devCreationTemplateParams.elevatorControllers.isEmpty()) {
            throw BadRequestException("elevatorControllers is empty")
        }
        val ctxs = mutableListOf<ElevatorControllerContext>()

        // Insertion-ordered set of unids already seen, so the same controller listed twice is
        // rejected instead of having its actuators counted twice.
        val elevatorControllerUnids = linkedSetOf<Int>()
        var totalNumActuators = 0

        for (elevatorControllerRef in devCreationTemplateParams.elevatorControllers) {
            val ctx = ElevatorControllerContext()
            logger.info(Logging.logPrefix(parentOrTargetDev) + "elevatorController: $elevatorControllerRef")
            // The !! makes a controller reference with no unid fail right here, before any lookup
            // is made.
            val elevatorControllerUnid = elevatorControllerRef.unid!!
            if (elevatorControllerUnids.contains(elevatorControllerUnid)) {
                throw BadRequestException("Duplicate elevatorController unid: $elevatorControllerUnid")
            }
            elevatorControllerUnids.add(elevatorControllerUnid)
            // Only IO_CONTROLLER devices are accepted as elevator controllers. The devMod check
            // below narrows this further to the supported output modules.
            val elevatorControllerDev = session.get(Dev::class.java, elevatorControllerUnid) as Dev
            if (elevatorControllerDev.devType != DevType.IO_CONTROLLER) {
                throw BadRequestException("elevatorControllerDev.devType != DevType.IO_CONTROLLER: ${elevatorControllerDev.devType}")
            }
            ctx.elevatorController = ObjectModel.proxySafeCast(elevatorControllerDev, Controller::class.java)

            ctx.numActuatorsOnElevatorController = 0
            // Counts the actuators actually present under the controller by loading each physical
            // child by unid and checking its devType. A null child from session.get is skipped by
            // the safe call.
            val physicalChildrenUnids = session.createQuery("select d.unid from Dev d where d.physicalParent.unid = :parentUnid", Int::class.javaObjectType).setParameter("parentUnid", ctx.elevatorController!!.unid).list()
            for (childUnid in physicalChildrenUnids) {
                val child = session.get(Dev::class.java, childUnid)
                if (child?.devType == DevType.ACTUATOR) {
                    ctx.numActuatorsOnElevatorController++
                }
            }

            // Chooses the slot layout by module. Three layouts are fixed: 16 relays for MDI_ORC, 8
            // aux outputs for AHEB0808, and 16 relays for both Mercury MR16OUT variants. Any other
            // devMod is rejected.
            when (ctx.elevatorController!!.devMod) {
                DevMod.IO_CONTROLLER_Z9_MDI_ORC -> {
                    ctx.numActuators = 16
                    ctx.actuatorDevAddrs = arrayOf(
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY1,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY2,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY3,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY4,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY5,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY6,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY7,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY8,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY9,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY10,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY11,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY12,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY13,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY14,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY15,
                        DevAddr.Z9_MDI_ORC_ACTUATOR_RELAY16
                    )
                }
                DevMod.IO_CONTROLLER_ZK_AHEB0808 -> {
                    ctx.numActuators = 8
                    ctx.actuatorDevAddrs = arrayOf(
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT1,
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT2,
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT3,
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT4,
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT5,
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT6,
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT7,
                        DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT8
                    )
                }
                // APOLLO_IO168 uses as many slots as it has actuator children, mapping index 0..15
                // to OUT1..OUT16. With 5 actuator children the slots are OUT1..OUT5. With 0
                // children it adds no floors. With more than 16 children the array builder throws
                // a RuntimeException at index 16.
                DevMod.IO_CONTROLLER_Z9_APOLLO_IO168 -> {
                    ctx.numActuators = ctx.numActuatorsOnElevatorController
                    ctx.actuatorDevAddrs = Array(ctx.numActuators) { index ->
                        when (index) {
                            0 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT1
                            1 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT2
                            2 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT3
                            3 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT4
                            4 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT5
                            5 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT6
                            6 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT7
                            7 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT8
                            8 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT9
                            9 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT10
                            10 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT11
                            11 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT12
                            12 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT13
                            13 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT14
                            14 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT15
                            15 -> DevAddr.Z9_APOLLO_IO168_ACTUATOR_OUT16
                            else -> throw RuntimeException("Unsupported actuator index: $index")
                        }
                    }
                }
                DevMod.IO_CONTROLLER_MERCURY_MR16OUT, DevMod.IO_CONTROLLER_MERCURY_MR16OUT_S4 -> {
                    ctx.numActuators = 16
                    ctx.actuatorDevAddrs = arrayOf(
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY1,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY2,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY3,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY4,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY5,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY6,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY7,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY8,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY9,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY10,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY11,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY12,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY13,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY14,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY15,
                        DevAddr.MERCURY_MR16OUT_ACTUATOR_RELAY16
                    )
                }
                else -> throw BadRequestException("Unsupported elevatorController.devMod: ${ctx.elevatorController!!.devMod}")
            }
            
            // A mismatch only logs a warning. A missing fixed address still fails later, when
            // findPhysicalChild cannot find it during the pick loop.
            if (ctx.numActuators != ctx.numActuatorsOnElevatorController) {
                logger.warn(Logging.logPrefix(parentOrTargetDev) + "numActuators != numActuatorsOnElevatorController: ${ctx.numActuators} != ${ctx.numActuatorsOnElevatorController}")
            }
            
            logger.info(Logging.logPrefix(parentOrTargetDev) + "numActuators: ${ctx.numActuators}")
            // Example: an MDI_ORC (16) plus an AHEB0808 (8) gives totalNumActuators = 24.
            totalNumActuators += ctx.numActuators
            ctxs.add(ctx)
        }

		// When no floor count is given, one floor is made per available actuator. With the example
		// above that is 24 floors.
		val quantityElevatorFloor = devCreationTemplateParams.quantityElevatorFloor ?: totalNumActuators

		// Catches an explicit zero or negative count, and also the case where every controller
		// reported zero actuators and the default total is 0.
		if (quantityElevatorFloor < 1) {
			throw BadRequestException("quantityElevatorFloor < 1: $quantityElevatorFloor")
		}

		// Each floor needs its own button actuator, so the count may not exceed the combined
		// slots. Asking for 25 floors against a total of 24 is rejected.
		if (quantityElevatorFloor > totalNumActuators) {
			throw BadRequestException("quantityElevatorFloor > numActuators: $quantityElevatorFloor > $totalNumActuators")
		}

		logger.info(Logging.logPrefix(parentOrTargetDev) + "quantityElevatorFloor: $quantityElevatorFloor")

        // Actuators in floor order: all slots of the first controller in slot order, then the next
        // controller, until quantityElevatorFloor are taken.
        val actuators = mutableListOf<Actuator>()

        for (ctx in ctxs) {
            // Stops visiting further controllers once enough actuators have been gathered.
            // Example: 20 floors over 16 + 8 takes all 16 from the first controller and relays 1
            // to 4 from the second.
            if (actuators.size >= quantityElevatorFloor) {
                break
            }
            val controllerChildrenUnids = session.createQuery("select d.unid from Dev d where d.physicalParent.unid = :parentUnid", Int::class.javaObjectType).setParameter("parentUnid", ctx.elevatorController!!.unid).list()
            for (childUnid in controllerChildrenUnids) {
                // loads each child into the session
                session.get(Dev::class.java, childUnid)
            }

            for (index in 0 until ctx.numActuators) {
                // A slot whose address has no actuator child under the controller aborts the whole
                // request with BadRequestException, naming the controller and the address.
                val actuator = DbFacade.findPhysicalChild(ctx.elevatorController!!, DevType.ACTUATOR, ctx.actuatorDevAddrs[index].address, Logging.logPrefix(parentOrTargetDev)) ?: throw BadRequestException("actuator not found on ${ControllerRef(ctx.elevatorController!!)}: ${ctx.actuatorDevAddrs[index]}")
                val actuatorAsActuator = ObjectModel.proxySafeCast(actuator, Actuator::class.java)
                logger.info(Logging.logPrefix(parentOrTargetDev) + "actuator[$index]: ${ActuatorRef(actuatorAsActuator)}")
                actuators.add(actuatorAsActuator)
                // Inner stop: on the last controller visited, only the slots needed to reach the
                // floor count are taken.
                if (actuators.size >= quantityElevatorFloor) {
                    break
                }
            }
        }

        // Floor index to name. The requested names are used by position, and a missing entry falls
        // back to a 1-based default. With two names given and three floors, the third is "Floor
        // 3". Extra requested names beyond the floor count are ignored.
        val elevatorFloorNames = linkedMapOf<Int, String>()

        for (index in 0 until quantityElevatorFloor) {
            val elevatorFloorName = devCreationTemplateParams.elevatorFloorNames.getOrNull(index) ?: "Floor ${index + 1}"
            elevatorFloorNames[index] = elevatorFloorName
            logger.info(Logging.logPrefix(parentOrTargetDev) + "elevatorFloorName[$index]: $elevatorFloorName")
        }

        // The null check comes only after the actuator work, but before the first use of
        // parentOrTargetDev's fields.
        if (parentOrTargetDev == null) {
            throw BadRequestException("parentOrTargetDev is null")
        }
		// A NODE_DEV target is used directly. Any other target contributes its physical parent.
		var elevatorFloorPhysicalParent = if (parentOrTargetDev.devType == DevType.NODE_DEV) parentOrTargetDev else parentOrTargetDev.physicalParent
		logger.info(Logging.logPrefix(parentOrTargetDev) + "elevatorFloorPhysicalParent: ${DevRef(elevatorFloorPhysicalParent)}")

        // modifyIndex says which reader on the door controller serves the elevator. It is
        // required, and its enum form must be non-null for the !! two lines below.
        val modifyIndex = devCreationTemplateParams.modifyIndex ?: throw BadRequestException("modifyIndex cannot be null")
        val modifyIndexEnum = CredReaderModifyIndex.fromWireValue(modifyIndex)
        logger.info(Logging.logPrefix(parentOrTargetDev) + "modifyIndex: $modifyIndexEnum ($modifyIndex)")
        // Both helpers throw for a devMod they do not list. An unsupported controller therefore
        // fails here, at the reader-address step, before the sub-controller is looked up.
        val modifyDevAddr = modifyIndexToDevAddr(parentOrTargetDev.devMod, modifyIndexEnum!!)
        val subControllerDevMod = toSubControllerDevMod(parentOrTargetDev.devMod)

        // Searches the door controller's physical children for its onboard sub-controller, which
        // must be an IO_CONTROLLER, have subtype IO_CONTROLLER_SUB and match the devMod from
        // toSubControllerDevMod.
        val parentChildrenUnids = session.createQuery("select d.unid from Dev d where d.physicalParent.unid = :parentUnid", Int::class.javaObjectType).setParameter("parentUnid", parentOrTargetDev.unid).list()
        var ioSubController: Controller? = null
        for (childUnid in parentChildrenUnids) {
            val child = session.get(Dev::class.java, childUnid)
            // The ioSubController == null condition keeps the first match in query order. Later
            // matches are loaded but ignored.
            if (child != null && child.devType == DevType.IO_CONTROLLER && child.devSubType == DevSubType.IO_CONTROLLER_SUB && child.devMod == subControllerDevMod && ioSubController == null) {
                ioSubController = ObjectModel.proxySafeCast(child, Controller::class.java)
            }
        }
        // Turns "no matching sub-controller" into a BadRequestException that names the parent and
        // the expected devMod.
        ioSubController = ioSubController ?: throw BadRequestException("ioSubController not found on ${DevRef(parentOrTargetDev)}: $subControllerDevMod")
        logger.info(Logging.logPrefix(parentOrTargetDev) + "ioSubController: ${ControllerRef(ioSubController!!)}")

        val ioSubControllerChildrenUnids = session.createQuery("select d.unid from Dev d where d.physicalParent.unid = :parentUnid", Int::class.javaObjectType).setParameter("parentUnid", ioSubController.unid).list()
        for (childUnid in ioSubControllerChildrenUnids) {
            // loads each child into the session
            session.get(Dev::class.java, childUnid)
        }

        // The reader chosen by modifyIndex must already exist as a CRED_READER child of the
        // sub-controller. Example: a ZK_C5_4_DOOR parent with SPARE_2 looks for the
        // Z9_ZK_C5_CRED_READER7 address.
        val modifyDev = DbFacade.findPhysicalChild(ioSubController, DevType.CRED_READER, modifyDevAddr.address, Logging.logPrefix(parentOrTargetDev)) ?: throw BadRequestException("modifyCredReader not found on ${DevRef(ioSubController)}: $modifyDevAddr")
        val modifyCredReader = ObjectModel.proxySafeCast(modifyDev, CredReader::class.java)
        logger.info(Logging.logPrefix(parentOrTargetDev) + "modifyCredReader: " + CredReaderRef(modifyCredReader))

        val elevatorFloors = mutableListOf<ElevatorFloor>()

        // Each floor gets address equal to index as a string and logicalAddress equal to index +
        // 1. For three floors that gives addresses "0", "1", "2" and logical addresses 1, 2, 3.
        for (index in 0 until quantityElevatorFloor) {
        	val floor = ElevatorFloor()
        	floor.name = elevatorFloorNames[index]
        	floor.enabled = true
            floor.address = index.toString()
            floor.logicalAddress = index + 1
        	// This parent is set only for now. The loop after the elevator is named sets
        	// physicalParent to the elevator itself.
        	floor.physicalParent = elevatorFloorPhysicalParent
        	elevatorFloors.add(floor)
        }

        val elevatorConfigElements = mutableListOf<ElevatorConfigElement>()

        // Pairs floor i with actuators[i]. Both lists have exactly quantityElevatorFloor entries
        // because of the range check and the pick loop, so the indexing cannot run past either
        // list.
        for (index in 0 until quantityElevatorFloor) {
        	val configElement = ElevatorConfigElement()
        	configElement.num = index
        	configElement.floor = elevatorFloors[index]
        	configElement.buttonActuator = actuators[index]
        	elevatorConfigElements.add(configElement)
        }

        // Floors are queued for adding ahead of the elevator itself in toAdd.
        for (elevatorFloor in elevatorFloors) {
            toAdd.add(elevatorFloor)
        }

        val elevator = Elevator()
        elevator.devConfig.devCreationTemplateType = devCreationTemplateParams.type
        // Template params are applied first, so a name given in the request survives. A generated
        // simple name is used only when the name is still null afterwards.
        devCreationTemplateParams.applyTo(elevator, session)
        elevator.enabled = true
        // The elevator gets an empty address. Its floors carry the per-index addresses instead.
        elevator.address = ""
        if (elevator.name == null) {
            namer.setSimpleName(elevator)
        }
        elevator.physicalParent = parentOrTargetDev
        elevator.node = node

        val elevatorConfig = elevator.elevatorConfig
        elevatorConfig.devCreationTemplateType = devCreationTemplateParams.type
        // BASIC control mode is fixed by this template. Params do not change it.
        elevatorConfig.controlMode = ElevatorControlMode.BASIC
        elevatorConfig.elements = elevatorConfigElements

        // Sets the back-reference on each element so that each element points to the config that
        // holds it.
        for (configElement in elevatorConfig.elements) {
        	configElement.elevatorConfig = elevatorConfig
        }

        elevator.account = account
        // The elevator's name is made unique before the floor names are built from it, so floors
        // inherit the final elevator name.
        UniqueNameHelper.ensureNameUnique_Dev(elevator, session)
        toAdd.add(elevator)
        for (elevatorFloor in elevatorFloors) {
            // Floor names become "<elevator> - <floor>", for example "Lobby Elevator - Floor 1".
            // They are then made unique separately below.
            elevatorFloor.name = elevator.name + " - " + elevatorFloor.name
            elevatorFloor.physicalParent = elevator
        }
        for (elevatorFloor in elevatorFloors) {
            elevatorFloor.account = account
        	UniqueNameHelper.ensureNameUnique_Dev(elevatorFloor, session)
        	logger.info(Logging.logPrefix(parentOrTargetDev) + "created elevatorFloor[${elevatorFloor.address}]: " + DevRef(elevatorFloor))
        }
        // Each chosen actuator is tied to the elevator as a floor button with inverted output.
        // They already exist, so they go into toUpdate rather than toAdd.
        for (actuator in actuators) {
        	actuator.logicalParent = elevator
        	actuator.enabled = true
        	actuator.devUse = DevUse.ACTUATOR_ELEVATOR_FLOOR_BUTTON
            actuator.actuatorConfig.isInvert = true
        	toUpdate.add(actuator)
        }

        // Door handling has two branches. If the reader already has a logical parent, that device
        // must be a Door and is reused. Otherwise a new Door is built around the reader. In both
        // branches the door ends up as a logical child of the elevator, with DOOR_ELEVATOR use and
        // the elevator door defaults.
        var door: Door? = null
        if (modifyCredReader.logicalParent != null) {
            logger.info(Logging.logPrefix(parentOrTargetDev) + "modifyCredReader.logicalParent: ${DevRef(modifyCredReader.logicalParent)}, repurposing existing door")
            // A reader whose logical parent is any non-door device is refused rather than taken
            // away from that device.
            if (modifyCredReader.logicalParent.devType != DevType.DOOR) {
                throw BadRequestException("logicalParent.devType != DevType.DOOR: ${DevRef(modifyCredReader.logicalParent)}")
            }
            door = modifyCredReader.logicalParent as Door
            door.enabled = true
            // Door name rule: doorNames[0] if the list is non-empty, otherwise a name built from
            // the elevator name plus the localized door title. The same rule is used for a new
            // door below.
            door.name = if (devCreationTemplateParams.doorNames != null && devCreationTemplateParams.doorNames.size > 0) devCreationTemplateParams.doorNames.get(0) else DoorNamer.buildDoorName(elevator.name + " ", Messages.getString("DevTitles.door"))
            door.address = modifyCredReader.address
            modifyCredReader.enabled = true
            modifyCredReader.autoSetName = true
            modifyCredReader.setNameAuto()
            door.devUse = DevUse.DOOR_ELEVATOR
            door.logicalParent = elevator
            elevator.logicalChildren.add(door)
            door.account = account
            UniqueNameHelper.ensureNameUnique_Dev(door, session)
            val doorConfig = door.doorConfig
            setDoorConfigDefaults_ELEVATOR(doorConfig)
            val removedLogicalChildren = mutableListOf<Dev>()
            // Every other logical child of the reused door, meaning every child except the chosen
            // reader, is detached, loses its devUse, is disabled and queued for update. The door
            // is left with only the modify reader.
            for (child in door.logicalChildren) {
                if (child != modifyCredReader) {
                    child.logicalParent = null
                    child.devUse = null
                    child.enabled = false
                    logger.info(Logging.logPrefix(parentOrTargetDev) + "removing logical child: " + DevRef(child) + " from " + DevRef(door))
                    toUpdate.add(child)
                    removedLogicalChildren.add(child)
                }
            }
            // The removal is collected first and applied after the loop, because removing from
            // door.logicalChildren while iterating over it would break the iteration.
            door.logicalChildren.removeAll(removedLogicalChildren)
            toUpdate.add(door)
            toUpdate.add(modifyCredReader)
        } else {
            val newDoor = Door()
            // The door devMod follows the parent controller family: Apollo, ZKC5 (also used for
            // InBio), MDI_DDC2 or Mercury.
            val doorDevMod = getDoorDevMod(parentOrTargetDev.devMod) ?: throw BadRequestException("Unsupported parentOrTargetDev.devMod: ${parentOrTargetDev.devMod}")
            newDoor.devMod = doorDevMod
            // Whether the new door is enabled comes from the params for door index 0. A reused
            // door is always enabled.
            newDoor.enabled = devCreationTemplateParams.isDoorEnabledAt(0)
            newDoor.name = if (devCreationTemplateParams.doorNames != null && devCreationTemplateParams.doorNames.size > 0) devCreationTemplateParams.doorNames.get(0) else DoorNamer.buildDoorName(elevator.name + " ", Messages.getString("DevTitles.door"))
            newDoor.address = modifyCredReader.address
            modifyCredReader.logicalParent = newDoor
            newDoor.logicalChildren.add(modifyCredReader)
            modifyCredReader.devUse = DevUse.CRED_READER_DOOR
            modifyCredReader.enabled = true
            modifyCredReader.autoSetName = true
            modifyCredReader.setNameAuto()

            // The new door is attached on both sides, physical and logical. It takes the parent's
            // node, not the node argument that the elevator uses.
            newDoor.physicalParent = parentOrTargetDev
            parentOrTargetDev.physicalChildren.add(newDoor)
            newDoor.node = parentOrTargetDev.node
            newDoor.devUse = DevUse.DOOR_ELEVATOR
            newDoor.logicalParent = elevator
            elevator.logicalChildren.add(newDoor)
            newDoor.account = account
            UniqueNameHelper.ensureNameUnique_Dev(newDoor, session)

            val doorConfig = newDoor.doorConfig
            setDoorConfigDefaults_ELEVATOR(doorConfig)
            door = newDoor
            toAdd.add(newDoor)
            toUpdate.add(modifyCredReader)
        }

        // The LED and beeper setup runs only for SpCore devMods on the ZKC5 platform. The Apollo,
        // MDI and Mercury parents skip it.
        if (SpCoreDriverHelper.isSpCoreDevMod(parentOrTargetDev.devMod) && parentOrTargetDev.devPlatform == DevPlatform.Z9_ZKC5) {
            logger.info(Logging.logPrefix(parentOrTargetDev) + "devMod=" + parentOrTargetDev.devMod + ", updating buzzer and LED outputs")

            // InBio boards expose a red LED output for each reader, while C5 boards do not. This
            // choice decides which address set is used below.
            val isInBio = DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.isInBioDevMod(parentOrTargetDev.devMod)

            var readerGreenLedString: String? = null
            var readerGreenLedAddress: String? = null
            var readerRedLedString: String? = null
            var readerRedLedAddress: String? = null
            var readerBeepString: String? = null
            var readerBeepAddress: String? = null
            // The reader's logicalAddress 0 to 3 selects reader 1 to 4 outputs. Example:
            // logicalAddress 2 on a non-InBio board picks READER3_GLED and READER3_BEEP and no red
            // LED. Any other value is rejected.
            when (modifyCredReader.logicalAddress) {
                0 -> {
                    if (!isInBio) {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED.address
                        readerRedLedString = null
                        readerRedLedAddress = null
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP.address
                    } else {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED.address
                        readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED)
                        readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED.address
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP.address
                    }
                }

                1 -> {
                    if (!isInBio) {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED.address
                        readerRedLedString = null
                        readerRedLedAddress = null
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP.address
                    } else {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED.address
                        readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED)
                        readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED.address
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP.address
                    }
                }

                2 -> {
                    if (!isInBio) {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED.address
                        readerRedLedString = null
                        readerRedLedAddress = null
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP.address
                    } else {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED.address
                        readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED)
                        readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED.address
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP.address
                    }
                }

                3 -> {
                    if (!isInBio) {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED.address
                        readerRedLedString = null
                        readerRedLedAddress = null
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP.address
                    } else {
                        readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED)
                        readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED.address
                        readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED)
                        readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED.address
                        readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP)
                        readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP.address
                    }
                }
                else -> {
                    throw BadRequestException("Unsupported modifyCredReader.logicalAddress: ${modifyCredReader.logicalAddress}")
                }
            }

            // Unlike the floor actuators, missing LED or beeper outputs are not errors. A null
            // result is only logged and skipped.
            val readerGreenLed = DbFacade.findPhysicalChild(ioSubController, DevType.ACTUATOR, readerGreenLedAddress, Logging.logPrefix(parentOrTargetDev))
            // On C5 boards the red address is null, so no lookup happens and the red-LED branch
            // below always just logs.
            val readerRedLed = if (readerRedLedAddress != null) DbFacade.findPhysicalChild(ioSubController, DevType.ACTUATOR, readerRedLedAddress, Logging.logPrefix(parentOrTargetDev)) else null
            val readerBeep = DbFacade.findPhysicalChild(ioSubController, DevType.ACTUATOR, readerBeepAddress, Logging.logPrefix(parentOrTargetDev))

            // Each output that is found is enabled and given a fixed name from the string
            // formatter, with autoSetName turned off so that name is kept. It is then tied to the
            // door as its LED or beeper and queued for update.
            if (readerGreenLed != null) {
                readerGreenLed.enabled = true
                readerGreenLed.autoSetName = false
                readerGreenLed.name = readerGreenLedString
                readerGreenLed.devUse = DevUse.ACTUATOR_CRED_READER_LED_GREEN
                readerGreenLed.logicalParent = door
                toUpdate.add(readerGreenLed)
                logger.info(Logging.logPrefix(parentOrTargetDev) + "updated readerGreenLed: " + DevRef(readerGreenLed))
            } else {
                logger.info(Logging.logPrefix(parentOrTargetDev) + "readerGreenLed is null, not updating")
            }
            if (readerRedLed != null) {
                readerRedLed.enabled = true
                readerRedLed.autoSetName = false
                readerRedLed.name = readerRedLedString
                readerRedLed.devUse = DevUse.ACTUATOR_CRED_READER_LED_RED
                readerRedLed.logicalParent = door
                toUpdate.add(readerRedLed)
                logger.info(Logging.logPrefix(parentOrTargetDev) + "updated readerRedLed: " + DevRef(readerRedLed))
            } else {
                logger.info(Logging.logPrefix(parentOrTargetDev) + "readerRedLed is null, not updating")
            }
            if (readerBeep != null) {
                readerBeep.enabled = true
                readerBeep.autoSetName = false
                readerBeep.name = readerBeepString
                readerBeep.devUse = DevUse.ACTUATOR_CRED_READER_BEEPER
                readerBeep.logicalParent = door
                toUpdate.add(readerBeep)
                logger.info(Logging.logPrefix(parentOrTargetDev) + "updated readerBeep: " + DevRef(readerBeep))
            } else {
                logger.info(Logging.logPrefix(parentOrTargetDev) + "readerBeep is null, not updating")
            }
        }

		// toAdd holds the floors, the elevator and, only when a door was created, the new door.
		// Everything else that was changed goes in toUpdate.
		return DevCreationTemplateDataResult(toAdd, toUpdate)
	}


    /**
     * Maps a door controller devMod and a modify index to the address of the reader to use. Index
     * names not listed for a model are rejected. The 1-door ZK and MDI models also accept
     * PRIMARY_0, while the Mercury models accept only SPARE_0.
     */
    @Throws(BadRequestException::class)
    private fun modifyIndexToDevAddr(controllerDevMod: DevMod, modifyIndex: CredReaderModifyIndex): DevAddr {
        // The same twelve controller devMods appear here, in getDoorDevMod and in
        // toSubControllerDevMod. Supporting a new parent model means adding it to all three.
        return when (controllerDevMod) {
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2 -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_APOLLO_IC2_CRED_READER3
                    CredReaderModifyIndex.SPARE_1 -> DevAddr.Z9_APOLLO_IC2_CRED_READER4
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4 -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_APOLLO_IC4_CRED_READER5
                    CredReaderModifyIndex.SPARE_1 -> DevAddr.Z9_APOLLO_IC4_CRED_READER6
                    CredReaderModifyIndex.SPARE_2 -> DevAddr.Z9_APOLLO_IC4_CRED_READER7
                    CredReaderModifyIndex.SPARE_3 -> DevAddr.Z9_APOLLO_IC4_CRED_READER8
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_ZK_C5_CRED_READER2
                    CredReaderModifyIndex.PRIMARY_0 -> DevAddr.Z9_ZK_C5_CRED_READER1
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_ZK_C5_CRED_READER3
                    CredReaderModifyIndex.SPARE_1 -> DevAddr.Z9_ZK_C5_CRED_READER4
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_ZK_C5_CRED_READER5
                    CredReaderModifyIndex.SPARE_1 -> DevAddr.Z9_ZK_C5_CRED_READER6
                    CredReaderModifyIndex.SPARE_2 -> DevAddr.Z9_ZK_C5_CRED_READER7
                    CredReaderModifyIndex.SPARE_3 -> DevAddr.Z9_ZK_C5_CRED_READER8
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_ZK_INBIO_CRED_READER2
                    CredReaderModifyIndex.PRIMARY_0 -> DevAddr.Z9_ZK_INBIO_CRED_READER1
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_ZK_INBIO_CRED_READER3
                    CredReaderModifyIndex.SPARE_1 -> DevAddr.Z9_ZK_INBIO_CRED_READER4
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_ZK_INBIO_CRED_READER5
                    CredReaderModifyIndex.SPARE_1 -> DevAddr.Z9_ZK_INBIO_CRED_READER6
                    CredReaderModifyIndex.SPARE_2 -> DevAddr.Z9_ZK_INBIO_CRED_READER7
                    CredReaderModifyIndex.SPARE_3 -> DevAddr.Z9_ZK_INBIO_CRED_READER8
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2 -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0 -> DevAddr.Z9_MDI_DDC2_CRED_READER_B
                    CredReaderModifyIndex.PRIMARY_0 -> DevAddr.Z9_MDI_DDC2_CRED_READER_A
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_MERCURY_EP1501 -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0-> DevAddr.MERCURY_1501_INTERNAL_READER2
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_MERCURY_LP1501 -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0-> DevAddr.MERCURY_LP1501_INTERNAL_READER2
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            DevMod.IO_CONTROLLER_MERCURY_MP1501 -> {
                when (modifyIndex) {
                    CredReaderModifyIndex.SPARE_0-> DevAddr.MERCURY_MP1501_INTERNAL_READER2
                    else -> throw BadRequestException("Unsupported modifyIndex for $controllerDevMod: $modifyIndex")
                }
            }
            else -> throw BadRequestException("Unsupported controllerDevMod: $controllerDevMod")
        }
    }

    /**
     * Returns null instead of throwing for an unknown devMod. The caller turns that into a
     * BadRequestException, but only on the new-door branch.
     */
    private fun getDoorDevMod(controllerDevMod: DevMod): DevMod? {
        return when (controllerDevMod) {
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2 -> DevMod.DOOR_APOLLO
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4 -> DevMod.DOOR_APOLLO
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR -> DevMod.DOOR_ZKC5
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR -> DevMod.DOOR_ZKC5
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR -> DevMod.DOOR_ZKC5
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR -> DevMod.DOOR_ZKC5
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR -> DevMod.DOOR_ZKC5
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR -> DevMod.DOOR_ZKC5
            DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2 -> DevMod.DOOR_Z9_MDI_DDC2
            DevMod.IO_CONTROLLER_MERCURY_EP1501 -> DevMod.DOOR_MERCURY
            DevMod.IO_CONTROLLER_MERCURY_LP1501 -> DevMod.DOOR_MERCURY
            DevMod.IO_CONTROLLER_MERCURY_MP1501 -> DevMod.DOOR_MERCURY
            else -> null
        }
    }

    /**
     * Gives the devMod of the onboard or internal sub-controller that holds the readers and the
     * reader outputs for each supported door controller.
     */
    @Throws(BadRequestException::class)
    private fun toSubControllerDevMod(controllerDevMod: DevMod): DevMod {
        return when (controllerDevMod) {
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2 -> DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2
            DevMod.IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4 -> DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR -> DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR -> DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR -> DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR -> DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR -> DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD
            DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR -> DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD
            DevMod.IO_CONTROLLER_Z9_SPCORE_MDI_DDC2 -> DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD
            DevMod.IO_CONTROLLER_MERCURY_EP1501 -> DevMod.IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO
            DevMod.IO_CONTROLLER_MERCURY_LP1501 -> DevMod.IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO
            DevMod.IO_CONTROLLER_MERCURY_MP1501 -> DevMod.IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO
            else -> throw BadRequestException("Unsupported controllerDevMod: $controllerDevMod")
        }
    }

    /**
     * Applies the elevator door defaults to both reused and new doors. It sets card-only mode,
     * turns off use tracking and door-open/closed events, and turns off strike-on-REX.
     * Anti-passback is set to NONE, device actions and commands are disabled, and REX events are
     * suppressed. The door allows all data layouts and gets fixed strike timings.
     */
    private fun setDoorConfigDefaults_ELEVATOR(doorConfig: DoorConfig) {
		doorConfig.defaultDoorMode = CommonDoorModes.CARD_ONLY()
		doorConfig.accessGrantedDoorUseTracking = DoorUseTracking.NONE
		doorConfig.doorOpenClosedEvts = false
        doorConfig.activateStrikeOnRex = false
        // The apbConfig is created when it is null, so the apbMethod assignment that follows never
        // dereferences null.
        if (doorConfig.apbConfig == null){
			doorConfig.apbConfig = ApbConfig()
		}
		doorConfig.apbConfig.apbMethod = ApbMethod.NONE
		doorConfig.devActionsDisabled = true
		doorConfig.allowCommands = false
		doorConfig.suppressRexEvt = true
		doorConfig.allDataLayouts = true
        doorConfig.strikeTime = 20000
        // The extended strike time is derived from the strike time just set, so this line must
        // stay after the strikeTime assignment.
        doorConfig.extendedStrikeTime = DEFAULT_EXT_ELEVATOR_DOOR_STRIKE_TIME(doorConfig.strikeTime)
    }

}
