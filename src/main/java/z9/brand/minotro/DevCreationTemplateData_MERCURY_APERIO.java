/*
 * Creates ASSA Aperio hubs and doors under a Mercury or HID Aero parent, and hands the request to
 * the ASSA Aperio template when the parent has another platform. The template type chooses a path.
 * One path puts doors straight under the parent. Another puts an RS-485 hub on the parent's serial
 * bus with an optional number of doors. The last makes a network hub that takes no doors in the
 * same request. Free hub port and address pairs, and free door addresses from 0 to 7, are found by
 * scanning the parent's existing children. Each new device joins its parent's child list before
 * the next search, so doors made in one call get distinct addresses. setDoorConfigDefaults_APERIO
 * supplies the door mode and timing defaults.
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

import z9.brand.mdi.DevCreationTemplateData_ASSA_APERIO;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.assa.aperio.AssaAperioControllerDevModConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbMethod;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.PrivacyButtonFunction;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.validation.UniquePin_CredHolder_Validator;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_MERCURY_APERIO extends DevCreationTemplateData
{
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_MERCURY_APERIO.class);

    /**
     * Kept so the ASSA Aperio fallback in generateData can be built with the same data layouts.
     */
    @SuppressWarnings("unused")
    private final List<DataLayout> dataLayouts;

    /**
     * Returns params for any type without checking it; an unsupported type is rejected later, when
     * generateData runs.
     */
    public static class Factory implements DevCreationTemplateDataFactory
    {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
        {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
        {
            return new DevCreationTemplateData_MERCURY_APERIO(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    public DevCreationTemplateData_MERCURY_APERIO(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
    {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    public static void setDoorConfigDefaults_APERIO(@NonNull DoorConfig doorConfig, @NonNull DevCreationTemplateParams devCreationTemplateParams)
    {
        // Card-only when unique PINs are disabled, otherwise card or unique PIN.
        doorConfig.setDefaultDoorMode(UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN());
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
        doorConfig.setAllDataLayouts(true);

        doorConfig.setStrikeReleaseMode(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.DEFAULT_STRIKE_RELEASE_MODE);
        // The strike time comes from the params when given, otherwise it falls back to 5000.
        if (devCreationTemplateParams.getDoorStrikeTime() != null)
        {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        }
        else
        {
            doorConfig.setStrikeTime(5000);
        }
        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null)
        {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        }
        else
        {
            // Without an explicit extended strike time, it is derived from the strike time just
            // set, so this step must come after that one.
            doorConfig.setExtendedStrikeTime(DevCreationTemplateData_IO_CONTROLLER_MERCURY_1501.EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
        }
        // The remaining values are the same for every Aperio door and are not taken from the
        // params.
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
        doorConfig.setPrivacyButtonFunction(PrivacyButtonFunction.PRIVACY);
    }

    /**
     * Door addresses under one parent run from MIN_DOOR_ADDRESS to MAX_DOOR_ADDRESS_AH30, eight
     * slots, shown in default names as door numbers 1 to 8.
     */
    private static final int MIN_DOOR_ADDRESS = 0;
    private static final int MAX_DOOR_ADDRESS_AH30 = 7;

    @Override
    public DevCreationTemplateDataResult generateData(final Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        // A null parent skips this fallback and is rejected further down. A parent on any platform
        // other than Mercury or HID Aero goes to the ASSA Aperio template with the same inputs and
        // its result is returned unchanged.
        if (   parentDev != null
            && parentDev.getDevPlatform() != DevPlatform.MERCURY
            && parentDev.getDevPlatform() != DevPlatform.HID_AERO)
        {
            // non-Mercury parent - use ASSA Aperio mechanism
            return new DevCreationTemplateData_ASSA_APERIO(nodeId, language, devCreationTemplateParams, dataLayouts).generateData(session, node, parentDev, account);
        }

        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        List<Object> result = new ArrayList<>();

        boolean ipHub;
        boolean hub;
        boolean doors;
        // The type sets three flags. DOOR_ASSA_APERIO makes doors only, the Mercury hub type makes
        // a serial hub, and the ASSA controller and Mercury IP types make a network hub. Any other
        // type throws.
        switch (devCreationTemplateParams.getType())
        {
            case DOOR_ASSA_APERIO:
                hub = false;
                doors = true;
                ipHub = false;
                break;
            case IO_CONTROLLER_MERCURY_APERIO_HUB:
                hub = true;
                doors = false;
                ipHub = false;
                break;
            case IO_CONTROLLER_ASSA_APERIO:
            case IO_CONTROLLER_MERCURY_APERIO_IP:
                hub = true;
                doors = false;
                ipHub = true;
                break;

            default:
                throw new IllegalArgumentException();
        }

        // An absent quantity means one; it only sets the door count on the door-only path.
        int rootQuantity = devCreationTemplateParams.getQuantity() == null ? 1 : devCreationTemplateParams.getQuantity();
        if (parentDev == null)
        {
            throw new IllegalArgumentException("Missing parentDev");
        }

        // A network hub cannot get doors in the same request, so any positive door quantity is
        // rejected.
        if (ipHub && devCreationTemplateParams.getQuantityDoor() != null && devCreationTemplateParams.getQuantityDoor() > 0)
        {
            throw new IllegalArgumentException("Doors cannot be created with an Aperio IP hub; add each door under the hub with its lock device ID as the address");
        }

        Controller aperioHub;
        if (hub)
        {
            aperioHub = new Controller();
            aperioHub.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

            AssaAperioControllerDevModConfig devModConfig = new AssaAperioControllerDevModConfig();
            aperioHub.setDevModConfig(devModConfig);
            // Links the module config back to its hub, so each refers to the other.
            aperioHub.getDevModConfig().setDev(aperioHub);

            if (!ipHub)
            {
                final int minAddress = MIN_DOOR_ADDRESS;
                // Works out to 63, so serial hub addresses run from 0 to 63.
                final int maxAddress = minAddress + (63 - minAddress);
                final int minPort = 1;
                final int maxPort;
                // Parents with the 2500 or 4502 modules offer ports 1 and 2; every other parent
                // offers only port 1.
                switch (parentDev.getDevMod())
                {
                    case IO_CONTROLLER_MERCURY_LP2500:
                    case IO_CONTROLLER_MERCURY_MP2500:
                    case IO_CONTROLLER_MERCURY_EP2500:
                    case IO_CONTROLLER_MERCURY_LP4502:
                    case IO_CONTROLLER_MERCURY_MP4502:
                    case IO_CONTROLLER_MERCURY_EP4502:
                        maxPort =  minPort +  (2 - minPort);
                        break;
                    default:
                        maxPort =  minPort + (1 - minPort);
                        break;
                }

                Integer availablePort = null;
                Integer availableAddress = null;
                // Scans port by port, lowest address first, and takes the first free pair. For
                // example, if port 1 already holds hubs at addresses 0 and 1, the new hub gets
                // port 1, address 2. The inner break leaves only the address loop, and the check
                // after it leaves the port loop.
                for(int port = minPort; port <= maxPort; port++)
                {
                    for(int address = minAddress; address <= maxAddress; address++)
                    {
                        if (aperioHubPortAddressAvailable( parentDev, port, address))
                        {
                            availablePort = port;
                            availableAddress = address;
                            break;
                        }
                    }
                    if (availablePort != null && availableAddress != null)
                    {
                        break;
                    }
                }
                // Reached when every address from 0 to 63 on every allowed port is in use.
                if (availablePort == null || availableAddress == null)
                {
                    throw new Exception("No available port or address, maxPort=" + maxPort);
                }
                aperioHub.setAddress(""+availableAddress);
                aperioHub.setPort(availablePort);
                // The default name carries the chosen address, for example "Aperio Hub 2", and
                // automatic naming is switched off.
                aperioHub.setName("Aperio Hub " + aperioHub.getAddress());
                aperioHub.setAutoSetName(false);

                // Applied after address, port and name but before module, platform, subtype,
                // parent and comm family, so those later values are the ones that remain.
                devCreationTemplateParams.applyTo(aperioHub, session);
                aperioHub.setEnabled(true);
                aperioHub.setDevMod(DevMod.IO_CONTROLLER_ASSA_APERIO_RS485);
                aperioHub.setDevPlatform(DevPlatform.MERCURY);
                aperioHub.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
                aperioHub.setPhysicalParent(parentDev);
                // Adding the hub to the parent's children lets later port and address searches on
                // this parent see it as taken.
                parentDev.getPhysicalChildren().add(aperioHub);
                aperioHub.setCommFamily(CommFamily.SERIAL);
            }
            else
            {
                aperioHub.setName("Aperio Hub " + aperioHub.getAddress());
                aperioHub.setAutoSetName(false);
                devCreationTemplateParams.applyTo(aperioHub, session);
                aperioHub.setEnabled(true);
                aperioHub.setDevMod(DevMod.IO_CONTROLLER_ASSA_APERIO);
                aperioHub.setDevPlatform(DevPlatform.ASSA_APERIO);
                aperioHub.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
                aperioHub.setPhysicalParent(parentDev);
                parentDev.getPhysicalChildren().add(aperioHub);
                aperioHub.setCommFamily(CommFamily.NETWORK);
            }
            aperioHub.setNode(node);
            aperioHub.setAccount(account);
            UniqueNameHelper.ensureNameUnique_Dev(aperioHub, session);
            result.add(aperioHub);
        }
        else
        {
            aperioHub = null;
        }

        if (doors || hub)
        {
            // The door count is the root quantity on the door-only path, and for a hub it is the
            // door quantity, with zero when absent.
            int quantity;
            if (doors)
            {
                quantity = rootQuantity;
            }
            else if (hub)
            {
                // hub / door
                quantity = devCreationTemplateParams.getQuantityDoor() == null ? 0 : devCreationTemplateParams.getQuantityDoor();
            }
            else
            {
                quantity = 0;
            }

            Dev doorParent;
            if (hub)
            {
                doorParent = aperioHub;
            }
            else
            {
                doorParent = parentDev;
            }

            // When the door parent, either the new hub or the given parent, is a network Aperio
            // hub, each door's address comes from the params instead of a search.
            boolean ipHubDoors = (doorParent.getDevMod() == DevMod.IO_CONTROLLER_ASSA_APERIO);

            // Only one door per call is allowed on that path, since every door would receive the
            // same address from the params.
            if (ipHubDoors && quantity > 1)
            {
                throw new IllegalArgumentException("Only one door at a time can be added to an Aperio IP hub, quantity=" + quantity);
            }

            for (int i = 0; i < quantity; i++)
            {
                Door door = new Door();
                door.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.DOOR_ASSA_APERIO);
                final String doorNumber;
                if (!ipHubDoors)
                {
                    Integer availableAddress = null;
                    // Picks the lowest address from 0 to 7 not used by an Aperio door child. Each
                    // new door joins doorParent's children further down, so the next pass skips
                    // its address. For example, three doors on an empty parent get addresses 0, 1
                    // and 2 and door numbers 1, 2 and 3.
                    for(int address = MIN_DOOR_ADDRESS; address <= MAX_DOOR_ADDRESS_AH30; address++)
                    {
                        if (aperioDoorAddressAvailable(doorParent, address))
                        {
                            availableAddress = address;
                            break;
                        }
                    }
                    if (availableAddress == null)
                    {
                        throw new Exception("No available address from 0 to 7");
                    }
                    door.setAddress("" + availableAddress);
                    doorNumber = "" + (availableAddress + 1);
                }
                else
                {
                    door.setAddress(devCreationTemplateParams.getAddress());
                    doorNumber = devCreationTemplateParams.getAddress();
                }
                // A name given in the params at position i is used. Otherwise the name is built
                // from the parent's name, the localized door type word and the door number.
                if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > i)
                {
                    door.setName(devCreationTemplateParams.getDoorNames().get(i));
                }
                else
                {
                    door.setName(DoorNamer.buildDoorName(doorParent.getName() + " ", stringFormatter.devTypeToStr(DevType.DOOR) + " " + doorNumber));
                }
                setDoorConfigDefaults_APERIO(door.getDoorConfig(), devCreationTemplateParams);
                // Params are applied to doors only on the door-only path; doors made with a hub
                // keep the defaults plus the per-position enabled flag.
                if (doors)
                {
                    devCreationTemplateParams.applyTo(door, session);
                }
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(i));
                door.setDevMod(DevMod.DOOR_ASSA_APERIO);
                door.setDevPlatform(DevPlatform.MERCURY);
                door.setPhysicalParent(doorParent);
                // Registering the door here is what moves the next address search on to a free
                // slot.
                doorParent.getPhysicalChildren().add(door);
                door.setNode(node);
                door.setAccount(account);

                UniqueNameHelper.ensureNameUnique_Dev(door, session);
                result.add(door);
            }
        }

        return new DevCreationTemplateDataResult(result);
    }

    /**
     * Returns false as soon as an RS-485 Aperio hub child of the parent already has this port and
     * address; children with other modules are ignored. The address is compared as its decimal
     * string, the same form setAddress receives above.
     */
    static boolean aperioHubPortAddressAvailable(Dev parent, int port, int address)
    {
        for (Dev child : parent.getPhysicalChildren())
        {
            if (child.getDevMod() == DevMod.IO_CONTROLLER_ASSA_APERIO_RS485)
            {
                if (NullSafe.equals(child.getPort(), port) && NullSafe.equals(child.getAddress(), ""+address))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false when an Aperio door child already uses this address, compared as a string; a
     * parent with no such children leaves every address free.
     */
    static boolean aperioDoorAddressAvailable(Dev parent, int address)
    {
        for (Dev child : parent.getPhysicalChildren())
        {
            if (child.getDevMod() == DevMod.DOOR_ASSA_APERIO)
            {
                if (NullSafe.equals(child.getAddress(), ""+address))
                {
                    return false;
                }
            }
        }
        return true;
    }

}
