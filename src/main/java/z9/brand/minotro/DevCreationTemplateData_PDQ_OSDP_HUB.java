/*
 * Builds the device tree for a PDQ OSDP hub: one network controller and one door with a strike
 * actuator, door contact and REX sensors, and a cred reader. The nested Factory creates instances,
 * and the constructor keeps the data layouts that generateData later gives to the reader.
 * generateData creates every object in order, links each one to the controller and the door, and
 * returns them all in one result list. setDoorConfigDefaults fills the door's config from the
 * template params where they hold a value and from the class constants where they do not. Child
 * names start from the controller's name, which is made unique before any child is named.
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

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.license.LicenseFacade;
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
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;

/**
 * PDQ OSDP HUB dev creation data: a controller with one door (strike, door contact, REX and an
 * OSDP cred reader).<br>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_PDQ_OSDP_HUB extends DevCreationTemplateData {

    /**
     * Used only to warn when the AUTO key map has no equivalent in the session.
     */
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_PDQ_OSDP_HUB.class);

    /**
     * Strike time, in milliseconds - normal<br>
     */
    public static final int STRIKE_TIME = 10 * 1000;

    /**
     * Held door time, in milliseconds.<br>
     */
    public static final int HELD_TIME = 30 * 1000;

    /**
     * Extended held door time, in milliseconds.<br>
     */
    public static final int EXT_HELD_TIME = 60 * 1000;

    /**
     * Actuator pulse time, in milliseconds.<br>
     */
    public static final int ACTUATOR_PULSE_TIME = 10 * 1000;

    /**
     * Strike activate on REX event.<br>
     */
    public static final boolean ACTIVATE_STRIKE_ON_REX = false;

    /**
     * Both methods only construct objects: the params get just their type, and the template data
     * gets the arguments exactly as passed.
     */
    public static class Factory implements DevCreationTemplateDataFactory {

        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(final DevCreationTemplateType type) {
            final DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(final Long nodeId,
                                                          final String language,
                                                          @NotNull final DevCreationTemplateParams devCreationTemplateParams,
                                                          final List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_PDQ_OSDP_HUB(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    /**
     * Extended strike time, in milliseconds; the argument is ignored.<br>
     */
    public static int EXT_STRIKE_TIME(int EXT_STRIKE_TIME) {
        // EXT_HELD_TIME is 60000 ms, so this always returns 30000 ms, whatever strike time
        // setDoorConfigDefaults passes in.
        return EXT_HELD_TIME / 2;
    }

    /**
     * Set once in the constructor and given to the single cred reader that generateData creates.
     */
    private final List<DataLayout> dataLayouts;

    public DevCreationTemplateData_PDQ_OSDP_HUB(final Long nodeId,
                                                final String language,
                                                final DevCreationTemplateParams devCreationTemplateParams,
                                                final List<DataLayout> dataLayouts) {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * Params may be null, and then every value comes from the constants. Strike time and extended
     * strike time each take the param value only when the params and that value are both non-null.
     * For example, a strike time of 5000 with no extended value gives a strike time of 5000 and an
     * extended strike time of 30000. Held times, door mode, release mode, the actions flag and the
     * APB method are always overwritten with the fixed defaults.
     */
    public static void setDoorConfigDefaults(@NonNull final DoorConfig doorConfig, @CheckForNull final DevCreationTemplateParams devCreationTemplateParams) {

        doorConfig.setActivateStrikeOnRex(ACTIVATE_STRIKE_ON_REX);

        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorStrikeTime() != null) {
            doorConfig.setStrikeTime(devCreationTemplateParams.getDoorStrikeTime());
        } else {
            doorConfig.setStrikeTime(STRIKE_TIME);
        }

        if (devCreationTemplateParams != null && devCreationTemplateParams.getDoorExtendedStrikeTime() != null) {
            doorConfig.setExtendedStrikeTime(devCreationTemplateParams.getDoorExtendedStrikeTime());
        } else {
            doorConfig.setExtendedStrikeTime(EXT_STRIKE_TIME(doorConfig.getStrikeTime()));
        }

        doorConfig.setHeldTime(HELD_TIME);
        doorConfig.setExtendedHeldTime(EXT_HELD_TIME);
        doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
        doorConfig.setStrikeReleaseMode(DoorStrikeReleaseMode.ON_OPEN);
        doorConfig.setDevActionsDisabled(false);
        // An existing ApbConfig is kept and only a missing one is created, so the next line can
        // always set its method to NONE.
        if (doorConfig.getApbConfig() == null) {
            doorConfig.setApbConfig(new ApbConfig());
        }
        doorConfig.getApbConfig().setApbMethod(ApbMethod.NONE);
    }

    @Override
    public DevCreationTemplateDataResult generateData(final Session session, final Node node, final Dev parentDev, @CheckForNull final Account account) throws Exception {

        // Runs before anything is built, so the license check happens before any object exists.
        LicenseFacade.verifyDevPlatform(DevPlatform.PDQ, account);

        final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        final List<Object> result = new ArrayList<>();

        final DevNamer namer = new DevNamer(session);

        // If no equivalent key map is found, a warning is logged and the reader below gets a null
        // key map.
        final KeyMap defaultKeyMap = findEquivalentKeyMap(session, CommonKeyMaps.AUTO());
        if (defaultKeyMap == null) {
            logger.warn("Default key map not found");
        }

        // put in controller
        final Controller cParent = new Controller();
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

        // applyTo runs before the fixed settings that follow, so enabled, comm family, mod,
        // subtype, parents, node and account replace whatever the params set. The name is
        // generated only if the params left it null.
        devCreationTemplateParams.applyTo(cParent, session);

        cParent.setEnabled(true);
        cParent.setCommFamily(CommFamily.NETWORK);
        if (cParent.getName() == null) {
            namer.setSimpleName(cParent);
        }
        cParent.setDevMod(DevMod.IO_CONTROLLER_PDQ_OSDP_HUB);
        cParent.setDevSubType(DevSubType.IO_CONTROLLER_SUB);
        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);
        cParent.setAccount(account);

        // The name is made unique before it is read for the prefix, so child names use the final
        // controller name.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

        result.add(cParent);

        final Controller c1 = cParent;

        // Each point is named as the controller name, a space, then the default name for its
        // address, with an empty suffix.
        final String prefix = cParent.getName() + " ";
        final String suffix = "";

        // Door 1
        {

            final Actuator strike = new Actuator();
            strike.setEnabled(true);
            final DevAddr devAddr = DevAddr.PDQ_OSDP_HUB_ACTUATOR_STRIKE;
            strike.setName(prefix + stringFormatter.devAddrToDefaultName(devAddr, "Door Strike") + suffix);
            strike.setAddress(devAddr.getAddress());
            strike.setDevMod(DevMod.ACTUATOR_DIGITAL);
            strike.setDevUse(DevUse.ACTUATOR_DOOR_STRIKE);
            strike.setPhysicalParent(c1);
            strike.setNode(node);
            result.add(strike);

            final Sensor doorContact = new Sensor();
            // The door contact and REX sensors start disabled, while the strike and the reader
            // start enabled.
            doorContact.setEnabled(false);
            final DevAddr devAddr1 = DevAddr.PDQ_OSDP_HUB_SENSOR_DOOR_CONTACT;
            doorContact.setName(prefix + stringFormatter.devAddrToDefaultName(devAddr1, "Door Contact") + suffix);
            doorContact.setAddress(devAddr1.getAddress());
            doorContact.setDevMod(DevMod.SENSOR_DIGITAL);
            doorContact.setDevUse(DevUse.SENSOR_DOOR_CONTACT);
            doorContact.setPhysicalParent(c1);
            doorContact.getSensorConfig().setInvert(false);
            doorContact.getSensorConfig().setRecordData(false);
            doorContact.setNode(node);
            result.add(doorContact);

            final Sensor rex = new Sensor();
            rex.setEnabled(false);
            final DevAddr devAddr2 = DevAddr.PDQ_OSDP_HUB_SENSOR_REX;
            rex.setName(prefix + stringFormatter.devAddrToDefaultName(devAddr2, "REX") + suffix);
            rex.setAddress(devAddr2.getAddress());
            rex.setDevMod(DevMod.SENSOR_DIGITAL);
            rex.setDevUse(DevUse.SENSOR_REX);
            rex.setPhysicalParent(c1);
            rex.getSensorConfig().setInvert(false);
            rex.getSensorConfig().setRecordData(false);
            rex.setNode(node);
            result.add(rex);

            final CredReader cr = new CredReader();
            cr.setDevUse(DevUse.CRED_READER_DOOR);
            cr.setEnabled(true);
            final DevAddr devAddr3 = DevAddr.PDQ_OSDP_HUB_CRED_READER1;
            cr.setName(prefix + stringFormatter.devAddrToDefaultName(devAddr3, "" + Messages.getString("DevTitles.credReader")) + suffix);
            final CredReaderConfig credReaderConfig = cr.getCredReaderConfig();
            // The reader uses the DATA01 comm type and takes the stored layouts and the key map
            // found above, which may be null.
            credReaderConfig.setCommType(CredReaderCommType.DATA01);
            setDataLayouts(cr, dataLayouts);
            credReaderConfig.setKeyMap(defaultKeyMap);
            cr.setAddress(devAddr3.getAddress());
            cr.setPhysicalParent(c1);
            cr.setNode(node);
            result.add(cr);

            final Door door = new Door();
            door.setDevMod(DevMod.DOOR_OSDP);
            door.setDevPlatform(DevPlatform.Z9_SECURITY);
            // Index 0 is used because this template builds only one door.
            door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(0));
            final int side = 0;
            // The first name in the params is used only when the list exists and is not empty;
            // otherwise the name is built from the controller name and the door title.
            if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > 0) {
                door.setName(devCreationTemplateParams.getDoorNames().get(0));
            } else {

                door.setName(DoorNamer.buildDoorName(cParent.getName() + " ", "" + Messages.getString("DevTitles.door")));
            }

            // The door shares the reader's address, and the reader is logically parented to the
            // door. The door is also added to the controller's children list explicitly, not only
            // given the controller as its parent.
            door.setAddress(cr.getAddress());
            cr.setLogicalParent(door);
            door.setPhysicalParent(cParent);
            cParent.getPhysicalChildren().add(door);

            final DoorConfig doorConfig = door.getDoorConfig();

            setDoorConfigDefaults(doorConfig, devCreationTemplateParams);

            // All three I/O points hang under the door logically while staying physically under
            // the controller.
            strike.setLogicalParent(door);
            doorContact.setLogicalParent(door);
            rex.setLogicalParent(door);

            // Auto naming is switched on and applied to each of the four points only after the
            // door is their logical parent. The names set at creation hold until this step.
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

            // The door gets its node and account before its name is made unique, the same order
            // used for the controller.
            UniqueNameHelper.ensureNameUnique_Dev(door, session);

            result.add(door);
        }

        // The list holds, in order, the controller, strike, door contact, REX, reader and door.
        return new DevCreationTemplateDataResult(result);
    }

}
