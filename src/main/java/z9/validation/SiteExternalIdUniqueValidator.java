package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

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
import z9.om.Site;
import z9.om.dev.DevPlatform;
import z9.util.NullSafe;
import z9.xml.SiteRef;

/** Ensures that a Site has an externalId that is unique, in the sense
 *  that this Site's externalId may not be the same as another Site's 
 *  externalId within the same account.
 *  
 *  Additionally, if the Site has a devPlatform which is one which 
 *  requires that the externalId be unique across all accounts, then
 *  ensure that no Site with the same devPlatform in any account has
 *  the same externalId.
 */

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SiteExternalIdUniqueValidator extends SessionAwareConstraintValidator<SiteExternalIdUnique, Site> {
    private static final Logger logger = LogManager.getLogger(SiteExternalIdUniqueValidator.class);
    
    private static final boolean DISABLE = 
        NullSafe.equals(System.getProperty("SiteExternalIdUniqueValidator.DISABLE"), "true");
        
    /**
     * Platforms whose externalId must be unique across the whole system, not only within one
     * account.
     */
    private static final Set<DevPlatform> UNIQUE_ACROSS_ACCOUNTS__PLATFORMS = 
        Collections.unmodifiableSet(EnumSet.of(DevPlatform.ALLEGION_ENGAGE));
    
    private static boolean isUniqueAcrossAccounts(@CheckForNull final DevPlatform devPlatform) {
        return (devPlatform != null) && UNIQUE_ACROSS_ACCOUNTS__PLATFORMS.contains(devPlatform);
    }

    @Override
    public void initialize(SiteExternalIdUnique constraintAnnotation) {
    }
    
    
    public boolean isValidInSession(Site value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }
        String externalId = value.getExternalId();
        // A null externalId is never compared, so any number of Sites may leave it unset.
        if (externalId == null) {
            return true;
        }
        
        // Does there exist an instance of Site which is within the same
        // security account, and which satisfies the following conditions:
        // * the existing instance is not this instance
        // * this.value.externalId.equals(existing.externalId)
        int rows = countRows(value, false);
        // The check within the account comes first. Its failure uses the default message and logs
        // nothing.
        if (rows != 0) {
            return false;
        }
        
        if (isUniqueAcrossAccounts(value.getDevPlatform())) {
            // Does there exist an instance of Site in any security
            // account which satisfies the following conditions:
            // * the existing instance is not this instance
            // * this.value.externalId.equals(existing.externalId)
            // * this.value.devPlatform.equals(existing.devPlatform)
            rows = countRows(value, true);
            if (rows != 0) {
                logger.info("isValid(" + new SiteRef(value) + "):"
                    + " false: " + value.getDevPlatform() + " externalId [" + externalId + "]"
                    + " is already held by a Site in another account");
                return false;
            }
        }
        return true;
    }

    /** @param acrossAccounts <code>true</code> if the check is supposed
     *                        to check whether <code>value</code> has a
     *                        unique externalId in the sense that no Site
     *                        with the same devPlatform <b>anywhere in the
     *                        system </b>has the same externalId as that
     *                        of <code>value</code>.
     */
    private int countRows(@NonNull Site value, boolean acrossAccounts) {
        if (value == null) {
            throw new NullPointerException();
        }
        Class clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) {
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);
        }
        String idName = meta.getIdentifierPropertyName();
        SessionImplementor sessionImplementor = (SessionImplementor) 
            getTmpSession();
        if (sessionImplementor == null) {
            throw new NullPointerException();
        }
        Serializable id = meta.getIdentifier(value, sessionImplementor);
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        // Compares with plain equality, so the match is exact and case sensitive as stored.
        criteria.add(Restrictions.eq("externalId", value.getExternalId()));
        if (value.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
        }
        // The cross-account query filters by devPlatform and skips the account filter. A Site with
        // the same externalId on another platform therefore does not conflict.
        if (acrossAccounts) {
            criteria.add(Restrictions.eq(ObjPropertyAuto.Site.devPlatform.propertyName, value.getDevPlatform()));
        } else if (value instanceof AccountLinked) {
            DbFacade.addAccountCriteria(value, criteria);
        }
        criteria.setProjection(Projections.rowCount());
        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // A rowCount projection yields a single Number row.
        Number count = (Number) results.iterator().next();
        return count.intValue();    
    }
}
