/*
 * isValid wraps the superclass check and, on failure, reports a violation on the holder's pin
 * property. Unlike isValidInSession, it checks headless mode but not DISABLE. isValidInSession
 * first rejects an explicit duress PIN that equals the PIN, without any query. It then checks each
 * non-blank PIN of a pinUnique holder against other holders in the holder's account and against
 * Creds in that account. The two countRows overloads build the row-count criteria queries. The
 * Cred overload is always called with a null Cred, so it never leaves out a row.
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
import z9.om.cred.DuressPinAlgorithm;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * CredHolder counterpart of UniquePinValidator: the holder's PIN and duress PIN must not collide
 * with unique PINs on other holders or on Creds, within the holder's account.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniquePin_CredHolder_Validator extends SessionAwareConstraintValidator<UniquePin_CredHolder, CredHolder>
{
    private static final Logger logger = LogManager.getLogger(UniquePin_CredHolder_Validator.class);
    /**
     * Read once when the class loads. It is true only when the system property
     * UniquePin_CredHolder_Validator.DISABLE equals "true".
     */
    public static final boolean DISABLE = NullSafe.equals(System.getProperty("UniquePin_CredHolder_Validator.DISABLE"), "true");

    @Override
    public void initialize(final UniquePin_CredHolder constraintAnnotation)
    {
    }

    @Override
    public boolean isValid(CredHolder value, ConstraintValidatorContext constraintValidatorContext)
    {
        if (HeadlessValidationMgr.isHeadless())
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: HeadlessValidationMgr.isHeadless()");
            return true;
        }

        // The replacement violation has a single node, the holder's pin property, so the error is
        // attached there.
        if (!super.isValid(value, constraintValidatorContext))
        {
            if (constraintValidatorContext != null)
            {
                constraintValidatorContext.disableDefaultConstraintViolation();
                ConstraintValidatorContext.ConstraintViolationBuilder constraintViolationBuilder = constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.UniquePin.message}");
                ConstraintValidatorContext.ConstraintViolationBuilder.NodeBuilderDefinedContext nodeBuilderDefinedContext = constraintViolationBuilder.addNode(ObjPropertyAuto.CredHolder.pin.propertyName);
                nodeBuilderDefinedContext.addConstraintViolation();
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean isValidInSession(CredHolder value, ConstraintValidatorContext context)
    {
        if (HeadlessValidationMgr.isHeadless())
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValidInSession(" + Logging.toRefString(value) + "): true: HeadlessValidationMgr.isHeadless()");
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

        // The main PIN is read directly, but the duress candidate comes from
        // DbFacade.getDuressPin. The explicit-equality test below instead reads getDuressPin on
        // the holder.
        final List<String> pinsToCheck = new ArrayList<>();
        pinsToCheck.add(value.getPin());
        pinsToCheck.add(DbFacade.getDuressPin(value));

        // This rejection runs before the pinUnique check, so it applies even to holders whose PINs
        // are not unique. For example, with algorithm EXPLICIT, PIN "2580" and duress PIN "2580",
        // the method returns false without a query.
        if (value.getDuressPinAlgorithm() == DuressPinAlgorithm.EXPLICIT
                && !NullSafe.isNullOrBlank(value.getPin())
                && NullSafe.equals(value.getPin(), value.getDuressPin()))
            return false;

        for (String pin : pinsToCheck)
        {
            if (NullSafe.isNullOrBlank(pin))
                continue;

            // With pinUnique null or false, both loop passes skip and the holder is accepted.
            if (value.getPinUnique() == null || !value.getPinUnique())
                continue;

            // The holder overload takes its account scope from the holder itself and leaves out
            // the holder's own row once it has a unid.
            if (countRows(value, pin, false) > 0)
                return false;

            // Passing a null Cred means the Cred query excludes no own row; it is scoped to the
            // holder's account, and searches every Cred only when the holder has no account.
            if (countRows((Cred) null, pin, false, value.getAccount()) > 0)
                return false;

            // As in the Cred validator, only the main PIN is also compared with the stored duress
            // PINs.
            if (NullSafe.equals(pin, value.getPin()))
            {
                if (countRows(value, pin, true) > 0)
                    return false;

                if (countRows((Cred) null, pin, true, value.getAccount()) > 0)
                    return false;
            }
        }

        return true;
    }

    /**
     * Counts Creds whose cardPin.pin, or cardPin.duressPin when duress is true, matches and whose
     * pinUnique flag is true.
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
        // The id is null whenever value is null, which is how every call in this class passes it.
        final Serializable id = (value == null) ? null : meta.getIdentifier(value, sessionImplementor);

        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        criteria.add(Restrictions.eq("cardPin." + (duress ? "duressPin" : "pin"), pin));
        criteria.add(Restrictions.eq("cardPin.pinUnique", true));
        // Account scoping uses the passed account, so a null account searches all accounts.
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
     * Counts other holders whose pin or duressPin column equals pin and whose pinUnique is true.
     * The account restriction is taken from value, so a null value searches all accounts and
     * leaves out no row.
     */
    private int countRows(@CheckForNull final CredHolder value, final String pin, final boolean duress)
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
        criteria.add(Restrictions.eq(duress ? "duressPin" : ObjPropertyAuto.CredHolder.pin.propertyName, pin));
        criteria.add(Restrictions.eq(ObjPropertyAuto.CredHolder.pinUnique.propertyName, true));
        // Unlike the Cred overload, the scope comes from the holder rather than from a separate
        // account argument.
        if (value != null)
            DbFacade.addAccountCriteria(value, criteria);

        if (value != null && value.getUnid() != null)
            criteria.add(Restrictions.ne(idName, id));

        criteria.setProjection(Projections.rowCount());

        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();

        final Number count = (Number) results.iterator().next();

        return count.intValue();
    }
}
