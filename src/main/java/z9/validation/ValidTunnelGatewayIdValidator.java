package z9.validation;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Checks the format of a TunnelGatewayConfig gatewayId: lowercase letters, digits and inner
 * hyphens. Null passes; the length limit is left to the property's Size constraint.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ValidTunnelGatewayIdValidator implements ConstraintValidator<ValidTunnelGatewayId, String> {

    private static final Logger logger = LogManager.getLogger(ValidTunnelGatewayIdValidator.class);

    private static final boolean DISABLE = NullSafe.equals(System.getProperty("ValidTunnelGatewayIdValidator.DISABLE"), "true");

    /**
     * At least one character, neither starting nor ending with a hyphen, e.g. "gw0" or "site-1".
     */
    static final Pattern pattern = Pattern.compile("^[a-z0-9]([a-z0-9-]*[a-z0-9])?$");

    @Override
    public void initialize(ValidTunnelGatewayId constraintAnnotation) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        if (value != null && !pattern.matcher(value).matches()) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: does not match regex: " + value);
            }
            return false;
        }
        return true;
    }
}
