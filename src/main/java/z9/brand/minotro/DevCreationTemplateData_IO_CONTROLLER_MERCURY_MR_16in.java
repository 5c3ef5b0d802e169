/*
 * Builds the device records for a Mercury MR-16IN input/output board and edits them later. When
 * the template type is not an update, generateData_ForSave creates one controller with two relay
 * actuators and sixteen sensors as physical children, and returns them all in one list. For the
 * update types, a handler either turns one existing sensor into the contact of a new monitor-only
 * door or undoes that. Both handlers find children with the two find helpers and return what to
 * insert, update and delete. The sixteen-slot sensorDevAddrs table, filled in the constructor,
 * maps a modify index to a sensor address, and the door address is that same index written as
 * text.
 */
package z9.brand.minotro;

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
 * The controller for the Mercury MR-16IN.
 * 16 inputs, 2 relays.
 */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16in extends DevCreationTemplateData
{
    // -------------------------------------------------------------
    //    Constants
    // -------------------------------------------------------------
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16in.class,
                    "z9.brand.minotro",
                    "DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16in");


    /**
     * Default for the sensors' invert setting.
     */
    public static final boolean DEFAULT_NORMALLY_OPEN = false;


    // -------------------------------------------------------------
    //    Members
    // -------------------------------------------------------------
    private final List<DataLayout> dataLayouts;


    // -------------------------------------------------------------
    //    Public class Factory
    // -------------------------------------------------------------
    public static class Factory implements DevCreationTemplateDataFactory
    {
        /**
         * The params carry only the template type; nothing device-specific is added here.
         */
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
        {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        /**
         * Each call yields a new template object, and the node, language, params and layouts go
         * straight to the constructor.
         */
        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language,
                                                          @NotNull DevCreationTemplateParams devCreationTemplateParams,
                                                          List<DataLayout> dataLayouts)
        {
            return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16in(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }


    // -------------------------------------------------------------
    //    Constructor
    // -------------------------------------------------------------
    final DevAddr[] sensorDevAddrs = new DevAddr[16];
    /**
     * Fills sensorDevAddrs so that slot i holds input i+1: slot 0 is IN1 and slot 15 is IN16. The
     * update handlers index this table with the modify index, so an index outside 0 to 15 ends in
     * an ArrayIndexOutOfBoundsException.
     */
    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_16in(Long nodeId, String language,
                                                                 DevCreationTemplateParams devCreationTemplateParams,
                                                                 List<DataLayout> dataLayouts)
    {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;

        sensorDevAddrs[0] = DevAddr.MERCURY_MR16IN_SENSOR_IN1;
        sensorDevAddrs[1] = DevAddr.MERCURY_MR16IN_SENSOR_IN2;
        sensorDevAddrs[2] = DevAddr.MERCURY_MR16IN_SENSOR_IN3;
        sensorDevAddrs[3] = DevAddr.MERCURY_MR16IN_SENSOR_IN4;
        sensorDevAddrs[4] = DevAddr.MERCURY_MR16IN_SENSOR_IN5;
        sensorDevAddrs[5] = DevAddr.MERCURY_MR16IN_SENSOR_IN6;
        sensorDevAddrs[6] = DevAddr.MERCURY_MR16IN_SENSOR_IN7;
        sensorDevAddrs[7] = DevAddr.MERCURY_MR16IN_SENSOR_IN8;
        sensorDevAddrs[8] = DevAddr.MERCURY_MR16IN_SENSOR_IN9;
        sensorDevAddrs[9] = DevAddr.MERCURY_MR16IN_SENSOR_IN10;
        sensorDevAddrs[10] = DevAddr.MERCURY_MR16IN_SENSOR_IN11;
        sensorDevAddrs[11] = DevAddr.MERCURY_MR16IN_SENSOR_IN12;
        sensorDevAddrs[12] = DevAddr.MERCURY_MR16IN_SENSOR_IN13;
        sensorDevAddrs[13] = DevAddr.MERCURY_MR16IN_SENSOR_IN14;
        sensorDevAddrs[14] = DevAddr.MERCURY_MR16IN_SENSOR_IN15;
        sensorDevAddrs[15] = DevAddr.MERCURY_MR16IN_SENSOR_IN16;
    }


    /**
     * The session may be null; then names are not made unique against the database.
     */
    @Override
    public DevCreationTemplateDataResult generateData(Session session,
                                                      Node node,
                                                      Dev parentOrTargetDev,
                                                      @CheckForNull Account account)
            throws Exception
    {
        // The type's forUpdate flag picks the path. When it is false, a new controller tree is
        // built with parentOrTargetDev as its parent. When it is true, parentOrTargetDev itself is
        // edited as the existing controller.
        if (devCreationTemplateParams.getType().forUpdate)
        {
            return generateData_ForUpdate(session, node, parentOrTargetDev, account);
        }
        else
        {
            return generateData_ForSave(session, node, parentOrTargetDev, account);
        }
    }

    private DevCreationTemplateDataResult generateData_ForSave(@CheckForNull Session session,
                                                               Node node,
                                                               Dev parentDev,
                                                               @CheckForNull Account account)
            throws Exception
    {
        // The formatter follows the template's language and supplies the default child names used
        // below.
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        List<Object> result = new ArrayList<>();
        DevNamer namer;
        // Without a session there is no DevNamer, so a controller with no name gets the fixed
        // controller title instead of a generated name.
        if (session == null)
        {
            namer = null;
        }
        else
        {
            namer = new DevNamer(session);
        }

        // Create the controller
        Controller controller = new Controller();
        // applyTo runs before the fixed settings that follow. The comm family, enabled flag,
        // DevMod, subtype, node and physical parent set afterwards therefore override any value it
        // gave them. A name it sets is kept, because the name is filled only while it is still
        // null.
        controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        devCreationTemplateParams.applyTo(controller, session);
        controller.setCommFamily(CommFamily.SERIAL);
        controller.setEnabled(true);
        // A DevMod on the template type wins; when it has none, the MR16IN default is used.
        controller.setDevMod(devCreationTemplateParams.getType().devMod != null ?
                        devCreationTemplateParams.getType().devMod :
                        DevMod.IO_CONTROLLER_MERCURY_MR16IN);
        controller.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
        DbFacade.setDevPlatformAuto(controller);
        // SERIAL is set again after the platform call, so it is the value the controller ends up
        // with.
        controller.setCommFamily(CommFamily.SERIAL);
        controller.setNode(node);
        controller.setPhysicalParent(parentDev);
        // Naming happens only when applyTo left the controller without a name.
        if (controller.getName() == null)
        {
            if (namer == null)
            {
                controller.setName(Messages.getString("DevTitles.controller")); // not translated
            }
            else
            {
                namer.setSimpleName(controller);
            }
        }
        // The account may be null, and each child created below gets the same account as the
        // controller.
        controller.setAccount(account);

        // Ensure that the controller's name is unique
        if (session != null)
        {
            // This runs before the prefix is taken, so every child name starts with the final,
            // de-duplicated controller name. With a null session the name is left as it is.
            UniqueNameHelper.ensureNameUnique_Dev(controller, session);
        }
        // The controller is the first entry of the result, ahead of all its children.
        result.add(controller);

        // For example, a controller named "Board A" gives the prefix "Board A " to each relay and
        // sensor name.
        String prefix = controller.getName() + " ";


        // Define some stuff to be iterated over
        final DevAddr actuators[] = new DevAddr[]
                {
                        DevAddr.MERCURY_MR16IN_ACTUATOR_RELAY1,
                        DevAddr.MERCURY_MR16IN_ACTUATOR_RELAY2,
                };

        // These are the same sixteen inputs as sensorDevAddrs, in the same order, and the loop
        // below creates one sensor per entry.
        final DevAddr sensors[] = new DevAddr[]
                {
                        DevAddr.MERCURY_MR16IN_SENSOR_IN1,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN2,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN3,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN4,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN5,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN6,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN7,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN8,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN9,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN10,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN11,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN12,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN13,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN14,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN15,
                        DevAddr.MERCURY_MR16IN_SENSOR_IN16,
                };


        // Create the devices.
        for (int whichActuator = 0; whichActuator < actuators.length; whichActuator++)
        {
            // One digital actuator is made per relay address, two in all. Each is added both to
            // the controller's physical children and to the result.
            Actuator auxRelay = new Actuator();
            auxRelay.setEnabled(true);
            auxRelay.setAddress(actuators[whichActuator].getAddress());
            auxRelay.setDevAddrSpace(DevAddrSpace.MERCURY_MR16IN_ACTUATOR);
            auxRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);
            auxRelay.setPhysicalParent(controller);
            // Auto naming is turned off so that the name built on the next line stays.
            auxRelay.setAutoSetName(false);
            // The fallback text is the actuator title plus the address parsed as an int plus one;
            // for example, address "0" yields the title plus " 1". A non-numeric address makes
            // parseInt throw NumberFormatException. The controller prefix goes in front either
            // way.
            auxRelay.setName(prefix + stringFormatter.devAddrToDefaultName(actuators[whichActuator], // not properly translated
                            Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay.getAddress()) + 1))); // not translated
            auxRelay.setNode(node);
            controller.getPhysicalChildren().add(auxRelay);
            auxRelay.setAccount(account);

            result.add(auxRelay);

        }
        for (int whichSensor = 0; whichSensor < sensors.length; whichSensor++)
        {
            // Sixteen sensors are made, one per input, with the same steps as the relays.
            Sensor sensor = new Sensor();
            sensor.setEnabled(true);
            sensor.setAddress(sensors[whichSensor].getAddress());
            sensor.setDevAddrSpace(DevAddrSpace.MERCURY_MR16IN_SENSOR);
            // Sensors get the analog sensor DevMod and their own address space, kept apart from
            // the relays' address space.
            sensor.setDevMod(DevMod.SENSOR_ANALOG);
            sensor.setPhysicalParent(controller);

            // DEFAULT_NORMALLY_OPEN is false, so each new input starts with invert off.
            sensor.getSensorConfig().setInvert(DEFAULT_NORMALLY_OPEN);

            // Don't record sensor data
            sensor.getSensorConfig().setRecordData(false);

            sensor.setAutoSetName(false);
            // The naming rule is the same as for the relays but uses the sensor title; for
            // example, address "4" would fall back to the title plus " 5".
            sensor.setName(prefix + stringFormatter.devAddrToDefaultName(sensors[whichSensor],
                            Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor.getAddress()) + 1))); // not translated
            controller.getPhysicalChildren().add(sensor);
            sensor.setNode(node);
            sensor.setAccount(account);
            result.add(sensor);
        }

        // The list order is the controller, then the two relays, then the sixteen sensors.
        return new DevCreationTemplateDataResult(result);
    }


    // -------------------------------------------------------------
    //    Generate data: For update
    // -------------------------------------------------------------
    private DevCreationTemplateDataResult generateData_ForUpdate(@CheckForNull Session session,
                                                                 Node node,
                                                                 Dev targetDev,
                                                                 @CheckForNull Account account)
            throws Exception
    {
        // Only the two door-monitor types are handled on the update path.
        switch (devCreationTemplateParams.getType())
        {
            case IO_CONTROLLER_MERCURY_MR16IN_ADD_DOOR_MONITOR_OPEN_ONLY:
            {
                return generateData_ForUpdate_IO_CONTROLLER_MERCURY_MR16IN_ADD_DOOR_MONITOR_OPEN_ONLY(session,
                                                                                                       node,
                                                                                                       targetDev,
                                                                                                       account);
            }
            case IO_CONTROLLER_MERCURY_MR16IN_REMOVE_DOOR_MONITOR_OPEN_ONLY:
            {
                return generateData_ForUpdate_IO_CONTROLLER_MERCURY_MR16IN_REMOVE_DOOR_MONITOR_OPEN_ONLY(session,
                                                                                                          node,
                                                                                                          targetDev);
            }

            default:
            {
                // Any other update type is rejected here rather than ignored.
                throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " +
                                                   devCreationTemplateParams.getType());
            }
        }
    }


    // -------------------------------------------------------------
    //   Update the controller: Add a door monitor
    // -------------------------------------------------------------
    static void setDoorConfigDefaults_DOOR_MONITOR_OPEN_ONLY(DoorConfig doorConfig)
    {
        // These are the defaults for a door that only reports its open state: no access-granted
        // use tracking, no open/closed events, no strike on REX and no REX event, no
        // anti-passback, device actions disabled and commands refused.
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
        doorConfig.setDoorOpenClosedEvts(false);
        doorConfig.setActivateStrikeOnRex(false);
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setDevActionsDisabled(true);
        doorConfig.setAllowCommands(false);
        doorConfig.setSuppressRexEvt(true);
    }

    private DevCreationTemplateDataResult generateData_ForUpdate_IO_CONTROLLER_MERCURY_MR16IN_ADD_DOOR_MONITOR_OPEN_ONLY(@CheckForNull Session session,
                                                                                                                         Node node,
                                                                                                                         Dev targetDev,
                                                                                                                         @CheckForNull Account account)
            throws Exception
    {
        // The target must be the controller itself, not one of its children.
        if (targetDev.getDevType() != DevType.IO_CONTROLLER) // sanity check
            throw new IllegalArgumentException("Incorrect DevType: " + targetDev.getDevType());

        DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();


        // The index and account are logged before any check below can throw.
        logger.info(Logging.logPrefix(targetDev) + "generateData_ForUpdate_IO_CONTROLLER_MERCURY_MR16IN_ADD_DOOR_MONITOR_OPEN_ONLY: modifyIndex=" + devCreationTemplateParams.getModifyIndex());
        logger.info(Logging.logPrefix(targetDev) + "generateData_ForUpdate_IO_CONTROLLER_MERCURY_MR16IN_ADD_DOOR_MONITOR_OPEN_ONLY: account=" +
                Logging.toRefString(account));

        // For example, modifyIndex 3 gives door address "3" and, on the lines after, the address
        // held in sensorDevAddrs[3], which is input IN4.
        String doorAddress = "" + devCreationTemplateParams.getModifyIndex(); // address for the new door
        DevUse doorDevUse = DevUse.DOOR_MONITOR_OPEN_ONLY;
        DevMod doorDevMod = DevMod.DOOR_MERCURY;
        // A null modifyIndex fails here at intValue(), and a value outside 0 to 15 fails on the
        // array index. Both happen before anything is changed.
        String sensorAddress = sensorDevAddrs[devCreationTemplateParams.getModifyIndex().intValue()].getAddress();

        // Find the sensor, make sure it is available, then make sure the door doesn't already exist
        Sensor sensor = findSensorWithAddress(targetDev, sensorAddress);
        // The sensor is matched by address among the controller's direct physical children, so it
        // must already be one of them.
        if (sensor == null)
        {
            throw new IllegalArgumentException("Sensor not found with index=" + devCreationTemplateParams.getModifyIndex() + " address=" + sensorAddress);
        }

        // A sensor that already has a DevUse or a logical parent is in use and is refused, so one
        // input never backs two doors.
        if (sensor.getDevUse() != null)
        {
            throw new IllegalArgumentException(new SensorRef(sensor) + " already has a DevUse: " + sensor.getDevUse());
        }
        if (sensor.getLogicalParent() != null)
        {
            throw new IllegalArgumentException(new SensorRef(sensor) + " already has a logicalParent: " + new DevRef(sensor.getLogicalParent())); // sensorX shouldn't already have a parent
        }
        // The door address and the sensor slot share one index, so a door already at that address
        // means the slot is taken.
        Door existingDoor = findDoorWithAddress(targetDev, doorAddress);
        if (existingDoor != null)
        { // sanity check - make sure door X isn't already present
            throw new IllegalArgumentException("Door with address " + doorAddress + " already present");
        }

        Door door = new Door();
        door.setDevMod(doorDevMod);
        // The enabled flag and the custom name both come from position 1 of the params, whatever
        // the modify index is.
        door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(1));

        // Use the custom name from DevCreationTemplateParams, if present
        if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > 1)
        {
            // This branch is taken only when the list has at least two entries, and the entry at
            // index 1 is cast to String.
            door.setName((String) devCreationTemplateParams.getDoorNames().get(1));
        }
        else
        {
            // The default name is the controller name, a space and the door title numbered from
            // one, passed through DoorNamer.buildDoorName. For example, index 3 gives the title
            // plus " 4".
            door.setName(DoorNamer.buildDoorName(targetDev.getName() + " ",
                            Messages.getString("DevTitles.door") +
                            " " +
                            (devCreationTemplateParams.getModifyIndex().intValue() + 1)));
        }

        door.setAddress(doorAddress);
        // The monitor-only settings are applied before the door is attached, so they are in place
        // from the start.
        setDoorConfigDefaults_DOOR_MONITOR_OPEN_ONLY(door.getDoorConfig());
        door.setPhysicalParent(targetDev);
        // The door becomes a physical child of the controller, and this list change is why
        // targetDev is listed for update at the end.
        targetDev.getPhysicalChildren().add(door);
        door.setDevUse(doorDevUse);
        door.setNode(node);
        door.setAccount(account);

        // Ensure that the door's name is unique
        if (session != null)
        {
            // Uniqueness is checked after the name is final, and against the database only when a
            // session exists.
            UniqueNameHelper.ensureNameUnique_Dev(door, session);
        }


        // Update the sensor's DevUse, etc.
        door.getDoorConfig().setDevActionsDisabled(true);
        // The link is set from both sides, the sensor's logical parent and the door's logical
        // children, so the two agree.
        sensor.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
        sensor.setLogicalParent(door);
        sensor.setEnabled(true);
        sensor.getTemplatedPolicies().clear();
        door.getLogicalChildren().add(sensor);


        // Update the result
        result.toInsert.add(door);
        // The new door is listed for insert; the sensor and the controller already exist, so they
        // are listed for update.
        result.toUpdate.add(sensor); // to make sure it gets the right DevUse
        result.toUpdate.add(targetDev);
        return result;
    }


    // -------------------------------------------------------------
    //   Update the controller: Remove a door monitor
    // -------------------------------------------------------------
    private DevCreationTemplateDataResult generateData_ForUpdate_IO_CONTROLLER_MERCURY_MR16IN_REMOVE_DOOR_MONITOR_OPEN_ONLY(@CheckForNull Session session,
                                                                                                                            Node node,
                                                                                                                            Dev targetDev)
            throws Exception
    {
        // This is the same controller-type check as on the add path.
        if (targetDev.getDevType() != DevType.IO_CONTROLLER) // sanity check
            throw new IllegalArgumentException("Incorrect DevType: " + targetDev.getDevType());

        DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();

        // The index is logged before any lookup can throw.
        logger.info(Logging.logPrefix(targetDev) + "generateData_ForUpdate_IO_CONTROLLER_MERCURY_MR16IN_REMOVE_DOOR_MONITOR_OPEN_ONLY: modifyIndex=" + devCreationTemplateParams.getModifyIndex());

        // The index maps to addresses by the same rule as on the add path, so removing index 3
        // looks for door "3" and sensor slot 3.
        String doorAddress = "" + devCreationTemplateParams.getModifyIndex(); // what address are we trying to remove?
        DevUse doorDevUse = DevUse.DOOR_MONITOR_OPEN_ONLY;


        // Find the door and sanity check its DevUse
        Door door = findDoorWithAddress(targetDev, doorAddress);
        // A missing door is reported as a BadRequestException, while the other failed checks in
        // this method throw IllegalArgumentException.
        if (door == null)
        {
            throw new BadRequestException("Door with address " + doorAddress + " not present");
        }

        // Only a door-monitor door can be removed this way; a door with any other DevUse is
        // refused before anything changes.
        if (door.getDevUse() != doorDevUse)
        {
            throw new IllegalArgumentException(new DoorRef(door) + " does not have DevUse " + doorDevUse);
        }

        // The sensor is looked up only after the door checks pass. An index such as 20 therefore
        // fails first as a missing door "20", not on the array bounds.
        String sensorAddress = sensorDevAddrs[devCreationTemplateParams.getModifyIndex().intValue()].getAddress();

        // Find the sensor, then clear its DevUse and parentage
        Sensor sensor = findSensorWithAddress(targetDev, sensorAddress);
        if (sensor == null)
        {
            throw new IllegalArgumentException("Sensor not found with index=" + devCreationTemplateParams.getModifyIndex() + " address=" + sensorAddress);
        }

        // This undoes the add by clearing the sensor's DevUse and logical parent. Its enabled flag
        // and templated policies are left as they are.
        sensor.setDevUse(null);
        sensor.setLogicalParent(null);
        // The door leaves the controller's physical children, which is why targetDev is listed for
        // update.
        targetDev.getPhysicalChildren().remove(door);


        // Update the result
        result.toUpdate.add(targetDev); // the parent's physical children have changed


        // Detach the door's logical children before it is deleted
        door.getLogicalChildren().clear();


        // We've cleared its DevUse and parent, so now it needs saving
        result.toUpdate.add(sensor);


        // The door is deleted, not saved
        result.toDelete.add(door);

        // Records which door will be deleted.
        logger.info(Logging.logPrefix(targetDev) + "To delete: " + new DevRef(door));


        // The result holds the controller and the sensor to update and the door to delete, with
        // nothing to insert.
        return result;
    }

    @CheckForNull
    private Door findDoorWithAddress(@NonNull Dev parent, @NonNull String address)
    {
        // This is a linear scan of direct physical children only. The first door whose address
        // equals the given text wins, and null is returned when none matches.
        for (Dev child : parent.getPhysicalChildren())
        {
            if (child.getDevType() != DevType.DOOR)
                continue;

            if (NullSafe.equals(child.getAddress(), address))
            {
                // The match is converted with ObjectModel.proxySafeCast instead of a plain cast.
                return ObjectModel.proxySafeCast(child, Door.class);
            }
        }

        return null;
    }

    @CheckForNull
    private Sensor findSensorWithAddress(@NonNull Dev parent,
                                         @NonNull String address)
    {
        // This is the same scan as findDoorWithAddress, restricted to sensors, and it returns null
        // when no sensor has the address.
        for (Dev child : parent.getPhysicalChildren())
        {
            if (child.getDevType() != DevType.SENSOR)
                continue;

            if (NullSafe.equals(child.getAddress(), address))
            {
                return ObjectModel.proxySafeCast(child, Sensor.class);
            }
        }

        return null;
    }
}
