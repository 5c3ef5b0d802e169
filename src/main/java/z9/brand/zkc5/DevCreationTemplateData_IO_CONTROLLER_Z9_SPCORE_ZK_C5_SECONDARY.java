/*
 * Builds the device objects for a secondary I/O controller run through SPCore on the C5 or InBio
 * board families, or edits such a controller in place. generateData reads the template type's
 * forUpdate flag and picks one of two paths. generateData_ForSave creates a new parent controller,
 * its onboard I/O sub-controller and, for each door side, the doors, readers, actuators and
 * sensors, returned as one ordered list. generateData_ForUpdate adds or removes one spare-reader
 * door on an existing controller and fills insert, update and delete lists. It then records the
 * controller's next template type from resultingDevCreationTemplateType. Both paths call
 * setDoorConfigDefaults for every door they create, and they use toSubControllerDevMod,
 * toControllerDevMod and isInBioDevMod to choose the family's address tables.
 */
package z9.brand.zkc5;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import z9.db.commondata.CommonDoorModes;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.validation.UniquePin_CredHolder_Validator;
import java.util.ArrayList;
import java.util.UUID;
import org.joda.time.DateTimeZone;
import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.dev.DevAddr;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevComPort;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderLedType;
import z9.om.dev.types.CredReaderTamperType;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.ActuatorRef;
import z9.xml.CredReaderRef;
import z9.xml.DoorRef;
import z9.xml.SensorRef;
import org.apache.logging.log4j.util.Strings;
import z9.meta.ObjectModel;
import z9.om.api.CredReaderModifyIndex;
import z9.om.dev.DevType;

