/*
 * Builds one virtual I/O controller and a requested number of virtual sensor points under it,
 * which the base class's importData then validates and saves. generateData fills the controller
 * from the template parameters and names it if the parameters gave no name. It then fixes the
 * controller's mod, platform and use, and creates each child sensor linked both ways to the
 * controller. Every object goes into the insert list only, controller first, so importData saves
 * the parent before its children.
 */
package z9.db.importexport.demodata;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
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
import z9.om.dev.types.Sensor;

/**
 * Generates Dev data for a {@link DevCreationTemplateType#IO_CONTROLLER_VIRTUAL}
 * 
 */
@NoObfuscate( reason = NoObfuscateReason.EXTERNAL )
public class DevCreationTemplateData_IO_CONTROLLER_VIRTUAL extends DevCreationTemplateData {
 
    /**
     * Plugs this template into the factory interface; the data layouts argument is ignored, and
     * the parameters are built from the template type alone.
     */
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams( DevCreationTemplateType templateType ) {
            return new DevCreationTemplateParams( templateType );
        }

        @Override
        public DevCreationTemplateData createTemplateData( Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, final List<DataLayout> dataLayouts ) {
            return new DevCreationTemplateData_IO_CONTROLLER_VIRTUAL( nodeId, language, devCreationTemplateParams );
        }
    }
    
    
    public DevCreationTemplateData_IO_CONTROLLER_VIRTUAL( Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams  ) {
        super( nodeId, language, devCreationTemplateParams );
    }

    @Override
    public DevCreationTemplateDataResult generateData( Session session, Node node, Dev parent, final @CheckForNull Account account ) throws Exception {
        final List<Object>  result    = new ArrayList<Object>();
        
        final DevNamer namer     = new DevNamer( session );
        
        final Controller controller        = new Controller();
        controller.getDevConfig().setDevCreationTemplateType( devCreationTemplateParams.getType() );

        // Parameters are applied before the fixed settings below, so mod, platform, use, parent,
        // node and account are always set by this method, while the name may come from the
        // parameters.
        devCreationTemplateParams.applyTo( controller, session );

        controller.setEnabled( true );
        // The namer runs only when the parameters left no name, and it picks the first free
        // numbered name for the Controller class.
        if( controller.getName() == null ) {
            namer.setSimpleName( controller );
        }
        
        controller.setDevMod( DevMod.IO_CONTROLLER_VIRTUAL );
        controller.setDevPlatform( DevPlatform.VIRTUAL );
        controller.getControllerConfig().setDevCreationTemplateType( devCreationTemplateParams.getType() );
        
        controller.setDevUse( DevUse.IO_CONTROLLER_SECONDARY );
        controller.setPhysicalParent( parent );
        
        controller.setNode( node );
        controller.setAccount( account );
        
        UniqueNameHelper.ensureNameUnique_Dev( controller, session );
        
        result.add( controller );

        // A null quantity means no points, so only the controller is created. With quantity 3 and
        // a controller named C, the points are C Point 1, C Point 2 and C Point 3.
        final int quantity = devCreationTemplateParams.getQuantity() == null ? 0 : devCreationTemplateParams.getQuantity();
        for( int i = 0; i < quantity; ++i ) {
            final Sensor sensor = new Sensor();
            sensor.setEnabled( true );
            sensor.setDevMod( DevMod.SENSOR_VIRTUAL );
            sensor.setDevPlatform( DevPlatform.VIRTUAL );
            sensor.setDevUse( DevUse.SENSOR_POLICY_LINK );
            sensor.setPhysicalParent( controller );
            // Both ends of the parent link are set so the in-memory tree is consistent before
            // importData saves it.
            controller.getPhysicalChildren().add( sensor );
            sensor.setNode( node );
            sensor.setAccount( account );
            sensor.setAutoSetName( false );
            sensor.setName( controller.getName() + " Point " + (i+1) );
            
            UniqueNameHelper.ensureNameUnique_Dev( sensor, session );

            result.add( sensor );
        }
        
        final DevCreationTemplateDataResult res = new DevCreationTemplateDataResult( result );  // no Updates or Delete for the new basic template, only Inserts

        return res;
    }

}
