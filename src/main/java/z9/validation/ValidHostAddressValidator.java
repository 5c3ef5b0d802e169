package z9.validation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Validates that a value is a syntactically valid host address: a host name made
 * of dot-separated labels, or an IPv6 literal.
 *
 * Hostnames (including localized IDN, which must arrive as A-labels) are allowed.
 *
 * Does NOT resolve names, pin to a particular domain or TLD, or restrict to public
 * addresses — purely syntactic, no DNS or network activity.
 *
 * Null or empty values are valid (required-ness is enforced elsewhere).
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ValidHostAddressValidator implements ConstraintValidator<ValidHostAddress, String> {

	private static final Logger logger = LogManager.getLogger(ValidHostAddressValidator.class);

	/**
	 * Each label is 1 to 63 characters: an end character plus up to 61 middle ones plus another
	 * end character. Underscore is allowed, and a hyphen may not start or end a label.
	 */
	private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9_]([A-Za-z0-9_-]{0,61}[A-Za-z0-9_])?");
	private static final Pattern IPV6_CHARS = Pattern.compile("[0-9A-Fa-f:.]+");

	@Override
	public void initialize(final ValidHostAddress constraintAnnotation) {
	}

	@Override
	public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext) {
		if (value == null || value.isEmpty()) {
			return true;
		}
		if (isValidHostAddress(value)) {
			return true;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("isValid: false: invalid host address: '" + value + "'");
		}
		return false;
	}

	/**
	 * True if {@code host} is a syntactically valid host address: a host name or an
	 * IPv6 literal. Null/empty are not valid here (required-ness is enforced elsewhere).
	 */
	public static boolean isValidHostAddress(final String host) {
		if (host == null || host.isEmpty()) {
			return false;
		}
		// Any colon sends the value down the IPv6 path, so "host:8080" is judged as an IPv6
		// literal and fails.
		if (host.indexOf(':') >= 0) {
			return isValidIpv6Literal(host);
		}
		// 253 is the largest length allowed for a full host name in text form.
		if (host.length() > 253) {
			return false;
		}
		// The -1 limit keeps empty trailing labels, so "a.b." and "a..b" fail the label pattern
		// instead of being trimmed away.
		for (final String label : host.split("\\.", -1)) {
			if (!LABEL.matcher(label).matches()) {
				return false;
			}
		}
		return true;
	}

	/*
	 * True only if the value parses as a literal IPv6 address.
	 */
	private static boolean isValidIpv6Literal(final String host) {
		// Limiting characters to hex digits, colons and dots keeps getByName from ever treating
		// the value as a name to resolve.
		if (!IPV6_CHARS.matcher(host).matches()) {
			return false;
		}
		/*
		 * A literal must start with a colon or a hex digit, so getByName parses it as
		 * an address instead of falling back to a name lookup.
		 */
		if (host.charAt(0) != ':' && Character.digit(host.charAt(0), 16) == -1) {
			return false;
		}
		try {
			InetAddress.getByName(host);
			return true;
		} catch (final UnknownHostException e) {
			return false;
		}
	}
}
