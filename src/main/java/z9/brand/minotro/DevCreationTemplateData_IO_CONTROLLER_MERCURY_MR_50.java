/*
 * Builds one Mercury controller with a single door: the controller, a strike relay, an auxiliary
 * relay, a door-contact sensor, a request-to-exit sensor, a credential reader and a door. The door
 * becomes the logical parent of the reader, strike, contact and exit sensor. generateData requires
 * a devMod on the template type, applies the params and names the controller, then creates each
 * child with a name prefixed by the controller name. It fills the door's settings through the
 * static setDoorConfigDefaults, which other code can also call on any DoorConfig. With a session
 * it also looks up a default key map and makes the controller name unique; with a null session it
 * skips both, leaving the reader without a key map. The result list holds the controller, strike,
 * aux relay, contact, exit sensor, reader and door, in that order.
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

@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_50 extends DevCreationTemplateData {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_50.class, "z9.brand.minotro", "DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_50");

	// Config Defaults
	public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;
	/**
	 * In milliseconds, like the other times here (HELD_TIME is 30 * 1000 for 30 seconds); used
	 * only when the params give no door strike time.
	 */
	public static final int STRIKE_TIME = 5000;
	public static final int MIN_STRIKE_TIME = 1000;
	/**
	 * Both follower values are written as zero to every door config these defaults touch.
	 */
	public static final int FOLLOWER_STRIKE_TIME = 0;
	public static final int FOLLOWER_STRIKE_DELAY = 0;
	public static final int HELD_TIME = 30 * 1000; // 30 seconds
	public static final int EXT_HELD_TIME = 60 * 1000; // 60 seconds
	public static final int HELD_PRE_ALARM_WARN_TIME = 15 * 1000; // 15 second warning
	public static final boolean ACTIVATE_STRIKE_ON_REX = true;
	public static final boolean DOOR_OPEN_CLOSED_EVTS = false;
	/**
	 * Doubles its argument, e.g. 5000 becomes 10000; an argument above 1,073,741,823 overflows int
	 * and comes back negative.
	 */
	public static final int EXT_STRIKE_TIME(int STRIKE_TIME) { return STRIKE_TIME*2; }
	public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
	public static final boolean DEV_ACTIONS_DISABLED = false;
	public static final boolean ALLOW_COMMANDS = false;
	public static final boolean SUPPRESS_REX_EVT = false;
	
	public static final boolean DEFAULT_NORMALLY_OPEN = false;
	/**
	 * Passed to setInvert, so false leaves the door contact input uninverted.
	 */
	public static final boolean DOOR_CONTACT_NORMALLY_OPEN = false;
	/**
	 * Passed to setInvert for the exit sensor, so true inverts that input.
	 */
	public static final boolean REX_NORMALLY_OPEN = true;
	
	// Data Members
	private final List<DataLayout> dataLayouts;
	
	/**
	 * Stateless; it only passes the language and params on to the public constructor.
	 */
	public static class Factory implements DevCreationTemplateDataFactory {
		public Factory() {
		}
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}
		@Override
		public DevCreationTemplateData createTemplateData(Long nodeId,
				String language,
				@NotNull DevCreationTemplateParams devCreationTemplateParams,
				List<DataLayout> dataLayouts) {
			return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_50(nodeId, language, devCreationTemplateParams, dataLayouts);
		}
	}

	/** Updates the given DoorConfig with default values, using the strike times from the DevCreationTemplateParams when given
	 * 
	 * @param doorConfig
	 * @param devCreationTemplateParams Optional
	 */
	public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig,
			@CheckForNull DevCreationTemplateParams devCreationTemplateParams) {
		//defaultDoorMode(Card Only or Card or Unique PIN), 
		doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
		//apbMethod=None, 
		if (doorConfig.getApbConfig() == null) {
			// Creates an ApbConfig only when one is missing, so an existing one keeps its other
			// fields and only its method is overwritten.
			doorConfig.setApbConfig(new ApbConfig());
		}	
		doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
		//dataLayouts=All DataLayouts,
		doorConfig.setAllDataLayouts(true);
		//strikeReleaseMode=On Close Or End Of StrikeTime
		doorConfig.setStrikeReleaseMode(DEFAULT_STRIKE_RELEASE_MODE);
		//strikeTime=5000, 
		if (devCreationTemplateParams!= null && devCreationTemplateParams.getDoorStrikeTime() != null) {
			// A strike time from the params takes precedence over the 5000 default.
			doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
		} else {
			doorConfig.setStrikeTime(STRIKE_TIME);
		}
		//extendedStrikeTime=2 * strikeTime, 
		if (devCreationTemplateParams!= null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
			doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
		} else {
			// Derived from the strike time just written, so a params strike time of 3000 with no
			// extended value gives 6000, and no params at all gives 10000.
			doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME( doorConfig.getStrikeTime() ));
		}
		//minStrikeTime=1000,
		doorConfig.setMinStrikeTime(MIN_STRIKE_TIME);
		//followerStrikeTime=0, 
		doorConfig.setFollowerStrikeTime(FOLLOWER_STRIKE_TIME);
		//followerStrikeDelay=0, 
		doorConfig.setFollowerStrikeDelay( FOLLOWER_STRIKE_DELAY );
		//heldtime=30000, 
		doorConfig.setHeldTime( HELD_TIME );
		//extendedHeldtime=60000, 
		doorConfig.setExtendedHeldTime( EXT_HELD_TIME );
		//heldPreAlarmWarnTime=15000
		doorConfig.setHeldPreAlarmWarnTime(HELD_PRE_ALARM_WARN_TIME);
		//activateStrikeOnRex=true, 
		doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);
		//doorOpenClosedEvts=false, 
		doorConfig.setDoorOpenClosedEvts(DOOR_OPEN_CLOSED_EVTS);
		//accessGrantedDoorUseTracking=Used or Not-Used, 
		doorConfig.setAccessGrantedDoorUseTracking( DOOR_USE_TRACKING );
		// devActionsDisabled=false,
		doorConfig.setDevActionsDisabled( DEV_ACTIONS_DISABLED );
		// allowCommands=false, 
		doorConfig.setAllowCommands( ALLOW_COMMANDS );
		// suppressRexEvt=false
		doorConfig.setSuppressRexEvt( SUPPRESS_REX_EVT );
	}
	
	/**
	 * Keeps the given language, which generateData uses to format child names.
	 */
	public DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_50(Long nodeId, String language,
			DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	@Override
	public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
		// Used for every child name built below.
		StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
		List<Object> result = new ArrayList<>();
		
		final DevMod devMod = devCreationTemplateParams.getType().devMod;
		if (devMod == null) {
			// Fails before any device is created, so a type without a devMod produces no partial
			// result.
			throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
		}
		
		//session is allowed to be null
		KeyMap defaultKeyMap;
		DevNamer namer;
		if (session == null) {
			namer = null;
			defaultKeyMap = null;
		} else {
			namer = new DevNamer(session);
			// With a null result only a warning is logged; the reader below then receives a null
			// key map.
			defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.HID());
			if (defaultKeyMap == null) {
				logger.warn("Default key map not found");
			}
		}
		Controller controller = new Controller();
		controller.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
		// applyTo precedes the fixed setters, so those always win, while a name supplied by the
		// params is kept because naming only happens when the name is still null.
		devCreationTemplateParams.applyTo(controller, session);
		controller.setCommFamily(CommFamily.SERIAL);
		controller.setEnabled(true);
		controller.setDevMod(devMod);
		controller.setNode(node);
		controller.setPhysicalParent(parentDev);
		if (controller.getName() == null) {
			if (namer == null) {
				controller.setName(Messages.getString("DevTitles.controller"));//dummy name
			} else {
				namer.setSimpleName(controller);
			}
		}
		controller.setAccount(account);
		
		if (session != null) { 
			// Skipped with a null session, so the fixed fallback title may repeat across
			// controllers.
			UniqueNameHelper.ensureNameUnique_Dev(controller, session);
		}
		MercurySioControllerDevModConfig devmodcfg = new MercurySioControllerDevModConfig();
		// The config is linked both ways, pointing at the controller and set on it, before the
		// controller enters the result.
		devmodcfg.setDev(controller);
		devmodcfg.setScanInputsInReverse(true);
		controller.setDevModConfig(devmodcfg);
		result.add(controller);

		// Taken after the uniqueness step, so every child name begins with the controller's final
		// name.
		final String prefix = controller.getName() + " ";
		/////create actuators

		Actuator strike1 = new Actuator();
		// Relay 1 is marked as the door strike; relay 2 below gets no device use and stays a plain
		// auxiliary output.
		strike1.setEnabled(true);
		strike1.setAddress( DevAddr.MERCURY_MR50_ACTUATOR_RELAY1.getAddress() );
		strike1.setDevMod(DevMod.ACTUATOR_DIGITAL);
		strike1.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
		strike1.setPhysicalParent( controller );
		strike1.setNode(node);
		strike1.setAutoSetName(false);
		// The fallback name is the localized actuator title plus the address plus one, e.g. an
		// address string of "0" gives title + " 1"; a non-numeric address makes Integer.parseInt
		// throw.
		strike1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR50_ACTUATOR_RELAY1, Messages.getString("DevTitles.actuator")+" "+(Integer.parseInt(strike1.getAddress())+1)));
		result.add(strike1);

		Actuator auxRelay1 = new Actuator();
		auxRelay1.setEnabled(true);
		auxRelay1.setAddress( DevAddr.MERCURY_MR50_ACTUATOR_RELAY2.getAddress() );
		auxRelay1.setDevMod(DevMod.ACTUATOR_DIGITAL);
		auxRelay1.setPhysicalParent( controller );
		auxRelay1.setAutoSetName(false);
		auxRelay1.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR50_ACTUATOR_RELAY2, Messages.getString("DevTitles.actuator")+" "+(Integer.parseInt(auxRelay1.getAddress())+1)));
		// The aux relay is never given a logical parent, so it stays outside the door.
		auxRelay1.setNode(node);
		result.add(auxRelay1);
		
		////////create sensors
		Sensor doorContact1;
		{
			doorContact1 = new Sensor();
			Sensor s = doorContact1;
			s.setEnabled(true);
			s.setAddress( DevAddr.MERCURY_MR50_SENSOR_IN1.getAddress() );
			// Input 1 is the door contact and input 2 below the exit sensor; both are analog
			// sensors with data recording off.
			s.setDevMod(DevMod.SENSOR_ANALOG);
			s.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
			s.setPhysicalParent( controller );
			s.getSensorConfig().setInvert(DOOR_CONTACT_NORMALLY_OPEN);
			s.getSensorConfig().setRecordData(false);
			s.setAutoSetName(false);
			s.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR50_SENSOR_IN1, Messages.getString("DevTitles.sensor")+" "+(Integer.parseInt(s.getAddress())+1)));
			s.setNode(node);
			result.add(s);

		}
		Sensor rex1;
		{
			rex1 = new Sensor();
			Sensor s = rex1;
			s.setEnabled(true);
			s.setAddress( DevAddr.MERCURY_MR50_SENSOR_IN2.getAddress() );
			s.setDevMod(DevMod.SENSOR_ANALOG);
			s.setDevUse(DevUse.SENSOR_REX);
			s.setPhysicalParent( controller );
			// Unlike the door contact, this input is inverted.
			s.getSensorConfig().setInvert(REX_NORMALLY_OPEN);
			s.getSensorConfig().setRecordData(false);
			s.setAutoSetName(false);
			s.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR50_SENSOR_IN2, Messages.getString("DevTitles.sensor")+" "+(Integer.parseInt(s.getAddress())+1)));
			s.setNode(node);
			result.add(s);
		}

		///////create cred readers
		CredReader credReader;
		{
			credReader = new CredReader();
			credReader.setDevUse(DevUse.CRED_READER_DOOR);
			credReader.setEnabled(true);
			// Uses DATA01 communication, and its key map is the one found above, or null without a
			// session or a match.
			credReader.getCredReaderConfig().setCommType(CredReaderCommType.DATA01);
			credReader.getCredReaderConfig().setAllDataLayouts(true); //default to just send all data layouts
			credReader.getCredReaderConfig().setKeyMap( defaultKeyMap );
			credReader.setAddress( DevAddr.MERCURY_MR50_READER1.getAddress() );
			credReader.setPhysicalParent( controller );
			credReader.setAutoSetName(false);
			// Same naming scheme as the relays, with the credential reader title and address plus
			// one.
			credReader.setName(prefix + stringFormatter.devAddrToDefaultName(DevAddr.MERCURY_MR50_READER1, Messages.getString("DevTitles.credReader")+" "+(Integer.parseInt(credReader.getAddress())+1)));
			credReader.setNode(node);
			result.add(credReader);
		}

		///////add children to parent
		controller.getPhysicalChildren().add(credReader);
		controller.getPhysicalChildren().add(rex1);
		controller.getPhysicalChildren().add(doorContact1);
		controller.getPhysicalChildren().add(auxRelay1);
		controller.getPhysicalChildren().add(strike1);

		{
			Door door1 = new Door();
			
			// The index is fixed at 0, so the branch at the if below always runs and the door
			// takes the first door entry of the params.
			final int doorIndexInTemplateParams = 0;
			final String suffix = "1";
			
			door1.setDevMod(DevMod.DOOR_MERCURY);
			// Whether the door is enabled comes from the params entry at this index, not from a
			// constant.
			door1.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams));
			// The door gets an empty address string instead of a hardware address.
			door1.setAddress("");
			setDoorConfigDefaults(door1.getDoorConfig(), devCreationTemplateParams);
			door1.setNode(node);
			boolean autoDoorName = false;
			if (doorIndexInTemplateParams==0) {
				credReader.setLogicalParent(door1);
				strike1.setLogicalParent(door1);
				doorContact1.setLogicalParent(door1);
				rex1.setLogicalParent(door1);
				// The params name is used only when the list is non-empty and its first entry is
				// not null or blank; otherwise the door is named from the prefix below.
				if (!devCreationTemplateParams.getDoorNames().isEmpty() && !NullSafe.isNullOrBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
					door1.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
				} else {
					autoDoorName = true;
				}
			}

			if (autoDoorName) {
				// Combines the controller-name prefix with the localized door title followed by
				// "1".
				door1.setName( DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door")+suffix));
			}
			// Auto naming is switched on only after the door links are set, for the strike,
			// contact and exit sensor; the reader and aux relay keep the names given at creation.
			strike1.setAutoSetName(true);
			strike1.setNameAuto();
			doorContact1.setAutoSetName(true);
			doorContact1.setNameAuto();
			rex1.setAutoSetName(true);
			rex1.setNameAuto();
			door1.setPhysicalParent( controller );
			// The door is added last, after every device it refers to.
			result.add(door1);
		}
		
		return new DevCreationTemplateDataResult(result);
	}
	
}
