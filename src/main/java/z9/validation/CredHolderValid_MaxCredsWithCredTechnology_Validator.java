/*
 * Checks that a credential holder holds no more creds of any one credential technology than a
 * per-technology maximum. The first `initialize` call fills the shared static
 * `MAX_COUNT_BY_CRED_TECHNOLOGY` map through the cred-level validator's initializer.
 * `isValidInSession` loads the holder's creds from the database by the holder's unid and hands
 * them to `isValidWithCreds`. That method counts the creds per technology and fails on the first
 * count above its maximum, reporting a technology-specific message. Setting the system property
 * named after this class plus ".DISABLE" to "true" makes both entry points accept everything.
 */
package z9.validation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredHolderValid_MaxCredsWithCredTechnology_Validator
extends SessionAwareConstraintValidator<CredHolderValid_MaxCredsWithCredTechnology,CredHolder> {

    private static final Logger logger = LogManager.getLogger(CredHolderValid_MaxCredsWithCredTechnology_Validator.class);

    /**
     * Read once at class load; only the exact string "true" disables the check, and any other
     * value or an absent property leaves it on.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty(CredHolderValid_MaxCredsWithCredTechnology_Validator.class.getSimpleName()+".DISABLE"), "true");

    /**
     * Shared by every instance and filled only by the first `initialize` call. A technology with
     * no entry here has no limit and is skipped during checking.
     */
    public static final Map<CredTechnology,Integer> MAX_COUNT_BY_CRED_TECHNOLOGY = new HashMap<>();
    static boolean initialized;
    /**
     * While true, creds are always read through a session query rather than taken from the
     * holder's in-memory collection.
     */
    static final boolean ALWAYS_VALIDATE_IN_SESSION = true;

    static {
        initialized = false;
    }

    @Override
    public void initialize(CredHolderValid_MaxCredsWithCredTechnology constraintAnnotation) {
        // Only the first call fills the map; later instances reuse it and skip the filling.
        if (!initialized) {
            CredValid_MaxCredsWithCredTechnology_Validator.intialize_MAX_COUNT_BY_CRED_TECHNOLOGY(MAX_COUNT_BY_CRED_TECHNOLOGY);
            initialized = true;
            if (logger.isTraceEnabled()) logger.trace("initialize: MAX_COUNT_BY_CRED_TECHNOLOGY size: "+ MAX_COUNT_BY_CRED_TECHNOLOGY.size());
        }
    }

    @Override
    public boolean isValid(CredHolder value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): " + "true: DISABLE");
            return true;
        }
        // When not disabled, the decision is left to the superclass implementation.
        return super.isValid(value, constraintValidatorContext);
    }

    public boolean isValidWithCreds(CredHolder value, Set<Cred> creds,
                                    ConstraintValidatorContext constraintValidatorContext) {
        // Built fresh on each call; for example, three creds of technology A plus one cred without
        // a technology gives {A=3}.
        Map<CredTechnology, Integer> actualCountByCredTechnology = new HashMap<>();

        if (logger.isTraceEnabled()) logger.trace("isValidWithCreds: value: "
                +new CredHolderRef(value)+" has "+creds.size()+" creds");

        for (Cred cred : creds) {
            CredTechnology credTechnology = CredValid_MaxCredsWithCredTechnology_Validator.getCredTechnology(cred);
            // Creds without a technology are not counted, so they can never cause a failure.
            if (credTechnology == null) {
                if (logger.isTraceEnabled()) logger.trace("isValidWithCreds: "
                        +new CredHolderRef(value)+ " - "
                        +new CredRef(cred)+" has no CredTechnology");
                continue;
            }
            if (logger.isTraceEnabled()) logger.trace("isValidWithCreds: "
                    +new CredHolderRef(value)+ " - "
                    +new CredRef(cred) +" has CredTechnology: "+credTechnology);
            // The zero entry is needed so the increment on the next line never unboxes null; the
            // first A cred goes 0 to 1.
            actualCountByCredTechnology.putIfAbsent(credTechnology, 0);
            actualCountByCredTechnology.put(credTechnology, actualCountByCredTechnology.get(credTechnology) + 1);
        }

        if (logger.isTraceEnabled()) logger.trace("isValidWithCreds: "
                +new CredHolderRef(value) + ": "+"actualCountByCredTechnology size: "+actualCountByCredTechnology.size());

        //check the actual creds against MAX_COUNT_BY_CRED_TECHNOLOGY
        for (var entry: actualCountByCredTechnology.entrySet()) {
            CredTechnology credTechnology = entry.getKey();
            Integer actualCount = entry.getValue();
            Integer maxCount = MAX_COUNT_BY_CRED_TECHNOLOGY.get(credTechnology);
            // Technologies without a configured maximum are unlimited.
            if (maxCount == null) {
                continue;
            }
            if (logger.isTraceEnabled()) logger.trace("isValidWithCreds: " + new CredHolderRef(value) + ": "
                    +"CredTechnology "+credTechnology+" has "+actualCount+" creds, checking against max of "+maxCount);
            // The limit is inclusive: with a maximum of 2, two creds pass and three fail.
            if (actualCount > maxCount) {
                logger.info("isValidWithCreds: false: " + new CredHolderRef(value) + ": " + "CredTechnology " + credTechnology + " has " + actualCount + " creds, but max is " + maxCount);
                // The context may be null when the method is called directly, in which case only
                // the false result reports the failure.
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    // Replaces the default message with a key built from the technology's string
                    // form, so each technology needs its own message entry.
                    constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredHolderValid_MaxCredsWithCredTechnology." + credTechnology + ".message}").addConstraintViolation();
                }
                // Returns at the first technology over its limit. Because the counts are in a
                // `HashMap`, which technology gets reported is not fixed when several exceed their
                // limits.
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isValidInSession(CredHolder value,
                                    ConstraintValidatorContext constraintValidatorContext) {
        // Repeats the property check so it also holds when this method is reached without going
        // through `isValid`.
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): " + "true: DISABLE");
            return true;
        }

        if (logger.isTraceEnabled()) logger.trace("isValidInSession: validating: "
                +new CredHolderRef(value));

        // The in-memory collection is touched here only for this trace output.
        if (logger.isTraceEnabled()) logger.trace("isValidInSession: "
                +new CredHolderRef(value) + ": "+"from object: creds size: "+value.getCreds().size());

        // read creds from value if we don't have to read from session
        Set<Cred> creds;
        // With the constant set to true, the set always starts empty and is filled from the query
        // below.
        if (!ALWAYS_VALIDATE_IN_SESSION) {
            creds = value.getCreds();
        } else {
            creds = new HashSet<>();
        }

        if (creds.isEmpty() || ALWAYS_VALIDATE_IN_SESSION) {
            SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
            // A session is required for the query, so a missing one fails immediately.
            if (sessionImplementor == null) throw new NullPointerException();

            DetachedCriteria criteria = DetachedCriteria.forClass(Cred.class);

            // Selects every cred whose holder unid equals this holder's, using the persisted state
            // instead of the object graph.
            criteria.add(Restrictions.eq("credHolder.unid", value.getUnid()));

            List results =
                    DbFacade.getExecutableCriteria(criteria, getTmpSession())
                    .list();
            for (Object result : results) {
                creds.add((Cred) result);
            }

            if (logger.isTraceEnabled()) logger.trace("isValidInSession: "
                    +new CredHolderRef(value) + ": "+"from session: creds size: "+creds.size());
        }

        return isValidWithCreds(value, creds, constraintValidatorContext);
    }
}
