/*
 * Rejects a Dev that carries a speed when DbFacade.hasSpeed says its combination of DevType and
 * DevMod may not have one. A missing speed is never rejected here, so this validator does not
 * enforce a required speed. Failures return false with the constraint's default message, and
 * external or disabled devs pass.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevSpeedValidator implements ConstraintValidator<DevSpeedValid, Dev> {
  private static final Logger logger = LogManager.getLogger(DevSpeedValidator.class);
  private final static boolean DISABLE = NullSafe.equals(System.getProperty("DevSpeedValidator.DISABLE"), "true");

  @SuppressWarnings("SameReturnValue")
  @Override
  public void initialize(final DevSpeedValid constraintAnnotation) {
    // nop
  }

  @Override
  public boolean isValid(final Dev value, final ConstraintValidatorContext constraintValidatorContext) {
    if (DISABLE) {
      if (logger.isTraceEnabled()) {
        logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
      }
      return true;
    }
    if (DbFacade.isExternal(value)) {
      return true;
    }

    final Integer speed = value.getSpeed();
    final DevType devType = value.getDevType();
    final DevMod devMod = value.getDevMod();
    // For example, hasSpeed false with speed 100 fails, and hasSpeed false with a null speed
    // passes. When hasSpeed is true, every speed value passes. The log shows the devType but not
    // the devMod that also decided the result.
    final boolean mayHaveSpeed = DbFacade.hasSpeed(devType, devMod);
    if (!mayHaveSpeed) {
      if (speed != null) {
        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
          "speed not allowed but present (%d), devType=%s", speed, devType));
        return false;
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
    }
    return true;
  }
}
