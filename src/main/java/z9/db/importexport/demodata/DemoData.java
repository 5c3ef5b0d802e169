/*
 * Base for sources of demo or seed data that fill a database. A subclass returns the objects from
 * generateData. importData opens its own Session and transaction and creates the backup and
 * archive folders named by any DbMaintenanceDriverConfig. It then validates and saves each object,
 * adds companion records for Dev and Cred objects, flushes and commits. Node details such as UUID,
 * product key and install date come from the Z9DaemonConfig set before import. ExistingData and
 * ExistingAccountData hold objects already in the database, grouped per Account, for the upgrade
 * hooks.
 */
package z9.db.importexport.demodata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

import z9.config.ArchiveConfig;
import z9.config.AuthenticationConfig;
import z9.config.BackupConfig;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.PolicyDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.SessionInterceptor;
import z9.db.commondata.CommonPolicies;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.GeneralConfig;
import z9.om.Named;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.AppPriv;
import z9.om.custom.CustomDataConfig;
import z9.om.dev.Dev;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.state.DevStateRecord;
import z9.om.notification.NotificationQueue;
import z9.om.notification.NotificationQueueCredRef;
import z9.om.policy.Policy;
import z9.om.report.Report;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.ui.prefs.AppCredPrefsCredRef;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.servlets.jsonapi.ValidationFacade;
import z9.xml.AccountRef;
import z9.xml.CredRef;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public abstract class DemoData
{
    private final static Logger logger = LogManager.getLogger( DemoData.class );
    
    /**
     * Existing objects that belong to one Account; each list starts empty and is filled by
     * ExistingData.populateAccountDataMap.
     */
    public static class ExistingAccountData
    {
        public List<DataFormat> existingDataFormatList = new ArrayList<>();        
        public List<DataLayout> existingDataLayoutList = new ArrayList<>();        
        public List<CredTemplate> existingCredTemplateList = new ArrayList<>();        
        public List<Dev> existingIntegrationControllerList = new ArrayList<>();
        public List<GeneralConfig> existingGeneralConfigList = new ArrayList<>();          
        
        /** Reloads the listed objects in the given session, skipping those that no longer exist.
         * @param sesn
         * @return */
        public ExistingAccountData reloadInSession( Session sesn )
        {
            // Builds a new instance and leaves this one untouched; each object is looked up again
            // by unid, so three formats of which one was deleted reload as two.
            ExistingAccountData reloaded = new ExistingAccountData();
            for( DataFormat otherSession : existingDataFormatList )
            {
                // Hibernate's get returns null for a row that no longer exists, which is how
                // deleted objects are dropped.
                DataFormat ourSession = sesn.get( DataFormat.class, otherSession.getUnid() );
                if( ourSession != null )
                    reloaded.existingDataFormatList.add( ourSession );
            }
                
            for( DataLayout otherSession : existingDataLayoutList )
            {
                DataLayout ourSession = sesn.get( DataLayout.class, otherSession.getUnid() );
                if( ourSession != null )
                    reloaded.existingDataLayoutList.add( ourSession );
            }
                
            for( CredTemplate otherSession : existingCredTemplateList )
            {
                CredTemplate ourSession = sesn.get( CredTemplate.class, otherSession.getUnid() );
                if( ourSession != null )
                    reloaded.existingCredTemplateList.add( ourSession );
            }

            for( Dev otherSession : existingIntegrationControllerList )
            {
                Dev ourSession = sesn.get( Dev.class, otherSession.getUnid() );
                if( ourSession != null )
                    reloaded.existingIntegrationControllerList.add( ourSession );
            }
            
            for( GeneralConfig otherSession : existingGeneralConfigList )
            {
                GeneralConfig ourSession = sesn.get( GeneralConfig.class, otherSession.getUnid() );
                if( ourSession != null )
                    reloaded.existingGeneralConfigList.add( ourSession );
            }

            return reloaded;                
        }
    }
    /**
     * Existing objects handed to customDbUpgrade; every list is null until the caller sets it, and
     * only the map starts empty.
     */
    public static class ExistingData
    {
        public List<KeyMap> existingKeyMapList;
        public List<Report> existingReportList;
        
        public List<DataFormat> existingDataFormatList;
        public List<DataLayout> existingDataLayoutList;
        public List<CredTemplate> existingCredTemplateList;
        public List<DbMaintenanceDriverConfig> existingDbMaintenanceDriverConfigList;
        public List<PolicyDriverConfig> existingPolicyDriverConfigList;
        public List<AuthenticationConfig> existingAuthenticationConfigList;
        public List<CustomDataConfig> existingCustomDataConfigList;        
        public List<GeneralConfig> existingGeneralConfigList;
        public List<AppPriv> existingAppPrivList_WithTag;
        public List<Supervision> existingSupervisionList_WithTag;
        
        public List<Account> existingAccountList;
        
        public List<Dev> existingIntegrationControllerList;
        
        // Map of Account unid to the existing data belonging to that Account
        public Map< Integer, ExistingAccountData > existingAccountDataMap = new HashMap<>();
        
        /**
         * Groups the data formats, layouts, credential templates, integration controllers and
         * general configs by the unid of their owning Account. These five lists must be set first,
         * because a null list makes its loop throw a NullPointerException. Objects without an
         * Account are skipped. Each call appends, so calling it twice lists every object twice.
         */
        public void populateAccountDataMap()
        {
            for( DataFormat df : existingDataFormatList )
            {
                // computeIfAbsent creates an Account's entry on its first object, so later objects
                // of any type join that same entry.
                if ( df.getAccount() != null )
                    existingAccountDataMap.computeIfAbsent( df.getAccount().getUnid(), id -> new ExistingAccountData() ).existingDataFormatList.add( df );
            }            
            
            for( DataLayout dl : existingDataLayoutList )
            {
                if ( dl.getAccount() != null )
                    existingAccountDataMap.computeIfAbsent( dl.getAccount().getUnid(), id -> new ExistingAccountData() ).existingDataLayoutList.add( dl );
            }
                
            for( CredTemplate ct : existingCredTemplateList )
            {
                if ( ct.getAccount() != null )
                    existingAccountDataMap.computeIfAbsent( ct.getAccount().getUnid(), id -> new ExistingAccountData() ).existingCredTemplateList.add( ct );
            }

            for( Dev dev : existingIntegrationControllerList )
            {
                if ( dev.getAccount() != null )
                    existingAccountDataMap.computeIfAbsent( dev.getAccount().getUnid(), id -> new ExistingAccountData() ).existingIntegrationControllerList.add( dev );
            }
            
            for( GeneralConfig gc : existingGeneralConfigList )
            {
                if ( gc.getAccount() != null )
                    existingAccountDataMap.computeIfAbsent( gc.getAccount().getUnid(), id -> new ExistingAccountData() ).existingGeneralConfigList.add( gc );
            }
        }
    }
    
    protected final Long nodeId;
    protected final String nodeName;
    /**
     * Null until setDaemonConfig is called; the node getters below then return null.
     */
    protected Z9DaemonConfig daemonConfig;
    protected String language;
    
    @NonNull
    protected Properties properties = new Properties(); // initialize to empty
    
    protected DemoData( Long nodeId,                                                                         
                        String nodeName )
    {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
    }
    
    public Long getNodeId()
    {
        return nodeId;
    }        
    
    public String getNodeName()
    {
        return nodeName;
    }

    public Z9DaemonConfig getDaemonConfig()
    {
        return daemonConfig;
    }

    public void setDaemonConfig( Z9DaemonConfig daemonConfig )
    {
        this.daemonConfig = daemonConfig;
    }
    
    @NonNull
    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties( @NonNull Properties properties )
    {
        this.properties = properties;
    }
            
    @CheckForNull
    public String getNodeUuid()
    {
        // Returns null when there is no daemon config or it has no node config; getProductKey and
        // getInstallDate follow the same rule.
        if( daemonConfig != null && daemonConfig.getNodeConfig() != null )
            return daemonConfig.getNodeConfig().getNodeUuid();
        
        return null;
    }
        
    @CheckForNull
    public String getProductKey()
    {
        if( daemonConfig != null && daemonConfig.getNodeConfig() != null )
            return daemonConfig.getNodeConfig().getProductKey();
        
        return null;
    }
    
    @CheckForNull
    public String getLanguage()
    {
        return language;
    }

    public void setLanguage( String language )
    {
        this.language = language;
    }
    
    @CheckForNull
    public Date getInstallDate()
    {
        if( daemonConfig != null && daemonConfig.getNodeConfig() != null )
            return daemonConfig.getNodeConfig().getInstallDate();
        
        return null;
    }
    
    @CheckForNull
    public Boolean getNoNotifications()
    {
        // Read from the database config rather than the node config; returns null when either
        // config is missing.
        if( daemonConfig != null && daemonConfig.getDbConfig() != null )
            return daemonConfig.getDbConfig().getNoNotifications();
        
        return null;
    }
        
    /**
     * Opens and commits its own Session and transaction, unlike
     * AccountCreationTemplateData.importData, which works inside the caller's transaction.
     */
    public void importData( DbMgr dbMgr ) throws Exception
    {
        long ts = System.currentTimeMillis();
        logger.info( this.getClass().getSimpleName() + ": importData" );
        
        Validator validator = dbMgr.getValidator();
        // The finally block closes this Session on both success and failure; an exception skips
        // the flush and commit.
        Session sesn = DbFacade.openSession( logger, dbMgr );
        try
        {
            Transaction t = DbFacade.beginTransactionIfNotActive( sesn );

            // Objects are validated and saved in the order of this list.
            List<Object> list = generateData();

            // Best effort at creating missing directories
            for( Object o : list )
            {
                // Folders are created before anything is saved; a failure is only logged and the
                // import goes on.
                if( o instanceof DbMaintenanceDriverConfig dbMaintenanceDriverConfig )
                {
                    createMissingDirectories( dbMaintenanceDriverConfig );
                }
            }

            ValidationFacade validationFacade = new ValidationFacade( logger );
            for( Object iobj : list )
            {
                // Violations are logged as errors, but the object is still saved just below.
                Pair<Set<ConstraintViolation<Object>>, Map<ConstraintViolation<Object>, String>> result = validationFacade.validate( iobj, validator, null );
                for( ConstraintViolation<Object> cv : result.getLeft() )
                {
                    logger.error( String.format( "%s: %s: %s%n", iobj.getClass().getSimpleName(), cv.getPropertyPath(), cv.getMessage() ) );
                }

                sesn.save( iobj );
                if( iobj instanceof Dev )
                {
                    if( logger.isTraceEnabled() )
                    {
                        logger.trace( "Saved: " + new DevRef( ( Dev )iobj ) );
                    }

                    // Each saved Dev gets a DevStateRecord built by SessionInterceptor, linked
                    // back to the Dev and saved right after it.
                    DevStateRecord dsr = SessionInterceptor.createCascadedDevStateRecord( ( Dev )iobj );
                    dsr.setDev( ( Dev )iobj );
                    sesn.save( dsr );
                }
                else if( iobj instanceof Cred )
                {
                    if( logger.isTraceEnabled() )
                    {
                        logger.trace( "Saved: " + new CredRef( ( Cred )iobj ) );
                    }

                    Cred cred = ( Cred )iobj;
                    // Only a Cred whose user has a username that is not blank gets preferences,
                    // and possibly a notification queue and policy.
                    if( cred.getUserWithEncryptedPass() != null
                        && !NullSafe.isNullOrBlank( cred.getUserWithEncryptedPass().getUsername() ) )
                    {
                        if( logger.isDebugEnabled() )
                        {
                            logger.debug( "Cascading save of Cred to create AppCredPrefs" );
                        }

                        AppCredPrefs p = new AppCredPrefs();
                        p.setOwnerCred( new AppCredPrefsCredRef( cred ) );
                        sesn.save( p );

                        // The queue and policy are skipped only when the no-notifications flag
                        // compares equal to TRUE; a null flag or a missing config keeps them.
                        if( !NullSafe.equals( getNoNotifications(), Boolean.TRUE ) )
                        {
                            if( logger.isDebugEnabled() )
                            {
                                logger.debug( "Cascading save of Cred to create NotificationQueue" );
                            }

                            NotificationQueue q = new NotificationQueue();
                            q.setOwnerCred( new NotificationQueueCredRef( cred ) );
                            sesn.save( q );

                            Policy policy = CommonPolicies.EVT_NOTIFICATION_Q( cred );
                            sesn.save( policy );
                        }
                    }
                }
                else if( iobj instanceof Account )
                {
                    if( logger.isTraceEnabled() )
                    {
                        logger.trace( "Saved: " + new AccountRef( ( Account )iobj ) );
                    }
                }
                else if( iobj instanceof AccountLicense )
                {
                    if( logger.isTraceEnabled() )
                    {
                        logger.trace( "Saved: " + Logging.accountLicenseToString( ( AccountLicense )iobj ) );
                    }
                }
                else
                {
                    // Other types are logged by class name, plus their name when they implement
                    // Named.
                    String props = "";
                    if( iobj instanceof Named )
                    {
                        props += " name=" + ( ( Named )iobj ).getName();
                    }

                    if( logger.isTraceEnabled() )
                    {
                        logger.trace( "Saved: " + iobj.getClass().getSimpleName() + props );
                    }
                }
            }

            // Flush writes all pending inserts to the database before the commit.
            sesn.flush();
            t.commit();
        }
        finally
        {
            DbFacade.closeSession( logger, sesn );
        }

        logger.info( this.getClass().getSimpleName() + String.format(": importData complete in %s.", Logging.formatElapsedTime( ts ) ) );
    }

    /**
     * Does nothing for a null config or for a config without a backup config. The event and
     * incident archive folders are only checked when a backup config exists, so an archive folder
     * set without a backup config is not created.
     */
    public static void createMissingDirectories( DbMaintenanceDriverConfig dbMaintenanceDriverConfig )
    {
        if( dbMaintenanceDriverConfig == null )
        {
            return;
        }

        if( dbMaintenanceDriverConfig.getBackupConfig() != null )
        {
            createMissingDirectories( dbMaintenanceDriverConfig.getBackupConfig() );
            createMissingDirectories( dbMaintenanceDriverConfig.getEvtArchiveConfig() );
            createMissingDirectories( dbMaintenanceDriverConfig.getIncidentArchiveConfig() );
        }
    }

    private static void createMissingDirectories( BackupConfig backupConfig )
    {
        if( backupConfig == null )
        {
            return;
        }

        createMissingDirectory( backupConfig.getBackupFolder() );
    }

    private static void createMissingDirectories( ArchiveConfig archiveConfig )
    {
        if( archiveConfig == null )
        {
            return;
        }

        createMissingDirectory( archiveConfig.getFolder() );
    }

    /**
     * Null or blank paths are ignored, and mkdirs also creates missing parent folders. A failed
     * create logs an error and a file found at the path logs a warning; neither case throws.
     */
    private static void createMissingDirectory( String folder )
    {
        if( NullSafe.isNullOrBlank( folder ) )
        {
            return;
        }

        File f = new File( folder );
        if( !f.exists() )
        {
            logger.info( "Creating missing directory: " + folder );
            boolean status = f.mkdirs();
            if( !status )
            {
                logger.error( "Failed to create missing directory: " + folder );
            }
        }
        else if( !f.isDirectory() )
        {
            logger.warn( "Expected a directory but found a file: " + folder );
        }
    }

    /** Generates the objects that {@link #importData(DbMgr)} validates and saves.
     * @return
     * @throws Exception */
    public abstract List<Object> generateData() throws Exception;
    
    /** Hook run before a database upgrade; does nothing by default.
     * @param sesn
     * @throws Exception */
    public void preDbUpgrade( Session sesn ) throws Exception
    {
    }
    
    /** Hook for custom upgrade steps using the existing data; does nothing by default. */
    public void customDbUpgrade( Session sesn, ExistingData existingData ) throws Exception
    {
    }

}
