/*
 * Validates a BinaryFormat by passing each of its BasicDataLayouts to an embedded
 * NonConflictingBasicDataLayoutValidator and failing at the first layout that conflicts. It has
 * its own DISABLE flag and null check, and it forwards initialization and the session factory to
 * the delegate.
 */
package z9.validation;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.SessionFactory;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NonConflictingBinaryFormatValidator extends SessionAwareConstraintValidator<NonConflictingBinaryFormat, BinaryFormat> {

    private static final Logger logger = LogManager.getLogger(NonConflictingBinaryFormatValidator.class);

    private static final boolean DISABLE =
            NullSafe.equals(System.getProperty("NonConflictingBinaryFormatValidator.DISABLE"), "true");

    /**
     * Owned delegate; it must get the session factory below, or its conflict query has no session
     * factory to work with.
     */
    NonConflictingBasicDataLayoutValidator nonConflictingBasicDataLayoutValidator = new NonConflictingBasicDataLayoutValidator();

    @Override
    public void initialize(NonConflictingBinaryFormat annotation) {
        // A null annotation is fine here, because the delegate's initialize ignores its argument.
        nonConflictingBasicDataLayoutValidator.initialize(null);
    }

    @Override
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
        nonConflictingBasicDataLayoutValidator.setSessionFactory(sessionFactory);
    }

    @Override
    public boolean isValidInSession(BinaryFormat value, ConstraintValidatorContext context) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger
                    .trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "DISABLE");
            return true;
        }
        if (value == null) {
            if (logger.isDebugEnabled())
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" +
                        ": " + "value is null"));
            return true;
        }

        // getBasicDataLayouts must not return null. An empty set makes the format valid, and each
        // layout also goes through the delegate's own exemptions, such as disabled or non-binary.
        for (final BasicDataLayout basicDataLayout : value.getBasicDataLayouts()) {
            if (!nonConflictingBasicDataLayoutValidator.isValid(basicDataLayout, context)) {
                return false; // INVALID
            }
        }

        // if got here, must be valid
        if (logger.isDebugEnabled())
            logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"));
        return true;
    }

}
