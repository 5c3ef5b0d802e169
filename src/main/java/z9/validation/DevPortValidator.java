/*
 * Rejects a Dev that carries a port when DbFacade.hasPort says its combination of DevType and
 * DevMod may not have one. A missing port is never rejected here, so this validator does not
 * enforce a required port. Failures return false without a custom template, so the constraint's
 * default message applies, and external or disabled devs pass.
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
public class DevPortValidator implements ConstraintValidator<DevPortValid, Dev> {
  private static final Logger logger = LogManager.getLogger(DevPortValidator.class);
  private final static boolean DISABLE = NullSafe.equals(System.getProperty("DevPortValidator.DISABLE"), "true");

  @SuppressWarnings("SameReturnValue")
  @Override
  public void initialize(final DevPortValid constraintAnnotation) {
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

    final Integer port = value.getPort();
    final DevType devType = value.getDevType();
    final DevMod devMod = value.getDevMod();
    // For example, hasPort false with port 80 fails, and hasPort false with a null port passes.
    // When hasPort is true, any port value, including null, passes.
    final boolean mayHavePort = DbFacade.hasPort(devType, devMod);
    if (!mayHavePort) {
      if (port != null) {
        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
          "port not allowed but present (%d), devType=%s devMod=%s", port, devType, devMod));
        return false;
      }
    }

    if (logger.isTraceEnabled()) {
      logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
    }
    return true;
  }
}
