/*
 * Creates device records for one template request: either a new hub controller under an existing
 * parent device, plus an optional batch of doors under that hub, or doors alone attached straight
 * to the parent. generateData picks the mode from the template type. It then scans the parent's
 * physical children for the first free port and address for the hub, and the first free address
 * 0–9 for each door. Each new device gets default settings and the template parameters, is linked
 * both ways to its parent and has its name made unique. Because each device joins its parent's
 * children list before the next search, later searches skip addresses already handed out in the
 * same call. The nested Factory creates the parameter objects and instances of this class.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DoorNamer;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_MERCURY_ENGAGE_GWE
        extends DevCreationTemplateData {
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_MERCURY_ENGAGE_GWE.class);
    private static final int MIN_DOOR_ADDRESS = 0;
    private static final int MAX_DOOR_ADDRESS = 9;  // max address on Engage hub is 9, so don't allow more than 10 children

    private final List<DataLayout> dataLayouts;

    /**
     * Factory the template framework calls: createDevCreationTemplateParams returns params
     * carrying only the requested type, and createTemplateData wraps the params and layouts into a
     * new instance of this class.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(
                DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language,
                @NotNull DevCreationTemplateParams devCreationTemplateParams,
                List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_MERCURY_ENGAGE_GWE(nodeId, language,
                    devCreationTemplateParams, dataLayouts);
        }
    }

    
    public DevCreationTemplateData_MERCURY_ENGAGE_GWE(Long nodeId,
            String language,
            DevCreationTemplateParams devCreationTemplateParams,
            List<DataLayout> dataLayouts) {
        // The base constructor keeps node id, language and params, which generateData reads back
        // as the inherited language and devCreationTemplateParams fields.
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * Returns the new devices in creation order: the hub first (hub mode only), then each door.
     * Throws if the type is unsupported, parentDev is null, or no free port/address is left.
     */
    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev,
            @CheckForNull Account account)
            throws Exception {
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        List<Object> result = new ArrayList<>();
        
        boolean hub; 
        final boolean doors;
        // Only two template types are handled: the hub type creates a hub and optionally doors
        // under it, the door type creates doors only. Any other type fails here with a
        // message-less IllegalArgumentException, before parentDev is even checked.
        switch(devCreationTemplateParams.getType()) {
        case IO_CONTROLLER_MERCURY_ENGAGE_GWE_RSI:
            hub = true;
            doors = false;
            break;
        case DOOR_ALLEGION_ENGAGE:
            hub = false;
            doors = true;
            break;
        default: throw new IllegalArgumentException();
        }
        
        // Defaults to 1 when no quantity is given, and is only used in doors-only mode; hub mode
        // always creates exactly one hub.
        final int rootQuantity = devCreationTemplateParams.getQuantity()==null?1:devCreationTemplateParams.getQuantity(); 
        
        if (parentDev==null) {
            throw new IllegalArgumentException("Missing parentDev");
        }
        Controller engageHub;
        
        if (hub) {
            engageHub = new Controller();
            engageHub.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
            // Determine first available port and address
            final int minAddress = 0;
            final int maxAddress = 63;
            final int minPort = 1;
            final int maxPort;
            // The six listed parent models allow ports 1 and 2; every other parent model only
            // allows port 1.
            switch(parentDev.getDevMod()) {
            case IO_CONTROLLER_MERCURY_EP2500:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_MP2500:
            case IO_CONTROLLER_MERCURY_EP4502:
            case IO_CONTROLLER_MERCURY_LP4502:
            case IO_CONTROLLER_MERCURY_MP4502:
                maxPort = 2;
                break;
            default:
                maxPort = 1;
            }
            Integer availablePort = null;
            Integer availableAddress = null;
            // Port-major search, stopping at the first free pair: if port 1 already has hubs at
            // addresses 0 and 1, the new hub gets port 1, address 2. Only when all 64 addresses on
            // port 1 are taken does a two-port parent move on to port 2, address 0.
            OUT:
            for (int port = minPort;port <=  maxPort;++port) {
                for (int address = minAddress;address <= maxAddress;++address) {
                    if (hubPortAddressAvailable(parentDev, port, address)) {
                        availablePort = port;
                        availableAddress = address;
                        break OUT;
                    }
                }
            }
            // Both values are set together, so either being null means the whole range was full.
            if (availablePort==null || availableAddress==null) {
                throw new Exception("No available port or address"+", maxPort="+maxPort);
            }
            // The address is stored as a plain decimal string, the same form the availability
            // checks compare against, and the name carries it too, e.g. address 3 gives the
            // localized model name followed by " 3".
            engageHub.setAddress(""+availableAddress);
            engageHub.setPort(availablePort);
            engageHub.setName(stringFormatter.devModToStr(DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI)+" "+availableAddress);
            engageHub.setAutoSetName(false);
            // Template params are applied first, so the fixed enabled flag, model, platform and
            // subtype set below always win over anything applyTo put there.
            devCreationTemplateParams.applyTo( engageHub, session);
            engageHub.setEnabled(true); // Override TemplateParams because hub will be enabled by default, but doors will not be
            engageHub.setDevMod(DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI);
            engageHub.setDevPlatform(DevPlatform.ALLEGION_RSI);
            engageHub.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
            engageHub.setPhysicalParent(parentDev);
            // Adding the hub to the parent's children makes it visible to hubPortAddressAvailable
            // in any later search on the same parent.
            parentDev.getPhysicalChildren().add(engageHub);
            engageHub.setCommFamily(CommFamily.SERIAL);
            engageHub.setSpeed(9600); // Engage hub runs at 9600 baud
            engageHub.setNode(node); 
            engageHub.setAccount(account); 
            // Runs once the name is final, so any renaming for uniqueness applies to the name this
            // device keeps.
            UniqueNameHelper.ensureNameUnique_Dev(engageHub, session);
            result.add(engageHub);
        }
        else {
            engageHub = null;
        }

        if (doors || hub) {
            final int quantity;
            if (doors) {
                quantity = rootQuantity;
            } 
            else if (hub) {
                // In hub mode the door count comes from the separate door quantity, defaulting to
                // 0, so a hub with no doors is created when it is absent.
                quantity = devCreationTemplateParams.getQuantityDoor()==null?0:devCreationTemplateParams.getQuantityDoor();
            }
            else {
                quantity = 0;
            }
            final Dev doorParent;
            // Doors hang under the hub just created, or directly under the given parent in
            // doors-only mode.
            if (hub) {
                doorParent = engageHub;
            } else {
                doorParent = parentDev; 
            }
            for (int i=0;i<quantity;++i) {
                // New Door
                Door door = new Door();
                door.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.DOOR_ALLEGION_ENGAGE);
                // Determine first available address
                Integer availableAddress=null;
                // Lowest free address wins: if the parent already has doors at 0 and 2, a request
                // for two doors gives addresses 1 and then 3.
                for (int address = MIN_DOOR_ADDRESS;address <= MAX_DOOR_ADDRESS;++address) {
                    if (doorAddressAvailable(doorParent, address)) {
                        availableAddress = address;
                        break;
                    }
                }
                if (availableAddress==null) {
                    throw new Exception("No available address from 0 to 9");
                }
                door.setAddress(""+availableAddress);
                // Name
                if (devCreationTemplateParams.getDoorNames()!=null &&
                    devCreationTemplateParams.getDoorNames().size()>i) {
                    door.setName(devCreationTemplateParams.getDoorNames().get(i));
                }
                else {
                    door.setName(DoorNamer.buildDoorName(doorParent.getName()+" ",
                            stringFormatter.devTypeToStr(DevType.DOOR)+" "+(availableAddress+1)));  
                }
                // Defaults are set before applyTo, so anything the params set replaces them.
                setDoorConfigDefaults(door.getDoorConfig(), devCreationTemplateParams);
    
                // In hub mode the params were already applied to the hub, so doors keep only the
                // defaults.
                if (doors) {
                    devCreationTemplateParams.applyTo(door, session);
                }
                // Set after applyTo so the per-index enabled flag decides the final state of each
                // door.
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(i));
                door.setDevMod(DevMod.DOOR_ALLEGION_ENGAGE);
                door.setDevPlatform(DevPlatform.ALLEGION_ENGAGE);
                door.setPhysicalParent(doorParent);
                // Without this add, the next loop pass would see the same free address again and
                // every door would get it.
                doorParent.getPhysicalChildren().add(door);
                door.setNode(node); 
                door.setAccount(account); 
                UniqueNameHelper.ensureNameUnique_Dev(door, session);
                result.add(door);
            }
        }
        
        // The returned devices are not saved here; the Session is only passed on to applyTo and
        // the name check.
        return new DevCreationTemplateDataResult(result);
    }

    /**
     * Fills every door with fixed defaults. Only strike time and extended strike time can come
     * from the params. The release mode and door-use tracking values are borrowed from the Mercury
     * 1501 template so both templates share them.
     */
    static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig,
            @NonNull DevCreationTemplateParams devCreationTemplateParams) {
        doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
        
        doorConfig.setAllDataLayouts(true);
        
        doorConfig.setStrikeReleaseMode(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.DEFAULT_STRIKE_RELEASE_MODE); 
        if (devCreationTemplateParams.getDoorStrikeTime()!=null) {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        }
        else {
            doorConfig.setStrikeTime(5000); 
        }
        if (devCreationTemplateParams.getDoorExtendedStrikeTime()!=null) {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        }
        else {
            // Derived from the strike time set just above, so a strike time supplied by the params
            // also drives the extended value; with none supplied, 5000 is passed to
            // EXT_STRIKE_TIME.
            doorConfig.setExtendedStrikeTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.EXT_STRIKE_TIME(doorConfig.getStrikeTime())); 
        }
        doorConfig.setMinStrikeTime(1000); 
        doorConfig.setFollowerStrikeTime(0); 
        doorConfig.setFollowerStrikeDelay(0); 
        doorConfig.setHeldTime(30000); 
        doorConfig.setExtendedHeldTime(60000);
        
        doorConfig.setHeldPreAlarmWarnTime(15000);
        doorConfig.setActivateStrikeOnRex(true);
        
        doorConfig.setDoorOpenClosedEvts(false); 
        doorConfig.setAccessGrantedDoorUseTracking(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.DOOR_USE_TRACKING);    
        doorConfig.setDevActionsDisabled(false); 
        doorConfig.setAllowCommands(false); 
        doorConfig.setSuppressRexEvt(false);
    }

    /**
     * A port/address pair is taken only by a child with the same hub model on the same port with
     * the same address string; children of other models never block it.
     */
    static boolean hubPortAddressAvailable(Dev parent, int port, int address) {
        for (Dev child : parent.getPhysicalChildren()) {
            if (child.getDevMod()==DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE_RSI &&
                NullSafe.equals(child.getPort(), port) &&
                NullSafe.equals(child.getAddress(), ""+address)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Checks only children with the door model; the port is ignored, and the address is matched as
     * its decimal string.
     */
    static boolean doorAddressAvailable(Dev parent, int address) {
        for (Dev child : parent.getPhysicalChildren()) {
            if (child.getDevMod()==DevMod.DOOR_ALLEGION_ENGAGE &&
                NullSafe.equals(child.getAddress(), ""+address)) {
                return false;
            }
        }
        return true;
    }
}
