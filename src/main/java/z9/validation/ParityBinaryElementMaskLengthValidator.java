/*
 * Checks that a parity element's mask, when one is set, has exactly one character per source
 * position, so mask length equals srcLen. A blank mask, or the DISABLE system property set to
 * "true", skips the check.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.binary.ParityBinaryElement;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ParityBinaryElementMaskLengthValidator implements ConstraintValidator<ParityBinaryElementMaskLengthValid, ParityBinaryElement> {

    private static final Logger logger = LogManager.getLogger(ParityBinaryElementMaskLengthValidator.class);

    private static final boolean DISABLE = NullSafe.equals(System.getProperty("ParityBinaryElementMaskLengthValidator.DISABLE"), "true");

    @Override
    public void initialize(ParityBinaryElementMaskLengthValid constraintAnnotation) {

    }

    @Override
    public boolean isValid(ParityBinaryElement value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger
                    .trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "DISABLE");
            return true;
        }

        // value must be non-null, because it is dereferenced here; a null or blank mask means no
        // mask is used, so the element is valid.
        if (NullSafe.isNullOrBlank(value.getMask())) return true; // not used

        final int srcLen = value.getSrcLen();
        final int maskLen = value.getMask().length();

        // Example: srcLen 12 with a 12-character mask passes, but an 11-character mask fails and
        // is logged with both lengths.
        if (maskLen != srcLen) {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false" + ": " + String.format(
                    "maskLen != srcLen: %d %d", maskLen, srcLen));
            return false; // INVALID
        }

        return true;
    }

}
