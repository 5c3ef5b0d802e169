/*
 * Builds one serial I/O controller device for its hardware model, together with twelve digital
 * actuators and five analog sensors attached to it, all in memory. A factory supplies the params
 * and the template object, and generateData uses the stored params and language to set up the
 * controller before creating the children. The controller's final name is the prefix for every
 * child name. Each child is linked to the controller in both directions and takes the same node
 * and account. The result is one list: the controller, then the actuators in array order, then the
 * sensors.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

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
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X300 extends DevCreationTemplateData {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X300.class, "z9.brand.minotro", "DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X300");


    /**
     * The params are created from the type alone; createTemplateData only forwards its arguments
     * into a new template instance.
     */
    public static class Factory implements DevCreationTemplateDataFactory {

        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X300(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }





    public static final boolean DEFAULT_NORMALLY_OPEN = false;

    private final List<DataLayout> dataLayouts;


    /**
     * The superclass keeps the language and params that generateData uses later.
     */
    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X300(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        List<Object> result = new ArrayList<Object>();
        DevNamer namer;
        // DevNamer is only built when a session exists, since it is constructed from that session.
        if (session == null)  namer = null; else namer = new DevNamer(session);

        // Create the controller
        Controller controller = new Controller();

        controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        // Applied first so the model, subtype, comm family and enabled flag set next take
        // precedence; any name set here survives, because the naming branch only runs while the
        // name is null.
        devCreationTemplateParams.applyTo(controller, session);

        controller.setCommFamily(CommFamily.SERIAL);
        controller.setEnabled(true);

        controller.setDevMod(DevMod.IO_CONTROLLER_MERCURY_AERO_X300);
        controller.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
        // Runs once the model and subtype are in place, so it acts on this controller's settings.
        DbFacade.setDevPlatformAuto(controller);

        controller.setCommFamily(CommFamily.SERIAL);
        controller.setNode(node);
        controller.setPhysicalParent(parentDev);

        if (controller.getName() == null)  {
            if (namer == null) controller.setName(Messages.getString("DevTitles.controller"));
            else namer.setSimpleName(controller);
        }
        controller.setAccount(account);
        if (session != null) {
            // This happens before the prefix is computed, so any renaming here carries through to
            // all 17 child names.
            UniqueNameHelper.ensureNameUnique_Dev(controller, session);
        }


        result.add(controller);
        
        // Built once and shared by all children; for a controller called "Rack 2", each child name
        // begins with "Rack 2 ".
        final String prefix = controller.getName() + " ";

        // These twelve entries fix how many actuators are created and the order they appear in.
        final DevAddr actuators[] = new DevAddr[] {
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY1,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY2,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY3,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY4,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY5,

            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY6,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY7,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY8,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY9,

            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY10,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY11,
            DevAddr.MERCURY_AERO_X300_ACTUATOR_RELAY12
        };
        final DevAddr sensors[] = new DevAddr[] {
            DevAddr.MERCURY_AERO_X300_SENSOR_IN1,
            DevAddr.MERCURY_AERO_X300_SENSOR_IN2,
            DevAddr.MERCURY_AERO_X300_SENSOR_IN3,
            DevAddr.MERCURY_AERO_X300_SENSOR_IN4,
            DevAddr.MERCURY_AERO_X300_SENSOR_IN5
        };

        //set actuators
        for (int whichActuator = 0; whichActuator < actuators.length; ++whichActuator) {
            Actuator auxRelay = new Actuator();
            auxRelay.setEnabled(true);
            // The address string taken from the DevAddr entry must be a decimal integer, as the
            // naming line parses it and throws NumberFormatException otherwise.
            auxRelay.setAddress(actuators[whichActuator].getAddress());
            auxRelay.setDevAddrSpace(DevAddrSpace.MERCURY_AERO_X300_ACTUATOR);
            auxRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);

            auxRelay.setPhysicalParent(controller);
            auxRelay.setAutoSetName(false);
            // The fallback label numbers from one, so an address of "11" would give the actuator
            // title followed by " 12".
            auxRelay.setName(prefix + stringFormatter.devAddrToDefaultName(actuators[whichActuator] , Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay.getAddress()) + 1)));
            auxRelay.setNode(node);
            auxRelay.setAccount(account);
            // The child is registered in the controller's collection as well as pointing to the
            // controller as its parent.
            controller.getPhysicalChildren().add(auxRelay);
            result.add(auxRelay);
        }

        //Set Sensors

        for (int whichSensor = 0; whichSensor < sensors.length; ++whichSensor) {
            Sensor sensor = new Sensor();
            sensor.setEnabled(true);
            sensor.setAddress(sensors[whichSensor].getAddress());
            sensor.setDevAddrSpace(DevAddrSpace.MERCURY_AERO_X300_SENSOR);
            // All five inputs are analog sensors, created with invert and data recording switched
            // off.
            sensor.setDevMod(DevMod.SENSOR_ANALOG);

            sensor.setPhysicalParent(controller);
            sensor.getSensorConfig().setInvert(false);
            sensor.getSensorConfig().setRecordData(false);
            sensor.setAutoSetName(false);
            // The fallback label is the sensor title and the parsed address plus one.
            sensor.setName(prefix + stringFormatter.devAddrToDefaultName(sensors[whichSensor] , Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor.getAddress()) + 1)));
            controller.getPhysicalChildren().add(sensor);
            sensor.setNode(node);
            sensor.setAccount(account);
            result.add(sensor);
        }

        // The controller is first in the list, ahead of all of its children.
        return new DevCreationTemplateDataResult(result);
    }
}