/*
 * Builds device creation template data for ZK C5 / InBio controllers managed through SPCore:
 * the factory, the template-type to DevMod mappings, the door configuration defaults, and
 * the entry point that chooses between the update and save generation paths.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY extends DevCreationTemplateData {
    /**
     * Shared log4j logger. Trace messages below are wrapped in isTraceEnabled checks, so the
     * ActuatorRef, SensorRef and other ref strings are only built when tracing is on.
     */
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.class);

    
    /**
     * Connects this class to the generic DevCreationTemplateDataFactory lookup. Params are built
     * from the template type alone. Each createTemplateData call returns a new instance carrying
     * the node id, language, params and data layouts.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        /**
         * Only the type goes into the new params. Door names, enable flags, strike times and the
         * modify index that the generation code reads later must be filled in by the caller on the
         * returned object.
         */
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
                                    
                DevCreationTemplateParams result = new DevCreationTemplateParams(type);
                return result;

        }
        
        /**
         * The params object is stored as given. Its type later decides, through forUpdate, whether
         * generateData builds a new controller or edits an existing one.
         */
        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }
    
    /**
     * Template-wide flags and defaults. In the code here, the array sizes, door timings, release
     * mode, event flags, DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT and USE_ALL_DATA_LAYOUTS are
     * the values that reach the generated objects.
     */
    static final boolean AUTO_NAME_EXIT_DOORS=true;


    static final boolean CRED_HOLDER_BASED=true;
    /**
     * Passed by setDoorConfigDefaults_MUSTER to setAllDataLayouts, so a muster door built through
     * that helper accepts every data layout.
     */
    static final boolean USE_ALL_DATA_LAYOUTS=true;
    
    static final int DEFAULT_PIN_LENGTH=4;



    static final int DEFAULT_EMERGENCY_CODE_PIN_LENGTH=4;
    
    
    /**
     * Capacities for the per-side arrays in generateData_ForSave. A side's main door and reader
     * sit at index side and its spare at numDoors+side. A 4-door board therefore fills indices 0
     * to 7 of both arrays, exactly the 8 slots given here.
     */
    static final int MAX_DOORS=8; 
    static final int MAX_READERS=8;
    /**
     * auxInputs takes sensorAux1 at index 0 and sensorAux2 at index 1, where the second exists
     * only when inBio is true. auxOutputs takes the single aux actuator.
     */
    static final int MAX_AUX_INS=2;
    static final int MAX_AUX_OUTS=1;
    
    static final boolean USE_KEY_MAP=true;

    /**
     * Timing defaults used by setDoorConfigDefaults. Template params can override only the strike
     * time and the extended strike time. The held, extended held and pre-alarm warning times are
     * always taken from these constants.
     */
    static final int DEFAULT_DOOR_STRIKE_TIME=5000;
    static final int DEFAULT_DOOR_HELD_TIME=30000;
    static final int DEFAULT_EXT_DOOR_HELD_TIME=60000;
        
    /**
     * Minimum strike time, follower strike time and follower strike delay all start at 0 on every
     * door this template creates.
     */
    static final int DEFAULT_MIN_STRIKE_TIME=0;
    static final int DEFAULT_FOLLOWER_STRIKE_TIME=0;
    static final int DEFAULT_FOLLOWER_STRIKE_DELAY=0;
    
    
    
    /**
     * Held pre-alarm warning time written onto every new door by setDoorConfigDefaults, regardless
     * of template params.
     */
    static final int DEFAULT_HELD_PRE_ALARM_WARN_TIME=10000;
    
    // extended strike time defaults to four times the regular strike time
    static int DEFAULT_EXT_DOOR_STRIKE_TIME(int strikeTime) { return strikeTime*4; }

    /**
     * Strike release mode written onto every door built by either generation path, through
     * setDoorConfigDefaults.
     */
    static final DoorStrikeReleaseMode DEFAULT_DEFAULT_STRIKE_RELEASE_MODE=DoorStrikeReleaseMode.END_OF_STRIKE_TIME;

    /**
     * Door open/closed events start off and REX events start suppressed for normal doors. The
     * muster and enrollment helpers set the same two values explicitly.
     */
    static final boolean DEFAULT_DOOR_OPEN_CLOSED_EVENTS=false;
    static final boolean DEFAULT_SUPPRESS_REX_EVENTS=true;
    static final int DEFAULT_ACTUATOR_PULSE_TIME=1000;

    static final boolean DOOR_CONTACT_ENABLED_BY_DEFAULT=true;
    
    static final boolean USE_ZERO_FOR_485_READER_ADDRESS=false;
    
    /**
     * Read by setDoorConfigDefaults_MUSTER for setDevActionsDisabled. The enrollment helper passes
     * a literal true instead.
     */
    static final boolean DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT=true;
	
	static final boolean ZK_READERS_BY_DEFAULT_FOR_INBIO=false;
	
	private final List<DataLayout> dataLayouts;

    /**
     * The base class keeps nodeId, language and the params. The generation methods read language
     * and devCreationTemplateParams from there, and this class keeps only the data layouts.
     */
    public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY(
            Long nodeId,
            String language,
            DevCreationTemplateParams devCreationTemplateParams,
            List<DataLayout> dataLayouts
            ) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts=dataLayouts;
    }
    
    
    /**
     * Maps a save-path template type to the DevMod of the onboard I/O sub-controller. Every listed
     * C5 variant (primary, secondary, paired, muster, enrollment, double reader) maps to
     * IO_CONTROLLER_Z9_ZK_C5_ONBOARD, and every listed InBio variant maps to
     * IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD. Any type not listed, including the ADD_ and REMOVE_
     * update types, returns null, which generateData_ForSave rejects.
     */
    static DevMod toSubControllerDevMod(DevCreationTemplateType devCreationTemplateType) {
        // Checked before the switch, because switching on a null enum reference throws
        // NullPointerException instead of reaching default.
        if (devCreationTemplateType==null)
            return null;
        switch(devCreationTemplateType) {
            // The labels fall through to one shared return. A template variant missing from this
            // list maps to null, and generateData_ForSave then refuses to build it.
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER:
                
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY:
                
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
            
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4:
                
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
                return DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD;
            // The InBio block mirrors the C5 block label for label. Only the returned onboard
            // DevMod differs, and that value later picks the sub-controller the readers and
            // actuators hang under.
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER:
                
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY:
            
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
            
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4:
                
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
                return DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD;
            default:
                return null;
        }
    }
    
    /**
     * Maps an update template type (ADD_MUSTER, ADD_ENROLLMENT, ADD_PAIRED, ADD_DOUBLE_READER,
     * REMOVE_SECONDARY_DOOR) to the controller DevMod the target device must already have. There
     * is one DevMod per family and door count. generateData_ForUpdate compares the result with the
     * target's DevMod and throws on any mismatch. Save-path types and null give null.
     */
    static DevMod toControllerDevMod(DevCreationTemplateType devCreationTemplateType) {
        if (devCreationTemplateType==null)
            return null;
        switch(devCreationTemplateType) {
            // Each group of five labels covers the five update actions for one family and door
            // count, so for example every 2-door C5 action maps to
            // IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR.
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_DOUBLE_READER:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR;
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_DOUBLE_READER:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR;
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_DOUBLE_READER:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR;
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_DOUBLE_READER:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR;
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_DOUBLE_READER:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR;
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_REMOVE_SECONDARY_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_MUSTER:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_ENROLLMENT:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_PAIRED:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_DOUBLE_READER:
                return DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR;
            default:
                return null;
        }
    }
    
    /**
     * Resets a door config to this template's baseline and is called for every door either
     * generation path creates. Role-specific settings for exit, muster or enrollment doors are
     * written afterwards by the callers, so they win over these defaults.
     * devCreationTemplateParams may be null, and then both strike times fall back to the
     * constants.
     */
    public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams, boolean inBio, boolean bioLicensed) {
        // Access-granted use tracking is turned off, and a REX input also fires the strike on
        // every door this template creates.
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
        doorConfig.setActivateStrikeOnRex(true);
        // Strike time comes from the params when they exist and carry a value. Otherwise
        // DEFAULT_DOOR_STRIKE_TIME (5000) is used.
        if(devCreationTemplateParams!=null&&devCreationTemplateParams.getDoorStrikeTime()!=null)
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        else
            doorConfig.setStrikeTime(DEFAULT_DOOR_STRIKE_TIME);
        // Must follow the strike time, because the fallback is computed from getStrikeTime(). A
        // template strike of 3000 with no extended value gives 3000*4 = 12000, and no template
        // values at all give 5000*4 = 20000. An explicit extended value is taken as given.
        if(devCreationTemplateParams!=null&&devCreationTemplateParams.getDoorExtendedStrikeTime()!=null)
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
		else
			doorConfig.setExtendedStrikeTime(DEFAULT_EXT_DOOR_STRIKE_TIME(doorConfig.getStrikeTime()));
        // Held times ignore the params: every door gets 30000 held and 60000 extended held.
        doorConfig.setHeldTime(DEFAULT_DOOR_HELD_TIME);
        doorConfig.setExtendedHeldTime(DEFAULT_EXT_DOOR_HELD_TIME);

        doorConfig.setMinStrikeTime(DEFAULT_MIN_STRIKE_TIME);
        doorConfig.setFollowerStrikeTime(DEFAULT_FOLLOWER_STRIKE_TIME);
        doorConfig.setFollowerStrikeDelay(DEFAULT_FOLLOWER_STRIKE_DELAY);

        // Warning time, release mode and event flags are copied straight from the class constants.
        doorConfig.setHeldPreAlarmWarnTime(DEFAULT_HELD_PRE_ALARM_WARN_TIME);
        doorConfig.setStrikeReleaseMode(DEFAULT_DEFAULT_STRIKE_RELEASE_MODE);
        doorConfig.setDoorOpenClosedEvts(DEFAULT_DOOR_OPEN_CLOSED_EVENTS);
        doorConfig.setSuppressRexEvt(DEFAULT_SUPPRESS_REX_EVENTS);
        
        // biometric door modes only when the controller is an InBio and biometrics are licensed
        if(inBio&&bioLicensed) {
            // Biometric modes need both an InBio board and a biometrics licence. When
            // UniquePin_CredHolder_Validator.DISABLE is set, the unique-PIN alternative is left
            // out of both the biometric and the card-only mode.
            doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE?CommonDoorModes.BIO_ONLY_OR_CARD_ONLY():CommonDoorModes.BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN());
        }
        else
            doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE?CommonDoorModes.CARD_ONLY():CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        
        
        // A missing ApbConfig is created here, so the setApbMethod call that follows has an object
        // to write to. Anti-passback ends up NONE on every door.
        if(doorConfig.getApbConfig()==null)
                doorConfig.setApbConfig(new ApbConfig());
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
    }

    /**
     * Overlay for an enrollment reader door, to be applied after the baseline. It sets card-only
     * mode, no strike on REX, device actions and commands off, REX events suppressed and all data
     * layouts accepted. Unlike setDoorConfigDefaults it does not create a missing ApbConfig, so
     * doorConfig must already hold one.
     */
    public static void setDoorConfigDefaults_ENROLLMENT(DoorConfig doorConfig) {
        doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
        doorConfig.setDoorOpenClosedEvts(false);
        doorConfig.setActivateStrikeOnRex(false);
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setDevActionsDisabled(true);
        doorConfig.setAllowCommands(false);
        doorConfig.setSuppressRexEvt(true);
        doorConfig.setAllDataLayouts(true);
    }
    
    /**
     * Overlay for a muster door. It is like the enrollment one, but the door mode keeps the
     * unique-PIN option unless UniquePin_CredHolder_Validator.DISABLE is set, and device actions
     * and data layouts come from the class constants, both true. It also requires an existing
     * ApbConfig.
     */
    public static void setDoorConfigDefaults_MUSTER(DoorConfig doorConfig) {
        doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE?CommonDoorModes.CARD_ONLY():CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
        doorConfig.setDoorOpenClosedEvts(false);
        doorConfig.setActivateStrikeOnRex(false);
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setDevActionsDisabled(DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT);
        doorConfig.setAllowCommands(false);
        doorConfig.setSuppressRexEvt(true);
        doorConfig.setAllDataLayouts(USE_ALL_DATA_LAYOUTS);
    }

    
    /**
     * Tells the two board families apart from a parent controller DevMod. It throws
     * IllegalArgumentException for null and for any DevMod outside the six controller DevMods, so
     * callers must pass one of those. Both generation paths call it only after their own DevMod
     * checks.
     */
    public static boolean isInBioDevMod(DevMod devMod) {
        if (devMod==null)
            throw new IllegalArgumentException("null DevMod");
        switch(devMod) {
            // The three C5 controller DevMods map to false, and the three InBio DevMods below map
            // to true.
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR: 
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR: 
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR: 
                return false;
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR: 
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR: 
            return true;
            default:
                throw new IllegalArgumentException("isInBioDevMod: Unknown DevMod");
                     
        }
    }
    
    // RS-485 address n polls on port 2n-1
    static int default485PollingPort(int address) {
        // Only addresses 1 to 8 are accepted: address 5 gives port 9, address 8 gives port 15, and
        // 0 or 9 throws. Callers run Integer.parseInt on the reader's address string first, so a
        // non-numeric address fails with NumberFormatException before this switch.
        switch(address) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 7;
                
            case 5:
                return 9;
            case 6:
                return 11;
            case 7:
                return 13;
            case 8:
                return 15;
            default:
                throw new IllegalArgumentException("default485PollingPort: unknown/unsupported address");
        }
    }
    
    
    /**
     * An update type edits the existing controller passed as parentOrTargetDev. Any other type
     * builds a new controller whose physical parent is parentOrTargetDev.
     */
    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentOrTargetDev, @CheckForNull Account account) throws Exception {        
        if (this.devCreationTemplateParams.getType().forUpdate)
            return this.generateData_ForUpdate(session, node, parentOrTargetDev, account);
        else
            return this.generateData_ForSave(session, node, parentOrTargetDev, account);
    }
    
    


    /**
     * Builds a new secondary controller and everything under it. Each object is created,
     * configured and linked to its physical and logical parents, then appended to one list in
     * creation order. The list is returned wrapped in a DevCreationTemplateDataResult. The session
     * is used for name-uniqueness checks, the key map lookup and the DevNamer.
     */
    private DevCreationTemplateDataResult generateData_ForSave(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {

        // The formatter is bound to the template's language, so every default device name taken
        // from DevAddr values is localized.
        final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        // Collects every new object in insertion order: the parent first, then the I/O controller,
        // then each side's devices.
        final List<Object> result = new ArrayList<>();

        final DevNamer namer = new DevNamer(session);
        // The type must carry its own controller DevMod and must also be listed by
        // toSubControllerDevMod. An update type or an unlisted variant fails one of these checks
        // before anything is built.
        final DevMod devMod = devCreationTemplateParams.getType().devMod;
        if (devMod == null) {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }
        final DevMod subControllerDevMod = toSubControllerDevMod(devCreationTemplateParams.getType());
        if (subControllerDevMod == null) {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }
        // Throws IllegalArgumentException if the type's devMod is not one of the six controller
        // DevMods, so the DevMod switch below sees only known values.
        final boolean inBio = isInBioDevMod(devMod);
        final int numDoors;
        final int numReaders;
        final boolean useZk485CredReader = false;

        // Every model has twice as many readers as doors: 1 door gives 2 readers, 2 give 4 and 4
        // give 8. Each side has a main reader and a spare reader that the template type can turn
        // into an exit, muster, enrollment or second reader.
        switch (devMod) {

            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR: {
                numDoors = 1;
                numReaders = 2;
                break;
            }

            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR: {
                numDoors = 2;
                numReaders = 4;
                break;
            }

            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR: {
                numDoors = 4;
                numReaders = 8;
                break;
            }

            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR: {
                numDoors = 4;
                numReaders = 8;
                break;
            }

            default: {
                throw new IllegalArgumentException("Unknown DevMod");
            }
        }

        final DevAddrSpace devAddrSpace_ACTUATOR;
        final DevAddrSpace devAddrSpace_SENSOR_DIGITAL;
        final DevAddrSpace devAddrSpace_CRED_READER;

        // Every actuator, sensor and reader below is placed in the address space of the board
        // family, chosen once here from inBio.
        if (!inBio) {
            // C5
            devAddrSpace_ACTUATOR = DevAddrSpace.Z9_ZK_C5_ACTUATOR;
            devAddrSpace_SENSOR_DIGITAL = DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL;
            devAddrSpace_CRED_READER = DevAddrSpace.Z9_ZK_C5_CRED_READER;
        } else {
            // InBio
            devAddrSpace_ACTUATOR = DevAddrSpace.Z9_ZK_INBIO_ACTUATOR;
            devAddrSpace_SENSOR_DIGITAL = DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL;
            devAddrSpace_CRED_READER = DevAddrSpace.Z9_ZK_INBIO_CRED_READER;
        }

        // The parent controller records the template type in its config. generateData_ForUpdate
        // later reads it back and passes it to resultingDevCreationTemplateType as the current
        // state.
        final Controller parentController = new Controller();
        parentController.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

        // The SPCore config is attached to the controller and back-linked to it. The cast further
        // down assumes applyTo leaves a SpCoreControllerDevModConfig in place.
        final SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig();
        parentController.setDevModConfig(devModConfig);
        parentController.getDevModConfig().setDev(parentController);

        // applyTo runs before the defaults, so any name, UUID, time zone or daylight-saving
        // setting it supplies is kept, and the code below only fills those still null. Enabled,
        // DevMod, DevUse, physical parent, node, language and account are written unconditionally
        // and override whatever applyTo set.
        devCreationTemplateParams.applyTo(parentController, session);
        parentController.setEnabled(true);
        if (parentController.getName() == null) {
            namer.setSimpleName(parentController);
        }
        parentController.setDevMod(devCreationTemplateParams.getType().devMod);
        // The generated controller is always a secondary I/O controller. That DevUse later decides
        // whether update-time door names get the parent-name prefix and which unpaired template
        // type a removal returns to.
        parentController.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        parentController.setPhysicalParent(parentDev);
        parentController.setNode(node);
        parentController.getControllerConfig().setLanguage(language);
        // A random UUID is assigned only when applyTo did not supply one, so a caller-provided
        // identity survives.
        if (parentController.getUuid() == null) {
            parentController.setUuid(UUID.randomUUID().toString());
        }
        parentController.setAccount(account);
        if (parentController.getTimeZone() == null) {
            // Falls back to the zone DbFacade resolves for this controller, passing the JVM
            // default zone ID from Joda-Time as the default. SpCoreDriverHelper then maps the
            // result to the ID the controller prefers.
            parentController.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(parentController, DateTimeZone.getDefault().getID())));
        }
        // Daylight saving is honoured unless the params said otherwise.
        if (parentController.getIgnoreDaylightSavings() == null) {
            parentController.setIgnoreDaylightSavings(false);
        }

        // Set parent's admin password if not set and an account is given

        final SpCoreControllerDevModConfig parentSpCoreControllerDevModConfig = (SpCoreControllerDevModConfig) parentController.getDevModConfig();
        // An empty authentication config is created when none exists, so the password check below
        // never reads through a null reference.
        if (parentSpCoreControllerDevModConfig.getAuthenticationConfig() == null) {
            parentSpCoreControllerDevModConfig.setAuthenticationConfig(new SpCoreAuthenticationConfig());
        }
        // A generated admin password is stored only when an account is given and the current
        // password is null or blank. The log line masks the value.
        if ((account != null) && NullSafe.isNullOrBlank(parentSpCoreControllerDevModConfig.getAuthenticationConfig().getAdminPassword())) {

            final String adminPassword = SpCoreDriverHelper.generateAdminPassword(parentController);
            logger.info(Logging.logPrefix(parentController) + "No default admin password set for " + Logging.toRefString(parentController) + ", setting to generated: " + "********");
            parentSpCoreControllerDevModConfig.getAuthenticationConfig().setAdminPassword(adminPassword);
        }

        // The name is made unique before prefix is read from it, so every child name built from
        // prefix uses the final parent name.
        UniqueNameHelper.ensureNameUnique_Dev(parentController, session);
        // The parent gets one com port with id "0" and speed 9600.
        final DevComPort comPort = new DevComPort(parentController, "0");
        comPort.setSpeed(9600);
        parentController.getComPorts().add(comPort);

        // The parent is the first element of the result, ahead of all its children.
        result.add(parentController);

        // The key map is looked up once and shared by every reader built below. If it is missing,
        // only a warning is logged and readers get no key map.
        final KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
        if (defaultKeyMap == null) {
            logger.warn("Default key map not found");
        }

        // Prefix for generated names: a parent named "Lobby" gives "Lobby I/O" for the
        // sub-controller, and "Lobby " is passed to DoorNamer for each auto-named door.
        final String prefix = parentController.getName() + " ";

        //
        // I/O Controller
        //

        final Controller ioController = new Controller();
        ioController.setEnabled(true);
        ioController.setAddress("127.0.0.1");
        // The onboard DevMod chosen by toSubControllerDevMod is the value generateData_ForUpdate
        // later uses to find this sub-controller among the parent's children.
        ioController.setDevMod(subControllerDevMod);
        ioController.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
        ioController.setPhysicalParent(parentController);
        // Only the I/O controller is added to the parent's child collection explicitly. The other
        // devices are linked through setPhysicalParent alone.
        parentController.getPhysicalChildren().add(ioController);
        ioController.setNode(node);
        ioController.setName(prefix + "I/O");
        ioController.setAutoSetName(true);
        ioController.setNameAuto();

        // The onboard ZK controller config gets constant capacity and biometric settings, the same
        // for both families.
        final ZkControllerDevModConfig ioDevModConfig = new ZkControllerDevModConfig();
        ioController.setDevModConfig(ioDevModConfig);
        ioDevModConfig.setDev(ioController);
        ioDevModConfig.setEnableFakeFinger(false);
        ioDevModConfig.setFakeFingerFunOn(false);
        ioDevModConfig.setFingerSensitivity(0);
        ioDevModConfig.setFaceAntiFake(0);
        ioDevModConfig.setVideoGain(300);
        ioDevModConfig.setVideoQuality(80);
        ioDevModConfig.setMaxUserCount(20000);
        ioDevModConfig.setMaxFingerCount(20000);
        ioDevModConfig.setMaxFaceCount(0);
        ioDevModConfig.setMaxVeinCount(0);
        ioDevModConfig.setMaxLogCount(100000);

        // Account and name uniqueness are set before the I/O controller is added to the result,
        // mirroring the parent.
        ioController.setAccount(account);
        UniqueNameHelper.ensureNameUnique_Dev(ioController, session);

        result.add(ioController);

        // Per-side slots: index side holds the main door or reader and index numDoors+side holds
        // the spare. For example, on a 2-door board side 1's spare reader goes to readers[3] and
        // any door made from it goes to doors[3].
        final Door[] doors = new Door[MAX_DOORS];
        final CredReader[] readers = new CredReader[MAX_READERS];
        final Actuator[] auxOutputs = new Actuator[MAX_AUX_OUTS];
        final Sensor[] auxInputs = new Sensor[MAX_AUX_INS];
        final Sensor[] rexs = new Sensor[MAX_DOORS];
        final Sensor[] doorContacts = new Sensor[MAX_DOORS];

        // One pass per door side, from 0 to numDoors-1. A pass first picks names and addresses
        // from the family's DevAddr table, then builds the devices, links them to their door and
        // appends them to result. Side 0 also builds the board-wide aux, tamper, power and battery
        // devices.
        for (int side = 0; side < numDoors; side++) {

            // Scratch values reset on every pass. A null name or address means that device is not
            // built on this side, which is how the C5 red LED and the LEDs of the OSDP spare
            // readers are skipped.
            String suffix = "";

            String actuatorStrikeName = null;
            String actuatorStrikeAddress = null;

            String actuatorReaderGreenLedName = null;
            String actuatorReaderGreenLedAddress = null;
            String actuatorReaderRedLedName = null;
            String actuatorReaderRedLedAddress = null;
            String actuatorReaderBeepName = null;
            String actuatorReaderBeepAddress = null;

            String doorContactSensorName = null;
            String doorContactSensorAddress = null;

            String rexSensorName = null;
            String rexSensorAddress = null;

            String credReaderName = null;
            String credReaderAddress = null;
            // -1 marks an unset logical address. Every handled side writes a real value before the
            // readers are built.
            int credReaderLogicalAddress = -1;

            String extraCredReaderName = null;
            String extraCredReaderAddress = null;
            int extraCredReaderLogicalAddress = -1;

            String extraReaderActuatorReaderGreenLedName = null;
            String extraReaderActuatorReaderGreenLedAddress = null;
            String extraReaderActuatorReaderRedLedName = null;
            String extraReaderActuatorReaderRedLedAddress = null;
            String extraReaderActuatorReaderBeepName = null;
            String extraReaderActuatorReaderBeepAddress = null;

            boolean mainReaderUseOsdpCredReader = false;
            boolean extraReaderUseOsdpCredReader = false;

            // Logs the side and the model's counts, built only when trace logging is on.
            if (logger.isTraceEnabled()) {
                logger.trace("side=" + side + " numDoors=" + numDoors + " numReaders=" + numReaders);
            }
            // numDoors is at most 4, so sides 0 to 3 cover every pass. The spare layouts are: on a
            // 1-door board side 0's spare is reader 2; on a 2-door board sides 0 and 1 get readers
            // 3 and 4; on a 4-door board sides 0 to 3 get readers 5 to 8, flagged OSDP and given
            // no LED or beeper. Logical address is always the reader number minus one.
            switch (side) {

                case 0: {

                    suffix = " 1";

                    // The C5 branch sets no red LED name or address, so C5 doors get a green LED
                    // and a beeper only.
                    if (!inBio) {

                        // Default names come from the localized DevAddr text. They are replaced by
                        // auto naming once each device is linked to its door.
                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK1);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK1.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK1_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK1_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK1_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK1_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER1);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER1.getAddress();
                        // The main reader on side 0 is reader 1, logical address 0, and the door
                        // built below copies this address and logical address.
                        credReaderLogicalAddress = 0;

                        // The counts come from the DevMod switch, so exactly one of these three
                        // branches matches each model.
                        if ((numDoors == 1) && (numReaders == 2)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER2);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
                            extraCredReaderLogicalAddress = 1;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP.getAddress();

                        } else if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER3);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
                            extraCredReaderLogicalAddress = 2;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            // The 4-door spare for side 0 is reader 5 (logical 4). It is marked
                            // OSDP and gets no LED or beeper actuators, unlike the 1- and 2-door
                            // spares.
                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER5);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER5.getAddress();
                            extraCredReaderLogicalAddress = 4;
                            extraReaderUseOsdpCredReader = true;
                        }

                    } else {

                        // InBio sides also get a red LED on the main reader, so four actuators are
                        // built per door instead of three.
                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK1);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK1.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK1_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER1);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER1.getAddress();
                        credReaderLogicalAddress = 0;

                        if ((numDoors == 1) && (numReaders == 2)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER2);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER2.getAddress();
                            extraCredReaderLogicalAddress = 1;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED.getAddress();
                            extraReaderActuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED);
                            extraReaderActuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP.getAddress();

                        } else if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER3);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER3.getAddress();
                            extraCredReaderLogicalAddress = 2;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED.getAddress();
                            extraReaderActuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED);
                            extraReaderActuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER5);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER5.getAddress();
                            extraCredReaderLogicalAddress = 4;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                // Side 1 exists only on 2- and 4-door boards, so there is no 1-door branch here.
                // Its main reader is reader 2, logical address 1.
                case 1: {

                    suffix = " 2";

                    if (!inBio) {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK2);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK2.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK2_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK2_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK2_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK2_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER2);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
                        // Logical address 1 here is the same value a 1-door board uses for its
                        // spare reader. The two cannot clash, because side 1 never runs on a
                        // 1-door board.
                        credReaderLogicalAddress = 1;

                        if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER4);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
                            extraCredReaderLogicalAddress = 3;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER6);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER6.getAddress();
                            extraCredReaderLogicalAddress = 5;
                            extraReaderUseOsdpCredReader = true;
                        }

                    } else {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK2);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK2.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK2_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER2);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER2.getAddress();
                        credReaderLogicalAddress = 1;

                        if ((numDoors == 2) && (numReaders == 4)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER4);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER4.getAddress();
                            extraCredReaderLogicalAddress = 3;

                            extraReaderActuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED);
                            extraReaderActuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED.getAddress();
                            extraReaderActuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED);
                            extraReaderActuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED.getAddress();
                            extraReaderActuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP);
                            extraReaderActuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP.getAddress();

                        } else if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER6);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER6.getAddress();
                            extraCredReaderLogicalAddress = 5;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                // Sides 2 and 3 exist only on 4-door boards, so their only spare branch is the
                // OSDP reader 7 or 8.
                case 2: {

                    suffix = " 3";

                    if (!inBio) {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK3);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK3.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK3_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK3_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK3_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK3_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER3);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
                        credReaderLogicalAddress = 2;


                        // The only spare for side 2 is reader 7, logical 6, with no LED actuators.
                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER7);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER7.getAddress();
                            extraCredReaderLogicalAddress = 6;
                            extraReaderUseOsdpCredReader = true;
                        }

                    } else {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK3);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK3.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK3_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER3);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER3.getAddress();
                        credReaderLogicalAddress = 2;

                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER7);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER7.getAddress();
                            extraCredReaderLogicalAddress = 6;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                case 3: {

                    suffix = " 4";

                    if (!inBio) {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_LOCK4);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_C5_ACTUATOR_LOCK4.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK4_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK4_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_LOCK4_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_C5_SENSOR_LOCK4_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER4);
                        credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
                        credReaderLogicalAddress = 3;


                        // Side 3's spare is reader 8, logical 7, the last slot in the readers
                        // array.
                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_CRED_READER8);
                            extraCredReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER8.getAddress();
                            extraCredReaderLogicalAddress = 7;
                            extraReaderUseOsdpCredReader = true;

                        }

                    } else {

                        actuatorStrikeName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK4);
                        actuatorStrikeAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_LOCK4.getAddress();

                        actuatorReaderGreenLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED);
                        actuatorReaderGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED.getAddress();

                        actuatorReaderRedLedName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED);
                        actuatorReaderRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED.getAddress();

                        actuatorReaderBeepName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP);
                        actuatorReaderBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP.getAddress();

                        doorContactSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_SEN);
                        doorContactSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_SEN.getAddress();

                        rexSensorName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_BUT);
                        rexSensorAddress = DevAddr.Z9_ZK_INBIO_SENSOR_LOCK4_BUT.getAddress();

                        credReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER4);
                        credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER4.getAddress();
                        credReaderLogicalAddress = 3;

                        if ((numDoors == 4) && (numReaders == 8)) {

                            extraCredReaderName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_CRED_READER8);
                            extraCredReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER8.getAddress();
                            extraCredReaderLogicalAddress = 7;
                            extraReaderUseOsdpCredReader = true;
                        }
                    }

                    break;
                }

                default: {
                    logger.warn("Unknown door side: " + side);
                    break;
                }
            }

            // Actuator
            Actuator actuatorStrike = new Actuator();
            actuatorStrike.setEnabled(true);
            actuatorStrike.setAutoSetName(false);
            actuatorStrike.setName(actuatorStrikeName);
            actuatorStrike.setAddress(actuatorStrikeAddress);
            // Strike and reader actuators share the family's actuator address space chosen before
            // the loop.
            actuatorStrike.setDevAddrSpace(devAddrSpace_ACTUATOR);
            actuatorStrike.setDevMod(DevMod.ACTUATOR_DIGITAL);
            actuatorStrike.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
            actuatorStrike.setPhysicalParent(ioController);

            Actuator actuatorReaderGreenLed = null;
            // Each reader actuator is built only when the side supplied both a name and an
            // address.
            if ((actuatorReaderGreenLedName != null) && (actuatorReaderGreenLedAddress != null)) {
                actuatorReaderGreenLed = new Actuator();
                actuatorReaderGreenLed.setEnabled(true);
                actuatorReaderGreenLed.setAutoSetName(false);
                actuatorReaderGreenLed.setName(actuatorReaderGreenLedName);
                actuatorReaderGreenLed.setAddress(actuatorReaderGreenLedAddress);
                actuatorReaderGreenLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorReaderGreenLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorReaderGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
                actuatorReaderGreenLed.setPhysicalParent(ioController);
            }

            Actuator actuatorReaderRedLed = null;
            if ((actuatorReaderRedLedName != null) && (actuatorReaderRedLedAddress != null)) {
                actuatorReaderRedLed = new Actuator();
                actuatorReaderRedLed.setEnabled(true);
                actuatorReaderRedLed.setAutoSetName(false);
                actuatorReaderRedLed.setName(actuatorReaderRedLedName);
                actuatorReaderRedLed.setAddress(actuatorReaderRedLedAddress);
                actuatorReaderRedLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorReaderRedLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorReaderRedLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
                actuatorReaderRedLed.setPhysicalParent(ioController);
            }

            Actuator actuatorReaderBeep = null;
            if ((actuatorReaderBeepName != null) && (actuatorReaderBeepAddress != null)) {
                actuatorReaderBeep = new Actuator();
                actuatorReaderBeep.setEnabled(true);
                actuatorReaderBeep.setAutoSetName(false);
                actuatorReaderBeep.setName(actuatorReaderBeepName);
                actuatorReaderBeep.setAddress(actuatorReaderBeepAddress);
                actuatorReaderBeep.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorReaderBeep.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorReaderBeep.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
                actuatorReaderBeep.setPhysicalParent(ioController);
            }

            // The spare reader's actuators get no DevUse yet. It is set only if a separate exit,
            // muster or enrollment door is made for them. If the spare reader ends up disabled,
            // they are disabled with it.
            Actuator extraReaderActuatorReaderGreenLed = null;
            if ((extraReaderActuatorReaderGreenLedName != null) && (extraReaderActuatorReaderGreenLedAddress != null)) {
                extraReaderActuatorReaderGreenLed = new Actuator();
                extraReaderActuatorReaderGreenLed.setEnabled(true);
                extraReaderActuatorReaderGreenLed.setAutoSetName(false);
                extraReaderActuatorReaderGreenLed.setName(extraReaderActuatorReaderGreenLedName);
                extraReaderActuatorReaderGreenLed.setAddress(extraReaderActuatorReaderGreenLedAddress);
                extraReaderActuatorReaderGreenLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                extraReaderActuatorReaderGreenLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                extraReaderActuatorReaderGreenLed.setPhysicalParent(ioController);
            }

            Actuator extraReaderActuatorReaderRedLed = null;
            if ((extraReaderActuatorReaderRedLedName != null) && (extraReaderActuatorReaderRedLedAddress != null)) {
                extraReaderActuatorReaderRedLed = new Actuator();
                extraReaderActuatorReaderRedLed.setEnabled(true);
                extraReaderActuatorReaderRedLed.setAutoSetName(false);
                extraReaderActuatorReaderRedLed.setName(extraReaderActuatorReaderRedLedName);
                extraReaderActuatorReaderRedLed.setAddress(extraReaderActuatorReaderRedLedAddress);
                extraReaderActuatorReaderRedLed.setDevAddrSpace(devAddrSpace_ACTUATOR);
                extraReaderActuatorReaderRedLed.setDevMod(DevMod.ACTUATOR_DIGITAL);
                extraReaderActuatorReaderRedLed.setPhysicalParent(ioController);
            }

            Actuator extraReaderActuatorReaderBeep = null;
            if ((extraReaderActuatorReaderBeepName != null) && (extraReaderActuatorReaderBeepAddress != null)) {
                extraReaderActuatorReaderBeep = new Actuator();
                extraReaderActuatorReaderBeep.setEnabled(true);
                extraReaderActuatorReaderBeep.setAutoSetName(false);
                extraReaderActuatorReaderBeep.setName(extraReaderActuatorReaderBeepName);
                extraReaderActuatorReaderBeep.setAddress(extraReaderActuatorReaderBeepAddress);
                extraReaderActuatorReaderBeep.setDevAddrSpace(devAddrSpace_ACTUATOR);
                extraReaderActuatorReaderBeep.setDevMod(DevMod.ACTUATOR_DIGITAL);
                extraReaderActuatorReaderBeep.setPhysicalParent(ioController);
            }

            // Sensor
            doorContacts[side] = new Sensor();
            Sensor sensorDoorContact = doorContacts[side];
            sensorDoorContact.setEnabled(true);
            sensorDoorContact.setAutoSetName(false);
            sensorDoorContact.setName(doorContactSensorName);
            sensorDoorContact.setAddress(doorContactSensorAddress);
            sensorDoorContact.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
            sensorDoorContact.setDevMod(DevMod.SENSOR_ANALOG);
            sensorDoorContact.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            sensorDoorContact.setPhysicalParent(ioController);
            // The door contact is read uninverted and the REX inverted. Neither records data.
            sensorDoorContact.getSensorConfig().setInvert(false);
            sensorDoorContact.getSensorConfig().setRecordData(false);

            rexs[side] = new Sensor();
            Sensor sensorRex = rexs[side];
            sensorRex.setEnabled(true);
            sensorRex.setAutoSetName(false);
            sensorRex.setName(rexSensorName);
            sensorRex.setAddress(rexSensorAddress);
            sensorRex.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
            sensorRex.setDevMod(DevMod.SENSOR_ANALOG);
            sensorRex.setDevUse(DevUse.SENSOR_REX);
            sensorRex.setPhysicalParent(ioController);
            sensorRex.getSensorConfig().setInvert(true);
            sensorRex.getSensorConfig().setRecordData(false);

            // Generate Readers

            readers[side] = new CredReader();
            // r is an alias of credReader. Main readers are never flagged OSDP by the side switch,
            // so they take the DATA01 comm type and 1-wire LED type and get no polling port.
            CredReader credReader = readers[side];
            CredReader r = credReader;
            boolean r_useOsdpCredReader = mainReaderUseOsdpCredReader;

            if (useZk485CredReader) {
                r.setDevMod(DevMod.CRED_READER_ZK);
            }
            // The main reader's DevUse is set when it is built. The spare reader's DevUse stays
            // unset unless a role is assigned to it further down.
            r.setDevUse(DevUse.CRED_READER_DOOR);
            r.setEnabled(true);
            r.setAutoSetName(false);
            r.setName(credReaderName);
            CredReaderConfig credReaderConfig = r.getCredReaderConfig();
            if (useZk485CredReader) {
                credReaderConfig.setCommType(CredReaderCommType.ZK_ACCESS_RS485);
            } else if (r_useOsdpCredReader) {
                credReaderConfig.setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
            } else {
                credReaderConfig.setCommType(CredReaderCommType.DATA01);
            }
            // Every reader accepts all data layouts and shares the key map found earlier, when one
            // exists.
            credReaderConfig.setAllDataLayouts(true);
            if (defaultKeyMap != null) {
                credReaderConfig.setKeyMap(defaultKeyMap);
            }
            // The logical address chosen by the side switch is what generateData_ForUpdate later
            // uses to find this reader among the sub-controller's children.
            r.setLogicalAddress(credReaderLogicalAddress);
            if (useZk485CredReader) {
                r.setAddress(credReaderAddress);
                r.setDevAddrSpace(devAddrSpace_CRED_READER);
                r.setPort(default485PollingPort(Integer.parseInt(credReaderAddress)));
            } else if (r_useOsdpCredReader) {
                r.setAddress(credReaderAddress);
                r.setDevAddrSpace(devAddrSpace_CRED_READER);
                // The OSDP polling port comes from the numeric reader address through
                // default485PollingPort. An address of 6 would give port 11, and an address
                // outside 1 to 8 throws.
                r.setPort(default485PollingPort(Integer.parseInt(credReaderAddress)));
                credReaderConfig.setLedType(CredReaderLedType.OSDP);
                credReaderConfig.setTamperType(CredReaderTamperType.OSDP);
            } else {
                r.setAddress(credReaderAddress);
                r.setDevAddrSpace(devAddrSpace_CRED_READER);
                credReaderConfig.setLedType(CredReaderLedType._1_WIRE);
            }
            // Every reader is a physical child of the I/O controller. Its logical parent is set
            // once the door exists.
            r.setPhysicalParent(ioController);
            if (useZk485CredReader) {
                ZkCredReaderDevModConfig credReaderDevModConfig = new ZkCredReaderDevModConfig();
                r.setDevModConfig(credReaderDevModConfig);
                credReaderDevModConfig.setDev(r);
                credReaderDevModConfig.setZkFpVersion(10);
                credReaderDevModConfig.setVThreshold(15);
                credReaderDevModConfig.setMThreshold(35);
                credReaderDevModConfig.setFaceVThreshold(75);
                credReaderDevModConfig.setFaceMThreshold(82);
                credReaderDevModConfig.setFvVThreshold(60);
                credReaderDevModConfig.setFvMThreshold(73);
            }

            // Extra Reader

            CredReader credReaderExtra = null;
            // The spare reader is built only when the model has more readers than doors, its slot
            // numDoors+side fits the arrays and the side supplied a name and address. On a 4-door
            // board side 3 uses slot 7, the last available.
            if (numReaders > numDoors) {
                if ((numDoors + side) < MAX_DOORS) {
                    if ((extraCredReaderName != null) && (extraCredReaderAddress != null)) {
                        boolean extraReaderUseOsdpCredReader2 = extraReaderUseOsdpCredReader;

                        credReaderExtra = new CredReader();
                        readers[numDoors + side] = credReaderExtra;

                        if (useZk485CredReader) {
                            credReaderExtra.setDevMod(DevMod.CRED_READER_ZK);
                        }
                        credReaderExtra.setEnabled(true);
                        credReaderExtra.setAutoSetName(false);
                        credReaderExtra.setName(extraCredReaderName);
                        CredReaderConfig extraCredReaderConfig = credReaderExtra.getCredReaderConfig();
                        if (useZk485CredReader) {
                            extraCredReaderConfig.setCommType(CredReaderCommType.ZK_ACCESS_RS485);
                        } else if (extraReaderUseOsdpCredReader2) {
                            // Spare readers on 4-door boards take this branch: OSDP half duplex,
                            // OSDP LED and tamper types, and a polling port.
                            extraCredReaderConfig.setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
                        } else {
                            extraCredReaderConfig.setCommType(CredReaderCommType.DATA01);
                        }
                        extraCredReaderConfig.setAllDataLayouts(true);
                        if (defaultKeyMap != null) {
                            extraCredReaderConfig.setKeyMap(defaultKeyMap);
                        }
                        // Spare logical addresses (1 to 7) never collide with main ones on the
                        // same board. generateData_ForUpdate relies on this to target one exact
                        // reader.
                        credReaderExtra.setLogicalAddress(extraCredReaderLogicalAddress);
                        if (useZk485CredReader) {
                            credReaderExtra.setAddress(extraCredReaderAddress);
                            credReaderExtra.setDevAddrSpace(devAddrSpace_CRED_READER);
                            credReaderExtra.setPort(default485PollingPort(Integer.parseInt(extraCredReaderAddress)));
                        } else if (extraReaderUseOsdpCredReader2) {
                            credReaderExtra.setAddress(extraCredReaderAddress);
                            credReaderExtra.setDevAddrSpace(devAddrSpace_CRED_READER);
                            credReaderExtra.setPort(default485PollingPort(Integer.parseInt(extraCredReaderAddress)));
                            extraCredReaderConfig.setLedType(CredReaderLedType.OSDP);
                            extraCredReaderConfig.setTamperType(CredReaderTamperType.OSDP);
                        } else {
                            credReaderExtra.setAddress(extraCredReaderAddress);
                            credReaderExtra.setDevAddrSpace(devAddrSpace_CRED_READER);
                            extraCredReaderConfig.setLedType(CredReaderLedType._1_WIRE);
                        }
                        credReaderExtra.setPhysicalParent(ioController);
                        if (useZk485CredReader) {
                            ZkCredReaderDevModConfig credReaderDevModConfig = new ZkCredReaderDevModConfig();
                            credReaderExtra.setDevModConfig(credReaderDevModConfig);
                            credReaderDevModConfig.setDev(credReaderExtra);
                            credReaderDevModConfig.setZkFpVersion(10);
                            credReaderDevModConfig.setVThreshold(15);
                            credReaderDevModConfig.setMThreshold(35);
                            credReaderDevModConfig.setFaceVThreshold(75);
                            credReaderDevModConfig.setFaceMThreshold(82);
                            credReaderDevModConfig.setFvVThreshold(60);
                            credReaderDevModConfig.setFvMThreshold(73);
                        }
                    }
                }
            }

            // Door

            doors[side] = new Door();
            Door door = doors[side];
            // The main door's position in the template's name and enable lists equals its side, so
            // entries 0 to numDoors-1 belong to main doors and later entries to spare-reader
            // doors.
            int devCreationTemplateParams_doorPos = side;
            {
                boolean doorNameAuto = false;
                door.setDevPlatform(DevPlatform.Z9_ZKC5);
                door.setDevMod(DevMod.DOOR_ZKC5);
                // Each main door is enabled or disabled from the template's flag at its position.
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(devCreationTemplateParams_doorPos));
                final String doorName;
                // A template name is used only when the position is inside the list and the entry
                // is non-blank. Otherwise the name is generated from the parent prefix and the
                // localized door title plus suffix, for example "Lobby " and the title followed by
                // " 2" on side 1.
                if ((devCreationTemplateParams_doorPos >= 0) && (devCreationTemplateParams_doorPos < devCreationTemplateParams.getDoorNames().size())) {
                    final String templateDoorName = (String) devCreationTemplateParams.getDoorNames().get(devCreationTemplateParams_doorPos);
                    doorName = templateDoorName;
                    if ((templateDoorName != null) && !NullSafe.isNullOrBlank(doorName)) {
                        door.setName(doorName);
                    } else {
                        doorNameAuto = true;
                    }
                } else {
                    doorNameAuto = true;
                }
                if (doorNameAuto) {
                    String buildDoorTitle_doorName = DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + suffix);
                    door.setName(buildDoorTitle_doorName);
                }
                door.setAccount(account);
                UniqueNameHelper.ensureNameUnique_Dev(door, session);
                // A door takes its main reader's address and logical address.
                // generateData_ForUpdate finds doors by comparing their address with reader
                // addresses, so the two must stay equal.
                door.setAddress(credReader.getAddress());
                door.setLogicalAddress(credReader.getLogicalAddress());
                // Doors are physical children of the parent controller, not of the I/O controller
                // that owns the reader.
                door.setPhysicalParent(parentController);
                DoorConfig doorConfig = door.getDoorConfig();

                // Biometric door modes depend on the family and on a licence check for the
                // account, and the check runs for each door.
                setDoorConfigDefaults(doorConfig, devCreationTemplateParams, inBio, LicenseFacade.check(Quantifiable.BIOMETRICS, account));

                // The reader, strike, both sensors and whichever reader actuators exist become
                // logical children of this door.
                credReader.setLogicalParent(door);
                if (actuatorStrike != null) {
                    actuatorStrike.setLogicalParent(door);
                }
                if (sensorDoorContact != null) {
                    sensorDoorContact.setLogicalParent(door);
                }
                if (sensorRex != null) {
                    sensorRex.setLogicalParent(door);
                }
                if (actuatorReaderGreenLed != null) {
                    actuatorReaderGreenLed.setLogicalParent(door);
                }
                if (actuatorReaderRedLed != null) {
                    actuatorReaderRedLed.setLogicalParent(door);
                }
                if (actuatorReaderBeep != null) {
                    actuatorReaderBeep.setLogicalParent(door);
                }

                // Auto naming is switched on after the logical parent links are made, so each
                // device is renamed with its door already set.
                credReader.setAutoSetName(true);
                credReader.setNameAuto();
                if (actuatorStrike != null) {
                    actuatorStrike.setAutoSetName(true);
                    actuatorStrike.setNameAuto();
                }
                if (sensorDoorContact != null) {
                    sensorDoorContact.setAutoSetName(true);
                    sensorDoorContact.setNameAuto();
                }
                if (sensorRex != null) {
                    sensorRex.setAutoSetName(true);
                    sensorRex.setNameAuto();
                }
                if (actuatorReaderGreenLed != null) {
                    actuatorReaderGreenLed.setAutoSetName(true);
                    actuatorReaderGreenLed.setNameAuto();
                }
                if (actuatorReaderRedLed != null) {
                    actuatorReaderRedLed.setAutoSetName(true);
                    actuatorReaderRedLed.setNameAuto();
                }
                if (actuatorReaderBeep != null) {
                    actuatorReaderBeep.setAutoSetName(true);
                    actuatorReaderBeep.setNameAuto();
                }
            }

            // The template type decides what the side's spare reader becomes: an exit door for
            // this side (paired), a muster door, an enrollment door, or a second reader on the
            // main door (dbl). Types not listed here, such as plain PRIMARY or SECONDARY, leave
            // all four flags false, and the spare reader is then disabled.
            boolean paired = false;
            boolean muster = false;
            boolean enrollment = false;
            boolean dbl = false;

            // The switch has no default, so an unlisted enum value simply falls out with every
            // flag still false.
            switch (devCreationTemplateParams.getType()) {

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4: {

                    paired = true;
                    break;
                }

                // Muster, enrollment and double-reader roles exist only as 1-door variants, so on
                // bigger boards the spares are either paired or disabled.
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER: {

                    muster = true;
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT: {

                    enrollment = true;
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER: {

                    dbl = true;
                    break;
                }

                // The per-door pairing types pair only the sides they name. For example,
                // _4_DOOR_SECONDARY_PAIRED__DOOR_3 sets paired only when side is 2, so sides 0, 1
                // and 3 keep their spare readers disabled.
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1: {

                    paired = (side == 0);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2: {

                    paired = (side == 1);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3: {

                    paired = (side == 2);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4: {

                    paired = (side == 3);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2: {

                    // Pairing two doors of four enables the spare-reader exit doors on sides 0 and
                    // 1 only.
                    paired = (side == 0) || (side == 1);
                    break;
                }

                case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
                case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4: {

                    paired = (side == 2) || (side == 3);
                    break;
                }
            }

            Door doorExtra = null;

            // A separate door is built only when there is a spare reader and its role is paired,
            // muster or enrollment. dbl attaches the reader to the main door instead, and any
            // other case disables it.
            if ((credReaderExtra != null) && (paired || muster || enrollment)) {

                doorExtra = new Door();
                doors[numDoors + side] = doorExtra;
                Door extraDoor = doorExtra;
                {
                    // Exit doors use position -1, so their name is always generated and their
                    // enabled flag comes from the main door's position. Muster and enrollment
                    // doors use position numDoors+side, which is 1 on a 1-door board, the same
                    // index generateData_ForUpdate uses.
                    int extraDoor_doorPos = (paired ? -1 : (numDoors + side));
                    boolean iNameAuto = false;
                    extraDoor.setDevPlatform(DevPlatform.Z9_ZKC5);
                    extraDoor.setDevMod(DevMod.DOOR_ZKC5);
                    extraDoor.setEnabled(paired ? devCreationTemplateParams.isDoorEnabledAt(side) : devCreationTemplateParams.isDoorEnabledAt(extraDoor_doorPos));

                    if ((extraDoor_doorPos >= 0) && (extraDoor_doorPos < devCreationTemplateParams.getDoorNames().size())) {
                        final String templateDoorName = (String) devCreationTemplateParams.getDoorNames().get(extraDoor_doorPos);
                        final String doorName = templateDoorName;
                        if ((templateDoorName != null) && !NullSafe.isNullOrBlank(doorName)) {
                            extraDoor.setName(doorName);
                        } else {
                            iNameAuto = true;
                        }
                    } else {
                        iNameAuto = true;
                    }

                    // Like the main door, the spare-reader door shares its reader's address and
                    // logical address.
                    extraDoor.setAddress(credReaderExtra.getAddress());
                    extraDoor.setLogicalAddress(credReaderExtra.getLogicalAddress());
                    extraDoor.setPhysicalParent(parentController);
                    DoorConfig extraDoorConfig = extraDoor.getDoorConfig();

                    // Defaults are applied first and the role settings below overwrite some of
                    // them, such as the enrollment door mode. Reversing the order would undo those
                    // settings.
                    setDoorConfigDefaults(extraDoorConfig, devCreationTemplateParams, inBio, LicenseFacade.check(Quantifiable.BIOMETRICS, account));

                    // The exit door hangs logically under the side's main door and swaps its
                    // areas: the main door's entry area becomes the exit door's exit area and the
                    // reverse. Each area is copied only when it is non-null.
                    if (paired) {

                        extraDoor.setDevUse(DevUse.DOOR_EXIT);
                        extraDoorConfig.setDevActionsDisabled(true);
                        extraDoor.setLogicalParent(doors[side]);

                        if (doors[side].getEntryArea() != null) {
                            extraDoor.setExitArea(doors[side].getEntryArea());
                        }

                        if (doors[side].getExitArea() != null) {
                            extraDoor.setEntryArea(doors[side].getExitArea());
                        }

                    } else if (muster) {

                        // Muster and enrollment doors also have device actions disabled, but they
                        // get no logical parent.
                        extraDoor.setDevUse(DevUse.DOOR_MUSTER);
                        extraDoorConfig.setDevActionsDisabled(true);

                    } else if (enrollment) {

                        extraDoor.setDevUse(DevUse.DOOR_ENROLLMENT);
                        extraDoorConfig.setDevActionsDisabled(true);

                        // Enrollment doors are card only, replacing whichever mode
                        // setDoorConfigDefaults picked.
                        extraDoorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
                    }

                    // Generated names extend the side suffix. On side 0 an exit door uses the
                    // title plus " 1 - " and the localized DOOR_EXIT text, and a muster door uses
                    // the title plus " 1 Muster". Only exit doors are switched to auto naming
                    // afterwards.
                    if (iNameAuto) {
                        String extraDoorSuffix = suffix;
                        if (paired) {
                            extraDoorSuffix += (" - " + stringFormatter.devUseToStr(DevUse.DOOR_EXIT));
                        } else if (muster) {
                            extraDoorSuffix += (" Muster");
                        } else if (enrollment) {
                            extraDoorSuffix += (" Enrollment");
                        }
                        String extraDoor_name = DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + extraDoorSuffix);
                        extraDoor.setName(extraDoor_name);
                        if (paired) {
                            extraDoor.setAutoSetName(true);
                            extraDoor.setNameAuto();
                        }
                    }
                    extraDoor.setAccount(account);

                    // Uniqueness is checked after naming and after the account is set, as for the
                    // main door.
                    UniqueNameHelper.ensureNameUnique_Dev(extraDoor, session);

                    // The spare reader and its LED and beeper actuators receive their DevUse and
                    // door link here, because they were built without them.
                    credReaderExtra.setDevUse(DevUse.CRED_READER_DOOR);
                    credReaderExtra.setLogicalParent(extraDoor);

                    credReaderExtra.setAutoSetName(true);
                    credReaderExtra.setNameAuto();

                    if (extraReaderActuatorReaderGreenLed != null) {
                        extraReaderActuatorReaderGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
                        extraReaderActuatorReaderGreenLed.setLogicalParent(extraDoor);
                        extraReaderActuatorReaderGreenLed.setAutoSetName(true);
                        extraReaderActuatorReaderGreenLed.setNameAuto();
                    }
                    if (extraReaderActuatorReaderRedLed != null) {
                        extraReaderActuatorReaderRedLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
                        extraReaderActuatorReaderRedLed.setLogicalParent(extraDoor);
                        extraReaderActuatorReaderRedLed.setAutoSetName(true);
                        extraReaderActuatorReaderRedLed.setNameAuto();
                    }
                    if (extraReaderActuatorReaderBeep != null) {
                        extraReaderActuatorReaderBeep.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
                        extraReaderActuatorReaderBeep.setLogicalParent(extraDoor);
                        extraReaderActuatorReaderBeep.setAutoSetName(true);
                        extraReaderActuatorReaderBeep.setNameAuto();
                    }
                }
            } else if ((credReaderExtra != null) && dbl) {

                // Double-reader mode makes the spare reader a second reader of this side's main
                // door, and no extra door is created.
                credReaderExtra.setDevUse(DevUse.CRED_READER_DOOR);
                credReaderExtra.setLogicalParent(doors[side]);

            } else if (credReaderExtra != null) {
                // A spare reader with no role stays in the result but disabled, with no DevUse and
                // no logical parent. That is the state generateData_ForUpdate requires before an
                // ADD_* request may claim it by logical address.
                credReaderExtra.setEnabled(false);
            }

            // The spare reader's actuators follow it: they are disabled whenever there is no spare
            // reader or it was just disabled.
            if ((credReaderExtra == null) || !credReaderExtra.getEnabled()) {
                if (extraReaderActuatorReaderGreenLed != null) {
                    extraReaderActuatorReaderGreenLed.setEnabled(false);
                }
                if (extraReaderActuatorReaderRedLed != null) {
                    extraReaderActuatorReaderRedLed.setEnabled(false);
                }
                if (extraReaderActuatorReaderBeep != null) {
                    extraReaderActuatorReaderBeep.setEnabled(false);
                }
            }

            Actuator actuatorAux = null;
            Sensor sensorAux1 = null;
            Sensor sensorAux2 = null;
            Sensor sensorTamper = null;
            Sensor sensorPower = null;
            Sensor sensorBattery = null;

            // Aux I/O
            if (side == 0) {
                String actuatorAuxName, actuatorAuxAddress;
                if (!inBio) {
                    // C5
                    actuatorAuxName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_AUX);
                    actuatorAuxAddress = DevAddr.Z9_ZK_C5_ACTUATOR_AUX.getAddress();
                } else {
                    // InBio
                    actuatorAuxName = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_AUX);
                    actuatorAuxAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_AUX.getAddress();
                }
                actuatorAux = new Actuator();
                actuatorAux.setEnabled(true);
                actuatorAux.setAutoSetName(false);
                actuatorAux.setName(actuatorAuxName);
                actuatorAux.setAddress(actuatorAuxAddress);
                actuatorAux.setDevAddrSpace(devAddrSpace_ACTUATOR);
                actuatorAux.setDevMod(DevMod.ACTUATOR_DIGITAL);
                actuatorAux.setPhysicalParent(ioController);

                String sensorAux1_Name, sensorAux1_Address;
                if (!inBio) {
                    // C5
                    sensorAux1_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_AUX);
                    sensorAux1_Address = DevAddr.Z9_ZK_C5_SENSOR_AUX.getAddress();
                } else {
                    // InBio
                    sensorAux1_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_AUX1);
                    sensorAux1_Address = DevAddr.Z9_ZK_INBIO_SENSOR_AUX1.getAddress();
                }
                // The aux inputs are read inverted, like REX, and they get no DevUse.
                sensorAux1 = new Sensor();
                sensorAux1.setEnabled(true);
                sensorAux1.setAutoSetName(false);
                sensorAux1.setName(sensorAux1_Name);
                sensorAux1.setAddress(sensorAux1_Address);
                sensorAux1.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                sensorAux1.setDevMod(DevMod.SENSOR_ANALOG);
                sensorAux1.setPhysicalParent(ioController);
                sensorAux1.getSensorConfig().setInvert(true);
                sensorAux1.getSensorConfig().setRecordData(false);

                // Only InBio boards have a second aux input.
                if (inBio) {
                    String sensorAux2_Name, sensorAux2_Address;
                    sensorAux2_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_AUX2);
                    sensorAux2_Address = DevAddr.Z9_ZK_INBIO_SENSOR_AUX2.getAddress();

                    sensorAux2 = new Sensor();
                    sensorAux2.setEnabled(true);
                    sensorAux2.setAutoSetName(false);
                    sensorAux2.setName(sensorAux2_Name);
                    sensorAux2.setAddress(sensorAux2_Address);
                    sensorAux2.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                    sensorAux2.setDevMod(DevMod.SENSOR_ANALOG);
                    sensorAux2.setPhysicalParent(ioController);
                    sensorAux2.getSensorConfig().setInvert(true);
                    sensorAux2.getSensorConfig().setRecordData(false);
                }

                String sensorTamper_Name, sensorTamper_Address;
                if (!inBio) {
                    // C5
                    sensorTamper_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_BREAK);
                    sensorTamper_Address = DevAddr.Z9_ZK_C5_SENSOR_BREAK.getAddress();
                } else {
                    // InBio
                    sensorTamper_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_BREAK);
                    sensorTamper_Address = DevAddr.Z9_ZK_INBIO_SENSOR_BREAK.getAddress();
                }
                // Tamper, power and battery sensors use the digital sensor DevMod and are read
                // uninverted.
                sensorTamper = new Sensor();
                sensorTamper.setEnabled(true);
                sensorTamper.setAutoSetName(false);
                sensorTamper.setName(sensorTamper_Name);
                sensorTamper.setAddress(sensorTamper_Address);
                sensorTamper.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                sensorTamper.setDevMod(DevMod.SENSOR_DIGITAL);
                sensorTamper.setDevUse(DevUse.SENSOR_TAMPER);
                sensorTamper.setPhysicalParent(ioController);
                sensorTamper.getSensorConfig().setInvert(false);
                sensorTamper.getSensorConfig().setRecordData(false);
                sensorTamper.setLogicalParent(parentController);

                String sensorPower_Name, sensorPower_Address;
                if (!inBio) {
                    // C5
                    sensorPower_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_AC_FAIL);
                    sensorPower_Address = DevAddr.Z9_ZK_C5_SENSOR_AC_FAIL.getAddress();
                } else {
                    // InBio
                    sensorPower_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_AC_FAIL);
                    sensorPower_Address = DevAddr.Z9_ZK_INBIO_SENSOR_AC_FAIL.getAddress();
                }
                sensorPower = new Sensor();
                sensorPower.setEnabled(true);
                sensorPower.setAutoSetName(false);
                sensorPower.setName(sensorPower_Name);
                sensorPower.setAddress(sensorPower_Address);
                sensorPower.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                sensorPower.setDevMod(DevMod.SENSOR_DIGITAL);
                sensorPower.setDevUse(DevUse.SENSOR_POWER);
                sensorPower.setPhysicalParent(ioController);
                sensorPower.getSensorConfig().setInvert(false);
                sensorPower.getSensorConfig().setRecordData(false);
                sensorPower.setLogicalParent(parentController);

                String sensorBattery_Name, sensorBattery_Address;
                if (!inBio) {
                    // C5
                    sensorBattery_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_SENSOR_BAT_FAIL);
                    sensorBattery_Address = DevAddr.Z9_ZK_C5_SENSOR_BAT_FAIL.getAddress();
                } else {
                    // InBio
                    sensorBattery_Name = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_SENSOR_BAT_FAIL);
                    sensorBattery_Address = DevAddr.Z9_ZK_INBIO_SENSOR_BAT_FAIL.getAddress();
                }
                sensorBattery = new Sensor();
                sensorBattery.setEnabled(true);
                sensorBattery.setAutoSetName(false);
                sensorBattery.setName(sensorBattery_Name);
                sensorBattery.setAddress(sensorBattery_Address);
                sensorBattery.setDevAddrSpace(devAddrSpace_SENSOR_DIGITAL);
                sensorBattery.setDevMod(DevMod.SENSOR_DIGITAL);
                sensorBattery.setDevUse(DevUse.SENSOR_BATTERY);
                sensorBattery.setPhysicalParent(ioController);
                sensorBattery.getSensorConfig().setInvert(false);
                sensorBattery.getSensorConfig().setRecordData(false);
                sensorBattery.setLogicalParent(parentController);
            }

            auxOutputs[0] = actuatorAux;
            auxInputs[0] = sensorAux1;
            auxInputs[1] = sensorAux2;

            // Insert

            if (actuatorStrike != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorStrike));
                }
                result.add(actuatorStrike);
            }
            if (actuatorReaderGreenLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorReaderGreenLed));
                }
                result.add(actuatorReaderGreenLed);
            }
            if (actuatorReaderRedLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorReaderRedLed));
                }
                result.add(actuatorReaderRedLed);
            }
            if (actuatorReaderBeep != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(actuatorReaderBeep));
                }
                result.add(actuatorReaderBeep);
            }
            if (extraReaderActuatorReaderGreenLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(extraReaderActuatorReaderGreenLed));
                }
                result.add(extraReaderActuatorReaderGreenLed);
            }
            if (extraReaderActuatorReaderRedLed != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(extraReaderActuatorReaderRedLed));
                }
                result.add(extraReaderActuatorReaderRedLed);
            }
            if (extraReaderActuatorReaderBeep != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new ActuatorRef(extraReaderActuatorReaderBeep));
                }
                result.add(extraReaderActuatorReaderBeep);
            }

            if (sensorDoorContact != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new SensorRef(sensorDoorContact));
                }
                result.add(sensorDoorContact);
            }
            if (sensorRex != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new SensorRef(sensorRex));
                }
                result.add(sensorRex);
            }

            if (side == 0) {
                if (actuatorAux != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new ActuatorRef(actuatorAux));
                    }
                    result.add(actuatorAux);
                }
                if (sensorAux1 != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorAux1));
                    }
                    result.add(sensorAux1);
                }
                if (sensorAux2 != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorAux2));
                    }
                    result.add(sensorAux2);
                }
                if (sensorTamper != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorTamper));
                    }
                    result.add(sensorTamper);
                }
                if (sensorPower != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorPower));
                    }
                    result.add(sensorPower);
                }
                if (sensorBattery != null) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Inserting: " + new SensorRef(sensorBattery));
                    }
                    result.add(sensorBattery);
                }
            }

            // Readers are appended after their actuators and sensors and before the doors that
            // reference them.
            if (credReader != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new CredReaderRef(credReader));
                }
                result.add(credReader);
            }
            if (credReaderExtra != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: extra: " + new CredReaderRef(credReaderExtra));
                }
                result.add(credReaderExtra);
            }
            if (doors[side] != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new DoorRef(doors[side]));
                }
                result.add(doors[side]);
            }

            // The spare-reader door is appended last for its side, after the main door it may be
            // linked to as logical parent.
            if (doorExtra != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting: " + new DoorRef(doorExtra));
                }
                result.add(doorExtra);
            }
        }

        // Done

        DevCreationTemplateDataResult savedAll = new DevCreationTemplateDataResult(result);
        return savedAll;
    }


	/**
	 * Applies one ADD_* or REMOVE_SECONDARY_DOOR change to an existing controller. It checks the
	 * type against the controller's DevMod, works out the entry door and spare reader slot, and
	 * finds the matching door, entry door, onboard sub-controller, reader and reader actuators
	 * among the children. It then fills toInsert, toUpdate and toDelete in the result. Finally it
	 * advances the controller's stored template type through resultingDevCreationTemplateType.
	 */
	private DevCreationTemplateDataResult generateData_ForUpdate(
			Session session,
			Node node,
			Dev parentOrTargetDev,
			@CheckForNull Account actor)
	throws Exception {
		// The formatter supplies the localized default names written back onto actuators on
		// removal, and the exit-door text.
		StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

		if(devCreationTemplateParams.getType() == null)
			throw new Exception("No DevCreationTemplateType");
		if(parentOrTargetDev == null)
			throw new Exception("No parentOrTargetDev");

		DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();

		// Logs which update was requested for this controller, before any checks run.
		logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: type=" + devCreationTemplateParams.getType());

		/* Sanity-check on DevMod */
		DevMod devMod = toControllerDevMod(devCreationTemplateParams.getType());
		// Both checks must pass: the type must be an update type, and its controller DevMod must
		// equal the target's. A 2-door ADD_PAIRED sent to a 4-door controller is therefore
		// rejected.
		if(devMod == null)
			throw new Exception("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
		if(!NullSafe.equals(parentOrTargetDev.getDevMod(), devMod)) {
			logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: DevCreationTemplateType=" + devCreationTemplateParams.getType() + " incompatible with DevMod=" + parentOrTargetDev.getDevMod());
			throw new Exception("DevCreationTemplateType incompatible with DevMod");
		}

		// entryDoorIndex is the 0-based door the change concerns, and modifyCredReaderIndex is the
		// 0-based spare reader slot. The second switch below overwrites both.
		boolean paired = false;
		boolean muster = false;
		boolean enrollment = false;
		boolean dbl = false;
		boolean remove = false;
		int entryDoorIndex = 0;
		int modifyCredReaderIndex = 1;
		/* Determine remove/paired/muster/enrollment/double - if any */
		switch(devCreationTemplateParams.getType()) {
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_REMOVE_SECONDARY_DOOR:
			remove = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_MUSTER:
			muster = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_ENROLLMENT:
			enrollment = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_PAIRED:
			paired = true;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_DOUBLE_READER:
			dbl = true;
			break;
		default:
			throw new Exception("Invalid DevCreationTemplateType");
		}

		/* Determine direct/double/paired door logical address & cred reader logical address/modifyIndex, checking the type against the model */
		switch(devCreationTemplateParams.getType()) {
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_ADD_DOUBLE_READER:
			// A missing modify index is accepted, and any value other than SPARE_0's wire value is
			// rejected for 1-door boards.
			if((devCreationTemplateParams.getModifyIndex() != null) && (devCreationTemplateParams.getModifyIndex() != CredReaderModifyIndex.SPARE_0.getWireValue()))
				throw new Exception("Invalid modifyIndex: " + devCreationTemplateParams.getModifyIndex());
			entryDoorIndex = 0;
			modifyCredReaderIndex = 1;
			break;
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_ADD_DOUBLE_READER:
		{
			// A missing index is passed as wire value 0. After decoding, only SPARE_0 and SPARE_1
			// are accepted on 2-door boards.
			CredReaderModifyIndex idx = CredReaderModifyIndex.fromWireValue(devCreationTemplateParams.getModifyIndex() != null ? devCreationTemplateParams.getModifyIndex() : 0);
			switch(idx) {
			case SPARE_0:
				entryDoorIndex = 0;
				modifyCredReaderIndex = 2;
				break;
			case SPARE_1:
				entryDoorIndex = 1;
				modifyCredReaderIndex = 3;
				break;
			default:
				throw new Exception("Invalid modifyIndex: " + idx);
			}
			break;
		}
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_ADD_DOUBLE_READER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_REMOVE_SECONDARY_DOOR:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_MUSTER:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_ENROLLMENT:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_PAIRED:
		case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_ADD_DOUBLE_READER:
		{
			// 4-door boards accept SPARE_0 to SPARE_3, and each one selects both the entry door
			// and its spare slot 4 higher.
			CredReaderModifyIndex idx = CredReaderModifyIndex.fromWireValue(devCreationTemplateParams.getModifyIndex() != null ? devCreationTemplateParams.getModifyIndex() : 0);
			switch(idx) {
			case SPARE_0:
				entryDoorIndex = 0;
				modifyCredReaderIndex = 4;
				break;
			case SPARE_1:
				entryDoorIndex = 1;
				modifyCredReaderIndex = 5;
				break;
			case SPARE_2:
				entryDoorIndex = 2;
				modifyCredReaderIndex = 6;
				break;
			case SPARE_3:
				entryDoorIndex = 3;
				modifyCredReaderIndex = 7;
				break;
			default:
				throw new Exception("Invalid modifyIndex: " + idx);
			}
			break;
		}
		default:
			throw new Exception("Invalid DevCreationTemplateType");
		}

		if(parentOrTargetDev.getDevMod() == null)
			throw new Exception("parentOrTargetDev has no DevMod");
		// The family is taken from the target's own DevMod, which was already checked to equal the
		// type's controller DevMod.
		boolean inBio = isInBioDevMod(parentOrTargetDev.getDevMod());

		String credReaderAddress;
		int credReaderLogicalAddress;

		String readerGreenLedString = null;
		String readerGreenLedAddress = null;
		String readerRedLedString = null;
		String readerRedLedAddress = null;
		String readerBeepString = null;
		String readerBeepAddress = null;
		// Resolves the reader's address and logical address. For slots 0 to 3 it also picks the
		// LED and beeper actuator addresses to look for and the default names to restore on
		// removal.
		switch(modifyCredReaderIndex) {
		case 0:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER1.getAddress();
			credReaderLogicalAddress = 0;
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER1_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER1_BEEP.getAddress();
			}
			break;
		case 1:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
			credReaderLogicalAddress = 1;
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER2_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER2_BEEP.getAddress();
			}
			break;
		case 2:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
			credReaderLogicalAddress = 2;
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER3_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER3_BEEP.getAddress();
			}
			break;
		case 3:
			credReaderAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
			credReaderLogicalAddress = 3;
			if(!inBio) {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_GLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_C5_ACTUATOR_READER4_BEEP.getAddress();
			} else {
				readerGreenLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED);
				readerGreenLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_GLED.getAddress();
				readerRedLedString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED);
				readerRedLedAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_RLED.getAddress();
				readerBeepString = stringFormatter.devAddrToDefaultName(DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP);
				readerBeepAddress = DevAddr.Z9_ZK_INBIO_ACTUATOR_READER4_BEEP.getAddress();
			}
			break;
		case 4:
			// Slots 4 to 7 are the 4-door spares, which the save path builds without LED or beeper
			// actuators, so no actuator lookup is prepared for them.
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER5.getAddress();
			credReaderLogicalAddress = 4;
			break;
		case 5:
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER6.getAddress();
			credReaderLogicalAddress = 5;
			break;
		case 6:
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER7.getAddress();
			credReaderLogicalAddress = 6;
			break;
		case 7:
			credReaderAddress = DevAddr.Z9_ZK_INBIO_CRED_READER8.getAddress();
			credReaderLogicalAddress = 7;
			break;
		default:
			throw new Exception("Invalid modifyCredReaderIndex: " + modifyCredReaderIndex);
		}

		String doorAddress = credReaderAddress; //IP Controller door address entirely dependant on addresses of Cred Readers
		String entryDoorAddress; //entry door address is one of the Z9_ZK_C5 cred reader 1 to 4 addresses
		// Entry index 1 selects reader 2's address, the same address the save path gave the main
		// door of side 1.
		switch(entryDoorIndex) {
		case 0:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER1.getAddress();
			break;
		case 1:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER2.getAddress();
			break;
		case 2:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER3.getAddress();
			break;
		case 3:
			entryDoorAddress = DevAddr.Z9_ZK_C5_CRED_READER4.getAddress();
			break;
		default:
			throw new Exception("Invalid entryDoorIndex: " + entryDoorIndex);
		}

		Door entryDoor = null;
		Door door = null;
		Controller subController = null;
		// Scans only the target's direct physical children. Doors are found here because the save
		// path made them children of the parent, while readers and actuators are found in the
		// sub-controller scanned next. A door at the spare reader's address is the existing
		// secondary door, and one at the entry address is the entry door. If several match, the
		// last one wins.
		for(Dev child : parentOrTargetDev.getPhysicalChildren()) {
			if(child.getDevType() == DevType.DOOR) {
				if(NullSafe.equals(child.getAddress(), doorAddress)) { //doors are matched by address, which is derived from the cred reader addresses
					door = ObjectModel.proxySafeCast(child, Door.class);
					logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Door: " + Logging.toRefString(child) + " address=" + child.getAddress());
				} else if(NullSafe.equals(child.getAddress(), entryDoorAddress)) {
					entryDoor = ObjectModel.proxySafeCast(child, Door.class);
					logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found (entry) Door: " + Logging.toRefString(child) + " address=" + child.getAddress());
				}
			}
			// The sub-controller is recognized by its onboard DevMod. Without one there are no
			// readers to change, so the method throws below.
			if(child.getDevType() == DevType.IO_CONTROLLER) {
				/* IO_CONTROLLER_Z9_ZK_C5_ONBOARD / IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD sub-controller holding the cred readers and actuators */
				if((child.getDevMod() == DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD) || (child.getDevMod() == DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD)) {
					subController = ObjectModel.proxySafeCast(child, Controller.class);
					logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Sub-Controller: " + Logging.toRefString(child));
				}
			}
		}
		if(subController == null)
			throw new Exception("No Sub-Controller found");

		CredReader credReader = null;
		Actuator readerGreenLed = null;
		Actuator readerRedLed = null;
		Actuator readerBeep = null;
		// The reader is matched by logical address alone and actuators by address. Each actuator
		// lookup runs only when an address was prepared above, so on 4-door spare slots all three
		// stay null.
		for(Dev child : subController.getPhysicalChildren()) {
			if(child.getDevType() == DevType.CRED_READER) {
				logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found CredReader: " + Logging.toRefString(child) + " address=" + child.getAddress() + " logicalAddress=" + child.getLogicalAddress());
				if(NullSafe.equals(child.getLogicalAddress(), credReaderLogicalAddress)) {
					credReader = ObjectModel.proxySafeCast(child, CredReader.class);
				}
			} else if(child.getDevType() == DevType.ACTUATOR) {
				logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: found Actuator: " + Logging.toRefString(child) + " address=" + child.getAddress());
				if(readerGreenLedAddress != null) {
					if(NullSafe.equals(child.getAddress(), readerGreenLedAddress)) {
						readerGreenLed = ObjectModel.proxySafeCast(child, Actuator.class);
					}
				}
				if(readerRedLedAddress != null) {
					if(NullSafe.equals(child.getAddress(), readerRedLedAddress)) {
						readerRedLed = ObjectModel.proxySafeCast(child, Actuator.class);
					}
				}
				if(readerBeepAddress != null) {
					if(NullSafe.equals(child.getAddress(), readerBeepAddress)) {
						readerBeep = ObjectModel.proxySafeCast(child, Actuator.class);
					}
				}
			}
		}
		// A missing reader stops the update before anything has been changed.
		if(credReader == null)
			throw new Exception("No CredReader found with logicalAddress " + credReaderLogicalAddress);

		/* Work out some options based on IO_CONTROLLER devUse */
		DevUse spCoreDevUse = parentOrTargetDev.getDevUse();
		//the parent name is put in front of an auto-generated door name only for IO_CONTROLLER_SECONDARY
		String prefix = spCoreDevUse == DevUse.IO_CONTROLLER_SECONDARY ? (parentOrTargetDev.getName() + " ") : "";

		// Door number used in generated names is the slot plus one, so muster added on a 1-door
		// board (slot 1) is numbered "2".
		String suffix = "" + (modifyCredReaderIndex + 1);

		/* determine devCreationTemplateParams.doorNames.get() index and create-enabled index (where needed) */
		int doorIndexInTemplateParams = paired ? -1 : 1;

		/* determine if doorName should be auto-generated */
		boolean autoDoorName = false;

		/* apply the change */
		if(paired || muster || enrollment) {
			// CredReader with logicalAddress XX has DevUse CRED_READER_DOOR
			if(credReader.getDevUse() != null) {
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has DevUse " + credReader.getDevUse());
				throw new Exception("CredReader has DevUse");
			}
			// CredReader with logicalAddress XX has logicalParent
			if(credReader.getLogicalParent() != null) {
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has logicalParent " + Logging.toRefString(credReader.getLogicalParent()));
				throw new Exception("CredReader has logicalParent unid");
			}

			// A door already at the spare reader's address means the slot is in use. For paired,
			// the entry door must also exist, because it becomes the new door's logical parent.
			if(door != null)
				throw new Exception("Door exists with address " + door.getAddress());

			if(paired && entryDoor == null)
				throw new Exception("(entry) Door does not exist with address " + entryDoorAddress);

			/* create the door */
			door = new Door();
			// The new door mirrors what the save path builds for a spare reader: the same platform
			// and DevMod, the reader's address and logical address, the parent controller as
			// physical parent, then setDoorConfigDefaults before the role settings.
			door.setDevPlatform(DevPlatform.Z9_ZKC5);
			door.setDevMod(DevMod.DOOR_ZKC5);
			// The template index is 1 for muster and enrollment, the second name entry, and -1 for
			// paired. At -1 the name is always generated, and isDoorEnabledAt receives that same
			// index.
			door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(doorIndexInTemplateParams));
			if(
					(doorIndexInTemplateParams < 0) ||
					(doorIndexInTemplateParams >= devCreationTemplateParams.getDoorNames().size()) ||
					Strings.isBlank(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams))) {
				autoDoorName = true;
			} else {
				door.setName(devCreationTemplateParams.getDoorNames().get(doorIndexInTemplateParams));
			}
			// The door copies the reader's address, which lets later updates and removals find it
			// again by address.
			door.setAddress(credReader.getAddress());
			door.setLogicalAddress(credReader.getLogicalAddress());
			door.setPhysicalParent(parentOrTargetDev);
			/* set door config as required */
			setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams, inBio, LicenseFacade.check(Quantifiable.BIOMETRICS, actor));

			/* fix DevUses etc */
			credReader.setDevUse(DevUse.CRED_READER_DOOR);
			// The reader is linked to the new door and re-enabled, since the save path disabled
			// unused spares.
			credReader.setLogicalParent(door);
			credReader.setEnabled(true);
			if(paired) {
				door.setDevUse(DevUse.DOOR_EXIT);
				door.getDoorConfig().setDevActionsDisabled(true);
				// The exit door hangs logically under the entry door found by the scan. Areas are
				// not copied on this path.
				door.setLogicalParent(entryDoor);
			} else if(muster) {
				door.setDevUse(DevUse.DOOR_MUSTER);
				door.getDoorConfig().setDevActionsDisabled(true);
			} else if(enrollment) {
				door.setDevUse(DevUse.DOOR_ENROLLMENT);
				door.getDoorConfig().setDevActionsDisabled(true);
				door.getDoorConfig().setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
			}
			if(autoDoorName) {
				String doorSuffix = suffix;
				if(paired) doorSuffix += (" - " + stringFormatter.devUseToStr(DevUse.DOOR_EXIT));
				else if(muster) doorSuffix += " " + "Muster";
				else if(enrollment) doorSuffix += " " + "Enrollment";
				// The name is built from the optional parent prefix plus the title and suffix, for
				// example the title followed by "2 Muster" when muster is added on a 1-door board.
				door.setName(DoorNamer.buildDoorName(prefix, Messages.getString("DevTitles.door") + doorSuffix));
				if(paired) {
					door.setAutoSetName(true);
					door.setNameAuto();
				}
			}
			// Uniqueness is checked after the name is set, whether it was generated or taken from
			// the template.
			UniqueNameHelper.ensureNameUnique_Dev(door, session);

			// Any reader actuators found for the slot are claimed for the door: they get their
			// DevUse and logical parent, switch to auto naming and are enabled.
			if( readerGreenLed != null ) {
				readerGreenLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_GREEN);
				readerGreenLed.setLogicalParent(door);
				readerGreenLed.setAutoSetName(true);
				readerGreenLed.setNameAuto();
				readerGreenLed.setEnabled(true);
			}
			if( readerRedLed != null ) {
				readerRedLed.setDevUse(DevUse.ACTUATOR_CRED_READER_LED_RED);
				readerRedLed.setLogicalParent(door);
				readerRedLed.setAutoSetName(true);
				readerRedLed.setNameAuto();
				readerRedLed.setEnabled(true);
			}
			if( readerBeep != null ) {
				readerBeep.setDevUse(DevUse.ACTUATOR_CRED_READER_BEEPER);
				readerBeep.setLogicalParent(door);
				readerBeep.setAutoSetName(true);
				readerBeep.setNameAuto();
				readerBeep.setEnabled(true);
			}

			/* update */
			result.toUpdate.add(credReader);
			// The existing reader and actuators go to toUpdate, and only the new door goes to
			// toInsert.
			if( readerGreenLed != null ) {
				result.toUpdate.add(readerGreenLed);
			}
			if( readerRedLed != null ) {
				result.toUpdate.add(readerRedLed);
			}
			if( readerBeep != null ) {
				result.toUpdate.add(readerBeep);
			}

			/* insert */
			if(logger.isTraceEnabled())
				logger.trace(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Inserting: " + Logging.toRefString(door));
			result.toInsert.add(door);
		} else if(dbl) {
			// Double reader needs only the entry door: the spare reader becomes its second reader,
			// no door is created and no actuators are touched.
			if(entryDoor == null)
				throw new Exception("(entry) Door does not exist with address " + entryDoorAddress);
			// CredReader with logicalAddress XX has DevUse CRED_READER_DOOR?
			if(credReader.getDevUse() != null) {
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has DevUse " + credReader.getDevUse());
				throw new Exception("CredReader has DevUse");
			}
			// CredReader with logicalAddress XX has logicalParent
			if(credReader.getLogicalParent() != null) {
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: CredReader with logicalAddress " + credReaderLogicalAddress + " has logicalParent unid " + Logging.toRefString(credReader.getLogicalParent()));
				throw new Exception("CredReader has logicalParent unid");
			}

			/* fix DevUses etc */
			credReader.setDevUse(DevUse.CRED_READER_DOOR);
			// The spare reader becomes a reader of the entry door and is enabled.
			credReader.setLogicalParent(entryDoor);
			credReader.setEnabled(true);

			/* update */
			result.toUpdate.add(credReader);
		} else if(remove) {
			/* remove secondary door from IP controller */
			if(door == null)
				throw new Exception("Door does not exist with address " + doorAddress);
			else if(door.getDevUse() == null) {
				//do nothing
			} else if(door.getDevUse() == DevUse.DOOR_ELEVATOR) {
				// Doors whose DevUse is DOOR_ELEVATOR are refused. Doors with no DevUse or any
				// other DevUse go on to removal.
				logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Preventing removal of " + Logging.toRefString(door) + " because devUse=DOOR_ELEVATOR");
				throw new Exception("Attempt to remove Elevator Access Point - the Elevator must be removed instead");
			}

			/* release the door's cred reader and actuators */
			credReader.setDevUse(null);
			// Removal returns the reader to the free state the ADD_* checks require: no DevUse, no
			// logical parent and disabled. The reader's name is left as it is.
			credReader.setLogicalParent(null);
			credReader.setEnabled(false);
			// The reader goes to toUpdate, not toDelete, so the slot remains for a later ADD_*
			// request.
			result.toUpdate.add(credReader);

			if(readerGreenLed != null) {
				readerGreenLed.setDevUse(null);
				readerGreenLed.setLogicalParent(null);
				readerGreenLed.setEnabled(false);
				readerGreenLed.setAutoSetName(false);
				// Actuators get their default DevAddr names back along with no DevUse, no logical
				// parent and disabled.
				readerGreenLed.setName(readerGreenLedString);
				result.toUpdate.add(readerGreenLed);
			}
			if(readerRedLed != null) {
				readerRedLed.setDevUse(null);
				readerRedLed.setLogicalParent(null);
				readerRedLed.setEnabled(false);
				readerRedLed.setAutoSetName(true);
				readerRedLed.setName(readerRedLedString);
				result.toUpdate.add(readerRedLed);
			}
			if(readerBeep != null) {
				readerBeep.setDevUse(null);
				readerBeep.setLogicalParent(null);
				readerBeep.setEnabled(false);
				readerBeep.setAutoSetName(true);
				readerBeep.setName(readerBeepString);
				result.toUpdate.add(readerBeep);
			}

			/* delete door */
			result.toDelete.add(door);
		} else {
			throw new Exception("TODO");
		}

		/* update parent's DevCreationTemplateType */
		Controller parentOrTargetDevController = ObjectModel.proxySafeCast(parentOrTargetDev, Controller.class);
		// The current template type is read from the controller's config. This cast, like
		// proxySafeCast above, assumes the target is a Controller.
		DevCreationTemplateType devCreationTemplateType = parentOrTargetDevController.getControllerConfig().getDevCreationTemplateType();
		DevUse devUse = parentOrTargetDev.getDevUse();
		/* compute the resultingDevCreationTemplateType */
		DevCreationTemplateType updatedDevCreationTemplateType = resultingDevCreationTemplateType(devCreationTemplateType, devUse, paired, muster, enrollment, dbl, remove, entryDoorIndex);
		// The controller is added to toUpdate only when its template type actually changes. A
		// combination with no mapping, such as muster on a 2-door board, leaves the type as it was
		// and is only logged as a warning.
		if(updatedDevCreationTemplateType != devCreationTemplateType) {
			logger.info(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Applying " + devCreationTemplateParams.getType() + ": updating " + Logging.toRefString(parentOrTargetDev) + " from DevCreationTemplateType " + devCreationTemplateType + " to " + updatedDevCreationTemplateType);
			parentOrTargetDevController.getControllerConfig().setDevCreationTemplateType(updatedDevCreationTemplateType);
			result.toUpdate.add(parentOrTargetDev);
		} else {
			logger.warn(Logging.logPrefix(parentOrTargetDev) + "generateData_ForUpdate: Applying " + devCreationTemplateParams.getType() + ": NOT updating " + Logging.toRefString(parentOrTargetDev) + " from DevCreationTemplateType " + devCreationTemplateType);
		}

		// The caller receives the three lists: the new door, if any, in toInsert; the reader, its
		// actuators and possibly the controller in toUpdate; and a removed door in toDelete.
		return result;
	}



  /*
   * Selection of the correct resulting device creation template type, given the
   * current template type, the device use and the requested pairing change.
   * Returns the given template type when no change applies.
   */
  static DevCreationTemplateType resultingDevCreationTemplateType(
      DevCreationTemplateType devCreationTemplateType,
      DevUse devUse,
      boolean paired,
      boolean muster,
      boolean enrollment,
      boolean dbl,
      boolean remove,
      int entryDoorIndex)
  {
    // Works as a state table. The digits after PAIRED__DOOR_ name the doors that already have an
    // exit door. A paired add on entry index i adds door i+1, and a remove on index i drops it.
    // For example, PAIRED__DOOR_1_3 with paired on index 1 gives PAIRED__DOOR_1_2_3. Combinations
    // with no matching return fall through to the input type.
    switch (devCreationTemplateType) {
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY:
        // 1-door boards have a single spare reader, so the action flag alone picks one of the four
        // secondary variants. A remove request here changes nothing.
        if (paired)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED;
        else if (muster)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER;
        else if (enrollment)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT;
        else if (dbl)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER;
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER:
        // Removing from any 1-door variant returns to SECONDARY when the controller's DevUse is
        // IO_CONTROLLER_SECONDARY, and otherwise to PRIMARY.
        if (remove) {
          return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY :
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_PRIMARY;
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY:
        // 2- and 4-door boards track only pairing. Muster, enrollment and double-reader changes on
        // them leave the type unchanged.
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1:
        // From one paired door, pairing the other gives both. Removing the paired door's exit
        // returns to the unpaired type picked by DevUse. Any other index keeps the current type.
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY;
          }
        }
        break;
      // This mirrors the previous case: door 2 is paired, so an add must target index 0 and a
      // remove must target index 1.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY;
          }
        }
        break;
      // With both doors paired, removing door 1's exit (index 0) leaves door 2 paired, and
      // removing door 2's leaves door 1.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      // From door 1 alone, pairing door 2, 3 or 4 gives the two-door combination. Only removal at
      // index 0 returns to the unpaired type.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      // Door 3 is paired, so adds may target indexes 0, 1 or 3 and only a remove at index 2 undoes
      // it.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 3: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      // Adds on indexes 2 and 3 extend 1_2 to a triple. Removes on 0 and 1 leave the other single
      // door.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      // Adds on 0 and 1 extend 3_4 to 1_3_4 or 2_3_4. Removes on 2 and 3 leave door 4 or door 3
      // alone.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
          }
        }
        break;
      // Removing any one exit from the full set leaves the other three, so removing index 2 gives
      // 1_2_4.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
          }
        }
        break;
      // The InBio cases mirror the C5 ones entry for entry, returning the matching InBio types.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY:
        if (paired)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED;
        else if (muster)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER;
        else if (enrollment)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT;
        else if (dbl)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER;
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER:
        if (remove) {
          return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY :
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_PRIMARY;
        }
        break;
      // As for the C5 2-door board, only a paired add on index 0 or 1 changes an unpaired InBio
      // 2-door type.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      // From door 1 alone, a paired add on index 1, 2 or 3 adds that door. Only a remove at index
      // 0 goes back to the unpaired type chosen by DevUse.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 3: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
          }
        }
        break;
      // Removing one exit from the full InBio set leaves the other three, following the same
      // index-to-door rule as the C5 table.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
          }
        }
        break;
      // The C5 combinations with non-adjacent doors are listed here, after the InBio block. For
      // example, 1_3 plus an add on index 1 gives 1_2_3, and a remove on index 0 leaves door 3.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      // Door set 1_4: adds on index 1 or 2 fill in door 2 or 3, and removes on 0 or 3 leave door 4
      // or door 1.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      // A triple can only grow by its missing door, index 3 here, giving the full set. Removing
      // any member leaves the pair of the other two.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      // Door set 2_3_4 grows only through index 0, and a removal on index 1, 2 or 3 leaves the
      // remaining pair.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
          }
        }
        break;
      // The InBio non-adjacent combinations follow the same rule as their C5 counterparts above.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
          }
        }
        break;
      // Door set 1_3_4 grows only through index 1. Removing index 0, 2 or 3 leaves 3_4, 1_4 or
      // 1_3.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
          }
        }
        break;
    }
    // Reached when no transition matches. The input type comes back, and generateData_ForUpdate
    // treats that as no change and only logs a warning.
    return devCreationTemplateType;
  }
}
