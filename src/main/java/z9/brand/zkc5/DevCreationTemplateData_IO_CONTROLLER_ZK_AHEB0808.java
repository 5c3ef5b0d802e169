/*
 * Builds or edits the device tree for a ZK AHEB0808 I/O controller template. The constructor fills
 * two fixed tables of eight actuator and eight sensor addresses. generateData routes on whether
 * the template type is an update. A save builds a new serial controller with eight actuators and
 * eight sensors as physical children, returned as a plain list. The two update types either turn
 * one existing sensor into the contact of a new open-only monitor door or undo that. They use the
 * modify index in the params to pick both the sensor slot and the door address, and sort their
 * objects into insert, update and delete lists.
 */
package z9.brand.zkc5;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbMethod;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.BadRequestException;
import z9.xml.DevRef;
import z9.xml.DoorRef;
import z9.xml.SensorRef;

/**
 * This class is used to create the AHEB0808 controller template
 */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808 extends DevCreationTemplateData {

	// FIELDS
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808.class,
			"z9.brand.zkc5", "DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808");

	private final List<DataLayout> dataLayouts;
	
	/**
	 * Index i holds the address of output i+1, and the save path reads them in order, so the
	 * actuator addresses and their numbered names line up.
	 */
	final DevAddr[] actuatorDevAddrs = new DevAddr[8];

	/**
	 * Index i holds the address of sensor input i+1. The update paths also index this table with
	 * the modify index, so only indices 0 to 7 work there.
	 */
	final DevAddr[] sensorDevAddrs = new DevAddr[8];
	
	// STATIC CLASSES

	/**
	 * Factory for a DevCreationTemplateData
	 */
	public static class Factory implements DevCreationTemplateDataFactory {

		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			
			return result;
		}

		@Override
		public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams,
				List<DataLayout> dataLayouts) {
			// The language argument is not passed on; the constructor hands null to the superclass
			// as the language.
			return new DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808(
				nodeId, devCreationTemplateParams, dataLayouts);
		}
		
	}

	// PUBLIC METHODS

	/**
	 * Constructor
	 */
	public DevCreationTemplateData_IO_CONTROLLER_ZK_AHEB0808(Long nodeId, 
		DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, null, devCreationTemplateParams);

		this.dataLayouts = dataLayouts;
	
		actuatorDevAddrs[0] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT1;
		actuatorDevAddrs[1] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT2;
		actuatorDevAddrs[2] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT3;
		actuatorDevAddrs[3] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT4;
		actuatorDevAddrs[4] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT5;
		actuatorDevAddrs[5] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT6;
		actuatorDevAddrs[6] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT7;
		actuatorDevAddrs[7] = DevAddr.ZK_AHEB0808_ACTUATOR_AUX_OUT8;

		sensorDevAddrs[0] = DevAddr.ZK_AHEB0808_SENSOR_AUX1;
		sensorDevAddrs[1] = DevAddr.ZK_AHEB0808_SENSOR_AUX2;
		sensorDevAddrs[2] = DevAddr.ZK_AHEB0808_SENSOR_AUX3;
		sensorDevAddrs[3] = DevAddr.ZK_AHEB0808_SENSOR_AUX4;
		sensorDevAddrs[4] = DevAddr.ZK_AHEB0808_SENSOR_AUX5;
		sensorDevAddrs[5] = DevAddr.ZK_AHEB0808_SENSOR_AUX6;
		sensorDevAddrs[6] = DevAddr.ZK_AHEB0808_SENSOR_AUX7;
		sensorDevAddrs[7] = DevAddr.ZK_AHEB0808_SENSOR_AUX8;
	}

	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentOrTargetDev, @CheckForNull Account account) throws Exception {
		// The type's forUpdate flag picks the path. parentOrTargetDev is the new parent for a
		// save, and for an update it is the existing controller being edited.
		if (devCreationTemplateParams.getType().forUpdate) {
			return generateData_ForUpdate(session, node, parentOrTargetDev, account);
		} else {
			return generateData_ForSave(session, node, parentOrTargetDev, account);
		}
	}
	
	private DevCreationTemplateDataResult generateData_ForSave(@CheckForNull Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
		// Only the plain AHEB0808 type can be saved; any other non-update type reaches the default
		// and throws.
		switch (devCreationTemplateParams.getType()) {
			case IO_CONTROLLER_ZK_AHEB0808: {
				
				StringFormatter.INSTANCE(language);
				List<Object> result = new ArrayList<Object>();
				
				DevNamer namer;
				
				// A null session is allowed. With no session there is no DevNamer, and names fall
				// back to the localized titles built below.
				if (session == null) {
					namer = null;
				} else {
					namer = new DevNamer(session);
				}
				
				// Create controller
				Controller controller = new Controller();
				controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
				// applyTo runs before the fixed settings, so the comm family, enabled flag, model
				// and sub type set below always override the params. Only the name is left to the
				// params.
				devCreationTemplateParams.applyTo(controller, session);
				controller.setCommFamily(CommFamily.SERIAL);
				controller.setEnabled(true);
				controller.setDevMod(DevMod.IO_CONTROLLER_ZK_AHEB0808);
				controller.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
DbFacade.setDevPlatformAuto(controller);
			
				controller.setCommFamily(CommFamily.SERIAL);
				controller.setNode(node);
				controller.setPhysicalParent(parentDev);
				
				if (controller.getName() == null) {
					if (namer == null) {
						// With no session the name is just the localized controller title, and the
						// child names below reuse it as their prefix.
						controller.setName(Messages.getString("DevTitles.controller"));
					} else {
						namer.setSimpleName(controller);
					}
				}
				
				controller.setAccount(account);
	
				result.add(controller);
	
				// Create actuators
				for (int whichActuator = 0; whichActuator < actuatorDevAddrs.length; whichActuator++) {
					Actuator actuator = new Actuator();
					actuator.setEnabled(true);
					// Only the address string is copied from the DevAddr; the address space set
					// next files it under the AHEB0808 actuators.
					actuator.setAddress(actuatorDevAddrs[whichActuator].getAddress());
					actuator.setDevAddrSpace(DevAddrSpace.ZK_AHEB0808_ACTUATOR);
					actuator.setDevMod(DevMod.ACTUATOR_DIGITAL);
	
					actuator.setPhysicalParent(controller);
					
					if (namer == null) {
						// Example: for whichActuator 2 and controller name T, the name is T, a
						// space, the actuator title, a space and 3, so the numbering runs from 1
						// to 8.
						actuator.setName(controller.getName() + " " + Messages.getString("DevTitles.actuator") + " " + (whichActuator + 1));
					} else {
						namer.setSimpleName(actuator);
					}

					actuator.setNode(node);

					// Each child is linked both ways, through setPhysicalParent and through the
					// controller's child collection, so the tree is consistent in memory.
					controller.getPhysicalChildren().add(actuator);
					
					actuator.setAccount(account);
					
					// The result order is the controller, then actuators 1 to 8, then sensors 1 to
					// 8.
					result.add(actuator);
				}
				
				// Create sensors
				for (int whichSensor = 0; whichSensor < sensorDevAddrs.length; whichSensor++) {
					Sensor sensor = new Sensor();
					sensor.setEnabled(true);
					sensor.setAddress(sensorDevAddrs[whichSensor].getAddress());
					sensor.setDevAddrSpace(DevAddrSpace.ZK_AHEB0808_SENSOR);
					sensor.setDevMod(DevMod.SENSOR_ANALOG);
	
					sensor.setPhysicalParent(controller);
					
					// Default sensor config
					sensor.getSensorConfig().setInvert(false);
					sensor.getSensorConfig().setRecordData(false);
					
					if (namer == null) {
						sensor.setName(controller.getName() + " " + Messages.getString("DevTitles.sensor") + " " + (whichSensor + 1));
					} else {
						namer.setSimpleName(sensor);
					}

					controller.getPhysicalChildren().add(sensor);

					sensor.setNode(node);
					
					sensor.setAccount(account);
					
					result.add(sensor);
				}
	
				return new DevCreationTemplateDataResult(result);
			}
			default:
				throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
		}
	}

	private DevCreationTemplateDataResult generateData_ForUpdate(@CheckForNull Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
		// Only the two open-only door-monitor types are handled. The remove path takes no account
		// because it creates nothing.
		switch (devCreationTemplateParams.getType()) {
			case IO_CONTROLLER_ZK_AHEB0808_ADD_DOOR_MONITOR_OPEN_ONLY: {
				return generateData_ForUpdate_IO_CONTROLLER_ZK_AHEB0808_ADD_DOOR_MONITOR_OPEN_ONLY(session, node, parentDev, account);
			}
			case IO_CONTROLLER_ZK_AHEB0808_REMOVE_DOOR_MONITOR_OPEN_ONLY: {
				return generateData_ForUpdate_IO_CONTROLLER_ZK_AHEB0808_REMOVE_DOOR_MONITOR_OPEN_ONLY(session, node, parentDev);
			}
			default:
				throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
		}
	}

	/**
	 * Package-private and static, so it needs no instance. It turns off tracking of granted use,
	 * open/closed events and strike activation on Rex, sets the Apb method to NONE, disables
	 * device actions and commands, and suppresses the Rex event.
	 */
	static void setDoorConfigDefaults_DOOR_MONITOR_OPEN_ONLY(DoorConfig doorConfig) {
		doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
		doorConfig.setDoorOpenClosedEvts(false);
		doorConfig.setActivateStrikeOnRex(false);
		doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
		doorConfig.setDevActionsDisabled(true);
		doorConfig.setAllowCommands(false);
		doorConfig.setSuppressRexEvt(true);
	}
	
	private DevCreationTemplateDataResult generateData_ForUpdate_IO_CONTROLLER_ZK_AHEB0808_ADD_DOOR_MONITOR_OPEN_ONLY(@CheckForNull Session session, Node node, Dev targetDev, @CheckForNull Account account) throws Exception {
		// Only an IO_CONTROLLER can be the target; the lookups below search its direct physical
		// children.
		if (targetDev.getDevType() != DevType.IO_CONTROLLER) {
			throw new IllegalArgumentException("Incorrect DevType: " + targetDev.getDevType());
		}

		DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();
		
		logger.info(Logging.logPrefix(targetDev) + "generateData_ForUpdate_IO_CONTROLLER_ZK_AHEB0808_ADD_DOOR_MONITOR_OPEN_ONLY: modifyIndex=" + devCreationTemplateParams.getModifyIndex());

		// Example: modify index 2 gives the door address "2" and picks sensorDevAddrs[2], the
		// third sensor input. A null index, or one outside 0 to 7, fails at the array lookup
		// below.
		String doorAddress = "" + devCreationTemplateParams.getModifyIndex();
		DevUse doorDevUse = DevUse.DOOR_MONITOR_OPEN_ONLY;
		DevMod doorDevMod = DevMod.DOOR_ZKC5;
		
		String sensorAddress = sensorDevAddrs[devCreationTemplateParams.getModifyIndex().intValue()].getAddress();
		Sensor sensor = findSensorWithAddress(targetDev, sensorAddress);
		if (sensor == null) {
			throw new IllegalArgumentException("Sensor not found with index=" + devCreationTemplateParams.getModifyIndex() + " address=" + sensorAddress);
		}
		// The sensor must be free. A DevUse or a logical parent means it is already bound, for
		// example to a door that an earlier add created.
		if (sensor.getDevUse() != null) {
			throw new IllegalArgumentException(new SensorRef(sensor) + " already has a DevUse: " + sensor.getDevUse());
		}
		if (sensor.getLogicalParent() != null) {
			throw new IllegalArgumentException(new SensorRef(sensor) + " already has a logicalParent: " + new DevRef(sensor.getLogicalParent()));
		}
		
		// A second door at the same address is refused, so repeating the call cannot create
		// duplicates.
		Door existingDoor = findDoorWithAddress(targetDev, doorAddress);
		if (existingDoor != null) {
			throw new IllegalArgumentException("Door with address " + doorAddress + " already present");
		}
		
		Door door = new Door();
		door.setDevMod(doorDevMod);
		// The enabled flag and the name both come from entry 1 of the params' door data, not from
		// the modify index. With fewer than two names, the name is built from the controller name
		// and the door title followed by 2.
		door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(1));
		if ((devCreationTemplateParams.getDoorNames() == null) || (devCreationTemplateParams.getDoorNames().size() <= 1)) {
			door.setName(DoorNamer.buildDoorName(targetDev.getName() + " ", Messages.getString("DevTitles.door") + " 2"));
		} else {
			door.setName(devCreationTemplateParams.getDoorNames().get(1));
		}
		door.setAddress(doorAddress);
		setDoorConfigDefaults_DOOR_MONITOR_OPEN_ONLY(door.getDoorConfig());
		// The door is linked to the controller before its name is made unique, and uniqueness is
		// checked only when a session exists.
		door.setPhysicalParent(targetDev);
		
		targetDev.getPhysicalChildren().add(door);
		
		door.setDevUse(doorDevUse);
		door.setNode(node);
		door.setAccount(account);
		
		// Ensure unique name for door if necessary
		if (session != null) {
			UniqueNameHelper.ensureNameUnique_Dev(door, session);
		}
		
		door.getDoorConfig().setDevActionsDisabled(true);

		// The sensor becomes the door contact and is tied to the door both ways. Its templated
		// policies are cleared and it is enabled.
		sensor.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
		sensor.setLogicalParent(door);
		sensor.setEnabled(true);
		sensor.getTemplatedPolicies().clear();
		
		door.getLogicalChildren().add(sensor);
		
		// Only the door is new. The sensor and the controller already exist, so they go to the
		// update list.
		result.toInsert.add(door);
		
		result.toUpdate.add(sensor);
		result.toUpdate.add(targetDev);

		return result;
	}
	
	private DevCreationTemplateDataResult generateData_ForUpdate_IO_CONTROLLER_ZK_AHEB0808_REMOVE_DOOR_MONITOR_OPEN_ONLY(@CheckForNull Session session, Node node, Dev targetDev) throws Exception {
		if (targetDev.getDevType() != DevType.IO_CONTROLLER) {
			throw new IllegalArgumentException("Incorrect DevType: " + targetDev.getDevType());
		}

		DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();
		
		logger.info(Logging.logPrefix(targetDev) + "generateData_ForUpdate_IO_CONTROLLER_ZK_AHEB0808_REMOVE_DOOR_MONITOR_OPEN_ONLY: modifyIndex=" + devCreationTemplateParams.getModifyIndex());

		// The door address and the sensor slot come from the same modify index as in the add case,
		// so an index removes exactly what that index added.
		String doorAddress = "" + devCreationTemplateParams.getModifyIndex();
		DevUse doorDevUse = DevUse.DOOR_MONITOR_OPEN_ONLY;
		
		Door door = findDoorWithAddress(targetDev, doorAddress);
		// A missing door throws BadRequestException, while a wrong use or a missing sensor throws
		// IllegalArgumentException.
		if (door == null) {
			// Door isn't present so we can't delete it
			throw new BadRequestException("Door with address " + doorAddress + " not present");
		}
		
		// Only a door with the open-only monitor use may be removed here; any other door at that
		// address is refused.
		if (door.getDevUse() != doorDevUse) {
			throw new IllegalArgumentException(new DoorRef(door) + " does not have DevUse " + doorDevUse);
		}
		
		String sensorAddress = sensorDevAddrs[devCreationTemplateParams.getModifyIndex().intValue()].getAddress();
		Sensor sensor = findSensorWithAddress(targetDev, sensorAddress);
		if (sensor == null) {
			throw new IllegalArgumentException("Sensor not found with index=" + devCreationTemplateParams.getModifyIndex() + " address=" + sensorAddress);
		}
		
		// Clearing the use and the logical parent puts the sensor back in the state the add case
		// requires, so the door can be added again later.
		sensor.setDevUse(null);
		sensor.setLogicalParent(null);

		// The door is unlinked from the controller and emptied of logical children before it goes
		// to the delete list. The controller and the sensor go to the update list.
		targetDev.getPhysicalChildren().remove(door);
		result.toUpdate.add(targetDev);

		door.getLogicalChildren().clear();
		result.toUpdate.add(sensor);

		result.toDelete.add(door);
		logger.info(Logging.logPrefix(targetDev) + "To delete: " + new DevRef(door));

		return result;
	}
	
	@CheckForNull
	private Door findDoorWithAddress(@NonNull Dev parent, @NonNull String address) {
		// Returns the first door among the direct physical children whose address equals the given
		// string, or null when none matches. NullSafe.equals lets a child with no address simply
		// fail the match.
		for (Dev child : parent.getPhysicalChildren()) {
			if (child.getDevType() != DevType.DOOR) {
				continue;
			}
			
			if (!NullSafe.equals(child.getAddress(), address)) {
				continue;
			}
			
			return ObjectModel.proxySafeCast(child, Door.class);
		}
		
		return null;
	}
	
	@CheckForNull
	private Sensor findSensorWithAddress(@NonNull Dev parent, @NonNull String address) {
		// Same search as findDoorWithAddress but for sensors; it returns null when no direct child
		// matches.
		for (Dev child : parent.getPhysicalChildren()) {
			if (child.getDevType() != DevType.SENSOR) {
				continue;
			}
			
			if (!NullSafe.equals(child.getAddress(), address)) {
				continue;
			}
			
			return ObjectModel.proxySafeCast(child, Sensor.class);
		}
		
		return null;
	}

}
