/*
 * Checks that a Dev has a DevPlatform exactly when DbFacade's rules for its DevType allow or
 * demand one. A missing platform fails when requiresDevPlatform is true, and a present platform
 * fails when allowsDevPlatform is false. There is no isExternal shortcut, so every Dev is checked
 * unless DISABLE is set. Each failure logs at info level and, given a context, replaces the
 * default violation with a required or disallowed message key.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevPlatformValidator implements ConstraintValidator<DevPlatformValid, Dev> {

  private static final Logger logger = LogManager.getLogger(DevPlatformValidator.class);

  /**
   * This flag is public and not final, so other code may change it while running. It is read on
   * every call, and its starting value comes from the system property.
   */
  @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
  public static boolean DISABLE = NullSafe.equals(System.getProperty("DevPlatformValidator.DISABLE"), "true");

  @SuppressWarnings("SameReturnValue")
  @Override
  public void initialize(final DevPlatformValid constraintAnnotation) {
  }

  @Override
  public boolean isValid(final Dev value, final ConstraintValidatorContext constraintValidatorContext) {
    if (DISABLE) {
      if (logger.isTraceEnabled()) {
        logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
      }
      return true;
    }

    final DevType devType = value.getDevType();
    final DevPlatform devPlatform = value.getDevPlatform();

    // A null platform for a type that does not require one falls through to true. So does a
    // present platform for a type that allows one.
    if (devPlatform == null) {
      if (DbFacade.requiresDevPlatform(devType)) {
        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): " + false + ": " +
          String.format("devPlatform not present when required for %s %s", DevType.class.getSimpleName(), devType));
        if (constraintValidatorContext != null) {
          constraintValidatorContext.disableDefaultConstraintViolation();
          constraintValidatorContext
              .buildConstraintViolationWithTemplate("{z9.validation.DevPlatformValid.required.message}")
              .addConstraintViolation();
        }
        return false;
      }
    } else {
      if (!DbFacade.allowsDevPlatform(devType)) {
        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): " + false + ": " +
          String.format("devPlatform present when disallowed for %s %s", DevType.class.getSimpleName(), devType));
        if (constraintValidatorContext != null) {
          constraintValidatorContext.disableDefaultConstraintViolation();
          constraintValidatorContext
              .buildConstraintViolationWithTemplate("{z9.validation.DevPlatformValid.disallowed.message}")
              .addConstraintViolation();
        }
        return false;
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
    }
    return true;
  }
}
