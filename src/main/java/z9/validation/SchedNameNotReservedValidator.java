/*
 * Rejects a schedule whose name matches the localized name of the built-in 24/7 schedule in any
 * supported locale. Only a schedule tagged EXPLICIT_24_7 may carry that name. A null name always
 * passes. isValidInSession delegates straight to isValid, so the result is the same whether or not
 * a session is available.
 */
package z9.validation;

import java.util.Locale;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.Sched;
import z9.presentation.Messages;
import z9.presentation.MultiLocaleMessages;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SchedNameNotReservedValidator extends SessionAwareConstraintValidator<SchedNameNotReserved, Sched> {

    private static final Logger logger= LogManager.getLogger(SchedNameNotReservedValidator.class);

    private static final boolean DISABLE=
        NullSafe.equals(System.getProperty("SchedNameNotReservedValidator.DISABLE"), "true");

    @Override
    public void initialize(SchedNameNotReserved constraintAnnotation) {
        // no code
    }

    @Override
    public boolean isValid(Sched value, ConstraintValidatorContext constraintValidatorContext) {

        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) +
                    "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }

        String name= value.getName();
        if (name != null) {
            // only the 24/7 schedule itself may use its localized name
            if (! NullSafe.equals(value.getTag(), "EXPLICIT_24_7")) {
                // Every locale is tried, so a name reserved in one language is refused even when
                // the user works in another. The first match returns false.
                for (Locale locale : MultiLocaleMessages.ALL_LOCALES) {
                    String reservedName= Messages.getString(locale, "CommonScheds.EXPLICIT_24_7");
                    if (NullSafe.equals(name, reservedName)) {
                        if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) +
                                "isValid(" + Logging.toRefString(value) + "): false");
                        return false;
                    }
                }
            }
        }

        // Reached when the name is null, when the tag exempts the schedule, or when no locale's
        // reserved name matches.
        if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) +
                "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    }

    @Override
    public boolean isValidInSession(Sched value, ConstraintValidatorContext context) {
        // The rule needs no database access, so the session-aware entry point reuses the plain
        // check.
        return isValid(value, context);
    }
}
