/*
 * Generates unsaved devices for Dormakaba Blue templates: either a batch of lock doors under an
 * existing parent device, or a controller of either the SP Core Blue type or the Switch API
 * placeholder type. generateData dispatches on the template type to generateData_Lock or
 * generateData_Controller, and any other type raises IllegalArgumentException. Lock generation
 * gives each door the lowest address from 0 to 255 not already held by a Blue door under the same
 * parent, and fills in default strike times. Controller generation resolves or creates a site. For
 * the placeholder type it may also create an external account and a site, which are returned ahead
 * of the controller.
 */
package z9.brand.dormakaba;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.ExternalAccount;
import z9.om.Node;
import z9.om.Site;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.webserver.BadRequestException;
import z9.xml.AccountRef;
import z9.xml.ExternalAccountRef;
import z9.xml.SiteRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_DORMAKABA_BLUE extends DevCreationTemplateData
{
   //---------------------------------------------------------------------------
   // STATIC DATA
   //---------------------------------------------------------------------------

   private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_DORMAKABA_BLUE.class);

   /** Minimum address */
   private static final int MIN_DOOR_ADDRESS = 0;
   /** Maximum address */
   private static final int MAX_DOOR_ADDRESS = 255;

   /** Default strike time for Dormakaba Blue Locks */
   private static final int DEFAULT_STRIKE_TIME = 5000;
   // DEFAULT_EXTENDED_STRIKE_TIME() defined below

   /** Whether a default site and external account are created for Switch API placeholder controllers */
   private static final boolean AUTO_CREATE_SITE_AND_EXTERNAL_ACCOUNT = true;

   //---------------------------------------------------------------------------
   // LOCAL DATA
   //---------------------------------------------------------------------------

   private final List<DataLayout> dataLayouts;

   //---------------------------------------------------------------------------
   // CLASS
   //---------------------------------------------------------------------------


   /**
    * Factory.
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
         return new DevCreationTemplateData_DORMAKABA_BLUE(nodeId, language, devCreationTemplateParams, dataLayouts);
      }
   }

   //---------------------------------------------------------------------------
   // STATIC METHODS
   //---------------------------------------------------------------------------


   /** @return default extended strike time, used when the user does not specify it */
   private static int DEFAULT_EXTENDED_STRIKE_TIME(int DEFAULT_STRIKE_TIME)
   {
      // Returns six times the given strike time, so the default 5000 gives 30000; the parameter
      // shadows the class constant, so the value passed in is what is used.
      return DEFAULT_STRIKE_TIME * 6;
   }

   //---------------------------------------------------------------------------
   // CONSTRUCTOR
   //---------------------------------------------------------------------------


   public DevCreationTemplateData_DORMAKABA_BLUE(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
   {
      // The superclass keeps the node id, language and parameters that the generate methods read.
      super(nodeId, language, devCreationTemplateParams);
      this.dataLayouts = dataLayouts;
   }

   //---------------------------------------------------------------------------
   // IMPLEMENTATION
   //---------------------------------------------------------------------------


   @Override
   public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
   {
      // The type is checked here and again inside each helper, so calling a helper directly with
      // the wrong type also raises IllegalArgumentException.
      if (this.devCreationTemplateParams.getType() == DevCreationTemplateType.DOOR_DORMAKABA_BLUE)
      {
         return generateData_Lock(session, node, parentDev, account);
      }
      else if ((this.devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE) ||
               (this.devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER))
      {
         return generateData_Controller(session, node, parentDev, account);
      }
      else
      {
         throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + this.devCreationTemplateParams.getType());
      }
   }

   /**
    * Creates the requested quantity of doors, one when the quantity is null and none when it is 0,
    * each attached to parentDev. parentDev must not be null, because its child list and name are
    * read.
    */
   DevCreationTemplateDataResult generateData_Lock(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
   {
      StringFormatter stringFormatter = StringFormatter.INSTANCE(this.language);
      List<Object> result = new ArrayList<>();

      if (this.devCreationTemplateParams.getType() == DevCreationTemplateType.DOOR_DORMAKABA_BLUE)
      {
         int quantity = ((this.devCreationTemplateParams.getQuantity() == null) ? 1 : this.devCreationTemplateParams.getQuantity());
         Dev doorParent = parentDev;
         for (int i = 0; i < quantity; i++)
         {
            Door door = new Door();
            door.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.DOOR_DORMAKABA_BLUE);

            Integer availableAddress = null;
            // Takes the lowest free address. Each door is added to the parent's children, with its
            // mod and address already set, before the next pass, so later doors in the same batch
            // see that address as taken: with 0 and 2 in use and a quantity of 2, the new doors
            // get 1 and 3.
            for (int address = MIN_DOOR_ADDRESS; address <= MAX_DOOR_ADDRESS; address++)
            {
               if (dormakabaBlueDoorAddressAvailable(doorParent, address))
               {
                  availableAddress = address;
                  break;
               }
            }

            if (availableAddress == null)
            {
               // Fails the whole call once all 256 addresses are held by Blue doors on this
               // parent; doors created earlier in the loop are already in the parent's child list
               // at that point.
               throw new Exception("No available address from " + MIN_DOOR_ADDRESS + " to " + MAX_DOOR_ADDRESS);
            }

            door.setAddress("" + availableAddress);

            // A configured name is used only when the list has an entry for index i, so a list
            // shorter than the quantity names the first doors and generates names for the rest.
            if ((this.devCreationTemplateParams.getDoorNames() != null) && (this.devCreationTemplateParams.getDoorNames().size() > i))
            {
               door.setName(this.devCreationTemplateParams.getDoorNames().get(i));
            }
            else
            {
               // The generated name joins the parent name, the door type label and the address
               // plus one, so address 0 is shown as number 1.
               door.setName(DoorNamer.buildDoorName(doorParent.getName() + " ", stringFormatter.devTypeToStr(DevType.DOOR) + " " + (availableAddress + 1)));
            }

            // Parameters are applied after the address and name are assigned, and the enabled
            // flag, mod and platform set next take precedence over the parameters.
            this.devCreationTemplateParams.applyTo(door, session);
            door.setEnabled(this.devCreationTemplateParams.isDoorEnabledAt(i));
            door.setDevMod(DevMod.DOOR_DORMAKABA_BLUE);
            door.setDevPlatform(DevPlatform.Z9_DORMAKABA);

            // Default config
            DoorConfig doorConfig = door.getDoorConfig();
            // Device actions are disabled, and these locks ignore the parent's emergency static
            // locked and unlocked states.
            doorConfig.setDevActionsDisabled(true);
            doorConfig.setIgnoreParentEmergencyStaticStateLocked(true);
            doorConfig.setIgnoreParentEmergencyStaticStateUnlocked(true);
            door.setPhysicalParent(doorParent);
            doorParent.getPhysicalChildren().add(door);

            // Card-only is the default door mode.
            doorConfig.setDefaultDoorMode(CommonDoorModes.CARD_ONLY());
            // An explicit strike time from the parameters wins; otherwise 5000 is stored.
            if (this.devCreationTemplateParams.getDoorStrikeTime() != null)
            {
               doorConfig.setStrikeTime(this.devCreationTemplateParams.getDoorStrikeTime());
            }
            else
            {
               doorConfig.setStrikeTime(DEFAULT_STRIKE_TIME);
            }
            if (this.devCreationTemplateParams.getDoorExtendedStrikeTime() != null)
            {
               doorConfig.setExtendedStrikeTime(this.devCreationTemplateParams.getDoorExtendedStrikeTime());
            }
            else
            {
               // The extended default is derived from the strike time just stored, so a parameter
               // strike time of 2000 with no extended value gives 12000.
               doorConfig.setExtendedStrikeTime(DEFAULT_EXTENDED_STRIKE_TIME(doorConfig.getStrikeTime()));
            }

            door.setNode(node);
            door.setAccount(account);

            // Each door is made unique by name through the same session before it is added to the
            // result.
            UniqueNameHelper.ensureNameUnique_Dev(door, session);

            result.add(door);
         }

         return new DevCreationTemplateDataResult(result);
      }
      else
      {
         throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + this.devCreationTemplateParams.getType());
      }
   }

   /**
    * Builds one controller. For the placeholder type with no site given, it also builds an
    * external account and a site, which are listed before the controller in the result.
    */
   DevCreationTemplateDataResult generateData_Controller(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
   {
      StringFormatter.INSTANCE(this.language);
      List<Object> result = new ArrayList<>();

      DevNamer namer = new DevNamer(session);

      if ((this.devCreationTemplateParams.getType() != DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE) &&
          (this.devCreationTemplateParams.getType() != DevCreationTemplateType.IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER))
      {
         throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + this.devCreationTemplateParams.getType());
      }


      Site site = null;

      // A site is used only when the parameters name one by unid; it is then loaded through the
      // session.
      if ((this.devCreationTemplateParams.getSite() != null) &&
          (this.devCreationTemplateParams.getSite().getUnid() != null))
      {
         site = (Site)session.load(Site.class, this.devCreationTemplateParams.getSite().getUnid());
         logger.info("Loaded " + new SiteRef(site));
         // When an account is given, the site must have an account with the same unid, and a site
         // with no account is rejected as well; with no account given, there is no ownership
         // check.
         if ((account != null) &&
             ((site.getAccount() == null || !NullSafe.equals(site.getAccount().getUnid(), account.getUnid()))))
         {
            throw new BadRequestException("Site " + new SiteRef(site) + " does not belong to account " + new AccountRef(account));
         }
      }
      else
      {
         // Default to "Switch Site"
         String siteName = "Switch Site";
         // Default to "Switch Account"
         String externalAccountName = "Switch Account";

         // Only the placeholder type gets an auto-created external account and site, both on the
         // Switch API platform and with the site linked to the account. For the SP Core type with
         // no site given, the site stays null.
         if ((this.devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER) &&
             AUTO_CREATE_SITE_AND_EXTERNAL_ACCOUNT)
         {
            // Default to "Switch Account"
            ExternalAccount externalAccount = new ExternalAccount();
            externalAccount.setDevPlatform(DevPlatform.DORMAKABA_SWITCH_API);
            externalAccount.setName("Switch Account");
            logger.info("Created " + new ExternalAccountRef(externalAccount));
            result.add(externalAccount);

            // Default to "Switch Site"
            site = new Site();
            site.setDevPlatform(DevPlatform.DORMAKABA_SWITCH_API);
            site.setName("Switch Site");
            site.setExternalAccount(externalAccount);
            logger.info("Created " + new SiteRef(site));
            result.add(site);
         }
      }

      Controller cParent = new Controller();
      DevCreationTemplateType devCreationTemplateType = this.devCreationTemplateParams.getType();
      cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateType);
      // For SP Core, a new SP Core mod config is attached and linked back to the controller before
      // the parameters are applied, so the parameters can write into it.
      if (devCreationTemplateType == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE)
      {
         SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig();
         cParent.setDevModConfig(devModConfig);
         cParent.getDevModConfig().setDev(cParent);
         this.devCreationTemplateParams.applyTo(cParent, session);
         // The config is read back from the controller after applyTo and cast through
         // proxySafeCast, so the takeover flag is set on whatever config the controller now holds.
         devModConfig = ObjectModel.proxySafeCast(cParent.getDevModConfig(), SpCoreControllerDevModConfig.class);
         devModConfig.setTakeover(false);
      }
      else
      {
         this.devCreationTemplateParams.applyTo(cParent, session);
      }
      cParent.setEnabled(true);
      // Falls back to a generated name only when the parameters supplied none.
      if (cParent.getName() == null)
      {
         namer.setSimpleName(cParent);
      }

      // Only SP Core controllers get the default port 9730, and only when the parameters set no
      // port.
      if (devCreationTemplateType == DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE)
      {
         // Add default port if not set
         if (cParent.getPort() == null)
         {
            cParent.setPort(9730);
         }
      }
      // The mod comes from the template type itself, and the device sub-type is taken from that
      // mod.
      cParent.setDevMod(devCreationTemplateType.devMod);
      cParent.setDevSubType(cParent.getDevMod().getDevSubType());
      cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
      cParent.setDevSubType(devCreationTemplateType.devMod.getDevSubType());

      cParent.setPhysicalParent(parentDev);
      cParent.setNode(node);

      cParent.getControllerConfig().setLanguage(this.language);
      // The controller is set not to open the connection itself.
      cParent.getControllerConfig().setDevInitiatesConnection(false);


      // The site is null when the SP Core type was given no site.
      cParent.setSite(site);
      cParent.setAccount(account);

      // The controller's name is made unique through the session before it is added to the result.
      UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

      // The time zone and daylight-savings flag are filled in only when the parameters left them
      // unset, using the same lookup as the zone default in the community template.
      if (cParent.getTimeZone() == null)
      {
         cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
      }
      if (cParent.getIgnoreDaylightSavings() == null)
      {
         cParent.setIgnoreDaylightSavings(Boolean.FALSE);
      }

      // The controller is added last, after any external account and site created above.
      result.add(cParent);


      return new DevCreationTemplateDataResult(result);
   }

   /**
    * Returns true when no physical child of the parent is a Blue door with this address; children
    * of other mods may share the address. Addresses are compared as text, so 7 matches "7" but not
    * "07".
    */
   static boolean dormakabaBlueDoorAddressAvailable(Dev parent, int address)
   {
      for (Dev child : parent.getPhysicalChildren())
      {
         if ((child.getDevMod() == DevMod.DOOR_DORMAKABA_BLUE) &&
             (NullSafe.equals(child.getAddress(), "" + address)))
         {
            return false;
         }
      }
      return true;
   }

}
