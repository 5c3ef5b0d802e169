/*
 * Checks a cred's user-and-encrypted-password component against the presence rule of its
 * template's UserWithEncryptedPassTemplate. REQUIRED needs an encrypted password hex that is
 * neither null nor empty, ABSENT forbids a non-null one, and any other presence passes. A cred
 * with no template, or whose template has no user-pass template, also passes. Apart from the
 * DISABLE flag, read once at class load, the validator keeps no state and initialize does nothing.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.UserWithEncryptedPassTemplate;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Custom Java EE Bean Validation
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_Password_Validator implements ConstraintValidator<CredValid_Password, Cred> {

    /* ********************************************************
     * Constants
     * ********************************************************
     */

    private static final Logger logger;
    static {
        logger = LogManager.getLogger(CredValid_Password_Validator.class);
    }

    // Setting the system property to "true" completely disables this validator, so it's always valid.
    private static final boolean DISABLE = NullSafe.equals(
            System.getProperty("CredValid_Password_Validator.DISABLE"),
            "true");

    public CredValid_Password_Validator() {
        super();
    }

    @Override
    public void initialize(CredValid_Password constraint) {
    }

    @Override
    public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
        // DISABLE is static final, read once at class load, so it can't be switched later.
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        CredTemplate credTemplate = value.getCredTemplate();
        // With no template there is no rule to apply, so the cred passes.
        if (credTemplate == null)
            return true;

        UserWithEncryptedPassTemplate userPassTemplate = credTemplate.getUserPassTemplate();
        // Only a template with a user-pass part sets a rule; without one any user-pass on the cred
        // is accepted.
        if (userPassTemplate != null) {
            UserWithEncryptedPass userPass = value.getUserWithEncryptedPass();
            // A null presence would make this switch throw a NullPointerException, since Java
            // switches on an enum by calling its ordinal.
            switch (userPassTemplate.getCredComponentPresence()) {
                case REQUIRED:
                    // Example: the template says REQUIRED and the cred has no user-pass, so the
                    // check fails with the required message.
                    if (userPass == null) {
                        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: userPassTemplate.getCredComponentPresence() == REQUIRED but userPass == null");
                        // The context may be null when called outside the validation framework;
                        // then only the false result reports the failure.
                        if (constraintValidatorContext != null) {
                            constraintValidatorContext.disableDefaultConstraintViolation();
                            constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Password.required.message}").addConstraintViolation();
                        }
                        return false;
                    } else if (userPass.getEncryptedPasswordHex() == null || userPass.getEncryptedPasswordHex().isEmpty()) {
                        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: userPassTemplate.getCredComponentPresence() == REQUIRED but userPass.getEncryptedPasswordHex() == null");
                        // Only the presence of a password is checked here, not its strength.
                        if (constraintValidatorContext != null) {
                            constraintValidatorContext.disableDefaultConstraintViolation();
                            constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Password.required.message}").addConstraintViolation();
                        }
                        return false;
                    }
                    break;
                case ABSENT:
                    // Only null counts as absent here, so an empty hex string fails under ABSENT,
                    // while under REQUIRED an empty string is treated as missing.
                    if (userPass != null && userPass.getEncryptedPasswordHex() != null) {
                        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: userPassTemplate.getCredComponentPresence() == ABSENT but userPass != null && userPass.getEncryptedPasswordHex() != null");
                        if (constraintValidatorContext != null) {
                            constraintValidatorContext.disableDefaultConstraintViolation();
                            constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Password.absent.message}").addConstraintViolation();
                        }
                        return false;
                    }
                    break;
                // Any other presence value puts no constraint on the user-pass.
                default: break;
            }
        }

        return true;
    }
}
