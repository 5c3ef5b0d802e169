/*
 * Creates a single SP Core controller for the Niagara platform as a secondary controller under the
 * given parent device. Params are applied first. Defaults are then filled in only where gaps
 * remain: name, UUID, time zone, daylight-savings flag, authentication config, admin password and
 * download credential holder name. Unlike the MR54 template, it uses the session with no null
 * branch: for the namer, the node's driver-config query and the uniqueness check. The returned
 * result holds only the controller.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.config.SpCoreDriverConfig;
import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreAuthenticationConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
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
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_NIAGARA extends DevCreationTemplateData
{
    /**
     * Used only to report that an admin password was generated.
     */
    private static final Logger logger = LogManager.getLogger( DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_NIAGARA.class );

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// Factory ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Factory
        implements DevCreationTemplateDataFactory
    {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams( final DevCreationTemplateType type )
        {
            return new DevCreationTemplateParams( type );
        }


        /**
         * The data layouts are dropped; this template has no readers.
         */
        @Override
        public DevCreationTemplateData createTemplateData( final Long nodeId,
                                                           final String language,
                                                           @NotNull final DevCreationTemplateParams devCreationTemplateParams,
                                                           final List<DataLayout> dataLayouts )
        {
            return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_NIAGARA( nodeId,
                                                                                 language,
                                                                                 devCreationTemplateParams );
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// Main //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_NIAGARA( final Long nodeId,
                                                                    final String language,
                                                                    final DevCreationTemplateParams devCreationTemplateParams )
    {
        super( nodeId, language, devCreationTemplateParams );
    }


    @Override
    public DevCreationTemplateDataResult generateData( final Session session,
                                                       final Node node,
                                                       final Dev parentDev,
                                                       @CheckForNull final Account account )
        throws Exception
    {
        final List<Object> result = new ArrayList<Object>();
        final DevNamer namer = new DevNamer( session );
        // The block scopes the concrete Controller; only dParent and the config reference are used
        // after it.
        Dev dParent;
        // Create the SP Core controller for the Niagara platform
        SpCoreControllerDevModConfig spCoreControllerDevModConfig;
        {
            Controller cParent = new Controller();
            cParent.getDevConfig().setDevCreationTemplateType( devCreationTemplateParams.getType() );
            // The config is attached and back-linked before applyTo runs, so the null checks below
            // read whatever the params left on it.
            spCoreControllerDevModConfig = new SpCoreControllerDevModConfig();
            cParent.setDevModConfig( spCoreControllerDevModConfig );
            cParent.getDevModConfig().setDev( cParent );
            devCreationTemplateParams.applyTo( cParent, session );
            cParent.setEnabled( true );
            if( null == cParent.getName() )
            {
                namer.setSimpleName( cParent );
            }

            // Set after applyTo, so these fixed values override anything the params supplied.
            cParent.setDevMod( DevMod.IO_CONTROLLER_Z9_SPCORE_NIAGARA );
            cParent.setDevPlatform( DevPlatform.Z9_NIAGARA );
            cParent.setDevUse( DevUse.IO_CONTROLLER_SECONDARY );
            cParent.setPhysicalParent( parentDev );
            cParent.setNode( node );
            // Uses the language passed to the constructor, not a value from the params.
            cParent.getControllerConfig().setLanguage( language );

            // Keeps a UUID supplied through the params; otherwise a random one is generated.
            if( null == cParent.getUuid() )
            {
                cParent.setUuid( UUID.randomUUID().toString() );
            }

            cParent.setAccount( account );
            if( null == cParent.getTimeZone() )
            {
                // The zone comes from DbFacade.getTimeZone with the JVM default zone ID as its
                // second argument, then is mapped to the ID the controller prefers.
                cParent.setTimeZone( SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(
                        DbFacade.getTimeZone( cParent, DateTimeZone.getDefault().getID() ) ) );
            }

            if( null == cParent.getIgnoreDaylightSavings() )
            {
                cParent.setIgnoreDaylightSavings( false );
            }

            dParent = cParent;
            // Re-reads the config from the controller, so a config that applyTo replaced is the
            // one checked below.
            spCoreControllerDevModConfig = (SpCoreControllerDevModConfig) dParent.getDevModConfig();
            if( null == spCoreControllerDevModConfig.getAuthenticationConfig() )
            {
                spCoreControllerDevModConfig.setAuthenticationConfig( new SpCoreAuthenticationConfig() );
            }

            // A password is generated only when an account is given and none is set; the log line
            // masks it, so the generated value is not written to the log.
            if( null != account
                && NullSafe.isNullOrBlank( spCoreControllerDevModConfig.getAuthenticationConfig()
                                                                       .getAdminPassword() ) )
            {
                final String adminPassword = SpCoreDriverHelper.generateAdminPassword( cParent );
                logger.info( Logging.logPrefix( dParent )
                             + "No default admin password set for "
                             + Logging.toRefString( dParent )
                             + ", setting to generated: ********" );
                spCoreControllerDevModConfig.getAuthenticationConfig().setAdminPassword( adminPassword );
            }

            if( null == spCoreControllerDevModConfig.getDownloadCredHolderName() )
            {
                // Looks up the SP Core driver config linked to the template's nodeId field (not to
                // the node argument); if none is found, null is passed to
                // defaultDownloadCredHolderName.
                final SpCoreDriverConfig forNodeSpCoreDriverConfig = DbFacade.getSingleResult(
                        DbFacade.softNodeLinkedCriteria( session.createCriteria( SpCoreDriverConfig.class ), nodeId )
                                .list(),
                        SpCoreDriverConfig.class,
                        logger );
                final SpCoreDriverConfig spCoreDriverConfig = forNodeSpCoreDriverConfig;
                spCoreControllerDevModConfig.setDownloadCredHolderName(
                        SpCoreDriverHelper.defaultDownloadCredHolderName( ( spCoreDriverConfig == null )
                                                                          ? null
                                                                          : spCoreDriverConfig.getNoDownloadPII() ) );
            }

            // Runs last, after the name may have been generated above.
            UniqueNameHelper.ensureNameUnique_Dev( cParent, session );
            result.add( dParent );
        }

        return new DevCreationTemplateDataResult( result );
    }
}
