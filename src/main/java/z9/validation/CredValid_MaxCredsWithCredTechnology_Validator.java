/*
 * Caps how many creds one cred holder may have that share a CredTechnology, where a cred's
 * technology is read through its CredTemplate and that template's CardPinTemplate. isValid returns
 * true at once when DISABLE is set and otherwise returns whatever the session-aware base class
 * returns. isValidInSession reloads the cred holder by unid with a criteria query in the temporary
 * session and passes that holder's creds to isValidWithSiblings, which counts them against
 * MAX_COUNT_BY_CRED_TECHNOLOGY. The map is static and shared by every instance; initialize fills
 * it on its first call, guarded by the static initialized flag.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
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
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.CredTemplateRef;

/**
 * Custom Java EE Bean Validation
 *
 * Limits how many creds a cred holder may have with the same CredTechnology. The check is done in session,
 * against the creds of the cred holder as loaded from the session.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_MaxCredsWithCredTechnology_Validator extends SessionAwareConstraintValidator<CredValid_MaxCredsWithCredTechnology, Cred> {

    /* ********************************************************
     * Constants
     * ********************************************************
     */

    private static final Logger logger;
    static {
        logger = LogManager.getLogger(CredValid_MaxCredsWithCredTechnology_Validator.class);
    }

    // Setting the system property to "true" completely disables this validator, so it's always valid.
    private static final boolean DISABLE = NullSafe.equals(
            System.getProperty("CredValid_MaxCredsWithCredTechnology_Validator.DISABLE"),
            "true");

    /**
     * Maximum number of creds per cred holder for each CredTechnology. A CredTechnology not in the map has no max.
     */
    public static final Map<CredTechnology, Integer> MAX_COUNT_BY_CRED_TECHNOLOGY;
    static {
        // Starts empty and is filled only by intialize_MAX_COUNT_BY_CRED_TECHNOLOGY, so before
        // initialize has run every lookup returns null and every technology counts as uncapped.
        MAX_COUNT_BY_CRED_TECHNOLOGY = new HashMap<CredTechnology, Integer>();
    }

    static final boolean ALWAYS_VALIDATE_IN_SESSION = true;

    /* ********************************************************
     * Static Variables
     * ********************************************************
     */

    static boolean initialized = false;

    /* ********************************************************
     * Public Methods
     * ********************************************************
     */

    public CredValid_MaxCredsWithCredTechnology_Validator() {
        super();
    }

    @Override
    public void initialize (CredValid_MaxCredsWithCredTechnology maxCredsWithCredTechnology) {
        // The flag is static, so only the first initialize call on any instance fills the map;
        // later calls find it true and leave the map unchanged.
        if (!initialized) {
            // Fill the max counts once for all validator instances.
            intialize_MAX_COUNT_BY_CRED_TECHNOLOGY(MAX_COUNT_BY_CRED_TECHNOLOGY);
            // Set only after the map has been filled, so a call that throws while filling leaves
            // the flag false and a later call tries again.
            initialized = true;
            if (logger.isTraceEnabled())
                logger.trace("initialize: MAX_COUNT_BY_CRED_TECHNOLOGY size: " + MAX_COUNT_BY_CRED_TECHNOLOGY.size());
        }
    }

    /**
     * Takes the map as a parameter, so a caller can load the same caps into a map of its own. put
     * overwrites, so calling it twice on one map still leaves four entries, each with a max of 1.
     */
    public static void intialize_MAX_COUNT_BY_CRED_TECHNOLOGY(@NonNull Map<CredTechnology, Integer> map) {
        map.put(CredTechnology.KORELOCK, 1);
        map.put(CredTechnology.DORMAKABA_EVO_MOBILE, 1);
        map.put(CredTechnology.DORMAKABA_EVO_RFID, 1);
        map.put(CredTechnology.BLE_Z9_LOCK, 1);
    }

    @Override
    public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
        // DISABLE is a static final read from the system property once, at class load, so setting
        // the property afterwards has no effect.
        if (DISABLE) {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        return super.isValid(value, constraintValidatorContext);
    }

    /**
     * Walks cred to CredTemplate to CardPinTemplate to CredTechnology and returns null at the
     * first missing link. A cred that gets null here is skipped in sibling counts, and
     * isValidInSession passes it without counting.
     */
    @CheckForNull
    public static CredTechnology getCredTechnology(@NonNull Cred cred) {
        CredTemplate credTemplate = cred.getCredTemplate();
        if (credTemplate == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(cred) + "getCredTechnology" + "(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has no credTemplate");
            }
            return null;
        }
        CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
        if (cardPinTemplate == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(cred) + "getCredTechnology" + "(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has " + new CredTemplateRef(credTemplate) + "which has no cardPinTemplate");
            }
            return null;
        }
        CredTechnology credTechnology = cardPinTemplate.getCredTechnology();
        if (credTechnology == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(cred) + "getCredTechnology" + "(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has " + new CredTemplateRef(credTemplate) + "which has CardPinTemplate with no credTechnology");
            }
            return null;
        }
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(cred) + "getCredTechnology" + "(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has CredTechnology: " + credTechnology);
        }
        return credTechnology;
    }

    /**
     * Starts the count at 1 for value itself and adds 1 for each other cred in creds with the same
     * technology. Example: the technology is capped at 1 and creds holds value plus one other cred
     * of that technology, so the count reaches 2, 2 > 1, and the result is false.
     */
    private static boolean isValidWithSiblings(Cred value, CredTechnology credTechnology, Set<Cred> creds, ConstraintValidatorContext constraintValidatorContext) {
        if (logger.isTraceEnabled()) {
            logger.trace("isValidWithSiblings: validating: " + new CredRef(value) + " against " + creds.size() + " siblings (including self)");
        }

        // Checks value's own holder again, although creds comes from the holder reloaded in the
        // session; with no holder the result is true and nothing is counted.
        CredHolder credHolder = value.getCredHolder();
        if (credHolder == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: " + new CredRef(value) + " has no credHolder");
            }
            return true;
        }

        // Include this cred in the count
        int countWithCredTechnology = 1;
        if (logger.isTraceEnabled()) {
            logger.trace("isValidWithSiblings: " + new CredHolderRef(credHolder) + " has " + creds.size() + " creds");
        }

        for (Cred cred : creds) {
            // Don't count the cred being validated again; it's recognized by identity or unid.
            if (cred == value || (value.getUnid() != null && NullSafe.equals(cred.getUnid(), value.getUnid()))) continue;

            CredTechnology credTechnologySiblingCred = getCredTechnology(cred);
            if (credTechnologySiblingCred == null) {
                if (logger.isTraceEnabled()) {
                    logger.trace("isValidWithSiblings: " + new CredHolderRef(credHolder) + " - " + new CredRef(cred) + " has no CredTechnology");
                }
                continue;
            }
            if (logger.isTraceEnabled()) {
                logger.trace("isValidWithSiblings: " + new CredHolderRef(credHolder) + " - " + new CredRef(cred) + " has CredTechnology: " + credTechnologySiblingCred);
            }
            // credTechnology is non-null here because isValidInSession returns early when
            // getCredTechnology gives null.
            if (credTechnology.equals(credTechnologySiblingCred)) {
                countWithCredTechnology++;
                if (logger.isTraceEnabled()) {
                    logger.trace("isValidWithSiblings: " + new CredHolderRef(credHolder) + " - " + new CredRef(cred) + " has CredTechnology: " + credTechnology + " same as value being validated: " + new CredRef(value));
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace("isValidWithSiblings: " + new CredHolderRef(credHolder) + " countWithCredTechnology: " + countWithCredTechnology);
        }

        // A null result means the technology has no entry in the map, so any number of creds with
        // it passes.
        Integer maxCount = MAX_COUNT_BY_CRED_TECHNOLOGY.get(credTechnology);

        if (maxCount == null) {
            if (logger.isTraceEnabled()) {
                logger.trace("isValidWithSiblings: true: CredTechnology " + credTechnology + " has no max count");
            }
            return true;
        }

        if (logger.isTraceEnabled()) {
            logger.trace("isValidWithSiblings: " + new CredHolderRef(credHolder) + ": CredTechnology " + credTechnology + " has " + countWithCredTechnology + " creds, checking against max of " + maxCount);
        }

        // The comparison is strict, so a count equal to the max passes: with a max of 1, one cred
        // passes and a second fails.
        if (countWithCredTechnology > maxCount) {
            logger.info("isValidWithSiblings: false: " + new CredHolderRef(credHolder) + ": CredTechnology " + credTechnology + " has " + countWithCredTechnology + " creds, but max is " + maxCount);
            // The context may be null when this is called outside the validation framework; then
            // the false result is the only sign of failure.
            if (constraintValidatorContext != null) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                // The message key includes the technology's string form, so each capped technology
                // gets its own message key.
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_MaxCredsWithCredTechnology." + credTechnology + ".message}").addConstraintViolation();
            }
            return false;
        }

        return true;
    }

    /**
     * Validates the cred against the other creds of its cred holder as found in the session.
     */
    @Override
    public boolean isValidInSession(Cred value, ConstraintValidatorContext constraintValidatorContext) {

        // Repeats the DISABLE check so that a direct call to isValidInSession is bypassed as well.
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        if (logger.isTraceEnabled()) {
            logger.trace("isValidInSession: validating: " + new CredRef(value));
        }

        // With no holder there are no siblings to count, so the cred passes.
        CredHolder credHolder = value.getCredHolder();
        if (credHolder == null) {
            if (logger.isTraceEnabled()) {
                logger.trace("isValidInSession: true: " + new CredRef(value) + " has no credHolder");
            }
            return true;
        }

        // A cred with no technology can't exceed any cap, so it passes without a query.
        CredTechnology credTechnology = getCredTechnology(value);
        if (credTechnology == null) {
            if (logger.isTraceEnabled()) {
                logger.trace("isValidInSession: " + new CredRef(value) + " has no credTechnology");
            }
            return true;
        }

        // The null check comes after the cast, so a missing session ends in a NullPointerException
        // rather than a pass, unlike the missing-data cases above.
        SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) throw new NullPointerException();

        // Look up the cred holder in the session to get its current creds.
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(CredHolder.class);
        detachedCriteria.add(Restrictions.eq("unid", credHolder.getUnid()));
        List results = DbFacade.getExecutableCriteria(detachedCriteria, getTmpSession()).list();
        // An empty result always passes; only the log level differs. A null or negative unid logs
        // at trace, and a zero or positive unid logs a warning.
        if (results.isEmpty()) {
            if (credHolder.getUnid() == null) {
                if (logger.isTraceEnabled())
                    logger.trace("isValidInSession: true: " + new CredRef(value) + ": " + new CredHolderRef(credHolder) + " has no unid");
            } else if (credHolder.getUnid() < 0) {
                if (logger.isTraceEnabled())
                    logger.trace("isValidInSession: true: " + new CredRef(value) + ": " + new CredHolderRef(credHolder) + " not found in session");
            } else
                logger.warn("isValidInSession: true: " + new CredRef(value) + ": " + new CredHolderRef(credHolder) + " not found in session");
            return true;
        } else if (results.size() > 1) {
            // More than one holder with the same unid is logged as a warning and the cred passes
            // without counting.
            logger.warn("isValidInSession: true: " + new CredRef(value) + ": " + new CredHolderRef(credHolder) + " multiple credHolders found in session");
            return true;
        } else {
            // Counts against the holder as loaded by the query instead of value's own, so the
            // creds seen are those in the session; isValidWithSiblings skips value if it is among
            // them.
            credHolder = (CredHolder) results.get(0);
            Set<Cred> creds = credHolder.getCreds();
            return isValidWithSiblings(value, credTechnology, creds, constraintValidatorContext);
        }
    }
}
