/*
 * Rejects a credential-holder photo whose image length reaches a byte limit read from a system
 * property when the class loads. isValidInSession passes when the check is disabled, when the
 * limit is null or -1, or when there is no photo or no image; otherwise it compares getBytesLen
 * with the limit.
 */
package z9.validation;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolderPhoto;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxImageBytes_CredHolderPhotoValidator extends SessionAwareConstraintValidator<MaxImageBytes_CredHolderPhoto, CredHolderPhoto> {

    private static final Logger logger = LogManager.getLogger(MaxImageBytes_CredHolderPhotoValidator.class);

    private static final boolean DISABLE = NullSafe.equals(
        System.getProperty("MaxImageBytes_CredHolderPhotoValidator.DISABLE"),
        "true"
    );

    /**
     * -1, the default, means no limit; a non-numeric property value makes Integer.parseInt throw
     * during class initialization.
     */
    public static final Integer MAX_IMAGE_BYTES = Integer.parseInt(System.getProperty("MaxImageBytes_CredHolderPhotoValidator.MAX_IMAGE_BYTES", "-1"));

    @Override
    public void initialize(MaxImageBytes_CredHolderPhoto annotation) {
        // initialize only logs the limit, which is fixed when the class loads and shared by every
        // instance.
        if (logger.isDebugEnabled()) {
            logger.debug("MAX_IMAGE_BYTES=" + MAX_IMAGE_BYTES);
        }
    }

    @Override
    public boolean isValidInSession(CredHolderPhoto value, ConstraintValidatorContext context) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        if (MAX_IMAGE_BYTES == null || MAX_IMAGE_BYTES == -1) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: MAX_IMAGE_BYTES == null or -1"));
            }
            return true;
        }
        if (value == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
            }
            return true;
        }
        // A photo without an image has nothing to measure and passes.
        if (value.getImage() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value.image is null"));
            }
            return true;
        }
        int imageBytesLen = value.getImage().getBytesLen();
        // The comparison is strict, so the limit itself is rejected: with a limit of 1000, a
        // 999-byte image passes and a 1000-byte image fails. A limit of 0 rejects every image
        // whose length is 0 or more.
        if (imageBytesLen < MAX_IMAGE_BYTES) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: image.bytesLen %d", imageBytesLen));
            }
            return true;
        }
        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: image.bytesLen %d >= %d", imageBytesLen, MAX_IMAGE_BYTES));
        return false;
    }
}
