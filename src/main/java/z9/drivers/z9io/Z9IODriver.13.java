package z9.drivers.z9io;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import net.jcip.annotations.GuardedBy;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import z9.config.Z9IODriverConfig;
import z9.db.DbChange;
import z9.db.DbFacade;
import z9.drivers.TrackingThreadFactory;
import z9.drivers.access.ActivityStateAndRepeatingPulsePattern;
import z9.drivers.access.ActuatorState;
import z9.drivers.access.ActuatorStateMachine;
import z9.drivers.access.CredReaderDisplayStateMachine;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.access.DoorState;
import z9.drivers.access.DoorStateMachine;
import z9.drivers.access.osdp.OSDPCredReaderMgr;
import z9.drivers.access.osdp.OSDPCredReaderMgrObserver;
import z9.drivers.access.osdp.OSDPCredReaderOutputMgr;
import z9.drivers.access.osdp.OSDPCredReaderOutputMgrObserver;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.obfuscation.Obfuscate;
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.Display;
import z9.om.dev.types.Door;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.om.evt.Evt;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.CredReaderRef;
import z9.xml.DoorRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io",
            "Z9IODriver");

    private ThreadGroup threadGroup;
    private TrackingThreadFactory executorThreadFactory;
    private ScheduledExecutorService executor;
    private Z9IODriverConfig driverConfig;
    /**
     * Volatile, because it is read by handlers running on executor threads and set by whichever
     * thread stops the driver.
     */
    private volatile boolean driverStopping = false;

    private OSDPCredReaderMgr osdpCredReaderMgr = new OSDPCredReaderMgr();
    private OSDPCredReaderMgrObserver osdpCredReaderMgrObserver = new OSDPCredReaderMgrObserverImpl();

    private OSDPCredReaderOutputMgr osdpCredReaderOutputMgr = new OSDPCredReaderOutputMgr();
    private OSDPCredReaderOutputMgrObserver osdpCredReaderOutputMgrObserver = new OSDPCredReaderOutputMgrObserverImpl();

    @GuardedBy("controllerStates")
    private final List<ControllerState> controllerStates = new ArrayList<ControllerState>();

    /**
     * Applies a batch of database changes. Each change is sorted either into a full controller
     * restart (a stop plus a start) or into an in-place update of sensor, actuator, cred reader
     * display or door state. Sets are used so that a controller or unid named by several changes
     * in one batch is handled only once. Nothing happens once the driver is stopping.
     */
    private void onDbChanges_CorrectThread(List<DbChange> changes) {

        if (driverStopping) {
            return;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("onDbChanges_CorrectThread: "+Logging.dbChangesToString(changes));
        }

        // This is a no-cache session, so each get() reads the row as it is now and not a copy
        // cached earlier in this batch. The finally block below always closes it.
        Session session = dbFacade.openSessionNoCache();
        Set<ControllerState> stopControllerStates = new HashSet<ControllerState>();
        Set<ControllerState> startControllerStates = new HashSet<ControllerState>();
        Set<Integer> sensorUnidsWithNewDefaults  = new  HashSet<Integer>();
        Set<Integer> actuatorUnidsWithConfigChanges  = new  HashSet<Integer>();
        Set<Integer> doorUnidsWithConfigChanges  = new  HashSet<Integer>();
        Set<Integer> credReaderUnidsWithDisplayConfigChanges = new  HashSet<Integer>();
        boolean credReaderChanges = false;
        boolean credReaderOutputChanges = false;

        try {

            Set<Controller> startControllers = new HashSet<Controller>();

            for(DbChange change : changes) {

                if (logger.isDebugEnabled()) {
                    logger.debug("onDbChanges_CorrectThread: "+change);
                }

                if (change.clazz == Controller.class) {

                    Controller current = (Controller)session.get(Controller.class, change.unid);

                    // A null result means no ControllerState exists yet, so this driver is not
                    // currently servicing the controller.
                    ControllerState controllerState = getControllerState(change.unid);

                    // A null entity in the current session means the row was deleted.
                    if (current == null) {

                        if (controllerState == null) {
                            logger.info("onDbChanges_CorrectThread: controller deleted, no controller state, ignoring: "+change);
                            continue;
                        }
                        else {
                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller deleted: "+change);
                            stopControllerStates.add(controllerState);
                            continue;
                        }
                    }
                    else {

                        if (controllerState == null) {
                            // A controller seen for the first time is started only when it belongs
                            // to this driver and is enabled.
                            if (this.servicedByThisDriver(current)) {
                                if (!current.getEnabled()) {
                                    logger.info("onDbChanges_CorrectThread: controller inserted/updated, not enabled, no controller state, ignoring: "+change);
                                    continue;
                                }
                                else {
                                    logger.info("onDbChanges_CorrectThread: controller inserted: "+change);
                                    startControllers.add(current);
                                    continue;
                                }
                            }
                            else {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("onDbChanges_CorrectThread: controller inserted/updated, not serviced by this driver, no controller state, ignoring: "+change);
                                }
                                continue;
                            }
                        }
                        else {
                            // CONTROLLER STATE EXISTS

                            if (!this.servicedByThisDriver(current)) {
                                logger.warn("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated, not serviced by this driver, but has controller state: "+change);
                            }

                            // Compares the content captured when the ControllerState was built
                            // against the current row. A null delta means the change touched
                            // nothing the object model compares.
                            ObjectModel om = dbFacade.getDbMgr().getObjectModel();
                            ObjContentDelta delta =
                                    (ObjContentDelta)om.compareIntermediates(
                                            controllerState.intermediate,
                                            om.toIntermediate(current));

                            if (delta == null) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated, but no change: "+change);
                                }
                                continue;
                            }
                            else {
                                if (logger.isTraceEnabled()) {
                                    logger.trace("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                            "controller delta: "+om.xml().deltaToXmlString(delta,true,false, ObjectModel.NO_NAMESPACE_URI));
                                }

                                // Only these controller properties force a restart. Any other
                                // difference only moves the comparison baseline forward.
                                boolean changeRelevant = false;
                                for(Map.Entry<String, Delta> e : delta.properties.entrySet()) {
                                    String key = e.getKey();

                                    if (key.equals(ObjPropertyAuto.Controller.enabled.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.address.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.port.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.speed.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.devMod.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.logicalChildren.propertyName) ||
                                            key.equals(ObjPropertyAuto.Controller.physicalChildren.propertyName)) {

                                        changeRelevant = true;

                                        if (logger.isDebugEnabled()) {
                                            logger.debug("onDbChanges_CorrectThread: "+controllerState.logPrefix+"changeRelevant: "+key);
                                        }
                                    }
                                }

                                if (!changeRelevant) {
                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated, but no relevant change: "+change);
                                    // Track the current Controller content, so later changes are compared against it.
                                    controllerState.dbChangeDependencyTracker.add(current);
                                    continue;
                                }
                                else {

                                    if (!current.getEnabled()) {
                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller disabled: "+change);
                                        stopControllerStates.add(controllerState);
                                        continue;
                                    }
                                    else {

                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"controller updated: "+change);

                                        // A relevant update on an enabled controller is handled as
                                        // a stop of the old state plus a start from the freshly
                                        // loaded entity.
                                        stopControllerStates.add(controllerState);
                                        startControllers.add(current);

                                    }
                                }
                            }
                        }
                    }



                } // is Controller

                else { // NOT controller

                    // These flags restart the OSDP managers after the session is closed. They are
                    // set for any CredReader or CredReaderOutput change, whichever controller it
                    // belongs to, and even if no ControllerState depends on it.
                    if (change.clazz == CredReader.class) {
                        credReaderChanges = true;
                        logger.info("onDbChanges_CorrectThread: credReaderChanges="+credReaderChanges);
                    }
                    else if (change.clazz == CredReaderOutput.class) {
                        credReaderOutputChanges = true;
                        logger.info("onDbChanges_CorrectThread: credReaderOutputChanges="+credReaderOutputChanges);
                    }

                    // Iterates a copy so the controllerStates lock is not held while querying the
                    // database and comparing content.
                    for(ControllerState controllerState : getControllerStatesCopy()) {

                        // Only IntUnique things are tracked by dbChangeDependencyTracker.
                        ObjContent objContent = controllerState.dbChangeDependencyTracker.get(change.clazz, change.unid);

                        // A null here means this controller does not depend on the changed object,
                        // so the change cannot affect it.
                        if (objContent == null) {
                            continue;
                        }

                        IntUnique current = (IntUnique)session.get(change.clazz, change.unid);

                        if (current == null) {

                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency deleted: "+change);

                            // A controller already queued to stop was handled by an earlier change
                            // in this batch. Skipping it avoids reloading and re-queuing it.
                            if (!stopControllerStates.contains(controllerState)) {

                                stopControllerStates.add(controllerState);

                                // If the Controller hasn't been deleted, then restart it.

                                Controller controllerReloaded =
                                        (Controller)session.get(Controller.class, controllerState.controllerUnid);

                                // A null reload means the controller itself was deleted. It is
                                // then only stopped, not restarted.
                                if (controllerReloaded != null) {
                                    startControllers.add(controllerReloaded);
                                }
                            }
                        }
                        else {

                            ObjectModel om = dbFacade.getDbMgr().getObjectModel();
                            ObjContentDelta delta =
                                    (ObjContentDelta)om.compareIntermediates(
                                            objContent,
                                            om.toIntermediate(current));

                            if (delta == null) {
                                logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency updated, but no change: "+change);
                            }
                            else {
                                if (logger.isTraceEnabled()) {
                                    logger.trace("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                            "dependency delta: "+om.xml().deltaToXmlString(delta,true,false, ObjectModel.NO_NAMESPACE_URI));
                                }

                                boolean changeRelevant = false;
                                for(Map.Entry<String, Delta> e : delta.properties.entrySet()) {
                                    String key = e.getKey();


                                    // Generic Dev properties always force a restart. After that,
                                    // each device subtype also checks its config sub-properties. A
                                    // "version" difference is ignored. Some sub-properties are
                                    // collected for in-place updates. Any sub-property not listed
                                    // falls through and forces a restart.
                                    if (Dev.class.isAssignableFrom(change.clazz)) {

                                        if (key.equals(ObjPropertyAuto.Dev.enabled.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.address.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.logicalAddress.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.port.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.speed.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devMod.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devType.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devSubType.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devUse.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.devPlatform.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.physicalParent.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.logicalParent.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.logicalChildren.propertyName) ||
                                                key.equals(ObjPropertyAuto.Dev.physicalChildren.propertyName)) {

                                            changeRelevant = true;
                                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                    "dependency Dev changeRelevant: "+key);

                                        }

                                        if (Door.class.isAssignableFrom(change.clazz)) {

                                            // CONTROLLED AREA & EXIT AREA

                                            if (key.equals(ObjPropertyAuto.Door.controlledArea.propertyName) ||
                                                    key.equals(ObjPropertyAuto.Door.exitArea.propertyName)) {
                                                doorUnidsWithConfigChanges.add(change.unid);
                                                // This continue moves on to the next property. The
                                                // door is updated in place and changeRelevant is
                                                // left untouched.
                                                continue;
                                            }

                                            if (key.equals(ObjPropertyAuto.Door.doorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.version.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.apbConfig.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.requirePinTerminator.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.offlineDoorMode.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.denyDuress.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.allowCommands.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.allowCredNumFromKeypad.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.requirePinTerminator.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.dataLayouts.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.multiCredDoorAccessRestriction.propertyName)) {
                                                        // These door config properties neither restart the
                                                        // controller nor queue an in-place door update.
                                                        continue;
                                                    }

                                                    // MASKING EFFECT
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.defaultDoorForcedMaskingState.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.defaultDoorHeldMaskingState.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.defaultDoorMode.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL TRACKING
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.accessGrantedDoorUseTracking.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.rexDoorUseTracking.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.momentaryUnlockDoorUseTracking.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL REX
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.activateStrikeOnRex.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.suppressRexEvt.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL OPEN/CLOSED/LOCKED/UNLOCKED
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.doorOpenClosedEvts.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.doorLockedUnlockedEvts.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // ALL STRIKE
                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.strikeReleaseMode.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.minStrikeTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.strikeTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.extendedStrikeTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.followerStrikeDelay.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.followerStrikeTime.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.heldTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.extendedHeldTime.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.DoorConfig.heldPreAlarmWarnTime.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    if (key2.equals(ObjPropertyAuto.DoorConfig.encryptionKeyRef.propertyName)) {
                                                        doorUnidsWithConfigChanges.add(change.unid);
                                                        continue;
                                                    }

                                                    // Any doorConfig sub-property not matched above
                                                    // forces a controller restart. A newly added
                                                    // DoorConfig property therefore restarts controllers
                                                    // until it is listed here.
                                                    changeRelevant = true;
                                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                            "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                }
                                            }
                                        }
                                        else if (Sensor.class.isAssignableFrom(change.clazz)) {

                                            if (key.equals(ObjPropertyAuto.Sensor.sensorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.SensorConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.SensorConfig.defaultMaskingState.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.SensorConfig.defaultArmingState.propertyName)) {
                                                        // masking or bypass or arming state has affects
                                                        sensorUnidsWithNewDefaults.add(change.unid);
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                        else if (Actuator.class.isAssignableFrom(change.clazz)) {

                                            if (key.equals(ObjPropertyAuto.Actuator.actuatorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.ActuatorConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.ActuatorConfig.defaultActive.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.ActuatorConfig.defaultPulse.propertyName) ||
                                                            key2.equals(ObjPropertyAuto.ActuatorConfig.defaultRepeatingPulseConfig.propertyName)) {
                                                        // defaults can affect effective states
                                                        actuatorUnidsWithConfigChanges.add(change.unid);
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }

                                        else if (CredReader.class.isAssignableFrom(change.clazz)) {
                                            if (key.equals(ObjPropertyAuto.CredReader.credReaderConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.CredReaderConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.CredReaderConfig.dataLayouts.propertyName)) {
                                                        // DataLayout changes in OSDPCredReaderMgr.
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.CredReaderConfig.keyMap.propertyName)) {
                                                        continue;
                                                    }
                                                    else if (key2.equals(ObjPropertyAuto.CredReaderConfig.displayConfig.propertyName)) {
                                                        // Display config changes are applied in place. The
                                                        // reader's door is queued later, in the display loop
                                                        // below.
                                                        credReaderUnidsWithDisplayConfigChanges.add(change.unid);
                                                        logger.info("onDbChanges_CorrectThread: CredReader changed, unid="+change.unid);
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }

                                        else if (Display.class.isAssignableFrom(change.clazz)) {
                                            if (key.equals(ObjPropertyAuto.Display.displayConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.DisplayConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                        else if (Keypad.class.isAssignableFrom(change.clazz)) {
                                            if (key.equals(ObjPropertyAuto.Keypad.keypadConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.KeypadConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                        else if (Elevator.class.isAssignableFrom(change.clazz)) {

                                            // When elevators are not licensed, this property is
                                            // skipped, so an elevator change can never make
                                            // changeRelevant true.
                                            if (!LicenseFacade.check(Quantifiable.ELEVATOR)) {
                                                logger.warn("Elevator not licensed, skipping change");
                                                continue;
                                            }

                                            if (key.equals(ObjPropertyAuto.Elevator.elevatorConfig.propertyName)) {

                                                ObjContentDelta delta2 = (ObjContentDelta)e.getValue();
                                                for(Map.Entry<String, Delta> e2 : delta2.properties.entrySet()) {
                                                    String key2 = e2.getKey();

                                                    if (key2.equals(ObjPropertyAuto.ElevatorConfig.version.propertyName)) {
                                                        continue;
                                                    }
                                                    else {
                                                        changeRelevant = true;
                                                        logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                                "dependency "+change.clazz.getSimpleName()+" changeRelevant: "+key+"."+key2);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // ANALOG CONDITIONING CLASSES
                                    else if (ExplicitSupervision.class.isAssignableFrom(change.clazz)) {
                                        if (key.equals(ObjPropertyAuto.ExplicitSupervision.loStart.propertyName) ||
                                                key.equals(ObjPropertyAuto.ExplicitSupervision.loStop.propertyName) ||
                                                key.equals(ObjPropertyAuto.ExplicitSupervision.hiStart.propertyName) ||
                                                key.equals(ObjPropertyAuto.ExplicitSupervision.hiStop.propertyName)) {

                                            changeRelevant = true;
                                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                    "dependency ExplicitSupervision changeRelevant: "+key);
                                        }
                                    }
                                    else if (AnalogSensorRange.class.isAssignableFrom(change.clazz)) {
                                        if (key.equals(ObjPropertyAuto.AnalogSensorRange.criticalLo.propertyName) ||
                                                key.equals(ObjPropertyAuto.AnalogSensorRange.warnLo.propertyName) ||
                                                key.equals(ObjPropertyAuto.AnalogSensorRange.warnHi.propertyName) ||
                                                key.equals(ObjPropertyAuto.AnalogSensorRange.criticalHi.propertyName)) {

                                            changeRelevant = true;
                                            logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+
                                                    "dependency AnalogSensorRange changeRelevant: "+key);
                                        }
                                    }
                                }

                                // Changes that were only queued for an in-place update also reach
                                // this branch. For them the tracker baseline is moved forward, so
                                // the same difference is not seen again.
                                if (!changeRelevant) {
                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency updated, but no relevant change: "+change);
                                    // Track the current dependency content, so later changes are compared against it.
                                    controllerState.dbChangeDependencyTracker.add(current);

                                    continue;
                                }
                                else {

                                    logger.info("onDbChanges_CorrectThread: "+controllerState.logPrefix+"dependency updated: "+change);

                                    // This mirrors the deleted-dependency case: the controller is
                                    // stopped once and restarted only if it still exists.
                                    if (!stopControllerStates.contains(controllerState)) {

                                        stopControllerStates.add(controllerState);

                                        // If the Controller hasn't been deleted, then restart it.

                                        Controller controllerReloaded =
                                                (Controller)session.get(Controller.class, controllerState.controllerUnid);

                                        if (controllerReloaded != null) {
                                            startControllers.add(controllerReloaded);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // START controllers.  Remember to add to this.controllerStates.
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: startControllers="+startControllers.size());
            }

            // The new ControllerStates are created and registered while the session is still open.
            // Their dev state records are created or cleared in the same transaction, which is
            // committed before the comm threads start further down.
            for(Controller controller : startControllers) {

                ControllerState controllerState = new ControllerState(controller, dbFacade.getDbMgr().getObjectModel(), driverConfig);

                DbFacade.beginTransactionIfNotActive(session);
                dbFacade.ensureDevStateRecordsExistAndClear_Recursive(session, controller);

                startControllerStates.add(controllerState);
                // controllerStates is guarded by its own monitor, because getControllerState and
                // getControllerStatesCopy may run on other threads.
                synchronized (controllerStates) {
                    controllerStates.add(controllerState);
                }
            }

            // Apply masking, bypass, and arming sensor defaults if needed.

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: sensorUnidsWithNewDefaults="+sensorUnidsWithNewDefaults.size());
            }

            // The in-place update loops all skip devices that were deleted or disabled, that have
            // no physical parent, or whose controller is unknown or queued to stop. A controller
            // being restarted rebuilds its state anyway.
            for(Integer unid : sensorUnidsWithNewDefaults) {

                Sensor sensor = (Sensor)session.get(Sensor.class, unid);

                if (sensor == null ||
                        sensor.getPhysicalParent() == null ||
                        !sensor.getEnabled()) {
                    continue;
                }

                ControllerState controllerState = getControllerState(sensor.getPhysicalParent().getUnid());

                if (controllerState == null ||
                        stopControllerStates.contains(controllerState)) {
                    continue;
                }

                reportEffectiveMaskingAndBypassAndArmingStates(
                        session,
                        sensor,
                        controllerState.logPrefix);
            }

            // Send & remember new actuator activity due to defaults, if the actuator is subject
            // to a change.

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: actuatorUnidsWithConfigChanges="+actuatorUnidsWithConfigChanges.size());
            }

            for(Integer unid : actuatorUnidsWithConfigChanges) {

                // Each actuator is handled in its own try block, so one failure is logged and the
                // remaining actuators are still processed.
                try {
                    Actuator actuator = (Actuator)session.get(Actuator.class, unid);

                    if (actuator == null ||
                            actuator.getPhysicalParent() == null ||
                            !actuator.getEnabled()) {
                        continue;
                    }

                    ControllerState controllerState = getControllerState(actuator.getPhysicalParent().getUnid());

                    if (controllerState == null ||
                            stopControllerStates.contains(controllerState)) {
                        continue;
                    }

                    ActivityStateAndRepeatingPulsePattern activityStateAndRepeatingPulsePattern =
                            getEffectiveDevStateMgr().effectiveActivityStateAndRepeatingPulsePattern(actuator);

                    // The state machine map is keyed by actuator unid. A missing machine is logged
                    // and skipped.
                    ActuatorStateMachine m = actuatorStateMachineMap.get(unid);
                    if (m == null) {
                        logger.warn("No ActuatorStateMachine for Actuator: "+actuator.getUnid());
                        continue;
                    }

                    ActuatorState actuatorState = m.onActuatorConfigChange(actuator, activityStateAndRepeatingPulsePattern);

                    // A null ActuatorState means the config change produced no new state to send.
                    if (actuatorState != null) {
                        onActuatorStateChange((Controller) actuator.getPhysicalParent(), session, m, actuatorState,"onDbChanges_CorrectThread");
                    }
                } catch(Exception e) {
                    logger.error(e,e);
                }
            }


            // Apply any new CredReader Display Configs

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: credReaderUnidsWithDisplayConfigChanges="+credReaderUnidsWithDisplayConfigChanges.size());
            }

            for(Integer unid : credReaderUnidsWithDisplayConfigChanges) {

                if (logger.isDebugEnabled()) {
                    logger.debug("credReaderUnidsWithConfigChanges: unid="+unid);
                }

                try {

                    CredReader credReader = (CredReader)session.get(CredReader.class, unid);

                    if (credReader == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": not found");
                        }
                        continue;
                    }

                    // A display change also re-runs the parent door's config handling. That is why
                    // this loop must run before the door loop below.
                    if (credReader.getLogicalParent() != null && credReader.getLogicalParent().getDevType() == DevType.DOOR) {
                        doorUnidsWithConfigChanges.add(credReader.getLogicalParent().getUnid());
                    }

                    if (credReader.getPhysicalParent() == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": no physical parent");
                        }
                        continue;
                    }

                    if (!credReader.getEnabled()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": not enabled");
                        }
                        continue;
                    }

                    ControllerState controllerState = getControllerState(credReader.getPhysicalParent().getUnid());

                    // Unlike the other loops, a missing ControllerState does not skip the reader
                    // here. Only a controller queued to stop does. Whether anything happens then
                    // depends on a display state machine existing.
                    if (controllerState != null &&
                            stopControllerStates.contains(controllerState)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": ControllerState is going to stop");
                        }
                        continue;
                    }

                    CredReaderDisplayStateMachine m = credReaderDisplayStateMachineMap.get(credReader.getUnid());
                    if (m != null) {
                        logger.info("onCredReaderConfigChange: "+new CredReaderRef(credReader));
                        m.onCredReaderConfigChange(credReader);
                    }
                    else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("credReaderUnidsWithConfigChanges: unid="+unid+": no CredReaderDisplayStateMachine");
                        }
                    }
                }
                catch(Exception e) {
                    logger.error(e,e);
                }
            }


            // Now that cred reader displays are updated, handle any Door config changes

            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: doorUnidsWithConfigChanges="+doorUnidsWithConfigChanges.size());
            }

            for(Integer unid : doorUnidsWithConfigChanges) {

                try {
                    Door door = (Door)session.get(Door.class, unid);

                    if (door == null ||
                            door.getPhysicalParent() == null ||
                            !door.getEnabled()) {
                        continue;
                    }

                    ControllerState controllerState = getControllerState(door.getPhysicalParent().getUnid());

                    if (controllerState == null ||
                            stopControllerStates.contains(controllerState)) {
                        continue;
                    }

                    // Masking states are reported for every queued door, even when it has no
                    // DoorStateMachine.
                    reportEffectiveMaskingStates(
                            session,
                            door,
                            controllerState.logPrefix);

                    DoorStateMachine m = doorStateMachineMap.get(door.getUnid());

                    if (m != null) {
                        logger.info("onDoorConfigChange: "+new DoorRef(door));

                        // Apply the new door configuration together with the effective door mode.
                        DoorState doorState = m.onDoorConfigChange(door, getEffectiveDevStateMgr().effectiveDoorMode(door));

                        if (doorState != null) {
                            onDoorStateChange((Controller) door.getPhysicalParent(), session, m, doorState, "onDbChanges_CorrectThread");
                        }
                    }
                } catch(Exception e) {
                    logger.error(e,e);
                }
            }

            // The commit is needed only if a transaction was begun, for example while creating dev
            // state records or by a state change handler.
            if (DbFacade.transactionActive(session)) {
                DbFacade.flushAndCommit(session);
            }
        }
        finally {
            // The session is closed before the controllers are stopped and started, so comm
            // threads never share it.
            dbFacade.closeSession(session);
        }

        // Process STOP before START.
        if (logger.isDebugEnabled()) {
            logger.debug("onDbChanges_CorrectThread: stopControllerStates="+stopControllerStates.size());
        }

        // Stops run before starts. An updated controller is both in stopControllerStates (its old
        // state) and gets a new ControllerState started below, so the old comm thread is stopped
        // before the new one begins.
        if (!stopControllerStates.isEmpty()) {
            logger.info("onDbChanges_CorrectThread: stopping "+stopControllerStates.size()+" controller states");
            stopControllerStates(new ArrayList<ControllerState>(stopControllerStates));
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: stopping no controller states");
            }
        }

        if (!startControllerStates.isEmpty()) {

            for(ControllerState controllerState : startControllerStates) {
                // Comm threads start only after the commit, so they see the dev state records
                // prepared above.
                controllerState.commThread = new CommThread(threadGroup, controllerState);

                controllerState.commThread.start();
            }

            logger.info("Servicing "+startControllerStates.size()+" additional Controller(s)");
        }

        // Any changes to CredReaders will cause us to restart the OSDPCredReaderMgr

        if (credReaderChanges) {
            logger.info("onDbChanges_CorrectThread: credReaderChanges=true, restarting osdpCredReaderMgr");
            // The manager is stopped before it is run again. If run() throws, the error is logged
            // and the manager stays stopped until the next cred reader change.
            this.osdpCredReaderMgr.stop();
            try {
                this.osdpCredReaderMgr.run(daemonGlobals, dbFacade, threadGroup, osdpCredReaderMgrObserver);
            } catch (Exception e) {
                logger.error(e,e);
            }
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: credReaderChanges=false");
            }
        }

        if (credReaderOutputChanges) {
            logger.info("onDbChanges_CorrectThread: credReaderOutputChanges=true, restarting osdpCredReaderOutputMgr");
            // Same restart rule as for the cred reader manager: stop, then run, and log any
            // failure.
            this.osdpCredReaderOutputMgr.stop();
            try {
                this.osdpCredReaderOutputMgr.run(daemonGlobals, dbFacade, threadGroup, osdpCredReaderOutputMgrObserver);
            } catch (Exception e) {
                logger.error(e,e);
            }
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("onDbChanges_CorrectThread: credReaderOutputChanges=false");
            }
        }

    }




    /////////
    //
    // EVENTS SUBSCRIPTION (IGNORED)
    //
    /////////



    /**
     * Ignore events.
     */
    @Override
    public void onEvts(@NonNull final List<Evt> evts) {
        // Events are ignored. Returning while the driver is stopping does the same as falling
        // through.
        if (driverStopping) {
            return;
        }
    }

    /**
     * Runs onEvts_CorrectThread on another thread. Any Throwable is logged and then rethrown
     * wrapped, so the executor also sees the failure.
     */
    class EvtsRunnable implements Runnable {
        private final List<Evt> evts;
        public EvtsRunnable(List<Evt> evts) {
            this.evts = evts;
        }
        @Override
        public void run() {
            try {
                onEvts_CorrectThread(this.evts);
            }
            catch(Throwable e) {
                logger.error(e,e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Processes events in list order and does nothing once the driver is stopping.
     */
    private void onEvts_CorrectThread(List<Evt> evts) {

        if (driverStopping) {
            return;
        }

        for(Evt evt : evts) {
            onEvt(evt);
        }
    }

    private void onEvt(Evt evt) {
    }


    @Override
    public void healthCheck() throws Exception {

        // Runs the base class checks first, then checks this driver's own executor and thread
        // factory.
        super.healthCheck();

        healthCheck(executor, executorThreadFactory);
    }


}
