/*
 * Validates a Dev's physical parent against rules that DbFacade derives from its DevType, DevMod
 * and DevUse. After the disable and external shortcuts, the checks run in a fixed order. A dev may
 * not be its own parent. The parent must then be present or absent as hasPhysicalParent demands.
 * Finally, any parent present must have one of the allowed DevTypes. Each failure logs at info
 * level and, when a context is given, replaces the default violation with a message key specific
 * to that rule.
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
import z9.om.dev.DevUse;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevPhysicalParentValidator implements
  ConstraintValidator<DevPhysicalParentValid, Dev> {

  private static final Logger logger = LogManager.getLogger(DevPhysicalParentValidator.class);
  /**
   * Read once, at class load; only the exact string "true" disables the check.
   */
  private final static boolean DISABLE = NullSafe.equals(System.getProperty("DevPhysicalParentValidator.DISABLE"), "true");

  static final boolean STRICT_PHYSICAL_PARENT_VALIDATION = true;
  static final boolean STRICT_PHYSICAL_PARENT_VALIDATION_NODE_DEV = false;

  @SuppressWarnings("SameReturnValue")
  @Override
  public void initialize(final DevPhysicalParentValid constraintAnnotation) {
  }

  @Override
  public boolean isValid(final Dev value, final ConstraintValidatorContext constraintValidatorContext) {
    if (DISABLE) {
      if (logger.isTraceEnabled()) {
        logger.trace(String.format("isValid(%s): true: DISABLE", new DevRef(value)));
      }
      return true;
    }
    if (DbFacade.isExternal(value)) {
      return true;
    }

    final Dev physicalParent = value.getPhysicalParent();
    final DevType devType = value.getDevType();
    final DevMod devMod = value.getDevMod();
    final DevUse devUse = value.getDevUse();

    // True makes a parent required and false makes it forbidden; null is handled by the rule
    // below.
    final Boolean hasPhysicalParent = DbFacade.hasPhysicalParent(devType, devUse, true, false);

    // This is consulted only when a parent is present. An empty array rejects every parent.
    final DevType[] allowedPhysicalParentDevTypes = DbFacade.physicalParentDevTypes(devType, devMod, devUse);

    // This runs before the required and forbidden rules, so a self-parent always fails with the
    // self message.
    if (physicalParent == value) {
      logger.info(String.format("isValid(%s): false: physicalParent cannot be self", new DevRef(value)));
      // The context is null-checked so the method can be called without the validation framework.
      // In that case, only the return value and the log report the failure.
      if (constraintValidatorContext != null) {
        constraintValidatorContext.disableDefaultConstraintViolation();
        constraintValidatorContext
            .buildConstraintViolationWithTemplate("{z9.validation.DevPhysicalParentValid.self.message}")
            .addConstraintViolation();
      }
      return false;
    }

    // null means a physical parent is neither required nor forbidden
    if (hasPhysicalParent != null) {
      if (hasPhysicalParent) {
        if (physicalParent == null) {
          logger.info(String.format(
            "isValid(%s): false: physicalParent required but not present, devType=%s devUse=%s",
            new DevRef(value), devType, devUse));
          if (constraintValidatorContext != null) {
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DevPhysicalParentValid.required.message}")
                .addConstraintViolation();
          }
          return false;
        }
      } else {
        if (physicalParent != null) {
          logger.info(String.format(
            "isValid(%s): false: physicalParent not allowed but present (unid=%d), devType=%s devUse=%s",
            new DevRef(value), physicalParent.getUnid(), devType, devUse));
          if (constraintValidatorContext != null) {
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DevPhysicalParentValid.absent.message}")
                .addConstraintViolation();
          }
          return false;
        }
      }
    }

    if (physicalParent != null) {
      final DevType physicalParentDevType = physicalParent.getDevType();
      boolean found = false;
      for (final DevType t : allowedPhysicalParentDevTypes) {
        // DevTypes are compared by reference. A parent with a null DevType fails unless the array
        // holds null.
        if (physicalParentDevType == t) {
          found = true;
          break;
        }
      }
      if (!found) {
        logger.info(String.format(
          "isValid(%s): false: physicalParent does not have one of the required DevTypes %s " +
              "(unid=%s PhysicalParent.getDevType()=%s), devType=%s devUse=%s",
          new DevRef(value), Logging.devTypesToString(allowedPhysicalParentDevTypes),
          physicalParent.getUnid(), physicalParent.getDevType(), devType, devUse));
        if (constraintValidatorContext != null) {
          constraintValidatorContext.disableDefaultConstraintViolation();
          constraintValidatorContext
              .buildConstraintViolationWithTemplate("{z9.validation.DevPhysicalParentValid.devType.message}")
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
