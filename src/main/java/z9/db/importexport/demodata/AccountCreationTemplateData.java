/*
 * Generates and stores the objects that set up an Account from a template. A subclass builds an
 * AccountCreationTemplateDataResult in generateData. importData then picks the Account's Node from
 * that result, fills in missing properties and optionally validates the objects. It then stamps
 * change-tracking fields and the Node, and saves, updates and deletes the objects in the caller's
 * Session. importData makes sure a transaction is active but neither flushes nor commits it, so
 * the caller must end the transaction. A validation failure returns before any save, although
 * properties may already have been filled in on the objects.
 */
package z9.db.importexport.demodata;

import edu.umd.cs.findbugs.annotations.CheckForNull;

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
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.ChangeTracked;
import z9.om.Node;
import z9.om.NodeLinked;
import z9.om.Partition;
import z9.om.api.AccountCreationTemplateParams;
import z9.util.Logging;
import z9.webapp.servlets.jsonapi.ValidationFacade;

/** Building blocks of generating testData. */
@NoObfuscate( reason = NoObfuscateReason.EXTERNAL )
public abstract class AccountCreationTemplateData
{
    private static final Logger logger = LogManager.getLogger( AccountCreationTemplateData.class );

    /** Node the data is generated for; when null no Node is looked up. */
    protected Long nodeId = null; // leave this null for non-multi-node installs     
    protected final String language;
    
    /**
     * Template settings given to the constructor, kept for subclasses to read while generating
     * data.
     */
    protected final AccountCreationTemplateParams accountCreationTemplateParams;

    /**
     * nodeId may be null; importData then passes a null Node to generateData.
     */
    public AccountCreationTemplateData( Long nodeId,
                                        String language,
                                        AccountCreationTemplateParams accountCreationTemplateParams )
    {
        this.nodeId = nodeId;
        this.language = language;
        this.accountCreationTemplateParams = accountCreationTemplateParams;
    }
    
