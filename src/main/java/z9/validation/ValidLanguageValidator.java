/*
 * Accepts a language code if it is null, blank, "en", or both listed in
 * MultiLocaleMessages.ALL_LOCALE_STRS and licensed. The license check maps the code to a
 * Quantifiable and verifies it against the account license from AccountValidationContext when one
 * is set, otherwise against a null license. Any LicenseException fails the value. initialize fills
 * the allowed set, so it must run before isValid.
 */
package z9.validation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.MultiLocaleMessages;
import z9.util.NullSafe;
import z9.webapp.auth.SerializableAccountLicense;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ValidLanguageValidator implements ConstraintValidator<ValidLanguage, String> {

	private static final Logger logger = LogManager.getLogger(ValidLanguageValidator.class);

	/**
	 * This flag is public, non-final and read on every call, so other code can switch the check
	 * off after class load.
	 */
	public static boolean DISABLE = NullSafe.equals(System.getProperty("ValidLanguageValidator.DISABLE"), "true");

	private static final boolean EN_ALWAYS_VALID = true;

	private final Set<String> validLanguages = new HashSet<>();

	@Override
	public void initialize(final ValidLanguage constraintAnnotation) {
		validLanguages.addAll(Arrays.asList(MultiLocaleMessages.ALL_LOCALE_STRS));
	}

	@Override
	public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace("isValid(" + value + "): true: DISABLE");
			}
			return true;
		}

		// "en" is accepted before the list and license checks, so it needs neither a license nor
		// an entry in ALL_LOCALE_STRS.
		if (NullSafe.equals(value, "en")) {
			if (EN_ALWAYS_VALID) {
				if (logger.isTraceEnabled()) {
					logger.trace("isValid(" + value + "): true: EN_ALWAYS_VALID");
				}
				return true;
			}
		}

		if (value == null || value.trim().isEmpty()) {
			if (logger.isTraceEnabled()) {
				logger.trace("isValid(" + value + "): true");
			}
			return true;
		}

		// There is no trimming or case folding, so a value with surrounding spaces passes only if
		// that exact string is in the set.
		if (!validLanguages.contains(value)) {
			logger.info(String.format("isValid(" + value + "): false: [%s]", value));
			return false;
		}

		Quantifiable q = Quantifiable.forLanguage(value);
		if (q == null) {
			logger.info(String.format("isValid(" + value + "): false: No Quantifiable: [%s]", value));
			return false;
		}

		AccountValidationContext context = AccountValidationContext.getContext();
		SerializableAccountLicense accountLicense = context != null ? context.getAccountLicense() : null;

		try {
			LicenseFacade.verify(q, accountLicense);
		} catch (final LicenseException e) {
			if (accountLicense != null) {
				logger.info(String.format("isValid(" + value + "): false: Not licensed: %s (checked account license): [%s]", e, value));
			} else {
				logger.info(String.format("isValid(" + value + "): false: %s: (global) [%s]", e, value));
			}
			return false;
		}

		if (logger.isTraceEnabled()) {
			if (accountLicense != null) {
				logger.trace("isValid(" + value + "): true: Licensed (checked account license)");
			} else {
				logger.trace("isValid(" + value + "): true: Licensed (global)");
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("isValid(" + value + "): true");
		}
		return true;
	}
}
