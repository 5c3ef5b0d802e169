/*
 * Builds the device tree for a high-power IO controller template: one controller and eight doors,
 * each door with its own credential reader. The nested factory wraps the template type in a
 * parameter object and hands the node, language, parameters and data layouts to a new instance.
 * generateData configures the controller first, because every door and reader points to it as
 * physical parent and default door names are built from its name. The returned list holds the
 * controller first, then door and reader pairs in address order.
 */
package z9.brand.highpower;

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
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_HIGHPOWER extends DevCreationTemplateData {

  /**
   * Parameter creation only wraps the type and adds no other settings; template creation forwards
   * its arguments to the constructor unchanged.
   */
  public static class Factory implements DevCreationTemplateDataFactory {

    @Override
    public DevCreationTemplateParams createDevCreationTemplateParams(
        DevCreationTemplateType type) {
      DevCreationTemplateParams result = new DevCreationTemplateParams( type );

      return result;
    }

    @Override
    public DevCreationTemplateData createTemplateData( Long nodeId, String language,
        @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
      return new DevCreationTemplateData_IO_CONTROLLER_HIGHPOWER(nodeId, language, devCreationTemplateParams, dataLayouts);
    }

  }

  private final List<DataLayout> dataLayouts;

  public DevCreationTemplateData_IO_CONTROLLER_HIGHPOWER( Long nodeId, String language,
      DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts ) {
    super( nodeId, language, devCreationTemplateParams );
    this.dataLayouts = dataLayouts;
  }

  @Override
  public DevCreationTemplateDataResult generateData( Session session, Node node, Dev parentDev,
      @CheckForNull Account account ) throws Exception {
    List<Object> result = new ArrayList<>();

    DevNamer namer = new DevNamer( session );
    Controller cParent = new Controller();
    // The type is set before applyTo, and applyTo runs before the fixed settings below. Mod,
    // platform, use, parent, node, account and enabled therefore override anything the parameters
    // set for them, while name, time zone and daylight setting get defaults only when the
    // parameters left them null.
    cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
    devCreationTemplateParams.applyTo(cParent, session);
    cParent.setEnabled( true );
    if ( cParent.getName() == null ) {
      namer.setSimpleName( cParent );
    }
    cParent.setDevMod( DevMod.IO_CONTROLLER_HIGHPOWER );
    cParent.setDevPlatform( DevPlatform.HIGHPOWER );
    cParent.getControllerConfig().setDevCreationTemplateType( devCreationTemplateParams.getType() );
    cParent.getControllerConfig().setDevInitiatesConnection( true );
    cParent.setDevUse( DevUse.IO_CONTROLLER_SECONDARY );
    cParent.setPhysicalParent( parentDev );
    cParent.setNode( node );
    cParent.getControllerConfig().setLanguage( language );
    cParent.setAccount( account );
    // The JVM default zone id goes to DbFacade as the second argument, and the zone it returns is
    // mapped to the controller's preferred id.
    if (cParent.getTimeZone() == null) {
      cParent.setTimeZone( SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred( DbFacade.getTimeZone( cParent, DateTimeZone.getDefault().getID() ) ) );
    }
    if (cParent.getIgnoreDaylightSavings() == null) {
      cParent.setIgnoreDaylightSavings( false );
    }
    // The controller's name is made unique before the loop, because door default names are built
    // from it.
    UniqueNameHelper.ensureNameUnique_Dev(cParent, session);
    result.add( cParent );

    // Add eight doors (addresses 0..7, default names 1..8), each with a cred reader
    for ( int i = 0; i < 8; i++ ) {
      Door door = new Door();
      // Each door takes its enabled flag from the parameters by index; its reader is enabled
      // regardless.
      door.setEnabled( devCreationTemplateParams.isDoorEnabledAt( i ) );
      door.setDevMod( DevMod.DOOR_HIGHPOWER );
      door.setDevPlatform( DevPlatform.HIGHPOWER );
      // The door and its reader both get the loop index as address, "0" through "7", which keeps
      // each pair on the same address.
      door.setAddress( String.valueOf( i ) );
      door.setPhysicalParent( cParent );
      cParent.getPhysicalChildren().add( door );
      door.setNode( node );
      door.setAccount( account );
      // The name list may be null or shorter than eight. With three names, doors 0 to 2 use them
      // and door 3 becomes "<controller name> Door 4".
      if ( devCreationTemplateParams.getDoorNames() != null
          && devCreationTemplateParams.getDoorNames().size() > i ) {
        door.setName( devCreationTemplateParams.getDoorNames().get( i ) );
      } else {
        door.setName( cParent.getName() + " Door " + ( i + 1 ) );
      }
      UniqueNameHelper.ensureNameUnique_Dev(door, session);
      result.add( door );
      CredReader credReader = new CredReader();
      credReader.setEnabled( true );
      credReader.setDevUse( DevUse.CRED_READER_DOOR );
      credReader.setAddress( String.valueOf( i ) );
      credReader.getCredReaderConfig().setAllDataLayouts(true);
      // The reader hangs physically under the controller but logically under its door.
      credReader.setPhysicalParent( cParent );
      credReader.setLogicalParent( door );
      credReader.setNode( node );
      credReader.setAccount( account );
      // The reader gets no explicit name, only the auto-name flag, before the uniqueness check.
      credReader.setAutoSetName(true);
      UniqueNameHelper.ensureNameUnique_Dev(credReader, session);
      result.add( credReader );
    }

    // The result holds 17 objects: the controller, then a door and reader for each of the eight
    // addresses.
    return new DevCreationTemplateDataResult( result );
  }

}
