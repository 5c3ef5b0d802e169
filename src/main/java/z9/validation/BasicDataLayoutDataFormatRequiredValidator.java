/*
 * Passes a BasicDataLayout only when it has a data format; a null layout also passes. Logging
 * calls are guarded by level checks, so the messages are built only when that level is on.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class BasicDataLayoutDataFormatRequiredValidator implements ConstraintValidator<BasicDataLayoutDataFormatRequired, BasicDataLayout> {

    private static final Logger logger = LogManager.getLogger(BasicDataLayoutDataFormatRequiredValidator.class);

    @Override
    public void initialize(BasicDataLayoutDataFormatRequired annotation) {
    }

    @Override
    public boolean isValid(BasicDataLayout value, ConstraintValidatorContext context) {
        // Null passes, following the usual Bean Validation practice of leaving null handling to
        // constraints such as @NotNull.
        if (value == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null");
            }
            return true;
        }
        if (value.getDataFormat() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: dataFormat is null");
            }
            // Returns false without touching the context, so the annotation's default message
            // template is what gets reported.
            return false;
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: dataFormat is present");
        }
        return true;
    }
}