    /** Generates the template data for the given Account, validates it (if a validator is given) and
     * saves, updates and deletes the generated objects in the given session.
     * @param sesn
     * @param parentOrTargetAccount
     * @return the generated data, including any constraint violations
     * @throws Exception */
    public AccountCreationTemplateDataResult importData( Session sesn,
                                                         Account parentOrTargetAccount,
                                                         @CheckForNull Validator validator,                            
                                                         // Optional - we can set usernames for auditing purpose. Recommended
                                                         @CheckForNull final String usernameForChangeTracked,
                                                         final boolean throwOnValidationErrors ) throws Exception
    {
        final String logPrefix = Logging.logPrefix( parentOrTargetAccount ); 
        long ts = System.currentTimeMillis();
        logger.info( logPrefix + this.getClass().getSimpleName() + ": importData" );
        
        // One timestamp serves the whole import, so every created and last-modified stamp written
        // below has the same value.
        Date now = new Date();
        
        DbFacade.beginTransactionIfNotActive( sesn ); // there should always be an active transaction anyway, but just make sure               
        
        Node node = null;
        if( nodeId != null ) // multi-node environment?
        node = DbFacade.findNodeByNodeId( sesn, nodeId );
        
        Account account = null;
        Partition partition = null;
        
        // generateData may already have put constraint violations in the result; they are only
        // counted below when a validator is given.
        AccountCreationTemplateDataResult data = generateData( sesn, node, parentOrTargetAccount );
        
        // The last generated Node is the Account's Node
        Node accountNode = null;
        // Each Node found overwrites the previous one, so for toInsert [NodeA, Account, NodeB] the
        // Account Node is NodeB.
        for( Object iobj : data.toInsert )
        {
            if( iobj instanceof Node )
                accountNode = ( Node ) iobj;
        }
        
        // This is thrown before any save, update or delete, so the Session is left unchanged.
        if( accountNode == null )
            throw new RuntimeException( "No (Account) Node" );
        
        logger.info( logPrefix + Logging.logPrefix( accountNode ) + "accountNode: " + Logging.toRefString( accountNode ) );
        
        // Runs before validation so the validator checks the completed objects, for both inserts
        // and updates.
        DbFacade.completeMissingPropertiesOnAll( data.toInsert, accountNode, account, partition );
        DbFacade.completeMissingPropertiesOnAll( data.toUpdate, accountNode, account, partition );
        
        if( validator != null )
        {
            ValidationFacade validationFacade = new ValidationFacade( logger );
            // The count starts from the violations generateData already recorded, so 2 recorded
            // plus 1 found below gives 3 and stops the import.
            int validationErrors = data.constraintViolations.size();
            for( Object iobj : data.toInsert )
            {                                
                // Only the left set of the pair, the violations, is used; the map on the right is
                // ignored.
                Pair<Set<ConstraintViolation<Object>>,Map<ConstraintViolation<Object>,String>> result = validationFacade.validate( iobj, validator, null );
                for( ConstraintViolation<Object> cv : result.getLeft() )
                {
                    logger.warn( logPrefix + String.format( "%s: %s: %s%n", iobj.getClass().getSimpleName(), cv.getPropertyPath(), cv.getMessage() ) );
                    validationErrors++;
                    // The raw cast lets the typed violation go into the result's raw
                    // ConstraintViolation list.
                    data.constraintViolations.add( ( ConstraintViolation ) cv );
                }
            }
            
            for( Object iobj : data.toUpdate )
            {
                Pair<Set<ConstraintViolation<Object>>,Map<ConstraintViolation<Object>,String>> result = validationFacade.validate( iobj, validator, null );
                for( ConstraintViolation<Object> cv : result.getLeft() )
                {
                    logger.warn( logPrefix + String.format( "%s: %s: %s%n", iobj.getClass().getSimpleName(), cv.getPropertyPath(), cv.getMessage() ) );
                    validationErrors++;
                    data.constraintViolations.add( ( ConstraintViolation ) cv );
                }
            }
            
            // Validation?
            if( validationErrors > 0 )
            {
                logger.warn( logPrefix + "Validation errors: " + validationErrors );
                // In both branches nothing is saved, updated or deleted; the returned result holds
                // every violation for the caller to report.
                if( throwOnValidationErrors )
                {
                    throw new Exception( "Validation errors" );
                }
                else
                    return data;
            }
        }
        
        
        for( Object iobj : data.toInsert )
        {
            // New objects get both created and modified stamps; a null username leaves the
            // created-by and modified-by fields null.
            if( iobj instanceof ChangeTracked ct )
            {
                ct.setCreated( now );
                ct.setCreatedBy( usernameForChangeTracked );
                ct.setLastModified( now );
                ct.setLastModifiedBy( usernameForChangeTracked );
            }
            
            if( iobj instanceof NodeLinked nl )
            {
                // A Node already set by generateData is kept; only objects without one fall back
                // to the Account Node.
                if( nl.getNode() == null )
                    nl.setNode( accountNode );
            }
            
            // Objects are saved in the order generateData listed them.
            sesn.save( iobj );
        }
            
        for( Object iobj : data.toUpdate )
        {
            if( iobj instanceof ChangeTracked ct )
            {
                // Updated objects keep their created stamps and only get new modified ones.
                ct.setLastModified( now );
                ct.setLastModifiedBy( usernameForChangeTracked );
            }                       
            
            sesn.update( iobj );
        }
        
        // Deletes run only after all inserts and updates.
        for( Object iobj : data.toDelete )
            sesn.delete( iobj );
        
        logger.info( logPrefix + this.getClass().getSimpleName() + String.format(": importData complete in %s.", Logging.formatElapsedTime( ts ) ) );
        return data;
    }        

    /**
     * Returns the first Account in the list, or null when the list is empty or holds no Account.
     */
    public static Account getGeneratedRootAccount( final List<Object> list )
    {
        for( Object o : list )
        {
            if( o instanceof Account a )
            {
                return a;
            }
        }

        return null;
    }

    /** Generates the objects to insert, update and delete for the given Account.
     * @param sesn
     * @param node the Node looked up by nodeId, or null
     * @param parentOrTargetAccount
     * @return
     * @throws Exception */
    public abstract AccountCreationTemplateDataResult generateData( Session sesn,
                                                                    Node node, Account parentOrTargetAccount ) throws Exception;            
}
