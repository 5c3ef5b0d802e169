/*
 * Rejects a Controller when the database already holds as many other controllers in its DevMod
 * family as that family allows. The family is every DevMod sharing the controller's root parent
 * DevMod. The limit comes from MAX_COUNT_BY_DEV_MOD, which is filled on the first initialize call;
 * families with no entry are unlimited. Counting runs a Hibernate row-count criteria query limited
 * to the same account and excluding the controller itself, using the superclass's
 * getSessionFactory and getTmpSession.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLinked;
import z9.om.ObjPropertyAuto;
import z9.om.dev.DevMod;
import z9.om.dev.types.Controller;
import z9.util.Logging;
import z9.util.NullSafe;

/** Ensures that the user doesn't create duplicates of singleton controllers.
 */

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Singleton_ControllerValidator extends SessionAwareConstraintValidator<Singleton_Controller, Controller> {
    private static final Logger logger = LogManager.getLogger(Singleton_ControllerValidator.class);
    
    /**
     * Read once at class load; only the exact string "true" turns every check into a pass.
     */
    private static final boolean DISABLE = 
        NullSafe.equals(System.getProperty("Singleton_ControllerValidator.DISABLE"), "true");
        
    /** The keys in the map are the parent-most DevMods in a "family" of related DevMods.
     */
    public static final Map<DevMod, Integer> MAX_COUNT_BY_DEV_MOD = new HashMap<DevMod, Integer>();
    
    /**
     * Guards the one-time fill of the shared map. It is static, so the first validator instance to
     * be initialized fills the map for all instances.
     */
    static boolean initialized = false;
    @Override
    public void initialize(Singleton_Controller annotation) {
        if (!initialized) {            
            // Every family listed here allows one controller, so a second controller in any of
            // these families fails.
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_KORELOCK_API, 1);
            
            // The key is the parent-most DevMod in a "family" of related DevMods.
            // Count all of those devMods together. 
            
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_ANY2ANY_PLACEHOLDER, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_DORMAKABA_EVO_API, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_Z9_LOCK_PLACEHOLDER, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_FATH_TANLOCK_API_PLACEHOLDER, 1);
            
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_ZK_OMNI_API_PLACEHOLDER, 1);
            
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_ALLEGION_YONOMI_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_BADGEHUB_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_REMOTELOCK_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_DOORDECK_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_WHOO_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_LAST_LOCK_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_ACCESSGRID_INTEGRATION, 1);
            MAX_COUNT_BY_DEV_MOD.put(DevMod.IO_CONTROLLER_SALTO_SPACES_INTEGRATION, 1);

            initialized = true;
        }
    }
    
    public boolean isValidInSession(
        final Controller value, 
        final ConstraintValidatorContext constraintValidatorContext) 
    {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "):"
                    + " true: DISABLE");
            }
            return true;
        }
        // A null controller, or one with no DevMod, passes without touching the database.
        if (value == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "):"
                    + " true: value is null");
            }
            return true;
        }
        DevMod devMod = value.getDevMod();
        if (devMod == null) {
            return true;
        }
        
        {
            // Limits are looked up only by root, so a child DevMod is governed by its root's
            // entry. A map key is matched only when it is some DevMod's root.
            DevMod rootDevMod = devMod.getRootParentDevMod();
            {
                final Integer maxCount = MAX_COUNT_BY_DEV_MOD.get(rootDevMod);
                if (maxCount != null) {
                    List<DevMod> relatedDevMods = getDevModsWithSameRoot(rootDevMod);
                    // Counts other stored controllers in the same account whose DevMod is anywhere
                    // in the family. For example, with a limit of 1, one existing controller in
                    // the family gives rows = 1 >= 1 and the new one fails, while rows = 0 passes.
                    final int rows = countRows(value, relatedDevMods);
                    if (rows >= maxCount) {
                        logger.info(String.format(Logging.logPrefix(value) 
                                + "isValid(" + Logging.toRefString(value) + "): false:"
                                + " countRows(" + rootDevMod + " family) returned %d"
                                + " >= %d", rows, maxCount));
                        // Without a context the result is still false, just with no custom
                        // message.
                        if (constraintValidatorContext != null) {
                            constraintValidatorContext.disableDefaultConstraintViolation();
                            // Report the error on the current devMod if a controller with that
                            // devMod already exists, otherwise on the root devMod of the family.
                            DevMod errorDevMod ;
                            // For example, saving a child-DevMod controller while another
                            // controller with that same child DevMod exists names the child in the
                            // message. If only the root or a sibling exists, the root is named.
                            if (countRowsForDevMod(value, devMod) > 0) {
                                errorDevMod = devMod;
                            } else {
                                errorDevMod = rootDevMod;
                            }                            
                            // The message key embeds errorDevMod's string form, so the bundle is
                            // looked up with a per-DevMod key.
                            constraintValidatorContext.buildConstraintViolationWithTemplate(
                                "{z9.validation.Singleton_Controller." 
                                    + errorDevMod + ".message}")
                                .addConstraintViolation();
                        }
                        return false;
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format(Logging.logPrefix(value) 
                                + "isValid(" + Logging.toRefString(value) + "):"
                                + " countRows(" + rootDevMod + " family) returned %d", rows));
                    }
                }
            }
        }
                
        return true;
    }

    /**
     * Scans every DevMod constant and keeps those whose root parent is the same object as
     * rootDevMod. The root itself is included only if it reports itself as its own root.
     */
    private List<DevMod> getDevModsWithSameRoot(@NonNull DevMod rootDevMod) {
        List<DevMod> result = new ArrayList<DevMod>();
        
        for (DevMod devMod : DevMod.values()) {
            if (devMod.getRootParentDevMod() == rootDevMod) {
                result.add(devMod);
            }
        }
        
        return result;
    }
    
    /**
     * Same query as countRows, narrowed to a single DevMod instead of a whole family.
     */
    private int countRowsForDevMod(@NonNull Controller value, @NonNull DevMod devMod) {
        List<DevMod> singleDevMod = new ArrayList<DevMod>();
        singleDevMod.add(devMod);
        return countRows(value, singleDevMod);
    }
    
    /** 
     * Returns the number of objects that satisfy all of the conditions:
     * <ul>
     * <li>type is, or extends, the class of value</li>
     * <li>the identifier of the object is not the same identifier
     *     as the object given as value (if that object is non-transient)</li>
     * <li>the devMod of the object is one of devMods</li>
     * </ul>
     */
    private int countRows(@NonNull Controller value, @NonNull List<DevMod> devMods) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Queries the class returned by getClass_HandleProxy. That class's Hibernate metadata
        // supplies the identifier property name and this object's identifier value.
        Class clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) {
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);
        }
        String idName = meta.getIdentifierPropertyName();
        // ClassMetadata.getIdentifier needs a SessionImplementor, hence the cast of the session
        // from getTmpSession.
        SessionImplementor sessionImplementor = (SessionImplementor) 
            getTmpSession();
        if (sessionImplementor == null) {
            throw new NullPointerException();
        }
        Serializable id = meta.getIdentifier(value, sessionImplementor);
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        // Account scoping is added only when the controller has an account; without one, the count
        // covers controllers in all accounts.
        if (value.getAccount() != null) {
            AccountLinked accountLinked = (AccountLinked) value;
            // Returning 0 here means a controller under an unsaved account always passes the limit
            // check.
            if ((accountLinked.getAccount() != null) && (accountLinked.getAccount().getUnid() == null)) {
                // Not yet persistent
                return 0;
            }
            DbFacade.addAccountCriteria(accountLinked, criteria);
        }

        // A controller with no unid is treated as new, so nothing is excluded. Otherwise its own
        // row is excluded, so re-saving it does not count against the limit.
        if (value.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
        }
        
        // An empty list is rejected rather than producing an IN clause with no values.
        if (!devMods.isEmpty()) {
            criteria.add(Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, devMods));
        } else {
            throw new IllegalArgumentException("devMods list is empty");
        }
    	
        // The row-count projection makes the query return one Number, which is read from the first
        // result.
        criteria.setProjection(Projections.rowCount());
        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
    	Number count = (Number) results.iterator().next();
    	return count.intValue();	
    }
}
