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

/*
 * Builds device creation template data for ZK C5 / InBio controllers managed through SPCore:
 * the factory, the template-type to DevMod mappings, the door configuration defaults, and
 * the entry point that chooses between the update and save generation paths.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY extends DevCreationTemplateData {
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY.class);

    
    /**
     * Creates params carrying only the type; every other field stays null, which makes
     * setDoorConfigDefaults fall back to class defaults.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
                                    
                DevCreationTemplateParams result = new DevCreationTemplateParams(type);
                return result;

        }
        
        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            // The data layouts list is kept by reference, not copied.
            return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }
    
    static final boolean AUTO_NAME_EXIT_DOORS=true;


    static final boolean CRED_HOLDER_BASED=true;
    static final boolean USE_ALL_DATA_LAYOUTS=true;
    
    static final int DEFAULT_PIN_LENGTH=4;



    static final int DEFAULT_EMERGENCY_CODE_PIN_LENGTH=4;
    
    
    /**
     * Upper limits for one controller; default485PollingPort accepts addresses up to MAX_READERS.
     */
    static final int MAX_DOORS=8; 
    static final int MAX_READERS=8;
    static final int MAX_AUX_INS=2;
    static final int MAX_AUX_OUTS=1;
    
    static final boolean USE_KEY_MAP=true;

    static final int DEFAULT_DOOR_STRIKE_TIME=5000;
    static final int DEFAULT_DOOR_HELD_TIME=30000;
    static final int DEFAULT_EXT_DOOR_HELD_TIME=60000;
        
    static final int DEFAULT_MIN_STRIKE_TIME=0;
    static final int DEFAULT_FOLLOWER_STRIKE_TIME=0;
    static final int DEFAULT_FOLLOWER_STRIKE_DELAY=0;
    
    
    
    static final int DEFAULT_HELD_PRE_ALARM_WARN_TIME=10000;
    
    // extended strike time defaults to four times the regular strike time
    static int DEFAULT_EXT_DOOR_STRIKE_TIME(int strikeTime) { return strikeTime*4; }

    static final DoorStrikeReleaseMode DEFAULT_DEFAULT_STRIKE_RELEASE_MODE=DoorStrikeReleaseMode.END_OF_STRIKE_TIME;

    static final boolean DEFAULT_DOOR_OPEN_CLOSED_EVENTS=false;
    static final boolean DEFAULT_SUPPRESS_REX_EVENTS=true;
    static final int DEFAULT_ACTUATOR_PULSE_TIME=1000;

    static final boolean DOOR_CONTACT_ENABLED_BY_DEFAULT=true;
    
    static final boolean USE_ZERO_FOR_485_READER_ADDRESS=false;
    
    static final boolean DEV_ACTIONS_DISABLED_EXIT_MUSTER_ENROLLMENT=true;
	
	static final boolean ZK_READERS_BY_DEFAULT_FOR_INBIO=false;
	
	private final List<DataLayout> dataLayouts;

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
     * Maps a secondary or paired sub-controller template type to the onboard DevMod of its family,
     * C5 or InBio. Returns null for a null type and for any type not listed, including the
     * controller-level types handled by toControllerDevMod.
     */
    static DevMod toSubControllerDevMod(DevCreationTemplateType devCreationTemplateType) {
        if (devCreationTemplateType==null)
            return null;
        switch(devCreationTemplateType) {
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
     * Maps the add and remove variants of each controller template type to the controller DevMod
     * with its door count. Returns null for a null or unlisted type, so callers must handle null.
     */
    static DevMod toControllerDevMod(DevCreationTemplateType devCreationTemplateType) {
        if (devCreationTemplateType==null)
            return null;
        switch(devCreationTemplateType) {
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
    
    public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams, boolean inBio, boolean bioLicensed) {
        doorConfig.setAccessGrantedDoorUseTracking(DoorUseTracking.NONE);
        doorConfig.setActivateStrikeOnRex(true);
        // A null params object or a null strike time in it both fall back to
        // DEFAULT_DOOR_STRIKE_TIME (5000), so params may be omitted entirely.
        if(devCreationTemplateParams!=null&&devCreationTemplateParams.getDoorStrikeTime()!=null)
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        else
            doorConfig.setStrikeTime(DEFAULT_DOOR_STRIKE_TIME);
        if(devCreationTemplateParams!=null&&devCreationTemplateParams.getDoorExtendedStrikeTime()!=null)
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
		else
			doorConfig.setExtendedStrikeTime(DEFAULT_EXT_DOOR_STRIKE_TIME(doorConfig.getStrikeTime()));
        // Held times are never taken from params, only from the class defaults (30000 and 60000).
        doorConfig.setHeldTime(DEFAULT_DOOR_HELD_TIME);
        doorConfig.setExtendedHeldTime(DEFAULT_EXT_DOOR_HELD_TIME);

        doorConfig.setMinStrikeTime(DEFAULT_MIN_STRIKE_TIME);
        doorConfig.setFollowerStrikeTime(DEFAULT_FOLLOWER_STRIKE_TIME);
        doorConfig.setFollowerStrikeDelay(DEFAULT_FOLLOWER_STRIKE_DELAY);

        doorConfig.setHeldPreAlarmWarnTime(DEFAULT_HELD_PRE_ALARM_WARN_TIME);
        doorConfig.setStrikeReleaseMode(DEFAULT_DEFAULT_STRIKE_RELEASE_MODE);
        doorConfig.setDoorOpenClosedEvts(DEFAULT_DOOR_OPEN_CLOSED_EVENTS);
        doorConfig.setSuppressRexEvt(DEFAULT_SUPPRESS_REX_EVENTS);
        
        // biometric door modes only when the controller is an InBio and biometrics are licensed
        if(inBio&&bioLicensed) {
            // The DISABLE flag removes the unique PIN option from every default mode here, so door
            // modes follow that validator setting rather than the template params.
            doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE?CommonDoorModes.BIO_ONLY_OR_CARD_ONLY():CommonDoorModes.BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN());
        }
        else
            doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE?CommonDoorModes.CARD_ONLY():CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        
        
        // Creates the APB config only when absent so an existing one keeps its other settings;
        // only the method is forced to NONE. The ENROLLMENT and MUSTER defaults do not do this and
        // need a non-null APB config beforehand, so call setDoorConfigDefaults first.
        if(doorConfig.getApbConfig()==null)
                doorConfig.setApbConfig(new ApbConfig());
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
    }

    /**
     * Overrides a door already filled by setDoorConfigDefaults for an enrollment reader: card
     * only, no REX strike, no commands or device actions, and all data layouts accepted.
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
     * Same overrides as enrollment except the door mode still honours the unique PIN setting and
     * two values come from class constants.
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
     * Throws on null and on any DevMod other than the six SPCore ZK controllers, so onboard
     * sub-controller DevMods are rejected here.
     */
    public static boolean isInBioDevMod(DevMod devMod) {
        if (devMod==null)
            throw new IllegalArgumentException("null DevMod");
        switch(devMod) {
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
        // Only addresses 1 to 8 are valid; for example address 3 polls on port 5. Any other value,
        // including 0, throws.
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
    
    
    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentOrTargetDev, @CheckForNull Account account) throws Exception {        
        // The template type alone decides the path: types flagged forUpdate modify an existing
        // device passed as parentOrTargetDev, all others build and save new data. Session and a
        // null account are passed through unchanged.
        if (this.devCreationTemplateParams.getType().forUpdate)
            return this.generateData_ForUpdate(session, node, parentOrTargetDev, account);
        else
            return this.generateData_ForSave(session, node, parentOrTargetDev, account);
    }
    
    
}
