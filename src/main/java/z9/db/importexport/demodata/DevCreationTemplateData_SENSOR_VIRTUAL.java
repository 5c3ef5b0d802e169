/*
 * Builds one or more virtual sensor points, which the base class's importData then validates and
 * saves. For each point, generateData applies the template parameters to a new Sensor and then
 * sets a fixed mod, platform and use. It links the sensor to the given parent when there is one,
 * and names it when the parameters gave no name. Every point goes into the insert list only.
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
import z9.om.dev.types.Sensor;

/**
 * Generates Dev data for a {@link DevCreationTemplateType#SENSOR_VIRTUAL}
 * 
 */
@NoObfuscate( reason = NoObfuscateReason.EXTERNAL )
public class DevCreationTemplateData_SENSOR_VIRTUAL extends DevCreationTemplateData {
 
    public static class Factory implements DevCreationTemplateDataFactory {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams( DevCreationTemplateType templateType ) {
            return new DevCreationTemplateParams( templateType );
        }

        @Override
        public DevCreationTemplateData createTemplateData( Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, final List<DataLayout> dataLayouts ) {
            return new DevCreationTemplateData_SENSOR_VIRTUAL( nodeId, language, devCreationTemplateParams );
        }
    }

    public DevCreationTemplateData_SENSOR_VIRTUAL( Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams  ) {
        super( nodeId, language, devCreationTemplateParams );
    }

    @Override
    public DevCreationTemplateDataResult generateData( Session session, Node node, Dev parent, final @CheckForNull Account account ) throws Exception {
        final List<Object>  result    = new ArrayList<Object>();
        
        // Unlike the controller template, a null quantity here still creates one point.
        final int quantity = devCreationTemplateParams.getQuantity() == null ? 1 : devCreationTemplateParams.getQuantity();
        
        for( int i = 0; i < quantity; ++i ) {
            final Sensor sensor = new Sensor();
            // Applied to each new sensor before the fixed settings below, which override mod,
            // platform, use, parent, node and account.
            devCreationTemplateParams.applyTo( sensor, session );
            sensor.setEnabled( true );
            sensor.setDevMod( DevMod.SENSOR_VIRTUAL );
            sensor.setDevPlatform( DevPlatform.VIRTUAL );
            sensor.setDevUse( DevUse.SENSOR_POLICY_LINK );
            sensor.setPhysicalParent( parent );
            // The parent may be null, in which case the point has no physical parent and no child
            // list is touched.
            if( parent != null ) {
                parent.getPhysicalChildren().add( sensor );
            }
            sensor.setNode( node );
            sensor.setAccount( account );
            
            // With parent P, point 2 becomes P Virtual Point 2; with no parent it is just Virtual
            // Point 2.
            if( sensor.getName() == null ) {
                sensor.setAutoSetName( false );
                sensor.setName( (parent != null ? parent.getName() + " " : "") + "Virtual Point " + (i+1) );
            }
            
            UniqueNameHelper.ensureNameUnique_Dev( sensor, session );
            
            result.add( sensor );
        }
        
        final DevCreationTemplateDataResult res = new DevCreationTemplateDataResult( result );  // no Updates or Delete for the new basic template, only Inserts

        return res;
    }
}
