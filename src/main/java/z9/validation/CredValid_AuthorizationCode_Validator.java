/*
 * Checks a Cred's authorization code against the presence rule of its template's CardPinTemplate.
 * The rule comes from CredComponentPresence.correctedFor, applied to the template's own
 * authorization-code presence and its overall component presence. ABSENT rejects a code that is
 * set, REQUIRED rejects a missing card pin or code, and any other value or a null rule accepts. A
 * Cred without a template or card pin template is always valid.
 */
package z9.validation;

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
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_AuthorizationCode_Validator extends SessionAwareConstraintValidator<CredValid_AuthorizationCode, Cred> {
	private static final Logger logger = LogManager.getLogger(CredValid_AuthorizationCode_Validator.class);
	
	/**
	 * Evaluated once at class load; only the exact string "true" disables the check.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CredValid_AuthorizationCode_Validator.DISABLE"), "true");

	public void initialize(final CredValid_AuthorizationCode annotation) {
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
		
		// The presence is not read directly but corrected against the template-wide component
		// presence, so the switch below sees the corrected value.
		final CredComponentPresence authorizationCodePresence = CredComponentPresence.correctedFor(cardPinTemplate.getAuthorizationCodePresence(),
				cardPinTemplate.getCredComponentPresence());
		final CardPin cardPin = value.getCardPin();

		if (authorizationCodePresence != null) {
			switch (authorizationCodePresence) {

			case ABSENT:
				if (cardPin != null && cardPin.getAuthorizationCode() != null) {
					logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: authorizationCodePresence == ABSENT but cardPin != null && cardPin.getAuthorizationCode() != null");
					
					// With a context, the default message is replaced by the absent-specific
					// template. A null context only skips building the message, and the method
					// still returns false.
					if (context != null) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("{z9.validation.CredValid_AuthorizationCode.absent.message}")
						.addConstraintViolation();
					}

					return false;
				}
				break;
			
			case REQUIRED:
				if (cardPin == null || cardPin.getAuthorizationCode() == null) {
					logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: authorizationCodePresence == REQUIRED but cardPin == null || cardPin.getAuthorizationCode() == null");
					
					// Same pattern as the ABSENT case, with the required-specific message key.
					if (context != null) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("{z9.validation.CredValid_AuthorizationCode.required.message}")
						.addConstraintViolation();
					}
					
					return false;
				}
				break;

			default:
				break;
			}
		}
		
		return true;
	}
	
	private List<DataLayout> getAllDataLayout() {
		final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
		if (sessionImplementor == null) {
			throw new NullPointerException();
		}
		final DetachedCriteria criteria = DetachedCriteria.forClass(DataLayout.class);
		return DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
	}
}
