/*
 * Checks that an object's expires date does not fall at or before its effective date. The check is
 * skipped when the DISABLE property was set at class load or when
 * HeadlessValidationMgr.isHeadless() reports true. A missing date on either side also passes.
 */
package z9.validation;

import java.util.Date;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.EffectiveExpires;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class EffectiveExpiresValidator
        implements ConstraintValidator<EffectiveExpiresValid, EffectiveExpires> {

    private static final Logger logger = LogManager.getLogger(EffectiveExpiresValidator.class);
    /**
     * Fixed at class load from the system property; only the value "true" switches validation off.
     */
    private static final boolean DISABLE =
            NullSafe.equals(System.getProperty("EffectiveExpiresValidator.DISABLE"),
                            "true");

    @Override
    public void initialize(EffectiveExpiresValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(EffectiveExpires value,
                           ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                     "): true: DISABLE");
            }
            return true;

        } else if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                     "): true: HeadlessValidationMgr.isHeadless()");
            }
            return true;
        }

        final Date effective = value.getEffective();
        if (effective == null) {
            // nothing to compare
            return true;
        }

        final Date expires = value.getExpires();
        if (expires == null) {
            // nothing to compare
            return true;
        }

        // Both dates are compared as epoch milliseconds, so time zones play no part.
        final long effectiveMillis = effective.getTime();
        final long expiresMillis = expires.getTime();

        // Expiry must be strictly later: effective 1000 with expires 1000 or 999 is invalid, while
        // expires 1001 passes.
        if (expiresMillis <= effectiveMillis) {
            // This split only picks the log text; both cases return false.
            if (expiresMillis == effectiveMillis) {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                                  "): false: expiresMillis == " +
                                                  "effectiveMillis: %d %d",
                                          expiresMillis,
                                          effectiveMillis));
            } else {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                                  "): false: expiresMillis < " +
                                                  "effectiveMillis: %d %d",
                                          expiresMillis,
                                          effectiveMillis));
            }
            return false;
        }

        return true;
    }
}
