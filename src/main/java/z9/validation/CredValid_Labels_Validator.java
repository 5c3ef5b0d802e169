/*
 * Checks a credential's label set in this order: the number of labels first, then for each label
 * its length, emptiness and character pattern. A null or empty set passes. The first label that
 * breaks a rule stops the scan, returns false and, when a context is given, reports that rule's
 * message key in place of the default. The limits and pattern are public constants, so other code
 * can read the same bounds.
 */
package z9.validation;

import static z9.util.Logging.logPrefix;
import static z9.util.Logging.toRefString;

import java.util.Set;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.util.NullSafe;

/**
 * Validator for Cred objects' labels: count, length and format.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class CredValid_Labels_Validator implements ConstraintValidator<CredValid_Labels, Cred> {
	private static final Logger logger = LogManager.getLogger(CredValid_Labels_Validator.class);
	/**
	 * Read once at class load; only the exact string "true" disables the checks.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CredValid_Labels_Validator.DISABLE"), "true");
	public static final int MAX_LABELS = 8;
	public static final int MAX_LABEL_LENGTH = 36;
	/**
	 * The first character must be an ASCII letter or digit, and the rest may also include
	 * underscores and hyphens. "door-1" matches, while "_door" and "a b" do not.
	 */
	public static final Pattern LABEL_PATTERN = Pattern.compile("^[a-zA-Z0-9][a-zA-Z0-9_-]*$");

	/**  constructor
	 */
	public CredValid_Labels_Validator() {
		super();
	}

	@Override
	public void initialize(CredValid_Labels constraintAnnotation) {
	}

	@Override
	public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) logger.trace(logPrefix(value)+"isValid("+toRefString(value)+"): true: DISABLE");
			return true;
		}
		
		Set<String> labels = value.getLabels();
		
		// *** Labels present ***
		// Null or empty label set: nothing to check
		if (labels != null && !labels.isEmpty()) {
			// *** Maximum number of labels ***
			if (labels.size() > MAX_LABELS) {
				// The count is checked before any label is inspected, and it includes a null entry
				// if the set holds one. Eight labels pass and nine fail.
				logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: labels.size="+labels.size()+" > MAX_LABELS="+MAX_LABELS);
				if (constraintValidatorContext != null) {
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext
						.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Labels.tooMany.message}")
						.addConstraintViolation();
				}
				return false;
			}
			
			// *** Validate each label ***
			for (String label : labels) {
				// Null entries skip every per-label rule. When several labels are bad, the one
				// reported depends on the set's iteration order.
				if (label == null) {
					continue; // Skip null labels
				}
				
				// *** Maximum label length ***
				if (label.length() > MAX_LABEL_LENGTH) {
					// A 37-character label fails here. The log line includes the label text
					// itself.
					logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: label.length="+label.length()+" > MAX_LABEL_LENGTH="+MAX_LABEL_LENGTH+" for label: "+label);
					if (constraintValidatorContext != null) {
						constraintValidatorContext.disableDefaultConstraintViolation();
						constraintValidatorContext
							.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Labels.tooLong.message}")
							.addConstraintViolation();
					}
					return false;
				}
				
				// *** Empty labels are not allowed ***
				
				if (label.isEmpty()) {
					// An empty label would also fail the pattern, but it is caught here first so
					// that it gets its own message.
					logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: empty label");
					if (constraintValidatorContext != null) {
						constraintValidatorContext.disableDefaultConstraintViolation();
						constraintValidatorContext
							.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Labels.empty.message}")
							.addConstraintViolation();
					}
					return false;
				}
				// *** Label format ***
				if (!LABEL_PATTERN.matcher(label).matches()) {
					// The whole label must match, not just a prefix, because the pattern is
					// applied with matches().
					logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: label does not match pattern: "+label);
					if (constraintValidatorContext != null) {
						constraintValidatorContext.disableDefaultConstraintViolation();
						constraintValidatorContext
							.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Labels.invalidFormat.message}")
							.addConstraintViolation();
					}
					return false;
				}
			}
		}
		// Reached when the set is null or empty, or when every non-null label passed all the
		// checks.
		return true;
	}
}
