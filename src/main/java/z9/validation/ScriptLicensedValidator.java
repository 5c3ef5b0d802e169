/*
 * Passes a script only when the licence check confirms the SCRIPT feature for the script's own
 * account. A null script passes. A refusal is logged at info level with the account's unid, or
 * "(none)" when the script has no account.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.script.Script;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ScriptLicensedValidator implements ConstraintValidator<ScriptLicensed, Script> {

    private static final Logger logger= LogManager.getLogger(ScriptLicensedValidator.class);

    @Override
    public void initialize(ScriptLicensed constraintAnnotation) {
        // no code
    }

    @Override
    public boolean isValid(Script value, ConstraintValidatorContext constraintValidatorContext) {

        if (value == null)
            return true;

        // The account is passed as-is, even when null, so the licence check decides how an
        // ownerless script is treated.
        if (LicenseFacade.check(Quantifiable.SCRIPT, value.getAccount()))
            return true;

        logger.info("isValid: false: SCRIPT not licensed for account=" +
                (value.getAccount()==null ? "(none)" : value.getAccount().getUnid()));

        return false;
    }
}
