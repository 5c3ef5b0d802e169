/*
 * Temporarily turns off two validators by setting their static DISABLE flags, and records each
 * flag's prior value so resume can restore it. A validator that was already disabled is left alone
 * by both calls. Calls must alternate, suspend then resume, on the same instance.
 */
package z9.daemon;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.MaxCount_CredHolderValidator;
import z9.validation.ValidLanguageValidator;

@Obfuscate
class ValidatorSuspender {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ValidatorSuspender.class, "z9.daemon", "ValidatorSuspender");

    /**
     * These hold the values the last suspend saw. False means this instance disabled that
     * validator and resume must re-enable it.
     */
    private boolean previousDisableState_ValidLanguageValidator;
    private boolean previousDisableState_MaxCount_CredHolderValidator;

    public void suspend() {
        previousDisableState_ValidLanguageValidator = ValidLanguageValidator.DISABLE;
        if (!previousDisableState_ValidLanguageValidator) {
            if (logger.isTraceEnabled()) {
                logger.trace("Disabling: ValidLanguageValidator");
            }
            ValidLanguageValidator.DISABLE = true;
        }

        previousDisableState_MaxCount_CredHolderValidator = MaxCount_CredHolderValidator.DISABLE;
        if (!previousDisableState_MaxCount_CredHolderValidator) {
            if (logger.isTraceEnabled()) {
                logger.trace("Disabling: MaxCount_CredHolderValidator");
            }
            MaxCount_CredHolderValidator.DISABLE = true;
        }
    }

    public void resume() {
        // Example: the flag is false before suspend, so suspend stores false and sets the flag
        // true, and resume writes false back. A second suspend before resume would store true, and
        // resume would then leave the flag set.
        if (!previousDisableState_ValidLanguageValidator) {
            if (logger.isTraceEnabled()) {
                logger.trace("Re-enabling: ValidLanguageValidator");
            }
            ValidLanguageValidator.DISABLE = previousDisableState_ValidLanguageValidator;
        }

        if (!previousDisableState_MaxCount_CredHolderValidator) {
            if (logger.isTraceEnabled()) {
                logger.trace("Re-enabling: MaxCount_CredHolderValidator");
            }
            MaxCount_CredHolderValidator.DISABLE = previousDisableState_MaxCount_CredHolderValidator;
        }
    }

}
