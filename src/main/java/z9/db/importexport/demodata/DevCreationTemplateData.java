package z9.db.importexport.demodata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.DbFacade;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonSupervisions;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.ChangeTracked;
import z9.om.Node;
import z9.om.Partition;
import z9.om.api.DevCreationTemplateParams;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.NodeDev;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.servlets.jsonapi.ValidationFacade;

/**
 * Extend this abstract class to provide data to populate a template for a {@link DevCreationTemplateType}.
 * 
 * It is the caller's responsibility to test the {@link DevCreationTemplateDataResult} that's added to the session 
 * and take appropriate action if there are validation errors.
 * 
 * @see DevCreationTemplateType
 * @see DevCreationTemplateParams
 * @see DevCreationTemplateDataResult
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public abstract class DevCreationTemplateData {
    private static final Logger logger = LogManager.getLogger( DevCreationTemplateData.class );
    protected Long                nodeId = null;
    protected final String        language;
    @NonNull protected final DevCreationTemplateParams devCreationTemplateParams;
    /**
     * all data layouts are provided on all DevConfig instances
     */
    protected final static boolean USE_ALL_DATA_LAYOUTS = true;
    
    /**
     * @param nodeId Target Node ID.
     * @param language The current language. This is either the language of the user, or the language of the account. 
     * @param devCreationTemplateParams Parameter set, describing the options available when creating a {@link DevCreationTemplateType}.
     */
    public DevCreationTemplateData(Long nodeId, String language, @NonNull DevCreationTemplateParams devCreationTemplateParams) {
        this.nodeId    = nodeId;
        this.language  = language;
        this.devCreationTemplateParams = devCreationTemplateParams;
    }

    /**
     * Passes the Session object to the abstract {@link #generateData} method,
     * then prepares the generated data for inserting or updating
     * If the Account and/or Partition object are not set, they will be set to the same value as the Node 
     * see {@link DbFacade#completeMissingPropertiesOnAll} for more details 
     * It is the responsibility of the caller to determine whether this method generated any errors worth showing
     * to the user and rolling back the transaction.
     * @param session                      A Hibernate Session. The Session may already have a transaction open.
     * @param parentOrTargetDev            Parent device created in the UI.
     * @param validator                    Instance of Hibernate Validator.
     * @param usernameForChangeTracked     ChangeTracked entities' createdBy and lastModifiedBy properties will be set to this value.  
     * @param throwOnValidationErrors      If true and there are errors, throw. Otherwise log warnings for validation errors.
     * @return                             Generated objects waiting to be added, changed, or deleted.
     * @throws Exception                   If there are validation errors and throwOnValidationErrors is set, or the abstract generateData() method throws.
     */
    public DevCreationTemplateDataResult  importData( Session session, Dev parentOrTargetDev, Validator validator, String usernameForChangeTracked, boolean throwOnValidationErrors ) throws Exception {
        // The log prefix comes from the params' account, so it is computed before the account is
        // loaded from the session.
        final String logPrefix = Logging.logPrefix( devCreationTemplateParams.getAccount() );
        final long   start     = System.currentTimeMillis();
        logger.info( "{}{}: importData", logPrefix, getClass().getSimpleName() );
    
        final Date now = new Date();

        // Reuses a transaction the caller already opened; everything below, including the saves,
        // runs inside it and is not committed here.
        DbFacade.beginTransactionIfNotActive( session );
        
        Node node = null;
        
        if( nodeId != null ) {
            node = DbFacade.findNodeByNodeId( session, nodeId );

            // A caller-supplied parent always wins; the node's own NodeDev is only a fallback, and
            // a missing one is logged and left null.
            if( parentOrTargetDev == null ) {
                final NodeDev nodeDev = DbFacade.findNodeDevByNodeId( session, nodeId );

                if( nodeDev == null ) {
                    logger.warn( "{}No NodeDev, nodeId={}", logPrefix, nodeId );
                } else {
                    parentOrTargetDev   = nodeDev;
                }
            }
        } else { 
            // Without a nodeId, node stays null and generateData receives a null node.
            logger.warn( "{}No nodeId", logPrefix );
        }
        
        Account   account         = null;
        logger.info( "{}Account loading debug: devCreationTemplateParams={}", logPrefix, devCreationTemplateParams );
        if( devCreationTemplateParams.getAccount() == null ) {
            logger.info( "{}Account loading debug: devCreationTemplateParams.getAccount() is NULL", logPrefix );
        } else if( devCreationTemplateParams.getAccount().getUnid() == null ) {
            logger.info( "{}Account loading debug: devCreationTemplateParams.getAccount().getUnid() is NULL", logPrefix );
        } else { 
            logger.info( "{}Account loading debug: Loading account with unid={}", logPrefix, devCreationTemplateParams.getAccount().getUnid() );
            // session.load may return a proxy, so a bad unid may only fail when the account is
            // first touched, not here.
            account = (Account) session.load( Account.class, devCreationTemplateParams.getAccount().getUnid() );
            logger.info( "{}Account loading debug: Loaded account={}", logPrefix, Logging.toRefString( account ) );
        }
              
        Partition partition = null;
        // Partition is optional; a null partition or unid leaves it null for
        // completeMissingPropertiesOnAll to fill from the node.
        if( devCreationTemplateParams.getPartition() != null && devCreationTemplateParams.getPartition().getUnid() != null ) {
            partition = (Partition) session.load( Partition.class, devCreationTemplateParams.getPartition().getUnid() );
        }

        final DevCreationTemplateDataResult result = generateData( session, node, parentOrTargetDev, account );
        
        // Missing node, account and partition are filled before validation, so validators see the
        // completed entities.
        DbFacade.completeMissingPropertiesOnAll( result.toInsert, node, account, partition );
        DbFacade.completeMissingPropertiesOnAll( result.toUpdate, node, account, partition );
                
        {
            // Counts violations across both toInsert and toUpdate; toDelete is checked separately
            // and never counted.
            int errCount        = 0;
            final ValidationFacade validationFacade = new ValidationFacade( logger );
            for( Object o : result.toInsert ) {
                final Pair<Set<ConstraintViolation<Object>>, Map<ConstraintViolation<Object>, String>> pair = validationFacade.validate( o, validator, null ); 
        
                for( ConstraintViolation<Object> c : pair.getLeft() ) {
                    logger.warn( logPrefix + String.format( "%s: %s: %s%n", o.getClass().getSimpleName(), c.getPropertyPath(), c.getMessage() ) );
                    ++errCount;
                    result.constraintViolations.add( c );
                }
            }
            
            for( Object o : result.toUpdate ) {
                final Pair<Set<ConstraintViolation<Object>>, Map<ConstraintViolation<Object>, String>> pair = validationFacade.validate( o, validator, null ); 
        
                for( ConstraintViolation<Object> c : pair.getLeft() ) {
                    logger.warn( logPrefix + String.format( "%s: %s: %s%n", o.getClass().getSimpleName(), c.getPropertyPath(), c.getMessage() ) );
                    ++errCount;
                    result.constraintViolations.add( c );
                }
            }
            
            // On errors nothing is saved, updated or deleted; the non-throwing path returns the
            // result with constraintViolations filled for the caller to inspect.
            if( errCount > 0 ) {
                logger.warn( logPrefix + "Validation errors: " + errCount );
                
                if( throwOnValidationErrors ) {
                    throw new Exception( "Validation errors" );
                } else { 
                    return result;
                }
            }
        }
        
        // All objects in a call share one timestamp, so created equals lastModified on new
        // entities.
        for( Object o : result.toInsert ) {
            if( o instanceof ChangeTracked ) {
                final ChangeTracked c = (ChangeTracked) o;
                c.setCreated( now );
                c.setCreatedBy( usernameForChangeTracked );

                c.setLastModified( now );
                c.setLastModifiedBy( usernameForChangeTracked );
            }
            if( logger.isDebugEnabled() ) {
                logger.debug( logPrefix + "saving: " + toLoggableString( o ) );
            }
            session.save( o );
        }
        
        // Updates keep their created fields and only get lastModified stamped.
        for( Object o : result.toUpdate ) {
            if( o instanceof ChangeTracked ) {
                final ChangeTracked c = (ChangeTracked) o;
                c.setLastModified( now );
                c.setLastModifiedBy( usernameForChangeTracked );
            }
            if( logger.isDebugEnabled() ) {
                logger.debug( logPrefix + "updating: " + toLoggableString( o ) );
            }
            session.update( o );
        }
        

        // Violations on deleted objects are only logged; they never block the delete or reach
        // constraintViolations.
        for( Object o : result.toDelete ) {
            {   final Set<ConstraintViolation<Object>> violations = validator.validate( o, new Class[] { } ); 
                
                for( ConstraintViolation<Object> c : violations ) {
                    logger.warn( logPrefix + String.format( "%s: %s: %s%n", o.getClass().getSimpleName(), c.getPropertyPath(), c.getMessage() ) );
                }
                
            }   // scoped out
            
            if( logger.isDebugEnabled() ) {
                logger.debug( logPrefix + "deleting: " + toLoggableString( o ) );
            }
            session.delete( o );
        }

        logger.info( "{}{}{}.", logPrefix, getClass().getSimpleName(), String.format( ": importData complete in %s", Logging.formatElapsedTime( start ) ) );

        return result;
    }

    static String toLoggableString( Object o ) {
        return Logging.toRefString( o );
    }

    /**
     * Obtain the first generated device whose DevMod matches the given one.
     * If none matches, all generated devices are logged as warnings.
     * 
     * @param generatedData  Generated objects to search.
     * @param devMod         DevMod to match.
     * @return Root device if it's found, otherwise null.
     */
    public static Dev getGeneratedRootDevMatchingDevMod( final List<Object> generatedData, final DevMod devMod ) {
        // Uses identity comparison, which is exact for enum DevMods; the first match in list order
        // wins.
        for( Object o : generatedData ) {
            if( o instanceof Dev ) {
                final Dev dev = (Dev) o;
                if( logger.isDebugEnabled() ) {
                    logger.debug( Logging.logPrefix(dev) + "getGeneratedRootDevMatchingDevMod: generateData contains Dev: devType=" + dev.getDevType() + " devMod=" + dev.getDevMod() + " name=" + dev.getName() + " address=" + dev.getAddress() );
                }
                if( dev.getDevMod() == devMod ) {
                    return dev;
                 }
            }
        }
        // Second pass logs every Dev at warn level so a missing match can be diagnosed without
        // debug logging.
        for( Object o : generatedData ) {
            if( o instanceof Dev ) {
                final Dev dev = (Dev) o;
                logger.warn( Logging.logPrefix(dev) + "getGeneratedRootDevMatchingDevMod: generateData contains Dev: devType=" + dev.getDevType() + " devMod=" + dev.getDevMod() + " name=" + dev.getName() + " address=" + dev.getAddress() );
            }
        }
        return null; 
    }

    /**
     * Subclasses should configure new entity objects within the given Node and Account,
     * then create a {@link DevCreationTemplateDataResult} and return it.
     * @param session
     * @param node                               Target node.
     * @param parentOrTargetDev                  If the device being modified is within the tree, the NodeDev instance
     * @param account
     * @return Wrapper class
     * @throws Exception
     */
    public abstract DevCreationTemplateDataResult generateData( Session session, Node node, Dev parentOrTargetDev, @CheckForNull Account account ) throws Exception;

    /**
     * Find an equivalent KeyMap instance for the given KeyMap.
     * @param session    Session. Should have transaction with Read lock, at least.
     * @param target     KeyMap to compare with existing KeyMaps in the database.
     * @return           An existing KeyMap instance, or null if none is equivalent.
     */
    @CheckForNull
    protected KeyMap findEquivalentKeyMap( @NonNull Session session, @NonNull KeyMap target ) {
        // Loads every KeyMap and compares in memory, so cost grows with the table size.
        final List<KeyMap> keyMaps = session.createCriteria(KeyMap.class).list();
        
        for( KeyMap m : keyMaps ) {
            // first, check for exact tag matches
            if( m.getTag() != null && NullSafe.equals( m.getTag(), target.getTag() ) ) {
                return m;
            }
            
            // next check to see if it is equivalent
            if( CommonKeyMaps.isEquivalent( m, target ) ) {
                return m;
            }
        } // for( KeyMap
        
        return null;
    }

    /**
     * Find an equivalent {@link Supervision} instance for the given {@link Supervision}.
     * @param session         Session. Should have transaction with Read lock, at least.
     * @param target          Supervision to compare with existing Supervisions in the database.
     * @return                An existing Supervision instance, or null if none is equivalent.
     */
    @CheckForNull
    protected Supervision findEquivalentSupervision( @NonNull Session session, @NonNull Supervision target ) {
        // Loads every Supervision and returns the first equivalent one in list order.
        final List<Supervision> supervisions = session.createCriteria(Supervision.class).list();
        
        for( Supervision m : supervisions ) {
            // check to see if it is equivalent
            if( CommonSupervisions.isEquivalent( m, target ) ) {
                return m;
            }
        } // for( Supervision
        
        return null;
    }
    
    /** Sets the dataLayouts on the new Dev instance; all data layouts are used
     * @param cr
     * @param dataLayouts
     */
    protected void setDataLayouts( @NonNull CredReader cr, @NonNull List<DataLayout> dataLayouts ) {
        // The dataLayouts argument is ignored; all layouts are always enabled, matching
        // USE_ALL_DATA_LAYOUTS.
        cr.getCredReaderConfig().setAllDataLayouts( true );
    }
    
    /** Sets the dataLayouts on the new Dev instance; all data layouts are used
     * @param dr
     * @param dataLayouts
     */
    protected void setDataLayouts( @NonNull Door dr, @NonNull List<DataLayout> dataLayouts ) {
        // As for readers, dataLayouts is ignored and all layouts are enabled.
        dr.getDoorConfig().setAllDataLayouts( true );
    }
}
