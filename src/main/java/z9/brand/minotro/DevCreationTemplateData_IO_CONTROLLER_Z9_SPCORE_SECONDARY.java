/*
 * Builds the unsaved device tree for a secondary SpCore I/O controller template: a parent
 * controller, one subcontroller under it, and that subcontroller's actuators, sensors, credential
 * reader and, in most cases, a door that ties them together. The nested Factory makes an instance,
 * then generateData configures the parent, creates the subcontroller and dispatches on
 * SUB_CONTROLLER_DEV_MOD to one of two child-building methods. Every object made is appended, in
 * creation order, to one list that the returned result wraps. The small create* helpers each build
 * one device from a DevAddr and copy the node from the controller passed in, so that controller's
 * node must already be set.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonSupervisions;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.Display;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.UniquePin_CredHolder_Validator;

/**
 * Use required default config parameters when creating new Devs.
 * 
 * @see z9.db.importexport.demodata.DevCreationTemplateData
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY extends DevCreationTemplateData
{
	/**
	 * Logger for the missing supervision or key map warnings and for the admin-password notice in
	 * generateData.
	 */
	@SuppressWarnings("hiding")
	private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY.class); 

	/**
	 * Stateless factory; each call returns a new object and keeps nothing between calls.
	 */
	public static class Factory implements DevCreationTemplateDataFactory
	{
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
		{
			// Only the template type is set here; every other parameter stays at whatever
			// DevCreationTemplateParams defaults to.
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}

		@Override
		public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
		{
			// The data layouts are kept on the instance and later attached to each credential
			// reader by createCredReader.
			return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY(
					nodeId,
					language,
					devCreationTemplateParams, 
					dataLayouts);
		}
	}

	/**
	 * Picks which child builder generateData runs and also becomes the subcontroller's DevMod; any
	 * value other than the two handled cases makes generateData throw.
	 */
	private static final DevMod SUB_CONTROLLER_DEV_MOD = DevMod.IO_CONTROLLER_Z9_CUSTOM;
	/**
	 * Strike time used by setDoorConfigDefaults when the template params give none.
	 */
	public static final int STRIKE_TIME = 10000;
	/**
	 * Held time applied to every door, with no override from the params.
	 */
	public static final int HELD_TIME = 30000;
	public static final int EXT_HELD_TIME = 60000;
	
	/**
	 * Derives the default extended strike time by tripling the value passed in; the parameter
	 * shadows the constant of the same name, so for example a param strike time of 5000 gives
	 * 15000, and the default 10000 gives 30000.
	 */
	public static int EXT_STRIKE_TIME(int STRIKE_TIME)
	{
		return STRIKE_TIME * 3;
	};
	
	/**
	 * Used only by createSpareRelay as the relay's default pulse.
	 */
	public static final int ACTUATOR_PULSE_TIME = 10000;	// default value for misc controller actuators
	/**
	 * Copied into each door config by setDoorConfigDefaults.
	 */
	public static final boolean ACTIVATE_STRIKE_ON_REX = true;
	private static final boolean OSDP_READER_A = false;
	private static final boolean MANTRAP = false;
	/**
	 * Set once in the constructor and passed to setDataLayouts for every credential reader
	 * created.
	 */
	private final List<DataLayout> dataLayouts;

	/**
	 * Stores the layouts; node, language and params are handled by the superclass.
	 */
	public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY(
			Long nodeId, 
			String language, 
			DevCreationTemplateParams devCreationTemplateParams,
			List<DataLayout> dataLayouts)
	{
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	/**
	 * Fills a door config with template defaults; callers pass the door's own config before
	 * linking devices to the door. A param value is used only when the params object and that
	 * value are both non-null, otherwise the class constant applies. Held times, door mode, event
	 * flags and APB method are always overwritten.
	 */
	public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams)
	{
		doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);
		
		// Door strike time from the template params, if given
		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null)
			doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
		else
			doorConfig.setStrikeTime(STRIKE_TIME); 
		
		// Must run after the strike time is set, because the fallback reads it back through
		// getStrikeTime; with no params at all the result is 10000 then 30000.
		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null)
			doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
		else
			doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime())); 
		
		doorConfig.setHeldTime(HELD_TIME);
		doorConfig.setExtendedHeldTime(EXT_HELD_TIME);
		// A static validator flag picks the mode: card only when unique PINs are disabled, card or
		// unique PIN otherwise.
		doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
		doorConfig.setSuppressRexEvt(true);
		doorConfig.setDoorOpenClosedEvts(false);
		// Creates the APB config when absent so the following line cannot hit a null.
		if (doorConfig.getApbConfig() == null)
			doorConfig.setApbConfig(new ApbConfig());
		doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
	}
	
	/**
	 * Builds the parent controller, the subcontroller and its children, returning them in the
	 * order parent, subcontroller, then the children list from the chosen builder. The account may
	 * be null; it is copied onto the controllers and doors and also decides whether an admin
	 * password is generated.
	 */
	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
	{
		StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
		List<Object> result = new ArrayList<>();
		DevNamer namer = new DevNamer(session);
		
		// create the parent controller
		Controller cParent = new Controller();
		// Records which template produced this controller.
		cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
		// The mod config and the controller are linked in both directions before applyTo runs.
		SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig();
		cParent.setDevModConfig(devModConfig);
		cParent.getDevModConfig().setDev(cParent);
		devCreationTemplateParams.applyTo(cParent, session);		// put back the name etc. set by user.
		// From here on, defaults fill only fields that applyTo left null (name, UUID, time zone,
		// DST flag, admin password), while enabled, DevMod, DevUse, parents, node, language and
		// account are forced regardless of user input.
		cParent.setEnabled(true);
		if (cParent.getName() == null)
			namer.setSimpleName(cParent);
		cParent.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE);
		cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
		cParent.setPhysicalParent(parentDev);
		cParent.setNode(node);
		cParent.getControllerConfig().setLanguage(language);
		// A random UUID is assigned only when applyTo supplied none.
		if (cParent.getUuid() == null)
			cParent.setUuid(UUID.randomUUID().toString());
		cParent.setAccount(account);
		
		// The server's default zone ID is passed as the fallback to DbFacade.getTimeZone, and the
		// result is then mapped to a zone the controller accepts.
		if (cParent.getTimeZone() == null)
			cParent.setTimeZone(
					SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(		// convert to the closest time zone the controller supports
							DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
		
		if (cParent.getIgnoreDaylightSavings() == null)
			cParent.setIgnoreDaylightSavings(false);
		
		// Read back from the controller because applyTo ran after the earlier assignment and may
		// have replaced the config; a config of another type would fail this cast.
		devModConfig = (SpCoreControllerDevModConfig)cParent.getDevModConfig();
		if (devModConfig.getAuthenticationConfig() == null)
			devModConfig.setAuthenticationConfig(new SpCoreAuthenticationConfig());
		
		// auto-generate an admin password only if using an account
		if (account != null && NullSafe.isNullOrBlank(devModConfig.getAuthenticationConfig().getAdminPassword()))
		{
			// Runs only with an account and a null or blank stored password, so a password
			// provided by the user is kept.
			String adminPassword = SpCoreDriverHelper.generateAdminPassword(cParent);
			// The log line prints a fixed mask in place of the generated password.
			logger.info(Logging.logPrefix(cParent) + "No default admin password set for " + Logging.toRefString(cParent) + ", setting to generated: " + "********");
			devModConfig.getAuthenticationConfig().setAdminPassword(adminPassword);
		}
		
		// Name uniqueness is resolved against the session before the controller is added to the
		// result.
		UniqueNameHelper.ensureNameUnique_Dev(cParent, session);
		result.add(cParent);
		
		// create the subcontroller
		Controller c1 = new Controller();
		// The subcontroller uses the loopback address and an automatically set name, and is linked
		// to the parent from both sides.
		c1.setEnabled(true);
		c1.setAutoSetName(true);
		c1.setAddress("127.0.0.1");
		c1.setDevMod(SUB_CONTROLLER_DEV_MOD);
		c1.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
		c1.setPhysicalParent(cParent);
		cParent.getPhysicalChildren().add(c1);
		c1.setNode(node);
		c1.setAccount(account);
		UniqueNameHelper.ensureNameUnique_Dev(c1, session);
		result.add(c1);
		
		// Each branch appends the subcontroller's children to the same result list.
		switch (SUB_CONTROLLER_DEV_MOD)
		{
		case IO_CONTROLLER_Z9_CUSTOM:
			createSubcontrollerChildren_IO_CONTROLLER_Z9_CUSTOM(session, node, c1, result, stringFormatter, account);
			break;
			
		case IO_CONTROLLER_Z9_DEMO_VEGAS:
			createSubcontrollerChildren_IO_CONTROLLER_Z9_DEMO_VEGAS(session, node, c1, result, stringFormatter, account);
			break;
			
		default:
			// Reached only if SUB_CONTROLLER_DEV_MOD is changed to a mod with no builder.
			throw new RuntimeException("No children creation implementation for " + SUB_CONTROLLER_DEV_MOD);
		}
		// List order is parent controller, subcontroller, then children in the order each builder
		// added them.
		return new DevCreationTemplateDataResult(result); 
	}
	
	/**
	 * Builds the custom board's children. When the template type is the no-onboard-doors variant,
	 * the door hardware is still created but disabled, the door-related DevUse values are cleared,
	 * the aux inputs and spare relay are disabled, and no Door is made; the tamper input stays
	 * enabled in both cases.
	 */
	void createSubcontrollerChildren_IO_CONTROLLER_Z9_CUSTOM(
			@NonNull Session session,
			Node node,
			@NonNull Controller c1,
			@NonNull List<Object> result, 
			@NonNull StringFormatter stringFormatter,
			@CheckForNull Account account)
	{			
		boolean noOnboardDoors = devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_SECONDARY_NO_ONBOARD_DOORS;
		boolean USE_CRED_READER_RED_LED = true;
		boolean USE_CRED_READER_BEEP = true;
		Supervision supervision = null; 
		
		// A missing supervision is only logged; null then reaches createDoorContact, which stores
		// it only for analog contacts.
		supervision = findEquivalentSupervision(session, CommonSupervisions.Z9_AC1_1K_4STATE());
		if (supervision == null)
			logger.warn("supervision not found");

		// A missing key map is only logged, and the reader then gets a null key map.
		KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
		if (defaultKeyMap == null)
			logger.warn("Default key map not found");
		
		// The parent controller supplies the default door name and becomes the door's physical
		// parent.
		Controller cParent = ObjectModel.proxySafeCast(c1.getPhysicalParent(), Controller.class);
		
		// relay 1 = strike
		Actuator strike = createDoorStrike(c1, DevAddr.Z9_ACTUATOR_OUT1, stringFormatter);
		// Clearing DevUse as well as disabling keeps the unused strike from being treated as a
		// door strike.
		strike.setEnabled(! noOnboardDoors);
		if (noOnboardDoors)
			strike.setDevUse(null);
		result.add(strike);
		
		// relay 2  = spare 
		Actuator spareRelay = createSpareRelay(c1, DevAddr.Z9_ACTUATOR_OUT2, stringFormatter);
		spareRelay.setEnabled(! noOnboardDoors);
		result.add(spareRelay);
		
		// no alarm relay is created
		Actuator alarmRelay = null;
		
		// reader green
		Actuator readerGreenLed = createReaderGreenLed(c1, DevAddr.Z9_ACTUATOR_READER_GRN, stringFormatter);
		readerGreenLed.setEnabled(! noOnboardDoors);
		if (noOnboardDoors)
			readerGreenLed.setDevUse(null);
		result.add(readerGreenLed);
		
		// reader beep
		Actuator readerBeep = createReaderBeeper(c1, DevAddr.Z9_ACTUATOR_READER_BUZ, stringFormatter);
		readerBeep.setEnabled(! noOnboardDoors);
		if (noOnboardDoors)
			readerBeep.setDevUse(null);
		result.add(readerBeep);
		
		// reader red
		Actuator readerRedLed = createReaderRedLed(c1, DevAddr.Z9_ACTUATOR_READER_RED, stringFormatter);
		readerRedLed.setEnabled(! noOnboardDoors);
		if (noOnboardDoors)
			readerRedLed.setDevUse(null);
		result.add(readerRedLed);

		// Passed as the invert flag, so false leaves the inputs of this board uninverted.
		final boolean SENSORS_NORMALLY_OPEN = false;
		
		// door contact
		Sensor doorContact = createDoorContact(c1, DevAddr.Z9_SENSOR_IN3, stringFormatter, supervision, /* invert */ SENSORS_NORMALLY_OPEN);
		doorContact.setEnabled(! noOnboardDoors);
		if (noOnboardDoors)
			doorContact.setDevUse(null);
		result.add(doorContact);

		// REX
		Sensor rex = createREX(c1, DevAddr.Z9_SENSOR_IN4, stringFormatter);
		rex.setEnabled(! noOnboardDoors);
		if (noOnboardDoors)
			rex.setDevUse(null);
		result.add(rex);
		
		// Tamper
		Sensor tamper = createTamper(c1, DevAddr.Z9_SENSOR_IN5, stringFormatter);
		// Tamper is not touched by noOnboardDoors and is always a logical child of the
		// subcontroller.
		result.add(tamper);
				
		// aux analog
		Sensor aux1 = createAuxInput(c1, DevAddr.Z9_SENSOR_IN6, stringFormatter, SENSORS_NORMALLY_OPEN);
		aux1.setEnabled(! noOnboardDoors);
		result.add(aux1);
		
		// DIO inputs
		
		Sensor aux = createAuxInput(c1, DevAddr.Z9_SENSOR_DIO1, stringFormatter, SENSORS_NORMALLY_OPEN);
		aux.setEnabled(! noOnboardDoors);
		result.add(aux);

		Sensor aux2 = createAuxInput(c1, DevAddr.Z9_SENSOR_DIO2, stringFormatter, SENSORS_NORMALLY_OPEN);
		aux2.setEnabled(! noOnboardDoors);
		result.add(aux2);

		Sensor aux3 = createAuxInput(c1, DevAddr.Z9_SENSOR_DIO3, stringFormatter, SENSORS_NORMALLY_OPEN);
		aux3.setEnabled(! noOnboardDoors);
		result.add(aux3);

		Sensor aux4 = createAuxInput(c1, DevAddr.Z9_SENSOR_DIO4, stringFormatter, SENSORS_NORMALLY_OPEN);
		aux4.setEnabled(! noOnboardDoors);
		result.add(aux4);
		
		List<Door> doors = new ArrayList<>();
		
		// cred reader
		CredReader cr = createCredReader(c1, DevAddr.Z9_CRED_READER1, stringFormatter, defaultKeyMap);
		cr.setEnabled(! noOnboardDoors);
		if (noOnboardDoors)
			cr.setDevUse(null);
		result.add(cr);
					
		// add door tied to the cred reader
		if (! noOnboardDoors)
		{
			// The first door takes enabled state and name from index 0 of the params; an empty or
			// null name list falls back to the parent's name plus the localized door title and "
			// 1", for example "Lobby " with "<door title> 1".
			int side = 0;
			Door door = new Door();
			String suffix = " 1";
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(0));
			if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > 0)
				door.setName(devCreationTemplateParams.getDoorNames().get(0));
			else
				door.setName(DoorNamer.buildDoorName(cParent.getName() + " ", Messages.getString("DevTitles.door") + suffix));

			// The door shares the reader's address.
			door.setAddress(cr.getAddress());
			DoorConfig doorConfig = door.getDoorConfig();
			setDoorConfigDefaults(doorConfig, devCreationTemplateParams);

			// The door hangs off the parent controller, while its devices stay physically under
			// the subcontroller and point to the door only as logical parent.
			door.setPhysicalParent(cParent);
			cr.setLogicalParent(door);
			
			strike.setLogicalParent(door);				
			doorContact.setLogicalParent(door);
			rex.setLogicalParent(door);				
			readerGreenLed.setLogicalParent(door);
			if (readerRedLed != null)
				readerRedLed.setLogicalParent(door);
			if (readerBeep != null)
				readerBeep.setLogicalParent(door);
			if (alarmRelay != null)
				alarmRelay.setLogicalParent(door);
			
			door.setNode(node);
			door.setAccount(account);
			// Uniqueness is checked after the name is chosen, whether it came from the params or
			// the namer.
			UniqueNameHelper.ensureNameUnique_Dev(door, session);
			result.add(door);
			doors.add(door);
		}
	}
	
	/**
	 * Builds the demo board's children: a display, temperature and humidity ranges with an
	 * environmental sensor, a button, a power input and a door that is always created. Inputs here
	 * are treated as normally open, so the contact and aux inputs are inverted, and the reader
	 * gets no key map.
	 */
	void createSubcontrollerChildren_IO_CONTROLLER_Z9_DEMO_VEGAS(
			@NonNull  Session session,
			Node node,
			@NonNull Controller c1,
			@NonNull List<Object> result, 
			@NonNull StringFormatter stringFormatter,
			@CheckForNull Account account)
	{	
		Supervision supervision = null; 
		
		supervision = findEquivalentSupervision(session, CommonSupervisions.Z9_AC1_1K_4STATE());
		if (supervision == null)
			logger.warn("supervision not found");
		
		KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
		if (defaultKeyMap == null)
			logger.warn("Default key map not found");
		
		Controller cParent = ObjectModel.proxySafeCast(c1.getPhysicalParent(), Controller.class);
		
		// The display sits at address "0" with the subcontroller as both physical and logical
		// parent.
		Display lcdDisplay = new Display();
		lcdDisplay.setEnabled(true);
		lcdDisplay.setName("LCD Display");
		lcdDisplay.setAddress("0");
		lcdDisplay.setPhysicalParent(c1);
		lcdDisplay.setLogicalParent(c1);
		lcdDisplay.setNode(node);
		result.add(lcdDisplay);
		
		// relay 1 = strike
		Actuator strike = createDoorStrike(c1, DevAddr.Z9_ACTUATOR_OUT1, stringFormatter);
		result.add(strike);
		
		// no spare relay and no alarm relay here
		Actuator alarmRelay = null;
		
		// reader green
		Actuator readerGreenLed = createReaderGreenLed(c1, DevAddr.Z9_ACTUATOR_READER_GRN, stringFormatter);
		result.add(readerGreenLed);
		
		// reader beep
		Actuator readerBeep = createReaderBeeper(c1, DevAddr.Z9_ACTUATOR_READER_BUZ, stringFormatter);
		result.add(readerBeep);
		
		// reader red
		Actuator readerRedLed = createReaderRedLed(c1, DevAddr.Z9_ACTUATOR_READER_RED, stringFormatter);
		result.add(readerRedLed);

		// temperature
		AnalogSensorRange temperatureRange = new AnalogSensorRange();
		temperatureRange.setName("Acceptable temperature range");
		temperatureRange.setCriticalHi(BigDecimal.valueOf(32.0));
		temperatureRange.setNode(node);
		result.add(temperatureRange);
		
		// humidity
		AnalogSensorRange humidityRange = new AnalogSensorRange();
		humidityRange.setName("Acceptable humidity range");
		humidityRange.setCriticalHi(BigDecimal.valueOf(50.0));
		humidityRange.setNode(node);
		result.add(humidityRange);
		
		// Temp+Humidity Sensor
		Sensor s3 = new Sensor();
		s3.setEnabled(true);
		s3.setName("Thermometer");
		s3.setAddress("1");
		s3.setDevSubType(DevSubType.SENSOR_ENVIRONMENTAL);
		s3.setDevMod(DevMod.SENSOR_SHTX_TEMPERATURE);
		s3.setPhysicalParent(c1);
		// The one sensor maps the temperature aspect and the humidity aspect to their own ranges
		// and is the only device in this file with data recording turned on.
		s3.getSensorConfig().getAnalogSensorRanges().put(DevAspect.TEMPERATURE, temperatureRange);
		s3.getSensorConfig().getAnalogSensorRanges().put(DevAspect.HUMIDITY, humidityRange);
		s3.getSensorConfig().setRecordData(true);	// log state changes here
		s3.setNode(node);
		result.add(s3);
		
		// True here, so inputs built with this flag are inverted, unlike the custom board.
		final boolean SENSORS_NORMALLY_OPEN = true;
		
		// Custom button in IN1
		Sensor s4 = new Sensor();
		s4.setEnabled(true);
		s4.setName("Spare Button");	
		s4.setAddress(DevAddr.Z9_SENSOR_IN1.getAddress());
		s4.setDevMod(DevMod.SENSOR_ANALOG);
		s4.setPhysicalParent(c1);
		s4.getSensorConfig().setInvert(true);
		s4.getSensorConfig().setRecordData(false);
		s4.setNode(node);
		result.add(s4);
		Sensor spareButton = s4;

		// door contact
		Sensor doorContact = createDoorContact(c1, DevAddr.Z9_SENSOR_IN3, stringFormatter, supervision, SENSORS_NORMALLY_OPEN);
		result.add(doorContact);

		// REX
		Sensor rex = createREX(c1, DevAddr.Z9_SENSOR_IN4, stringFormatter);
		result.add(rex);
		
		// Aux Input
		Sensor aux1 = createAuxInput(c1, DevAddr.Z9_SENSOR_IN2, stringFormatter, SENSORS_NORMALLY_OPEN);
		result.add(aux1);
		
		// Tamper
		Sensor tamper = createTamper(c1, DevAddr.Z9_SENSOR_IN5, stringFormatter);
		result.add(tamper);
		
		// Power
		Sensor power = new Sensor();
		power.setEnabled(true);
		power.setName("Power");
		power.setAddress(DevAddr.Z9_SENSOR_IN6.getAddress());
		power.setDevMod(DevMod.SENSOR_ANALOG);
		power.setDevUse(DevUse.SENSOR_POWER);
		power.setPhysicalParent(c1);
		power.getSensorConfig().setInvert(false);
		power.getSensorConfig().setRecordData(false);
		power.setNode(node);
		power.setLogicalParent(c1);
		c1.getLogicalChildren().add(power);
		result.add(power);
		
		// cred reader
		boolean PIN_PAD = false;	// swipe only
		
		// No key map is passed, so the lookup above only affects logging here.
		CredReader cr = createCredReader(c1, DevAddr.Z9_CRED_READER1, stringFormatter, null);
		result.add(cr);
					
		// add door tied to the cred reader
		{
			int side = 0;
			Door door = new Door();
			// Index 0 selects the enabled flag and the name from the params; the fallback name has
			// no numeric suffix.
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(side));
			if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > side)
				door.setName(devCreationTemplateParams.getDoorNames().get(side));
			else
				door.setName(DoorNamer.buildDoorName(cParent.getName() + " ", Messages.getString("DevTitles.door")));

			door.setAddress(cr.getAddress());
			DoorConfig doorConfig = door.getDoorConfig();
			// Door defaults are applied before the devices are linked to the door.
			setDoorConfigDefaults(doorConfig, devCreationTemplateParams);

			door.setPhysicalParent(cParent);
			cr.setLogicalParent(door);
			
			strike.setLogicalParent(door);				
			doorContact.setLogicalParent(door);
			rex.setLogicalParent(door);				
			readerGreenLed.setLogicalParent(door);
			if (readerRedLed != null)
				readerRedLed.setLogicalParent(door);
			if (readerBeep != null)
				readerBeep.setLogicalParent(door);
			if (alarmRelay != null)
				alarmRelay.setLogicalParent(door);
			
			door.setNode(node);
			door.setAccount(account);
			UniqueNameHelper.ensureNameUnique_Dev(door, session);
			result.add(door);
		}
	}

	/**
	 * Builds the strike relay at the given address. The fallback name label uses the parsed
	 * address plus one, so address "0" gives "<actuator title> 1"; a non-numeric address would
	 * make parseInt throw.
	 */
	Actuator createDoorStrike(Controller c1, DevAddr devAddr, StringFormatter stringFormatter) 
	{
		Actuator a = new Actuator();
		a.setEnabled(true);
		a.setAddress(devAddr.getAddress());
		a.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(a.getAddress()) + 1)));
		a.setDevMod(DevMod.ACTUATOR_DIGITAL);
		a.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
		a.setPhysicalParent(c1);
		a.setNode(c1.getNode());
		return a;
	}

	/**
	 * Same as the strike but with no DevUse, so it is not tied to a door, and with the default
	 * pulse set.
	 */
	Actuator createSpareRelay(Controller c1, DevAddr devAddr, StringFormatter stringFormatter) 
	{
		Actuator a = new Actuator();
		a.setEnabled(true);
		a.setAddress(devAddr.getAddress());
		a.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(a.getAddress()) + 1)));
		a.setDevMod(DevMod.ACTUATOR_DIGITAL);
		a.getActuatorConfig().setDefaultPulse(ACTUATOR_PULSE_TIME);
		a.setPhysicalParent(c1);
		a.setNode(c1.getNode());
		return a;
	}

	/**
	 * Digital actuator marked as the reader's green LED output.
	 */
	Actuator createReaderGreenLed(Controller c1, DevAddr devAddr, StringFormatter stringFormatter) 
	{
		Actuator a = new Actuator();
		a.setEnabled(true);
		a.setAddress(devAddr.getAddress());
		a.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(a.getAddress()) + 1)));
		a.setDevMod(DevMod.ACTUATOR_DIGITAL);
		a.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
		a.setPhysicalParent(c1);
		a.setNode(c1.getNode());
		return a;
	}

	/**
	 * Digital actuator marked as the reader's beeper output.
	 */
	Actuator createReaderBeeper(Controller c1, DevAddr devAddr, StringFormatter stringFormatter) 
	{
		Actuator a = new Actuator();
		a.setEnabled(true);
		a.setAddress(devAddr.getAddress());
		a.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(a.getAddress()) + 1)));
		a.setDevMod(DevMod.ACTUATOR_DIGITAL);
		a.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
		a.setPhysicalParent(c1);
		a.setNode(c1.getNode());
		return a;
	}

	/**
	 * Digital actuator marked as the reader's red LED output.
	 */
	Actuator createReaderRedLed(Controller c1, DevAddr devAddr, StringFormatter stringFormatter) 
	{
		Actuator a = new Actuator();
		a.setEnabled(true);
		a.setAddress(devAddr.getAddress());
		a.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(a.getAddress()) + 1)));
		a.setDevMod(DevMod.ACTUATOR_DIGITAL);
		a.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
		a.setPhysicalParent(c1);
		a.setNode(c1.getNode());
		return a;
	}

	/**
	 * The DevMod comes from the DevAddr, and supervision is stored only when that mod is analog;
	 * other mods leave it unset even when one was found.
	 */
	Sensor createDoorContact(Controller c1, DevAddr devAddr, StringFormatter stringFormatter, Supervision supervision, boolean invert) 
	{
		Sensor s = new Sensor();
		s.setEnabled(true);
		s.setAddress(devAddr.getAddress());
		s.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(s.getAddress()) + 1)));
		s.setDevMod(devAddr.getDevMod());
		s.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
		s.setPhysicalParent(c1);
		s.getSensorConfig().setInvert(invert);
		s.getSensorConfig().setRecordData(false);
		if (s.getDevMod() == DevMod.SENSOR_ANALOG)
		{
			s.getSensorConfig().setSupervision(supervision);
		}
		s.setNode(c1.getNode());
		return s;
	}

	/**
	 * REX inputs are always inverted, whatever the board's normally-open setting.
	 */
	Sensor createREX(Controller c1, DevAddr devAddr, StringFormatter stringFormatter) 
	{
		Sensor s = new Sensor();
		s.setEnabled(true);
		s.setAddress(devAddr.getAddress());
		s.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(s.getAddress()) + 1)));
		s.setDevMod(devAddr.getDevMod());
		s.setDevUse(DevUse.SENSOR_REX);
		s.setPhysicalParent(c1);
		s.getSensorConfig().setInvert(true);
		s.getSensorConfig().setRecordData(false);
		s.setNode(c1.getNode());
		return s;
	}

	/**
	 * Links the tamper to the controller from both sides, so it is found both through its parent
	 * and through the controller's children.
	 */
	Sensor createTamper(Controller c1, DevAddr devAddr, StringFormatter stringFormatter) 
	{
		Sensor s = new Sensor();
		s.setEnabled(true);
		s.setAddress(devAddr.getAddress());
		s.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(s.getAddress()) + 1)));
		s.setDevMod(devAddr.getDevMod());
		s.setDevUse(DevUse.SENSOR_TAMPER);
		s.setPhysicalParent(c1);
		s.getSensorConfig().setInvert(false);
		s.getSensorConfig().setRecordData(false);
		s.setLogicalParent(c1);		// tamper always logically tied to controller
		c1.getLogicalChildren().add(s);
		s.setNode(c1.getNode());
		return s;
	}

	/**
	 * Generic input with no DevUse; the caller decides whether it is enabled.
	 */
	Sensor createAuxInput(Controller c1, DevAddr devAddr, StringFormatter stringFormatter, boolean invert) 
	{
		Sensor s = new Sensor();
		s.setEnabled(true);
		s.setAddress(devAddr.getAddress());
		s.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(s.getAddress()) + 1)));
		s.setDevMod(devAddr.getDevMod());
		s.setPhysicalParent(c1);
		s.getSensorConfig().setInvert(invert);
		s.getSensorConfig().setRecordData(false);
		s.setNode(c1.getNode());
		return s;
	}
	
	/**
	 * Reader at the given address with DATA01 communication, the instance's data layouts and the
	 * given key map, which may be null.
	 */
	CredReader createCredReader(Controller c1, DevAddr devAddr, StringFormatter stringFormatter, KeyMap defaultKeyMap)
	{
		CredReader cr = new CredReader();
		cr.setDevUse(DevUse.CRED_READER_DOOR);
		cr.setEnabled(true);
		cr.setAddress(devAddr.getAddress());
		cr.setName(stringFormatter.devAddrToDefaultName(devAddr, Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(cr.getAddress()) + 1)));
		CredReaderConfig credReaderConfig = cr.getCredReaderConfig();
		credReaderConfig.setCommType(CredReaderCommType.DATA01);
		setDataLayouts(cr, dataLayouts);
		credReaderConfig.setKeyMap(defaultKeyMap);
	    cr.setPhysicalParent(c1);
		cr.setNode(c1.getNode());
		return cr;
	}

}
