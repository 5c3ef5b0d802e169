/*
 * Enforces that a credential holder whose app access modifiers demand two-factor authentication
 * has enough contact data for it. With the strict flag on, the holder needs at least one mobile
 * phone with a non-blank number and at least one non-blank email address. The check is skipped
 * when disabled through the ".DISABLE" system property named after this class, in headless
 * validation, or when the holder has no app access modifiers.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredHolderValid_TwoFactorRequired_Validator
        implements ConstraintValidator<CredHolderValid_TwoFactorRequired,CredHolder> {
    private static final Logger logger = LogManager.getLogger(CredHolderValid_TwoFactorRequired_Validator.class);

    private static final boolean DISABLE = NullSafe.equals(System.getProperty(CredHolderValid_TwoFactorRequired_Validator.class.getSimpleName()+".DISABLE"), "true");

    /**
     * Chooses between the strict rule (phone and email) and the looser rule (phone or email);
     * while it is true, the holder needs both.
     */
    static final boolean REQUIRE_BOTH_PHONE_AND_EMAIL_FOR_2FA = true;

    @Override
    public void initialize(CredHolderValid_TwoFactorRequired constraintAnnotation) {

    }

    @Override
    public boolean isValid(CredHolder value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): " + "true: DISABLE");
            return true;
        }

        // In headless mode the requirement is not enforced at all.
        if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): true: HeadlessValidationMgr.isHeadless()");
            return true;
        }

        // Without modifiers there is no two-factor setting, so nothing is required.
        if (value.getAppAccessModifiers() == null) {
            return true;
        }

        // A null setting counts as not required; only an explicit true triggers the contact
        // checks.
        if (NullSafe.equals(value.getAppAccessModifiers().getTwoFactorRequired(), true)) {
            boolean anyCredHolderPhone = false;
            if (value.getPhones() != null) {
                for (CredHolderPhone credHolderPhone : value.getPhones()) {
                    // Only mobile phones count, and only if the number is non-blank; for example,
                    // a home phone with a number does not satisfy the rule.
                    if (credHolderPhone.getType() != CredHolderPhoneType.MOBILE) continue;
                    if (NullSafe.isNullOrBlank(credHolderPhone.getPhoneNumber())) continue;
                    anyCredHolderPhone = true;
                }
            }
            boolean anyCredHolderEmail = false;
            for (CredHolderEmail credHolderEmail : value.getEmails()) {
                if (NullSafe.isNullOrBlank(credHolderEmail.getEmailAddress())) continue;
                anyCredHolderEmail = true;
            }
            if (REQUIRE_BOTH_PHONE_AND_EMAIL_FOR_2FA) {
                //strictly requires both phone and email for two-factor
                if (!anyCredHolderPhone || !anyCredHolderEmail) {
                    return false;
                }
            } else {
                //looser version of requirement to allow phone OR email for two-factor
                if (!anyCredHolderPhone && !anyCredHolderEmail) {
                    return false;
                }
            }
        }

        return true;
    }
}
