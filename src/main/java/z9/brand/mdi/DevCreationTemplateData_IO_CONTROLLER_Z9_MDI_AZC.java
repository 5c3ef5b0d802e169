/*
 * Builds, in memory, the device tree for one MDI AZC I/O controller: the controller, four digital
 * relay actuators, sixteen analog input sensors, a tamper sensor and one aux sensor. The factory
 * creates the template, and generateData then builds every device and returns them in one list,
 * controller first. When a Hibernate session is given, it is used to look up supervisions and to
 * name devices through DevNamer. Without a session, names are built from message strings and the
 * controller's name. For that reason the controller must be named before any child is built.
 */
package z9.brand.mdi;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.DbFacade;
import z9.db.commondata.CommonSupervisions;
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
import z9.om.dev.DevUse;
import z9.om.dev.Supervision;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_AZC extends DevCreationTemplateData {

	/**
	 * Used only to warn when a supervision lookup finds nothing.
	 */
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_AZC.class, "z9.brand.mdi", "DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_AZC");

	static final boolean MDI_1K_SUPERVISION = true;
	static final boolean CREATE_ALL_SUPERVISIONS = true;



	/**
	 * Factory for this template; the language argument is passed on, and the params are used
	 * unchanged.
	 */
	public static class Factory implements DevCreationTemplateDataFactory{
		/**
		 * Builds params that carry only the requested type; nothing else is filled in here.
		 */
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(final DevCreationTemplateType type) {
			final DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}
		@Override
		public DevCreationTemplateData createTemplateData(final Long nodeId, final String language,
				@NotNull final DevCreationTemplateParams devCreationTemplateParams, final List<DataLayout> dataLayouts) {
			return new DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_AZC(nodeId, language, devCreationTemplateParams, dataLayouts);
		}
	}



	/**
	 * Kept exactly as the factory passed it in.
	 */
	private final List<DataLayout> dataLayouts;
	public DevCreationTemplateData_IO_CONTROLLER_Z9_MDI_AZC(final Long nodeId, final String language, final DevCreationTemplateParams devCreationTemplateParams, final List<DataLayout> dataLayouts) {
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}



	/**
	 * Returns the devices in creation order: controller, actuators, input sensors, tamper, aux.
	 * The session and account may be null; a null session switches naming to the fallback branches
	 * below and skips every supervision lookup.
	 */
	@Override
	public DevCreationTemplateDataResult generateData(@CheckForNull final Session session, final Node node, final Dev parentDev, @CheckForNull final Account account) throws Exception {
		final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
		final List<Object> result = new ArrayList<>();
		final DevNamer namer;
		// A null namer is the signal that each naming branch below tests to choose message-based
		// names instead.
		if(session==null) {
			namer=null;
		}else {
			namer = new DevNamer(session);
		}

		Supervision supervision_1K = null;
		Supervision supervision_1K_3K = null;
		Supervision supervision_3K_7K = null;
		// Each lookup result that is missing is logged and stays null. Only supervision_1K is
		// handed to devices, so the sixteen input sensors get a null supervision when it is
		// missing or when there is no session.
		if(session != null) {
			supervision_1K = findEquivalentSupervision(session, CommonSupervisions.Z9_MDI_DDC1_1K());
			if(supervision_1K == null) {
				logger.warn("supervision_1K not found");
			}

			supervision_1K_3K = findEquivalentSupervision(session, CommonSupervisions.Z9_MDI_DDC1_1K_3K());
			if(supervision_1K_3K == null) {
				logger.warn("supervision_1K_3K not found");
			}

			supervision_3K_7K = findEquivalentSupervision(session, CommonSupervisions.Z9_MDI_DDC1_3K_7K());
			if(supervision_3K_7K == null) {
				logger.warn("supervision_3K_7K not found");
			}
		}

		final Controller c1 = new Controller();
		c1.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
		// The params are applied first, so the setters that follow override whatever applyTo set
		// for those same fields. The name is the exception: it is filled in only if it is still
		// null afterwards, so a name supplied by the params is kept.
		devCreationTemplateParams.applyTo(c1, session);
		c1.setCommFamily(CommFamily.SERIAL);
		c1.setEnabled(true);
		c1.setDevMod(DevMod.IO_CONTROLLER_Z9_MDI_AZC);
		c1.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
		DbFacade.setDevPlatformAuto(c1);
		c1.setCommFamily(CommFamily.SERIAL);
		c1.setNode(node);
		c1.setPhysicalParent(parentDev);
		// The controller must have a name at this point, because the fallback child names and the
		// tamper and aux names all begin with c1.getName().
		if(c1.getName()==null) {
			if(namer==null) {
				c1.setName(Messages.getString("DevTitles.controller"));
			}else {
				namer.setSimpleName(c1);
			}
		}
		result.add(c1);

		// Array order fixes both each device's address and its fallback number: index 0 becomes
		// number 1.
		final DevAddr[] actuatorDevAddrs = new DevAddr[]{
				DevAddr.Z9_MDI_AZC_ACTUATOR_RELAY1,
				DevAddr.Z9_MDI_AZC_ACTUATOR_RELAY2,
				DevAddr.Z9_MDI_AZC_ACTUATOR_RELAY3,
				DevAddr.Z9_MDI_AZC_ACTUATOR_RELAY4
		};
		final DevAddr[] sensorDevAddrs = new DevAddr[]{
				DevAddr.Z9_MDI_AZC_SENSOR_IN1,
				DevAddr.Z9_MDI_AZC_SENSOR_IN2,
				DevAddr.Z9_MDI_AZC_SENSOR_IN3,
				DevAddr.Z9_MDI_AZC_SENSOR_IN4,
				DevAddr.Z9_MDI_AZC_SENSOR_IN5,
				DevAddr.Z9_MDI_AZC_SENSOR_IN6,
				DevAddr.Z9_MDI_AZC_SENSOR_IN7,
				DevAddr.Z9_MDI_AZC_SENSOR_IN8,
				DevAddr.Z9_MDI_AZC_SENSOR_IN9,
				DevAddr.Z9_MDI_AZC_SENSOR_IN10,
				DevAddr.Z9_MDI_AZC_SENSOR_IN11,
				DevAddr.Z9_MDI_AZC_SENSOR_IN12,
				DevAddr.Z9_MDI_AZC_SENSOR_IN13,
				DevAddr.Z9_MDI_AZC_SENSOR_IN14,
				DevAddr.Z9_MDI_AZC_SENSOR_IN15,
				DevAddr.Z9_MDI_AZC_SENSOR_IN16
		};
		{
			// Each actuator is linked in both directions: its physical parent is set, and it is
			// added to the controller's physical children.
			for(int whichActuator=0; whichActuator<actuatorDevAddrs.length; ++whichActuator) {
				final Actuator actuator = new Actuator();
				actuator.setEnabled(true);
				actuator.setAddress(actuatorDevAddrs[whichActuator].getAddress());
				actuator.setDevAddrSpace(DevAddrSpace.Z9_MDI_AZC_ACTUATOR);
				actuator.setDevMod(DevMod.ACTUATOR_DIGITAL);
				actuator.setPhysicalParent(c1);
				if(namer==null) {
					// For example, if the controller is named C, the third actuator (index 2)
					// becomes "C", a space, the actuator title, a space, then "3".
					actuator.setName(c1.getName()+" "+Messages.getString("DevTitles.actuator")+" "+(whichActuator+1));
				}else {
					namer.setSimpleName(actuator);
				}
				actuator.setNode(node);
				c1.getPhysicalChildren().add(actuator);
				result.add(actuator);
			}
		}
		{
			// Sixteen analog sensors, one for each input address, numbered 1 to 16 in fallback
			// names.
			for(int whichSensor=0; whichSensor<sensorDevAddrs.length; ++whichSensor) {
				final Sensor sensor = new Sensor();
				sensor.setEnabled(true);
				sensor.setAddress(sensorDevAddrs[whichSensor].getAddress());
				sensor.setDevAddrSpace(DevAddrSpace.Z9_MDI_AZC_SENSOR);
				sensor.setDevMod(DevMod.SENSOR_ANALOG);
				sensor.setPhysicalParent(c1);
				sensor.getSensorConfig().setInvert(false);
				sensor.getSensorConfig().setRecordData(false);
				// Every input sensor gets the same Supervision instance, which may be null.
				sensor.getSensorConfig().setSupervision(supervision_1K);
				if(namer==null) {
					sensor.setName(c1.getName()+" "+Messages.getString("DevTitles.sensor")+" "+(whichSensor+1));
				}else {
					namer.setSimpleName(sensor);
				}
				c1.getPhysicalChildren().add(sensor);
				sensor.setNode(node);
				result.add(sensor);
			}
		}
		{
			// The tamper sensor is always named through stringFormatter with "Tamper" as the
			// default, whether or not there is a session. It is the only device here added to the
			// controller's logical children as well as given a physical parent.
			final Sensor tamper = new Sensor();
			tamper.setEnabled(true);
			final DevAddr devAddr = DevAddr.Z9_MDI_AZC_SENSOR_TAMPER;
			tamper.setName(c1.getName()+" "+stringFormatter.devAddrToDefaultName(devAddr, "Tamper"));
			tamper.setAddress(devAddr.getAddress());
			tamper.setDevMod(DevMod.SENSOR_DIGITAL);
			tamper.setDevUse(DevUse.SENSOR_TAMPER);
			tamper.setPhysicalParent(c1);
			tamper.getSensorConfig().setInvert(false);
			tamper.getSensorConfig().setRecordData(false);
			tamper.setNode(node);
			tamper.setLogicalParent(c1);
			c1.getLogicalChildren().add(tamper);
			result.add(tamper);
		}
		{
			// Named the same way as the tamper, with "Aux1" as the default. Only its physical
			// parent is set; it is not added to any child list of the controller.
			final Sensor aux1 = new Sensor();
			aux1.setEnabled(true);
			final DevAddr devAddr = DevAddr.Z9_MDI_AZC_SENSOR_AUX1;
			aux1.setName(c1.getName() + " " + stringFormatter.devAddrToDefaultName(devAddr, "Aux1"));
			aux1.setAddress(devAddr.getAddress());
			aux1.setDevMod(DevMod.SENSOR_DIGITAL);
			aux1.setPhysicalParent(c1);
			aux1.getSensorConfig().setInvert(false);
			aux1.getSensorConfig().setRecordData(false);
			aux1.setNode(node);
			result.add(aux1);
		}

		// Wraps the list in the same order the devices were added.
		return new DevCreationTemplateDataResult(result);
	}
}
