/*
 * Builds the device records for one Cypress OSM 1000 I/O controller board from a template: the
 * controller, a strike actuator, door contact and REX sensors, a DATA01 reader and an OSDP reader,
 * plus one or two doors. The nested Factory makes the params and the instance. generateData reads
 * the template type to pick a plain, paired (entry plus exit door) or muster layout, and returns
 * every object it builds in one list, in creation order. Doors are linked to their reader and I/O
 * through logical parents. setDoorConfigDefaults fills door timing and mode, and
 * findNextFreePort_PollingAddress picks the OSDP reader's polling address.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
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
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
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
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_CYPRESS_OSM_1000 extends DevCreationTemplateData {

    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_CYPRESS_OSM_1000.class);

    /**
     * When true, the muster layout gets no entry door, and reader 1 goes to the muster door alone.
     */
    private static final boolean MUSTER_EXCLUDES_ENTRY_DOOR = true;

    private static final boolean USE_CRED_READER_BEEP = false;
    private static final boolean USE_CRED_READER_LED = false;
    /**
     * All times are in milliseconds, so STRIKE_TIME is 10 000 ms and HELD_TIME is 30 000 ms.
     */
    public static final int STRIKE_TIME = 10 * 1000;
    public static final int HELD_TIME = 30 * 1000;
    public static int EXT_STRIKE_TIME(int EXT_STRIKE_TIME) {
        return HELD_TIME;
    }
    public static final int EXT_HELD_TIME = 60 * 1000;
    public static final int ACTUATOR_PULSE_TIME= 10 * 1000;
    public static final boolean ACTIVATE_STRIKE_ON_REX = true;

    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_IO_CONTROLLER_CYPRESS_OSM_1000(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    /**
     * This field is static and not final, so it can be changed at runtime. While it is true, the
     * OSDP reader on the second reader address is created in every layout.
     */
    static boolean CREATE_SPARE_OSDP_READER_FOR_SINGLE = true;
    private final List<DataLayout> dataLayouts;
    /**
     * This is the highest polling address tried, so the range is 0 to 15 inclusive, 16 addresses
     * in all.
     */
    static final int MAX_OSDP_POLLING_ADDRESS = 15;

    public DevCreationTemplateData_IO_CONTROLLER_CYPRESS_OSM_1000(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * Overwrites each door setting listed here; only strike time and extended strike time honour
     * the template params. Params may be null, and then both fall back to constants. Example:
     * params with strike time 5000 and no extended time give a strike time of 5000 and an extended
     * strike time of 30 000, taken from EXT_STRIKE_TIME, which yields HELD_TIME.
     */
    public static void setDoorConfigDefaults(@NonNull DoorConfig doorConfig, @CheckForNull DevCreationTemplateParams devCreationTemplateParams) {
        doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);
        if((devCreationTemplateParams != null) && (devCreationTemplateParams.getDoorStrikeTime() != null)) {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        } else {
            doorConfig.setStrikeTime(STRIKE_TIME);
        }

        if((devCreationTemplateParams != null) && (devCreationTemplateParams.getDoorExtendedStrikeTime() != null)) {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        } else {
            doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
        }

        doorConfig.setHeldTime(HELD_TIME);
        doorConfig.setExtendedHeldTime(EXT_HELD_TIME);
        doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
        doorConfig.setStrikeReleaseMode(DoorStrikeReleaseMode.ON_OPEN);
        doorConfig.setDevActionsDisabled(false);
        // An ApbConfig is created only when none exists, so an existing one keeps its other fields
        // while its method is forced to NONE.
        if(doorConfig.getApbConfig() == null) {
            doorConfig.setApbConfig(new ApbConfig());
        }
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
    }

    @Override
    public DevCreationTemplateDataResult generateData(final Session session, final Node node, Dev parentDev, @CheckForNull final Account account) throws Exception {
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        final List<Object> result = new ArrayList<>();

        DevNamer namer = new DevNamer(session);

        // A missing default key map is only logged; every reader built below then gets a null key
        // map.
        KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
        if (defaultKeyMap == null) {
            logger.warn("Default key map not found");
        }

        final boolean paired;
        final boolean muster;

        // Any type other than the paired and muster types falls through to the plain single-door
        // layout.
        switch(devCreationTemplateParams.getType()) {
            case IO_CONTROLLER_CYPRESS_OSM_1000_PAIRED:    paired = true;    muster = false;   break;
            case IO_CONTROLLER_CYPRESS_OSM_1000_MUSTER:    paired = false;   muster = true;    break;
            case IO_CONTROLLER_CYPRESS_OSM_1000:
            default:                   paired = false;   muster = false;   break;
        }

        // Only door 0 can be a muster door here, because musterDoor1 is false in every branch.
        final boolean musterDoor0, musterDoor1;
        if(muster) {
            musterDoor0 = true;
            musterDoor1 = false;
        } else {
            musterDoor0 = musterDoor1 = false;
        }
        // In muster layout the board I/O is treated as auxiliary: devices are named "AUX" plus
        // their address, and no door use is set.
        final boolean onlyAuxIO = musterDoor0;

        //Board........................................................................................................................................
        Controller cParent = new Controller();
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        // Params are applied before the settings below, so the later setters overwrite enabled,
        // comm family, model, sub type, parent, node and account. A name given by the template
        // survives, because the simple namer runs only when no name was given.
        devCreationTemplateParams.applyTo(cParent, session);

        cParent.setEnabled(true);
        cParent.setCommFamily(CommFamily.SERIAL);

        if(cParent.getName() == null) {
            namer.setSimpleName(cParent);
        }
        cParent.setDevMod(DevMod.IO_CONTROLLER_CYPRESS_OSM_1000);
        cParent.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);
        cParent.setAccount(account);
        // Runs after node and account are set, so the name is made unique against the other
        // devices before child names are built from it.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);
        result.add(cParent);

        final Controller c1 = cParent;

        List<Door> doors = new ArrayList<>();
        List<Sensor> rexs = new ArrayList<>();
        List<Sensor> doorContacts = new ArrayList<>();
        List<CredReader> credReaders = new ArrayList<>();

        //Door/Reader devices.........................................................................................................................................
        {
            // The prefix uses the controller's final name, so every child name starts with the
            // name that passed the uniqueness check.
            final String prefix = cParent.getName() + " ";
            int side = 0;
            final String suffix = "";

            //Strike
            Actuator strike = new Actuator();
            {
                strike.setEnabled(true);
                DevAddr devAddr = DevAddr.CYPRESS_OSM_1000_ACTUATOR_STRIKE;
                // Door-use names come from the string formatter for the address, with "Door
                // Strike" as the fallback text.
                strike.setName(prefix + (onlyAuxIO ? ("AUX " + devAddr.getAddress()) : stringFormatter.devAddrToDefaultName(devAddr, "Door Strike")));
                strike.setAddress(devAddr.getAddress());
                strike.setDevMod(DevMod.ACTUATOR_DIGITAL);
                if (!onlyAuxIO) {
                    strike.setDevUse(z9.om.dev.DevUse.ACTUATOR_DOOR_STRIKE);
                }
                strike.setPhysicalParent(c1);
                strike.setNode(node);
                result.add(strike);
            }

            Actuator readerGreenLed = null;
            Actuator readerBeep = null;

            //Door Contact
            Sensor doorContact = new Sensor();
            {
                doorContact.setEnabled(true);
                DevAddr devAddr = DevAddr.CYPRESS_OSM_1000_SENSOR_IN1;
                doorContact.setName(prefix + (onlyAuxIO ? ("AUX " + devAddr.getAddress()) : stringFormatter.devAddrToDefaultName(devAddr, "Door Contact")));
                doorContact.setAddress(devAddr.getAddress());
                doorContact.setDevMod(DevMod.SENSOR_DIGITAL);
                if (!onlyAuxIO) {
                    doorContact.setDevUse(z9.om.dev.DevUse.SENSOR_DOOR_CONTACT);
                }
                doorContact.setPhysicalParent(c1);
                doorContact.getSensorConfig().setInvert(false);
                doorContact.getSensorConfig().setRecordData(false);
                doorContact.setNode(node);
                result.add(doorContact);
                doorContacts.add(doorContact);
            }

            //REX
            Sensor rex = new Sensor();
            {
                rex.setEnabled(true);
                DevAddr devAddr = DevAddr.CYPRESS_OSM_1000_SENSOR_IN2;
                rex.setName(prefix + (onlyAuxIO ? ("AUX " + devAddr.getAddress()) : stringFormatter.devAddrToDefaultName(devAddr, "REX")));
                rex.setAddress(devAddr.getAddress());
                rex.setDevMod(DevMod.SENSOR_DIGITAL);
                if (!onlyAuxIO) {
                    rex.setDevUse(z9.om.dev.DevUse.SENSOR_REX);
                }
                rex.setPhysicalParent(c1);
                // The REX input is inverted, while the door contact above is not.
                rex.getSensorConfig().setInvert(true);
                rex.getSensorConfig().setRecordData(false);
                rex.setNode(node);
                result.add(rex);
                rexs.add(rex);
            }

            //Cred Reader
            {
                CredReader cr = new CredReader();
                cr.setDevUse(DevUse.CRED_READER_DOOR);
                cr.setEnabled(true);
                DevAddr devAddr = DevAddr.CYPRESS_OSM_1000_CRED_READER1;
                cr.setName(prefix + stringFormatter.devAddrToDefaultName(devAddr, "" + Messages.getString("DevTitles.credReader")));
                CredReaderConfig credReaderConfig = cr.getCredReaderConfig();
                credReaderConfig.setCommType(CredReaderCommType.DATA01);
                credReaderConfig.setLedType(CredReaderLedType._1_WIRE);
                // The DATA01 reader gets no tamper type; the OSDP reader below reports tamper over
                // OSDP.
                credReaderConfig.setTamperType(null);
                setDataLayouts(cr, dataLayouts);
                credReaderConfig.setKeyMap(defaultKeyMap);
                cr.setAddress(devAddr.getAddress());
                cr.setPhysicalParent(c1);
                cr.setNode(node);
                result.add(cr);
                credReaders.add(cr);
            }

            //Spare OSDP Cred Reader/Port if Only One Reader
            if(CREATE_SPARE_OSDP_READER_FOR_SINGLE || paired || musterDoor1) {
                CredReader cr = new CredReader();
                cr.setDevUse(paired || musterDoor1 ? DevUse.CRED_READER_DOOR : null);
                cr.setEnabled(paired || musterDoor1);
                DevAddr devAddr = DevAddr.CYPRESS_OSM_1000_CRED_READER2;
                cr.setName(prefix + stringFormatter.devAddrToDefaultName(devAddr, "" + Messages.getString("DevTitles.credReader")));
                CredReaderConfig credReaderConfig = cr.getCredReaderConfig();
                credReaderConfig.setCommType(CredReaderCommType.OSDP_HALF_DUPLEX);
                credReaderConfig.setLedType(CredReaderLedType.OSDP);
                credReaderConfig.setTamperType(CredReaderTamperType.OSDP);
                setDataLayouts(cr, dataLayouts);
                credReaderConfig.setKeyMap(defaultKeyMap);
                cr.setAddress(devAddr.getAddress());
                // The polling address is chosen against the controller's own port and the ports of
                // its OSDP half-duplex children.
                cr.setPort(findNextFreePort_PollingAddress(cParent));
                cr.setPhysicalParent(c1);
                cr.setNode(node);
                result.add(cr);
                credReaders.add(cr);
            }

            //Door..........................................................................................................................................
            if(!MUSTER_EXCLUDES_ENTRY_DOOR || !musterDoor0) {
                Door door = new Door();
                door.setDevMod(DevMod.DOOR_OSDP);
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(0));
                // The first template door name wins when one is given; otherwise the name is built
                // from the controller name and the localized door title.
                if(devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > 0) {
                    door.setName(devCreationTemplateParams.getDoorNames().get(0));
                } else {
                    door.setName(DoorNamer.buildDoorName(cParent.getName() + " ", "" + Messages.getString("DevTitles.door")));
                }
                CredReader cr = credReaders.get(0);
                // The door takes its address from its reader.
                door.setAddress(cr.getAddress());
                cr.setLogicalParent(door);
                door.setPhysicalParent(cParent);
                cParent.getPhysicalChildren().add(door);

                //Door Config....................................................................................................................................................
                final DoorConfig doorConfig = door.getDoorConfig();
                setDoorConfigDefaults(doorConfig, devCreationTemplateParams);

                // assign devs
                strike.setLogicalParent(door);
                doorContact.setLogicalParent(door);
                rex.setLogicalParent(door);
                if(readerGreenLed != null) {
                    readerGreenLed.setLogicalParent(door);
                }
                if(readerBeep != null) {
                    readerBeep.setLogicalParent(door);
                }

                // Auto naming is switched on and applied only after each device has its door as
                // logical parent.
                cr.setAutoSetName(true);
                DbFacade.setNameAuto(cr);
                strike.setAutoSetName(true);
                DbFacade.setNameAuto(strike);
                doorContact.setAutoSetName(true);
                DbFacade.setNameAuto(doorContact);
                rex.setAutoSetName(true);
                DbFacade.setNameAuto(rex);

                door.setNode(node);
                door.setAccount(account);
                UniqueNameHelper.ensureNameUnique_Dev(door, session);
                result.add(door);
                doors.add(door);
            }

            // Plain layout: there is no second door, so both readers are auto-named here,
            // including the disabled spare OSDP reader.
            if(!paired && !muster) {
                for(CredReader cr : credReaders) {
                    cr.setAutoSetName(true);
                    DbFacade.setNameAuto(cr);
                }
            } else {
                //Door..........................................................................................................................................
                Door door = new Door();
                door.setDevMod(DevMod.DOOR_OSDP);
                if(paired) {
                    door.setDevUse(DevUse.DOOR_EXIT);
                } else {
                    door.setDevUse(DevUse.DOOR_MUSTER);
                }
                // Both paired and muster layouts read the enable flag at index 0 here.
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(paired || musterDoor0 ? 0 : 1));
                if(paired) {
                    // The exit door's logical parent is the entry door. That door is doors index
                    // 0, because the paired layout always creates it above.
                    door.setLogicalParent(doors.get(0));
                }
                door.setNameAuto();
                // Muster uses reader 1 (index 0), since no entry door took it; paired uses the
                // OSDP reader at index 1.
                CredReader cr = credReaders.get(musterDoor0 ? 0 : 1);
                door.setAddress(cr.getAddress());
                cr.setLogicalParent(door);
                door.setPhysicalParent(cParent);
                cParent.getPhysicalChildren().add(door);

                //Door Config....................................................................................................................................................
                final DoorConfig doorConfig = door.getDoorConfig();
                setDoorConfigDefaults(doorConfig, devCreationTemplateParams);

                // In muster layout the strike, contact and REX get no logical parent and keep
                // their "AUX" names.
                if(musterDoor0) {
                    if(readerGreenLed != null) {
                        readerGreenLed.setLogicalParent(door);
                    }
                    if(readerBeep != null) {
                        readerBeep.setLogicalParent(door);
                    }
                }

                cr.setAutoSetName(true);
                DbFacade.setNameAuto(cr);

                door.setNode(node);
                door.setAccount(account);
                UniqueNameHelper.ensureNameUnique_Dev(door, session);
                result.add(door);
                doors.add(door);
            }
        }

        return new DevCreationTemplateDataResult(result);
    }

    /**
     * Collects the parent's port and the ports of OSDP half-duplex reader children, then returns
     * the lowest unused address from 0 to 15. Children of other types, with other comm types, or
     * with no port are skipped. Example: a parent on port 0 with one OSDP child on port 1 yields
     * 2. With no parent port and no OSDP children the result is 0. If all 16 addresses are taken
     * it throws a RuntimeException.
     */
    static int findNextFreePort_PollingAddress(@NonNull Dev parentDev) {
        TreeSet<Integer> taken = new TreeSet<>();
        if(parentDev.getPort() != null) taken.add(parentDev.getPort());
        for(Dev child : parentDev.getPhysicalChildren()) {
            if(child.getDevType() != DevType.CRED_READER) continue;
            CredReader credReader = (CredReader)ObjectModel.proxySafeCast(child, CredReader.class);
            if(credReader.getCredReaderConfig().getCommType() != CredReaderCommType.OSDP_HALF_DUPLEX) continue;
            if(child.getPort() == null) continue;
            taken.add(child.getPort());
        }
        for(int i = 0 ; i <= MAX_OSDP_POLLING_ADDRESS ; i++) {
            if(!taken.contains(i)) return i;
        }
        throw new RuntimeException("No available polling address");
    }
}
