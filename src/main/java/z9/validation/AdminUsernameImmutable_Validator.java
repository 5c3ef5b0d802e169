/*
 * Rejects a change that turns a stored admin cred into a non-admin one. It loads the cred's
 * persisted copy by unid through the temporary session that SessionAwareConstraintValidator
 * supplies, then compares CommonCreds.isAdmin on the stored and incoming versions. Creds without a
 * UserWithEncryptedPass and creds with no stored row are accepted. The check applies only to
 * transitions away from admin, never to promotions.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.db.commondata.CommonCreds;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.UserWithEncryptedPass;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public class AdminUsernameImmutable_Validator extends SessionAwareConstraintValidator<AdminUsernameImmutable, Cred> {
    private static final Logger logger = LogManager.getLogger(AdminUsernameImmutable_Validator.class);
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("AdminUsernameImmutable_Validator.DISABLE"), "true");

    @Override
    public void initialize(AdminUsernameImmutable annotation) {
    }

    @Override
    public boolean isValidInSession(Cred value, ConstraintValidatorContext context) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        if (logger.isTraceEnabled()) logger.trace("isValidInSession");
        // A cred without a UserWithEncryptedPass is outside this rule and passes before any
        // database access.
        final UserWithEncryptedPass userPass = value.getUserWithEncryptedPass();
        if (userPass == null) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: userPass == null");
            return true;
        }
        //load the stored version of the cred from the db
        final Cred prev = preModifiedCred(value);
        // No stored row means the cred is new, so there is no earlier admin state to protect.
        if (prev == null) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: prev == null");
            return true;
        }
        if (logger.isTraceEnabled()) logger.trace("isAdmin(prev)="+CommonCreds.isAdmin(prev)+" isAdmin(value)="+CommonCreds.isAdmin(value));
        // Only admin-to-non-admin fails. For example, prev admin and value admin passes, prev
        // non-admin and value admin passes, and prev admin and value non-admin returns false.
        if (CommonCreds.isAdmin(prev) && !CommonCreds.isAdmin(value)) {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: admin changed from true to false");
            return false;
        }
        if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    }

    /**
     * Finds the Hibernate metadata for the cred's real class, unwrapping proxies. It then runs a
     * criteria query on that class matching the cred's unid and returns the first match, or null
     * when there is none.
     */
    private Cred preModifiedCred(@NonNull Cred value) {
        if (value == null) throw new NullPointerException();
        final Class clazz = ObjectModel.getClass_HandleProxy(value);
        final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        // Fails fast when the class is not a mapped entity, since the query below needs a mapped
        // class.
        if (meta == null) throw new RuntimeException("getClassMetadata returned null for: "+clazz);
        meta.getIdentifierPropertyName();
        final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) throw new NullPointerException();

        meta.getIdentifier(value, sessionImplementor);
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        final Criterion restriction = Restrictions.eq("unid", value.getUnid());
        criteria.add(restriction);
        List<Cred> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // An empty result is reported as null, which isValidInSession treats as a new cred.
        if (results.isEmpty()) {
            return null;
        }
        else {
            Cred prev = results.get(0);
            return prev;
        }
    }
}
