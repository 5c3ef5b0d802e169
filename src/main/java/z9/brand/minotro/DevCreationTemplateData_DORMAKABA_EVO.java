/*
 * Builds the unsaved device objects for a Dormakaba EVO setup, as a list wrapped in a
 * DevCreationTemplateDataResult. generateData picks a builder from the template type in the
 * params: one builds a batch of doors under one parent device, the other builds an integration
 * controller. When no credential template tagged "DORMAKABA_EVO_RFID" is found, the controller
 * builder also adds a new binary data format, data layout and credential template ahead of the
 * controller. The existing data layouts handed in through the Factory are read only to choose that
 * new layout's priority.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.brand.dormakaba.DormakabaEvoCredTemplates;
import z9.brand.dormakaba.DormakabaEvoDataFormats;
import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDataLayouts;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.dormakaba.evo.om.DormakabaEvoAccessDeviceVolume;
import z9.drivers.dormakaba.evo.om.DormakabaEvoCredentialOperationMode;
import z9.drivers.dormakaba.evo.om.DormakabaEvoDoorDevModConfig;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.license.LicenseFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.Site;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.webserver.BadRequestException;
import z9.xml.AccountRef;
import z9.xml.BinaryFormatRef;
import z9.xml.DevRef;
import z9.xml.DoorRef;
import z9.xml.SiteRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_DORMAKABA_EVO extends DevCreationTemplateData
{
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_DORMAKABA_EVO.class);

    /**
     * While this is true, a missing RFID credential template is always created in
     * generateData_Controller rather than left absent.
     */
    private static final boolean AUTO_CREATE_CRED_TEMPLATE = true;
    /**
     * Existing layouts supplied by the caller through the factory; only
     * nextPriorityAfterSameBitCount reads them, and only when a new RFID layout is being created.
     */
    private final List<DataLayout> dataLayouts;

    /**
     * Creates params that carry only the template type, and builds the template data from the node
     * id, language, params and existing layouts passed in.
     */
    public static class Factory implements DevCreationTemplateDataFactory
    {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
        {
            final DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
        {
            return new DevCreationTemplateData_DORMAKABA_EVO(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    public DevCreationTemplateData_DORMAKABA_EVO(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
    {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * Only the two EVO template types are handled; any other type, including a null type, ends in
     * IllegalArgumentException.
     */
    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        if (devCreationTemplateParams.getType() == DevCreationTemplateType.DOOR_DORMAKABA_EVO)
        {
            return generateData_Door(session, node, parentDev, account);
        }
        else if (devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_DORMAKABA_EVO_API)
        {
            return generateData_Controller(session, node, parentDev, account);
        }
        else
        {
            throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
        }
    }

    /**
     * Builds one Door per requested quantity, each configured for the EVO platform and linked to
     * the same parent, node, site and account; the type check is repeated so that a direct call
     * with another type still throws.
     */
    private DevCreationTemplateDataResult generateData_Door(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        final List<Object> result = new ArrayList<>();

        if (devCreationTemplateParams.getType() == DevCreationTemplateType.DOOR_DORMAKABA_EVO)
        {
            // A null quantity means one door; zero or a negative quantity skips the loop and
            // returns an empty result.
            final int quantity = devCreationTemplateParams.getQuantity() == null ? 1 : devCreationTemplateParams.getQuantity();

            // doorParent is never reassigned, so every door in the batch hangs off the same parent
            // device.
            Dev doorParent = parentDev;
            for (int i = 0; i < quantity; i++)
            {
                Door door = new Door();
                door.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.DOOR_DORMAKABA_EVO);
                door.setAddress("");

                // Names from the params are used by index, so with quantity 3 and two names the
                // third door gets a name built from the parent name plus a space and the localized
                // door type label.
                if (devCreationTemplateParams.getDoorNames() != null && devCreationTemplateParams.getDoorNames().size() > i)
                {
                    door.setName(devCreationTemplateParams.getDoorNames().get(i));
                }
                else
                {
                    door.setName(DoorNamer.buildDoorName(doorParent.getName() + " ", stringFormatter.devTypeToStr(DevType.DOOR)));
                }

                // applyTo runs after the default name and before the settings below, so those
                // settings replace whatever it set for them, while a DevMod it supplied is kept.
                devCreationTemplateParams.applyTo(door, session);
                door.setEnabled(devCreationTemplateParams.isDoorEnabledAt(i));

                if (door.getDevMod() == null)
                {
                    door.setDevMod(DevMod.DOOR_DORMAKABA_EVO);
                }

                door.setDevPlatform(DevPlatform.DORMAKABA_EVO);

                DoorConfig doorConfig = door.getDoorConfig();
                doorConfig.setDevActionsDisabled(false);
                doorConfig.setIgnoreParentEmergencyStaticStateLocked(true);
                doorConfig.setIgnoreParentEmergencyStaticStateUnlocked(true);

                doorConfig.setStrikeTime(5000);

                // The dev mod config is built around the door, filled in, and only then attached
                // to it.
                DormakabaEvoDoorDevModConfig devModConfig = new DormakabaEvoDoorDevModConfig(door);
                devModConfig.setOneTouchRelock(false);
                devModConfig.setKeyCodeEnabled(true);
                devModConfig.setVolume(DormakabaEvoAccessDeviceVolume.LOW);
                devModConfig.setCredentialOperationMode(DormakabaEvoCredentialOperationMode.ONLINE);

                door.setDevModConfig(devModConfig);

                // Both sides of the parent-child link are set so the parent's children list
                // already contains the new door before anything is saved.
                door.setPhysicalParent(doorParent);
                doorParent.getPhysicalChildren().add(door);
                door.setNode(node);

                // A site named in the params is loaded by unid: no row raises a plain Exception,
                // and when an account is given the site must have an account with the same unid or
                // a BadRequestException is thrown; with a null account any site is accepted.
                if (devCreationTemplateParams.getSite() != null && devCreationTemplateParams.getSite().getUnid() != null)
                {
                    Site site = (Site) session.get(Site.class, devCreationTemplateParams.getSite().getUnid());
                    if (site == null)
                    {
                        throw new Exception("Unable to load Site by unid from " + devCreationTemplateParams.getSite());
                    }
                    else if (account != null && (site.getAccount() == null || !NullSafe.equals(site.getAccount().getUnid(), account.getUnid())))
                    {
                        throw new BadRequestException("Site " + new SiteRef(site) + " does not belong to account " + new AccountRef(account));
                    }

                    logger.info("Setting " + new SiteRef(site) + " for " + new DoorRef(door) + " from DevCreationTemplateParams");
                    door.setSite(site);
                }

                // Inherit site from parent
                if (door.getSite() == null)
                {
                    // A site set from the params is never replaced; with no site on the parent
                    // either, the door is still built, only a warning is logged.
                    if (doorParent.getSite() != null)
                    {
                        logger.info("Setting " + new SiteRef(doorParent.getSite()) + " for " + new DoorRef(door) + " from parent " + new DevRef(parentDev));
                        door.setSite(doorParent.getSite());
                    }
                    else
                    {
                        logger.warn("Unable to determine Site for " + new DoorRef(door) + " (no site specified for door or parent door)");
                    }
                }

                // The account may be null here, which leaves the door without an account.
                door.setAccount(account);

                // Called after name, parent, node, site and account are all set, just before the
                // door is added to the result.
                UniqueNameHelper.ensureNameUnique_Dev(door, session);

                result.add(door);
            }

            return new DevCreationTemplateDataResult(result);
        }
        // Reached only when this method is called directly with a type other than the door type.
        throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
    }

    /**
     * Returns one more than the highest priority among existing basic layouts whose binary format
     * has the same maxBits as the given format, or 0 when none match; for example, same-width
     * layouts at priorities 0 and 2 give 3. Non-basic layouts, layouts without a format and
     * non-binary formats are skipped.
     */
    private int nextPriorityAfterSameBitCount(BinaryFormat dataFormat)
    {
        int nextPriority = 0;
        for (DataLayout existingDataLayout: this.dataLayouts)
        {
            if (existingDataLayout.getLayoutType() != DataLayoutType.BASIC)
            {
                continue;
            }

            DataFormat existingDataFormat = ObjectModel.proxySafeCast(existingDataLayout, BasicDataLayout.class).getDataFormat();
            if (existingDataFormat == null || existingDataFormat.getDataFormatType() != DataFormatType.BINARY)
            {
                continue;
            }

            BinaryFormat existingBinaryFormat = ObjectModel.proxySafeCast(existingDataFormat, BinaryFormat.class);
            if (existingBinaryFormat.getMaxBits() == dataFormat.getMaxBits())
            {
                logger.info(new BinaryFormatRef(existingBinaryFormat) + " with same maxBits=" + existingBinaryFormat.getMaxBits() + " exists, assigning lower priority to: " + new BinaryFormatRef(dataFormat));
                // Math.max keeps the highest match, so the order in which layouts are listed does
                // not change the result.
                nextPriority = Math.max(nextPriority, existingDataLayout.getPriority()+1);
            }
        }

        return nextPriority;
    }

    /**
     * Builds one integration controller and, when needed, the RFID format, layout and template
     * that precede it in the result; the license check for the EVO platform runs before anything
     * is looked up or built.
     */
    private DevCreationTemplateDataResult generateData_Controller(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        LicenseFacade.verifyDevPlatform(DevPlatform.DORMAKABA_EVO, account);

        final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        final List<Object> result = new ArrayList<>();
        final DevNamer namer = new DevNamer(session);

        final CredTemplate existingCredTemplate;
        // Without an account the template is looked up by tag alone; with one, only that account's
        // template counts, so each account can get its own set created.
        if (account == null)
        {
            existingCredTemplate = DbFacade.findCredTemplateByTag(session, "DORMAKABA_EVO_RFID");
        }
        else
        {
            existingCredTemplate = DbFacade.findCredTemplateByTagAndAccount(session, "DORMAKABA_EVO_RFID", account.getUnid());
        }

        // When a template is found nothing credential-related is added; otherwise format, layout
        // and template are added in that order, each created from the one before it.
        if (existingCredTemplate == null)
        {
            if (AUTO_CREATE_CRED_TEMPLATE)
            {
                logger.info("Creating DataFormat/DataLayout/CredTemplate for Dormakaba EVO RFID, existing not found");

                final BinaryFormat dataFormat_DORMAKABA_EVO_RFID = DormakabaEvoDataFormats.DORMAKABA_EVO_RFID();
                result.add(dataFormat_DORMAKABA_EVO_RFID);

                final DataLayout dataLayout_DORMAKABA_EVO_RFID = CommonDataLayouts.forDataFormat(dataFormat_DORMAKABA_EVO_RFID);
                // The priority is taken from the caller's existing layouts before the new layout
                // is added to the result.
                dataLayout_DORMAKABA_EVO_RFID.setPriority(nextPriorityAfterSameBitCount(dataFormat_DORMAKABA_EVO_RFID));
                result.add(dataLayout_DORMAKABA_EVO_RFID);

                final CredTemplate credTemplate_DORMAKABA_EVO_RFID = DormakabaEvoCredTemplates.DORMAKABA_EVO_RFID(dataLayout_DORMAKABA_EVO_RFID);
                result.add(credTemplate_DORMAKABA_EVO_RFID);
            }
        }

        final Controller cParent = new Controller();
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

        // Same pattern as for doors: applyTo runs first, and a name is generated only if it left
        // the name null.
        devCreationTemplateParams.applyTo(cParent, session);
        cParent.setEnabled(true);

        if (cParent.getName() == null)
        {
            namer.setSimpleName(cParent);
        }

        // DevMod, use, node, language and parent are set after applyTo, so the params cannot
        // change them.
        cParent.setDevMod(DevMod.IO_CONTROLLER_DORMAKABA_EVO_API);
        cParent.setDevSubType(cParent.getDevMod().getDevSubType());
        cParent.getControllerConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        cParent.setDevSubType(DevSubType.IO_CONTROLLER_INTEGRATION);

        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);

        cParent.getControllerConfig().setLanguage(language);
        cParent.getControllerConfig().setDevInitiatesConnection(false);

        cParent.setAccount(account);

        // Runs once the name, parent, node and account are set and before the time zone defaults
        // are filled in.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

        // When the params gave no time zone, DbFacade.getTimeZone is asked with the JVM's default
        // zone id as fallback, and the answer is mapped to the controller's preferred id.
        if (cParent.getTimeZone() == null)
        {
            cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
        }

        // A daylight-saving flag left null by the params defaults to false, so the flag is never
        // left unset.
        if (cParent.getIgnoreDaylightSavings() == null)
        {
            cParent.setIgnoreDaylightSavings(false);
        }

        // The controller is always the last element, after any credential objects created above.
        result.add(cParent);
        return new DevCreationTemplateDataResult(result);
    }
}
