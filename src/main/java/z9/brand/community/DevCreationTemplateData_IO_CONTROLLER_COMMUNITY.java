/*
 * Builds the unsaved device objects for a community I/O controller template: one Controller
 * configured from the template parameters and one Door attached beneath it. The Factory creates
 * the parameter object and then this template data. generateData is then called with a Hibernate
 * session, the target node, the physical parent device and an optional account. The session is
 * used for naming and unique-name checks, so the controller must be named and made unique before
 * the door takes its default name from it. The result lists the controller first, then the door.
 */
package z9.brand.community;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_COMMUNITY extends DevCreationTemplateData
{
   //---------------------------------------------------------------------------
   // STATIC DATA
   //---------------------------------------------------------------------------

   // None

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
      /**
       * Returns a fresh parameter object holding only the given template type.
       */
      @Override
      public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
      {
         DevCreationTemplateParams result = new DevCreationTemplateParams(type);
         return result;
      }

      /**
       * Wraps the node id, language, parameters and data layouts in a new template instance; no
       * devices are built until generateData is called.
       */
      @Override
      public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
      {
         return new DevCreationTemplateData_IO_CONTROLLER_COMMUNITY(nodeId, language, devCreationTemplateParams, dataLayouts);
      }
   }


   //---------------------------------------------------------------------------
   // STATIC METHODS
   //---------------------------------------------------------------------------

   // None

   //---------------------------------------------------------------------------
   // CONSTRUCTOR
   //---------------------------------------------------------------------------


   public DevCreationTemplateData_IO_CONTROLLER_COMMUNITY(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
   {
      // The superclass keeps the node id, language and parameters, and generateData reads the
      // parameters and language through those inherited fields.
      super(nodeId, language, devCreationTemplateParams);
      this.dataLayouts = dataLayouts;
   }

   //---------------------------------------------------------------------------
   // IMPLEMENTATION
   //---------------------------------------------------------------------------


   @Override
   public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
   {
      // Collects every object to be returned, in creation order.
      List<Object> result = new ArrayList<>();

      DevNamer namer = new DevNamer(session);

      //
      // PARENT
      //

      Controller cParent = new Controller();
      // The template type is recorded on the device config here and on the controller config
      // further down.
      cParent.getDevConfig().setDevCreationTemplateType(this.devCreationTemplateParams.getType());
      // Parameters are applied before the defaults below, so the null checks for name, time zone
      // and daylight-savings flag fill in only what the parameters left unset. Values set after
      // this line, such as enabled, mod, platform and use, take precedence over anything the
      // parameters set.
      this.devCreationTemplateParams.applyTo(cParent, session);
      cParent.setEnabled(true);
      if (cParent.getName() == null)
      {
         // Falls back to a generated name only when the parameters supplied none.
         namer.setSimpleName(cParent);
      }

      cParent.setDevMod(DevMod.IO_CONTROLLER_COMMUNITY);
      cParent.setDevPlatform(DevPlatform.COMMUNITY);

      cParent.getControllerConfig().setDevCreationTemplateType(this.devCreationTemplateParams.getType());

      cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);

      cParent.setPhysicalParent(parentDev);
      cParent.setNode(node);

      cParent.getControllerConfig().setLanguage(this.language);

      cParent.setAccount(account);

      // Time zone and DST
      if (cParent.getTimeZone() == null)
      {
         // Runs only when no zone came from the parameters: the zone is looked up for the
         // controller with the JVM default zone id passed along, then mapped to the id form the
         // controller prefers.
         cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
      }
      if (cParent.getIgnoreDaylightSavings() == null)
      {
         // Daylight savings is honoured by default unless the parameters set the flag.
         cParent.setIgnoreDaylightSavings(Boolean.FALSE);
      }

      // Uniqueness is enforced before the door is named, so the default door name below is built
      // from the controller's final name.
      UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

      result.add(cParent);

      //
      // DOOR
      //

      Door door = new Door();
      // The door's enabled state comes from the parameters' entry for the first door, index 0.
      door.setEnabled(this.devCreationTemplateParams.isDoorEnabledAt(0));

      door.setDevMod(DevMod.DOOR_COMMUNITY);
      door.setDevPlatform(DevPlatform.COMMUNITY);
      // The link is set on both sides, the parent on the door and the door in the controller's
      // child list, so the pair is consistent in memory before anything is saved.
      door.setPhysicalParent(cParent);
      cParent.getPhysicalChildren().add(door);
      door.setNode(node);
      door.setAccount(account);
      // Only the first configured door name is used. A null or empty list falls back to the
      // controller name plus " Door 1", so a controller named "Lobby" gives "Lobby Door 1" before
      // the uniqueness check.
      if ((this.devCreationTemplateParams.getDoorNames() != null) && (!this.devCreationTemplateParams.getDoorNames().isEmpty()))
      {
         door.setName(this.devCreationTemplateParams.getDoorNames().get(0));
      }
      else
      {
         door.setName(cParent.getName() + " Door 1");
      }


      // The door name is checked for uniqueness through the session, as the controller's was.
      UniqueNameHelper.ensureNameUnique_Dev(door, session);

      result.add(door);

      // Wraps the controller and the door, in that order.
      return new DevCreationTemplateDataResult(result);
   }
}
