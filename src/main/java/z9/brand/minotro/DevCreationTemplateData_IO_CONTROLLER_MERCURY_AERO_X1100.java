/*
 * Builds the unsaved device tree for a Mercury Aero X1100 I/O controller template: a main
 * controller, an internal I/O board under it, four actuators, seven sensors, four card readers,
 * two doors and the built-in monitors. The nested factory creates the template data from
 * parameters. generateData then applies those parameters to the main controller, fills in
 * defaults, checks the address needed for the connection direction, and hangs every child on the
 * I/O board as its physical parent and the door parts on a door as their logical parent. Each
 * created device is appended to the result's insert list in creation order. A null session skips
 * the key-map lookup, the namer and name deduplication, so the tree can be built without a
 * database.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.mercury.om.MercuryBuiltInMonitors;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercuryScpEncryptionType;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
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
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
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
import z9.webserver.BadRequestException;

@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X1100 extends DevCreationTemplateData {

	/**
	 * Used only to warn when the standard key map cannot be found in the database.
	 */
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
		DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X1100.class,
		"z9.brand.minotro",
		"DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X1100");

	/**
	 * Applied to both doors by setDoorConfigDefaults; unlike the strike times, it is never taken
	 * from the parameters.
	 */
	public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;
	/**
	 * Strike time used when the parameters give none; with no extended strike time given either,
	 * the extended value becomes EXT_STRIKE_TIME(5000) = 10000.
	 */
	public static final int STRIKE_TIME = 5000;
	/**
	 * The extended strike time is derived as twice the strike time actually set, for example 3000
	 * gives 6000.
	 */
	public static int EXT_STRIKE_TIME(final int strikeTime) { return strikeTime*2; }
	public static final int MIN_STRIKE_TIME = 1000;
	/**
	 * Follower strike time and delay are both zero for every door this template creates.
	 */
	public static final int FOLLOWER_STRIKE_TIME = 0;
	public static final int FOLLOWER_STRIKE_DELAY = 0;
	/**
	 * Held time and extended held time are fixed at 30000 and 60000, and the pre-alarm warning at
	 * 15000 is half the held time.
	 */
	public static final int HELD_TIME = 30000;
	public static final int EXT_HELD_TIME = 60000;
	public static final int HELD_PRE_ALARM_WARN_TIME = 15000;
	public static final boolean ACTIVATE_STRIKE_ON_REX = true;
	public static final boolean DOOR_OPEN_CLOSED_EVTS = false;
	public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
	public static final boolean DEV_ACTIONS_DISABLED = false;
	public static final boolean ALLOW_COMMANDS = false;
	public static final boolean SUPPRESS_REX_EVT = false;
	/**
	 * These three flags are passed to setInvert: door contacts and spare inputs get false, and
	 * request-to-exit inputs get true.
	 */
	public static final boolean DEFAULT_NORMALLY_OPEN = false;
	public static final boolean DOOR_CONTACT_NORMALLY_OPEN = false;
	public static final boolean REX_NORMALLY_OPEN = true;

	/**
	 * Turns a template type into parameters and then into template data; the data-layout list is
	 * passed through to the constructor unchanged.
	 */
	public static class Factory implements DevCreationTemplateDataFactory {

		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(final DevCreationTemplateType t) {
			// Only the template type is set here; door names, strike times and other values stay
			// at whatever the parameters class defaults to.
			DevCreationTemplateParams devCreationTemplateParams = new DevCreationTemplateParams(t);
			return devCreationTemplateParams;
		}

		@Override
		public DevCreationTemplateData createTemplateData(
			Long nodeId,
			String language,
			@NotNull DevCreationTemplateParams devCreationTemplateParams,
			final List<DataLayout> dataLayouts) {
			return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X1100(
				nodeId,
				language,
				devCreationTemplateParams,
				dataLayouts);
		}

	}

	/**
	 * Overwrites a door config with this template's defaults. The parameters may be null, and only
	 * the strike time and extended strike time can come from them; every other value is a constant
	 * from this class, so calling it after other edits replaces those fields.
	 */
	public static void setDoorConfigDefaults(
		@NonNull final DoorConfig doorConfig,
		@CheckForNull DevCreationTemplateParams devCreationTemplateParams) {
		// The default door mode depends on a static validator flag: card only when unique PINs are
		// disabled, card or unique PIN otherwise.
		doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
		// An ApbConfig is created when absent so the next line cannot dereference null; an
		// existing one is kept but its method is still forced to NONE.
		if (doorConfig.getApbConfig() == null) { doorConfig.setApbConfig(new ApbConfig()); }
		doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
		doorConfig.setAllDataLayouts(true);
		doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE);
		// A strike time from the parameters wins; a null parameters object or a null strike time
		// falls back to STRIKE_TIME.
		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null) {
			doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
		} else {
			doorConfig.setStrikeTime(STRIKE_TIME);
		}
		if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
			doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
		} else {
			// Reads back the strike time just stored, so an explicit strike time of 4000 with no
			// explicit extended value gives 8000.
			doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
		}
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

	////////////////////////////////////////////////////////////
	// Main
	////////////////////////////////////////////////////////////

	private final List<DataLayout> dataLayouts;

	/**
	 * Stores the data layouts next to the node, language and parameters kept by the superclass;
	 * generateData reads the parameters through the inherited field.
	 */
	public DevCreationTemplateData_IO_CONTROLLER_MERCURY_AERO_X1100(
		Long nodeId,
		String language,
		DevCreationTemplateParams devCreationTemplateParams,
		final List<DataLayout> dataLayouts) {
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	/**
	 * Builds the whole device tree and returns it for insertion. db and account may be null. It
	 * throws IllegalArgumentException when the template type has no device module, and
	 * BadRequestException when the address the connection direction needs is missing; both happen
	 * before any device is added to the result.
	 */
	@Override
	public DevCreationTemplateDataResult generateData(Session db, Node node, Dev physParentDev, @CheckForNull Account account) throws Exception {
		StringFormatter stringFormatter = StringFormatter.INSTANCE(this.language);

		// [Start] Build - DB-independent
		// ----------------------------------------------------------------------------
		DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();
		// The device module comes from the template type itself; a type without one is rejected
		// here.
		DevMod devMod = this.devCreationTemplateParams.getType().devMod;
		if (devMod == null) {
			throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + this.devCreationTemplateParams.getType());
		}
		// ----------------------------------------------------------------------------
		// [End] Build - DB-independent



		final KeyMap hidKeyMap;
		final DevNamer devNamer;
		// Without a session, readers get a null key map and names fall back to localized titles.
		if(db == null) {
			hidKeyMap = null;
			devNamer = null;
		} else {
			// [Start]: Cache look-ups that are going to be needed
			// ----------------------------------------------------------------------------
			devNamer = new DevNamer(db);
			// look-up HID key map (i.e. standard Wiegand)
			hidKeyMap = this.findEquivalentKeyMap(db, CommonKeyMaps.HID());
			if (hidKeyMap == null) {
				// only warn; readers are created without a key map
				logger.warn("Default key map not found");
			}
			// ----------------------------------------------------------------------------
			// [End]: Cache look-ups that are going to be needed
		}





		Controller mainCtrl = new Controller();

		// The new config is linked to the controller in both directions before the parameters are
		// applied, so applyTo has a config to write into.
		MercuryScpControllerDevModConfig mdmc = new MercuryScpControllerDevModConfig();
		mainCtrl.getDevConfig().setDevCreationTemplateType(this.devCreationTemplateParams.getType());
		mainCtrl.setDevModConfig(mdmc);
		mainCtrl.getDevModConfig().setDev(mainCtrl);

		// Parameters are applied after the links above and before the fallbacks below, so the
		// fallbacks only fill values that the parameters left null.
		this.devCreationTemplateParams.applyTo(mainCtrl, db);

		// If the config present after applyTo does not cast to the SCP config type, a fresh one
		// bound to the controller replaces it.
		mdmc = ObjectModel.proxySafeCast(mainCtrl.getDevModConfig(), MercuryScpControllerDevModConfig.class);
		if (mdmc == null) {
			mdmc = new MercuryScpControllerDevModConfig(mainCtrl);
			mainCtrl.setDevModConfig(mdmc);
		}
		// Port 3001 is used only when the parameters supplied none.
		if (mainCtrl.getPort() == null) {
			mainCtrl.setPort(3001);
		}
		// Enabled state and device module are set after applyTo, so the parameters cannot override
		// them.
		mainCtrl.setEnabled(true);
		mainCtrl.setDevMod(devMod);
		// Encryption defaults to TLS required only when no type was given.
		if (mdmc.getEncryptionType() == null) {
			mdmc.setEncryptionType(MercuryScpEncryptionType.TLS_REQUIRED);
		}

		// The connection direction decides which identifier is mandatory: a MAC address when the
		// controller initiates, a network address when the server does.
		if (DbFacade.getDevInitiatesConnection(mainCtrl)) {
			if (NullSafe.isNullOrEmpty(mainCtrl.getMacAddress())) {
				throw new BadRequestException("MAC Address required for controller-initiated communications");
			}
		} else {
			if (NullSafe.isNullOrEmpty(mainCtrl.getAddress())) {
				throw new BadRequestException("Address required for server-initiated communications");
			}
		}
		mainCtrl.setPhysicalParent(physParentDev);
		mainCtrl.setNode(node);
		mainCtrl.getControllerConfig().setLanguage(this.language);
		// A name from the parameters is kept; otherwise the namer sets one when a session exists,
		// and the localized controller title is used when it does not.
		if(mainCtrl.getName() == null) {
			if(devNamer == null) {
				mainCtrl.setName(Messages.getString("DevTitles.controller"));
			} else {
				devNamer.setSimpleName(mainCtrl);
			}
		}

		mainCtrl.setAccount(account);

		// When no time zone was given, DbFacade.getTimeZone is called with the JVM default zone id
		// and the result is mapped to the id the controller prefers.
		if(mainCtrl.getTimeZone() == null) {
			mainCtrl.setTimeZone(
					SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(
							DbFacade.getTimeZone(mainCtrl, DateTimeZone.getDefault().getID())
					));
		}

		if(mainCtrl.getIgnoreDaylightSavings() == null) {
			mainCtrl.setIgnoreDaylightSavings(false);
		}

		// Deduplication needs the session, so without one the name may clash with existing
		// devices.
		if (db != null) {
			UniqueNameHelper.ensureNameUnique_Dev(mainCtrl, db);
		}

		// The main controller is the first entry in the insert list, ahead of everything that
		// refers to it.
		result.toInsert.add(mainCtrl);

		// One serial port named "1" at 38400 is attached to the controller's port list; it is not
		// added to the insert list separately.
		DevComPort comPort1 = new DevComPort(mainCtrl,"1");
		comPort1.setSpeed(38400);
		mainCtrl.getComPorts().add(comPort1);

		// Every child name starts with this prefix; a controller named "Lobby" gives children
		// names beginning "Lobby ".
		String devNamePrefix = mainCtrl.getName() + " ";

		//---------------------------------------------------------------------------------------------------------------------
		// START AERO SPECIFIC


		DevAddr[] aeroActuatorAddrs = new DevAddr[] {
			DevAddr.MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY1,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY2,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY3,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY4
		};

		// Array positions carry roles: inputs 0 and 2 become door contacts, 1 and 3
		// request-to-exit inputs, and 4 to 6 spare sensors; actuators 0 and 1 are door strikes,
		// and readers 0 and 1 serve the doors.
		DevAddr[] aeroSensorAddrs = new DevAddr[] {
			DevAddr.MERCURY_AERO_X1100_INTERNAL_SENSOR_IN1,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_SENSOR_IN2,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_SENSOR_IN3,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_SENSOR_IN4,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_SENSOR_IN5,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_SENSOR_IN6,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_SENSOR_IN7
		};

		DevAddr[] aeroReaderAddrs = new DevAddr[] {
			DevAddr.MERCURY_AERO_X1100_INTERNAL_READER1,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_READER2,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_READER3,
			DevAddr.MERCURY_AERO_X1100_INTERNAL_READER4
		};

		//---------------------------------------------------------------------------------------------------------------------
		//create the I/O Board
		Controller ioController = new Controller();
		// The internal I/O board is a sub controller at address "0" on the internal comm family,
		// physically under the main controller.
		ioController.setEnabled(true);
		ioController.setDevMod(DevMod.IO_CONTROLLER_MERCURY_AERO_X1100_INTERNAL_SIO);
		ioController.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
		ioController.setPhysicalParent(mainCtrl);//DEV_TREE
		ioController.setCommFamily(CommFamily.INTERNAL);
		ioController.setAddress("0");
		ioController.setName(devNamePrefix + " I/O");
		// setNameAuto runs after the prefix-based name is set, and the name it leaves is the one
		// checked for uniqueness.
		ioController.setAutoSetName(true);
		ioController.setNameAuto();
		ioController.setAccount(account);
		if (db != null) {
			UniqueNameHelper.ensureNameUnique_Dev(ioController, db);
		}

		MercurySioControllerDevModConfig devModConfig = new MercurySioControllerDevModConfig();
		devModConfig.setDev(ioController);
		// The SIO config asks for inputs to be scanned in reverse and is linked to the board in
		// both directions.
		devModConfig.setScanInputsInReverse(true);
		ioController.setDevModConfig(devModConfig);
		ioController.setNode(node);
		result.toInsert.add(ioController);


		//door strike 1
		Actuator actuator1 = new Actuator();
		actuator1.setEnabled(true);
		// The address comes from the fixed address table and is later parsed as an integer, so a
		// non-numeric address would throw NumberFormatException while building the name.
		actuator1.setAddress(aeroActuatorAddrs[0].getAddress());
		actuator1.setDevMod(DevMod.ACTUATOR_DIGITAL);
		actuator1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
		actuator1.setPhysicalParent(ioController);//DEV_TREE
		// Each child is linked both ways: it points at the board, and the board's children list
		// holds it.
		ioController.getPhysicalChildren().add(actuator1);
		actuator1.setNode(node);
		// Automatic naming stays off here; for the strike, contact and request-to-exit input of
		// each door it is switched back on only after they are linked to that door.
		actuator1.setAutoSetName(false);
		// The fallback title is the localized actuator title plus the address plus one, so address
		// "0" ends in 1.
		actuator1.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroActuatorAddrs[0],Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(actuator1.getAddress()) + 1)));
		result.toInsert.add(actuator1);

		//door strike 2
		Actuator actuator2 = new Actuator();
		actuator2.setEnabled(true);
		actuator2.setAddress(aeroActuatorAddrs[1].getAddress());
		actuator2.setDevMod(DevMod.ACTUATOR_DIGITAL);
		actuator2.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
		actuator2.setAutoSetName(false);
		actuator2.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroActuatorAddrs[1],Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(actuator2.getAddress()) + 1)));
		actuator2.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(actuator2);
		actuator2.setNode(node);
		result.toInsert.add(actuator2);

		//spare actuator 1
		Actuator actuator3 = new Actuator();
		// Spare actuators get no device use and no door, and keep the explicit name built here.
		actuator3.setEnabled(true);
		actuator3.setAddress(aeroActuatorAddrs[2].getAddress());
		actuator3.setDevMod(DevMod.ACTUATOR_DIGITAL);
		actuator3.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(actuator3);
		actuator3.setNode(node);
		actuator3.setAutoSetName(false);
		actuator3.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroActuatorAddrs[2],Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(actuator3.getAddress()) + 1)));
		result.toInsert.add(actuator3);

		//spare actuator 2
		Actuator actuator4 = new Actuator();
		actuator4.setEnabled(true);
		actuator4.setAddress(aeroActuatorAddrs[3].getAddress());
		actuator4.setDevMod(DevMod.ACTUATOR_DIGITAL);
		actuator4.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(actuator4);
		actuator4.setNode(node);
		actuator4.setAutoSetName(false);
		actuator4.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroActuatorAddrs[3],Messages.getString("DevTitles.actuator") + " " + (Integer.parseInt(actuator4.getAddress()) + 1)));
		result.toInsert.add(actuator4);


		//door contact 1
		Sensor sensor1 = new Sensor();
		sensor1.setEnabled(true);
		sensor1.setAddress(aeroSensorAddrs[0].getAddress());
		sensor1.setDevMod(DevMod.SENSOR_ANALOG);
		sensor1.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
		sensor1.setAutoSetName(false);
		sensor1.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroSensorAddrs[0],Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor1.getAddress()) + 1)));
		sensor1.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(sensor1);
		// Door contacts are not inverted, while request-to-exit inputs below are.
		sensor1.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
		// Data recording is turned off on every sensor this template creates.
		sensor1.getSensorConfig().setRecordData(false);
		sensor1.setNode(node);
		result.toInsert.add(sensor1);
		// The alias names the door role of this input for the door wiring below.
		Sensor doorContact1 = sensor1;

		//rex 1
		Sensor sensor2 = new Sensor();
		sensor2.setEnabled(true);
		sensor2.setAddress(aeroSensorAddrs[1].getAddress());
		sensor2.setDevMod(DevMod.SENSOR_ANALOG);
		sensor2.setDevUse(DevUse.SENSOR_REX);
		sensor2.setAutoSetName(false);
		sensor2.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroSensorAddrs[1],Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor2.getAddress()) + 1)));
		sensor2.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(sensor2);
		sensor2.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
		sensor2.getSensorConfig().setRecordData(false);
		sensor2.setNode(node);
		result.toInsert.add(sensor2);
		Sensor rex1 = sensor2;

		//door contact 2
		Sensor sensor3 = new Sensor();
		sensor3.setEnabled(true);
		sensor3.setAddress(aeroSensorAddrs[2].getAddress());
		sensor3.setDevMod(DevMod.SENSOR_ANALOG);
		sensor3.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
		sensor3.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
		sensor3.setAutoSetName(false);
		sensor3.setName(devNamePrefix +stringFormatter.devAddrToDefaultName(aeroSensorAddrs[2],Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor3.getAddress()) + 1)));
		sensor3.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(sensor3);
		sensor3.getSensorConfig().setRecordData(false);
		sensor3.setNode(node);
		result.toInsert.add(sensor3);
		Sensor doorContact2 = sensor3;

		//rex 2
		Sensor sensor4 = new Sensor();
		sensor4.setEnabled(true);
		sensor4.setAddress(aeroSensorAddrs[3].getAddress());
		sensor4.setDevMod(DevMod.SENSOR_ANALOG);
		sensor4.setDevUse(DevUse.SENSOR_REX);
		sensor4.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
		sensor4.setAutoSetName(false);
		sensor4.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroSensorAddrs[3],Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor4.getAddress()) + 1)));
		sensor4.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(sensor4);
		sensor4.getSensorConfig().setRecordData(false);
		sensor4.setNode(node);
		result.toInsert.add(sensor4);
		Sensor rex2 = sensor4;

		//spare sensors 1,2 and 3
		Sensor sensor5 = new Sensor();
		// Spare inputs get no device use and no door, use the default invert flag, and keep their
		// explicit names.
		sensor5.setEnabled(true);
		sensor5.setAddress(aeroSensorAddrs[4].getAddress());
		sensor5.setDevMod(DevMod.SENSOR_ANALOG);
		sensor5.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(sensor5);
		sensor5.getSensorConfig().setInvert(DEFAULT_NORMALLY_OPEN);
		sensor5.getSensorConfig().setRecordData(false);
		sensor5.setNode(node);
		sensor5.setAutoSetName(false);
		sensor5.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroSensorAddrs[4],Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor5.getAddress()) + 1)));
		result.toInsert.add(sensor5);
		Sensor sensor6 = new Sensor();
		sensor6.setEnabled(true);
		sensor6.setAddress(aeroSensorAddrs[5].getAddress());
		sensor6.setDevMod(DevMod.SENSOR_ANALOG);
		sensor6.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(sensor6);
		sensor6.getSensorConfig().setInvert(DEFAULT_NORMALLY_OPEN);
		sensor6.getSensorConfig().setRecordData(false);
		sensor6.setNode(node);
		sensor6.setAutoSetName(false);
		sensor6.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroSensorAddrs[5],Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor6.getAddress()) + 1)));
		result.toInsert.add(sensor6);
		Sensor sensor7 = new Sensor();
		sensor7.setEnabled(true);
		sensor7.setAddress(aeroSensorAddrs[6].getAddress());
		sensor7.setDevMod(DevMod.SENSOR_ANALOG);
		sensor7.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(sensor7);
		sensor7.getSensorConfig().setInvert(DEFAULT_NORMALLY_OPEN);
		sensor7.getSensorConfig().setRecordData(false);
		sensor7.setNode(node);
		sensor7.setAutoSetName(false);
		sensor7.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroSensorAddrs[6],Messages.getString("DevTitles.sensor") + " " + (Integer.parseInt(sensor7.getAddress()) + 1)));
		result.toInsert.add(sensor7);


		//------------------------------
		// Card Readers
		CredReader reader1 = new CredReader();
		// Readers 1 and 2 are marked as door readers; readers 3 and 4 get no device use and no
		// door link.
		reader1.setDevUse(DevUse.CRED_READER_DOOR);
		reader1.setEnabled(true);
		// Every reader uses the DATA01 comm type, accepts all data layouts and gets the shared key
		// map, which may be null.
		reader1.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
		reader1.getCredReaderConfig().setAllDataLayouts(true);
		reader1.getCredReaderConfig().setKeyMap(hidKeyMap);
		reader1.setAddress(aeroReaderAddrs[0].getAddress());
		reader1.setAutoSetName(false);
		reader1.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroReaderAddrs[0],Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(reader1.getAddress()) + 1)));
		reader1.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(reader1);
		reader1.setNode(node);
		result.toInsert.add(reader1);

		CredReader reader2 = new CredReader();
		reader2.setDevUse(DevUse.CRED_READER_DOOR);
		reader2.setEnabled(true);
		reader2.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
		reader2.getCredReaderConfig().setAllDataLayouts(true);
		reader2.getCredReaderConfig().setKeyMap(hidKeyMap);
		reader2.setAddress(aeroReaderAddrs[1].getAddress());
		reader2.setAutoSetName(false);
		reader2.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroReaderAddrs[1],Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(reader2.getAddress()) + 1)));
		reader2.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(reader2);
		reader2.setNode(node);
		result.toInsert.add(reader2);

		CredReader reader3 = new CredReader();
		reader3.setEnabled(true);
		reader3.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
		reader3.getCredReaderConfig().setAllDataLayouts(true);
		reader3.getCredReaderConfig().setKeyMap(hidKeyMap);
		reader3.setAddress(aeroReaderAddrs[2].getAddress());
		reader3.setAutoSetName(false);
		reader3.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroReaderAddrs[2],Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(reader3.getAddress()) + 1)));
		reader3.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(reader3);
		reader3.setNode(node);
		result.toInsert.add(reader3);

		CredReader reader4 = new CredReader();
		reader4.setEnabled(true);
		reader4.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
		reader4.getCredReaderConfig().setAllDataLayouts(true);
		reader4.getCredReaderConfig().setKeyMap(hidKeyMap);
		reader4.setAddress(aeroReaderAddrs[3].getAddress());
		reader4.setAutoSetName(false);
		reader4.setName(devNamePrefix + stringFormatter.devAddrToDefaultName(aeroReaderAddrs[3],Messages.getString("DevTitles.credReader") + " " + (Integer.parseInt(reader4.getAddress()) + 1)));
		reader4.setPhysicalParent(ioController);//DEV_TREE
		ioController.getPhysicalChildren().add(reader4);
		reader4.setNode(node);
		result.toInsert.add(reader4);

		// END AERO SPECIFIC
		//---------------------------------------------------------------------------------------------------------------------

		//doors
		Door door1 = new Door();
		// name and autoName are reused for the second door, so both are reset there.
		String name = null;
		boolean autoName = false;
		door1.setDevMod(DevMod.DOOR_MERCURY);
		// Each door's enabled state comes from the parameters by door index, 0 here and 1 for the
		// second door.
		door1.setEnabled(this.devCreationTemplateParams.isDoorEnabledAt(0));
		door1.setAddress("");
		// Both doors get the same defaults, with strike times taken from the parameters when they
		// are given.
		setDoorConfigDefaults(door1.getDoorConfig(), devCreationTemplateParams);
		// The first requested door name is used when the list has one and it is not blank;
		// otherwise a name is built from the prefix.
		if((0 < this.devCreationTemplateParams.getDoorNames().size())
				&& !NullSafe.isNullOrBlank(this.devCreationTemplateParams.getDoorNames().get(0))){
			name = this.devCreationTemplateParams.getDoorNames().get(0);
			door1.setName(name);
		} else {
			autoName = true;
		}
		if(autoName) {
			door1.setName(DoorNamer.buildDoorName(devNamePrefix, Messages.getString("DevTitles.door") + "1"));
		}
		// The reader, strike, contact and request-to-exit input of door 1 all take it as their
		// logical parent, while the door's physical parent is the main controller.
		reader1.setLogicalParent(door1);
		actuator1.setLogicalParent(door1);
		doorContact1.setLogicalParent(door1);
		rex1.setLogicalParent(door1);
		door1.setPhysicalParent(mainCtrl);
		door1.setNode(node);
		// This second naming step sets the name door 1 keeps: the first requested name when
		// present and not blank, otherwise the controller name, a space, the localized door title
		// and " 1".
		if(this.devCreationTemplateParams.getDoorNames() != null && this.devCreationTemplateParams.getDoorNames().size() > 0
				&& !NullSafe.isNullOrBlank(this.devCreationTemplateParams.getDoorNames().get(0))){
			door1.setName(this.devCreationTemplateParams.getDoorNames().get(0));
		} else {
			door1.setName(DoorNamer.buildDoorName(mainCtrl.getName() + " ", Messages.getString("DevTitles.door") + " 1"));//DEV_TREE;;L10N
		}
		// Automatic naming is re-enabled and applied only after these devices are linked to the
		// door; reader 1 keeps its explicit name.
		actuator1.setAutoSetName(true);
		actuator1.setNameAuto();
		doorContact1.setAutoSetName(true);
		doorContact1.setNameAuto();
		rex1.setAutoSetName(true);
		rex1.setNameAuto();
		result.toInsert.add(door1);

		// Door 2 follows the door 1 steps with index 1 and the second device of each role.
		Door door2 = new Door();
		name = null;
		autoName = false;
		door2.setDevMod(DevMod.DOOR_MERCURY);
		door2.setEnabled(this.devCreationTemplateParams.isDoorEnabledAt(1));
		door2.setAddress("");
		// Reader 2 is linked to door 2 before the defaults are applied; the other door-2 devices
		// are linked after naming.
		reader2.setLogicalParent(door2);
		setDoorConfigDefaults(door2.getDoorConfig(), devCreationTemplateParams);
		if((1 < this.devCreationTemplateParams.getDoorNames().size())
				&& !NullSafe.isNullOrBlank(this.devCreationTemplateParams.getDoorNames().get(1))){
			name = this.devCreationTemplateParams.getDoorNames().get(1);
			door2.setName(name);
		} else {
			autoName = true;
		}
		// Unlike door 1, door 2 keeps this prefix-built name when no second name is requested.
		if(autoName) {
			door2.setName(DoorNamer.buildDoorName(devNamePrefix, Messages.getString("DevTitles.door") + "2"));
		}
		actuator2.setLogicalParent(door2);//ondoor strike
		doorContact2.setLogicalParent(door2);
		rex2.setLogicalParent(door2);
		actuator2.setAutoSetName(true);
		actuator2.setNameAuto();
		doorContact2.setAutoSetName(true);
		doorContact2.setNameAuto();
		rex2.setAutoSetName(true);
		rex2.setNameAuto();
		// Like door 1, door 2 sits physically under the main controller rather than the I/O board.
		door2.setPhysicalParent(mainCtrl);//DEV_TREE
		door2.setNode(node);
		result.toInsert.add(door2);


		// Built-in monitors reported missing for the main controller and I/O board are appended
		// after the doors.
		result.toInsert.addAll(MercuryBuiltInMonitors.createMissing(mainCtrl, ioController, stringFormatter));

		// The result holds the devices in creation order: the main controller, the I/O board,
		// actuators, sensors, readers, doors and then the monitors.
		return result;
	}
}
