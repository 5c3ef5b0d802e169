/*
 * Checks that a Dev's DevSubType, when set, belongs to the Dev's own DevType, comparing the two by
 * reference. A null subtype passes, as do disabled or external devs. A mismatch logs at info level
 * and returns false with the constraint's default message.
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
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevSubTypeValidator implements
  ConstraintValidator<DevSubTypeValid, Dev> {

  private static final Logger logger = LogManager.getLogger(DevSubTypeValidator.class);
  private final static boolean DISABLE = NullSafe.equals(System.getProperty("DevSubTypeValidator.DISABLE"), "true");

  @SuppressWarnings("SameReturnValue")
  @Override
  public void initialize(final DevSubTypeValid constraintAnnotation) {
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

    final DevType devType = value.getDevType();
    final DevSubType devSubType = value.getDevSubType();
    if (devSubType != null) {
      // A subtype whose own DevType is null matches only a Dev whose DevType is also null.
      if (devSubType.getDevType() != devType) {
        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
          String.format("devSubType.getDevType() != devType: %s %s", devSubType, devType));
        return false;
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
    }
    return true;
  }

}
