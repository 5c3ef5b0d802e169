/*
 * Validates a Cred's credential number in two stages. First, the corrected credNum presence rule
 * from the CardPinTemplate rejects a number that must be absent, or a missing one that is
 * required, just as the authorization-code check does. If a number is present, it is then compared
 * with the largest maximum the allowed data layout formats give. When anyDataLayout is true, these
 * are all enabled non-SMART layouts loaded through the temporary session; otherwise it is the
 * template's single layout. A number above that maximum is rejected, and so is any number when a
 * single non-SMART layout gives no maximum.
 */
package z9.validation;

import java.math.BigInteger;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.engine.spi.SessionImplementor;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DataLayoutRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_CredNum_Validator extends SessionAwareConstraintValidator<CredValid_CredNum, Cred> {
	private static final Logger logger = LogManager.getLogger(CredValid_CredNum_Validator.class);
	
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CredValid_CredNum_Validator.DISABLE"), "true");

	public void initialize(final CredValid_CredNum annotation) {
	}
	
	@Override
	public boolean isValidInSession(Cred value, final ConstraintValidatorContext context) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			return true;
		}
		
		final CredTemplate credTemplate = value.getCredTemplate();
		if (credTemplate == null)
			return true;
		
		final CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
		if (cardPinTemplate == null)
			return true;
		
		final CredComponentPresence credNumPresence = CredComponentPresence.correctedFor(cardPinTemplate.getCredNumPresence(),
				cardPinTemplate.getCredComponentPresence());
		final CardPin cardPin = value.getCardPin();

		if (credNumPresence != null) {
			switch (credNumPresence) {
			
			case ABSENT:
				if (cardPin != null && cardPin.getCredNum() != null) {
					logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: credNumPresence == ABSENT but cardPin != null && cardPin.getCredNum() != null");
					if (context != null) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("{z9.validation.CredValid_CredNum.absent.message}")
						.addConstraintViolation();
					}
					return false;
				}
				break;

			case REQUIRED:
				if (cardPin == null || cardPin.getCredNum() == null) {
					logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: credNumPresence == REQUIRED but cardPin == null || cardPin.getCredNum() == null");
					if (context != null) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("{z9.validation.CredValid_CredNum.required.message}")
						.addConstraintViolation();
					}
					return false;
				}
				break;

			default:
				break;
			}
		}
		
		// Without a number there is nothing to compare with a format maximum, so a Cred that
		// passed the presence rule is accepted here.
		if (cardPin == null || cardPin.getCredNum() == null) {
			return true;
		}
			
		// further verify w.r.t. data layout if possible
		
		BigInteger maxFromFormat = null;
		
		final Boolean anyDataLayout = cardPinTemplate.getAnyDataLayout();
		// A null anyDataLayout counts as false, which sends the check to the template's single
		// layout.
		final boolean anyDataLayoutTrue = NullSafe.equals(anyDataLayout, true);
		if (anyDataLayoutTrue) {
			if (logger.isTraceEnabled()) logger.trace("anyDataLayout=true, loading all DataLayout");
			final List<DataLayout> dataLayouts = getAllDataLayout();
			// Keeps the largest non-null maximum across the layouts. For maxima 255, null and
			// 65535 the loop ends with 65535, so a number is accepted if it fits under the largest
			// one.
			for (final DataLayout dataLayout : dataLayouts) {
				if (dataLayout.getLayoutType()==DataLayoutType.SMART) {
					continue;
				}
				// Only an explicit false skips a layout; a null enabled flag still counts.
				if (NullSafe.equals(dataLayout.getEnabled(), false)) {
					continue;
				}
				final BigInteger maxFromThisFormat = DataFormatValidation.maxCredNum(DataFormatValidation.getDataFormat(dataLayout));				
				if (logger.isTraceEnabled()) logger.trace(new DataLayoutRef(dataLayout) + " maxCredNum: " + maxFromThisFormat);
				if (maxFromThisFormat != null  && (maxFromFormat == null || maxFromThisFormat.compareTo(maxFromFormat) > 0) ) {
					maxFromFormat = maxFromThisFormat;
				}						
			}
		} else {
			if (cardPinTemplate.getDataLayout() == null) {
				if (logger.isTraceEnabled()) logger.trace("no Datalayout, skipping");
				return true;
			} else {
				// SMART layouts give no maximum and are not checked, so the number is accepted.
				if (cardPinTemplate.getDataLayout().getLayoutType()==DataLayoutType.SMART) {
					logger.warn("SmartDataLayout validation not supported, skipping");
					return true;
				} else {
					// Reached only for a non-null, non-SMART template layout; its maximum may
					// still be null, which is handled below.
					maxFromFormat = DataFormatValidation.maxCredNum(DataFormatValidation.getDataFormat(cardPinTemplate.getDataLayout()));
				}
			}
		}
		/* no credNum maximum known from the format(s) */
		if (maxFromFormat == null) {
			// When any layout is allowed and none yields a maximum, the number is accepted; the
			// template's own basic layout without one rejects it.
			if (anyDataLayoutTrue) {
				return true;
			}
			// When a context is given, the check fails with the notPresentInFormat message instead
			// of the default one.
			if (context != null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("{z9.validation.CredValid_CredNum.notPresentInFormat.message}")
				.addConstraintViolation();
			}
			return false;
		}
		if (logger.isTraceEnabled()) logger.trace("maxFromFormat=" + maxFromFormat);
		// Uses BigInteger comparison, so a number equal to the maximum passes. With maxFromFormat
		// 65535, a number of 65535 is accepted and 65536 is rejected with the exceedsFormatMax
		// message.
		if (cardPin.getCredNum().compareTo(maxFromFormat) > 0) {
			logger.warn("cardPin.getCredNum().compareTo(maxFromFormat) > 0: cardPin.getCredNum()=" + cardPin.getCredNum() + " maxFromFormat=" + maxFromFormat);
			if (context != null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("{z9.validation.CredValid_CredNum.exceedsFormatMax.message}")
				.addConstraintViolation();
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Runs a criteria query for all DataLayout rows through the temporary session. A null session
	 * throws NullPointerException, which propagates out of isValidInSession.
	 */
	private List<DataLayout> getAllDataLayout() {
		final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
		if (sessionImplementor == null) {
			throw new NullPointerException();
		}
		final DetachedCriteria criteria = DetachedCriteria.forClass(DataLayout.class);
		return DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
	}
}
