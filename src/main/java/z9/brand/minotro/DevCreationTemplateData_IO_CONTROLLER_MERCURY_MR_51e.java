/*
 * Builds the unsaved device tree for one door on an MR51e-based controller: the controller, two
 * relays, four inputs, one card reader and a door, returned in one result list. The nested Factory
 * is the entry point, creating the template params and then this object, whose generateData method
 * does the building. setDoorConfigDefaults is static and can be called on any DoorConfig. When a
 * Hibernate session is given, generateData also looks up the default key map, names devices
 * through DevNamer and makes the controller name unique; without one those steps are skipped.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.mercury.om.MercuryMr51eCommMode;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.UniquePin_CredHolder_Validator;

/**
 * Dev creation data including defaults for MR51e-based controllers.
 */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_51e extends DevCreationTemplateData
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_51e.class, "z9.brand.minotro", "DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_51e");

	// defaults for a door controlled by a MR51e
	public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;
	/**
	 * Default strike time, used when the params give none; the extended strike time then defaults
	 * to twice this, 10000.
	 */
	public static final int STRIKE_TIME = 5000;
	public static final int MIN_STRIKE_TIME = 1000;
	public static final int FOLLOWER_STRIKE_TIME = 0;
	public static final int FOLLOWER_STRIKE_DELAY = 0;
	/**
	 * The held pre-alarm warning time of 15000 is half of this held time of 30000, and the
	 * extended held time of 60000 is double it.
	 */
	public static final int HELD_TIME = 30000;
	public static final int EXT_HELD_TIME = 60000;
	public static final int HELD_PRE_ALARM_WARN_TIME = 15000;
	public static final boolean ACTIVATE_STRIKE_ON_REX = true;
	public static final boolean DOOR_OPEN_CLOSED_EVTS = false;
	
	/**
	 * Doubles the given strike time to get the default extended strike time, for example 3000
	 * gives 6000.
	 */
	public static int EXT_STRIKE_TIME(int STRIKE_TIME)
	{
		return STRIKE_TIME * 2;
	}

	public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
	public static final boolean DEV_ACTIONS_DISABLED = false;
	public static final boolean ALLOW_COMMANDS = false;
	public static final boolean SUPPRESS_REX_EVT = false;

	/**
	 * The door contact value is passed to the contact sensor's setInvert as false, while the REX
	 * value is passed to the REX sensor's setInvert as true.
	 */
	public static final boolean DEFAULT_NORMALLY_OPEN = false;
	public static final boolean DOOR_CONTACT_NORMALLY_OPEN = false;
	public static final boolean REX_NORMALLY_OPEN = true;

	/**
	 * Entry point for this template: createDevCreationTemplateParams makes params holding only the
	 * type, and createTemplateData passes its arguments unchanged to the constructor.
	 */
	public static class Factory implements DevCreationTemplateDataFactory
	{
		public Factory()
		{
		}

		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
		{
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}

		@Override
		public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
		{
			return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_51e(nodeId, language, devCreationTemplateParams, dataLayouts);
		}
	}

	/**
	 * Overwrites every door field set below with the MR51e defaults, so values already on the
	 * DoorConfig are lost. The only exceptions are the strike and extended strike times, which
	 * come from the params when they are present.
	 */
	public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams)
	{
		// When the unique-PIN check is turned off by the DISABLE flag, the door defaults to card
		// only; otherwise it accepts a card or a unique PIN.
		doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
		// An ApbConfig is created only when missing, so the next line can set the method to NONE
		// without a null check.
		if (doorConfig.getApbConfig() == null)
			doorConfig.setApbConfig(new ApbConfig());
		doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
		doorConfig.setAllDataLayouts(true);
		doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE);
		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null)
			doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
		else
			doorConfig.setStrikeTime(STRIKE_TIME);
		// The extended default is computed from the strike time just set, so a params strike time
		// of 3000 with no extended time gives 6000, not 10000.
		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null)
			doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
		else
			doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
		doorConfig.setMinStrikeTime(MIN_STRIKE_TIME);
		doorConfig.setFollowerStrikeTime(FOLLOWER_STRIKE_TIME);
		doorConfig.setFollowerStrikeDelay(FOLLOWER_STRIKE_DELAY);
		doorConfig.setHeldTime(HELD_TIME);
		doorConfig.setExtendedHeldTime(EXT_HELD_TIME);
		doorConfig.setHeldPreAlarmWarnTime(HELD_PRE_ALARM_WARN_TIME);
		doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);
		doorConfig.setDoorOpenClosedEvts(DOOR_OPEN_CLOSED_EVTS);
		doorConfig.setAccessGrantedDoorUseTracking(DOOR_USE_TRACKING);
		doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED);
		doorConfig.setAllowCommands(ALLOW_COMMANDS);
		doorConfig.setSuppressRexEvt(SUPPRESS_REX_EVT);
	}

	/**
	 * Data layouts handed over by the factory and kept for the life of this object.
	 */
	private final List<DataLayout> dataLayouts;

	public DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_51e(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
	{
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	@SuppressWarnings("Convert2Diamond")
	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
	{
		// Formatter for the request language, used to build the default device names below.
		StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

		List<Object> result = new ArrayList<Object>();

		// optional defaults-lookup support
		KeyMap defaultKeyMap;
		DevNamer namer;
		// With no session, the reader gets no key map, the controller gets the plain title as its
		// name, and the name uniqueness check is skipped.
		if (session == null)
		{
			defaultKeyMap = null;
			namer = null;
		} else
		{
			namer = new DevNamer(session);
			// Looks up the stored key map equivalent to the common HID map; if none is found, a
			// warning is logged and the reader is created with a null key map.
			defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.HID());
			if (defaultKeyMap == null)
				logger.warn("Default key map not found");
		}

		Controller controller = new Controller();
		controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
		// Runs after the template type is set. The enabled flag, dev mod, comm family, node and
		// parent set next are assigned unconditionally, so they replace whatever the params held.
		// The name is set only if still null, so a name from applyTo is kept.
		devCreationTemplateParams.applyTo(controller, session);
		controller.setEnabled(true);
		controller.setDevMod(DevMod.IO_CONTROLLER_MERCURY_MR51E);
		controller.setCommFamily(CommFamily.NETWORK);
		controller.setNode(node);
		controller.setPhysicalParent(parentDev);
		if (controller.getName() == null)
		{
			if (namer == null)
				controller.setName(Messages.getString("DevTitles.controller"));
			else
				namer.setSimpleName(controller);
		}
		controller.setAccount(account);
		// Must run after the name is set and before the prefix is taken, so that every child name
		// starts with the final, unique controller name.
		if (session != null)
			UniqueNameHelper.ensureNameUnique_Dev(controller, session);

		// The dev mod config is linked in both directions, to the controller and from the
		// controller back to it.
		MercurySioControllerDevModConfig devmodcfg = new MercurySioControllerDevModConfig();
		devmodcfg.setDev(controller);
		devmodcfg.setScanInputsInReverse(true);
		devmodcfg.setCommMode(MercuryMr51eCommMode.STATIC);
		controller.setDevModConfig(devmodcfg);

		result.add(controller);
		// Every child name below starts with this controller name and a space.
		String prefix = controller.getName() + " ";

		// Strike Actuator(s)
		Actuator strike1 = new Actuator();
		strike1.setEnabled(true);
		strike1.setAddress(DevAddr.MERCURY_MR51E_ACTUATOR_RELAY1.getAddress());
		strike1.setDevMod(DevMod.ACTUATOR_DIGITAL);
		strike1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
		strike1.setPhysicalParent(controller);
		// Auto naming is off so that the explicit name below is kept; the door block later turns
		// it back on for the strike, contact and REX.
		strike1.setAutoSetName(false);
		// The fallback name is the actuator title plus the address plus one, so address "0" would
		// give a name ending in 1. Integer.parseInt throws if the address is not numeric.
		strike1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR51E_ACTUATOR_RELAY1, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(strike1.getAddress()) + 1)));
		strike1.setNode(node);
		result.add(strike1);

		// auxiliary actuator
		Actuator auxRelay1 = new Actuator();
		auxRelay1.setEnabled(true);
		auxRelay1.setAddress(DevAddr.MERCURY_MR51E_ACTUATOR_RELAY2.getAddress());
		auxRelay1.setDevMod(DevMod.ACTUATOR_DIGITAL);
		auxRelay1.setPhysicalParent(controller);
		auxRelay1.setAutoSetName(false);
		auxRelay1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR51E_ACTUATOR_RELAY2, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(auxRelay1.getAddress()) + 1)));
		auxRelay1.setNode(node);
		result.add(auxRelay1);

		Sensor sensorIn1 = new Sensor();
		sensorIn1.setEnabled(true);
		sensorIn1.setAddress(DevAddr.MERCURY_MR51E_SENSOR_IN1.getAddress());
		sensorIn1.setDevMod(DevMod.SENSOR_ANALOG);
		sensorIn1.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
		sensorIn1.setPhysicalParent(controller);
		sensorIn1.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
		sensorIn1.getSensorConfig().setRecordData(false);
		sensorIn1.setAutoSetName(false);
		sensorIn1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR51E_SENSOR_IN1, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensorIn1.getAddress()) + 1)));
		sensorIn1.setNode(node);
		result.add(sensorIn1);
		// Aliases give the inputs their roles: input 1 is the door contact, input 2 the REX, and
		// inputs 3 and 4 are auxiliary inputs with no dev use.
		Sensor doorContact1 = sensorIn1;

		Sensor sensorIn2 = new Sensor();
		sensorIn2.setEnabled(true);
		sensorIn2.setAddress(DevAddr.MERCURY_MR51E_SENSOR_IN2.getAddress());
		sensorIn2.setDevMod(DevMod.SENSOR_ANALOG);
		sensorIn2.setDevUse(DevUse.SENSOR_REX);
		sensorIn2.setPhysicalParent(controller);
		sensorIn2.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
		sensorIn2.getSensorConfig().setRecordData(false);
		sensorIn2.setAutoSetName(false);
		sensorIn2.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR51E_SENSOR_IN2, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensorIn2.getAddress()) + 1)));
		sensorIn2.setNode(node);
		result.add(sensorIn2);
		Sensor rex1 = sensorIn2;

		Sensor sensorIn3 = new Sensor();
		sensorIn3.setEnabled(true);
		sensorIn3.setAddress(DevAddr.MERCURY_MR51E_SENSOR_IN3.getAddress());
		sensorIn3.setDevMod(DevMod.SENSOR_ANALOG);
		sensorIn3.setPhysicalParent(controller);
		// Auxiliary inputs are not inverted and do not record data, like the door inputs.
		sensorIn3.getSensorConfig().setInvert(false);
		sensorIn3.getSensorConfig().setRecordData(false);
		sensorIn3.setAutoSetName(false);
		sensorIn3.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR51E_SENSOR_IN3, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensorIn3.getAddress()) + 1)));
		sensorIn3.setNode(node);
		result.add(sensorIn3);
		Sensor auxIn1 = sensorIn3;

		Sensor sensorIn4 = new Sensor();
		sensorIn4.setEnabled(true);
		sensorIn4.setAddress(DevAddr.MERCURY_MR51E_SENSOR_IN4.getAddress());
		sensorIn4.setDevMod(DevMod.SENSOR_ANALOG);
		sensorIn4.setPhysicalParent(controller);
		sensorIn4.getSensorConfig().setInvert(false);
		sensorIn4.getSensorConfig().setRecordData(false);
		sensorIn4.setAutoSetName(false);
		sensorIn4.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR51E_SENSOR_IN4, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensorIn4.getAddress()) + 1)));
		sensorIn4.setNode(node);
		result.add(sensorIn4);
		Sensor auxIn2 = sensorIn4;

		// Credential Reader
		CredReader credReader1 = new CredReader();
		credReader1.setDevUse(DevUse.CRED_READER_DOOR);
		credReader1.setEnabled(true);
		// The reader accepts all data layouts and uses the key map found above, which is null when
		// there is no session or no match.
		credReader1.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
		credReader1.getCredReaderConfig().setAllDataLayouts(true);
		credReader1.getCredReaderConfig().setKeyMap(defaultKeyMap);
		credReader1.setAddress(DevAddr.MERCURY_MR51E_READER1.getAddress());
		credReader1.setPhysicalParent(controller);
		credReader1.setAutoSetName(false);
		credReader1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR51E_READER1, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(credReader1.getAddress()) + 1)));
		credReader1.setNode(node);
		result.add(credReader1);

		// register the MR51e's children explicitly
		controller.getPhysicalChildren().add(credReader1);
		controller.getPhysicalChildren().add(rex1);
		controller.getPhysicalChildren().add(doorContact1);
		controller.getPhysicalChildren().add(auxRelay1);
		controller.getPhysicalChildren().add(strike1);
		controller.getPhysicalChildren().add(auxIn1);
		controller.getPhysicalChildren().add(auxIn2);

		// Door
		{
			// The door is the first entry, index 0, in the per-door lists of the params.
			final int doorIndexInTemplateParams = 0;
			final String doorNumber = "1";
			Door door1 = new Door();
			door1.setDevMod(DevMod.DOOR_MERCURY);
			// Whether the door is enabled comes from the params for index 0, not from a fixed
			// default.
			door1.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams));
			door1.setAddress("");
			// The door gets the MR51e defaults, with the strike times taken from the params when
			// they are given.
			setDoorConfigDefaults(door1.getDoorConfig(), devCreationTemplateParams);
			door1.setNode(node);
			// the door is the logical parent of its reader, strike, contact and REX
			credReader1.setLogicalParent(door1);
			strike1.setLogicalParent(door1);
			doorContact1.setLogicalParent(door1);
			rex1.setLogicalParent(door1);

			boolean autoDoorName = false;

			// The isEmpty check comes first so that get(0) is never called on an empty list. A
			// blank or null first name also falls back to an auto-built name.
			if (devCreationTemplateParams.getDoorNames().isEmpty() || NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams)))
				autoDoorName = true; // auto-name as below
			else
				door1.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
			// The auto name is built from the controller prefix and the door title followed by 1.
			if (autoDoorName)
				door1.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + "1"));

			//these are all auto-named
			strike1.setAutoSetName(true);
			strike1.setNameAuto();
			doorContact1.setAutoSetName(true);
			doorContact1.setNameAuto();
			rex1.setAutoSetName(true);
			rex1.setNameAuto();

			// The door's physical parent is the controller, although it is not added to the
			// controller's children list above.
			door1.setPhysicalParent(controller);
			result.add(door1);
		}
		// The result holds nine objects in creation order: the controller, the two relays, the
		// four inputs, the reader and then the door.
		return new DevCreationTemplateDataResult(result);
	}
}
