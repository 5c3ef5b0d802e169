package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sync.SyncObjType;
import z9.om.ui.prefs.AppCredFavorite;
import z9.util.Logging;

/**
 * Validator for the AppCredFavoriteObjTypeValid annotation.
 *
 * Enforces that AppCredFavorite can only reference object types listed in
 * AppCredFavorite.FAVORITABLE_TYPES.
 */
@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public class AppCredFavoriteObjTypeValidator implements ConstraintValidator<AppCredFavoriteObjTypeValid, AppCredFavorite> {

    private static final Logger logger = LogManager.getLogger(AppCredFavoriteObjTypeValidator.class);

    @Override
    public void initialize(AppCredFavoriteObjTypeValid constraintAnnotation) {
        // No initialization needed
    }

    @Override
    public boolean isValid(AppCredFavorite value, ConstraintValidatorContext constraintValidatorContext) {
        // Nulls are left to other constraints; only a present favorite is checked.
        if (value == null) {
            // a null favorite is accepted here
            return true;
        }

        SyncObjType objType = value.getObjType();

        // A favorite with no object type cannot be checked against the allowed list, so it is
        // rejected.
        if (objType == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid: false: objType is null");
            }
            return false;
        }

        // Check if the object type is in the allowed list for favorites
        if (!AppCredFavorite.FAVORITABLE_TYPES.contains(objType)) {
            if (logger.isInfoEnabled()) {
                logger.info(Logging.logPrefix(value) + "isValid: false: objType " + objType + " not in FAVORITABLE_TYPES");
            }
            return false;
        }

        return true;
    }
}
