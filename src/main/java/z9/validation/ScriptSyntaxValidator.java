package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.drivers.policy.executors.embeddedscript.ScriptSyntaxError;
import z9.drivers.policy.executors.embeddedscript.ScriptValidator;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.policy.EmbeddedScriptType;
import z9.om.script.Script;

/**
 * Rejects a script whose text fails the syntax check for its declared script type.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ScriptSyntaxValidator implements ConstraintValidator<ScriptSyntaxValid, Script> {

    private static final Logger logger= LogManager.getLogger(ScriptSyntaxValidator.class);

    @Override
    public void initialize(ScriptSyntaxValid constraintAnnotation) {
        // no code
    }

    @Override
    public boolean isValid(Script value, ConstraintValidatorContext constraintValidatorContext) {
        if (value == null)
            return true;

        EmbeddedScriptType scriptType= value.getScriptType();
        String script= value.getScript();

        //
        // If either is missing, there is nothing to check here.
        //
        if ((scriptType == null) || (script == null))
            return true;

        //
        // If we have a scriptType and scriptText which do not have syntax
        // issues, all is well.
        //
        ScriptSyntaxError error= ScriptValidator.validate(scriptType, script);
        // A null result means the text parsed without error.
        if (error == null)
            return true;

        //
        // We have (at least) one syntax error in this script. Format it
        // and log it.
        //
        String detail= ((error.getLine() > 0) ?
                ("line " + error.getLine() + ": " + error.getMessage()) :
                error.getMessage());

        logger.info("isValid: false: " + scriptType +
                " script syntax error: " + detail);

        return false;
    }
}
