/*
 * Builds, in memory, one serial I/O controller device and the fixed set of child devices for its
 * hardware model, and returns them together for the caller to store. The nested factory makes a
 * plain params object and wraps it in a template instance; generateData then applies those params
 * to a new controller, names it, and creates two digital actuators and nineteen analog sensors
 * under it. Each child takes its name prefix from the controller and its node and account from the
 * generateData arguments. The returned list holds the controller first, then the actuators, then
 * the sensors.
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
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X200 extends DevCreationTemplateData {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X200.class, "z9.brand.minotro", "DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X200");


    /**
     * createDevCreationTemplateParams returns params carrying only the given type, with no
     * model-specific defaults; createTemplateData passes the caller's node id, language, params
     * and layouts straight into a new template instance.
     */
    public static class Factory implements DevCreationTemplateDataFactory {

        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X200(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    public static final boolean DEFAULT_NORMALLY_OPEN = false;

    private final List<DataLayout> dataLayouts;


    /**
     * The node id, language and params go to the superclass, which keeps the language and params
     * that generateData reads.
     */
    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X200(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        List<Object> result = new ArrayList<Object>();
        DevNamer namer;
        // The namer needs a session, so without one the controller gets the generic controller
        // title below if it is still unnamed.
        if (session == null)  namer = null; else namer = new DevNamer(session);

        // Create the controller
        Controller controller = new Controller();

        controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        // Params are applied before the fixed settings that follow, so the model, subtype, comm
        // family and enabled flag set below replace whatever the params put there, while a name
        // set by the params is kept because naming only runs when the name is still null.
        devCreationTemplateParams.applyTo(controller, session);

        controller.setCommFamily(CommFamily.SERIAL);
        controller.setEnabled(true);

        controller.setDevMod(DevMod.IO_CONTROLLER_MERCURY_AERO_X200);
        controller.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
        // Called after the model and subtype are set, so it sees the values chosen for this
        // controller.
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
            // This runs before the prefix is taken, so every child is named after the controller's
            // final, possibly changed name.
            UniqueNameHelper.ensureNameUnique_Dev(controller, session);
        }


        result.add(controller);

        // A controller named "Door A" gives children whose names start with "Door A ".
        final String prefix = controller.getName() + " ";

        // Array order fixes the order of the actuators in the result list and in the controller's
        // children.
        final DevAddr actuators[] = new DevAddr[] {
            DevAddr.MERCURY_AERO_X200_ACTUATOR_RELAY1,
            DevAddr.MERCURY_AERO_X200_ACTUATOR_RELAY2
        };
        final DevAddr sensors[] = new DevAddr[] {
            DevAddr.MERCURY_AERO_X200_SENSOR_IN1,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN2,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN3,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN4,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN5,

            DevAddr.MERCURY_AERO_X200_SENSOR_IN6,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN7,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN8,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN9,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN10,

            DevAddr.MERCURY_AERO_X200_SENSOR_IN11,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN12,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN13,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN14,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN15,

            DevAddr.MERCURY_AERO_X200_SENSOR_IN16,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN17,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN18,
            DevAddr.MERCURY_AERO_X200_SENSOR_IN19
        };

        //set actuators
        for (int whichActuator = 0; whichActuator < actuators.length; ++whichActuator) {
            Actuator auxRelay = new Actuator();
            auxRelay.setEnabled(true);
            // The address comes from the fixed DevAddr entry and must parse as a decimal integer
            // on the naming line, or Integer.parseInt throws NumberFormatException and generation
            // stops.
            auxRelay.setAddress(actuators[whichActuator].getAddress());
            auxRelay.setDevAddrSpace(DevAddrSpace.MERCURY_AERO_X200_ACTUATOR);
            auxRelay.setDevMod(DevMod.ACTUATOR_DIGITAL);

            auxRelay.setPhysicalParent(controller);
            auxRelay.setAutoSetName(false);
            // The fallback label is the actuator title plus the address plus one, so an address of
            // "0" yields the title followed by " 1".
            auxRelay.setName(prefix + stringFormatter.devAddrToDefaultName(actuators[whichActuator] , Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay.getAddress()) + 1)));
            auxRelay.setNode(node);
            // The link is made on both sides: the parent is set on the child, and the child is
            // added to the controller's collection.
            controller.getPhysicalChildren().add(auxRelay);
            auxRelay.setAccount(account);
            result.add(auxRelay);
        }

        //Set Sensors

        for (int whichSensor = 0; whichSensor < sensors.length; ++whichSensor) {
            Sensor sensor = new Sensor();
            sensor.setEnabled(true);
            sensor.setAddress(sensors[whichSensor].getAddress());
            sensor.setDevAddrSpace(DevAddrSpace.MERCURY_AERO_X200_SENSOR);
            // Every input is created as an analog sensor that is neither inverted nor recording
            // data.
            sensor.setDevMod(DevMod.SENSOR_ANALOG);

            sensor.setPhysicalParent(controller);
            sensor.getSensorConfig().setInvert(false);
            sensor.getSensorConfig().setRecordData(false);
            sensor.setAutoSetName(false);
            // Uses the same one-based numbering as the actuators, with the sensor title as the
            // fallback text.
            sensor.setName(prefix + stringFormatter.devAddrToDefaultName(sensors[whichSensor] , Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor.getAddress()) + 1)));
            controller.getPhysicalChildren().add(sensor);
            sensor.setNode(node);
            sensor.setAccount(account);
            result.add(sensor);
        }

        // Because of the list order, the parent always comes before its children.
        return new DevCreationTemplateDataResult(result);
    }
}
