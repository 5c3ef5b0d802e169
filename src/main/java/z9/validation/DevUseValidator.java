/*
 * Checks a Dev's DevUse against its DevType and DevSubType. After the disable and external
 * shortcuts, a set DevUse must belong to the Dev's DevType. Next,
 * DbFacade.devUseCompatibleWithDevSubType must accept the pair of use and subtype. Finally, the
 * two policy-link uses are checked for templated policies. Each rule that fails logs at info level
 * and, given a context, replaces the default violation with a message key specific to that rule.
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
import z9.om.dev.DevUse;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevUseValidator implements ConstraintValidator<DevUseValid, Dev> {
  private static final Logger logger = LogManager.getLogger(DevUseValidator.class);
  private final static boolean DISABLE = NullSafe.equals(System.getProperty("DevUseValidator.DISABLE"), "true");

  @SuppressWarnings("SameReturnValue")
  @Override
  public void initialize(final DevUseValid constraintAnnotation) {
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

    final DevType devType = value.getDevType();
    final DevUse devUse = value.getDevUse();
    if (devUse != null) {
      // DevUse and DevType are compared by reference. A null DevUse skips this rule.
      if (devUse.getDevType() != devType) {
        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
          String.format("DevUse.getDevType() != devType: %s %s", devUse, devType));
        if (constraintValidatorContext != null) {
          constraintValidatorContext.disableDefaultConstraintViolation();
          constraintValidatorContext
              .buildConstraintViolationWithTemplate("{z9.validation.DevUseValid.devType.message}")
              .addConstraintViolation();
        }
        return false;
      }
    }

    final DevSubType devSubType = value.getDevSubType();
    // This is called even when devUse or devSubType is null, so DbFacade alone decides how pairs
    // containing null are judged.
    if (!DbFacade.devUseCompatibleWithDevSubType(devUse, devSubType)) {
      logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
        String.format("DevUse not compatible with DevSubType: %s %s", devUse, devSubType));
      if (constraintValidatorContext != null) {
        constraintValidatorContext.disableDefaultConstraintViolation();
        constraintValidatorContext
            .buildConstraintViolationWithTemplate("{z9.validation.DevUseValid.devSubType.message}")
            .addConstraintViolation();
      }
      return false;
    }

    if (devUse != null) {
      // Only SENSOR_POLICY_LINK and ACTUATOR_POLICY_LINK have an extra rule; every other use goes
      // to default.
      switch (devUse) {
        case SENSOR_POLICY_LINK:
        case ACTUATOR_POLICY_LINK: {
          if (value.getTemplatedPolicies() == null || value.getTemplatedPolicies().isEmpty()) {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
              String.format("DevUse requires TemplatedPolicy, but none found: %s", devUse));
            if (constraintValidatorContext != null) {
              constraintValidatorContext.disableDefaultConstraintViolation();
              constraintValidatorContext
                  .buildConstraintViolationWithTemplate("{z9.validation.DevUseValid.templatedPolicy.message}")
                  .addConstraintViolation();
            }
          }
        }
        break;
        default:
          break;
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
    }
    return true;
  }

}
