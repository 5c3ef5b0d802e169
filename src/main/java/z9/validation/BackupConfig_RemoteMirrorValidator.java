/*
 * Checks a backup configuration's remote mirror settings for the BackupConfig_RemoteMirrorValid
 * constraint. isValid passes when the check is switched off by system property or when the mirror
 * flag is not true. Otherwise it requires a mirror type and then a non-blank location, in that
 * order, and stops at the first failure. Each failure is logged at info level and, when a context
 * is given, replaces the default violation with a message key for the missing field.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.BackupConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class BackupConfig_RemoteMirrorValidator implements ConstraintValidator<BackupConfig_RemoteMirrorValid, BackupConfig> {

    private static final Logger logger = LogManager.getLogger(BackupConfig_RemoteMirrorValidator.class);

    /**
     * Read once when the class loads, so the system property must be set before first use. Only
     * the exact string "true" turns validation off; any other value, or none, leaves it on.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("BackupConfig_RemoteMirrorValidator.DISABLE"), "true");

    @Override
    public void initialize(BackupConfig_RemoteMirrorValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(BackupConfig value, ConstraintValidatorContext constraintValidatorContext) {

        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // If the remote mirror is not enabled, then the remote mirror settings are irrelevant
        if (!NullSafe.equals(value.getEnableRemoteMirror(), true)) {
            // Reached whenever the flag is anything but true, so the type and location may be
            // empty here without failing.
            return true;
        }

        if (value.getRemoteMirrorType() == null) {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: value.getRemoteMirrorType() == null");
            // The null check lets isValid be called directly without a context; the boolean result
            // is then the only signal of failure.
            if (constraintValidatorContext != null) {
                // Disabling the default keeps the annotation's own message from being reported
                // next to the field-specific one, so a single violation describes the failure.
                constraintValidatorContext
                        .disableDefaultConstraintViolation();
                constraintValidatorContext
                        .buildConstraintViolationWithTemplate("{z9.validation.BackupConfig_RemoteMirrorValid.remoteMirrorType.required.message}")
                        .addConstraintViolation();
            }
            return false;
        }

        // Only the remote mirror location is required
        if (NullSafe.isNullOrBlank(value.getRemoteMirrorLocation())) {
            // The location is checked only after a type is present, so a config missing both
            // reports only the type message.
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: value.getRemoteMirrorLocation() is null or blank");
            if (constraintValidatorContext != null) {
                constraintValidatorContext
                        .disableDefaultConstraintViolation();
                constraintValidatorContext
                        .buildConstraintViolationWithTemplate("{z9.validation.BackupConfig_RemoteMirrorValid.remoteMirrorLocation.required.message}")
                        .addConstraintViolation();
            }
            return false;
        }

        return true;
    }
}
