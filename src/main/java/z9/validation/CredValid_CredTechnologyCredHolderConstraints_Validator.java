/*
 * Ties a Cred's credential technology, taken from its template's CardPinTemplate, to what its
 * CredHolder must provide. Technologies in CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER reject a Cred with
 * no holder. With a holder, AUTEC_XMP needs a non-blank idNum, and ANY2ANY_LOOP and ACCESSGRID
 * need a mobile phone number or a home email address. The static set is filled on the first
 * initialize call, so the holder requirement applies only once initialize has run. A Cred with no
 * resolvable technology is always valid.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderEmailType;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredRef;
import z9.xml.CredTemplateRef;

/**
 * CredTechnology must correspond with presence of credHolder and other fields
 *
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_CredTechnologyCredHolderConstraints_Validator implements
		ConstraintValidator<CredValid_CredTechnologyCredHolderConstraints, Cred> {
	private static final Logger logger = LogManager.getLogger(CredValid_CredTechnologyCredHolderConstraints_Validator.class);

	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CredValid_CredTechnologyCredHolderConstraints_Validator.DISABLE"), "true");

	/**
	 * Public and shared by all instances. It starts empty and is filled only by
	 * intialize_CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER, so until then the no-holder check accepts
	 * every technology.
	 */
	public static final Set<CredTechnology> CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER = new HashSet<CredTechnology>();
	
	/**
	 * Ensures the set is filled once per class load. A repeated fill would still leave the same
	 * four entries, because adding to a HashSet ignores duplicates.
	 */
	static boolean initialized = false;
	
	/**
	 * Adds the four technologies that need a holder to whatever set is passed in, not only to the
	 * shared field.
	 */
	public static void intialize_CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER(@NonNull final Set<CredTechnology> set) {
		set.add(CredTechnology.BLE_Z9_LOCK);
		set.add(CredTechnology.ANY2ANY_LOOP);
		set.add(CredTechnology.AUTEC_XMP);
		set.add(CredTechnology.ACCESSGRID);
	}

	public void initialize(final CredValid_CredTechnologyCredHolderConstraints annotation) {
		if (!initialized) {
			intialize_CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER(CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER);
			initialized = true;
			if (logger.isTraceEnabled()) logger.trace("initialize: CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER size: " + CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER.size());
		}
	}

	public boolean isValid(final Cred value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			return true;
		}

		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): validating in-memory: " + new CredRef(value));

		// Returns null when any link among template, card pin template or technology is missing,
		// and each such case is accepted here.
		final CredTechnology credTechnology = getCredTechnology(value);
		if (credTechnology == null) {
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): " + new CredRef(value) + " has no CredTechnology");
			return true;
		}
		final CredHolder credHolder = value.getCredHolder();
		if (credHolder == null) {
			// A missing holder fails only for the listed technologies. Unlike the cases below,
			// this adds no custom violation, so the constraint's default message applies.
			if (CRED_TECHNOLOGY_REQUIRES_CRED_HOLDER.contains(credTechnology)) {
				logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: "
						+ new CredRef(value) + " has credTechnology=" + credTechnology + ", but no credHolder");
				return false;
			}
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: " + new CredRef(value) + " has no credHolder");
			return true;
		}

		// Reached only with a non-null holder. Technologies other than the three listed here,
		// including BLE_Z9_LOCK, need nothing beyond the holder itself.
		switch (credTechnology) {
		// AUTEC_XMP requires an idNum on the holder, tested with NullSafe.isNullOrBlank, and
		// reports a message key specific to this technology.
		case AUTEC_XMP:
			if (NullSafe.isNullOrBlank(credHolder.getIdNum())) {
				logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
						+ new CredRef(value) + " has credTechnology=" + credTechnology + ", but no idNum");
				
				if (constraintValidatorContext != null) {
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_CredTechnologyCredHolderConstraints.required.idNum.AUTEC_XMP.message}")
					.addConstraintViolation();
				}

				return false;
			}
			break;
	
			case ANY2ANY_LOOP:
				// Either contact is enough. A holder with only a home email passes, while one
				// whose only phone is not MOBILE and who has no HOME email fails.
				if (getPhoneNumber(value) == null && getEmailAddress(value) == null) {
					logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
							+ new CredRef(value) + " has credTechnology=" + credTechnology + ", but no phone number or email address");
					
					if (constraintValidatorContext != null) {
						constraintValidatorContext.disableDefaultConstraintViolation();
						constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_CredTechnologyCredHolderConstraints.required.emailOrPhone.ANY2ANY_LOOP.message}")
						.addConstraintViolation();
					}
		
					return false;
				}
				break;

		case ACCESSGRID:
			// Same rule as ANY2ANY_LOOP, reported under an ACCESSGRID-specific message key so the
			// two technologies can be worded separately.
			if (getPhoneNumber(value) == null && getEmailAddress(value) == null) {
				logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
						+ new CredRef(value) + " has credTechnology=" + credTechnology + ", but no phone number or email address");
				
				if (constraintValidatorContext != null) {
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_CredTechnologyCredHolderConstraints.required.emailOrPhone.ACCESSGRID.message}")
					.addConstraintViolation();
				}
	
				return false;
			}
			break;

		default:
			break;
		}
		
		return true;
	}

	/**
	 * @param cred
	 * @return CredTechnology or null if [ cred -> CredTemplate -> CardPinTemplate -> CredTechnology ] is unsettable 
	 */
	@CheckForNull
	public static CredTechnology getCredTechnology(@NonNull final Cred cred) {
		// Each missing link logs at trace level and returns null rather than throwing. The cred
		// itself must be non-null, since it is dereferenced at once.
		final CredTemplate credTemplate = cred.getCredTemplate();
		if (credTemplate == null) {
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(cred) + "getCredTechnology(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has no credTemplate");
			return null;
		}
		final CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
		if (cardPinTemplate == null) {
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(cred) + "getCredTechnology(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has " + new CredTemplateRef(credTemplate) + "which has no cardPinTemplate");
			return null;
		}
		final CredTechnology credTechnology = cardPinTemplate.getCredTechnology();
		if (credTechnology == null) {
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(cred) + "getCredTechnology(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has " + new CredTemplateRef(credTemplate) + "which has CardPinTemplate with no credTechnology");
			return null;
		}
		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(cred) + "getCredTechnology(" + Logging.toRefString(cred) + "): " + new CredRef(cred) + " has CredTechnology: " + credTechnology);
		return credTechnology;
		
	}

	/**
	 * @param cred
	 * @return null if [ cred -> CredHolder -> CredHolderPhone where type=MOBILE -> PhoneNumber ] is unsettable 
	 */
	public static String getPhoneNumber(final Cred cred) {
		final CredHolder credHolder = cred.getCredHolder();
		if (credHolder == null) {
			return null;
		}
		// When several MOBILE phones exist, the loop keeps the last one's number, even if it is
		// blank and an earlier one was not. For example, a real number followed by a blank one
		// yields null.
		String phoneNumber = null;
		for (final CredHolderPhone phone : credHolder.getPhones()) {
			if (phone.getType() == CredHolderPhoneType.MOBILE) {
				phoneNumber = phone.getPhoneNumber();
			}
		}
		// A blank result is turned into null so callers test only for null, as isValid does.
		if (NullSafe.isNullOrBlank(phoneNumber))
			return null;
		return phoneNumber;
	}

	/**
	 * @param cred
	 * @return null if [ cred -> CredHolder -> CredHolderEmail where type=HOME -> EmailAddress ] is unsettable 
	 */
	public static String getEmailAddress(final Cred cred) {
		final CredHolder credHolder = cred.getCredHolder();
		if (credHolder == null) {
			return null;
		}
		// Mirrors getPhoneNumber for HOME emails: the last HOME entry wins, a blank address
		// becomes null, and other email types are ignored.
		String emailAddress = null;
		for (final CredHolderEmail email : credHolder.getEmails()) {
			if (email.getType() == CredHolderEmailType.HOME) {
				emailAddress = email.getEmailAddress();
			}
		}
		if (NullSafe.isNullOrBlank(emailAddress))
			return null;
		return emailAddress;
	}
}
