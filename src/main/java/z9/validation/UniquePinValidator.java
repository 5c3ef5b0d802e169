/*
 * Rejects a Cred whose PIN or duress PIN clashes with a unique PIN stored on another Cred or on a
 * CredHolder. isValid wraps the superclass check and, on failure, reports the violation on the
 * path cardPin.pin. isValidInSession runs the lookups only when the Cred's card PIN is flagged
 * pinUnique. Two countRows overloads build row-count criteria queries, one over Cred and one over
 * CredHolder. Each filters on either the pin or the duress-pin column, on pinUnique being true,
 * and on the given account.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniquePinValidator extends SessionAwareConstraintValidator<UniquePin, Cred>
{
    private static final Logger logger = LogManager.getLogger(UniquePinValidator.class);
    /**
     * Read once when the class loads. It is true only when the system property
     * UniquePinValidator.DISABLE equals "true".
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("UniquePinValidator.DISABLE"), "true");

    @Override
    public void initialize(final UniquePin constraintAnnotation)
    {
    }

    /**
     * Headless mode and DISABLE accept the value before the superclass check runs.
     */
    @Override
    public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext)
    {
        if (HeadlessValidationMgr.isHeadless())
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: HeadlessValidationMgr.isHeadless()");
            return true;
        }

        if (DISABLE)
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }

        // On failure, the default class-level violation is replaced by one on the nested path
        // cardPin.pin, so the error is shown against the PIN field. If the context is null, the
        // method only returns false.
        if (!super.isValid(value, constraintValidatorContext))
        {
            if (constraintValidatorContext != null)
            {
                constraintValidatorContext.disableDefaultConstraintViolation();
                ConstraintValidatorContext.ConstraintViolationBuilder constraintViolationBuilder = constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.UniquePin.message}");
                ConstraintValidatorContext.ConstraintViolationBuilder.NodeBuilderDefinedContext nodeBuilderDefinedContext = constraintViolationBuilder.addNode(ObjPropertyAuto.Cred.cardPin.propertyName);
                ConstraintValidatorContext.ConstraintViolationBuilder.NodeBuilderCustomizableContext nodeBuilderCustomizableContext = nodeBuilderDefinedContext.addNode(ObjPropertyAuto.CardPin.pin.propertyName);
                nodeBuilderCustomizableContext.addConstraintViolation();
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean isValidInSession(Cred value, ConstraintValidatorContext context)
    {
        if (HeadlessValidationMgr.isHeadless())
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: HeadlessValidationMgr.isHeadless()");
            return true;
        }

        if (DISABLE)
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }

        // skip objects that are pending delete
        if (DeleteValidationSuppressor.isPendingDelete(value))
        {
            if (logger.isDebugEnabled())
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: pending delete");
            return true;
        }

        if (value == null)
            return true;

        // Both candidates go into the list even when null. Null or blank entries are skipped
        // inside the loop.
        final List<String> pinsToCheck = new ArrayList<>();
        pinsToCheck.add(DbFacade.getPin(value));
        pinsToCheck.add(DbFacade.getDuressPin(value));

        final Account account = value.getAccount();

        for (String pin : pinsToCheck)
        {
            if (NullSafe.isNullOrBlank(pin))
                continue;

            // This flag belongs to the Cred, not to the PIN, so when the card PIN is not marked
            // unique both loop passes skip and the Cred is accepted.
            if (value.getCardPin() == null || value.getCardPin().getPinUnique() == null || !value.getCardPin().getPinUnique())
                continue;

            // Other Creds are checked first. Passing the Cred itself leaves out its own row once
            // it has a unid.
            if (countRows(value, pin, false, account) > 0)
            {
                return false;
            }

            // Passing the Cred's holder leaves that holder's own row out of the CredHolder count.
            if (countRows(value.getCredHolder(), pin, false, account) > 0)
            {
                return false;
            }

            // Only a value equal to the main PIN is also checked against the duress-pin columns.
            // For example, with PIN "1234" and duress PIN "4321", "1234" is checked against both
            // the pin and duressPin columns, while "4321" is checked only against pin columns.
            if (NullSafe.equals(pin, DbFacade.getPin(value)))
            {
                if (countRows(value, pin, true, account) > 0)
                {
                    return false;
                }

                if (countRows(value.getCredHolder(), pin, true, account) > 0)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Counts Creds whose cardPin.pin, or cardPin.duressPin when duress is true, equals pin and
     * whose cardPin.pinUnique is true. The count is limited to account when one is given. With a
     * null value, no row is left out.
     */
    private int countRows(@CheckForNull final Cred value, final String pin, final boolean duress,
                          @CheckForNull final Account account)
    {
        Class clazz = Cred.class;

        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);

        if (meta == null)
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);

        final String idName = meta.getIdentifierPropertyName();
        final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null)
            throw new NullPointerException();
        // The id is looked up only for a non-null value, and it is used only when value also has a
        // unid.
        final Serializable id = (value == null) ? null : meta.getIdentifier(value, sessionImplementor);

        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        criteria.add(Restrictions.eq("cardPin." + (duress ? "duressPin" : "pin"), pin));
        criteria.add(Restrictions.eq("cardPin.pinUnique", true));
        if (account != null)
            DbFacade.addAccountCriteria(account, criteria);

        if (value != null && value.getUnid() != null)
            criteria.add(Restrictions.ne(idName, id));

        criteria.setProjection(Projections.rowCount());

        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();

        final Number count = (Number) results.iterator().next();

        return count.intValue();
    }

    /**
     * Works like the Cred overload but against CredHolder. The pin and pinUnique column names come
     * from ObjPropertyAuto, while the duress column is the literal "duressPin".
     */
    private int countRows(@CheckForNull final CredHolder value, final String pin, final boolean duress,
                          @CheckForNull final Account account)
    {
        Class clazz = CredHolder.class;

        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);

        if (meta == null)
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);

        final String idName = meta.getIdentifierPropertyName();
        final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null)
            throw new NullPointerException();
        final Serializable id = (value == null) ? null : meta.getIdentifier(value, sessionImplementor);

        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        // Both pin columns are compared with the same candidate, so a holder's duress PIN can
        // block a Cred's main PIN.
        criteria.add(Restrictions.eq(duress ? "duressPin" : ObjPropertyAuto.CredHolder.pin.propertyName, pin));
        criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.pinUnique.propertyName, true));
        if (account != null)
            DbFacade.addAccountCriteria(account, criteria);

        if (value != null && value.getUnid() != null)
            criteria.add(Restrictions.ne(idName, id));

        criteria.setProjection(Projections.rowCount());

        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();

        final Number count = (Number) results.iterator().next();

        return count.intValue();
    }
}
